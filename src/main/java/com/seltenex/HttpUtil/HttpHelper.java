package com.seltenex.HttpUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.seltenex.tool.TaggedLogger;
import com.alibaba.fastjson.JSON;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.model.ApprovalExpenseListDatas;
import com.seltenex.model.ApprovalExpenseTotalsList;
import com.seltenex.model.ApproveTimeSheet;
import com.seltenex.model.ApproveTimeSheetDetail;
import com.seltenex.model.ApproveTimeSheetProject;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.Expense;
import com.seltenex.model.ExpenseAllSubmit;
import com.seltenex.model.ExpenseOPA;
import com.seltenex.model.FailureMsgBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.timesheet.calendar.TimesheetCalendarPresenter;

/**
 * HTTPMANGER帮助类
 *
 */
public class HttpHelper {
    private static String TAG = "HttpUtil";
    public Context context;

    public HttpHelper(Context context) {
        this.context = context;
    }

    /**
     * Sends a raw-mode GET with the long timeout and a loading dialog, so handleSuccess receives
     * byte[]. Failures are ignored here.
     */
    private void fetchBytes(final Handler handler, String url, final int what) {
        JsonResponseHandler jsonResponseHandler = new JsonResponseHandler() {

            @Override
            public void handleFailure(Object object) {

            }

            @Override
            public void handleSuccess(Object object) {
                byte[] response = (byte[]) object;
                Message msg = Message.obtain();
                msg.obj = response;
                // Request code 4369 is answered with 4371, and 4370 with 4372. The body goes in
                // msg.obj.
                if (what == 4369) {
                    msg.what = 4371;
                } else if (what == 4370) {
                    msg.what = 4372;
                }
                handler.sendMessage(msg);
            }
        };
        AsyncHttpController.getInstance(context).get(context, url, 1, true, true, jsonResponseHandler);
    }

    private void postJson(final Handler handler, String url, final int what, RequestParams params) {
        JsonResponseHandler jsonResponseHandler = new JsonResponseHandler() {

            @Override
            public void handleFailure(Object object) {

            }

            @Override
            public void handleSuccess(Object object) {
                // handleSuccess is also reached for other success codes and for codes 1 and 3.
                // Only a body code of "0" sends 1569. A null response is caught by the catch
                // below.
                JSONObject response = (JSONObject) object;
                try {
                    if (response.getString("code").equals("0")) {
                        Message msg = Message.obtain();
                        msg.what = 1569;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        AsyncHttpController.getInstance(context).post(context, url, params, 1, true, false, jsonResponseHandler);
    }

    /**
     * Get请求
     *
     * @param handler
     * @param url
     * @param what
     */
    public void asyncGet(final Handler handler, String url, final int what) {
        TaggedLogger.getInstance(TAG).info("asyncHttpClientGet;" + url);
        // Request codes 4369 and 4370 fetch raw bytes; any other code is a JSON request answered by reply().
        if (what == 4370 || what == 4369) {
            try {
                fetchBytes(handler, url, what);
            } catch (Exception e) {
            }
        } else {
            requestJson(handler, url, null, what);
        }
    }

    /**
     * Post请求
     *
     * @param handler
     * @param params
     * @param url
     * @param what
     */
    public void asyncPost(final Handler handler, RequestParams params, String url, final int what) {
        TaggedLogger.getInstance(TAG).info("asyncHttpClientPost;" + url + "," + params);
        // Request code 1568 answers 1569 alone; any other code is a JSON request answered by reply().
        if (what == 1568) {
            postJson(handler, url, what, params);
        } else {
            requestJson(handler, url, params, what);
        }
    }

    /**
     * JSON GET (params null) or POST with the long timeout and a loading dialog. The reply, parsed
     * object on success or the reply's JSON on failure, goes to the handler as reply() makes it.
     */
    private void requestJson(final Handler handler, String url, RequestParams params, final int what) {
        JsonResponseHandler jsonResponseHandler = new JsonResponseHandler() {

            @Override
            public void handleFailure(Object object) {
                send(handler, reply(what, false, (JSONObject) object));
            }

            @Override
            public void handleSuccess(Object object) {
                send(handler, reply(what, true, (JSONObject) object));
            }
        };
        if (params == null) {
            AsyncHttpController.getInstance(context).get(context, url, 1, true, false, jsonResponseHandler);
        } else {
            AsyncHttpController.getInstance(context).post(context, url, params, 1, true, false, jsonResponseHandler);
        }
    }

    private static void send(Handler handler, Message msg) {
        if (msg != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * The message a screen's handler reads for request code what, made from the reply's JSON
     * (null when the server could not be reached). A code not listed sends nothing.
     */
    private Message reply(int what, boolean success, JSONObject json) {
        Message msg = Message.obtain();
        switch (what) {
            case 513: {
                // CalendarActivity's month: 515 with the calendar, or 517 with the server's messages
                // ("A;B;") when the reply failed or does not parse.
                try {
                    if (success) {
                        msg.obj = TimesheetCalendarPresenter.parseCalendar(json);
                        msg.what = 515;
                        return msg;
                    }
                } catch (Exception e) {
                }
                msg.what = 517;
                msg.obj = failureDesc(json);
                return msg;
            }
            case 854:
                // CalendarActivity's day: 855 with the day's entries, or null when the reply failed.
                msg.what = 855;
                try {
                    msg.obj = success ? TimesheetCalendarPresenter.parseDateList(json) : null;
                } catch (Exception e) {
                }
                return msg;
            case 1025:
                // ExpenseNewsActivity's summary: 1026 with the expense types of a "2" reply.
                try {
                    if (success && "2".equals(json.optString("code"))) {
                        msg.what = 1026;
                        msg.obj = rows(json, Expense.class);
                        return msg;
                    }
                } catch (Exception e) {
                }
                return null;
            case 1075:
                // AllSubmitExpenseActivity's lines to submit: 1076 with the rows of a "2" reply.
                try {
                    if (success && "2".equals(json.optString("code"))) {
                        msg.what = 1076;
                        msg.obj = rows(json, ExpenseAllSubmit.class);
                        return msg;
                    }
                } catch (Exception e) {
                }
                return null;
            case 1095:
                // AllSubmitExpenseActivity's submit: "0" 1097, "2" 1096, "5" 1111 (see submitReply).
                return success && json != null ? submitReply(json, 1097, 1096, 1111) : null;
            case 1028:
                // ExpensePirvateListingActivity's open lines: 1030 with the rows of a "2" reply and
                // the server's total in arg1.
                try {
                    if (success && "2".equals(json.optString("code"))) {
                        msg.what = 1030;
                        msg.obj = rows(json, ExpenseOPA.class);
                        msg.arg1 = json.optInt("total");
                        return msg;
                    }
                } catch (Exception e) {
                }
                return null;
            case 1060:
            case 1065:
                // The old expense line screens' save (1060 -> 1061) and the list's line delete
                // (1065 -> 1063): sent on a "0" reply only.
                if (success && json != null && "0".equals(json.optString("code"))) {
                    msg.what = what == 1060 ? 1061 : 1063;
                    return msg;
                }
                return null;
            case 1827:
            case 1842:
            case 1857:
            case 1872:
            case 1881:
                // The old timesheet approval's lists (view/ApproveTimest*): the rows of datas under
                // what + 1 (1881: 1888), a refusal as a FailureMsgBean under what + 2 (1881: 1889).
                if (!success) {
                    msg.what = what == 1881 ? 1889 : what + 2;
                    msg.obj = new FailureMsgBean(failureDesc(json));
                } else if (json != null && ("1".equals(json.optString("code")) || "3".equals(json.optString("code")))) {
                    return null;
                } else {
                    msg.what = what == 1881 ? 1888 : what + 1;
                    msg.obj = rows(json, (Class<?>) (what == 1881 ? ApproveTimeSheetDetail.class
                            : what == 1842 || what == 1857 ? ApproveTimeSheetProject.class
                            : ApproveTimeSheet.class));
                }
                return msg;
            case 1830:
            case 1845:
            case 1860:
            case 1875:
            case 1890:
                // Its approvals: "0" under what + 1, "2" the approvers to choose from (1830: 1897,
                // 1845: 1904, 1860: 1905, 1875: 1906, 1890: 1896), a refusal's messages ("A;B;")
                // under what + 2.
                if (!success) {
                    msg.what = what + 2;
                    msg.obj = failureDesc(json);
                } else if (json != null && "0".equals(json.optString("code"))) {
                    msg.what = what + 1;
                } else if (json != null && "2".equals(json.optString("code"))) {
                    msg.what = what == 1830 ? 1897 : what == 1845 ? 1904 : what == 1860 ? 1905 : what == 1875 ? 1906 : 1896;
                    msg.obj = rows(json, ApproverInfo.class);
                } else {
                    return null;
                }
                return msg;
            case 1833:
            case 1848:
            case 1863:
            case 1878:
            case 1893:
                // Its rejections: "0" under what + 1 (1833: 1840), a refusal under what + 2 as a
                // FailureMsgBean, or under 1841 (1833) and 1856 (1848) as its messages ("A;B;").
                if (!success) {
                    msg.what = what == 1833 ? 1841 : what == 1848 ? 1856 : what + 2;
                    msg.obj = what == 1833 || what == 1848 ? failureDesc(json)
                            : new FailureMsgBean(failureDesc(json));
                } else if (json != null && "0".equals(json.optString("code"))) {
                    msg.what = what == 1833 ? 1840 : what + 1;
                } else {
                    return null;
                }
                return msg;
            case 1796: {
                // The old expense approval screens' document (/app/tdl/expapp): 1797 with the rows
                // of a "2" reply, each with its "details" as the lines; null when it failed.
                msg.what = 1797;
                try {
                    if (success && "2".equals(json.optString("code"))) {
                        JSONArray datas = json.getJSONArray("datas");
                        ArrayList<ApprovalExpenseTotalsList> docs = new ArrayList<>();
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject row = datas.getJSONObject(i);
                            ApprovalExpenseTotalsList doc = JSON.parseObject(
                                    row.toString(), ApprovalExpenseTotalsList.class);
                            JSONArray lines = row.optJSONArray("details");
                            doc.setExpenseListDatas(lines == null ? new ArrayList<ApprovalExpenseListDatas>()
                                    : new ArrayList<>(JSON.parseArray(lines.toString(),
                                    ApprovalExpenseListDatas.class)));
                            docs.add(doc);
                        }
                        msg.obj = docs;
                    }
                } catch (Exception e) {
                }
                return msg;
            }
            case 4945:
            case 4950:
                // Their transfer (/app/tdl/transferexp, 4945) and reject (/app/tdl/rejexpdoc, 4950):
                // sent under the same code on a "0" reply only.
                if (success && json != null && "0".equals(json.optString("code"))) {
                    msg.what = what;
                    return msg;
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * The message for a submit's reply: "0" sends done, "2" approvers with the approvers of the
     * first group, "9" 1557 with the warning and "5" notice, both a FailureMsgBean whose desc (echoed
     * back as msg) is the reply's messages; null for any other code. Refusals ("1", "3") were
     * already shown by AsyncHttpController.
     */
    public Message submitReply(JSONObject json, int done, int approvers, int notice) {
        String code = json.optString("code");
        FailureMsgBean bean = new FailureMsgBean(failureDesc(json));
        bean.setMsg(bean.getDesc());
        Message msg = Message.obtain();
        if ("0".equals(code)) {
            msg.what = done;
        } else if ("2".equals(code)) {
            List<ApprovesModel> groups = CommonUtils.parseApproves(json);
            msg.what = approvers;
            msg.obj = groups.isEmpty() || groups.get(0).getAppgroups() == null ? new ArrayList<ApproverInfo>()
                    : new ArrayList<>(groups.get(0).getAppgroups());
        } else if ("9".equals(code)) {
            msg.what = 1557;
            msg.obj = bean;
        } else if ("5".equals(code)) {
            msg.what = notice;
            msg.obj = bean;
        } else {
            return null;
        }
        return msg;
    }

    /**
     * The reply's messages as AsyncHttpController joins them ("A;B;"), or "" when it has none.
     */
    private String failureDesc(JSONObject json) {
        FailureMsgBean bean = AsyncHttpController.getInstance(context).parseFailureMessage(json);
        return bean == null || bean.getDesc() == null ? "" : bean.getDesc();
    }

    /**
     * The rows of the reply's datas as a list of type, empty when it has none.
     */
    private static <T> ArrayList<T> rows(JSONObject json, Class<T> type) {
        JSONArray datas = json == null ? null : json.optJSONArray("datas");
        return datas == null ? new ArrayList<T>()
                : new ArrayList<>(JSON.parseArray(datas.toString(), type));
    }

}
