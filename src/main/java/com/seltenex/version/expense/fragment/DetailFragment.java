/*
 * Shows the detail lines of one expense entry, passed in through the fragment arguments, in a
 * non-pullable list backed by DetailAdapter. onCreateView fixes the order: views are bound, field
 * permissions are read, the adapter is built with those permission flags, and only then are the
 * arguments copied into the shared list and the read-only flag applied. Tapping a row opens the
 * detail activity for that line's request id. The floating menu button, shown only for some
 * document statuses, opens the same activity with an empty request id. The refresh and network
 * callbacks have empty bodies.
 */
package com.seltenex.version.expense.fragment;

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
import com.seltenex.version.expense.adapter.DetailAdapter;
import com.seltenex.version.model.expense.ExpenseDetailModel;
import com.seltenex.version.model.expense.ExpenseEntryModel;
import com.seltenex.version.rm68_2021.expense.activity.ExpenseDetailActivity2021;
import com.seltenex.version.expense.utils.ExpenseTabFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DetailFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener, NetCallBack {

    private Context context;
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private FloatingActionMenu floatingMenu;
    /**
     * Shared with the adapter by reference; readArguments refills it in place so the adapter sees
     * the new rows.
     */
    private List<ExpenseDetailModel> details = new ArrayList<>();
    private DetailAdapter adapter;
    private int offset = 0;
    private int pageLimit = 12;
    private boolean loaded = false;
    private boolean visibleToUser = false;
    private ExpenseEntryModel entry;
    /**
     * Comes from the approval flag in the arguments and also switches the adapter into description
     * mode.
     */
    protected boolean readOnly;
    /**
     * Both stay null when no permission with the matching id is found, and are passed to the
     * adapter as they are.
     */
    private String reimbursPermissionShow;
    private String nonReimbursPermissionShow;
    private ArrayList<FieldPermission> permissions = new ArrayList();

    private void readArguments() {
        Bundle args = getArguments();
        // Requires arguments carrying the entry; a missing bundle or entry throws here.
        entry = (ExpenseEntryModel) args.getSerializable(ExpenseTabFragment.datasKey);
        readOnly = args.getBoolean(ExpenseTabFragment.isApproveKey, false);

        details.clear();
        if (entry.getDetails() != null) {
            details.addAll(entry.getDetails());
        }

        // setShowDescription calls notifyDataSetChanged, which also refreshes the rows just copied
        // into the list.
        adapter.setShowDescription(readOnly);

        // Docstatus "0", "9" or "4" shows the menu; any other value, null included, hides it.
        if ((TextUtils.equals("0", entry.getDocstatus())) || (TextUtils.equals("9", entry.getDocstatus())) || (TextUtils.equals("4", entry.getDocstatus()))) {
            floatingMenu.setVisibility(View.VISIBLE);
            floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounced so a quick double tap doesn't start the activity twice.
                    if (CommonUtils.isDebounceElapsed()) {
                        ExpenseDetailActivity2021.start(context, "", entry, readOnly);
                        floatingMenu.close(true);
                    }
                }
            });
        } else {
            floatingMenu.setVisibility(View.GONE);
        }
    }

    private void initList() {
        // Both pull directions are turned off, so pulling never reaches onRefresh or onLoadMore.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(this);
        // Must run after loadPermissions, because the adapter copies the show flags in its
        // constructor.
        adapter = new DetailAdapter(context, details, reimbursPermissionShow, nonReimbursPermissionShow);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String value) {
                // Opens the line at the tapped position with the same entry and read-only flag.
                ExpenseDetailActivity2021.start(context, details.get(position).getReqid(), entry, readOnly);
            }

            @Override
            public void onValueRemoved(int position) {
            }
        });
    }

    private void bindViews(View rootView) {
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) rootView.findViewById(R.id.recyclerView);
        floatingMenu = (FloatingActionMenu) rootView.findViewById(R.id.fam_menu);
    }

    private void loadPermissions() {
        permissions = PermissionUtils.getFieldPermissions(context, FormKeys.expDetailOffice);
        if ((permissions != null) && (permissions.size() >= 0)) {
            for (FieldPermission permission : permissions) {
                // Id "41" feeds the non-reimbursable flag and "38" the reimbursable one; if an id
                // repeats, the last match in the list wins.
                if (TextUtils.equals("41", permission.getId())) {
                    nonReimbursPermissionShow = permission.getShow();
                } else if (TextUtils.equals("38", permission.getId())) {
                    reimbursPermissionShow = permission.getShow();
                }
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onAttach(Context context) {
        // Keeps the first context it is given and ignores later attaches.
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.expense_item_layout, container, false);
        bindViews(rootView);
        // Permissions, then adapter, then arguments: readArguments needs the adapter, and the
        // adapter needs the flags.
        loadPermissions();
        initList();
        readArguments();
        return rootView;
    }

    @Override
    public void onNetCallBack(String tag, String code, JSONObject json) {
    }

    @Override
    public void onNetCallBackError(String tag, String code, Object error) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
    }
}
