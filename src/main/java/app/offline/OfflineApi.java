/*
 * Fetches offline requests and their attachments from the server, turns the JSON replies into
 * model objects, and pushes its own changes back to the server. Results come back as SyncEvent
 * posts on the default EventBus, not as return values. fetchAttachmentList and loadRequestPage
 * build their URLs with ServerUrlBuilder from the query pairs they are given, parse the reply in
 * the callback and post either an attachment list or one page of requests. syncRequest flattens a
 * local request into form parameters and hands them to submitAction, which uploads them and posts
 * snySuccess on a type "0" reply. Parse exceptions and network errors are caught and dropped, so
 * no event is posted when a call fails.
 */
package app.offline;

import android.content.Context;
import android.text.TextUtils;

import com.seltenex.dialog.Approve_TrailBean;
import com.seltenex.offline.model.CusOfflineItemsModel;
import com.seltenex.offline.model.CusOfflineListModel;
import com.seltenex.offline.model.DetailsModel;
import com.seltenex.offline.model.OfflineAttachmentListModel;
import com.seltenex.offline.model.OfflineAttachmentModel;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import app.offline.sync.SyncEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineApi {
    /**
     * Used for URL building and request setup by the two fetch methods; submitAction and
     * syncRequest use the Context passed to them instead.
     */
    private Context context;
    /**
     * Paths are appended to the server base by ServerUrlBuilder; these three are public, static
     * and not final, so assigning any of them changes it for every instance.
     */
    public static  String URL_FIND_LIST = "/app/offline/findlist";
    public static  String URL_ATTACH_SNY = "/app/offline/attachsny";
    public static  String URL_ATTACH_LIST = "/app/offline/attachlist";
    /**
     * The sync and delete paths are instance fields and are only used through submitAction.
     */
    private String URL_SYNC = "/app/offline/synchronization";
    private String URL_DEL_REQ = "/app/offline/delreq";
    public OfflineApi(Context context){
        this.context = context;
    }
    /**
     * Requests the attachments of the request reqid of type oatype and posts them, grouped by
     * reqid, as one attachmentList SyncEvent; subscribers must listen for that event because the
     * method returns at once.
     */
    public void fetchAttachmentList(String oatype,String reqid){
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context,URL_ATTACH_LIST,"oatype",oatype,"reqid",reqid);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String type, JSONObject jsonObject) {
                try {
                    // Only a callback of type "2" is parsed; any other type posts nothing.
                    if (TextUtils.equals("2",type)){
                        // getJSONArray throws when "datas" is absent, which jumps to the outer
                        // catch, so no event is posted at all.
                        JSONArray attach_datas = jsonObject.getJSONArray("datas");
                        List<OfflineAttachmentListModel> listModel = new ArrayList<>();
                        if (attach_datas != null && attach_datas.length() > 0){
                            for (int i = 0 ; i < attach_datas.length();i++){
                                JSONObject dataObject = attach_datas.getJSONObject(i);
                                String reqid = dataObject.optString("reqid");
                                OfflineAttachmentListModel attachListModel = new OfflineAttachmentListModel();
                                attachListModel.setReqid(reqid);
                                List<OfflineAttachmentModel> listAttchList = new ArrayList<>();
                                // Each entry must carry an "attachs" array, or the exception drops
                                // the whole reply; missing attachment fields become empty strings
                                // through optString.
                                JSONArray attchs = dataObject.getJSONArray("attachs");
                                if (attchs != null && attchs.length() > 0){
                                    for (int k = 0 ; k < attchs.length(); k++){
                                        JSONObject dataObj = attchs.getJSONObject(k);
                                        OfflineAttachmentModel attachModel = new OfflineAttachmentModel();
                                        attachModel.setAttachmentname(dataObj.optString("attachmentname"));
                                        attachModel.setNotes(dataObj.optString("notes"));
                                        attachModel.setAttachmentpath(dataObj.optString("attachmentpath"));
                                        attachModel.setAttachmentid(dataObj.optString("attachmentid"));
                                        listAttchList.add(attachModel);
                                    }
                                }
                                attachListModel.setListAttachs(listAttchList);
                                listModel.add(attachListModel);
                            }
                            // Both branches post the same event, so an empty "datas" array still
                            // reaches subscribers as an empty list.
                            EventBus.getDefault().post(new SyncEvent(listModel,SyncEvent.attachmentList,0));
                        }else {
                            EventBus.getDefault().post(new SyncEvent(listModel,SyncEvent.attachmentList,0));
                        }
                    }
                    }catch (Exception e){
                }
            }

            @Override
            public void onNetCallBackError(String url, String type, Object code) {

            }
        });
    }

    /**
     * Loads one page of requests, starting at offset start and holding at most limit rows, and
     * posts them with the server's total and row counts so the caller can page further.
     */
    public void loadRequestPage(int start,int limit,String oatype,String reqid){
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context,URL_FIND_LIST,"start",start+"" ,"limit",limit+"","oatype",oatype,"reqid",reqid);
        EasyRequest.getInstance().requestJson(url,RequestBuilder.create().build(context),null,new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String type, JSONObject jsonObject) {
                try {
                    // Type "2" is the only reply that gets parsed here, the same rule as in
                    // fetchAttachmentList.
                    if (TextUtils.equals("2",type)){
                        int total = 0;
                        int rows;
                        // Both counts are parsed in sequence: with total "12" and rows "" total
                        // stays 12 and rows falls back to 0; if total itself does not parse, both
                        // end as 0.
                        try {
                            String all = jsonObject.optString("total");
                            String row = jsonObject.optString("rows");
                            total = Integer.parseInt(all);
                            rows = Integer.parseInt(row);
                        }catch (Exception e){
                            rows = 0;
                        }
                        // A missing "datas", "header", "detail", "lineitem" or "trail" array
                        // throws and abandons the whole page without posting an event.
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        List<CusOfflineListModel> listModel = new ArrayList<>();
                        if (datas != null && datas.length() > 0){
                            for (int i = 0 ; i < datas.length() ; i++){
                                JSONObject dataObject = datas.getJSONObject(i);
                                String docid = dataObject.optString("docid");
                                String reqid = dataObject.optString("reqid");
                                String status = dataObject.optString("status");
                                String reqdate = dataObject.optString("reqdate");
                                String docdesc = dataObject.optString("docdesc");
                                String message = dataObject.optString("message");
                                CusOfflineListModel requestModel = new CusOfflineListModel();
                                requestModel.setDocid(docid);
                                requestModel.setReqid(reqid);
                                requestModel.setStatus(status);
                                requestModel.setReqdate(reqdate);
                                requestModel.setDocdesc(docdesc);
                                requestModel.setMessage(message);
                                // Requests built from the server reply get "1" in both of these
                                // fields.
                                requestModel.setSnystatus("1");
                                requestModel.setServicedocid("1");
                                List<DetailsModel> listHeadModel = new ArrayList<>();
                                JSONArray header = dataObject.getJSONArray("header");
                                if (header != null && header.length() > 0){
                                    for (int j = 0 ; j < header.length() ; j++){
                                        JSONObject obj = header.getJSONObject(j);
                                        DetailsModel model = new DetailsModel();
                                        model.setKeycode(obj.optString("keycode"));
                                        model.setSwcalc(obj.optString("swcalc"));
                                        model.setLength(obj.optString("length"));
                                        model.setAllownull(obj.optString("allownull"));
                                        model.setCalcby1(obj.optString("calcby1"));
                                        model.setCalcby2(obj.optString("calcby2"));
                                        model.setCalcop(obj.optString("calcop"));
                                        model.setCaltype(obj.optString("caltype"));
                                        model.setCalcby(obj.optString("calcby"));
                                        model.setType(obj.optString("type"));
                                        model.setMaxnum(obj.optString("maxnum"));
                                        model.setMinnum(obj.optString("minnum"));
                                        model.setCalcop(obj.optString("calcop"));
                                        model.setFilter(obj.optString("filter"));
                                        model.setFromlookupcode(obj.optString("fromlookupcode"));
                                        model.setField(obj.optString("field"));
                                        model.setFielddesc(obj.optString("fielddesc"));
                                        model.setDecimals(obj.optString("decimals"));
                                        // strip leading and trailing ASCII and full-width spaces
                                        String value = obj.optString("defdata").replaceAll("^[　 ]*","").replaceAll("[　 ]*$", "");
                                        model.setDefdata(value);
                                        // value is set from the trimmed default here and then
                                        // replaced on the next lines by additionalfieldvalue,
                                        // which is what the model holds afterwards.
                                        model.setValue(value);
                                        model.setAllowedit(obj.optString("allowedit"));
                                        model.setValue(obj.optString("additionalfieldvalue"));
                                        model.setAdditionalfieldvalue(obj.optString("additionalfieldvalue"));
                                        // The HEADER_TYPE tag is what
                                        // OfflineDbManager.getHeaderDetails filters on to tell
                                        // header fields apart from line fields stored in the same
                                        // table.
                                        model.setDetailstype(OfflineDbManager.HEADER_TYPE);
                                        listHeadModel.add(model);
                                    }
                                }
                                requestModel.setListHeaderData(listHeadModel);
                                List<CusOfflineItemsModel> listCusItemsModels = new ArrayList<>();
                                JSONArray detail = dataObject.getJSONArray("detail");
                                if (detail != null && detail.length() > 0){
                                    for (int j = 0 ; j < detail.length() ; j++){
                                        // Each detail entry is one line, identified by linenum,
                                        // that holds its own array of field definitions under
                                        // "lineitem".
                                        JSONObject detailObject = detail.getJSONObject(j);
                                        CusOfflineItemsModel itemsModel = new CusOfflineItemsModel();
                                        String linenum = detailObject.optString("linenum");
                                        JSONArray lineitem = detailObject.getJSONArray("lineitem");
                                        itemsModel.setLinenum(linenum);
                                        List<DetailsModel> listModels = new ArrayList<>();
                                        if (lineitem != null && lineitem.length() > 0){
                                            for (int k = 0 ; k < lineitem.length(); k++){
                                                JSONObject item = lineitem.getJSONObject(k);
                                                DetailsModel model = new DetailsModel();
                                                model.setKeycode(item.optString("keycode"));
                                                model.setSwcalc(item.optString("swcalc"));
                                                model.setLength(item.optString("length"));
                                                model.setAllownull(item.optString("allownull"));
                                                model.setCalcby1(item.optString("calcby1"));
                                                model.setCalcby2(item.optString("calcby2"));
                                                model.setType(item.optString("type"));
                                                model.setMaxnum(item.optString("maxnum"));
                                                model.setMinnum(item.optString("minnum"));
                                                model.setCalcop(item.optString("calcop"));
                                                // caltype and calcby are read from the enclosing
                                                // line object, not from the line item, so every
                                                // field of one line shares them.
                                                model.setCaltype(detailObject.optString("caltype"));
                                                model.setCalcby(detailObject.optString("calcby"));
                                                model.setFilter(item.optString("filter"));
                                                model.setFromlookupcode(item.optString("fromlookupcode"));
                                                model.setField(item.optString("field"));
                                                model.setFielddesc(item.optString("fielddesc"));
                                                model.setDecimals(item.optString("decimals"));
                                                // The same trimming of leading and trailing spaces
                                                // as the header default is applied here.
                                                String defdata = item.optString("defdata").replaceAll("^[　 ]*","").replaceAll("[　 ]*$", "");
                                                model.setDefdata(defdata);
                                                model.setAllowedit(item.optString("allowedit"));
                                                model.setValue(item.optString("additionalfieldvalue"));
                                                model.setAdditionalfieldvalue(item.optString("additionalfieldvalue"));
                                                // Tagged DETAIL_TYPE so getLineItems can select
                                                // these rows apart from header rows.
                                                model.setDetailstype(OfflineDbManager.DETAIL_TYPE);
                                                listModels.add(model);
                                            }
                                        }
                                        itemsModel.setListitems(listModels);
                                        listCusItemsModels.add(itemsModel);
                                    }
                                }
                                requestModel.setListItems(listCusItemsModels);
                                List<Approve_TrailBean> listTrail = new ArrayList<>();
                                JSONArray trial = dataObject.getJSONArray("trail");
                                if (trial != null && trial.length() > 0){
                                    for (int h = 0 ; h < trial.length() ; h++){
                                        Approve_TrailBean model = new Approve_TrailBean();
                                        JSONObject item = trial.getJSONObject(h);
                                        // action, actiontime and empname use getString, which
                                        // throws when the key is missing and drops the whole page;
                                        // memo alone is optional through its own try.
                                        model.setAction(item.getString("action"));
                                        model.setActiontime(item.getString("actiontime"));
                                        try{
                                            model.setMemo(item.getString("memo"));
                                        }catch (Exception e){

                                        }
                                        model.setEmpname(item.getString("empname"));
                                        listTrail.add(model);
                                    }
                                }
                                requestModel.setListTrail(listTrail);
                                listModel.add(requestModel);
                            }
                            // Both branches post listSuccess with the parsed counts, so an empty
                            // page still reports total and rows.
                            EventBus.getDefault().post(new SyncEvent(listModel, SyncEvent.listSuccess,total,rows));
                        }else{
                            EventBus.getDefault().post(new SyncEvent(listModel, SyncEvent.listSuccess,total,rows));
                        }
                    }
                }catch (Exception e){

                }
                }

            @Override
            public void onNetCallBackError(String url, String type, Object code) {

            }
        });
    }
    /**
     * Chooses the endpoint from action: "del" posts to URL_DEL_REQ and "sny" to URL_SYNC. params
     * are sent as the multipart form body.
     */
    public void submitAction(Context context, LinkedHashMap params, boolean showProgress,String action) {
        String URL ="";
        if(TextUtils.equals(action,"del")){
            URL = ServerUrlBuilder.getInstance().buildUrlForToken(context,URL_DEL_REQ);
        }else if(TextUtils.equals("sny",action)){
            URL = ServerUrlBuilder.getInstance().buildUrlForToken(context,URL_SYNC);
        }
        EasyRequest.getInstance().uploadFiles(URL, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String type, JSONObject jsonObject) {
                try{
                    // Only callback type "0" counts as success here, unlike the "2" checked by the
                    // fetch calls; other types post nothing.
                    if (TextUtils.equals("0",type)){
                        EventBus.getDefault().post(new SyncEvent(null,SyncEvent.snySuccess,0));
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onNetCallBackError(String url, String type, Object code) {

            }
        },null);
    }

    /**
     * Builds form parameters from data, including entity and docemp read from multi-process
     * preferences, then starts the upload through submitAction. The returned snyTrue only means
     * the request was sent, not that it succeeded. The upload outcome arrives later as a
     * snySuccess event.
     */
    public String syncRequest(Context context,CusOfflineListModel data, String OA_Type,boolean showProgress){
        String result = SyncEvent.snyTrue;
        String yourEntity = CookieUtil.getPreferenceValue(context,CookieUtil.EntityKeys.entityKey,CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        Map<String,String> loginValues = CookieUtil.getTwoValues(context,CookieUtil.LoginKeys.loginKey,CookieUtil.LoginKeys.tokenKey,CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        LinkedHashMap params = new LinkedHashMap<>();
        // docemp comes from the login preference map read just above; if that map has no "docemp"
        // entry, the parameter value is null.
        params.put("docemp",loginValues.get("docemp"));
        params.put("entity",yourEntity);
        params.put("oatype", OA_Type);
        params.put("reqid",data.getReqid());
        params.put("appstatus",data.getStatus());
        params.put("reqdate",data.getReqdate());
        params.put("docdesc",data.getDocdesc());
        JSONArray dataArray = new JSONArray();
        List<DetailsModel> listData = data.getListHeaderData();
        try{
            // A request with no header fields is rejected before any network call and returns
            // snyHeaderFailed to the caller.
            if (listData != null && listData.size() > 0){
                for (DetailsModel model : listData){
                    JSONObject headerObject = new JSONObject();
                    headerObject.put("field",model.getField());
                    headerObject.put("type",model.getType());
                    headerObject.put("defdata",model.getDefdata());
                    dataArray.put(headerObject);
                }
            }else {
                // This return is inside the try, so it leaves the method directly and submitAction
                // is never called.
                return SyncEvent.snyHeaderFailed;
            }
        }catch (Exception e){

        }
        // header and details are sent as JSON array strings inside the form, each entry carrying
        // field, type and defdata; the edited value is sent as defdata.
        params.put("header",dataArray.toString());
        JSONArray detailArray = new JSONArray();
        List<CusOfflineItemsModel> item = data.getListItems();
        try{
            // Header fields are required, but detail lines are not: an empty or null item list
            // sends "[]" as details.
            if (item != null && item.size() > 0){
                for (CusOfflineItemsModel model : item){
                    JSONObject headerObject = new JSONObject();
                    headerObject.put("linenum",model.getLinenum());
                    JSONArray items = new JSONArray();
                    List<DetailsModel> detaillist = model.getListitems();
                    // A line whose field list is empty or null is left out of the array entirely,
                    // linenum included.
                    if (detaillist != null && detaillist.size() > 0){
                        for (DetailsModel detailsModel : detaillist){
                            JSONObject detailObject = new JSONObject();
                            detailObject.put("type",detailsModel.getType());
                            detailObject.put("field",detailsModel.getField());
                            detailObject.put("defdata",detailsModel.getDefdata());
                            items.put(detailObject);
                        }
                        headerObject.put("lineitem",items);
                        detailArray.put(headerObject);
                    }
                }
            }
        }catch (Exception e){

        }
        params.put("details",detailArray.toString());
        // Sends the form through the "sny" branch so it goes to URL_SYNC; showProgress is passed
        // along to submitAction unchanged.
        submitAction(context,params,showProgress,"sny");
        return result;
    }

}
