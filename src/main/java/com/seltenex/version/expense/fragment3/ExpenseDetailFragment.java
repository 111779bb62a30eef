/*
 * Shows the detail lines of one expense entry taken from the fragment arguments, using
 * ExpenseDetailAdapter. onCreateView runs a fixed order: find the views, then read the field
 * permissions that decide whether the two amount rows may show, then build the adapter over the
 * shared details list, then copy the entry's details into that list and set the adapter's display
 * mode. The floating menu opens ExpenseDetailActivity2023 with an empty id, and a row click opens
 * it with that line's id. Both pass the same entry and read-only flag. Pull-down and pull-up are
 * switched off, and the refresh and network callbacks do nothing.
 */
package com.seltenex.version.expense.fragment3;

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
import com.seltenex.version.expense.adapter3.ExpenseDetailAdapter;
import com.seltenex.version.model.expense.ExpenseDetailModel;
import com.seltenex.version.model.expense.ExpenseEntryModel;
import com.seltenex.version.rm70_2023.expense.activity.ExpenseDetailActivity2023;
import com.seltenex.version.rm70_2023.utils.ExpenseTabFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExpenseDetailFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener, NetCallBack {

    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private ExpenseDetailAdapter adapter;
    private ExpenseEntryModel entry;
    /**
     * Shared with the adapter by reference. bindEntry clears and refills this same list instead of
     * replacing it, so the adapter keeps seeing it.
     */
    private List<ExpenseDetailModel> details = new ArrayList<ExpenseDetailModel>();
    private FloatingActionMenu actionMenu;
    /**
     * Show flags from the field permissions with ids 41 and 38. Each stays null when no such
     * permission is found, and null is treated the same as any value other than "0".
     */
    private String reimbursableShow;
    private String nonReimbursableShow;
    private Context context;
    protected boolean readOnly;
    private int pageStart = 0;
    private int pageSize = 12;
    private boolean loadingMore = false;
    private boolean visibleToUser = false;
    private ArrayList<FieldPermission> fieldPermissions = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        // Keeps the first context it receives if the fragment is attached again.
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expense_item_layout, container, false);
        bindViews(view);
        // Must run before bindEntry, which reads the show flags set here. setupRecyclerView must
        // also come before bindEntry, because bindEntry calls the adapter.
        loadFieldPermissions();
        setupRecyclerView();
        bindEntry();
        return view;
    }

    private void bindEntry() {

        Bundle args = this.getArguments();
        // The arguments and the stored entry are used without a null check, so both must be
        // present.
        entry = (ExpenseEntryModel) args.getSerializable(ExpenseTabFragment.dataKey);
        // The same flag goes to the adapter as its useDescription mode. In approval mode, rows
        // show description and unit instead of type description and currency.
        readOnly = args.getBoolean(ExpenseTabFragment.isApproveKey, false);
        String strendorse = entry.getStrendorse();
        details.clear();
        if (entry.getDetails() != null) {
            details.addAll(entry.getDetails());
        }
        // 显示规则
        String reimbursVisibility;
        // Example: with both show flags null, nonrbby "1" and swrb "0" give reimbursable "0"
        // (hidden) and non-reimbursable "1". With swrb "1" it is the reverse. A show flag of "0"
        // hides its row whatever the entry holds.
        if (TextUtils.equals("0", reimbursableShow)) {
            reimbursVisibility = "0";
        } else {
            if (TextUtils.equals("1", entry.getNonrbby()) && TextUtils.equals("0", entry.getSwrb())) {
                reimbursVisibility = "0";
            } else {
                reimbursVisibility = "1";
            }
        }
        String nonReimbursVisibility;
        if (TextUtils.equals("0", nonReimbursableShow)) {
            nonReimbursVisibility = "0";
        } else {
            if (TextUtils.equals("1", entry.getNonrbby()) && TextUtils.equals("1", entry.getSwrb())) {
                nonReimbursVisibility = "0";
            } else {
                nonReimbursVisibility = "1";
            }
        }
        adapter.setDisplayMode(readOnly, reimbursVisibility, nonReimbursVisibility);
        String docstatus = entry.getDocstatus();
        // The menu shows only when strendorse is not "1" and docstatus is "0", "9" or "4".
        // Example: docstatus "4" with strendorse "0" shows it; docstatus "2" hides it.
        if (TextUtils.equals("1", strendorse) || (!TextUtils.equals("0", docstatus) && !TextUtils.equals("9", docstatus) && !TextUtils.equals("4", docstatus))) {
            actionMenu.setVisibility(View.GONE);
        } else {
            actionMenu.setVisibility(View.VISIBLE);
            actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The activity starts with an empty detail id only when
                    // CommonUtils.isDebounceElapsed returns true. The menu is then closed with
                    // animation.
                    if (CommonUtils.isDebounceElapsed()) {
                        ExpenseDetailActivity2023.start(context, "", entry, readOnly);
                        actionMenu.close(true);
                    }
                }
            });
        }

    }

    private void setupRecyclerView() {
        // Both pull directions are switched off here, so the refresh listener is registered but
        // pulling does not trigger it.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(this);

        adapter = new ExpenseDetailAdapter(context, details);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int index, String resultCode) {
                // index is the position passed by the adapter, and it reads the same shared
                // details list the adapter shows.
                String detailId = details.get(index).getReqid();
                ExpenseDetailActivity2023.start(context, detailId, entry, readOnly);
            }

            @Override
            public void onValueRemoved(int index) {

            }
        });
    }

    private void bindViews(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        actionMenu = (FloatingActionMenu) view.findViewById(R.id.fam_menu);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }


    @Override
    public void onNetCallBack(String tag, String code, JSONObject json) {

    }

    @Override
    public void onNetCallBackError(String tag, String code, Object json) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
    }

    private void loadFieldPermissions() {
        fieldPermissions = PermissionUtils.getFieldPermissions(context, FormKeys.expDetailOffice);
        if (fieldPermissions == null || fieldPermissions.size() < 0) {
            return;
        }
        // The loop keeps the last matching permission for each id, so a later duplicate of id 41
        // or 38 overrides an earlier one.
        for (FieldPermission field : fieldPermissions) {
            String id = field.getId();
            if (TextUtils.equals("41", id)) {
                reimbursableShow = field.getShow();
            } else if (TextUtils.equals("38", id)) {
                nonReimbursableShow = field.getShow();
            }
        }
    }
}
