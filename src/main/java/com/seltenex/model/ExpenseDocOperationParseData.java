/*
 * Sends expense document requests and passes results to the caller's Handler as Message objects,
 * which arrive on that Handler's looper thread. The list calls go through EasyRequest.requestJson
 * and are parsed with fastjson into model lists, and the tax call goes through
 * EasyRequest.uploadFiles. Submit, unsubmit and delete go through AsyncHttpController.post, and
 * HttpHelper.submitReply builds their reply message. Error callbacks and swallowed exceptions send
 * no message, so a caller waiting for a reply hears nothing on failure. The shared instance keeps
 * no per-request state.
 */
package com.seltenex.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.seltenex.HttpUtil.AsyncHttpController;
import com.seltenex.HttpUtil.HttpHelper;
import com.seltenex.HttpUtil.JsonResponseHandler;
import com.seltenex.activity.expense.AmountModel;
import com.seltenex.activity.expense.QuantityModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpenseDocOperationParseData extends BaseParseData {
    private String TAG = "ExpenseDocOperationParseData";
    /**
     * Created eagerly when the class loads; getInstance returns this same object on every call.
     */
    public static ExpenseDocOperationParseData tsd = new ExpenseDocOperationParseData();
    public static ExpenseDocOperationParseData getInstance() {
        return tsd;
    }
    /**
     * These paths are relative. The methods below take the full url as an argument and do not read
     * these constants themselves.
     */
    public static final String EXPENSE_DOC_SUBMIT_LIST = "/app/exp/submitdoc";// 提交给某人
    public static final String EXPENSE_DOC_LIST = "/app/exp/finddoc";// 查询凭证
    public static final String EXPENSE_DOC_DELETE = "/app/exp/deletedoc";// 删除凭证
    public static final String EXPENSE_DOC_UNSUBMIT = "/app/exp/unsubmit";
    public static final String EXPENSE_DOC_SUBMIT = "/app/exp/submitdocs";// 提交给指定人 多人提交
    public static final String URL_DOCCALCTAX = "/app/exp/doccalctax";
    public static final String FINDQUANTITYLIMIT = "/app/exp/findquantitylimit";
    public static final String FINDAMOUNTLIMIT = "/app/exp/findamountlimit";

    /**
     * For code "2" with a non-empty datas array, sends what 4864 carrying an ArrayList of
     * AmountModel. Nothing is sent for code "2" with an empty array, for any other code, for a
     * missing datas key (getJSONArray throws and the catch swallows it), or for a transport error.
     */
    public void getAmountlist(Handler handler, String url, Context context) {
        EasyRequest.getInstance().requestJson(url,
                RequestBuilder.create().build(context), null, new NetCallBack() {
                    @Override
                    public void onNetCallBackError(String tag, String message, Object e) {
                    }
                    @Override
                    public void onNetCallBack(String tag, String errorCode, JSONObject jsonBody) {
                        try {
                            if (TextUtils.equals("2", errorCode)) {
                                JSONArray datas = jsonBody.getJSONArray("datas");
                                if (datas != null && datas.length() > 0) {
                                    List<AmountModel> amountModelList = JSON.parseArray(datas.toString(),
                                            AmountModel.class);
                                    Message msg = Message.obtain();
                                    // getQuantitylist uses the same 4864, so a handler that issues
                                    // both requests cannot tell the replies apart by what alone.
                                    msg.what = 4864;
                                    // Wrapping the result in a new ArrayList means the handler
                                    // always receives that concrete, mutable type.
                                    msg.obj = new ArrayList<>(amountModelList);
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Follows the same flow and the same 4864 code as getAmountlist, except that each element of
     * datas is parsed as QuantityModel.
     */
    public void getQuantitylist(Handler handler, String url, Context context) {
        EasyRequest.getInstance().requestJson(url,
                RequestBuilder.create().build(context), null, new NetCallBack() {
                    @Override
                    public void onNetCallBackError(String tag, String message, Object e) {
                    }
                    @Override
                    public void onNetCallBack(String tag, String errorCode, JSONObject jsonBody) {
                        try {
                            if (TextUtils.equals("2", errorCode)) {
                                JSONArray datas = jsonBody.getJSONArray("datas");
                                if (datas != null && datas.length() > 0) {
                                    List<QuantityModel> amountModelList = JSON.parseArray(datas.toString(), QuantityModel.class);
                                    Message msg = Message.obtain();
                                    msg.what = 4864;
                                    msg.obj = new ArrayList<>(amountModelList);
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Posts map as request parameters through uploadFiles. On code "0" it sends what 4866 with no
     * obj, so the handler learns only that the call succeeded and gets no computed values. Other
     * codes and errors send nothing.
     */
    public void getCalctax(Handler handler, String url, LinkedHashMap map, Context context) {
        EasyRequest.getInstance().
                uploadFiles(url, RequestBuilder.create().setParams(map).build(context), new NetCallBack() {
                    @Override
                    public void onNetCallBackError(String tag, String message, Object e) {
                    }
                    @Override
                    public void onNetCallBack(String tag, String errorCode, JSONObject jsonBody) {
                        try {
                            if (TextUtils.equals("0", errorCode)) {
                                Message msg = Message.obtain();
                                msg.what = 4866;
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, null);
    }

    /**
     * GET /app/exp/finddoc: a "2" reply sends 2310 with the lines (datas[0].details) and then 2309
     * with the document rows, the first one holding those lines.
     */
    public void getdocexpenselist(final Handler handler, String url, Context context) {
        EasyRequest.getInstance().requestJson(url,
                RequestBuilder.create().build(context), null, new NetCallBack() {
                    @Override
                    public void onNetCallBackError(String tag, String message, Object e) {
                    }
                    @Override
                    public void onNetCallBack(String tag, String errorCode, JSONObject jsonBody) {
                        try {
                            if (TextUtils.equals("2", errorCode)) {
                                JSONArray datas = jsonBody.getJSONArray("datas");
                                // An empty datas array gives an empty docs list. Parsing into
                                // models happens before any details are attached.
                                List<ExpenseReceiptsList> docs = new ArrayList<>(JSON.parseArray(datas.toString(), ExpenseReceiptsList.class));
                                // optJSONArray returns null when the first document has no details
                                // key, and the next line turns that into an empty list. Inside
                                // this branch, 2310 therefore always carries a list, never null.
                                JSONArray lines = datas.length() == 0 ? null : datas.getJSONObject(0).optJSONArray("details");
                                List<ExpenseReceiptsListDetails> details = lines == null ? new ArrayList<ExpenseReceiptsListDetails>()
                                        : new ArrayList<>(JSON.parseArray(lines.toString(), ExpenseReceiptsListDetails.class));
                                if (!docs.isEmpty()) {
                                    // The first document and message 2310 share the same details
                                    // list object, so a change the handler makes through one is
                                    // visible through the other.
                                    docs.get(0).setReceiptsListDetails(details);
                                }
                                // Both messages are sent from one thread to the same Handler, so
                                // 2310 is delivered before 2309. Both go out even when the lists
                                // are empty.
                                send(handler, 2310, details);
                                send(handler, 2309, docs);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * POST /app/exp/submitdoc: "0" sends 1808, "2" 1800 with the approvers of the first group, "9"
     * 1557 with the warning (desc, echoed back as msg) and "5" 4617 with the notice. Refusals ("1",
     * "3") were already shown by AsyncHttpController.
     */
    public void expensesubmitsuccess(final Handler handler, String url, RequestParams params, Context context) {
        // Only the "0" code is chosen here; the 1800 and 4617 codes are fixed inside post for all
        // three POST methods.
        post(handler, url, params, context, 1808);
    }

    /**
     * POST /app/exp/unsubmit: "0" sends 1093.
     */
    public void expenseunsubmitsuccess(final Handler handler, String url, RequestParams params, Context context) {
        // Shares post with the other two POST methods, so any code other than "0" follows the same
        // 1800 and 4617 handling as submit.
        post(handler, url, params, context, 1093);
    }

    /**
     * POST /app/exp/deletedoc: "0" sends 2307.
     */
    public void expensendeletesuccess(final Handler handler, String url, RequestParams params, Context context) {
        // Shares the same reply handling; only the "0" code differs.
        post(handler, url, params, context, 2307);
    }

    /**
     * Shared by the three POST methods, with done as the only difference between them. A failure
     * callback sends nothing, so the caller's Handler receives no message in that case.
     */
    private void post(final Handler handler, String url, RequestParams params, final Context context, final int done) {
        AsyncHttpController.getInstance(context).post(context, url, params, 1, true, false, new JsonResponseHandler() {
            @Override
            public void handleFailure(Object object) {
            }

            @Override
            public void handleSuccess(Object object) {
                // A null reply body sends nothing. Otherwise the body is cast to JSONObject, and
                // if submitReply returns null for that reply, nothing is sent either.
                Message msg = object == null ? null : new HttpHelper(context).submitReply((JSONObject) object, done, 1800, 4617);
                if (msg != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Message.obtain reuses a message from the shared pool instead of allocating a new one. After
     * sendMessage the Handler owns the message, so callers must not touch it again.
     */
    private static void send(Handler handler, int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
