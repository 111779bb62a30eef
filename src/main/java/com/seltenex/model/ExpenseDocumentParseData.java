/*
 * Sends the expense module's JSON requests through the EasyRequest singleton and turns successful
 * replies into model lists posted to the caller's Handler. Each fetch method takes a full URL and
 * builds request parameters from the Context. Its callback acts only when status is "2": it reads
 * the "datas" array and sends one Message whose what code tells the receiver which result arrived.
 * Transport errors, other statuses and parse exceptions post nothing, so a Handler cannot rely on
 * getting a reply. The path constants are public, and the methods use whatever strURL they are
 * given.
 */
package com.seltenex.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpenseDocumentParseData extends BaseParseData {
    /**
     * Created eagerly when the class loads, and getInstance returns this same object, so all
     * callers share it. The field is public and not final, so reassigning it changes what
     * getInstance returns.
     */
    public static ExpenseDocumentParseData tsd = new ExpenseDocumentParseData();
    private String TAG = "ExpenseDocumentParseData";
    //定义费用模块参数
    public final static String EXPENSE_DOC_LIST = "/app/exp/listinfo";
    public final static String EXPENSE_POST_TYPE_NEWS = "/app/exp/exptype";
    public final static String EXPENSE_VENDER = "/app/exp/findvendor";
    public static final String EXP_FINDTYPE = "/app/exp/findtype";
    public final static String EXP_PHASE_WBS_TASKVAULE = "/app/exp/finddefvalues";
    public final static String EXP_TRAVELLIST = "/app/exp/findtravellist";
    public final static String EXP_TRAVELREQINFO = "/app/exp/travelreqinfo";
    public static final String EXPENSE_TIMESHEET_REJECTED = "/app/comm/rejcounts";
    public final static String STRURL_EXPFINDRATE = "/app/exp/findrate";

    public static ExpenseDocumentParseData getInstance() {
        return tsd;
    }

    /**
     * On status "2", posts one Message whose what is TOTALS_EXPENSE_TIMESHEET_REJECTED_SUCCESS and
     * whose obj is a List of ExpenseTimesgeetRejected, one per element of "datas".
     */
    public void getRejectedTotals(final android.os.Handler handler, String strURL, Context context) {
        // Turns the loading indicator off for this request, while getVender and getFinderList keep
        // the builder's default.
        EasyRequest.getInstance().requestJson(strURL, RequestBuilder.create().build(context).setShowLoading(false), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String requestCode, String status, JSONObject jsonObject) {
                try {
                    // TextUtils.equals accepts null, so a null status just skips parsing instead
                    // of throwing.
                    if (TextUtils.equals("2", status)) {
                        List<ExpenseTimesgeetRejected> expRejecteds = new ArrayList<ExpenseTimesgeetRejected>();
                        JSONArray array = jsonObject.getJSONArray("datas");
                        for (int i = 0; i < array.length(); i++) {
                            ExpenseTimesgeetRejected expenseTimesgeetRejected = new ExpenseTimesgeetRejected();
                            JSONObject object = array.getJSONObject(i);
                            // rejts, rejexp and rejca use getString, which throws when a key is
                            // absent. That exception reaches the outer catch and drops the whole
                            // reply, so a single row missing rejca means no message at all. The
                            // later fields use optString and become "" when absent.
                            String rejts = object.getString("rejts");
                            String rejexp = object.getString("rejexp");
                            String rejca = object.getString("rejca");
                            String rejpr = object.optString("rejpr");
                            String rejitemusage = object.optString("rejitemusage");
                            String rejclockinout = object.optString("rejclockinout");
                            String rejovertime = object.optString("rejovertime");
                            expenseTimesgeetRejected.setRejts(rejts);
                            expenseTimesgeetRejected.setRejexp(rejexp);
                            expenseTimesgeetRejected.setRejca(rejca);
                            expenseTimesgeetRejected.setRejpr(rejpr);
                            expenseTimesgeetRejected.setRejitemusage(rejitemusage);
                            expenseTimesgeetRejected.setRejclockinout(rejclockinout);
                            expenseTimesgeetRejected.setRejovertime(rejovertime);
                            expenseTimesgeetRejected.setRejlem(object.optString("rejlem"));
                            Map<String, String> stringStringMap = new HashMap<>();
                            // custreq is copied key by key into a new map. If it is absent or not
                            // an object, getJSONObject throws and the inner catch absorbs it, so
                            // the row keeps an empty map rather than failing the response.
                            try {
                                JSONObject custreq = object.getJSONObject("custreq");
                                Iterator<String> its = custreq.keys();
                                while (its.hasNext()) {
                                    String key = String.valueOf(its.next());
                                    String value = custreq.getString(key);
                                    stringStringMap.put(key, value);
                                }
                            } catch (Exception e) {
                            }
                            expenseTimesgeetRejected.setCustreq(stringStringMap);
                            expRejecteds.add(expenseTimesgeetRejected);
                        }
                        // Message.obtain takes a pooled Message, and sendMessage queues it for the
                        // Handler's thread. The receiver reads obj there and must cast it back to
                        // List<ExpenseTimesgeetRejected>.
                        Message message = Message.obtain();
                        message.what = TOTALS_EXPENSE_TIMESHEET_REJECTED_SUCCESS;
                        message.obj = expRejecteds;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {

                }
            }

            // Errors are ignored: the Handler receives nothing, so callers get no failure signal
            // from this method.
            @Override
            public void onNetCallBackError(String requestCode, String errCode, Object errMsg) {

            }
        });
    }


    //定义请求 vender 返回所有 Vender 的列表的方法
    public void getVender(final Handler handler, String strURL, Context context) {
        EasyRequest.getInstance().requestJson(strURL, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String requestCode, String status, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", status)) {
                        List<Vender_Model> venderList = new ArrayList<Vender_Model>();
                        // total is parsed in its own try so that a bad value leaves vendertotal at
                        // 0 instead of aborting. For example, "37" gives arg1 37, while "" or
                        // "abc" gives 0.
                        String total = jsonObject.optString("total");
                        int vendertotal = 0;
                        try {
                            vendertotal = Integer.parseInt(total);
                        } catch (Exception e) {
                        }
                        // Unlike the finder requests, a missing "datas" throws here and no message
                        // is sent. An empty array still sends an empty list.
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject item = datas.getJSONObject(i);
                            // optString turns each missing vendor key into "", so no row is
                            // dropped for missing keys.
                            String vendor = item.optString("vendor");
                            String vendordesc = item.optString("vendordesc");
                            String currency = item.optString("currency");
                            venderList.add(new Vender_Model(vendor, vendordesc, currency));
                        }
                        Message message = Message.obtain();
                        message.obj = venderList;
                        message.arg1 = vendertotal;
                        // Receivers match the vendor list on 4864. This differs from the 4867 used
                        // by getFinderList, so one Handler can tell the two replies apart.
                        message.what = 4864;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String requestCode, String errCode, Object errMsg) {

            }
        });
    }

    /** /app/exp/findtype: the expense types of a finder page (what 4867, see getFinderList). */
    public void getFindType(Handler handler, String strURL, Context context) {
        getFinderList(handler, strURL, context, com.seltenex.activity.expense.ExpenseTypeModel.class);
    }

    /** /app/exp/findtravellist: the travel requests of a finder page (what 4867). */
    public void getFindTravel(Handler handler, String strURL, Context context) {
        getFinderList(handler, strURL, context, com.seltenex.travel.ModelTravelEntry.class);
    }

    /** /app/exp/travelreqinfo: the travel request's dates, days, currency and totals (what 4867). */
    public void getTravelReqInfo(Handler handler, String strURL, Context context) {
        getFinderList(handler, strURL, context, com.seltenex.activity.expense.ExpenseTravelRequestModel.class);
    }

    /**
     * Only a response with status "2" sends a message: what 4867, obj the datas rows as a List of
     * model, arg1 the server's total (0 when missing). Other statuses are shown by EasyRequest.
     */
    private void getFinderList(final Handler handler, String strURL, Context context, final Class<?> model) {
        EasyRequest.getInstance().requestJson(strURL, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String requestCode, String status, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", status)) {
                        // optJSONArray yields null for a missing or non-array "datas", and that is
                        // replaced by "[]" so the message still goes out with an empty list.
                        JSONArray datas = jsonObject.optJSONArray("datas");
                        Message message = Message.obtain();
                        message.what = 4867;
                        // fastjson maps each JSON object onto the given model class by property
                        // name, and the result is copied into a plain ArrayList. A row that cannot
                        // be converted throws, the outer catch absorbs it, and nothing is sent.
                        message.obj = new ArrayList<>(com.alibaba.fastjson.JSON.parseArray(datas == null ? "[]" : datas.toString(), model));
                        try {
                            // Kept in its own try so that a bad total does not stop the list from
                            // being sent. For example, total "12" gives arg1 12.
                            message.arg1 = Integer.parseInt(jsonObject.optString("total"));
                        } catch (Exception e) {
                        }
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                }
            }

            // As with the other requests, failures post nothing, so a screen waiting for 4867 gets
            // no reply.
            @Override
            public void onNetCallBackError(String requestCode, String errCode, Object errMsg) {
            }
        });
    }
}
