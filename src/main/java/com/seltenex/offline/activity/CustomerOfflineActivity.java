/*
 * Lists the offline-saved requests of one request type and pushes them to the server, either one
 * row at a time or every pending row in a bulk run. Rows, their attachment entries and queued
 * deletions are each kept through PermissionUtils under the user key plus the type, with the
 * suffixes "ATTACHMENT" and "DEL" for the last two. A sync is a chain of steps: a sync request,
 * then attachment uploads one record per request, then a fresh attachment list, then a reload of
 * the rows. Each step is started by a SyncEvent arriving on the event bus or by onNetCallBack. The
 * two mode flags and the cursors page, syncPosition and massIndex carry the chain's state from one
 * callback to the next.
 */
package com.seltenex.offline.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import app.offline.OfflineApi;
import app.offline.adapter.OfflineListAdapter;
import app.offline.progress.OfflineProgressDialog;
import app.offline.sync.SyncEvent;
import app.ui.dialog.AlertDialogBuilder;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.offline.model.CusOfflineListModel;
import com.seltenex.offline.model.OfflineAttachmentListModel;
import com.seltenex.offline.model.OfflineAttachmentModel;
import com.seltenex.offline.model.OfflineDeleteModel;
import com.seltenex.offline.tool.MarqueeText;
import com.seltenex.okhttps.LoadingDialog;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.okhttps.networks.NetworkType;
import com.seltenex.okhttps.networks.NetworkUtil;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles list row actions, pull events, network callbacks, and clicks on the tile and the tip
 * banner itself; the progress dialog's finish callback is left empty.
 */
public class CustomerOfflineActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,
        NetCallBack, View.OnClickListener, OfflineProgressDialog.OnFinishListener {
    /**
     * Request type key from the launching intent. It is part of every cache key and every
     * presenter call, and it is "" when the extra is missing.
     */
    private String oaType;
    private String oaName;
    private View topView;
    private LinearLayout bottomLayout;
    /**
     * Rows shown by the adapter, which is built over this same list instance, so every change is
     * followed by notifyDataSetChanged.
     */
    private List<CusOfflineListModel> offlineList = new ArrayList<>();
    /**
     * Pages gathered during a bulk reload; they are copied into offlineList only once this buffer
     * holds as many rows as the reported total.
     */
    private List<CusOfflineListModel> customerOfflineList = new ArrayList<>();
    /**
     * Attachment entries for this type. They are reloaded from the cache at the start of each
     * single or bulk sync and rewritten when a fresh attachment list arrives.
     */
    private List<OfflineAttachmentListModel> attachmentListModels = new ArrayList<>();
    protected TileBar bottomButtonBar;
    private PullableRecycleView listView;
    private OfflineListAdapter adapter;
    private OfflineApi presenter;
    /**
     * Row picked for opening or single sync; the single-mode handlers read its reqid and remove it
     * from the list when fresh data arrives.
     */
    private CusOfflineListModel offlineListModel;
    private PullToRefreshLayout prlListFragmentLayout;
    private MarqueeText tipText;
    private ImageView delImg;
    private LinearLayout tipLayout;
    /**
     * Offset passed to loadRequestPage during a bulk reload; it grows by each page's extra count.
     */
    private int page = 0;
    private int pageSize = 12;
    /**
     * True while a paged reload is still going, so rows from earlier pages are kept rather than
     * cleared.
     */
    private boolean isPull = false;
    private String snyTipText;
    /**
     * Mode flags: a row action turns single on and bulk off, and the bulk button does the reverse.
     * Both start true, so before any action the listSuccess and attachmentList events take the
     * single branch, while snySuccess takes the bulk branch.
     */
    private boolean isSingleSnyMaster = true;
    private boolean isMultipleSnyMaster = true;

    /**
     * Opens the screen for one request type; readIntentExtras reads the extras back under the same
     * keys "oatype" and "oaname".
     */
    public static void start(Context context, String oatype, String oaName) {
        Intent intent = new Intent(context, CustomerOfflineActivity.class);
        intent.putExtra("oatype", oatype);
        intent.putExtra("oaname", oaName);
        context.startActivity(intent);
    }

    /**
     * Binds the adapter to offlineList, turns off both pull directions on the layout, and wires
     * the row actions.
     */
    private void initListView() {
        prlListFragmentLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (PullableRecycleView) findViewById(R.id.recyclerView);
        prlListFragmentLayout.setIscanPullDown(false);
        prlListFragmentLayout.setOnRefreshListener(this);
        prlListFragmentLayout.setIscanPullUp(false);
        adapter = new OfflineListAdapter(this, offlineList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setAdapter(adapter);
        listView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemClickListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int secid, Object object) {

            }

            // Row actions: "item" opens the entry screen with the row's status, reqid, sync status
            // and message, and "sny" starts a single sync. Both switch the mode flags to single
            // first.
            @Override
            public void onObjectUpdated(int secid, Object object, String operate) {
                offlineListModel = (CusOfflineListModel) object;
                isSingleSnyMaster = true;
                isMultipleSnyMaster = false;
                // Reloaded here because the later steps of the chain, such as uploadAttachments
                // and the attachmentList handler, read and rewrite this list.
                attachmentListModels = PermissionUtils.loadList(CustomerOfflineActivity.this, AppConfig.resolveUserKey(CustomerOfflineActivity.this) + oaType + "ATTACHMENT");
                if ("item".equals(operate)) {
                    CustomerOfflineEntryActivity.start(
                            CustomerOfflineActivity.this,
                            oaType,
                            oaName,
                            offlineListModel.getStatus(),
                            offlineListModel.getReqid(),
                            offlineListModel.getSnystatus(),
                            offlineListModel.getMessage()
                    );
                } else if (TextUtils.equals("sny", operate)) {
                    NetworkType networkType = NetworkUtil.getNetworkType(CustomerOfflineActivity.this);
                    if (NetworkType.NETWORK_UNKNOWN != networkType && NetworkType.NETWORK_NO != networkType) {
                        // A row whose snystatus is "1" skips the sync request and goes straight to
                        // fetching its attachment list, which ends in a reload of that row alone.
                        if (TextUtils.equals("1", offlineListModel.getSnystatus())) {
                            presenter.fetchAttachmentList(oaType, offlineListModel.getReqid());
                        } else {
                            // syncRequest returns a result at once. Only the two failure codes are
                            // handled here: the dialog is closed again and the row's sny flag is
                            // reset so the adapter redraws it. Any other result leaves the loading
                            // dialog up until a later listSuccess event dismisses it.
                            String result = presenter.syncRequest(CustomerOfflineActivity.this, offlineListModel, oaType, true);
                            LoadingDialog.getInstance().show(CustomerOfflineActivity.this);
                            if (TextUtils.equals(SyncEvent.snyHeaderFailed, result)) {
                                LoadingDialog.getInstance().dismiss();
                                showTip(ResourceCache.getInstance(CustomerOfflineActivity.this).getString2(R.string.Offline_AddMaster), 0);
                                offlineListModel.setSny(false);
                                adapter.notifyDataSetChanged();
                            } else if (TextUtils.equals(SyncEvent.snyDetailsFailed, result)) {
                                LoadingDialog.getInstance().dismiss();
                                showTip("1.请添加一条明细", 0);
                                offlineListModel.setSny(false);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Without a usable network the sync is not attempted, and only a plain
                        // message is shown.
                        showTip(ResourceCache.getInstance(CustomerOfflineActivity.this).getString2(R.string.Offline_NetWork), 0);
                    }

                }
            }
        });
    }

    /**
     * Unless the stored tip value is "1", hides topView and shows a banner listing the three sync
     * states. Each state label is wrapped in a coloured font tag and passed through formatMessage
     * into its explanatory sentence.
     */
    private void initSnyTip() {
        String tipStr = CommonUtil.getTipMessage(CustomerOfflineActivity.this);
        if (!TextUtils.equals("1", tipStr)) {
            tipLayout.setVisibility(View.VISIBLE);
            topView.setVisibility(View.GONE);
            // snyTipText is HTML with three lines joined by <br/>; showMessageDialog later shows
            // the same string in full.
            snyTipText = CommonUtil.formatMessage(ResourceCache.getInstance(this).getString2(R.string.Offline_SnyWaitTips), "\"<font color=\"#FF5511\">" + ResourceCache.getInstance(this).getString2(R.string.Offline_SnyWait) + "</font>\"") + "<br/>";
            snyTipText += CommonUtil.formatMessage(ResourceCache.getInstance(this).getString2(R.string.Offline_SnySuccessTips), "\"<font color=\"#169BD5\">" + ResourceCache.getInstance(this).getString2(R.string.Offline_SnySuccess) + "</font>\"") + "<br/>";
            snyTipText += CommonUtil.formatMessage(ResourceCache.getInstance(this).getString2(R.string.Offline_SnyFailedTips), "\"<font color=\"#FF0000\">" + ResourceCache.getInstance(this).getString2(R.string.Offline_SnyFailed) + "</font>\"");
            tipText.setText(Html.fromHtml(snyTipText));
            tipText.setSelected(true);
            tipLayout.setOnClickListener(this);
            delImg.setOnClickListener(this);
            tipText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed first so this runs only once; it then pins the
                    // layout width to the width measured on that first pass.
                    tipText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int width = tipText.getWidth();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipText.getLayoutParams();
                    params.width = width;
                    tipText.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Full legend dialog. OK calls saveTip and swaps the banner back to topView only when the
     * static AlertDialogBuilder.checked flag is set; Cancel does nothing.
     */
    private void showMessageDialog(String message) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        AlertDialogBuilder messageDialog = builder.build();
        messageDialog.setCancelable(true);
        messageDialog.setCanceledOnTouchOutside(true);
        messageDialog.setTitle(ResourceCache.getInstance(this).getString2(R.string.Message))
                .setMessageHtml(message)
                .setMessageGravityLeft()
                .setWidthRatio(0.75f)
                .toggleGotIt()
                .setPositiveButton(ResourceCache.getInstance(this).getString2(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AlertDialogBuilder.checked) {
                            CommonUtil.saveTip(CustomerOfflineActivity.this);
                            topView.setVisibility(View.VISIBLE);
                            tipLayout.setVisibility(View.GONE);
                        }
                    }
                })
                .setNegativeButton(ResourceCache.getInstance(this).getString2(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }


    /**
     * 显示提示对话框，type 为 1 时可发起批量同步
     */
    private void showTip(String tStr, int type) {
        AlertDialogBuilder builder = null;
        // Type 1 offers a button that starts a bulk sync; any other type shows the text with a
        // single OK button that does nothing.
        if (type == 1) {//多条同步
            builder = new AlertDialogBuilder(this);
            AlertDialogBuilder messageDialog = builder.build();
            messageDialog.setCancelable(true);
            messageDialog.setCanceledOnTouchOutside(true);
            messageDialog.setTitle(ResourceCache.getInstance(this).getString2(R.string.Message))
                    .setMessage(tStr)
                    .setWidthRatio(0.75f)
                    .setPositiveButton(ResourceCache.getInstance(this).getString2(R.string.Offline_MultipleSny), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starting a bulk run resets every cursor: page for the row reload,
                            // syncPosition for the row scan and massIndex for the attachment
                            // uploads. It also empties the page buffer.
                            LoadingDialog.getInstance().show(CustomerOfflineActivity.this);
                            page = 0;
                            isMultipleSnyMaster = true;
                            isSingleSnyMaster = false;
                            syncPosition = 0;
                            customerOfflineList.clear();
                            massIndex = 0;
                            attachmentListModels = PermissionUtils.loadList(CustomerOfflineActivity.this, AppConfig.resolveUserKey(CustomerOfflineActivity.this) + oaType + "ATTACHMENT");
                            // Queued deletions are sent as one "del" submission whose reqids field
                            // is a JSON array string, for example ["a","b"]. With nothing queued
                            // the row scan starts at once; otherwise it is left to the snySuccess
                            // handler, which in bulk mode clears the DEL cache and calls syncNext.
                            ArrayList<OfflineDeleteModel> deleteModelList = PermissionUtils.loadList(CustomerOfflineActivity.this, AppConfig.resolveUserKey(CustomerOfflineActivity.this) + oaType + "DEL");
                            JSONArray array = new JSONArray();
                            if (deleteModelList != null && deleteModelList.size() > 0) {
                                for (OfflineDeleteModel model : deleteModelList) {
                                    array.put(model.getReqid());
                                }
                                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                                params.put("reqids", array.toString());
                                presenter.submitAction(CustomerOfflineActivity.this, params, true, "del");
                            } else {
                                syncNext();
                            }

                        }
                    })
                    .setNegativeButton(ResourceCache.getInstance(this).getString2(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        } else {
            builder = new AlertDialogBuilder(this);
            AlertDialogBuilder messageDialog = builder.build();
            messageDialog.setCancelable(true);
            messageDialog.setCanceledOnTouchOutside(true);
            messageDialog.setTitle(ResourceCache.getInstance(this).getString2(R.string.Message))
                    .setMessage(tStr)
                    .setWidthRatio(0.75f)
                    .setPositiveButton(ResourceCache.getInstance(this).getString2(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }


    /**
     * No broadcast receiver is requested, so registerFilters and onBroadcastReceived stay empty.
     */
    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }


    /**
     * Missing extras become "" so that cache keys built by concatenation never contain "null".
     */
    public void readIntentExtras() {
        Intent intent = getIntent();
        oaType = intent.getStringExtra("oatype") == null ? "" : intent.getStringExtra("oatype");
        oaName = intent.getStringExtra("oaname") == null ? "" : intent.getStringExtra("oaname");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.prlistfragment_layout;
    }

    /**
     * Registers for SyncEvent before anything else, and releaseResources unregisters.
     * readIntentExtras must run before initData and setupNavBar, which use oaType and oaName.
     */
    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);

        tipText = (MarqueeText) findViewById(R.id.tv_tip);
        delImg = (ImageView) findViewById(R.id.iv_del);
        tipLayout = (LinearLayout) findViewById(R.id.ll_tip);
        topView = findViewById(R.id.view_top);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        initSnyTip();
        readIntentExtras();
        initListView();
    }


    /**
     * Needs adapter and oaType from initViews. It shows the cached rows for this type and a bottom
     * bar with a single tile, marked 23, for bulk sync.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new OfflineApi(this);
        bottomButtonBar = new TileBar(this, bottomLayout);
        bottomButtonBar.addTile(R.string.Offline_MultipleSny, 23, 0, R.color.White, 0);
        bottomButtonBar.setListener(mButtonListener);
        ArrayList<CusOfflineListModel> offlineModels = PermissionUtils.loadList(this, AppConfig.resolveUserKey(this) + oaType);
        offlineList.addAll(offlineModels);
        adapter.notifyDataSetChanged();
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        // The title is the type name read in readIntentExtras, which is "" if it was not passed.
        navBarLayout.setTitle(oaName);
        navBarLayout.setHomeAsUp(this);
        initTopRightButton();
    }

    /**
     * The add icon opens an empty entry screen; isDebounceElapsed drops rapid repeat taps.
     */
    public void initTopRightButton() {
        navBar.setActionIcon(R.drawable.overtimeadd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDebounceElapsed()) {
                    CustomerOfflineEntryActivity.start(
                            CustomerOfflineActivity.this, oaType, oaName,
                            "", "",
                            "", "");
                }
            }
        });
    }


    /**
     * Continues from the current row count. For example, with 24 rows shown it asks for 12 rows
     * from offset 24, and isPull keeps the rows already gathered when that page arrives.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        page = offlineList == null ? 0 : offlineList.size();
        pageSize = 12;
        isPull = true;
        presenter.loadRequestPage(page, pageSize, oaType, "");
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onBroadcastReceived(String s, int i, Bundle bundle) {

    }


    /**
     * Tapping the banner opens the full legend. The close icon calls saveTip and restores topView
     * at once, without asking.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tip:
                showMessageDialog(snyTipText);
                break;
            case R.id.iv_del:
                CommonUtil.saveTip(this);
                topView.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onFinish() {

    }

    public TileBar.OnTileClickListener mButtonListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View view) {
            SpinnerPopType tile = (SpinnerPopType) view.getTag();
            // Mark id 23 is the id given to the bulk sync tile in initData.
            switch (tile.getMarkId()) {
                case 23:
                    NetworkType networkType = NetworkUtil.getNetworkType(CustomerOfflineActivity.this);
                    if (NetworkType.NETWORK_UNKNOWN != networkType && NetworkType.NETWORK_NO != networkType) {
                        showTip(ResourceCache.getInstance(CustomerOfflineActivity.this).getString2(R.string.Offline_MultipleTip), 1);
                    } else {
                        showTip(ResourceCache.getInstance(CustomerOfflineActivity.this).getString2(R.string.Offline_NetWork), 0);
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the main thread because every branch touches the adapter or dialogs. The action
     * picks the step of the sync chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(SyncEvent event) {
        String action = event.getAction();
        if (TextUtils.equals(SyncEvent.listSuccess, action)) {
            LoadingDialog.getInstance().dismiss();
            List<CusOfflineListModel> models = (List<CusOfflineListModel>) event.getValue();
            int total = event.getType();
            // Single mode replaces the selected row. It is removed by reference and also wherever
            // another row shares its reqid, then the first returned model is appended at the end
            // with its sny flag cleared. An empty answer simply drops the row.
            if (isSingleSnyMaster) {
                if (models == null || total == 0 || models.size() == 0) {
                    offlineList.remove(offlineListModel);
                } else {
                    if (offlineList == null || offlineList.size() == 0) {
                        offlineList = new ArrayList<>();
                    }
                    models.get(0).setSny(false);
                    offlineList.remove(offlineListModel);
                    for (int i = 0; i < offlineList.size(); i++) {
                        if (TextUtils.equals(offlineList.get(i).getReqid(), offlineListModel.getReqid())) {
                            offlineList.remove(i);
                            // Stepping back keeps the index on the element that shifted into the
                            // removed slot, so adjacent duplicates are all caught.
                            i--;
                        }
                    }
                    offlineList.add(models.get(0));
                }
                adapter.notifyDataSetChanged();
            } else {
                // In bulk mode an empty answer empties the shown list (unless a paged pass is
                // under way) and drops the cached rows, returning before the cache is saved.
                if (models == null || total == 0) {
                    if (offlineList != null && !isPull) {
                        offlineList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    PermissionUtils.deleteCache(this, AppConfig.resolveUserKey(this) + oaType);
                    return;
                } else {
                    if (!isPull) {
                        customerOfflineList.clear();
                    }
                    customerOfflineList.addAll(models);
                }
                // Pages accumulate until the buffer reaches total. For example, with total 30 and
                // three events whose extras are 12, 12 and 6, page moves 12, 24, 30, and the third
                // event copies all 30 rows in and resets isPull.
                int number = event.getExtra();
                page += number;
                if (customerOfflineList.size() < total) {
                    isPull = true;
                    presenter.loadRequestPage(page, pageSize, oaType, "");
                } else {
                    offlineList.clear();
                    offlineList.addAll(customerOfflineList);
                    adapter.notifyDataSetChanged();
                    isPull = false;
                }
            }
            // The row cache is rewritten from offlineList after either mode, so later refreshList,
            // refreshSny and status events reload this state.
            PermissionUtils.deleteCache(this, AppConfig.resolveUserKey(this) + oaType);
            PermissionUtils.saveList(this, (ArrayList<CusOfflineListModel>) offlineList, AppConfig.resolveUserKey(this) + oaType);
        } else if (TextUtils.equals(SyncEvent.refreshList, action) || TextUtils.equals(SyncEvent.refreshSny, action) || TextUtils.equals(SyncEvent.status, action)) {
            // These actions take the rows from the cache, not from the event.
            ArrayList<CusOfflineListModel> offmodels = PermissionUtils.loadList(this, AppConfig.resolveUserKey(this) + oaType);
            offlineList.clear();
            offlineList.addAll(offmodels);
            adapter.notifyDataSetChanged();
        } else if (TextUtils.equals(SyncEvent.snySuccess, action)) {
            // A successful sync clears the stored deletions in bulk mode only, where they were
            // sent. Bulk mode then moves on to the next row, and single mode to the selected row's
            // attachments.
            if (isMultipleSnyMaster) {
                PermissionUtils.deleteCache(this, AppConfig.resolveUserKey(this) + oaType + "DEL");
                syncNext();
            } else if (isSingleSnyMaster) {
                uploadAttachments();
            }
        } else if (TextUtils.equals(SyncEvent.attachmentList, action)) {
            List<OfflineAttachmentListModel> models = (List<OfflineAttachmentListModel>) event.getValue();
            // Single mode merges. It drops the old entries for the selected reqid, adds the new
            // ones, rewrites the attachment cache, and reloads just that row with offset 0 and
            // size 1.
            if (isSingleSnyMaster) {
                // Looping over a copy lets entries be removed from attachmentListModels without
                // disturbing the iteration.
                List<OfflineAttachmentListModel> tModels = new ArrayList<>();
                tModels.addAll(attachmentListModels);
                String reqid = offlineListModel.getReqid();
                if (models == null || models.size() == 0) {
                    for (OfflineAttachmentListModel model : tModels) {
                        if (TextUtils.equals(reqid, model.getReqid())) {
                            attachmentListModels.remove(model);
                        }
                    }
                } else {
                    for (OfflineAttachmentListModel model : tModels) {
                        if (TextUtils.equals(reqid, model.getReqid())) {
                            attachmentListModels.remove(model);
                        }
                    }
                    attachmentListModels.addAll(models);
                }
                PermissionUtils.deleteCache(this, AppConfig.resolveUserKey(this) + oaType + "ATTACHMENT");
                PermissionUtils.saveList(this, (ArrayList<OfflineAttachmentListModel>) attachmentListModels, AppConfig.resolveUserKey(this) + oaType + "ATTACHMENT");
                presenter.loadRequestPage(0, 1, oaType, reqid);
            } else {
                // Bulk mode replaces the whole attachment cache with the answer and reloads all
                // rows from page, which the bulk button set to 0.
                PermissionUtils.deleteCache(this, AppConfig.resolveUserKey(this) + oaType + "ATTACHMENT");
                PermissionUtils.saveList(this, (ArrayList<OfflineAttachmentListModel>) models, AppConfig.resolveUserKey(this) + oaType + "ATTACHMENT");
                presenter.loadRequestPage(page, pageSize, oaType, "");
            }
        }
    }


    /**
     * Each finished attachment upload continues the chain. Single mode fetches the row's fresh
     * attachment list, and bulk mode uploads the next entry from massIndex.
     */
    @Override
    public void onNetCallBack(String callBackCode, String errorMessage, JSONObject respnoseBody) {
        if (TextUtils.equals(callBackCode, SyncEvent.snyAttachment)) {
            if (isSingleSnyMaster) {
                presenter.fetchAttachmentList(oaType, offlineListModel.getReqid());
            } else {
                uploadAttachments();
            }
        }
    }

    @Override
    public void onNetCallBackError(String callBackCode, String errorMessage, Object object) {

    }

    /**
     * Index of the next row syncNext examines. It advances for every row scanned, so the next call
     * resumes past the row last sent.
     */
    private int syncPosition = 0;

    /**
     * 同步下一条待同步的单据，全部处理完后上传附件
     */
    private void syncNext() {
        // Sends only rows whose snystatus is "0", one per call, and returns right after sending;
        // the next call comes from snySuccess. For example, with statuses 1, 0, 0 and syncPosition
        // 0, row 1 is sent and syncPosition is left at 2. When no pending row remains, attachment
        // uploads begin.
        int i = 0;
        boolean isNext = true;
        if (offlineList != null && offlineList.size() > 0 && syncPosition < offlineList.size()) {
            for (i = syncPosition; i < offlineList.size(); i++) {
                syncPosition++;
                if (TextUtils.equals("0", offlineList.get(i).getSnystatus())) {
                    String tMessage = presenter.syncRequest(this, offlineList.get(i), oaType, false);
                    // On a local failure the row gets the message and its sny flag is reset, the
                    // dialog is dismissed, and the chain stops at this row.
                    if (TextUtils.equals(SyncEvent.snyHeaderFailed, tMessage)) {
                        LoadingDialog.getInstance().dismiss();
                        offlineList.get(i).setMessage(ResourceCache.getInstance(this).getString2(R.string.Offline_AddMaster));
                        offlineList.get(i).setSny(false);
                        adapter.notifyDataSetChanged();
                    } else if (TextUtils.equals(SyncEvent.snyDetailsFailed, tMessage)) {
                        LoadingDialog.getInstance().dismiss();
                        offlineList.get(i).setMessage("1.请添加一条明细");
                        offlineList.get(i).setSny(false);
                        adapter.notifyDataSetChanged();
                    }
                    isNext = false;
                    break;
                }
            }
            if (!isNext) {
                return;
            } else {
                uploadAttachments();
            }
        } else {
            uploadAttachments();
        }
    }

    /**
     * Index of the next attachment entry to examine in bulk mode; like syncPosition, it advances
     * for each entry scanned.
     */
    private int massIndex = 0;

    /**
     * 上传附件
     */
    private void uploadAttachments() {
        // Posts at most one upload: the first cached entry for the selected reqid that has removal
        // ids or new local files. Parameters carry the reqid and removeattachids[0],
        // removeattachids[1] and so on, and the files go in the "attachs" part. If there is
        // nothing to send, it goes straight to fetching the attachment list.
        if (isSingleSnyMaster) {
            boolean isUpdate = false;
            for (OfflineAttachmentListModel model : attachmentListModels) {
                if (TextUtils.equals(model.getReqid(), offlineListModel.getReqid())) {
                    ArrayList<File> files = new ArrayList<>();
                    List<String> deleteList = model.getListRemoveid();
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("reqid", offlineListModel.getReqid());
                    if (deleteList != null && deleteList.size() > 0) {
                        for (int i = 0; i < deleteList.size(); i++) {
                            isUpdate = true;
                            params.put("removeattachids[" + i + "]", deleteList.get(i));
                        }
                    }
                    List<OfflineAttachmentModel> listAttachs = model.getListAttachs();
                    if (listAttachs != null && listAttachs.size() > 0) {
                        for (OfflineAttachmentModel attachment : listAttachs) {
                            // A file counts as new when it has no attachment id yet but does have
                            // a local path.
                            if (TextUtils.isEmpty(attachment.getAttachmentid()) && !TextUtils.isEmpty(attachment.getFileurl())) {
                                isUpdate = true;
                                files.add(new File(attachment.getFileurl()));
                            }
                        }
                    }
                    if (isUpdate) {
                        EasyRequest.getInstance().postWithRootPath(this, RequestBuilder.create().
                                setParams(params).tag(SyncEvent.snyAttachment).build(this), this, "attachs", files);
                        break;
                    }
                }
            }
            if (!isUpdate) {
                presenter.fetchAttachmentList(oaType, offlineListModel.getReqid());
            }
        } else {
            // Builds each entry the same way, starting at massIndex. Entries with nothing to send
            // are passed over, and after the last one the type's whole attachment list is fetched
            // with an empty reqid, which leads to the full row reload.
            boolean isUpdate = false;
            for (int i = massIndex; i < attachmentListModels.size(); i++) {
                massIndex++;
                ArrayList<File> files = new ArrayList<>();
                List<String> deleteList = attachmentListModels.get(i).getListRemoveid();
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("reqid", attachmentListModels.get(i).getReqid());
                if (deleteList != null && deleteList.size() > 0) {
                    for (int j = 0; j < deleteList.size(); j++) {
                        isUpdate = true;
                        params.put("removeattachids[" + j + "]", deleteList.get(j));
                    }
                }
                List<OfflineAttachmentModel> listAttachs = attachmentListModels.get(i).getListAttachs();
                if (listAttachs != null && listAttachs.size() > 0) {
                    for (OfflineAttachmentModel attachment : listAttachs) {
                        if (TextUtils.isEmpty(attachment.getAttachmentid()) && !TextUtils.isEmpty(attachment.getFileurl())) {
                            isUpdate = true;
                            files.add(new File(attachment.getFileurl()));
                        }
                    }
                }
                if (isUpdate) {
                    EasyRequest.getInstance().postWithRootPath(this, RequestBuilder.create().
                            setParams(params).tag(SyncEvent.snyAttachment).build(this), this, "attachs", files);
                    break;
                }
            }
            if (!isUpdate) {
                presenter.fetchAttachmentList(oaType, "");
            }
        }
    }
}
