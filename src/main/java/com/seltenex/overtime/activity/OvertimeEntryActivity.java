/*
 * Hosts a two-tab overtime screen: tab 0 shows a fresh OvertimeDetailFragment for a new request,
 * and tab 1 shows a reused OvertimeHistoryFragment listing existing ones. On start it builds the
 * history fragment, posts a delayed message that opens tab 0, and fetches the overtime balance for
 * a row that opens the bank list. Tab changes come from clicks, from a confirm dialog when the
 * entry has unsaved changes, from EventBus events and from a broadcast. switchFragment and
 * updateTabs are called together so that currentTab, the fragment shown and the tab styling stay
 * in step.
 */
package com.seltenex.overtime.activity;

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
import app.overtime.OvertimeUtils;
import overtime.event.OvertimeEvent;
import app.overtime.detail.OvertimeDetailFragment;
import app.overtime.detail.OvertimeHistoryFragment;

import com.seltenex.R;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加班 -- Request类
 */
public class OvertimeEntryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The what code of the delayed message that shows the first tab; releaseResources removes
     * pending messages by this value.
     */
    protected final int loadMessage = 100;

    protected LinearLayout llAdd;
    protected TextView tvAddRes;
    protected LinearLayout llData;
    protected TextView tvDataRes;
    protected LinearLayout llBalance;
    protected TextView tvBalanceRes;
    protected TextView tvBalance;
    /**
     * 0 for the new-entry tab and 1 for history; decides where activity results, broadcasts and
     * refresh events are sent.
     */
    protected int currentTab;

    protected OvertimeDetailFragment entryFragment;
    /**
     * Created once in initHistoryFragment and reused on every switch to tab 1, so its list
     * survives tab changes.
     */
    protected OvertimeHistoryFragment historyFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.leave_entry_layout;
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initHistoryFragment();
        loadBalance();
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);

        llAdd = (LinearLayout) findViewById(R.id.ll_add);
        tvAddRes = (TextView) findViewById(R.id.tv_addres);
        llData = (LinearLayout) findViewById(R.id.ll_data);
        tvDataRes = (TextView) findViewById(R.id.tv_datares);
        llBalance = (LinearLayout) findViewById(R.id.ll_balance);
        tvBalanceRes = (TextView) findViewById(R.id.tv_balanceres);
        tvBalance = (TextView) findViewById(R.id.tv_balance);

        // Made visible for the balance row, though showing tab 0 later hides it again.
        llBalance.setVisibility(View.VISIBLE);
        llBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OvertimeBankListActivity.start(OvertimeEntryActivity.this);
            }
        });

        ResourceCache cache= ResourceCache.getInstance(this);
        String str = cache.getString2(R.string.OT_OvertimeBalance);
        tvBalanceRes.setText(str);
        initTexts();
        bindClicks();
    }

    private void initTexts() {
        ResourceCache cache= ResourceCache.getInstance(this);
        tvAddRes.setText(cache.getString2(R.string.Public_CreatDoc));
        tvDataRes.setText(cache.getString2(R.string.Public_FindDoc));
    }

    private void bindClicks() {
        llAdd.setOnClickListener(this);
        llData.setOnClickListener(this);
    }

    private void loadBalance() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(OvertimeEntryActivity.this,"/app/ot/balance");
        EasyRequest.getInstance().requestJson(
                url,
                RequestBuilder.create().build(this),
                null,
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String requestCode, String dataCode, JSONObject obj) {
                        try {
                            // Only data code 2 is read: the balance is the balance field of the
                            // first element in the datas array, and any parsing problem leaves the
                            // old text in place.
                            if (TextUtils.equals("2", dataCode)) {
                                JSONArray datamsg = obj.getJSONArray("datas");
                                if (datamsg != null && datamsg.length() > 0) {
                                    JSONObject jsonObject = datamsg.getJSONObject(0);
                                    String balance = jsonObject.optString("balance");
                                    showBalance(balance);
                                }
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }

                    @Override
                    public void onNetCallBackError(String requestCode, String dataCode, Object errorMsg) {

                    }
                }
        );
    }

    private void showBalance(String balance) {
        tvBalance.setText(balance);
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {
        intentFilter.addAction("OvertimeDetailActivity");
    }

    public void initHistoryFragment() {
        historyFragment = new OvertimeHistoryFragment();
        // The first tab is shown after 500 ms through handler rather than right away.
        handler.sendEmptyMessageDelayed(loadMessage, 500);
    }

    /**
     * Created during field initialisation with the no-argument constructor, so it uses the looper
     * of the thread that builds the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == loadMessage) {
                switchFragment(0);
                updateTabs(0);
            }
        }
    };

    /**
     * The selected tab's button is disabled so tapping it again does nothing, and the balance row
     * is visible only on the history tab.
     */
    public void updateTabs(int index) {

        currentTab = index;
        switch (index) {

            case 0:
                tvDataRes.setTextColor(getResources().getColor(R.color.greay));
                tvAddRes.setTextColor(getResources().getColor(R.color.q_blue));

                llAdd.setEnabled(false);
                llData.setEnabled(true);
                llBalance.setVisibility(View.GONE);
                break;
            case 1:
                tvAddRes.setTextColor(getResources().getColor(R.color.greay));
                tvDataRes.setTextColor(getResources().getColor(R.color.q_blue));

                llAdd.setEnabled(true);
                llData.setEnabled(false);
                llBalance.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void switchFragment(int index) {

        currentTab = index;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        if (index == 0) {
            // A new entry fragment is built on each switch to tab 0, so any unsaved input in the
            // previous one is dropped.
            entryFragment = new OvertimeDetailFragment();
            fragment = entryFragment;
        } else {
            fragment = historyFragment;
        }
        // commitAllowingStateLoss does not throw if the activity state is already saved, as can
        // happen for the delayed switch.
        ft.replace(R.id.contant_frg_main, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle resultData) {
        if (TextUtils.equals(action, "OvertimeDetailActivity")) {
            // The history list reloads only when it is the tab on screen.
            if (currentTab == 1)
                historyFragment.reload();
        }
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.OT_OvertimeReq);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void releaseResources() {
        // Removing the pending message keeps the delayed tab switch from running after teardown.
        handler.removeMessages(loadMessage);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the entry fragment's search handling only while tab 0 is showing.
        if (currentTab == 0) {
            entryFragment.handleSearchResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // ll_add always goes to tab 0; ll_data goes to tab 1 unless the entry has unsaved changes,
        // in which case the dialog decides.
        int index = 0;
        switch (view.getId()) {
            case R.id.ll_add:
                index = 0;
                break;
            case R.id.ll_data:
                // entryFragment is null until tab 0 has been shown once, hence the null check.
                if (entryFragment != null && entryFragment.hasChanges()) {
                    confirmLeave();
                    return;
                }
                index = 1;
                break;
            default:
                return;
        }

        switchFragment(index);
        updateTabs(index);
    }

    private void confirmLeave() {
        // The first listener submits the entry after validation and stays on tab 0; the second
        // drops the changes and switches to history.
        PromptDialog.getInstance().showTwoButtonDialog(OvertimeEntryActivity.this, R.string.Message, R.string.LEAVE_NoSaveMessage, R.string.no, R.string.yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entryFragment.submitAfterValidate();
                PromptDialog.getInstance().dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(1);
                updateTabs(1);
                PromptDialog.getInstance().dismiss();
            }
        }, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(OvertimeEvent event) {

        String tag = event.getTag();
        // On ACTION_ADD the screen switches to history and opens the detail screen, passing the
        // event data as a string and the request type.
        if (TextUtils.equals(tag, OvertimeEvent.ACTION_ADD)) {
            updateTabs(1);
            switchFragment(1);
            OvertimeDetailActivity.start(OvertimeEntryActivity.this, event.getData().toString(), OvertimeUtils.requestType);

        } else if (TextUtils.equals(tag, OvertimeEvent.ACTION_REFRESH)) {
            // 跳转查询页刷新列表
            if (currentTab == 1)
                historyFragment.reload();
        }
    }
}
