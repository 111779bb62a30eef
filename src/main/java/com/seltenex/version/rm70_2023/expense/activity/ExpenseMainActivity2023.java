/*
 * Hosts two expense tabs in one fragment container: tab 0 shows a fresh ExpenseHeaderFragment and
 * tab 1 a fresh ExpenseDocumentFragment, each created anew on every switch. Tabs change through
 * throttled clicks on the two tab layouts. They also change through a delayed handler message that
 * opens tab 0 after start-up, and through an EventBus ExpenseAction that jumps to tab 1 and opens
 * the entry screen. A local broadcast makes the document fragment reload, and activity results go
 * to the header fragment while tab 0 is current. updateTabState and showTabFragment are called as
 * a pair so that colors, enabled states and shown content agree.
 */
package com.seltenex.version.rm70_2023.expense.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jakewharton.rxbinding.view.RxView;
import com.seltenex.R;
import com.seltenex.activity.expense.action.ExpenseAction;
import com.seltenex.version.expense.fragment3.ExpenseDocumentFragment;
import com.seltenex.version.expense.fragment3.ExpenseHeaderFragment;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.cache.lookup.ResourceCache;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class ExpenseMainActivity2023 extends BaseActivity {
    protected LinearLayout addLayout;

    protected TextView addTextView;

    protected LinearLayout dataLayout;

    protected TextView dataTextView;

    /**
     * Index of the tab whose fragment showTabFragment placed last; onActivityResult reads it to
     * decide whether to forward a result.
     */
    protected int currentTab;

    /**
     * Each fragment field points at the instance most recently created for its tab; an earlier
     * instance is replaced, never reused.
     */
    protected ExpenseHeaderFragment addFragment;

    protected ExpenseDocumentFragment dataFragment;

    /**
     * The handler, scheduleInitialLoad and releaseResources share this message code, so the
     * pending start-up message can be cancelled.
     */
    protected final int messageWhat = 100;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == messageWhat) {
                // Runs 500 ms after initData and makes tab 0 the default view.
                showTabFragment(0);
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
        filter.addAction("EXPENSEENTRYACTIVITY2023");
    }

    @Override
    protected void onBroadcastReceived(String action, int taskCode, Bundle bundle) {
        if (TextUtils.equals(action, "EXPENSEENTRYACTIVITY2023")) {
            dataFragment.reloadDocuments();
        }
    }

    @Override
    protected void releaseResources() {
        // Drops a start-up message that is still pending so it cannot swap fragments during
        // teardown, then balances the EventBus registration made in initViews.
        handler.removeMessages(messageWhat);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        this.navBar.setTitle(R.string.expense);
        this.navBar.setHomeAsUp(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expense_main_layout2023;
    }

    @Override
    protected void initData(Bundle bundle) {
        scheduleInitialLoad();
    }

    public void scheduleInitialLoad() {
        this.handler.sendEmptyMessageDelayed(this.messageWhat, 500);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the header fragment takes results, and only while its tab is current, because
        // addFragment still points at an old instance after tab 1 has been shown.
        if (currentTab == 0) {
            addFragment.handleResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ExpenseAction expenseAction) {
        String name = expenseAction.getName();
        // An add action switches to tab 1 before launching ExpenseEntryActivity2023, so the
        // document list is showing beneath the entry screen; the action's value is passed on with
        // false as the last argument.
        if (TextUtils.equals(name, ExpenseAction.addAction)) {
            updateTabState(1);
            showTabFragment(1);
            ExpenseEntryActivity2023.launch(ExpenseMainActivity2023.this, expenseAction.getValue(), false);
        } else if (TextUtils.equals(name, ExpenseAction.refreshAction)) {
            // Nothing to do.
        }
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        addTextView = (TextView) findViewById(R.id.tv_addres);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        dataTextView = (TextView) findViewById(R.id.tv_datares);
        bindTabClicks();
        initTabTitles();
    }

    private void bindTabClicks() {
        // throttleFirst keeps only the first click in any 2 second window, so rapid taps cannot
        // stack fragment transactions.
        RxView.clicks(addLayout)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        updateTabState(0);
                        showTabFragment(0);
                    }
                });
        RxView.clicks(dataLayout)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        updateTabState(1);
                        showTabFragment(1);
                    }
                });
    }

    private void initTabTitles(){
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        addTextView.setText(resourceCache.getString2(R.string.Public_CreatDoc));
        dataTextView.setText(resourceCache.getString2(R.string.Public_FindDoc));
    }

    public void updateTabState(int index) {
        switch (index) {
            case 0:
                dataTextView.setTextColor(getResources().getColor(R.color.greay));
                addTextView.setTextColor(getResources().getColor(R.color.q_blue));
                // The current tab's layout is disabled so tapping it again does not trigger a
                // switch, while the other layout stays clickable.
                addLayout.setEnabled(false);
                dataLayout.setEnabled(true);
                break;
            case 1:
                addTextView.setTextColor(getResources().getColor(R.color.greay));
                dataTextView.setTextColor(getResources().getColor(R.color.q_blue));
                addLayout.setEnabled(true);
                dataLayout.setEnabled(false);
                break;
            // Any other index leaves colors and states unchanged, although showTabFragment treats
            // every index except 0 as tab 1.
            default:
                break;
        }
    }

    public void showTabFragment(int index) {
        currentTab = index;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        switch (index) {
            case 0:
                fragment = addFragment = new ExpenseHeaderFragment();
                break;
            default:
                fragment = dataFragment = new ExpenseDocumentFragment();
                break;
        }
        // replace removes whatever fragment the container held. commitAllowingStateLoss lets the
        // switch go ahead even after state was saved, for example when the delayed message arrives
        // late, at the cost of the change not being kept on restore.
        fragmentTransaction.replace(R.id.contant_frg_main, fragment).commitAllowingStateLoss();
    }
}
