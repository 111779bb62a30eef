/*
 * Shows a single-choice picker list in a RecyclerView. The type string given at construction
 * decides which model class each element of items is cast to, and which two of its getters supply
 * the code and the description for the row. onBindViewHolder resets the recycled row and writes
 * the pair through CommonUtils.setTextViewWithTag. It shows the check image when the row's code
 * equals selectedCode and, once setOnItemClickListener has been called, reports taps by position.
 * The list reference, type and selected code are set only in the constructor, and no method here
 * replaces them.
 */
package com.seltenex.version.expense.utils;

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
 * T does not check the casts in onBindViewHolder: a list whose elements do not match the type
 * string throws ClassCastException when the first row is bound, not when the adapter is built.
 */
public class FinderItemAdapter<T> extends RecyclerView.Adapter<FinderItemAdapter.ItemViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<T> items;
    /**
     * Chooses the branch in onBindViewHolder; a value that matches none of the EXP_ keys sets no
     * text and never shows the check mark.
     */
    private String type;
    private IndexedStringCallback itemClickListener;
    /**
     * Compared with TextUtils.equals, so a null selectedCode marks only rows whose code getter
     * also returns null, and an empty string marks only rows with an empty code.
     */
    private String selectedCode;
    private String dateFormat;

    public FinderItemAdapter(Context context, List<T> items, String type, String selectedCode) {
        this.context = context;
        this.items = items;
        this.type = type;
        this.selectedCode = selectedCode;
        this.inflater = LayoutInflater.from(context);
        // Read once at construction from the "config" preferences, with an empty string when the
        // key is absent; later changes to the preference are not picked up by this adapter.
        SharedPreferences shared = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        this.dateFormat = shared.getString("dateformat", "");
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's own width and height parameters be resolved against the list.
        View view = inflater.inflate(R.layout.finder_item_, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Holders are recycled, so every bind first clears the check mark and hides the comment
        // line; without this a row that was selected would keep its mark after being reused for
        // another item.
        holder.descView.setVisibility(View.VISIBLE);
        holder.commentView.setVisibility(View.GONE);
        holder.selectView.setVisibility(View.GONE);
        // Each branch takes one (code, description) pair. For example, with type "EXP_JOB" and
        // selectedCode "J01", only the row whose getJobcode() returns "J01" shows the select
        // image.
        if (TextUtils.equals("EXP_TYPE", type)) {
            ExpenseTypeModel ex = (ExpenseTypeModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, ex.getCode(), ex.getDesc(), "3");
            if (TextUtils.equals(selectedCode, ex.getCode())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("EXP_TRAVEL", type)) {
            ExpenseTravelModel ex = (ExpenseTravelModel) items.get(position);
            // Travel rows use the document id and description and pass "2" as the last argument,
            // where most other branches pass "3".
            CommonUtils.setTextViewWithTag(holder.descView, ex.getDocid(), ex.getDocdesc(), "2");
            if (TextUtils.equals(selectedCode, ex.getDocid())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("EXP_CASHDOCID", type)) {
            ExpCashModel ex = (ExpCashModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, ex.getCashdoicd(), ex.getCashdesc(), "3");
            if (TextUtils.equals(selectedCode, ex.getCashdoicd())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("EXP_DIVISION", type)) {
            ExpDivisionListModel ex = (ExpDivisionListModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, ex.getDivisioncode(), ex.getDivisiondesc(), "3");
            if (TextUtils.equals(selectedCode, ex.getDivisioncode())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("EXP_DEPARTMENT", type)) {
            ExpDepartmentListModel ex = (ExpDepartmentListModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, ex.getDepartmentcode(), ex.getDepartmentdesc(), "3");
            if (TextUtils.equals(selectedCode, ex.getDepartmentcode())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("EXP_REGION", type)) {
            ExpRegionListModel ex = (ExpRegionListModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, ex.getRegioncode(), ex.getRegiondesc(), "3");
            if (TextUtils.equals(selectedCode, ex.getRegioncode())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("EXP_COSTCENTER", type)) {
            ExpCostcenterListModel ex = (ExpCostcenterListModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, ex.getCostcentercode(), ex.getCostcenterdesc(), "3");
            if (TextUtils.equals(selectedCode, ex.getCostcentercode())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("EXP_JOB", type)) {
            ExpJobListModel ex = (ExpJobListModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, ex.getJobcode(), ex.getJobdesc(), "3");
            if (TextUtils.equals(selectedCode, ex.getJobcode())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("EXP_CUSTOM", type)) {
            CustomerModel ex = (CustomerModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, ex.getCustom(), ex.getCustomdesc(), "3");
            if (TextUtils.equals(selectedCode, ex.getCustom())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("EXP_PROJDESC", type)) {
            Project ex = (Project) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, ex.getProj(), ex.getProjdesc(), "3");
            if (TextUtils.equals(selectedCode, ex.getProj())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("EXP_PHASEDESC", type)) {
            Phase ex = (Phase) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, ex.getPhase(), ex.getPhasedesc(), "3");
            if (TextUtils.equals(selectedCode, ex.getPhase())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("EXP_WBSDESC", type)) {
            Wbs ex = (Wbs) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, ex.getWbs(), ex.getWbsdesc(), "3");
            if (TextUtils.equals(selectedCode, ex.getWbs())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("EXP_TASKDESC", type)) {
            Task ex = (Task) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, ex.getTask(), ex.getTaskdesc(), "3");
            if (TextUtils.equals(selectedCode, ex.getTask())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }

        } else if (TextUtils.equals("EXP_CATEGORY", type)) {
            PrCategoryModel ex = (PrCategoryModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, ex.getCategory(), ex.getCatedesc(), "3");
            if (TextUtils.equals(selectedCode, ex.getCategory())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }

        } else if (TextUtils.equals("EXP_RESOURCE", type)) {
            PrResourceModel ex = (PrResourceModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, ex.getResource(), ex.getResourcedesc(), "3");
            if (TextUtils.equals(selectedCode, ex.getResource())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("EXP_CODE", type)) {
            ExpenseCodeModel ex = (ExpenseCodeModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, ex.getType(), ex.getTypedesc(), "3");
            if (TextUtils.equals(selectedCode, ex.getType())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("EXP_VENDOR", type)) {
            Vender_Model ex = (Vender_Model) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, ex.getVendor(), ex.getVendordesc(), "3");
            if (TextUtils.equals(selectedCode, ex.getVendor())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("EXP_UOM", type)) {
            CurrencyModel ex = (CurrencyModel) items.get(position);
            // Units have no description here, so an empty string and "1" are passed; the check
            // still compares selectedCode with getUom().
            CommonUtils.setTextViewWithTag(holder.descView, ex.getUom(), "", "1");
            if (TextUtils.equals(selectedCode, ex.getUom())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("EXP_ACCOUNT", type)) {
            ExpAccountlistModel ex = (ExpAccountlistModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, ex.getExpaccountcode(), ex.getExpaccountdesc(), "3");
            if (TextUtils.equals(selectedCode, ex.getExpaccountcode())) {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }
        // The listener is read at bind time, so rows bound before setOnItemClickListener get no
        // click handler until they are bound again.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the adapter position captured when the row was bound, and always an
                    // empty string as the value; the caller looks up the item in its own list.
                    itemClickListener.onValueSet(position, "");
                }
            });
        }
    }

    /**
     * Call before the adapter is attached so every bound row gets the handler.
     */
    public void setOnItemClickListener(IndexedStringCallback listener) {
        this.itemClickListener = listener;
    }

    /**
     * Looks up the three child views once per inflated row, so binding does no findViewById calls.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView descView;
        TextView commentView;
        ImageView selectView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
            selectView = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so onBindViewHolder is never called and the item casts
        // never run.
        return items == null ? 0 : items.size();
    }
}
