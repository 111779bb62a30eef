/*
 * Runs the quotation screens' server calls and hands every outcome back as a Message with a fixed
 * what code on the caller's Handler, so results arrive on that Handler's thread. Each request
 * method builds a URL through ServerUrlBuilder, or a form of parameters, and fires it through
 * EasyRequest. Most GETs go through loadRow or loadList, which act only on action "2". Posting
 * actions go through post, which maps "0" to the caller's done code and "2", "6" and "9" to 103,
 * 104 and 105. Several calls share what 103, so a Handler must know which request is pending
 * before casting obj, and swallowed failures often send no message at all. The only instance state
 * is isContinue, read when a win is submitted.
 */
package app.cyleren.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import cyleren.api.SalesQuoApi;
import app.sale.callback.StringCallback;

import com.alibaba.fastjson.JSON;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.leave.model.FailDatasModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.cyleren.model.SQCalculateModel;
import com.seltenex.cyleren.model.SQCreditLimitModel;
import com.seltenex.cyleren.model.SQDeftemplateModel;
import com.seltenex.cyleren.model.SQEntyModel;
import com.seltenex.cyleren.model.SQHeaderModel;
import com.seltenex.cyleren.model.SQItemsModel;
import com.seltenex.cyleren.model.SQMainModel;
import com.seltenex.cyleren.model.SQRevisionModel;
import com.seltenex.cyleren.model.SQTaxModel;
import com.seltenex.cyleren.model.SQTotalModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.travel.ModelTravelAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CyleRenRepository {
    /**
     * submitRevisionAction reads this only for the win type, and nothing here resets it, so after
     * it is set to "1" every later win from the same instance also carries "1" until setIsContinue
     * is called again.
     */
    public String isContinue = "0";
    public static StringCallback totalListener;

    /**
     * Loads one page of the list filtered by status, with start and limit sent as decimal text in
     * the query string. On action "2" it posts what 100 with the rows (or null) in obj and the
     * server's total in arg1. Any other action, a network error or a parse failure posts nothing.
     */
    public void loadQuotationList(int start, final int limit, String status, final Handler handler, Context context) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.findListPath, "status", status, "start", start + "", "limit", limit + "");
        // The headers argument is null when building with null params yields null; otherwise it is
        // a second, freshly built RequestBuilder for the context.
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().setParams(null).build(context) == null ? null : RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String msg, String action, JSONObject json) {
                try {
                    if (TextUtils.equals("2", action)) {
                        int total = 0;
                        String sizeTotal = json.optString("total");
                        try {
                            // A missing or non-numeric total such as "" or "12a" throws here and
                            // leaves total at 0, while "37" gives arg1 = 37; the page itself is
                            // still delivered.
                            total = Integer.parseInt(sizeTotal);
                        } catch (Exception e) {
                        }
                        // optJSONArray gives null when "datas" is absent, so the empty message
                        // below is still sent.
                        JSONArray jsonArray = json.optJSONArray("datas");
                        Message message;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Copies the fastjson result into a new ArrayList, so obj is always an
                            // ArrayList of SQMainModel when rows exist.
                            List<SQMainModel> list = new ArrayList<SQMainModel>(JSON.parseArray(jsonArray.toString(), SQMainModel.class));
                            message = Message.obtain();
                            message.obj = list;
                            message.arg1 = total;
                            message.what = 100;
                        } else {
                            // obj is null rather than an empty list on an empty page, so the
                            // Handler must null-check it before iterating.
                            message = Message.obtain();
                            message.obj = null;
                            message.arg1 = total;
                            message.what = 100;
                        }
                        handler.sendMessage(message);
                    }


                } catch (Exception e) {
                }
            }

            // Network errors are dropped, so the Handler gets no message for this page.
            @Override
            public void onNetCallBackError(String msg, String action, Object json) {

            }
        });
    }

    /**
     * The "iscontinue" a win is sent with: "0" at first; after the server's warning (message 105)
     * the caller sets "1" and sends the win again.
     */
    public void setIsContinue(String isContinue) {
        this.isContinue = isContinue;
    }

    /**
     * GET findmain. what 102, obj the SQEntyModel (null when the reply holds none).
     */
    public void loadQuotationEntry(String docId, String revision, String source, Context context, Handler handler) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.findMainPath, "docid", docId, "revision", revision, "source", source);
        // loadRow posts only on action "2" or a network error, and the error posts what 102 with
        // obj null, the same as a reply with no rows.
        loadRow(url, SQEntyModel.class, 102, context, handler);
    }

    /**
     * GET findheader. what 103, obj the SQHeaderModel.
     */
    public void loadQuotationHeader(String docId, String reqId, String revision, Context context, Handler handler) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.findHeaderPath, "docid", docId, "reqid", reqId, "revision", revision);
        loadRow(url, SQHeaderModel.class, 103, context, handler);
    }

    /**
     * GET finddftemplate. what 107, obj the SQDeftemplateModel of the quotation type's template.
     */
    public void loadDefaultTemplate(String defTemplate, Context context, Handler handler) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.findDfTemplatePath, "deftemplate", defTemplate);
        loadRow(url, SQDeftemplateModel.class, 107, context, handler);
    }

    /**
     * POST saveheader. Code "2": what 108, obj the saved document's [docid, reqid].
     */
    public void saveHeader(String url, LinkedHashMap<String, String> params, Context context, final Handler handler) {
        // Sends params through the upload call with no files, and only action "2" is handled, so a
        // reply with any other code posts nothing.
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String msg, String action, JSONObject json) {
                try {
                    if (TextUtils.equals("2", action)) {
                        // getJSONArray throws on a missing datas and getJSONObject(0) on an empty
                        // one; either exception is swallowed, so no 108 is sent.
                        JSONObject row = json.getJSONArray("datas").getJSONObject(0);
                        List<String> ids = new ArrayList<>();
                        // optString yields an empty string for a missing key, so ids always holds
                        // two entries in the order docid, reqid.
                        ids.add(row.optString("docid"));
                        ids.add(row.optString("reqid"));
                        handler.sendMessage(handler.obtainMessage(108, ids));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String msg, String action, Object json) {
            }
        }, null);
    }

    /**
     * GET finditemlist. what 103, obj the quotation's lines (an empty list when it has none).
     */
    public void loadRequestItems(String reqId, Context context, Handler handler) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.findItemListPath, "reqid", reqId);
        // Unlike loadRow, loadList sends nothing on a network error, so this 103 arrives only
        // after a successful reply.
        loadList(url, SQItemsModel.class, 103, context, handler);
    }

    /**
     * GET item (finditem is the item lookup). what 103, obj the SQItemsModel of the line.
     */
    public void loadQuotationItem(String docId, String uuid, String revision, Context context, Handler handler) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.itemPath, "docid", docId, "uuid", uuid, "revision", revision);
        // Shares what 103 with the header, lines, taxes, totals and revisions loads, so the type
        // of obj depends on which of those calls the Handler issued.
        loadRow(url, SQItemsModel.class, 103, context, handler);
    }

    /**
     * POST calculate. what 109, obj the SQCalculateModel with the recalculated amounts.
     */
    public void calculateQuotation(String url, LinkedHashMap<String, String> params, Context context, final Handler handler) {
        // Works like loadRow but as a POST: an empty datas posts 109 with null, while a network
        // error posts nothing.
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String msg, String action, JSONObject json) {
                try {
                    if (TextUtils.equals("2", action)) {
                        List<SQCalculateModel> list = JSON.parseArray(json.getJSONArray("datas").toString(), SQCalculateModel.class);
                        handler.sendMessage(handler.obtainMessage(109, list.isEmpty() ? null : list.get(0)));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String msg, String action, Object json) {
            }
        }, null);
    }

    /**
     * POST saveitem with the line's photo. Code "0": what 101.
     */
    public void uploadFiles(String url, LinkedHashMap<String, String> params, Context context, Handler handler, Pair<String, File>[] files) {
        // Goes through submitApproval, so besides 101 the Handler may also receive 103, 104 or 105
        // for this save.
        submitApproval(url, params, context, handler, files);
    }

    /**
     * POST deletedetail of one line. Code "0": what 101.
     */
    public void deleteItem(String uuid, String docId, Context context, Handler handler) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uuid", uuid);
        params.put("docid", docId);
        // The URL carries no query pairs; uuid and docid travel only as form fields.
        submitApproval(ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.deleteDetailPath), params, context, handler, null);
    }

    /**
     * GET findtaxlist. what 103, obj the document's taxes.
     */
    public void loadTaxes(String docId, String revision, Context context, Handler handler) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.findTaxListPath, "docid", docId, "revision", revision);
        loadList(url, SQTaxModel.class, 103, context, handler);
    }

    /**
     * GET findtaxclass of a tax authority. what 106, obj the classes as PublicBean(taxclass,
     * taxdesc) for the wheel picker.
     */
    public void loadTaxClasses(String tax, String flag, Context context, final Handler handler) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.findTaxClassPath, "tax", tax, "flag", flag);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String msg, String action, JSONObject json) {
                try {
                    if (TextUtils.equals("2", action)) {
                        JSONArray datas = json.getJSONArray("datas");
                        List<PublicBean> classes = new ArrayList<>();
                        // Rows keep the server's order, and a row lacking taxclass or taxdesc gets
                        // an empty string for that part of its PublicBean.
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject row = datas.getJSONObject(i);
                            classes.add(new PublicBean(row.optString("taxclass"), row.optString("taxdesc")));
                        }
                        // An empty datas posts 106 with an empty list; a missing datas throws
                        // inside the try and posts nothing.
                        handler.sendMessage(handler.obtainMessage(106, classes));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String msg, String action, Object json) {
            }
        });
    }

    /**
     * POST savetax: the tax class of one tax of the document. Code "0": what 110 (the tax list
     * reloads).
     */
    public void saveTaxClass(String docId, String type, String taxClass, Context context, Handler handler) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("docid", docId);
        params.put("type", type);
        params.put("taxclass", taxClass);
        // Uses 110 rather than 101 as the done code, so this success can be told apart from other
        // posts; approver, failure and warning replies still arrive as 103, 104 and 105.
        post(ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.saveTaxPath), params, context, handler, null, 110);
    }

    /**
     * GET findtotal. what 103, obj the SQTotalModel.
     */
    public void loadTotals(String docId, String revision, Context context, Handler handler) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.findTotalPath, "docid", docId, "revision", revision);
        loadRow(url, SQTotalModel.class, 103, context, handler);
    }

    /**
     * POST savetotal: the order discount (percent or amount) and the comment. Code "0": what 101.
     */
    public void updateLessOrderDiscount(String docId, String discountPer, String discountAmt, String comment, Context context, Handler handler) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("docid", docId);
        // Both the percent and the amount are put as given, so the caller decides what each holds
        // when only one kind of discount applies.
        params.put("lessorderdisper", discountPer);
        params.put("lessorderdisamt", discountAmt);
        params.put("comment", comment);
        submitApproval(ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.saveTotalPath), params, context, handler, null);
    }

    /**
     * GET findrevlist. what 103, obj the document's revisions.
     */
    public void loadRevisions(String docId, Context context, Handler handler) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.findRevListPath, "docid", docId);
        loadList(url, SQRevisionModel.class, 103, context, handler);
    }

    /**
     * GET the credit limit url. what 111, obj the SQCreditLimitModel rows.
     */
    public void loadCreditLimits(String url, Context context, Handler handler) {
        // The caller supplies the whole URL unchanged, and what 111 keeps these rows apart from
        // the 103 loads.
        loadList(url, SQCreditLimitModel.class, 111, context, handler);
    }

    /**
     * GET findattachments. what 4864, obj the attachments.
     */
    public void loadAttachments(String docId, String reqId, Context context, Handler handler) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.findAttachmentsPath, "docid", docId, "reqid", reqId);
        // Attachments use their own codes (4864 here, 4899 for deletion) instead of the quotation
        // codes.
        loadList(url, ModelTravelAttachment.class, 4864, context, handler);
    }

    /**
     * POST deleteattachment. Code "0": what 4899.
     */
    public void deleteAttachment(String docId, String reqId, String attachmentId, Context context, Handler handler) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("attachmentid", attachmentId);
        params.put("docid", docId);
        params.put("reqid", reqId);
        // 4899 is only the success code; approver, failure and warning replies from post still
        // come as 103, 104 and 105.
        post(ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.deleteAttachmentPath), params, context, handler, null, 4899);
    }

    /**
     * POST addrevision: a new revision of the document with the comment. Code "0": what 101.
     */
    public void submitComment(String docId, String comment, Context context, Handler handler) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("docid", docId);
        params.put("comment", comment);
        submitApproval(ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.addRevisionPath), params, context, handler, null);
    }

    /**
     * A row action of the status lists: revise, hold, reopen, lose or win (with iscontinue) the
     * document with a comment. As submitApproval.
     */
    public void submitRevisionAction(String type, String docId, String comment, Handler handler, Context context) {
        String path;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // type is compared with the SalesQuoApi action constants in turn, and the first equal one
        // picks the path.
        if (TextUtils.equals(SalesQuoApi.reviseAction, type)) {
            path = SalesQuoApi.revisePath;
        } else if (TextUtils.equals(SalesQuoApi.holdAction, type)) {
            path = SalesQuoApi.holdPath;
        } else if (TextUtils.equals(SalesQuoApi.reopenAction, type)) {
            path = SalesQuoApi.reopenPath;
        } else if (TextUtils.equals(SalesQuoApi.loseAction, type)) {
            path = SalesQuoApi.losePath;
        } else if (TextUtils.equals(SalesQuoApi.typeWin, type)) {
            path = SalesQuoApi.winPath;
            // Only the win carries iscontinue, read from the field at call time; it is put before
            // docid, so the form order differs from the other actions.
            params.put("iscontinue", isContinue);
        } else {
            // An unrecognised type returns before any request is made, and the Handler receives no
            // message.
            return;
        }
        params.put("docid", docId);
        params.put("comment", comment);
        submitApproval(ServerUrlBuilder.getInstance().buildUrlForDocemp(context, path), params, context, handler, null);
    }

    /**
     * POST a document action (submit, delete, unsubmit, approve, reject, win ...), with the
     * signature or photo in files. Code "0": what 101; "2": what 103 with the approvers to choose
     * the next one from; "6": what 104; "9" (a warning the user confirmed): what 105.
     */
    public void submitApproval(String url, LinkedHashMap<String, String> params, Context context, Handler handler, Pair[] files) {
        post(url, params, context, handler, files, 101);
    }

    /**
     * Shared POST for every action whose success is action "0"; doneWhat lets each caller choose
     * its own success code, while the "2", "6" and "9" replies always use 103, 104 and 105. Any
     * other action, a network error or a thrown exception sends nothing.
     */
    private void post(String url, LinkedHashMap<String, String> params, Context context, final Handler handler, Pair[] files, final int doneWhat) {
        NetCallBack callBack = new NetCallBack() {
            @Override
            public void onNetCallBack(String msg, String action, JSONObject json) {
                try {
                    if (TextUtils.equals("0", action)) {
                        handler.sendEmptyMessage(doneWhat);
                    } else if (TextUtils.equals("2", action)) {
                        List<ApprovesModel> approves = CommonUtils.parseApproves(json);
                        // Only the first ApprovesModel's appgroups are forwarded; an empty
                        // approver list throws on get(0), which is swallowed, so no 103 is sent.
                        handler.sendMessage(handler.obtainMessage(103, approves.get(0).getAppgroups()));
                    } else if (TextUtils.equals("6", action)) {
                        handler.sendMessage(handler.obtainMessage(104, CommonUtils.parseFailData(json)));
                    } else if (TextUtils.equals("9", action)) {
                        // 105 carries no obj, so the Handler learns only that the server returned
                        // a warning.
                        handler.sendEmptyMessage(105);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String msg, String action, Object json) {
            }
        };
        // Empty slots of files (callers leave slot 0 unused) are not sent.
        List<Pair<String, File>> parts = new ArrayList<>();
        if (files != null) {
            for (Pair file : files) {
                // Example: [null, Pair("sign", f), Pair("photo", null)] sends one part, "sign". A
                // first that is not a String, or a second that is not a File, fails the casts
                // below with ClassCastException outside the try, so the exception reaches the
                // caller.
                if (file != null && file.second != null) {
                    parts.add(new Pair<>((String) file.first, (File) file.second));
                }
            }
        }
        // With files null or all slots empty, an empty array is passed and the request still goes
        // out with the params alone.
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(context), callBack, null, parts.toArray(new Pair[0]));
    }

    /**
     * GET url; the first row of "datas" parsed as type goes to the handler as what (obj null when
     * there is none).
     */
    private <T> void loadRow(String url, final Class<T> type, final int what, Context context, final Handler handler) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String msg, String action, JSONObject json) {
                try {
                    if (TextUtils.equals("2", action)) {
                        List<T> list = JSON.parseArray(json.getJSONArray("datas").toString(), type);
                        // Rows after the first are ignored; obj is null for an empty datas, while
                        // a missing datas throws and posts nothing.
                        handler.sendMessage(handler.obtainMessage(what, list.isEmpty() ? null : list.get(0)));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String msg, String action, Object json) {
                // A network error posts what with obj null, so the Handler cannot tell it apart
                // from a successful reply with no rows.
                handler.sendMessage(handler.obtainMessage(what, null));
            }
        });
    }

    /**
     * GET url; every row of "datas" parsed as type goes to the handler as what (an empty list when
     * there are none).
     */
    private <T> void loadList(String url, final Class<T> type, final int what, Context context, final Handler handler) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String msg, String action, JSONObject json) {
                try {
                    if (TextUtils.equals("2", action)) {
                        // optJSONArray gives null for a missing datas, so this posts an empty list
                        // where loadRow would throw and post nothing.
                        JSONArray datas = json.optJSONArray("datas");
                        List<T> list = new ArrayList<>();
                        if (datas != null) {
                            list.addAll(JSON.parseArray(datas.toString(), type));
                        }
                        handler.sendMessage(handler.obtainMessage(what, list));
                    }
                } catch (Exception e) {
                }
            }

            // Errors post nothing here, so a list load that fails never reports back to the
            // Handler.
            @Override
            public void onNetCallBackError(String msg, String action, Object json) {
            }
        });
    }
}
