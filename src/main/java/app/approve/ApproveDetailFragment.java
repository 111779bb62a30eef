/*
 * Wraps the model's list of expense lines in an ApproveExpenseLineAdapter, inside a list layout
 * that cannot be pulled either way. The fragment uses the model's list itself, so toggling a line
 * sets the flag on the model's own object and removeApproved also shrinks the model's list. The
 * selection lives only in those flags: getSelectedData collects them on each call, and
 * removeApproved drops exactly what that returns. With the no-argument constructor the model stays
 * null, so the list is empty and no line can be selected.
 */
package app.approve;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.approval.adapter.ApproveExpenseLineAdapter;

import com.seltenex.R;
import com.seltenex.model.ApprovalExpenseListDatas;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.slidingtab.utils.ExpenseDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of one expense document on its approval screen, taken from the model the screen
 * loaded. With expwfby "1" a tap selects or clears a line, and the screen acts on the selection.
 */
public class ApproveDetailFragment extends Fragment {

    private Context context;
    private ExpenseDetailModel model;
    /**
     * Starts empty so a model without lines, or no model at all, still gives the adapter a list.
     */
    private List<ApprovalExpenseListDatas> items = new ArrayList<>();
    private ApproveExpenseLineAdapter adapter;

    public ApproveDetailFragment() {
    }

    @SuppressLint("ValidFragment")
    public ApproveDetailFragment(Context context, ExpenseDetailModel model) {
        this.context = context;
        this.model = model;
        if (model.getListApproveDetails() != null) {
            items = model.getListApproveDetails();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null after the no-argument constructor, which Android also uses when it recreates a
        // fragment; the inflater's context stands in.
        if (context == null) {
            context = inflater.getContext();
        }
        View rootView = inflater.inflate(R.layout.expense_item_layout, container, false);
        PullToRefreshLayout refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        PullableRecycleView recyclerView = (PullableRecycleView) rootView.findViewById(R.id.recyclerView);
        rootView.findViewById(R.id.fam_menu).setVisibility(View.GONE);
        // The whole list comes with the document, so there is nothing to pull.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        // Decided once per view: a null model or any expwfby other than "1" leaves the marks
        // hidden and taps ignored.
        final boolean selectable = model != null && "1".equals(model.getExpwfby());
        adapter = new ApproveExpenseLineAdapter(context, items, selectable);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String value) {
                if (selectable) {
                    // Flips the flag on the shared line and rebinds only that row to redraw its
                    // mark.
                    items.get(position).setSelected(!items.get(position).isSelected());
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onValueRemoved(int position) {
            }
        });
        return rootView;
    }

    public List<ApprovalExpenseListDatas> getListData() {
        return items;
    }

    /**
     * A new list on each call, in display order; empty when nothing is selected.
     */
    public List<ApprovalExpenseListDatas> getSelectedData() {
        List<ApprovalExpenseListDatas> selected = new ArrayList<>();
        for (ApprovalExpenseListDatas item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * Drops the selected lines once the server has acted on them.
     */
    public void removeApproved() {
        // removeAll matches with equals, which is object identity unless the model class overrides
        // it.
        items.removeAll(getSelectedData());
        // Null until onCreateView has run; the list still changes then and is drawn when the view
        // is built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
