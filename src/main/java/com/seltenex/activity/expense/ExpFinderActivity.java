/*
 * Picker screen that shows a searchable, pull-to-refresh list and hands the tapped item back to
 * the screen that started it. initViews builds a FindListHelper and stores the views on it;
 * initData then has the helper take its extras and listeners, sets the title from its signType and
 * loads the first page. Search restarts paging from zero, and a tapped row goes back as a
 * Serializable with RESULT_OK before the screen finishes.
 */
package com.seltenex.activity.expense;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.R;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.Serializable;

public class ExpFinderActivity<T> extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView searchButton;
    /**
     * Holds the list, search field, paging state and loaded items shared by the click handlers; it
     * is null until initViews runs, so every method below assumes initViews came first.
     */
    private FindListHelper finderHolder;

    private void initListeners() {
        finderHolder.listView.setOnItemClickListener(this);
        finderHolder.searchClearLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    /**
     * Maps signType to a title string resource and shows it on the nav bar. Each prefix family
     * such as FIND_PR_REGION or FIND_TS_REGION lands on one shared title, here Public_Region; a
     * null or unmatched signType returns early and leaves the current title untouched.
     */
    private void applyTitle() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        int titleResId;

        if ("FIND_EXP_CASH".equals(finderHolder.signType)) {
            titleResId = R.string.Advance_Request;
        } else if ("FIND_EXP_DIVISIONCODE".equals(finderHolder.signType) || "FIND_PR_DIVISIONCODE".equals(finderHolder.signType) || "FIND_ITMEUSAGE_DIVISIONCODE".equals(finderHolder.signType) || "FIND_TS_DIVISIONCODE".equals(finderHolder.signType)) {
            titleResId = R.string.Public_Division;
        } else if ("FIND_EXP_REGION".equals(finderHolder.signType) || "FIND_PR_REGION".equals(finderHolder.signType) || "FIND_ITMEUSAGE_REGION".equals(finderHolder.signType) || "FIND_TS_REGION".equals(finderHolder.signType)) {
            titleResId = R.string.Public_Region;
        } else if ("FIND_EXP_DEPARTMENT".equals(finderHolder.signType) || "FIND_PR_DEPARTMENT".equals(finderHolder.signType) || "FIND_ITMEUSAGE_DEPARTMENT".equals(finderHolder.signType) || "FIND_TS_DEPARTMENT".equals(finderHolder.signType)) {
            titleResId = R.string.Public_Department;
        } else if ("FIND_EXP_COSTCENTER".equals(finderHolder.signType) || "FIND_PR_COSTCENTER".equals(finderHolder.signType) || "FIND_ITMEUSAGE_COSTCENTER".equals(finderHolder.signType) || "FIND_TS_COSTCENTER".equals(finderHolder.signType)) {
            titleResId = R.string.Public_CostCenter;
        } else if ("FIND_EXP_JOB".equals(finderHolder.signType) || "FIND_PR_JOB".equals(finderHolder.signType) || "FIND_ITMEUSAGE_JOB".equals(finderHolder.signType) || "FIND_TS_JOB".equals(finderHolder.signType)) {
            titleResId = R.string.Public_JOB;
        } else if ("FIND_PR_CREATEPO".equals(finderHolder.signType)) {
            titleResId = R.string.Pr_CreatePO;
        } else if ("FIND_PR_SHIPVIA".equals(finderHolder.signType)) {
            titleResId = R.string.Pr_ShipVia;
        } else if ("FIND_EXP_EXPACCOUNTCODE".equals(finderHolder.signType)) {
            titleResId = R.string.Exp_Account;
        } else if ("FIND_PR_TERM".equals(finderHolder.signType)) {
            titleResId = R.string.PR_Term;
        } else if ("FIND_EXP_ROLECODE".equals(finderHolder.signType)) {
            titleResId = R.string.EXP_Role;
        } else if ("FIND_EXP_BILLABLECODE".equals(finderHolder.signType)) {
            titleResId = R.string.EXP_BillableRes;
        } else if ("FIND_PR_COPYFROM".equals(finderHolder.signType)) {
            titleResId = R.string.Pr_CopyFrom;
        } else if ("FIND_TS_PHASE".equals(finderHolder.signType)) {
            // For phase and project lookups isContract moves the title one level up: phase shows
            // Project and project shows Contract when it is true, otherwise Phase and Project.
            if (finderHolder.isContract) {
                titleResId = R.string.Project;
            } else {
                titleResId = R.string.Phase;
            }
        } else if ("FIND_TS_PROJ".equals(finderHolder.signType)) {
            if (finderHolder.isContract) {
                titleResId = R.string.Contract;
            } else {
                titleResId = R.string.Project;
            }
        } else {
            return;
        }

        navBar.setTitle(resourceCache.getString2(titleResId));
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

    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle intent) {

    }

    @Override
    protected void initViews() {
        // The helper must exist before the views are stored on it and before initListeners reads
        // them.
        finderHolder = new FindListHelper<>(this);
        finderHolder.listView = (ListView) findViewById(R.id.content_listview);
        finderHolder.searchEdit = (EditText) findViewById(R.id.selectproject_edit);
        searchButton = (TextView) findViewById(R.id.selectproject_searchBtn);
        finderHolder.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        finderHolder.searchClearLayout = (LinearLayout) findViewById(R.id.ll_projectimgClear);
        finderHolder.contentLayout = (RelativeLayout) findViewById(R.id.rll_title_finder);
        // Runs after the findViewById calls because it attaches listeners to those views; a view
        // missing from the layout would be null and throw here.
        initListeners();
    }

    @Override
    protected int getLayoutId() {
        // This layout has to contain every id looked up in initViews and handled in onClick.
        return R.layout.travel_finderlocation_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // readIntentExtras runs before applyTitle reads signType and isContract and before
        // loadPage requests the first page.
        finderHolder.readIntentExtras();
        finderHolder.setupListeners();
        applyTitle();
        finderHolder.loadPage();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        // Kept in the inherited navBar field because applyTitle writes the title through it later.
        this.navBar = navBar;
        navBar.setHomeAsUp(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_projectimgClear:
                // Clearing the text and hiding the clear control does not reload the list; the
                // current results stay until the next search.
                finderHolder.searchEdit.getText().clear();
                finderHolder.searchClearLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.selectproject_searchBtn:
                // Resetting pageStart to 0 and emptying items before loadPage makes a new search
                // start from the first page with no rows kept from the previous query.
                finderHolder.pageStart = 0;
                finderHolder.items.clear();
                finderHolder.loadPage();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row from the adapter at the tapped position; the cast below throws
        // ClassCastException if that item is not Serializable.
        Object item = finderHolder.listView.getAdapter().getItem(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) item);
        intent.putExtras(bundle);
        // The caller reads the picked item from the "data" extra.
        setResult(RESULT_OK, intent);
        // Closing the screen after setResult delivers RESULT_OK and the chosen item to the caller.
        finish();
    }
}
