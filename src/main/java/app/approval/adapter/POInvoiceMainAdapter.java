/*
 * Binds POInvoiceMainModel records into approval rows of a RecyclerView. Each row shows the
 * employee name and initials, the comment, the description, and the action date behind a
 * translated Required Date label. The constructor reads the date format preference and builds that
 * label once from ResourceCache, so every bind reuses the same prefix. Each bind picks the select
 * icon from the CommonUtils range checks, the plus sign and the selected flag. Taps and long
 * presses reach the IndexedStringCallback by row index, but only if setListener was called before
 * the row was bound.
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
import com.seltenex.approve.model.POInvoiceMainModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.InitialsHelper;

import java.util.List;

public class POInvoiceMainAdapter extends RecyclerView.Adapter<POInvoiceMainAdapter.POInvoiceViewHolder> {

    private Context context;
    private List<POInvoiceMainModel> items;
    private String dateFormat;
    private LayoutInflater inflater;
    private IndexedStringCallback listener;
    private String keyword;
    /**
     * The translated Required Date text plus ": ", built once in the constructor. For example, a
     * translation "Required Date" gives "Required Date: " followed by the formatted date.
     */
    private String requiredDateLabel;
    /**
     * Assigned in the constructor, so the null initializer is replaced before any bind.
     */
    private ResourceCache translator = null;


    public POInvoiceMainAdapter(Context context, List<POInvoiceMainModel> items, String keyword) {
        this.context = context;
        this.items = items;
        this.keyword = keyword;
        this.inflater = LayoutInflater.from(context);
        this.dateFormat = context
                .getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getString("dateformat", "");
        translator = ResourceCache.getInstance(this.context);
        // This must run after translator is assigned on the line above; otherwise getString2 would
        // be called on null.
        this.requiredDateLabel = translator.getString2(R.string.ItemUsage_RequiredDate) + ": ";

    }

    @Override
    public POInvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.approve_main_item, parent, false);
        return new POInvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final POInvoiceViewHolder holder, final int position) {
        POInvoiceMainModel item = this.items.get(position);
        holder.nameText.setText(item.getEmpname());
        holder.defaultText.setText(InitialsHelper.getInstance().getInitials(item.getEmpname()));
        // Every TextView in the holder is set on each bind, so a recycled holder shows none of the
        // previous row's text.
        holder.bottomLeftText.setText(item.getComment());
        holder.topLeftText.setText(item.getDesc());
        // If formatting throws, the label and date text is cleared for this bind. The rest
        // of the row is still bound.
        try {
            String date = item.getActiondate();
            String format = AppUtils.formatDateByIndexOrDefault(context, date, dateFormat);
            holder.bottomRightText.setText(requiredDateLabel + format);
        } catch (Exception e) {
            holder.bottomRightText.setText("");
        }

        // outside these modes an item can only be shown selected when its plus sign is "0"
        if (CommonUtils.isBgVersion680Range(context) || CommonUtils.isBgVersion690Range(context)) {
            // Inside either range only the selected flag decides the icon.
            if (item.isSelected()) {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
            } else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        } else {
            // Example: outside the ranges, plus sign "0" with the item selected gives select02,
            // and plus sign "0" with the item not selected gives select01.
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
        // If no callback exists at bind time, no handlers are attached to this row.
        if (listener != null) {

            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "0" tells the callback that the select icon was tapped at this bound
                    // position.
                    listener.onValueSet(position, "0");
                }
            });
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "1" tells it that the detail area was tapped.
                    listener.onValueSet(position, "1");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only the index is reported. Returning false leaves the long click
                    // unconsumed.
                    listener.onValueRemoved(position);
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items == null) {
            return 0;
        }
        return this.items.size();
    }

    /**
     * Sets the callback that later binds attach. Call it before the list is shown, or refresh the
     * adapter afterwards.
     */
    public void setListener(IndexedStringCallback mlistener) {
        this.listener = mlistener;
    }

    /**
     * Child views are looked up once per inflated approve_main_item row and reused on each bind.
     */
    class POInvoiceViewHolder extends RecyclerView.ViewHolder {
        TextView bottomLeftText;
        TextView bottomRightText;
        LinearLayout detailLayout;
        TextView defaultText;
        ImageView selectIcon;
        TextView nameText;
        TextView topLeftText;


        public POInvoiceViewHolder(View itemView) {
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
