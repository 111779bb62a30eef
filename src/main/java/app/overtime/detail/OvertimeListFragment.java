/*
 * Shows a paged list of overtime requests for status "1", loading pages through OvertimeRequester
 * and receiving the results on responseHandler. A pull-up calls onLoadMore, which asks for the
 * page after the rows already held and sets refreshing so the reply is appended. A reload asks
 * again from row 0 with refreshing unset, so the reply replaces the list; it runs when the
 * fragment becomes visible, on a 259 message or on a local broadcast. items is one list shared
 * with the adapter, and the handler works on refreshLayout and listAdapter, which onCreateView
 * creates.
 */
package app.overtime.detail;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import app.overtime.OvertimeUtils;
import app.overtime.request.OvertimeRequester;
import app.overtime.ui.OvertimeMainAdapter;

import com.seltenex.R;
import com.seltenex.overtime.model.Model_OvertimeStatusMain;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.rm2022101.ot.OvertimeDetailActivity2022101;

import java.util.ArrayList;
import java.util.List;

public class OvertimeListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener{

    /**
     * Status filter handed to the requester; every request from this fragment uses "1".
     */
    private String status = "1";
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private List<Model_OvertimeStatusMain> items = new ArrayList<>();
    /**
     * offset and pageSize are the row window of the next request; onLoadMore and reloadFirstPage
     * both overwrite them before calling loadStatusList.
     */
    private int offset = 0;
    private int pageSize = 12;
    private OvertimeRequester requestLoader;
    private OvertimeMainAdapter listAdapter;
    private Context context;
    /**
     * True while a pull-up load is pending, so the reply is appended and the pull animation
     * finished; false means the next reply replaces items.
     */
    private boolean refreshing = false;

    private Model_OvertimeStatusMain selectedItem;

    public OvertimeListFragment() {}
    @SuppressLint("ValidFragment")
    public OvertimeListFragment(Context context) {
        this.context = context;
    }

    private void bindViews(View rootView) {
        refreshLayout = ((PullToRefreshLayout) rootView.findViewById(R.id.refresh_view));
        recyclerView = ((PullableRecycleView) rootView.findViewById(R.id.recyclerView));
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("OvertimeDetailActivity");
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // 从当前已加载的条数继续加载下一页
        offset = items == null? 0: items.size();
        // pageSize is reset to 12 because reloadFirstPage may have widened it; with 24 rows held,
        // the request covers rows 24 to 35.
        pageSize = 12;
        refreshing = true;
        requestLoader.loadStatusList(offset, pageSize);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    /**
     * Replies from both loadStatusList and uploadRequestAction arrive here, since both are given
     * this handler; for a page, msg.obj carries the rows and arg1 the total row count.
     */
    private Handler responseHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Drops replies when no context was ever set, meaning the fragment was neither built
            // with one nor attached.
            if(OvertimeListFragment.this.context == null){
                return;
            }
            switch(msg.what){
                case 256:{
                    List<Model_OvertimeStatusMain> list = (List<Model_OvertimeStatusMain>)msg.obj;
                    int totalCount = msg.arg1;
                    if(list == null || totalCount == 0){//为空，则返回库 items 为空
                        // An empty reply clears the list only for a replacing load; during a
                        // pull-up, the rows already shown are kept and only the pull animation is
                        // stopped.
                        if(items != null && !refreshing){
                            items.clear();
                            listAdapter.setItems(items);
                        }
                        if(refreshing){
                            refreshLayout.finishRefresh(0);
                        }
                        refreshing = false;
                        return;
                    }
                    // Pull-up is re-enabled on each non-empty reply, then turned off again below
                    // once every row is loaded.
                    refreshLayout.setIscanPullUp(true);

                    if(refreshing){
                        refreshLayout.finishRefresh(0);
                    }
                    else{
                        // A replacing load clears first so the reply is not added after stale
                        // rows.
                        items.clear();
                    }
                    items.addAll(list);
                    listAdapter.setItems(items);

                    // Example: totalCount 20 and a first page of 12 rows; a pull-up adds 8, and
                    // since 20 >= 20, pull-up stops.
                    if(items.size() >= totalCount){
                        //停止上拉
                        refreshLayout.setIscanPullUp(false);
                    }
                    refreshing = false;
                }
                break;
                case 259: {
                    // A 259 message reloads the rows from the start, covering as many rows as are
                    // currently held.
                    reloadFirstPage();
                    break;
                }
            default:
            break;
            }
        }
    };

    /**
     * Requests from row 0 enough rows to cover what is shown, with at least 12: with 30 rows held
     * it asks for 30, with 5 it asks for 12. refreshing is not set here, so the reply replaces
     * items.
     */
    private void reloadFirstPage() {
        this.offset = 0;
        if(items.size() > 12){
            pageSize = items.size();
        }
        else
            pageSize = 12;
        requestLoader.loadStatusList(offset, pageSize);
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string must match the one added to the filter in registerReceiver, or the
            // reload never runs.
            if (intent != null && intent.getAction().equals("OvertimeDetailActivity")) {
                reloadFirstPage();
            }
        }
    };

    /**
     * 1.Fragment是依附于Activity的，当Activity的onCreate()调用之前，Activity会调用它的所有Fragmennt的onAttach()
     * 2.在Activity被销毁之前，Activity会调用它的所有Fragment的onDetach()方法
     */
    @Override
    public void onAttach(Context context) {
        // A context from the constructor is kept; the attached one is used only if none was given.
        if(this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.otlistfragment_layout, container, false);
        // The requester is recreated on each view creation, replacing any made earlier in
        // setUserVisibleHint.
        requestLoader = new OvertimeRequester(context, status, this.responseHandler);
        bindViews(rootView);
        registerReceiver();
        // Pull-down is disabled, so new pages come only from pull-up through onLoadMore.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        // The adapter receives the same items list that the handler edits, and setItems is called
        // after each change.
        listAdapter = new OvertimeMainAdapter(context, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        listAdapter.setListener(new ObjectCallback() {

			@Override
			public void onObjectSet(int position, Object object) {
				
			}

			@Override
			public void onObjectUpdated(int position, Object object, String tag) {
                // Tag "item" opens the detail screen for the request id. Tag "unsubmit" posts the
                // id to the unsubmit path with this fragment's handler, so its reply goes through
                // handleMessage.
                selectedItem = (Model_OvertimeStatusMain)object;
                if("item".equals(tag)) {//查看详情
                    OvertimeDetailActivity2022101.startDetail(getActivity(), selectedItem.getReqid(), OvertimeUtils.requestType);
                }
                else if("unsubmit".equals(tag)) {//撤回
                    requestLoader.uploadRequestAction(selectedItem.getReqid(), "", OvertimeUtils.unsubmitPath, "", "", responseHandler);
                }
			}
		});
        return rootView;
    }
    @Override
    public void onDestroyView() {
        // Unregisters the receiver added in onCreateView so that broadcasts stop reaching this
        // fragment after its view is gone.
        if(refreshReceiver != null && context != null){
            LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
        }
        super.onDestroyView();
    }
    /**
     * This can run before onCreateView, so the requester is created here if it is missing. The
     * reload starts from row 0 and covers the rows already loaded, with refreshing unset, so the
     * reply replaces the list. Any exception is swallowed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser) {

            try{
                if(requestLoader == null){
                    requestLoader = new OvertimeRequester(context, status, responseHandler);
                }
                reloadFirstPage();
            }
            catch (Exception ex) {

            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
