/*
 * Lists AP invoice approvals and lets the user approve or reject the selected rows from a bottom
 * tile bar. initViews registers for EventBus and builds the ApproveListController with its views.
 * initData and setupNavBar use that controller, so they depend on initViews running first. A
 * successful approval, or a broadcast from the detail screen, sets approvedChanged and reloads the
 * list. When the user leaves through the back key or the nav icon, that flag decides whether the
 * "ApproveUtils" local broadcast is sent. EventBus list events are forwarded to the controller on
 * the main thread.
 */
package com.seltenex.belvatro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.cache.lookup.ResourceCache;
import app.belvatro.event.TaggedValue;
import app.belvatro.list.ApproveApiPaths;
import app.belvatro.list.ApproveListController;
import app.approve.ApproveSubmitter;
import app.config.AppConfig;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.belvatro.model.BelvaTroApproveMainModel;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BelvaTroApproveMainActivity extends BaseActivity implements ApproveSubmitter.ApproveCallback {
    protected String bgVersion;
    protected ApproveListController listController;
    protected ApproveSubmitter approveManager;

    /**
     * Starts the screen with no extras; everything is loaded from preferences and the controller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BelvaTroApproveMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returning true, together with registerFilters, lets the screen hear the detail screen's
     * "CustomDetailActivity" broadcast in onBroadcastReceived.
     */
    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("CustomDetailActivity");
    }

    /**
     * The broadcast goes out only if something was approved or changed while this screen was open;
     * otherwise leaving sends nothing.
     */
    public void submitIfChanged() {
        if (listController.approvedChanged) {
            sendLocalBroadcast("ApproveUtils", 0, null);
        }
    }

    /**
     * Marks the change so submitIfChanged notifies others on exit, and refreshes the list to drop
     * handled items.
     */
    @Override
    public void onApproved(Object info) {
        listController.approvedChanged = true;
        listController.reload();
    }

    /**
     * Mirrors the register call in initViews.
     */
    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored; the others go to the submitter, which handles approver
        // selection.
        if (data == null) return;
        approveManager.onApproverSelected(requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread, so the controller can touch its views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TaggedValue value) {
        if (value == null) return;
        listController.onListEvent(value);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the nav icon: notify if changed, then close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            submitIfChanged();
            finish();
        }
        return false;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);

        listController = new ApproveListController(this);
        listController.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        listController.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // The bottom button container is made visible here so the tile bar set up in initData is
        // shown.
        listController.bottomBarContainer = (LinearLayout) findViewById(R.id.ll_bottombutton);
        listController.bottomBarContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.approve_main_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bgVersion = CookieUtil.getPreferenceValue(this, LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);

        // init must run before the next line, which uses the bottomBar it sets up.
        listController.init();
        listController.bottomBar.setListener(actionListener);
        // The submitter is configured for AP invoice approval and reports back through onApproved.
        approveManager = new ApproveSubmitter(this, ApproveSubmitter.TYPE_AP_INVOICE_APPROVE, ApproveSubmitter.TYPE_DEFAULT);
        approveManager.setCallback(this);
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        // The controller keeps the nav bar so it can update it later.
        listController.navBar = navBar;
        navBar.setTitle(R.string.BelvaTro_BelvaTro);
        navBar.setIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitIfChanged();
                finish();
            }
        });
    }

    @Override
    protected void onBroadcastReceived(String intent, int action, Bundle extras) {
        // A change made on the detail screen is treated like a local approval: flag it and reload.
        if (intent.equals("CustomDetailActivity")) {
            listController.approvedChanged = true;
            listController.reload();
        }
    }

    public TileBar.OnTileClickListener actionListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View view) {
            // Each tile carries a SpinnerPopType in its tag, and markId picks the action.
            SpinnerPopType item = (SpinnerPopType) view.getTag();
            switch (item.getMarkId()) {
                case 5:
                    // An empty or null selection only shows the select_submit toast.
                    if (listController.selectedList != null && listController.selectedList.size() != 0) {
                        // Within the version range checked by CommonUtils, approval is a plain
                        // memo dialog posted to the controller's approve path; otherwise the
                        // signature-aware dialog and ApproveSubmitter are used.
                        if (CommonUtils.isBgVersion680Range(BelvaTroApproveMainActivity.this)) {
                            PromptDialog.getInstance().showEditDialog(BelvaTroApproveMainActivity.this, "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The memo is reset first so that a null dialog content does
                                    // not reuse the previous memo.
                                    listController.memo = "";
                                    if (null != PromptDialog.getInstance().getContent()) {
                                        listController.memo = PromptDialog.getInstance().getContent();
                                    }
                                    listController.submitApprove("/app/tdl/aprapinvoice");
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                        } else {
                            // The strongest signature flag among the selected rows wins: "2" if
                            // any row has "2", else "1" if any has "1", else "0". Example: rows
                            // flagged "0", "1" and "2" give "2".
                            String is_sign = "0";
                            for (BelvaTroApproveMainModel bean : listController.selectedList) {
                                if (TextUtils.equals(bean.getIssignature(), "2")) {
                                    is_sign = "2";
                                    break;
                                }
                            }
                            if (!TextUtils.equals("2", is_sign)) {
                                for (BelvaTroApproveMainModel bean : listController.selectedList) {
                                    if (TextUtils.equals("1", bean.getIssignature())) {
                                        is_sign = "1";
                                        break;
                                    }
                                }
                            }
                            PromptDialog.getInstance().showConditionalDialog(is_sign, BelvaTroApproveMainActivity.this, "", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // When signature mode is "2" and nothing has been
                                            // drawn, confirming only shows a toast and the dialog
                                            // stays open.
                                            if (TextUtils.equals("2", AppConfig.signatureMode) && !LinePathView.hasSignature) {
                                                ToastHelper.showShortToast(ResourceCache.getInstance(BelvaTroApproveMainActivity.this).getString2(R.string.Public_ToBeAutograph));
                                            } else {
                                                listController.memo = "";
                                                if (null != PromptDialog.getInstance().getContent()) {
                                                    listController.memo = PromptDialog.getInstance().getContent();
                                                }
                                                // Sends the memo, the selected rows and any photo
                                                // taken in the dialog to ApproveSubmitter, whose
                                                // callback triggers onApproved.
                                                approveManager.submit(listController.memo, listController.selectedList, PromptDialog.getInstance().getCameraFile(), "false", "");
                                                PromptDialog.getInstance().dismiss();
                                            }
                                        }
                                    }, null, false);
                        }
                    } else {
                        Toast.makeText(BelvaTroApproveMainActivity.this, ResourceCache.getInstance(BelvaTroApproveMainActivity.this).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Rejects the selection: it asks for a memo and posts it to the controller's
                // reject path, with the same empty-selection toast as above.
                case 6:
                    if (listController.selectedList != null && listController.selectedList.size() != 0) {
                        PromptDialog.getInstance().showEditDialog(BelvaTroApproveMainActivity.this, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listController.memo = "";
                                if (null != PromptDialog.getInstance().getContent()) {
                                    listController.memo = PromptDialog.getInstance().getContent();
                                }
                                listController.submitApprove(ApproveApiPaths.rejectPath);
                                PromptDialog.getInstance().dismiss();
                            }
                        }, null, false);
                    } else {
                        Toast.makeText(BelvaTroApproveMainActivity.this, ResourceCache.getInstance(BelvaTroApproveMainActivity.this).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
