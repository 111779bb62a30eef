/*
 * Shows a read-only, paged list of overtime requests for status "2", built like the draft list but
 * without submit or delete actions. An OvertimeRequester tied to this fragment's handler loads
 * pages. The handler's 256 branch replaces or appends rows in statusList and turns pull-up paging
 * on or off against the total count. Tapping a row opens its detail screen, and the list is
 * requested again each time the page becomes visible.
 */
package app.overtime.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.seltenex.overtime.model.Model_OvertimeStatusMain;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.rm2022101.ot.OvertimeDetailActivity2022101;

import app.overtime.OvertimeUtils;
import app.overtime.request.OvertimeRequester;
import app.overtime.ui.OvertimeMainAdapter;

import java.util.ArrayList;
import java.util.List;

public class OvertimeStatusFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    private Context context;
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private OvertimeMainAdapter adapter;
    private List<Model_OvertimeStatusMain> statusList = new ArrayList<>();
    /**
     * Status code passed to every OvertimeRequester built here.
     */
    private String status = "2";
    private int offset = 0;
    /**
     * pageSize is only ever set to 12 in this class, so each visibility reload requests rows 0 to
     * 11.
     */
    private int pageSize = 12;
    private boolean loadingMore = false;
    private Model_OvertimeStatusMain selectedItem;
    private OvertimeRequester presenter;

    public OvertimeStatusFragment() {

    }

    /**
     * Keeps the passed context. onAttach fills it only while it is null, and the handler ignores
     * messages until it is set.
     */
    @SuppressLint("ValidFragment")
    public OvertimeStatusFragment(Context context) {
        this.context = context;
    }

    private void initViews(View view) {

        refreshLayout = view.findViewById(R.id.refresh_view);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        // Asks for the next 12 rows after those shown; loadingMore makes the 256 branch append
        // rather than replace.
        offset = statusList == null? 0 : statusList.size();
        pageSize = 12;
        loadingMore = true;
        presenter.loadStatusList(offset, pageSize);
    }

    /**
     * Pull-down is disabled in onCreateView, so this stays empty.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    private Handler handler = new Handler(){
        @Override
        //接收子线程返回消息,更新UI
        public void handleMessage(Message msg) {

            if (context == null) return;
            //列表数据
            if (msg.what == 256) {
                List<Model_OvertimeStatusMain> models = (List<Model_OvertimeStatusMain>) msg.obj;
                int count = msg.arg1;

                // An empty reply leaves statusList unchanged, even on a fresh load, and only
                // closes an open pull-up spinner.
                if (models == null || count == 0) {
                    if (loadingMore) refreshLayout.finishRefresh(0);
                    loadingMore = false;
                    return;
                }

                // Pull-up is switched on, then off once the list holds the total. With a total of
                // 15, a first page of 12 keeps it on and the next 3 rows turn it off.
                refreshLayout.setIscanPullUp(true);

                if (loadingMore) {
                    refreshLayout.finishRefresh(0);
                } else {
                    statusList.clear();
                }
                statusList.addAll(models);
                adapter.setItems(statusList);

                if (statusList.size() >= count) refreshLayout.setIscanPullUp(false);

                loadingMore = false;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        if (this.context == null) this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.otlistfragment_layout, container, false);

        // The presenter reports pages back through handler.
        presenter = new OvertimeRequester(context, status, handler);

        initViews(view);

        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        // The adapter is built on statusList, and setItems is handed that same list after each
        // change.
        adapter = new OvertimeMainAdapter(context, statusList);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int index, Object data) {

            }

            @Override
            public void onObjectUpdated(int index, Object data, String type) {

                selectedItem = (Model_OvertimeStatusMain) data;

                // Only the "item" callback type acts; other types only store the row.
                if ("item".equals(type)) {
                    OvertimeDetailActivity2022101.startDetail(getActivity(), selectedItem.getReqid(), OvertimeUtils.requestType);
                }
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Each time the page becomes visible the list is requested again from the first row
        // with the current pageSize. The presenter is created here if onCreateView has not run yet, and
        // exceptions are swallowed.
        if (isVisibleToUser) {
            try {
                if (presenter == null) presenter = new OvertimeRequester(context, status, handler);
                offset = 0;
                presenter.loadStatusList(offset, pageSize);
            } catch (Exception e) {

            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
