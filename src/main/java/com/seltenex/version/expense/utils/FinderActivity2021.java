/*
 * Shows a searchable, pull-to-refresh list of choices and returns the one the user taps to the
 * caller. Loading and searching are done by an ExpenseSelectList that this activity fills with its
 * views. initData calls its readIntent and then its loadData, and the results come back as
 * ResultPayload events on EventBus, which onDataSynEvent passes to handleResult. The title depends
 * on the list's expTypeCode, and a tapped item is returned as the Serializable "data" extra with
 * RESULT_OK.
 */
package com.seltenex.version.expense.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import app.pr.payload.ResultPayload;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FinderActivity2021 <T> extends BaseActivity implements View.OnClickListener {
    /**
     * Shared with the list helper: initViews puts the views into it, and every later step reaches
     * them through it.
     */
    private ExpenseSelectList selectList;
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear control shows only while the trimmed search text is not empty, so typing
            // only "  " keeps it hidden.
            if (TextUtils.isEmpty(selectList.searchEdit.getText().toString().trim()))
                selectList.emptyContainer.setVisibility(View.INVISIBLE);
            else
                selectList.emptyContainer.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {

    }

    @Override
    protected void releaseResources() {
        // Balances the register in initViews, so events stop reaching this activity after release.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        // Registered here, before loadData runs in initData, so the ResultPayload events from that
        // load are delivered.
        EventBus.getDefault().register(this);
        selectList = new ExpenseSelectList<>(this);
        selectList.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        selectList.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        selectList.emptyContainer = (LinearLayout) findViewById(R.id.ll_imgClear);
        selectList.searchEdit = (EditText) findViewById(R.id.et_search);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.finder_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // readIntent comes first because applyTitle branches on expTypeCode and isContract;
        // listeners are bound before loadData starts the first load.
        selectList.readIntent();
        applyTitle();

        bindListeners();

        selectList.loadData();
    }

    private void bindListeners() {
        selectList.emptyContainer.setOnClickListener(this);
        selectList.searchEdit.addTextChangedListener(searchWatcher);
        selectList.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action resets the list and reloads it; returning false lets
                // the editor's default handling go on.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH://搜索
                        selectList.resetAndLoad();
                        break;
                }
                return false;
            }
        });
        selectList.adapter.setOnItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int index, String arg) {
                // index is the tapped position in dataList; the item must implement Serializable
                // or the cast throws ClassCastException.
                Object selItem=selectList.dataList.get(index);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) selItem);
                intent.putExtras(bundle);
                // The result is set just before finish, so the caller gets the item in its
                // onActivityResult.
                setResult(Activity.RESULT_OK,intent);
                FinderActivity2021.this.finish();
            }

            @Override
            public void onValueRemoved(int index) {

            }
        });
    }

    /**
     * Set the activity's title according to search type.
     */
    private void applyTitle() {
        ResourceCache rescache = ResourceCache.getInstance(this);
        // Each matching code sets the title and returns at once; a code that matches none leaves
        // the bar untitled, because setupNavBar sets no title.
        int titleRes = 0;
        if ("EXP_TYPE".equals(selectList.expTypeCode)) {
            titleRes = R.string.exp_type;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }
        if ("EXP_TRAVEL".equals(selectList.expTypeCode)) {
            titleRes = R.string.travelreq;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }
        if ("EXP_CASHDOCID".equals(selectList.expTypeCode)) {
            titleRes = R.string.Advance_Request;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }
        if ("EXP_DIVISION".equals(selectList.expTypeCode)) {
            titleRes = R.string.Public_Division;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }
        if ("EXP_DEPARTMENT".equals(selectList.expTypeCode)) {
            titleRes = R.string.Public_Department;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }

        if ("EXP_COSTCENTER".equals(selectList.expTypeCode)) {
            titleRes = R.string.Public_CostCenter;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }
        if ("EXP_REGION".equals(selectList.expTypeCode)) {
            titleRes = R.string.Public_Region;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }
        if ("EXP_JOB".equals(selectList.expTypeCode)) {
            titleRes = R.string.Public_JOB;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }
        if ("EXP_CUSTOM".equals(selectList.expTypeCode)) {
            titleRes = R.string.Public_Custom;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }
        if ("EXP_PROJDESC".equals(selectList.expTypeCode)) {
            titleRes = R.string.Project;
            // With isContract set, this lookup is titled Contract and the phase lookup below is
            // titled Project.
            if (selectList.isContract)
                titleRes = R.string.Contract;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }
        if ("EXP_PHASEDESC".equals(selectList.expTypeCode)) {
            titleRes = R.string.Phase;
            if (selectList.isContract)
                titleRes = R.string.Project;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }
        if ("EXP_WBSDESC".equals(selectList.expTypeCode)) {
            titleRes = R.string.WBS;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }
        if ("EXP_TASKDESC".equals(selectList.expTypeCode)) {

            titleRes = R.string.Task;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }
        if ("EXP_CATEGORY".equals(selectList.expTypeCode)) {
            titleRes = R.string.PJC_Category;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }
        if ("EXP_RESOURCE".equals(selectList.expTypeCode)) {
            titleRes = R.string.PJC_Resource;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }
        if ("EXP_CODE".equals(selectList.expTypeCode)) {
            titleRes = R.string.expensecode;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }
        if ("EXP_VENDOR".equals(selectList.expTypeCode)) {
            titleRes = R.string.pur_vendor;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }

        if ("EXP_UOM".equals(selectList.expTypeCode)) {
            titleRes = R.string.MEASURING_UNIT;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }
        if ("EXP_ACCOUNT".equals(selectList.expTypeCode)) {
            titleRes = R.string.Exp_Account;
            this.navBar.setTitle(rescache.getString2(titleRes));
            return;
        }

    }

    @Override
    protected void setupNavBar(NavBarLayout mNavbar) {
        this.navBar = mNavbar;
        navBar.setHomeAsUp(this);
    }


    @Override
    protected void onBroadcastReceived(String action, int state,
                                       Bundle intent) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_imgClear) {
            // Clearing the text also fires searchWatcher, which hides the control. The visibility
            // is set again here, and the list is reset and reloaded with an empty search.
            selectList.searchEdit.getText().clear();
            selectList.emptyContainer.setVisibility(View.INVISIBLE);
            selectList.resetAndLoad();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ResultPayload response) {
        // Null events are ignored. ThreadMode.MAIN makes handleResult run on the UI thread, where
        // it can touch the views.
        if (null == response)
            return;
        selectList.handleResult(response);
    }
}
