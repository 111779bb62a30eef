/*
 * Shows the cost estimates of one travel document, lets each row be opened or ticked, and offers a
 * floating button that opens the detail screen with a new, empty estimate. onCreateView creates
 * the request helper, binds the views (which also sets the button's visibility from the document
 * status), builds the list, wires the button, and then requests the estimates. The result is
 * applied through onEstimatesLoaded. getEstimates exposes the same list, including each row's
 * selection flag. mainModel survives recreation through the saved instance state.
 */
package com.seltenex.travel.create;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.seltenex.R;
import com.github.clans.fab.FloatingActionMenu;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.travel.ActivityEstimateDetail;
import com.seltenex.travel.adapter.EstimateAdapter;
import com.seltenex.travel.event.TravelEvent;
import com.seltenex.travel.model.TravelEstimateListModel;
import com.seltenex.travel.model.TravelMainModel;
import com.seltenex.travel.request.TravelRequest;

import java.util.ArrayList;
import java.util.List;

public class TravelEstimateFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private FloatingActionMenu floatingMenu;

    private EstimateAdapter adapter;
    /**
     * Document whose estimates are listed; its status, reqid and cash-amount visibility flag drive
     * this page.
     */
    private TravelMainModel mainModel;
    /**
     * Rows handed to the adapter; onEstimatesLoaded clears and refills them in place, and
     * getEstimates returns them as they are.
     */
    private List<TravelEstimateListModel> estimates = new ArrayList<>();
    private TravelRequest requestHelper;
    public TravelEstimateFragment() {
    }

    public TravelEstimateFragment(TravelMainModel mainModel) {
        this.mainModel = mainModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android recreates this page through the no-argument constructor, so the document comes
        // back from the saved state.
        if (savedInstanceState != null) {
            mainModel = (TravelMainModel) savedInstanceState.getSerializable("mainModel");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mainModel", mainModel);
    }

    private void setupRecyclerView() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(this);

        // The cash-amount visibility flag is read once, here, when the adapter is built.
        adapter = new EstimateAdapter(getActivity(), estimates,mainModel.getCashamtvisible());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);

        adapter.setOnItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String tag) {
                TravelEstimateListModel estimate = estimates.get(position);
                // The adapter reports which part was tapped through tag: "item" opens the estimate
                // detail, "select" flips the row's selection flag and redraws, and any other tag
                // does nothing.
                if (TextUtils.equals("item",tag)) {
                    ActivityEstimateDetail.launch(getContext(),mainModel,estimate);
                } else if (TextUtils.equals("select",tag)) {
                    // Selection is stored on the row object itself, which onEstimatesLoaded
                    // replaces with newly parsed rows.
                    estimate.setIsselect(!estimate.isIsselect());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onValueRemoved(int position) {

            }
        });
    }

    private void bindViews(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        floatingMenu = (FloatingActionMenu) view.findViewById(R.id.fam_menu);
        // The button is visible only for status "0" or "4", with no permission or approve check.
        // Example: status "4" gives VISIBLE, status "1" gives GONE.
        if (TextUtils.equals("0", mainModel.getStatus())|| TextUtils.equals("4", mainModel.getStatus())) {
            floatingMenu.setVisibility(View.VISIBLE);
        }else {
            floatingMenu.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is set even when the button is hidden; each allowed tap opens the detail screen
     * with a new, empty TravelEstimateListModel.
     */
    private void setupFloatingMenu() {
        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isDebounceElapsed()) {
                    ActivityEstimateDetail.launch(getContext(),mainModel,new TravelEstimateListModel());
                    floatingMenu.close(true);
                }
            }
        });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.travel_location_layout, container, false);
        // requestHelper must exist before loadEstimates runs, and bindViews needs mainModel, which
        // comes from the constructor or from onCreate.
        requestHelper = new TravelRequest(getActivity());
        bindViews(convertView);
        setupRecyclerView();
        setupFloatingMenu();
        loadEstimates();

        return convertView;
    }

    /**
     * Handles only ESTIMATE_LIST_ACTION; the data is the list that TravelRequest.loadEstimates
     * posts, and it replaces the current rows.
     */
    public void onEstimatesLoaded(TravelEvent event) {
        if (TextUtils.equals(event.getAction(), TravelEvent.ESTIMATE_LIST_ACTION)) {
            List<TravelEstimateListModel> _datas = (List<TravelEstimateListModel>) event.getData();
            estimates.clear();
            estimates.addAll(_datas);
            adapter.notifyDataSetChanged();
        }
    }

    public void loadEstimates() {
        // Requests every row in one page, from start 0 with limit 1000000000; a null reqid is sent
        // as an empty string.
        String url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(getActivity(),"/app/travel/findestimates",
                "reqid", mainModel.getReqid()==null ? "" : mainModel.getReqid()
                ,"start","0","limit","1000000000");

        requestHelper.loadEstimates(url);
    }

    /**
     * Returns the live list, not a copy, so callers see later refills and selection changes.
     */
    public List<TravelEstimateListModel> getEstimates() {
        return estimates;
    }
}
