/*
 * A page arrives in two steps: requestPage fetches rows and posts them with their server total as
 * a LIST_TYPE TaggedValue on the default EventBus, and only when the activity passes that event
 * back to onListEvent are the rows added, pre-selected and drawn. loadingMore, set by onLoadMore
 * and cleared by reload and by each page, decides whether a page replaces the list and selection
 * or is appended. selectedList mirrors the selected flags of the loaded rows and is what
 * submitApprove sends; a successful action posts MAIN_CODE_TYPE, whose handling reloads from the
 * first page. isSelectable decides for taps, select-all and new pages alike.
 */
package app.belvatro.list;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.seltenex.R;
import com.seltenex.belvatro.model.BelvaTroApproveMainModel;
import com.seltenex.customapps.activity.CustomDetailActivity;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.InitialsHelper;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.NavBarLayout;

import app.belvatro.event.TaggedValue;
import app.cache.lookup.ResourceCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List state of BelvaTroApproveMainActivity (AP invoices to approve, type 21): pages the pending
 * invoices, keeps the selection and posts approve or reject for it. Replies come back to the
 * activity as TaggedValue events (LIST_TYPE a page, MAIN_CODE_TYPE an action done), which it hands
 * to onListEvent.
 */
public class ApproveListController implements PullToRefreshLayout.OnRefreshListener {
    /**
     * The activity assigns these views and navBar before init; init uses the list, the refresh
     * layout and bottomBarContainer at once, and the first page reply uses navBar.
     */
    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;
    public LinearLayout bottomBarContainer;
    public TileBar bottomBar;
    public NavBarLayout navBar;
    /**
     * Kept in step with each row's selected flag by applySelection, the select-all action and
     * onItemClick; submitApprove sends its reqids.
     */
    public List<BelvaTroApproveMainModel> selectedList = new ArrayList<>();
    /**
     * Sent unchanged with approve or reject; the caller sets it before submitApprove.
     */
    public String memo = "";
    /** Set once an approval went through; the activity then tells the inbox to count again. */
    public boolean approvedChanged = false;

    private Activity activity;
    private List<BelvaTroApproveMainModel> items = new ArrayList<>();
    private ListAdapter adapter;
    private int start = 0;
    private int limit = 20;
    /**
     * True from a pull-up until its page arrives; tells onListEvent to append instead of replace.
     */
    private boolean loadingMore = false;
    /**
     * The nav bar action text, UnselectAll while select-all is on; applySelection pre-selects new
     * pages only with this label.
     */
    private int selectLabel = R.string.UnselectAll;
    /**
     * Starts true, so the first page arrives with its selectable rows ticked.
     */
    private boolean selectAll = true;

    public ApproveListController(Activity activity) {
        this.activity = activity;
    }

    /** Builds the list and the approve/reject tiles, then loads the first page. */
    public void init() {
        bottomBar = new TileBar(activity, bottomBarContainer);
        bottomBar.addTile(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomBar.addTile(R.string.to_Reject, 6, 0, R.color.White, 0);

        adapter = new ListAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        reload();
    }

    public void reload() {
        start = 0;
        // Clearing loadingMore makes the coming reply replace the rows and empty the selection.
        loadingMore = false;
        requestPage();
    }

    /** Pull-up: the next page, appended. */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Example: with 20 rows held, the request asks for the next 20 from row 20.
        start = items.size();
        loadingMore = true;
        requestPage();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    private void requestPage() {
        String url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(activity, ApproveApiPaths.listPath,
                "start", start + "", "limit", limit + "");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(activity), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String requestTag, String code, JSONObject re) {
                // finishRefresh(0) runs for every reply, whatever its code, on first pages and
                // pull-ups alike.
                refreshLayout.finishRefresh(0);
                // Only "2" is a page; any other code posts nothing and leaves loadingMore as it
                // was.
                if (!TextUtils.equals("2", code)) {
                    return;
                }
                List<BelvaTroApproveMainModel> list = new ArrayList<>();
                JSONArray datas = re.optJSONArray("datas");
                if (datas != null && datas.length() > 0) {
                    list = JSON.parseArray(datas.toString(), BelvaTroApproveMainModel.class);
                }
                // optString defaults a missing total to "0"; text that is not a whole number also
                // gives 0.
                int total;
                try {
                    total = Integer.parseInt(re.optString("total", "0"));
                } catch (NumberFormatException e) {
                    total = 0;
                }
                // The total travels in the position slot of TaggedValue; onListEvent reads it back
                // with getPosition.
                EventBus.getDefault().post(new TaggedValue<>(list, TaggedValue.LIST_TYPE, total));
            }

            @Override
            public void onNetCallBackError(String requestTag, String code, Object error) {
                refreshLayout.finishRefresh(1);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void onListEvent(TaggedValue value) {
        if (TextUtils.equals(TaggedValue.LIST_TYPE, value.getLabel())) {
            List<BelvaTroApproveMainModel> list = (List<BelvaTroApproveMainModel>) value.getValue();
            if (!loadingMore) {
                items.clear();
                selectedList.clear();
            }
            loadingMore = false;
            // Runs before addAll so pre-selection touches only the new page, not rows already
            // shown.
            applySelection(list);
            items.addAll(list);
            adapter.notifyDataSetChanged();
            // Example: total 45 keeps pull-up on at 20 and 40 rows and turns it off at 45.
            refreshLayout.setIscanPullUp(value.getPosition() > items.size());
        } else if (TextUtils.equals(TaggedValue.MAIN_CODE_TYPE, value.getLabel())) {
            // An approve or reject went through: the flag is raised and the list reloads, which
            // also empties the selection.
            approvedChanged = true;
            reload();
        }
    }

    /** Posts memo and the selected reqids to path: the approve path or ApproveApiPaths.rejectPath. */
    public void submitApprove(String path) {
        String url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(activity, path);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray reqids = new JSONArray();
        // reqids goes out as the text of a JSON array of the selected reqids, in selection order.
        for (BelvaTroApproveMainModel model : selectedList) {
            reqids.put(model.getReqid());
        }
        params.put("reqids", reqids.toString());
        params.put("memo", memo);
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(activity), new NetCallBack() {
            @Override
            public void onNetCallBack(String requestTag, String code, JSONObject re) {
                // Here "0" means done, not "2" as for list pages; other codes and errors post
                // nothing and keep the selection.
                if (TextUtils.equals("0", code)) {
                    EventBus.getDefault().post(new TaggedValue<String>(null, TaggedValue.MAIN_CODE_TYPE, 0));
                }
            }

            @Override
            public void onNetCallBackError(String requestTag, String code, Object error) {
            }
        }, null);
    }

    /** A new page arrives selected while select-all is on; rows with plussign "1" only from the 680 range. */
    private void applySelection(List<BelvaTroApproveMainModel> list) {
        // Only while select-all is on; once the user turns it off, new pages arrive unticked.
        if (selectLabel == R.string.UnselectAll) {
            for (BelvaTroApproveMainModel model : list) {
                if (isSelectable(model)) {
                    // selectAll is true whenever the label is UnselectAll, since both change
                    // together, so these rows are ticked.
                    model.setSelected(selectAll);
                    selectedList.add(model);
                }
            }
        }
        // Rebinds the nav action after every page so its label matches the state.
        bindSelectAll();
    }

    private boolean isSelectable(BelvaTroApproveMainModel model) {
        // On 680 or 690 range backends every row is selectable; elsewhere a row with plussign "1"
        // is not, and tapping its mark only shows the endorse message.
        return CommonUtils.isBgVersion680Range(activity) || CommonUtils.isBgVersion690Range(activity)
                || !TextUtils.equals("1", model.getPlussign());
    }

    private void bindSelectAll() {
        navBar.setActionText(selectLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt from scratch over all loaded rows, so the list matches the flags after
                // the toggle.
                selectedList.clear();
                selectAll = !selectAll;
                for (BelvaTroApproveMainModel model : items) {
                    // Rows that are not selectable stay unticked even when all are selected.
                    model.setSelected(selectAll && isSelectable(model));
                    if (model.isSelected()) {
                        selectedList.add(model);
                    }
                }
                selectLabel = selectAll ? R.string.UnselectAll : R.string.SelectAll;
                adapter.notifyDataSetChanged();
                bindSelectAll();
            }
        });
    }

    /**
     * mark is true for a tap on the select mark and false for a tap elsewhere on the row.
     */
    private void onItemClick(BelvaTroApproveMainModel model, boolean mark) {
        if (mark) {
            if (!isSelectable(model)) {
                PromptDialog.getInstance().showMessageDialog(activity, R.string.Message, ResourceCache.getInstance(activity).getString2(R.string.Common_EndorseMessage), false, 1);
                return;
            }
            model.setSelected(!model.isSelected());
            if (model.isSelected()) {
                selectedList.add(model);
            } else {
                // remove matches with equals, which is object identity unless the model overrides
                // it.
                selectedList.remove(model);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Opens the invoice detail with the row's reqid and issignature; the selection is
            // untouched.
            CustomDetailActivity.start(activity, model.getReqid(), ResourceCache.getInstance(activity).getString2(R.string.BelvaTro_BelvaTro),
                    "", model.getIssignature(), CustomDetailActivity.FLAG_APINV);
        }
    }

    /** Rows of belvatro_main_item: the mark ticks the row, the row opens the invoice. */
    private class ListAdapter extends BaseMultiItemQuickAdapter<BelvaTroApproveMainModel, BaseViewHolder> {
        /**
         * Read once when the adapter is built; every row uses the same values.
         */
        private String currencyMode;
        private String dateFormat;
        private String dateLabel;

        ListAdapter(List<BelvaTroApproveMainModel> data) {
            super(data);
            addItemType(0, R.layout.belvatro_main_item);
            SharedPreferences preferences = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
            dateFormat = preferences.getString("dateformat", "");
            currencyMode = CookieUtil.getPreferenceValue(activity, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
            dateLabel = ResourceCache.getInstance(activity).getString2(R.string.invoice_date);
        }

        @Override
        protected void convert(BaseViewHolder helper, final BelvaTroApproveMainModel item) {
            helper.setText(R.id.tv_defult, InitialsHelper.getInstance().getInitials(item.getEmpname()));
            helper.setText(R.id.tv_name, item.getEmpname());
            helper.setText(R.id.tv_docdesc, item.getDocdesc());
            helper.setText(R.id.tv_vendordesc, item.getVendordesc());
            helper.setText(R.id.tv_docno, item.getDocno());
            helper.setText(R.id.tv_invdate, dateLabel + ": " + AppUtils.formatDateByIndexOrDefault(activity, item.getInvdate(), dateFormat));
            // With currency mode "0" the amount stands alone; otherwise the symbol goes in front
            // with no space, so "€" and "120.00" give "€120.00".
            helper.setText(R.id.tv_totalamt, "0".equals(currencyMode) ? item.getTotalamt() : item.getCurrsymbol() + item.getTotalamt());
            helper.setBackgroundResource(R.id.iv_select, item.isSelected() ? R.drawable.select02 : R.drawable.select01);
            // The urgent icon is hidden on every row.
            helper.setGone(R.id.iv_urgent, true);
            helper.getView(R.id.iv_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item, true);
                }
            });
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item, false);
                }
            });
        }
    }
}
