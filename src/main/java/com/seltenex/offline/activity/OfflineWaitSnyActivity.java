/*
 * A dialog-sized window listing offline request types that still hold unsynced records, which lets
 * the user jump to one. onCreate sizes the window, finds views, builds the adapter over waitList
 * and then fills that list. The adapter shares waitList, so loadWaitList clears and refills it in
 * place before notifying. Tapping an entry opens CustomerOfflineActivity for that type and closes
 * this window. Orientation requests are skipped on Android 8.0 when the window is translucent or
 * floating.
 */
package com.seltenex.offline.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import app.offline.OfflineDbManager;
import app.offline.adapter.OfflineWaitSnyAdapter;

import com.seltenex.R;
import com.seltenex.offline.model.CusOfflineListModel;
import com.seltenex.offline.model.CusOfflineWaitSnyModel;
import com.seltenex.offline.model.CustreqlistModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class OfflineWaitSnyActivity extends  Activity{

    private TextView  emptyView;
    private FrameLayout listContainer;
    /**
     * Shared by reference with the adapter, so it must be mutated in place, never reassigned.
     */
    private List<CusOfflineWaitSnyModel> waitList = new ArrayList<>();
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private OfflineWaitSnyAdapter adapter;
    private CusOfflineWaitSnyModel selectedItem;
    /**
     * For each stored request the cached list under user key + type is scanned; one entry is added
     * per request when any record has sync status "0". Two requests of the same type therefore
     * give two entries.
     */
    private void loadWaitList() {
        waitList.clear();
        List<CustreqlistModel> localList = OfflineDbManager.getInstance().getAllRequests();
        for (CustreqlistModel requestModel : localList) {
            String cacheKey = AppConfig.resolveUserKey(OfflineWaitSnyActivity.this) + requestModel.getOatype();
            List<CusOfflineListModel> localModelList = PermissionUtils.loadList(OfflineWaitSnyActivity.this, cacheKey);
            if (localModelList != null && localModelList.size() > 0) {
                for (CusOfflineListModel model : localModelList) {
                    if (TextUtils.equals(model.getSnystatus(), "0")) {
                        CusOfflineWaitSnyModel waitModel = new CusOfflineWaitSnyModel();
                        waitModel.setOaname(requestModel.getOaname());
                        waitModel.setOatype(requestModel.getOatype());
                        waitList.add(waitModel);
                        // One unsynced record is enough, so the scan stops early.
                        break;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        // An empty result shows the empty text and hides the list; otherwise the reverse.
        if (waitList == null || waitList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initRecyclerView() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        // Both pull gestures are off, so the list is only built in onCreate.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        adapter = new OfflineWaitSnyAdapter(this, waitList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL); // 设置为垂直布局，这也是默认的
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int position, Object obj) {

            }

            // Item clicks arrive through onObjectUpdated; obj must be a CusOfflineWaitSnyModel.
            @Override
            public void onObjectUpdated(int viewId, Object obj, String jsonResult) {
                selectedItem = (CusOfflineWaitSnyModel) obj;
                CustomerOfflineActivity.start(OfflineWaitSnyActivity.this, selectedItem.getOatype(), selectedItem.getOaname());
                finish();
            }
        });
    }

    private void configureWindow() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Sized from the display, e.g. 1080x1920 gives 864x1152, centred.
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = (int) (display.getHeight() * 0.6);
        lp.alpha = 1.0f; //设置本身透明度
        // Content behind the window is dimmed by half.
        lp.dimAmount = 0.5f; //设置黑暗度
        getWindow().setAttributes(lp);
    }
    protected void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(ResourceCache.getInstance(this).getString(R.string.Offline_ListWaitSny));
        emptyView = (TextView) findViewById(R.id.tv_empty);
        listContainer = (FrameLayout) findViewById(R.id.framelayout);
        emptyView.setText(ResourceCache.getInstance(this).getString(R.string.Offline_EmptySny));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView; views and adapter must exist
        // before loadWaitList uses them.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.offline_waitsny_layout);
        configureWindow();
        initViews();
        initRecyclerView();
        loadWaitList();
        CommonUtils.fixOrientationOnOreo(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Only API 26 exactly is matched, so 8.1 and later still apply the request.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (CommonUtils.isTranslucentOrFloating(this)) {
                Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
