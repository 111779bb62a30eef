/*
 * Runs the editing screen for one sales quotation line: it shows the line, lets the user change it
 * when editing is allowed, and leaves loading, recalculating, saving and deleting to a
 * PrItemEditor presenter. The presenter is the shared state, holding the line's keys, amounts and
 * flags, and the views mostly display them. User input arrives through onClick, onActivityResult
 * finder results, wheel pickers, calendar dialogs and custom-keyboard focus changes. Edits that
 * affect amounts go through recalculate, which copies every numeric view into the presenter and
 * calls submitSign with a code for the change. messageHandler, given to the presenter in
 * initViews, repaints the screen: 103 binds a loaded line, 106 opens a tax-class picker, 109
 * applies a calculation result and 101 closes the screen.
 */
package com.seltenex.rm2022101.sq;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.cache.lookup.LookupCache;
import app.cache.lookup.ResourceCache;
import app.pr.item.PrItemEditor;
import app.wheel.WheelSelectListener;

import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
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
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.tool.slidingtab.SlidingTabFragment3;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.tool.slidingtab.utils.PrDetailSlidingModel;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
* 销售报价单操作页面
*/
public class SQItemDetailActivity2022101 extends BaseActivity implements View.OnClickListener, CalendarDialog.ConfirmListener, View.OnFocusChangeListener {
    /*
     * 标题
     */
    protected TextView descRes, typeDescRes, itemRes, kitBomRes, priceListRes, locationRes, deliverByRes, shipDateRes, basicPriceRes, unitPriceRes, quantityRes, orderUomRes, extPriceRes, discountPerRes, discountAmtRes, discountExtPriceRes;
    /**
     * Labels for the tax class, tax amount and total rows; bindItem rewrites the tax labels from
     * the line's own tax descriptions, so only totalAmtRes comes from bindLabels.
     */
    protected TextView taxClass1Res, taxClass2Res, taxClass3Res, taxClass4Res, taxClass5Res, taxAmt1Res, taxAmt2Res, taxAmt3Res, taxAmt4Res, taxAmt5Res, totalAmtRes;
    protected TextView unitCostRes;
    protected TextView costAmtRes;
    /**
     * Labels of the five tax-included rows, built in bindItem as the slot's tax description
     * followed by presenter.includedLabel.
     */
    protected TextView taxIncluded1Res, taxIncluded2Res, taxIncluded3Res, taxIncluded4Res, taxIncluded5Res;
    /**
     * 行类型
     */
    protected TextView typeDescText;
    /**
     * 物料编号
     */
    protected TextView itemText;
    /**
     * 套装物料
     */
    protected TextView kitBomText;
    /**
     * 价格表
     */
    protected TextView priceListText;
    /**
     * 所属仓库
     */
    protected TextView locationText;
    /**
     * 交货日期
     */
    protected TextView deliverByText;
    /**
     * 期望发货时间
     */
    protected TextView shipDateText;
    /**
     * 基本报价
     */
    protected TextView basicPriceText;
    /**
     * 价格单位
     */
    protected TextView priceUomText;
    /**
     * 订购单位
     */
    protected TextView orderUomText;
    /**
     * 扣折后金额
     */
    protected TextView discountExtPriceText;
    /**
     * Tax class values for the five tax slots; tapping one records the slot in currentTaxField and
     * asks the presenter for that tax's class list, which is shown by handler case 106.
     */
    protected TextView taxClass1Text, taxClass2Text, taxClass3Text, taxClass4Text, taxClass5Text;
    /**
     * Tax amounts per slot, filled by bindItem and replaced by each calculation result in
     * applyCalculateResult; they are display only and never read back.
     */
    protected TextView taxAmt1Text, taxAmt2Text, taxAmt3Text, taxAmt4Text, taxAmt5Text;
    /**
     * 总金额
     */
    protected TextView totalAmtText;
    /**
     * 成本总金额
     */
    protected TextView costAmtText;
    /**
     * 毛利率
     */
    protected TextView grossProfitMarginText;
    /**
     * Project-costing rows; most of them open a finder on tap, and the picks come back in
     * onActivityResult, where choosing a contract or project clears the rows that depend on it.
     */
    protected TextView contractDescText;
    protected TextView projDescText;
    protected TextView cateDescText;
    protected TextView costClassDescText;
    /**
     * Shows the same item code as itemText; bindItem and an item pick in onActivityResult set both
     * together.
     */
    protected TextView itemNoText;
    protected TextView miscChargeDescText;
    protected TextView aritemNoText;
    protected TextView aritemUomText;
    /**
     * Rows that updateItemTypeVisibility shows only when presenter.itemType equals
     * presenter.oneText and hides for every other item type.
     */
    protected LinearLayout llKitBom;
    protected LinearLayout llPriceList;
    protected LinearLayout llLocation;
    protected LinearLayout llBasicPrice;
    protected LinearLayout llUnitPrice;
    protected LinearLayout llQuantity;
    protected LinearLayout llOrderUom;
    protected LinearLayout llUnitCost;
    protected LinearLayout llCostAmt;
    /**
     * Per-slot tax rows, hidden by bindItem when the line has no tax code in that slot.
     */
    protected LinearLayout llTaxClass1;
    protected LinearLayout llTaxClass2;
    protected LinearLayout llTaxClass3;
    protected LinearLayout llTaxClass4;
    protected LinearLayout llTaxClass5;
    protected LinearLayout llTaxAmt1;
    protected LinearLayout llTaxAmt2;
    protected LinearLayout llTaxAmt3;
    protected LinearLayout llTaxAmt4;
    protected LinearLayout llTaxAmt5;
    /**
     * Gross profit margin row; hidden for item types other than oneText, and for oneText governed
     * by the first field permission in updateRelatedVisibility.
     */
    protected LinearLayout grossProfitMarginLayout;
    /**
     * When presenter.pmFlag equals zeroText, llItemMisc is shown and llItemNo, llMiscChargeDesc,
     * llAritemNo and llAritemUom are hidden; any other pmFlag does the reverse.
     */
    protected LinearLayout llItemMisc;
    protected LinearLayout llItemNo;
    protected LinearLayout llMiscChargeDesc;
    protected LinearLayout llTaxIncluded1;
    protected LinearLayout llTaxIncluded2;
    protected LinearLayout llTaxIncluded3;
    protected LinearLayout llTaxIncluded4;
    protected LinearLayout llTaxIncluded5;
    protected LinearLayout llAritemNo;
    protected LinearLayout llAritemUom;
    /**
     * Container for the bottom delete tile; updateEditState empties and refills it only for an
     * editable line that already has a uuid.
     */
    protected LinearLayout llBottomButton;
    /**
     * Tax-included switches: the background drawable shows on or off from the presenter flag, and
     * setEnabled follows the per-slot editor flag from the loaded line or the last calculation.
     */
    protected ImageView taxIncluded1Switch;
    protected ImageView taxIncluded2Switch;
    protected ImageView taxIncluded3Switch;
    protected ImageView taxIncluded4Switch;
    protected ImageView taxIncluded5Switch;
    /**
     * Opens the warehouse screen for the current item and location, separate from the location
     * finder opened by tapping locationText.
     */
    protected ImageView locationDescIcon;
    /**
     * 描述
     */
    protected EditText descEdit;
    /**
     * 单价
     */
    protected EditText unitPriceEdit;
    /**
     * 数量
     */
    protected EditText quantityEdit;
    /**
     * 行金额
     */
    protected EditText extPriceEdit;
    /**
     * 折让百分比
     */
    protected EditText discountPerEdit;
    /**
     * 折让金额
     */
    protected EditText discountAmtEdit;
    /**
     * 成本单价
     */
    protected EditText unitCostEdit;
    /**
     * Attachment view; bindItem and updateEditState show the photo editable or read-only, and the
     * done button reads the chosen file and its status back from it.
     */
    protected PublicAccessoryUtils accessoryUtils;
    /**
     * Optional-field block; shown only when the presenter holds at least one optional field, and
     * validated by the done button before saving.
     */
    protected OptionalFieldView optionalFieldView;
    protected TileBar bottomButtons;
    /**
     * Holds every value of the line being edited and performs loading, calculating, saving and
     * removal; created first in initViews, so any code touching it needs initViews to have run.
     */
    protected PrItemEditor presenter;
    /**
     * Number keyboard shared by all six numeric edits; its handleKey returns false for every key.
     * It stays null until bindItem calls initKeyboard, which onKeyDown allows for.
     */
    private BaseCustomKeyboard keyboard;
    /**
     * Which tax slot the open class picker serves, stored as presenter.oneText through fiveText;
     * set in onClick before loadItemInfo and compared in every branch of handler case 106.
     */
    private String currentTaxField;
    /**
     * False until the keyboard manager's first visibility callback; bindItem resets it before each
     * initKeyboard so that first callback is swallowed rather than formatting a field.
     */
    private boolean keyboardReady;
    /**
     * Last item type chosen in the type picker; null until the first pick and not cleared between
     * dialogs, so a dismiss without a new pick compares the earlier choice.
     */
    private PublicBean selectedTypeBean;
    /*
     * 折叠分组
     */
    protected ImageView relatedIcon;
    protected ImageView mainIcon;
    protected ImageView aboutAmtIcon;
    protected ImageView optIcon;
    protected TextView relatedRes;
    protected TextView mainRes;
    protected TextView aboutAmtRes;
    protected TextView optRes;
    protected LinearLayout llRelated;
    protected LinearLayout llMain;
    protected LinearLayout llAboutAmt;
    protected LinearLayout llOpt;
    protected LinearLayout llGroupRelated;
    protected LinearLayout llGroupMain;
    protected LinearLayout llGroupAboutAmt;
    protected LinearLayout llGroupOpt;
    /**
     * Expanded state of the four collapsible groups; all start true, initViews sets them true
     * again, and each header tap in onClick flips one and rotates its icon.
     */
    protected boolean relatedExpanded = true;
    protected boolean mainExpanded = true;
    protected boolean aboutAmtExpanded = true;
    protected boolean optExpanded = true;
    /**
     * Set when tapping the item field opened the misc-charge finder; the misc-charge result branch
     * in onActivityResult then also makes the chosen charge the line's item and description.
     */
    private boolean miscChargeRequested = false;
    /**
     * Handler created on the thread that builds the activity, using that thread's looper; it
     * dispatches presenter messages by msg.what and ignores codes other than 101, 103, 106 and
     * 109.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    // Broadcasts locally under the name SQItemDetailActivity with code 0 and no
                    // bundle, then closes the screen.
                    SQItemDetailActivity2022101.this.sendLocalBroadcast("SQItemDetailActivity", 0, null);
                    SQItemDetailActivity2022101.this.finish();
                    break;
                case 103: {
                    SQItemsModel model = (SQItemsModel) msg.obj;
                    // A null payload is ignored and the screen keeps its current state.
                    if (model == null) {
                        return;
                    }
                    // bindItem runs first because it copies the model into the presenter, and
                    // updateEditState decides enabled states from presenter fields; where both set
                    // the same view, updateEditState's value is the one that stays.
                    bindItem(model);
                    updateEditState();
                    break;
                }
                case 106: {
                    // 税收类别选择
                    List list = (List) msg.obj;
                    // The list in msg.obj must hold PublicBean entries, since onItemSelected casts
                    // each selection to PublicBean.
                    final WheelPickerDialog dialog = new WheelPickerDialog(SQItemDetailActivity2022101.this);
                    // Done only releases and closes the dialog; the recalculation happens in the
                    // dismiss listener below.
                    dialog.setConfirm(ResourceCache.getInstance(SQItemDetailActivity2022101.this).getString2(R.string.done), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.releaseCache();
                            dialog.dismiss();
                        }
                    });
                    dialog.setPickListener(new WheelSelectListener() {
                        @Override
                        public void onItemSelected(WheelPicker picker, Object data, int position) {
                            // Each selection is written at once to the matching
                            // presenter.taxClassN as the key and to its text view as the display
                            // value, before the dialog closes.
                            PublicBean bean = (PublicBean) data;
                            TextView target;
                            if (presenter.oneText.equals(currentTaxField)) {
                                presenter.taxClass1 = bean.getKey();
                                target = taxClass1Text;
                            } else if (presenter.twoText.equals(currentTaxField)) {
                                presenter.taxClass2 = bean.getKey();
                                target = taxClass2Text;
                            } else if (presenter.threeText.equals(currentTaxField)) {
                                presenter.taxClass3 = bean.getKey();
                                target = taxClass3Text;
                            } else if (presenter.fourText.equals(currentTaxField)) {
                                presenter.taxClass4 = bean.getKey();
                                target = taxClass4Text;
                            } else if (presenter.fiveText.equals(currentTaxField)) {
                                presenter.taxClass5 = bean.getKey();
                                target = taxClass5Text;
                            } else {
                                return;
                            }
                            target.setText(bean.getValue());
                        }
                    });
                    // dismissListener is a static field shared with the type picker in onClick, so
                    // this assignment replaces whichever listener was set last; releaseResources
                    // clears it when the screen goes away.
                    WheelPickerDialog.dismissListener = new WheelPickerDialog.DismissListener() {
                        @Override
                        public void onDismissed() {
                            // Maps the slot to its recalculation code, from "12" for the first
                            // slot to "16" for the fifth; an unknown slot skips recalculation.
                            String sig;
                            if (presenter.oneText.equals(currentTaxField)) {
                                sig = "12";
                            } else if (presenter.twoText.equals(currentTaxField)) {
                                sig = "13";
                            } else if (presenter.threeText.equals(currentTaxField)) {
                                sig = "14";
                            } else if (presenter.fourText.equals(currentTaxField)) {
                                sig = "15";
                            } else if (presenter.fiveText.equals(currentTaxField)) {
                                sig = "16";
                            } else {
                                return;
                            }
                            recalculate(sig);
                        }
                    };
                    // Preselects the slot's stored class so a reopened picker starts on the
                    // current choice.
                    dialog.setItems(list);
                    if (presenter.oneText.equals(currentTaxField)) {
                        dialog.selectByKey(presenter.taxClass1);
                    } else if (presenter.twoText.equals(currentTaxField)) {
                        dialog.selectByKey(presenter.taxClass2);
                    } else if (presenter.threeText.equals(currentTaxField)) {
                        dialog.selectByKey(presenter.taxClass3);
                    } else if (presenter.fourText.equals(currentTaxField)) {
                        dialog.selectByKey(presenter.taxClass4);
                    } else if (presenter.fiveText.equals(currentTaxField)) {
                        dialog.selectByKey(presenter.taxClass5);
                    }
                    dialog.showExclusive(dialog);
                    break;
                }
                case 109: {
                    SQCalculateModel model = (SQCalculateModel) msg.obj;
                    // A null calculation result is ignored, leaving the screen as it was.
                    if (model == null) {
                        return;
                    }
                    applyCalculateResult(model);
                    break;
                }
            }
        }
    };
    /**
     * Bottom-bar listener: only a tile whose tag has mark id 2, the value passed to addTile for
     * the delete tile in updateEditState, calls presenter.removeItem.
     */
    public TileBar.OnTileClickListener deleteListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View view) {
            if (((SpinnerPopType) view.getTag()).getMarkId() == 2) {
                presenter.removeItem();
            }
        }
    };

    /**
     * Launch helper: packs the line's identifiers and flags into intent extras under these keys
     * and starts the screen; allowEditor travels as a boolean and the rest as strings.
     */
    public static void start(Context context, String docid, String reqid, String uuid, String revision, boolean allowEditor, String pmflag, String customer) {
        Intent intent = new Intent(context, SQItemDetailActivity2022101.class);
        intent.putExtra("docid", docid);
        intent.putExtra("reqid", reqid);
        intent.putExtra("uuid", uuid);
        intent.putExtra("revision", revision);
        intent.putExtra("allowEditor", allowEditor);
        intent.putExtra("pmflag", pmflag);
        intent.putExtra("customer", customer);
        context.startActivity(intent);
    }

    /**
     * Clears item-dependent presenter keys and amounts and resets their views after the item type
     * changes; presenter.quantity, tax classes, dates and project fields are left untouched.
     */
    private void resetFields() {
        presenter.item = "";
        presenter.fmItem = "";
        presenter.kitBomItem = "";
        presenter.kitBom = "";
        presenter.priceList = "";
        presenter.location = "";
        presenter.basicPrice = "";
        presenter.priceUom = "";
        presenter.unitPrice = "";
        presenter.orderUom = "";
        presenter.extPrice = "";
        presenter.discountPer = "";
        presenter.discountAmt = "";
        presenter.discountExtPrice = "";
        presenter.unitCost = "";
        presenter.costAmt = "";
        itemText.setText("");
        kitBomText.setText("");
        descEdit.setText("");
        priceListText.setText("");
        locationText.setText("");
        // Displays restart at fixed text: quantity "1.0" and amounts "0.00", while totalAmtText is
        // left blank rather than zero.
        basicPriceText.setText("0.00");
        unitPriceEdit.setText("0.00");
        quantityEdit.setText("1.0");
        orderUomText.setText("");
        extPriceEdit.setText("0.00");
        discountPerEdit.setText("0.00");
        discountAmtEdit.setText("0.00");
        discountExtPriceText.setText("0.00");
        totalAmtText.setText("");
        costAmtText.setText("0.00");
        unitCostEdit.setText("0.00");
    }

    /**
     * Routes a focus change on one numeric edit to applyEditValue with that field's decimal count,
     * sign flag and recalculation code; matching is by view id, and a view that matches none is
     * ignored.
     */
    private void handleKeyboardInput(final EditText editText, boolean hasFocus) {
        if (quantityEdit.getId() == editText.getId()) {
            // Quantity passes checkNegative true only when fractDec is set and differs from
            // zeroText; both branches use fractDec as decimals and threeText as the code.
            if (!TextUtils.isEmpty(presenter.fractDec) && !presenter.zeroText.equals(presenter.fractDec)) {
                applyEditValue(quantityEdit, presenter.fractDec, hasFocus, true, presenter.threeText);
            } else {
                applyEditValue(quantityEdit, presenter.fractDec, hasFocus, false, presenter.threeText);
            }
        } else if (unitCostEdit.getId() == editText.getId()) {
            // Unit cost always uses presenter.sixText as its decimal count and "8" as its code.
            applyEditValue(unitCostEdit, presenter.sixText, hasFocus, true, "8");
        } else if (unitPriceEdit.getId() == editText.getId()) {
            // Unit price uses basicPriceCurrDec decimals when that is set and not zeroText,
            // otherwise "0" decimals with checkNegative false.
            if (!TextUtils.isEmpty(presenter.basicPriceCurrDec) && !presenter.zeroText.equals(presenter.basicPriceCurrDec)) {
                applyEditValue(unitPriceEdit, presenter.basicPriceCurrDec, hasFocus, true, presenter.twoText);
            } else {
                applyEditValue(unitPriceEdit, "0", hasFocus, false, presenter.twoText);
            }
        } else if (extPriceEdit.getId() == editText.getId()) {
            // Line amount uses the customer currency decimals and code "10".
            applyEditValue(extPriceEdit, presenter.customerCurrDec, hasFocus, true, "10");
        } else if (discountPerEdit.getId() == editText.getId()) {
            // Discount percent passes presenter.fiveText both as its decimal count and as its
            // code.
            applyEditValue(discountPerEdit, presenter.fiveText, hasFocus, true, presenter.fiveText);
        } else if (discountAmtEdit.getId() == editText.getId()) {
            // Discount amount follows the unit-price pattern, but with the customer currency
            // decimals and code "9".
            if (!TextUtils.isEmpty(presenter.customerCurrDec) && !presenter.zeroText.equals(presenter.customerCurrDec)) {
                applyEditValue(discountAmtEdit, presenter.customerCurrDec, hasFocus, true, "9");
            } else {
                applyEditValue(discountAmtEdit, "0", hasFocus, false, "9");
            }
        }
    }

    /**
     * Builds a new keyboard manager and number keyboard, sizes the decimal filters and binds the
     * six numeric edits; bindItem calls it on every bind, so the manager and keyboard are replaced
     * each time.
     */
    private void initKeyboard() {
        presenter.keyboard = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean hasFocus) {
                // 首次回调只做标记
                if (keyboardReady) {
                    // The first visibility callback after initKeyboard only arms keyboardReady;
                    // every later one formats the field and may trigger a recalculation.
                    handleKeyboardInput(editText, hasFocus);
                } else {
                    keyboardReady = true;
                }
            }
        });
        keyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText editText, int keyCode) {
                return false;
            }
        };
        // These three presenter strings must hold integers, because Integer.parseInt throws on
        // empty or non-numeric text; for example, customerCurrDec "2" parses to 2 and sizes the
        // filters of discountAmtEdit and extPriceEdit.
        int basicPriceCurrDec = Integer.parseInt(presenter.basicPriceCurrDec);
        int customerCurrDec = Integer.parseInt(presenter.customerCurrDec);
        int fractDec = Integer.parseInt(presenter.fractDec);
        // Unit cost and discount percent get fixed filter sizes 6 and 5; the other four follow the
        // currency and quantity decimals parsed above.
        unitCostEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6)});
        discountPerEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5)});
        unitPriceEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(basicPriceCurrDec)});
        discountAmtEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(customerCurrDec)});
        extPriceEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(customerCurrDec)});
        quantityEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(fractDec)});
        // All six edits share one keyboard instance, so applyEditValue calls setMaxDecimals on
        // each focus change.
        presenter.keyboard.bindEditText(quantityEdit, keyboard);
        presenter.keyboard.bindEditText(unitCostEdit, keyboard);
        presenter.keyboard.bindEditText(unitPriceEdit, keyboard);
        presenter.keyboard.bindEditText(extPriceEdit, keyboard);
        presenter.keyboard.bindEditText(discountPerEdit, keyboard);
        presenter.keyboard.bindEditText(discountAmtEdit, keyboard);
        // descEdit is not bound to the number keyboard; it only gets this activity as focus
        // listener, which sets the manager's pendingShow flag.
        descEdit.setOnFocusChangeListener(this);
    }

    /**
     * Replaces the frg_main container with a one-tab fragment built from
     * presenter.buildSlidingModel(); bindItem calls it only for a line with a uuid.
     */
    private void showSlidingTab() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int[] titles = {R.string.pur_comins};
        PrDetailSlidingModel model = presenter.buildSlidingModel();
        transaction.replace(R.id.frg_main, new SlidingTabFragment3(titles, TabKeys.prDetailComins, model));
        transaction.commit();
    }

    /**
     * Sets every fixed row label from presenter.strings, so the presenter must already exist; tax
     * row labels are left to bindItem.
     */
    private void bindLabels() {
        typeDescRes.setText(presenter.strings.getString2(R.string.SQ_QuoType));
        itemRes.setText(presenter.strings.getString2(R.string.SQ_ItemNo));
        kitBomRes.setText(presenter.strings.getString2(R.string.SQ_KitBom));
        priceListRes.setText(presenter.strings.getString2(R.string.SQ_PriceList));
        locationRes.setText(presenter.strings.getString2(R.string.pur_location));
        deliverByRes.setText(presenter.strings.getString2(R.string.SQ_DeliverBy));
        shipDateRes.setText(presenter.strings.getString2(R.string.SQ_ExpShipDate));
        basicPriceRes.setText(presenter.strings.getString2(R.string.SQ_BasicPrice));
        unitPriceRes.setText(presenter.strings.getString2(R.string.SQ_UnitPrice));
        quantityRes.setText(presenter.strings.getString2(R.string.pur_quantity));
        orderUomRes.setText(presenter.strings.getString2(R.string.SQ_QrderUom));
        extPriceRes.setText(presenter.strings.getString2(R.string.SQ_ExtPrice));
        discountPerRes.setText(presenter.strings.getString2(R.string.SQ_DiscountPer));
        discountAmtRes.setText(presenter.strings.getString2(R.string.SQ_DiscountAmt));
        discountExtPriceRes.setText(presenter.strings.getString2(R.string.SQ_DiscountExtAmt));
        totalAmtRes.setText(presenter.strings.getString2(R.string.SQ_TotalAmt));
        unitCostRes.setText(presenter.strings.getString2(R.string.pur_unit));
        costAmtRes.setText(presenter.strings.getString2(R.string.SQ_CostAmt));
        descRes.setText(presenter.strings.getString2(R.string.ts_doc_desc));
        // These labels are looked up locally because no field keeps them; they are only written
        // once here.
        TextView grossprofitmargin = findViewById(R.id.tv_grossprofitmarginres);
        grossprofitmargin.setText(presenter.strings.getString2(R.string.SQ_GrossProfitMargin));
        TextView contractdescres = findViewById(R.id.tv_contractdescres);
        TextView projdescres = findViewById(R.id.tv_projdescres);
        TextView catedescres = findViewById(R.id.tv_catedescres);
        TextView costclassdescres = findViewById(R.id.tv_costclassdescres);
        TextView itemnores = findViewById(R.id.tv_itemnores);
        TextView miscchargedescres = findViewById(R.id.tv_miscchargedescres);
        TextView aritemnores = findViewById(R.id.tv_aritemnores);
        TextView aritemuomres = findViewById(R.id.tv_aritemuomres);
        contractdescres.setText(presenter.strings.getString2(R.string.Contract));
        projdescres.setText(presenter.strings.getString2(R.string.Project));
        catedescres.setText(presenter.strings.getString2(R.string.PJC_Category));
        costclassdescres.setText(presenter.strings.getString2(R.string.PJC_CostClass));
        itemnores.setText(presenter.strings.getString2(R.string.SQ_PJCItemNo));
        miscchargedescres.setText(presenter.strings.getString2(R.string.SQ_PJCMiscCharge));
        aritemnores.setText(presenter.strings.getString2(R.string.SQ_ARItemNo));
        aritemuomres.setText(presenter.strings.getString2(R.string.SQ_ARItemUOM));
    }

    /**
     * Copies the on-screen values into the presenter and calls submitSign with sig; reading every
     * view first means the presenter holds the latest edits of all fields, not only the one that
     * triggered the call.
     */
    private void recalculate(final String sig) {
        presenter.unitPrice = presenter.formatAmount(null, unitPriceEdit);
        presenter.quantity = presenter.formatAmount(null, quantityEdit);
        presenter.discountPer = presenter.formatAmount(null, discountPerEdit);
        presenter.unitCost = presenter.formatAmount(null, unitCostEdit);
        presenter.discountAmt = presenter.formatAmount(null, discountAmtEdit);
        presenter.extPrice = presenter.formatAmount(null, extPriceEdit);
        // Basic price and discounted amount are read-only text views, hence the TextView argument
        // with a null EditText.
        presenter.basicPrice = presenter.formatAmount(basicPriceText, null);
        presenter.discountExtAmt = presenter.formatAmount(discountExtPriceText, null);
        // An empty basic price becomes "0" so that basicPriceForSign is always derived from a
        // number.
        if (TextUtils.isEmpty(presenter.basicPrice)) presenter.basicPrice = "0";
        presenter.basicPriceForSign = CommonUtils.cutNumberString(SQItemDetailActivity2022101.this, presenter.basicPrice, true);
        // With a comma decimal separator, text such as "12,50" becomes "12.50" in
        // basicPriceForSign, while presenter.basicPrice keeps the localised form.
        if (",".equals(presenter.decimalSeparator)) {
            presenter.basicPriceForSign = presenter.basicPriceForSign.replaceAll(",", ".");
        }
        presenter.costAmt = presenter.formatAmount(costAmtText, null);
        // The sig string tells submitSign which change is being recalculated; each trigger in this
        // screen passes its own code.
        presenter.submitSign(sig);
    }

    /**
     * Sends taps on every pickable text, switch, icon and group header to onClick; the numeric
     * edits are absent because the keyboard manager handles their focus.
     */
    private void bindClickListeners() {
        typeDescText.setOnClickListener(this);
        itemText.setOnClickListener(this);
        kitBomText.setOnClickListener(this);
        priceListText.setOnClickListener(this);
        locationText.setOnClickListener(this);
        deliverByText.setOnClickListener(this);
        shipDateText.setOnClickListener(this);
        orderUomText.setOnClickListener(this);
        taxClass1Text.setOnClickListener(this);
        taxClass2Text.setOnClickListener(this);
        taxClass3Text.setOnClickListener(this);
        taxClass4Text.setOnClickListener(this);
        taxClass5Text.setOnClickListener(this);
        contractDescText.setOnClickListener(this);
        projDescText.setOnClickListener(this);
        cateDescText.setOnClickListener(this);
        itemNoText.setOnClickListener(this);
        miscChargeDescText.setOnClickListener(this);
        aritemNoText.setOnClickListener(this);
        aritemUomText.setOnClickListener(this);
        taxIncluded1Switch.setOnClickListener(this);
        taxIncluded2Switch.setOnClickListener(this);
        taxIncluded3Switch.setOnClickListener(this);
        taxIncluded4Switch.setOnClickListener(this);
        taxIncluded5Switch.setOnClickListener(this);
        locationDescIcon.setOnClickListener(this);
        llRelated.setOnClickListener(this);
        llMain.setOnClickListener(this);
        llAboutAmt.setOnClickListener(this);
        llOpt.setOnClickListener(this);
    }

    /**
     * Writes a calculation result back: keys such as tax classes, price list, units, AR item and
     * tax-included flags go into the presenter, while most amounts only go to views, where
     * recalculate and the done button read them back.
     */
    private void applyCalculateResult(SQCalculateModel model) {
        this.presenter.priceUom = model.getPriceuom();
        this.presenter.taxClass1 = model.getTaxclass1();
        this.presenter.taxClass2 = model.getTaxclass2();
        this.presenter.taxClass3 = model.getTaxclass3();
        this.presenter.taxClass4 = model.getTaxclass4();
        this.presenter.taxClass5 = model.getTaxclass5();
        this.presenter.extPrice = model.getExtprice();
        this.presenter.discountAmt = model.getDiscountamt();
        this.presenter.priceList = model.getPricelist();
        this.presenter.orderUom = model.getOrderuom();
        this.presenter.costUom = model.getCostuom();
        this.presenter.arItem = model.getAritem();
        this.presenter.arUom = model.getAruom();
        this.presenter.taxIncluded1 = model.getTaxincluded1();
        this.presenter.taxIncluded2 = model.getTaxincluded2();
        this.presenter.taxIncluded3 = model.getTaxincluded3();
        this.presenter.taxIncluded4 = model.getTaxincluded4();
        this.presenter.taxIncluded5 = model.getTaxincluded5();
        taxClass1Text.setText(model.getTaxclass1());
        taxClass2Text.setText(model.getTaxclass2());
        taxClass3Text.setText(model.getTaxclass3());
        taxClass4Text.setText(model.getTaxclass4());
        taxClass5Text.setText(model.getTaxclass5());
        extPriceEdit.setText(model.getExtprice());
        discountAmtEdit.setText(model.getDiscountamt());
        taxAmt1Text.setText(model.getTaxamt1());
        taxAmt2Text.setText(model.getTaxamt2());
        taxAmt3Text.setText(model.getTaxamt3());
        taxAmt4Text.setText(model.getTaxamt4());
        taxAmt5Text.setText(model.getTaxamt5());
        totalAmtText.setText(model.getTotalamt());
        basicPriceText.setText(model.getBasicprice());
        // The price unit follows the basic price in brackets, so "EA" is shown as " (EA)", and an
        // empty unit shows nothing.
        if (TextUtils.isEmpty(this.presenter.priceUom)) {
            priceUomText.setText("");
        } else {
            priceUomText.setText(" (" + this.presenter.priceUom + ")");
        }
        unitPriceEdit.setText(model.getUnitprice());
        unitCostEdit.setText(model.getUnitcost());
        costAmtText.setText(model.getCostamt());
        priceListText.setText(model.getPricelist());
        discountExtPriceText.setText(model.getDiscountextamt());
        orderUomText.setText(model.getOrderuom());
        discountPerEdit.setText(model.getDiscountper());
        extPriceEdit.setText(model.getExtprice());
        grossProfitMarginText.setText(model.getGrossprofitmargin());
        // The AR item shows as its code in square brackets, a space and the description; an empty
        // code leaves the text blank.
        aritemNoText.setText(TextUtils.isEmpty(this.presenter.arItem) ? "" : "[" + this.presenter.arItem + "] " + model.getAritemdesc());
        aritemUomText.setText(this.presenter.arUom);
        // A switch shows off only when its flag equals zeroText; any other value, null included,
        // shows on.
        if (TextUtils.equals(this.presenter.zeroText, this.presenter.taxIncluded1)) {
            taxIncluded1Switch.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded1Switch.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(this.presenter.zeroText, this.presenter.taxIncluded2)) {
            taxIncluded2Switch.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded2Switch.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(this.presenter.zeroText, this.presenter.taxIncluded3)) {
            taxIncluded3Switch.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded3Switch.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(this.presenter.zeroText, this.presenter.taxIncluded4)) {
            taxIncluded4Switch.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded4Switch.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(this.presenter.zeroText, this.presenter.taxIncluded5)) {
            taxIncluded5Switch.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded5Switch.setBackgroundResource(R.drawable.switchbutton_on);
        }
        // Each switch becomes tappable only when the result's editor flag for that slot equals
        // oneText.
        if (TextUtils.equals(this.presenter.oneText, model.getTaxincluded1editor())) {
            taxIncluded1Switch.setEnabled(true);
        } else {
            taxIncluded1Switch.setEnabled(false);
        }
        if (TextUtils.equals(this.presenter.oneText, model.getTaxincluded2editor())) {
            taxIncluded2Switch.setEnabled(true);
        } else {
            taxIncluded2Switch.setEnabled(false);
        }
        if (TextUtils.equals(this.presenter.oneText, model.getTaxincluded3editor())) {
            taxIncluded3Switch.setEnabled(true);
        } else {
            taxIncluded3Switch.setEnabled(false);
        }
        if (TextUtils.equals(this.presenter.oneText, model.getTaxincluded4editor())) {
            taxIncluded4Switch.setEnabled(true);
        } else {
            taxIncluded4Switch.setEnabled(false);
        }
        if (TextUtils.equals(this.presenter.oneText, model.getTaxincluded5editor())) {
            taxIncluded5Switch.setEnabled(true);
        } else {
            taxIncluded5Switch.setEnabled(false);
        }
    }

    /**
     * Fills the whole screen from a loaded line, then re-creates the keyboard and, for a saved
     * line, the sliding tab.
     */
    private void bindItem(SQItemsModel model) {
        // Runs before any view is filled, so the presenter fields read below, such as priceUom,
        // kitBomItem, costMethod and the editor flags, are the ones taken after this call.
        this.presenter.bindSqItem(model);
        // Tax1
        if (TextUtils.isEmpty(model.getTax1())) {
            // The first slot has no tax code, so its class, amount and included rows are hidden;
            // the four blocks below repeat this for the other slots, and a slot with a code gets
            // labels made of its tax description plus classLabel or includedLabel.
            llTaxClass1.setVisibility(View.GONE);
            llTaxAmt1.setVisibility(View.GONE);
            llTaxIncluded1.setVisibility(View.GONE);
        } else {
            llTaxClass1.setVisibility(View.VISIBLE);
            llTaxAmt1.setVisibility(View.VISIBLE);
            llTaxIncluded1.setVisibility(View.VISIBLE);
            taxClass1Res.setText(model.getTaxdesc1() + presenter.classLabel);
            taxIncluded1Res.setText(model.getTaxdesc1() + presenter.includedLabel);
            taxAmt1Res.setText(model.getTaxdesc1());
            taxClass1Text.setText(model.getTaxclass1());
            taxAmt1Text.setText(model.getTaxamt1());
            if (TextUtils.equals(this.presenter.zeroText, model.getTaxincluded1())) {
                taxIncluded1Switch.setBackgroundResource(R.drawable.switchbutton_off);
            } else {
                taxIncluded1Switch.setBackgroundResource(R.drawable.switchbutton_on);
            }
        }
        // Tax2
        if (TextUtils.isEmpty(model.getTax2())) {
            llTaxClass2.setVisibility(View.GONE);
            llTaxAmt2.setVisibility(View.GONE);
            llTaxIncluded2.setVisibility(View.GONE);
        } else {
            llTaxClass2.setVisibility(View.VISIBLE);
            llTaxAmt2.setVisibility(View.VISIBLE);
            llTaxIncluded2.setVisibility(View.VISIBLE);
            taxClass2Res.setText(model.getTaxdesc2() + presenter.classLabel);
            taxIncluded2Res.setText(model.getTaxdesc2() + presenter.includedLabel);
            taxAmt2Res.setText(model.getTaxdesc2());
            taxClass2Text.setText(model.getTaxclass2());
            taxAmt2Text.setText(model.getTaxamt2());
            if (TextUtils.equals(this.presenter.zeroText, model.getTaxincluded2())) {
                taxIncluded2Switch.setBackgroundResource(R.drawable.switchbutton_off);
            } else {
                taxIncluded2Switch.setBackgroundResource(R.drawable.switchbutton_on);
            }
        }
        // Tax3
        if (TextUtils.isEmpty(model.getTax3())) {
            llTaxClass3.setVisibility(View.GONE);
            llTaxAmt3.setVisibility(View.GONE);
            llTaxIncluded3.setVisibility(View.GONE);
        } else {
            llTaxClass3.setVisibility(View.VISIBLE);
            llTaxAmt3.setVisibility(View.VISIBLE);
            llTaxIncluded3.setVisibility(View.VISIBLE);
            taxClass3Res.setText(model.getTaxdesc3() + presenter.classLabel);
            taxIncluded3Res.setText(model.getTaxdesc3() + presenter.includedLabel);
            taxAmt3Res.setText(model.getTaxdesc3());
            taxClass3Text.setText(model.getTaxclass3());
            taxAmt3Text.setText(model.getTaxamt3());
            if (TextUtils.equals(this.presenter.zeroText, model.getTaxincluded3())) {
                taxIncluded3Switch.setBackgroundResource(R.drawable.switchbutton_off);
            } else {
                taxIncluded3Switch.setBackgroundResource(R.drawable.switchbutton_on);
            }
        }
        // Tax4
        if (TextUtils.isEmpty(model.getTax4())) {
            llTaxClass4.setVisibility(View.GONE);
            llTaxAmt4.setVisibility(View.GONE);
            llTaxIncluded4.setVisibility(View.GONE);
        } else {
            llTaxClass4.setVisibility(View.VISIBLE);
            llTaxAmt4.setVisibility(View.VISIBLE);
            llTaxIncluded4.setVisibility(View.VISIBLE);
            taxClass4Res.setText(model.getTaxdesc4() + presenter.classLabel);
            taxIncluded4Res.setText(model.getTaxdesc4() + presenter.includedLabel);
            taxAmt4Res.setText(model.getTaxdesc4());
            taxClass4Text.setText(model.getTaxclass4());
            taxAmt4Text.setText(model.getTaxamt4());
            if (TextUtils.equals(this.presenter.zeroText, model.getTaxincluded4())) {
                taxIncluded4Switch.setBackgroundResource(R.drawable.switchbutton_off);
            } else {
                taxIncluded4Switch.setBackgroundResource(R.drawable.switchbutton_on);
            }
        }
        // Tax5
        if (TextUtils.isEmpty(model.getTax5())) {
            llTaxClass5.setVisibility(View.GONE);
            llTaxAmt5.setVisibility(View.GONE);
            llTaxIncluded5.setVisibility(View.GONE);
        } else {
            llTaxClass5.setVisibility(View.VISIBLE);
            llTaxAmt5.setVisibility(View.VISIBLE);
            llTaxIncluded5.setVisibility(View.VISIBLE);
            taxClass5Res.setText(model.getTaxdesc5() + presenter.classLabel);
            taxIncluded5Res.setText(model.getTaxdesc5() + presenter.includedLabel);
            taxAmt5Res.setText(model.getTaxdesc5());
            taxClass5Text.setText(model.getTaxclass5());
            taxAmt5Text.setText(model.getTaxamt5());
            if (TextUtils.equals(this.presenter.zeroText, model.getTaxincluded5())) {
                taxIncluded5Switch.setBackgroundResource(R.drawable.switchbutton_off);
            } else {
                taxIncluded5Switch.setBackgroundResource(R.drawable.switchbutton_on);
            }
        }
        // The item type code is shown through the lookup list held by the presenter.
        typeDescText.setText(LookupCache.findValue(this, this.presenter.lookupModels, model.getItemtype()));
        itemText.setText(model.getFmitem());
        kitBomText.setText(model.getKitbomunmber());
        descEdit.setText(model.getItemdesc());
        priceListText.setText(model.getPricelist());
        locationText.setText(model.getLocationdesc());
        // A date that cannot be formatted is skipped, and the field keeps whatever text it had
        // before.
        try {
            deliverByText.setText(AppUtils.formatDateByIndexOrDefault(this, model.getDeliverby(), this.presenter.dateFormat));
        } catch (Exception e) {
        }
        try {
            shipDateText.setText(AppUtils.formatDateByIndexOrDefault(this, model.getExpshipdate(), this.presenter.dateFormat));
        } catch (Exception e) {
        }
        basicPriceText.setText(model.getBasicprice());
        if (TextUtils.isEmpty(this.presenter.priceUom)) {
            priceUomText.setText("");
        } else {
            priceUomText.setText(" (" + this.presenter.priceUom + ")");
        }
        unitPriceEdit.setText(model.getUnitprice());
        quantityEdit.setText(model.getQuantity());
        orderUomText.setText(model.getOrderuom());
        extPriceEdit.setText(model.getExtprice());
        discountPerEdit.setText(model.getDiscountper());
        discountAmtEdit.setText(model.getDiscountamt());
        discountExtPriceText.setText(model.getDiscountextprice());
        totalAmtText.setText(model.getTotalamt());
        unitCostEdit.setText(model.getUnitcost());
        costAmtText.setText(model.getCostamt());
        grossProfitMarginText.setText(model.getGrossprofitmargin());
        // The attachment is editable only when the presenter allows editing the line.
        accessoryUtils.showAccessory(this.presenter.photoName, this.presenter.photoOrgPath, this.presenter.photoStatus, this.presenter.allowEditor);
        // In edit mode the kit bom field is tappable only when kitBomItem differs from zeroText;
        // in read-only mode it is not touched here.
        if (this.presenter.allowEditor) {
            if (this.presenter.zeroText.equals(this.presenter.kitBomItem)) {
                kitBomText.setEnabled(false);
            } else {
                kitBomText.setEnabled(true);
            }
        }
        // if optionalfields count >0 show otherwise dont show this block
        List<OptionalfieldsModel> optionalFields = this.presenter.optionalFields;
        // The optional-field block is shown only for a non-empty list; null and empty both hide
        // it.
        if (optionalFields != null && optionalFields.size() > 0) {
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setOptionalFields(presenter.optionalFields, presenter.allowEditor);
        } else {
            optionalFieldView.setVisibility(View.GONE);
        }
        // Unit cost is editable only when costMethod equals sixText and editing is allowed.
        if (this.presenter.sixText.equals(this.presenter.costMethod) && this.presenter.allowEditor) {
            unitCostEdit.setEnabled(true);
        } else {
            unitCostEdit.setEnabled(false);
        }
        // Row visibility follows the bound item type before enabled states are decided.
        updateItemTypeVisibility();
        if (this.presenter.allowEditor) {
            // The line amount is editable only when unitPriceEditor equals oneText and the item
            // type is not oneText; updateEditState later overrides this for types oneText and
            // twoText.
            if (TextUtils.equals(presenter.unitPriceEditor, presenter.oneText) && !TextUtils.equals(this.presenter.oneText, this.presenter.itemType)) {
                extPriceEdit.setEnabled(true);
            } else {
                extPriceEdit.setEnabled(false);
            }
            // The AR rows follow arEditor here, but updateEditState later sets them from
            // allowEditor alone.
            if (TextUtils.equals(presenter.arEditor, presenter.oneText)) {
                aritemNoText.setEnabled(true);
                aritemUomText.setEnabled(true);
            } else {
                aritemNoText.setEnabled(false);
                aritemUomText.setEnabled(false);
            }
            if (TextUtils.equals(this.presenter.oneText, model.getTaxincluded1editor())) {
                taxIncluded1Switch.setEnabled(true);
            } else {
                taxIncluded1Switch.setEnabled(false);
            }
            if (TextUtils.equals(this.presenter.oneText, model.getTaxincluded2editor())) {
                taxIncluded2Switch.setEnabled(true);
            } else {
                taxIncluded2Switch.setEnabled(false);
            }
            if (TextUtils.equals(this.presenter.oneText, model.getTaxincluded3editor())) {
                taxIncluded3Switch.setEnabled(true);
            } else {
                taxIncluded3Switch.setEnabled(false);
            }
            if (TextUtils.equals(this.presenter.oneText, model.getTaxincluded4editor())) {
                taxIncluded4Switch.setEnabled(true);
            } else {
                taxIncluded4Switch.setEnabled(false);
            }
            if (TextUtils.equals(this.presenter.oneText, model.getTaxincluded5editor())) {
                taxIncluded5Switch.setEnabled(true);
            } else {
                taxIncluded5Switch.setEnabled(false);
            }
        } else {
            // Read-only mode locks all five tax-included switches regardless of their editor
            // flags.
            taxIncluded1Switch.setEnabled(false);
            taxIncluded2Switch.setEnabled(false);
            taxIncluded3Switch.setEnabled(false);
            taxIncluded4Switch.setEnabled(false);
            taxIncluded5Switch.setEnabled(false);
        }
        // Contract, project and category show the code in square brackets followed by the
        // description, or blank when the code is empty.
        if (TextUtils.isEmpty(this.presenter.contract)) {
            contractDescText.setText("");
        } else {
            contractDescText.setText("[" + this.presenter.contract + "] " + model.getContractdesc());
        }
        if (TextUtils.isEmpty(this.presenter.project)) {
            projDescText.setText("");
        } else {
            projDescText.setText("[" + this.presenter.project + "] " + model.getProjdesc());
        }
        if (TextUtils.isEmpty(this.presenter.pjcCategory)) {
            cateDescText.setText("");
        } else {
            cateDescText.setText("[" + this.presenter.pjcCategory + "] " + model.getCatedesc());
        }
        costClassDescText.setText(model.getCostclassdesc());
        itemNoText.setText(model.getFmitem());
        miscChargeDescText.setText(model.getMiscchargedesc());
        if (TextUtils.isEmpty(this.presenter.arItem)) {
            aritemNoText.setText("");
        } else {
            aritemNoText.setText("[" + this.presenter.arItem + "] " + model.getAritemdesc());
        }
        aritemUomText.setText(model.getAruom());
        // Switch backgrounds are set again from presenter flags for all five slots, hidden ones
        // included, overriding the per-slot values taken from the model above.
        if (TextUtils.equals(this.presenter.zeroText, this.presenter.taxIncluded1)) {
            taxIncluded1Switch.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded1Switch.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(this.presenter.zeroText, this.presenter.taxIncluded2)) {
            taxIncluded2Switch.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded2Switch.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(this.presenter.zeroText, this.presenter.taxIncluded3)) {
            taxIncluded3Switch.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded3Switch.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(this.presenter.zeroText, this.presenter.taxIncluded4)) {
            taxIncluded4Switch.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded4Switch.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(this.presenter.zeroText, this.presenter.taxIncluded5)) {
            taxIncluded5Switch.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            taxIncluded5Switch.setBackgroundResource(R.drawable.switchbutton_on);
        }
        // Resetting keyboardReady before initKeyboard makes the new manager's first visibility
        // callback a no-op, as on the first bind.
        keyboardReady = false;
        initKeyboard();
        // The sliding tab only applies to a saved line, one with a uuid.
        if (!TextUtils.isEmpty(this.presenter.uuid)) showSlidingTab();
    }

    /**
     * Decides which fields are enabled from allowEditor and item type, binds the done button and
     * builds the delete tile; runs from initData, after each bind and after each type-picker
     * dismiss.
     */
    private void updateEditState() {
        if (this.presenter.allowEditor) {
            typeDescText.setEnabled(true);
            itemText.setEnabled(true);
            descEdit.setEnabled(true);
            discountPerEdit.setEnabled(true);
            discountAmtEdit.setEnabled(true);
            taxClass1Text.setEnabled(true);
            taxClass2Text.setEnabled(true);
            taxClass3Text.setEnabled(true);
            taxClass4Text.setEnabled(true);
            taxClass5Text.setEnabled(true);
            // Item type oneText unlocks the inventory fields and locks the line amount; unit cost
            // opens only when costMethod equals sixText.
            if (presenter.oneText.equals(presenter.itemType)) {
                if (this.presenter.zeroText.equals(this.presenter.kitBomItem)) {
                    kitBomText.setEnabled(false);
                } else {
                    kitBomText.setEnabled(true);
                }
                priceListText.setEnabled(true);
                locationText.setEnabled(true);
                deliverByText.setEnabled(true);
                shipDateText.setEnabled(true);
                unitPriceEdit.setEnabled(true);
                quantityEdit.setEnabled(true);
                orderUomText.setEnabled(true);
                // The line amount stays locked for this type even when bindItem enabled it.
                extPriceEdit.setEnabled(false);
                if (this.presenter.sixText.equals(this.presenter.costMethod)) {
                    unitCostEdit.setEnabled(true);
                } else {
                    unitCostEdit.setEnabled(false);
                }
            } else if (presenter.twoText.equals(presenter.itemType)) {
                // Item type twoText locks every inventory field and unlocks only the line amount;
                // for any other type these fields keep their earlier state.
                kitBomText.setEnabled(false);
                priceListText.setEnabled(false);
                locationText.setEnabled(false);
                deliverByText.setEnabled(false);
                shipDateText.setEnabled(false);
                unitPriceEdit.setEnabled(false);
                quantityEdit.setEnabled(false);
                orderUomText.setEnabled(false);
                extPriceEdit.setEnabled(true);
                unitCostEdit.setEnabled(false);
            }
            // The done action is only offered in edit mode.
            bindDoneButton();
            if (!TextUtils.isEmpty(this.presenter.uuid)) {
                llBottomButton.setVisibility(View.VISIBLE);
                // The bar is cleared before the tile is added, so repeated calls do not stack
                // delete tiles.
                llBottomButton.removeAllViews();
                bottomButtons = new TileBar(SQItemDetailActivity2022101.this, llBottomButton);
                bottomButtons.addTile(R.string.delete, 2, 0, R.color.White, 0);
                bottomButtons.setListener(deleteListener);
            }
        } else {
            // Read-only mode locks every editable field and shows the attachment without editing.
            typeDescText.setEnabled(false);
            itemText.setEnabled(false);
            kitBomText.setEnabled(false);
            descEdit.setEnabled(false);
            priceListText.setEnabled(false);
            locationText.setEnabled(false);
            deliverByText.setEnabled(false);
            shipDateText.setEnabled(false);
            unitPriceEdit.setEnabled(false);
            quantityEdit.setEnabled(false);
            orderUomText.setEnabled(false);
            extPriceEdit.setEnabled(false);
            discountPerEdit.setEnabled(false);
            discountAmtEdit.setEnabled(false);
            taxClass1Text.setEnabled(false);
            taxClass2Text.setEnabled(false);
            taxClass3Text.setEnabled(false);
            taxClass4Text.setEnabled(false);
            taxClass5Text.setEnabled(false);
            unitCostEdit.setEnabled(false);
            accessoryUtils.showAccessory(this.presenter.photoName, this.presenter.photoOrgPath, this.presenter.photoStatus, false);
        }
        // These project-costing fields follow allowEditor alone, overriding the arEditor state
        // bindItem set for the AR rows; onClick still checks arEditor before opening their
        // finders.
        contractDescText.setEnabled(this.presenter.allowEditor);
        projDescText.setEnabled(this.presenter.allowEditor);
        cateDescText.setEnabled(this.presenter.allowEditor);
        costClassDescText.setEnabled(this.presenter.allowEditor);
        itemNoText.setEnabled(this.presenter.allowEditor);
        miscChargeDescText.setEnabled(this.presenter.allowEditor);
        aritemNoText.setEnabled(this.presenter.allowEditor);
        aritemUomText.setEnabled(this.presenter.allowEditor);
    }

    /**
     * On focus gain, strips the field for editing; on focus loss, normalises the number, applies
     * the discount rules, reformats to decimals and recalculates with sig.
     */
    private void applyEditValue(final EditText editText, String decimals, boolean hasFocus, boolean checkNegative, final String sig) {
        // The shared keyboard is resized for this field before either branch.
        keyboard.setMaxDecimals(decimals);
        // On focus gain, the field shows its stripped number and selects everything, so typing
        // replaces the old value.
        if (hasFocus) {
            editText.setText(CommonUtils.cutNumberString(SQItemDetailActivity2022101.this, editText.getText().toString(), checkNegative));
            editText.selectAll();
            editText.setSelectAllOnFocus(true);
        } else {
            String input = editText.getText().toString();
            // An empty field counts as zeroText; a comma separator is then swapped for a dot so
            // Double.parseDouble can read it, turning "12,5" into "12.5".
            String number = CommonUtils.cutNumberString(SQItemDetailActivity2022101.this, TextUtils.isEmpty(input) ? presenter.zeroText : input, true);
            if (",".equals(presenter.decimalSeparator)) {
                number = number.replaceAll(",", ".");
            }
            // A discount percent of 100 or more is capped, so 150 is stored as "100.00".
            if (editText.getId() == discountPerEdit.getId()) {
                // 折让百分比不超过100
                if (Double.parseDouble(number) >= 100.0) {
                    number = "100.00";
                }
            } else if (editText.getId() == discountAmtEdit.getId()) {
                // 折让金额不超过行金额
                String extPriceInput = extPriceEdit.getText().toString();
                // The discount amount may not exceed the line amount: entering 80 against a line
                // amount of 50 stores 50.
                String extPriceNumber = CommonUtils.cutNumberString(SQItemDetailActivity2022101.this, TextUtils.isEmpty(extPriceInput) ? presenter.zeroText : extPriceInput, true);
                if (",".equals(presenter.decimalSeparator)) {
                    extPriceNumber = extPriceNumber.replaceAll(",", ".");
                }
                if (Double.parseDouble(number) > Double.parseDouble(extPriceNumber)) {
                    number = extPriceNumber;
                }
            } else if (editText.getId() == extPriceEdit.getId()) {
                // 行金额小于折让金额时，折让金额改为行金额
                String discountAmtInput = discountAmtEdit.getText().toString();
                // Lowering the line amount below the current discount pulls the discount down to
                // it: a line amount of 30 with a discount of 40 sets the discount to 30.
                String discountAmtNumber = CommonUtils.cutNumberString(SQItemDetailActivity2022101.this, TextUtils.isEmpty(discountAmtInput) ? presenter.zeroText : discountAmtInput, true);
                String discountAmtValue = ",".equals(presenter.decimalSeparator) ? discountAmtNumber.replaceAll(",", ".") : discountAmtNumber;
                if (Double.parseDouble(number) < Double.parseDouble(discountAmtValue)) {
                    // The reduced discount is formatted with the line amount's decimals and sign
                    // flag.
                    String formatted = CommonUtils.formatNumber(SQItemDetailActivity2022101.this, Double.parseDouble(number), Integer.parseInt(decimals), checkNegative);
                    discountAmtEdit.setText(formatted);
                }
            }
            // The field is rewritten in its display format before recalculate reads it back.
            editText.setText(CommonUtils.formatNumber(SQItemDetailActivity2022101.this, Double.parseDouble(number), Integer.parseInt(decimals), checkNegative));
            recalculate(sig);
        }
    }

    /**
     * Offers a done action that validates optional fields and then copies every field into the
     * presenter before saveItem.
     */
    private void bindDoneButton() {
        navBar.setActionText(R.string.done, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<OptionalfieldsModel> optionalFields = presenter.optionalFields;
                boolean valid = true;
                // With optional fields present, a null result from the view counts as failed
                // validation; with none, an empty JSON array is saved.
                if (optionalFields != null && optionalFields.size() != 0) {
                    presenter.optionalFieldsJson = optionalFieldView.getOPtionalFieldDetailDate();
                    if (presenter.optionalFieldsJson == null) {
                        valid = false;
                    }
                } else {
                    presenter.optionalFieldsJson = new JSONArray();
                }
                // On failed validation nothing is copied and nothing is saved.
                if (!valid) {
                    return;
                }
                presenter.photoFile = accessoryUtils.getFile();
                presenter.photoStatus = accessoryUtils.getPhotoStatus();
                presenter.desc = descEdit.getText().toString();
                presenter.unitCost = presenter.formatAmount(null, unitCostEdit);
                presenter.basicPrice = presenter.formatAmount(basicPriceText, null);
                presenter.unitPrice = presenter.formatAmount(null, unitPriceEdit);
                // Dates are converted from their displayed format back to the presenter's stored
                // form before saving.
                presenter.deliverBy = AppUtils.formatDateByIndex(SQItemDetailActivity2022101.this, deliverByText.getText().toString(), presenter.dateFormat);
                presenter.expShipDate = AppUtils.formatDateByIndex(SQItemDetailActivity2022101.this, shipDateText.getText().toString(), presenter.dateFormat);
                presenter.quantity = presenter.formatAmount(null, quantityEdit);
                presenter.discountPer = presenter.formatAmount(null, discountPerEdit);
                presenter.discountAmt = presenter.formatAmount(null, discountAmtEdit);
                presenter.extPrice = presenter.formatAmount(null, extPriceEdit);
                presenter.discountExtPrice = presenter.formatAmount(discountExtPriceText, null);
                presenter.costAmt = presenter.formatAmount(costAmtText, null);
                // saveItem runs only after every field, photo and optional-field value has been
                // copied into the presenter.
                presenter.saveItem();
            }
        });
    }

    /**
     * Applies the gross-margin permission and the pmFlag split between item-with-misc rows and
     * project-costing rows.
     */
    private void updateRelatedVisibility() {
        ArrayList<FieldPermission> fieldPermissions = this.presenter.fieldPermissions;
        // Only the first permission entry is inspected, and only when its id is "1220"; otherwise
        // the margin row keeps its current visibility.
        if (fieldPermissions != null && fieldPermissions.size() > 0 && "1220".equals(this.presenter.fieldPermissions.get(0).getId())) {
            if (this.presenter.zeroText.equals(this.presenter.fieldPermissions.get(0).getShow())) {
                grossProfitMarginLayout.setVisibility(View.GONE);
            } else {
                grossProfitMarginLayout.setVisibility(View.VISIBLE);
            }
        }
        // pmFlag equal to zeroText hides the related group and shows llItemMisc; any other value
        // shows the related group and project rows.
        if (TextUtils.equals(this.presenter.zeroText, this.presenter.pmFlag)) {
            llRelated.setVisibility(View.GONE);
            llGroupRelated.setVisibility(View.GONE);
            llItemMisc.setVisibility(View.VISIBLE);
            llItemNo.setVisibility(View.GONE);
            llMiscChargeDesc.setVisibility(View.GONE);
            llAritemNo.setVisibility(View.GONE);
            llAritemUom.setVisibility(View.GONE);
        } else {
            llRelated.setVisibility(View.VISIBLE);
            llGroupRelated.setVisibility(View.VISIBLE);
            llItemMisc.setVisibility(View.GONE);
            llItemNo.setVisibility(View.VISIBLE);
            llMiscChargeDesc.setVisibility(View.VISIBLE);
            llAritemNo.setVisibility(View.VISIBLE);
            llAritemUom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This screen registers no broadcast receiver, so registerFilters and onBroadcastReceived stay
     * empty.
     */
    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    /**
     * Shows the inventory rows for item type oneText and re-applies the permission and pmFlag
     * rules; every other type hides them along with the margin row.
     */
    public void updateItemTypeVisibility() {
        if (presenter.oneText.equals(presenter.itemType)) {
            llKitBom.setVisibility(View.VISIBLE);
            llPriceList.setVisibility(View.VISIBLE);
            llLocation.setVisibility(View.VISIBLE);
            llBasicPrice.setVisibility(View.VISIBLE);
            llUnitPrice.setVisibility(View.VISIBLE);
            llQuantity.setVisibility(View.VISIBLE);
            llOrderUom.setVisibility(View.VISIBLE);
            llUnitCost.setVisibility(View.VISIBLE);
            llCostAmt.setVisibility(View.VISIBLE);
            updateRelatedVisibility();
        } else {
            llKitBom.setVisibility(View.GONE);
            llPriceList.setVisibility(View.GONE);
            llLocation.setVisibility(View.GONE);
            llBasicPrice.setVisibility(View.GONE);
            llUnitPrice.setVisibility(View.GONE);
            llQuantity.setVisibility(View.GONE);
            llOrderUom.setVisibility(View.GONE);
            llUnitCost.setVisibility(View.GONE);
            llCostAmt.setVisibility(View.GONE);
            grossProfitMarginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Calendar callback: dateTag 1 fills the delivery date and 2 the expected ship date, matching
     * the tags given to the dialogs in onClick; endDate is not used and other tags are ignored.
     */
    @Override
    public void onConfirm(String startDate, String endDate, int dateTag) {
        String date;
        TextView target;
        if (dateTag == 1) {
            date = AppUtils.formatDateByIndexOrDefault(this, AppUtils.formatDateCompact(this, startDate), presenter.dateFormat);
            target = deliverByText;
        } else if (dateTag == 2) {
            date = AppUtils.formatDateByIndexOrDefault(this, AppUtils.formatDateCompact(this, startDate), presenter.dateFormat);
            target = shipDateText;
        } else {
            return;
        }
        target.setText(date);
    }

    @Override
    protected void releaseResources() {
        // The static listener holds an anonymous class bound to this activity, so it is cleared
        // when the activity releases its resources.
        WheelPickerDialog.dismissListener = null;
    }

    /**
     * Handles finder, attachment and optional-field results; a missing intent or a pick equal to
     * the current value returns early, and only item, price list, location, unit and misc-charge
     * picks reach recalculate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String sig;
        // presenter.fmItem must be non-null here, since equals is called on it; picking the same
        // item again changes nothing.
        if (requestCode == presenter.requestCodeItemType) {
            if (data == null) return;
            PrItemsModel model = (PrItemsModel) data.getSerializableExtra("data");
            if (this.presenter.fmItem.equals(model.getFmitem())) {
                return;
            }
            descEdit.setText(model.getItemdesc());
            this.presenter.fmItem = model.getFmitem();
            this.presenter.item = model.getItem();
            itemText.setText(model.getFmitem());
            itemNoText.setText(model.getFmitem());
            // For item types other than oneText only the code and description change, and no
            // recalculation follows.
            if (!this.presenter.oneText.equals(this.presenter.itemType)) {
                return;
            }
            this.presenter.kitBomItem = model.getKitbomitem();
            this.presenter.kitBom = model.getKitbomunmber();
            this.presenter.priceList = model.getPricelist();
            this.presenter.stockItem = model.getStockitem();
            this.presenter.category = model.getCategory();
            this.presenter.costMethod = model.getCostmethod();
            this.presenter.orderUom = model.getUom();
            quantityEdit.setText(model.getQuantity());
            priceListText.setText(model.getPricelist());
            this.kitBomText.setText(model.getKitbomunmber());
            orderUomText.setText(this.presenter.orderUom);
            // A kit bom item flag equal to zeroText locks the kit bom field.
            if (this.presenter.zeroText.equals(this.presenter.kitBomItem)) {
                this.kitBomText.setEnabled(false);
            } else {
                this.kitBomText.setEnabled(true);
            }
            sig = this.presenter.oneText;
        } else if (requestCode == presenter.requestCodeKitBom) {
            // A kit bom change only updates the field and does not recalculate.
            if (data == null) return;
            SQKitBomModel model = (SQKitBomModel) data.getSerializableExtra("data");
            if (this.presenter.kitBom.equals(model.getKitbom())) {
                return;
            }
            this.presenter.kitBom = model.getKitbom();
            kitBomText.setText(model.getKitbom());
            return;
        } else if (requestCode == presenter.requestCodePriceList) {
            // The price list key is stored in the presenter while its description is what the
            // field shows.
            if (data == null) return;
            SQPriceListModel model = (SQPriceListModel) data.getSerializableExtra("data");
            if (this.presenter.priceList.equals(model.getPricelist())) {
                return;
            }
            this.presenter.priceList = model.getPricelist();
            priceListText.setText(model.getPricelistdesc());
            sig = this.presenter.fourText;
        } else if (requestCode == presenter.requestCodeLocation) {
            // Location works the same way: key in the presenter, description on screen, then
            // recalculation.
            if (data == null) return;
            PrLocationModel model = (PrLocationModel) data.getSerializableExtra("data");
            if (this.presenter.location.equals(model.getLocation())) {
                return;
            }
            this.presenter.location = model.getLocation();
            locationText.setText(model.getLocationdesc());
            sig = this.presenter.sixText;
        } else if (requestCode == presenter.requestCodeUom) {
            // Order unit: the unit code is both stored and shown, then the code "11" recalculation
            // runs.
            if (data == null) return;
            PrUomModel model = (PrUomModel) data.getSerializableExtra("data");
            if (this.presenter.orderUom.equals(model.getUom())) {
                return;
            }
            this.presenter.orderUom = model.getUom();
            orderUomText.setText(model.getUom());
            sig = "11";
        } else if (requestCode == 160) { // 附件处理结果
            // Attachment results are handed to the attachment view even when data is null.
            accessoryUtils.restoreFromIntent(data);
            return;
        } else if (requestCode == 273) { // 修改optionalfield value
            // Optional-field edits are passed back to the optional-field view.
            if (data == null) return;
            optionalFieldView.onOptionalFieldResult(requestCode, data);
            return;
        } else if (requestCode == presenter.requestCodeFmCode) {
            // The contract finder is opened with requestCodeFmCode in onClick, so this result
            // carries a PrContractModel.
            if (data == null) return;
            PrContractModel model = (PrContractModel) data.getSerializableExtra("data");
            if (this.presenter.contract.equals(model.getContract())) {
                return;
            }
            this.presenter.contract = model.getContract();
            this.presenter.fmtContract = model.getFmtcontract();
            contractDescText.setText("[" + this.presenter.contract + "] " + model.getContractdesc());
            // A new contract invalidates project, category and cost class, so all three are
            // cleared in both presenter and views.
            this.presenter.project = "";
            projDescText.setText("");
            this.presenter.pjcCategory = "";
            cateDescText.setText("");
            this.presenter.costClassType = "";
            costClassDescText.setText("");
            return;
        } else if (requestCode == presenter.requestCodeVendor) {
            // Opened from the project row, this result carries a PrProjModel whose editor flags
            // decide line-amount and AR editability.
            if (data == null) return;
            PrProjModel model = (PrProjModel) data.getSerializableExtra("data");
            if (this.presenter.project.equals(model.getProj())) {
                return;
            }
            this.presenter.project = model.getProj();
            projDescText.setText("[" + this.presenter.project + "] " + model.getProjdesc());
            this.presenter.unitPriceEditor = model.getUnitpriceeditor();
            this.presenter.arEditor = model.getAreditor();
            if (TextUtils.equals(this.presenter.unitPriceEditor, this.presenter.oneText) && !TextUtils.equals(this.presenter.oneText, this.presenter.itemType)) {
                extPriceEdit.setEnabled(true);
            } else {
                extPriceEdit.setEnabled(false);
            }
            if (TextUtils.equals(this.presenter.arEditor, this.presenter.oneText)) {
                aritemNoText.setEnabled(true);
                aritemUomText.setEnabled(true);
            } else {
                aritemNoText.setEnabled(false);
                aritemUomText.setEnabled(false);
            }
            // A new project clears the category and cost class that depended on the previous one.
            this.presenter.pjcCategory = "";
            cateDescText.setText("");
            this.presenter.costClassType = "";
            costClassDescText.setText("");
            return;
        } else if (requestCode == presenter.requestCodeProject) {
            // Opened from the category row; the category also brings its cost class type and
            // description.
            if (data == null) return;
            PrCategoryModel model = (PrCategoryModel) data.getSerializableExtra("data");
            if (!this.presenter.pjcCategory.equals(model.getCategory())) {
                this.presenter.pjcCategory = model.getCategory();
                cateDescText.setText("[" + this.presenter.pjcCategory + "] " + model.getCatedesc());
                this.presenter.costClassType = model.getCostclasstype();
                costClassDescText.setText(model.getCostclassdesc());
            }
            return;
        } else if (requestCode == presenter.requestCodeCostClass) {
            // Misc-charge result; the charge number is compared with TextUtils.equals, so a null
            // current value is allowed.
            if (data == null) return;
            SQMiscchargeModel model = (SQMiscchargeModel) data.getSerializableExtra("data");
            if (TextUtils.equals(this.presenter.miscChargeNo, model.getMiscchargeno())) {
                return;
            }
            // When the item field opened this finder, the charge also becomes the line's item,
            // code and description.
            if (miscChargeRequested) {
                this.presenter.item = model.getMiscchargeno();
                this.presenter.fmItem = model.getMiscchargeno();
                itemText.setText(model.getMiscchargeno());
                descEdit.setText(model.getMiscchargedesc());
            }
            this.presenter.miscChargeNo = model.getMiscchargeno();
            miscChargeDescText.setText(model.getMiscchargedesc());
            sig = "17";
        } else if (requestCode == presenter.requestCodeArItem) {
            // AR item picks update only the presenter and view, without recalculation.
            if (data == null) return;
            PrItemsModel model = (PrItemsModel) data.getSerializableExtra("data");
            if (!this.presenter.arItem.equals(model.getAritem())) {
                this.presenter.arItem = model.getAritem();
                aritemNoText.setText("[" + this.presenter.arItem + "] " + model.getAritemdesc());
            }
            return;
        } else if (requestCode == presenter.requestCodeArUom) {
            // AR unit picks likewise update only the presenter and view.
            if (data == null) return;
            PrUomModel model = (PrUomModel) data.getSerializableExtra("data");
            if (!this.presenter.arUom.equals(model.getAruom())) {
                this.presenter.arUom = model.getAruom();
                aritemUomText.setText(model.getAruom());
            }
            return;
        } else {
            return;
        }
        // Only the branches that set sig reach this call; every other branch has already returned.
        recalculate(sig);
    }

    @Override
    public void onClick(View view) {
        // Dispatches taps by view id; finders are opened through presenter.openFinder with a
        // finder name and the request code that onActivityResult matches.
        switch (view.getId()) {
            // Item type picker: scrolling only records the pick, and the dismiss listener applies
            // it.
            case R.id.tv_typedesc:
                // 给用户选择行类型
                final WheelPickerDialog wheelPickerDialog = new WheelPickerDialog(SQItemDetailActivity2022101.this);
                wheelPickerDialog.setConfirm(ResourceCache.getInstance(SQItemDetailActivity2022101.this).getString2(R.string.done), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wheelPickerDialog.releaseCache();
                        wheelPickerDialog.dismiss();
                    }
                });
                wheelPickerDialog.setPickListener(new WheelSelectListener() {
                    @Override
                    public void onItemSelected(WheelPicker picker, Object data, int position) {
                        SQItemDetailActivity2022101.this.selectedTypeBean = (PublicBean) data;
                    }
                });
                // Replaces the shared static dismiss listener, including any left by a tax-class
                // picker.
                WheelPickerDialog.dismissListener = new WheelPickerDialog.DismissListener() {
                    @Override
                    public void onDismissed() {
                        // A changed type resets item-dependent fields and row visibility; picking
                        // the current type keeps all values.
                        if (SQItemDetailActivity2022101.this.selectedTypeBean != null && !SQItemDetailActivity2022101.this.presenter.itemType.equals(SQItemDetailActivity2022101.this.selectedTypeBean.getKey())) {
                            SQItemDetailActivity2022101.this.presenter.itemType = SQItemDetailActivity2022101.this.selectedTypeBean.getKey();
                            if (SQItemDetailActivity2022101.this.selectedTypeBean != null) {
                                SQItemDetailActivity2022101.this.typeDescText.setText(SQItemDetailActivity2022101.this.selectedTypeBean.getValue());
                            }
                            SQItemDetailActivity2022101.this.resetFields();
                            SQItemDetailActivity2022101.this.updateItemTypeVisibility();
                        }
                        // Enabled states are refreshed on every dismiss, whether or not the type
                        // changed.
                        SQItemDetailActivity2022101.this.updateEditState();
                    }
                };
                wheelPickerDialog.setItems(this.presenter.publicBeans);
                wheelPickerDialog.selectByKey(this.presenter.itemType);
                wheelPickerDialog.showExclusive(wheelPickerDialog);
                break;
            // 打开物料选择窗口
            case R.id.tv_item:
                // The item field opens the item finder unless pmFlag equals zeroText and the type
                // is not oneText, in which case it opens the misc-charge finder and marks that the
                // result should also replace the item.
                if (!TextUtils.equals(this.presenter.zeroText, this.presenter.pmFlag) || TextUtils.equals(this.presenter.oneText, this.presenter.itemType)) {
                    this.presenter.openFinder("FIND_SQ_ITEM", presenter.requestCodeItemType);
                    break;
                } else {
                    this.miscChargeRequested = true;
                    this.presenter.openFinder("FIND_SQ_FINDMISCCHARGE", presenter.requestCodeCostClass);
                    break;
                }
            // The project item-number row always opens the item finder.
            case R.id.tv_itemno:
                presenter.openFinder("FIND_SQ_ITEM", presenter.requestCodeItemType);
                break;
            // 套装组件
            case R.id.tv_kitbom:
                this.presenter.openFinder("FIND_SQ_KITBOM", presenter.requestCodeKitBom);
                break;
            // 打开价格表选择窗口
            case R.id.tv_pricelist:
                this.presenter.openFinder("FIND_SQ_PRICELIST", presenter.requestCodePriceList);
                break;
            // 打开所属仓库选择窗口
            case R.id.tv_location:
                this.presenter.openFinder("FIND_SQ_LOCATION", presenter.requestCodeLocation);
                break;
            // 交货日期
            case R.id.tv_deliverby:
                // 弹出日期选择框
                String date = AppUtils.formatDateDash(this, AppUtils.formatDateByIndex(this, deliverByText.getText().toString(), this.presenter.dateFormat));
                // The current display date is converted to dashed form to preselect the calendar;
                // tag 1 routes the answer in onConfirm.
                Log.i("tag", "InfoTool==" + date);
                // Tag 1 makes onConfirm write the picked date into the delivery date field.
                CalendarDialog deliverByDialog = new CalendarDialog(SQItemDetailActivity2022101.this, SQItemDetailActivity2022101.this, 1, false);
                deliverByDialog.setSingleDate(date);
                deliverByDialog.show();
                break;
            // 打开期望发货时间选择窗口
            case R.id.tv_shipdate:
                // 弹出日期选择框
                String shipDate = AppUtils.formatDateDash(this, AppUtils.formatDateByIndex(this, shipDateText.getText().toString(), this.presenter.dateFormat));
                Log.i("tag", "InfoTool==" + shipDate);
                CalendarDialog shipDateDialog = new CalendarDialog(SQItemDetailActivity2022101.this, SQItemDetailActivity2022101.this, 2, false);
                shipDateDialog.setSingleDate(shipDate);
                shipDateDialog.show();
                break;
            // 打开订购单位选择窗口
            case R.id.tv_orderuom:
                this.presenter.openFinder("FIND_SQ_ORDERUOM", presenter.requestCodeUom);
                break;
            // 打开税收类别1选择窗口
            case R.id.tv_taxclass1:
                // Each tax class row stores its slot before loadItemInfo, so handler case 106
                // knows which slot the returned list belongs to.
                this.currentTaxField = this.presenter.oneText;
                this.presenter.loadItemInfo(this.presenter.tax1);
                break;
            // 打开税收类别2选择窗口
            case R.id.tv_taxclass2:
                this.currentTaxField = this.presenter.twoText;
                this.presenter.loadItemInfo(this.presenter.tax2);
                break;
            // 打开税收类别3选择窗口
            case R.id.tv_taxclass3:
                this.currentTaxField = this.presenter.threeText;
                this.presenter.loadItemInfo(this.presenter.tax3);
                break;
            // 打开税收类别4选择窗口
            case R.id.tv_taxclass4:
                this.currentTaxField = this.presenter.fourText;
                this.presenter.loadItemInfo(this.presenter.tax4);
                break;
            // 打开税收类别5选择窗口
            case R.id.tv_taxclass5:
                this.currentTaxField = this.presenter.fiveText;
                this.presenter.loadItemInfo(this.presenter.tax5);
                break;
            // 合同号
            case R.id.tv_contractdesc:
                presenter.openFinder("FIND_SQ_CONTRACT", presenter.requestCodeFmCode);
                break;
            // 项目号
            case R.id.tv_projdesc:
                presenter.openFinder("FIND_SQ_PROJ", presenter.requestCodeVendor);
                break;
            // 类别
            case R.id.tv_catedesc:
                presenter.openFinder("FIND_SQ_CATEGORY", presenter.requestCodeProject);
                break;
            // PJC item No---> FindMiscCharge
            case R.id.tv_miscchargedesc:
                // The misc-charge row only opens its finder for item type twoText.
                if (TextUtils.equals(this.presenter.twoText, presenter.itemType)) {
                    this.presenter.openFinder("FIND_SQ_FINDMISCCHARGE", presenter.requestCodeCostClass);
                }
                break;
            // ARItemNo
            case R.id.tv_aritemno:
                // AR item and AR unit finders open only when arEditor equals oneText, even if the
                // rows are enabled.
                if (TextUtils.equals(this.presenter.oneText, presenter.arEditor)) {
                    this.presenter.openFinder("FIND_SQ_ARITMENO", presenter.requestCodeArItem);
                }
                break;
            // ARItem UOM
            case R.id.tv_aritemuom:
                if (TextUtils.equals(this.presenter.oneText, presenter.arEditor)) {
                    this.presenter.openFinder("FIND_SQ_ARITMEUOM", presenter.requestCodeArUom);
                }
                break;
            // Each tax-included switch flips its flag: oneText becomes zeroText, and any other
            // value becomes oneText.
            case R.id.iv_taxincluded1:
                if (TextUtils.equals(this.presenter.oneText, presenter.taxIncluded1)) {
                    this.presenter.taxIncluded1 = this.presenter.zeroText;
                    taxIncluded1Switch.setBackgroundResource(R.drawable.switchbutton_off);
                } else {
                    this.presenter.taxIncluded1 = this.presenter.oneText;
                    taxIncluded1Switch.setBackgroundResource(R.drawable.switchbutton_on);
                }
                // The five switches recalculate with codes "18" through "22", one per slot.
                this.recalculate("18");
                break;
            case R.id.iv_taxincluded2:
                if (TextUtils.equals(this.presenter.oneText, presenter.taxIncluded2)) {
                    this.presenter.taxIncluded2 = this.presenter.zeroText;
                    taxIncluded2Switch.setBackgroundResource(R.drawable.switchbutton_off);
                } else {
                    this.presenter.taxIncluded2 = this.presenter.oneText;
                    taxIncluded2Switch.setBackgroundResource(R.drawable.switchbutton_on);
                }
                this.recalculate("19");
                break;
            case R.id.iv_taxincluded3:
                if (TextUtils.equals(this.presenter.oneText, presenter.taxIncluded3)) {
                    this.presenter.taxIncluded3 = this.presenter.zeroText;
                    taxIncluded3Switch.setBackgroundResource(R.drawable.switchbutton_off);
                } else {
                    this.presenter.taxIncluded3 = this.presenter.oneText;
                    taxIncluded3Switch.setBackgroundResource(R.drawable.switchbutton_on);
                }
                this.recalculate("20");
                break;
            case R.id.iv_taxincluded4:
                if (TextUtils.equals(this.presenter.oneText, presenter.taxIncluded4)) {
                    this.presenter.taxIncluded4 = this.presenter.zeroText;
                    taxIncluded4Switch.setBackgroundResource(R.drawable.switchbutton_off);
                } else {
                    this.presenter.taxIncluded4 = this.presenter.oneText;
                    taxIncluded4Switch.setBackgroundResource(R.drawable.switchbutton_on);
                }
                this.recalculate("21");
                break;
            case R.id.iv_taxincluded5:
                if (TextUtils.equals(this.presenter.oneText, presenter.taxIncluded5)) {
                    this.presenter.taxIncluded5 = this.presenter.zeroText;
                    this.taxIncluded5Switch.setBackgroundResource(R.drawable.switchbutton_off);
                } else {
                    this.presenter.taxIncluded5 = this.presenter.oneText;
                    this.taxIncluded5Switch.setBackgroundResource(R.drawable.switchbutton_on);
                }
                this.recalculate("22");
                break;
            case R.id.iv_locationdesc:
                // Opens the warehouse screen with the current item, location key and displayed
                // location text.
                PrWarehouseActivity.startWithSig(this, this.presenter.item, this.presenter.location, this.locationText.getText().toString(), "FIND_SQ_LOCATION");
                break;
            /** 折叠用 */
            case R.id.ll_related:
                // Each group header toggles its group; the icon turns from 0 to 180 degrees when
                // expanding and back when collapsing.
                relatedExpanded = !relatedExpanded;
                if (relatedExpanded) {
                    CommonUtils.rotateImage(0, 180, relatedIcon);
                    llGroupRelated.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, relatedIcon);
                    llGroupRelated.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_main:
                mainExpanded = !mainExpanded;
                if (mainExpanded) {
                    CommonUtils.rotateImage(0, 180, mainIcon);
                    llGroupMain.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, mainIcon);
                    llGroupMain.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_aboutamt:
                aboutAmtExpanded = !aboutAmtExpanded;
                if (aboutAmtExpanded) {
                    CommonUtils.rotateImage(0, 180, aboutAmtIcon);
                    llGroupAboutAmt.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, aboutAmtIcon);
                    llGroupAboutAmt.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_opt:
                // The optional group toggles optionalFieldView itself rather than llGroupOpt.
                optExpanded = !optExpanded;
                if (optExpanded) {
                    CommonUtils.rotateImage(0, 180, optIcon);
                    optionalFieldView.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, optIcon);
                    optionalFieldView.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * Registered only on descEdit; gaining focus marks the keyboard manager's pendingShow.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditText editText = (EditText) view;
        if (hasFocus) {
            presenter.keyboard.pendingShow = true;
        }
    }

    /**
     * Back with the custom keyboard holding a focused view only releases that focus;
     * super.onKeyDown is skipped, so the activity's default back handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && keyboard != null && keyboard.getFocusView() != null) {
            keyboard.releaseFocus();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up every view, creates the presenter, starts all four groups expanded, then sets
     * labels and click listeners; the presenter is created first because bindLabels and the
     * attachment view read from it.
     */
    @Override
    protected void initViews() {
        // 获取需要的View对象
        presenter = new PrItemEditor(this, messageHandler);
        // Label views for each row, filled by bindLabels at the end of this method.
        typeDescRes = findViewById(R.id.tv_typedescres);
        descRes = findViewById(R.id.tv_descres);
        itemRes = findViewById(R.id.tv_itemres);
        kitBomRes = findViewById(R.id.tv_kitbomres);
        priceListRes = findViewById(R.id.tv_pricelistres);
        locationRes = findViewById(R.id.tv_locationres);
        deliverByRes = findViewById(R.id.tv_deliverbyres);
        shipDateRes = findViewById(R.id.tv_shipdateres);
        basicPriceRes = findViewById(R.id.tv_basicpriceres);
        unitPriceRes = findViewById(R.id.tv_unitpriceres);
        quantityRes = findViewById(R.id.tv_quantityres);
        orderUomRes = findViewById(R.id.tv_orderuomres);
        extPriceRes = findViewById(R.id.tv_extpriceres);
        discountPerRes = findViewById(R.id.tv_discountperres);
        discountAmtRes = findViewById(R.id.tv_discountamtres);
        discountExtPriceRes = findViewById(R.id.tv_discountextpriceres);
        taxClass1Res = findViewById(R.id.tv_taxclass1res);
        taxClass2Res = findViewById(R.id.tv_taxclass2res);
        taxClass3Res = findViewById(R.id.tv_taxclass3res);
        taxClass4Res = findViewById(R.id.tv_taxclass4res);
        taxClass5Res = findViewById(R.id.tv_taxclass5res);
        taxAmt1Res = findViewById(R.id.tv_taxamt1res);
        taxAmt2Res = findViewById(R.id.tv_taxamt2res);
        taxAmt3Res = findViewById(R.id.tv_taxamt3res);
        taxAmt4Res = findViewById(R.id.tv_taxamt4res);
        taxAmt5Res = findViewById(R.id.tv_taxamt5res);
        totalAmtRes = findViewById(R.id.tv_totalamtres);
        unitCostRes = findViewById(R.id.tv_unitcostres);
        costAmtRes = findViewById(R.id.tv_costamtres);
        itemText = findViewById(R.id.tv_item);
        typeDescText = findViewById(R.id.tv_typedesc);
        kitBomText = findViewById(R.id.tv_kitbom);
        priceListText = findViewById(R.id.tv_pricelist);
        locationText = findViewById(R.id.tv_location);
        deliverByText = findViewById(R.id.tv_deliverby);
        shipDateText = findViewById(R.id.tv_shipdate);
        basicPriceText = findViewById(R.id.tv_basicprice);
        priceUomText = findViewById(R.id.tv_priceuom);
        orderUomText = findViewById(R.id.tv_orderuom);
        discountExtPriceText = findViewById(R.id.tv_discountextprice);
        taxClass1Text = findViewById(R.id.tv_taxclass1);
        taxClass2Text = findViewById(R.id.tv_taxclass2);
        taxClass3Text = findViewById(R.id.tv_taxclass3);
        taxClass4Text = findViewById(R.id.tv_taxclass4);
        taxClass5Text = findViewById(R.id.tv_taxclass5);
        taxAmt1Text = findViewById(R.id.tv_taxamt1);
        taxAmt2Text = findViewById(R.id.tv_taxamt2);
        taxAmt3Text = findViewById(R.id.tv_taxamt3);
        taxAmt4Text = findViewById(R.id.tv_taxamt4);
        taxAmt5Text = findViewById(R.id.tv_taxamt5);
        totalAmtText = findViewById(R.id.tv_totalamt);
        costAmtText = findViewById(R.id.tv_costamt);//成本总金额
        descEdit = findViewById(R.id.et_desc);
        unitPriceEdit = findViewById(R.id.et_unitprice);
        quantityEdit = findViewById(R.id.et_quantity);
        extPriceEdit = findViewById(R.id.et_extprice);
        discountPerEdit = findViewById(R.id.et_discountper);
        discountAmtEdit = findViewById(R.id.et_discountamt);
        unitCostEdit = findViewById(R.id.et_unitcost);//成本单价
        grossProfitMarginText = findViewById(R.id.tv_grossprofitmargin); //毛利率
        llKitBom = findViewById(R.id.ll_kitbom);
        llPriceList = findViewById(R.id.ll_pricelist);
        llLocation = findViewById(R.id.ll_location);
        llBasicPrice = findViewById(R.id.ll_basicprice);
        llUnitPrice = findViewById(R.id.ll_unitprice);
        llQuantity = findViewById(R.id.ll_quantity);
        llOrderUom = findViewById(R.id.ll_orderUOM);
        llUnitCost = findViewById(R.id.ll_unitcost);
        llCostAmt = findViewById(R.id.ll_costamt);
        llTaxClass1 = findViewById(R.id.ll_taxclass1);
        llTaxClass2 = findViewById(R.id.ll_taxclass2);
        llTaxClass3 = findViewById(R.id.ll_taxclass3);
        llTaxClass4 = findViewById(R.id.ll_taxclass4);
        llTaxClass5 = findViewById(R.id.ll_taxclass5);
        llTaxAmt1 = findViewById(R.id.ll_taxamt1);
        llTaxAmt2 = findViewById(R.id.ll_taxamt2);
        llTaxAmt3 = findViewById(R.id.ll_taxamt3);
        llTaxAmt4 = findViewById(R.id.ll_taxamt4);
        llTaxAmt5 = findViewById(R.id.ll_taxamt5);
        llTaxIncluded1 = findViewById(R.id.ll_taxincluded1);
        llTaxIncluded2 = findViewById(R.id.ll_taxincluded2);
        llTaxIncluded3 = findViewById(R.id.ll_taxincluded3);
        llTaxIncluded4 = findViewById(R.id.ll_taxincluded4);
        llTaxIncluded5 = findViewById(R.id.ll_taxincluded5);
        taxIncluded1Res = findViewById(R.id.tv_taxincluded1res);
        taxIncluded2Res = findViewById(R.id.tv_taxincluded2res);
        taxIncluded3Res = findViewById(R.id.tv_taxincluded3res);
        taxIncluded4Res = findViewById(R.id.tv_taxincluded4res);
        taxIncluded5Res = findViewById(R.id.tv_taxincluded5res);
        taxIncluded1Switch = findViewById(R.id.iv_taxincluded1);
        taxIncluded2Switch = findViewById(R.id.iv_taxincluded2);
        taxIncluded3Switch = findViewById(R.id.iv_taxincluded3);
        taxIncluded4Switch = findViewById(R.id.iv_taxincluded4);
        taxIncluded5Switch = findViewById(R.id.iv_taxincluded5);
        locationDescIcon = findViewById(R.id.iv_locationdesc);
        llBottomButton = findViewById(R.id.ll_bottombutton);
        grossProfitMarginLayout = findViewById(R.id.ll_grossprofitmargin);//毛利率布局
        optionalFieldView = findViewById(R.id.opf);//Optional Field
        accessoryUtils = findViewById(R.id.accessoryLayout);
        // The attachment view starts editable with only the presenter's photo name; bindItem later
        // supplies path and status.
        accessoryUtils.showAccessory(presenter.photoName, "", "", true);
        contractDescText = findViewById(R.id.tv_contractdesc);
        projDescText = findViewById(R.id.tv_projdesc);
        cateDescText = findViewById(R.id.tv_catedesc);
        costClassDescText = findViewById(R.id.tv_costclassdesc);
        itemNoText = findViewById(R.id.tv_itemno);
        miscChargeDescText = findViewById(R.id.tv_miscchargedesc);
        aritemNoText = findViewById(R.id.tv_aritemno);
        aritemUomText = findViewById(R.id.tv_aritemuom);
        llAritemNo = findViewById(R.id.ll_aritemno);
        llAritemUom = findViewById(R.id.ll_aritemuom);
        llItemMisc = findViewById(R.id.ll_itemmisc);
        llItemNo = findViewById(R.id.ll_itemno);
        llMiscChargeDesc = findViewById(R.id.ll_miscchargedesc);
        /**
         * Related
         */
        llRelated = findViewById(R.id.ll_related);
        llGroupRelated = findViewById(R.id.llgroup_related);
        relatedIcon = findViewById(R.id.iv_related);
        relatedRes = findViewById(R.id.tv_relatedres);
        /**
         * Main
         */
        llMain = findViewById(R.id.ll_main);
        llGroupMain = findViewById(R.id.llgroup_main);
        mainIcon = findViewById(R.id.iv_main);
        mainRes = findViewById(R.id.tv_mainres);
        /**
         * AboutAmt
         */
        llAboutAmt = findViewById(R.id.ll_aboutamt);
        llGroupAboutAmt = findViewById(R.id.llgroup_aboutamt);
        aboutAmtIcon = findViewById(R.id.iv_aboutamt);
        aboutAmtRes = findViewById(R.id.tv_aboutamtres);
        /**
         * Opt
         */
        llOpt = findViewById(R.id.ll_opt);
        llGroupOpt = findViewById(R.id.llgroup_opt);
        optIcon = findViewById(R.id.iv_opt);
        optRes = findViewById(R.id.tv_optres);

        /**
         * init Animation Image
         */
        relatedExpanded = mainExpanded = aboutAmtExpanded = optExpanded = true;
        // The icons start rotated to their expanded position, matching the expanded flags and the
        // visible groups.
        CommonUtils.rotateImage(0, 180, relatedIcon);
        CommonUtils.rotateImage(0, 180, mainIcon);
        CommonUtils.rotateImage(0, 180, aboutAmtIcon);
        CommonUtils.rotateImage(0, 180, optIcon);
        llGroupRelated.setVisibility(View.VISIBLE);
        llGroupMain.setVisibility(View.VISIBLE);
        llGroupAboutAmt.setVisibility(View.VISIBLE);
        llGroupOpt.setVisibility(View.VISIBLE);

        // Labels and listeners need every view above to be found first.
        bindLabels();
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sq_detail_layout2022101;
    }

    /**
     * Reads the launch extras into the presenter, asks for the line's detail, then sets enabled
     * states and row visibility from what the presenter holds.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.loadIntent(getIntent());
        presenter.loadDetail();
        // Handler case 103 runs updateEditState again after a loaded line is bound.
        updateEditState();
        updateRelatedVisibility();
    }

    @Override
    protected void setupNavBar(NavBarLayout nav) {
        // navBar is kept so bindDoneButton can later put the done action on it.
        this.navBar = nav;
        nav.setTitle(R.string.SQ_SalesQuo);
        nav.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int requestCode, Bundle bundle) {
    }
}
