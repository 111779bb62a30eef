/*
 * Shows the detail lines of one item usage document in a list and lets the user open, add, delete
 * or select them. The fragment is built from an ItemUsageSlidingModel, which supplies the lines,
 * the document ids, the status, the sign and an ItemUsageApprovalHelper. The fragment shares that
 * helper's codes and selectedItems list with the screens it launches. Row events from the adapter
 * set selectedItem. A long press then leads to onCreateContextMenu, which offers Delete for lines
 * of status "0" or "4". Choosing Delete posts a request, and the handler turns its reply into a
 * local refresh broadcast. Tapping a check area adds the line to, or removes it from, the shared
 * selectedItems list.
 */
package com.seltenex.rm2022101.itemusage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.cache.lookup.ResourceCache;
import com.seltenex.R;
import com.seltenex.itemusage.model.ItemUsageDetailModel;
import com.seltenex.itemusage.model.ItemUsageSlidingModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;
import itemusage.ItemUsageConstants;
import itemusage.request.ItemUsageRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ItemUsageDetailFragment extends Fragment implements View.OnClickListener {

    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private ItemUsageDetailAdapter adapter;
    private LinearLayout insertLayout;

    private List<ItemUsageDetailModel> items;
    /**
     * The line last tapped or long-pressed; the context menu and the delete request both act on
     * it.
     */
    private ItemUsageDetailModel selectedItem;

    private String status = "";
    private String docId = "";
    private String reqId = "";
    private String type = "";
    private String jobRelated = "";
    private String sign = "";

    private Context context;
    private ItemUsageRequest apiRequest;
    private ItemUsageApprovalHelper controller;

    public ItemUsageDetailFragment() {
        super();
    }

    /**
     * All state arrives through this constructor rather than through fragment arguments; the
     * no-argument constructor leaves every field at its default.
     */
    @SuppressLint("ValidFragment")
    public ItemUsageDetailFragment(Context context, ItemUsageSlidingModel model) {
        this.context = context;
        this.items = model.getList();
        this.status = model.getStatus();
        this.docId = model.getDocid();
        this.reqId = model.getReqid();
        this.type = model.getType();
        this.jobRelated = model.getJobrelated();
        this.sign = model.getSign();
        this.controller = model.getController2021();
        // A null list is replaced with an empty one, and this same list object is later handed to
        // the adapter.
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    private void bindViews(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        insertLayout = (LinearLayout) view.findViewById(R.id.prInsert);
        insertLayout.setOnClickListener(this);

        // The add button is made visible only while the document status is "0" or "4"; otherwise
        // its layout visibility is left as inflated.
        if ("0".equals(status) || "4".equals(status)) {
            insertLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the reply to the delete request sent from onContextItemSelected; only message code
     * 259 triggers the refresh broadcast, and only while a context is held.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (context != null && msg.what == 259) {
                sendRefreshBroadcast();
            }
        }
    };

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        // Only receivers registered for this action with LocalBroadcastManager get it, and only
        // within this app's process.
        intent.setAction("ItemUsageDetailActivity");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onAttach(Context context) {
        // A context given to the two-argument constructor is kept; a fragment made by the
        // no-argument constructor takes its context here, before onCreateView uses it.
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.prInsert) {
            // Passes an empty uuid where a row tap passes the line's uuid, with the same document
            // ids and the shared controller's codes.
            ItemUsageDetailActivity2022101.launch(
                    getActivity(), "", docId, reqId, type, jobRelated, false,
                    controller.rejectCode, controller.noteCode, controller.returnCode, controller.noteText,
                    controller.cancelCode, controller.actionNote, controller.resubmitCode, controller.actionReason,
                    controller.forwardCode, controller.nextApproverNode
            );
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Id 22 is the Delete entry added in onCreateContextMenu; the request goes out only when
        // CommonUtils.isDebounceElapsed returns true and apiRequest was created in onCreateView.
        if (item.getItemId() == 22 && CommonUtils.isDebounceElapsed() && apiRequest != null) {
            String path = ServerUrlBuilder.getInstance().buildUrlForDocemp(
                    context, ItemUsageConstants.DELETE_DETAIL_URL
            );
            // The parameters keep insertion order: the recorded line's uuid, then docid and reqid;
            // the reply is delivered to handler.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("uuid", selectedItem.getUuid());
            params.put("docid", docId);
            params.put("reqid", reqId);
            apiRequest.uploadFiles(path, params, handler, null);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Delete is offered only for a recorded line whose own status is "0" or "4", which can
        // differ from the document status checked in bindViews.
        if (selectedItem != null && ("0".equals(selectedItem.getStatus()) || "4".equals(selectedItem.getStatus()))) {
            menu.add(0, 22, 1, ResourceCache.getInstance(context).getString(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.traveldocentryfragment_2022101, container, false);
        // apiRequest exists only after the view is created, so the delete path in
        // onContextItemSelected does nothing before then.
        apiRequest = new ItemUsageRequest(context);
        bindViews(view);

        // Both pull gestures are turned off, so the user cannot reload this list by pulling.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);

        adapter = new ItemUsageDetailAdapter(context, items, sign);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemClickListener(new ObjectCallback() {
            @Override
            public void onObjectSet(final int position, Object object) {
                // A long press only records the line, so the context menu that follows knows which
                // line to delete.
                selectedItem = (ItemUsageDetailModel) object;
            }

            @Override
            public void onObjectUpdated(int position, Object object, String flag) {
                selectedItem = (ItemUsageDetailModel) object;
                // "text" comes from a row tap and opens that line for editing; "img" comes from
                // the check area and toggles selection.
                if ("text".equals(flag)) {
                    ItemUsageDetailActivity2022101.launch(
                            getActivity(), selectedItem.getUuid(), docId, reqId, type, jobRelated, false,
                            controller.rejectCode, controller.noteCode, controller.returnCode, controller.noteText,
                            controller.cancelCode, controller.actionNote, controller.resubmitCode, controller.actionReason,
                            controller.forwardCode, controller.nextApproverNode
                    );
                } else if ("img".equals(flag)) {
                    // Unchoosing removes the first shared entry with the same uuid, so a different
                    // object for the same line is also removed; choosing adds this object unless
                    // contains, which uses the model's equals, already finds it.
                    if (selectedItem.isChooseStatus()) {
                        selectedItem.setChooseStatus(false);
                        for (int i = 0; i < controller.selectedItems.size(); i++) {
                            ItemUsageDetailModel model = controller.selectedItems.get(i);
                            if (selectedItem.getUuid().equals(model.getUuid())) {
                                controller.selectedItems.remove(i);
                                break;
                            }
                        }
                    } else {
                        selectedItem.setChooseStatus(true);
                        if (!controller.selectedItems.contains(selectedItem)) {
                            controller.selectedItems.add(selectedItem);
                        }
                    }
                    // Redraws the whole list, so the check image follows the new choose status.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Registering the RecyclerView lets a row's unconsumed long press reach
        // onCreateContextMenu, after onObjectSet has already recorded the line.
        registerForContextMenu(recyclerView);
        return view;
    }
}
