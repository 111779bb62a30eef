/*
 * Hosts the sales quotation main screen. initData posts message 100 with a 500 ms delay, and
 * tabHandler then puts a four-tab SlidingTabFragment2 into main_content. The nav bar action icon
 * opens SQHeaderActivity2022101, and a result for request code 7 is rebroadcast locally with the
 * chosen approver. onDestroy removes the pending message so that showTabs cannot run after the
 * activity is gone.
 */
package com.seltenex.cyleren.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.cyleren.api.CyleRenRepository;

import com.seltenex.R;
import com.seltenex.model.ApproverInfo;
import com.seltenex.rm2022101.sq.SQHeaderActivity2022101;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.slidingtab.SlidingTabFragment2;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

//Sales Quotation Activity
public class CyleRenMainActivity extends BaseActivity {

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs the
     * activity, where fragment transactions may be made.
     */
    private Handler tabHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 100 is acted on. initData sends this code and onDestroy removes it, so all
            // three places must change together.
            if (msg.what == 100) {
                showTabs();
            }
            super.handleMessage(msg);
        }

    };

    private void showTabs() {
        int[] highLevelTabResIds = new int[]{R.string.SQ_InProcess,
                R.string.SQ_Won, R.string.SQ_OnHoldTitle,R.string.SQ_Lost};

        // show fragment
        FragmentTransaction main = getSupportFragmentManager().beginTransaction();
        // replace drops any fragment already in main_content. The tabs appear in array order, from
        // in-process to lost.
        main.replace(R.id.main_content, new SlidingTabFragment2(highLevelTabResIds, TabKeys.sqMain, null));
        // Allowing state loss stops a late message, arriving after the state was saved, from
        // throwing. The cost is that this change is not kept in that saved state.
        main.commitAllowingStateLoss();
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    protected void releaseResources() {
        // The field is static, so clearing it stops it from holding this screen's listener after
        // release.
        CyleRenRepository.totalListener = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 160) {
            PromptDialog.getInstance().handleIntentResult(data, this);
        } else if (requestCode == 7) {
            // A cancelled result can come back with no data, so nothing is broadcast then.
            if (data == null) {
                return;
            }
            ApproverInfo info = data.getExtras().getParcelable("approverInfo");
            Bundle bundle = new Bundle();
            bundle.putString("nextapp", info.getApprover());
            // Receivers of action SALESQUOTATIONMAINACTIVITY get id 0 and the approver under key
            // nextapp.
            sendLocalBroadcast("SALESQUOTATIONMAINACTIVITY", 0, bundle);
        }
    }

    @Override
    protected void onBroadcastReceived(String action, int id, Bundle data) {
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.sq_main_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // show tabs slightly delayed
        tabHandler.sendEmptyMessageDelayed(100, 500);
    }

    @Override
    protected void onDestroy() {
        tabHandler.removeMessages(100);
        super.onDestroy();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        navBar.setTitle(R.string.SQ_SalesQuo); // need to given the title name
        navBar.setHomeAsUp(this);
        // also set action button
        navBar.setActionIcon(R.drawable.overtimeadd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 SQHeaderActivity2022101.start(CyleRenMainActivity.this,"","","0",
                         true,false);
            }
        });//For creating Sales quotation
    }

}
