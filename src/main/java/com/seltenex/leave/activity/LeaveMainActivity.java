/*
 * Shows the list of leave types through LeaveMainPresenter, which is given this screen's
 * RecyclerView and is started in initData. Each LeaveResultEvent from EventBus is forwarded to the
 * presenter. After a successful list with at least one type, the bottom bar is set to open the
 * history screen with those types and their descriptions.
 */
package com.seltenex.leave.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.leave.model.LeaveMainModel;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import leave.event.LeaveResultEvent;
import leave.mainlist.LeaveMainPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeaveMainActivity extends BaseActivity {

    protected LeaveMainPresenter presenter;
    protected LinearLayout bottomLayout;

    /** Starts the presenter to load leave type list. */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The presenter is created in initViews, so initViews must run before this.
        presenter.start();
    }

    /** Sets NavBar title resource and back-button. */
    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.Leave);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // No broadcast actions for this activity.
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle extras) {
        // No broadcast actions.
    }

    // ---------- Overrides ----------

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(LeaveMainActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(LeaveResultEvent event) {
        // The presenter handles the event first, so leaveList is read only after it has been
        // processed.
        presenter.onMainListResult(event);
        if (LeaveResultEvent.MAIN_LIST_SUCCESS.equals(event.getType())) {
            if (presenter.leaveList != null && presenter.leaveList.size() > 0) {
                // Types and descriptions are collected in the same order, so they form parallel
                // lists. Each success replaces the bottom bar's listener; until the first
                // non-empty success, none is set here.
                final ArrayList<String> types = new ArrayList<>();
                final ArrayList<String> typedescs = new ArrayList<>();
                for (LeaveMainModel model : presenter.leaveList) {
                    types.add(model.getType());
                    typedescs.add(model.getTypedesc());
                }
                bottomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LeaveHistoryActivity.start(LeaveMainActivity.this, types, typedescs);
                    }
                });
            }
        }
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in releaseResources.
        EventBus.getDefault().register(LeaveMainActivity.this);
        presenter = new LeaveMainPresenter(LeaveMainActivity.this);
        // The presenter's recyclerView field is set directly, right after construction and before
        // start is called.
        presenter.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        TextView theTextView = (TextView) findViewById(R.id.tv_res);
        String text = ResourceCache.getInstance(LeaveMainActivity.this).getString2(R.string.Public_FindDoc);
        theTextView.setText(text);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_main_layout;
    }
}
