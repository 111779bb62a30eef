package com.seltenex.activity.expense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorrafen.mylibrary.model.PublicBean;
import com.loopj.android.http.RequestParams;
import com.seltenex.HttpUtil.AsyncHttpController;
import com.seltenex.HttpUtil.JsonResponseHandler;
import com.seltenex.model.ApproveTimesheet_Summary_ParseData;
import com.seltenex.model.ExpenseType;
import com.seltenex.model.TaxamtBeans;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The codes of one line of the older expense line screens (prevesion v650001 ExpenseDetailActivity
 * and ExpenseDetailActivity2022101) and the requests made from them. Replies reach the Handler as
 * messages: 1031 the saved line (List of ExpenseType), 1040 the taxes of the expense code (List of
 * TaxamtBeans), 1042 the currency picker, 2313 the expense code picker, 106 the tax class picker
 * (Lists of PublicBean), 4866 the defaults below selectMode (List of Phase_Wbs_TaskValue_Model),
 * 4867 the rate (the findrate row's values by position), 4868 the code's optional fields and 2307
 * the line deleted.
 */
public class ExpenseController {
    private Context context;
    private Handler handler;

    public String typeCode, expType, swType, requestId, docId, sourceKey;
    public String projectCode, phaseCode, wbsCode, category, resource;
    /**
     * Compared with the customer field's text, so never null.
     */
    public String customerCode = "", customerDesc = "";
    /**
     * Which lookup changed last: 0 project, 1 phase, 2 WBS. Sent as "from" by loadSelections.
     */
    public int selectMode;
    /**
     * The tax rows' slots, compared with the slot a tax class picker was opened for.
     */
    public String taxClass1 = "1", taxClass2 = "2", taxClass3 = "3", taxClass4 = "4", taxClass5 = "5";
    /**
     * The amount placeholder: shown while the field has focus, and zero once it loses it.
     */
    public String defaultText = "", zeroText = "0";

    public ExpenseController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** Today as the server writes dates (yyyyMMdd). */
    public String currentDate() {
        return AppUtils.getCurrentDateCompact();
    }

    /** /app/exp/finddefvalues: the defaults below the level in selectMode (4866). */
    public void loadSelections() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/exp/finddefvalues", "proj", projectCode,
                "phase", phaseCode, "wbs", wbsCode, "from", String.valueOf(selectMode), "expensecode", typeCode, "start", "0", "limit", "100");
        ApproveTimesheet_Summary_ParseData.getInstance().getPhase_Wbs_Task(handler, url, context);
    }

    /** /app/exp/findetypeofd: the optional fields of the expense code (4868). */
    public void reloadOptions() {
        ExpenseApiClient.getInstance().findExpenseType(handler,
                ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/exp/findetypeofd", "type", typeCode), context);
    }

    /** /app/exp/findtax: the taxes of the expense code (1040). */
    public void loadTaxes() {
        request(ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/exp/findtax", "type", typeCode, "docid", docId), 1040, new Rows() {
            @Override
            public Object parse(JSONArray datas) {
                return new ArrayList<>(JSON.parseArray(datas.toString(), TaxamtBeans.class));
            }
        });
    }

    /**
     * /app/exp/finddetail of the saved line (1031). A line opened from a list carries the list's
     * encoded docemp in sourceKey.
     */
    public void refreshDetail() {
        String url = TextUtils.isEmpty(sourceKey)
                ? ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/exp/finddetail", "docid", docId, "reqid", requestId)
                : ServerUrlBuilder.getInstance().buildUrlForEntity(context, "/app/exp/finddetail", "docid", docId, "reqid", requestId) + "&docemp=" + sourceKey;
        request(url, 1031, new Rows() {
            @Override
            public Object parse(JSONArray datas) throws Exception {
                List<ExpenseType> lines = new ArrayList<>();
                for (int i = 0; i < datas.length(); i++) {
                    ExpenseType line = JSON.parseObject(datas.getJSONObject(i).toString(), ExpenseType.class);
                    JSONArray fields = datas.getJSONObject(i).optJSONArray("optionalfields");
                    line.setList(fields == null ? new ArrayList<OptionalfieldsModel>()
                            : new ArrayList<>(JSON.parseArray(fields.toString(), OptionalfieldsModel.class)));
                    lines.add(line);
                }
                return lines;
            }
        });
    }

    /** /app/exp/exptype: the expense codes of expType for the picker (2313). */
    public void openTypeSelect() {
        request(ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/exp/exptype", "exptype", expType,
                "reimcurr", reimbursementCurrency(), "date", currentDate(), "start", "0", "limit", "100"), 2313, beans("type", "typedesc"));
    }

    /** The currency picker for the user's reimbursement currency and today. */
    public void loadCurrencies() {
        loadCurrencies(reimbursementCurrency(), currentDate());
    }

    /** /app/exp/findcurrency: the currencies of the expense code (1042). */
    public void loadCurrencies(String reimCurr, String date) {
        request(ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/exp/findcurrency", "type", typeCode,
                "reimcurr", reimCurr, "date", date), 1042, beans("currency", "currency"));
    }

    /** /app/exp/findtaxclass: the classes of one tax of the expense code (106). */
    public void loadTaxClasses(String tax) {
        request(ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/exp/findtaxclass", "tax", tax, "expensecode", typeCode),
                106, beans("taxclass", "taxdesc"));
    }

    /**
     * /app/exp/findrate: exchange rate, category, resource, unit and account of the expense code
     * on the date (4867, the row's values in the order the screen reads them).
     */
    public void loadRate(String sourceCurr, String reimCurr, String date, String pmFlag) {
        request(ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/exp/findrate", "expcode", typeCode,
                "sourcecurr", sourceCurr, "reimcurr", reimCurr, "date", date, "contract", projectCode, "phase", phaseCode,
                "pjcrelated", pmFlag, "exptype", expType, "swtype", swType), 4867, new Rows() {
            @Override
            public Object parse(JSONArray datas) throws Exception {
                JSONObject rate = datas.length() > 0 ? datas.getJSONObject(0) : new JSONObject();
                List<String> values = new ArrayList<>();
                for (String key : Arrays.asList("exchangerate", "category", "catedesc", "resource", "resourcedesc", "costclasstype",
                        "costclassdesc", "uom", "accountnumber", "acctdesc", "swmanual")) {
                    values.add(rate.optString(key));
                }
                return values;
            }
        });
    }

    /** The customer finder; its pick comes back to the screen under request code 10. */
    public void openCustomerFinder() {
        Intent intent = new Intent(context, PrFinderActivity.class);
        intent.putExtra("sign", "FIND_EXPENSE_CUSTOMER");
        intent.putExtra("select", customerCode);
        ((Activity) context).startActivityForResult(intent, 10);
    }

    /** /app/exp/deletedetail of this line: "0" sends 2307. */
    public void deleteDetail() {
        RequestParams params = new RequestParams();
        params.add("reqid", requestId);
        params.add("docid", docId);
        AsyncHttpController.getInstance(context).post(context, ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/exp/deletedetail"),
                params, 1, true, false, new JsonResponseHandler() {
                    @Override
                    public void handleFailure(Object object) {
                    }

                    @Override
                    public void handleSuccess(Object object) {
                        if (object != null && TextUtils.equals("0", ((JSONObject) object).optString("code"))) {
                            handler.sendEmptyMessage(2307);
                        }
                    }
                });
    }

    private String reimbursementCurrency() {
        return CookieUtil.getPreferenceValue(context, CookieUtil.ReimbursementKeys.tallageKey, CookieUtil.ReimbursementKeys.reimbCurrKey, Context.MODE_MULTI_PROCESS);
    }

    private interface Rows {
        Object parse(JSONArray datas) throws Exception;
    }

    /** Picker rows: key and value from the named fields, the rest (defcurr, swtax ...) by name. */
    private static Rows beans(final String key, final String value) {
        return new Rows() {
            @Override
            public Object parse(JSONArray datas) throws Exception {
                List<PublicBean> beans = new ArrayList<>();
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject row = datas.getJSONObject(i);
                    PublicBean bean = JSON.parseObject(row.toString(), PublicBean.class);
                    bean.setKey(row.optString(key));
                    bean.setValue(row.optString(value));
                    beans.add(bean);
                }
                return beans;
            }
        };
    }

    /** A "2" reply's datas, parsed by rows, sent to the handler as what. */
    private void request(String url, final int what, final Rows rows) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String code, JSONObject data) {
                try {
                    if (TextUtils.equals("2", code)) {
                        JSONArray datas = data.optJSONArray("datas");
                        Message msg = Message.obtain();
                        msg.what = what;
                        msg.obj = rows.parse(datas == null ? new JSONArray() : datas);
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String tag, String code, Object error) {
            }
        });
    }
}
