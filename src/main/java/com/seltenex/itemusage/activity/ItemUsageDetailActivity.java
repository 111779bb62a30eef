/*
 * Shows one item-usage line for adding or editing: item, location, quantity, unit, required date,
 * comment, contract, project, category, five organisation codes, attachments and optional fields.
 * initViews creates an ItemUsageFormPresenter in `binding` and stores every view on it. The
 * presenter holds the form values and runs lookups, loading, saving and submission, while this
 * activity wires clicks to it and copies values between views and presenter fields. initData must
 * run after initViews, because it uses `binding`. Results arrive on the main thread as EventBus
 * RequestParam events: a detail event fills the form through bindModel, and a save event
 * broadcasts a refresh and closes the screen.
 */
package com.seltenex.itemusage.activity;

import rx.functions.Action1;
import com.jakewharton.rxbinding.view.RxView;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.itemusage.model.ItemUsageDetailModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.attachutils.PublicAttachUtils;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;
import app.itemusage.presenter.ItemUsageFormPresenter;
import app.request.param.RequestParam;
import itemusage.ItemUsageConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The activity is itself the click listener for the lookup rows, the calendar confirm listener for
 * the required date, and the focus listener for the plain text fields.
 */
public class ItemUsageDetailActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.ConfirmListener, View.OnFocusChangeListener {

    /**
     * Created in initViews, so every other method that touches it depends on initViews having run
     * first; it holds both the view references and the form values sent to the server.
     */
    protected ItemUsageFormPresenter binding;
    private LinearLayout mainLayout;
    private LinearLayout groupLayout;
    private ImageView arrowView;
    /**
     * Whether groupLayout is shown; initViews starts it at true with the arrow rotated to match,
     * and the throttled click on mainLayout flips it.
     */
    private boolean expanded;
    @Override protected int getLayoutId() { return R.layout.itemusage_detail_layout; }

    /**
     * With no receiver requested, the two overrides below are left empty.
     */
    @Override protected boolean needsReceiver() { return false; }
    @Override protected void registerFilters(IntentFilter aFilter) {}
    @Override protected void onBroadcastReceived(String action, int statusCode, Bundle data) {}

    /**
     * Only calendar id 1, the required date, is handled: the picked value in `year` is compacted,
     * then reformatted to binding.dateFormat for display; `month` is not used and other ids are
     * ignored.
     */
    @Override
    public void onConfirm(String year, String month, int id) {
        if (id == 1) {
            String raw = AppUtils.formatDateCompact(this, year);
            String d = AppUtils.formatDateByIndexOrDefault(this, raw, binding.dateFormat);
            binding.requiredDateText.setText(d);
        }
    }

    /**
     * Packs every argument into intent extras for binding.readIntentExtras to read in initData, so
     * the key strings here must match that reader; minorList goes under "type", bl under
     * "isSkipEntry" and bl_approve under "isApprove".
     */
    public static void launch(Context c, String uuid, String docId, String reqId, String minorList, String strjobrelated, boolean bl, String strdivisioncode, String strdivisiondesc, String strregioncode, String strregiondesc, String strdepartmentcode, String strdepartmentdesc, String strcostcentercode, String strcostcenterdesc, String strjobcode, String strjobdesc, boolean bl_approve, String strendorse) {
        Intent i = new Intent(c, ItemUsageDetailActivity.class);
        i.putExtra("uuid", uuid); i.putExtra("docid", docId); i.putExtra("reqid", reqId);
        i.putExtra("type", minorList); i.putExtra("jobrelated", strjobrelated); i.putExtra("isSkipEntry", bl);
        i.putExtra("divisioncode", strdivisioncode); i.putExtra("divisiondesc", strdivisiondesc);
        i.putExtra("regioncode", strregioncode); i.putExtra("regiondesc", strregiondesc);
        i.putExtra("departmentcode", strdepartmentcode); i.putExtra("departmentdesc", strdepartmentdesc);
        i.putExtra("costcentercode", strcostcentercode); i.putExtra("costcenterdesc", strcostcenterdesc);
        i.putExtra("jobcode", strjobcode); i.putExtra("jobdesc", strjobdesc);
        i.putExtra("isApprove", bl_approve); i.putExtra("strendorse", strendorse);
        c.startActivity(i);
    }

    /**
     * Each lookup view maps to a lookup type, the presenter's current value for that field and a
     * request code; the answer returns through onActivityResult under that code. The location
     * search icon opens the warehouse picker, while tapping the location row opens the item finder
     * instead.
     */
    @Override public void onClick(View v) {
        String lookupType, current;
        int requestCode;
        // Views with any other id fall through and do nothing.
        switch (v.getId()) {
            case R.id.iv_item:
                lookupType = "FIND_ITEMUSAGE_ITEM"; current = binding.item; requestCode = binding.requestItem;
                binding.openItemFinder(lookupType, current, requestCode); return;
            case R.id.iv_uomdesc:
                lookupType = "FIND_ITEMUSAGE_UOM"; current = binding.uom; requestCode = binding.requestUom;
                binding.openItemFinder(lookupType, current, requestCode); return;
            case R.id.iv_locationdesc:
                binding.openWarehouse(); return;
            case R.id.ll_locationdesc:
                lookupType = "FIND_ITEMUSAGE_LOCATION"; current = binding.location2; requestCode = binding.requestLocation;
                binding.openItemFinder(lookupType, current, requestCode); return;
            case R.id.rll_contract:
                lookupType = "FIND_ITEMUSAGE_CONTRACT"; current = binding.contract; requestCode = binding.requestContract;
                binding.openItemFinder(lookupType, current, requestCode); return;
            case R.id.rll_proj:
                lookupType = "FIND_ITEMUSAGE_PROJ"; current = binding.proj2; requestCode = binding.requestProject;
                binding.openItemFinder(lookupType, current, requestCode); return;
            case R.id.rll_catedesc:
                lookupType = "FIND_ITEMUSAGE_CATEGORY"; current = binding.category2; requestCode = binding.requestCategory;
                binding.openItemFinder(lookupType, current, requestCode); return;
            case R.id.rll_requireddate:
                binding.showDatePicker(); return;
            case R.id.tv_regioncode:
                lookupType = "FIND_ITMEUSAGE_REGION"; current = binding.regionCode; requestCode = binding.requestRegion;
                binding.openExpenseFinder(lookupType, current, requestCode); return;
            case R.id.tv_departmentcode:
                lookupType = "FIND_ITMEUSAGE_DEPARTMENT"; current = binding.departmentCode; requestCode = binding.requestDepartment;
                binding.openExpenseFinder(lookupType, current, requestCode); return;
            case R.id.tv_costcentercode:
                lookupType = "FIND_ITMEUSAGE_COSTCENTER"; current = binding.costCenterCode; requestCode = binding.requestCostCenter;
                binding.openExpenseFinder(lookupType, current, requestCode); return;
            case R.id.tv_jobcode:
                lookupType = "FIND_ITMEUSAGE_JOB"; current = binding.jobCode; requestCode = binding.requestJob;
                binding.openExpenseFinder(lookupType, current, requestCode); return;
            case R.id.tv_divisioncode:
                lookupType = "FIND_ITMEUSAGE_DIVISIONCODE"; current = binding.divisionCode; requestCode = binding.requestDivision;
                binding.openExpenseFinder(lookupType, current, requestCode); return;
        }
    }

    /**
     * Only events whose name matches one of the two item-usage tags are handled; null events and
     * other tags are ignored. For the detail tag the event target must be an ItemUsageDetailModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(RequestParam param) {
        if (param == null) return;
        String tag = param.getName();
        if (ItemUsageConstants.DETAIL_TAG.equals(tag)) {
            bindModel((ItemUsageDetailModel) param.getTarget());
        } else if (ItemUsageConstants.SAVE_DETAIL_TAG.equals(tag)) {
            // When opened with isSkipEntry, a successful save first starts ItemUsageEntryActivity
            // with "0" and the same doc and request ids, so the user is taken there instead of
            // back.
            if (binding.isSkipEntry) ItemUsageEntryActivity.start(this, "0", binding.docId, binding.reqId);
            // Sent before finish so any local receiver for this action can reload its data while
            // this screen closes.
            sendRefreshBroadcast();
            finish();
        }
    }

    /**
     * All lookup results are forwarded to the presenter, which matches them against the request
     * codes passed in onClick.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        binding.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gaining focus only sets pendingShow on the text keyboard manager; losing focus leaves it
     * unchanged.
     */
    @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) binding.textKeyboard.pendingShow = true;
    }

    /**
     * The first back press while the number keyboard has a focused view only releases that focus;
     * returning false without calling the superclass keeps the activity open.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (binding.numberKeyboard.getFocusView() != null) { binding.numberKeyboard.releaseFocus(); return false; }
            // With isSkipEntry the back key starts the entry screen and finishes, then still falls
            // through to the superclass handling below.
            if (binding.isSkipEntry) { ItemUsageEntryActivity.start(this, "0", binding.docId, binding.reqId); finish(); }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pairs with the register call in initViews, so this activity stops receiving detail and save
     * events once its resources are released.
     */
    @Override protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * For request code 100, a granted first result opens the attachment picker through
     * attachUtils; on denial a toast appears only when the first permission is external storage
     * write, and a null name is treated as empty so the comparison cannot throw.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                binding.attachUtils.getItemController();
            } else if (permissions != null && permissions.length > 0) {
                String p = permissions[0] == null ? "" : permissions[0];
                if (p.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, ResourceCache.getInstance(this).getString2(R.string.openStoragePermissions), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Contract, project and category rows are shown only when jobRelated differs from
     * typeCodeDefault. The quantity filter built from precisionCode replaces the fixed 7 set in
     * setupKeyboards, because initData calls setupKeyboards first. parseInt throws if
     * precisionCode is not a whole number.
     */
    private void setupBottomBar() {
        if (binding.typeCodeDefault.equals(binding.jobRelated)) {
            binding.contractRelativeLayout.setVisibility(View.GONE);
            binding.projRelativeLayout.setVisibility(View.GONE);
            binding.categoryRelativeLayout.setVisibility(View.GONE);
        } else {
            binding.contractRelativeLayout.setVisibility(View.VISIBLE);
            binding.projRelativeLayout.setVisibility(View.VISIBLE);
            binding.categoryRelativeLayout.setVisibility(View.VISIBLE);
        }

        int precision = Integer.parseInt(binding.precisionCode);
        binding.quantityEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(precision)});
        binding.buttonBar = new ButtonBar(this, binding.bottomButtonLayout);
        binding.buttonBar.setListener(actionClickListener);

        // An empty uuid means a new line: the form gets defaults, only the Done button (mark 23)
        // and optional fields from the server. Otherwise refreshDetail is asked for the existing
        // line, and the views are filled only when bindModel runs.
        if (TextUtils.isEmpty(binding.uuid)) {
            resetForm();
            binding.bottomButtonLayout.setVisibility(View.VISIBLE);
            binding.buttonBar.addButton(R.string.done, 23, R.drawable.button_save);
            loadOptionalFields();
        } else {
            binding.refreshDetail();
        }
    }

    /**
     * The button's tag carries the mark id given to addButton: 23 (Done) collects and submits the
     * form, 2 (Delete) calls saveHeader, and any other id does nothing.
     */
    public ButtonBar.OnButtonClickListener actionClickListener = new ButtonBar.OnButtonClickListener() {
        @Override public void onButtonClick(View v) {
            int markId = ((SpinnerPopType) v.getTag()).getMarkId();
            if (markId == 23) collectAndSubmit();
            else if (markId == 2) binding.saveHeader();
        }
    };

    /**
     * The typed item code is used only when fmtItem is empty, meaning no finder result is held or
     * itemTextWatcher cleared it; otherwise the looked-up code is kept. The required date is
     * converted from its display format back through formatDateByIndex before submitForm.
     */
    private void collectAndSubmit() {
        if (TextUtils.isEmpty(binding.fmtItem)) binding.item = binding.itemCodeEdit.getText().toString();
        binding.itemDesc = binding.itemDescEdit.getText().toString();
        binding.quantity = CommonUtils.cutNumberString(this, binding.quantityEdit.getText().toString(), true);
        binding.uom = binding.uomEdit.getText().toString();

        String requiredDate = binding.requiredDateText.getText().toString();
        binding.requiredDate = AppUtils.formatDateByIndex(this, requiredDate, binding.dateFormat);
        binding.comment = binding.commentEdit.getText().toString();

        // When the alternate decimal separator is a comma, commas become dots, so a quantity of
        // "1,5" is submitted as "1.5".
        if (",".equals(binding.decimalSeparatorAlt)) {
            binding.quantity = binding.quantity.replaceAll(",", ".");
        }
        binding.submitForm();
    }

    /**
     * A local, in-process broadcast with no extras; its action string is the class name, which
     * receivers must match exactly.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("ItemUsageDetailActivity");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * EventBus is registered before the presenter exists, so a detail or save event must not
     * arrive before this method finishes.
     */
    @Override protected void initViews() {
        EventBus.getDefault().register(this);
        binding = new ItemUsageFormPresenter(this);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        groupLayout = (LinearLayout) findViewById(R.id.llgroup_main);
        arrowView = (ImageView) findViewById(R.id.iv_main);

        binding.contractRelativeLayout = (RelativeLayout) findViewById(R.id.rll_contract);
        binding.contractLabel = (TextView) findViewById(R.id.tv_contractres);
        binding.contractText = (TextView) findViewById(R.id.tv_contract);
        binding.projRelativeLayout = (RelativeLayout) findViewById(R.id.rll_proj);
        binding.projLabel = (TextView) findViewById(R.id.tv_projres);
        binding.projText = (TextView) findViewById(R.id.tv_proj);
        binding.categoryRelativeLayout = (RelativeLayout) findViewById(R.id.rll_catedesc);
        binding.categoryLabel = (TextView) findViewById(R.id.tv_catedescres);
        binding.categoryText = (TextView) findViewById(R.id.tv_catedesc);
        binding.itemLayout = (LinearLayout) findViewById(R.id.ll_item);
        binding.itemLabel = (TextView) findViewById(R.id.tv_itemres);
        binding.itemCodeEdit = (EditText) findViewById(R.id.et_item);
        binding.itemSearchIcon = (ImageView) findViewById(R.id.iv_item);
        binding.itemDescLayout = (LinearLayout) findViewById(R.id.ll_itemdesc);
        binding.itemDescLabel = (TextView) findViewById(R.id.tv_itemdescres);
        binding.itemDescEdit = (EditText) findViewById(R.id.et_itemdesc);
        binding.locationLayout = (LinearLayout) findViewById(R.id.ll_locationdesc);
        binding.locationLabel = (TextView) findViewById(R.id.tv_locationdescres);
        binding.locationText = (TextView) findViewById(R.id.tv_locationdesc);
        binding.locationSearchIcon = (ImageView) findViewById(R.id.iv_locationdesc);
        binding.locationClearIcon = (ImageView) findViewById(R.id.iv_locationdescclear);
        binding.quantityLayout = (LinearLayout) findViewById(R.id.ll_quantity);
        binding.quantityLabel = (TextView) findViewById(R.id.tv_quantityres);
        binding.quantityEdit = (EditText) findViewById(R.id.et_quantity);
        binding.uomLayout = (LinearLayout) findViewById(R.id.ll_uomdesc);
        binding.uomLabel = (TextView) findViewById(R.id.tv_uomdescres);
        binding.uomEdit = (EditText) findViewById(R.id.et_uomdesc);
        binding.uomSearchIcon = (ImageView) findViewById(R.id.iv_uomdesc);
        binding.requiredDateRelativeLayout = (RelativeLayout) findViewById(R.id.rll_requireddate);
        binding.requiredDateLabel = (TextView) findViewById(R.id.tv_requireddateres);
        binding.requiredDateText = (TextView) findViewById(R.id.tv_requireddate);
        binding.commentEdit = (EditText) findViewById(R.id.et_comment);
        binding.bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        binding.attachUtils = (PublicAttachUtils) findViewById(R.id.accessoryLayout);

        binding.divisionText = (TextView) findViewById(R.id.tv_divisioncode);
        binding.regionText = (TextView) findViewById(R.id.tv_regioncode);
        binding.departmentText = (TextView) findViewById(R.id.tv_departmentcode);
        binding.costCenterText = (TextView) findViewById(R.id.tv_costcentercode);
        binding.jobText = (TextView) findViewById(R.id.tv_jobcode);
        binding.divisionLabel = (TextView) findViewById(R.id.tv_divisioncoderes);
        binding.regionLabel = (TextView) findViewById(R.id.tv_regioncoderes);
        binding.departmentLabel = (TextView) findViewById(R.id.tv_departmentcoderes);
        binding.costCenterLabel = (TextView) findViewById(R.id.tv_costcentercoderes);
        binding.jobLabel = (TextView) findViewById(R.id.tv_jobcoderes);
        binding.divisionLayout = (LinearLayout) findViewById(R.id.ll_divisioncode);
        binding.departmentLayout = (LinearLayout) findViewById(R.id.ll_departmentcode);
        binding.regionLayout = (LinearLayout) findViewById(R.id.ll_regioncode);
        binding.jobLayout = (LinearLayout) findViewById(R.id.ll_jobcode);
        binding.costCenterLayout = (LinearLayout) findViewById(R.id.ll_costcentercode);
        binding.optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);
        // Starts expanded, with the arrow turned from 0 to 180 degrees; bindListeners relies on
        // all views above already being assigned.
        expanded = true;
        CommonUtils.rotateImage(0, 180, arrowView);
        setLabels();
        bindListeners();
    }

    /**
     * Order matters: readIntentExtras sets isApprove and uuid before loadPermissions and
     * setupBottomBar read them, loadPermissions fills the permission flags that resetForm passes
     * to the attachment view, and setupKeyboards must come before setupBottomBar so the precision
     * filter wins.
     */
    @Override
    protected void initData(Bundle aState) {
        binding.readIntentExtras();
        loadPermissions();
        setupKeyboards();
        setupBottomBar();
        String strdivisionperm = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        String strdepartmentperm = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        String strcostcenterperm = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        String strregionperm = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        String strjobperm = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();
        // Each organisation row is visible only when its system flag in the default model is
        // exactly "1"; null or any other value hides it.
        if(TextUtils.equals("1",strdivisionperm)){
            binding.divisionLayout.setVisibility(View.VISIBLE);
        }else {
            binding.divisionLayout.setVisibility(View.GONE);
        }

        if(TextUtils.equals("1",strdepartmentperm)){
            binding.departmentLayout.setVisibility(View.VISIBLE);
        }else {
            binding.departmentLayout.setVisibility(View.GONE);
        }
        if(TextUtils.equals("1",strcostcenterperm)){
            binding.costCenterLayout.setVisibility(View.VISIBLE);
        }else {
            binding.costCenterLayout.setVisibility(View.GONE);
        }
        if(TextUtils.equals("1",strregionperm)){
            binding.regionLayout.setVisibility(View.VISIBLE);
        }else {
            binding.regionLayout.setVisibility(View.GONE);
        }
        if(TextUtils.equals("1",strjobperm)){
            binding.jobLayout.setVisibility(View.VISIBLE);
        }else {
            binding.jobLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The nav bar back icon broadcasts a refresh only when binding.isEditable and then finishes.
     * Unlike the hardware back key, it never opens the entry screen for isSkipEntry.
     */
    @Override
    protected void setupNavBar(NavBarLayout aNavBar) {
        this.navBar = aNavBar;
        aNavBar.setTitle(R.string.ItemUsage_REQN);
        aNavBar.setHomeAsUp(this);
        aNavBar.setIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (binding.isEditable) sendRefreshBroadcast();
                finish();
            }
        });
    }

    /**
     * Besides the click wiring, the item code field gets itemTextWatcher so that editing the code
     * discards a previously looked-up item.
     */
    private void bindListeners() {
        binding.contractRelativeLayout.setOnClickListener(this);
        binding.projRelativeLayout.setOnClickListener(this);
        binding.categoryRelativeLayout.setOnClickListener(this);
        binding.itemSearchIcon.setOnClickListener(this);
        binding.locationSearchIcon.setOnClickListener(this);
        binding.locationLayout.setOnClickListener(this);
        binding.uomSearchIcon.setOnClickListener(this);
        binding.requiredDateRelativeLayout.setOnClickListener(this);
        binding.itemCodeEdit.addTextChangedListener(itemTextWatcher);
        binding.divisionText.setOnClickListener(this);
        binding.regionText.setOnClickListener(this);
        binding.departmentText.setOnClickListener(this);
        binding.costCenterText.setOnClickListener(this);
        binding.jobText.setOnClickListener(this);
        // 一秒内只响应一次点击，切换分组展开状态
        RxView.clicks(mainLayout)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override public void call(Void v) {
                        // The arrow turns 0 to 180 when opening and back from 180 to 0 when
                        // closing, so its direction always matches the group's visibility.
                        expanded = !expanded;
                        if (expanded) { CommonUtils.rotateImage(0, 180, arrowView); groupLayout.setVisibility(View.VISIBLE); }
                        else { CommonUtils.rotateImage(180, 0, arrowView); groupLayout.setVisibility(View.GONE); }
                    }
                });
    }

    /**
     * 初始化自定义键盘
     */
    private void setupKeyboards(){
        // The manager reports keyboard visibility per EditText; refreshQuantity reacts only for
        // the quantity field, reformatting it when its keyboard opens or closes.
        binding.textKeyboard = new CustomKeyboardManager(ItemUsageDetailActivity.this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText view, boolean isVisible) {
                refreshQuantity(view,isVisible);
            }
        });
        // 自定义键盘
        binding.numberKeyboard = new BaseCustomKeyboard(ItemUsageDetailActivity.this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText edit, int keyCode) {
                return false;
            }
        };
        // This 7-digit filter is temporary; setupBottomBar replaces it with one built from
        // precisionCode.
        binding.quantityEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7)});
        binding.textKeyboard.bindEditText(binding.quantityEdit, binding.numberKeyboard);
        // The four text fields other than quantity use the activity's focus listener, which only
        // marks the text keyboard to be shown.
        binding.commentEdit.setOnFocusChangeListener(this);
        binding.uomEdit.setOnFocusChangeListener(this);
        binding.itemCodeEdit.setOnFocusChangeListener(this);
        binding.itemDescEdit.setOnFocusChangeListener(this);
    }
    /**
     * The last value given to setFieldsEnabled; bindModel reads it to decide whether optional
     * fields are editable. It stays false when updateEditState returns without calling
     * setFieldsEnabled.
     */
    private boolean editable;

    /**
     * 设置标签
     */
    private void setLabels() {
        // All labels and the comment hint come from ResourceCache.getString2 rather than directly
        // from the resources.
        ResourceCache cache = ResourceCache.getInstance(this);
        binding.contractLabel.setText(cache.getString2(R.string.Contract));
        binding.projLabel.setText(cache.getString2(R.string.Project));
        binding.categoryLabel.setText(cache.getString2(R.string.Category));
        binding.itemLabel.setText(cache.getString2(R.string.ITEM_NUMBER));
        binding.itemDescLabel.setText(cache.getString2(R.string.ITEM_DESC));
        binding.locationLabel.setText(cache.getString2(R.string.pur_location));
        binding.quantityLabel.setText(cache.getString2(R.string.pur_quantity));
        binding.uomLabel.setText(cache.getString2(R.string.MEASURING_UNIT));
        binding.requiredDateLabel.setText(cache.getString2(R.string.pur_datereq));
        binding.commentEdit.setHint(cache.getString2(R.string.Comments));
        binding.divisionLabel.setText(cache.getString2(R.string.Public_Division));
        binding.regionLabel.setText(cache.getString2(R.string.Public_Region));
        binding.departmentLabel.setText(cache.getString2(R.string.Public_Department));
        binding.costCenterLabel.setText(cache.getString2(R.string.Public_CostCenter));
        binding.jobLabel.setText(cache.getString2(R.string.Public_JOB));
    }

    /**
     * Locks or unlocks every input together and stores the result in `editable`. The location
     * search icon is enabled in both cases, so the warehouse picker stays reachable on a read-only
     * line.
     */
    private void setFieldsEnabled(boolean enabled, String status) {
        editable = enabled;
        binding.contractRelativeLayout.setEnabled(enabled);
        binding.projRelativeLayout.setEnabled(enabled);
        binding.categoryRelativeLayout.setEnabled(enabled);
        binding.itemSearchIcon.setEnabled(enabled);
        binding.locationSearchIcon.setEnabled(true);
        binding.uomSearchIcon.setEnabled(enabled);
        binding.requiredDateRelativeLayout.setEnabled(enabled);
        binding.itemCodeEdit.setEnabled(enabled);
        binding.itemDescEdit.setEnabled(enabled);
        binding.quantityEdit.setEnabled(enabled);
        binding.uomEdit.setEnabled(enabled);
        binding.commentEdit.setEnabled(enabled);
        binding.locationLayout.setEnabled(enabled);
        binding.divisionText.setEnabled(enabled);
        binding.regionText.setEnabled(enabled);
        binding.departmentText.setEnabled(enabled);
        binding.costCenterText.setEnabled(enabled);
        binding.jobText.setEnabled(enabled);
        // Editable lines get Done and Delete; read-only lines show Done only in approve mode with
        // status "0", and otherwise the bottom bar is hidden.
        if (enabled) {
            binding.bottomButtonLayout.setVisibility(View.VISIBLE);
            binding.buttonBar.addButton(R.string.done, 23, R.drawable.button_save);
            binding.buttonBar.addButton(R.string.delete, 2, R.drawable.button_delete);
        } else {
            if (binding.isApprove && TextUtils.equals("0",status)) {
                binding.bottomButtonLayout.setVisibility(View.VISIBLE);
                binding.buttonBar.addButton(R.string.done, 23, R.drawable.button_save);
            } else {
                binding.bottomButtonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Defaults for a new line: today's date, the organisation descriptions passed through launch,
     * and an empty attachment of type "0". It uses the permission flags, so loadPermissions must
     * already have run.
     */
    private void resetForm() {
        binding.setTodayDate();
        binding.requiredDateText.setText(binding.todayDate);
        binding.divisionText.setText(binding.divisionDesc);
        binding.regionText.setText(binding.regionDesc);
        binding.departmentText.setText(binding.departmentDesc);
        binding.costCenterText.setText(binding.costCenterDesc);
        binding.jobText.setText(binding.jobDesc);
        binding.attachUtils.setAttachInfoWithType("", "", "0",entryPermission,approvePermission);
    }

    private void loadOptionalFields() {
        // Fetches the optional field definitions with type 1 and no loading indicator; only a
        // callback tag of "2" with a non-empty "datas" array is parsed with fastjson and shown.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,this,"/app/itemusage/optflist","type", "1");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this).setShowLoading(false),
                null, new NetCallBack() {
                    @Override
                    public void onNetCallBack(String url, String tag, JSONObject response) {
                        try {
                            if (TextUtils.equals("2", tag)) {
                                JSONArray datasArray = response.getJSONArray("datas");
                                if (datasArray != null && datasArray.length() > 0) {
                                    List<OptionalfieldsModel> fields = new ArrayList<>(JSON.parseArray(datasArray.toString(), OptionalfieldsModel.class));
                                    showOptionalFields(fields);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String url, String tag, Object error) {
                    }
                });
    }

    /**
     * fillFromModel runs first because quantity, uom, requiredDate, status and the photo fields
     * below are read back from the presenter rather than from the model; the stored date is
     * converted to binding.dateFormat for display.
     */
    private void bindModel(ItemUsageDetailModel model) {
        if (model == null) return;
        binding.fillFromModel(model);
        binding.contractText.setText(model.getContractdesc());
        binding.projText.setText(model.getProjdesc());
        binding.categoryText.setText(model.getCatedesc());
        binding.itemCodeEdit.setText(model.getFmtitem());
        binding.itemDescEdit.setText(model.getItemdesc());
        binding.locationText.setText(model.getLocationdesc());
        binding.quantityEdit.setText(binding.quantity);
        binding.uomEdit.setText(binding.uom);
        binding.requiredDateText.setText(AppUtils.formatDateByIndexOrDefault(this, binding.requiredDate, binding.dateFormat));
        binding.commentEdit.setText(model.getComment());
        binding.divisionText.setText(model.getDivisiondesc());
        binding.regionText.setText(model.getRegiondesc());
        binding.departmentText.setText(model.getDepartmentdesc());
        binding.costCenterText.setText(model.getCostcenterdesc());
        binding.jobText.setText(model.getJobdesc());

        // In approve mode the status is forced to "0" when approvePermission is "1", or
        // entryPermission is "1" with no photoId; an endorse value of "1" is checked last and
        // wins. For example, approvePermission "1" with endorse "1" gives "1".
        String status = binding.status;
        if (binding.isApprove) {
            if (TextUtils.equals("1",approvePermission)
                    || (TextUtils.equals("1",entryPermission) && TextUtils.isEmpty(binding.photoId))) {
                status = "0";
            }
            if (TextUtils.equals("1",binding.endorse)) {
                status = "1";
            }
        }
        // Only status "1" gives the attachment view type "1"; every other status, including null,
        // gives "0".
        if (TextUtils.equals("1",status)) {
            binding.attachUtils.setAttachInfoWithType(binding.photoName, binding.photoOrgPath, "1",entryPermission,approvePermission);
        } else {
            binding.attachUtils.setAttachInfoWithType(binding.photoName, binding.photoOrgPath, "0",entryPermission,approvePermission);
        }
        // The adjusted status only affects which buttons a read-only line gets; whether fields are
        // enabled depends on binding.status inside updateEditState.
        updateEditState(status);
        // In this activity binding.optionalFields is filled only by showOptionalFields, so the
        // model's optional values are shown only when that list is non-empty.
        List<OptionalfieldsModel> optList = binding.optionalFields;
        if (optList != null && optList.size() > 0) {
            binding.optionalFieldView.setVisibility(View.VISIBLE);
            binding.optionalFieldView.setOptionalFields(model.getOptionalfields(),editable);
        } else {
            binding.optionalFieldView.setVisibility(View.GONE);
        }
    }

    /**
     * Enables fields for the default or fourth type code and locks them for the first or second;
     * for any other status, the third included, it returns without touching fields, buttons or
     * `editable`.
     */
    private void updateEditState(String status) {
        boolean enabled;
        if (binding.typeCodeDefault.equals(binding.status) || binding.typeCodeFour.equals(binding.status)) {
            enabled = true;
        } else if (binding.typeCodeOne.equals(binding.status) || binding.typeCodeTwo.equals(binding.status)) {
            enabled = false;
        } else {
            binding.typeCodeThree.equals(binding.status);
            return;
        }
        setFieldsEnabled(enabled,status);
    }

    /**
     * Keeps the looked-up item honest: any edit that leaves the text different from fmtItem clears
     * both item and fmtItem, so collectAndSubmit falls back to the typed code.
     */
    public TextWatcher itemTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, with fmtItem "A-1" typing "A-12" clears both fields, and typing back to
            // "A-1" does not restore them.
            if (!binding.fmtItem.equals(binding.itemCodeEdit.getText().toString())) {
                binding.item = "";
                binding.fmtItem = "";
            }
        }
    };

    /**
     * Only the quantity field is handled; the number keyboard's decimal limit is set from
     * precisionCode before the text is reformatted.
     */
    private void refreshQuantity(EditText view, boolean hasFocus) {
        if(binding.quantityEdit.getId() == view.getId()){ // 数量
            binding.numberKeyboard.setMaxDecimals(binding.precisionCode);
            setQuantityText(binding.quantityEdit, binding.precisionCode,hasFocus,true);
        }
    }

    /**
     * On focus the text is passed through cutNumberString and fully selected so the next key
     * replaces it. On blur an empty value becomes "0", which parses to 0.0, and the number is
     * reformatted with minToCut parsed as an integer.
     */
    private void setQuantityText(EditText editText, String minToCut,boolean hasFocus,boolean isEdit) {
        if(hasFocus){
            String originalAmt = CommonUtils.cutNumberString(ItemUsageDetailActivity.this, editText.getText().toString(), true);
            editText.setText(originalAmt);
            editText.selectAll();
            editText.setSelectAllOnFocus(true);
        }else {
            String str_quantity = editText.getText().toString();
            if(TextUtils.isEmpty(str_quantity)){
                str_quantity = "0";
            }
            String strQuantity = CommonUtils.cutNumberString(ItemUsageDetailActivity.this, str_quantity, true);
            // A comma separator is turned into a dot so parseDouble accepts it, for example "2,5"
            // becomes "2.5".
            if(",".equals(binding.decimalSeparator)){
                strQuantity = strQuantity.replaceAll(",", ".");
            }
            double quantity = Double.parseDouble(strQuantity);
            String strFormattedQuantity = CommonUtils.formatNumber(ItemUsageDetailActivity.this, quantity, Integer.parseInt(minToCut),isEdit);
            editText.setText(strFormattedQuantity);
        }
    }
    /**
     * 显示自定滤段数据
     */
    private void showOptionalFields(List<OptionalfieldsModel> optList) {
        // The presenter's list is refilled in place with clear and addAll, so references to that
        // list stay valid. Fields for a new line are always editable; an empty or null list hides
        // the view and leaves the presenter list untouched.
        if (optList != null && optList.size() > 0) {
            binding.optionalFields.clear();
            binding.optionalFields.addAll(optList);
            binding.optionalFieldView.setVisibility(View.VISIBLE);
            binding.optionalFieldView.setOptionalFields(optList,true);
        } else {

            binding.optionalFieldView.setVisibility(View.GONE);
        }
    }

    /**
     * Set from the field permissions by loadPermissions, and compared against "1" in bindModel;
     * each stays null when no permission entry with its id exists.
     */
    protected String entryPermission;
    protected String approvePermission;
    /* 加载字段权限 */
    private void loadPermissions() {
        // The module depends on isApprove, so readIntentExtras must run first. The empty list is
        // replaced by the lookup result, and when ids repeat the last matching entry wins.
        List<FieldPermission> modelList = new ArrayList<FieldPermission>();
        String module = FormKeys.filePermissionOffice;
        if (binding.isApprove) {
            module = FormKeys.filePermissionApprove;
        }
        modelList = PermissionUtils.getFieldPermissions(this, module);
        if (modelList != null && modelList.size() > 0) {
            for (FieldPermission p : modelList) {
                if (TextUtils.equals("20901",p.getId())) {
                    entryPermission = p.getAllowed();
                } else if (TextUtils.equals("20902",p.getId())) {
                    approvePermission = p.getAllowed();
                }
            }
        }
    }
}
