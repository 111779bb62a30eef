/*
 * Lists timesheet documents by status, deletes or withdraws a document, and submits one for
 * approval with an optional signature file. Every call posts to a server path built by
 * ServerUrlBuilder through EasyRequest. Each success reply is reported through the single
 * TimesheetListener from setListener, which must be set before a reply arrives: a null listener
 * throws inside the callback's try and the result is lost. Network errors call nothing.
 */
package app.timesheet.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import app.belvatro.event.TaggedValue;

import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.model.TimesheetDoc;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;

import app.timesheet.listener.TimesheetListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 总控制器
 */

public class TimesheetDocPresenter {

    private Context         context;
    private TimesheetListener listener;
    /**
     * Action names that docAction compares against. The same string picks both the server path and
     * which listener method a success reply calls.
     */
    public String deleteAction = "delete";
    public String unsubmitAction = "unsubmit";
    private List<TimesheetDoc>  docs = new ArrayList<TimesheetDoc>();

    public TimesheetDocPresenter(Context context) {
        this.context = context;
    }

    public void loadDocs(String status) {

        // Asks for the documents with the given status from offset 0 with a limit of 999, so one
        // request returns the whole list up to that count.
        String                 url         = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/ts/doclist", "status", status, "start", "0", "limit", "999");
        EasyRequest            Instance    = EasyRequest.getInstance();
        RequestBuilder         Builder     = RequestBuilder.create();
        NetCallBack            NetCallBack = new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject data) {
                try {
                    // On status "2" each element of datas becomes a TimesheetDoc in reply order,
                    // with optString fields defaulting to an empty string. The full list, possibly
                    // empty, goes to onSelect. A missing datas array throws and no callback fires.
                    if (TextUtils.equals("2", status)) {
                        List<TimesheetDoc> response = new ArrayList<>();
                        JSONArray          datas    = data.getJSONArray("datas");
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject json_data = datas.getJSONObject(i);
                            try {
                                String docid = json_data.optString("docid");
                                String docdesc = json_data.optString("docdesc");
                                String worktime = json_data.optString("worktime");
                                String bdate = json_data.optString("bdate");
                                String edate = json_data.optString("edate");
                                String statusn = json_data.optString("status");
                                String issignature = json_data.optString("issignature");
                                TimesheetDoc entity = new TimesheetDoc(docid, docdesc, worktime, bdate, edate, statusn);
                                entity.setIssignature(issignature);
                                response.add(entity);
                            } catch (Exception e) {

                            }
                        }
                        listener.onSelect(response);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String tag, String status, Object data) {

            }
        };
        Instance.requestJson(url, Builder.build(context), null, NetCallBack);
    }

    /**
     * Posts docid to the delete or unsubmit path chosen by action. On status "0" a delete is
     * reported through onEdit and an unsubmit through onDelete, both with null.
     */
    public void docAction(final String docid, final String action) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("docid", docid);
        String url = null;
        if (action.equals(deleteAction)) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/ts/deletedoc");
        } else if (action.equals(unsubmitAction)) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/ts/unsubmitdoc");
        }

        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String status, JSONObject data) {
                try {
                    if (TextUtils.equals("0", status)) {
                            if (action.equals(deleteAction)) {
                                listener.onEdit(null);
                            }else if (action.equals(unsubmitAction)) {
                                listener.onDelete(null);
                            }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String tag, String status, Object data) {

            }
        },null);
    }

    /**
     * 动作STATUS(0:提交成功，1:下次审批，2:签字)
     * CODE(2,签字时候给空)
     */
    public void submitDocs(String docid,String code, String status,String isencryption) {
        // Sends docid, status as validate, and nextapp. nextapp is always present and is empty
        // when code is empty.
        String          url      = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, "/app/ts/submitdocs");

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("docid", docid);
        params.put("validate", status);
        if (!TextUtils.isEmpty(code)) {
            params.put("nextapp", code);
        } else {
            params.put("nextapp", "");
        }

        // the signature file pair is built and passed to the request
        Pair fileAndroidParam = null;
        try {
            // A file is attached only when isencryption is not "0" and LinePathView reports a
            // drawn signature. If getting the file throws, the pair stays null and the form is
            // sent without it.
            if (!TextUtils.equals("0", isencryption) && LinePathView.hasSignature) {
                fileAndroidParam = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
            }
        } catch (Exception e) {

        }
        EasyRequest.getInstance().uploadFiles(url,RequestBuilder.create().setParams(params).build(context), new NetCallBack() {

            @Override
            public void onNetCallBack(String tag, String statusn, JSONObject data) {
                try {
                    if (TextUtils.equals("0", statusn)) {
                        // A "0" reply first posts a TaggedValue with MAIN_CODE_TYPE on the default
                        // EventBus, and only then reaches the listener.
                        EventBus.getDefault().post(new TaggedValue<String>(null, TaggedValue.MAIN_CODE_TYPE, 0));
                    }
                    // Reply status maps to listener codes. "0" gives onEvent(null, "0"). "2"
                    // parses the approvers and passes the first one's group code with "1". "9"
                    // gives onEvent(null, "2"). With an empty approver list, get(0) throws, so no
                    // event is sent.
                    if (TextUtils.equals("0", statusn)) {
                        listener.onEvent(null, "0");
                    } else if (TextUtils.equals("2", statusn)) {
                        List<ApprovesModel> approvesModelsList = CommonUtils.parseApproves(data);
                        listener.onEvent(approvesModelsList.get(0).getAppgroupcode(), "1");
                    } else if (TextUtils.equals("9", statusn)) {
                        listener.onEvent(null, "2");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String tag, String statusn, Object data) {

            }
        },null, fileAndroidParam);
    }


    /**
     * Replaces the listener for all later replies, including those for requests already sent.
     */
    public void setListener(TimesheetListener listener) {
        this.listener = listener;
    }
}
