/*
 * Shows the line items of one LEM entry in a list and opens LemTimeActivity2024 either from an
 * item tap or from the floating menu. onCreateView runs its steps in a fixed order: bind the
 * views, read the approve flag from the arguments, load field permissions under that flag, build
 * the list and adapter, then copy in the entry's items and set the menu's visibility. itemTypeShow
 * and itemStatusShow, filled by loadPermissions, are read by the menu rule and by both click
 * handlers, so the permission step must run before applyEntry.
 */
package com.seltenex.version.expense.fragment4;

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

import com.seltenex.R;
import com.github.clans.fab.FloatingActionMenu;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.version.lem.adapter.LemTimeAdapter;
import com.seltenex.version.model.lem.LEMEntryModel;
import com.seltenex.version.model.lem.LEMTimeModel;
import com.seltenex.version.rm70_2023.utils.ExpenseTabFragment;
import com.seltenex.version.rm71_2024.lem.activity.LemTimeActivity2024;
import com.seltenex.version.rm71_2024.utils.TabbedPagerFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * - Expense item Fragment
 * ----------------------------
 */
public class ExpenseItemFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener, NetCallBack {

    /**
     * Only the context from the first onAttach call is kept; later attaches do not replace it.
     */
    private Context context;
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private LemTimeAdapter adapter;
    /**
     * This list is handed to the adapter in initRecycler. applyEntry clears and refills the same
     * list object instead of assigning a new one.
     */
    private List<LEMTimeModel> items = new ArrayList<>();
    private int pageNo = 0;
    private int pageSize = 12;
    private FloatingActionMenu actionMenu;
    private LEMEntryModel entryModel;
    private boolean isLoaded = false;
    private boolean userVisible = false;
    /**
     * Picks the approve or office permission key in loadPermissions and is passed on to
     * LemTimeActivity2024. It is read from the arguments under ExpenseTabFragment.isApproveKey and
     * is false when that key is absent.
     */
    protected boolean useSecondaryPermissions=false;
    private ArrayList<FieldPermission> permissions = new ArrayList<FieldPermission>();
    /**
     * Show values of the permissions with ids 21503 and 21504; each stays null when no such
     * permission is returned.
     */
    private String itemTypeShow,itemStatusShow;

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onAttach(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expense_item_layout, container, false);
        bindViews(view);
        // Must be set before loadPermissions, which picks its key from it. getArguments() is
        // dereferenced directly, so the fragment must be created with an arguments Bundle.
        useSecondaryPermissions = getArguments().getBoolean(ExpenseTabFragment.isApproveKey, false);
        loadPermissions();
        initRecycler();
        applyEntry();
        return view;
    }
    private void applyEntry() {
        Bundle arguments = getArguments();
        // The Bundle must hold an LEMEntryModel under TabbedPagerFragment.dataKey, or the getItems
        // call below fails. A null item list just leaves items empty.
        entryModel = (LEMEntryModel) arguments.getSerializable(TabbedPagerFragment.dataKey);
        useSecondaryPermissions = arguments.getBoolean(ExpenseTabFragment.isApproveKey, false);

        items.clear();
        if (entryModel.getItems() != null) {
            items.addAll(entryModel.getItems());
        }

        // The menu shows only when itemTypeShow is "1" and the entry status is "0", "9" or "4".
        // For example, itemTypeShow "1" with status "9" shows it. A missing 21503 permission
        // leaves itemTypeShow null, TextUtils.equals then returns false, and the menu is hidden.
        if (TextUtils.equals("1", itemTypeShow) && (TextUtils.equals("0", entryModel.getStatus()) ||
            TextUtils.equals("9", entryModel.getStatus()) || TextUtils.equals("4", entryModel.getStatus()))){
            actionMenu.setVisibility(View.VISIBLE);
            actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The launch and the menu close run only when CommonUtils.isDebounceElapsed()
                    // returns true; otherwise the tap is dropped.
                    if (CommonUtils.isDebounceElapsed()) {
                        // Passes an empty string in the place where an item tap passes that item's
                        // reqid.
                        LemTimeActivity2024.start(context, "", entryModel, itemTypeShow, itemStatusShow, useSecondaryPermissions);
                        actionMenu.close(true);
                    }
                }
            });
        }else{
            actionMenu.setVisibility(View.GONE);
        }
    }

    private void initRecycler() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(this);

        adapter = new LemTimeAdapter(context, items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);

        adapter.setItemClickListener(new IndexedStringCallback() {

            @Override
            public void onValueRemoved(int position) {
            }

            @Override
            public void onValueSet(int position, String itemValue) {
                // position indexes items, the list the adapter was built with. That item's reqid
                // is passed along with the entry, both permission show values and the approve
                // flag.
                LemTimeActivity2024.start(context, items.get(position).getReqid(), entryModel, itemTypeShow, itemStatusShow, useSecondaryPermissions);
            }
        });
    }

    @Override
    public void onNetCallBack(String tag, String code, JSONObject json) {

    }

    @Override
    public void onNetCallBackError(String tag, String code, Object error) {

    }

    private void bindViews(View contentView) {
        refreshLayout = contentView.findViewById(R.id.refresh_view);
        recyclerView =  contentView.findViewById(R.id.recyclerView);
        actionMenu = contentView.findViewById(R.id.fam_menu);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    // 加载权限
    private void loadPermissions() {
        String permitKey;
        if (useSecondaryPermissions) {
            permitKey = FormKeys.lemMoreApprove;
        } else {
            permitKey = FormKeys.lemMoreOffice;
        }//end if.
        permissions = PermissionUtils.getFieldPermissions(context, permitKey);
        // A null list skips the loop and leaves both show values null. If an id appears more than
        // once, the last match wins, because each match overwrites the field.
        if (null != permissions && permissions.size() >= 0) {
            for (FieldPermission per : this.permissions) {
                if (TextUtils.equals("21503", per.getId())) {
                    itemTypeShow = per.getShow();
                }else if (TextUtils.equals("21504", per.getId())) {
                    itemStatusShow = per.getShow();
                }
            }
        }
    }
}
