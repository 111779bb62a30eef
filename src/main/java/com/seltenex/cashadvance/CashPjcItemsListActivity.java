/*
 * Shows the PjcitemsModel lines passed in the intent and keeps them in sync with
 * CashPjcDetailActivity. A row tap opens the detail screen with that row's item and index, and the
 * add button opens it with no item and index -1. The detail screen answers with two local
 * broadcasts that this screen registers for. onBroadcastReceived then appends, replaces or removes
 * the entry at that index in items and refreshes the adapter built over the same list.
 */
package com.seltenex.cashadvance;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.List;

public class CashPjcItemsListActivity extends BaseActivity {
    private ImageView addButton;
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private CashPjcItemsAdapter adapter;
    /**
     * Filled from the intent and changed by the broadcasts; row indexes sent to the detail screen
     * are positions in this list.
     */
    private List<PjcitemsModel> items = new ArrayList<>();
    private boolean allowEdit;
    private String decimalPlaces;

    @Override
    protected int getLayoutId() {
        return R.layout.cash_pjciems_layout;
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.refresh_view);
        recyclerView = findViewById(R.id.recyclerView);
        addButton = findViewById(R.id.iv_add);
        // Pulling is switched off in both directions; the list only changes through broadcasts.
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setIscanPullDown(false);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null item and position -1 tell the detail screen this is a new entry, which
                // comes back as an append.
                CashPjcDetailActivity.start(CashPjcItemsListActivity.this, decimalPlaces, null, -1, allowEdit);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadIntentData();
        initRecyclerView();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setHomeAsUp(this);
        navBar.setTitle(R.string.CA_PJCApplyDetails);
    }

    @Override
    protected boolean needsReceiver() {
        // Returning true makes the base class register the actions added in registerFilters.
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("CASHPJCDETAILACTIVITY_DEL");
        filter.addAction("CASHPJCDETAILACTIVITY_UPDATA");
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle data) {
        if (TextUtils.equals(action, "CASHPJCDETAILACTIVITY_UPDATA")) {
            int position = data.getInt("position");
            PjcitemsModel item = (PjcitemsModel) data.getSerializable("data");
            if (item != null) {
                // -1 means the detail screen was opened from the add button, so the item is
                // appended; any other value replaces that row.
                if (-1 == position) {
                    items.add(item);
                } else {
                    items.set(position, item);
                }
            }
        } else if (TextUtils.equals(action, "CASHPJCDETAILACTIVITY_DEL")) {
            int position = data.getInt("position");
            // Removes by index, so the position must still match the row that was opened.
            items.remove(position);
        } else {
            return;
        }
        // Unknown actions return early above and skip this refresh.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void releaseResources() {

    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            allowEdit = intent.getBooleanExtra("allowEdit", false);
            decimalPlaces = intent.getStringExtra("decimal");
            // The extra is read back as a Serializable and cast to a list of PjcitemsModel.
            List<PjcitemsModel> list = (List<PjcitemsModel>) intent.getSerializableExtra("data");
            items.addAll(list);
        }
        // Adding is offered only when the caller allows editing.
        addButton.setVisibility(allowEdit ? View.VISIBLE : View.GONE);
    }

    private void initRecyclerView() {
        adapter = new CashPjcItemsAdapter(this, items, decimalPlaces);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int position, Object object) {
            }


            // Row taps arrive here; onObjectSet is left empty.
            @Override
            public void onObjectUpdated(int position, Object object, String str) {
                //跳转到编辑页面
                PjcitemsModel item = (PjcitemsModel) object;
                CashPjcDetailActivity.start(CashPjcItemsListActivity.this, decimalPlaces, item, position, allowEdit);
            }
        });
    }


}
