/*
 * Two-tab screen for sales quotations. Tab 0 holds a fresh DorsaNiaHeaderFragment for entry, and
 * tab 1 holds a SaleDocListFragment list. initData creates the list fragment and then, after 500
 * ms, the refresh handler shows the entry tab. Every tab switch goes through updateTabColors and
 * showFragment, and both set currentTab. Leaving an entry with unsaved changes asks first. Local
 * broadcasts and EventBus SaleActionArgs events refresh the list only while it is shown. An ADD
 * event moves to the list and, if openAfterSave is true, opens SQEntryActivity for the new
 * document.
 */
package com.seltenex.cyleren.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.cache.lookup.ResourceCache;
import cyleren.api.SalesQuoApi;
import app.sales.args.SaleActionArgs;
import app.quote.list.SaleDocListFragment;
import app.quote.list.DorsaNiaHeaderFragment;

import com.seltenex.R;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.slidingtab.SlidingTabFragment2;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SaleEntryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These act as tab buttons, matched by id ll_add and ll_data in onClick.
     */
    protected LinearLayout addLayout, dataLayout;


    protected TextView addTextView, dataTextView;

    /**
     * 0 is the entry tab and 1 is the list tab. It is checked before calling into either fragment.
     */
    protected int currentTab = 0;
    /**
     * Null until showFragment(0) first runs. After that it points at the most recently shown entry
     * fragment.
     */
    protected DorsaNiaHeaderFragment entryFragment;
    /**
     * Created once in scheduleRefresh and reused on every switch to tab 1.
     */
    protected SaleDocListFragment dataFragment;
    /**
     * Shared by sendEmptyMessageDelayed, handleMessage and removeMessages.
     */
    protected final int refreshMessageWhat = 100;

    /**
     * updateTabColors(0) resets it to true. The save button of the leave dialog sets it to false
     * so the saved document is not opened.
     */
    protected boolean openAfterSave = true;

    protected boolean promptOnExit = true;

    private void setLabels() {
        // set Tab names
        ResourceCache rc = ResourceCache.getInstance(this);
        addTextView.setText(rc.getString2(R.string.Public_CreatDoc));
        dataTextView.setText(rc.getString2(R.string.Public_FindDoc));
    }

    private void bindClickListeners() {
        addLayout.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
    }


    /**
     * listenerDo submits the quote with openAfterSave off. listenerCancel switches to the list tab
     * without saving.
     */
    private void confirmLeave() {

        // Stays on the entry tab. If the save then posts an ADD event, onDataSynEvent switches to
        // the list and, with openAfterSave false, does not open the document.
        View.OnClickListener listenerDo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save
                openAfterSave = false;
                entryFragment.submitQuote();
                PromptDialog.getInstance().dismiss();
            }
        };

        View.OnClickListener listenerCancel = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches to the list without saving. The unsaved entry fragment is replaced by a
                // new one the next time tab 0 is shown.
                showFragment(1);
                updateTabColors(1);
                PromptDialog.getInstance().dismiss();

            }
        };

        // show dialog
        PromptDialog.getInstance().showTwoButtonDialog(
                this, R.string.Message, R.string.LEAVE_NoSaveMessage,
                R.string.no, R.string.yes, listenerDo, listenerCancel, false);
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // All four actions are handled the same way in onBroadcastReceived.
        filter.addAction("SQItemDetailActivity");
        filter.addAction("RollBackListActivity");
        filter.addAction("SQEntryActivity");
        filter.addAction(SalesQuoApi.submitOrDeleteKey);
    }

    @Override
    protected void onBroadcastReceived(String action, int id, Bundle data) {
        if (TextUtils.equals(action, "SQItemDetailActivity") || TextUtils.equals(action, "RollBackListActivity")
                || TextUtils.equals(action, SalesQuoApi.submitOrDeleteKey) || TextUtils.equals(action, "SQEntryActivity")) {
            // The list is refreshed only while it is visible.
            if (currentTab == 1) {
                dataFragment.refreshSelected();
            }
        }
    }

    // Timer handler to post data to view after interval
    private Handler refresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 100 shows the entry tab. updateTabColors runs after showFragment here, so it
            // also resets openAfterSave.
            if (msg.what == refreshMessageWhat) {
                showFragment(0);
                updateTabColors(0);
            }
        }
    };

    public void scheduleRefresh() {
        // create data fragment
        dataFragment = new SaleDocListFragment();

        // schedule message to show entry fragment
        refresh.sendEmptyMessageDelayed(refreshMessageWhat, 500);
    }

    /**
     * Disabling the active tab's layout stops a repeat click from rebuilding the fragment. Any
     * index other than 0 or 1 only sets currentTab.
     */
    public void updateTabColors(int index) {
        currentTab = index;
        switch (index) {
            case 0: // add
                openAfterSave = true;
                dataTextView.setTextColor(getResources().getColor(R.color.greay));
                addTextView.setTextColor(getResources().getColor(R.color.q_blue));
                addLayout.setEnabled(false);
                dataLayout.setEnabled(true);

                break;
            case 1: // data
                dataTextView.setTextColor(getResources().getColor(R.color.q_blue));
                addTextView.setTextColor(getResources().getColor(R.color.greay));
                addLayout.setEnabled(true);
                dataLayout.setEnabled(false);
                break;

        }
    }

    /**
     * Any index other than 0 falls to the list fragment. For example, showFragment(1) and
     * showFragment(5) both show dataFragment.
     */
    public void showFragment(int index) {
        currentTab = index;
        FragmentTransaction main = getSupportFragmentManager().beginTransaction();
        Fragment frag;
        switch (index) {
            case 0: // add
                // A new DorsaNiaHeaderFragment is made each time tab 0 is shown, so earlier
                // entry state is not carried over.
                entryFragment = new DorsaNiaHeaderFragment();
                frag = entryFragment;
                break;
            case 1: // data
            default:
                frag = dataFragment;
                break;
        }
        // commitAllowingStateLoss lets a delayed or event-driven switch go through after the state
        // has been saved.
        main.replace(R.id.contant_frg_main, frag).commitAllowingStateLoss();
    }

    // END FRAGMENT TRANSITIONS
    @Override
    protected void releaseResources() {
        // Clearing the static listener and the pending message, and unregistering from EventBus,
        // undoes what initData and initViews set up.
        SlidingTabFragment2.tabListener = null; // clear listeners because
        refresh.removeMessages(refreshMessageWhat);
        EventBus.getDefault().unregister(this);
        // local object may hold references
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // pass to the entry fragment
        if (currentTab == 0) {
            // Results go to the entry fragment only while tab 0 is current, which is when
            // showFragment(0) has set entryFragment.
            entryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    // LISTENERS
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add:
                updateTabColors(0);
                showFragment(0);
                break;
            case R.id.ll_data:
                // entryFragment is null until the delayed first show of tab 0, so a tap before
                // then skips the check.
                if (entryFragment != null && entryFragment.hasUnsavedChanges()) {
                    // give notice, if not ok to leave then return
                    confirmLeave();
                    return;
                }
                updateTabColors(1);
                showFragment(1);
                break;

        }
    }


    /**
     * MAIN delivery runs this on the main thread, so it may touch views and fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(SaleActionArgs event) {

        String action = event.getAction();
        Log.i("tag", "onNetCallBackonNetCallBack==2");
        if (TextUtils.equals(action, SaleActionArgs.ADD_ACTION)) {
            // Switches to the list only if it is not already shown, so the list fragment is not
            // replaced again needlessly.
            if (currentTab != 1) {
                updateTabColors(1);
                showFragment(1);
            }
            // The document id is passed both as the first and as the last argument.
            if (openAfterSave)
                SQEntryActivity.start(SaleEntryActivity.this, event.getDocId(),event.getReqId(),
                        "0", "0", event.getDocId());
        } else if (TextUtils.equals(action, SaleActionArgs.REFRESH_ACTION)) {
            if (currentTab == 1) {
                dataFragment.refreshSelected();
            }
        }
    }


    @Override
    protected void initViews() {
        // Paired with unregister in releaseResources.
        EventBus.getDefault().register(this);

        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        addTextView = (TextView) findViewById(R.id.tv_addres);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        dataTextView = (TextView) findViewById(R.id.tv_datares);

        setLabels();
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_entry_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // schedule view update
        scheduleRefresh();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        // set up nav bar
        navBar.setTitle(R.string.SQ_SalesQuo);
        navBar.setHomeAsUp(this);
    }

}
