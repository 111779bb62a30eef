/*
 * Shows the expense rows of one LEM entry in a vertical list, lets the user open a row and, when
 * permitted, add one. onCreateView binds the views, sets readOnly from the arguments, loads field
 * permissions for that mode, builds the adapter over items, and then reads the entry and requests
 * its rows by docid. The request callback parses the rows and calls showItems, which clears and
 * refills items before notifying the adapter. primaryShow gates the floating menu, and it is
 * passed to LemExpenseActivity2024 along with secondaryShow, readOnly and the entry.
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
import com.seltenex.version.lem.adapter.LemExpenseAdapter;
import com.seltenex.version.model.lem.LEMEntryModel;
import com.seltenex.version.model.lem.LEMExpenseModel;
import com.seltenex.version.rm71_2024.lem.activity.LemExpenseActivity2024;
import com.seltenex.version.rm71_2024.utils.TabbedPagerFragment;
import app.form.keys.FormKeys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.seltenex.tool.CommonUtils;

public class ExpenseListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener, NetCallBack {
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    /**
     * Given to the adapter in initRecyclerView. It is only cleared and refilled, by initData and
     * showItems.
     */
    private List<LEMExpenseModel> items = new ArrayList<>();
    private LemExpenseAdapter adapter;
    private Context context;
    private int page = 0;
    private int pageSize = 12;
    private boolean hasMore = false;
    private FloatingActionMenu floatingMenu;
    /**
     * Read from the arguments in initData. Its docid scopes the request, its status gates the
     * floating menu, and both row clicks and the menu forward it.
     */
    private LEMEntryModel entryModel;
    /**
     * 主数据ID
     */
    private String docId;
    /**
     * Read under TabbedPagerFragment.approveKey with default false. It picks the permission set
     * and is forwarded to the detail activity.
     */
    protected boolean readOnly;
    /**
     * Show value of the permission with id 21503. It stays null if that id is absent, which keeps
     * the menu hidden.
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
        // Reads readOnly, so onCreateView must set it before this call; otherwise the field is
        // still false and the office set is used.
        if (readOnly) {
            permissions = PermissionUtils.getFieldPermissions(context, FormKeys.lemMoreApprove);
        } else {
            permissions = PermissionUtils.getFieldPermissions(context, FormKeys.lemMoreOffice);
        }
        // A null result skips the loop, leaving both show values null.
        if (permissions != null && permissions.size() >= 0) {
            // A later matching entry overwrites an earlier one, so with duplicate ids the last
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
        // Keeps the first attached context only. It is used for permissions, the adapter and
        // starting activities.
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
//        引入layout布局
        View view = inflater.inflate(R.layout.expense_item_layout, container, false);
        // Views are bound first because every later step touches them.
        findIdView(view);
        // Set here rather than inside initPermissions, which relies on it already having a value.
        readOnly = getArguments().getBoolean(TabbedPagerFragment.approveKey, false);
        initPermissions();
        // Creates the adapter before initData starts the request whose callback notifies it.
        initRecyclerView();
        // Runs after initPermissions because the menu check reads primaryShow.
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
        // Both pull gestures are disabled, and showItems disables pull-up again after each load.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new LemExpenseAdapter(context, items);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        adapter.setItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String string) {
                // position indexes items. The row's reqid is passed with the entry, both show
                // values and readOnly.
                LemExpenseActivity2024.start(context, items.get(position).getReqid(), entryModel, primaryShow, secondaryShow, readOnly);
            }

            @Override
            public void onValueRemoved(int position) {
            }
        });
    }


    private void initData() {
        Bundle bundle = getArguments();
        // The arguments must hold an LEMEntryModel under dataKey. If it is null, getDocid below
        // throws.
        entryModel = (LEMEntryModel) bundle.getSerializable(TabbedPagerFragment.dataKey);
        // Same key and default as in onCreateView, so readOnly keeps its value.
        readOnly = bundle.getBoolean(TabbedPagerFragment.approveKey, false);
        docId = entryModel.getDocid();
        // Clears rows left from an earlier onCreateView before the request returns.
        items.clear();
        loadItems();
        // Visible only when primaryShow is "1" and the status is "0", "9" or "4". For example,
        // status "4" shows the menu, while status "1" or a missing 21503 permission hides it.
        if (TextUtils.equals("1", primaryShow) && (TextUtils.equals("0", entryModel.getStatus()) || TextUtils.equals("9", entryModel.getStatus()) || TextUtils.equals("4", entryModel.getStatus()))) {
            floatingMenu.setVisibility(View.VISIBLE);
            floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only when CommonUtils.isDebounceElapsed() returns true is the activity
                    // started and the menu closed.
                    boolean reu = CommonUtils.isDebounceElapsed();
                    if (reu) {
                        // Passes "" in the place where a row click passes the row's reqid.
                        LemExpenseActivity2024.start(context, "", entryModel, primaryShow, secondaryShow, readOnly);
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
    public void showItems(List<LEMExpenseModel> itemsss, int tag) {
        refreshLayout.setIscanPullUp(false);
        refreshLayout.finishRefresh(0);
        // tag 0 (an empty datas array) clears items. tag 1 with, say, 5 parsed rows replaces items
        // with those 5. tag 1 with null leaves items untouched.
        if (tag < 1) {
            hasMore = false;
            items.clear();
        } else if (itemsss != null) {
            items.clear();
            items.addAll(itemsss);
        }
        // The adapter is notified in every case, including after a clear.
        adapter.notifyDataSetChanged();
    }

    // **************************************网络访问区域start****************************************** //
    // **************************************网络访问区域start****************************************** //
    // **************************************网络访问区域start****************************************** //
    /**
     * 加载列表数据
     */
    public void loadItems() {
        // Uses expenseListPath with docid as the parameter. docId comes from initData, which must
        // run first.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(getContext(), LemApiPaths.expenseListPath, "docid", docId);
        // This anonymous callback, not the fragment's own empty onNetCallBack, receives the
        // response.
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(getContext()), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String interfaces, String code, JSONObject response) {
                try {
                    // Only code "2" is handled. Other codes leave the list as it was.
                    switch (code) {
                        case "2":
                            JSONArray dataString;
                            // A missing "datas" key makes getJSONArray throw, and the catch
                            // keeps the existing rows.
                            dataString = response.getJSONArray("datas");
                            List<LEMExpenseModel> itemsss = null;
                            int tag = 0;
                            // An empty array leaves tag 0 and a null list, so showItems clears the
                            // rows.
                            if (dataString != null && dataString.length() > 0) {
                                // fastjson maps each element to LEMExpenseModel. A mapping error
                                // is caught by the same catch.
                                itemsss = new ArrayList<>(JSON.parseArray(dataString.toString(), LEMExpenseModel.class));
                                tag = 1;
                            }
                            // Called inside the try, so its exceptions reach the same log.
                            showItems(itemsss, tag);
                            break;
                    }
                } catch (Exception e) {
                    // Logs under the class name. Rows already shown stay on screen.
                    Log.e("ExpenseListFragment", "Failed to load expense rows", e);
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
