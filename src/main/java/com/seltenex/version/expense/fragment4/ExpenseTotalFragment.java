/*
 * Fetches the cost and quantity totals of one document from the server and shows them as labor,
 * equipment, material, expense and overall rows. onCreateView binds the views, sets the row labels
 * from ResourceCache, reads the approve flag, loads the cost permission, and then reads the
 * arguments and starts the request. The reply arrives in an anonymous callback inside loadTotals,
 * which hands the parsed list to showTotals. costVisibility is set during the permission step,
 * before the request is sent, and showTotals reads it to decide whether to blank the cost column.
 */
package com.seltenex.version.expense.fragment4;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;

import com.alibaba.fastjson.JSON;
import com.seltenex.R;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.version.lem.api.LemApiPaths;
import com.seltenex.version.model.lem.LEMTotalModel;
import com.seltenex.version.rm70_2023.utils.ExpenseTabFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * - Expense total Fragment
 * ----------------------------
 */
public class ExpenseTotalFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener, NetCallBack {


    /**
     * Views from lem_total_layout, bound in bindViews. Every view that loadResources or showTotals
     * writes must be bound before those run.
     */
    private TextView quantityLabel; 
    private TextView costLabel; 
    private TextView laborLabel; 
    private TextView laborQuantity;
    private TextView laborCost;
    private LinearLayout expenseLayout;
    private TextView materialLabel;
    private TextView materialQuantity;
    private TextView materialCost;
    private TextView equipmentLabel; 
    private TextView equipmentQuantity; 
    private TextView equipmentCost; 
    private TextView expenseLabel;
    private TextView expenseQuantity;
    private TextView expenseCost;
    private TextView totalLabel;
    private TextView totalQuantity;
    private TextView totalCost;

    private Context context;
    private int pageNo = 0;
    private int pageSize = 12;
    private boolean isLoaded = false;
    private boolean userVisible = false;
    protected boolean useSecondaryPermissions=false;
    private ArrayList<FieldPermission> permissions = new ArrayList<FieldPermission>();
    /**
     * docId and expShow come from the arguments and become empty strings when absent.
     * costVisibility is the show value of permission 21505 and stays null when that permission is
     * not returned.
     */
    private String docId, expShow, costVisibility;

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onAttach(Context context) {
        // Only the first attached context is kept.
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lem_total_layout, container, false);
        bindViews(view);
        // Must follow bindViews, since it writes text into the label views.
        loadResources();
        // Read before loadPermissions so that the right permission key is chosen; like the later
        // reads, this assumes the fragment was created with arguments.
        useSecondaryPermissions = getArguments().getBoolean(ExpenseTabFragment.isApproveKey, false);
        loadPermissions();
        // Runs last because it starts the request, and handling the reply relies on costVisibility
        // from loadPermissions and on the bound views.
        applyParam();
        return view;
    }

    private void applyParam() {
        Bundle arguments = getArguments();
        // A missing docid becomes an empty string, which is still passed into the request URL.
        docId = arguments.getString("docid") == null ? "" : arguments.getString("docid");
        expShow = arguments.getString("expshow") == null ? "" : arguments.getString("expshow");
        useSecondaryPermissions = arguments.getBoolean(ExpenseTabFragment.isApproveKey, false);

        // Only "1" shows the expense row; any other value, including the empty default, hides it.
        // showTotals still fills the hidden row's fields.
        if (TextUtils.equals("1", expShow)){
            expenseLayout.setVisibility(View.VISIBLE);
        }else{
            expenseLayout.setVisibility(View.GONE);
        }
        loadTotals();
    }

    @Override
    public void onNetCallBack(String tag, String code, JSONObject json) {

    }

    @Override
    public void onNetCallBackError(String tag, String code, Object error) {

    }

    private void bindViews(View contentView) {
        quantityLabel = contentView.findViewById(R.id.tv_quantityres);
        costLabel= contentView.findViewById(R.id.tv_costres);
        laborLabel = contentView.findViewById(R.id.tv_laborres); //human resources.
        laborQuantity = contentView.findViewById(R.id.tv_labor_quantity); //人力单据的数量统计。
        laborCost = contentView.findViewById(R.id.tv_labor_cost); //人力单据的总金额。
        equipmentLabel = contentView.findViewById(R.id.tv_equipmentres); //设备 resources.
        equipmentQuantity = contentView.findViewById(R.id.tv_equipment_quantity);
        equipmentCost = contentView.findViewById(R.id.tv_equipment_cost);
        materialLabel = contentView.findViewById(R.id.tv_materialres);
        materialQuantity = contentView.findViewById(R.id.tv_material_quantity);
        materialCost = contentView.findViewById(R.id.tv_material_cost);
        expenseLayout = contentView.findViewById(R.id.ll_expense);
        expenseLabel = contentView.findViewById(R.id.tv_expenseres);
        expenseQuantity = contentView.findViewById(R.id.tv_expense_quantity);
        expenseCost = contentView.findViewById(R.id.tv_expense_cost);
        totalLabel = contentView.findViewById(R.id.tv_totalres);
        totalQuantity = contentView.findViewById(R.id.tv_total_quantity);
        totalCost = contentView.findViewById(R.id.tv_total_cost);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    // 加载权限
    private void loadPermissions() {
        String permitKey;
        if (useSecondaryPermissions) {
            permitKey = FormKeys.lemDetailApprove;
        } else {
            permitKey = FormKeys.lemDetailOffice;
        }
        permissions = PermissionUtils.getFieldPermissions(context, permitKey);
        // A null list leaves costVisibility null, and costs are then shown. With repeated 21505
        // entries, the last one wins.
        if (null != permissions && permissions.size() >= 0) {
            for (FieldPermission per : permissions) {
               if (TextUtils.equals("21505", per.getId())) {
                    costVisibility = per.getShow();
               }
            }
        }//end if.
    }

    //请求统计数量。
    private void loadTotals(){
        // The document id goes into the URL as the docid parameter through buildUrlForDocemp.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(getContext(), LemApiPaths.totalDetailPath, "docid", docId);
        // The reply goes to this anonymous callback rather than to the fragment's own NetCallBack
        // methods.
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(getContext()), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String code, JSONObject response) {
                try {
                    // Only a code value of "2" updates the screen. Any other value, and any
                    // error callback, leaves the fields as they were.
                    if (TextUtils.equals("2", code)) {
                        // org.json's getJSONArray throws when "datas" is missing or is not an
                        // array; the catch below logs this and nothing is shown.
                        JSONArray items = response.getJSONArray("datas");
                        List<LEMTotalModel> totals = null;
                        // An empty array leaves totals null, and showTotals then returns without
                        // touching any view.
                        if(items != null && items.length() > 0) {
                            String datas = items.toString();
                            // The array is turned back into text and parsed by fastjson into
                            // LEMTotalModel objects; a parse failure falls into the catch below.
                            totals = new ArrayList<LEMTotalModel>(JSON.parseArray(datas, LEMTotalModel.class));
                        }
                        showTotals(totals);
                    }
                } catch (Exception e) {
                    Log.e("ExpenseTotalFragment", "Failed to load totals", e);
                }
            }

            @Override
            public void onNetCallBackError(String tag, String code, Object errmsg) {
            }
        });
    }

    // 加载显示。
    private void loadResources() {
        // Label texts come from ResourceCache.getString2, keyed by string resource ids and built
        // from the hosting activity.
        ResourceCache resourceCache = ResourceCache.getInstance(getActivity());
        quantityLabel.setText(resourceCache.getString2(R.string.pur_quantity)); //quantity
        costLabel.setText(resourceCache.getString2(R.string.LEM_Cost)); //cost
        laborLabel.setText(resourceCache.getString2(R.string.LEM_Labor)); //Human Resource
        equipmentLabel.setText(resourceCache.getString2(R.string.LEM_Equipment)); //Equipment
        materialLabel.setText(resourceCache.getString2(R.string.LEM_Material)); //Material
        expenseLabel.setText(resourceCache.getString2(R.string.expense_documents)); //Expense
        totalLabel.setText(resourceCache.getString2(R.string.pur_req_totals)); //Totals
    }

    //显示统计数量。
    public void showTotals(List<LEMTotalModel> totals){
        // Null or empty input changes nothing, so any earlier values stay on screen.
        if(totals == null || totals.size() == 0){
            return;
        }
        // Only the first record is used and any further records are ignored. Each view gets the
        // string the model holds, as it is.
        LEMTotalModel total = totals.get(0);
        laborQuantity.setText(total.getLabor_quantity());
        laborCost.setText(total.getLabor_cost());
        equipmentQuantity.setText(total.getEquipment_quantity());
        equipmentCost.setText(total.getEquipment_cost());
        materialQuantity.setText(total.getMaterial_quantity());
        materialCost.setText(total.getMaterial_cost());
        expenseQuantity.setText(total.getExpense_quantity());
        expenseCost.setText(total.getExpense_cost());
        totalQuantity.setText(total.getTotal_quantity());    
        totalCost.setText(total.getTotal_cost());   
        // Costs are written first and then blanked when costVisibility is "0". Any other value,
        // including null when permission 21505 was missing, leaves them visible. Quantities are
        // shown in both cases.
        if(TextUtils.equals("0", costVisibility)) { //Hide cost.
            laborCost.setText(""); 
            equipmentCost.setText(""); 
            materialCost.setText(""); 
            expenseCost.setText(""); 
            totalCost.setText(""); 
        }//end if.
    }
}
