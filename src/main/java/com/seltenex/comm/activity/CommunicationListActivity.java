/*
 * Lists contacts with a search box and an A–Z side bar, and refreshes a local repository when sync
 * events arrive on EventBus. initViews registers this activity with EventBus, and releaseResources
 * unregisters it. Each edit in the search box filters the list through the page object, and a
 * touch on the side bar scrolls to the letter's section. On a success event, the models are
 * stored, today's date is recorded, and the event is passed on to the page.
 */
package com.seltenex.comm.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.comm.constants.CommConstants;
import app.communication.event.CommunicationEvent;
import app.communication.ui.CommunicationListPage;
import app.communication.ui.CommunicationRepository;
import app.cache.lookup.ResourceCache;

import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.R;
import com.seltenex.comm.model.CommunicationModel;
import com.seltenex.comm.view.AZSideBarView;
import com.seltenex.comm.view.ClearEditText;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunicationListActivity extends BaseActivity implements TextWatcher {
    protected CommunicationListPage contactAdapter;
    protected ClearEditText searchEdit;
    protected AZSideBarView sideBar;
    protected TextView letterDialog;
    /**
     * A one-shot flag: onDataSynEvent sets it to false before clearing the search box so that
     * change doesn't filter, and onTextChanged sets it back to true after every change.
     */
    protected boolean searchEnabled = true;

    /**
     * Removes the global preference, then writes today as eight digits (year, month, day). It
     * writes under the same name and key that onDataSynEvent reads back.
     */
    private void markSyncDate() {
        CommonUtils.removeGlobalPref(CommConstants.TELEPHONE_DATE_ACTION);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        CookieUtil.putValue(PSAApplication.getInstance(), CommConstants.TELEPHONE_DATE_ACTION,
                CommConstants.TELEPHONE_UPDATE_ACTION, today);
    }

    private void bindListeners() {
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action only stores the trimmed keyword on the page. Returning
                // false lets the default editor handling go on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    contactAdapter.searchKeyword = searchEdit.getText().toString().trim();
                }
                return false;
            }
        });
        sideBar.setOnLetterChangeListener(new AZSideBarView.OnLetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                // indexOfKey gives -1 when no item falls under the letter, and then nothing
                // scrolls. With a LinearLayoutManager, offset 0 puts the section's first item at
                // the top instead of just bringing it into view.
                int pos = contactAdapter.adapter.indexOfKey(letter);
                if (pos != -1) {
                    if (contactAdapter.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) contactAdapter.recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
                    } else {
                        contactAdapter.recyclerView.getLayoutManager().scrollToPosition(pos);
                    }
                }
            }
        });
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can reset the search box and update the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(CommunicationEvent event) {
        if (event == null) {
            return;
        }
        searchEnabled = false;
        searchEdit.setText("");
        if (TextUtils.equals(CommConstants.COMM_LIST_SUCCESS_ACTION, event.getEventType())) {
            String lastSyncDate = CookieUtil.getPreferenceValue(this, CommConstants.TELEPHONE_DATE_ACTION,
                    CommConstants.TELEPHONE_UPDATE_ACTION, Context.MODE_MULTI_PROCESS);
            List<CommunicationModel> models = (List<CommunicationModel>) event.getData();
            CommunicationRepository repo = CommunicationRepository.getInstance();
            // An empty stored date, or one equal to "19000101", empties the repository first, so
            // the incoming list replaces its contents instead of adding to them.
            if (TextUtils.equals(lastSyncDate, "19000101") || TextUtils.isEmpty(lastSyncDate)) {
                repo.clearAll();
            }
            if (models != null && models.size() > 0) {
                for (CommunicationModel item : models) {
                    // Only models whose status is "1" or "2" are inserted, and all others are
                    // skipped.
                    if (TextUtils.equals("1", item.getStatus()) || TextUtils.equals("2", item.getStatus())) {
                        repo.insertModel(item);
                    }
                }
            }
            markSyncDate();
        }
        // Every non-null event reaches the page, including ones that aren't the success type.
        contactAdapter.onCommunicationEvent(event);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering runs on every text change, not only on the IME search action.
        if (searchEnabled) {
            contactAdapter.filterByKeyword(s.toString());
        }
        searchEnabled = true;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        // The page object's views are assigned here, before initData calls init on it.
        contactAdapter = new CommunicationListPage(this);
        contactAdapter.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        contactAdapter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        searchEdit = (ClearEditText) findViewById(R.id.et_search);
        sideBar = (AZSideBarView) findViewById(R.id.bar_list);
        letterDialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(letterDialog);
        ResourceCache cache = ResourceCache.getInstance(this);
        searchEdit.setHint(cache.getString2(R.string.Contacts_Name));
        bindListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comm_list_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contactAdapter.init();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setHomeAsUp(this);
        navBar.setTitle(R.string.Contacts_ModelName);
    }

    @Override
    protected void onBroadcastReceived(String action, int statusCode, Bundle data) {
    }
}
