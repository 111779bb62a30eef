/*
 * Binds PrItemModel rows into a RecyclerView, showing description, quantity with unit and amount.
 * Each row can also show an approval checkbox, a reject sign, a title band on the first row, and
 * amount columns whose visibility comes from settings read once in the constructor. The
 * constructor loads the header field permissions for the office or approve form and derives
 * showAmountColumns from them. Each bind then sets visibility from approveType, statusFlag and the
 * item. Clicks go to the listener from setItemClickListener with tags "img" and "text", and long
 * presses go to onObjectSet.
 */
package app.pr.adapter;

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
import app.form.keys.FormKeys;
import app.lookup.PrRequestData;

import com.seltenex.R;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.model.PrItemModel;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class PrItemAdapter extends RecyclerView.Adapter<PrItemAdapter.ItemViewHolder> {

    private List<PrItemModel> items;
    private LayoutInflater inflater;
    private ObjectCallback listener;
    private String tag ="ExpenseFragmentAdapter";
    private String approveType = "";
    private String statusFlag = "0";
    /**
     * Stays false unless the constructor finds the matching permission entry; it is public, so
     * callers can change it before rows are bound.
     */
    public boolean showAmountColumns;
    public ArrayList<FieldPermission> fieldPermissions = new ArrayList<>(); //权限字段集合
    /**
     * Both titles are read in the constructor and written into each holder when it is created, so
     * they are set before onCreateViewHolder first runs.
     */
    private String itemTitle;
    private String totalTitle;

    public PrItemAdapter(Context context, List<PrItemModel> items, String approveType, String statusFlag) {
        this.items = items;
        this.approveType = approveType;
        this.statusFlag = statusFlag;
        inflater = LayoutInflater.from(context);

        itemTitle = ResourceCache.getInstance(context).getString(R.string.pur_item);
        totalTitle = ResourceCache.getInstance(context).getString(R.string.pur_req_totals);

        //是否显示Amount Total
        fieldPermissions = PermissionUtils.getFieldPermissions(context, "0".equals(approveType) ? FormKeys.prHeaderOffice : FormKeys.prHeaderApprove);
        // Only the entry with id "10129" matters. If it appears more than once, the last one wins,
        // and any show value other than "0" turns the columns on.
        if (fieldPermissions != null && fieldPermissions.size() > 0) {
            for (FieldPermission item : fieldPermissions) {
                if (TextUtils.equals("10129", item.getId())) {
                    showAmountColumns = !"0".equals(item.getShow());
                }

            }
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        final PrItemModel itemModel = items.get(position);

        holder.itemNumberText.setText(itemModel.getItemdesc());
        // Example: quantity 5 with unit EA gives "5(EA)".
        String qty = itemModel.getQuantity() + "(" + itemModel.getUomdesc() + ")";
        holder.unitText.setText(qty);

        holder.amountText.setText(itemModel.getAmount());

        // 审批人界面权限
        if(PrRequestData.FLAG_NO.equals(approveType)) {
            holder.checkLayout.setVisibility(View.GONE);
        }
        else if(PrRequestData.FLAG_YES.equals(approveType) && !"1".equals(statusFlag))
        {
            // Approvers see the checkbox unless statusFlag is "1". An item whose approve value is
            // "1" shows the default box; otherwise the icon follows chooseStatus, select02 when
            // chosen and select01 when not.
            holder.checkLayout.setVisibility(View.VISIBLE);

            if(TextUtils.equals("1", itemModel.getApprove()))
                holder.checkIcon.setImageResource(R.drawable.checkbox_default);
            else {
                if (itemModel.isChooseStatus())
                    holder.checkIcon.setImageResource(R.drawable.select02);
                else
                    holder.checkIcon.setImageResource(R.drawable.select01);
            }
        }
        else if(PrRequestData.FLAG_YES.equals(approveType) && "1".equals(statusFlag)) {
            // With statusFlag "1" the checkbox is hidden. When approveType matches neither flag,
            // no branch runs and the checkbox keeps whatever visibility the recycled holder last
            // had.
            holder.checkLayout.setVisibility(View.GONE);
        }

        // 拒绝标识
        if("4".equals(itemModel.getItemStatus()) && PrRequestData.FLAG_NO.equals(approveType))
            holder.rejectSignLayout.setVisibility(View.VISIBLE);
        else
            holder.rejectSignLayout.setVisibility(View.GONE);

        // 先判断是否显示标识
        if(showAmountColumns) {
            // The total icon, total label and amount column share one switch, so they always
            // appear or hide together.
            holder.totalIcon.setVisibility(View.VISIBLE);
            holder.totalResText.setVisibility(View.VISIBLE);
            holder.amountLayout.setVisibility(View.VISIBLE);
        }else{
            holder.totalIcon.setVisibility(View.GONE);
            holder.totalResText.setVisibility(View.GONE);
            holder.amountLayout.setVisibility(View.GONE);
        }

        // 显示第一个的title
        if(position == 0) {
            // Only row 0 shows the title band; every other row hides it so recycled holders do not
            // repeat it.
            holder.titleLayout.setVisibility(View.VISIBLE);
        }else{
            holder.titleLayout.setVisibility(View.GONE);
        }

        if(listener !=null)
        {
            // The check area reports "img" and the row body reports "text", letting one listener
            // tell a checkbox tap from opening the item.
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onObjectUpdated(position, itemModel, "img");
                }
            });

            holder.itemsLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onObjectSet(position,itemModel);
                    // Returning false leaves the long press unconsumed, so the row's click may
                    // also fire when the finger lifts.
                    return false;
                }
            });
            holder.itemsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onObjectUpdated(position, itemModel, "text");
                }
            });
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parentViewGroup, int viewType) {

        final View itemView = inflater.inflate(R.layout.prdocitemsadapter_item, parentViewGroup, false);
        ItemViewHolder viewHolder = new ItemViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(items == null)
            return 0;

        return items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemsLayout;
        public TextView itemNumberText;
        public TextView unitText;
        public TextView amountText;

        public LinearLayout rejectSignLayout;

        public LinearLayout checkLayout;
        public ImageView checkIcon;

        public LinearLayout titleLayout;
        public TextView itemResText;
        public ImageView totalIcon;
        public TextView totalResText;
        public LinearLayout amountLayout;

        public ItemViewHolder(View itemView){
            super(itemView);

            itemNumberText = itemView.findViewById(R.id.tvPrItemNumber);
            unitText = itemView.findViewById(R.id.tvPrUnit);
            amountText = itemView.findViewById(R.id.tvPrAmount);

            checkLayout = itemView.findViewById(R.id.llPrCheck);
            itemsLayout = itemView.findViewById(R.id.llPrItems);
            checkIcon = itemView.findViewById(R.id.ivPrCheck);
            rejectSignLayout =  itemView.findViewById(R.id.llRejectSign);

            titleLayout = itemView.findViewById(R.id.ll_title);
            itemResText = itemView.findViewById(R.id.tv_itemres);
            totalResText = itemView.findViewById(R.id.tv_totalres);
            totalIcon = itemView.findViewById(R.id.iv_total);
            amountLayout = itemView.findViewById(R.id.ll_amt);

            // Titles are set once per holder rather than on each bind, since they are the same on
            // every row.
            itemResText.setText(itemTitle);
            totalResText.setText(totalTitle);
        }
    }

    //对view的监听
    public void setItemClickListener(ObjectCallback listener)
    {
        // Only rows bound after this call get click handlers; rows already on screen get them only
        // when rebound.
        this.listener = listener;
    }
}
