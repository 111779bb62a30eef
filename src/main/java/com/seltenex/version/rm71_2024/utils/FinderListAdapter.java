/*
 * Fills a pick list with one row per item and shows a check icon on the row whose code equals
 * selectedValue. The type string chooses which model class each item is cast to and which code and
 * description fields go into the row through CommonUtils.setTextViewWithTag. A row tap reports
 * only its position to the IndexedStringCallback, with an empty string as the value.
 */
package com.seltenex.version.rm71_2024.utils;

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
import com.seltenex.cash.model.CurrencyModel;
import com.seltenex.pr.model.PrLocationModel;
import com.seltenex.pr.model.PrResourceModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.version.model.lem.LEMCategoryModel;
import com.seltenex.version.model.lem.LEMCustomerModel;
import com.seltenex.version.model.lem.LEMEmployeeModel;
import com.seltenex.version.model.lem.LEMEquipmentCodeModel;
import com.seltenex.version.model.lem.LEMExpenseCodeModel;
import com.seltenex.version.model.lem.LEMItemnumberModel;
import com.seltenex.version.model.lem.LEMPayCodeModel;
import com.seltenex.version.model.lem.LEMPhaseModel;
import com.seltenex.version.model.lem.LEMProjectModel;
import com.seltenex.version.model.lem.LEMRoleModel;
import com.seltenex.version.model.lem.LEMTypeModel;

import java.util.List;

public class FinderListAdapter<T> extends RecyclerView.Adapter<FinderListAdapter.FinderViewHolder> {
    /**
     * Read once from the "config" preferences, with "" when unset.
     */
    private String dateFormat;
    private LayoutInflater inflater;
    private Context context;
    private List<T> items;
    private IndexedStringCallback itemClickListener;
    /**
     * Chooses the branch in onBindViewHolder, so it must match the real class of items, or the
     * cast throws ClassCastException.
     */
    private String type;
    /**
     * Compared with TextUtils.equals, so a null value matches an item whose code is also null.
     */
    private String selectedValue;

    public FinderListAdapter(Context context, List<T> items, String type, String selectedValue) {
        this.context = context;
        this.items = items;
        this.type = type;
        this.selectedValue = selectedValue;
        this.inflater = LayoutInflater.from(context);
        // Preferences are read only here, so a later change to dateformat does not reach an
        // existing adapter.
        SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = settings.getString("dateformat", "");

    }

    @Override
    public FinderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout.
        View view = inflater.inflate(R.layout.finder_item_, parent, false);
        // Set the view to the ViewHolder
        return new FinderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FinderViewHolder holder, final int position) {
        // Holders are recycled, so every bind resets the views first; without this, a reused row
        // could keep the check icon from a previously selected item.
        holder.descView.setVisibility(View.VISIBLE);
        holder.commentView.setVisibility(View.GONE);
        holder.selectedIcon.setVisibility(View.GONE);
        // The row's code and description come from the fields of the model class this type maps
        // to; a type with no branch leaves the text as the layout or a recycled row left it.
        if (TextUtils.equals("LEM_TYPE", type)) {
            LEMTypeModel model = (LEMTypeModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, model.getType(), model.getTypedesc(), "3");
            if (TextUtils.equals(selectedValue,model.getType())){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("LEM_CUSTOMER", type)) {
            LEMCustomerModel model = (LEMCustomerModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, model.getCustomer(), model.getCustomerdesc(), "3");
            if (TextUtils.equals(selectedValue,model.getCustomer())){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("LEM_PROJECT", type)) {
            LEMProjectModel model = (LEMProjectModel) items.get(position);
            // The formatted project code is shown, but the selection is compared with the raw
            // getProject value, so selectedValue must hold the raw code.
            CommonUtils.setTextViewWithTag(holder.descView, model.getFmtproject(), model.getProjectdesc(), "3");
            if (TextUtils.equals(selectedValue,model.getProject())){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("LEM_PHASE", type)) {
            LEMPhaseModel model = (LEMPhaseModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, model.getPhase(), model.getPhasedesc(), "3");
            if (TextUtils.equals(selectedValue,model.getPhase())){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("LEM_EMPLOYEE_TIME", type)|| TextUtils.equals("LEM_EMPLOYEE_EXPENSE", type)) {
            LEMEmployeeModel model = (LEMEmployeeModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, model.getEmployee(), model.getEmployname(), "3");
            if (TextUtils.equals(selectedValue,model.getEmployee())){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("LEM_PAYCODE_TIME", type)) {
            LEMPayCodeModel model = (LEMPayCodeModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, model.getPaycode(), model.getPaydesc(), "3");
            if (TextUtils.equals(selectedValue,model.getPaycode())){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("LEM_ROLE_TIME", type)) {
            LEMRoleModel model = (LEMRoleModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, model.getRole(), model.getRoledesc(), "3");
            if (TextUtils.equals(selectedValue,model.getRole())){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("LEM_EQCODE_EQUIPMENT", type)) {
            LEMEquipmentCodeModel model = (LEMEquipmentCodeModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, model.getEquipment(), model.getDescription(), "3");
            if (TextUtils.equals(selectedValue,model.getEquipment())){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("LEM_CATEGORY_TIME", type) ||
                TextUtils.equals("LEM_CATEGORY_EQUIPMENT", type) ||
                TextUtils.equals("LEM_CATEGORY_MATERIAL", type) ||
                TextUtils.equals("LEM_CATEGORY_EXPENSE", type)) {
            LEMCategoryModel model = (LEMCategoryModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, model.getCategory(), model.getCategorydesc(), "3");
            if (TextUtils.equals(selectedValue,model.getCategory())){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("LEM_UOM_EQUIPMENT", type) ||
                TextUtils.equals("LEM_UOM_MATERIAL", type) ||
                TextUtils.equals("LEM_UOM_EXPENSE", type)) {
            CurrencyModel model = (CurrencyModel) items.get(position);
            // uom is passed as both the code and the description, with tag "2", where most
            // branches pass "3".
            CommonUtils.setTextViewWithTag(holder.descView, model.getUom(), model.getUom(), "2");
            if (TextUtils.equals(selectedValue,model.getUom())){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("LEM_ITEMNUMBER_MATERIAL", type)) {
            LEMItemnumberModel model = (LEMItemnumberModel) items.get(position);
            // As with projects, the formatted item number is shown but the raw item number decides
            // the selection.
            CommonUtils.setTextViewWithTag(holder.descView, model.getFmtitemnumber(), model.getDescription(), "3");
            if (TextUtils.equals(selectedValue,model.getItemnumber())){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("LEM_LOCATION_MATERIAL", type)) {
            PrLocationModel model = (PrLocationModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, model.getLocation(), model.getLocationdesc(), "3");
            if (TextUtils.equals(selectedValue,model.getLocation())){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("LEM_RESOURCE_EXPENSE", type)) {
            PrResourceModel model = (PrResourceModel) items.get(position);
            // The only branch that passes tag "1".
            CommonUtils.setTextViewWithTag(holder.descView, model.getResource(), model.getResourcedesc(), "1");
            if (TextUtils.equals(selectedValue,model.getResource())){
            holder.selectedIcon.setVisibility(View.VISIBLE);
                }
            } else if (TextUtils.equals("LEM_CODE_EXPENSE", type)) {
            LEMExpenseCodeModel model = (LEMExpenseCodeModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, model.getExpcode(), model.getDescription(), "3");
            if (TextUtils.equals(selectedValue,model.getExpcode())){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals("LEM_EXPACCOUNT_EXPENSE", type)) {
            ExpAccountlistModel model = (ExpAccountlistModel) items.get(position);
            CommonUtils.setTextViewWithTag(holder.descView, model.getExpaccount(), model.getExpaccountdesc(), "3");
            if (TextUtils.equals(selectedValue,model.getExpaccount())){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
        }

        // Handle open item details.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onValueSet(position, "");
                }
            });
        }
    }

    /**
     * commentView is found but always hidden by onBindViewHolder; selectedIcon shows only on the
     * row that matches selectedValue.
     */
    static class FinderViewHolder extends RecyclerView.ViewHolder {

        TextView descView, commentView;
        ImageView selectedIcon;

        FinderViewHolder(View itemView) {
            super(itemView);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * Rows bound before this call get no click handler until they are bound again.
     */
    public void setItemClickListener(IndexedStringCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Required override method -- return item count.
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows and binds nothing.
        return items == null ? 0 : items.size();
    }
}
