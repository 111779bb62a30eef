/*
 * Shows one row per leave type with its description, an apply label followed by the balance and
 * day unit, and an icon picked by row position. A tap reports the row's current adapter position
 * and an empty string to the IndexedStringCallback.
 */
package app.leave.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.seltenex.R;
import com.seltenex.leave.model.LeaveMainModel;
import com.seltenex.model.LeaveCache;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import app.cache.lookup.ResourceCache;

import java.util.List;

public class LeaveMainAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<LeaveMainModel, com.chad.library.adapter.base.viewholder.BaseViewHolder> {
    private IndexedStringCallback itemClickListener;
    private Context context;
    private String applyLabel;
    private String dayUnit;

    public LeaveMainAdapter(List<LeaveMainModel> data, Context context) {
        super(data);
        this.context=context;
        // Item type 0 is the only type given a layout here, mapped to leave_list_item.
        this.addItemType(0, R.layout.leave_list_item);
        ResourceCache cache=ResourceCache.getInstance(context);
        this.applyLabel=ResourceCache.getInstance(context).getString2(R.string.Public_Apply)+"  ";
        String leaveUom=CookieUtil.getPreferenceValue(context, LeaveCache.LEAVEUOM, LeaveCache.uom, Context.MODE_MULTI_PROCESS);
        // Same unit rule as the history list: two leading spaces, and the localized "days" text
        // when the stored unit is empty or null.
        this.dayUnit="  "+ leaveUom;
        if(TextUtils.isEmpty(leaveUom)){
            this.dayUnit="  "+cache.getString2(R.string.days);
        }
    }

    public void setOnItemClickListener(IndexedStringCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void convert(com.chad.library.adapter.base.viewholder.BaseViewHolder holder, LeaveMainModel item) {
        holder.setText(R.id.tv_typedesc,item.getTypedesc());
        holder.setText(R.id.tv_openres,this.applyLabel+item.getBalance()+dayUnit);
        // The icon depends on the row position, not on the leave type, so reordering the data
        // changes which icon a type gets.
        holder.setImageResource(R.id.iv_type, CommonUtils.getLeaveStartDrawable(context,holder.getAdapterPosition()));
        if (itemClickListener!=null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, so it reflects moves made since
                    // the bind.
                    itemClickListener.onValueSet(holder.getAdapterPosition(),"");
                }
            });
        }
    }
}
