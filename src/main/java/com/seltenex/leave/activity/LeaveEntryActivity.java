/*
 * Hosts a two-tab leave screen: a create fragment and a history fragment share one container and
 * are built from the LeaveMainModel passed in the intent. initData reads the model and creates
 * both fragments, then posts a delayed message so the handler adds the create tab about 500 ms
 * later. Tab clicks go through switchTab, which adds or hides and shows fragments, and
 * updateTabState, which colours the labels and disables the active tab. currentTab decides which
 * fragment receives activity results, permission results and the refresh broadcast, while EventBus
 * events go to a fixed fragment by event type.
 */
package com.seltenex.leave.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.seltenex.R;
import com.seltenex.leave.model.LeaveMainModel;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import app.leave.create.LeaveCreateFragment;
import app.leave.create.LeaveHistoryFragment;
import leave.event.LeaveResultEvent;
import app.timecard.TimeCardConstants;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeaveEntryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only the tabSwitchWhat message is handled. Unless a tab is already shown, it puts the
     * create fragment on screen as the first tab and marks tab 0 as selected. Any other what value
     * is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case  tabSwitchWhat:
                    //切换到添加页
                    if (currentFragment != null) break;
                    // commitAllowingStateLoss lets the add go through even if the message arrives
                    // after the activity state has been saved.
                    getSupportFragmentManager().beginTransaction().add(R.id.contant_frg_main,fragments.get(0)).commitAllowingStateLoss();
                    currentFragment = fragments.get(0);
                    updateTabState(0);
                    break;
            }
        }
    };
    protected LinearLayout addLayout;
    protected TextView addLabel;
    protected LinearLayout dataLayout;
    protected TextView dataLabel;

    /**
     * 0 is the create tab and 1 is the history tab; releaseResources sets 100 so the later result
     * and permission checks against 0 no longer match.
     */
    protected int currentTab;
    protected Fragment selectedFragment;
    protected Fragment currentFragment = null;
    protected List<Fragment> fragments = new ArrayList<>();
    /**
     * Used both to post the first-tab message and to cancel it in releaseResources.
     */
    protected final int tabSwitchWhat = 100;

    protected LeaveMainModel leaveModel;

    // ---------- 입구 ----------

    public static void start(Context context, LeaveMainModel model) {
        // The model travels under the "data" extra and is read back with getSerializableExtra, so
        // it must be Serializable.
        Intent intent = new Intent(context, LeaveEntryActivity.class);
        intent.putExtra("data", model);
        context.startActivity(intent);
    }

    /** Reads data, title, and initializes fragments. */
    @Override
    protected void initData(Bundle savedInstanceState) {
        readModelFromIntent();
        initFragments();
    }

    /** Sets the default NavBar title and back button. */
    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.Leave);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("LEAVEDETAILACTIVITY_REFRESH");
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle extras) {
        Log.i("tag","LEAVEDETAILACTIVITY_REFRESH==1");
        // If history is showing it is reloaded in place; from any other tab the activity moves to
        // history, and switchTab adds it or shows and reloads it.
        if (TextUtils.equals(action, "LEAVEDETAILACTIVITY_REFRESH")) {
            Log.i("tag","LEAVEDETAILACTIVITY_REFRESH==2");
            if(currentTab==1) {
                Log.i("tag","LEAVEDETAILACTIVITY_REFRESH==3");
                //如果是数据页面
                ((LeaveHistoryFragment) fragments.get(1)).reload();
            } else {
                Log.i("tag","LEAVEDETAILACTIVITY_REFRESH==4");
                //切换我数据页
                updateTabState(1);
                switchTab(1);
            }
        }
        Log.i("tag","LEAVEDETAILACTIVITY_REFRESH==5");
    }

    private void readModelFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            leaveModel = (LeaveMainModel) intent.getSerializableExtra("data");
            // Needs navBar to be set already by setupNavBar; the model's description then becomes
            // the screen title.
            navBar.setTitle(leaveModel.getTypedesc());
        }
    }

    private void bindTabTitles() {
        ResourceCache cache = ResourceCache.getInstance(this);
        addLabel.setText(cache.getString2(R.string.Public_CreatDoc));
        dataLabel.setText(cache.getString2(R.string.Public_FindDoc));
    }

    private void bindTabClicks() {
        addLayout.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
    }

    public void initFragments()
    {
        fragments.add(new LeaveCreateFragment());
        fragments.add(new LeaveHistoryFragment());
        // Both fragments get the same Bundle instance holding the model and its type, so the
        // intent must carry a model.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",leaveModel);
        bundle.putString("type",leaveModel.getType());
        fragments.get(0).setArguments(bundle);
        fragments.get(1).setArguments(bundle);
        // The first tab is not shown here; the handler adds it once the delay ends.
        handler.sendEmptyMessageDelayed(tabSwitchWhat, 500);
    }

    /**
     * Highlights the chosen label and disables that tab's layout, so tapping the active tab does
     * nothing; a position other than 0 or 1 only updates currentTab.
     */
    public void updateTabState(int position) {
        currentTab = position;
        switch (position) {
            case 0: {
                dataLabel.setTextColor(getResources().getColor(R.color.greay));
                addLabel.setTextColor(getResources().getColor(R.color.q_blue));
                addLayout.setEnabled(false);
                dataLayout.setEnabled(true);
                break;
            }
            case 1: {
                addLabel.setTextColor(getResources().getColor(R.color.greay));
                dataLabel.setTextColor(getResources().getColor(R.color.q_blue));
                addLayout.setEnabled(true);
                dataLayout.setEnabled(false);
                break;
            }
        }
    }

    public void switchTab(int pos) {
        currentTab = pos;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        selectedFragment = fragments.get(pos);
        // Example: the first switch to history finds it not added, hides create and adds history;
        // a later switch back finds create added, hides history, shows create and reloads it.
        if (currentFragment != selectedFragment) {
            if (!selectedFragment.isAdded()) {
                //Add
                if (currentFragment != null) {
                    fragmentTransaction.hide(currentFragment);
                }
                fragmentTransaction.add(R.id.contant_frg_main, selectedFragment).commitAllowingStateLoss();
            } else {
                //Show
                fragmentTransaction.hide(currentFragment).show(selectedFragment).commitAllowingStateLoss();
                //refresh data
                if (pos != 0) {
                    ((LeaveHistoryFragment) fragments.get(1)).reload();
                } else {
                    ((LeaveCreateFragment) fragments.get(0)).reload();
                }
            }
        } else {
            //refresh data
            if (pos == 0) {
                ((LeaveCreateFragment) fragments.get(0)).reload();
            }
        }
        currentFragment = selectedFragment;
    }

    // ---------- Overrides ----------

    @Override
    protected void releaseResources() {
        // Removing the pending message keeps the handler from touching the fragment manager after
        // release.
        currentTab = 100;
        handler.removeMessages(tabSwitchWhat);
        EventBus.getDefault().unregister(LeaveEntryActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the create tab receives activity results; they are dropped while history is
        // showing.
        if(currentTab==0){
            ((LeaveCreateFragment) fragments.get(0)).handleResult(requestCode, resultCode,data );
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add:
                switchTab(0);
                updateTabState(0);
                break;
            case R.id.ll_data:
                // With unsaved changes on the create tab, the user is asked before moving to
                // history.
                if(((LeaveCreateFragment) fragments.get(0)).hasChanges()){
                    showUnsavedDialog();
                }else {
                    switchTab(1);
                    updateTabState(1);
                }
                break;
        }
    }

    private void showUnsavedDialog() {
        // One button submits the create form with code 23 and stays on the create tab; the other
        // discards the changes by switching to history.
        PromptDialog.getInstance().showTwoButtonDialog(
                LeaveEntryActivity.this, R.string.Message, R.string.LEAVE_NoSaveMessage, R.string.no,
                R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("tag", "postServicepostService==2==a");
                        ((LeaveCreateFragment) fragments.get(0)).submit(23);
                        PromptDialog.getInstance().dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchTab(1);
                        updateTabState(1);
                        PromptDialog.getInstance().dismiss();
                    }
                }, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(LeaveResultEvent event) {
        // Routes by event type: a location result and a signature string go to the create
        // fragment, a document result goes to history, and any other type is ignored.
        String type = event.getType();
        if(TextUtils.equals(type, TimeCardConstants.DEFLOC_SUCCESS)){//获取定位成功
            List addresses = (List) event.getPayload();
            ((LeaveCreateFragment) fragments.get(0)).applyClockInOut(addresses);
        }else if (TextUtils.equals(type,"CODE_CHECKSIGNATURESTR")){
            String d = (String) event.getPayload();
            ((LeaveCreateFragment) fragments.get(0)).checkPhotoAndSubmit(d);
        }else if (TextUtils.equals(type,LeaveResultEvent.DOC_SUCCESS)){
            ((LeaveHistoryFragment) fragments.get(1)).onHistoryResult(event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // On a grant, attachments are refreshed only when the create tab is showing; on a denial,
        // the toast appears only if the first permission was external-storage write.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(currentTab==0){
                    ((LeaveCreateFragment) fragments.get(0)).refreshAttachments();
                }
            } else {
                //拒绝权限
                if (permissions != null && permissions.length > 0) {
                    String p = permissions[0];
                    // A null name becomes "" so the equals call below cannot throw.
                    if (p == null) p = "";
                    if (p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        Toast.makeText(this, ResourceCache.getInstance(this).getString2(R.string.openStoragePermissions),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in releaseResources.
        EventBus.getDefault().register(this);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        addLabel = (TextView) findViewById(R.id.tv_addres);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        dataLabel = (TextView) findViewById(R.id.tv_datares);
        bindTabTitles();
        bindTabClicks();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_entry_layout;
    }
}
