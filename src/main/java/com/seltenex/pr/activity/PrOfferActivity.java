/*
 * Edits one vendor quote on a purchase-request line and can save or delete it. The screen starts
 * in initViews, which registers for EventBus and wires the views, and then initData, which reads
 * the intent, permissions and preferences and either sets up a blank editable offer or asks
 * PrOfferRequest for the existing one. Server replies come back through onDataSynEvent: the loaded
 * detail fills the form, a price reply updates the local price and total tax, and a save reply
 * broadcasts the line number and closes the screen. Closing the price keyboard triggers the price
 * lookup, and the nav-bar done action validates the form before it submits.
 */
package com.seltenex.pr.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;
import app.pr.api.PrApiPaths;
import app.pr.payload.ResultPayload;
import app.pr.lookup.PrOfferRequest;

import com.seltenex.R;
import com.seltenex.activity.expense.EditTextStyler;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.model.PrDetailIntentDataModel;
import com.seltenex.pr.model.PrOfferDetailModel;
import com.seltenex.pr.model.PrVendorModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.accessory.ToastUtils;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the click and focus listeners itself, so the same onClick and onFocusChange handle
 * several views, told apart by view id.
 */
public class PrOfferActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private ImageView tendtoSwitch, openLinkView ,vendorFinderView  ;
    private EditText priceEdit, leadTimeEdit, notesEdit, notes1Edit, notes2Edit, vendorEdit, linkEdit;
    private LinearLayout currencyLayout, localCurrencyLayout, linkLayout, bottomButtonLayout,tendtoLayout,totalTaxLayout;
    private TextView firstOfferLabel, firstOfferView, importerLabel, importerView, preferredView, theMostLaterLabelView,
            lastTimeView, lastTimeLabelView,vendorLabel,tendtoLabel,currencyLabel,measuringUnitLabel,
            localCurrencyLabel,priceLabel,deliveryTimeLabel,notesLabel,linkLabel,preferredLabelView ,theMostLaterView,measuringUnitView,localPriceView,
            currencyView,totalTaxView;
    private BaseCustomKeyboard numberKeyboard;
    private CustomKeyboardManager customKeyboard;
    private PublicAccessoryUtils accessoryUtils;
    /**
     * The tendto values are the two states of the preferred flag: "1" is on and "0" is off. The
     * preferred field holds one of them and is sent as "perfer". The default entryFromTo of "0"
     * selects the office permission forms when the intent holds no data model.
     */
    private String tendtoOnValue = "1", tendtoOffValue = "0", dateFormat = "", userName = "", preferred = "", rateType = "", reqDate = "", rateDate = "", currencyDecimals = "2", prNumber = "", lineNumber = "", vendor = "", oldVendor = "", vendorDesc = "", entryFromTo = "0", photoId = "",
            photoName = "", photoStatus = "0", photoOrgPath = "", prType, itemCode, uom = "", multiVendor = "", topoAsFlag;
    /**
     * Comes from the intent and is also forced to true in bindDetail when entryFromTo is "1". When
     * true, the form becomes editable and the bottom bar shows a delete tile.
     */
    private boolean allowEditor = false;
    private TileBar bottomBar;
    private PrOfferRequest dataLoader;
    /**
     * Passed to startActivityForResult by openVendorFinder; onActivityResult checks the literal
     * 104 to handle the picked vendor.
     */
    public final int requestCode = 104;
    private PrDetailIntentDataModel intentData = null;
    //小数分隔符
    private String decimalSeparator = "";
    //货币功能是否打开
    private String currencyEnabled = "";
    //本位币金额精度，如：2
    private String amountDecimals = "";
    //商本位币单价精度，如：6
    private String priceDecimals;
    /**
     * Set only by form permission "127" in applyPermissions. refreshEditMode requires it, as well
     * as allowEditor, before it makes the form editable.
     */
    private boolean fieldAllowed;
    /**
     * Permissions read from the vendor permission form chosen by entryFromTo. Only entry "20103"
     * is looked at; it gates the preferred switch and the done action.
     */
    private ArrayList<FieldPermission> vendorPermissionList = new ArrayList<FieldPermission>();
    /**
     * Field permissions of the detail form, office or approve depending on entryFromTo. Entries
     * "112" and "127" are read from it.
     */
    private ArrayList<FieldPermission> formPermissionList = new ArrayList<FieldPermission>();
    /**
     * Refilled from the attachment view on each submit, just before the save request goes out.
     */
    private File photoFile;

    /**
     * Called by the keyboard manager when the number keyboard opens or closes over a field. It
     * sets the decimal limit for that field: priceDecimals for price and one place for lead time.
     * It then lets formatNumber either strip the text for editing or round it back.
     */
    private void refreshKeyboardValue(EditText view, boolean show) {
        if (priceEdit.getId() == view.getId()) {
            numberKeyboard.setMaxDecimals(priceDecimals);
            formatNumber(priceEdit, priceDecimals, show);
        }
        if (leadTimeEdit.getId() == view.getId()) {
            numberKeyboard.setMaxDecimals("1");
            formatNumber(leadTimeEdit, "1", show);
        }
    }
    /**
     * 加载详情后刷新编辑状态
     */
    private void refreshEditMode(){
        // Runs first so that fieldAllowed reflects permission "127" before it is tested.
        applyPermissions();
        if(fieldAllowed&&allowEditor){
            setEditable(true,R.color.greay);
            // Runs again after setEditable because setEditable re-enables the link field and the
            // preferred switch. Running the permissions a second time turns them back off where
            // they are not allowed.
            applyPermissions();
            // Clears any existing tiles so that only the single delete tile (mark id 2) stays on
            // the bar.
            bottomButtonLayout.removeAllViews();
            bottomBar.addTile(R.string.delete, 2,0,R.color.White,0);
        }else {
            setEditable(false,R.color.Black);
        }
    }
    /**
     * 底部按钮
     */
    private void refreshBottomBar(){

        if(allowEditor){
            setEditable(true,R.color.greay);
            applyPermissions();
            bottomButtonLayout.removeAllViews();
            bottomBar.addTile(R.string.delete, 2,0,R.color.White,0);
        }else {
            setEditable(false,R.color.Black);
        }
    }
    /**
     * Reads the SpinnerPopType that TileBar keeps as each tile's tag. Only mark id 2, the delete
     * tile added in refreshEditMode and refreshBottomBar, does anything. Its request is keyed by
     * line number, request number and the current vendor, and it sends no files.
     */
    public TileBar.OnTileClickListener bottomBarListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View tile) {
            SpinnerPopType p = (SpinnerPopType) tile.getTag();
            switch (p.getMarkId()){
                case 2:
                    LinkedHashMap<String, String> deleteMap = new LinkedHashMap<>();
                    deleteMap.put("linenumber", lineNumber);
                    deleteMap.put("prnumber",prNumber);
                    deleteMap.put("vendor",vendor);
                    dataLoader.submitOfferDetail(deleteMap, PrApiPaths.deleteQuoteDetailPath, null);
                    break;
            }
        }
    };

    /**
     * 更新单价
     */
    private void submitRate() {
        LinkedHashMap<String, String> rateMap = new LinkedHashMap<>();
        rateMap.put("ratedate", reqDate);
        // getFormattedPrice turns a comma decimal separator into a dot, so the server always gets
        // dot-decimal numbers.
        rateMap.put("price", getFormattedPrice(priceEdit));
        rateMap.put("vendor", vendor);
        rateMap.put("qty", PrDetailActivity.savedQuantity);
        dataLoader.loadVendorPrice(rateMap);
    }

    /**
     * Builds the save request from the current fields. It is reached only through checkAndSubmit,
     * after validation and any preferred-vendor confirmation. A successful save comes back as
     * saveEvent, which closes the screen.
     */
    private void submitOffer() {
        LinkedHashMap<String, String> submitMap = new LinkedHashMap<>();
        submitMap.put("prnumber", prNumber);
        submitMap.put("linenumber", lineNumber);
        submitMap.put("vendor", vendor);
        submitMap.put("perfer", preferred);
        submitMap.put("price", getFormattedPrice(priceEdit));
        Pair[] files = new Pair[2];
        submitMap.put("leadtime", getFormattedPrice(leadTimeEdit));
        submitMap.put("comments", notesEdit.getText().toString());
        submitMap.put("comments1", notes1Edit.getText().toString());
        submitMap.put("comments2", notes2Edit.getText().toString());
        submitMap.put("link", linkEdit.getText().toString());
        // Sends the vendor the screen was opened or loaded with alongside the current one, because
        // the user may have picked a different vendor through the finder.
        submitMap.put("oldvendor", oldVendor);
        // Reads the attachment state at submit time, so a photo added or removed after the detail
        // loaded is included.
        photoFile = accessoryUtils.getFile();
        photoStatus = accessoryUtils.getPhotoStatus();
        try {
            // The stored photo id is sent only while an original photo path exists; otherwise an
            // empty id goes out.
            submitMap.put("photoid", TextUtils.isEmpty(photoOrgPath) ? "" : photoId);
            if(photoFile!=null){
                // A picked photo is attached under the part name "photo".
                files[1] = new Pair<String, File>("photo",photoFile);
            }
            submitMap.put("photostatus", photoStatus);
        }catch (Exception e){
            e.printStackTrace();
        }
        dataLoader.submitOfferDetail(submitMap, PrApiPaths.saveQuoteDetailPath, files);
    }

    /**
     * Both numeric fields share one custom number keyboard, and the focus callback routes into
     * refreshKeyboardValue. Lead time is limited to one decimal here. The price filter depends on
     * priceDecimals, so it is set later in bindDetail and onActivityResult. The text fields only
     * get this activity's focus listener.
     */
    private void setupKeyboard() {
        customKeyboard = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText view, boolean show) {
                refreshKeyboardValue(view, show);
            }
        });

        numberKeyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText view, int keyCode) {
                // No key is handled here; every key is left to the keyboard's own handling.
                return false;
            }
        };
        leadTimeEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(1)});
        customKeyboard.bindEditText(leadTimeEdit, numberKeyboard);
        customKeyboard.bindEditText(priceEdit, numberKeyboard);
        vendorEdit.setOnFocusChangeListener(this);
        notesEdit.setOnFocusChangeListener(this);
        notes1Edit.setOnFocusChangeListener(this);
        notes2Edit.setOnFocusChangeListener(this);
        linkEdit.setOnFocusChangeListener(this);
    }

    /**
     * Copies the intent's data model into fields, mapping each null to an empty string. It then
     * chooses the permission forms, builds the data loader and reads number, currency and login
     * settings. It must run before anything that uses dataLoader or priceDecimals, which is why
     * initData calls it first.
     */
    private void loadIntentData() {
        Intent intent = getIntent();

        if (intent != null) {
            intentData = (PrDetailIntentDataModel) intent.getSerializableExtra("data");
            if (intentData != null) {
                prNumber = intentData.getPrnumber() == null ? "" : intentData.getPrnumber();
                lineNumber = intentData.getLinenumber() == null ? "" : intentData.getLinenumber();
                vendor = intentData.getVendor() == null ? "" : intentData.getVendor();
                // oldVendor starts equal to vendor and is not changed when the user picks another
                // vendor, so it keeps the vendor the line was opened with.
                oldVendor = intentData.getVendor() == null ? "" : intentData.getVendor();
                vendorDesc = intentData.getVendordesc() == null ? "" : intentData.getVendordesc();
                entryFromTo = intentData.getPrEntryFromto() == null ? "" : intentData.getPrEntryFromto();
                allowEditor=intentData.isAllowEditor();
                prType=intentData.getType()==null?"":intentData.getType();
                itemCode=intentData.getItem()==null?"":intentData.getItem();
                reqDate=intentData.getReqdate()==null?"":intentData.getReqdate();
                uom=intentData.getUom()==null?"":intentData.getUom();
                multiVendor=intentData.getSwmulven()==null?"":intentData.getSwmulven();
                measuringUnitView.setText(uom);
                // With no unit-cost precision in the model, prices default to six decimals. The
                // value must be a whole-number string, because it is later passed to
                // Integer.parseInt.
                priceDecimals=intentData.getUnitcostdec() == null ? "6" : intentData.getUnitcostdec();
                topoAsFlag=intentData.getPrtopoas() == null ? "0" : intentData.getPrtopoas();
                // A "0" flag, which is also the default when it is missing, hides the total tax
                // row; any other value shows it.
                if (TextUtils.equals("0", topoAsFlag)) {
                    totalTaxLayout.setVisibility(View.GONE);
                } else {
                    totalTaxLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        String permissionFormId;
        // Only "0" selects the office forms. A data model with a null entry value leaves
        // entryFromTo as "", which falls into the approve branch.
        if ("0".equals(entryFromTo)) {
            formPermissionList =PermissionUtils.getFieldPermissions(this, FormKeys.prDetailOffice);
            permissionFormId = FormKeys.prPermissionOffice;
        } else {
            formPermissionList = PermissionUtils.getFieldPermissions(this, FormKeys.prDetailApprove);
            permissionFormId = FormKeys.prPermissionApprove;
        }
        vendorPermissionList = PermissionUtils.getFieldPermissions(this, permissionFormId);
        applyPermissions();
        vendorEdit.setText(vendorDesc);
        // The loader is bound to this request, line and vendor, and its event names are compared
        // in onDataSynEvent. Creating it here means it exists only after loadIntentData has run.
        dataLoader = new PrOfferRequest(this, prNumber, lineNumber, vendor);
        //小数分隔符
        SharedPreferences preferences = this.getSharedPreferences("config",
                MODE_MULTI_PROCESS);
        String separator=preferences.getString("decimalseparator", "");
        // Any stored separator is used as is; with none stored, "." is assumed. formatNumber and
        // getFormattedPrice only treat "," specially.
        if(!TextUtils.isEmpty(separator)){
            decimalSeparator=separator;
        }else {
            decimalSeparator ="." ;
        }
        //本位币精度
        String  amountDecimalsCache= CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, MODE_MULTI_PROCESS);
        // With no cached precision, local amounts get two decimals.
        if(!TextUtils.isEmpty(amountDecimalsCache)){
            amountDecimals=amountDecimalsCache;
        }else{
            amountDecimals="2" ;
        }
        String isShowCurrencyCache = CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName,
                CookieUtil.SingleCurrencyKeys.currencyKey, MODE_MULTI_PROCESS);
        currencyEnabled=isShowCurrencyCache;
        // Both currency rows stay at their layout default unless the setting is exactly "1".
        if (!TextUtils.isEmpty(currencyEnabled) && "1".equals(currencyEnabled)) {
            currencyLayout.setVisibility(View.VISIBLE);
            localCurrencyLayout.setVisibility(View.VISIBLE);
        }
        SharedPreferences sp = this.getSharedPreferences(
                "config", MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");
        userName = sp.getString("username", "");
        Map<String, String> result = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,CookieUtil.LoginKeys.docEmpKey, MODE_MULTI_PROCESS);
        // Until the detail loads, the importer and latest-editor views show the current user as
        // "[docemp] userName". bindDetail overwrites them with the server values.
        importerView.setText("[" + result.get("docemp") + "] " + userName);
        theMostLaterView.setText("[" + result.get("docemp") + "] " + userName);
        // Without a loaded detail, the last-time row shows today as yyyyMMdd, rendered in the
        // user's date format.
        lastTimeView.setText(AppUtils.formatDateByIndexOrDefault(this,getCurrentDateCompact(), dateFormat));
    }

    /**
     * Finds the caption views and sets their text from ResourceCache.getString2 rather than
     * straight from the layout. It runs after setupKeyboard in initViews but before initData, so
     * the labels exist by the time setEditable recolours them.
     */
    private void bindLabelViews(){
        ResourceCache resourceCache=ResourceCache.getInstance(this);
        vendorLabel=(TextView)findViewById(R.id.PrOfferVendorRes);
        tendtoLabel=(TextView)findViewById(R.id.PrOfferTendtoRes);
        currencyLabel=(TextView)findViewById(R.id.PrOfferCurrencyRes);
        measuringUnitLabel=(TextView)findViewById(R.id.PrOfferMeasuringUnitRes);
        localCurrencyLabel=(TextView)findViewById(R.id.PrOfferLocalCurrencyPricesRes);
        priceLabel=(TextView)findViewById(R.id.PrOfferPriceRes);
        deliveryTimeLabel=(TextView)findViewById(R.id.PrOfferDeliveryTimeRes);
        notesLabel=(TextView)findViewById(R.id.PrOfferNotesRes);
        linkLabel=(TextView)findViewById(R.id.PrOfferLinkRes);
        firstOfferLabel = (TextView) findViewById(R.id.PrOfferFirstOfferRes);
        importerLabel = (TextView) findViewById(R.id.PrOfferImporterRes);
        preferredLabelView = (TextView) findViewById(R.id.PrOfferPreferredRes);
        theMostLaterLabelView = (TextView) findViewById(R.id.PrOfferTheMostLaterRes);
        lastTimeLabelView = (TextView) findViewById(R.id.PrOfferLastTimeRes);
        vendorLabel.setText(resourceCache.getString2(R.string.pur_vendor));
        tendtoLabel.setText(resourceCache.getString2(R.string.TEND_TO));
        currencyLabel.setText(resourceCache.getString2(R.string.currency));
        measuringUnitLabel.setText(resourceCache.getString2(R.string.MEASURING_UNIT));
        localCurrencyLabel.setText(resourceCache.getString2(R.string.LOCAL_CURRENCY_PRICES));
        priceLabel.setText(resourceCache.getString2(R.string.PRICE));
        deliveryTimeLabel.setText(resourceCache.getString2(R.string.DELIVERY_TIME));
        notesLabel.setText(resourceCache.getString2(R.string.Comments));
        linkLabel.setText(resourceCache.getString2(R.string.LINK));
        firstOfferLabel.setText(resourceCache.getString2(R.string.FIRST_OFFER));
        importerLabel.setText(resourceCache.getString2(R.string.IMPORTER));
        preferredLabelView.setText(resourceCache.getString2(R.string.PREFERRED));
        theMostLaterLabelView.setText(resourceCache.getString2(R.string.THE_MOST_LATER));
        lastTimeLabelView.setText(resourceCache.getString2(R.string.LAST_TIME));
        TextView tvTotaltaxRes=(TextView)findViewById(R.id.tv_totaltaxres);
        tvTotaltaxRes.setText(resourceCache.getString2(R.string.PR_TotalTax));
    }
    /**
     * Finds every input and value view. It must run first in initViews, because setupBottomBar and
     * setupKeyboard attach listeners to these views.
     */
    private void bindEditViews() {
        vendorEdit = (EditText) findViewById(R.id.PrOfferVendor);
        vendorFinderView = (ImageView) findViewById(R.id.PrOfferVendorFinder);
        tendtoSwitch = (ImageView) findViewById(R.id.PrOfferTendto);
        currencyView = (TextView) findViewById(R.id.PrOfferCurrency);
        measuringUnitView = (TextView) findViewById(R.id.PrOfferMeasuringUnit);
        localPriceView = (TextView) findViewById(R.id.PrOfferLocalCurrencyPrices);
        priceEdit = (EditText) findViewById(R.id.PrOfferPrice);
        leadTimeEdit = (EditText) findViewById(R.id.PrOfferDeliveryTime);
        notesEdit = (EditText) findViewById(R.id.PrOfferNotes);
        notes1Edit = (EditText) findViewById(R.id.PrOfferNotes1);
        notes2Edit = (EditText) findViewById(R.id.PrOfferNotes2);
        linkEdit = (EditText) findViewById(R.id.PrOfferLink);
        openLinkView = (ImageView) findViewById(R.id.PrOfferOpenLink);
        firstOfferView = (TextView) findViewById(R.id.PrOfferFirstOffer);
        importerView = (TextView) findViewById(R.id.PrOfferImporter);
        preferredView = (TextView) findViewById(R.id.PrOfferPreferred);
        theMostLaterView = (TextView) findViewById(R.id.PrOfferTheMostLater);
        lastTimeView = (TextView) findViewById(R.id.PrOfferLastTime);
        accessoryUtils = (PublicAccessoryUtils) findViewById(R.id.accessoryLayout);
        currencyLayout = (LinearLayout) findViewById(R.id.llPrOfferCurrency);
        localCurrencyLayout = (LinearLayout) findViewById(R.id.llPrOfferLocalCurrencyPrices);
        linkLayout = (LinearLayout) findViewById(R.id.ll_PrOfferLink);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        tendtoLayout = (LinearLayout) findViewById(R.id.ll_PrOfferTendto);
        totalTaxLayout = (LinearLayout) findViewById(R.id.ll_totaltax);
        totalTaxView = (TextView) findViewById(R.id.tv_totaltax);
    }

    /**
     * Validates in order and stops at the first failure. An empty vendor gets the red-stroke
     * background; an empty price gets the styler plus the red stroke. A typed vendor longer than
     * 12 GB2312 bytes is refused. Finally the preferred-vendor confirmation may be shown before
     * submitOffer runs.
     */
    private void checkAndSubmit(){
        if(TextUtils.isEmpty(vendorEdit.getText().toString())){
            vendorEdit.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        if(TextUtils.isEmpty(priceEdit.getText().toString())){
            new EditTextStyler(this).attach(priceEdit,0);
            priceEdit.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        //如果请购明细有供货商,则不判断供货商长度
        if(!vendorEdit.getText().toString().equals(vendor)&&!vendorEdit.getText().toString().equals("["+vendor+"]"+vendorDesc)&&!vendorEdit.getText().toString().equals(vendorDesc)){
            vendor=vendorEdit.getText().toString();
            int strlength = 0;
            try {
                // In GB2312 an ASCII character takes one byte and a Chinese character takes two.
                // So "ABCDEFGHIJKLM" counts 13 and fails, and seven Chinese characters count 14
                // and also fail. If the encoding is not supported, the length stays 0 and the
                // check passes.
                strlength = vendor.getBytes("GB2312").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(strlength>12){
                // Only the last character is removed and the save is cancelled. The vendor field
                // already holds the long value, so the user has to trim more and tap done again.
                String yy=vendor.substring(0,vendor.length()-1);
                vendorEdit.setText(yy);
                vendorEdit.setSelection(vendorEdit.length());
                ToastUtils.showToast(CommonUtil.formatMessage(ResourceCache.getInstance(this).getString2(R.string.MaxLengthTip),"12"));
                return;
            }
        }
        // When the line does not allow several vendors ("0") and this offer is marked preferred,
        // the user must confirm in a yes/no dialog. Only the yes button submits; choosing no
        // leaves the form as it is.
        if("0".equals(multiVendor)&&"1".equals(preferred)){
            PromptDialog.getInstance().showYesNoDialog(PrOfferActivity.this, R.string.Message, R.string.PR_PrefVendor_Message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitOffer();
                    PromptDialog.getInstance().dismiss();
                }
            }, null, false);
        }else{
            submitOffer();
        }

    }
    /**
     * Fills the form from the server's offer detail, which arrives as detailDataEvent. It also
     * resets vendor, oldVendor and the preferred flag to the stored values. Its last step decides
     * the edit mode: entry "1" always requests editing, subject to permission "127", while other
     * entries follow allowEditor.
     */
    private void bindDetail(PrOfferDetailModel detail) {
        vendor = detail.getVendor();
        oldVendor = detail.getVendor();
        vendorDesc = detail.getVendordesc();
        preferred = detail.getPerfer();
        rateType = detail.getRatetype();
        rateDate = detail.getRatedate();
        currencyDecimals = detail.getVendorcurrdec();
        photoId = detail.getPhotoid();
        // A missing vendor currency precision falls back to two decimals.
        currencyDecimals =TextUtils.isEmpty(currencyDecimals)?"2":currencyDecimals;
        if(TextUtils.isEmpty(vendor)){
            vendorEdit.setText(vendorDesc);
        }else{
            // With vendor "V01" and description "Steel", the field reads "[V01]Steel".
            // onFocusChange and checkAndSubmit recognise this exact form.
            vendorEdit.setText("["+vendor+"]"+vendorDesc);
        }
        if (tendtoOnValue.equals(preferred)) {
            tendtoSwitch.setImageResource(R.drawable.switchbutton_on);
        } else {
            tendtoSwitch.setImageResource(R.drawable.switchbutton_off);
        }
        currencyView.setText(detail.getVendorcurr());
        measuringUnitView.setText(detail.getUomdesc());
        String price = detail.getFunprice();
        localPriceView.setText(price);
        // The price filter follows priceDecimals, the unit-cost precision from the intent, not the
        // vendor currency precision loaded above.
        priceEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(priceDecimals))});
        priceEdit.setText(detail.getPrice() );
        String leadtime = detail.getLeadtime();
        leadTimeEdit.setText(leadtime);
        notesEdit.setText(detail.getComments());
        notes1Edit.setText(detail.getComments1());
        notes2Edit.setText(detail.getComments2());
        totalTaxView.setText( detail.getTotaltax());
        // The open-link icon is shown only for a non-empty stored link. After that, the text
        // watcher from setupBottomBar keeps it in step with typing.
        if (!(TextUtils.isEmpty(detail.getLink()))) {
            linkEdit.setText(detail.getLink());
            openLinkView.setVisibility(View.VISIBLE);
        }
        firstOfferView.setText(detail.getFirstprice());
        importerView.setText(detail.getRecorder());
        preferredView.setText(detail.getFirstselected());
        theMostLaterView.setText(detail.getLaster());
        AppUtils.getInstance();
        lastTimeView.setText(AppUtils.formatDateByIndexOrDefault(this,detail.getLasttime(), dateFormat));
        photoName = detail.getPhotoname();
        photoOrgPath = detail.getPhotoorgpath();
        // Shows the attachment read-only at first, because setEditable, called by the refresh
        // below, shows it again with the real editable state.
        accessoryUtils.showAccessory(photoName, photoOrgPath, photoStatus, true);
        if("1".equals(entryFromTo)){
            allowEditor=true;
            refreshEditMode();
        }else {
            refreshBottomBar();
        }
    }
    /**
     * Applies field permissions on top of whatever setEditable set, so callers run it after
     * setEditable. Form entry "112" shows, hides or locks the link row. Form entry "127", when
     * shown, sets fieldAllowed. Vendor entry "20103" enables the preferred switch and adds the
     * done action when allowed; when not allowed, it only disables the switch. Empty or null lists
     * change nothing.
     */
    private void applyPermissions(){
        if(formPermissionList!=null&&formPermissionList.size()>0){
            for(int i=0;i<formPermissionList.size();i++){
                FieldPermission  fieldPermission=formPermissionList.get(i);
                if("112".equals(fieldPermission.getId())){
                    if("0".equals(fieldPermission.getShow())){
                        linkLayout.setVisibility(View.GONE);
                    }else{
                        linkLayout.setVisibility(View.VISIBLE);
                        if("0".equals(fieldPermission.getAllowed())){
                            // A link that cannot be edited also gets a grey label. setEditable(true)
                            // turns it black, so this runs after it.
                            linkEdit.setEnabled(false);
                            linkLabel.setTextColor(getResources().getColor(R.color.greay));
                        }else{
                            linkEdit.setEnabled(true);
                        }
                    }
                }else if("127".equals(fieldPermission.getId())&&!"0".equals(fieldPermission.getShow())){
                    if("0".equals(fieldPermission.getAllowed())){
                        fieldAllowed=false;
                    }else{
                        fieldAllowed=true;
                    }

                }
            }
        }
        //供货权限
        if(vendorPermissionList!=null&&vendorPermissionList.size()>0){
            for (FieldPermission fieldPermission : vendorPermissionList) {
                if ("20103".equals(fieldPermission.getId())) {
                    if ("0".equals(fieldPermission.getAllowed())) {
                        tendtoSwitch.setEnabled(false);
                    } else {
                        tendtoSwitch.setEnabled(true);
                        setupDoneButton();
                    }
                }

            }
        }
    }

    /**
     * When the keyboard opens (show true), the grouped text is reduced with cutNumberString and
     * fully selected for easy replacement. When it closes, empty text becomes "0", a comma
     * separator is changed to a dot so Double.valueOf can parse it, and the value is re-formatted
     * to dec places. For example, "12,5" with a comma separator becomes 12.5 before it is
     * formatted. Closing the price field also triggers submitRate.
     */
    private void formatNumber(EditText v, String dec, boolean show) {
        if (!show) {
            String originStr = v.getText().toString();
            originStr = TextUtils.isEmpty(originStr) ? "0" : originStr;
            originStr = CommonUtils.cutNumberString(this, originStr, true);
            if (",".equals(decimalSeparator)) {
                originStr = originStr.replaceAll(",", ".");
            }
            v.setText(CommonUtils.formatNumber(this, Double.valueOf(originStr), Integer.parseInt(dec), true));
            if (priceEdit.getId() == v.getId()) {
                submitRate();
            }
        } else {
            v.setText(CommonUtils.cutNumberString(this, v.getText().toString(), true));
            v.selectAll();
            v.setSelectAllOnFocus(true);
        }
    }

    /**
     * Creates the tile bar in the bottom layout and wires the three icon clicks to onClick. It
     * also keeps the open-link icon visible only while the link text contains something other than
     * whitespace.
     */
    private void setupBottomBar(){
        bottomBar=new TileBar(this,bottomButtonLayout);
        bottomBar.setListener(bottomBarListener);
        tendtoSwitch.setOnClickListener(this);
        openLinkView.setOnClickListener(this);
        vendorFinderView.setOnClickListener(this);
        linkEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String  link = linkEdit.getText().toString();
                if (TextUtils.isEmpty(link.trim())) {
                    openLinkView.setVisibility(View.GONE);
                } else {
                    openLinkView.setVisibility(View.VISIBLE);
                }
            }
        });

    }
    /**
     * Puts the done action on the nav bar. setEditable(false) clears it again by passing 0 and
     * null. The debounce check drops repeated taps that come before the interval has passed, so a
     * double tap does not submit twice.
     */
    private void setupDoneButton(){
        navBar.setActionText(R.string.done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDebounceElapsed()) {
                    checkAndSubmit();
                }
            }
        });
    }
    /**
     * Opens the vendor finder with the line's type, item and the current vendor pre-selected. The
     * chosen PrVendorModel comes back in onActivityResult under request code 104.
     */
    private void openVendorFinder() {
        Intent intent = new Intent(this, PrFinderActivity.class);
        intent.putExtra("sign", "findvendor");
        intent.putExtra("type", prType);
        intent.putExtra("item", itemCode);
        intent.putExtra("select", vendor);
        startActivityForResult(intent, requestCode);
    }
    /**
     * Entry point for callers. The model goes under the "data" key that loadIntentData reads back.
     */
    public static void start(Activity from, PrDetailIntentDataModel dataModel) {
        Intent intent = new Intent(from, PrOfferActivity.class);
        intent.putExtra("data", dataModel);
        from.startActivity(intent);
    }

    /**
     * 设置文本的颜色和是否可编辑
     */
    private void setEditable(boolean isEditable,int color){
        if(isEditable){
            setupDoneButton();
            vendorFinderView.setVisibility(View.VISIBLE);
        }else {
            // Removes the done action, so a read-only form cannot be submitted.
            navBar.setActionText(0,null);
            vendorFinderView.setVisibility(View.GONE);
        }
        vendorLabel.setTextColor(getResources().getColor(color));
        tendtoLabel.setTextColor(getResources().getColor(color));
        currencyLabel.setTextColor(getResources().getColor(color));
        measuringUnitLabel.setTextColor(getResources().getColor(color));
        localCurrencyLabel.setTextColor(getResources().getColor(color));
        priceLabel.setTextColor(getResources().getColor(color));
        deliveryTimeLabel.setTextColor(getResources().getColor(color));
        notesLabel.setTextColor(getResources().getColor(color));
        linkLabel.setTextColor(getResources().getColor(color));
        firstOfferLabel.setTextColor(getResources().getColor(color));
        importerLabel.setTextColor(getResources().getColor(color));
        preferredLabelView.setTextColor(getResources().getColor(color));
        theMostLaterLabelView.setTextColor(getResources().getColor(color));
        lastTimeLabelView.setTextColor(getResources().getColor(color));
        if(isEditable){
            vendorLabel.setTextColor(getResources().getColor(R.color.Black));
            tendtoLabel.setTextColor(getResources().getColor(R.color.Black));
            priceLabel.setTextColor(getResources().getColor(R.color.Black));
            deliveryTimeLabel.setTextColor(getResources().getColor(R.color.Black));
            notesLabel.setTextColor(getResources().getColor(R.color.Black));
            linkLabel.setTextColor(getResources().getColor(R.color.Black));
        }
        accessoryUtils.showAccessory(photoName, photoOrgPath, photoStatus, isEditable);
        tendtoSwitch.setEnabled(isEditable);
        priceEdit.setEnabled(isEditable);
        leadTimeEdit.setEnabled(isEditable);
        notesEdit.setEnabled(isEditable);
        notes1Edit.setEnabled(isEditable);
        notes2Edit.setEnabled(isEditable);
        linkEdit.setEnabled(isEditable);
        vendorEdit.clearFocus();
        vendorEdit.setFocusable(false);
        vendorEdit.setFocusableInTouchMode(true);
    }
    /**
     * Returns false; the filter and receive hooks below are left empty to match.
     */
    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    /**
     * 格式化数据
     */
    public String getFormattedPrice(EditText et){
        String moderRate = CommonUtils.cutNumberString(this, et.getText().toString().trim(),true);
        if (",".equals(decimalSeparator)) {
            moderRate = moderRate.replaceAll(",", ".");
        }
        return moderRate;
    }
    /**
     * Today's date as eight digits, year then month then day, used to pre-fill the last-time row.
     */
    public String getCurrentDateCompact() {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(d);
    }

    @Override
    protected void releaseResources() {
        // Matches the register call in initViews, so the activity stops receiving loader events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 160 returns from the attachment picker, and its result is handed back to
        // the attachment view.
        if (requestCode == 160) {
            accessoryUtils.restoreFromIntent(data);

        } else if(requestCode==104){
            // A null intent means the finder was closed without a choice, so the vendor stays
            // unchanged.
            if(data==null){
                return ;
            }
            PrVendorModel prVendorModel=(PrVendorModel) data.getSerializableExtra("data");
            vendorEdit.setBackgroundResource(R.color.white);
            // Picking the vendor that is already set does nothing. A different vendor replaces the
            // code, description, currency and display text, and re-formats the price to
            // priceDecimals.
            if (!prVendorModel.getVendor().equals(vendor)) {
                vendorEdit.clearFocus();
                vendorEdit.setFocusable(false);
                vendorEdit.setFocusableInTouchMode(true);
                vendor=prVendorModel.getVendor();
                vendorDesc=prVendorModel.getVendordesc();
                //小数点位数
                currencyDecimals=prVendorModel.getCurrdec();
                //供货商
                if(TextUtils.isEmpty(vendor)){
                    vendorEdit.setText(vendorDesc);
                }else{
                    vendorEdit.setText("["+vendor+"]"+vendorDesc);
                }
                //币种
                currencyView.setText(prVendorModel.getCurrency());
                currencyDecimals =TextUtils.isEmpty(currencyDecimals)?"2":currencyDecimals;
                priceEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(priceDecimals))});
                String price = CommonUtils.formatNumber(this, Double.valueOf(getFormattedPrice(priceEdit)), Integer.parseInt(priceDecimals), true);
                priceEdit.setText(price);
            }
    }

    }

    /**
     * Routes clicks from the finder icon, the preferred switch and the open-link icon by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.PrOfferVendorFinder:
                openVendorFinder();
                break;
            case R.id.PrOfferTendto:
                // Toggles preferred between "1" and "0". Turning it on writes the current user
                // into the first-selected view; turning it off clears that view.
                if (tendtoOnValue.equals(preferred)) {
                    preferred = tendtoOffValue;
                    tendtoSwitch.setImageResource(R.drawable.switchbutton_off);
                    preferredView.setText("");
                } else {
                    preferred = tendtoOnValue;
                    tendtoSwitch.setImageResource(R.drawable.switchbutton_on);
                    preferredView.setText(userName);
                }
                break;
            case R.id.PrOfferOpenLink:
                String urlStr = linkEdit.getText().toString();
                if (!TextUtils.isEmpty(urlStr)) {
                    if (!urlStr.contains("http://") && !urlStr.contains("https://")) {
                        urlStr = "http://" + urlStr;
                    }
                    Intent intent = new Intent(this, CustomerWebView.class);
                    intent.putExtra("website", urlStr);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Receives loader results on the main thread and tells them apart by comparing the message
     * with the loader's event names.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ResultPayload payload) {
        String event = payload.getMessage();
        if (dataLoader.detailDataEvent.equals(event)) {
            bindDetail((PrOfferDetailModel) payload.getValue());
        } else if (dataLoader.saveEvent.equals(event)) {
            Bundle bundle = new Bundle();
            bundle.putString("linenumber", lineNumber);
            // Tells the listening screen which line was saved before this one finishes.
            sendLocalBroadcast("PrOfferActivity", 0, bundle);
            finish();
        } else if (dataLoader.priceEvent.equals(event)) {
            // The price reply holds the local-currency price at index 0, shown as "0" when empty,
            // and the total tax at index 1.
            List<String> result = (List<String>) payload.getValue();

            if (result != null && result.size() > 0) {
                String retuenPrice=result.get(0);
                String totalTax=result.get(1);
                String price=TextUtils.isEmpty(retuenPrice)?"0":retuenPrice;
                localPriceView.setText(price);
                totalTaxView.setText(totalTax);
            }

        }
    }

    /**
     * Registered only on the text fields, so the cast to EditText holds. When the vendor field
     * gains focus and shows "[V01]Steel" or "V01", it is cut to "V01" for editing. When it loses
     * focus and holds "V01" or "Steel", the display form is rebuilt, or just the description if
     * there is no code.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText editText = (EditText) v;
        int id = editText.getId();
        if (hasFocus) {
            if (id == vendorEdit.getId()) {
                String vendornameAndDesc =vendorEdit.getText().toString();
                if (vendornameAndDesc.equals(vendor)||vendornameAndDesc.equals("["+vendor+"]"+vendorDesc)) {
                    vendorEdit.setText(vendor);
                }
            }
            // Every focus gain sets the manager's pending-show flag.
            customKeyboard.pendingShow = true;
        } else {
            if (id == vendorEdit.getId()) {
                String vendorAndDesc = vendorEdit.getText().toString();
                if (vendorAndDesc.equals(vendor)||vendorAndDesc.equals(vendorDesc)) {
                    if(TextUtils.isEmpty(vendor)){
                        vendorEdit.setText( vendorDesc);
                    }else {
                        vendorEdit.setText("[" + vendor + "]" + vendorDesc);
                    }

                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press while the number keyboard owns a field only releases that field and
        // keeps the screen open. Otherwise the back press goes to the normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (numberKeyboard.getFocusView() != null) {
                numberKeyboard.releaseFocus();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 is the storage request; a grant result of 0 is
        // PackageManager.PERMISSION_GRANTED. A denial shows a toast only when the first permission
        // is WRITE_EXTERNAL_STORAGE.
        if (requestCode == 100) {//存储
            if (grantResults.length > 0 && grantResults[0] == 0) {
                accessoryUtils.getItemController();
            } else {
                if (permissions != null&&permissions.length>0) {
                    String permission= permissions[0]==null?"":permissions[0];
                    if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")){
                        Toast.makeText(this, ResourceCache.getInstance(this).getString2(R.string.openStoragePermissions), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        bindEditViews();
        setupBottomBar();
        setupKeyboard();
        bindLabelViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.profferactivity_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadIntentData();
        if (TextUtils.isEmpty(vendor)){
            // Zero is shown at each field's precision. For example, with priceDecimals "6" the
            // price reads 0.000000 and lead time reads 0.0, formatted by CommonUtils.
            priceEdit.setText(CommonUtils.formatNumber(this, Double.valueOf(0), Integer.parseInt(priceDecimals), true));
            localPriceView.setText(CommonUtils.formatNumber(this, Double.valueOf(0), Integer.parseInt(amountDecimals), true));
            leadTimeEdit.setText(CommonUtils.formatNumber(this, Double.valueOf(0), 1, true));
            setEditable(true,R.color.greay);
            applyPermissions();
        }else{
            setEditable(false,R.color.Black);
            dataLoader.loadOfferDetail();
        }
        if(allowEditor){
            priceEdit.setText(CommonUtils.formatNumber(this, Double.valueOf(0), Integer.parseInt(priceDecimals), true));
            localPriceView.setText(CommonUtils.formatNumber(this, Double.valueOf(0), Integer.parseInt(amountDecimals), true));
            leadTimeEdit.setText(CommonUtils.formatNumber(this, Double.valueOf(0), 1, true));
            setEditable(true,R.color.greay);
            applyPermissions();
        }
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        navBar.setTitle(R.string.pur_quo);
        navBar.setHomeAsUp(this);
    }

    /**
     * Left empty, matching needsReceiver returning false.
     */
    @Override
    protected void onBroadcastReceived(String action, int type, Bundle data) {

    }
}
