/*
 * Binds overtime bank entries to rows that show a formatted date, six hour figures and a status
 * badge. Fixed labels are set once when a holder is built, and row values are set on every bind.
 * Clicks and long clicks on a row's container go to an ObjectCallback, which affects only rows
 * bound after it is set. setItems may be called from any thread, because the list swap and the
 * refresh both run on the main looper.
 */
package app.overtime.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.offline.tool.RotateTextView;
import com.seltenex.overtime.model.OvertimeBankListModel;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.AppUtils;

import java.util.List;

public class OvertimeBankAdapter extends RecyclerView.Adapter<OvertimeBankAdapter.BankViewHolder> {

    private Context context;
    private List<OvertimeBankListModel> bankItems;
    private LayoutInflater inflater;
    private ObjectCallback listener;
    /**
     * Date pattern read once from the "config" preferences, empty when unset. It is passed to
     * AppUtils along with each row's date.
     */
    private String dateFormat;

    public OvertimeBankAdapter(Context context, List<OvertimeBankListModel> bankItems) {
        this.context = context;
        this.bankItems = bankItems;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = config.getString("dateformat", "");
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.overtime_bank_item, parent, false);
        return new BankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, final int position) {
        final OvertimeBankListModel item = bankItems.get(position);

        // Any exception from formatting is swallowed and nothing is written, so the date view
        // keeps whatever text it already held.
        try {
            String formattedDate = AppUtils.formatDateByIndexOrDefault(context, item.getDate(), dateFormat);
            holder.date.setText(formattedDate);
        } catch (Exception e) {
            // ignore
        }

        // The six hour values are shown exactly as the model holds them, with no formatting.
        holder.overtimeHours.setText(item.getOvertimehours());
        holder.adjustmentHours.setText(item.getAdjustmenthours());
        holder.restHours.setText(item.getResthours());
        holder.discountHours.setText(item.getDiscounthours());
        holder.cancelHours.setText(item.getCancelhours());
        holder.balanceHours.setText(item.getBalancehours());

        // Only codes "0", "1" and "2" set a badge. Any other code clears the badge text.
        if (TextUtils.equals("0", item.getStatus())) {
            holder.status.setText(ResourceCache.getInstance(context).getString(R.string.OT_OvertimeOpen));
        } else if (TextUtils.equals("1", item.getStatus())) {
            holder.status.setText(ResourceCache.getInstance(context).getString(R.string.OT_OvertimeClosed));
        } else if (TextUtils.equals("2", item.getStatus())) {
            holder.status.setText(ResourceCache.getInstance(context).getString(R.string.OT_AdjustedInProgress));
        } else {
            holder.status.setText("");
        }

        // Handlers are attached only when a callback exists at bind time. Rows bound before
        // setListener get no click handling until they are bound again.
        if (listener != null) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time, and an empty string goes as
                    // the third argument.
                    listener.onObjectUpdated(position, item, "");
                }
            });

            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onObjectSet(position, item);
                    // Returning false leaves the long press unconsumed, so the click listener can
                    // also fire when the finger lifts and both callbacks run.
                    return false;
                }
            });
        }
    }

    /**
     * Posting keeps the field swap and notifyDataSetChanged together on the main thread. The list
     * is held by reference, not copied.
     */
    public void setItems(final List<OvertimeBankListModel> bankItems) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OvertimeBankAdapter.this.bankItems = bankItems;
                notifyDataSetChanged();
            }
        });
    }

    public void setListener(ObjectCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return bankItems == null ? 0 : bankItems.size();
    }

    /**
     * An inner, non-static class, so it can reach the adapter's context for the localized label
     * strings.
     */
    class BankViewHolder extends RecyclerView.ViewHolder {

        public TextView overtimeHoursLabel;
        public TextView overtimeHours;
        public TextView adjustmentHoursLabel;
        public TextView adjustmentHours;
        public TextView restHoursLabel;
        public TextView restHours;
        public TextView discountHoursLabel;
        public TextView discountHours;
        public TextView cancelHoursLabel;
        public TextView cancelHours;
        public TextView balanceHoursLabel;
        public TextView balanceHours;
        public TextView dateLabel;
        public TextView date;
        public LinearLayout container;
        public RotateTextView status;

        public BankViewHolder(View itemView) {
            super(itemView);

            overtimeHoursLabel = (TextView) itemView.findViewById(R.id.tv_overtimehoursres);
            overtimeHours = (TextView) itemView.findViewById(R.id.tv_overtimehours);
            adjustmentHoursLabel = (TextView) itemView.findViewById(R.id.tv_adjustmenthoursres);
            adjustmentHours = (TextView) itemView.findViewById(R.id.tv_adjustmenthours);
            restHoursLabel = (TextView) itemView.findViewById(R.id.tv_resthoursres);
            restHours = (TextView) itemView.findViewById(R.id.tv_resthours);
            discountHoursLabel = (TextView) itemView.findViewById(R.id.tv_discounthoursres);
            discountHours = (TextView) itemView.findViewById(R.id.tv_discounthours);
            cancelHoursLabel = (TextView) itemView.findViewById(R.id.tv_cancelhoursres);
            cancelHours = (TextView) itemView.findViewById(R.id.tv_cancelhours);
            balanceHoursLabel = (TextView) itemView.findViewById(R.id.tv_balancehoursres);
            balanceHours = (TextView) itemView.findViewById(R.id.tv_balancehours);
            dateLabel = (TextView) itemView.findViewById(R.id.tv_dateres);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            status = (RotateTextView) itemView.findViewById(R.id.tv_status);
            container = (LinearLayout) itemView.findViewById(R.id.ll_bottom);

            // Label texts do not change from row to row, so they are looked up once per holder
            // rather than on each bind.
            overtimeHoursLabel.setText(ResourceCache.getInstance(context).getString(R.string.OT_Earned));
            adjustmentHoursLabel.setText(ResourceCache.getInstance(context).getString(R.string.OT_AdjustHours));
            restHoursLabel.setText(ResourceCache.getInstance(context).getString(R.string.OT_Taken));
            discountHoursLabel.setText(ResourceCache.getInstance(context).getString(R.string.OT_CashedHours));
            cancelHoursLabel.setText(ResourceCache.getInstance(context).getString(R.string.OT_WrittenOff));
            balanceHoursLabel.setText(ResourceCache.getInstance(context).getString(R.string.OT_BalanceHours));
            dateLabel.setText(ResourceCache.getInstance(context).getString(R.string.OT_OvertimeDate));
        }
    }
}
