/*
 * Drives the countersign picker screen: it sets up a paged list of candidates, fetches pages
 * through the requester, merges list events into the shared item list, and submits the chosen
 * employees. The owner must assign refreshLayout and recyclerView and call readIntent before
 * start, since setup and the first request use them. onListLoaded must be handed each
 * CountersignEvent; it replaces the list on a fresh load and appends while loadingMore is set.
 * Tapping a row only toggles its selection, and submit sends every selected employee id at once.
 */
package app.countersign.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.model.CountersignlistModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.tool.ServerUrlBuilder;

import app.approve.ApproveSubmitter;
import app.countersign.CountersignConstants;
import app.countersign.adapter.CountersignListAdapter;
import app.countersign.event.CountersignEvent;
import app.countersign.network.CountersignRequester;
import app.timesheet.listener.TimesheetCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

public class CountersignPresenter implements PullToRefreshLayout.OnRefreshListener {

    private Activity activity;
    private CountersignRequester requester;

    /**
     * Offset of the next page, taken from the number of items already held.
     */
    public int pageStart = 0;
    private int pageSize = 14;
    private int totalCount = 0;
    /**
     * Set while an appended page is expected, so the next list result is added rather than
     * replacing the list.
     */
    public boolean loadingMore = false;

    /**
     * Shared with the adapter, which renders this same list, so it is cleared and refilled in
     * place rather than replaced.
     */
    public List<CountersignlistModel> items = new ArrayList<>();

    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recyclerView;

    public CountersignListAdapter adapter;

    public String docId;
    public String docNumber;
    public String type;
    public String filter;
    public String extraText;
    private ArrayList<File> attachList;

    public CountersignPresenter(Activity activity) {
        this.activity = activity;
        this.requester = new CountersignRequester(activity);
    }

    private void setupList() {
        // Pull-down is off, so a reload only happens through refresh(); pull-up is switched on
        // later by onListLoaded.
        this.refreshLayout.setIscanPullDown(false);
        this.refreshLayout.setOnRefreshListener(this);

        adapter = new CountersignListAdapter(items);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        this.recyclerView.setLayoutManager(layoutManager);
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        manager.setOrientation(RecyclerView.VERTICAL);
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setBackgroundResource(R.color.White);
        adapter.setListener(new TimesheetCallback() {
            @Override
            public void onResult(Object item) {
                CountersignlistModel model = (CountersignlistModel) item;
                // Selection lives on the model itself; the whole list is redrawn so the check box
                // image updates.
                model.setIsselect(!model.isIsselect());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // For example, with 14 items held the next request starts at 14.
        pageStart = items == null ? 0 : items.size();
        pageSize = 14;
        requestPage();
        loadingMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    public void onListLoaded(CountersignEvent event) {
        String tag = event.getTag();

        if (TextUtils.equals(CountersignConstants.listSuccessCode, tag)) {
            List<CountersignlistModel> items = (List<CountersignlistModel>) event.getItems();
            totalCount = event.getTotal();
            if (items != null) {
                if (!this.loadingMore) {
                    this.items.clear();
                }
                this.items.addAll(items);
            }
            loadingMore = false;
            adapter.notifyDataSetChanged();

            // Pull-up stays on only while a full page has been seen and the server reports more.
            // With total 30 and pages of 14: after the first page 14 ≥ 14 and 30 > 0 + 14; after
            // the second, 30 > 14 + 14; after the third, pageStart 28 gives 30 > 42, which is
            // false, so it turns off.
            if (this.items.size() >= pageSize && totalCount > pageStart + pageSize) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);

            }
        }
    }


    /**
     * Builds the list URL from the current offset, page size, filter, document id and type, then
     * hands it to the requester; results arrive later through onListLoaded.
     */
    public void requestPage() {
        String countersign_listUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(this.activity,
                CountersignConstants.listUrl,
                "start", pageStart + "",
                "limit", pageSize + "",
                "filter", filter,
                "docid", docId,
                "type", type);
        this.requester.requestList(countersign_listUrl);
    }

    /**
     * Absent string extras become empty strings; the attachment list is read as-is and may be
     * null.
     */
    public void readIntent(Intent intent) {
        if (intent != null) {
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            docNumber = intent.getStringExtra("docnumber") == null ? "" : intent.getStringExtra("docnumber");
            type = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
            extraText = intent.getStringExtra("photoid") == null ? "" : intent.getStringExtra("photoid");
            attachList = (ArrayList<File>) intent.getSerializableExtra("addAttachList");
        }
    }

    /**
     * Resets the offset only; since loadingMore is not set, the next result replaces the list.
     */
    public void refresh() {
        pageStart = 0;
        this.requestPage();
    }

    public void start() {
        setupList();
        requestPage();
    }


    /**
     * Does nothing when the list is empty or no row is selected.
     */
    public void submit(String memo) {
        if (this.items == null || this.items.size() == 0) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        boolean isSelected = false;
        for (CountersignlistModel item : this.items) {
            if (item.isIsselect()) {
                jsonArray.put(item.getEmpid());
                isSelected = true;
            }
        }

        if (isSelected == false) {
            return;
        }

        String countersignUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(activity,
                CountersignConstants.countersignUrl);
        LinkedHashMap mapParameter = new LinkedHashMap();
        mapParameter.put("memo", memo);
        mapParameter.put("type", type);
        // LEM report and clock in/out documents are identified by their number, every other type
        // by the id.
        mapParameter.put("docid", TextUtils.equals(ApproveSubmitter.TYPE_LEM_REPORT, type) || TextUtils.equals(ApproveSubmitter.TYPE_CLOCK_IN_OUT, type) ? docNumber : docId);
        mapParameter.put("transferto", jsonArray.toString());
        this.requester.submitApproval(countersignUrl, mapParameter, type, null);
    }
}
