/*
 * Adapts a list of picker items of any model class to rows showing a code and description, with
 * the class chosen by the type string. For each row, onBindViewHolder casts the item to the model
 * matching type and fills the text through CommonUtils.setTextViewWithTag. It shows the check icon
 * only on the row whose code equals selectedCode. A tap reports the row position through
 * IndexedStringCallback, and the caller maps it back to its own list. The list, type and selected
 * code are fixed in the constructor, and the click listener is set separately.
 */
package com.seltenex.version.rm69_2022.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.activity.expense.ExpAccountlistModel;
import com.seltenex.activity.expense.ExpCashModel;
import com.seltenex.activity.expense.ExpCostcenterListModel;
import com.seltenex.activity.expense.ExpDepartmentListModel;
import com.seltenex.activity.expense.ExpDivisionListModel;
import com.seltenex.activity.expense.ExpJobListModel;
import com.seltenex.activity.expense.ExpRegionListModel;
import com.seltenex.cash.model.CurrencyModel;
import com.seltenex.model.CustomerModel;
import com.seltenex.model.Phase;
import com.seltenex.model.Project;
import com.seltenex.model.Task;
import com.seltenex.model.Vender_Model;
import com.seltenex.model.Wbs;
import com.seltenex.pr.model.PrCategoryModel;
import com.seltenex.pr.model.PrResourceModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.version.model.expense.ExpenseCodeModel;
import com.seltenex.version.model.expense.ExpenseTravelModel;
import com.seltenex.version.model.expense.ExpenseTypeModel;

import java.util.List;

/**
 * T is not checked at compile time: items must hold the model class that matches type, or the cast
 * in onBindViewHolder throws ClassCastException when a row is bound.
 */
public class FinderAdapter<T> extends RecyclerView.Adapter<FinderAdapter.FinderViewHolder> {
    private List<T> items;
    private Context context;
    private LayoutInflater inflater;
    private IndexedStringCallback itemClickListener;
    private String dateFormat;
    /**
     * Chooses the branch in onBindViewHolder; a value that matches no branch leaves the
     * description text as it was when the holder was last bound.
     */
    private String type;
    /**
     * Compared with each item's code through TextUtils.equals, so a null selectedCode matches only
     * an item whose code is also null.
     */
    private String selectedCode;

    public FinderAdapter(Context context, List<T> items, String type, String code){
        this.context = context;
        this.items = items;
        this.type = type;
        this.selectedCode = code;
        inflater = LayoutInflater.from(context);
        // Reads "dateformat" from the "config" preferences, which gives "" when the key is absent.
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");
    }
    @Override
    public void onBindViewHolder(FinderViewHolder holder, int position) {
        // These three views are reset on every bind because holders are recycled; without hiding
        // selectView first, a reused row would keep the check mark of the item it showed before.
        holder.descView.setVisibility(View.VISIBLE);
        holder.commentView.setVisibility(View.GONE);
        holder.selectView.setVisibility(View.GONE);
        // Each branch passes the item's code, its description and a tag string to
        // setTextViewWithTag. Most branches use "3", EXP_TRAVEL uses "2", and EXP_UOM uses "1"
        // with an empty description.
        if (TextUtils.equals("EXP_TYPE", type)){//费用类型
            ExpenseTypeModel item = (ExpenseTypeModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getCode(), item.getDesc(), "3");
            // The check appears only on an exact match. For example, with selectedCode "A1", only
            // the item whose getCode() is "A1" shows it.
            if (TextUtils.equals(selectedCode, item.getCode())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("EXP_TRAVEL", type)){//关联差旅单
            // For related travel documents, the document id is the code, so selectedCode must hold
            // a docid here.
            ExpenseTravelModel item = (ExpenseTravelModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getDocid(), item.getDocdesc(), "2");
            if (TextUtils.equals(selectedCode, item.getDocid())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("EXP_CASHDOCID", type)){//关联备用金单
            ExpCashModel item = (ExpCashModel) items.get(position);
            // The code compared for this type comes from getCashdoicd, as named on ExpCashModel.
            CommonUtils.setTextViewWithTag(holder.descView, item.getCashdoicd(), item.getCashdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getCashdoicd())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("EXP_DIVISION", type)){//事业处
            ExpDivisionListModel item = (ExpDivisionListModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getDivisioncode(), item.getDivisiondesc(), "3");
            if (TextUtils.equals(selectedCode, item.getDivisioncode())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("EXP_DEPARTMENT", type)){//责任部门
            ExpDepartmentListModel item = (ExpDepartmentListModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getDepartmentcode(), item.getDepartmentdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getDepartmentcode())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("EXP_REGION", type)){//区域
            ExpRegionListModel item = (ExpRegionListModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getRegioncode(), item.getRegiondesc(), "3");
            if (TextUtils.equals(selectedCode, item.getRegioncode())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("EXP_COSTCENTER", type)){//成本中心
            ExpCostcenterListModel item = (ExpCostcenterListModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getCostcentercode(), item.getCostcenterdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getCostcentercode())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("EXP_JOB", type)){
            ExpJobListModel item = (ExpJobListModel) items.get(position);//工作
            CommonUtils.setTextViewWithTag(holder.descView, item.getJobcode(), item.getJobdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getJobcode())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("EXP_CUSTOM", type)){//客户
            CustomerModel item = (CustomerModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getCustom(), item.getCustomdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getCustom())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("EXP_PROJDESC", type)){//专案
            Project item = (Project) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getProj(), item.getProjdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getProj())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("EXP_PHASEDESC", type)){//阶段
            Phase item = (Phase) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getPhase(), item.getPhasedesc(), "3");
            if (TextUtils.equals(selectedCode, item.getPhase())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("EXP_WBSDESC", type)){
            Wbs item = (Wbs) items.get(position);//wbs
            CommonUtils.setTextViewWithTag(holder.descView, item.getWbs(), item.getWbsdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getWbs())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("EXP_TASKDESC", type)){//task
            Task item = (Task) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getTask(), item.getTaskdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getTask())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("EXP_CATEGORY", type)){
            PrCategoryModel item = (PrCategoryModel) items.get(position);//类别
            CommonUtils.setTextViewWithTag(holder.descView, item.getCategory(), item.getCatedesc(), "3");
            if (TextUtils.equals(selectedCode, item.getCategory())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }
        else if (TextUtils.equals("EXP_RESOURCE", type)){//资源
            PrResourceModel item = (PrResourceModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getResource(), item.getResourcedesc(), "3");
            if (TextUtils.equals(selectedCode, item.getResource())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("EXP_CODE", type)){//预留代码
            ExpenseCodeModel item = (ExpenseCodeModel) items.get(position);
            // For this type, the code shown and compared is getType(), not a field named code.
            CommonUtils.setTextViewWithTag(holder.descView, item.getType(), item.getTypedesc(), "3");
            if (TextUtils.equals(selectedCode, item.getType())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("EXP_VENDOR", type)){//商家
            Vender_Model item =  (Vender_Model) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getVendor(), item.getVendordesc(), "3");
            if (TextUtils.equals(selectedCode, item.getVendor())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("EXP_UOM", type)){//币别
            CurrencyModel item = (CurrencyModel) items.get(position);
            // The currency model supplies only its uom, so the row shows the code alone with an
            // empty description.
            CommonUtils.setTextViewWithTag(holder.descView, item.getUom(), "", "1");
            if (TextUtils.equals(selectedCode, item.getUom())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("EXP_ACCOUNT", type)){//费用科目
            ExpAccountlistModel item = (ExpAccountlistModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getExpaccountcode(), item.getExpaccountdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getExpaccountcode())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }

        // The click listener is attached only if one was set before this row was bound; rows bound
        // earlier get it the next time they are rebound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured when the row was bound, and an empty string as
                    // the value; the caller resolves the item from its own list by that index.
                    itemClickListener.onValueSet(position, "");
                }
            });
        }
    }

    @Override
    public FinderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every type uses the same finder_item_ row layout, so the view type argument is ignored.
        FinderViewHolder holder = new FinderViewHolder(inflater.inflate(R.layout.finder_item_, viewGroup, false));
        return holder;
    }

    public void setOnItemClickListener(IndexedStringCallback listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        if (items == null)
            return 0;
        return items.size();
    }

    /**
     * Looks up the row's three views once per inflated row and caches them; commentView is always
     * hidden in onBindViewHolder.
     */
    static class FinderViewHolder extends RecyclerView.ViewHolder {
        TextView descView, commentView;
        ImageView selectView;

        public FinderViewHolder(View itemView) {
            super(itemView);
            this.descView = (TextView) itemView.findViewById(R.id.tv_desc);
            this.commentView = (TextView) itemView.findViewById(R.id.tv_comment);
            this.selectView = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }
}
