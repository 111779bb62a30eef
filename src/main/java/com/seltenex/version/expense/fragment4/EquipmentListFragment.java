/*
 * Shows the equipment rows of one LEM entry in a vertical list, lets the user open a row and, when
 * permitted, start a new one. onCreateView binds the views, reads the approve flag and field
 * permissions, and builds the adapter over items. It then reads the entry from the arguments and
 * requests its rows by docid. The request callback passes the parsed rows to showItems, which
 * clears and refills items and notifies the adapter. primaryShow decides whether the floating menu
 * appears, and it is passed on to LemEquipmentActivity2024 together with secondaryShow and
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
import com.seltenex.version.lem.adapter.LemEquipmentAdapter;
import com.seltenex.version.model.lem.LEMEntryModel;
import com.seltenex.version.model.lem.LEMEquipmentModel;
import com.seltenex.version.rm70_2023.utils.ExpenseTabFragment;
import com.seltenex.version.rm71_2024.lem.activity.LemEquipmentActivity2024;
import com.seltenex.version.rm71_2024.utils.TabbedPagerFragment;
import app.form.keys.FormKeys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.seltenex.tool.CommonUtils;

public class EquipmentListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener, NetCallBack {
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    /**
     * Given to the adapter in initRecyclerView. showItems clears and refills this same list object
     * and then calls notifyDataSetChanged.
     */
    private List<LEMEquipmentModel> items = new ArrayList<>();
    private LemEquipmentAdapter adapter;
    private Context context;
    private int page = 0;
    private int pageSize = 12;
    private boolean hasMore = false;
    private FloatingActionMenu floatingMenu;
    /**
     * Read from the arguments in initData. Its docid scopes the request, its status gates the
     * floating menu, and both row clicks and the menu pass it to the detail activity.
     */
    private LEMEntryModel entryModel;
    /**
     * 主数据ID
     */
    private String docId;
    /**
     * Read under ExpenseTabFragment.isApproveKey with default false. True selects the approve
     * permission set instead of the office one.
     */
    protected boolean readOnly;
    /**
     * Show value of the permission with id 21503. It stays null when no such permission exists,
     * and then the floating menu stays hidden.
     */
    private String primaryShow;
    /**
     * Show value of the permission with id 21504. It is only forwarded to the detail activity.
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
        // Needs the arguments Bundle to be set. Without it getArguments() returns null and this
        // line throws.
        readOnly = getArguments().getBoolean(ExpenseTabFragment.isApproveKey, false);
        if (readOnly) {
            permissions = PermissionUtils.getFieldPermissions(context, FormKeys.lemMoreApprove);
        } else {
            permissions = PermissionUtils.getFieldPermissions(context, FormKeys.lemMoreOffice);
        }
        // When PermissionUtils returns null, the loop is skipped and both show values stay null.
        if (permissions != null && permissions.size() >= 0) {
            // Each match overwrites the earlier value, so if an id appears twice the last entry
            // wins.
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
        // Only the first context is kept; later attaches do not replace it. It is used for
        // permissions, the adapter and starting activities.
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
//        引入layout布局
        View view = inflater.inflate(R.layout.expense_item_layout, container, false);
        // Binds the views first because every later step uses refreshLayout, recyclerView or
        // floatingMenu.
        findIdView(view);
        // Must run before initData, which reads primaryShow to decide whether the floating menu
        // appears.
        initPermissions();
        // Creates the adapter before initData starts the request whose callback notifies it
        // through showItems.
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
        // Both pull gestures are switched off here and again in showItems. The rows come from the
        // request started in initData.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new LemEquipmentAdapter(context, items);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        adapter.setItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String string) {
                // Uses position as an index into items and passes that row's reqid, along with the
                // entry, both show values and readOnly.
                LemEquipmentActivity2024.start(context, items.get(position).getReqid(), entryModel, primaryShow, secondaryShow, readOnly);
            }

            @Override
            public void onValueRemoved(int position) {
            }
        });
    }


    private void initData() {
        Bundle bundle = getArguments();
        // The arguments must hold an LEMEntryModel under TabbedPagerFragment.dataKey. Otherwise
        // entryModel is null and getDocid below throws.
        entryModel = (LEMEntryModel) bundle.getSerializable(TabbedPagerFragment.dataKey);
        // Uses the same key and default as initPermissions, so the value read there is kept.
        readOnly = bundle.getBoolean(ExpenseTabFragment.isApproveKey, false);
        docId = entryModel.getDocid();
        // Drops rows left from an earlier onCreateView before the new request returns.
        items.clear();
        loadItems();
        // The menu shows only when primaryShow is "1" and the status is "0", "9" or "4". For
        // example, "1" with status "9" shows it, while status "2" or a null primaryShow hides it.
        if (TextUtils.equals("1", primaryShow) && (TextUtils.equals("0", entryModel.getStatus()) || TextUtils.equals("9", entryModel.getStatus()) || TextUtils.equals("4", entryModel.getStatus()))) {
            floatingMenu.setVisibility(View.VISIBLE);
            floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is started and the menu closed only when
                    // CommonUtils.isDebounceElapsed() returns true.
                    boolean reu = CommonUtils.isDebounceElapsed();
                    if (reu) {
                        // Passes "" where a row click passes the row's reqid. The other arguments
                        // are the same as for a row click.
                        LemEquipmentActivity2024.start(context, "", entryModel, primaryShow, secondaryShow, readOnly);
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
    public void showItems(List<LEMEquipmentModel> itemsss, int tag) {
        refreshLayout.setIscanPullUp(false);
        refreshLayout.finishRefresh(0);
        // tag is 0 when datas was empty and 1 when rows were parsed. With 0 the list is cleared.
        // With 1 and 3 parsed rows, items ends with exactly those 3. With 1 and null, items is
        // left unchanged.
        if (tag < 1) {
            hasMore = false;
            items.clear();
        } else if (itemsss != null) {
            items.clear();
            items.addAll(itemsss);
        }
        // Runs after every branch, so the view also redraws when the list was cleared.
        adapter.notifyDataSetChanged();
    }

    // **************************************网络访问区域start****************************************** //
    // **************************************网络访问区域start****************************************** //
    // **************************************网络访问区域start****************************************** //
    /**
     * 加载列表数据
     */
    public void loadItems() {
        // Builds the URL from equipmentListPath with docid as its parameter. docId must already be
        // set by initData.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(getContext(), LemApiPaths.equipmentListPath, "docid", docId);
        // A separate anonymous NetCallBack receives this response, not the fragment's own
        // onNetCallBack.
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(getContext()), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String interfaces, String code, JSONObject response) {
                try {
                    // Only code "2" is handled. Any other code leaves items as they were.
                    switch (code) {
                        case "2":
                            JSONArray dataString;
                            // org.json's getJSONArray throws when datas is missing or not an
                            // array, and the catch below logs it.
                            dataString = response.getJSONArray("datas");
                            List<LEMEquipmentModel> itemsss = null;
                            int tag = 0;
                            if (dataString != null && dataString.length() > 0) {
                                // fastjson parses the rows into LEMEquipmentModel. A parse failure
                                // is also caught and logged, and the old rows stay.
                                itemsss = new ArrayList<>(JSON.parseArray(dataString.toString(), LEMEquipmentModel.class));
                                tag = 1;
                            }
                            // Runs inside the try, so an exception from showItems is logged too.
                            showItems(itemsss, tag);
                            break;
                    }
                } catch (Exception e) {
                    Log.e("EquipmentListFragment", "Failed to load equipment rows", e);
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
