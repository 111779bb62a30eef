/*
 * Wraps the PR server calls. Each public method builds an endpoint URL from the held Context,
 * fires one asynchronous request, and reports the outcome either as an android Message to the held
 * Handler or as a ResultPayload posted on the default EventBus, tagged with a caller-supplied
 * event string. Responses carry a status string: "2" means rows are returned under "datas", and
 * "0", "6" or "9" are acknowledgements that map to fixed Message codes. Every callback swallows
 * exceptions, and error callbacks are empty, so a failed or malformed reply produces no message at
 * all.
 */
package app.pr.lookup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.leave.model.FailDatasModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.model.PrCurrencyAmount;
import com.seltenex.pr.model.PrDocEntryModel;
import com.seltenex.pr.model.PrListModel;
import com.seltenex.pr.model.PrWarehouseModel;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.travel.ModelTravelAttachment;

import itemusage.ItemUsageConstants;
import app.pr.api.PrApiPaths;
import app.pr.payload.ResultPayload;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PR (Purchase Request) network request manager
 * Handles all network calls related to PR operations.
 */
public class PrNetwork {

    /**
     * Used by every call to build URLs and request settings.
     */
    private Context context;
    /**
     * Receives every Message sent here. It stays null when the one-argument constructor is used,
     * so on such an instance only findItemLocation and loadCurrencyAmounts, which post to
     * EventBus, can deliver anything.
     */
    private Handler handler;
    /**
     * List status filter, read only by loadPrList; callbacks declare a parameter of the same name
     * that hides it.
     */
    private String status;

    /**
     * Without a Handler, calls that reply by Message throw inside their try and send nothing.
     */
    public PrNetwork(Context context) {
        this.context = context;
    }

    public PrNetwork(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * Needed for loadPrList, the only method that reads status.
     */
    public PrNetwork(Context context, String status, Handler handler) {
        this.context = context;
        this.status = status;
        this.handler = handler;
    }

    /**
     * Delete an attachment by ID.
     */
    public void deleteAttachment(String attachmentId) {
        // The path carries no query parameters; the id goes in the form body below.
        String deleteUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, PrApiPaths.deleteAttachmentPath, "");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("attachmentid", attachmentId);
        EasyRequest.getInstance().uploadFiles(deleteUrl, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("0", status)) {
                        Message returnMsg = Message.obtain();
                        // Sent only on status "0"; any other status is dropped silently.
                        returnMsg.what = 4899;
                        handler.sendMessage(returnMsg);
                    }
                } catch (Exception e) {
                }
            }

            public void onNetCallBackError(String path, String status, Object error) {
            }
        }, null);
    }

    /**
     * Load PR master data by PR number and source.
     */
    public void loadPrDocEntry(String prnumber, String source) {
        // The PR number and source go in as query parameters.
        String url = ServerUrlBuilder.getInstance().buildUrlForEntity(context, PrApiPaths.findMainPath, "prnumber", prnumber, "source", source);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray items = json.getJSONArray("datas");
                        if (null != items && items.length() > 0) {
                            // Only the first parsed row is sent, and it goes out as what 100. That
                            // is the same code loadPrList uses, so a Handler serving both must
                            // tell them apart by the type of obj.
                            List<PrDocEntryModel> itemsList = new ArrayList<PrDocEntryModel>(JSON.parseArray(items.toString(), PrDocEntryModel.class));
                            Message returnMsg = Message.obtain();
                            returnMsg.what = 100;
                            returnMsg.obj = itemsList.get(0);
                            handler.sendMessage(returnMsg);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String path, String status, Object error) {
            }
        });
    }

    /**
     * Query warehouse location quantity for item.
     */
    public void findItemLocation(final String event, String itemcode, String location, String from, String type) {

        String url = "";
        // from picks the endpoint, and type is sent only on the item-usage branch. For example,
        // from "FIND_SQ_LOCATION" queries the sales-quote path with item and location only, and
        // any unmatched value falls back to the PR path.
        if ("FIND_ITEMUSAGE_LOCATION".equals(from)) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, ItemUsageConstants.FIND_LOCATION_QUANTITY_URL, "item", itemcode, "location", location, "type", type);
        } else if ("FIND_SQ_LOCATION".equals(from)) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/salesquo/findlocationquantityinfo", "item", itemcode, "location", location);
        } else {
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, PrApiPaths.findLocationQuantityInfoPath, "item", itemcode, "location", location);
        }
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray items = json.getJSONArray("datas");
                        if (items != null && items.length() > 0) {
                            List<PrWarehouseModel> warehouseModels = new ArrayList<PrWarehouseModel>(JSON.parseArray(items.toString(), PrWarehouseModel.class));
                            // The first warehouse row is posted under the caller's event name, so
                            // subscribers must filter on that string.
                            EventBus.getDefault().post(new ResultPayload(warehouseModels.get(0), event));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String path, String status, Object error) {
            }
        });
    }

    /**
     * Load PR attachments list by PR number.
     */
    public void loadAttachments(String prnumber) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, PrApiPaths.findAttachmentsPath, "prnumber", prnumber);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray items = json.getJSONArray("datas");
                        // Unlike most loaders here, an empty "datas" still replies with 4864,
                        // carrying a null obj, so the screen can clear its list.
                        if (null != items && items.length() > 0) {
                            List<ModelTravelAttachment> attachmentlist = new ArrayList<ModelTravelAttachment>(
                                    JSON.parseArray(items.toString(), ModelTravelAttachment.class));
                            Message returnMsg = Message.obtain();
                            returnMsg.obj = attachmentlist;
                            returnMsg.what = 4864;
                            handler.sendMessage(returnMsg);
                        } else {
                            Message returnMsg = Message.obtain();
                            returnMsg.obj = null;
                            returnMsg.what = 4864;
                            handler.sendMessage(returnMsg);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String path, String status, Object error) {
            }
        });
    }

    /**
     * Load PR list data by status and pagination.
     */
    public void loadPrList(int start, int limit) {
        // The query uses the status field set at construction, with start and limit as decimal
        // strings. For example, start 20 and limit 10 sends "start=20&limit=10".
        String unapprovedLists = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, PrApiPaths.findListPath, "status", status, "start", start + "", "limit", limit + "");
        EasyRequest.getInstance().requestJson(unapprovedLists, RequestBuilder.create().build(context), null, new NetCallBack() {

            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("2", status)) {
                        // optString yields "" when "total" is absent, which makes parseInt throw;
                        // the inner catch keeps total at 0. For example, "37" becomes arg1 37.
                        String totalStr = json.optString("total");
                        int total = 0;
                        try {
                            total = Integer.parseInt(totalStr);
                        } catch (Exception e) {
                        }
                        JSONArray items = json.getJSONArray("datas");
                        // An empty page sends no Message, so the caller gets no signal that the
                        // list has ended.
                        if (null != items && items.length() > 0) {
                            List<PrListModel> itemsList = new ArrayList<PrListModel>(JSON.parseArray(items.toString(), PrListModel.class));
                            Message returnMsg = Message.obtain();
                            returnMsg.obj = itemsList;
                            returnMsg.arg1 = total;
                            returnMsg.what = 100;
                            handler.sendMessage(returnMsg);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String path, String status, Object error) {
            }
        });
    }

    /**
     * Load currency amount list for PR document.
     */
    public void loadCurrencyAmounts(final String event, String docid) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, PrApiPaths.findCurrAmtPath, "docid", docid);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    // The list is posted even when "datas" is empty, so subscribers can receive an
                    // empty list. Missing fields become "" through optString.
                    if (TextUtils.equals("2", status)) {
                        List<PrCurrencyAmount> currencyAmounts = new ArrayList<PrCurrencyAmount>();
                        JSONArray items = json.getJSONArray("datas");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject object = items.getJSONObject(i);
                            String currency = object.optString("currency");
                            String extendedcost = object.optString("extendedcost");
                            String functionalcost = object.optString("functionalcost");
                            PrCurrencyAmount currencyAmount = new PrCurrencyAmount(currency, extendedcost, functionalcost);
                            currencyAmounts.add(currencyAmount);
                        }
                        EventBus.getDefault().post(new ResultPayload(currencyAmounts, event));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String path, String status, Object error) {
            }
        });
    }

    /**
     * Add selected purchase items to PR.
     */
    public void addPrItems(String sourceno, String prnumber) {
        // sourceno is sent under the "prnumber" key and prnumber under "docid".
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/pr/additemlist", "prnumber", sourceno, "docid", prnumber);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("0", status)) {
                        Message returnMsg = Message.obtain();
                        returnMsg.what = 201;
                        handler.sendMessage(returnMsg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String path, String status, Object error) {
            }
        });
    }

    /**
     * Post the doc id to the check path.
     */
    public void removePrDocument(String docid) {
        // The docid goes in the form body, and success on status "0" is reported as 105.
        String submitUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, PrApiPaths.checkQuotePath, "");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("docid", docid);
        EasyRequest.getInstance().uploadFiles(submitUrl, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("0", status)) {
                        Message returnMsg = Message.obtain();
                        returnMsg.what = 105;
                        handler.sendMessage(returnMsg);
                    }
                } catch (Exception e) {
                }
            }

            public void onNetCallBackError(String path, String status, Object error) {
            }
        }, null);
    }

    /**
     * Merge PR lines by PR number and doc id.
     */
    public void consolidatePr(String docid, String prnumber) {
        // docid is sent as "prnumber" and prnumber as "docid".
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/pr/consolidate", "prnumber", docid, "docid", prnumber);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("0", status)) {
                        Message returnMsg = Message.obtain();
                        returnMsg.what = 109;
                        handler.sendMessage(returnMsg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String path, String status, Object error) {
            }
        });
    }

    /**
     * Delete PR line detail by PR number and line number.
     */
    public void deletePrLine(String masterCenterCode, String linenumber) {
        String submitUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, PrApiPaths.deleteDetailPath, "");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The caller's masterCenterCode is sent as the "prnumber" form field.
        params.put("prnumber", masterCenterCode);
        params.put("linenumber", linenumber);
        EasyRequest.getInstance().uploadFiles(submitUrl, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("0", status)) {
                        Message returnMsg = Message.obtain();
                        returnMsg.what = 106;
                        handler.sendMessage(returnMsg);
                    }
                } catch (Exception e) {
                }
            }

            public void onNetCallBackError(String path, String status, Object error) {
            }
        }, null);
    }

    /**
     * Post the params to the given approver path; status 2 returns the app group code.
     */
    public void fetchAppGroupCode(LinkedHashMap params, String groupcode) {
        // groupcode is used as the path passed to the approver URL builder, not as a parameter
        // value.
        String url = ServerUrlBuilder.getInstance().buildUrlForApproverEntity(context, groupcode, "");
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {

            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("0", status)) {
                        Message msg = Message.obtain();
                        msg.what = 107;
                        handler.sendMessage(msg);
                    } else if (TextUtils.equals("2", status)) {
                        List<ApprovesModel> approves = CommonUtils.parseApproves(json);
                        Message msg = Message.obtain();
                        msg.obj = approves.get(0).getAppgroupcode();
                        msg.what = 4375;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String path, String status, Object error) {
            }
        }, null);
    }

    /**
     * Load rollback info; the last entry of the response is kept.
     */
    public void loadRollbackInfo(LinkedHashMap params) {
        String url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/comm/findrollbackinfo", "");
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    // Each pass overwrites rollBackInfoModel, so only the last row survives. For
                    // example, with three rows only the third row's swrollback and nodename are
                    // sent. With no rows, obj is null but 108 is still sent.
                    if (TextUtils.equals("2", status)) {
                        JSONArray items = json.getJSONArray("datas");
                        RollBackInfoModel rollBackInfoModel = null;
                        for (int i = 0; i < items.length(); i++) {
                            rollBackInfoModel = new RollBackInfoModel();
                            JSONObject object = items.getJSONObject(i);
                            String swrollback = object.optString("swrollback");
                            String nodename = object.optString("nodename");
                            rollBackInfoModel.setSwrollback(swrollback);
                            rollBackInfoModel.setNodename(nodename);
                        }
                        Message returnMsg = Message.obtain();
                        returnMsg.obj = rollBackInfoModel;
                        returnMsg.what = 108;
                        handler.sendMessage(returnMsg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String path, String status, Object error) {
            }
        }, null);
    }

    /**
     * Approve or delete PR by document.
     */
    public void processApproval(String prnumber, String nextapp, String url, String valid, String flag) {

        // The caller's url picks the endpoint and also decides below which form fields are sent.
        String submitUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, url, "");
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The delete path keys the number as "prnumber", and every other path keys it as "docid".
        params.put(url.equals(PrApiPaths.deletePath) ? "prnumber" : "docid", prnumber);

        // The array always has one slot and is passed to uploadFiles even when its slot stays
        // null, that is, on non-submit paths or when no signature is attached.
        @SuppressWarnings("unchecked")
        Pair<String, File>[] file = new Pair[1];
        // nextapp, valid and the optional signature are only added for the submit path.
        if (url.equals(PrApiPaths.submitPath)) {
            params.put("nextapp", nextapp);
            params.put("valid", valid);
            // attach the signature file only when one has been drawn
            if (!TextUtils.equals("0", flag) && LinePathView.hasSignature) {
                file[0] = new Pair<String, File>("file", PromptDialog.getInstance().getCameraFile());
            }
        }
        EasyRequest.getInstance().uploadFiles(submitUrl, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    // The reply maps to 104 for status "0", 101 with parsed failure data for "6",
                    // 102 with the first approver's groups for "2", and 103 for "9". Other
                    // statuses are ignored.
                    if (TextUtils.equals("0", status)) {
                        Message msg = Message.obtain();
                        msg.what = 104;
                        handler.sendMessage(msg);
                    } else if (TextUtils.equals("6", status)) {

                        FailDatasModel failDatasModel = CommonUtils.parseFailData(json);
                        Message msg = Message.obtain();
                        msg.obj = failDatasModel;
                        msg.what = 101;
                        handler.sendMessage(msg);

                    } else if (TextUtils.equals("2", status)) {
                        List<ApprovesModel> approves = CommonUtils.parseApproves(json);
                        Message msg = Message.obtain();
                        // An empty approver list makes get(0) throw inside the try, so 102 is not
                        // sent.
                        msg.obj = approves.get(0).getAppgroups();
                        msg.what = 102;
                        handler.sendMessage(msg);

                    } else if (TextUtils.equals("9", status)) {
                        Message msg = Message.obtain();
                        msg.what = 103;
                        handler.sendMessage(msg);
                    }

                } catch (Exception e) {
                }
            }

            public void onNetCallBackError(String path, String status, Object error) {
            }
        }, null, file);
    }
}
