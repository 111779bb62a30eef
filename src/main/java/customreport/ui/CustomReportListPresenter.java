/*
 * Shows a paged, pull-up list of custom reports fed by CustomReportLoader results. The public
 * recyclerView and refreshLayout must be assigned before start(), which wires them to the adapter
 * and requests the first page. onLoadMore asks for the page after the rows already held and sets
 * loadingMore. onReportsLoaded reads that flag to decide between appending and replacing, then
 * decides whether another pull-up is allowed. Pull-down is turned off and onRefresh does nothing.
 */
package customreport.ui;

import android.app.Activity;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.customreport.adapter.CustomReportAdapter;
import com.seltenex.customapps.activity.CustomDetailActivity;
import com.seltenex.customreport.model.CustomReportModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.ServerUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import customreport.event.PageResult;
import customreport.request.CustomReportLoader;

public class CustomReportListPresenter implements PullToRefreshLayout.OnRefreshListener {

    private Activity activity;
    private CustomReportLoader loader;
    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;
    /**
     * The adapter is built over this same list, so rows are changed in place and shown with
     * notifyDataSetChanged; this class never reassigns the reference.
     */
    private List<CustomReportModel> reports = new ArrayList();
    private CustomReportAdapter adapter;
    /**
     * Offset of the next request; together with pageSize it also decides whether pull-up stays
     * enabled after a load.
     */
    private int pageStart = 0;
    private int pageSize = 12;
    private int totalCount = 0;
    protected boolean loadingMore = false;

    public String listUrl = "/app/custreport/findlist";

    /**
     * Set to the row whose index arrives through onValueRemoved; nothing else in this class reads
     * it.
     */
    public CustomReportModel selectedModel;

    public CustomReportListPresenter(Activity activity) {
        this.activity = activity;
        this.loader = new CustomReportLoader(activity);
    }

    public void start() {
        setupList();
        requestPage();
    }

    private void requestPage() {
        // The offset and page size travel as the start and limit query values, e.g. start=12 and
        // limit=12 for the second page.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, listUrl,
                "start", "" + pageStart, "limit", "" + pageSize);
        loader.fetchPage(url);
    }

    private void setupList() {
        // Pull-down stays off for this list; pull-up is switched on or off by onReportsLoaded
        // after each page.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        activity.registerForContextMenu(recyclerView);
        adapter = new CustomReportAdapter(activity, reports);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int index, String data) {
                // The index is taken as a position in reports, so the list must match what the
                // adapter last showed.
                CustomReportModel model = reports.get(index);
                CustomDetailActivity.start(activity, model.getType(), model.getDesc(), model.getType(), "", CustomDetailActivity.flagCustomReport);
            }

            @Override
            public void onValueRemoved(int index) {
                selectedModel = reports.get(index);
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout layout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout arg0) {
        // The next page starts right after the rows held: with 12 rows, start becomes 12.
        pageStart = reports == null ? 0 : reports.size();
        pageSize = 12;
        requestPage();
        loadingMore = true;
    }

    /**
     * Results with any other tag are ignored. A result without data ends a pending load-more. A
     * total below 1 clears the list and returns early, so loadingMore and the pull-up state stay as
     * they were.
     */
    public void onReportsLoaded(PageResult result) {
        String tag = result.getTag();
        if (!PageResult.EVENT_TAG.equals(tag)) {
            return;
        }
        List<CustomReportModel> list = (List<CustomReportModel>) result.getData();
        // A page without data is a failed load: a pending load-more ends and the rows stay.
        if (list == null) {
            if (loadingMore) {
                refreshLayout.finishRefresh(1);
            }
            loadingMore = false;
            return;
        }
        totalCount = result.getTotal();
        if (totalCount < 1) {
            reports.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        if (loadingMore) {
            refreshLayout.finishRefresh(0);
        }
        if (list != null) {
            // Without a pending load-more the page replaces all rows, as on the first load.
            if (!loadingMore) {
                reports.clear();

            }
            reports.addAll(list);
        }
        loadingMore = false;
        adapter.notifyDataSetChanged();
        // Worked example with total 30: the first page gives 12 rows and 30 > 0 + 12, so pull-up
        // is on. After start 12 there are 24 rows and 30 > 24. After start 24 there are 30 rows
        // and 30 > 36 fails, so pull-up turns off.
        if (reports.size() >= pageSize && totalCount > pageStart + pageSize) {
            refreshLayout.setIscanPullUp(true);
        } else {
            refreshLayout.setIscanPullUp(false);
        }
    }
}
