/*
 * Shows two tabs in one container, a create-document fragment and a history fragment, and sends
 * clicks, activity results, EventBus events and broadcasts to whichever tab is current. initData
 * builds both fragments and posts a 500 ms delayed message that adds the create fragment, unless a
 * tab was chosen first. After that, switchFragment adds or hides and shows fragments, and
 * updateTabState recolours the labels and records currentTab. The shared state is fragments,
 * activeFragment and currentTab. Every routing method casts fragments.get(0) and fragments.get(1)
 * to their concrete types, so the order set in initFragments must stay as it is. Leaving the
 * create tab with unsaved changes goes through a prompt first.
 */
package com.seltenex.travel.activity;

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

import com.seltenex.R;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.slidingtab.SlidingTabFragment2;
import com.seltenex.travel.create.TravelCreateFragment;
import com.seltenex.travel.create.TravelHistoryFragment;
import com.seltenex.travel.event.TravelEvent;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 旅行申请入口 Activity 负责管理 创建单据和历史单据两个 Tab, 以及与 Fragment 之间的交互
 */
public class TravelEntryActivity extends BaseActivity implements View.OnClickListener {

    protected LinearLayout addLayout;
    protected LinearLayout dataLayout;

    protected TextView createDocText;
    protected TextView findDocText;

    /**
     * Fragment currently shown in the container. It stays null until the delayed first add or the
     * first tab switch, and the handler checks it so the create fragment is never added twice.
     */
    protected Fragment activeFragment = null;

    // Tab Fragment 列表, index=0 创建单据, index=1 历史单据
    protected List<Fragment> fragments = new ArrayList<>();
    protected Fragment selectedFragment;

    /**
     * Index of the visible tab as last set by updateTabState. 0 and 1 are tabs; any other value,
     * such as the 100 set in releaseResources, matches none of the routing checks below.
     */
    protected int currentTab;
    protected final int refreshWhat = 100;

    /**
     * Performs the delayed first display. The message posted by initFragments adds fragment 0 only
     * if nothing is active yet, so a tab click during the 500 ms wait is neither overridden nor
     * duplicated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == refreshWhat && activeFragment == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.contant_frg_main, fragments.get(0)).commitAllowingStateLoss();
                activeFragment = fragments.get(0);
                updateTabState(0);
            }
        }
    };

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // Both actions are handled in onBroadcastReceived: the header action can force a switch to
        // history, and the main action only reloads history.
        filter.addAction("TRAVELHEADERACTIVITY_REFRESH");
        filter.addAction("TRAVELMAINACTIVITY_REFRESH");
    }

    /**
     * 初始化 Fragment 列表并延迟加载
     */
    public void initFragments() {
        fragments.add(new TravelCreateFragment());
        fragments.add(new TravelHistoryFragment());
        // The message is removed in releaseResources, so a pending first add cannot run after
        // that.
        handler.sendEmptyMessageDelayed(refreshWhat, 500);
    }

    /**
     * 更新 Tab 视觉状态
     * @param index 0=创建单据, 1=历史单据
     */
    public void updateTabState(int index) {
        // The current tab's layout is disabled, so a repeat tap on it delivers no click. An index
        // other than 0 or 1 still updates currentTab but leaves colours and enabled states as they
        // were.
        currentTab = index;
        switch (index) {
            case 0:
                findDocText.setTextColor(getResources().getColor(R.color.greay));
                createDocText.setTextColor(getResources().getColor(R.color.q_blue));
                addLayout.setEnabled(false);
                dataLayout.setEnabled(true);
                break;
            case 1:
                createDocText.setTextColor(getResources().getColor(R.color.greay));
                findDocText.setTextColor(getResources().getColor(R.color.q_blue));
                addLayout.setEnabled(true);
                dataLayout.setEnabled(false);
                break;
        }
    }

    /**
     * 切换显示的 Fragment
     * @param index Fragment 索引
     */
    public void switchFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        selectedFragment = fragments.get(index);
        // There are three cases. A fragment not yet added is added over the hidden active one,
        // with no reload call. An added but hidden fragment is shown and explicitly reloaded.
        // Reselecting the active fragment reloads only the create tab. For example, going from 0
        // to 1 the first time adds history; going back from 1 to 0 hides history, shows create and
        // calls reloadData.
        if (activeFragment != selectedFragment) {
            if (!selectedFragment.isAdded()) {
                if (activeFragment != null) {
                    transaction.hide(activeFragment);
                }
                transaction.add(R.id.contant_frg_main, selectedFragment)
                        .commitAllowingStateLoss();
            } else {
                transaction.hide(activeFragment)
                        .show(selectedFragment)
                        .commitAllowingStateLoss();
                switch (index) {
                    case 0:
                        ((TravelCreateFragment) fragments.get(0)).reloadData();
                        break;
                    case 1:
                        ((TravelHistoryFragment) fragments.get(1)).reload();
                        break;
                }
            }
        } else {
            switch (index) {
                case 0:
                    ((TravelCreateFragment) fragments.get(0)).reloadData();
                    break;
            }
        }
        // Recorded after the commit so the next switch knows which fragment to hide.
        activeFragment = selectedFragment;
    }

    @Override
    protected void releaseResources() {
        // 100 is outside 0 and 1, so late results, events or broadcasts are no longer forwarded to
        // either fragment. The unregister below pairs with the register in initViews.
        currentTab = 100;
        handler.removeMessages(refreshWhat);
        SlidingTabFragment2.tabListener = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed to the create fragment only while its tab is current; otherwise they
        // are dropped here.
        if (currentTab == 0) {
            ((TravelCreateFragment) fragments.get(0)).handleActivityResult(requestCode, resultCode, data);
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
                // 如果有未保存的变更，提示用户是否离开
                if (((TravelCreateFragment) fragments.get(0)).hasChanges()) {
                    showUnsavedChangesDialog();
                } else {
                    switchFragment(1);
                    updateTabState(1);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TravelEvent event) {
        // Delivered on the main thread. Header and currency events go to the create fragment and
        // document events to the history fragment, each only while that tab is current, so events
        // for a hidden tab are dropped rather than queued.
        String eventAction = event.getAction();
        if (TextUtils.equals(eventAction, TravelEvent.HEADER_ENTRY_ACTION)
                || TextUtils.equals(eventAction, TravelEvent.ENTRY_CURRENCY_ACTION)) {
            // 如果在创建 Tab 则交给创建页处理
            if (currentTab == 0) {
                ((TravelCreateFragment) fragments.get(0)).onTravelEvent(event);
            }
        } else if (TextUtils.equals(eventAction, TravelEvent.DOC_ACTION)) {
            // 如果在历史 Tab 则交给历史页处理
            if (currentTab == 1) {
                ((TravelHistoryFragment) fragments.get(1)).onHistoryLoaded(event);
            }
        }
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in releaseResources, so onDataSynEvent receives events
        // only between those two calls.
        EventBus.getDefault().register(this);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        createDocText = (TextView) findViewById(R.id.tv_addres);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        findDocText = (TextView) findViewById(R.id.tv_datares);
        setButtonLabels();
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_entry_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initFragments();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        this.navBar = navBarLayout;
        navBarLayout.setTitle(R.string.travelreq);
        navBarLayout.setHomeAsUp(this);
    }

    private void setButtonLabels() {
        ResourceCache r = ResourceCache.getInstance(this);
        createDocText.setText(r.getString(R.string.Public_CreatDoc));
        findDocText.setText(r.getString(R.string.Public_FindDoc));
    }

    private void bindClickListeners() {
        addLayout.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
    }

    /**
     * 切换到历史 Tab 前提示未保存数据
     */
    private void showUnsavedChangesDialog() {
        // The first callback submits the create fragment's document and stays on the create tab.
        // The second switches to history without submitting. Each callback dismisses the shared
        // PromptDialog instance itself.
        PromptDialog.getInstance()
                .showTwoButtonDialog(this, R.string.Message, R.string.LEAVE_NoSaveMessage,
                        R.string.no, R.string.yes,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((TravelCreateFragment) fragments.get(0)).submitDoc();
                                PromptDialog.getInstance().dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switchFragment(1);
                                updateTabState(1);
                                PromptDialog.getInstance().dismiss();
                            }
                        }, false);
    }

    @Override
    protected void onBroadcastReceived(String action, int mark, Bundle bundle) {
        // A header refresh while not on history switches to history and returns; switchFragment
        // reloads history itself if it was already added. A header refresh while already on
        // history falls through to the reload at the end. A main refresh reloads only when history
        // is current, and any other action returns.
        if (TextUtils.equals(action, "TRAVELHEADERACTIVITY_REFRESH")) {
            if (currentTab != 1) {
                updateTabState(1);
                switchFragment(1);
                return;
            }
        } else if (!TextUtils.equals(action, "TRAVELMAINACTIVITY_REFRESH")
                || currentTab != 1) {
            return;
        }
        ((TravelHistoryFragment) fragments.get(1)).reload();
    }
}
