/*
 * Loads, saves and deletes the comments and instructions attached to a purchase line. It uses the
 * SalesQuoApi paths when the tab key equals TabKeys.strSignSq and the purchase paths otherwise.
 * Each method sends one request through EasyRequest and replies through the shared Handler with
 * its own what code: 100 for a loaded list, 101 for a saved comment's number and 102 for a delete.
 * Failed states, parse errors and network errors send no message.
 */
package app.pr.lookup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.model.PrComInsDetailModel;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.slidingtab.TabKeys;

import cyleren.api.SalesQuoApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentLoader {

    private Context context;
    private Handler handler;


    /**
     * Purchase-side paths, used whenever the tab key is not the sales-quote key.
     */
    private String commentUrl="/app/pr/findcomins";
    private String saveCommentUrl="/app/pr/savecomins";
    private String deleteCommentUrl="/app/pr/deletecominsdetail";

    public CommentLoader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Both branches send two pairs built from the same two arguments, but under different names:
     * reqid and uuid for the sales-quote tab, prnumber and linenumber otherwise.
     */
    public void loadComments(String prNumber,String lineNumber,String tabKey){
        String url="";
        if(TabKeys.strSignSq.equals(tabKey)){
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.findComInsPath, "reqid", prNumber, "uuid", lineNumber);

        }else {
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, commentUrl, "prnumber", prNumber, "linenumber", lineNumber);
        }

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String responseClass, String state, JSONObject responJsons) {
                try {
                    if(TextUtils.equals("2", state)){
                        // A missing datas key throws and is swallowed, so no message is sent. An
                        // empty datas sends what 100 with a null obj instead, which the handler
                        // must accept.
                        JSONArray data = responJsons.getJSONArray("datas");

                        List<PrComInsDetailModel> comInsDetailModels=new ArrayList<PrComInsDetailModel>();

                        if(data!=null&& data.length()>0){
                            // Flattens every entry into one list, with each entry's comments first
                            // and then its instructions; comments get type "1" and instructions
                            // type "2". Example: an entry with two comments and one instruction,
                            // followed by one with one comment and an empty instructions array,
                            // yields types 1, 1, 2, 1.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsdata= data.getJSONObject(i);
                                // getJSONArray throws when an entry lacks comments or
                                // instructions. That drops the whole response with no message, not
                                // just that entry.
                                JSONArray comments= jsdata.getJSONArray("comments");
                                if(comments!=null&& comments.length()>0){
                                    for (int j = 0; j < comments.length(); j++) {
                                        JSONObject comJs= comments.getJSONObject(j);
                                        String commentnumber=comJs.optString("commentnumber");
                                        String content=comJs.optString("content");

                                        PrComInsDetailModel comInsDetailModel=new PrComInsDetailModel();
                                        comInsDetailModel.setCommentnumber(commentnumber);
                                        comInsDetailModel.setContent(content);
                                        comInsDetailModel.setType("1");
                                        comInsDetailModels.add(comInsDetailModel);
                                    }
                                }

                                JSONArray instructions= jsdata.getJSONArray("instructions");
                                if(instructions!=null&& instructions.length()>0){
                                    for (int j = 0; j < instructions.length(); j++) {
                                        JSONObject comJs= instructions.getJSONObject(j);
                                        String commentnumber=comJs.optString("commentnumber");
                                        String content=comJs.optString("content");

                                        PrComInsDetailModel comInsDetailModel=new PrComInsDetailModel();
                                        comInsDetailModel.setCommentnumber(commentnumber);
                                        comInsDetailModel.setContent(content);
                                        comInsDetailModel.setType("2");
                                        comInsDetailModels.add(comInsDetailModel);
                                    }
                                }

                            }

                            // The list is sent in one message only after every entry has been
                            // read.
                            Message message=Message.obtain();
                            message.obj=comInsDetailModels;
                            message.what=100;
                            handler.sendMessage(message);

                        }else {
                            Message message=Message.obtain();
                            message.obj=null;
                            message.what=100;
                            handler.sendMessage(message);
                        }
                    }
                }catch (Exception e){

                }

            }

            @Override
            public void onNetCallBackError(String responseClass, String state, Object errorMsg) {

            }
        });

    }

    /**
     * Sends the caller's params through uploadFiles with no files; which fields identify the row
     * is up to the caller.
     */
    public void deleteComments(LinkedHashMap<String, String> requestParams, String tabKey){
        String url="";
        if(TabKeys.strSignSq.equals(tabKey)){
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.deleteComInsDetailPath);

        }else {
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, deleteCommentUrl);
        }

        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(requestParams).build(context),
                new NetCallBack() {

                    @Override
                    public void onNetCallBack(String responseClass, String state, JSONObject responJsons) {
                        try {
                            // Delete counts both state "0" and state "2" as success and sends what
                            // 102 with no obj; any other state sends nothing.
                            if(TextUtils.equals("0",state)||TextUtils.equals("2",state)){
                                Message message=Message.obtain();
                                message.what=102;
                                handler.sendMessage(message);

                            }
                        }catch (Exception e){

                        }

                    }

                    @Override
                    public void onNetCallBackError(String responseClass, String state, Object errorMsg) {

                    }
                }, null);
    }

    /**
     * Saves one comment built from the caller's params and replies with the number the server
     * returns.
     */
    public void submitComment(LinkedHashMap<String, String> requestParams,String tabKey) {
        String url="";
        if(TabKeys.strSignSq.equals(tabKey)){
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.saveComInsPath);

        }else {
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, saveCommentUrl);
        }
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(requestParams).build(context),
                new NetCallBack() {

                    @Override
                    public void onNetCallBack(String responseClass, String state, JSONObject responJsons) {
                        try {
                            if(TextUtils.equals("2", state)){
                                JSONArray data = responJsons.getJSONArray("datas");
                                if(data!=null&& data.length()>0){
                                    // Only the first datas entry is read. optString gives an empty
                                    // string when commentnumber is absent, so obj can be "" under
                                    // what 101.
                                    JSONObject jsdata=data.getJSONObject(0);
                                    String commentnumber=jsdata.optString("commentnumber");


                                    Message message=Message.obtain();
                                    message.obj=commentnumber;
                                    message.what=101;
                                    handler.sendMessage(message);

                                }
                            }
                        }catch (Exception e){

                        }

                    }

                    @Override
                    public void onNetCallBackError(String responseClass, String state, Object errorMsg) {

                    }
                }, null);
    }

}
