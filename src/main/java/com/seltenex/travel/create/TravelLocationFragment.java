/*
 * Shows the legs of one travel request as a list and opens the detail screen to view, edit or add
 * a leg. onCreateView fills the shared locations list from the document in mainModel, builds the
 * views and an adapter over that list, then asks TravelRequest for the server's copy.
 * onLocationsLoaded later replaces the list contents in place and refreshes the adapter. The
 * editable flag is worked out once from the document status in bindViews. It decides both whether
 * the add button shows and whether a tapped row opens for editing.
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
import com.seltenex.travel.activity.TravelLocationDetailActivity;
import com.seltenex.travel.adapter.LocationAdapter;
import com.seltenex.travel.event.TravelEvent;
import com.seltenex.travel.model.TravelLocationModel;
import com.seltenex.travel.model.TravelMainModel;
import com.seltenex.travel.request.TravelRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Locations (itinerary legs) of one travel request, the first tab of TravelMainActivity. The legs
 * come with the main document and are loaded again from /app/travel/findlocations; rows and the
 * add button open TravelLocationDetailActivity, whose save or delete makes the activity reload.
 */
public class TravelLocationFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private FloatingActionMenu floatingMenu;

    private LocationAdapter adapter;
    private TravelMainModel mainModel;
    /**
     * One list object is kept for the whole life of the fragment and only its contents change. The
     * adapter is given this list, and row clicks index into it by adapter position.
     */
    private List<TravelLocationModel> locations = new ArrayList<>();
    /**
     * Created in onCreateView, so loadLocations cannot run before the view exists.
     */
    private TravelRequest requestHelper;
    /**
     * Legs can be added and changed only for status "0" or "4", as estimates can.
     */
    private boolean editable;

    /**
     * Leaves mainModel null, and onCreateView dereferences it, so a page built this way works only
     * when saved state supplies the document.
     */
    public TravelLocationFragment() {
    }

    /**
     * The document is read in onCreateView and written to saved state in onSaveInstanceState.
     */
    public TravelLocationFragment(TravelMainModel mainModel) {
        this.mainModel = mainModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android recreates this page through the no-argument constructor, so the document comes
        // back from the saved state.
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState.
            mainModel = (TravelMainModel) savedInstanceState.getSerializable("mainModel");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate after the framework recreates the page.
        outState.putSerializable("mainModel", mainModel);
    }

    /**
     * Must run after bindViews, which assigns refreshLayout, recyclerView and editable that this
     * method and its click handler use.
     */
    private void setupRecyclerView() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(this);

        adapter = new LocationAdapter(getActivity(), locations);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);

        adapter.setOnItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String tag) {
                // The tapped row's own model is passed with null as the previous leg and the
                // current editable flag, so rows open read-only when the status forbids changes.
                TravelLocationDetailActivity.start(getContext(), locations.get(position), null, editable);
            }

            @Override
            public void onValueRemoved(int position) {

            }
        });
    }

    /**
     * Needs mainModel set, since the status is read directly. For example, status "4" gives
     * editable true and a visible menu, while status "1" or null gives false and the menu is GONE.
     */
    private void bindViews(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        floatingMenu = (FloatingActionMenu) view.findViewById(R.id.fam_menu);
        editable = TextUtils.equals("0", mainModel.getStatus()) || TextUtils.equals("4", mainModel.getStatus());
        floatingMenu.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    private void setupFloatingMenu() {
        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does anything only when isDebounceElapsed returns true; otherwise it is
                // ignored.
                if (CommonUtils.isDebounceElapsed()) {
                    // A new leg starts where the last one ended; the first one starts at the
                    // request's default location.
                    TravelLocationModel location = new TravelLocationModel();
                    // Only reqid is copied from the document; the new leg's other fields start
                    // empty apart from the first-leg start point below.
                    location.setReqid(mainModel.getReqid());
                    TravelLocationModel previous = null;
                    if (locations.size() > 0) {
                        // The whole last leg in list order is handed to the detail screen rather
                        // than copying its end point here. With three legs, index 2 is passed.
                        previous = locations.get(locations.size() - 1);
                    } else {
                        location.setFromlocid(mainModel.getDeflocid());
                        location.setFromlocdesc(mainModel.getDeflocdesc());
                    }
                    // Always opened as editable, because the button is visible only when editable
                    // is true.
                    TravelLocationDetailActivity.start(getContext(), location, previous, true);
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

    /**
     * The order matters. locations is filled before setupRecyclerView builds the adapter,
     * bindViews must precede the two setup calls that use its views, and requestHelper must exist
     * before loadLocations.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.travel_location_layout, container, false);
        requestHelper = new TravelRequest(getActivity());
        // The fragment keeps its fields when its view is rebuilt, so without clearing, the
        // document's legs would be added a second time.
        locations.clear();
        // With no legs in the document the list stays empty until the server reply is applied.
        if (mainModel.getLocations() != null) {
            locations.addAll(mainModel.getLocations());
        }
        bindViews(convertView);
        setupRecyclerView();
        setupFloatingMenu();
        loadLocations();

        return convertView;
    }

    /**
     * Events with any other action are ignored. For this action the data must be a non-null list
     * of legs. adapter must already exist, so this works only after onCreateView.
     */
    public void onLocationsLoaded(TravelEvent event) {
        if (TextUtils.equals(event.getAction(), TravelEvent.LOCATION_LIST_ACTION)) {
            List<TravelLocationModel> _datas = (List<TravelLocationModel>) event.getData();
            locations.clear();
            locations.addAll(_datas);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A missing reqid is sent as an empty value. Nothing is returned here; onLocationsLoaded is
     * what applies a location list event.
     */
    public void loadLocations() {
        String url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(getActivity(), "/app/travel/findlocations",
                "reqid", mainModel.getReqid() == null ? "" : mainModel.getReqid());

        requestHelper.loadLocations(url);
    }
}
