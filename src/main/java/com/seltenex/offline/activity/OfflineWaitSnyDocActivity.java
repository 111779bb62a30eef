/*
 * Downloads, for each offline request type stored in the local database, that type's attachment
 * lists and pending documents from the server. It saves them to a per-user cache and shows one
 * status row per type in a small floating window. loadData walks the types in order through
 * currentIndex, and for each type calls loadAttachmentList, whose callback leads to loadFindList.
 * handleResult collects document pages in listPageResult until the server's total is reached, then
 * saves them, marks the row "1" and calls loadData again. The steps run one after another from
 * network callbacks, and finish closes the activity after the last type.
 */
package com.seltenex.offline.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;
import app.offline.OfflineApi;
import app.offline.OfflineDbManager;
import app.offline.adapter.WaitSnyStatusAdapter;
import app.offline.sync.SyncEvent;
import app.config.AppConfig;

import com.seltenex.R;
import com.seltenex.dialog.Approve_TrailBean;
import com.seltenex.offline.model.CusOfflineItemsModel;
import com.seltenex.offline.model.CusOfflineListModel;
import com.seltenex.offline.model.CusOfflineWaitSnyModel;
import com.seltenex.offline.model.CustreqlistModel;
import com.seltenex.offline.model.DetailsModel;
import com.seltenex.offline.model.OfflineAttachmentListModel;
import com.seltenex.offline.model.OfflineAttachmentModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sized as a centered floating window over the previous screen. It closes itself through finish
 * once every request type has been handled.
 */
public class OfflineWaitSnyDocActivity extends Activity {

    private PullToRefreshLayout refreshFramelayout;
    private PullableRecycleView recyclerView;
    /**
     * One status row per request type, in the same order as list. Index currentIndex - 1 therefore
     * addresses the row of the type being synced.
     */
    private List<CusOfflineWaitSnyModel> listDatas = new ArrayList<>();
    /**
     * Copy of listPageResult taken when a type completes. This is the list written to the cache
     * for that type.
     */
    private List<CusOfflineListModel> listResult = new ArrayList<>();
    /**
     * Documents gathered across pages for the current type. It is cleared when the first page of a
     * type arrives, that is, while isLoadMore is false.
     */
    private List<CusOfflineListModel> listPageResult = new ArrayList<>();
    private WaitSnyStatusAdapter adapter;
    private TextView tv_title, tvEmptyView;
    private FrameLayout frameLayout;
    /**
     * True while further pages of the current type are expected. It decides whether handleResult
     * clears listPageResult and whether a null page ends the type with or without saving.
     */
    private boolean isLoadMore = false;
    /**
     * Start offset for the next page request. It is reset to 0 per type and raised by each page's
     * row count.
     */
    private int count = 0;
    /**
     * Request type being synced now. It is used in the request URLs and as part of every cache
     * key.
     */
    private String oatype;
    /**
     * Index of the next type to start. loadData increments it right after starting a type, so
     * during a sync it is one past the current type.
     */
    private int currentIndex = 0;
    /**
     * Request types read from OfflineDbManager in fillReqType. They drive both the status rows and
     * the sync order.
     */
    private List<CustreqlistModel> list;

    @Override
    protected void onCreate(Bundle state) {
        // requestWindowFeature has to be called before setContentView, or Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.offline_waitsny_layout);
        setWindowLayout();
        bindTitleViews();
        // The adapter is created here, so this must run before fillReqType, which calls
        // notifyDataSetChanged on it and starts the sync chain.
        initRecyclerView();
        fillReqType();
        CommonUtils.fixOrientationOnOreo(this);
        super.onCreate(state);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super.onKeyDown skips the Activity's default key
        // handling here, the back key included. The screen is closed by loadData's finish instead.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finds the title, empty-state label and list container, and fills both texts from
     * ResourceCache.
     */
    protected void bindTitleViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(ResourceCache.getInstance(this).getString2(R.string.Offline_ListWaitSny));
        tvEmptyView = (TextView) findViewById(R.id.tv_empty);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        tvEmptyView.setText(ResourceCache.getInstance(this).getString2(R
                .string.Offline_EmptySny));
    }

    /**
     * Builds one row per stored request type, each starting with status "0"; handleResult sets a
     * row to "1" when its type is saved or found empty. With no types in the database, the empty
     * label shows and loadData finishes the activity at once, because currentIndex 0 is not below
     * a size of 0.
     */
    private void fillReqType() {
        listDatas.clear();
        list = OfflineDbManager.getInstance().getAllRequests();
        for (int i = 0; i < list.size(); i++) {
            CustreqlistModel oBeans = list.get(i);
            CusOfflineWaitSnyModel model = new CusOfflineWaitSnyModel();
            model.setOaname(oBeans.getOaname());
            model.setOatype(oBeans.getOatype());
            model.setSnystatus("0");
            listDatas.add(model);
        }
        adapter.notifyDataSetChanged();
        if (listDatas == null || listDatas.size() == 0) {
            tvEmptyView.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        } else {
            tvEmptyView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
        // Starts the chain with the first type. Later types are started from handleResult or from
        // the error paths of loadFindList.
        loadData();
    }

    // Starts syncing the next request type; closes the screen once all types are done.
    private void loadData() {
        if (currentIndex < list.size()) {
            CustreqlistModel oBeans = list.get(currentIndex);
            oatype = oBeans.getOatype();
            // Paging restarts at offset 0 for each type.
            count = 0;
            // Attachments are fetched first. The document pages follow from that call's callback.
            loadAttachmentList(oatype);
        } else {
            finish();
        }
        // Incremented after the type is started, so callbacks for this type see currentIndex one
        // higher, hence currentIndex - 1 in handleResult. After the last type it also runs once
        // past list.size(), alongside finish.
        currentIndex++;
    }

    private void initRecyclerView() {
        refreshFramelayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        // Both pull gestures are off. Paging is driven by the sync chain, not by the user.
        refreshFramelayout.setIscanPullDown(false);
        refreshFramelayout.setIscanPullUp(false);
        // The adapter shares listDatas itself, so status changes made in handleResult show after
        // notifyDataSetChanged.
        adapter = new WaitSnyStatusAdapter(this, listDatas);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int position, Object data) {
            }

            @Override
            public void onObjectUpdated(int position, Object data, String flag) {
            }
        });
    }

    private void setWindowLayout() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams window = getWindow().getAttributes();
        window.gravity = Gravity.CENTER;
        // Example: on a 1080 by 1920 display the window is 864 wide and 1152 tall, centered, with
        // the screen behind it dimmed by half.
        window.width = (int) (display.getWidth() * 0.8);
        window.height = (int) (display.getHeight() * 0.6);
        window.alpha = 1.0f;
        window.dimAmount = 0.5f;
        getWindow().setAttributes(window);
    }

    /**
     * Requests one page of documents of the given type from offset start, with a limit of 5 and an
     * empty reqid. Each entry becomes a CusOfflineListModel with its header fields, line items and
     * approval trail, and the page goes to handleResult. A network error or any exception while
     * parsing instead resets isLoadMore and moves to the next type through loadData. In that case
     * the current row keeps status "0" and nothing is saved for the type.
     */
    public void loadFindList(int start, String oatype) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(
                this, OfflineApi.URL_FIND_LIST,
                "start", start + "",
                "limit", "5",
                "oatype", oatype,
                "reqid", "");

        RequestBuilder header = RequestBuilder.create().build(this);
        EasyRequest.getInstance().requestJson(url, header, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String dataCode, JSONObject result) {
                try {
                    // Only a dataCode value of "2" is handled. For any other value, no further
                    // step is requested.
                    if (!TextUtils.equals("2", dataCode)) {
                        return;
                    }
                    // If total is missing or not a number, parseInt throws and both counts stay 0.
                    // If only rows fails, total is kept and rows stays 0. A total of 0 makes
                    // handleResult treat the type as empty.
                    int rows = 0;
                    int total = 0;
                    try {
                        String strTotal = result.optString("total");
                        String strRows = result.optString("rows");
                        total = Integer.parseInt(strTotal);
                        rows = Integer.parseInt(strRows);
                    } catch (Exception e) {
                    }
                    // getJSONArray throws when "datas" is absent, which lands in the outer catch.
                    // The same holds for "header", "detail" and "trail" on each document, so one
                    // document lacking them skips the whole type.
                    JSONArray jsonArray = result.getJSONArray("datas");
                    List<CusOfflineListModel> listMain = new ArrayList<>();
                    if (null != jsonArray && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String docid = obj.optString("docid");
                            String reqid = obj.optString("reqid");
                            String status = obj.optString("status");
                            String reqdate = obj.optString("reqdate");
                            String docdesc = obj.optString("docdesc");
                            String message = obj.optString("message");
                            CusOfflineListModel md = new CusOfflineListModel();
                            md.setDocid(docid);
                            md.setReqid(reqid);
                            md.setStatus(status);
                            md.setReqdate(reqdate);
                            md.setDocdesc(docdesc);
                            md.setMessage(message);
                            // Every document downloaded here is stored with snystatus "1" and
                            // servicedocid "1".
                            md.setSnystatus("1");
                            md.setServicedocid("1");

                            List<DetailsModel> headerFields = new ArrayList<>();
                            JSONArray array = obj.getJSONArray("header");
                            if (null != array && array.length() > 0) {
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject object = array.getJSONObject(j);
                                    DetailsModel detailsModel = new DetailsModel();
                                    detailsModel.setKeycode(object.optString("keycode"));
                                    detailsModel.setSwcalc(object.optString("swcalc"));
                                    detailsModel.setLength(object.optString("length"));
                                    detailsModel.setAllownull(object.optString("allownull"));
                                    detailsModel.setCalcby1(object.optString("calcby1"));
                                    detailsModel.setCalcby2(object.optString("calcby2"));
                                    detailsModel.setCalcop(object.optString("calcop"));
                                    detailsModel.setCaltype(object.optString("caltype"));
                                    detailsModel.setCalcby(object.optString("calcby"));
                                    detailsModel.setType(object.optString("type"));
                                    detailsModel.setMaxnum(object.optString("maxnum"));
                                    detailsModel.setMinnum(object.optString("minnum"));
                                    detailsModel.setCalcop(object.optString("calcop"));
                                    detailsModel.setFilter(object.optString("filter"));
                                    detailsModel.setFromlookupcode(object.optString("fromlookupcode"));
                                    detailsModel.setField(object.optString("field"));
                                    detailsModel.setFielddesc(object.optString("fielddesc"));
                                    detailsModel.setDecimals(object.optString("decimals"));
                                    // Strips leading and trailing runs of ordinary and full-width
                                    // spaces from defdata, for example "  10 " becomes "10".
                                    // Spaces inside the text stay.
                                    String defdata = object.optString("defdata")
                                            .replaceAll("^[　 ]*", "")
                                            .replaceAll("[　 ]*$", "");

                                    detailsModel.setDefdata(defdata);
                                    detailsModel.setValue(defdata);

                                    detailsModel.setAllowedit(object.optString("allowedit"));
                                    detailsModel.setValue(object.optString("additionalfieldvalue"));
                                    detailsModel.setAdditionalfieldvalue(object.optString("additionalfieldvalue"));
                                    // Header fields get HEADER_TYPE while line-item fields below
                                    // get DETAIL_TYPE, so both kinds can share DetailsModel.
                                    detailsModel.setDetailstype(OfflineDbManager.HEADER_TYPE);
                                    headerFields.add(detailsModel);
                                }
                            }
                            md.setListHeaderData(headerFields);

                            List<CusOfflineItemsModel> offlineItemsModels = new ArrayList<>();
                            JSONArray detail = obj.getJSONArray("detail");
                            if (null != detail && detail.length() > 0) {
                                for (int j = 0; j < detail.length(); j++) {
                                    JSONObject object = detail.getJSONObject(j);
                                    CusOfflineItemsModel model = new CusOfflineItemsModel();
                                    String linenum = object.optString("linenum");
                                    // Each detail entry is one line identified by linenum,
                                    // carrying its own field list in "lineitem". A missing
                                    // "lineitem" throws and ends the type through the outer catch.
                                    JSONArray lineItem = object.getJSONArray("lineitem");
                                    model.setLinenum(linenum);
                                    List<DetailsModel> itemsModels = new ArrayList<>();
                                    if (null != lineItem && lineItem.length() > 0) {
                                        for (int k = 0; k < lineItem.length(); k++) {
                                            JSONObject itemObject = lineItem.getJSONObject(k);
                                            DetailsModel detailsModel = new DetailsModel();
                                            detailsModel.setKeycode(itemObject.optString("keycode"));
                                            detailsModel.setSwcalc(itemObject.optString("swcalc"));
                                            detailsModel.setLength(itemObject.optString("length"));
                                            detailsModel.setAllownull(itemObject.optString("allownull"));
                                            detailsModel.setCalcby1(itemObject.optString("calcby1"));
                                            detailsModel.setCalcby2(itemObject.optString("calcby2"));
                                            detailsModel.setType(itemObject.optString("type"));
                                            detailsModel.setMaxnum(itemObject.optString("maxnum"));
                                            detailsModel.setMinnum(itemObject.optString("minnum"));
                                            detailsModel.setCalcop(itemObject.optString("calcop"));
                                            String caltype = itemObject.optString("caltype");
                                            String calcby = itemObject.optString("calcby");
                                            detailsModel.setCaltype(caltype);
                                            detailsModel.setCalcby(calcby);
                                            detailsModel.setFilter(itemObject.optString("filter"));
                                            detailsModel.setFromlookupcode(itemObject.optString("fromlookupcode"));
                                            detailsModel.setField(itemObject.optString("field"));
                                            detailsModel.setFielddesc(itemObject.optString("fielddesc"));
                                            detailsModel.setDecimals(itemObject.optString("decimals"));
                                            // Same trimming as for header defdata: outer ordinary
                                            // and full-width spaces are removed.
                                            String itemDefdata = itemObject.optString("defdata")
                                                    .replaceAll("^[　 ]*", "")
                                                    .replaceAll("[　 ]*$", "");

                                            detailsModel.setDefdata(itemDefdata);
                                            detailsModel.setAllowedit(itemObject.optString("allowedit"));
                                            detailsModel.setValue(itemObject.optString("additionalfieldvalue"));
                                            detailsModel.setAdditionalfieldvalue(itemObject.optString("additionalfieldvalue"));
                                            detailsModel.setDetailstype(OfflineDbManager.DETAIL_TYPE);
                                            itemsModels.add(detailsModel);
                                        }
                                    }
                                    model.setListitems(itemsModels);
                                    offlineItemsModels.add(model);
                                }
                            }
                            md.setListItems(offlineItemsModels);

                            List<Approve_TrailBean> trailBeans = new ArrayList<>();
                            JSONArray trail = obj.getJSONArray("trail");
                            if (null != trail && trail.length() > 0) {
                                for (int j = 0; j < trail.length(); j++) {
                                    Approve_TrailBean trailModel = new Approve_TrailBean();
                                    JSONObject trailObject = trail.getJSONObject(j);
                                    // action, actiontime and empname use getString, which throws
                                    // if the key is missing. Only memo is optional and is left
                                    // unset when absent.
                                    trailModel.setAction(trailObject.getString("action"));
                                    trailModel.setActiontime(trailObject.getString("actiontime"));
                                    try {
                                        String memo = trailObject.getString("memo");
                                        trailModel.setMemo(memo);
                                    } catch (Exception e) {
                                    }
                                    trailModel.setEmpname(trailObject.getString("empname"));
                                    trailBeans.add(trailModel);
                                }
                            }
                            md.setListTrail(trailBeans);
                            listMain.add(md);
                        }
                        // Passes the page with the parsed total and row count. handleResult uses
                        // getType as the total and adds getExtra to count as the next offset.
                        handleResult(new SyncEvent(listMain, SyncEvent.listSuccess, total, rows));
                    } else {
                        // An empty "datas" array is passed on as a null page, which handleResult
                        // treats as the end of the type.
                        handleResult(new SyncEvent(null, SyncEvent.listSuccess, total, rows));
                    }
                } catch (Exception e) {
                    isLoadMore = false;
                    loadData();
                }
            }

            @Override
            public void onNetCallBackError(String url, String dataCode, Object result) {
                isLoadMore = false;
                loadData();
            }
        });
    }

    // Collects paged documents of the current type and stores them once all pages are in.
    private void handleResult(SyncEvent eventMsg) {
        String action = eventMsg.getAction();
        if (TextUtils.equals(SyncEvent.listSuccess, action)) {
            List<CusOfflineListModel> values = (List<CusOfflineListModel>) eventMsg.getValue();
            int total = eventMsg.getType();
            // A null first page, or a total of 0, marks the type done and removes its cached list
            // without saving anything. A null page while isLoadMore is true skips this and reaches
            // the completion branch below, which saves what was gathered.
            if ((null == values && !isLoadMore) || total == 0) {
                isLoadMore = false;
                listDatas.get(currentIndex - 1).setSnystatus("1");
                adapter.notifyDataSetChanged();
                PermissionUtils.deleteCache(
                        OfflineWaitSnyDocActivity.this, AppConfig.resolveUserKey(this) + oatype);
                loadData();
                return;
            }
            // On the first page of a type, pages left from the previous type are dropped.
            if (!isLoadMore) {
                listPageResult.clear();
            }
            if (null != values) {
                listPageResult.addAll(values);
            }
            // Advances the offset for the next request. With pages of 5 rows, count becomes 5 and
            // then 10, so the following requests start at 5 and 10.
            count += eventMsg.getExtra();
            // A type is complete once the gathered pages reach total. For example, with total 12
            // and pages of 5, 5 and 2, it finishes on the third page. Going past total, or an empty
            // page, also counts as complete.
            if (null == values || listPageResult.size() >= total) {
                listResult.clear();
                listResult.addAll(listPageResult);
                // The row for the finished type is set to "1" through currentIndex - 1, which
                // loadData has already moved past the type.
                adapter.notifyDataSetChanged();
                isLoadMore = false;

                listDatas.get(currentIndex - 1).setSnystatus("1");
                adapter.notifyDataSetChanged();
                // The old cache entry is deleted before the new list is saved under the same key,
                // the user key followed by oatype.
                PermissionUtils.deleteCache(
                        OfflineWaitSnyDocActivity.this, AppConfig.resolveUserKey(this) + oatype);
                PermissionUtils.saveList(
                        OfflineWaitSnyDocActivity.this,
                        (ArrayList<CusOfflineListModel>) listResult, AppConfig.resolveUserKey(this) + oatype);
                loadData();
                return;
            } else {
                // More pages are needed. The flag is set and control falls through to loadFindList
                // at the new offset.
                isLoadMore = true;
            }
        } else if (TextUtils.equals(SyncEvent.attachmentList, action)) {
            List<OfflineAttachmentListModel> values = (List<OfflineAttachmentListModel>) eventMsg.getValue();
            // Attachment lists are cached under the user key, oatype and the suffix "ATTACHMENT",
            // replacing any earlier entry for that type.
            PermissionUtils.deleteCache(
                    OfflineWaitSnyDocActivity.this,
                    AppConfig.resolveUserKey(this) + oatype + "ATTACHMENT");
            PermissionUtils.saveList(
                    OfflineWaitSnyDocActivity.this,
                    (ArrayList<OfflineAttachmentListModel>) values,
                    AppConfig.resolveUserKey(this) + oatype + "ATTACHMENT");
        } else {
            // Any other action stops here without requesting anything more.
            return;
        }
        // Reached after the attachment step or after an incomplete page. Either way the next
        // document page of oatype is requested at offset count, which is 0 right after the
        // attachment step.
        loadFindList(count, oatype);
    }

    /**
     * Fetches the attachment lists for all requests of the given type, with reqid left empty. Each
     * document's attachments are grouped under its reqid and handed to handleResult. A network
     * error or a parsing exception skips the cache step and goes straight to the first document
     * page, so such a failure does not stop the type's documents from loading.
     */
    public void loadAttachmentList(String oatype) {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, OfflineApi.URL_ATTACH_LIST,
                "oatype", oatype,
                "reqid", "");
        RequestBuilder header = RequestBuilder.create().build(this);
        EasyRequest.getInstance().requestJson(url, header, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String dataCode, JSONObject result) {
                try {
                    // As in loadFindList, a dataCode other than "2" returns without starting the
                    // document step for this type.
                    if (!TextUtils.equals("2", dataCode)) {
                        return;
                    }
                    JSONArray jsonArray = result.getJSONArray("datas");
                    List<OfflineAttachmentListModel> attachLists = new ArrayList<>();
                    if (null != jsonArray && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String reqId = obj.optString("reqid");
                            OfflineAttachmentListModel attachmentListModel = new OfflineAttachmentListModel();
                            attachmentListModel.setReqid(reqId);
                            List<OfflineAttachmentModel> attachments = new ArrayList<>();
                            // getJSONArray throws if a document has no "attachs", which sends the
                            // whole step to the catch below and skips saving any attachments of
                            // this type.
                            JSONArray attachs = obj.getJSONArray("attachs");
                            if (null != attachs && attachs.length() > 0) {
                                for (int j = 0; j < attachs.length(); j++) {
                                    JSONObject attachObject = attachs.getJSONObject(j);
                                    OfflineAttachmentModel model = new OfflineAttachmentModel();
                                    model.setAttachmentname(attachObject.optString("attachmentname"));
                                    model.setNotes(attachObject.optString("notes"));
                                    model.setAttachmentpath(attachObject.optString("attachmentpath"));
                                    model.setAttachmentid(attachObject.optString("attachmentid"));
                                    attachments.add(model);
                                }
                            }
                            attachmentListModel.setListAttachs(attachments);
                            attachLists.add(attachmentListModel);
                        }
                        handleResult(new SyncEvent(attachLists, SyncEvent.attachmentList, 0));
                    } else {
                        // An empty "datas" array is passed as a null list. handleResult still
                        // caches it and then requests the first document page.
                        handleResult(new SyncEvent(null, SyncEvent.attachmentList, 0));
                    }
                } catch (Exception e) {
                    loadFindList(count, oatype);
                }
            }

            @Override
            public void onNetCallBackError(String url, String dataCode, Object result) {
                loadFindList(count, oatype);
            }
        });
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On Android 8.0 (API 26), a translucent or floating activity that requests a fixed
        // orientation can throw. The call is skipped there when isTranslucentOrFloating reports
        // such a window, and every other case goes to the default implementation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentOrFloating(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
