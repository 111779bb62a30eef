/*
 * Shows the material rows of one LEM entry in a vertical list, opens a row's detail on tap and,
 * when permitted, offers a floating menu to add one. onCreateView binds the views, then reads the
 * approve flag and field permissions, then builds the adapter over items, then reads the entry and
 * requests its rows by docid. The callback parses the datas array and hands it to showItems, which
 * clears and refills items and then notifies the adapter. The show values taken from the
 * permissions decide the menu's visibility and are forwarded to LemMaterialActivity2024 with
 * readOnly.
 */
package com.seltenex.version.expense.fragment4;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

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
import com.seltenex.version.lem.api.LemApiPaths;
import com.seltenex.version.lem.adapter.LemMaterialAdapter;
import com.seltenex.version.model.lem.LEMEntryModel;
import com.seltenex.version.model.lem.LEMMaterialModel;
import com.seltenex.version.rm70_2023.utils.ExpenseTabFragment;
import com.seltenex.version.rm71_2024.lem.activity.LemMaterialActivity2024;
import com.seltenex.version.rm71_2024.utils.TabbedPagerFragment;
import app.form.keys.FormKeys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.seltenex.tool.CommonUtils;

public class MaterialListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener, NetCallBack {
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    /**
     * Handed to the adapter in initRecyclerView. showItems and initData change this same list
     * object rather than assigning a new one.
     */
    private List<LEMMaterialModel> items = new ArrayList<>();
    private LemMaterialAdapter adapter;
    private Context context;
    private int page = 0;
    private int pageSize = 12;
    private boolean hasMore = false;
    private FloatingActionMenu floatingMenu;
    /**
     * Taken from the arguments in initData. docid drives the request, status gates the menu, and
     * the whole entry is forwarded to the detail activity.
     */
    private LEMEntryModel entryModel;
    /**
     * 主数据ID
     */
    private String docId;
    /**
     * Read under ExpenseTabFragment.isApproveKey, default false. True chooses the approve
     * permission set.
     */
    protected boolean readOnly;
    /**
     * Show value of the permission with id 21503. It is null when that id is absent, which hides
     * the floating menu.
     */
    private String primaryShow;
    /**
     * Show value of the permission with id 21504. It is only passed on to the detail activity.
     */
    private String secondaryShow;

    /**
     * 字段权限
     */
    private ArrayList<FieldPermission> permissions = new ArrayList<>();

    /**
     * 按是否审批读取字段权限
     */
    private void initPermissions() {
        // getArguments() must not be null here, or this line throws.
        readOnly = getArguments().getBoolean(ExpenseTabFragment.isApproveKey, false);
        if (readOnly) {
            permissions = PermissionUtils.getFieldPermissions(context, FormKeys.lemMoreApprove);
        } else {
            permissions = PermissionUtils.getFieldPermissions(context, FormKeys.lemMoreOffice);
        }
        // When PermissionUtils returns null, the loop is skipped and both show values stay null.
        if (permissions != null && permissions.size() >= 0) {
            // Matching ids overwrite earlier values, so the last duplicate wins.
            for (FieldPermission s : permissions) {
                if (TextUtils.equals("21503", s.getId())) {
                    primaryShow = s.getShow();
                } else if (TextUtils.equals("21504", s.getId())) {
                    secondaryShow = s.getShow();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // Only the first context is stored. Later attaches keep it.
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
//        引入layout布局
        View view = inflater.inflate(R.layout.expense_item_layout, container, false);
        // Must run first because every later step uses the bound views.
        findIdView(view);
        // Fills primaryShow, which initData needs for the menu check.
        initPermissions();
        // The adapter must exist before initData starts the request whose callback notifies it.
        initRecyclerView();
        initData();
        return view;
    }

    @Override
    public void onNetCallBack(String tag, String code, JSONObject jsonObject) {
    }

    @Override
    public void onNetCallBackError(String tag, String code, Object errormsg) {
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * 是否对用户可见
     */
    private boolean userVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
    }

    /**
     * 绑定界面
     *
     * @param view
     */
    private void findIdView(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        floatingMenu = (FloatingActionMenu) view.findViewById(R.id.fam_menu);
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        // Both pull gestures are disabled. The rows arrive through the request started in
        // initData.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new LemMaterialAdapter(context, items);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        adapter.setItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String string) {
                // position is used directly as an index into items. The row's reqid identifies the
                // record passed to the activity.
                LemMaterialActivity2024.start(context, items.get(position).getReqid(), entryModel, primaryShow, secondaryShow, readOnly);
            }

            @Override
            public void onValueRemoved(int position) {
            }
        });
    }


    private void initData() {
        Bundle bundle = getArguments();
        // An LEMEntryModel must be stored under dataKey. A null entry makes getDocid below throw.
        entryModel = (LEMEntryModel) bundle.getSerializable(TabbedPagerFragment.dataKey);
        // Same key and default as initPermissions, so readOnly does not change.
        readOnly = bundle.getBoolean(ExpenseTabFragment.isApproveKey, false);
        docId = entryModel.getDocid();
        // Removes rows from an earlier onCreateView before the new response arrives.
        items.clear();
        loadItems();
        // The menu shows only for primaryShow "1" and a status of "0", "9" or "4". For example,
        // status "0" shows it, while any other status or a null primaryShow hides it.
        if (TextUtils.equals("1", primaryShow) && (TextUtils.equals("0", entryModel.getStatus()) || TextUtils.equals("9", entryModel.getStatus()) || TextUtils.equals("4", entryModel.getStatus()))) {
            floatingMenu.setVisibility(View.VISIBLE);
            floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is started and the menu closed only when
                    // CommonUtils.isDebounceElapsed() returns true.
                    boolean reu = CommonUtils.isDebounceElapsed();
                    if (reu) {
                        // Passes "" where a row tap passes that row's reqid. The other arguments
                        // are the same.
                        LemMaterialActivity2024.start(context, "", entryModel, primaryShow, secondaryShow, readOnly);
                        floatingMenu.close(true);
                    }
                }
            });
        } else {
            floatingMenu.setVisibility(View.GONE);
        }
    }

    /**
     * 显示数据
     *
     * @param itemsss
     */
    public void showItems(List<LEMMaterialModel> itemsss, int tag) {
        refreshLayout.setIscanPullUp(false);
        refreshLayout.finishRefresh(0);
        // tag 0 (empty datas) clears items. tag 1 with 2 parsed rows leaves exactly those 2. tag 1
        // with a null list changes nothing.
        if (tag < 1) {
            hasMore = false;
            items.clear();
        } else if (itemsss != null) {
            items.clear();
            items.addAll(itemsss);
        }
        // Notifies in every branch, so a cleared list is redrawn as empty.
        adapter.notifyDataSetChanged();
    }

    // **************************************网络访问区域start****************************************** //
    // **************************************网络访问区域start****************************************** //
    // **************************************网络访问区域start****************************************** //
    /**
     * 加载列表数据
     */
    public void loadItems() {
        // Built from materialListPath with docid as the parameter. docId is set by initData before
        // this call.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(getContext(), LemApiPaths.materialListPath, "docid", docId);
        // The response goes to this anonymous NetCallBack, not to the fragment's own
        // onNetCallBack.
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(getContext()), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String interfaces, String code, JSONObject response) {
                try {
                    // Only code "2" is acted on. Other codes leave items unchanged.
                    switch (code) {
                        case "2":
                            JSONArray dataString;
                            // org.json throws here if datas is missing or not an array, and the
                            // catch logs it.
                            dataString = response.getJSONArray("datas");
                            List<LEMMaterialModel> itemsss = null;
                            int tag = 0;
                            // An empty array keeps tag 0 and a null list, so showItems clears the
                            // rows.
                            if (dataString != null && dataString.length() > 0) {
                                // fastjson maps each element to LEMMaterialModel. A mapping error
                                // is caught below and the old rows stay.
                                itemsss = new ArrayList<>(JSON.parseArray(dataString.toString(), LEMMaterialModel.class));
                                tag = 1;
                            }
                            // Runs inside the try, so an exception in showItems is logged too.
                            showItems(itemsss, tag);
                            break;
                    }
                } catch (Exception e) {
                    Log.e("MaterialListFragment", "Failed to load material rows", e);
                }
            }

            @Override
            public void onNetCallBackError(String tag, String code, Object errormsg) {
            }
        });

    }
// **************************************网络访问区域end****************************************** //
// **************************************网络访问区域end****************************************** //
// **************************************网络访问区域end****************************************** //
}
