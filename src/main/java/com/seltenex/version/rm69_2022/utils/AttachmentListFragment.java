/*
 * Shows the attachments of one document as a paged list and opens a detail screen when a row or
 * the floating menu button is tapped. onCreateView binds the views and reads the document id,
 * status and approve flag from the arguments, which also sends the first request. It then loads
 * the field permissions and wires up the list and the menu. requestAttachments sends an offset and
 * a page size, and its callback passes the parsed rows to showAttachments. showAttachments either
 * replaces the rows or appends them, depending on isPullRefreshing, which onLoadMore sets when a
 * pull-up load starts.
 */
package com.seltenex.version.rm69_2022.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class AttachmentListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener, NetCallBack {
    private Context context;
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private AttachmentListAdapter adapter;
    /**
     * The adapter is built on this same list instance in setupRecyclerView, so the list is only
     * changed in place with clear and addAll; assigning a new list would leave the adapter showing
     * the old rows.
     */
    private List<ModelTravelAttachment> attachments = new ArrayList<ModelTravelAttachment>();
    /**
     * Row offset sent as "start" in the next request. For example, with 12 rows shown, onLoadMore
     * sets it to 12, and the request asks for rows from 12 on, 12 at a time.
     */
    private int currentCount = 0;
    private int pageSize = 12;
    /**
     * Marks a pull-up load as pending; showAttachments reads it to decide between appending and
     * replacing, and to finish the pull-up animation.
     */
    private boolean isPullRefreshing = false;
    private boolean userVisible = false;
    private String docId;
    private String docStatus;
    private FloatingActionMenu actionMenu;
    private boolean isApprove;

    /**
     * Holds getAllowed() of the field permission whose id is "20001"; it stays null when no such
     * entry exists.
     */
    private String allowedPermission;
    private ArrayList<FieldPermission> permissions = new ArrayList<>();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    @Override
    public void onAttach(Context context) {
        // Only the first context attached is kept; later attaches do not replace it.
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expense_item_layout, container, false);

        // The order matters: the views must be bound before the list and menu are set up, and the
        // arguments must be read before loadPermissions uses isApprove and setupActionMenu uses
        // docStatus.
        this.bindViews(view);
        this.readArguments();
        this.loadPermissions();
        this.setupRecyclerView();
        this.setupActionMenu();
        return view;

    }

    //初始化控件
    private void bindViews(View view){
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        actionMenu = (FloatingActionMenu) view.findViewById(R.id.fam_menu);
    }

    //读取参数
    private void readArguments(){
        Bundle args = getArguments();
        // A missing or empty value becomes "", so URL building and the later TextUtils.equals
        // checks get a non-null string.
        if (TextUtils.isEmpty(args.getString("docid"))) {
            docId = "";
        } else {
            docId = args.getString("docid");
        }
        if (TextUtils.isEmpty(args.getString("docstatus"))) {
            docStatus = "";
        } else {
            docStatus = args.getString("docstatus");
        }
        isApprove = args.getBoolean(ExpenseTabFragment.isApproveKey, false);
        // The first page is requested here, while currentCount is still 0.
        this.requestAttachments();
    }

    //读取字段权限
    private void loadPermissions() {
        // isApprove chooses whose form permissions are read, the approve form or the office form.
        if (isApprove) {
            permissions = PermissionUtils.getFieldPermissions(getActivity(), FormKeys.expDetailApprove);
        } else {
            permissions = PermissionUtils.getFieldPermissions(getActivity(), FormKeys.expDetailOffice);
        }
        if (permissions != null) {
            if (permissions.size() >= 0) {
                // If several entries share the id, the last one in the list wins.
                for (FieldPermission n : permissions) {
                    if (TextUtils.equals("20001", n.getId())) {
                        allowedPermission = n.getAllowed();
                    }
                }
            }
        }
    }

    private void setupActionMenu(){
        // The menu is shown only for the statuses "0", "9" and "4"; for any other status,
        // including "", it is hidden.
        if (TextUtils.equals("0", docStatus) || TextUtils.equals("9", docStatus) || TextUtils.equals("4", docStatus)) {
            actionMenu.setVisibility(View.VISIBLE);
            actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CommonUtils.isDebounceElapsed()) {
                        // Passes "1" as the status and no attachment, unlike a row tap, which
                        // passes docStatus and the tapped row.
                        AttachmentDetailActivity2022.start(context, docId, "1", null, isApprove);
                        actionMenu.close(true);
                    }
                }
            });
        }else{
            actionMenu.setVisibility(View.GONE);
        }
    }

    //设置RecyclerView 属性
    private void setupRecyclerView(){
        // Pull-down is turned off, so onRefresh stays empty and only the pull-up path through
        // onLoadMore loads data.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new AttachmentListAdapter(context, attachments);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLongClickable(true);

        adapter.setItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String value) {
                // position indexes attachments directly, which works because the adapter shows
                // this same list.
                AttachmentDetailActivity2022.start(context, docId, docStatus, attachments.get(position), isApprove);
            }

            @Override
            public void onValueRemoved(int position) {

            }
        });
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The offset is the number of rows already shown, so a null list restarts from the first
        // row.
        currentCount = attachments == null ? 0 : attachments.size();
        pageSize = 12;
        this.requestAttachments();
        // Tells showAttachments to append the returned page instead of replacing the list, and to
        // finish the pull-up.
        isPullRefreshing = true;
    }

    @Override
    public void onNetCallBack(String tag, String code, JSONObject json) {

    }

    @Override
    public void onNetCallBackError(String tag, String errMsg, Object error) {

    }


    //刷新页面
    public void showAttachments(List<ModelTravelAttachment> list, int total){
        // A null or empty list, or total below 1, resets the refresh flag. During a pull-up load it
        // finishes the load and keeps the rows; otherwise it clears the list.
        if (list == null || list.size() ==0 || total <1) {
            if (isPullRefreshing) {
                refreshLayout.finishRefresh(0);
            } else {
                attachments.clear();
            }
            isPullRefreshing = false;
            adapter.notifyDataSetChanged();
        }else{
            if (isPullRefreshing) {
                refreshLayout.finishRefresh(0);
            }
            if (!isPullRefreshing) {
                attachments.clear();
            }
            attachments.addAll(list);
            adapter.notifyDataSetChanged();
            isPullRefreshing = false;
            // Pull-up stays enabled until the shown rows reach the server total. For example, with
            // a total of 30, 24 rows leave it on and 30 rows turn it off.
            if (attachments != null && attachments.size() >= total) {
                refreshLayout.setIscanPullUp(false);
            }else{
                refreshLayout.setIscanPullUp(true);
            }
        }
    }
    /**
     * Ends a pending pull-up load without touching the rows; it does nothing when no load is
     * pending.
     */
    private void stopLoadMore() {
        if (isPullRefreshing) {
            refreshLayout.finishRefresh(0);
            isPullRefreshing = false;
        }
    }

    public void requestAttachments(){
        // 拼接urlBase
        // currentCount, the offset, is moved only by onLoadMore and goes back to 0 once sent, so a
        // first load or a reload after an attachment changes asks for the first page.
        String urlBase = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, context, "/app/exp/findattachment", "docid", docId,
                "start", "" + currentCount, "limit", "" + pageSize);
        currentCount = 0;
        EasyRequest.getInstance().requestJson(urlBase, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String requestTag, String code, JSONObject json) {
                try {
                    // Only code "2" is handled. Any other code, a network error or a parse
                    // exception leaves the list as it was. A network error or a parse exception
                    // also ends a pull-up load.
                    if (TextUtils.equals("2", code)) {
                        String totalStr = json.optString("total");
                        int total = 0;
                        // A missing or non-numeric total stays 0, and showAttachments then treats
                        // the page as empty even when datas has rows.
                        try {
                            total = Integer.parseInt(totalStr);
                        } catch (Exception e) {
                        }
                        JSONArray datas = json.getJSONArray("datas");
                        if (null != datas && datas.length() > 0) {
                            // fastjson parses the array's JSON text into ModelTravelAttachment
                            // objects, which are copied into a new ArrayList.
                            List<ModelTravelAttachment> list = new ArrayList<ModelTravelAttachment>(JSON.parseArray(datas.toString(), ModelTravelAttachment.class));
                            showAttachments(list, total);
                        } else {
                            // An empty or absent "datas" array clears the list on a plain load,
                            // and keeps the rows while finishing a pull-up load.
                            showAttachments(null, 0);
                        }
                    }
                } catch (Exception e) {
                    stopLoadMore();
                }

            }

            @Override
            public void onNetCallBackError(String requestTag, String errMsg, Object error) {
                stopLoadMore();
            }

        });
    }
}
