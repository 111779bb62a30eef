/*
 * Renders a single-choice picker list in a RecyclerView whose items can be any of many model
 * types, with the type chosen by the listType string given to the constructor. onBindViewHolder
 * compares listType against the STR_EXP_* constants and casts the item at that position to the
 * matching model. It writes the item's code and description into the row through
 * CommonUtils.setTextViewWithTag, and shows the check icon when the item's code equals
 * selectedCode. The list is held by reference and listType is fixed per instance, so every element
 * must be of the class that listType names. A listener set with setItemListener hears taps by
 * position.
 */
package com.seltenex.version.rm70_2023.utils;

import android.content.Context;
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
 * 项列表
 */
public class SelectListAdapter<T> extends RecyclerView.Adapter<SelectListAdapter.SelectViewHolder> {

    private Context context;                                      //上下文
    /**
     * Not copied; the element type T must match listType, because onBindViewHolder casts each
     * element to a fixed model class without checking it.
     */
    private List<T> items;                  //列表数据
    private IndexedStringCallback itemListener;                  //子项监听
    private LayoutInflater inflater;                             //填充器
    /**
     * Chooses the branch in onBindViewHolder and so the model class and getters used; a value
     * equal to none of the STR_EXP_* constants leaves the row text unset.
     */
    private String listType;                   //列表类型
    /**
     * Compared with each item's code through TextUtils.equals, and a match shows the check icon on
     * that row; since TextUtils.equals treats two nulls as equal, a null selectedCode marks rows
     * whose code is also null.
     */
    private String selectedCode;                      //项编号
    private String dateFormat;

    /**
     * Each constant's value equals its own name; a caller passes one of these strings as listType
     * to pick how rows are read.
     */
    private final static String STR_EXP_TYPE = "EXP_TYPE";           //费用类型
    private final static String STR_EXP_CASHDOCID = "EXP_CASHDOCID";           //费用单号
    private final static String STR_EXP_DIVISION = "EXP_DIVISION";           //事业部
    private final static String STR_EXP_DEPARTMENT = "EXP_DEPARTMENT";           //部门
    private final static String STR_EXP_REGION = "EXP_REGION";           //区域
    private final static String STR_EXP_COSTCENTER = "EXP_COSTCENTER";           //成本中心
    private final static String STR_EXP_JOB = "EXP_JOB";           //工作项目
    private final static String STR_EXP_CUSTOM = "EXP_CUSTOM";           //客户
    private final static String STR_EXP_PROJDESC = "EXP_PROJDESC";           //项目
    private final static String STR_EXP_PHASEDESC = "EXP_PHASEDESC";           //阶段
    private final static String STR_EXP_WBSDESC = "EXP_WBSDESC";           //工作分解结构
    private final static String STR_EXP_TASKDESC = "EXP_TASKDESC";           //任务
    private final static String STR_EXP_CATEGORY = "EXP_CATEGORY";           //预算类目
    private final static String STR_EXP_RESOURCE = "EXP_RESOURCE";           //预算项目
    private final static String STR_EXP_CODE = "EXP_CODE";           //科目代码
    private final static String STR_EXP_VENDOR = "EXP_VENDOR";           //签发对象
    private final static String STR_EXP_UOM = "EXP_UOM";                  //币种
    private final static String STR_EXP_ACCOUNT = "EXP_ACCOUNT";           //会计科目
    private final static String STR_EXP_TRAVEL="EXP_TRAVEL";                //差旅申请编号
    //构造函数
    public SelectListAdapter(Context context, List<T> eList, String listType, String keyCode) {
        this.context = context;
        this.items = eList;
        this.listType = listType;
        this.selectedCode = keyCode;
        inflater = LayoutInflater.from(context);
        // Read once from the "config" preferences, falling back to an empty string when the
        // "dateformat" key is absent; later preference edits do not reach an existing adapter.
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
    }

    //绑定关联
    @Override
    public void onBindViewHolder(SelectViewHolder holder, int position) {
        // Every bind first resets the three views because holders are recycled: without hiding the
        // icon here, a row that once showed a selected item would keep the check mark after being
        // rebound to an unselected one.
        holder.descView.setVisibility(View.VISIBLE);
        // The comment line is hidden on every bind and no branch below shows it again.
        holder.commentView.setVisibility(View.GONE);
        holder.selectIconView.setVisibility(View.GONE);
        // Example: listType "EXP_TYPE", selectedCode "A01" and an item whose getCode() returns
        // "A01" take this branch and show the icon; an item returning "B02" leaves it hidden.
        if (TextUtils.equals(STR_EXP_TYPE, listType)) {                //费用类型
            // The cast is not checked against T; if the list holds another class, this throws
            // ClassCastException when the row is bound.
            ExpenseTypeModel item = (ExpenseTypeModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getCode(), item.getDesc(), "3");
            if (TextUtils.equals(selectedCode, item.getCode())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        } else if(TextUtils.equals(STR_EXP_TRAVEL,listType)){               //差旅申请编号
            ExpenseTravelModel item=(ExpenseTravelModel)items.get(position);
            // Unlike most branches this one passes "2" as the last argument to setTextViewWithTag,
            // and it matches selectedCode against the document id.
            CommonUtils.setTextViewWithTag(holder.descView,item.getDocid(),item.getDocdesc(),"2");
            if (TextUtils.equals(selectedCode, item.getDocid())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(STR_EXP_CASHDOCID, listType)) {           //预支单号
            ExpCashModel item = (ExpCashModel) items.get(position);
            // Selection is matched on getCashdoicd, the same value that is shown as the code.
            CommonUtils.setTextViewWithTag(holder.descView, item.getCashdoicd(), item.getCashdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getCashdoicd())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(STR_EXP_DIVISION, listType)) {           //事业部
            ExpDivisionListModel item = (ExpDivisionListModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getDivisioncode(), item.getDivisiondesc(), "3");
            if (TextUtils.equals(selectedCode, item.getDivisioncode())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(STR_EXP_DEPARTMENT, listType)) {           //部门
            ExpDepartmentListModel item = (ExpDepartmentListModel) items.get(position);
            // Same pattern as the branches above: the code alone decides selection, so two rows
            // sharing one department code would both show the icon.
            CommonUtils.setTextViewWithTag(holder.descView, item.getDepartmentcode(), item.getDepartmentdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getDepartmentcode())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(STR_EXP_REGION, listType)) {           //区域
            ExpRegionListModel item = (ExpRegionListModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getRegioncode(), item.getRegiondesc(), "3");
            if (TextUtils.equals(selectedCode, item.getRegioncode())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(STR_EXP_COSTCENTER, listType)) {           //成本中心
            ExpCostcenterListModel item = (ExpCostcenterListModel) items.get(position);
            // Code comes from getCostcentercode and description from getCostcenterdesc, with "3"
            // as the last argument like most branches.
            CommonUtils.setTextViewWithTag(holder.descView, item.getCostcentercode(), item.getCostcenterdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getCostcentercode())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(STR_EXP_JOB, listType)) {           //工作项目
            ExpJobListModel item = (ExpJobListModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getJobcode(), item.getJobdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getJobcode())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(STR_EXP_CUSTOM, listType)) {           //客户
            CustomerModel item = (CustomerModel) items.get(position);
            // The customer code from getCustom is both displayed and compared with selectedCode.
            CommonUtils.setTextViewWithTag(holder.descView, item.getCustom(), item.getCustomdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getCustom())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(STR_EXP_PROJDESC, listType)) {           //项目
            Project item = (Project) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getProj(), item.getProjdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getProj())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(STR_EXP_PHASEDESC, listType)) {           //阶段
            Phase item = (Phase) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getPhase(), item.getPhasedesc(), "3");
            if (TextUtils.equals(selectedCode, item.getPhase())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(STR_EXP_WBSDESC, listType)) {           //工作分解结构
            Wbs item = (Wbs) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getWbs(), item.getWbsdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getWbs())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(STR_EXP_TASKDESC, listType)) {           //任务
            Task item = (Task) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getTask(), item.getTaskdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getTask())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(STR_EXP_CATEGORY, listType)) {           //预算明细
            PrCategoryModel item = (PrCategoryModel) items.get(position);
            // The category code is shown alongside getCatedesc and is the only value matched
            // against selectedCode.
            CommonUtils.setTextViewWithTag(holder.descView, item.getCategory(), item.getCatedesc(), "3");
            if (TextUtils.equals(selectedCode, item.getCategory())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(STR_EXP_RESOURCE, listType)) {           //预算项目
            PrResourceModel item = (PrResourceModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getResource(), item.getResourcedesc(), "3");
            if (TextUtils.equals(selectedCode, item.getResource())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        }  else if (TextUtils.equals(STR_EXP_CODE, listType)) {           //科目代码
            ExpenseCodeModel item = (ExpenseCodeModel) items.get(position);
            // For this list the item's type value serves as the code that is shown and compared.
            CommonUtils.setTextViewWithTag(holder.descView, item.getType(), item.getTypedesc(), "3");
            if (TextUtils.equals(selectedCode, item.getType())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(STR_EXP_VENDOR, listType)) {           //签发对象
            Vender_Model item = (Vender_Model) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, item.getVendor(), item.getVendordesc(), "3");
            if (TextUtils.equals(selectedCode, item.getVendor())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(STR_EXP_UOM, listType)) {           //币种
            CurrencyModel item = (CurrencyModel) items.get(position);
            // Currency rows have no description: an empty string is passed with "1" as the last
            // argument, and the currency code itself is both shown and matched.
            CommonUtils.setTextViewWithTag(holder.descView, item.getUom(), "","1");
            if (TextUtils.equals(selectedCode, item.getUom())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(STR_EXP_ACCOUNT, listType)) {           //会计科目
            ExpAccountlistModel item = (ExpAccountlistModel) items.get(position);
            // Last recognised type; with any other listType no branch runs, and descView stays
            // visible with whatever text the recycled holder already had.
            CommonUtils.setTextViewWithTag(holder.descView, item.getExpaccountcode(), item.getExpaccountdesc(), "3");
            if (TextUtils.equals(selectedCode, item.getExpaccountcode())) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            }
        }


        //绑定监听
        if(itemListener!=null) {//监听
            //子项点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the bound position and an empty string are sent, so the receiver must
                    // look the item up by that index in the same list.
                    itemListener.onValueSet(position, "");
                }
            });
        }
    }

    //构建视图
    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载view列表项
        View view = inflater.inflate(R.layout.finder_item_, parent, false);
        //实例化一个新的viewHolder
        return new SelectViewHolder(view);
    }

    //增加监听拾取器
    public void setItemListener(IndexedStringCallback itemListener) {
        // Only rows bound after this call get the click handler, since onBindViewHolder attaches
        // it at bind time.
        this.itemListener = itemListener;
    }

    //获取大小
    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no cast in onBindViewHolder ever runs.
        if(items==null) {
            return 0;
        } else {
            return items.size();
        }
    }

    /**
     * Declared static, so a holder keeps no reference to the adapter instance.
     */
    static class SelectViewHolder extends RecyclerView.ViewHolder {
        TextView descView;                                 //描述
        TextView commentView;                                //子项描述
        ImageView selectIconView;                          //选取标志

        //构成函数
        public SelectViewHolder(View itemView) {
            super(itemView);
            // These ids must exist in finder_item_, the layout inflated in onCreateViewHolder, or
            // findViewById returns null and the first bind throws when it sets visibility.
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
            selectIconView = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }


}
