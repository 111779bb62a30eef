/*
 * Hosts two tabs that swap a create fragment and a history fragment in one container, with
 * currentTab holding 0 for create and 1 for history. initData builds the history fragment and
 * posts a message that opens tab 0 after 500 ms. After that, clicks, EventBus events and four
 * broadcast actions move between tabs, and each move pairs switchFragment with updateTabState.
 * Results and events reach a fragment only while its tab is current.
 */
package com.seltenex.purchase.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.cache.lookup.ResourceCache;
import app.pr.api.PrApiPaths;
import app.pr.payload.ResultPayload;
import app.purchase.create.LeaveHistoryFragment;
import app.purchase.create.PurchaseCreateFragment;

import com.seltenex.R;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 采购申请入口页
 */
public class PurchaseEntryActivity extends BaseActivity implements View.OnClickListener {

    // 延迟显示创建 Tab 的消息标识
    protected final int refreshMessage = 100;
    // Tab 容器布局 - 创建 Tab 入口
    protected LinearLayout addLayout;
    // Tab 记录布局 - 查询 Tab 入口
    protected LinearLayout dataLayout;
    // 创建 Tab 文字
    protected TextView     addressText;
    // 查询 Tab 文字
    protected TextView     dataText;
    // 当前选中 Tab
    protected int          currentTab;
    // 创建页 Fragment
    protected PurchaseCreateFragment entryFragment;
    // 历史记录 Fragment
    protected LeaveHistoryFragment listFragment;

    /**
     * 初始化页面标签。
     */
    private void initLabels() {
        // Runs from initViews after the TextViews are looked up; called earlier, addressText and
        // dataText would still be null.
        ResourceCache cache = ResourceCache.getInstance(this);
        addressText.setText(cache.getString2(R.string.Public_CreatDoc));
        dataText.setText(cache.getString2(R.string.Public_FindDoc));
    }

    /**
     * 绑定点击事件，分别处理创建和查询 Tab。
     */
    private void bindClickListeners() {
        // 设置新增点击事件
        addLayout.setOnClickListener(this);
        // 设置数据点击事件
        dataLayout.setOnClickListener(this);
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // Each action added here is matched again by string in onBroadcastReceived; one added here
        // but not there would arrive and be ignored.
        filter.addAction(PrApiPaths.submitOrDeleteAction);
        filter.addAction(PrApiPaths.unsubmitAction);
        filter.addAction("PRDOCENTRYACTIVITY_FILL");
        filter.addAction("PrDetailActivity");
    }


    /**
     * Created during field initialisation on the main thread, so the no-argument constructor binds
     * it to the main looper and handleMessage runs there. Only refreshMessage is acted on:
     * loadListFragment posts it and releaseResources removes it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == refreshMessage) {
                switchFragment(0);
                updateTabState(0);
            }
        }
    };


    /**
     * Called from initData. Builds the one history fragment that every later switch to tab 1
     * reuses, then schedules the first display of tab 0. Until that message fires, currentTab
     * still holds its default 0 and entryFragment is null.
     */
    public void loadListFragment() {
        listFragment = new LeaveHistoryFragment();
        // 使用Handler发送一个延迟消息
        handler.sendEmptyMessageDelayed(refreshMessage, 500);
    }

    /**
     * Only 0 and 1 change the views; any other value just stores currentTab. The active tab's
     * layout is disabled so tapping it produces no onClick. For example, after updateTabState(1)
     * only ll_add reacts.
     */
    public void updateTabState(int i) {
        this.currentTab = i;
        if (i == 0) {
            dataText.setTextColor(getResources().getColor(R.color.greay));
            addressText.setTextColor(getResources().getColor(R.color.q_blue));
            addLayout.setEnabled(false);
            dataLayout.setEnabled(true);
        } else if (i == 1) {
            addressText.setTextColor(getResources().getColor(R.color.greay));
            dataText.setTextColor(getResources().getColor(R.color.q_blue));
            addLayout.setEnabled(true);
            dataLayout.setEnabled(false);

        }
    }


    /**
     * Tab 0 always builds a new create fragment and stores it in entryFragment, so anything
     * entered in the previous one is dropped. Every non-zero value shows the listFragment made in
     * loadListFragment.
     */
    public void switchFragment(int i) {
        this.currentTab = i;
        Fragment fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (i == 0) {
            entryFragment = new PurchaseCreateFragment();
            fragment = entryFragment;
        } else {
            fragment = listFragment;
        }
        // commitAllowingStateLoss lets a switch from the delayed message or a broadcast run after
        // the activity state is saved instead of throwing, at the cost that this transaction can
        // be lost on restore.
        transaction.replace(R.id.contant_frg_main, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void releaseResources() {
        // 100 is neither tab, so the tab checks in onActivityResult and onDataSynEvent fail from
        // now on. Removing the message stops a late switchFragment, and unregister balances the
        // register call in initViews.
        currentTab = 100;
        handler.removeMessages(refreshMessage);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int i, int i3, Intent intent) {
        super.onActivityResult(i, i3, intent);
        // entryFragment is the only receiver of results, so they are dropped while the history tab
        // is showing.
        if (currentTab == 0) {
            entryFragment.handleResult(i, i3, intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add:
                switchFragment(0);
                updateTabState(0);
                break;
            case R.id.ll_data:
                // Unsaved create changes trigger a prompt instead; false makes the prompt's second
                // listener open the history tab rather than reset.
                if (entryFragment != null && entryFragment.hasChanges()) {
                    showConfirmDialog(R.string.LEAVE_NoSaveMessage, false);
                } else {
                    switchFragment(1);
                    updateTabState(1);
                }
                break;
        }

    }

    /**
     * z picks what the second listener does: true calls resetOrdered on entryFragment, false
     * switches to the history tab. The first listener always calls submitPr(false), and both
     * dismiss the shared PromptDialog instance. Which button gets which listener is decided by
     * showTwoButtonDialog.
     */
    private void showConfirmDialog(int i, boolean z) {
        PromptDialog.getInstance().showTwoButtonDialog(this, R.string.Message, i, R.string.no, R.string.yes,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        entryFragment.submitPr(false);
                        PromptDialog.getInstance().dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (z) {
                            if (entryFragment != null) {
                                entryFragment.resetOrdered();
                            }
                        } else {
                            switchFragment(1);
                            updateTabState(1);
                        }
                        PromptDialog.getInstance().dismiss();

                    }

                }, false);

    }

    /**
     * Runs on the main thread, so the fragments can be touched directly. Create-list results reach
     * entryFragment only on tab 0, and code 100 also opens the prompt with z true. Success events
     * reach listFragment only on tab 1. Other messages are ignored, and TextUtils.equals treats a
     * null message as unequal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ResultPayload event) {
        String type = event.getMessage();
        if (TextUtils.equals(type, PrApiPaths.prCreatePoListAction)) {
            if (currentTab != 0) {
                return;
            }
            entryFragment.onFromReqEvent(event);
            if (event.getCode() == 100) {
                showConfirmDialog(R.string.PR_OrderDoc, true);
            }
        } else if (TextUtils.equals(type, PrApiPaths.purchaseDocSuccessAction)) {
            if (currentTab != 1) {
                return;
            }
            listFragment.onHistoryEvent(event);
        }
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);              // 注册事件总线
        addLayout = (LinearLayout)findViewById(R.id.ll_add);
        addressText = (TextView)findViewById(R.id.tv_addres);
        dataLayout = (LinearLayout)findViewById(R.id.ll_data);
        dataText = (TextView)findViewById(R.id.tv_datares);
        initLabels();
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_entry_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadListFragment();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.pur_mainlist);
        navBar.setHomeAsUp(this);
    }

    /**
     * Each registered action refreshes history. On tab 1 the list reloads in place; otherwise the
     * view moves to tab 1 and shows the existing listFragment without calling reloadHistory.
     * resultCode and results are not read.
     */
    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle results) {
        if (TextUtils.equals(action, PrApiPaths.submitOrDeleteAction)
                || TextUtils.equals(action, PrApiPaths.unsubmitAction)
                || TextUtils.equals(action, "PrDetailActivity")
                || TextUtils.equals(action, "PRDOCENTRYACTIVITY_FILL")) {
            if (currentTab == 1) {
                listFragment.reloadHistory();
            } else {
                updateTabState(1);
                switchFragment(1);
            }
        }
    }
}
