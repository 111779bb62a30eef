/*
 * Shows a list of CashPJCItemModel entries handed in through the intent, opens a detail screen to
 * add or edit an entry, and applies the results that screen broadcasts back to the list. launch
 * serializes the list into the intent, and initData copies it into items before the adapter is
 * built from it. Edit permission controls whether the add button is shown, and it is passed on to
 * the detail screen. Broadcasts carry a position: -1 appends, and any other value replaces or
 * removes that index in items, followed by an adapter refresh.
 */
package com.seltenex.cash.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.seltenex.cash.model.CashPJCItemModel;
import com.github.clans.fab.FloatingActionMenu;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.cash.adapter.CashPjcDetailAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Nothing changes items except readIntentExtras and onBroadcastReceived, and that second path is
 * the only one that calls notifyDataSetChanged afterwards.
 */
public class CashPJCItemsListActivity extends BaseActivity {

    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private FloatingActionMenu floatingMenu;
    private CashPjcDetailAdapter adapter;
    private List<CashPJCItemModel> items = new ArrayList<>();

    private boolean allowEdit;
    private String decimal;

    /**
     * The cast to Serializable requires a list class that implements it, such as ArrayList; any
     * other list fails at the cast with ClassCastException.
     */
    public static void launch(Context context, List<CashPJCItemModel> items, String decimal, boolean allowEdit) {
        Intent intent = new Intent(context, CashPJCItemsListActivity.class);
        intent.putExtra("allowEdit", allowEdit);
        intent.putExtra("decimal", decimal);
        intent.putExtra("data", (Serializable) items);
        context.startActivity(intent);
    }

    /**
     * Expects the "data" extra to be present, since addAll is given the extracted list without a
     * null check; it also needs floatingMenu already assigned by initViews.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            allowEdit = intent.getBooleanExtra("allowEdit", false);
            decimal = intent.getStringExtra("decimal");
            List<CashPJCItemModel> getItems = (List<CashPJCItemModel>) intent.getSerializableExtra("data");
            items.addAll(getItems);
        }
        // With no intent, allowEdit keeps its default false, so the add menu stays hidden.
        floatingMenu.setVisibility(allowEdit ? View.VISIBLE : View.GONE);
    }

    private void setupRecyclerView() {
        // Built from items and decimal, so it has to run after readIntentExtras, or the adapter
        // would get an empty list and a null decimal.
        adapter = new CashPjcDetailAdapter(this, items, decimal);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int position, Object data) {
            }

            @Override
            public void onObjectUpdated(int position, Object data, String decimal) {
                CashPJCItemModel item = (CashPJCItemModel) data;
                CashPJCDetailActivity.launch(
                        CashPJCItemsListActivity.this,
                        CashPJCItemsListActivity.this.decimal,
                        item,
                        position,
                        allowEdit
                );
            }
        });
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(android.content.IntentFilter filter) {
        // These strings must match those compared in onBroadcastReceived exactly, or the broadcast
        // is received but does nothing.
        filter.addAction("CASHPJCDETAILACTIVITY_DEL");
        filter.addAction("CASHPJCDETAILACTIVITY_UPDATA");
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.refresh_view);
        recyclerView = findViewById(R.id.recyclerView);
        floatingMenu = findViewById(R.id.fam_menu);
        // Pull in both directions is off because the list only changes through the intent and the
        // broadcasts.
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setIscanPullDown(false);

        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The debounce check stops a fast double tap from opening two detail screens.
                if (CommonUtils.isDebounceElapsed()) {
                    // position -1 opens the detail screen for a new item
                    CashPJCDetailActivity.launch(CashPJCItemsListActivity.this, decimal, null, -1, allowEdit);
                    floatingMenu.close(true);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cash_pjciems_layout;
    }

    @Override
    protected void initData(Bundle bundle) {
        // readIntentExtras fills items and decimal, which setupRecyclerView then hands to the
        // adapter.
        readIntentExtras();
        setupRecyclerView();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setHomeAsUp(this);
        navBar.setTitle(R.string.CA_PJCApplyDetails);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle bundle) {
        if (TextUtils.equals(action, "CASHPJCDETAILACTIVITY_UPDATA")) {
            // getInt yields 0 when the key is missing, so such a broadcast would act on the first
            // item.
            int position = bundle.getInt("position");
            CashPJCItemModel item = (CashPJCItemModel) bundle.getSerializable("data");
            if (item != null) {
                // With three items, position -1 appends the new one at index 3, while position 1
                // replaces the second item in place.
                if (-1 == position) {
                    items.add(item);
                } else {
                    items.set(position, item);
                }
            }
        } else if (TextUtils.equals(action, "CASHPJCDETAILACTIVITY_DEL")) {
            int position = bundle.getInt("position");
            // This is List.remove(int), so later items shift down: position 1 in [a, b, c] leaves
            // [a, c]; an index outside the list throws IndexOutOfBoundsException.
            items.remove(position);
        } else {
            // Unrelated actions return early so the adapter is not refreshed for nothing.
            return;
        }
        adapter.notifyDataSetChanged();
    }
}
