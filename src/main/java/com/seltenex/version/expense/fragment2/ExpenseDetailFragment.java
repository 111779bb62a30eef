/*
 * Shows the detail lines of one expense entry passed in the fragment's arguments, using
 * ExpenseDetailAdapter. onCreateView runs four steps in a fixed order: bind the views, read the
 * field permissions into two visibility flags, build the adapter with those flags, then load the
 * arguments into the list the adapter already holds. Tapping a row or the floating button opens
 * ExpenseDetailActivity2022: a row passes its reqid, and the button passes an empty one. Pull-down
 * and pull-up are both off, and the refresh and network callbacks do nothing.
 */
package com.seltenex.version.expense.fragment2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.github.clans.fab.FloatingActionMenu;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.version.expense.adapter2.ExpenseDetailAdapter;
import com.seltenex.version.model.expense.ExpenseDetailModel;
import com.seltenex.version.model.expense.ExpenseEntryModel;
import com.seltenex.version.rm69_2022.expense.activity.ExpenseDetailActivity2022;
import com.seltenex.version.rm69_2022.utils.ExpenseTabFragment;

import app.form.keys.FormKeys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExpenseDetailFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener, NetCallBack {

    /**
     * Set in onAttach; a later attach keeps the first context.
     */
    private Context context;

    private PullableRecycleView recyclerView;

    private PullToRefreshLayout refreshLayout;

    private FloatingActionMenu menuButton;

    private boolean isVisibleToUser = false;

    /**
     * Replaced by loadPermissions with whatever PermissionUtils returns, which the loop there
     * checks for null.
     */
    private ArrayList<FieldPermission> permissions = new ArrayList<FieldPermission>();


    private ExpenseEntryModel entry;
    private boolean flagN = false;
    /**
     * Read from the arguments; it becomes the adapter's descMode and goes to every detail screen
     * this fragment opens.
     */
    protected boolean isReadOnly;
    /**
     * The adapter is given this same instance, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<ExpenseDetailModel> details = new ArrayList<>();
    private ExpenseDetailAdapter adapter;
    private int pageStart = 0;
    private int pageLimit = 12;
    /**
     * Show flags from the field permissions, left null when no permission with the matching id
     * exists; the adapter copies them when it is constructed.
     */
    private String reimbursVisibility;
    private String nonReimbursVisibility;

    private void loadArguments(){
        // Requires arguments holding an ExpenseEntryModel under ExpenseTabFragment.dataKey, since
        // entry is used without a null check below.
        Bundle arguments = getArguments();
        entry = (ExpenseEntryModel) arguments.getSerializable(ExpenseTabFragment.dataKey);
        isReadOnly = arguments.getBoolean(ExpenseTabFragment.isApproveKey, false);
        // Clearing first keeps a second call from adding the same details twice.
        details.clear();
        if (entry.getDetails() != null) {
            details.addAll(entry.getDetails());
        }
        // Besides setting the mode, this notifies the adapter, which is what displays the details
        // just added; setupList must already have created the adapter.
        adapter.setDescMode(isReadOnly);
        // 只有查询下 不显示按钮
        if (TextUtils.equals("0", entry.getDocstatus()) || TextUtils.equals("9", entry.getDocstatus()) || TextUtils.equals("4", entry.getDocstatus())) {
            // Only documents with status "0", "9" or "4" get a visible button for opening a new
            // detail; every other status hides it.
            menuButton.setVisibility(View.VISIBLE);
            // 点击FAB 打开新的明细
            menuButton.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The screen opens and the menu closes only when CommonUtils.isDebounceElapsed
                    // returns true.
                    if (CommonUtils.isDebounceElapsed()) {
                        ExpenseDetailActivity2022.start(context, "", entry, isReadOnly);
                        menuButton.close(true);
                    }
                }
            });
        } else {
            menuButton.setVisibility(View.GONE);
        }
    }


    private void setupList() {
        // Both pull gestures are disabled; the whole list comes from the arguments instead of a
        // server page.
        refreshLayout.setIscanPullDown(false);  // 下拉刷新
        refreshLayout.setIscanPullUp(false);    // 上拉加載更多
        refreshLayout.setOnRefreshListener(this);

        // The adapter is created after loadPermissions because its constructor copies the two
        // visibility flags.
        adapter = new ExpenseDetailAdapter(context, details, reimbursVisibility, nonReimbursVisibility);

        //返回一个    LinearLayoutManager   对象，默认是VERTICAL（垂+直），不用默认的可以通过构造方法设置。
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        //设置RecyclerView水平或者垂直显示
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemClickListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int index, String extra) {
                // index is the row's bound position in details, the same list the adapter shows.
                ExpenseDetailActivity2022.start(context, details.get(index).getReqid(), entry, isReadOnly);
            }

            @Override
            public void onValueRemoved(int index) {
            }
        });
    }

    private void bindViews(View baseView) {
        refreshLayout = baseView.findViewById(R.id.refresh_view);
        recyclerView = baseView.findViewById(R.id.recyclerView);
        menuButton =  (FloatingActionMenu) baseView.findViewById(R.id.fam_menu);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onAttach(Context context) {
        if(this.context==null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.expense_item_layout,container, false);
        // 初始化布局
        bindViews(baseView);
        // This must come before setupList, whose adapter takes the flags it sets.
        loadPermissions();
        setupList();
        // This must come after setupList, because it calls adapter.setDescMode and fills the
        // adapter's list.
        loadArguments();
        return baseView;
    }

    private void loadPermissions(){
        permissions = PermissionUtils.getFieldPermissions(context, FormKeys.expDetailOffice);
        if (permissions != null && permissions.size() >= 0) {
            // Id "41" sets the non-reimbursable flag and "38" the reimbursable one; if an id
            // repeats, the last match wins.
            for (FieldPermission permission : permissions) {
                if (TextUtils.equals("41", permission.getId())) {
                    nonReimbursVisibility = permission.getShow();
                } else if (TextUtils.equals("38", permission.getId())) {
                    reimbursVisibility = permission.getShow();
                }
            }
        }
    }

    @Override
    public void onNetCallBack(String tag, String code, JSONObject jsonObject) {

    }

    @Override
    public void onNetCallBackError(String tag, String code, Object o) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }
}
