/*
 * Edits one line item of an offline request. The request id, type, line number and edit flag come
 * from the Intent. initData looks up the line's fields in a per-user list stored under the user
 * key plus oaType, falls back to OfflineDbManager's default line fields, and renders them in
 * CusOfflineView. The Save tile writes the view's fields back into that stored list, numbering a
 * new line when no line number was given. The Delete tile removes the line. Both actions reset the
 * request's sync status, save the list, recompute totals and post SyncEvents so other screens
 * refresh. EventBus registration in initViews pairs with unregistration in releaseResources.
 */
package com.seltenex.offline.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.offline.model.CusOfflineItemsModel;
import com.seltenex.offline.model.CusOfflineListModel;
import com.seltenex.offline.model.DetailsModel;
import com.seltenex.offline.model.Sage300KeyCodeItem;
import com.seltenex.offline.tool.CusOfflineView;
import com.seltenex.offline.tool.OfflineViewController;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config.AppConfig;
import app.offline.OfflineDbManager;
import app.offline.sync.SyncEvent;
import app.ui.dialog.AlertDialogBuilder;
import app.cache.lookup.ResourceCache;

public class CusOfflineGridActivity extends BaseActivity {

    /**
     * 接收传过来的单据参数
     */
    private String oaName;
    private String reqid;
    private String oaType;
    /**
     * An empty value means a new line. Save fills it with the number it assigns, so a second Save
     * on the same screen updates that line instead of appending another.
     */
    private String linenum;
    /**
     * This ends up true when the Intent lacks the extra, because getBooleanExtra is given true as
     * its default.
     */
    private boolean allowEdit;


    /**
     * 表格数据
     */
    private List<DetailsModel> detailsModels = new ArrayList<>();
    private CusOfflineView offlineView;
    /**
     * 保存按钮等区域
     */
    private LinearLayout ll_bottombutton;
    /**
     * This tracks whether the Delete tile is already in the bar. The tile is added once, either at
     * load for an existing line or after the first successful save.
     */
    private boolean showDel = false;
    /**
     * 底部按钮栏
     */
    protected TileBar bottomBar;
    /**
     * 键盘
     */
    private CustomKeyboardManager keyboardController;
    private BaseCustomKeyboard numberKeyboard;

    /**
     * 底部按钮栏点击： 23 = 保存， 2 = 删除
     */
    public TileBar.OnTileClickListener bottomClickListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View v) {
            // The tile tag must be a SpinnerPopType. The ids 23 and 2 handled below are the ones
            // this class passes to addTile.
            SpinnerPopType tile = (SpinnerPopType) v.getTag();
            final int markId = tile.getMarkId();

            switch (markId) {

                case 23: {
                    // Without a request id there is no stored request to attach the line to, so
                    // only a prompt is shown.
                    if (TextUtils.isEmpty(reqid)) {
                        showMessage(ResourceCache.getInstance(CusOfflineGridActivity.this).getString2(R.string.Offline_ReqidTip));
                    } else {
                        OfflineViewController.recalcDependents(CusOfflineGridActivity.this, AppConfig.dm);
                        List<DetailsModel> listfield = offlineView.getFieldsList();
                        // With no fields in the view, Save returns silently: nothing is stored and
                        // no message is shown.
                        if (listfield == null || listfield.size() == 0) {
                            return;
                        }
                        List<CusOfflineItemsModel> listitems_selected = new ArrayList<>();
                        boolean wasSynced = false;
                        //获取某个oa下的数据
                        String sharedKey = AppConfig.resolveUserKey(CusOfflineGridActivity.this) + oaType;
                        // The key is the resolved user key plus oaType, so each user and request
                        // type has its own list. Delete and initData build the same key.
                        ArrayList<CusOfflineListModel> listmodel = PermissionUtils.loadList(CusOfflineGridActivity.this, sharedKey);
                        if (listmodel != null && listmodel.size() > 0) {
                            for (CusOfflineListModel model : listmodel) {
                                if (TextUtils.equals(model.getReqid(), reqid)) {
                                    //已同步
                                    if (TextUtils.equals("1", model.getSnystatus())) {
                                        // The request was synced ("1") before this edit. Only in
                                        // that case is refreshSny posted at the end.
                                        wasSynced = true;
                                    }
                                    // Any edit marks the whole request unsynced ("0") and
                                    // selected, and clears its message.
                                    model.setSny(false);
                                    model.setSnystatus("0");
                                    model.setSelect(true);
                                    model.setMessage("");

                                    List<CusOfflineItemsModel> listitems = model.getListItems();
                                    // An empty linenum means a new line. A non-empty one means an
                                    // existing line is being replaced.
                                    if (TextUtils.isEmpty(linenum)) {
                                        //linenum为空，说明是新增的条目
                                        if (listitems != null && listitems.size() > 0) {
                                            // The new number is the last item's number plus one;
                                            // for example, a last line "3" gives "4". This assumes
                                            // line numbers are integers and that the last item has
                                            // the highest one.
                                            String linenumnew = listitems.get(listitems.size() - 1).getLinenum();
                                            linenum = (Integer.parseInt(linenumnew) + 1) + "";
                                            CusOfflineItemsModel model_line = new CusOfflineItemsModel();
                                            model_line.setLinenum(linenum);
                                            model_line.setListitems(listfield);
                                            listitems.add(model_line);

                                            listitems_selected.addAll(listitems);
                                            // This break leaves the loop over requests, which is
                                            // fine because only one request matches reqid.
                                            break;
                                        } else {
                                            // This is the request's first line, so it gets "1" and
                                            // a fresh item list is set on the model.
                                            linenum = "1";
                                            List<CusOfflineItemsModel> listitems_new = new ArrayList<>();
                                            CusOfflineItemsModel model_line = new CusOfflineItemsModel();
                                            model_line.setLinenum(linenum);
                                            model_line.setListitems(listfield);
                                            listitems_new.add(model_line);
                                            model.setListItems(listitems_new);
                                            listitems_selected.addAll(listitems_new);
                                            break;
                                        }
                                    } else {
                                        // If no stored line has this number, the fields are not
                                        // saved. The request's sync flags are still reset and the
                                        // list is still written back.
                                        if (listitems != null && listitems.size() > 0) {
                                            for (CusOfflineItemsModel model_line : listitems) {
                                                if (TextUtils.equals(model_line.getLinenum(), linenum)) {
                                                    model_line.setListitems(listfield);
                                                    // All lines of the request are collected, not just
                                                    // the edited one, because updateTotals works on the
                                                    // whole request.
                                                    listitems_selected.addAll(listitems);
                                                    break;
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                        //保存数据
                        PermissionUtils.saveList(CusOfflineGridActivity.this, listmodel, sharedKey);

                        //通知刷新
                        EventBus.getDefault().post(new SyncEvent(reqid, SyncEvent.refreshGrid, 0));
                        // This message appears even when no stored request matched reqid and
                        // nothing was added.
                        showMessage(ResourceCache.getInstance(CusOfflineGridActivity.this).getString2(R.string.Offline_SaveSuccess));
                        // Once a new line is saved, linenum holds its number, so the Delete tile
                        // added here targets that line.
                        if (!showDel) {
                            showDel = true;
                            bottomBar.addTile(R.string.delete, 2, 0, R.color.White, 0);
                        }
                        // listitems_selected is empty when no request or line matched, and
                        // updateTotals then receives an empty list.
                        OfflineViewController.updateTotals(CusOfflineGridActivity.this, listitems_selected);

                        // The events are posted in a fixed order: refreshGrid, then gridList, then
                        // refreshSny only if the request had already been synced.
                        EventBus.getDefault().post(new SyncEvent(reqid, SyncEvent.gridList, 0));
                        if (wasSynced) {//已同步
                            EventBus.getDefault().post(new SyncEvent(reqid, SyncEvent.refreshSny, 0));
                        }
                    }
                    break;
                }
                case 2: {
                    // All delete work runs inside the Yes callback, so declining the prompt
                    // changes nothing.
                    PromptDialog.getInstance().showYesNoDialog(CusOfflineGridActivity.this, R.string.Message, R.string.Offline_DelTip,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //获取某个oa下的数据
                                    String sharedKey = AppConfig.resolveUserKey(CusOfflineGridActivity.this) + oaType;
                                    // The list is reloaded from storage, so edits in the view that
                                    // were never saved do not reach the stored data here.
                                    ArrayList<CusOfflineListModel> listmodel = PermissionUtils.loadList(CusOfflineGridActivity.this, sharedKey);
                                    List<CusOfflineItemsModel> listitems_selected = new ArrayList<>();
                                    for (CusOfflineListModel model : listmodel) {
                                        if (TextUtils.equals(model.getReqid(), reqid)) {
                                            model.setSny(false);
                                            model.setSnystatus("0");
                                            model.setSelect(true);

                                            List<CusOfflineItemsModel> listitems = model.getListItems();
                                            if (listitems != null && listitems.size() > 0) {
                                                for (CusOfflineItemsModel model_line : listitems) {
                                                    if (TextUtils.equals(model_line.getLinenum(), linenum)) {
                                                        // The break right after remove stops the for-each
                                                        // loop before it advances again, which avoids a
                                                        // ConcurrentModificationException.
                                                        listitems.remove(model_line);
                                                        if (listitems.size() >= 0) {
                                                            listitems_selected.addAll(listitems);
                                                        }
                                                        break;
                                                    }
                                                }

                                            }

                                        }
                                    }
                                    //保存数据
                                    PermissionUtils.saveList(CusOfflineGridActivity.this, listmodel, sharedKey);
                                    // Totals are recomputed from the lines left after removal. If
                                    // nothing matched, the list is empty.
                                    OfflineViewController.updateTotals(CusOfflineGridActivity.this, listitems_selected);

                                    //刷新界面
                                    EventBus.getDefault().post(new SyncEvent(reqid, SyncEvent.refreshGrid, 0));
                                    // Unlike Save, Delete always posts refreshSny, whatever the
                                    // earlier sync status was.
                                    EventBus.getDefault().post(new SyncEvent(reqid, SyncEvent.refreshSny, 0));
                                    // The activity closes first, then the shared PromptDialog
                                    // instance is dismissed.
                                    finish();
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    @Override
    protected boolean needsReceiver() {
        // This activity gets its updates through EventBus rather than broadcasts, so
        // registerFilters and onBroadcastReceived are left empty.
        return false;
    }

    @Override
    protected void onBroadcastReceived(String action, int command, Bundle extras) {
        // No receivers in this activity
    }


    /**
     * 启动方法
     * @param name Oa的名字
     * @param reqid guid
     * @param oatype oatype
     * @param linenum 条目的行号
     * @param allowEdit 是否允许编辑
     */
    public static void start(Context context, String reqid, String name, String oatype, String linenum, boolean allowEdit) {
        // These extra keys must match the ones read in initIntentData. Note that reqid comes
        // before name in the parameter list.
        Intent intent = new Intent(context, CusOfflineGridActivity.class);
        intent.putExtra("reqid", reqid);
        intent.putExtra("oaname", name);
        intent.putExtra("oatype", oatype);
        intent.putExtra("linenum", linenum);
        intent.putExtra("allowEdit", allowEdit);
        context.startActivity(intent);
    }

    /**
     * This shows a one-button dialog at 75% width. Its OK listener has no body, and tapping
     * outside cancels it.
     */
    public void showMessage(String message) {
        new AlertDialogBuilder(this)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(ResourceCache.getInstance(this).getString2(R.string.Message))
                .setMessage(message)
                .setWidthRatio(0.75f)
                .setPositiveButton(ResourceCache.getInstance(this).getString2(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    @Override
    protected void releaseResources() {
        // This unregisters the subscription made in initViews. Without it, EventBus would keep a
        // reference to the finished activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 接收 Sage300 代码项并填入视图
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(SyncEvent event) {

        // Only SAGE300_ITEM events are handled, and their value is cast to Sage300KeyCodeItem. A
        // null value is ignored. ThreadMode.MAIN lets applyKeyCodeItem touch the view safely.
        String action = event.getAction();
        if (TextUtils.equals(SyncEvent.SAGE300_ITEM, action)) {

            Sage300KeyCodeItem value = (Sage300KeyCodeItem) event.getValue();
            if (value != null) {
                offlineView.applyKeyCodeItem(value);
            }
        }
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing string extra becomes "", so later TextUtils.isEmpty checks treat missing
            // and empty values alike.
            oaName = intent.getStringExtra("oaname") == null ? "" : intent.getStringExtra("oaname");
            reqid = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            oaType = intent.getStringExtra("oatype") == null ? "" : intent.getStringExtra("oatype");
            linenum = intent.getStringExtra("linenum") == null ? "" : intent.getStringExtra("linenum");
            allowEdit = intent.getBooleanExtra("allowEdit", true);
        }

        // When editing is not allowed, both Save and Delete are hidden. This step needs
        // ll_bottombutton, which is why initViews looks it up before calling here.
        if (allowEdit) {
            ll_bottombutton.setVisibility(View.VISIBLE);
        } else {
            ll_bottombutton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        // This is a static flag, so it affects every CusOfflineView. buildFieldViews later
        // receives this activity's own allowEdit.
        CusOfflineView.allowEdit = false;
        offlineView = findViewById(R.id.cusOfflineView);

        ll_bottombutton = findViewById(R.id.ll_bottombutton);
        findViewById(R.id.view_top).setVisibility(View.GONE);

        initIntentData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cusoffline_mater_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        //底部按钮栏
        bottomBar = new TileBar(this, ll_bottombutton);
        //设置点击监听
        bottomBar.setListener(bottomClickListener);

        //添加保存按钮
        bottomBar.addTile(R.string.APP_Save, 23, 0, R.color.White, 0);

        // The stored line is tried only when both reqid and linenum are set. Otherwise the default
        // line fields for oaType are used.
        OfflineDbManager offlineDbManager = OfflineDbManager.getInstance();
        boolean isHasLine = false;
        if (!TextUtils.isEmpty(reqid) && !TextUtils.isEmpty(linenum) && !TextUtils.isEmpty(linenum)) {
            //获取某个oa下的数据
            String sharedKey = AppConfig.resolveUserKey(this) + oaType;
            ArrayList<CusOfflineListModel> listmodel = PermissionUtils.loadList(CusOfflineGridActivity.this, sharedKey);
            if (listmodel != null && listmodel.size() > 0) {
                // If no stored request matches reqid, or none of its lines match linenum,
                // detailsModels keeps its initial empty list. The view is then hidden instead of
                // showing defaults.
                List<CusOfflineItemsModel> listitems = new ArrayList<>();
                for (CusOfflineListModel model : listmodel) {
                    if (TextUtils.equals(model.getReqid(), reqid)) {
                        listitems = model.getListItems();
                        break;
                    }
                }
                if (listitems != null && listitems.size() > 0) {
                    // The loop does not break, so if line numbers repeat, the last matching line
                    // wins.
                    for (CusOfflineItemsModel model_line : listitems) {
                        if (TextUtils.equals(model_line.getLinenum(), linenum)) {
                            List<DetailsModel> modeldata = model_line.getListitems();
                            detailsModels = modeldata;
                            //没有数据时使用默认字段
                            if (detailsModels == null || detailsModels.size() == 0) {
                                // A stored line with no fields falls back to the default line
                                // fields for the request type from OfflineDbManager.
                                detailsModels = offlineDbManager.getLineItems(offlineDbManager.getRequestByOatype(oaType).getId());
                            }
                            // The line already exists in storage, so the Delete tile is shown once
                            // the view is built.
                            isHasLine = true;
                        }
                    }
                }

            } else {
                // There is no stored list under this key yet, so the default line fields are used.
                detailsModels = offlineDbManager.getLineItems(offlineDbManager.getRequestByOatype(oaType).getId());
            }
        } else {
            detailsModels = offlineDbManager.getLineItems(offlineDbManager.getRequestByOatype(oaType).getId());
        }

        if (detailsModels != null && detailsModels.size() > 0) {
            Log.i("tag", "detailsModels==" + detailsModels.size());
            // The keyboard manager is created before setIsOtherChange so the view receives a
            // non-null controller.
            initKeyboard(detailsModels);
            offlineView.setVisibility(View.VISIBLE);
            offlineView.setIsOtherChange(keyboardController);
            offlineView.buildFieldViews(detailsModels, allowEdit);
            // Delete is offered only for an existing line that actually has fields shown.
            if (isHasLine) {
                showDel = true;
                bottomBar.addTile(R.string.delete, 2, 0, R.color.White, 0);
            }
        } else {
            offlineView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(oaName);
        navBarLayout.setHomeAsUp(this);
    }

    /**
     * 初始化自定义键盘
     */
    private void initKeyboard(List<DetailsModel> modelList) {
        // Focus changes in the fields are forwarded to onFieldChanged.
        keyboardController = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean hasFocus) {
                onFieldChanged(editText, hasFocus);
            }
        });

        numberKeyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText edittext, int keyCode) {
                return false;
            }
        };
    }

    private void onFieldChanged(EditText editText, boolean hasFocus) {
    }
}
