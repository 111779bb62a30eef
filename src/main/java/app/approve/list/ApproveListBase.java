/*
 * Every list runs the same way: attachNavBar calls getTag, which loads page one with start 0, and
 * each pull-up calls onLoadMore, which sets start to the size of the type's list and loads the
 * next page. requestPage builds the URL from listPath plus start and limit, adding oatype or type
 * for custom, travel and leave lists, and on a reply with code "2" parses the datas array into
 * modelClass objects. The type's own list, found by currentItems through modelClass, is cleared
 * for a first page before renderItems runs. Paging and the pull-up switch read that list's size,
 * so renderItems is expected to add each page to it.
 */
package app.approve.list;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.seltenex.approve.model.GLJournalMainModel;
import com.seltenex.approve.model.ICTransferMainModel;
import com.seltenex.approve.model.LEMReportMainModel;
import com.seltenex.approve.model.PJCRevisedEsModel;
import com.seltenex.approve.model.POInvoiceMainModel;
import com.seltenex.approve.model.PaymentMainModel;
import com.seltenex.approve.model.ReceiptReqListModel;
import com.seltenex.belvatro.model.BelvaTroMainModel;
import com.seltenex.cashadvance.Model_CashApproveMainList;
import com.seltenex.clockinout.model.ClockInOutApproveModel;
import com.seltenex.customapps.model.CustomMainModel;
import com.seltenex.cyleren.model.SQMainModel;
import com.seltenex.item_usage_requisition.ItemUsageListModel;
import com.seltenex.model.ApproveExpenseTotals;
import com.seltenex.model.ApproveListLeaveBean;
import com.seltenex.model.ApproveListLeave_ParseData;
import com.seltenex.model.ApproveTimesheet_Summary_ParseData;
import com.seltenex.model.ApproveTimesheet_Summary_bean;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.overtime.model.OvertimeApproveModel;
import com.seltenex.purchaser.Model_PurchaseMainList;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.travel.ModelTravelMainApprove;
import com.seltenex.view.base.NavBarLayout;

import app.approve.ApproveSubmitter;
import app.config.AppConfig;
import app.overtime.OvertimeUtils;
import app.timecard.TimeCardConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the approval lists that ApproveMainActivity shows, one subclass per document type. It
 * pages the pending documents of its type from the server and hands each page to renderItems;
 * the subclasses keep the selection and send approve and reject.
 *
 * <p>The activity assigns refreshLayout and recyclerView, then calls attachNavBar, which loads the
 * first page. Pulling up loads the next page.</p>
 */
public abstract class ApproveListBase implements PullToRefreshLayout.OnRefreshListener {
    /**
     * Assigned by the activity before attachNavBar, which uses both at once.
     */
    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recyclerView;
    /**
     * Set in attachNavBar; this class only stores it for the subclasses.
     */
    protected NavBarLayout navBar;
    /** Handed on to the adapters that renderItems builds. */
    protected String listKey;
    /** A TYPE_* code of ApproveSubmitter or an AppConfig.approve_* key: picks path and model. */
    protected String approveType;
    /** Travel "70"/"71", or the oatype of a custom request. */
    protected String subType;
    protected Context context;

    /**
     * Row offset sent to the server: 0 for the first page, otherwise the number of rows already
     * held.
     */
    protected int start = 0;
    /**
     * Rows asked for per page.
     */
    protected int limit = 20;
    /**
     * Server row count from the last good reply; 0 when the total is missing or not a whole
     * number.
     */
    protected int total = 0;

    /**
     * One list per model type; currentItems picks the one matching modelClass, and renderItems
     * receives the pages for that one.
     */
    protected List<ApproveTimesheet_Summary_bean> timesheetItems = new ArrayList<>();
    protected List<ApproveExpenseTotals> expenseItems = new ArrayList<>();
    protected List<ModelTravelMainApprove> travelItems = new ArrayList<>();
    protected List<ApproveListLeaveBean> leaveItems = new ArrayList<>();
    protected List<Model_CashApproveMainList> cashAdvanceItems = new ArrayList<>();
    protected List<Model_PurchaseMainList> purchaseItems = new ArrayList<>();
    protected List<CustomMainModel> customItems = new ArrayList<>();
    protected List<ItemUsageListModel> itemUsageItems = new ArrayList<>();
    protected List<ReceiptReqListModel> receiptItems = new ArrayList<>();
    protected List<SQMainModel> cyleRenItems = new ArrayList<>();
    protected List<PaymentMainModel> paymentItems = new ArrayList<>();
    protected List<POInvoiceMainModel> poInvoiceItems = new ArrayList<>();
    protected List<ClockInOutApproveModel> clockInOutItems = new ArrayList<>();
    protected List<OvertimeApproveModel> overtimeItems = new ArrayList<>();
    protected List<LEMReportMainModel> lemReportItems = new ArrayList<>();
    protected List<GLJournalMainModel> glJournalItems = new ArrayList<>();
    protected List<ICTransferMainModel> icTransferItems = new ArrayList<>();
    protected List<PJCRevisedEsModel> revisedEstimateItems = new ArrayList<>();
    protected List<BelvaTroMainModel> arInvoiceItems = new ArrayList<>();

    /**
     * For types that need no sub-type; subType is then "".
     */
    public ApproveListBase(Context context, String approveType) {
        this(context, approveType, "");
    }

    public ApproveListBase(Context context, String approveType, String subType) {
        this.context = context;
        this.approveType = approveType;
        // A null subType is stored as "", the same value the two-argument constructor passes.
        this.subType = subType == null ? "" : subType;
    }

    /**
     * Shows one page of the type's models. append is false for the first page (the subclass drops
     * its selection) and true for a further page; the typed list holds the pages before this one.
     */
    protected abstract void renderItems(Object items, boolean append);

    /**
     * The last call the activity makes for a list: binds the nav bar, the list and the pull-up, and
     * loads the first page.
     */
    public void attachNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        // Only the layout manager is set here; the adapter comes from the subclass in renderItems.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Pull-down stays off; pull-up is switched on by a reply that shows more rows waiting.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        // getTag both resets start and requests, so the list loads its first page as soon as it is
        // attached.
        getTag();
    }

    /** Loads the first page again; the reply replaces the list. */
    public void getTag() {
        // Resets only the offset; the typed list is cleared when the reply arrives, so the old
        // rows stay visible until then.
        start = 0;
        requestPage(false);
    }

    /**
     * Clears the offset and the typed list but neither requests nor redraws; a following getTag or
     * renderItems shows the result.
     */
    public void resetPaging() {
        start = 0;
        currentItems().clear();
    }

    /** Tells ApproveActivity and EmpApproveListActivity to count again. */
    public void sendApproveBroadcast(Context context) {
        // Sent through LocalBroadcastManager, so only receivers in this app's process registered
        // for the action "ApproveUtils" get it.
        Intent intent = new Intent();
        intent.setAction("ApproveUtils");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Pull-up: the next page, appended. */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Example: after two full pages of 20 the list holds 40, so the next request asks for rows
        // from 40.
        start = currentItems().size();
        requestPage(true);
    }

    /**
     * Empty because attachNavBar turns pull-down off.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    private void requestPage(final boolean append) {
        // Every branch sends start and limit; they differ only in the extra filter.
        String url;
        if (TextUtils.equals(AppConfig.approve_custom, approveType)) {
            // Custom requests are filtered by oatype, taken from subType.
            url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, listPath(),
                    "start", start + "", "limit", limit + "", "oatype", subType);
        } else if (TextUtils.equals(AppConfig.approve_travel, approveType)) {
            // Travel sends subType, "70" or "71", as type.
            url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, listPath(),
                    "start", start + "", "limit", limit + "", "type", subType);
        } else if (TextUtils.equals(ApproveSubmitter.TYPE_LEAVE, approveType) || TextUtils.equals(ApproveSubmitter.TYPE_LEAVE_ALT, approveType)) {
            // Both leave codes send the code itself as type.
            url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, listPath(),
                    "start", start + "", "limit", limit + "", "type", approveType);
        } else {
            url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, listPath(),
                    "start", start + "", "limit", limit + "");
        }
        // The reply comes back later on a callback; append is fixed per request, so each reply
        // knows whether it replaces or adds.
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String requestTag, String code, JSONObject re) {
                // only a pull-up is finished: on a first page it would leave the layout done, never pullable again
                if (append && refreshLayout != null) {
                    refreshLayout.finishRefresh(0);
                }
                // Only code "2" counts as a page; any other code leaves the list as it was.
                if (!TextUtils.equals("2", code)) {
                    return;
                }
                // Stays empty when datas is missing or empty, so a first page with no rows still
                // clears the list and renders nothing.
                List<?> list = new ArrayList<>();
                try {
                    // total arrives as text; optString with default "0" covers a missing key, and
                    // the catch covers text such as "" or "12.5".
                    total = Integer.parseInt(re.optString("total", "0"));
                } catch (NumberFormatException e) {
                    total = 0;
                }
                JSONArray datas = re.optJSONArray("datas");
                if (datas != null && datas.length() > 0) {
                    // Parsed into the class for this approveType, so the element type matches the
                    // list currentItems returns.
                    list = JSON.parseArray(datas.toString(), modelClass());
                }
                // A first page replaces: the typed list is emptied before renderItems, while for a
                // pull-up it still holds the earlier pages.
                if (!append) {
                    currentItems().clear();
                }
                // Example: total 45 with pages of 20 gives 20, 40 and 45 rows after each reply, so
                // pull-up is on after the first two and off after the third, provided renderItems
                // adds each page.
                renderItems(list, append);
                // Pull-up stays on while the server holds more rows than are shown.
                refreshLayout.setIscanPullUp(total > currentItems().size());
            }

            @Override
            public void onNetCallBackError(String requestTag, String code, Object error) {
                // A failed pull-up is closed with finishRefresh(1) instead of 0; a failed first
                // page changes nothing.
                if (append && refreshLayout != null) {
                    refreshLayout.finishRefresh(1);
                }
            }
        });
    }

    /** The list path of the type. */
    protected String listPath() {
        if (TextUtils.equals(ApproveSubmitter.TYPE_TIMESHEET, approveType)) {
            return ApproveTimesheet_Summary_ParseData.APPROVETIMESHEET_SUMMARY_URL;
        } else if (TextUtils.equals(ApproveSubmitter.TYPE_EXPENSE, approveType)) {
            return "/app/tdl/expdocs";
        } else if (TextUtils.equals(AppConfig.approve_travel, approveType)) {
            return "/app/tdl/traveldocs";
        } else if (TextUtils.equals(ApproveSubmitter.TYPE_LEAVE, approveType) || TextUtils.equals(ApproveSubmitter.TYPE_LEAVE_ALT, approveType)) {
            return ApproveListLeave_ParseData.APPROVESUMMARY_LEAVE_URL;
        } else if (TextUtils.equals(ApproveSubmitter.TYPE_CASH, approveType)) {
            return "/app/tdl/cashdocs";
        } else if (TextUtils.equals(ApproveSubmitter.TYPE_PURCHASE, approveType)) {
            return "/app/tdl/prdocs";
        } else if (TextUtils.equals(AppConfig.approve_custom, approveType)) {
            return "/app/tdl/customdocs";
        } else if (TextUtils.equals(AppConfig.approve_itemusage, approveType)) {
            return ItemUsageApprovePage.listUrl;
        } else if (TextUtils.equals(AppConfig.approve_receiptreq, approveType)) {
            return ReceiptReqApproveList.listUrl;
        } else if (TextUtils.equals(AppConfig.approve_cyleren, approveType)) {
            return DorsaNiaApproveFragment.pagePath;
        } else if (TextUtils.equals(AppConfig.approve_appayment, approveType)) {
            return PaymentListFragment.LIST_PATH;
        } else if (TextUtils.equals(AppConfig.approve_poinvoice, approveType)) {
            return InvoiceListFragment.LIST_PATH;
        } else if (TextUtils.equals(AppConfig.approve_clockinout, approveType)) {
            return TimeCardConstants.URL_TDL_TC_APPS;
        } else if (TextUtils.equals(AppConfig.approve_overtime, approveType)) {
            return OvertimeUtils.pendingAppsPath;
        } else if (TextUtils.equals(AppConfig.approve_lemr, approveType)) {
            return "/app/tdl/lemreportlist";
        } else if (TextUtils.equals(ApproveSubmitter.TYPE_GL_JOURNAL, approveType)) {
            return "/app/tdl/gljournallist";
        } else if (TextUtils.equals(ApproveSubmitter.TYPE_IC_TRANSFER, approveType)) {
            return "/app/tdl/ictransferlist";
        } else if (TextUtils.equals(ApproveSubmitter.TYPE_PJC_REVISED, approveType)) {
            return "/app/tdl/pjcrevisedestimatelist";
        } else if (TextUtils.equals(ApproveSubmitter.TYPE_AP_INVOICE, approveType)) {
            return "/app/tdl/arinvoicereqlist";
        }
        // A type not listed above gets an empty path.
        return "";
    }

    /**
     * A new type needs a branch here and in listPath, and for a new model class also a list and a
     * line in currentItems.
     */
    private Class<?> modelClass() {
        if (TextUtils.equals(ApproveSubmitter.TYPE_TIMESHEET, approveType)) {
            return ApproveTimesheet_Summary_bean.class;
        } else if (TextUtils.equals(ApproveSubmitter.TYPE_EXPENSE, approveType)) {
            return ApproveExpenseTotals.class;
        } else if (TextUtils.equals(AppConfig.approve_travel, approveType)) {
            return ModelTravelMainApprove.class;
        } else if (TextUtils.equals(ApproveSubmitter.TYPE_LEAVE, approveType) || TextUtils.equals(ApproveSubmitter.TYPE_LEAVE_ALT, approveType)) {
            return ApproveListLeaveBean.class;
        } else if (TextUtils.equals(ApproveSubmitter.TYPE_CASH, approveType)) {
            return Model_CashApproveMainList.class;
        } else if (TextUtils.equals(ApproveSubmitter.TYPE_PURCHASE, approveType)) {
            return Model_PurchaseMainList.class;
        } else if (TextUtils.equals(AppConfig.approve_custom, approveType)) {
            return CustomMainModel.class;
        } else if (TextUtils.equals(AppConfig.approve_itemusage, approveType)) {
            return ItemUsageListModel.class;
        } else if (TextUtils.equals(AppConfig.approve_receiptreq, approveType)) {
            return ReceiptReqListModel.class;
        } else if (TextUtils.equals(AppConfig.approve_cyleren, approveType)) {
            return SQMainModel.class;
        } else if (TextUtils.equals(AppConfig.approve_appayment, approveType)) {
            return PaymentMainModel.class;
        } else if (TextUtils.equals(AppConfig.approve_poinvoice, approveType)) {
            return POInvoiceMainModel.class;
        } else if (TextUtils.equals(AppConfig.approve_clockinout, approveType)) {
            return ClockInOutApproveModel.class;
        } else if (TextUtils.equals(AppConfig.approve_overtime, approveType)) {
            return OvertimeApproveModel.class;
        } else if (TextUtils.equals(AppConfig.approve_lemr, approveType)) {
            return LEMReportMainModel.class;
        } else if (TextUtils.equals(ApproveSubmitter.TYPE_GL_JOURNAL, approveType)) {
            return GLJournalMainModel.class;
        } else if (TextUtils.equals(ApproveSubmitter.TYPE_IC_TRANSFER, approveType)) {
            return ICTransferMainModel.class;
        } else if (TextUtils.equals(ApproveSubmitter.TYPE_PJC_REVISED, approveType)) {
            return PJCRevisedEsModel.class;
        } else {
            // Any type not matched above, TYPE_AP_INVOICE among them, parses into
            // BelvaTroMainModel.
            return BelvaTroMainModel.class;
        }
    }

    /** The typed list this instance fills; only the one of its type is ever used. */
    private List<?> currentItems() {
        // Matched on the model class, not the type code, so TYPE_LEAVE and TYPE_LEAVE_ALT both use
        // leaveItems, and every unmatched type lands in arInvoiceItems.
        Class<?> cls = modelClass();
        if (cls == ApproveTimesheet_Summary_bean.class) return timesheetItems;
        if (cls == ApproveExpenseTotals.class) return expenseItems;
        if (cls == ModelTravelMainApprove.class) return travelItems;
        if (cls == ApproveListLeaveBean.class) return leaveItems;
        if (cls == Model_CashApproveMainList.class) return cashAdvanceItems;
        if (cls == Model_PurchaseMainList.class) return purchaseItems;
        if (cls == CustomMainModel.class) return customItems;
        if (cls == ItemUsageListModel.class) return itemUsageItems;
        if (cls == ReceiptReqListModel.class) return receiptItems;
        if (cls == SQMainModel.class) return cyleRenItems;
        if (cls == PaymentMainModel.class) return paymentItems;
        if (cls == POInvoiceMainModel.class) return poInvoiceItems;
        if (cls == ClockInOutApproveModel.class) return clockInOutItems;
        if (cls == OvertimeApproveModel.class) return overtimeItems;
        if (cls == LEMReportMainModel.class) return lemReportItems;
        if (cls == GLJournalMainModel.class) return glJournalItems;
        if (cls == ICTransferMainModel.class) return icTransferItems;
        if (cls == PJCRevisedEsModel.class) return revisedEstimateItems;
        return arInvoiceItems;
    }
}
