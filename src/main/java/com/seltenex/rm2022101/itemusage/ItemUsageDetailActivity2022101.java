/*
 * Shows one item usage detail line in an editable form, either blank for a new line or filled from
 * a fetched record. All views and field values live in the shared ItemUsageFormHelper `ui`:
 * initViews creates it and binds the views, then initData has it read the launch extras before the
 * keyboard and form state are set up. The helper's fetch, save and delete results come back as
 * EventBus RequestParam events, which onDataSynEvent routes to showDetail or to the
 * close-and-refresh path. Finder lookups started from onClick return through onActivityResult to
 * the same helper.
 */
package com.seltenex.rm2022101.itemusage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.itemusage.model.ItemUsageDetailModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import itemusage.ItemUsageConstants;
import app.request.param.RequestParam;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Handles its own clicks, date picker confirmations and focus changes, and is registered on the
 * default EventBus from initViews until releaseResources.
 */
public class ItemUsageDetailActivity2022101 extends BaseActivity implements View.OnClickListener, CalendarDialog.ConfirmListener, View.OnFocusChangeListener {

    /**
     * Null until initViews runs, so every other method here depends on initViews having run first.
     */
    protected ItemUsageFormHelper ui;

    /**
     * A new line is one with an empty uuid; for a saved line the fetched record is drawn later,
     * when the helper's answer arrives as a DETAIL_TAG event.
     */
    private void refreshFormState() {
        // Contract, project and category apply only when the job-related value differs from
        // typeNormal, so the three rows are hidden when they match.
        if (ui.typeNormal.equals(ui.jobRelated)) {
            ui.rlContract.setVisibility(View.GONE);
            ui.rlProject.setVisibility(View.GONE);
            ui.rlCategory.setVisibility(View.GONE);
        } else {
            ui.rlContract.setVisibility(View.VISIBLE);
            ui.rlProject.setVisibility(View.VISIBLE);
            ui.rlCategory.setVisibility(View.VISIBLE);
        }

        // quantityFormat holds the number of decimals as text, so "2" allows at most two digits
        // after the separator; a non-numeric value throws NumberFormatException here. This filter
        // replaces the 7-decimal one set in setupKeyboard, which initData calls first.
        int qtyDecimals = Integer.parseInt(ui.quantityFormat);
        ui.etQuantity.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(qtyDecimals)});

        // The TileBar must exist before showDetail reaches setButtonsEnabled, which adds the
        // delete tile to it.
        ui.tileBar = new TileBar(this, ui.layoutBottomButton);

        if (TextUtils.isEmpty(ui.uuid)) {
            ui.layoutBottomButton.setVisibility(View.GONE);
            showDescriptions();
        } else {
            ui.fetchDetail();
        }
    }

    /**
     * Packs every argument as an extra under a fixed lowercase key; whatever reads these extras
     * must use the same key strings, or the value arrives as null.
     */
    public static void launch(Context context, String uuid, String docid, String reqid, String type,
                              String jobrelated, boolean isSkipEntry,
                              String divisionCode, String divisionDesc,
                              String regionCode, String regionDesc,
                              String departmentCode, String departmentDesc,
                              String costCenterCode, String costCenterDesc,
                              String jobCode, String jobDesc) {
        Intent intent = new Intent(context, ItemUsageDetailActivity2022101.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("docid", docid);
        intent.putExtra("reqid", reqid);
        intent.putExtra("type", type);
        intent.putExtra("jobrelated", jobrelated);
        intent.putExtra("isSkipEntry", isSkipEntry);
        intent.putExtra("divisioncode", divisionCode);
        intent.putExtra("divisiondesc", divisionDesc);
        intent.putExtra("regioncode", regionCode);
        intent.putExtra("regiondesc", regionDesc);
        intent.putExtra("departmentcode", departmentCode);
        intent.putExtra("departmentdesc", departmentDesc);
        intent.putExtra("costcentercode", costCenterCode);
        intent.putExtra("costcenterdesc", costCenterDesc);
        intent.putExtra("jobcode", jobCode);
        intent.putExtra("jobdesc", jobDesc);
        context.startActivity(intent);
    }

    /**
     * Once the user edits the item code so it no longer matches the formatted code picked from a
     * finder, both the code and its formatted form are dropped. For example, with fmtItem "A-100",
     * typing "A-1001" clears both, and saveInput then takes the typed text as the item.
     */
    public TextWatcher itemTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            if (!ui.fmtItem.equals(ui.etItemCode.getText().toString())) {
                ui.item = "";
                ui.fmtItem = "";
            }
        }
    };

    /**
     * Tiles carry a SpinnerPopType tag; mark id 2 is the delete tile that setButtonsEnabled adds,
     * and other mark ids do nothing here.
     */
    public TileBar.OnTileClickListener tagClickListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View v) {
            SpinnerPopType tag = (SpinnerPopType) v.getTag();
            if (tag.getMarkId() == 2) { // delete
                ui.deleteDocument();
            }
        }
    };

    /**
     * Only the quantity field is bound to the custom keyboard, so this check filters out any other
     * field. The keyboard gets the same decimal limit as the input filter.
     */
    private void onQuantityFocus(EditText editText, boolean hasFocus) {
        if (ui.etQuantity.getId() == editText.getId()) {
            ui.keyboard.setMaxDecimals(ui.quantityFormat);
            formatQuantity(ui.etQuantity, ui.quantityFormat, hasFocus, true);
        }
    }

    /**
     * Only the quantity field uses the custom numeric keyboard. Memo, unit, item code and item
     * description get this activity as focus listener, which only flags pendingShow on the
     * keyboard manager.
     */
    private void setupKeyboard() {
        ui.keyboardListener = new CustomKeyboardManager(ItemUsageDetailActivity2022101.this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean hasFocus) {
                onQuantityFocus(editText, hasFocus);
            }
        });

        ui.keyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText editText, int key) {
                return false;
            }
        };

        // Temporary limit: refreshFormState, called right after this in initData, swaps it for the
        // quantityFormat-based filter.
        ui.etQuantity.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7)});

        ui.keyboardListener.bindEditText(ui.etQuantity, ui.keyboard);
        ui.etMemo.setOnFocusChangeListener(this);
        ui.etUom.setOnFocusChangeListener(this);
        ui.etItemCode.setOnFocusChangeListener(this);
        ui.etItemDesc.setOnFocusChangeListener(this);
    }

    /**
     * Every label and the memo hint come from ResourceCache.getString2, which is looked up by
     * resource id, not read straight from the layout.
     */
    private void setLabels() {
        ResourceCache res = ResourceCache.getInstance(this);
        ui.tvLabelContract.setText(res.getString2(R.string.Contract));
        ui.tvLabelProject.setText(res.getString2(R.string.Project));
        ui.tvLabelCategory.setText(res.getString2(R.string.Category));
        ui.tvLabelItem.setText(res.getString2(R.string.ITEM_NUMBER));
        ui.tvLabelItemDesc.setText(res.getString2(R.string.ITEM_DESC));
        ui.tvLabelLocation.setText(res.getString2(R.string.pur_location));
        ui.tvLabelQuantity.setText(res.getString2(R.string.pur_quantity));
        ui.tvLabelUom.setText(res.getString2(R.string.MEASURING_UNIT));
        ui.tvLabelRequiredDate.setText(res.getString2(R.string.pur_datereq));
        ui.etMemo.setHint(res.getString2(R.string.Comments));

        ui.tvLabelDivision.setText(res.getString2(R.string.Public_Division));
        ui.tvLabelRegion.setText(res.getString2(R.string.Public_Region));
        ui.tvLabelDepartment.setText(res.getString2(R.string.Public_Department));
        ui.tvLabelCostCenter.setText(res.getString2(R.string.Public_CostCenter));
        ui.tvLabelJob.setText(res.getString2(R.string.Public_JOB));

    }

    /**
     * Copies the form into the helper's fields, then asks the helper to submit; the save result
     * returns as a SAVE_DETAIL_TAG event.
     */
    private void saveInput() {
        // A formatted item code is only present when one was picked and has not been edited since;
        // otherwise the typed text becomes the item.
        if (TextUtils.isEmpty(ui.fmtItem)) {
            ui.item = ui.etItemCode.getText().toString();
        }
        ui.itemDesc = ui.etItemDesc.getText().toString();
        // cutNumberString strips display formatting from the quantity, and the required date is
        // converted back from the user's display format by dateFormat.
        ui.quantity = CommonUtils.cutNumberString(this, ui.etQuantity.getText().toString(), true);
        ui.uom = ui.etUom.getText().toString();
        ui.requiredDate = AppUtils.formatDateByIndex(this,ui.tvDate.getText().toString(), ui.dateFormat);


        ui.comment = ui.etMemo.getText().toString();

        // With a comma as decimal separator, every comma becomes a dot, so "1,5" is sent as "1.5".
        if (",".equals(ui.decimalSeparator)) {
            ui.quantity = ui.quantity.replaceAll(",", ".");
        }

        ui.submitItemUsage();
    }

    /**
     * Local broadcast under the action "ItemUsageDetailActivity"; only receivers in this app
     * registered for that action see it.
     */
    private void broadcastRefresh() {
        Intent intent = new Intent();
        intent.setAction("ItemUsageDetailActivity");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Every lookup view routes to onClick; the item code also gets the watcher that drops a stale
     * formatted code.
     */
    private void bindClickListeners() {
        ui.rlContract.setOnClickListener(this);
        ui.rlProject.setOnClickListener(this);
        ui.rlCategory.setOnClickListener(this);
        ui.ivSearchItem.setOnClickListener(this);
        ui.ivSearchLocation.setOnClickListener(this);
        ui.layoutLocation.setOnClickListener(this);
        ui.ivSearchUom.setOnClickListener(this);
        ui.rlRequiredDate.setOnClickListener(this);
        ui.etItemCode.addTextChangedListener(itemTextWatcher);
        ui.tvDivision.setOnClickListener(this);
        ui.tvRegion.setOnClickListener(this);
        ui.tvDepartment.setOnClickListener(this);
        ui.tvCostCenter.setOnClickListener(this);
        ui.tvJob.setOnClickListener(this);
    }

    /**
     * Status typeNormal or typeAsset makes the form editable, and typeJob or typeStock makes it
     * read-only. Any other status returns early, leaving the controls, the bottom bar and the
     * accessory view as they were.
     */
    private void updateEditableState() {
        boolean editable;
        if (ui.typeNormal.equals(ui.status)
                || ui.typeAsset.equals(ui.status)) {
            editable = true;
        } else if (ui.typeJob.equals(ui.status)
                || ui.typeStock.equals(ui.status)) {
            editable = false;
        } else {
            // any other status leaves the form as it is
            ui.typeService.equals(ui.status);
            return;
        }
        setButtonsEnabled(editable);

        // The attachment view is reloaded with the saved photo fields and gets the same editable
        // flag as the form.
        ui.photoHelper.showAccessory(ui.photoName, ui.photoOrgPath, ui.photoStatus, editable);
    }

    /**
     * loadFromModel runs first so that quantity, unit, required date and the five dimension codes
     * are read from the helper after being filled from the record. Descriptions and the comment
     * are taken straight from the model.
     */
    private void showDetail(ItemUsageDetailModel data) {
        if (data == null) return;

        ui.loadFromModel(data);

        ui.tvContract.setText(data.getContractdesc());
        ui.tvProject.setText(data.getProjdesc());
        ui.tvCategory.setText(data.getCatedesc());
        ui.etItemCode.setText(data.getFmtitem());
        ui.etItemDesc.setText(data.getItemdesc());
        CommonUtils.setTextViewWithTag(ui.tvLocation, data.getLocation(), data.getLocationdesc(), "3");
        ui.etQuantity.setText(ui.quantity);
        ui.etUom.setText(ui.uom);
        // The stored required date is shown in the user's date format; formatDateByIndexOrDefault
        // is the variant that supplies a default value.
        ui.tvDate.setText(AppUtils.formatDateByIndexOrDefault(this, ui.requiredDate, ui.dateFormat));
        ui.etMemo.setText(data.getComment());

        CommonUtils.setTextViewWithTag(ui.tvDivision, ui.divisionCode, data.getDivisiondesc(), "2");
        CommonUtils.setTextViewWithTag(ui.tvRegion, ui.regionCode, data.getRegiondesc(), "2");
        CommonUtils.setTextViewWithTag(ui.tvDepartment, ui.departmentCode, data.getDepartmentdesc(), "2");
        CommonUtils.setTextViewWithTag(ui.tvCostCenter, ui.costCenterCode, data.getCostcenterdesc(), "2");
        CommonUtils.setTextViewWithTag(ui.tvJob, ui.jobCode, data.getJobdesc(), "2");

        // Runs last so the enabled state and the delete tile match the status that loadFromModel
        // just set.
        updateEditableState();
    }

    /**
     * On a new line there is no record, so the dimension rows show the codes and descriptions
     * passed through launch.
     */
    private void showDescriptions() {
        CommonUtils.setTextViewWithTag(ui.tvDivision, ui.divisionCode, ui.divisionDesc, "2");
        CommonUtils.setTextViewWithTag(ui.tvRegion, ui.regionCode, ui.regionDesc, "2");
        CommonUtils.setTextViewWithTag(ui.tvDepartment, ui.departmentCode, ui.departmentDesc, "2");
        CommonUtils.setTextViewWithTag(ui.tvCostCenter, ui.costCenterCode, ui.costCenterDesc, "2");
        CommonUtils.setTextViewWithTag(ui.tvJob, ui.jobCode, ui.jobDesc, "2");
    }

    /**
     * Enabling shows the bottom bar with a delete tile (mark id 2, the id tagClickListener
     * checks). Disabling hides the bar and clears the nav bar's action text and listener, which
     * removes the Done action set in setupNavBar.
     */
    private void setButtonsEnabled(boolean enabled) {
        ui.rlContract.setEnabled(enabled);
        ui.rlProject.setEnabled(enabled);
        ui.rlCategory.setEnabled(enabled);
        ui.ivSearchItem.setEnabled(enabled);
        ui.ivSearchLocation.setEnabled(true);
        ui.ivSearchUom.setEnabled(enabled);
        ui.rlRequiredDate.setEnabled(enabled);
        ui.etItemCode.setEnabled(enabled);
        ui.etItemDesc.setEnabled(enabled);
        ui.etQuantity.setEnabled(enabled);
        ui.etUom.setEnabled(enabled);
        ui.etMemo.setEnabled(enabled);

        ui.layoutLocation.setEnabled(enabled);

        ui.tvDivision.setEnabled(enabled);
        ui.tvRegion.setEnabled(enabled);
        ui.tvDepartment.setEnabled(enabled);
        ui.tvCostCenter.setEnabled(enabled);
        ui.tvJob.setEnabled(enabled);

        if (enabled) {
            ui.layoutBottomButton.setVisibility(View.VISIBLE);
            ui.tileBar.addTile(R.string.delete, 2, 0, R.color.White, 0);
            ui.tileBar.setListener(tagClickListener);
        } else {
            ui.layoutBottomButton.setVisibility(View.GONE);
            navBar.setActionText(0, null);
        }
    }

    /**
     * On focus, formatting is stripped and all text is selected, so the next key press replaces
     * the value. On blur, empty text counts as "0"; the text is stripped, a comma separator
     * becomes a dot, and it is parsed as a double and reformatted. For example, with
     * quantityFormat "2", typing "3" and leaving the field reformats 3.0 with two decimals. Text
     * that still is not a number after stripping makes parseDouble throw.
     */
    private void formatQuantity(EditText et, String quantityFormat, boolean hasFocus, boolean asQty) {
        if (hasFocus) {
            String text = et.getText().toString();
            text = CommonUtils.cutNumberString(this, text, true);
            et.setText(text);
            et.selectAll();
            et.setSelectAllOnFocus(true);
        } else {
            String text = et.getText().toString();
            text = TextUtils.isEmpty(text) ? "0" : text;
            text = CommonUtils.cutNumberString(this, text, true);
            double quantity = Double.parseDouble(",".equals(ui.decimalSeparator2) ? text.replaceAll(",", ".") : text);
            et.setText(CommonUtils.formatNumber(this, quantity, Integer.parseInt(quantityFormat), asQty));
        }
    }

    /**
     * No broadcast receiver is used here, so the filter and receive hooks below stay empty;
     * results arrive through EventBus instead.
     */
    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // none
    }

    @Override
    protected void onBroadcastReceived(String s, int i, Bundle bundle) {
        // none
    }

    /**
     * Only picker type 1 is a date here; the picked value is first compacted, then shown in the
     * user's date format, the same form saveInput later converts back.
     */
    @Override
    public void onConfirm(String dateTime, String time, int type) {
        if (type == 1) {
            String date = AppUtils.formatDateCompact(this, dateTime);
            date = AppUtils.formatDateByIndexOrDefault(this, date, ui.dateFormat);
            this.ui.tvDate.setText(date);
        }
    }

    /**
     * Pairs with the register call in initViews, so EventBus holds no reference after this hook
     * runs.
     */
    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The helper matches the request codes it passed to the finders and stores the chosen values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ui.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each lookup opens a finder with its tag, the current value and the helper's request code for
     * that field. The location row and the location icon open different finders.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rll_contract:
                //contract
                ui.launchPrFinder("FIND_ITEMUSAGE_CONTRACT", ui.contract, ui.requestContract);
                break;
            case R.id.rll_proj:
                //project
                ui.launchPrFinder("FIND_ITEMUSAGE_PROJ", ui.proj, ui.requestProject);
                break;
            case R.id.rll_catedesc:
                //category
                ui.launchPrFinder("FIND_ITEMUSAGE_CATEGORY", ui.category, ui.requestCategory);
                break;
            case R.id.iv_item:
                //item
                ui.launchPrFinder("FIND_ITEMUSAGE_ITEM", ui.item, ui.requestItem);
                break;
            case R.id.ll_locationdesc:
                // location
                ui.launchPrFinder("FIND_ITEMUSAGE_LOCATION", ui.location, ui.requestLocation);
                break;
            case R.id.rll_requireddate:
                ui.showDatePicker();
                break;
            case R.id.iv_locationdesc:
                ui.launchLocationFinder();
                break;
            case R.id.iv_uomdesc:
                ui.launchPrFinder("FIND_ITEMUSAGE_UOM", ui.uom, ui.requestUom);
                break;
            case R.id.tv_divisioncode:
                ui.launchExpFinder("FIND_ITMEUSAGE_DIVISIONCODE", ui.divisionCode, ui.requestDivision);
                break;
            case R.id.tv_regioncode:
                ui.launchExpFinder("FIND_ITMEUSAGE_REGION", ui.regionCode, ui.requestRegion);
                break;
            case R.id.tv_departmentcode:
                ui.launchExpFinder("FIND_ITMEUSAGE_DEPARTMENT", ui.departmentCode, ui.requestDepartment);
                break;
            case R.id.tv_costcentercode:
                ui.launchExpFinder("FIND_ITMEUSAGE_COSTCENTER", ui.costCenterCode, ui.requestCostCenter);
                break;
            case R.id.tv_jobcode:
                ui.launchExpFinder("FIND_ITMEUSAGE_JOB", ui.jobCode, ui.requestJob);
                break;
        }
    }

    /**
     * Delivered on the main thread; RequestParam events with other names are ignored. DETAIL_TAG
     * carries the fetched record, and SAVE_DETAIL_TAG means the save finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(RequestParam param) {
        if (param == null) return;

        String name = param.getName();

        if (ItemUsageConstants.DETAIL_TAG.equals(name)) {
            showDetail((ItemUsageDetailModel) param.getTarget());
        } else if (ItemUsageConstants.SAVE_DETAIL_TAG.equals(name)) {
            // When the entry screen was skipped, it is opened before this one closes, so the user
            // returns to the document's entry list instead of the previous screen.
            if (ui.isSkipEntry) ItemUsageEntryActivity2022101.launch(this, "0", ui.docId, ui.reqId);
            broadcastRefresh();
            this.finish();
        }
    }

    /**
     * Only gaining focus matters; losing it changes nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) ui.keyboardListener.pendingShow = true;
    }

    /**
     * While the custom keyboard holds a focused field, the first back press only releases that
     * focus and returns false without calling super, so the screen stays open. Otherwise, when the
     * entry screen was skipped, it is opened and this screen finishes before the default back
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (ui.keyboard.getFocusView() != null) {
                ui.keyboard.releaseFocus();
                return false;
            } else if (ui.isSkipEntry) {
                ItemUsageEntryActivity2022101.launch(this, "0", ui.docId, ui.reqId);
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers on EventBus before anything else and creates the helper before any view is bound.
     * All view fields must be set before setLabels and bindClickListeners use them.
     */
    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        ui = new ItemUsageFormHelper(this);
        ui.rlContract = findViewById(R.id.rll_contract);
        ui.tvLabelContract = findViewById(R.id.tv_contractres);
        ui.tvContract = findViewById(R.id.tv_contract);
        ui.rlProject = findViewById(R.id.rll_proj);
        ui.tvLabelProject = findViewById(R.id.tv_projres);
        ui.tvProject = findViewById(R.id.tv_proj);
        ui.rlCategory = findViewById(R.id.rll_catedesc);
        ui.tvLabelCategory = findViewById(R.id.tv_catedescres);
        ui.tvCategory = findViewById(R.id.tv_catedesc);
        ui.layoutItem = findViewById(R.id.ll_item);
        ui.tvLabelItem = findViewById(R.id.tv_itemres);
        ui.etItemCode = findViewById(R.id.et_item);
        ui.ivSearchItem = findViewById(R.id.iv_item);
        ui.layoutItemDesc = findViewById(R.id.ll_itemdesc);
        ui.tvLabelItemDesc = findViewById(R.id.tv_itemdescres);
        ui.etItemDesc = findViewById(R.id.et_itemdesc);
        ui.layoutLocation = findViewById(R.id.ll_locationdesc);
        ui.tvLabelLocation = findViewById(R.id.tv_locationdescres);
        ui.tvLocation = findViewById(R.id.tv_locationdesc);
        ui.ivSearchLocation = findViewById(R.id.iv_locationdesc);
        ui.ivClearLocation = findViewById(R.id.iv_locationdescclear);
        ui.layoutQuantity = findViewById(R.id.ll_quantity);
        ui.tvLabelQuantity = findViewById(R.id.tv_quantityres);
        ui.etQuantity = findViewById(R.id.et_quantity);
        ui.layoutUom = findViewById(R.id.ll_uomdesc);
        ui.tvLabelUom = findViewById(R.id.tv_uomdescres);
        ui.etUom = findViewById(R.id.et_uomdesc);
        ui.ivSearchUom = findViewById(R.id.iv_uomdesc);
        ui.rlRequiredDate = findViewById(R.id.rll_requireddate);
        ui.tvLabelRequiredDate = findViewById(R.id.tv_requireddateres);
        ui.tvDate = findViewById(R.id.tv_requireddate);
        ui.etMemo = findViewById(R.id.et_comment);
        ui.layoutBottomButton = findViewById(R.id.ll_bottombutton);
        ui.photoHelper = (PublicAccessoryUtils) findViewById(R.id.accessoryLayout);
        // The attachment view starts empty and editable; updateEditableState reloads it once a
        // saved record is shown.
        ui.photoHelper.showAccessory("", "", "", true);

        ui.tvDivision = findViewById(R.id.tv_divisioncode);
        ui.tvRegion = findViewById(R.id.tv_regioncode);
        ui.tvDepartment = findViewById(R.id.tv_departmentcode);
        ui.tvCostCenter = findViewById(R.id.tv_costcentercode);
        ui.tvJob = findViewById(R.id.tv_jobcode);

        ui.tvLabelDivision = findViewById(R.id.tv_divisioncoderes);
        ui.tvLabelRegion = findViewById(R.id.tv_regioncoderes);
        ui.tvLabelDepartment = findViewById(R.id.tv_departmentcoderes);
        ui.tvLabelCostCenter = findViewById(R.id.tv_costcentercoderes);
        ui.tvLabelJob = findViewById(R.id.tv_jobcoderes);

        ui.layoutDivision = findViewById(R.id.ll_divisioncode);
        ui.layoutDepartment = findViewById(R.id.ll_departmentcode);
        ui.layoutRegion = findViewById(R.id.ll_regioncode);
        ui.layoutJob = findViewById(R.id.ll_jobcode);
        ui.layoutCostCenter = findViewById(R.id.ll_costcentercode);

        findViewById(R.id.ll_main).setVisibility(View.GONE);

        setLabels();
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.itemusage_detail_layout2022101;
    }

    /**
     * readIntent must run first because the keyboard and refreshFormState depend on what it loads,
     * such as quantityFormat and uuid.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        ui.readIntent();
        setupKeyboard();
        refreshFormState();
        String systemdivision = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        String systemdepartment = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        String systemcostcenter = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        String systemregion = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        String systemjob = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();

        // Each dimension row (division, department, cost center, region, job) is shown only when
        // its system flag in the default model is exactly "1"; null or any other value hides it.
        if (TextUtils.equals("1", systemdivision)) {
            ui.layoutDivision.setVisibility(View.VISIBLE);
        } else {
            ui.layoutDivision.setVisibility(View.GONE);
        }

        if (TextUtils.equals("1", systemdepartment)) {
            ui.layoutDepartment.setVisibility(View.VISIBLE);
        } else {
            ui.layoutDepartment.setVisibility(View.GONE);
        }

        if (TextUtils.equals("1", systemcostcenter)) {
            ui.layoutCostCenter.setVisibility(View.VISIBLE);
        } else {
            ui.layoutCostCenter.setVisibility(View.GONE);
        }

        if (TextUtils.equals("1", systemregion)) {
            ui.layoutRegion.setVisibility(View.VISIBLE);
        } else {
            ui.layoutRegion.setVisibility(View.GONE);
        }

        if (TextUtils.equals("1", systemjob)) {
            ui.layoutJob.setVisibility(View.VISIBLE);
        } else {
            ui.layoutJob.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the nav bar in the inherited field that setButtonsEnabled later uses. The back arrow
     * broadcasts a refresh only when the helper reports the record as loaded, then closes; Done
     * saves the form.
     */
    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        navBar = navBarLayout;
        navBar.setTitle(R.string.ItemUsage_REQN);
        navBar.setHomeAsUp(this);
        navBar.setIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ui.isLoaded) {
                    broadcastRefresh();
                }
                ItemUsageDetailActivity2022101.this.finish();
            }
        });
        navBar.setActionText(R.string.done, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveInput();
            }
        });
    }
}
