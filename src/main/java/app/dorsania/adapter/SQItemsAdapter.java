/*
 * Shows sales-quotation line items in a RecyclerView. The constructor reads four price captions
 * once from ResourceCache, and each new ItemViewHolder copies them into its caption views.
 * Captions are therefore fixed per holder, while values change on every bind. onBindViewHolder
 * fills in the description, prices, quantity with unit, and discounts, and shows quantity and unit
 * price only for item type "1". Once setListener has supplied an ObjectCallback, rows bound
 * afterwards report taps and long presses to it.
 */
package app.dorsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;
import cyleren.api.SalesQuoApi;
import com.seltenex.R;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.cyleren.model.SQItemsModel;
import com.seltenex.tool.CommonUtils;

import java.util.List;

public class SQItemsAdapter extends RecyclerView.Adapter<SQItemsAdapter.ItemViewHolder> {

    private Context context;
    private String unitPriceLabel;
    private String extPriceLabel;
    private String discountAmtLabel;
    private String discountExtAmtLabel;
    private LayoutInflater inflater;
    private List<SQItemsModel> items;
    private ObjectCallback listener;
    private String logTag = "SQMainAdapter";

    public SQItemsAdapter(Context context, List<SQItemsModel> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Captions are fetched once here rather than per bind, since every row uses the same four
        // strings.
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        unitPriceLabel = resourceCache.getString2(R.string.SQ_UnitPrice);
        extPriceLabel = resourceCache.getString2(R.string.SQ_ExtPrice);
        discountAmtLabel = resourceCache.getString2(R.string.SQ_DiscountAmt);
        discountExtAmtLabel = resourceCache.getString2(R.string.SQ_DiscountExtAmt);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        final SQItemsModel item = this.items.get(position);
        holder.descView.setText(item.getItemdesc());
        // Only the exact string "1" shows quantity and unit price. Any other type, including null,
        // hides both views, but their text is still set below.
        final int visibility = "1".equals(item.getItemtype()) ? View.VISIBLE : View.GONE;
        holder.quantityView.setVisibility(visibility);
        holder.unitPriceView.setVisibility(visibility);
        holder.unitPriceView.setText(item.getUnitprice());
        holder.extPriceView.setText(item.getExtprice());
        // Joins quantity and unit, for example "5" and "PCS" give "5 (PCS)". A null part appears
        // as the text null.
        holder.quantityView.setText(item.getQuantity() + " (" + item.getUom() + ")");
        // Appends the percentage to the discounted extended price, for example "90.00" and "10"
        // give "90.00 (10%)".
        holder.discountExtPriceView.setText(item.getDiscountextprice() + " (" + item.getDiscountper() + "%)");

        try {
            // The display amount is passed through CommonUtils.cutNumberString and parsed as a
            // float. Only a result above zero gets a leading minus, so "12.50" shows as "-12.50",
            // while "0.00" or a negative amount is shown as given.
            if (Float.parseFloat(CommonUtils.cutNumberString(context, item.getDiscountamt(), true)) > 0) {
                holder.discountAmtView.setText("-" + item.getDiscountamt());
            } else {
                holder.discountAmtView.setText(item.getDiscountamt());
            }
        } catch (Exception e) {
            holder.discountAmtView.setText("0.00");
        }

        // Each bind replaces the holder's listeners with new ones that capture this bind's
        // position and item. With no callback set, no listeners are attached in this bind.
        if (listener != null) {
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the detail area reports typeDetail together with the item at this
                    // position.
                    listener.onObjectUpdated(position, item, SalesQuoApi.typeDetail);
                }
            });
            holder.detailLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onObjectSet(position, item);
                    // Returning false leaves the long press unconsumed, so when the touch ends the
                    // click listener may also run and report typeDetail.
                    return false;
                }
            });
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row correct layout params without
        // adding it to the RecyclerView, which attaches rows itself.
        View view = inflater.inflate(R.layout.sq_items_item, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;

    }

    public void setListener(ObjectCallback listener) {
        this.listener = listener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView descView;

        private TextView unitPriceResView;
        private TextView unitPriceView;
        private TextView extPriceResView;
        private TextView extPriceView;
        private TextView discountAmtResView;
        private TextView discountAmtView;
        private TextView quantityView;
        private TextView discountExtPriceResView;
        private TextView discountExtPriceView;
        private LinearLayout detailLayout;
        private LinearLayout unitPriceLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            descView = (TextView) itemView.findViewById(R.id.tv_itemdesc);
            unitPriceResView = (TextView) itemView.findViewById(R.id.tv_unitpriceres);
            unitPriceView = (TextView) itemView.findViewById(R.id.tv_unitprice);
            extPriceResView = (TextView) itemView.findViewById(R.id.tv_extpriceres);
            extPriceView = (TextView) itemView.findViewById(R.id.tv_extprice);
            discountAmtResView = (TextView) itemView.findViewById(R.id.tv_discountamtres);
            discountAmtView = (TextView) itemView.findViewById(R.id.tv_discountamt);
            quantityView = (TextView) itemView.findViewById(R.id.tv_quantity);
            discountExtPriceResView = (TextView) itemView.findViewById(R.id.tv_discountextpriceres);
            discountExtPriceView = (TextView) itemView.findViewById(R.id.tv_discountextprice);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_detail);
            unitPriceLayout = (LinearLayout) itemView.findViewById(R.id.ll_unitprice);

            // The captions come from the adapter's fields, so this non-static inner holder depends
            // on the constructor having already loaded them.
            unitPriceResView.setText(unitPriceLabel);
            extPriceResView.setText(extPriceLabel);
            discountAmtResView.setText(discountAmtLabel);
            discountExtPriceResView.setText(discountExtAmtLabel);
        }

    }
}
