/*
 * Shows a paged list of a document's attachments that loads more as the user pulls up, fetched as
 * JSON from the server and parsed into ModelTravelAttachment rows. onCreateView binds the views
 * and reads the fragment arguments, which also sends the first request. It then reads field 21501
 * from the permission form chosen by isApprove, sets up the RecyclerView and decides whether the
 * floating add menu shows. loadAttachments sends offset and pageSize, and its callback passes rows
 * to showAttachments, which replaces or appends to the shared attachments list depending on the
 * refreshing flag that onLoadMore sets. Tapping a row opens the detail screen; its preview action
 * opens the file if storage permission is already granted and otherwise requests it.
 */
package com.seltenex.version.rm71_2024.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.R;
import app.form.keys.FormKeys;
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
import com.seltenex.tool.image.FileViewer;
import com.seltenex.travel.ModelTravelAttachment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttachmentListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener, NetCallBack {
    /**
     * Kept from the first onAttach only; a later attach does not replace it.
     */
    private Context context;
    private String docId;
    private String docStatus;
    private PullableRecycleView attachmentList;
    private PullToRefreshLayout refreshLayout;
    private AttachmentAdapter adapter;
    private List<ModelTravelAttachment> attachments = new ArrayList<>();
    /**
     * Start index for the next request: onLoadMore sets it to the current row count, and
     * loadAttachments puts it back to 0 after building the URL.
     */
    private int offset = 0;
    private int pageSize = 12;
    /**
     * True after onLoadMore until a result, an error or a parse failure is handled;
     * showAttachments appends while it is true and replaces the list otherwise.
     */
    private boolean refreshing = false;
    private boolean visibleToUser = false;
    private FloatingActionMenu actionMenu;
    private ArrayList<FieldPermission> fieldPermissions = new ArrayList<>();
    /**
     * The allowed value of field 21501; stays null when the form has no such field.
     */
    private String allowed;
    /**
     * Default before readArguments runs, which sets it to "" when the strendorse argument is
     * missing.
     */
    private String endorseStatus = "0";
    private boolean isApprove;
    /**
     * Path from the last preview tap, kept so openPreview can open it later without the row
     * position.
     */
    private String previewPath;

    public AttachmentListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.expense_item_layout, container, false);
        //加载布局
        bindViews(v);
        // Must run before loadPermissions and updateMenuVisibility, because isApprove, docStatus and
        // endorseStatus decide which permission form is read and whether the add button shows.
        readArguments();
        //设置权限
        loadPermissions();
        //初始化listview
        initList();
        updateMenuVisibility();
        return v;
    }

    private void updateMenuVisibility() {
        // Adding requires that endorseStatus is not "1" and that field 21501 granted "1". It also
        // requires either isApprove or a docStatus of "0", "9" or "4". If allowed is still null, the
        // button stays hidden.
        boolean canAdd = (!TextUtils.equals("1", endorseStatus) && TextUtils.equals("1", allowed)) && (isApprove || TextUtils.equals("0", docStatus) || TextUtils.equals("9", docStatus) || TextUtils.equals("4", docStatus));
        if (canAdd) {
            actionMenu.setVisibility(View.VISIBLE);
            actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The debounce check stops rapid taps from starting the detail screen twice.
                    // Here null is passed in place of an attachment, while a row tap passes the
                    // tapped model.
                    if (CommonUtils.isDebounceElapsed()) {
                        AttachmentDetailActivity2024.start(context, docId, docStatus, "lem", null,endorseStatus,isApprove);
                        actionMenu.close(true);
                    }
                }
            });
        } else {
            actionMenu.setVisibility(View.GONE);
        }
    }


    /**
     * getArguments must not be null here. A missing or empty docid or docstatus becomes "". The
     * first load starts at the end, once isApprove and docId are set.
     */
    private void readArguments() {
        Bundle args = getArguments();
        docId = TextUtils.isEmpty(args.getString("docid")) ? "" : args.getString("docid");
        docStatus = TextUtils.isEmpty(args.getString("docstatus")) ? "" : args.getString("docstatus");
        endorseStatus = args.getString("strendorse") != null ? args.getString("strendorse") : "";
        isApprove=args.getBoolean(TabbedPagerFragment.approveKey,false);
        loadAttachments();
    }

    private void initList() {
        // Only pull-up loading is used; showAttachments turns pull-up on or off by comparing the
        // row count with the server total.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new AttachmentAdapter(context, attachments);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        attachmentList.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        attachmentList.setAdapter(adapter);
        attachmentList.setItemAnimator(new DefaultItemAnimator());
        attachmentList.setLongClickable(true);
        // The value "preview" opens the file; any other value opens the detail screen for the
        // tapped row.
        adapter.setClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String value) {
                if (TextUtils.equals("preview", value)) {
                    previewPath = attachments.get(position).getAttachmentpath();
                    // When the permission is missing, a request is sent and nothing opens now;
                    // previewPath stays set for openPreview.
                    if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        new FileViewer(getContext(), previewPath);
                    }
                } else {
                    AttachmentDetailActivity2024.start(context, docId, docStatus, "lem", attachments.get(position),endorseStatus,isApprove);
                }
            }

            @Override
            public void onValueRemoved(int position) {

            }
        });
    }

    private void bindViews(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        attachmentList = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        actionMenu = (FloatingActionMenu) view.findViewById(R.id.fam_menu);
    }

    /**
     * If the form holds several entries with id 21501, the last one wins; a null list leaves
     * allowed null, so the add button stays hidden.
     */
    private void loadPermissions() {
        if(isApprove){
            fieldPermissions = PermissionUtils.getFieldPermissions(context, FormKeys.lemMoreApprove);
        }else {
            fieldPermissions = PermissionUtils.getFieldPermissions(context, FormKeys.lemMoreOffice);
        }

        if (fieldPermissions != null && fieldPermissions.size() >= 0) {
            for (FieldPermission permission : fieldPermissions) {
                if (TextUtils.equals("21501", permission.getId())) {
                    allowed = permission.getAllowed();
                }
            }
        }
    }

    /**
     * Hides the pull-up indicator only while a load-more is pending; a failed first load changes
     * nothing on screen.
     */
    private void stopLoadMore() {
        if (refreshing) {
            refreshLayout.finishRefresh(0);
            refreshing = false;
        }
    }

    public void loadAttachments() {
        // isApprove selects the URL variant, and docId is sent as the docid parameter. offset is
        // moved only by onLoadMore and goes back to 0 once sent, so a first load or a reload after
        // an attachment changes asks for the first page.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,context, "/app/lem/attachlist", "docid", docId,
                "start", "" + offset, "limit", "" + pageSize);
        offset = 0;
        // Only resultCode "2" is handled; any other code leaves the rows, refreshing and the
        // indicator as they were.
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String key, String resultCode, JSONObject obj) {
                try {
                    if (TextUtils.equals("2", resultCode)) {
                        String total = obj.optString("total");
                        // A missing or non-numeric total stays 0, so showAttachments turns pull-up
                        // off, since any row count is at least 0.
                        int mTotalItem = 0;
                        try {
                            mTotalItem = Integer.parseInt(total);
                        } catch (Exception e) {
                        }

                        JSONArray array = obj.getJSONArray("datas");
                        // An empty or absent datas array is shown as an empty page.
                        if (array == null || array.length() <= 0) {
                            showAttachments(null, 0);
                        } else {
                            // fastjson parses the array's JSON text into model objects.
                            ArrayList<ModelTravelAttachment> attachmentModels = new ArrayList<>(JSON.parseArray(array.toString(), ModelTravelAttachment.class));
                            showAttachments(attachmentModels, mTotalItem);
                        }
                    }
                } catch (Exception e) {
                    // A JSON or parse failure only ends a pending load-more; the rows already
                    // shown are kept.
                    stopLoadMore();
                }
            }

            @Override
            public void onNetCallBackError(String key, String error, Object obj) {
                stopLoadMore();
            }

        });
    }

    /**
     * Requests the given permission at runtime if it has not been granted yet.
     *
     * @param str permission name
     * @return true if the permission is already granted
     */
    public boolean checkPermission(String str) {
        List<String> permissions = new ArrayList<>();
        boolean flag = false;
        // Below API 23 permissions are granted at install time, so the method returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PSAApplication.getInstance().checkSelfPermission(str) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(str);
            }
            if (permissions.size() == 0) {
                flag = true;
            } else {
                ((Activity) getContext()).requestPermissions(permissions.toArray(new
                        String[permissions.size()]), 100);
            }
            return flag;
        } else {
            flag = true;
        }
        return flag;


    }


    /**
     * Unused by loading, which passes its own anonymous callback to EasyRequest.
     */
    @Override
    public void onNetCallBack(String reqCode, String resultInfo, JSONObject response) {

    }

    @Override
    public void onNetCallBackError(String reqCode, String ex, Object response) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Example: with 12 rows shown, offset becomes 12, so the request asks for start=12 and
        // limit=12, which is the second page.
        offset = attachments == null ? 0 : attachments.size();
        pageSize = 12;
        loadAttachments();
        // Makes the coming showAttachments call append rows and close the pull-up indicator.
        refreshing = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
    }

    /**
     * An empty result clears the list, or during a refresh finishes it and keeps the rows.
     * Otherwise the rows replace the list, or are appended while a refresh is in progress.
     */
    public void showAttachments(List<ModelTravelAttachment> items, int totalItem) {
        if (items == null || items.size() == 0) {
            if (refreshing) {
                refreshLayout.finishRefresh(0);
            } else {
                attachments.clear();
            }
            refreshing = false;
            adapter.notifyDataSetChanged();
        } else {
            if (refreshing) {
                refreshLayout.finishRefresh(0);
            }

            // refreshing is still true here, because it is reset only after the rows are added, so
            // a load-more appends.
            if (!refreshing) {
                attachments.clear();
            }

            attachments.addAll(items);
            adapter.notifyDataSetChanged();
            refreshing = false;
            // Example with total 30: pages of 12 give 12 and then 24 rows, and pull-up stays on;
            // the third page brings 30, and 30 >= 30 turns it off.
            if (attachments != null && attachments.size() >= totalItem) {
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        }
    }

    /**
     * Opens the file from the last preview tap without checking permission; previewPath is null if
     * no preview was tapped yet.
     */
    public void openPreview() {
        new FileViewer(getContext(), previewPath);
    }
}
