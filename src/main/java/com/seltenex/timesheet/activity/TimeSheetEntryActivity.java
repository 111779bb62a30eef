/*
 * Hosts two tabs in one fragment container: a create tab (index 0) that shows a new
 * TimesheetEntryFragment built from the intent's date and time format, and a history tab (index 1)
 * that shows one TimesheetHistoryFragment. initData reads the intent extras and then schedules the
 * first tab through a delayed handler message. After that, tab clicks, EventBus events and the
 * unsaved-changes dialog move between tabs via switchFragment and updateTabState. The shared
 * position field decides which fragment gets activity results, permission results and refresh
 * calls. EventBus registration in initViews is paired with unregistration in releaseResources.
 */
package com.seltenex.timesheet.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.cache.lookup.ResourceCache;
import app.timesheet.entry.TimesheetEntryFragment;
import app.timesheet.entry.TimesheetHistoryFragment;
import app.timesheet.event.TimesheetEvent;

import com.seltenex.R;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.TimeSheetDocInfoActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeSheetEntryActivity extends BaseActivity implements View.OnClickListener {

    protected LinearLayout addLayout;
    protected LinearLayout dataLayout;
    protected TextView addTextView;
    protected TextView dataTextView;
    /**
     * Current tab, 0 for create and 1 for history; it starts from the intent and is rewritten by
     * both switchFragment and updateTabState.
     */
    protected int position;
    protected TimesheetEntryFragment createFragment;
    protected TimesheetHistoryFragment listFragment;
    /**
     * Stays null or empty until the first switch to tab 0 fills it with today's date, and that
     * value is then reused for every later create fragment.
     */
    protected String date;
    /**
     * Set to an empty string in initData when the extra is missing, so the fragment bundle never
     * receives null from an intent-launched start.
     */
    protected String timeFormat;
    protected final int refreshMessage = 100;
    // Shows the initial tab once the delayed message arrives
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refreshMessage:
                    // Uses the position read from the intent, so launching with a "position" extra
                    // of 1 opens the history tab first.
                    switchFragment(position);
                    updateTabState(position);
                    break;
            }
        }
    };

    
    private void bindButtonText() {
        ResourceCache cache = ResourceCache.getInstance(this);
        addTextView.setText(cache.getString2(R.string.Public_CreatDoc));
        dataTextView.setText(cache.getString2(R.string.Public_FindDoc));
    }

    
    private void bindClickListeners() {
        addLayout.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("addNew_record_updata_docInfo");
        filter.addAction("update_tsDocInfoActivity");
        filter.addAction("OptionalFieldDocDetailActivity");
        filter.addAction("TimeSheetDocInfoActivity_Open");
        filter.addAction("FRAGMENTPENDING");
    }

    /**
     * listFragment is built here, before the delayed message fires, so switchFragment(1) always
     * has a fragment to show; the first tab appears 500 ms later.
     */
    public void scheduleInitialFragment() {
        listFragment = new TimesheetHistoryFragment();
        delayHandler.sendEmptyMessageDelayed(refreshMessage, 500);
    }


    /**
     * Only indices 0 and 1 restyle the tabs; any other index just updates position. Disabling the
     * selected tab's layout means tapping it again does nothing.
     */
    public void updateTabState(int index) {
        position = index;
        switch (index) {
            case 0:
                dataTextView.setTextColor(getResources().getColor(R.color.greay));
                addTextView.setTextColor(getResources().getColor(R.color.q_blue));
                addLayout.setEnabled(false);
                dataLayout.setEnabled(true);
                break;
            case 1:
                addTextView.setTextColor(getResources().getColor(R.color.greay));
                dataTextView.setTextColor(getResources().getColor(R.color.q_blue));
                addLayout.setEnabled(true);
                dataLayout.setEnabled(false);
                break;
        }
    }

    /**
     * Every switch to tab 0 creates a new entry fragment, so earlier input is dropped and
     * createFragment points to the new instance. Any other index reuses the single listFragment.
     */
    public void switchFragment(int index) {
        position = index;
        Fragment to = null;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                // For example, launching without a "date" extra shows today's date, and that date
                // stays in use for the rest of the activity's life.
                if (TextUtils.isEmpty(date)) date = CommonUtils.getTodayDate();
                createFragment = new TimesheetEntryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("date", date);
                bundle.putString("tmformat", timeFormat);
                createFragment.setArguments(bundle);
                to = createFragment;
                break;
            default:
                to = listFragment;
                break;

        }
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved, which can happen when the delayed message arrives late.
        transaction.replace(R.id.contant_frg_main, to).commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_entry_layout;
    }

    @Override
    protected void initViews() {
        // Registering here, before any event can be posted, pairs with the unregister call in
        // releaseResources.
        EventBus.getDefault().register(this);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        addTextView = (TextView) findViewById(R.id.tv_addres);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        dataTextView = (TextView) findViewById(R.id.tv_datares);
        bindButtonText();
        bindClickListeners();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (null != intent) {
            position = intent.getIntExtra("position", 0);
            date = intent.getStringExtra("date");
            timeFormat = intent.getStringExtra("tmformat") == null ? "" : intent.getStringExtra("tmformat");
        }
        scheduleInitialFragment();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.timesheet_detail);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int what, Bundle extra) {
        // All five registered actions trigger a refresh of the history list, but only while it is
        // the visible tab; on the create tab they are ignored.
        if ((TextUtils.equals(action, "addNew_record_updata_docInfo")
                || TextUtils.equals(action, "update_tsDocInfoActivity")
                || TextUtils.equals(action, "OptionalFieldDocDetailActivity")
                || TextUtils.equals(action, "FRAGMENTPENDING")
                || TextUtils.equals(action, "TimeSheetDocInfoActivity_Open")) && position == 1) {
            listFragment.refresh();
        }
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the entry fragment only while the create tab is current.
        if (position == 0) createFragment.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_add:
                switchFragment(0);
                updateTabState(0);
                break;
            case R.id.ll_data:
                // Leaving the create tab with unsaved edits asks the user first instead of
                // switching straight away.
                if (createFragment != null && createFragment.hasUnsavedChanges()) showUnsavedDialog();
                else {
                    switchFragment(1);
                    updateTabState(1);
                }
                break;
        }
    }

    private void showUnsavedDialog() {
        // The first listener saves the entry and stays on the create tab. The second one leaves
        // without saving by switching to history. Both listeners dismiss the dialog themselves.
        PromptDialog.getInstance().showTwoButtonDialog(this, R.string.Message, R.string.LEAVE_NoSaveMessage, R.string.no, R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        createFragment.saveDetail();
                        PromptDialog.getInstance().dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switchFragment(1);
                        updateTabState(1);
                        PromptDialog.getInstance().dismiss();
                    }
                }, false
        );

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TimesheetEvent event) {
        // An add event notifies the create fragment by local broadcast and moves to history. When
        // the payload is non-empty, it also opens the document info screen with the payload as
        // "docid".
        if (TextUtils.equals(event.getAction(), TimesheetEvent.ACTION_ADD)) {
            sendLocalBroadcast("TIMESHEETCREATEFRAGMENT", 0, null);
            // The order differs from onClick, but both calls set position to 1, so the outcome is
            // the same.
            updateTabState(1);
            switchFragment(1);
            if (!TextUtils.isEmpty(event.getPayload())) {
                Intent intent = new Intent(TimeSheetEntryActivity.this, TimeSheetDocInfoActivity.class);
                intent.putExtra("docid", event.getPayload());
                startActivity(intent);
            }
        } else if (TextUtils.equals(event.getAction(), TimesheetEvent.ACTION_REFRESH)) {
            // A refresh event is dropped while the create tab is showing.
            if (position == 1) listFragment.refresh();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 100 are handled; others just reach the superclass.
        if (requestCode == 100) {
            // On a grant, the entry fragment reloads its attachments, but only if the create tab
            // is current and the fragment exists.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (position == 0)
                    if (createFragment != null) createFragment.refreshAttachments();
            } else {
                if (null != permissions && permissions.length > 0) {
                    String p = "";
                    // A null first permission is treated as an empty string, so the equals check
                    // below cannot throw and simply shows no toast.
                    if (permissions[0] != null) p = permissions[0];
                    if (p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, ResourceCache.getInstance(this).getString2(R.string.openStoragePermissions), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
