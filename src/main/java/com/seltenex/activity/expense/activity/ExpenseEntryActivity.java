/*
 * Runs an expense screen with two tabs in one fragment container: tab 0 is a create form and tab 1
 * is a document list. initViews registers with EventBus and wires the two tab layouts. initData
 * then builds the list fragment once and posts a delayed message that shows the form tab. Tab
 * clicks, the unsaved-changes dialog and ExpenseAction events all move between tabs through
 * switchFragment plus updateTabColors, which both set currentTab. Local broadcasts and refresh
 * events reload the list only while it is showing, and releaseResources drops the pending message
 * and unregisters.
 */
package com.seltenex.activity.expense.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.seltenex.R;
import com.seltenex.activity.expense.action.ExpenseAction;
import com.seltenex.version.expense.fragment3.ExpenseHeaderFragment;
import com.seltenex.version.expense.fragment3.ExpenseDocumentFragment;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.cache.lookup.ResourceCache;

public class ExpenseEntryActivity extends BaseActivity implements OnClickListener {

    /**
     * Index of the tab last shown (0 form, 1 list); onActivityResult, onBroadcastReceived and
     * onDataSynEvent read it to decide whether to forward to a fragment.
     */
    protected int currentTab;
    protected TextView addressTextView;
    protected TextView dataTextView;
    protected LinearLayout addLayout;
    protected LinearLayout dataLayout;
    /**
     * Replaced with a new instance each time tab 0 is shown, so form input does not survive a tab
     * switch; it stays null until the first delayed switch runs.
     */
    protected ExpenseHeaderFragment expenseAddFragment;
    /**
     * Created once in initDefaultFragment and reused on every switch to tab 1, so reloads act on
     * the instance that is on screen.
     */
    protected ExpenseDocumentFragment expenseListFragment;

    /**
     * The message code for the delayed first switch; releaseResources removes pending messages by
     * this value.
     */
    protected final int switchMessageWhat = 100;

    /**
     * Bound to the looper of the thread that constructs the activity, so the delayed switch runs
     * on the main thread and may touch views.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case switchMessageWhat: {
                    switchFragment(0);
                    updateTabColors(0);
                }
                break;
            }
        }
    };

    private void initTabTexts() {
        ResourceCache strings = ResourceCache.getInstance(this);
        addressTextView.setText(strings.getString(R.string.Public_CreatDoc));
        dataTextView.setText(strings.getString(R.string.Public_FindDoc));
    }

    private void bindClickListeners() {
        addLayout.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
    }

    /**
     * The "no" button tells the form the leave was cancelled and stays on tab 0; the "yes" button
     * drops the unsaved input by switching to the list.
     */
    private void showUnsavedDialog() {
        PromptDialog dialogManager = PromptDialog.getInstance();
        dialogManager.showTwoButtonDialog(this, R.string.Message, R.string.LEAVE_NoSaveMessage, R.string.no, R.string.yes, new OnClickListener() {
            @Override
            public void onClick(View v) {
                expenseAddFragment.onLeaveCancelled();
                PromptDialog.getInstance().dismiss();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(1);
                updateTabColors(1);
                PromptDialog.getInstance().dismiss();
            }
        }, false);
    }

    @Override
    protected void releaseResources() {
        // Removing the pending message keeps the delayed switch from firing after the activity is
        // torn down.
        delayHandler.removeMessages(switchMessageWhat);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in releaseResources, so onDataSynEvent only receives
        // events between the two.
        EventBus.getDefault().register(this);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        addressTextView = (TextView) findViewById(R.id.tv_addres);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        dataTextView = (TextView) findViewById(R.id.tv_datares);
        initTabTexts();
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_entry_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initDefaultFragment();
    }

    @Override
    protected void setupNavBar(NavBarLayout _mNavBarLayout) {
        navBar = _mNavBarLayout;
        _mNavBarLayout.setTitle(R.string.expense);
        _mNavBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle results) {
        // These are the same three actions added in registerFilters.
        if (TextUtils.equals(action, "EXPENSEDOCLIST_SUBMIT") || TextUtils.equals(action, "EXPENSEDOCLIST_DELETE") ||
                TextUtils.equals(action, "EXPENSEDOCLIST_UNSUBMIT")) {
            // 重新获取数据
            if (currentTab == 1) expenseListFragment.reloadDocuments();
        }
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {
        intentFilter.addAction("EXPENSEDOCLIST_SUBMIT");
        intentFilter.addAction("EXPENSEDOCLIST_DELETE");
        intentFilter.addAction("EXPENSEDOCLIST_UNSUBMIT");
    }

    /**
     * The list fragment must exist before any switch to tab 1; the form itself is shown 500 ms
     * later by delayHandler, not at once.
     */
    public void initDefaultFragment() {
        expenseListFragment = new ExpenseDocumentFragment();
        delayHandler.sendEmptyMessageDelayed(switchMessageWhat, 500);
    }

    /**
     * Changes only colors and enabled state; switchFragment sets the fragment. Disabling the
     * current tab's layout keeps a second tap from rebuilding it. An index other than 0 or 1 only
     * updates currentTab.
     */
    public void updateTabColors(int index) {
        currentTab = index;
        switch (index) {
            case 0:
                dataTextView.setTextColor(getResources().getColor(R.color.greay));
                addressTextView.setTextColor(getResources().getColor(R.color.q_blue));
                addLayout.setEnabled(false);
                dataLayout.setEnabled(true);
                break;
            case 1:
                addressTextView.setTextColor(getResources().getColor(R.color.greay));
                dataTextView.setTextColor(getResources().getColor(R.color.q_blue));
                addLayout.setEnabled(true);
                dataLayout.setEnabled(false);
                break;
        }
    }

    /**
     * Index 0 builds a fresh form fragment; any other index shows the shared list fragment.
     * commitAllowingStateLoss lets the replace go through even when it runs after state has been
     * saved, as the delayed handler can.
     */
    public void switchFragment(int index) {
        currentTab = index;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        switch (index) {
            case 0:
                ExpenseHeaderFragment expens = new ExpenseHeaderFragment();
                expenseAddFragment = expens;
                fragment = expens;
                break;
            default:
                fragment = expenseListFragment;
                break;
        }
        fragmentTransaction.replace(R.id.contant_frg_main, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the form fragment takes activity results; on the list tab they are ignored.
        if (currentTab == 0){
            expenseAddFragment.handleResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onClick(View v) {
        // Example: tapping ll_data while the form has unsaved data shows the dialog and returns
        // without switching; the dialog's "yes" button then does the switch.
        int index = 0;
        switch (v.getId()) {
            case R.id.ll_add:
                index = 0;
                break;
            case R.id.ll_data:
                if (expenseAddFragment != null && expenseAddFragment.hasUnsavedData()) {
                    showUnsavedDialog();
                    return;
                }
                index = 1;
                break;
            default:
                return;
        }
        switchFragment(index);
        updateTabColors(index);
    }



    /**
     * Delivered on the main thread. addAction moves to the list tab; refreshAction reloads the
     * list only when tab 1 is current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ExpenseAction event) {
        String action = event.getName();
        if (TextUtils.equals(action, ExpenseAction.addAction)) {
            updateTabColors(1);
            switchFragment(1);
        } else if (TextUtils.equals(action, ExpenseAction.refreshAction)) {
            if (currentTab == 1) expenseListFragment.reloadDocuments();
        }
    }


}
