/*
 * Binds sales request items to recycler rows showing description, prices, quantity with unit and
 * discount with percentage. Unit price and quantity are visible only for items whose type is "1".
 * When a listener is set before binding, a tap on the row's detail area reports the item with
 * SalesQuoApi.typeDetail and a long press reports it through onObjectSet.
 */
package com.seltenex.rm2022101.sq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyleren.api.SalesQuoApi;

import com.seltenex.R;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.cyleren.model.SQItemsModel;

import java.util.List;

public class SQItemsAdapter extends RecyclerView.Adapter<SQItemsAdapter.ItemViewHolder>  {
    private String tag="SQMainAdapter";
    private Context context;
    private List<SQItemsModel> items;
    private LayoutInflater inflater;
    private ObjectCallback itemListener;

    public SQItemsAdapter(Context context, List<SQItemsModel> items) {
        this.context = context;
        // The list is held by reference, so changes the owner makes before a notify show up here.
        this.items = items;
        inflater=LayoutInflater.from(context);
    }
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView descView;
        private TextView unitPriceView;
        private TextView extPriceView;
        private TextView quantityView;
        private TextView discountView;
        private LinearLayout detailLayout;
        public ItemViewHolder(View view) {
            super(view);
            descView=view.findViewById(R.id.tv_itemdesc);
            unitPriceView=view.findViewById(R.id.tv_unitprice);
            extPriceView=view.findViewById(R.id.tv_extprice);
            quantityView=view.findViewById(R.id.tv_quantity);
            discountView=view.findViewById(R.id.tv_discountextprice);
            detailLayout=view.findViewById(R.id.ll_detail);

        }
    }
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final SQItemsModel item=items.get(position);

        holder.descView.setText(item.getItemdesc());
        // Texts are still set on hidden views, so they are correct if a recycled holder later
        // shows them for a type "1" item.
        if ("1".equals(item.getItemtype())){
            holder.quantityView.setVisibility(View.VISIBLE);
            holder.unitPriceView.setVisibility(View.VISIBLE);
        }else {
            holder.quantityView.setVisibility(View.GONE);
            holder.unitPriceView.setVisibility(View.GONE);
        }
        holder.unitPriceView.setText(item.getUnitprice());
        holder.extPriceView.setText(item.getExtprice());
        // Quantity 5 with unit EA shows as "5 (EA)"; a discount of 20.00 at 10 percent shows as
        // "20.00 (10%)".
        holder.quantityView.setText(item.getQuantity()+" ("+item.getUom()+")");
        holder.discountView.setText(item.getDiscountextprice()+" ("+item.getDiscountper()+"%)");
        // Listeners are attached only if one was set before this bind; rows bound earlier keep
        // none.
        if (itemListener!=null){
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position and item are captured at bind time, so a click reports the values
                    // of that bind.
                    itemListener.onObjectUpdated(position,item, SalesQuoApi.typeDetail);
                }
            });
            holder.detailLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onObjectSet(position,item);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.sq_items_item2022101,parent,false);
        return new ItemViewHolder(view);
    }
    public void setItemListener(ObjectCallback itemListener){
        this.itemListener=itemListener;
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items==null){
            return 0;
        }
        return items.size();
    }
}
