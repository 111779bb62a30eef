/*
 * Shows and edits one sales quotation line: an item or miscellaneous charge, its prices, quantity
 * and discounts, up to five tax classes, contract and project links, optional fields and an
 * attachment. All line values live in a PrItemEditor, which is given this screen's Handler;
 * messages 103, 106, 109 and 101 on that Handler deliver a loaded line, a tax-class list, a
 * recalculation result and a finished save. Finder screens report back through onActivityResult.
 * Numeric fields are reformatted when the custom keyboard changes focus. Each value change ends in
 * recalculate, which copies every amount into the controller and calls submitSign with a code for
 * what changed.
 */
package com.seltenex.cyleren.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.WheelPickerDialog;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.activity.PrWarehouseActivity;
import com.seltenex.pr.model.PrCategoryModel;
import com.seltenex.pr.model.PrContractModel;
import com.seltenex.pr.model.PrItemsModel;
import com.seltenex.pr.model.PrLocationModel;
import com.seltenex.pr.model.PrProjModel;
import com.seltenex.pr.model.PrUomModel;
import com.seltenex.cyleren.model.SQCalculateModel;
import com.seltenex.cyleren.model.SQItemsModel;
import com.seltenex.cyleren.model.SQKitBomModel;
import com.seltenex.cyleren.model.SQMiscchargeModel;
import com.seltenex.cyleren.model.SQPriceListModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.attachutils.PublicAttachUtils;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.tool.slidingtab.SlidingTabFragment3;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.tool.slidingtab.utils.PrDetailSlidingModel;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.LookupCache;
import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;
import app.pr.item.PrItemEditor;
import app.wheel.WheelSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Several listener roles go through this one object. Every clickable view registered in
 * bindListeners reaches onClick, the two date dialogs call onConfirm, and only descEdit is
 * registered for onFocusChange.
 */
public class SQItemDetailActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.ConfirmListener, View.OnFocusChangeListener {

    /**
     * Holds the shared state for the whole screen: codes, amounts, flags and finder request codes
     * are read from and written to its fields by every handler here. It is created first in
     * initViews, because bindLabels and all later steps read from it.
     */
    protected PrItemEditor controller;
    protected ButtonBar bottomButtonBar;

    protected TextView typeDescLabel, itemLabel, kitBomLabel, priceListLabel, locationLabel, deliverByLabel, shipDateLabel;
    protected TextView basicPriceLabel, unitPriceLabel, quantityLabel, orderUomLabel, extPriceLabel, discountPerLabel, discountAmtLabel, discountExtPriceLabel;
    protected TextView taxClass1Label, taxClass2Label, taxClass3Label, taxClass4Label, taxClass5Label, taxAmt1Label, taxAmt2Label, taxAmt3Label, taxAmt4Label, taxAmt5Label;
    protected TextView totalAmtLabel, unitCostLabel, costAmtLabel, descLabel;

    protected EditText itemEdit;
    protected LinearLayout itemFindLayout;
    protected TextView typeDescValue, kitBomValue, priceListValue, locationValue, deliverByValue, shipDateValue;
    protected TextView basicPriceValue, priceUomValue, orderUomValue, discountExtPriceValue;
    protected TextView taxClass1Value, taxClass2Value, taxClass3Value, taxClass4Value, taxClass5Value;
    protected TextView taxAmt1Value, taxAmt2Value, taxAmt3Value, taxAmt4Value, taxAmt5Value;
    protected TextView totalAmtValue, costAmtValue;

    protected EditText descEdit, unitPriceEdit, quantityEdit, extPriceEdit, discountPerEdit, discountAmtEdit;
    protected EditText unitCostEdit;
    protected TextView grossProfitMarginValue;

    protected LinearLayout kitBomLayout, priceListLayout, locationLayout, basicPriceLayout, unitPriceLayout, quantityLayout, orderUomLayout, unitCostLayout, costAmtLayout;

    protected LinearLayout taxClass1Layout, taxClass2Layout, taxClass3Layout, taxClass4Layout, taxClass5Layout;
    protected LinearLayout taxAmt1Layout, taxAmt2Layout, taxAmt3Layout, taxAmt4Layout, taxAmt5Layout;
    protected LinearLayout taxIncluded1Layout, taxIncluded2Layout, taxIncluded3Layout, taxIncluded4Layout, taxIncluded5Layout;
    protected TextView taxIncluded1Value, taxIncluded2Value, taxIncluded3Value, taxIncluded4Value, taxIncluded5Value;
    protected ImageView taxIncluded1Icon, taxIncluded2Icon, taxIncluded3Icon, taxIncluded4Icon, taxIncluded5Icon;
    protected LinearLayout grossProfitMarginLayout;
    protected ImageView locationDescIcon;

    protected LinearLayout bottomButtonLayout;
    protected OptionalFieldView optionalFieldView;
    protected PublicAttachUtils attachmentView;

    protected TextView contractDescValue, projDescValue, cateDescValue, costClassDescValue;
    protected TextView itemNoValue, miscChargeDescValue, aritemNoValue, aritemUomValue;
    protected LinearLayout aritemNoLayout, aritemUomLayout, itemMiscLayout, itemNoLayout, miscChargeDescLayout;

    protected LinearLayout relatedLayout, relatedGroupLayout;
    protected ImageView relatedArrow;
    protected TextView relatedLabel;
    protected LinearLayout mainLayout, mainGroupLayout;
    protected ImageView mainArrow;
    protected TextView mainLabel;
    protected LinearLayout aboutAmtLayout, aboutAmtGroupLayout;
    protected ImageView aboutAmtArrow;
    protected TextView aboutAmtLabel;
    protected LinearLayout optLayout, optGroupLayout;
    protected ImageView optArrow;
    protected TextView optLabel;

    /**
     * Each flag pairs with an arrow and a group layout. It starts true so that all sections open
     * expanded, and each tap on the section header in onClick flips it.
     */
    protected boolean relatedExpanded = true;
    protected boolean mainExpanded = true;
    protected boolean aboutAmtExpanded = true;
    protected boolean optExpanded = true;

    /**
     * Filled by loadPermissions from the field-permission list, one entry per permission id. If no
     * matching entry exists, the field stays null. applyItemModel passes both values to the
     * attachment view and also uses them to decide attachAllow.
     */
    protected String permission21201Allowed, permission21202Allowed;

    /**
     * Created in initKeyboard, so it stays null until the first line has been applied. onKeyDown
     * checks it for null before use.
     */
    private BaseCustomKeyboard keyboard;
    /**
     * Keeps the last value picked in the type wheel across picker openings. The dismiss listener
     * compares it with controller.itemType, so dismissing without a new pick leaves the type
     * unchanged.
     */
    private PublicBean selectedType;
    // true 表示 MiscCharge 的选择是由条目搜索按钮触发的，选择结果同时回填条目
    private boolean miscChargeSearchMode = false;
    // 当前点击的税种字段，用于选择器回调中判断
    private String selectedTaxField;
    // 为 false 时跳过键盘的首次回调
    private boolean keyboardReady = false;

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the activity, and
     * its view updates run on that thread. Each message's obj carries the payload for its what
     * code, and a null payload is ignored.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The local broadcast goes out before finish(), so the notification is sent while
                // this screen still exists.
                case 101: // SAVE_SUCCESS_BROADCAST
                    sendLocalBroadcast("SQItemDetailActivity", 0, null);
                    finish();
                    break;
                // After a load, the line is pushed into the views first. The enabled states are
                // then recomputed, because they depend on the fields bindSqItem has just filled.
                case 103: { // APPLY_ITEM_MODEL
                    SQItemsModel item = (SQItemsModel) msg.obj;
                    // Returning here leaves handleMessage at once, so a null line leaves the
                    // screen exactly as it was.
                    if (item == null) return;
                    applyItemModel(item);
                    // applyItemModel完成后再设置控件状态
                    updateEnabledStates();
                    break;
                }
                case 106: { // SHOW_TAX_PICKER
                    // The payload is cast without a check: the sender must put a List of
                    // PublicBean in obj, or the picker fails when it reads the items.
                    final List<PublicBean> taxList = (List<PublicBean>) msg.obj;
                    // A new picker is built for every tax-list message. Which of the five tax
                    // fields it serves is taken from selectedTaxField, which onClick sets before
                    // asking the controller for the list.
                    final WheelPickerDialog wheelDialog = new WheelPickerDialog(SQItemDetailActivity.this);
                    // The Done button releases the dialog's cache and dismisses it. The dismissal
                    // is what triggers the static dismiss listener below, and that listener runs
                    // the recalculation.
                    wheelDialog.setConfirm(ResourceCache.getInstance(SQItemDetailActivity.this).getString2(R.string.done), new View.OnClickListener() {
                        public void onClick(View v) {
                            wheelDialog.releaseCache();
                            wheelDialog.dismiss();
                        }
                    });
                    wheelDialog.setPickListener(new WheelSelectListener() {
                        @Override
                        public void onItemSelected(WheelPicker wheelPicker, Object value, int position) {
                            // A pick immediately stores the chosen key in the matching
                            // controller.taxClassN and shows its display value. Scrolling through
                            // several entries therefore overwrites the class each time, but
                            // recalculation waits until the dialog closes.
                            PublicBean bean = (PublicBean) value;
                            // 判断哪个税种字段被点击
                            if (controller.oneText.equals(selectedTaxField)) {
                                controller.taxClass1 = bean.getKey();
                                taxClass1Value.setText(bean.getValue());
                            } else if (controller.twoText.equals(selectedTaxField)) {
                                controller.taxClass2 = bean.getKey();
                                taxClass2Value.setText(bean.getValue());
                            } else if (controller.threeText.equals(selectedTaxField)) {
                                controller.taxClass3 = bean.getKey();
                                taxClass3Value.setText(bean.getValue());
                            } else if (controller.fourText.equals(selectedTaxField)) {
                                controller.taxClass4 = bean.getKey();
                                taxClass4Value.setText(bean.getValue());
                            } else if (controller.fiveText.equals(selectedTaxField)) {
                                controller.taxClass5 = bean.getKey();
                                taxClass5Value.setText(bean.getValue());
                            }
                        }
                    });
                    // dismissListener is a static field shared by every WheelPickerDialog. The
                    // type picker in onClick assigns it too, so whichever picker opened last owns
                    // it. releaseResources clears it when this screen goes away.
                    WheelPickerDialog.dismissListener = new WheelPickerDialog.DismissListener() {
                        @Override
                        public void onDismissed() {
                            // 判断哪个税种字段
                            String taxType = "";
                            // Fields one to five map to codes "12" to "16". For example, after a
                            // tap on the third tax class, selectedTaxField equals threeText, so
                            // dismissal calls recalculate("14").
                            if (controller.oneText.equals(selectedTaxField)) {
                                taxType = "12";
                            } else if (controller.twoText.equals(selectedTaxField)) {
                                taxType = "13";
                            } else if (controller.threeText.equals(selectedTaxField)) {
                                taxType = "14";
                            } else if (controller.fourText.equals(selectedTaxField)) {
                                taxType = "15";
                            } else if (controller.fiveText.equals(selectedTaxField)) {
                                taxType = "16";
                            } else {
                                // No field matched, so no recalculation runs. This happens when
                                // selectedTaxField is still null because no tax class was tapped.
                                return;
                            }
                            recalculate(taxType);
                        }
                    };
                    // The items must be set before selectByKey, so that the current key can be
                    // found in the list.
                    wheelDialog.setItems(taxList);
                    // 按当前税种字段选中已有值
                    if (controller.oneText.equals(selectedTaxField)) {
                        // The wheel opens on the class currently held in the controller for the
                        // tapped field, not on the first entry.
                        wheelDialog.selectByKey(controller.taxClass1);
                    } else if (controller.twoText.equals(selectedTaxField)) {
                        wheelDialog.selectByKey(controller.taxClass2);
                    } else if (controller.threeText.equals(selectedTaxField)) {
                        wheelDialog.selectByKey(controller.taxClass3);
                    } else if (controller.fourText.equals(selectedTaxField)) {
                        wheelDialog.selectByKey(controller.taxClass4);
                    } else if (controller.fiveText.equals(selectedTaxField)) {
                        wheelDialog.selectByKey(controller.taxClass5);
                    }
                    wheelDialog.showExclusive(wheelDialog);
                    break;
                }
                // Applies a recalculation result. The result overwrites the amounts, tax values
                // and the several codes that applyCalculation copies back into the controller.
                case 109: // APPLY_CALCULATION
                    SQCalculateModel calcModel = (SQCalculateModel) msg.obj;
                    if (calcModel == null) return;
                    applyCalculation(calcModel);
                    break;
            }
        }
    };

    /**
     * Starts this screen. Each argument goes into an Intent extra of the same name: allowEditor
     * and isApprove as booleans, the rest as strings. The receiving side reads them through
     * controller.loadIntent.
     */
    public static void launch(Context context, String docid, String reqid, String uuid, String revision,
                            boolean allowEditor, String pmflag, String customer, String status,
                            String projinvoicing, boolean isApprove, String strendorse) {
        Intent intent = new Intent(context, SQItemDetailActivity.class);
        intent.putExtra("docid", docid);
        intent.putExtra("reqid", reqid);
        intent.putExtra("uuid", uuid);
        intent.putExtra("revision", revision);
        intent.putExtra("allowEditor", allowEditor);
        intent.putExtra("pmflag", pmflag);
        intent.putExtra("customer", customer);
        intent.putExtra("status", status);
        intent.putExtra("projinvoicing", projinvoicing);
        intent.putExtra("isApprove", isApprove);
        intent.putExtra("strendorse", strendorse);
        context.startActivity(intent);
    }

    /**
     * Called only when the line type actually changes. It clears the item, charge, kit/BOM, price
     * list, location, price, UOM, discount and cost codes in the controller, then puts every
     * related view back to its blank or default text.
     */
    private void resetFields() {
        controller.item = "";
        // fmItem is cleared before itemEdit is blanked below. That order makes the itemEdit
        // watcher see equal values and do nothing, so orderUom is not reset to defOrderUom a
        // second time.
        controller.fmItem = "";
        controller.miscChargeNo = "";
        controller.kitBomItem = "";
        controller.kitBom = "";
        controller.priceList = "";
        controller.location = "";
        controller.basicPrice = "";
        controller.priceUom = "";
        controller.unitPrice = "";
        controller.orderUom = "";
        controller.extPrice = "";
        controller.discountPer = "";
        controller.discountAmt = "";
        controller.discountExtPrice = "";
        controller.unitCost = "";
        controller.costAmt = "";
        itemEdit.setText("");
        kitBomValue.setText("");
        descEdit.setText("");
        priceListValue.setText("");
        locationValue.setText("");
        // Numeric displays return to "0.00" and quantity to "1.0". The total is left blank, and a
        // later recalculate reads these texts back as its inputs.
        basicPriceValue.setText("0.00");
        unitPriceEdit.setText("0.00");
        quantityEdit.setText("1.0");
        orderUomValue.setText("");
        extPriceEdit.setText("0.00");
        discountPerEdit.setText("0.00");
        discountAmtEdit.setText("0.00");
        discountExtPriceValue.setText("0.00");
        totalAmtValue.setText("");
        costAmtValue.setText("0.00");
        unitCostEdit.setText("0.00");
        miscChargeDescValue.setText("");
    }

    /**
     * This screen listens for no broadcasts, so the two receiver hooks below are left empty.
     */
    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void onBroadcastReceived(String action, int loadModel, Bundle bundle) {
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    @Override
    protected int getLayoutId() {
        // All view ids looked up in initViews, bindLabels and other methods must exist in this
        // layout, or findViewById returns null.
        return R.layout.sq_detail_layout;
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        // The base class's navBar field is set to the given layout. Home-as-up uses this activity
        // as its target.
        navBar = navBarLayout;
        navBar.setTitle(R.string.SQ_SalesQuo);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void initViews() {
        // The controller is built first and given messageHandler. The label binding below reads
        // controller.strings, and all later callbacks depend on this instance.
        controller = new PrItemEditor(this, messageHandler);

        // Labels
        typeDescLabel = (TextView) findViewById(R.id.tv_typedescres);
        descLabel = (TextView) findViewById(R.id.tv_descres);
        itemLabel = (TextView) findViewById(R.id.tv_itemres);
        kitBomLabel = (TextView) findViewById(R.id.tv_kitbomres);
        priceListLabel = (TextView) findViewById(R.id.tv_pricelistres);
        locationLabel = (TextView) findViewById(R.id.tv_locationres);
        deliverByLabel = (TextView) findViewById(R.id.tv_deliverbyres);
        shipDateLabel = (TextView) findViewById(R.id.tv_shipdateres);
        basicPriceLabel = (TextView) findViewById(R.id.tv_basicpriceres);
        unitPriceLabel = (TextView) findViewById(R.id.tv_unitpriceres);
        quantityLabel = (TextView) findViewById(R.id.tv_quantityres);
        orderUomLabel = (TextView) findViewById(R.id.tv_orderuomres);
        extPriceLabel = (TextView) findViewById(R.id.tv_extpriceres);
        discountPerLabel = (TextView) findViewById(R.id.tv_discountperres);
        discountAmtLabel = (TextView) findViewById(R.id.tv_discountamtres);
        discountExtPriceLabel = (TextView) findViewById(R.id.tv_discountextpriceres);
        taxClass1Label = (TextView) findViewById(R.id.tv_taxclass1res);
        taxClass2Label = (TextView) findViewById(R.id.tv_taxclass2res);
        taxClass3Label = (TextView) findViewById(R.id.tv_taxclass3res);
        taxClass4Label = (TextView) findViewById(R.id.tv_taxclass4res);
        taxClass5Label = (TextView) findViewById(R.id.tv_taxclass5res);
        taxAmt1Label = (TextView) findViewById(R.id.tv_taxamt1res);
        taxAmt2Label = (TextView) findViewById(R.id.tv_taxamt2res);
        taxAmt3Label = (TextView) findViewById(R.id.tv_taxamt3res);
        taxAmt4Label = (TextView) findViewById(R.id.tv_taxamt4res);
        taxAmt5Label = (TextView) findViewById(R.id.tv_taxamt5res);
        totalAmtLabel = (TextView) findViewById(R.id.tv_totalamtres);
        unitCostLabel = (TextView) findViewById(R.id.tv_unitcostres);
        costAmtLabel = (TextView) findViewById(R.id.tv_costamtres);

        // Text views
        itemEdit = (EditText) findViewById(R.id.et_item);
        itemFindLayout = (LinearLayout) findViewById(R.id.ll_itemfind);
        typeDescValue = (TextView) findViewById(R.id.tv_typedesc);
        kitBomValue = (TextView) findViewById(R.id.tv_kitbom);
        priceListValue = (TextView) findViewById(R.id.tv_pricelist);
        locationValue = (TextView) findViewById(R.id.tv_location);
        deliverByValue = (TextView) findViewById(R.id.tv_deliverby);
        shipDateValue = (TextView) findViewById(R.id.tv_shipdate);
        basicPriceValue = (TextView) findViewById(R.id.tv_basicprice);
        priceUomValue = (TextView) findViewById(R.id.tv_priceuom);
        orderUomValue = (TextView) findViewById(R.id.tv_orderuom);
        discountExtPriceValue = (TextView) findViewById(R.id.tv_discountextprice);
        taxClass1Value = (TextView) findViewById(R.id.tv_taxclass1);
        taxClass2Value = (TextView) findViewById(R.id.tv_taxclass2);
        taxClass3Value = (TextView) findViewById(R.id.tv_taxclass3);
        taxClass4Value = (TextView) findViewById(R.id.tv_taxclass4);
        taxClass5Value = (TextView) findViewById(R.id.tv_taxclass5);
        taxAmt1Value = (TextView) findViewById(R.id.tv_taxamt1);
        taxAmt2Value = (TextView) findViewById(R.id.tv_taxamt2);
        taxAmt3Value = (TextView) findViewById(R.id.tv_taxamt3);
        taxAmt4Value = (TextView) findViewById(R.id.tv_taxamt4);
        taxAmt5Value = (TextView) findViewById(R.id.tv_taxamt5);
        totalAmtValue = (TextView) findViewById(R.id.tv_totalamt);
        costAmtValue = (TextView) findViewById(R.id.tv_costamt);

        // Editable fields
        descEdit = (EditText) findViewById(R.id.et_desc);
        unitPriceEdit = (EditText) findViewById(R.id.et_unitprice);
        quantityEdit = (EditText) findViewById(R.id.et_quantity);
        extPriceEdit = (EditText) findViewById(R.id.et_extprice);
        discountPerEdit = (EditText) findViewById(R.id.et_discountper);
        discountAmtEdit = (EditText) findViewById(R.id.et_discountamt);
        unitCostEdit = (EditText) findViewById(R.id.et_unitcost);
        // The gross profit margin is a plain TextView that is only written from loaded or
        // calculated results. It is not bound to the keyboard like the EditTexts above.
        grossProfitMarginValue = (TextView) findViewById(R.id.tv_grossprofitmargin);

        // Section layouts
        kitBomLayout = (LinearLayout) findViewById(R.id.ll_kitbom);
        priceListLayout = (LinearLayout) findViewById(R.id.ll_pricelist);
        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        basicPriceLayout = (LinearLayout) findViewById(R.id.ll_basicprice);
        unitPriceLayout = (LinearLayout) findViewById(R.id.ll_unitprice);
        quantityLayout = (LinearLayout) findViewById(R.id.ll_quantity);
        orderUomLayout = (LinearLayout) findViewById(R.id.ll_orderUOM);
        unitCostLayout = (LinearLayout) findViewById(R.id.ll_unitcost);
        costAmtLayout = (LinearLayout) findViewById(R.id.ll_costamt);

        // Tax class layouts
        taxClass1Layout = (LinearLayout) findViewById(R.id.ll_taxclass1);
        taxClass2Layout = (LinearLayout) findViewById(R.id.ll_taxclass2);
        taxClass3Layout = (LinearLayout) findViewById(R.id.ll_taxclass3);
        taxClass4Layout = (LinearLayout) findViewById(R.id.ll_taxclass4);
        taxClass5Layout = (LinearLayout) findViewById(R.id.ll_taxclass5);

        // Tax amount layouts
        taxAmt1Layout = (LinearLayout) findViewById(R.id.ll_taxamt1);
        taxAmt2Layout = (LinearLayout) findViewById(R.id.ll_taxamt2);
        taxAmt3Layout = (LinearLayout) findViewById(R.id.ll_taxamt3);
        taxAmt4Layout = (LinearLayout) findViewById(R.id.ll_taxamt4);
        taxAmt5Layout = (LinearLayout) findViewById(R.id.ll_taxamt5);

        // Tax included layouts
        taxIncluded1Layout = (LinearLayout) findViewById(R.id.ll_taxincluded1);
        taxIncluded2Layout = (LinearLayout) findViewById(R.id.ll_taxincluded2);
        taxIncluded3Layout = (LinearLayout) findViewById(R.id.ll_taxincluded3);
        taxIncluded4Layout = (LinearLayout) findViewById(R.id.ll_taxincluded4);
        taxIncluded5Layout = (LinearLayout) findViewById(R.id.ll_taxincluded5);

        // Tax included value TextViews
        taxIncluded1Value = (TextView) findViewById(R.id.tv_taxincluded1res);
        taxIncluded2Value = (TextView) findViewById(R.id.tv_taxincluded2res);
        taxIncluded3Value = (TextView) findViewById(R.id.tv_taxincluded3res);
        taxIncluded4Value = (TextView) findViewById(R.id.tv_taxincluded4res);
        taxIncluded5Value = (TextView) findViewById(R.id.tv_taxincluded5res);

        // Tax included toggle icons
        taxIncluded1Icon = (ImageView) findViewById(R.id.iv_taxincluded1);
        taxIncluded2Icon = (ImageView) findViewById(R.id.iv_taxincluded2);
        taxIncluded3Icon = (ImageView) findViewById(R.id.iv_taxincluded3);
        taxIncluded4Icon = (ImageView) findViewById(R.id.iv_taxincluded4);
        taxIncluded5Icon = (ImageView) findViewById(R.id.iv_taxincluded5);
        locationDescIcon = (ImageView) findViewById(R.id.iv_locationdesc);

        // Bottom
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        grossProfitMarginLayout = (LinearLayout) findViewById(R.id.ll_grossprofitmargin);
        optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);
        attachmentView = (PublicAttachUtils) findViewById(R.id.accessoryLayout);

        // Related
        contractDescValue = (TextView) findViewById(R.id.tv_contractdesc);
        projDescValue = (TextView) findViewById(R.id.tv_projdesc);
        cateDescValue = (TextView) findViewById(R.id.tv_catedesc);
        costClassDescValue = (TextView) findViewById(R.id.tv_costclassdesc);
        itemNoValue = (TextView) findViewById(R.id.tv_itemno);
        miscChargeDescValue = (TextView) findViewById(R.id.tv_miscchargedesc);
        aritemNoValue = (TextView) findViewById(R.id.tv_aritemno);
        aritemUomValue = (TextView) findViewById(R.id.tv_aritemuom);
        aritemNoLayout = (LinearLayout) findViewById(R.id.ll_aritemno);
        aritemUomLayout = (LinearLayout) findViewById(R.id.ll_aritemuom);
        itemMiscLayout = (LinearLayout) findViewById(R.id.ll_itemmisc);
        itemNoLayout = (LinearLayout) findViewById(R.id.ll_itemno);
        miscChargeDescLayout = (LinearLayout) findViewById(R.id.ll_miscchargedesc);

        // Section collapse views
        relatedLayout = (LinearLayout) findViewById(R.id.ll_related);
        relatedGroupLayout = (LinearLayout) findViewById(R.id.llgroup_related);
        relatedArrow = (ImageView) findViewById(R.id.iv_related);
        relatedLabel = (TextView) findViewById(R.id.tv_relatedres);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        mainGroupLayout = (LinearLayout) findViewById(R.id.llgroup_main);
        mainArrow = (ImageView) findViewById(R.id.iv_main);
        mainLabel = (TextView) findViewById(R.id.tv_mainres);
        aboutAmtLayout = (LinearLayout) findViewById(R.id.ll_aboutamt);
        aboutAmtGroupLayout = (LinearLayout) findViewById(R.id.llgroup_aboutamt);
        aboutAmtArrow = (ImageView) findViewById(R.id.iv_aboutamt);
        aboutAmtLabel = (TextView) findViewById(R.id.tv_aboutamtres);
        optLayout = (LinearLayout) findViewById(R.id.ll_opt);
        optGroupLayout = (LinearLayout) findViewById(R.id.llgroup_opt);
        optArrow = (ImageView) findViewById(R.id.iv_opt);
        optLabel = (TextView) findViewById(R.id.tv_optres);

        // Initialize expanded states: all sections expanded
        relatedExpanded = true;
        // The arrows are rotated from 0 to 180, the same rotation onClick uses when a section
        // expands. Arrow state and flags therefore agree before the first tap.
        mainExpanded = true;
        aboutAmtExpanded = true;
        optExpanded = true;
        CommonUtils.rotateImage(0, 180, relatedArrow);
        CommonUtils.rotateImage(0, 180, mainArrow);
        CommonUtils.rotateImage(0, 180, aboutAmtArrow);
        CommonUtils.rotateImage(0, 180, optArrow);
        relatedGroupLayout.setVisibility(View.VISIBLE);
        mainGroupLayout.setVisibility(View.VISIBLE);
        aboutAmtGroupLayout.setVisibility(View.VISIBLE);
        optGroupLayout.setVisibility(View.VISIBLE);

        // Labels are set before listeners are bound. The itemEdit watcher is added before any data
        // arrives, so every later programmatic setText on itemEdit passes through it.
        bindLabels();
        bindListeners();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The launching Intent is handed to the controller before anything else. loadPermissions
        // reads controller.isApprove, and loadDetail and the visibility checks read other values
        // that come from it.
        controller.loadIntent(getIntent());
        loadPermissions();
        // The loaded line is expected back on messageHandler as message 103. Everything that
        // depends on the line's values is done there, not here.
        controller.loadDetail();
        // This first call works from the Intent values alone. Message 103 runs updateEnabledStates
        // again once the line's type and kit/BOM flag are known.
        updateEnabledStates();
        updateSectionVisibility();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Only views registered in bindListeners can reach this switch,
        // and unknown ids fall through with no effect.
        switch (v.getId()) {
            case R.id.tv_taxclass1:
                // The tapped field is remembered before the list is requested. The tax picker in
                // message 106 reads selectedTaxField to decide which taxClassN a pick and the
                // later recalculation belong to.
                selectedTaxField = controller.oneText;
                controller.loadItemInfo(controller.tax1);
                break;
            case R.id.tv_taxclass2:
                selectedTaxField = controller.twoText;
                controller.loadItemInfo(controller.tax2);
                break;
            case R.id.tv_taxclass3:
                selectedTaxField = controller.threeText;
                controller.loadItemInfo(controller.tax3);
                break;
            case R.id.tv_taxclass4:
                selectedTaxField = controller.fourText;
                controller.loadItemInfo(controller.tax4);
                break;
            case R.id.tv_taxclass5:
                selectedTaxField = controller.fiveText;
                controller.loadItemInfo(controller.tax5);
                break;
            case R.id.iv_taxincluded1:
                // The toggle is binary. A value equal to oneText becomes zeroText; any other
                // value, including null, becomes oneText. The switch icon follows, and the
                // recalculation codes are "18" to "22" for toggles one to five.
                if (TextUtils.equals(controller.oneText, controller.taxIncluded1)) {
                    controller.taxIncluded1 = controller.zeroText;
                    taxIncluded1Icon.setBackgroundResource(R.drawable.switchbutton_off);
                } else {
                    controller.taxIncluded1 = controller.oneText;
                    taxIncluded1Icon.setBackgroundResource(R.drawable.switchbutton_on);
                }
                recalculate("18");
                break;
            case R.id.iv_taxincluded2:
                if (TextUtils.equals(controller.oneText, controller.taxIncluded2)) {
                    controller.taxIncluded2 = controller.zeroText;
                    taxIncluded2Icon.setBackgroundResource(R.drawable.switchbutton_off);
                } else {
                    controller.taxIncluded2 = controller.oneText;
                    taxIncluded2Icon.setBackgroundResource(R.drawable.switchbutton_on);
                }
                recalculate("19");
                break;
            case R.id.iv_taxincluded3:
                if (TextUtils.equals(controller.oneText, controller.taxIncluded3)) {
                    controller.taxIncluded3 = controller.zeroText;
                    taxIncluded3Icon.setBackgroundResource(R.drawable.switchbutton_off);
                } else {
                    controller.taxIncluded3 = controller.oneText;
                    taxIncluded3Icon.setBackgroundResource(R.drawable.switchbutton_on);
                }
                recalculate("20");
                break;
            case R.id.iv_taxincluded4:
                if (TextUtils.equals(controller.oneText, controller.taxIncluded4)) {
                    controller.taxIncluded4 = controller.zeroText;
                    taxIncluded4Icon.setBackgroundResource(R.drawable.switchbutton_off);
                } else {
                    controller.taxIncluded4 = controller.oneText;
                    taxIncluded4Icon.setBackgroundResource(R.drawable.switchbutton_on);
                }
                recalculate("21");
                break;
            case R.id.iv_taxincluded5:
                if (TextUtils.equals(controller.oneText, controller.taxIncluded5)) {
                    controller.taxIncluded5 = controller.zeroText;
                    taxIncluded5Icon.setBackgroundResource(R.drawable.switchbutton_off);
                } else {
                    controller.taxIncluded5 = controller.oneText;
                    taxIncluded5Icon.setBackgroundResource(R.drawable.switchbutton_on);
                }
                recalculate("22");
                break;
            case R.id.tv_typedesc: {
                // The type picker lists controller.publicBeans and opens on the current itemType.
                // A pick only records selectedType; nothing is applied until the dialog is
                // dismissed.
                final WheelPickerDialog wheelDialog = new WheelPickerDialog(this);
                wheelDialog.setConfirm(ResourceCache.getInstance(this).getString2(R.string.done), new View.OnClickListener() {
                    public void onClick(View v) {
                        wheelDialog.releaseCache();
                        wheelDialog.dismiss();
                    }
                });
                wheelDialog.setPickListener(new WheelSelectListener() {
                    @Override
                    public void onItemSelected(WheelPicker wheelPicker, Object value, int position) {
                        selectedType = (PublicBean) value;
                    }
                });
                WheelPickerDialog.dismissListener = new WheelPickerDialog.DismissListener() {
                    @Override
                    public void onDismissed() {
                        // 仅在类型真正发生切换时重置字段
                        if (selectedType != null && !controller.itemType.equals(selectedType.getKey())) {
                            controller.itemType = selectedType.getKey();
                            if (selectedType != null) {
                                typeDescValue.setText(selectedType.getValue());
                            }
                            resetFields(); // 切换类型时才重置
                            // After the reset, the rows that belong only to the new type are shown
                            // or hidden before the enabled states are refreshed.
                            updateDetailVisibility();
                        }
                        // This runs on every dismissal, whether or not the type changed, so the
                        // enabled states always match the current itemType.
                        updateEnabledStates();
                    }
                };
                wheelDialog.setItems(controller.publicBeans);
                wheelDialog.selectByKey(controller.itemType);
                wheelDialog.showExclusive(wheelDialog);
                break;
            }
            case R.id.ll_itemfind:
                // When pmFlag equals zeroText and the type is not oneText, the search goes to the
                // misc-charge finder and sets miscChargeSearchMode. The result then fills the item
                // as well. For example, pmFlag zeroText with itemType twoText opens the
                // misc-charge finder; every other combination opens the item finder.
                if (TextUtils.equals(controller.zeroText, controller.pmFlag) && !TextUtils.equals(controller.oneText, controller.itemType)) {
                    miscChargeSearchMode = true;
                    controller.openFinder("FIND_SQ_FINDMISCCHARGE", controller.requestCodeCostClass);
                } else {
                    controller.openFinder("FIND_SQ_ITEM", controller.requestCodeItemType);
                }
                break;
            case R.id.tv_kitbom:
                // Each finder uses its own request code from the controller. onActivityResult
                // matches the returned code against the same fields to decide how the result is
                // applied.
                controller.openFinder("FIND_SQ_KITBOM", controller.requestCodeKitBom);
                break;
            case R.id.tv_pricelist:
                controller.openFinder("FIND_SQ_PRICELIST", controller.requestCodePriceList);
                break;
            case R.id.tv_location:
                controller.openFinder("FIND_SQ_LOCATION", controller.requestCodeLocation);
                break;
            case R.id.iv_locationdesc: {
                // The text passed as the location is whatever locationValue shows. The location
                // finder result sets that to the location description, while controller.location
                // holds the code.
                String locCode = locationValue.getText().toString();
                PrWarehouseActivity.startWithSig(
                        SQItemDetailActivity.this,
                        controller.item,
                        controller.location,
                        locCode,
                        "FIND_SQ_LOCATION"
                );
                break;
            }
            case R.id.tv_deliverby: {
                // The displayed date is first turned from the user's date format into index form,
                // then into the dashed form that the calendar uses to preselect a day.
                String deliverByStr = AppUtils.formatDateByIndex(this, deliverByValue.getText().toString(), controller.dateFormat);
                String deliverBy = AppUtils.formatDateDash(this, deliverByStr);
                Log.i("tag", "InfoTool==" + deliverBy);
                // The flag passed here, 1 for deliver-by and 2 for ship date, is returned to
                // onConfirm so it knows which field to fill.
                CalendarDialog deliverDlg = new CalendarDialog(this, this, 1, false);
                deliverDlg.setSingleDate(deliverBy);
                deliverDlg.show();
                break;
            }
            case R.id.tv_shipdate: {
                String shipDateStr = AppUtils.formatDateByIndex(this, shipDateValue.getText().toString(), controller.dateFormat);
                String shipDate = AppUtils.formatDateDash(this, shipDateStr);
                Log.i("tag", "InfoTool==" + shipDate);
                CalendarDialog shipDlg = new CalendarDialog(this, this, 2, false);
                shipDlg.setSingleDate(shipDate);
                shipDlg.show();
                break;
            }
            case R.id.tv_orderuom:
                controller.openFinder("FIND_SQ_ORDERUOM", controller.requestCodeUom);
                break;
            case R.id.tv_contractdesc:
                // The contract, project and category finders use requestCodeFmCode,
                // requestCodeVendor and requestCodeProject. onActivityResult must branch on these
                // same fields for the results to land in the right place.
                controller.openFinder("FIND_SQ_CONTRACT", controller.requestCodeFmCode);
                break;
            case R.id.tv_projdesc:
                controller.openFinder("FIND_SQ_PROJ", controller.requestCodeVendor);
                break;
            case R.id.tv_catedesc:
                controller.openFinder("FIND_SQ_CATEGORY", controller.requestCodeProject);
                break;
            case R.id.tv_miscchargedesc:
                // The misc-charge description opens the finder only for itemType twoText. This
                // path does not set miscChargeSearchMode itself.
                if (TextUtils.equals(controller.twoText, controller.itemType)) {
                    controller.openFinder("FIND_SQ_FINDMISCCHARGE", controller.requestCodeCostClass);
                }
                break;
            case R.id.tv_itemno:
                controller.openFinder("FIND_SQ_ITEM", controller.requestCodeItemType);
                break;
            case R.id.tv_aritemno:
                // Both AR item and AR UOM finders open only while arEditor equals oneText. The
                // project finder result sets arEditor.
                if (TextUtils.equals(controller.oneText, controller.arEditor)) {
                    controller.openFinder("FIND_SQ_ARITMENO", controller.requestCodeArItem);
                }
                break;
            case R.id.tv_aritemuom:
                if (TextUtils.equals(controller.oneText, controller.arEditor)) {
                    controller.openFinder("FIND_SQ_ARITMEUOM", controller.requestCodeArUom);
                }
                break;
            case R.id.ll_related:
                // Collapsing rotates the arrow back from 180 to 0 and hides the group layout.
                // Expanding does the reverse, keeping arrow and flag in step.
                relatedExpanded = !relatedExpanded;
                if (relatedExpanded) {
                    CommonUtils.rotateImage(0f, 180f, relatedArrow);
                    relatedGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180f, 0f, relatedArrow);
                    relatedGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_main:
                mainExpanded = !mainExpanded;
                if (mainExpanded) {
                    CommonUtils.rotateImage(0f, 180f, mainArrow);
                    mainGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180f, 0f, mainArrow);
                    mainGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_aboutamt:
                aboutAmtExpanded = !aboutAmtExpanded;
                if (aboutAmtExpanded) {
                    CommonUtils.rotateImage(0f, 180f, aboutAmtArrow);
                    aboutAmtGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180f, 0f, aboutAmtArrow);
                    aboutAmtGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_opt:
                optExpanded = !optExpanded;
                if (optExpanded) {
                    CommonUtils.rotateImage(0f, 180f, optArrow);
                    // For the optional-field section, the OptionalFieldView itself is shown or
                    // hidden, not optGroupLayout.
                    optionalFieldView.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180f, 0f, optArrow);
                    optionalFieldView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Only the start date is used, since both dialogs pick a single date. It is turned into
     * compact form and then into the user's date format, with that helper's default behaviour when
     * conversion fails.
     */
    @Override
    public void onConfirm(String start, String end, int flag) {
        String date;
        TextView deliverByV = deliverByValue;
        switch (flag) {
            case 1:
                date = AppUtils.formatDateByIndexOrDefault(this, AppUtils.formatDateCompact(this, start), controller.dateFormat);
                deliverByV.setText(date);
                break;
            case 2:
                date = AppUtils.formatDateByIndexOrDefault(this, AppUtils.formatDateCompact(this, start), controller.dateFormat);
                TextView shipDateV = shipDateValue;
                shipDateV.setText(date);
                break;
        }
    }

    /**
     * Clears the static dismiss listener. The listeners set here are anonymous classes that hold
     * this activity, so clearing the field drops the static reference to a finished screen.
     */
    @Override
    protected void releaseResources() {
        // clear the shared wheel picker dismiss listener
        WheelPickerDialog.dismissListener = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every finder branch below returns early on null data, as when the finder was cancelled.
        // Each branch also returns without recalculating when the picked code equals the one
        // already held.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == controller.requestCodeItemType) {
            if (data == null) {
                return;
            }
            // Picking the same fmItem again returns here, so no fields are overwritten and no
            // recalculation runs.
            PrItemsModel model = (PrItemsModel) data.getSerializableExtra("data");
            if (controller.fmItem.equals(model.getFmitem())) {
                return;
            }
            descEdit.setText(model.getItemdesc());
            controller.unitPriceCurrDec = model.getUnitpricecurrdec();
            // fmItem is updated before itemEdit.setText. The text watcher then finds the two equal
            // and does not replace controller.item or reset orderUom to defOrderUom.
            controller.fmItem = model.getFmitem();
            controller.item = model.getItem();
            itemEdit.setText(model.getFmitem());
            itemNoValue.setText(model.getFmitem());

            // The unit price input is limited to the item's currency decimal count. A non-numeric
            // count is swallowed, and the previous filters stay in place.
            try {
                int dec = Integer.parseInt(controller.unitPriceCurrDec);
                unitPriceEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(dec)});
            } catch (Exception ignored) {
            }

            // Only lines whose itemType equals oneText take the kit/BOM, price list, stock,
            // category, cost method and UOM from the picked item, and only they trigger
            // recalculate with code oneText.
            if (controller.oneText.equals(controller.itemType)) {
                controller.kitBomItem = model.getKitbomitem();
                controller.kitBom = model.getKitbomunmber();
                controller.priceList = model.getPricelist();
                controller.stockItem = model.getStockitem();
                controller.category = model.getCategory();
                controller.costMethod = model.getCostmethod();
                controller.orderUom = model.getUom();
                quantityEdit.setText(model.getQuantity());
                priceListValue.setText(model.getPricelist());
                kitBomValue.setText(model.getKitbomunmber());
                orderUomValue.setText(controller.orderUom);

                // The kit/BOM field stays disabled when the item's kitBomItem equals zeroText. For
                // any other value it becomes tappable.
                if (controller.zeroText.equals(controller.kitBomItem)) {
                    kitBomValue.setEnabled(false);
                } else {
                    kitBomValue.setEnabled(true);
                }
                recalculate(controller.oneText);
            }
        } else if (requestCode == controller.requestCodeKitBom) {
            if (data == null) {
                return;
            }
            SQKitBomModel model = (SQKitBomModel) data.getSerializableExtra("data");
            // A kit/BOM change only updates the code and its text; no recalculation runs.
            if (controller.kitBom.equals(model.getKitbom())) {
                return;
            }
            controller.kitBom = model.getKitbom();
            kitBomValue.setText(model.getKitbom());
        } else if (requestCode == controller.requestCodePriceList) {
            if (data == null) {
                return;
            }
            SQPriceListModel model = (SQPriceListModel) data.getSerializableExtra("data");
            if (controller.priceList.equals(model.getPricelist())) {
                return;
            }
            controller.priceList = model.getPricelist();
            // The code is stored in the controller while the description is shown. Recalculation
            // then runs with code fourText.
            priceListValue.setText(model.getPricelistdesc());
            recalculate(controller.fourText);
        } else if (requestCode == controller.requestCodeUom) {
            if (data == null) {
                return;
            }
            PrUomModel model = (PrUomModel) data.getSerializableExtra("data");
            if (controller.orderUom.equals(model.getUom())) {
                return;
            }
            controller.orderUom = model.getUom();
            orderUomValue.setText(model.getUom());
            // A new order UOM triggers recalculation with code "11".
            recalculate("11");
        } else if (requestCode == controller.requestCodeLocation) {
            if (data == null) {
                return;
            }
            PrLocationModel model = (PrLocationModel) data.getSerializableExtra("data");
            if (controller.location.equals(model.getLocation())) {
                return;
            }
            controller.location = model.getLocation();
            locationValue.setText(model.getLocationdesc());
            // A new location shows its description and triggers recalculation with code sixText.
            recalculate(controller.sixText);
        } else if (requestCode == controller.requestCodeFmCode) {
            if (data == null) {
                return;
            }
            PrContractModel model = (PrContractModel) data.getSerializableExtra("data");
            if (controller.contract.equals(model.getContract())) {
                return;
            }
            controller.contract = model.getContract();
            controller.fmtContract = model.getFmtcontract();
            // Related fields are shown as "[code] description". For example, contract C01 with
            // description Main reads "[C01] Main".
            contractDescValue.setText("[" + controller.contract + "] " + model.getContractdesc());
            // A new contract clears project, category and cost class, since each depends on the
            // one before it in that chain.
            controller.project = "";
            projDescValue.setText("");
            controller.pjcCategory = "";
            cateDescValue.setText("");
            controller.costClassType = "";
            costClassDescValue.setText("");
        } else if (requestCode == controller.requestCodeVendor) {
            if (data == null) {
                return;
            }
            PrProjModel model = (PrProjModel) data.getSerializableExtra("data");
            if (controller.project.equals(model.getProj())) {
                return;
            }
            // A new project clears category and cost class but keeps the contract. It also brings
            // the unit-price and AR editor flags, which set the enabled states below.
            controller.project = model.getProj();
            projDescValue.setText("[" + controller.project + "] " + model.getProjdesc());
            controller.pjcCategory = "";
            cateDescValue.setText("");
            controller.costClassType = "";
            costClassDescValue.setText("");
            controller.unitPriceEditor = model.getUnitpriceeditor();
            controller.arEditor = model.getAreditor();

            // The extended price becomes editable only when unitPriceEditor equals oneText and the
            // line is not of type oneText. For example, unitPriceEditor oneText with itemType
            // twoText enables it; itemType oneText disables it.
            if (TextUtils.equals(controller.unitPriceEditor, controller.oneText) && !TextUtils.equals(controller.oneText, controller.itemType)) {
                extPriceEdit.setEnabled(true);
            } else {
                extPriceEdit.setEnabled(false);
            }

            if (TextUtils.equals(controller.arEditor, controller.oneText)) {
                aritemNoValue.setEnabled(true);
                aritemUomValue.setEnabled(true);
            } else {
                aritemNoValue.setEnabled(false);
                aritemUomValue.setEnabled(false);
            }
        } else if (requestCode == controller.requestCodeProject) {
            if (data == null) {
                return;
            }
            PrCategoryModel model = (PrCategoryModel) data.getSerializableExtra("data");
            if (controller.pjcCategory.equals(model.getCategory())) {
                return;
            }
            controller.pjcCategory = model.getCategory();
            cateDescValue.setText("[" + controller.pjcCategory + "] " + model.getCatedesc());
            // The category carries its cost class type and description, so picking a category also
            // sets the cost class.
            controller.costClassType = model.getCostclasstype();
            costClassDescValue.setText(model.getCostclassdesc());
        } else if (requestCode == controller.requestCodeCostClass) {
            if (data == null) {
                return;
            }
            SQMiscchargeModel model = (SQMiscchargeModel) data.getSerializableExtra("data");
            // Nothing changes when the same charge is picked again. Otherwise the charge code and
            // description are stored and recalculation runs with code "17".
            if (!TextUtils.equals(controller.miscChargeNo, model.getMiscchargeno())) {
                // In search mode the charge also becomes the line's item. item and fmItem are set
                // before itemEdit.setText, so the watcher leaves them alone.
                if (miscChargeSearchMode) {
                    controller.item = model.getMiscchargeno();
                    controller.fmItem = model.getMiscchargeno();
                    itemEdit.setText(model.getMiscchargeno());
                    descEdit.setText(model.getMiscchargedesc());
                }
                controller.miscChargeNo = model.getMiscchargeno();
                miscChargeDescValue.setText(model.getMiscchargedesc());
                recalculate("17");
            }
        } else if (requestCode == controller.requestCodeArItem) {
            if (data == null) {
                return;
            }
            PrItemsModel model = (PrItemsModel) data.getSerializableExtra("data");
            // AR item and AR UOM changes update only their own code and text; neither triggers
            // recalculation.
            if (!controller.arItem.equals(model.getAritem())) {
                controller.arItem = model.getAritem();
                aritemNoValue.setText("[" + controller.arItem + "] " + model.getAritemdesc());
            }
        } else if (requestCode == controller.requestCodeArUom) {
            if (data == null) {
                return;
            }
            PrUomModel model = (PrUomModel) data.getSerializableExtra("data");
            if (!controller.arUom.equals(model.getAruom())) {
                controller.arUom = model.getAruom();
                aritemUomValue.setText(model.getAruom());
            }
        } else if (requestCode == 160) {
            // Request code 160 hands the result to the attachment view. Request code 273 hands it
            // to the optional-field view, but only when data is present.
            attachmentView.restoreFromIntent(data);
        } else if (requestCode == 273) {
            if (data == null) {
                return;
            }
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        }
    }

    /**
     * Every click target goes to onClick. itemEdit also gets a watcher that keeps the controller
     * in step with typed item text.
     */
    private void bindListeners() {
        typeDescValue.setOnClickListener(this);
        itemFindLayout.setOnClickListener(this);
        kitBomValue.setOnClickListener(this);
        priceListValue.setOnClickListener(this);
        locationValue.setOnClickListener(this);
        deliverByValue.setOnClickListener(this);
        shipDateValue.setOnClickListener(this);
        orderUomValue.setOnClickListener(this);
        taxClass1Value.setOnClickListener(this);
        taxClass2Value.setOnClickListener(this);
        taxClass3Value.setOnClickListener(this);
        taxClass4Value.setOnClickListener(this);
        taxClass5Value.setOnClickListener(this);
        contractDescValue.setOnClickListener(this);
        projDescValue.setOnClickListener(this);
        cateDescValue.setOnClickListener(this);
        itemNoValue.setOnClickListener(this);
        miscChargeDescValue.setOnClickListener(this);
        aritemNoValue.setOnClickListener(this);
        aritemUomValue.setOnClickListener(this);
        taxIncluded1Icon.setOnClickListener(this);
        taxIncluded2Icon.setOnClickListener(this);
        taxIncluded3Icon.setOnClickListener(this);
        taxIncluded4Icon.setOnClickListener(this);
        taxIncluded5Icon.setOnClickListener(this);
        locationDescIcon.setOnClickListener(this);
        relatedLayout.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        aboutAmtLayout.setOnClickListener(this);
        optLayout.setOnClickListener(this);

        itemEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only text that differs from fmItem counts as a user change. For example, typing
                // "ABC" over "AB" sets fmItem and item to "ABC" and resets orderUom to
                // defOrderUom. Programmatic sets made after fmItem is already updated are ignored.
                if (!TextUtils.equals(controller.fmItem, s.toString())) {
                    String itemString = s.toString();
                    controller.fmItem = itemString;
                    controller.item = itemString;
                    controller.orderUom = controller.defOrderUom;
                }
            }
        });
    }

    /**
     * Label texts come from controller.strings. This is why initViews must create the controller
     * before calling this.
     */
    private void bindLabels() {
        typeDescLabel.setText(controller.strings.getString2(R.string.SQ_QuoType));
        itemLabel.setText(controller.strings.getString2(R.string.SQ_ItemNo));
        kitBomLabel.setText(controller.strings.getString2(R.string.SQ_KitBom));
        priceListLabel.setText(controller.strings.getString2(R.string.SQ_PriceList));
        locationLabel.setText(controller.strings.getString2(R.string.pur_location));
        deliverByLabel.setText(controller.strings.getString2(R.string.SQ_DeliverBy));
        shipDateLabel.setText(controller.strings.getString2(R.string.SQ_ExpShipDate));
        basicPriceLabel.setText(controller.strings.getString2(R.string.SQ_BasicPrice));
        unitPriceLabel.setText(controller.strings.getString2(R.string.SQ_UnitPrice));
        quantityLabel.setText(controller.strings.getString2(R.string.pur_quantity));
        orderUomLabel.setText(controller.strings.getString2(R.string.SQ_QrderUom));
        extPriceLabel.setText(controller.strings.getString2(R.string.SQ_ExtPrice));
        discountPerLabel.setText(controller.strings.getString2(R.string.SQ_DiscountPer));
        discountAmtLabel.setText(controller.strings.getString2(R.string.SQ_DiscountAmt));
        discountExtPriceLabel.setText(controller.strings.getString2(R.string.SQ_DiscountExtAmt));
        totalAmtLabel.setText(controller.strings.getString2(R.string.SQ_TotalAmt));
        unitCostLabel.setText(controller.strings.getString2(R.string.pur_unit));
        costAmtLabel.setText(controller.strings.getString2(R.string.SQ_CostAmt));
        descLabel.setText(controller.strings.getString2(R.string.ts_doc_desc));

        // These labels have no fields because they are written only once, so they are looked up
        // and set here.
        TextView grossLabel = (TextView) findViewById(R.id.tv_grossprofitmarginres);
        grossLabel.setText(controller.strings.getString2(R.string.SQ_GrossProfitMargin));
        TextView contractDescLabel = (TextView) findViewById(R.id.tv_contractdescres);
        TextView projDescLabel = (TextView) findViewById(R.id.tv_projdescres);
        TextView cateDescLabel = (TextView) findViewById(R.id.tv_catedescres);
        TextView costClassDescLabel = (TextView) findViewById(R.id.tv_costclassdescres);
        TextView itemNoLabel = (TextView) findViewById(R.id.tv_itemnores);
        TextView miscChargeDescLabel = (TextView) findViewById(R.id.tv_miscchargedescres);
        TextView aritemNoLabel = (TextView) findViewById(R.id.tv_aritemnores);
        TextView aritemUomLabel = (TextView) findViewById(R.id.tv_aritemuomres);
        contractDescLabel.setText(controller.strings.getString2(R.string.Contract));
        projDescLabel.setText(controller.strings.getString2(R.string.Project));
        cateDescLabel.setText(controller.strings.getString2(R.string.PJC_Category));
        costClassDescLabel.setText(controller.strings.getString2(R.string.PJC_CostClass));
        itemNoLabel.setText(controller.strings.getString2(R.string.SQ_PJCItemNo));
        miscChargeDescLabel.setText(controller.strings.getString2(R.string.SQ_PJCMiscCharge));
        aritemNoLabel.setText(controller.strings.getString2(R.string.SQ_ARItemNo));
        aritemUomLabel.setText(controller.strings.getString2(R.string.SQ_ARItemUOM));
    }

    /**
     * Rows for kit/BOM, price list, location, prices, quantity, UOM and cost exist only for
     * itemType oneText. Every other type hides them, together with the gross profit margin row.
     */
    public void updateDetailVisibility() {
        if (controller.oneText.equals(controller.itemType)) {
            kitBomLayout.setVisibility(View.VISIBLE);
            priceListLayout.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.VISIBLE);
            basicPriceLayout.setVisibility(View.VISIBLE);
            unitPriceLayout.setVisibility(View.VISIBLE);
            quantityLayout.setVisibility(View.VISIBLE);
            orderUomLayout.setVisibility(View.VISIBLE);
            unitCostLayout.setVisibility(View.VISIBLE);
            costAmtLayout.setVisibility(View.VISIBLE);
            // For type oneText, updateSectionVisibility decides whether the gross profit margin
            // row shows. Showing the other rows does not show it.
            updateSectionVisibility();
        } else {
            kitBomLayout.setVisibility(View.GONE);
            priceListLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
            basicPriceLayout.setVisibility(View.GONE);
            unitPriceLayout.setVisibility(View.GONE);
            quantityLayout.setVisibility(View.GONE);
            orderUomLayout.setVisibility(View.GONE);
            unitCostLayout.setVisibility(View.GONE);
            costAmtLayout.setVisibility(View.GONE);
            grossProfitMarginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies permission and project-setting visibility. Only the first field permission is
     * checked: if its id is "1220", its show flag decides the margin row. An empty list or a
     * different first id leaves the row as it was.
     */
    private void updateSectionVisibility() {
        if (controller.fieldPermissions != null && controller.fieldPermissions.size() > 0
                && "1220".equals(controller.fieldPermissions.get(0).getId())) {
            if (controller.zeroText.equals(controller.fieldPermissions.get(0).getShow())) {
                grossProfitMarginLayout.setVisibility(View.GONE);
            } else {
                grossProfitMarginLayout.setVisibility(View.VISIBLE);
            }
        }

        // When pmFlag equals zeroText, the related section is hidden and the combined item/misc
        // row replaces the separate item-number and misc-charge rows. Otherwise the reverse holds.
        if (TextUtils.equals(controller.zeroText, controller.pmFlag)) {
            relatedLayout.setVisibility(View.GONE);
            relatedGroupLayout.setVisibility(View.GONE);
            itemMiscLayout.setVisibility(View.VISIBLE);
            itemNoLayout.setVisibility(View.GONE);
            miscChargeDescLayout.setVisibility(View.GONE);
        } else {
            relatedLayout.setVisibility(View.VISIBLE);
            relatedGroupLayout.setVisibility(View.VISIBLE);
            itemMiscLayout.setVisibility(View.GONE);
            itemNoLayout.setVisibility(View.VISIBLE);
            miscChargeDescLayout.setVisibility(View.VISIBLE);
        }
        // The AR item and AR UOM rows appear only when projInvoicing is exactly "1".
        if (TextUtils.equals("1", controller.projInvoicing)) {
            aritemNoLayout.setVisibility(View.VISIBLE);
            aritemUomLayout.setVisibility(View.VISIBLE);
        } else {
            aritemNoLayout.setVisibility(View.GONE);
            aritemUomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the frg_main container with a one-tab fragment built from the controller's sliding
     * model. Repeated calls replace the earlier fragment instead of adding another.
     */
    private void showSlidingTab() {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        int[] tags = new int[]{R.string.pur_comins};
        PrDetailSlidingModel model = controller.buildSlidingModel();
        SlidingTabFragment3 fragment = new SlidingTabFragment3(tags, TabKeys.prDetailComins, model);
        tx.replace(R.id.frg_main, fragment);
        tx.commit();
    }

    /**
     * Picks the approve or office permission list from controller.isApprove. It keeps the allowed
     * value for ids 21201 and 21202, and a later duplicate id overwrites an earlier one. An empty
     * or null list returns early and leaves both fields untouched.
     */
    private void loadPermissions() {
        List<FieldPermission> perms = new ArrayList<FieldPermission>();
        String type = controller.isApprove ? FormKeys.filePermissionApprove : FormKeys.filePermissionOffice;
        perms = PermissionUtils.getFieldPermissions(this, type);
        if (perms == null || perms.size() <= 0) {
            return;
        }
        for (FieldPermission p : perms) {
            if (TextUtils.equals("21201", p.getId())) {
                permission21201Allowed = p.getAllowed();
            } else if (TextUtils.equals("21202", p.getId())) {
                permission21202Allowed = p.getAllowed();
            }
        }
    }

    /**
     * Pushes a loaded line into every view. bindSqItem runs first because the steps below read
     * controller fields such as unitPriceCurrDec, priceUom, contract, arItem and the taxIncluded
     * flags.
     */
    private void applyItemModel(SQItemsModel model) {
        // Store model first
        controller.bindSqItem(model);

        try {
            int dec = Integer.parseInt(controller.unitPriceCurrDec);
            unitPriceEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(dec)});
        } catch (Exception ignored) {
        }

        // Tax section visibility
        if (TextUtils.isEmpty(model.getTax1())) {
            // A tax slot with an empty tax code hides its class, amount and included rows. A
            // filled slot shows all three, and their labels are built from the tax description
            // plus classLabel or includedLabel.
            taxClass1Layout.setVisibility(View.GONE);
            taxAmt1Layout.setVisibility(View.GONE);
            taxIncluded1Layout.setVisibility(View.GONE);
        } else {
            taxClass1Layout.setVisibility(View.VISIBLE);
            taxAmt1Layout.setVisibility(View.VISIBLE);
            taxIncluded1Layout.setVisibility(View.VISIBLE);
            taxClass1Label.setText(model.getTaxdesc1() + controller.classLabel);
            taxIncluded1Value.setText(model.getTaxdesc1() + controller.includedLabel);
            taxAmt1Label.setText(model.getTaxdesc1());
            taxClass1Value.setText(model.getTaxclass1());
            taxAmt1Value.setText(model.getTaxamt1());
            // This icon state comes from the model. Near the end of this method it is set again
            // from controller.taxIncluded1, and that later value is the one that stays.
            if (TextUtils.equals(controller.zeroText, model.getTaxincluded1())) {
                taxIncluded1Icon.setBackgroundResource(R.drawable.switchbutton_off);
            } else {
                taxIncluded1Icon.setBackgroundResource(R.drawable.switchbutton_on);
            }
        }

        if (TextUtils.isEmpty(model.getTax2())) {
            taxClass2Layout.setVisibility(View.GONE);
            taxAmt2Layout.setVisibility(View.GONE);
            taxIncluded2Layout.setVisibility(View.GONE);
        } else {
            taxClass2Layout.setVisibility(View.VISIBLE);
            taxAmt2Layout.setVisibility(View.VISIBLE);
            taxIncluded2Layout.setVisibility(View.VISIBLE);
            taxClass2Label.setText(model.getTaxdesc2() + controller.classLabel);
            taxIncluded2Value.setText(model.getTaxdesc2() + controller.includedLabel);
            taxAmt2Label.setText(model.getTaxdesc2());
            taxClass2Value.setText(model.getTaxclass2());
            taxAmt2Value.setText(model.getTaxamt2());
            if (TextUtils.equals(controller.zeroText, model.getTaxincluded2())) {
                taxIncluded2Icon.setBackgroundResource(R.drawable.switchbutton_off);
            } else {
                taxIncluded2Icon.setBackgroundResource(R.drawable.switchbutton_on);
            }
        }

        if (TextUtils.isEmpty(model.getTax3())) {
            taxClass3Layout.setVisibility(View.GONE);
            taxAmt3Layout.setVisibility(View.GONE);
            taxIncluded3Layout.setVisibility(View.GONE);
        } else {
            taxClass3Layout.setVisibility(View.VISIBLE);
            taxAmt3Layout.setVisibility(View.VISIBLE);
            taxIncluded3Layout.setVisibility(View.VISIBLE);
            taxClass3Label.setText(model.getTaxdesc3() + controller.classLabel);
            taxIncluded3Value.setText(model.getTaxdesc3() + controller.includedLabel);
            taxAmt3Label.setText(model.getTaxdesc3());
            taxClass3Value.setText(model.getTaxclass3());
            taxAmt3Value.setText(model.getTaxamt3());
            if (TextUtils.equals(controller.zeroText, model.getTaxincluded3())) {
                taxIncluded3Icon.setBackgroundResource(R.drawable.switchbutton_off);
            } else {
                taxIncluded3Icon.setBackgroundResource(R.drawable.switchbutton_on);
            }
        }

        if (TextUtils.isEmpty(model.getTax4())) {
            taxClass4Layout.setVisibility(View.GONE);
            taxAmt4Layout.setVisibility(View.GONE);
            taxIncluded4Layout.setVisibility(View.GONE);
        } else {
            taxClass4Layout.setVisibility(View.VISIBLE);
            taxAmt4Layout.setVisibility(View.VISIBLE);
            taxIncluded4Layout.setVisibility(View.VISIBLE);
            taxClass4Label.setText(model.getTaxdesc4() + controller.classLabel);
            taxIncluded4Value.setText(model.getTaxdesc4() + controller.includedLabel);
            taxAmt4Label.setText(model.getTaxdesc4());
            taxClass4Value.setText(model.getTaxclass4());
            taxAmt4Value.setText(model.getTaxamt4());
            if (TextUtils.equals(controller.zeroText, model.getTaxincluded4())) {
                taxIncluded4Icon.setBackgroundResource(R.drawable.switchbutton_off);
            } else {
                taxIncluded4Icon.setBackgroundResource(R.drawable.switchbutton_on);
            }
        }

        if (TextUtils.isEmpty(model.getTax5())) {
            taxClass5Layout.setVisibility(View.GONE);
            taxAmt5Layout.setVisibility(View.GONE);
            taxIncluded5Layout.setVisibility(View.GONE);
        } else {
            taxClass5Layout.setVisibility(View.VISIBLE);
            taxAmt5Layout.setVisibility(View.VISIBLE);
            taxIncluded5Layout.setVisibility(View.VISIBLE);
            taxClass5Label.setText(model.getTaxdesc5() + controller.classLabel);
            taxIncluded5Value.setText(model.getTaxdesc5() + controller.includedLabel);
            taxAmt5Label.setText(model.getTaxdesc5());
            taxClass5Value.setText(model.getTaxclass5());
            taxAmt5Value.setText(model.getTaxamt5());
            if (TextUtils.equals(controller.zeroText, model.getTaxincluded5())) {
                taxIncluded5Icon.setBackgroundResource(R.drawable.switchbutton_off);
            } else {
                taxIncluded5Icon.setBackgroundResource(R.drawable.switchbutton_on);
            }
        }

        // The type text is the lookup value for the model's item type, not the raw code.
        typeDescValue.setText(LookupCache.findValue(this, controller.lookupModels, model.getItemtype()));
        itemEdit.setText(model.getFmitem());
        kitBomValue.setText(model.getKitbomunmber());
        descEdit.setText(model.getItemdesc());
        priceListValue.setText(model.getPricelist());
        locationValue.setText(model.getLocationdesc());
        // Each date is converted separately inside its own try, so a date that cannot be parsed
        // leaves only its own field unchanged.
        try {
            deliverByValue.setText(AppUtils.formatDateByIndexOrDefault(this, model.getDeliverby(), controller.dateFormat));
        } catch (Exception ignored) {
        }
        try {
            shipDateValue.setText(AppUtils.formatDateByIndexOrDefault(this, model.getExpshipdate(), controller.dateFormat));
        } catch (Exception ignored) {
        }

        basicPriceValue.setText(model.getBasicprice());
        // The price UOM shows in parentheses after the basic price. For example, priceUom "EA"
        // displays " (EA)", and an empty UOM displays nothing.
        if (TextUtils.isEmpty(controller.priceUom)) {
            priceUomValue.setText("");
        } else {
            priceUomValue.setText(" (" + controller.priceUom + ")");
        }

        unitPriceEdit.setText(model.getUnitprice());
        quantityEdit.setText(model.getQuantity());
        orderUomValue.setText(model.getOrderuom());
        extPriceEdit.setText(model.getExtprice());
        discountPerEdit.setText(model.getDiscountper());
        discountAmtEdit.setText(model.getDiscountamt());
        discountExtPriceValue.setText(model.getDiscountextprice());
        totalAmtValue.setText(model.getTotalamt());
        unitCostEdit.setText(model.getUnitcost());
        costAmtValue.setText(model.getCostamt());
        grossProfitMarginValue.setText(model.getGrossprofitmargin());

        // --- Status & Approval ---
        String attachAllow = controller.status;
        // In approval mode, attachAllow starts as the status. It becomes "0" when permission 21202
        // is "1", or when 21201 is "1" and there is no photo. An endorsement value of "1" then
        // forces it to "1".
        if (controller.isApprove) {
            if (TextUtils.equals("1", permission21202Allowed)
                    || (TextUtils.equals("1", permission21201Allowed) && TextUtils.isEmpty(controller.photoId))) {
                attachAllow = "0";
            }
            if (TextUtils.equals("1", controller.strEndorse)) {
                attachAllow = "1";
            }
            // A read-only approver with attachAllow "0" gets a Done button. updateEnabledStates
            // only touches bottomButtonLayout when allowEditor is true, so this bar survives the
            // call that follows message 103.
            if (!controller.allowEditor && TextUtils.equals("0", attachAllow)) {
                bottomButtonLayout.setVisibility(View.VISIBLE);
                bottomButtonLayout.removeAllViews();
                bottomButtonBar = new ButtonBar(this, bottomButtonLayout);
                bottomButtonBar.setListener(buttonClickListener);
                bottomButtonBar.addButton(R.string.done, 23, R.drawable.button_save);
            }
        }

        // With endorsement "1", the attachment view always receives "1" as its allow value,
        // whatever attachAllow was.
        if (TextUtils.equals("1", controller.strEndorse)) {
            attachmentView.setAttachInfoWithType(controller.photoName, controller.photoOrgPath,
                    "1", permission21201Allowed, permission21202Allowed);
        } else {
            attachmentView.setAttachInfoWithType(controller.photoName, controller.photoOrgPath,
                    attachAllow, permission21201Allowed, permission21202Allowed);
        }

        // Kit/BOM editability based on allowEditor + kitBomItem
        if (controller.allowEditor) {
            // Kit/BOM editability follows kitBomItem only in edit mode. updateEnabledStates
            // recomputes it afterwards for type oneText.
            if (controller.zeroText.equals(controller.kitBomItem)) {
                kitBomValue.setEnabled(false);
            } else {
                kitBomValue.setEnabled(true);
            }
        }

        // Optional fields
        if (controller.optionalFields != null && controller.optionalFields.size() > 0) {
            // The optional-field view is shown only when the controller has at least one optional
            // field, and it is editable according to allowEditor.
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setOptionalFields(controller.optionalFields, controller.allowEditor);
        } else {
            optionalFieldView.setVisibility(View.GONE);
        }

        // Unit cost is editable only when costMethod equals sixText and the screen allows editing.
        if (controller.sixText.equals(controller.costMethod) && controller.allowEditor) {
            unitCostEdit.setEnabled(true);
        } else {
            unitCostEdit.setEnabled(false);
        }

        // Row visibility is set after the values, so rows shown for type oneText already carry the
        // loaded text.
        updateDetailVisibility();
        // In edit mode the extended price, AR fields and each tax-included toggle follow their own
        // editor flags. In read-only mode all five toggles are disabled.
        if (controller.allowEditor) {
            if (TextUtils.equals(controller.unitPriceEditor, controller.oneText) &&
                    !TextUtils.equals(controller.oneText, controller.itemType)) {
                extPriceEdit.setEnabled(true);
            } else {
                extPriceEdit.setEnabled(false);
            }
            if (TextUtils.equals(controller.arEditor, controller.oneText)) {
                aritemNoValue.setEnabled(true);
                aritemUomValue.setEnabled(true);
            } else {
                aritemNoValue.setEnabled(false);
                aritemUomValue.setEnabled(false);
            }
            // Each tax-included toggle can be flipped only when its own editor flag from the model
            // equals oneText.
            if (TextUtils.equals(controller.oneText, model.getTaxincluded1editor())) {
                taxIncluded1Icon.setEnabled(true);
            } else {
                taxIncluded1Icon.setEnabled(false);
            }
            if (TextUtils.equals(controller.oneText, model.getTaxincluded2editor())) {
                taxIncluded2Icon.setEnabled(true);
            } else {
                taxIncluded2Icon.setEnabled(false);
            }
            if (TextUtils.equals(controller.oneText, model.getTaxincluded3editor())) {
                taxIncluded3Icon.setEnabled(true);
            } else {
                taxIncluded3Icon.setEnabled(false);
            }
            if (TextUtils.equals(controller.oneText, model.getTaxincluded4editor())) {
                taxIncluded4Icon.setEnabled(true);
            } else {
                taxIncluded4Icon.setEnabled(false);
            }
            if (TextUtils.equals(controller.oneText, model.getTaxincluded5editor())) {
                taxIncluded5Icon.setEnabled(true);
            } else {
                taxIncluded5Icon.setEnabled(false);
            }
        } else {
            taxIncluded1Icon.setEnabled(false);
            taxIncluded2Icon.setEnabled(false);
            taxIncluded3Icon.setEnabled(false);
            taxIncluded4Icon.setEnabled(false);
            taxIncluded5Icon.setEnabled(false);
        }


        // Related (described fields)
        if (TextUtils.isEmpty(controller.contract)) {
            // Contract, project, category and AR item show "[code] description" only when the
            // controller holds a code; an empty code leaves the field blank.
            contractDescValue.setText("");
        } else {
            contractDescValue.setText("[" + controller.contract + "] " + model.getContractdesc());
        }
        if (TextUtils.isEmpty(controller.project)) {
            projDescValue.setText("");
        } else {
            projDescValue.setText("[" + controller.project + "] " + model.getProjdesc());
        }
        if (TextUtils.isEmpty(controller.pjcCategory)) {
            cateDescValue.setText("");
        } else {
            cateDescValue.setText("[" + controller.pjcCategory + "] " + model.getCatedesc());
        }
        // Cost class, item number, misc charge and AR UOM are shown exactly as the model holds
        // them, with no code prefix.
        costClassDescValue.setText(model.getCostclassdesc());
        itemNoValue.setText(model.getFmitem());
        miscChargeDescValue.setText(model.getMiscchargedesc());
        if (TextUtils.isEmpty(controller.arItem)) {
            aritemNoValue.setText("");
        } else {
            aritemNoValue.setText("[" + controller.arItem + "] " + model.getAritemdesc());
        }
        aritemUomValue.setText(model.getAruom());

        // These final icon states come from controller.taxIncludedN as filled by bindSqItem,
        // replacing the model-based states set in the tax blocks above.
        if (TextUtils.equals(controller.zeroText, controller.taxIncluded1)) {
            taxIncluded1Icon.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded1Icon.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(controller.zeroText, controller.taxIncluded2)) {
            taxIncluded2Icon.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded2Icon.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(controller.zeroText, controller.taxIncluded3)) {
            taxIncluded3Icon.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded3Icon.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(controller.zeroText, controller.taxIncluded4)) {
            taxIncluded4Icon.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded4Icon.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(controller.zeroText, controller.taxIncluded5)) {
            taxIncluded5Icon.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded5Icon.setBackgroundResource(R.drawable.switchbutton_on);
        }
        // The flag is reset before each new keyboard manager is built, so that manager's first
        // visibility callback is skipped again on every load.
        keyboardReady = false;

        // A new CustomKeyboardManager and BaseCustomKeyboard are built on every call, replacing
        // any earlier ones.
        initKeyboard();

        // 有 uuid 时显示SlidingTab
        if (!TextUtils.isEmpty(controller.uuid)) {
            showSlidingTab();
        }
    }

    /**
     * Copies a recalculation result into the controller first, then into the views. The views
     * written here have no TextWatcher (only itemEdit has one), so setting them does not trigger
     * another recalculation.
     */
    private void applyCalculation(SQCalculateModel model) {
        controller.priceUom = model.getPriceuom();
        controller.taxClass1 = model.getTaxclass1();
        controller.taxClass2 = model.getTaxclass2();
        controller.taxClass3 = model.getTaxclass3();
        controller.taxClass4 = model.getTaxclass4();
        controller.taxClass5 = model.getTaxclass5();
        controller.extPrice = model.getExtprice();
        controller.discountAmt = model.getDiscountamt();
        controller.priceList = model.getPricelist();
        controller.orderUom = model.getOrderuom();
        controller.costUom = model.getCostuom();
        controller.arItem = model.getAritem();
        controller.arUom = model.getAruom();
        controller.taxIncluded1 = model.getTaxincluded1();
        controller.taxIncluded2 = model.getTaxincluded2();
        controller.taxIncluded3 = model.getTaxincluded3();
        controller.taxIncluded4 = model.getTaxincluded4();
        controller.taxIncluded5 = model.getTaxincluded5();
        controller.kitBomItem = model.getKitbomitem();

        taxClass1Value.setText(model.getTaxclass1());
        taxClass2Value.setText(model.getTaxclass2());
        taxClass3Value.setText(model.getTaxclass3());
        taxClass4Value.setText(model.getTaxclass4());
        taxClass5Value.setText(model.getTaxclass5());
        // The extended price text is written here and again further down, both times from the same
        // result value.
        extPriceEdit.setText(model.getExtprice());
        discountAmtEdit.setText(model.getDiscountamt());
        taxAmt1Value.setText(model.getTaxamt1());
        taxAmt2Value.setText(model.getTaxamt2());
        taxAmt3Value.setText(model.getTaxamt3());
        taxAmt4Value.setText(model.getTaxamt4());
        taxAmt5Value.setText(model.getTaxamt5());
        totalAmtValue.setText(model.getTotalamt());
        basicPriceValue.setText(model.getBasicprice());

        // The UOM suffix is rebuilt from the just-updated controller.priceUom, using the same "
        // (UOM)" form as applyItemModel.
        if (TextUtils.isEmpty(controller.priceUom)) {
            priceUomValue.setText("");
        } else {
            priceUomValue.setText(" (" + controller.priceUom + ")");
        }

        unitPriceEdit.setText(model.getUnitprice());
        unitCostEdit.setText(model.getUnitcost());
        costAmtValue.setText(model.getCostamt());
        priceListValue.setText(model.getPricelist());
        discountExtPriceValue.setText(model.getDiscountextamt());
        orderUomValue.setText(model.getOrderuom());
        discountPerEdit.setText(model.getDiscountper());
        extPriceEdit.setText(model.getExtprice());
        grossProfitMarginValue.setText(model.getGrossprofitmargin());

        // The AR item is shown as "[code] description" from the result, and the AR UOM as the raw
        // code now in the controller.
        if (TextUtils.isEmpty(controller.arItem)) {
            aritemNoValue.setText("");
        } else {
            aritemNoValue.setText("[" + controller.arItem + "] " + model.getAritemdesc());
        }
        aritemUomValue.setText(controller.arUom);

        // The switch images follow the newly copied controller.taxIncludedN values. Enabling
        // follows each editor flag in the result.
        if (TextUtils.equals(controller.zeroText, controller.taxIncluded1)) {
            taxIncluded1Icon.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded1Icon.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(controller.zeroText, controller.taxIncluded2)) {
            taxIncluded2Icon.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded2Icon.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(controller.zeroText, controller.taxIncluded3)) {
            taxIncluded3Icon.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded3Icon.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(controller.zeroText, controller.taxIncluded4)) {
            taxIncluded4Icon.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded4Icon.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(controller.zeroText, controller.taxIncluded5)) {
            taxIncluded5Icon.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded5Icon.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(controller.oneText, model.getTaxincluded1editor())) {
            taxIncluded1Icon.setEnabled(true);
        } else {
            taxIncluded1Icon.setEnabled(false);
        }
        if (TextUtils.equals(controller.oneText, model.getTaxincluded2editor())) {
            taxIncluded2Icon.setEnabled(true);
        } else {
            taxIncluded2Icon.setEnabled(false);
        }
        if (TextUtils.equals(controller.oneText, model.getTaxincluded3editor())) {
            taxIncluded3Icon.setEnabled(true);
        } else {
            taxIncluded3Icon.setEnabled(false);
        }
        if (TextUtils.equals(controller.oneText, model.getTaxincluded4editor())) {
            taxIncluded4Icon.setEnabled(true);
        } else {
            taxIncluded4Icon.setEnabled(false);
        }
        if (TextUtils.equals(controller.oneText, model.getTaxincluded5editor())) {
            taxIncluded5Icon.setEnabled(true);
        } else {
            taxIncluded5Icon.setEnabled(false);
        }
    }

    /**
     * Collects every amount from the current views into the controller, then submits a
     * recalculation. The code identifies the trigger and is passed on unchanged: "12"–"16" for tax
     * classes, "18"–"22" for included toggles, "11" for order UOM, "17" for misc charge, oneText
     * for an item, fourText for a price list, sixText for a location, and each keyboard field's
     * startPoint.
     */
    private void recalculate(String code) {
        // formatAmount is given either a TextView or an EditText, with null for the other.
        // Editable amounts come from their EditTexts, display-only ones from their TextViews.
        controller.unitPrice = controller.formatAmount(null, unitPriceEdit);
        controller.quantity = controller.formatAmount(null, quantityEdit);
        controller.discountPer = controller.formatAmount(null, discountPerEdit);
        controller.unitCost = controller.formatAmount(null, unitCostEdit);
        controller.discountAmt = controller.formatAmount(null, discountAmtEdit);
        controller.extPrice = controller.formatAmount(null, extPriceEdit);
        controller.basicPrice = controller.formatAmount(basicPriceValue, null);
        controller.discountExtAmt = controller.formatAmount(discountExtPriceValue, null);
        // An empty basic price becomes "0" before formatting, so basicPriceForSign is never
        // built from an empty string.
        if (TextUtils.isEmpty(controller.basicPrice)) {
            controller.basicPrice = "0";
        }
        controller.basicPriceForSign = CommonUtils.cutNumberString(this, controller.basicPrice, true);
        // With a comma as the decimal separator, commas in the trimmed basic price become dots.
        // For example, "12,50" becomes "12.50".
        if (",".equals(controller.decimalSeparator)) {
            controller.basicPriceForSign = controller.basicPriceForSign.replaceAll(",", ".");
        }
        controller.costAmt = controller.formatAmount(costAmtValue, null);
        // Every amount is refreshed in the controller before this call. A change in any field
        // reaches the calculation together with the current values of all the others.
        controller.submitSign(code);
    }

    /**
     * Sets which fields can be edited from allowEditor and itemType. In edit mode the save bar is
     * rebuilt; in read-only mode everything is disabled and the item search is hidden.
     */
    private void updateEnabledStates()
    {
        if (controller.allowEditor) {
            typeDescValue.setEnabled(true);
            itemFindLayout.setEnabled(true);
            descEdit.setEnabled(true);
            discountPerEdit.setEnabled(true);
            discountAmtEdit.setEnabled(true);
            taxClass1Value.setEnabled(true);
            taxClass2Value.setEnabled(true);
            taxClass3Value.setEnabled(true);
            taxClass4Value.setEnabled(true);
            taxClass5Value.setEnabled(true);
            // Type oneText edits price, quantity, UOM, location and dates, but never the extended
            // price. Kit/BOM is editable unless kitBomItem equals zeroText, and unit cost only
            // when costMethod equals sixText.
            if (controller.oneText.equals(controller.itemType)) {
                if (controller.zeroText.equals(controller.kitBomItem)) {
                    kitBomValue.setEnabled(false);
                } else {
                    kitBomValue.setEnabled(true);
                }
                priceListValue.setEnabled(true);
                locationValue.setEnabled(true);
                deliverByValue.setEnabled(true);
                shipDateValue.setEnabled(true);
                unitPriceEdit.setEnabled(true);
                quantityEdit.setEnabled(true);
                orderUomValue.setEnabled(true);
                extPriceEdit.setEnabled(false);
                if (controller.sixText.equals(controller.costMethod)) {
                    unitCostEdit.setEnabled(true);
                } else {
                    unitCostEdit.setEnabled(false);
                }
            } else if (controller.twoText.equals(controller.itemType)) {
                // Type twoText edits only the extended price among these fields. Any other type
                // leaves them in their previous states.
                kitBomValue.setEnabled(false);
                priceListValue.setEnabled(false);
                locationValue.setEnabled(false);
                deliverByValue.setEnabled(false);
                shipDateValue.setEnabled(false);
                unitPriceEdit.setEnabled(false);
                quantityEdit.setEnabled(false);
                orderUomValue.setEnabled(false);
                extPriceEdit.setEnabled(true);
                unitCostEdit.setEnabled(false);
            }

            // The bar is cleared before it is rebuilt, so repeated calls never stack buttons. Done
            // carries mark 23, and Delete, with mark 2, appears only for a line that already has a
            // uuid.
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtonLayout.removeAllViews();
            bottomButtonBar = new ButtonBar(this, bottomButtonLayout);
            bottomButtonBar.setListener(buttonClickListener);
            bottomButtonBar.addButton(R.string.done, 23, R.drawable.button_save);
            if (!TextUtils.isEmpty(controller.uuid)) {
                bottomButtonBar.addButton(R.string.delete, 2, R.drawable.button_delete);
            }
        } else {
            typeDescValue.setEnabled(false);
            itemFindLayout.setEnabled(false);
            kitBomValue.setEnabled(false);
            descEdit.setEnabled(false);
            priceListValue.setEnabled(false);
            locationValue.setEnabled(false);
            deliverByValue.setEnabled(false);
            shipDateValue.setEnabled(false);
            unitPriceEdit.setEnabled(false);
            quantityEdit.setEnabled(false);
            orderUomValue.setEnabled(false);
            extPriceEdit.setEnabled(false);
            discountPerEdit.setEnabled(false);
            discountAmtEdit.setEnabled(false);
            taxClass1Value.setEnabled(false);
            taxClass2Value.setEnabled(false);
            taxClass3Value.setEnabled(false);
            taxClass4Value.setEnabled(false);
            taxClass5Value.setEnabled(false);
            unitCostEdit.setEnabled(false);
            // The item search button is hidden outright in read-only mode, not just disabled.
            itemFindLayout.setVisibility(View.GONE);
        }

        // Related fields enabled based on allowEditor
        contractDescValue.setEnabled(controller.allowEditor);
        projDescValue.setEnabled(controller.allowEditor);
        cateDescValue.setEnabled(controller.allowEditor);
        costClassDescValue.setEnabled(controller.allowEditor);
        itemNoValue.setEnabled(controller.allowEditor);
        miscChargeDescValue.setEnabled(controller.allowEditor);
        // These lines run last, so the AR item and AR UOM fields end up enabled exactly when
        // allowEditor is true. This replaces the arEditor-based states set in applyItemModel,
        // because message 103 calls this method after it.
        aritemNoValue.setEnabled(controller.allowEditor);
        aritemUomValue.setEnabled(controller.allowEditor);
    }

    /**
     * Each button's tag is a SpinnerPopType whose mark id matches the number given to addButton: 2
     * deletes the line, 23 saves it.
     */
    public ButtonBar.OnButtonClickListener buttonClickListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            SpinnerPopType popType = (SpinnerPopType) v.getTag();
            switch (popType.getMarkId()) {
                case 2:
                    controller.removeItem();
                    break;
                case 23:
                    boolean valid = true;
                    // With optional fields present, their JSON is collected and a null result
                    // aborts the save. With none, an empty JSON array is sent instead.
                    if (controller.optionalFields != null && controller.optionalFields.size() != 0) {
                        controller.optionalFieldsJson = optionalFieldView.getOPtionalFieldDetailDate();
                        valid = controller.optionalFieldsJson != null;
                    } else {
                        controller.optionalFieldsJson = new JSONArray();
                    }
                    if (!valid) {
                        return;
                    }
                    // Every field is read back into the controller right before saveItem, so
                    // values typed since the last recalculation are included.
                    controller.photoFile = attachmentView.getFile();
                    controller.photoStatus = attachmentView.getPhotoStatus();
                    controller.desc = descEdit.getText().toString();
                    controller.unitCost = controller.formatAmount(null, unitCostEdit);
                    controller.basicPrice = controller.formatAmount(basicPriceValue, null);
                    controller.unitPrice = controller.formatAmount(null, unitPriceEdit);
                    // Displayed dates are turned back from the user's date format into index form
                    // for saving.
                    controller.deliverBy = AppUtils.formatDateByIndex(
                            SQItemDetailActivity.this, deliverByValue.getText().toString(), controller.dateFormat);
                    controller.expShipDate = AppUtils.formatDateByIndex(
                            SQItemDetailActivity.this, shipDateValue.getText().toString(), controller.dateFormat);
                    controller.quantity = controller.formatAmount(null, quantityEdit);
                    controller.discountPer = controller.formatAmount(null, discountPerEdit);
                    controller.discountAmt = controller.formatAmount(null, discountAmtEdit);
                    controller.extPrice = controller.formatAmount(null, extPriceEdit);
                    controller.discountExtPrice = controller.formatAmount(discountExtPriceValue, null);
                    controller.costAmt = controller.formatAmount(costAmtValue, null);
                    controller.saveItem();
                    break;
            }
        }
    };

    /**
     * Only descEdit registers this listener. Gaining focus just sets pendingShow on the
     * controller's keyboard manager, which initKeyboard creates before the listener is attached;
     * losing focus does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText editText = (EditText) v;
        if (hasFocus) {
            // 获取焦点时只做标记
            controller.keyboard.pendingShow = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截back，先收起自定义键盘
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // When the custom keyboard has a focused field, the first Back press releases that
            // focus and returns without calling super. The activity therefore stays open on that
            // press.
            if (keyboard != null && keyboard.getFocusView() != null) {
                keyboard.releaseFocus();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                          int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // For request 100, a grant calls the attachment view's getItemController. A denial
            // shows a toast only when the first permission requested is WRITE_EXTERNAL_STORAGE.
            case 100:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    attachmentView.getItemController();
                } else {
                    String permissionName = "";
                    if (permissions != null && permissions.length > 0) {
                        if (permissions[0] == null) {
                            permissionName = "";
                        } else {
                            permissionName = permissions[0];
                        }
                        if (permissionName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(
                                    this,
                                    ResourceCache.getInstance(SQItemDetailActivity.this).getString2(R.string.openStoragePermissions),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds the custom keyboard, limits the decimals of each numeric field, and binds six
     * EditTexts to the keyboard. The unit price filter is set elsewhere, from unitPriceCurrDec.
     */
    private void initKeyboard() {
        // 初始化自定义键盘
        controller.keyboard = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean visible) {
                // 首次回调只做标记，不处理输入
                if (!keyboardReady) {
                    // Once the first callback has flipped the flag, every later visibility change
                    // goes to handleKeyboardInput, which formats the field and may recalculate.
                    keyboardReady = true;
                    return;
                }
                handleKeyboardInput(editText, visible);
            }
        });
        // handleKey returns false for every key, adding no key handling of its own.
        keyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {

            @Override
            public boolean handleKey(EditText editText, int i) {
                return false;
            }

        };
        // Both decimal counts are parsed here without a try, so they must hold numeric strings
        // whenever a line is applied.
        int dec = Integer.parseInt(controller.customerCurrDec);
        int fractDec = Integer.parseInt(controller.fractDec);
        // Unit cost allows 6 decimals and discount percent 5. Discount amount and extended price
        // use the customer currency's count, and quantity uses fractDec.
        unitCostEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6)});
        discountPerEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5)});
        discountAmtEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(dec)});
        extPriceEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(dec)});
        // quantity 小数位以 fractDec 为准
        quantityEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(fractDec)});
        // Only these six fields use the custom keyboard. The description keeps the system keyboard
        // and only gets the focus listener.
        controller.keyboard.bindEditText(quantityEdit, keyboard);
        controller.keyboard.bindEditText(unitCostEdit, keyboard);
        controller.keyboard.bindEditText(unitPriceEdit, keyboard);
        controller.keyboard.bindEditText(extPriceEdit, keyboard);
        controller.keyboard.bindEditText(discountPerEdit, keyboard);
        controller.keyboard.bindEditText(discountAmtEdit, keyboard);
        descEdit.setOnFocusChangeListener(this);
    }

    /**
     * Maps the field whose keyboard visibility changed to its decimal count, fixed-or-not
     * formatting and recalculation code: "8" for unit cost, twoText for unit price, "10" for
     * extended price, fiveText for discount percent, "9" for discount amount, threeText for
     * quantity.
     */
    private void handleKeyboardInput(EditText editText,  boolean hasFocus) {
        if (quantityEdit.getId() == editText.getId()) {
            String decimals = "0";
            // A non-empty fractDec other than zeroText gives fixed formatting with that many
            // decimals. Otherwise fractDec is passed with non-fixed formatting; an empty fractDec
            // then falls back to "2" in formatAndSetAmount.
            if(!TextUtils.isEmpty(controller.fractDec)&&!controller.zeroText.equals(controller.fractDec)) {
                formatAndSetAmount(quantityEdit, controller.fractDec, hasFocus, true, controller.threeText);
            }else {
                decimals = controller.fractDec;
                formatAndSetAmount(quantityEdit, decimals, hasFocus, false, controller.threeText);
            }
        } else if (unitCostEdit.getId() == editText.getId()) {
            formatAndSetAmount(unitCostEdit, controller.sixText, hasFocus, true, "8");
        } else if (unitPriceEdit.getId() == editText.getId()) {
            formatAndSetAmount(unitPriceEdit, controller.unitPriceCurrDec, hasFocus, true, controller.twoText);
        } else if (extPriceEdit.getId() == editText.getId()) {
            formatAndSetAmount(extPriceEdit, controller.customerCurrDec, hasFocus, true, "10");
        } else if (discountPerEdit.getId() == editText.getId()) {
            formatAndSetAmount(discountPerEdit, controller.fiveText, hasFocus, true, controller.fiveText);
        } else if (discountAmtEdit.getId() == editText.getId()) {
            // A customer currency count that is empty or equal to zeroText gives "0" decimals with
            // non-fixed formatting. Otherwise the count is used with fixed formatting.
            String decimals = "0";
            if (!TextUtils.isEmpty(controller.customerCurrDec) && !controller.zeroText.equals(controller.customerCurrDec)) {
                decimals = controller.customerCurrDec;
                formatAndSetAmount(discountAmtEdit, decimals, hasFocus, true, "9");
            } else {
                decimals = "0";
                formatAndSetAmount(discountAmtEdit, decimals, hasFocus, false, "9");
            }
        }
    }
    /**
     * On focus gain, prepares the field for typing. On focus loss, normalises the text, clamps
     * discounts, writes the formatted value back and recalculates with startPoint.
     */
    private void formatAndSetAmount(EditText editText, String decimalDigits, boolean hasFocus, boolean isFixed,String startPoint) {
        // An empty decimal count falls back to "2", both for the keyboard limit and for the final
        // formatting.
        if(TextUtils.isEmpty(decimalDigits)) {
            decimalDigits = "2";
        }
        keyboard.setMaxDecimals(decimalDigits);
        // Gaining focus shows the trimmed number and selects all of it, so the next keystroke
        // replaces the old value.
        if (hasFocus) {
            String amount = editText.getText().toString();
            amount = CommonUtils.cutNumberString(this, amount, isFixed);
            editText.setText(amount);
            editText.selectAll();
            editText.setSelectAllOnFocus(true);
        } else {
            // Leaving a field empty is treated as zero, so the parse below never sees an empty
            // string.
            String rawAmount = editText.getText().toString();
            if (TextUtils.isEmpty(rawAmount)) {
                rawAmount = controller.zeroText;
            }
            String amount = CommonUtils.cutNumberString(this, rawAmount, true);
            // A comma decimal separator is turned into a dot so Double.parseDouble accepts the
            // value. For example, "12,5" becomes "12.5".
            if (",".equals(controller.decimalSeparator)) {
                amount = amount.replaceAll(",", ".");
            }

            // Clamp logic
            if (editText.getId() == discountPerEdit.getId()) {
                // Discount percent is capped at 100. For example, 150 becomes "100.00" before it
                // is formatted with the field's decimals.
                if (Double.parseDouble(amount) >= 100) {
                    amount = "100.00";
                }
            } else
            if(editText.getId() == discountAmtEdit.getId()){
                // Despite its name, this local holds the extended price. The discount amount is
                // capped at it: with an extended price of 150.00, a typed discount of 200 becomes
                // 150.00.
                String discountAmt = extPriceEdit.getText().toString();
                if (TextUtils.isEmpty(discountAmt)) {
                    discountAmt = controller.zeroText;
                }
                discountAmt = CommonUtils.cutNumberString(this, discountAmt, true);
                if (",".equals(controller.decimalSeparator)) {
                    discountAmt = discountAmt.replaceAll(",", ".");
                }
                if(Double.parseDouble(amount) > Double.parseDouble(discountAmt)){
                    amount = discountAmt;
                }
            }else
            if(editText.getId() == extPriceEdit.getId()){
                // Here the local does hold the discount amount. Lowering the extended price below
                // it pulls the discount down too: with a discount of 100 and a new extended price
                // of 80, the discount field is set to 80, formatted with the extended price's
                // decimals.
                String discountAmt = discountAmtEdit.getText().toString();
                if (TextUtils.isEmpty(discountAmt)) {
                    discountAmt = controller.zeroText;
                }
                discountAmt = CommonUtils.cutNumberString(this, discountAmt, true);
                if (",".equals(controller.decimalSeparator)) {
                    discountAmt = discountAmt.replaceAll(",", ".");
                }
                if(Double.parseDouble(amount) < Double.parseDouble(discountAmt)){
                    discountAmtEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(amount), Integer.parseInt(decimalDigits), isFixed));
                }
            }

            // Format and set back
            String formatted = CommonUtils.formatNumber(this, Double.parseDouble(amount),
                    Integer.parseInt(decimalDigits), isFixed);
            // The clamped value is formatted with the field's decimal count and fixed setting,
            // written back, and then passed to recalculate together with this field's code.
            editText.setText(formatted);

            // Re-calculate sign result
            recalculate(startPoint);
        }
    }

}
