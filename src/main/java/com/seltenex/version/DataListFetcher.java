/*
 * Requests one JSON page from the server and turns it into a typed list for whichever lookup
 * screen listens on EventBus. fetchList sends the request. Its callback checks the result code,
 * reads the count, picks the row class through modelOf and lets fastjson build the list. Each
 * branch of the callback, and the network error callback, ends in posting a ResultPayload. modelOf
 * is a stateless, package-private lookup.
 */
package com.seltenex.version;

import android.app.Activity;
import android.text.TextUtils;

import app.pr.lookup.FindDataLoader;
import app.pr.payload.ResultPayload;

import com.alibaba.fastjson.JSON;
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
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.model.PrCategoryModel;
import com.seltenex.pr.model.PrLocationModel;
import com.seltenex.pr.model.PrResourceModel;
import com.seltenex.version.model.expense.ExpenseCodeModel;
import com.seltenex.version.model.expense.ExpenseTravelModel;
import com.seltenex.version.model.expense.ExpenseTypeModel;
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

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of a lookup list for the version finders (FinderActivity2021/2022/2023/2024).
 * The rows of "datas" are parsed into the model that the finder's adapter casts to for the sign,
 * and posted on EventBus as a ResultPayload: FindDataLoader.SUCCESS_TAG with the list and the
 * server's "total", or FindDataLoader.FAIL_TAG with no list when nothing came back.
 */
public class DataListFetcher {

    /**
     * Passed to RequestBuilder on every request and held for the fetcher's lifetime.
     */
    private Activity activity;

    public DataListFetcher(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param url  full request url, query values included
     * @param sign finder sign (EXP_*, LEM_*) that names the row model
     */
    public void fetchList(final String url, final String sign) {
        // A fresh request builder is made from the activity on each call, and null is passed in
        // place of a request body.
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(activity), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String code, String resultCode, JSONObject obj) {
                try {
                    // Only result code "2" counts as success. Any other code, including null,
                    // posts a failure with count 0 and stops.
                    if (!TextUtils.equals("2", resultCode)) {
                        EventBus.getDefault().post(new ResultPayload(null, FindDataLoader.FAIL_TAG, 0));
                        return;
                    }
                    // total is optional. optString gives "" when the key is absent, and parseInt
                    // throws on "" or on non-numeric text, which leaves count at 0 while rows may
                    // still be delivered. For example, "total":"37" gives 37 and a missing total
                    // gives 0.
                    int count = 0;
                    try {
                        count = Integer.parseInt(obj.optString("total"));
                    } catch (Exception e) {
                    }
                    // optJSONArray returns null when the key is missing or is not an array, which
                    // leads to the failure branch.
                    JSONArray datas = obj.optJSONArray("datas");
                    // An unknown sign gives null here, so the page is reported as a failure even
                    // when rows came back.
                    Class<?> model = modelOf(sign);
                    // An empty page is also reported as a failure, with count 0 rather than the
                    // server's total.
                    if (datas != null && datas.length() > 0 && model != null) {
                        // The org.json array is turned back into text so fastjson can map each row
                        // onto the sign's model class. The result is copied into an ArrayList for
                        // the payload.
                        ArrayList<?> models = new ArrayList<>(JSON.parseArray(datas.toString(), model));
                        EventBus.getDefault().post(new ResultPayload(models, FindDataLoader.SUCCESS_TAG, count));
                    } else {
                        EventBus.getDefault().post(new ResultPayload(null, FindDataLoader.FAIL_TAG, 0));
                    }
                } catch (Exception e) {
                    // Any exception from parsing or building the list ends here and is reported as
                    // the same failure payload.
                    EventBus.getDefault().post(new ResultPayload(null, FindDataLoader.FAIL_TAG, 0));
                }
            }

            @Override
            public void onNetCallBackError(String code, String errorCode, Object obj) {
                // Network errors are reported like an empty reply. The error code and object are
                // dropped.
                EventBus.getDefault().post(new ResultPayload(null, FindDataLoader.FAIL_TAG, 0));
            }
        });
    }

    /**
     * The row model for a sign, as the finder adapters cast it; null for a sign they do not list.
     */
    static Class<?> modelOf(String sign) {
        // A null sign is switched as the empty string, because switching on a null String throws
        // NullPointerException. The empty string matches no case and returns null.
        switch (sign == null ? "" : sign) {
            case "EXP_TYPE":
                return ExpenseTypeModel.class;
            case "EXP_TRAVEL":
                return ExpenseTravelModel.class;
            case "EXP_CASHDOCID":
                return ExpCashModel.class;
            case "EXP_DIVISION":
                return ExpDivisionListModel.class;
            case "EXP_DEPARTMENT":
                return ExpDepartmentListModel.class;
            case "EXP_REGION":
                return ExpRegionListModel.class;
            case "EXP_COSTCENTER":
                return ExpCostcenterListModel.class;
            case "EXP_JOB":
                return ExpJobListModel.class;
            case "EXP_CUSTOM":
                return CustomerModel.class;
            case "EXP_PROJDESC":
                return Project.class;
            case "EXP_PHASEDESC":
                return Phase.class;
            case "EXP_WBSDESC":
                return Wbs.class;
            case "EXP_TASKDESC":
                return Task.class;
            case "EXP_CATEGORY":
                return PrCategoryModel.class;
            // Two signs share one model class here; the same holds for the account, employee, UOM
            // and category groups below.
            case "EXP_RESOURCE":
            case "LEM_RESOURCE_EXPENSE":
                return PrResourceModel.class;
            case "EXP_CODE":
                return ExpenseCodeModel.class;
            case "EXP_VENDOR":
                return Vender_Model.class;
            // EXP_UOM and the three LEM_UOM_* signs all parse into CurrencyModel.
            case "EXP_UOM":
            case "LEM_UOM_EQUIPMENT":
            case "LEM_UOM_MATERIAL":
            case "LEM_UOM_EXPENSE":
                return CurrencyModel.class;
            case "EXP_ACCOUNT":
            case "LEM_EXPACCOUNT_EXPENSE":
                return ExpAccountlistModel.class;
            case "LEM_TYPE":
                return LEMTypeModel.class;
            case "LEM_CUSTOMER":
                return LEMCustomerModel.class;
            case "LEM_PROJECT":
                return LEMProjectModel.class;
            case "LEM_PHASE":
                return LEMPhaseModel.class;
            case "LEM_EMPLOYEE_TIME":
            case "LEM_EMPLOYEE_EXPENSE":
                return LEMEmployeeModel.class;
            case "LEM_PAYCODE_TIME":
                return LEMPayCodeModel.class;
            case "LEM_ROLE_TIME":
                return LEMRoleModel.class;
            case "LEM_EQCODE_EQUIPMENT":
                return LEMEquipmentCodeModel.class;
            // All four LEM_CATEGORY_* signs parse into LEMCategoryModel.
            case "LEM_CATEGORY_TIME":
            case "LEM_CATEGORY_EQUIPMENT":
            case "LEM_CATEGORY_MATERIAL":
            case "LEM_CATEGORY_EXPENSE":
                return LEMCategoryModel.class;
            case "LEM_ITEMNUMBER_MATERIAL":
                return LEMItemnumberModel.class;
            case "LEM_LOCATION_MATERIAL":
                return PrLocationModel.class;
            case "LEM_CODE_EXPENSE":
                return LEMExpenseCodeModel.class;
            default:
                return null;
        }
    }
}
