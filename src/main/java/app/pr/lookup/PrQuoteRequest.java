/*
 * Lists the vendor quotations for a PR line and deletes a single quotation, reporting through the
 * Handler passed at construction. Loading replies with what 100 on status "2", carrying the parsed
 * list or no obj, and it also replies with 100 when parsing throws, so the caller is told the load
 * finished. Deleting replies with 101 only on status "0".
 */
package app.pr.lookup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.model.PrQuotesListModel;
import com.seltenex.tool.ServerUrlBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PR quotation network request
 */
public class PrQuoteRequest {

    private Context context;
    private Handler handler;
    /**
     * Both endpoint paths are fixed per instance rather than taken from the shared path constants.
     */
    private String quoteListPath = "/app/pr/findquotelist";
    private String deleteQuotePath = "/app/pr/deletequotedetail";

    public PrQuoteRequest(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Load quotation list for a PR line.
     */
    public void loadQuotes(String prnumber, String linenluber) {

        // The line number parameter, named linenluber here, is sent under the "linenumber" key.
        String moduleUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, quoteListPath, "prnumber", prnumber, "linenumber", linenluber);
        EasyRequest.getInstance().requestJson(moduleUrl, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray items = json.getJSONArray("datas");
                        // When "datas" is empty, 100 still goes out with a null obj, so the
                        // handler has to accept a missing list.
                        if (null != items && items.length() > 0) {
                            List<PrQuotesListModel> itemList = new ArrayList<PrQuotesListModel>(JSON.parseArray(items.toString(), PrQuotesListModel.class));
                            Message msg = Message.obtain();
                            msg.obj = itemList;
                            msg.what = 100;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 100;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    // A parse or JSON failure sends the same 100 with no obj, so the caller cannot
                    // tell an error apart from an empty list. A status other than "2" sends
                    // nothing.
                    Message msg = Message.obtain();
                    msg.what = 100;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onNetCallBackError(String path, String status, Object error) {
            }
        });
    }

    /**
     * Delete one vendor quotation record.
     */
    public void deleteQuote(String prnumber, String linenumber, String vendor) {

        // buildUrlForDocemp is called with no query pairs here; the identifying fields go in the
        // form body below.
        String submitUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, deleteQuotePath);
        LinkedHashMap<String, String> loadPara = new LinkedHashMap<String, String>();
        loadPara.put("prnumber", prnumber);
        loadPara.put("linenumber", linenumber);
        loadPara.put("vendor", vendor);
        EasyRequest.getInstance().uploadFiles(submitUrl, RequestBuilder.create().setParams(loadPara).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String path, String status, JSONObject json) {
                try {
                    // Only status "0" is reported, as 101; other statuses and errors leave the
                    // caller without a reply.
                    if (TextUtils.equals("0", status)) {
                        Message msg = Message.obtain();
                        msg.what = 101;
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
}
