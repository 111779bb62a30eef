/*
 * Edits the header of one offline request (a description and a request date) and keeps it in a
 * stored list of requests, kept per user and per document type, that is read and written through
 * PermissionUtils. initViews finds the views and reads the launch extras. initData then loads the
 * stored entry, builds the bottom action tiles for the current status, and 500 ms later swaps in a
 * tabbed detail fragment. The save and submit tiles only post a getDetails event; the list is
 * written in saveRequest, which is reached from a check broadcast or from the unsubmit tile. Other
 * screens learn of changes through SyncEvent posts on EventBus.
 */
package com.seltenex.offline.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import app.offline.IdGenerator;
import app.offline.OfflineDbManager;
import app.offline.sync.SyncEvent;
import app.ui.dialog.AlertDialogBuilder;

import com.seltenex.R;
import com.seltenex.activity.expense.EditTextStyler;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.dialog.Approve_TrailBean;
import com.seltenex.offline.model.CusOfflineIntentDataModel;
import com.seltenex.offline.model.CusOfflineListModel;
import com.seltenex.offline.model.CustreqlistModel;
import com.seltenex.offline.model.OfflineAttachmentListModel;
import com.seltenex.offline.model.OfflineDeleteModel;
import com.seltenex.offline.tool.CusOfflineView;
import com.seltenex.offline.tool.RotateTextView;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.slidingtab.SlidingTabFragment2;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Entry screen for an offline customer request.
 */
public class CustomerOfflineEntryActivity extends BaseActivity implements OnClickListener {

    private TextView reqDateLabel;

    protected TileBar tileBar;

    private TextView referenceText, dateText;

    private RotateTextView statusText;

    private EditText referenceEdit;

    private LinearLayout bottomButtonLayout, inputLayout;

    /**
     * Date shown by the picker; month is zero-based, as DatePickerDialog expects, so December is
     * held as 11.
     */
    private int year;

    private int month;

    private int day;

    private String docType;

    private String docName;

    /**
     * Request state: "0" and "4" are editable drafts, "1" is submitted and read-only, and an empty
     * value is a new request that has no delete tile; refreshActionButtons picks the tiles from
     * it.
     */
    private String status;

    /**
     * Key that matches this request's entry in the stored list; it stays empty until saveRequest
     * generates one.
     */
    private String reqId;

    /**
     * Sync badge state: "0" shows waiting and "1" shows success; readIntentExtras replaces this
     * default with the intent value, or with "" when the extra is missing.
     */
    private String snyStatus = "0";

    /**
     * Any non-empty value overrides the sync badge with the failed label.
     */
    private String errorMsg;

    private OfflineDbManager offlineDbManager;

    /**
     * Approval trail copied from the stored entry in loadRequestDate; when it has entries, the nav
     * bar gets an action that shows it.
     */
    private List<Approve_TrailBean> trailList = new ArrayList<>();

    private final int refreshWhat = 100;

    /**
     * Date display setting read from preferences in initData; every conversion between the shown
     * text and the yyyyMMdd form goes through it.
     */
    private String dateFormat = "";

    /**
     * Runs the delayed fragment build posted from initData; the message is removed again in
     * releaseResources.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case refreshWhat:
                    refreshDetailFragment();
                    break;
            }
        }
    };

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // Only these two actions reach onBroadcastReceived: a check result after save or submit,
        // and a sync status change.
        filter.addAction(SyncEvent.check);
        filter.addAction(SyncEvent.status);
    }

    @Override
    protected void onBroadcastReceived(String action, int what, Bundle intent) {
        if (TextUtils.equals(action, SyncEvent.check)) {
            // A missing "check" value is treated like "0", so it takes the draft-save branch.
            String check = intent.getString("check") == null ? "0" : intent.getString("check");
            // With check "0" the request is always stored as a draft (type 23); only the mode
            // forwarded in the masterSave event depends on what, which is 2 when what is 0 and 1
            // otherwise.
            if (TextUtils.equals("0", check)) {
                status = "0";
                snyStatus = "0";
                errorMsg = "";
                if (what == 0) {
                    saveRequest(23, 2);
                } else {
                    saveRequest(23, 1);
                }
            } else {
                snyStatus = "0";
                errorMsg = "";
                // With any other check value, what 1 still saves a draft; any other what marks the
                // request submitted and saves it as type 1, and refreshActionButtons then leaves
                // only the unsubmit tile.
                if (what == 1) {
                    status = "0";
                    saveRequest(23, 1);
                } else {
                    status = "1";
                    saveRequest(1, 0);
                    EventBus.getDefault().post(new SyncEvent(reqId, SyncEvent.gridEdit, 0));
                }
            }
        } else if (TextUtils.equals(action, SyncEvent.status)) {
            // Resets this request's stored entry to waiting and selected, and clears the local
            // error so the failed badge no longer overrides.
            List<CusOfflineListModel> list = PermissionUtils.loadList(this,
                    AppConfig.resolveUserKey(this) + docType);
            if (list != null && list.size() > 0) {
                for (CusOfflineListModel model : list) {
                    if (TextUtils.equals(model.getReqid(), reqId)) {
                        snyStatus = "0";
                        errorMsg = "";
                        model.setSnystatus("0");
                        model.setSelect(true);
                        break;
                    }
                }
                // The whole list is written back under the same key even when no entry matched, as
                // long as the list was non-empty.
                PermissionUtils.deleteCache(this, AppConfig.resolveUserKey(this) + docType);
                PermissionUtils.saveList(this, list, AppConfig.resolveUserKey(this) + docType);
                EventBus.getDefault().post(new SyncEvent(reqId, SyncEvent.status, 0));
            }
        }
    }

    @Override
    protected void releaseResources() {
        // Drops a pending fragment build so it cannot run after the activity has been torn down.
        handler.removeMessages(refreshWhat);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 160:
            // The picker result is forwarded as is, null included, to EventBus subscribers through
            // a selectAttach event.
            EventBus.getDefault().post(new SyncEvent(data, SyncEvent.selectAttach, 0));
            break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cusoffline_entry_layout;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void initViews() {
        reqDateLabel = (TextView) findViewById(R.id.tv_dateres);
        referenceText = (TextView) findViewById(R.id.tv_reference);
        dateText = (TextView) findViewById(R.id.tv_date);
        statusText = (RotateTextView) findViewById(R.id.tv_status);
        referenceEdit = (EditText) findViewById(R.id.et_reference);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input);
        // readIntentExtras runs last; initData later relies on bottomButtonLayout found here to
        // build the TileBar, and on the extras for loading.
        bindLabels();
        bindClickListeners();
        readIntentExtras();
    }

    /**
     * Zero-pads to at least two digits; 3 becomes "03" and 12 stays "12".
     */
    private String twoDigits(int n) {
        return String.format("%02d", n);
    }

    private String todayCompact() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        return fmt.format(new java.sql.Date(System.currentTimeMillis()));
    }

    private void initDateFromText(String text) {
        // The parsing below needs an eight-digit yyyyMMdd string; for an empty label today is
        // used, and otherwise the shown text is converted back with dateFormat.
        String base = text.equals("") ? todayCompact() : AppUtils.formatDateByIndex(this,text,dateFormat);
        year = Integer.parseInt(base.substring(0, 4));
        // Characters 4 and 5 are the month, minus 1 for the picker: "12" becomes 11.
        month = Integer.parseInt(base.substring(4, 6)) - 1;
        day = Integer.parseInt(base.substring(6, 8));
        showDatePicker();
    }

    private void showDatePicker() {
        System.currentTimeMillis();
        // The picker opens on the current year, month and day fields and reports the chosen date
        // to dateSetListener; a touch outside does not close it.
        Dialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener, year, month, day);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Launch helper whose extra keys match the ones that readIntentExtras reads back.
     */
    public static void start(Context mContext, String oatype, String oaname, String status, String reqid, String snystatus, String errorMsg) {
        Intent intent = new Intent(mContext, CustomerOfflineEntryActivity.class);
        intent.putExtra("oatype", oatype);
        intent.putExtra("oaname", oaname);
        intent.putExtra("status", status);
        intent.putExtra("reqid", reqid);
        intent.putExtra("snystatus", snystatus);
        intent.putExtra("msg", errorMsg);
        mContext.startActivity(intent);
    }

    private void refreshDetailFragment() {
        // enabledetailgrid from the stored config for docType selects the tab layout: "0" gives
        // master and attachment tabs, "1" adds the detail grid tab between them, and any other
        // value replaces no fragment.
        String enabledetailgrid = offlineDbManager.getRequestByOatype(docType).getEnabledetailgrid();
        // The static CusOfflineView containers are reset before each new tab fragment, so values
        // from an earlier request are not carried over.
        CusOfflineView.valueMap = new HashMap<>(50);
        CusOfflineView.hiddenDetailsMain = new ArrayList<>();
        CusOfflineView.hiddenDetailsAlt = new ArrayList<>();
        CusOfflineView.calcDetailsMain = new ArrayList<>();
        if (TextUtils.equals("0", enabledetailgrid)) {
            String[] titles = new String[]{ResourceCache.getInstance(this).getString2(R.string.Offline_Master), ResourceCache.getInstance(this).getString2(R.string.Offline_Atch)};
            CusOfflineIntentDataModel dataIntent = new CusOfflineIntentDataModel();
            dataIntent.setOatype(docType);
            dataIntent.setReqid(reqId);
            dataIntent.setOaname(docName);
            dataIntent.setSnystatus(snyStatus);
            // allowEdit was already set by refreshActionButtons in initData before this delayed
            // build runs.
            dataIntent.setAllowEdit(allowEdit);
            FragmentTransaction detailTransaction = getSupportFragmentManager().beginTransaction();
            SlidingTabFragment2 tabFragment = new SlidingTabFragment2(titles, TabKeys.cusOfflineTwo, dataIntent);
            detailTransaction.replace(R.id.main_content, tabFragment);
            // commitAllowingStateLoss is used because the build runs from a delayed message, which
            // can arrive after the state is saved, when a plain commit would throw.
            detailTransaction.commitAllowingStateLoss();
        } else if (TextUtils.equals("1", enabledetailgrid)) {
            CustreqlistModel custreqlistModel = OfflineDbManager.getInstance().getRequestByOatype(docType);
            CusOfflineIntentDataModel dataIntent = new CusOfflineIntentDataModel();
            dataIntent.setOatype(docType);
            dataIntent.setReqid(reqId);
            // The detail grid variant passes the name as docName, a hyphen, and the grid
            // description, for example "Order-Lines".
            dataIntent.setOaname(docName + "-" + custreqlistModel.getDetailgriddesc());
            dataIntent.setSnystatus(snyStatus);
            dataIntent.setAllowEdit(allowEdit);
            String[] titles = new String[]{ResourceCache.getInstance(this).getString2(R.string.Offline_Master), custreqlistModel.getDetailgriddesc(), ResourceCache.getInstance(this).getString2(R.string.Offline_Atch)};
            FragmentTransaction detailTransaction = getSupportFragmentManager().beginTransaction();
            SlidingTabFragment2 tabFragment = new SlidingTabFragment2(titles, TabKeys.cusOfflineAll, dataIntent);
            detailTransaction.replace(R.id.main_content, tabFragment);
            detailTransaction.commitAllowingStateLoss();
        }
    }

    private void bindLabels() {
        ResourceCache cacheManager = ResourceCache.getInstance(this);
        reqDateLabel.setText(cacheManager.getString2(R.string.Offline_Reqdate));
        referenceEdit.setHint(cacheManager.getString2(R.string.Offline_Description));
        referenceText.setHint(cacheManager.getString2(R.string.Offline_Description));
    }

    private void bindClickListeners() {
        referenceText.setOnClickListener(this);
        dateText.setOnClickListener(this);
    }

    private void refreshActionButtons() {
        bottomButtonLayout.setVisibility(View.VISIBLE);
        // The container is cleared first so each call, including the one after every save,
        // rebuilds the tile set from the current status.
        bottomButtonLayout.removeAllViews();
        statusText.setVisibility(View.VISIBLE);
        // Tile mark ids 23 (save), 1 (submit), 2 (delete) and 4 (unsubmit) are the cases handled
        // in tileClickListener.
        if (TextUtils.equals("0", status) || TextUtils.equals("4", status)) {
            tileBar.addTile(R.string.APP_Save, 23, 0, R.color.White, 0);
            tileBar.addTile(R.string.submit, 1, 0, R.color.White, 0);
            tileBar.addTile(R.string.delete, 2, 0, R.color.White, 0);
            setEditable(true);
        } else if (TextUtils.equals("1", status)) {
            setEditable(false);
            tileBar.addTile(R.string.unsubmit, 4, 0, R.color.White, 0);
        } else if (TextUtils.isEmpty(status)) {
            setEditable(true);
            tileBar.addTile(R.string.APP_Save, 23, 0, R.color.White, 0);
            tileBar.addTile(R.string.submit, 1, 0, R.color.White, 0);
        }
        // If snyStatus is "" (missing extra and no stored entry), neither badge branch runs and
        // the label keeps its earlier text.
        if (TextUtils.equals("0", snyStatus)) {
            statusText.setText(ResourceCache.getInstance(this).getString2(R.string.Offline_SnyWait));
            statusText.setTextColor(getResources().getColor(R.color.q_red));
            statusText.setBackground(getResources().getDrawable(R.drawable.offline_organe));
        } else if (TextUtils.equals("1", snyStatus)) {
            statusText.setText(ResourceCache.getInstance(this).getString2(R.string.Offline_SnySuccess));
            statusText.setTextColor(getResources().getColor(R.color.green));
            statusText.setBackground(getResources().getDrawable(R.drawable.offline_blue));
        }
        // Checked last so that any error message overrides the waiting or success badge.
        if (!TextUtils.isEmpty(errorMsg)) {
            statusText.setText(ResourceCache.getInstance(this).getString2(R.string.Offline_SnyFailed));
            statusText.setTextColor(getResources().getColor(R.color.delete_button));
            statusText.setBackground(getResources().getDrawable(R.drawable.offline_save));
        }
        // The trail action is added only when loadRequestDate found trail entries.
        if (trailList != null && trailList.size() > 0) {
            showTrail();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void loadRequestDate() {
        // For a known reqId the stored entry fills the date, both description views, the sync
        // state and the trail; with no match or no reqId, the label shows today in the configured
        // format.
        if (!TextUtils.isEmpty(reqId)) {
            boolean notFound = true;
            List<CusOfflineListModel> list = PermissionUtils.loadList(this, AppConfig.resolveUserKey(this) + docType);
            if (list != null && list.size() > 0) {
                for (CusOfflineListModel model : list) {
                    if (TextUtils.equals(model.getReqid(), reqId)) {
                        notFound = false;
                        String dateStrFormate = "";
                        try {
                            // A conversion failure is swallowed and leaves the date label empty.
                            dateStrFormate = AppUtils.formatDateByIndexOrDefault(this,model.getReqdate(),dateFormat);
                        } catch (Exception e) {

                        }
                        dateText.setText(dateStrFormate);
                        referenceText.setText(model.getDocdesc());
                        referenceEdit.setText(model.getDocdesc());
                        // The stored sync state overrides the one passed in the intent.
                        snyStatus = model.getSnystatus();
                        if (model.getListTrail() != null && model.getListTrail().size() > 0) {
                            trailList.addAll(model.getListTrail());
                        }
                        break;
                    }
                }
            }
            if (notFound) {
                SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
                String today = fmt.format(new java.sql.Date(System.currentTimeMillis()));
                String dateStrFormate = AppUtils.formatDateByIndexOrDefault(this,today,dateFormat);
                dateText.setText(dateStrFormate);
            }
        } else {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
            String today = fmt.format(new java.sql.Date(System.currentTimeMillis()));
            String dateStrFormate = AppUtils.formatDateByIndexOrDefault(this,today,dateFormat);
            dateText.setText(dateStrFormate);
        }
    }

    /**
     * Passed to the detail fragments in refreshDetailFragment; setEditable keeps it equal to the
     * enabled state of the header views.
     */
    protected boolean allowEdit = true;

    private void setEditable(boolean enabled) {
        allowEdit = enabled;
        referenceText.setEnabled(enabled);
        referenceEdit.setEnabled(enabled);
        dateText.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_date:
            // The picker is seeded from the date label's current text, so it reopens on the last
            // chosen date.
            initDateFromText(dateText.getText().toString());
            break;
        case R.id.tv_reference:
            // The description switches from its read-only label to the edit box; nothing here
            // switches it back.
            referenceText.setVisibility(View.GONE);
            referenceEdit.setVisibility(View.VISIBLE);
            break;
        }
    }

    public void readIntentExtras() {
        Intent intent = getIntent();
        // Each missing extra becomes "", so later TextUtils checks treat an absent value the same
        // as an empty one.
        docType = intent.getStringExtra("oatype") == null ? "" : intent.getStringExtra("oatype");
        docName = intent.getStringExtra("oaname") == null ? "" : intent.getStringExtra("oaname");
        status = intent.getStringExtra("status") == null ? "" : intent.getStringExtra("status");
        reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
        snyStatus = intent.getStringExtra("snystatus") == null ? "" : intent.getStringExtra("snystatus");
        errorMsg = intent.getStringExtra("msg") == null ? "" : intent.getStringExtra("msg");
    }

    public void showMessage(String str) {
        // Modal message dialog with a single OK button, three quarters of the screen wide,
        // closable by back or by a touch outside.
        new AlertDialogBuilder(this).build().
                setCancelable(true).
                setCanceledOnTouchOutside(true).
                setTitle(ResourceCache.getInstance(this).getString2(R.string.Message)).
                setMessage(str).
                setWidthRatio(0.75f).
                setPositiveButton(ResourceCache.getInstance(this).getString2(R.string.ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    private String generateReqId() {
        // Every generated id is also appended to a per-user "Randomreqid" list, which only grows
        // here.
        String regId = IdGenerator.newId().toUpperCase();
        List<String> list = PermissionUtils.loadList(this, AppConfig.resolveUserKey(this) + "Randomreqid");
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(regId);
        PermissionUtils.saveList(this, list, AppConfig.resolveUserKey(this) + "Randomreqid");
        return regId;
    }

    /** Adds this screen's request, under reqId, to the stored list as a new selected entry. */
    private void addRequest(List<CusOfflineListModel> list) {
        CusOfflineListModel requestModel = new CusOfflineListModel();
        requestModel.setDocdesc(referenceEdit.getText().toString());
        requestModel.setStatus(status);
        // The shown date is converted back to the stored form with the configured dateFormat.
        requestModel.setReqdate(AppUtils.formatDateByIndex(this,dateText.getText().toString(),dateFormat));
        requestModel.setSnystatus("0");
        requestModel.setReqid(reqId);
        requestModel.setSelect(true);
        requestModel.setMessage("");
        list.add(requestModel);
    }

    @SuppressLint("SimpleDateFormat")
    private void saveRequest(int type,int mode) {
        // If the stored list is null or empty, a new list is started and a fresh reqId is always
        // generated, even when reqId came from the intent.
        List<CusOfflineListModel> list = PermissionUtils.loadList(this, AppConfig.resolveUserKey(this) + docType);
        if (list != null && list.size() > 0) {
            // A known reqId updates the matching entry in place, or is added as a new entry when
            // absent. The key is removed before the whole list is saved again below.
            if (!TextUtils.isEmpty(reqId)) {
                boolean found = false;
                for (CusOfflineListModel model : list) {
                    if (TextUtils.equals(model.getReqid(), reqId)) {
                        model.setDocdesc(referenceEdit.getText().toString());
                        model.setStatus(status);
                        try {
                            // A date that cannot be converted is stored as "".
                            model.setReqdate(AppUtils.formatDateByIndex(this,dateText.getText().toString(),dateFormat));
                        } catch (Exception e) {
                            model.setReqdate("");
                        }
                        model.setSnystatus("0");
                        model.setSelect(true);
                        model.setMessage("");
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    addRequest(list);
                }
                PermissionUtils.deleteCache(this, AppConfig.resolveUserKey(this) + docType);
            } else {
                reqId = generateReqId();
                addRequest(list);
            }
        } else {
            list = new ArrayList<>();
            reqId = generateReqId();
            addRequest(list);
        }
        PermissionUtils.saveList(this, list, AppConfig.resolveUserKey(this) + docType);
        // Save (23) and submit (1) report through masterSave with the caller's mode; any other
        // type, here only 4 from unsubmit, posts edit and refreshList and shows the unsubmit
        // message.
        if (23 == type || 1 == type) {
            EventBus.getDefault().post(new SyncEvent(reqId, SyncEvent.masterSave, mode));
        } else {
            EventBus.getDefault().post(new SyncEvent(reqId, SyncEvent.edit, mode));
            EventBus.getDefault().post(new SyncEvent(reqId, SyncEvent.refreshList, mode));
            showMessage(ResourceCache.getInstance(this).getString2(R.string.Offline_UnsubmitSuccess));
        }
        // The tiles and badge are rebuilt from the status the caller set before this call.
        refreshActionButtons();
    }

    private void showTrail() {
        // Adds a nav bar action that opens the approval trail dialog for the current trailList.
        navBar.setActionText(R.string.trail_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.getInstance().showApproveTrail(trailList, CustomerOfflineEntryActivity.this);
            }
        });
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int y, int m, int d) {
            year = y;
            month = m;
            day = d;
            // The picker month is zero-based, so the chosen date m=0, d=5 becomes year + "01" +
            // "05".
            String dateStrCompact = String.valueOf(year) + twoDigits(month + 1) + twoDigits(day);
            try {
                // A conversion failure is swallowed, and the label keeps its previous date.
                setDateFromCompact(dateStrCompact);
            } catch (Exception e) {
            }
        }
    };

    private void setDateFromCompact(String dateStrCompact) {
        String dateStrFormate = AppUtils.formatDateByIndexOrDefault(this,dateStrCompact,dateFormat);
        dateText.setText(dateStrFormate);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initData(Bundle savedInstanceState) {
        offlineDbManager = OfflineDbManager.getInstance();
        // The stored "dateformat" preference defaults to "1" when it is missing.
        dateFormat = getSharedPreferences("config", Activity.MODE_MULTI_PROCESS).getString("dateformat", "1") != null ? getSharedPreferences("config",
                Activity.MODE_MULTI_PROCESS).getString("dateformat", "1") : "1";
        // The TileBar must exist before refreshActionButtons below adds tiles to it.
        tileBar = new TileBar(this, bottomButtonLayout);
        tileBar.setListener(tileClickListener);
        // Loading comes before refreshActionButtons because it sets snyStatus and trailList, which
        // decide the badge and the trail action.
        loadRequestDate();
        refreshActionButtons();
        // The tab fragment is built 500 ms later through the handler, not during setup.
        handler.sendEmptyMessageDelayed(refreshWhat, 500);
    }

    /**
     * Handles taps on the bottom action buttons.
     */
    public TileBar.OnTileClickListener tileClickListener = new TileBar.OnTileClickListener() {

        @Override
        public void onTileClick(View view) {
            // Each tile's tag is a SpinnerPopType whose mark id matches the id given to addTile in
            // refreshActionButtons.
            int markId = ((SpinnerPopType) view.getTag()).getMarkId();
            switch (markId) {
                // Save needs a non-empty description; otherwise its container gets a red outline
                // and a failure message, and no event is posted.
                case 23:
                    new EditTextStyler(CustomerOfflineEntryActivity.this).attachWithContainer(referenceEdit, 0, inputLayout);
                    if (TextUtils.isEmpty(referenceEdit.getText().toString())) {
                        inputLayout.setBackgroundResource(R.drawable.read_stroke);
                        showMessage(ResourceCache.getInstance(CustomerOfflineEntryActivity.this).getString2(R.string.Offline_SaveFailed));
                        return;
                    }
                    // Nothing is stored here; saveRequest is reached later from
                    // onBroadcastReceived when a check broadcast arrives.
                    EventBus.getDefault().post(new SyncEvent(null, SyncEvent.getDetails, 1));
                    break;
                case 1:
                    new EditTextStyler(CustomerOfflineEntryActivity.this).attachWithContainer(referenceEdit, 0, inputLayout);
                    if (TextUtils.isEmpty(referenceEdit.getText().toString())) {
                        inputLayout.setBackgroundResource(R.drawable.read_stroke);
                        showMessage(ResourceCache.getInstance(CustomerOfflineEntryActivity.this).getString2(R.string.Offline_SubmitFailed));
                        return;
                    }
                    // Submit passes the same description check and posts getDetails with 0, where
                    // save used 1.
                    EventBus.getDefault().post(new SyncEvent(null, SyncEvent.getDetails, 0));
                    break;
                case 2:
                    // After confirmation, the entry for reqId is removed from the stored list, the
                    // list is saved, a refreshList event is posted and the screen closes.
                    PromptDialog.getInstance().showYesNoDialog(CustomerOfflineEntryActivity.this, R.string.Message, R.string.tip_delete_cash, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            List<CusOfflineListModel> list = PermissionUtils.loadList(CustomerOfflineEntryActivity.this,
                                    AppConfig.resolveUserKey(CustomerOfflineEntryActivity.this) + docType);
                            for (CusOfflineListModel model : list) {
                                if (TextUtils.equals(model.getReqid(), reqId)) {
                                    // An entry with a service document id is also queued in the
                                    // per-type "DEL" list, and its attachments are removed from
                                    // the "ATTACHMENT" list.
                                    if (!TextUtils.isEmpty(model.getServicedocid())) {
                                        List<OfflineDeleteModel> deleteList = PermissionUtils.loadList(CustomerOfflineEntryActivity.this,
                                                AppConfig.resolveUserKey(CustomerOfflineEntryActivity.this) + docType + "DEL");
                                        if (deleteList == null) {
                                            deleteList = new ArrayList<>();
                                        }
                                        OfflineDeleteModel deleteModel = new OfflineDeleteModel();
                                        deleteModel.setServicedocid(model.getServicedocid());
                                        deleteModel.setOatype(docType);
                                        deleteModel.setReqid(model.getReqid());
                                        deleteList.add(deleteModel);
                                        PermissionUtils.saveList(CustomerOfflineEntryActivity.this, deleteList,
                                                AppConfig.resolveUserKey(CustomerOfflineEntryActivity.this) + docType + "DEL");
                                        List<OfflineAttachmentListModel> saveList = PermissionUtils.loadList(CustomerOfflineEntryActivity.this,
                                                AppConfig.resolveUserKey(CustomerOfflineEntryActivity.this) + docType + "ATTACHMENT");
                                        // Iterating over a copy lets matching attachments be
                                        // removed from saveList without a
                                        // ConcurrentModificationException.
                                        List<OfflineAttachmentListModel> attachList = new ArrayList<>();
                                        attachList.addAll(saveList);
                                        for (OfflineAttachmentListModel attachModel : attachList) {
                                            if (TextUtils.equals(attachModel.getReqid(), reqId)) {
                                                saveList.remove(attachModel);
                                            }
                                        }
                                        PermissionUtils.saveList(CustomerOfflineEntryActivity.this, saveList,
                                                AppConfig.resolveUserKey(CustomerOfflineEntryActivity.this) + docType + "ATTACHMENT");
                                    }
                                    // The break right after remove stops the loop before its
                                    // iterator is used again on the changed list.
                                    list.remove(model);
                                    break;
                                }
                            }
                            PermissionUtils.saveList(CustomerOfflineEntryActivity.this, list,
                                    AppConfig.resolveUserKey(CustomerOfflineEntryActivity.this) + docType);
                            EventBus.getDefault().post(new SyncEvent(reqId, SyncEvent.refreshList, 0));
                            finish();
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                    break;
                // Unsubmit returns the request to draft "0", clears the error, saves as type 4 and
                // then posts gridEdit with mode 1.
                case 4:
                    status = "0";
                    snyStatus = "0";
                    errorMsg = "";
                    saveRequest(4, 1);
                    EventBus.getDefault().post(new SyncEvent(reqId, SyncEvent.gridEdit, 1));
                    break;
                // Shows the approval trail; refreshActionButtons adds no tile with this id.
                case 3:
                    CommonUtil.getInstance().showApproveTrail(trailList, CustomerOfflineEntryActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        // The nav bar shows the request name from the intent, with up navigation.
        navBar.setTitle(docName);
        navBar.setHomeAsUp(this);
    }

}
