/*
 * Shows one requisition line from the purchase-order list, lets the user swap it for another
 * through the finder screen or toggle its use-blank-vendors flag with a wheel picker, and returns
 * it over EventBus. start() packs the extras that readIntentExtras() reads back, then init() loads
 * the date format, builds the yes/no options and the save button when editable, and calls
 * bindData() to fill the views. The finder result replaces the requisition and rebinds it, while
 * the picker edits the same object in place. Save posts the object with its list position, and the
 * list screen's subscriber puts it back at that index.
 */
package com.seltenex.pr.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.R;
import com.seltenex.activity.expense.ExpFinderActivity;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.dialog.WheelPickerDialog;
import com.seltenex.pr.model.PrFromReqItemModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.pr.payload.ResultPayload;
import app.pr.api.PrApiPaths;
import app.cache.lookup.ResourceCache;
import app.wheel.WheelSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PrFromRequisitionDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Compared in onActivityResult so that only the finder screen's result replaces the
     * requisition.
     */
    protected int requestCode = 100;
    /**
     * Filled only on editable screens, with key "1" for yes and "0" for no; the picker shows these
     * two options.
     */
    protected List<PublicBean> vendorOptions = new ArrayList<>();
    protected ButtonBar bottomBar;
    /**
     * Index of this line in the list screen's items; it is sent back as the payload code so the
     * list knows which entry to replace.
     */
    protected int position;
    protected boolean editable;
    protected String vendorId;
    protected String jobRelated;
    protected String swMulVen;
    /**
     * Passed on to the finder under the "reimmethod" key.
     */
    protected String reqDate;
    protected String dateFormat;
    /**
     * Key of the current use-blank-vendors choice, "0" when the model has none; the picker
     * preselects it.
     */
    protected String useBlankVendorsKey;
    protected PrFromReqItemModel requisition;
    protected TextView prNumberLabel;
    protected TextView prNumberView;
    protected TextView descLabel;
    protected TextView descView;
    protected TextView useBlankVendorsLabel;
    protected TextView useBlankVendorsView;
    protected TextView orderedLabel;
    protected TextView orderedView;
    protected TextView orderedDateLabel;
    protected TextView orderedDateView;
    protected LinearLayout bottomLayout;
    /**
     * Last option the picker reported; it is applied only when the picker is dismissed.
     */
    protected PublicBean selectedBean;
    /**
     * Kept so that releaseResources clears the static dismiss listener only while it is still the
     * one this screen installed.
     */
    private WheelPickerDialog.DismissListener blankVendorsDismissListener;
    /**
     * 按钮栏点击事件监听器
     */
    public ButtonBar.OnButtonClickListener bottomBarListener = new ButtonBar.OnButtonClickListener() {

        @Override
        public void onButtonClick(View v) {

            // The button tag carries the mark id; 23 is the id used when init adds the save
            // button.
            SpinnerPopType spinnerPopType = (SpinnerPopType) v.getTag();
            int markId = spinnerPopType.getMarkId();
            switch (markId) {
                // 保存
                case 23:
                    // Sends the possibly edited requisition with its position to the list screen,
                    // whose prCreatePoAction handler calls items.set(position, requisition); the
                    // screen then closes.
                    EventBus.getDefault()
                            .post(new ResultPayload(requisition, PrApiPaths.prCreatePoAction, position));
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The extra keys here must match the ones readIntentExtras reads.
     */
    public static void start(Context context, PrFromReqItemModel data, boolean editable, String vendorId, int position,
                             String jobRelated, String swMulVen, String reqDate) {
        Intent intent = new Intent(context, PrFromRequisitionDetailActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("allowEdit", editable);
        intent.putExtra("vendorid", vendorId);
        intent.putExtra("position", position);
        intent.putExtra("jobrelated", jobRelated);
        intent.putExtra("swmulven", swMulVen);
        intent.putExtra("reqdate", reqDate);
        context.startActivity(intent);
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing flag makes the screen read-only.
            editable = intent.getBooleanExtra("allowEdit", false);
            requisition = (PrFromReqItemModel) intent.getSerializableExtra("data");
            // Missing strings become "" so the finder never gets a null extra; a missing position
            // falls back to 0.
            vendorId = intent.getStringExtra("vendorid") == null ? "" : intent.getStringExtra("vendorid");
            jobRelated = intent.getStringExtra("jobrelated") == null ? "" : intent.getStringExtra("jobrelated");
            swMulVen = intent.getStringExtra("swmulven") == null ? "" : intent.getStringExtra("swmulven");
            reqDate = intent.getStringExtra("reqdate") == null ? "" : intent.getStringExtra("reqdate");
            position = intent.getIntExtra("position", 0);
        }
    }

    private void bindLabels() {
        ResourceCache rc = ResourceCache.getInstance(this);
        prNumberLabel.setText(rc.getString2(R.string.Pr_Number));
        descLabel.setText(rc.getString2(R.string.ts_doc_desc));
        useBlankVendorsLabel.setText(rc.getString2(R.string.Pr_Useblankvendors));
        orderedLabel.setText(rc.getString2(R.string.Pr_Ordered));
        orderedDateLabel.setText(rc.getString2(R.string.Pr_Orderdate));

    }

    private void bindClickListeners() {
        prNumberView.setOnClickListener(this);
        useBlankVendorsView.setOnClickListener(this);
    }

    private void bindData() {
        // Only the exact value "1" shows yes; null, "0" or any other value shows no, and a null
        // flag is tracked as key "0".
        useBlankVendorsKey = requisition.getUseblankvendors() == null ? "0" : requisition.getUseblankvendors();
        prNumberView.setText(requisition.getPrnumber());
        descView.setText(requisition.getDesc());
        if (TextUtils.equals("1", requisition.getUseblankvendors())) {
            useBlankVendorsView.setText(ResourceCache.getInstance(this).getString2(R.string.SQ_YES));
        } else {
            useBlankVendorsView.setText(ResourceCache.getInstance(this).getString2(R.string.SQ_NO));
        }
        if (TextUtils.equals("1", requisition.getOrdered())) {
            orderedView.setText(ResourceCache.getInstance(this).getString2(R.string.SQ_YES));
        } else {
            orderedView.setText(ResourceCache.getInstance(this).getString2(R.string.SQ_NO));
        }
        // An empty or "0" ordered date leaves the field blank. Any other value is formatted with
        // the dateFormat from preferences, and if formatting throws, the view keeps its previous
        // text.
        if (TextUtils.isEmpty(requisition.getOrdereddate()) || TextUtils.equals("0", requisition.getOrdereddate())) {
            orderedDateView.setText("");
        } else {
            try {
                String dateStr = AppUtils.formatDateByIndexOrDefault(this, requisition.getOrdereddate(), dateFormat);
                orderedDateView.setText(dateStr);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A disabled TextView does not dispatch clicks, so on read-only screens onClick never opens
     * the finder or the picker.
     */
    private void updateEditState() {
        prNumberView.setEnabled(editable);
        useBlankVendorsView.setEnabled(editable);
    }

    /**
     * Vendor id goes under "currency" and the requisition date under "reimmethod"; the chosen line
     * comes back through onActivityResult with requestCode.
     */
    private void openExpenseFinder() {
        Intent intent = new Intent(this, ExpFinderActivity.class);
        intent.putExtra("sign", "FIND_PR_CREATEPO");
        intent.putExtra("currency", vendorId);
        intent.putExtra("jobrelated", jobRelated);
        intent.putExtra("swmulven", swMulVen);
        intent.putExtra("reimmethod", reqDate);
        startActivityForResult(intent, requestCode);
    }

    private void init() {
        // Read before bindData runs, because the ordered date is formatted with it; "" is used
        // when the preference is absent.
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // On editable screens the two fields the user can change keep black labels while the
        // others turn grey, and a save button with mark 23 is added.
        if (editable) {
            vendorOptions.clear();
            PublicBean m1 = new PublicBean();
            m1.setKey("1");
            m1.setValue(ResourceCache.getInstance(this).getString2(R.string.SQ_YES));
            PublicBean m2 = new PublicBean();
            m2.setKey("0");
            m2.setValue(ResourceCache.getInstance(this).getString2(R.string.SQ_NO));
            vendorOptions.add(m1);
            vendorOptions.add(m2);

            prNumberLabel.setTextColor(getResources().getColor(R.color.Black));
            descLabel.setTextColor(getResources().getColor(R.color.greay));
            useBlankVendorsLabel.setTextColor(getResources().getColor(R.color.Black));
            orderedLabel.setTextColor(getResources().getColor(R.color.greay));
            orderedDateLabel.setTextColor(getResources().getColor(R.color.greay));
            bottomBar = new ButtonBar(this, bottomLayout);
            bottomBar.setListener(bottomBarListener);
            bottomBar.addButton(R.string.APP_Save, 23, R.drawable.button_save);
        } else {
            prNumberLabel.setTextColor(getResources().getColor(R.color.Black));
            descLabel.setTextColor(getResources().getColor(R.color.Black));
            useBlankVendorsLabel.setTextColor(getResources().getColor(R.color.Black));
            orderedLabel.setTextColor(getResources().getColor(R.color.Black));
            orderedDateLabel.setTextColor(getResources().getColor(R.color.Black));
        }
        // Runs after dateFormat is set and vendorOptions is built, so the first render uses both.
        bindData();
        updateEditState();
    }

    @Override
    protected void releaseResources() {
        // Leaves the static listener alone if a later screen has already replaced it.
        if (WheelPickerDialog.dismissListener == blankVendorsDismissListener) {
            WheelPickerDialog.dismissListener = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent means the finder returned nothing, so the current requisition stays.
        if (requestCode == this.requestCode) {
            if (data == null)
                return;
            Bundle bunde = data.getExtras();
            // The whole model is replaced, and bindData also resets useBlankVendorsKey from the
            // new model.
            requisition = (PrFromReqItemModel) bunde.getSerializable("data");
            bindData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The number field opens the finder; the use-blank-vendors field opens a yes/no wheel
        // picker.
        if (id == R.id.tv_prnumber) {
            openExpenseFinder();
        } else if (id == R.id.tv_useblankvendors) {
            final WheelPickerDialog dialog = new WheelPickerDialog(this);
            dialog.setConfirm(ResourceCache.getInstance(this).getString2(R.string.done), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.releaseCache();
                    dialog.dismiss();
                }
            });
            dialog.setPickListener(new WheelSelectListener() {
                @Override
                public void onItemSelected(WheelPicker parent, Object itemData, int position) {
                    // Only records the pick; the model changes in onDismissed.
                    selectedBean = (PublicBean) itemData;
                }
            });

            // Assigned to the static field and to this screen's field in one step, so
            // releaseResources can tell whether it is still this screen's listener.
            WheelPickerDialog.dismissListener = blankVendorsDismissListener = new WheelPickerDialog.DismissListener() {
                @Override
                public void onDismissed() {
                    // Key "1" shows yes and stores "1" on the requisition; any other key shows no
                    // and stores "0", so a later save posts the choice.
                    useBlankVendorsKey = selectedBean.getKey();
                    if (TextUtils.equals("1", selectedBean.getKey())) {
                        useBlankVendorsView.setText(ResourceCache.getInstance(PrFromRequisitionDetailActivity.this).getString2(R.string.SQ_YES));
                        requisition.setUseblankvendors("1");
                    } else {
                        useBlankVendorsView.setText(ResourceCache.getInstance(PrFromRequisitionDetailActivity.this).getString2(R.string.SQ_NO));
                        requisition.setUseblankvendors("0");
                    }
                }
            };
            dialog.setItems(vendorOptions);
            // Preselects the current key so reopening the picker starts on the value last chosen.
            dialog.selectByKey(useBlankVendorsKey);
            dialog.showExclusive(dialog);
        }
    }

    @Override
    protected void initViews() {
        prNumberLabel = (TextView) findViewById(R.id.tv_prnumberres);
        prNumberView = (TextView) findViewById(R.id.tv_prnumber);
        descLabel = (TextView) findViewById(R.id.tv_descres);
        descView = (TextView) findViewById(R.id.tv_desc);
        useBlankVendorsLabel = (TextView) findViewById(R.id.tv_useblankvendorsres);
        useBlankVendorsView = (TextView) findViewById(R.id.tv_useblankvendors);
        orderedLabel = (TextView) findViewById(R.id.tv_orderedres);
        orderedView = (TextView) findViewById(R.id.tv_ordered);
        orderedDateLabel = (TextView) findViewById(R.id.tv_ordereddateres);
        orderedDateView = (TextView) findViewById(R.id.tv_ordereddate);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // Labels and click listeners are bound here, once the views exist; data binding waits for
        // initData.
        bindLabels();
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pr_fromreqdetail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        readIntentExtras();
        init();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        // Stored in the inherited field before the title and up button are set.
        this.navBar = navBar;
        navBar.setTitle(R.string.Pr_CreatePO);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle resultData) {
    }

}
