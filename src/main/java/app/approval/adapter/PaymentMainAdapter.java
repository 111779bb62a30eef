/*
 * Binds PaymentMainModel records into approval rows of a RecyclerView. Each row shows the employee
 * name and initials, the description, the amount with or without the row's currency symbol, and
 * the payment date behind a translated Required Date label. The constructor reads the date format,
 * builds the label and reads the currency display preference once, and each bind reuses them. The
 * select icon follows the CommonUtils range checks, the plus sign and the selected flag. Taps and
 * long presses go to the IndexedStringCallback by row index, once setListener has been called
 * before binding.
 */
package app.approval.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.approve.model.PaymentMainModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CookieUtil.SingleCurrencyKeys;
import com.seltenex.tool.InitialsHelper;

import java.util.List;

public class PaymentMainAdapter extends RecyclerView.Adapter<PaymentMainAdapter.PaymentViewHolder> {

    private Context context;
    private List<PaymentMainModel> items;
    private String dateFormat;
    private LayoutInflater inflater;
    private IndexedStringCallback listener;
    private String keyword;
    /**
     * The translated Required Date text with ": " appended, built once at construction.
     */
    private String requiredDateLabel;
    /**
     * The currency display preference from the single-currency preference file. In binds, only "0"
     * suppresses the per-row currency symbol.
     */
    private String currencySymbol;

    public PaymentMainAdapter(Context context, List<PaymentMainModel> items, String keyword) {
        this.context = context;
        this.items = items;
        this.keyword = keyword;
        this.inflater = LayoutInflater.from(context);
        this.dateFormat = context
                .getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getString("dateformat", "");
        // The cache is kept local because it is used only to build the label here.
        ResourceCache translator = ResourceCache.getInstance(this.context);
        this.requiredDateLabel = translator.getString2(R.string.ItemUsage_RequiredDate) + ": ";
        this.currencySymbol = CookieUtil.getPreferenceValue(context, SingleCurrencyKeys.prefFileName, SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.approve_main_item, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PaymentViewHolder holder, final int position) {
        PaymentMainModel item = this.items.get(position);
        holder.nameText.setText(item.getEmpname());
        holder.defaultText.setText(InitialsHelper.getInstance().getInitials(item.getEmpname()));
        // Example: with preference "0" and amount "120.00", the row shows "120.00". With any other
        // value, null included, and symbol "$", it shows "$ 120.00".
        if (TextUtils.equals("0", currencySymbol)) {
            holder.bottomRightText.setText(item.getAmount());
        } else {
            holder.bottomRightText.setText(item.getCurrsymbol() + " " + item.getAmount());
        }
        holder.topLeftText.setText(item.getDesc());
        try {
            String format = AppUtils.formatDateByIndexOrDefault(context, item.getPaymentdate(), dateFormat);
            // Shown as the Required Date label, a colon and a space, then the formatted payment
            // date. If formatting throws, the text is cleared and the row is still bound.
            holder.bottomLeftText.setText(requiredDateLabel + format);
        } catch (Exception e) {
            holder.bottomLeftText.setText("");
        }
        // outside these modes an item can only be shown selected when its plus sign is "0"
        if (CommonUtils.isBgVersion680Range(context) || CommonUtils.isBgVersion690Range(context)) {
            // Inside either range the selected flag alone picks select02 or select01.
            if (item.isSelected()) {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
            } else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        } else {
            // Example: plus sign "2" with the item selected reaches the last branch and shows
            // select01.
            if (TextUtils.equals("0", item.getPlussign())) {
                if (item.isSelected()) {
                    holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
                } else {
                    holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
                }
            } else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        }

        // Handlers are set only while a callback exists. Rows bound before setListener stay
        // without handlers until they are bound again.
        if (listener != null) {

            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the position captured at bind time, with "0" for the select icon.
                    listener.onValueSet(position, "0");
                }
            });
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends "1" for the detail area, using the same captured position.
                    listener.onValueSet(position, "1");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press sends only the index. Returning false means the event is not
                    // consumed.
                    listener.onValueRemoved(position);
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding never indexes into null.
        if (items == null) {
            return 0;
        }
        return this.items.size();
    }

    /**
     * Later binds use the new callback, and rows already bound keep their handlers.
     */
    public void setListener(IndexedStringCallback mlistener) {
        this.listener = mlistener;
    }

    /**
     * Views are found once per inflated approve_main_item row.
     */
    class PaymentViewHolder extends RecyclerView.ViewHolder {
        TextView bottomLeftText;
        TextView bottomRightText;
        LinearLayout detailLayout;
        TextView defaultText;
        ImageView selectIcon;
        TextView nameText;
        TextView topLeftText;


        public PaymentViewHolder(View itemView) {
            super(itemView);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            topLeftText = (TextView) itemView.findViewById(R.id.tv_topleft);
            bottomRightText = (TextView) itemView.findViewById(R.id.tv_bottomright);
            bottomLeftText = (TextView) itemView.findViewById(R.id.tv_bottomleft);
            defaultText = (TextView) itemView.findViewById(R.id.tv_defult);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            detailLayout = (LinearLayout)itemView.findViewById(R.id.ll_detail);
        }
    }
}
