/*
 * Lists a document's lines handed in through ItemUsageSlidingModel, together with the document's
 * ids, status, sign and endorse values and the shared ItemUsageApprovePresenter. Tapping a line's
 * text, or the insert button with an empty uuid, goes through openLine to the detail screen.
 * Tapping a line's image toggles its chosen flag and keeps controller.selectedItems in step, so
 * the presenter sees the current choice. A long press opens a context menu that, for status "0" or
 * "4", sends a delete for selectedItem, the line last reported by the adapter callback.
 */
package app.module.itemusage.header;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.cache.lookup.ResourceCache;
import app.itemusage.presenter.ItemUsageApprovePresenter;

import com.seltenex.R;
import com.seltenex.itemusage.activity.ItemUsageDetailActivity;
import com.seltenex.itemusage.model.ItemUsageDetailModel;
import com.seltenex.itemusage.model.ItemUsageSlidingModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;

import itemusage.ItemUsageConstants;
import itemusage.adapter.ItemUsageDetailAdapter;
import itemusage.request.ItemUsageRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The lines tab of ItemUsageEntryActivity. A line opens ItemUsageDetailActivity; the insert button
 * adds one while the document is open ("0") or returned ("4"), and a long press offers delete.
 * Ticking a line (approver view) keeps controller.selectedItems in step.
 */
public class ItemUsageHeaderFragment extends Fragment implements View.OnClickListener {

    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private ItemUsageDetailAdapter adapter;
    private LinearLayout insertLayout;

    private List<ItemUsageDetailModel> items;
    private ItemUsageDetailModel selectedItem;

    private String status = "";
    private String docId = "";
    private String reqId = "";
    private String type = "";
    private String jobRelated = "";
    private String sign = "";
    private String endorse = "";
    private boolean approve;

    private Context context;
    private ItemUsageRequest apiRequest;
    private ItemUsageApprovePresenter controller;

    /**
     * The system calls this when it recreates the fragment; it sets none of the document values,
     * which come only through the other constructor.
     */
    public ItemUsageHeaderFragment() {
        super();
    }

    /**
     * The lint warning against a non-default fragment constructor is silenced; the model's values
     * live only in fields, not in fragment arguments.
     */
    @SuppressLint("ValidFragment")
    public ItemUsageHeaderFragment(Activity activity, ItemUsageSlidingModel model) {
        this.context = activity;
        // The model's list is kept as given and handed to the adapter in onCreateView; a null list
        // is replaced by an empty one below.
        this.items = model.getList();
        this.status = model.getStatus();
        this.docId = model.getDocid();
        this.reqId = model.getReqid();
        this.type = model.getType();
        this.jobRelated = model.getJobrelated();
        this.sign = model.getSign();
        this.endorse = model.getStrendorse();
        this.approve = model.isApprove();
        this.controller = model.getController();
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    public void onAttach(Context context) {
        // Keeps the activity passed to the constructor; the attach context is used only when no
        // activity was given.
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    /**
     * The presenter keeps the document's analysis codes under its generic names (see
     * ItemUsageEntryActivity.bindEntryModel); a line opens with them.
     */
    private void openLine(String uuid) {
        // The insert button passes a uuid of "", while a tapped line passes its own uuid.
        ItemUsageDetailActivity.launch(getActivity(), uuid, docId, reqId, type, jobRelated, false,
                controller.photoName, controller.categoryCode, controller.photoPath, controller.locationCode,
                controller.fmtItem, controller.nextApprover, controller.itemCode, controller.nextAppStep,
                controller.projCode, controller.nextAppDefault, approve, endorse);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.prInsert) {
            openLine("");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the delete item, added with id 22 in onCreateContextMenu, is handled; apiRequest is
        // null until onCreateView has run, and CommonUtils.isDebounceElapsed must also return
        // true.
        if (item.getItemId() == 22 && CommonUtils.isDebounceElapsed() && apiRequest != null) {
            String path = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, ItemUsageConstants.DELETE_DETAIL_URL);
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // selectedItem is non-null here, since the delete item is only added to the menu when
            // a line has been reported.
            params.put("uuid", selectedItem.getUuid());
            params.put("docid", docId);
            params.put("reqid", reqId);
            // Given a handler, the reply is posted as CODE0_TAG "fragment", which makes the document
            // reload.
            apiRequest.uploadFiles(path, params, new Handler(Looper.getMainLooper()), null);
        }
        // Always hands on to super and returns its result, so other menu ids are handled as usual.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The delete item appears only for the same two statuses that show the insert button.
        if (selectedItem != null && ("0".equals(status) || "4".equals(status))) {
            menu.add(0, 22, 1, ResourceCache.getInstance(context).getString(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.traveldocentryfragment_2022101, container, false);
        // Built with the context alone; the delete reply goes to the handler given to uploadFiles
        // instead.
        apiRequest = new ItemUsageRequest(context);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        insertLayout = (LinearLayout) view.findViewById(R.id.prInsert);
        insertLayout.setOnClickListener(this);
        if ("0".equals(status) || "4".equals(status)) {
            insertLayout.setVisibility(View.VISIBLE);
        } else {
            insertLayout.setVisibility(View.GONE);
        }
        // Every line arrives with the model, so neither pull direction loads anything.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);

        adapter = new ItemUsageDetailAdapter(context, items, sign);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int position, Object object) {
                selectedItem = (ItemUsageDetailModel) object;
            }

            @Override
            public void onObjectUpdated(int position, Object object, String flag) {
                selectedItem = (ItemUsageDetailModel) object;
                // Flag "text" opens the line, "img" toggles its choice, and any other flag only
                // records selectedItem.
                if ("text".equals(flag)) {
                    openLine(selectedItem.getUuid());
                } else if ("img".equals(flag)) {
                    if (selectedItem.isChooseStatus()) {
                        selectedItem.setChooseStatus(false);
                        // Removal depends on the bean being the same object, or equal to the one
                        // added.
                        controller.selectedItems.remove(selectedItem);
                    } else {
                        selectedItem.setChooseStatus(true);
                        // The contains check keeps a line from being listed twice if it was
                        // already in the presenter's list.
                        if (!controller.selectedItems.contains(selectedItem)) {
                            controller.selectedItems.add(selectedItem);
                        }
                    }
                    // Redraws every row so the changed tick shows.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Makes a long press on the list call onCreateContextMenu.
        registerForContextMenu(recyclerView);
        return view;
    }
}
