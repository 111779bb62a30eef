/*
 * Wraps the item-usage server calls: each method builds a URL through ServerUrlBuilder from the
 * stored context, sends it through the shared EasyRequest instance and parses the JSON reply into
 * model objects with fastjson. Results come back by one of two routes: an android Message sent to
 * a Handler and told apart by its what value, or a RequestParam posted on the default EventBus and
 * told apart by a tag from ItemUsageConstants or TimeCardConstants. processApproval and
 * uploadFiles pick the route by whether a handler argument was passed. Only the status string of a
 * reply decides what is sent, and the error callbacks and any exception inside a callback produce
 * no message or event.
 */
package itemusage.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.seltenex.itemusage.model.ItemUsageDetailModel;
import com.seltenex.itemusage.model.ItemUsageEntryModel;
import com.seltenex.itemusage.model.ItemUsageHeaderModel;
import com.seltenex.itemusage.model.ItemUsageMainModel;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.leave.model.FailDatasModel;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.travel.ModelTravelAttachment;

import itemusage.ItemUsageConstants;
import app.request.param.RequestParam;
import app.timecard.TimeCardConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps only the three fields below, so one instance can issue many requests; each callback is an
 * anonymous NetCallBack that reads a field or a handler argument when the reply arrives.
 */
public class ItemUsageRequest {
    /**
     * Used for every URL build and every request build, so every method needs it set.
     */
    private Context context;
    /**
     * Only loadItemUsageList sends to this handler; the other methods use a handler argument or
     * EventBus instead.
     */
    private Handler handler;
    /**
     * Sent by loadItemUsageList as the value of the "status" query parameter.
     */
    private String userId;

    /**
     * Leaves handler and userId null, so an instance made this way suits every method except
     * loadItemUsageList, which reads both.
     */
    public ItemUsageRequest(Context context) {
        this.context = context;
    }

    /**
     * Needed before loadItemUsageList, whose query uses user_id and whose list reply goes to this
     * handler.
     */
    public ItemUsageRequest(Context context, String user_id, Handler handler) {
        this.context = context;
        this.userId = user_id;
        this.handler = handler;
    }

    /**
     * The caller supplies the full url, so no ServerUrlBuilder step happens here, and the
     * attachment list goes to the handler argument rather than the field.
     */
    public void getTravelAttachments(String url, final Handler handler) {
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this.context), null, new NetCallBack() {
            @Override
            public void onNetCallBackError(String tag, String err, Object errObj) {
            }

            @Override
            public void onNetCallBack(String tag, String status, JSONObject jsonObject) {
                try {
                    // Only status "2" is read; for any other status the handler is sent nothing at
                    // all.
                    if (TextUtils.equals("2", status)) {
                        Message msg = Message.obtain();
                        // org.json's getJSONArray throws when "datas" is absent rather than
                        // returning null, so a reply without that key lands in the catch and sends
                        // no message; only a present but empty array reaches the else branch and
                        // sends obj null.
                        if (jsonObject.getJSONArray("datas") != null && jsonObject.getJSONArray("datas").length() > 0) {
                            List<ModelTravelAttachment> mAttachs = new ArrayList<>(JSON.parseArray(jsonObject.getJSONArray("datas").toString(), ModelTravelAttachment.class));
                            msg.obj = mAttachs;
                        } else {
                            msg.obj = null;
                        }
                        // The handler tells this reply apart by what 4864 and must accept a null
                        // obj when the list is empty.
                        msg.what = 4864;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e2) {
                }
            }
        });
    }

    public void loadItemUsageList(int start, int limit) {
        // userId goes in as the "status" parameter and start and limit as decimal strings; with
        // the one-argument constructor userId is null here.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this.context, ItemUsageConstants.FIND_LIST_URL, "status", this.userId, "start", "" + start, "limit", "" + limit);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this.context), null, new NetCallBack() {
            @Override
            public void onNetCallBackError(String tag, String err, Object errObj) {
            }

            @Override
            public void onNetCallBack(String tag, String status, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", status)) {
                        int total = 0;
                        try {
                            // optString returns "" when "total" is missing, so parseInt throws and
                            // total stays 0; a value such as "35" gives 35.
                            total = Integer.parseInt(jsonObject.optString("total"));
                        } catch (Exception e2) {
                        }
                        // An empty datas array sends obj null with arg1 0 and returns early, so
                        // the caller sees a zero total even if the server reported one.
                        if (jsonObject.getJSONArray("datas") == null || jsonObject.getJSONArray("datas").length() <= 0) {
                            Message msg = Message.obtain();
                            msg.obj = null;
                            msg.arg1 = 0;
                            msg.what = 256;
                            ItemUsageRequest.this.handler.sendMessage(msg);
                            return;
                        }
                        List<ItemUsageMainModel> usagelist = new ArrayList<>(JSON.parseArray(jsonObject.getJSONArray("datas").toString(), ItemUsageMainModel.class));
                        Message msg2 = Message.obtain();
                        msg2.obj = usagelist;
                        // arg1 carries the server total, not the size of this page: a page of 10
                        // rows out of 35 sends a list of size 10 with arg1 35.
                        msg2.arg1 = total;
                        msg2.what = 256;
                        ItemUsageRequest.this.handler.sendMessage(msg2);
                    }
                } catch (Exception e22) {
                }
            }
        });
    }

    /**
     * The detail goes to EventBus under DETAIL_TAG, with a null payload when datas is empty, so
     * the subscriber must handle null.
     */
    public void loadItemUsageDetail(String uuid, String docId, String reqId) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this.context, ItemUsageConstants.FIND_DETAIL_URL, "uuid", uuid, "docid", docId, "reqid", reqId);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this.context), null, new NetCallBack() {
            @Override
            public void onNetCallBackError(String tag, String err, Object errObj) {
            }

            @Override
            public void onNetCallBack(String tag, String status, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", status)) {
                        if (jsonObject.getJSONArray("datas") == null || jsonObject.getJSONArray("datas").length() <= 0) {
                            EventBus.getDefault().post(new RequestParam((Object) null, ItemUsageConstants.DETAIL_TAG, 0));
                            return;
                        }
                        // Only the first parsed ItemUsageDetailModel is posted; any further rows
                        // in datas are dropped.
                        EventBus.getDefault().post(new RequestParam(new ArrayList(JSON.parseArray(jsonObject.getJSONArray("datas").toString(), ItemUsageDetailModel.class)).get(0), ItemUsageConstants.DETAIL_TAG, 0));
                    }
                } catch (Exception e2) {
                }
            }
        });
    }

    /**
     * Unlike detail and header, an empty datas array posts nothing here, so a subscriber waiting
     * on ENTRY_TAG gets no event in that case.
     */
    public void loadItemUsageEntry(String docId, String reqId, String source) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this.context, ItemUsageConstants.FIND_MAIN_URL, "docid", docId, "reqid", reqId, "source", source);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this.context), null, new NetCallBack() {
            @Override
            public void onNetCallBackError(String tag, String err, Object errObj) {
            }

            @Override
            public void onNetCallBack(String tag, String status, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", status) && jsonObject.getJSONArray("datas") != null && jsonObject.getJSONArray("datas").length() > 0) {
                        // Posts only the first ItemUsageEntryModel of the array under ENTRY_TAG.
                        EventBus.getDefault().post(new RequestParam(new ArrayList(JSON.parseArray(jsonObject.getJSONArray("datas").toString(), ItemUsageEntryModel.class)).get(0), ItemUsageConstants.ENTRY_TAG, 0));
                    }
                } catch (Exception e2) {
                }
            }
        });
    }

    /**
     * Mirrors loadItemUsageDetail with HEADER_TAG and ItemUsageHeaderModel: a null payload on
     * empty datas, the first row otherwise.
     */
    public void loadItemUsageHeader(String docId, String reqId) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this.context, ItemUsageConstants.FIND_HEADER_URL, "docid", docId, "reqid", reqId);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this.context), null, new NetCallBack() {
            @Override
            public void onNetCallBackError(String tag, String err, Object errObj) {
            }

            @Override
            public void onNetCallBack(String tag, String status, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", status)) {
                        if (jsonObject.getJSONArray("datas") == null || jsonObject.getJSONArray("datas").length() <= 0) {
                            EventBus.getDefault().post(new RequestParam((Object) null, ItemUsageConstants.HEADER_TAG, 0));
                            return;
                        }
                        EventBus.getDefault().post(new RequestParam(new ArrayList(JSON.parseArray(jsonObject.getJSONArray("datas").toString(), ItemUsageHeaderModel.class)).get(0), ItemUsageConstants.HEADER_TAG, 0));
                    }
                } catch (Exception e2) {
                }
            }
        });
    }

    /**
     * Status "0" posts CODE0_TAG, "2" posts the next approver group's approvers, and "9" posts
     * SIGN_9_APP. Other statuses post nothing.
     */
    public void submitItemUsage(LinkedHashMap params) {
        // The path is written inline rather than taken from ItemUsageConstants; the caller's
        // params travel as request fields through uploadFiles even though no file pairs are
        // passed.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this.context, "/app/itemusage/appprdoc");
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(this.context), new NetCallBack() {
            @Override
            public void onNetCallBackError(String tag, String err, Object errObj) {
            }

            @Override
            public void onNetCallBack(String tag, String status, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("0", status)) {
                        EventBus.getDefault().post(new RequestParam((Object) null, ItemUsageConstants.CODE0_TAG, 0));
                    } else if (TextUtils.equals("2", status)) {
                        // CommonUtils.parseApproves builds the approver groups from the reply.
                        List<ApprovesModel> approves = CommonUtils.parseApproves(jsonObject);
                        // Only the first group's approvers are posted. If the approver list is
                        // empty, get(0) throws, the catch drops it and no event is posted.
                        EventBus.getDefault().post(new RequestParam(approves.get(0).getAppgroups(), ItemUsageConstants.APPROVE_NEXT_TAG, 0));
                    } else if (TextUtils.equals("9", status)) {
                        EventBus.getDefault().post(new RequestParam((Object) null, TimeCardConstants.SIGN_9_APP, 0));
                    }
                } catch (Exception e2) {
                }
            }
        }, null);
    }

    /**
     * The url is used as given. handler2 is never sent a message; it only chooses the event: null
     * posts "" under SAVE_DETAIL_TAG, non-null posts "fragment" under CODE0_TAG, so a CODE0_TAG
     * subscriber can tell this save from a submit by its "fragment" payload.
     */
    public void uploadFiles(String url, LinkedHashMap params, Handler handler2, Pair<String, File>[] pairs) {
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(this.context), new NetCallBack() {
            @Override
            public void onNetCallBackError(String tag, String err, Object errObj) {
            }

            @Override
            public void onNetCallBack(String tag, String status, JSONObject jsonObject) {
                try {
                    // Only status "0" posts an event; any other status posts nothing.
                    if (TextUtils.equals("0", status)) {
                        if (handler2 == null) {
                            EventBus.getDefault().post(new RequestParam("", ItemUsageConstants.SAVE_DETAIL_TAG, 0));
                        } else {
                            EventBus.getDefault().post(new RequestParam("fragment", ItemUsageConstants.CODE0_TAG, 0));
                        }
                    }
                } catch (Exception e2) {
                }
            }
        }, null, pairs);
    }

    public void loadDocIds(LinkedHashMap params) {
        // The caller's params are sent as form fields, and the reply lists the rows that were
        // saved.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this.context, ItemUsageConstants.SAVE_HEADER_URL, "");
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(this.context), new NetCallBack() {
            @Override
            public void onNetCallBackError(String tag, String err, Object errObj) {
            }

            @Override
            public void onNetCallBack(String tag, String status, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", status)) {
                        // An empty datas array posts "" under SAVE_HEADER_TAG while rows post a
                        // List of String, so subscribers must check the payload type.
                        if (jsonObject.getJSONArray("datas") == null || jsonObject.getJSONArray("datas").length() <= 0) {
                            EventBus.getDefault().post(new RequestParam("", ItemUsageConstants.SAVE_HEADER_TAG, 0));
                            return;
                        }
                        // One event per saved row, carrying its docid and reqid
                        for (int i = 0; i < jsonObject.getJSONArray("datas").length(); i++) {
                            JSONObject item = jsonObject.getJSONArray("datas").getJSONObject(i);
                            // optString gives "" for a missing key, so each list holds two
                            // strings, docid first then reqid; a row {"docid":"D1","reqid":"R1"}
                            // posts ["D1","R1"].
                            String docid = item.optString("docid");
                            String reqid = item.optString("reqid");
                            List<String> ids = new ArrayList<>();
                            ids.add(docid);
                            ids.add(reqid);
                            EventBus.getDefault().post(new RequestParam((Object) ids, ItemUsageConstants.SAVE_HEADER_TAG, 0));
                        }
                    }
                } catch (Exception e2) {
                }
            }
        }, null);
    }

    /**
     * Handles "0" like submitItemUsage, posts SIGN_9_REJ with a "" payload for "9", and posts
     * nothing for "2" or any other status.
     */
    public void submitItemAction(LinkedHashMap params) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this.context, ItemUsageConstants.REJECT_PRDOC_URL);
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(this.context), new NetCallBack() {
            @Override
            public void onNetCallBackError(String tag, String err, Object errObj) {
            }

            @Override
            public void onNetCallBack(String tag, String status, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("0", status)) {
                        EventBus.getDefault().post(new RequestParam((Object) null, ItemUsageConstants.CODE0_TAG, 0));
                    } else if (TextUtils.equals("9", status)) {
                        EventBus.getDefault().post(new RequestParam("", TimeCardConstants.SIGN_9_REJ, 0));
                    }
                } catch (Exception e2) {
                }
            }
        }, null);
    }

    public void processApproval(String docId, String reqId, String nextApp, String url, String valid, String actionType, final Handler handler2) {
        // The url argument is a path passed through ServerUrlBuilder, and it also selects below
        // whether this is a submit.
        String url2 = ServerUrlBuilder.getInstance().buildUrlForDocemp(this.context, url, "");
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("docid", docId);
        paramsMap.put("reqid", reqId);
        // pairs has one slot; it stays null unless a signature file is attached below, and the
        // array is passed to uploadFiles either way.
        Pair[] pairs = new Pair[1];
        // Only a call with SUBMIT_URL adds nextapp and valid and may attach a signature; other
        // action urls send docid and reqid alone.
        if (ItemUsageConstants.SUBMIT_URL.equals(url)) {
            paramsMap.put("nextapp", nextApp);
            paramsMap.put("valid", valid);
            // Attach the drawn signature unless the action type is "0"
            try {
                // LinePathView.hasSignature is a static flag read at call time and the file comes
                // from PromptDialog's shared instance, so the signature must be stored there
                // before this call; an exception leaves the slot null and the request still goes
                // out.
                if (!TextUtils.equals("0", actionType) && LinePathView.hasSignature) {
                    pairs[0] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
                }
            } catch (Exception e2) {
            }
        }
        EasyRequest.getInstance().uploadFiles(url2, RequestBuilder.create().setParams(paramsMap).build(this.context), new NetCallBack() {
            @Override
            public void onNetCallBackError(String tag, String err, Object errObj) {
            }

            @Override
            public void onNetCallBack(String tag, String status, JSONObject jsonObject) {
                try {
                    // Each status has two routes: with handler2 null the result is posted on
                    // EventBus under a CODE tag, otherwise it is sent as a Message with what 257
                    // for "6", 258 for "2", 260 for "9" and 259 for "0".
                    if (!TextUtils.equals("0", status)) {
                        if (TextUtils.equals("6", status)) {
                            // CommonUtils.parseFailData builds the failure details that both
                            // routes carry for status "6".
                            FailDatasModel fail = CommonUtils.parseFailData(jsonObject);
                            if (handler2 == null) {
                                EventBus.getDefault().post(new RequestParam(fail, ItemUsageConstants.CODE6_TAG, 0));
                                return;
                            }
                            Message msg = Message.obtain();
                            msg.obj = fail;
                            msg.what = 257;
                            handler2.sendMessage(msg);
                        } else if (TextUtils.equals("2", status)) {
                            List<ApprovesModel> approves = CommonUtils.parseApproves(jsonObject);
                            if (handler2 == null) {
                                // The listener, as the handler below, gets the first group's
                                // approvers.
                                EventBus.getDefault().post(new RequestParam(approves.get(0).getAppgroups(), ItemUsageConstants.CODE2_TAG, 0));
                                return;
                            }
                            Message msg2 = Message.obtain();
                            msg2.obj = approves.get(0).getAppgroups();
                            msg2.what = 258;
                            handler2.sendMessage(msg2);
                        } else if (TextUtils.equals("9", status)) {
                            if (handler2 == null) {
                                EventBus.getDefault().post(new RequestParam("", ItemUsageConstants.CODE9_TAG, 0));
                                return;
                            }
                            Message msg3 = Message.obtain();
                            // The handler gets only the desc of the first entry in the "msg"
                            // array, wrapped in FailureMsgBean, while the EventBus route posts ""
                            // and drops the text; msg [{"desc":"X"}] gives FailureMsgBean("X").
                            msg3.obj = new FailureMsgBean(jsonObject.getJSONArray("msg").getJSONObject(0).optString("desc"));
                            msg3.what = 260;
                            handler2.sendMessage(msg3);
                        }
                    } else if (handler2 == null) {
                        EventBus.getDefault().post(new RequestParam("", ItemUsageConstants.CODE0_TAG, 0));
                    } else {
                        Message msg4 = Message.obtain();
                        msg4.what = 259;
                        handler2.sendMessage(msg4);
                    }
                } catch (Exception e2) {
                }
            }
        }, null, pairs);
    }

    /**
     * The result reaches only handler2, with no EventBus route; a null handler2 throws inside the
     * try, so nothing is reported.
     */
    public void deleteAttachment(final Handler handler2, String atId, String docId, String reqId) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this.context, ItemUsageConstants.DELETE_ATTACHMENT_URL, "");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("attachmentid", atId);
        params.put("docid", docId);
        params.put("reqid", reqId);
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(this.context), new NetCallBack() {
            @Override
            public void onNetCallBackError(String tag, String err, Object errObj) {
            }

            @Override
            public void onNetCallBack(String tag, String status, JSONObject jsonObject) {
                try {
                    // Only status "0" sends what 4899, with no payload; any other status sends
                    // nothing.
                    if (TextUtils.equals("0", status)) {
                        Message msg = Message.obtain();
                        msg.what = 4899;
                        handler2.sendMessage(msg);
                    }
                } catch (Exception e2) {
                }
            }
        }, null);
    }
}
