/*
 * Shows stock quantities for one item, comparing the chosen location with all locations, in a
 * fixed list. initViews registers with EventBus, reads the launch extras and attaches the adapter
 * to the shared rows list. initData asks PrNetwork.findItemLocation for the data under tagName.
 * onDataSynEvent runs on the main thread, accepts only events carrying that tag, fills the two
 * location labels and appends four quantity rows. releaseResources unregisters from EventBus.
 */
package com.seltenex.pr.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.pr.adapter.PrWarehouseAdapter;
import app.pr.lookup.PrNetwork;
import app.pr.payload.ResultPayload;
import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.pr.model.PrWarehouseListModel;
import com.seltenex.pr.model.PrWarehouseModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrWarehouseActivity extends BaseActivity {
    private PrWarehouseAdapter stockAdapter;
    private TextView locationTextView, allLocationTextView;

    private ResourceCache translator;
    private PrNetwork dataLoader;
    private PullableRecycleView itemList;
    private PullToRefreshLayout refreshView;
    /**
     * Passed with the request and compared with each event's message, so results posted for other
     * screens are ignored.
     */
    private  String tagName="PrWarehouseActivity";
    /**
     * The adapter holds this same list, so rows appended in onDataSynEvent appear after
     * notifyDataSetChanged.
     */
    private List<PrWarehouseListModel> rows = new ArrayList<PrWarehouseListModel>();
    private String itemCode = "";
    private String locationCode = "";
    private String itemName = "";
    private String itemType = "";
    /**
     * Chooses the query path; for two specific values initData also passes itemType to the loader.
     */
    private String strSig;

    /**
     * 启动库存地点明细页面。
     *
     * @param activity 调用来源 Activity
     * @param item     物料编码
     * @param location 地点
     * @param name     物料名称
     */
    public static void start(Activity activity, String item, String location, String name) {
        Intent intent = new Intent(activity, PrWarehouseActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("location", location);
        intent.putExtra("name", name);
        activity.startActivity(intent);
    }

    /**
     * 启动库存地点明细页面（携带业务标识）。
     *
     * @param activity 调用来源 Activity
     * @param item     物料编码
     * @param location 地点
     * @param name     物料名称
     * @param strSig   业务标识（触发不同的查询逻辑）
     */
    public static void startWithSig(Activity activity, String item, String location, String name, String strSig) {
        Intent intent = new Intent(activity, PrWarehouseActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("location", location);
        intent.putExtra("name", name);
        // strSig is the only extra that this starter adds to the ones start already sets.
        intent.putExtra("strSig", strSig);
        activity.startActivity(intent);
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {

    }

    @Override
    protected void releaseResources() {
        // Pairs with the register call in initViews so the finished screen stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent( ResultPayload event) {
        // Events whose message differs from tagName are skipped, and so is a matching event with a
        // null value.
        if (event.getMessage().equals(tagName)) {
            PrWarehouseModel stockModel = (PrWarehouseModel) event.getValue();
            if(stockModel!=null){
                // Only the first entry of the currloc and allloc lists is read, for the labels and
                // for every row.
                locationTextView.setText(stockModel.getCurrloc().get(0).getLocation());
                allLocationTextView.setText(stockModel.getAllloc().get(0).getLocationall());

                // Each row holds a title, the quantity at the current location and the quantity
                // across all locations.
                PrWarehouseListModel hasRow = new PrWarehouseListModel(
                        translator.getString2(R.string.HAS_THE_NUMBER),
                        stockModel.getCurrloc().get(0).getQtyonhand(),
                        stockModel.getAllloc().get(0).getQtyonhand());
                PrWarehouseListModel orderRow = new PrWarehouseListModel(
                        translator.getString2(R.string.PROMISE_NUMBER),
                        stockModel.getCurrloc().get(0).getQtycommited(),
                        stockModel.getAllloc().get(0).getQtycommited());
                PrWarehouseListModel purchaseOrderRow = new PrWarehouseListModel(
                        translator.getString2(R.string.PURCHASE_ORDER_NUMBER),
                        stockModel.getCurrloc().get(0).getQtyonpo(),
                        stockModel.getAllloc().get(0).getQtyonpo());
                PrWarehouseListModel OrderNumberRow = new PrWarehouseListModel(
                        translator.getString2(R.string.THE_ORDER_NUMBER),
                        stockModel.getCurrloc().get(0).getQtyonreqpo(),
                        stockModel.getAllloc().get(0).getQtyonreqpo());

                // Rows are appended, not replaced, so a second matching event adds four more rows
                // below the first set.
                rows.add(hasRow);// 库存可用量
                rows.add(orderRow);// 库存承诺量
                rows.add(purchaseOrderRow);// 采购订单数量
                rows.add(OrderNumberRow);// 采购申请数量

                stockAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in releaseResources.
        EventBus.getDefault().register(this);
        dataLoader = new PrNetwork(this);
        translator = ResourceCache.getInstance(this);
        locationTextView = (TextView) findViewById(R.id.tvPrWarehouse);
        allLocationTextView = (TextView) findViewById(R.id.tvPrAllLocation);
        refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        itemList = (PullableRecycleView) findViewById(R.id.recyclerView);
        // Pull down and pull up are both turned off, so the list can't be refreshed by a pull
        // gesture.
        refreshView.setIscanPullDown(false);
        refreshView.setIscanPullUp(false);

        Intent intent = getIntent();
        if (intent != null) {
            itemCode = intent.getStringExtra("item") == null ? "" : intent.getStringExtra("item");
            locationCode = intent.getStringExtra("location") == null ? "" : intent.getStringExtra("location");
            itemName = intent.getStringExtra("name") == null ? "" : intent.getStringExtra("name");
            itemType = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
            // Every missing extra becomes an empty string, so strSig comparisons and the loader
            // call always get a non-null value.
            strSig = intent.getStringExtra("strSig") != null ? intent.getStringExtra("strSig") : "";
        }

        stockAdapter = new PrWarehouseAdapter(this, rows);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        itemList.setLayoutManager(layoutManager);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        itemList.setAdapter(stockAdapter);
        itemList.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.prwarehouseactivity_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only the FIND_ITEMUSAGE_LOCATION and FIND_SQ_LOCATION signatures pass itemType; every
        // other signature, including the empty one, passes an empty type.
        if("FIND_ITEMUSAGE_LOCATION".equals(strSig) || "FIND_SQ_LOCATION".equals(strSig)){
            dataLoader.findItemLocation(tagName,itemCode,locationCode,strSig, itemType);
        }else{
            dataLoader.findItemLocation(tagName,itemCode,locationCode,strSig, "");
        }
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        navBar.setTitle(R.string.SQ_LocationDetails);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int code, android.os.Bundle data) {

    }
}
