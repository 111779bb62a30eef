/*
 * Lists the attachments of one expense document in a pull-up-to-load RecyclerView. onCreateView
 * finds the views and reads docid, docstatus and the approve flag from the arguments, which also
 * sends the first page request. It then loads field permissions for the approve or office form,
 * builds the adapter on the shared attachments list, and shows the add menu only for some
 * statuses. requestAttachments asks /app/exp/findattachment for one page by start and limit, and
 * its callback hands parsed rows to showAttachments, which replaces or appends to the list
 * depending on loadingMore. Tapping a row or the menu opens AttachmentDetailActivity2021.
 */
package com.seltenex.version.expense.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.form.keys.FormKeys;

import com.alibaba.fastjson.JSON;
import com.seltenex.R;
import com.github.clans.fab.FloatingActionMenu;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.travel.ModelTravelAttachment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelAttachmentFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener, NetCallBack {

    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private FloatingActionMenu actionMenu;
    private List<ModelTravelAttachment> attachments = new ArrayList<>();
    private AttachmentListAdapter adapter;
    private boolean userVisible = false;
    private String docId;
    private String docStatus;
    private Context context;
    /**
     * Offset sent as "start"; set from the current row count by onLoadMore and put back to 0 by
     * requestAttachments after each send.
     */
    private int loadedCount = 0;
    private int pageSize = 12;
    /**
     * True from a pull-up until its page is handled; it decides whether showAttachments appends or
     * replaces and whether the pull-up indicator must be finished.
     */
    private boolean loadingMore = false;
    private boolean readOnly;
    /**
     * Receives getAllowed() of the permission with id "20001"; if several entries share that id,
     * the last one in the list wins.
     */
    private String allowedValue;
    private ArrayList<FieldPermission> mList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        // Keeps the first context received, so a later attach does not replace the one the adapter
        // and requests already use.
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expense_item_layout, container, false);
        initViews(view);
        // Must run before loadPermissions and setupActionMenu, since readOnly picks the permission
        // form and docStatus decides whether the menu shows; it also starts the first request.
        readArguments();
        loadPermissions();
        setupList();
        setupActionMenu();
        return view;
    }

    private void initViews(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        actionMenu = (FloatingActionMenu) view.findViewById(R.id.fam_menu);
    }

    private void loadPermissions() {
        // readOnly selects the approve form key; otherwise the office form key is used.
        if (readOnly) {
            mList = PermissionUtils.getFieldPermissions(getActivity(), FormKeys.expDetailApprove);
        } else {
            mList = PermissionUtils.getFieldPermissions(getActivity(), FormKeys.expDetailOffice);
        }
        if (mList != null && mList.size() >= 0) {
            for (FieldPermission permission : mList) {
                if (TextUtils.equals("20001", permission.getId())) {
                    allowedValue = permission.getAllowed();
                }
            }
        }
    }

    private void setupActionMenu() {
        // Only docStatus "0", "9" or "4" shows the add menu; any other value, including the empty
        // string from missing arguments, hides it.
        if (TextUtils.equals("0", docStatus) || TextUtils.equals("9", docStatus) || TextUtils.equals("4", docStatus)) {
            actionMenu.setVisibility(View.VISIBLE);
            actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isDebounceElapsed()) {
                        // Passes "1" as the status and no attachment, whereas a row tap passes the
                        // document's status and the tapped attachment.
                        AttachmentDetailActivity2021.startDetail(context, docId, "1", null,readOnly);
                        actionMenu.close(true);
                    }
                }
            });
        } else {
            actionMenu.setVisibility(View.GONE);
        }
    }

    private void readArguments() {
        Bundle arg = getArguments();
        // getArguments must not be null here. A missing or empty value becomes "", so the URL
        // builder and the status checks never receive null.
        docId = TextUtils.isEmpty(arg.getString("docid")) ? "" : arg.getString("docid");
        docStatus = TextUtils.isEmpty(arg.getString("docstatus")) ? "" : arg.getString("docstatus");
        // Missing key defaults to false, which selects the office permission form.
        readOnly = arg.getBoolean(ExpenseTabFragment.isApproveKey, false);
        requestAttachments();
    }

    private void setupList() {
        // Pull-down is switched off and onRefresh is empty, so only pull-up loading changes the
        // list after the first request.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new AttachmentListAdapter(context, attachments);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLongClickable(true);
        adapter.setItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(final int position, String value) {
                // Reads from the same list the adapter shows, so the position maps to the tapped
                // attachment.
                AttachmentDetailActivity2021.startDetail(context, docId, docStatus, attachments.get(position), readOnly);
            }

            @Override
            public void onValueRemoved(int position) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already held: with 12 rows shown, the request sends
        // start=12 and limit=12.
        loadedCount = attachments == null ? 0 : attachments.size();
        pageSize = 12;
        requestAttachments();
        loadingMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    public void showAttachments(List<ModelTravelAttachment> array, int total) {
        // An empty or null page, or a total below 1, clears the list on a first load. During
        // load-more the earlier rows are kept and the pull-up indicator is finished.
        if (array == null || array.size() == 0 || total < 1) {
            if (loadingMore) {
                refreshLayout.finishRefresh(0);
            } else {
                this.attachments.clear();
            }
            loadingMore = false;
            adapter.notifyDataSetChanged();
            return;
        }
        // Past the empty case, a pull-up page ends the indicator and is appended; a first load
        // replaces the list.
        if (loadingMore) {
            refreshLayout.finishRefresh(0);
        }
        if (!loadingMore) {
            this.attachments.clear();
        }
        this.attachments.addAll(array);
        adapter.notifyDataSetChanged();
        loadingMore = false;
        // Pull-up stays enabled only while fewer rows are held than the server's total: with total
        // 30, 24 rows keep it on, and 36 rows turn it off.
        if (this.attachments != null && this.attachments.size() >= total) {
            refreshLayout.setIscanPullUp(false);
        } else {
            refreshLayout.setIscanPullUp(true);
        }
    }

    @Override
    public void onNetCallBack(String tag, String code, JSONObject jsonObject) {

    }

    @Override
    public void onNetCallBackError(String tag, String code, Object jsonObject) {

    }

    public void requestAttachments() {
        // loadedCount, the offset, is moved only by onLoadMore and goes back to 0 once sent, so a
        // first load or a reload after an attachment changes asks for the first page.
        String httpUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(readOnly, context, "/app/exp/findattachment", "docid", docId,
                "start", "" + loadedCount, "limit", "" + pageSize);
        loadedCount = 0;
        RequestBuilder json = RequestBuilder.create().build(context);
        EasyRequest.getInstance().requestJson(httpUrl, json, null,
                new NetCallBack() {

                    @Override
                    public void onNetCallBack(String tag, String code, JSONObject jsonObject) {
                        try {
                            // Only code "2" updates the list. Any other code leaves the
                            // current rows untouched.
                            if (TextUtils.equals("2", code)) {
                                String totalStr = jsonObject.optString("total");
                                int total = 0;
                                try {
                                    // A missing or non-numeric total leaves total at 0, so
                                    // showAttachments treats the page as empty even when datas has rows.
                                    total = Integer.parseInt(totalStr);
                                } catch (Exception e) {

                                }
                                // getJSONArray throws when "datas" is missing, and the catch below
                                // then only resets load-more state, so the current rows stay.
                                JSONArray datas = jsonObject.getJSONArray("datas");
                                if (datas != null && datas.length() > 0) {
                                    // fastjson maps each element of the array onto
                                    // ModelTravelAttachment by field name.
                                    ArrayList<ModelTravelAttachment> lists = new ArrayList<ModelTravelAttachment>(JSON.parseArray(datas.toString(), ModelTravelAttachment.class));
                                    showAttachments(lists, total);
                                } else {
                                    // An empty "datas" array clears the list on a first load but
                                    // keeps the earlier rows during load-more.
                                    showAttachments(null, 0);
                                }

                            }
                        } catch (Exception e) {
                            // A parse failure ends a pending pull-up so the user can pull again;
                            // the list is left unchanged.
                            if (loadingMore) {
                                loadingMore = false;
                                refreshLayout.finishRefresh(0);
                            }
                        }
                    }

                    @Override
                    public void onNetCallBackError(String tag, String code, Object jsonObject) {
                        // A network error does the same: only an in-progress pull-up is finished
                        // and loadingMore cleared.
                        if (loadingMore) {
                            loadingMore = false;
                            refreshLayout.finishRefresh(0);
                        }
                    }
                });
    }
}
