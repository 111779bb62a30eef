/*
 * Edits one substitute-employee record: the chosen employee, an active flag, a date range and a
 * set of checkable modules. initData reads the id from the intent. An empty id starts add mode
 * with today's dates and a module list from requestAllModels; otherwise requestReplaceDetail loads
 * the record. Replies arrive as ReplaceEmpEvent posts handled in onDataSynEvent, which fill the
 * screen, refresh it after a save, or finish it after a delete. uncheckedCount and allSelected
 * track the module checks so the select-all box stays in step with single toggles and with the
 * select-all tap.
 */
package com.seltenex.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.purchaser.Activity_TranfertoList;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import app.cache.lookup.ResourceCache;

public class ReplaceEmpDetailActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.ConfirmListener {
    /**
     * Id of the substitute employee; an empty value means no employee has been chosen yet, which
     * blocks save.
     */
    private String                      replaceId;
    private ReplaceEmpRequester presenter;
    /**
     * "1" means active; any other value is shown as inactive and toggles to "1".
     */
    private String                      isActive;

    protected LinearLayout             isActiveLayout;
    protected LinearLayout             fromDateLayout;
    protected LinearLayout             toDateLayout;
    protected LinearLayout             empLayout;
    protected TextView                 fromDateText;
    protected TextView                 toDateText;
    protected TextView                 replaceIdText;
    protected TextView                 isActiveLabel;
    protected TextView                 replaceIdLabel;
    protected TextView                 fromDateLabel;
    protected TextView                 toDateLabel;
    protected LinearLayout             selectLayout;
    protected ImageView                selectIcon;
    protected TextView                 selectAllLabel;
    protected LinearLayout             bottomLayout;
    protected TileBar                  bottomButtons;
    protected ImageView                isActiveIcon;
    public    RecyclerView             recyclerView;
    private   ReplaceModularAdapter    modularAdapter;
    private   List<ReplaceEmpModularModel> modularList      = new ArrayList<>();
    private   ReplaceEmpModularModel       selectedModular;
    private   String                       dateFormat;
    /**
     * Request code for the employee picker; onActivityResult reads only results that carry it.
     */
    private   int                          requestCode      = 100;
    /**
     * Number of modules whose ischeck is "0"; updateSelectAll recounts it from scratch, and each
     * single toggle moves it by one.
     */
    private int     uncheckedCount = 0;
    private boolean allSelected    = false;

    /**
     * An empty replaceid opens the screen in add mode; any other value loads that record.
     */
    public static void start(Context context, String replaceid) {
        Intent intent = new Intent(context, ReplaceEmpDetailActivity.class);
        intent.putExtra("replaceid", replaceid);
        context.startActivity(intent);
    }

    private void readIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // A missing extra becomes an empty string, so later checks need only
            // TextUtils.isEmpty.
            this.replaceId = intent.getStringExtra("replaceid") == null ? "" : intent.getStringExtra("replaceid");
        }

    }

    private void initData() {
        // Add mode: a new record starts active, both dates show today through the user's date
        // format, and the bar holds only the Save tile.
        if (TextUtils.isEmpty(this.replaceId)) {//添加
            this.isActive = "1";
            this.fromDateText.setText(AppUtils.formatDateByIndexOrDefault(this, this.getToday(), this.dateFormat));
            this.toDateText.setText(AppUtils.formatDateByIndexOrDefault(this, this.getToday(), this.dateFormat));
            this.bottomLayout.removeAllViews();
            this.bottomButtons.addTile(R.string.APP_Save, 23, 0, R.color.White, 0);
            // The reply arrives as GET_ALL_MODEL and fills the module grid.
            presenter.requestAllModels();
        } else {
            presenter.requestReplaceDetail(this.replaceId);
        }


    }

    private void bindLabels() {
        this.replaceIdLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Employee));
        this.isActiveLabel.setText(ResourceCache.getInstance(this).getString2(R.string.ME_Active));
        this.selectAllLabel.setText(ResourceCache.getInstance(this).getString2(R.string.SelectAll));
        this.fromDateLabel.setText(ResourceCache.getInstance(this).getString2(R.string.from));
        this.toDateLabel.setText(ResourceCache.getInstance(this).getString2(R.string.To));

        // The box starts checked to match the add-mode default of isActive "1"; fillDetail sets it
        // from a loaded record.
        this.isActiveIcon.setBackgroundResource(R.drawable.check_box_selected);
    }

    /**
     * Collects the ids of modules whose ischeck is "1" into a JSON array and posts it with the
     * dates, the employee id and the active flag.
     */
    private void save() {
        // Without an employee, the employee row gets the read_stroke background as a prompt and
        // nothing is sent; onActivityResult restores the white background once an employee is
        // picked.
        if (TextUtils.isEmpty(this.replaceId)) {
            this.empLayout.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        JSONArray array = new JSONArray();
        // With no modules the array stays empty and is sent as [].
        if (modularList != null && modularList.size() > 0) {
            for (ReplaceEmpModularModel mdclady : modularList) {
                if (TextUtils.equals("1", mdclady.getIscheck())) {
                    // Example: modules A "1", B "0" and C "1" give ["A","C"].
                    array.put(mdclady.getId());
                }
            }
        }
        // Passes the shown text and the stored dateformat preference to AppUtils.formatDateByIndex
        // to get the value that is sent.
        String fromDate = AppUtils.formatDateByIndex(this, this.fromDateText.getText().toString(), this.dateFormat);
        String toDate = AppUtils.formatDateByIndex(this, this.toDateText.getText().toString(), this.dateFormat);
        // A LinkedHashMap keeps the keys in the order they are put.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("fromdate", fromDate);
        params.put("todate", toDate);
        params.put("replaceid", this.replaceId);
        params.put("isactive", this.isActive);
        params.put("modular", array.toString());
        presenter.saveReplaceEmp(params);
    }

    /**
     * initData and fillDetail add tiles to this TileBar, so it must be created before either of
     * them runs.
     */
    private void initListeners() {
        this.bottomButtons = new TileBar(this, this.bottomLayout);
        this.bottomButtons.setListener(buttonListener);
        this.isActiveLayout.setOnClickListener(this);
        this.fromDateLayout.setOnClickListener(this);
        this.toDateLayout.setOnClickListener(this);
        this.empLayout.setOnClickListener(this);
        this.selectLayout.setOnClickListener(this);
    }


    /**
     * Each tile carries a SpinnerPopType tag whose mark id names the tapped action: 2 for Delete
     * and 23 for Save, as given to addTile.
     */
    public TileBar.OnTileClickListener buttonListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View v){
            SpinnerPopType pop = (SpinnerPopType)v.getTag();
            switch(pop.getMarkId()) {
                case 2:
                    // Delete asks for confirmation first; only the Yes button sends the request,
                    // with false as the flag, and closes the dialog.
                    PromptDialog.getInstance()
                            .showYesNoDialog(ReplaceEmpDetailActivity.this, R.string.Message, R.string.tip_delete_cash, new View.OnClickListener() {
                                public void onClick(View v) {
                                    ReplaceEmpDetailActivity.this.presenter.deleteReplaceEmp(ReplaceEmpDetailActivity.this.replaceId, false);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, (View.OnClickListener)null, false);
                    break;
                case 23:
                    ReplaceEmpDetailActivity.this.save();
            }

        }
    };



    /**
     * Shows the first record of the reply; a null or empty list leaves the screen unchanged.
     */
    private void fillDetail(List<ReplaceEmpDetailModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        ReplaceEmpDetailModel empModel = list.get(0);
        this.isActive = empModel.getIsactive();
        // Takes the id from the loaded record, so a later save posts it.
        this.replaceId = empModel.getReplaceid();
        this.replaceIdText.setText("[" + empModel.getReplaceid() + "]" + empModel.getReplacename());
        if (TextUtils.equals("1", this.isActive)) {
            this.isActiveIcon.setBackgroundResource(R.drawable.check_box_selected);
        } else {
            this.isActiveIcon.setBackgroundResource(R.drawable.check_box_unselected);
        }
        // If a date cannot be formatted the exception is dropped and the date fields keep their
        // earlier text.
        try {
            this.fromDateText.setText(AppUtils.formatDateByIndexOrDefault(this, empModel.getFdate(), this.dateFormat));
            this.toDateText.setText(AppUtils.formatDateByIndexOrDefault(this, empModel.getTdate(), this.dateFormat));
        } catch (Exception e) {
        }
        // Replaces the module list in place, because the adapter holds this same list, and then
        // recounts the unchecked modules.
        this.modularList.clear();
        this.modularList.addAll(empModel.getModular());
        this.modularAdapter.notifyDataSetChanged();
        this.updateSelectAll();

        // Rebuilds the bottom bar for an existing record: Save with mark 23 and Delete with mark
        // 2.
        this.bottomLayout.removeAllViews();
        this.bottomButtons.addTile(R.string.APP_Save, 23, 0, R.color.White, 0);
        this.bottomButtons.addTile(R.string.delete, 2, 0, R.color.White, 0);
    }

    private void showDatePicker() {
        String fromDateStr = this.fromDateText.getText().toString();
        String toDateStr = this.toDateText.getText().toString();
        // Only text of exactly 10 characters is treated as a shown date; anything else falls back
        // to today's eight-digit yyyyMMdd value.
        if (TextUtils.isEmpty(fromDateStr) || fromDateStr.length() != 10) fromDateStr = this.getToday();
        else fromDateStr = AppUtils.formatDateByIndex(this,fromDateStr, this.dateFormat);

        if (TextUtils.isEmpty(toDateStr) || toDateStr.length() != 10) toDateStr = this.getToday();
        else toDateStr = AppUtils.formatDateByIndex(this, toDateStr, this.dateFormat);


        // Both values pass through formatDateDash before the dialog receives them as its selected
        // range.
        fromDateStr = AppUtils.formatDateDash(this, fromDateStr);
        toDateStr = AppUtils.formatDateDash(this, toDateStr);

        CalendarDialog dialog = new CalendarDialog(this, this, 1, true);
        dialog.setSelectedRange(fromDateStr, toDateStr);
        dialog.show();
    }

    /**
     * Recounts from scratch: allSelected stays true only if no module has ischeck "0". For
     * example, checks "1", "0", "0" give uncheckedCount 2 and an unchecked box, and an empty list
     * counts as all selected.
     */
    private void updateSelectAll() {
        this.allSelected = true;
        this.uncheckedCount = 0;
        if (this.modularList != null && this.modularList.size() > 0) {
            for(ReplaceEmpModularModel modularModel : this.modularList) {
                if (TextUtils.equals("0", modularModel.getIscheck())) {
                    this.allSelected = false;
                    ++this.uncheckedCount;
                }
            }
        }

        if (this.allSelected) {
            this.selectIcon.setBackgroundResource(R.drawable.check_box_selected);
        } else {
            this.selectIcon.setBackgroundResource(R.drawable.check_box_unselected);
        }

    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    /**
     * Uses the device's default time zone and locale.
     */
    public String getToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String str = sdf.format(new Date(System.currentTimeMillis()));
        return str;
    }

    public void initRecyclerView() {
        this.modularAdapter = new ReplaceModularAdapter(this,this.modularList);
        // Two modules per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.modularAdapter);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setBackgroundResource(R.color.White);
        this.modularAdapter.setItemListener(new ObjectCallback() {
            public void onObjectSet(int position, Object tag) {
                ReplaceEmpDetailActivity.this.selectedModular = (ReplaceEmpModularModel)tag;
            }

            // A tap flips one module: "1" becomes "0" and adds one to uncheckedCount, and any
            // other value becomes "1" and takes one away. For example, with two modules unchecked,
            // checking one leaves 1 and the box stays unchecked; checking the other reaches 0 and
            // the box turns checked.
            public void onObjectUpdated(int position, Object data, String tag) {
                ReplaceEmpDetailActivity.this.selectedModular = (ReplaceEmpModularModel)data;
                if (TextUtils.equals("1", ReplaceEmpDetailActivity.this.selectedModular.getIscheck())) {
                    ReplaceEmpDetailActivity.this.selectedModular.setIscheck("0");
                    ++ReplaceEmpDetailActivity.this.uncheckedCount;
                } else {
                    ReplaceEmpDetailActivity.this.selectedModular.setIscheck("1");
                    --ReplaceEmpDetailActivity.this.uncheckedCount;
                }

                ReplaceEmpDetailActivity.this.modularAdapter.notifyDataSetChanged();
                if (ReplaceEmpDetailActivity.this.uncheckedCount == 0) {
                    ReplaceEmpDetailActivity.this.allSelected = true;
                    ReplaceEmpDetailActivity.this.selectIcon.setBackgroundResource(R.drawable.check_box_selected);
                } else {
                    ReplaceEmpDetailActivity.this.allSelected = false;
                    ReplaceEmpDetailActivity.this.selectIcon.setBackgroundResource(R.drawable.check_box_unselected);
                }

            }
        });
    }

    @Override
    public void onConfirm(String startDate, String endDate, int mode) {
        // The dialog's dates go through formatDateCompact and then the user's date format before
        // they are shown.
        this.fromDateText.setText(AppUtils.formatDateByIndexOrDefault(this, AppUtils.formatDateCompact(this, startDate), this.dateFormat));
        this.toDateText.setText(AppUtils.formatDateByIndexOrDefault(this, AppUtils.formatDateCompact(this, endDate), this.dateFormat));
    }


    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Reads only the employee picker's result, and ignores a null intent.
        if (reqCode == requestCode && data != null) {
            // A missing id or name becomes an empty string; an empty id still leaves save blocked.
            this.replaceId = data.getExtras().getString("id") == null ? "" : data.getExtras().getString("id");
            String name = data.getExtras().getString("name") == null ? "" : data.getExtras().getString("name");
            this.replaceIdText.setText("[" + this.replaceId + "]" + name);
            // Clears the read_stroke prompt that save sets.
            this.empLayout.setBackgroundResource(R.color.white);
        }

    }

    @Override
    public void onClick(View view ) {
        switch(view .getId()) {
            case R.id.ll_emp:
                Intent intent = new Intent(this, Activity_TranfertoList.class);
                intent.putExtra("befrom", "me");
                this.startActivityForResult(intent, this.requestCode);
                break;
            case R.id.ll_fdate:
            // Both date rows open the same range picker, which sets the from date and the to date
            // together in onConfirm.
            case R.id.ll_tdate:
                this.showDatePicker();
                break;
            case R.id.ll_isactive:
                if (TextUtils.equals("1", this.isActive)) {
                    this.isActive = "0";
                    this.isActiveIcon.setBackgroundResource(R.drawable.check_box_unselected);
                } else {
                    this.isActive = "1";
                    this.isActiveIcon.setBackgroundResource(R.drawable.check_box_selected);
                }
                break;
            case R.id.ll_select:
                // Flips the select-all state and applies it to every module, so uncheckedCount
                // becomes 0 or the full list size.
                this.allSelected = !this.allSelected;
                if (this.modularList != null && this.modularList.size() > 0) {
                    for(ReplaceEmpModularModel modularEmpBean : this.modularList) {
                        if (this.allSelected) {
                            modularEmpBean.setIscheck("1");
                        } else {
                            modularEmpBean.setIscheck("0");
                        }
                    }

                    this.modularAdapter.notifyDataSetChanged();
                    this.uncheckedCount = this.allSelected ? 0 : this.modularList.size();
                }

                // The box follows the flipped state even when the list is empty.
                if (this.allSelected) {
                    this.selectIcon.setBackgroundResource(R.drawable.check_box_selected);
                } else {
                    this.selectIcon.setBackgroundResource(R.drawable.check_box_unselected);
                }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ReplaceEmpEvent event) {
        if (event == null) {
            return;
        }
        String action = event.getAction();
        if (ReplaceEmpEvent.DETAIL_EMP_SUCCESS.equals(action)) {
            // The event data is cast unchecked to a list of ReplaceEmpDetailModel.
            this.fillDetail((List) event.getData());

        } else if (TextUtils.equals(ReplaceEmpEvent.GET_ALL_MODEL, action)) {
            // In a new record only the SWAPPROVE module starts checked; every other module starts
            // unchecked.
            List<ReplaceEmpModularModel> models = (List) event.getData();
            if (models != null && models.size() > 0) {
                for (ReplaceEmpModularModel modularModel : models) {
                    if (TextUtils.equals("SWAPPROVE", modularModel.getId())) {
                        modularModel.setIscheck("1");
                    } else {
                        modularModel.setIscheck("0");
                    }
                }
            }
            // Appends to the current list instead of replacing it.
            modularList.addAll(models);
            this.modularAdapter.notifyDataSetChanged();
            this.updateSelectAll();

        } else if (TextUtils.equals(ReplaceEmpEvent.SAVE_EMP_SUCCESS, action)) {
            // Reloads the saved record, which through fillDetail also adds the Delete tile, and
            // tells the list screen to reload.
            presenter.requestReplaceDetail(replaceId);
            sendLocalBroadcast(ReplaceEmpDetailActivity.class.getSimpleName(), 0, (Bundle)null);
        } else if (TextUtils.equals(ReplaceEmpEvent.DELETE_EMP_DETAIL_SUCCESS, action)) {
            // The broadcast goes out before finish so that the list screen reloads.
            sendLocalBroadcast(ReplaceEmpDetailActivity.class.getSimpleName(), 0, (Bundle)null);
            this.finish();
        }

    }


    @Override
    protected void initViews() {
        // Paired with the unregister in releaseResources.
        EventBus.getDefault().register(this);
        this.empLayout = findViewById(R.id.ll_emp);
        this.replaceIdLabel = findViewById(R.id.tv_replaceidres);
        this.replaceIdText = findViewById(R.id.tv_replaceid);
        this.isActiveLayout = findViewById(R.id.ll_isactive);
        this.isActiveLabel = findViewById(R.id.tv_isactiveres);
        this.isActiveIcon = findViewById(R.id.iv_isactive);
        this.fromDateLayout = findViewById(R.id.ll_fdate);
        this.fromDateLabel = findViewById(R.id.tv_fdateres);
        this.fromDateText = findViewById(R.id.tv_fdate);
        this.toDateLayout = findViewById(R.id.ll_tdate);
        this.toDateLabel = findViewById(R.id.tv_tdateres);
        this.toDateText = findViewById(R.id.tv_tdate);
        this.selectLayout = findViewById(R.id.ll_select);
        this.selectAllLabel = findViewById(R.id.tv_selectres);
        this.selectIcon = findViewById(R.id.iv_select);
        this.bottomLayout = findViewById(R.id.ll_bottombutton);
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.recyclerView = findViewById(R.id.recyclerView);
        // The adapter must exist before any event calls notifyDataSetChanged on it.
        this.initRecyclerView();
        this.bindLabels();
        this.initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_replaceempdetail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        this.readIntent();
        SharedPreferences preferences = this.getSharedPreferences("config", MODE_MULTI_PROCESS);
        // When nothing is stored the format is an empty string; it is passed to every date
        // conversion on this screen.
        this.dateFormat = preferences.getString("dateformat", "");
        this.presenter = new ReplaceEmpRequester(this);
        // Calls the private no-argument initData, which needs the id, dateFormat and the requester
        // to be set first.
        this.initData();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.ME_SubstituteEmployee);
        navBar.setHomeAsUp(this);
    }


    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle results) {

    }

}
