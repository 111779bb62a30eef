/*
 * Hosts the timesheet screen, which shows three tabs (open, pending, approved) inside one
 * sliding-tab fragment. initViews posts message 100 with a 500 ms delay, and the handler builds
 * the tabs when that message arrives; releaseResources removes any still-queued message 100. The
 * screen also relays an approver choice. A result for request 110 carries an ApproverInfo, and its
 * approver is rebroadcast under the action TIMESHEETACTIVITY1SUMBIT with the key nextapp.
 */
package com.seltenex.rm2021.ts;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltenex.R;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.TimesheetDocParseData;
import com.seltenex.tool.slidingtab.SlidingTabFragment2;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

public class TimeSheetActivity1_2021 extends BaseActivity {
    private TimesheetDocParseData docParseData=null;
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter target) {

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onBroadcastReceived(String action, int statusCode, Bundle extras) {

    }

    @Override
    protected void releaseResources() {
        handler.removeMessages(100);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 110:
                if (data == null) {
                    break;
                }
                Bundle bundle = data.getExtras();
                ApproverInfo apprmodel = bundle.getParcelable("approverInfo");
                String nextapp = apprmodel.getApprover();
                Intent intent = new Intent();
                Bundle b = new Bundle();
                // The approver goes out through sendBroadcast, as a global broadcast rather than a
                // local one, under the extras key nextapp.
                intent.setAction("TIMESHEETACTIVITY1SUMBIT");
                b.putString("nextapp", nextapp);
                intent.putExtras(b);
                sendBroadcast(intent);
                break;
        }
        // The base class still receives every result after the relay, including request 110.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initViews() {
        // The tabs are not built here. They are built about 500 ms later, when the handler
        // receives message 100.
        handler.sendEmptyMessageDelayed(100,500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timesheet_main_layout1;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        docParseData = new TimesheetDocParseData(this);
    }

    private void setupTabs(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        int[] tabTitles = new int[] {
                R.string.open, R.string.pending, R.string.approved };
        Fragment fragment = new SlidingTabFragment2(tabTitles, TabKeys.timesheet, null);
        ft.replace(R.id.main_content, fragment);
        // The commit runs from a delayed message, and commitAllowingStateLoss lets it go through
        // even after the activity's state has been saved. replace swaps out any fragment already
        // in main_content.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.timesheet);
        navBarLayout.setHomeAsUp(this);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message 100 builds the tabs; every message then goes on to the default
            // handling.
            if (msg.what == 100){
                setupTabs();
            }
            super.handleMessage(msg);
        }
    };

}
