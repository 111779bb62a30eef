package com.seltenex.version.rm70_2023.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.CommonUtils;
import com.seltenex.travel.ModelTravelAttachment;
import app.form.keys.FormKeys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists a document's attachments, fetched from the server by document id. It also shows an add
 * button when the endorsement state, document status and field permission allow it.
 */
public class AttachmentFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener, NetCallBack  {



    private String docId;                                           //单号
    private String docStatus;

    private List<ModelTravelAttachment> attachments = new ArrayList<>();
    /**
     * Set to the number of rows already shown each time a refresh starts, and sent as its offset.
     */
    private int loadedCount = 0;                                            //已加载数量
    private int pageSize = 12;                                               //分页大小
    private String allowed;
    private boolean isApprove;

    private AttachmentAdapter adapter;
    private String endorseStatus;                            //转批状态
    private boolean isUserVisible=false;
    private ArrayList<FieldPermission> permissions = new ArrayList<>();
    private Context context;
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;                                     //列表
    private boolean isRefreshing = false;                                         //是否正在刷新
    private FloatingActionMenu actionMenu;


    /**
     * 刷新监听器
     * @param pullToRefreshLayout 下拉布局
     */


    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // A null list counts as zero rows loaded.
        loadedCount = attachments == null? 0: attachments.size();
        pageSize = 12;                   //默认分页大小
        loadAttachments();
        // showAttachments reads this flag when the response arrives. When it is true, the page is
        // appended and the refresh animation is finished.
        isRefreshing = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }



    @Override
    public void onAttach(Context context) {
        // Keeps the first context it is given; later attach calls do not replace it.
        if(this.context ==null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expense_item_layout, container, false);              //布局填充器
        // bindViews must run first because the recycler setup and menu steps below use the views
        // it finds.
        bindViews(view);
        //从上级传递过来的数据
        readArguments();

        // Must follow readArguments, since isApprove chooses which permission form is read. It must
        // also come before updateMenuVisibility, which tests the allowed value set here.
        loadPermissions();

        setupRecyclerView();                                      //设置recycleview的适配器

        updateMenuVisibility();
        return view;
    }


    /**
     * 设置适配器
     */
    private void setupRecyclerView(){
        // Pull-down is switched off; showAttachments decides whether pull-up is allowed.
        refreshLayout.setIscanPullDown(false);        //取消下拉
        refreshLayout.setOnRefreshListener(this);                     //下拉刷新监听
        // The adapter shares this fragment's list object. Clearing or adding to it in
        // showAttachments changes what is drawn once notifyDataSetChanged runs.
        adapter = new AttachmentAdapter(context,attachments);

        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);                    //线性布局
        recyclerViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);     //垂直滚动
        recyclerView.setAdapter(adapter);                                            //适配器
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLongClickable(true);

        adapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int index, String strValue) {
                // index comes from the adapter row, so it indexes the same shared list that the
                // row was drawn from.
                AttachmentDetailActivity2023.start(context, docId, docStatus, attachments.get(index), endorseStatus, isApprove);
            }

            @Override
            public void onValueRemoved(int index) {

            }
        });
    }

    /**
     * 绑定视图
     * @param view 主布局
     */
    private void bindViews(View view) {
        refreshLayout= (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);                       //scroll类型的recycleView
        actionMenu = (FloatingActionMenu) view.findViewById(R.id.fam_menu);
    }

    /**
     * isApprove reads the approval form's field permissions, and otherwise the office form's. Only
     * field "20001" is used. If it appears twice, the last entry wins. If it is absent, allowed
     * stays null and the menu is hidden.
     */
    private void loadPermissions() {
        if (isApprove) {
            permissions = PermissionUtils.getFieldPermissions(getActivity(), FormKeys.expDetailApprove);
        } else {
            permissions = PermissionUtils.getFieldPermissions(getActivity(), FormKeys.expDetailOffice);
        }
        // 从权限列表中获得字段20001的权限
        if (permissions != null && permissions.size() >= 0) {
            for (FieldPermission p : permissions) {
                if (TextUtils.equals("20001", p.getId())) {
                    allowed = p.getAllowed();
                }
            }
        }
    }
    private void updateMenuVisibility() {
        // Example: endorseStatus "0", allowed "1" and docStatus "9" show the menu. endorseStatus
        // "1" hides it whatever the rest is. With isApprove set, any docStatus passes the last
        // test.
        boolean showMenu = !TextUtils.equals("1", endorseStatus)
                && TextUtils.equals("1", allowed)
                && (isApprove || TextUtils.equals("0", docStatus) || TextUtils.equals("9", docStatus) || TextUtils.equals("4", docStatus));
        if (showMenu) {
            actionMenu.setVisibility(View.VISIBLE);
            actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isDebounceElapsed()) {
                        // Opens the detail screen with status "1" and no attachment object, unlike
                        // a row tap, which passes the tapped attachment.
                        AttachmentDetailActivity2023.start(context, docId, "1", null, endorseStatus, isApprove);
                        actionMenu.close(true);
                    }
                }
            });
        } else {
            actionMenu.setVisibility(View.GONE);
        }
    }

    /**
     * 从参数读取
     */
    private void readArguments() {
        // Arguments must be set; a fragment created without them fails on the first getString.
        Bundle args = getArguments();                                          //从上级获取的对象
        // 接收参数
        String docidArg = args.getString("docid");
        // A missing or empty docid or docstatus becomes "", and endorsement defaults to "0". Later
        // TextUtils.equals checks therefore compare against strings, never null.
        docId = TextUtils.isEmpty(docidArg) ? "" : docidArg;
        String statusArg = args.getString("docstatus");
        docStatus = TextUtils.isEmpty(statusArg) ? "" : statusArg;

        String endorseArg = args.getString("strendorse");
        endorseStatus = TextUtils.isEmpty(endorseArg) ? "0" : endorseArg;
        isApprove = args.getBoolean(ExpenseTabFragment.isApproveKey, false);
        loadAttachments();
    }
    @Override
    public void onNetCallBack(String tag, String code, JSONObject response) {

    }

    @Override
    public void onNetCallBackError(String tag, String code, Object e) {

    }



    /**
     * 加载切换回调
     * @param isVisibleToUser 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isUserVisible=isVisibleToUser;
    }

    ////////////////////////////////////////////////////////////////////////////////////加载数据/////////////////////////////////////////////////////////////////

    /**
     * 显示返回的附件列表
     * @param eList 列表
     * @param total 总计
     */
    public void showAttachments(List<ModelTravelAttachment> eList, int total) {
        // A null or empty page, or a total below 1, returns early. During a refresh it finishes
        // the refresh and keeps the rows; otherwise it clears the list.
        if (eList == null || eList.size() == 0 || total < 1) {
            if (isRefreshing) {
                refreshLayout.finishRefresh(0);
            } else {
                attachments.clear();
            }
            isRefreshing = false;
            adapter.notifyDataSetChanged();
            return;
        }

        // During a refresh, the new page is appended to the rows already shown; otherwise it
        // replaces them.
        if (isRefreshing) {
            refreshLayout.finishRefresh(0);
        }

        if (!isRefreshing) {
            attachments.clear();
        }

        attachments.addAll(eList);
        adapter.notifyDataSetChanged();
        isRefreshing = false;
        // Pull-up stays enabled only while fewer rows are shown than total. Example: total 30 with
        // 12 shown keeps it on, and 30 shown turns it off.
        if (attachments != null && attachments.size() >= total) {
            refreshLayout.setIscanPullUp(false);
        } else {
            refreshLayout.setIscanPullUp(true);
        }
    }
    private void stopLoadMore() {
        if (isRefreshing) {
            refreshLayout.finishRefresh(0);
            isRefreshing = false;
        }
    }

    public void loadAttachments() {
        // loadedCount, the offset, is moved only by onLoadMore and goes back to 0 once sent, so a
        // first load or a reload after an attachment changes asks for the first page.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, context, "/app/exp/findattachment", "docid", docId,
                "start", "" + loadedCount, "limit", "" + pageSize);
        loadedCount = 0;
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String returnCode, JSONObject response) {
                try {
                    // Only returnCode "2" updates the list; any other code, a thrown exception or
                    // a network error leaves it as it was. An exception or a network error also
                    // ends a pull-up load.
                    if (TextUtils.equals("2", returnCode)) {

                        String totalStr = response.optString("total");
                        int total = 0;
                        // A missing or non-numeric total stays 0, which makes showAttachments
                        // treat the page as empty even when datas has rows.
                        try {
                            total = Integer.parseInt(totalStr);
                        } catch (Exception e) {
                        }

                        JSONArray array = response.getJSONArray("datas");

                        List<ModelTravelAttachment> result = null;
                        if (array != null && array.length() > 0) {
                            // fastjson maps each element of datas to ModelTravelAttachment; the
                            // result is copied into an ArrayList before it is shown.
                            result = new ArrayList<>(JSON.parseArray(array.toString(), ModelTravelAttachment.class));
                            showAttachments(result, total);
                        } else{
                            showAttachments(null, 0);
                        }
                    }
                } catch (Exception e) {
                    stopLoadMore();
                }
            }

            @Override
            public void onNetCallBackError(String tag, String returnCode, Object e) {
                stopLoadMore();
            }
        });
    }



}
