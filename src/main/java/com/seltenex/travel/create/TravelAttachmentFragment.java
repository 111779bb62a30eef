/*
 * Shows the attachment list of one travel document and, when allowed, a floating button that opens
 * the attachment detail screen. onCreateView binds the views, reads the endorse flag and starts
 * the attachment request, reads field permissions, builds the list, and then decides whether the
 * button shows. The button check needs both editPermission and endorseStatus, which the earlier
 * steps set. The request's result is applied through onAttachmentsLoaded, which refills the
 * attachments list. mainModel is kept across recreation in the saved instance state under the key
 * "mainModel".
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

import app.form.keys.FormKeys;

import com.seltenex.R;
import com.github.clans.fab.FloatingActionMenu;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.travel.ActivityAttachmentDetail;
import com.seltenex.travel.ModelTravelAttachment;
import com.seltenex.travel.adapter.AttachmentAdapter;
import com.seltenex.travel.event.TravelEvent;
import com.seltenex.travel.model.TravelMainModel;
import com.seltenex.travel.request.TravelRequest;

import java.util.ArrayList;
import java.util.List;

public class TravelAttachmentFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    /**
     * The travel document this page belongs to; every request and detail-screen launch reads its
     * ids, status and approve flag from here.
     */
    private TravelMainModel mainModel;
    private FloatingActionMenu floatingMenu;

    private AttachmentAdapter adapter;
    /**
     * Rows handed to the adapter; onAttachmentsLoaded clears and refills this same list rather
     * than assigning a new one.
     */
    private List<ModelTravelAttachment> attachments = new ArrayList<>();
    private TravelRequest requestHelper;
    /**
     * Field permissions of the approve or office form, filled by loadPermissions; the shown code
     * reads only the entry with id "20301".
     */
    private ArrayList<FieldPermission> fieldPermissions = new ArrayList<>();
    /**
     * Allowed value of permission "20301"; it stays null when that entry is absent, and then the
     * floating button stays hidden.
     */
    private String editPermission;
    /**
     * Endorse flag of the document; initData replaces it with mainModel.getStrendorse(), and the
     * value "1" hides the floating button.
     */
    private String endorseStatus = "0";
    public TravelAttachmentFragment() {
    }

    public TravelAttachmentFragment(TravelMainModel mainModel) {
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

    /**
     * The button shows only when the document is not endorsed ("1"), edit permission is "1", and
     * the document is either in approve mode or has status "0" or "4". Example: endorseStatus "0",
     * editPermission "1", not approving, status "4" gives VISIBLE; the same with status "2" gives
     * GONE and returns before any click listener is set.
     */
    private void setupFloatingMenu() {
        boolean display = false;
        if (!TextUtils.equals("1", endorseStatus) && TextUtils.equals("1", editPermission)) {
            if (mainModel.isApprove() || TextUtils.equals("0", mainModel.getStatus())|| TextUtils.equals("4", mainModel.getStatus())){
                display = true;
            }
        }
        if (display) {
            floatingMenu.setVisibility(View.VISIBLE);
        }else {
            floatingMenu.setVisibility(View.GONE);
            return;
        }
        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isDebounceElapsed()) {
                    // A null attachment is passed here, unlike the row click, which passes the
                    // tapped attachment.
                    ActivityAttachmentDetail.startForApprove(getContext(),mainModel.getDocid(),mainModel.getReqid(),mainModel.getStatus(),"travel",null,endorseStatus,mainModel.isApprove());
                    floatingMenu.close(true);
                }
            }
        });
    }

    /**
     * Must run before setupFloatingMenu, which reads endorseStatus, and it creates requestHelper
     * before loadAttachments uses it.
     */
    private void initData() {
        endorseStatus = mainModel.getStrendorse();
        requestHelper = new TravelRequest(getActivity());
        loadAttachments();
    }

    private void setupRecyclerView() {
        // Pull-down and pull-up are both switched off; the registered onRefresh and onLoadMore do
        // nothing.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(this);

        adapter = new AttachmentAdapter(getActivity(), attachments);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);

        adapter.setOnItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String tag) {
                // position indexes the attachments list directly, so it must match the rows the
                // adapter shows.
                ModelTravelAttachment attachment = attachments.get(position);
                ActivityAttachmentDetail.startForApprove(getContext(),mainModel.getDocid(),mainModel.getReqid(),mainModel.getStatus(),"travel",attachment,endorseStatus,mainModel.isApprove());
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
    }

    /**
     * Chooses the approve or office permission set from mainModel.isApprove() and keeps the
     * allowed value of entry "20301"; if several entries share that id, the last one wins.
     */
    private void loadPermissions() {
        if (mainModel.isApprove()) {
            fieldPermissions = PermissionUtils.getFieldPermissions(getActivity(), FormKeys.filePermissionApprove);
        }else {
            fieldPermissions = PermissionUtils.getFieldPermissions(getActivity(), FormKeys.filePermissionOffice);
        }
        if (fieldPermissions!=null && fieldPermissions.size()>=0) {
            for(FieldPermission field: fieldPermissions) {
                if (TextUtils.equals("20301",field.getId())) {
                    editPermission = field.getAllowed();
                }
            }
        }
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
        bindViews(convertView);
        // onAttachmentsLoaded calls adapter.notifyDataSetChanged, so the adapter built in
        // setupRecyclerView must exist by the time the started request's result is applied;
        // loadPermissions must come before setupFloatingMenu.
        initData();
        loadPermissions();
        setupRecyclerView();
        setupFloatingMenu();

        return convertView;
    }

    /**
     * Acts only on ATTACHMENT_ACTION events and ignores the rest; the data is cast to the
     * ModelTravelAttachment list that TravelRequest.loadAttachments posts, and it replaces the
     * current rows.
     */
    public void onAttachmentsLoaded(TravelEvent event) {
        if (TextUtils.equals(event.getAction(), TravelEvent.ATTACHMENT_ACTION)) {
            List<ModelTravelAttachment> _datas = (List<ModelTravelAttachment>) event.getData();
            attachments.clear();
            attachments.addAll(_datas);
            adapter.notifyDataSetChanged();
        }
    }

    public void loadAttachments() {
        // A null reqid is sent as an empty string, so the parameter is always present; the result
        // is posted later instead of being returned.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(getActivity(),"/app/travel/findattachments",
                "reqid", mainModel.getReqid()==null ? "" : mainModel.getReqid());

        requestHelper.loadAttachments(url);
    }
}
