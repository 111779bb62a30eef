/*
 * Binds offline form fields (DetailsModel) to their views and keeps calculated and aggregate
 * numeric fields in step with what the user types. Shared state lives in static members of
 * CusOfflineView: allowEdit picks the Main or Alt set of number-field wrappers, calculation
 * definitions and follow-up queue, and valueMap holds each field's latest raw value. When a
 * numeric EditText bound by bindEditText loses focus, its text is normalised, stored in valueMap
 * and passed to recalcDependents. recalcDependents rewrites each calculated field that uses it as
 * an operand, queues the targets flagged with swcalc "1", then runs recalcAll over that queue for
 * one more level. updateTotals fills sum, average and count fields from item rows.
 */
package com.seltenex.offline.tool;

import rx.functions.Action1;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.AppConfig;
import app.offline.OfflineDbManager;

import com.jakewharton.rxbinding.view.RxView;
import com.seltenex.R;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.offline.activity.CustomerOfflineSage300Activity;
import com.seltenex.offline.model.CusOfflineItemsModel;
import com.seltenex.offline.model.DetailsModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A layout whose instance methods attach input rules, listeners and markers to views supplied by
 * the caller; its static methods work only on CusOfflineView's shared lists and never on this
 * layout's own children.
 */
public class OfflineViewController extends LinearLayout {
    /**
     * Used for preferences, resources and the input method service, and cast to Activity in the
     * lookup click and touch handlers, so those paths need an Activity here.
     */
    protected Context context;

    public boolean enabled;
    /**
     * When non-null, its pendingShow flag is set to true each time a bound EditText gains focus.
     */
    public CustomKeyboardManager keyboard;
    /**
     * Set by setOnAddViewControlListener, which replaces any listener stored earlier.
     */
    public OnAddViewControlListener addViewListener;
    public OfflineDbManager dbManager;
    /**
     * Filled once in the constructor from the "dateformat" key of the "config" preferences.
     */
    public String dateFormat = "";
    /**
     * Holds the decimal-place preference read through CookieUtil; the static methods use a
     * separate local of the same name that holds the separator from the "decimalseparator" key.
     */
    public String decimalSeparatorConfig = "";


    public interface OnAddViewControlListener {
        void onAddViewControl(View addView);
    }

    /**
     * Reads the date-format and decimal-place preferences into fields and takes the
     * OfflineDbManager singleton; none of the views are built here.
     */
    public OfflineViewController(Context c, DetailsModel model, boolean scroll) {
        super(c);
        context = c;
        // Falls back to "1" only when getString yields null; an absent key yields the "" default
        // instead.
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "") == null ? "1" : context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        decimalSeparatorConfig = CookieUtil.getPreferenceValue(context, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
        // Every controller shares this one database manager instance, obtained through
        // getInstance.
        this.dbManager = OfflineDbManager.getInstance();
    }


    /**
     * For each model, finds every calculation definition that names the model's field as calcby1
     * or calcby2. It reads both operands from the live EditTexts, applies calcop and writes the
     * formatted result into the target's EditText and valueMap. Unlike recalcDependents, it does
     * not filter targets by caltype and queues nothing, so a cascade stops here. A null list does
     * nothing.
     */
    public static void recalcAll(Context context, List<DetailsModel> modelDetails) {
        List<DetailsModel> newDetailsList = new ArrayList<>();
        if (modelDetails != null) {
            for (DetailsModel model : modelDetails) {
                // The separator is re-read for every model; an empty preference means ".".
                String tempdSeparator = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
                String decimalSeparatorConfig = null;
                if (TextUtils.isEmpty(tempdSeparator)) {
                    decimalSeparatorConfig = ".";
                } else {
                    decimalSeparatorConfig = tempdSeparator;
                }
                // A new list holding the same wrapper objects, so text written through them
                // changes the real views.
                List<OfflineNumberUtils> numberUtilsList = new ArrayList<OfflineNumberUtils>();
                if (CusOfflineView.allowEdit) {
                    if (CusOfflineView.numberUtilsMain != null && CusOfflineView.numberUtilsMain.size() > 0) {
                        numberUtilsList.addAll(CusOfflineView.numberUtilsMain);
                    }
                } else {
                    if (CusOfflineView.numberUtilsAlt != null && CusOfflineView.numberUtilsAlt.size() > 0) {
                        numberUtilsList.addAll(CusOfflineView.numberUtilsAlt);
                    }
                }
                // Unlike the wrapper lists, calcDetailsMain and calcDetailsAlt are not
                // null-checked here, so the one chosen by allowEdit must exist.
                List<DetailsModel> calcDetailsList = new ArrayList<>();
                if (CusOfflineView.allowEdit) {
                    calcDetailsList.addAll(CusOfflineView.calcDetailsMain);
                } else {
                    calcDetailsList.addAll(CusOfflineView.calcDetailsAlt);
                }
                // These flags are cleared for each target before its operands are read.
                boolean isCalc0 = false;
                boolean isCalc1 = false;
                for (Iterator<DetailsModel> iterator = calcDetailsList.iterator(); iterator.hasNext(); ) {
                    DetailsModel target = iterator.next();
                    // A definition is a target when the changed field is either of its two
                    // operands, so a field used twice still gets one result per target.
                    if (TextUtils.equals(target.getCalcby1(), model.getField()) || TextUtils.equals(target.getCalcby2(), model.getField())) {
                        double val = 0;
                        double val1 = 0;
                        isCalc0 = false;
                        isCalc1 = false;
                        // isCalc0 was just reset, so this search always runs and takes the first
                        // wrapper whose field equals calcby1.
                        if (!isCalc0) {
                            for (Iterator<OfflineNumberUtils> iterator2 = numberUtilsList.iterator(); iterator2.hasNext(); ) {
                                OfflineNumberUtils num = iterator2.next();
                                if (TextUtils.equals(num.getModel().getField(), target.getCalcby1())) {
                                    isCalc0 = true;
                                    EditText eText = num.getEditeText();
                                    String amount = eText.getText().toString();
                                    boolean isAllowDecimal = TextUtils.equals("0", num.getModel().getDecimals()) ? false : true;
                                    // The view is reset to "0", but amount keeps the empty text;
                                    // if that cannot be parsed, val stays at 0.
                                    if (TextUtils.isEmpty(amount)) {
                                        eText.setText("0");
                                    }
                                    String value = CommonUtils.cutNumberString(context, amount, isAllowDecimal);
                                    Log.i("tag", "amount==" + value);

                                    // With a comma separator, every comma in the cut string
                                    // becomes a dot so Double.parseDouble accepts it; for example,
                                    // "12,5" parses as 12.5.
                                    if (",".equals(decimalSeparatorConfig)) {
                                        value = value.replaceAll(",", ".");
                                    }
                                    // A failed parse is swallowed and leaves val at 0, so bad
                                    // input counts as zero rather than stopping the recalculation.
                                    try {
                                        val = Double.parseDouble(value);
                                    } catch (Exception e) {
                                    }
                                    break;
                                }
                            }
                        }
                        if (!isCalc1) {
                            for (Iterator<OfflineNumberUtils> iterator2 = numberUtilsList.iterator(); iterator2.hasNext(); ) {
                                OfflineNumberUtils num = iterator2.next();
                                if (TextUtils.equals(num.getModel().getField(), target.getCalcby2())) {
                                    isCalc1 = true;
                                    EditText eText = num.getEditeText();
                                    String amount = eText.getText().toString();
                                    boolean isAllowDecimal = TextUtils.equals("0", num.getModel().getDecimals()) ? false : true;
                                    if (TextUtils.isEmpty(amount)) {
                                        eText.setText("0");
                                    }
                                    String value1 = CommonUtils.cutNumberString(context, amount, isAllowDecimal);
                                    Log.i("tag", "amount==" + value1);

                                    if (",".equals(decimalSeparatorConfig)) {
                                        value1 = value1.replaceAll(",", ".");
                                    }
                                    try {
                                        val1 = Double.parseDouble(value1);
                                    } catch (Exception e) {
                                    }
                                    break;
                                }
                            }
                        }
                        // A target is only written when wrappers for both operands exist in the
                        // chosen list; otherwise its view and valueMap entry stay as they were.
                        if (isCalc0 && isCalc1) {
                            for (Iterator<OfflineNumberUtils> iterator2 = numberUtilsList.iterator(); iterator2.hasNext(); ) {
                                OfflineNumberUtils num = iterator2.next();
                                if (TextUtils.equals(target.getField(), num.getModel().getField())) {
                                    EditText eText = num.getEditeText();
                                    String opr = target.getCalcop();
                                    double result = 0.0;
                                    // calcop "0" multiplies, "1" divides, "2" adds and "3"
                                    // subtracts; any other code leaves 0. For example, 4 and 2.5
                                    // with "0" give 10.0. Double division by zero gives Infinity
                                    // or NaN and does not throw.
                                    if (TextUtils.equals("0", opr)) {
                                        result = val * val1;
                                    } else if (TextUtils.equals("1", opr)) {
                                        result = val / val1;
                                    } else if (TextUtils.equals("2", opr)) {
                                        result = val + val1;
                                    } else if (TextUtils.equals("3", opr)) {
                                        result = val - val1;
                                    }
                                    // 设置小数位数并格式化输出
                                    boolean isAllowDecimal = TextUtils.equals("0", model.getDecimals()) ? false : true;
                                    // Decimal places come from the source model, not the target,
                                    // and Integer.parseInt throws if its decimals value is not an
                                    // integer string.
                                    eText.setText(CommonUtils.formatNumber(context, result, Integer.parseInt(model.getDecimals()), isAllowDecimal));
                                    // valueMap receives the unformatted double as text; for
                                    // example, 10.0 is stored as "10.0".
                                    CusOfflineView.valueMap.put(target.getField(), result + "");
                                    isCalc0 = false;
                                    isCalc1 = false;
                                    if (TextUtils.equals("1", target.getSwcalc())) {
                                        newDetailsList.add(model);
                                    }
                                    break;
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Works only on the Main wrapper list, whatever allowEdit is. For each wrapper with caltype
     * "0" it sums, and with "1" it averages, the defdata of every item detail whose field equals
     * the wrapper's calcby. Caltype "2" shows the item count. Fields with no matching detail keep
     * their text.
     */
    public static void updateTotals(Context context, List<CusOfflineItemsModel> itemsModels) {
        List<OfflineNumberUtils> numberUtilsList = new ArrayList<OfflineNumberUtils>();
        if (CusOfflineView.numberUtilsMain != null && CusOfflineView.numberUtilsMain.size() > 0) {
            numberUtilsList.addAll(CusOfflineView.numberUtilsMain);
        }
        String tempdSeparator = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        String decimalSeparatorConfig = null;
        if (TextUtils.isEmpty(tempdSeparator)) {
            decimalSeparatorConfig = ".";
        } else {
            decimalSeparatorConfig = tempdSeparator;
        }
        // Returns before any null handling of the items when there are no wrappers to fill.
        if (numberUtilsList.size() == 0) {
            return;
        }
        // A null item list is treated as empty from here on, so the null test in the loop below is
        // only reached with a list.
        if (itemsModels == null) {
            itemsModels = new ArrayList<CusOfflineItemsModel>();
        }
        // Shared across wrappers, but each path that formats it assigns it first.
        double value = 0.0;

        for (Iterator<OfflineNumberUtils> iterator = numberUtilsList.iterator(); iterator.hasNext(); ) {
            OfflineNumberUtils numberUtils = iterator.next();
            //如果明细为空的情况下 清0
            if (itemsModels == null || itemsModels.size() == 0) {
                if (TextUtils.equals("0", numberUtils.getModel().getCaltype()) || TextUtils.equals("1", numberUtils.getModel().getCaltype())) {
                    if (!TextUtils.isEmpty(numberUtils.getModel().getCalcby())) {
                        numberUtils.getEditeText().setText("0");
                        continue;
                    }
                }
            }
            // Becomes true only if at least one item detail matched, so a field with no matching
            // detail is left untouched.
            boolean shouldRecalc = false;
            double sum = 0.0;
            // Scans every detail of every item, so several matching details in one item are all
            // added to the sum.
            for (Iterator<CusOfflineItemsModel> iterator1 = itemsModels.iterator(); iterator1.hasNext(); ) {
                CusOfflineItemsModel cusOfflineItemsModel = iterator1.next();
                List<DetailsModel> details1 = cusOfflineItemsModel.getListitems();
                for (Iterator<DetailsModel> children = details1.iterator(); children.hasNext(); ) {
                    DetailsModel detailsModel = children.next();
                    if (TextUtils.equals("0", numberUtils.getModel().getCaltype()) || TextUtils.equals("1", numberUtils.getModel().getCaltype())) {
                        if (TextUtils.equals(detailsModel.getField(), numberUtils.getModel().getCalcby())) {
                            shouldRecalc = true;
                            String itemValue = detailsModel.getDefdata();
                            boolean isAllowDecimal = TextUtils.equals("0", numberUtils.getModel().getDecimals()) ? false : true;
                            // Decimal handling follows the total field's decimals, not the item's.
                            String newVal = CommonUtils.cutNumberString(context, itemValue, isAllowDecimal);
                            Log.i("tag", "amount==" + newVal);

                            if (",".equals(decimalSeparatorConfig)) {
                                newVal = newVal.replaceAll(",", ".");
                            }

                            // Values that cannot be parsed are skipped and add nothing to the sum.
                            try {
                                sum += Double.parseDouble(newVal);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            // Count fields get the number of item rows, for example "3" for three items, even when
            // no detail matched; the else branch below then skips formatting for them.
            if (TextUtils.equals("2", numberUtils.getModel().getCaltype())) {
                numberUtils.getEditeText().setText(itemsModels.size() + "");
            }

            if (shouldRecalc) {
                if (TextUtils.equals("0", numberUtils.getModel().getCaltype())) {
                    value = sum;
                } else if (TextUtils.equals("1", numberUtils.getModel().getCaltype())) {
                    // Both operands are doubles here, so 30 summed over 4 items gives 7.5. The
                    // list is never empty on this path, because a match needs at least one item.
                    try {
                        value = sum / itemsModels.size();
                    } catch (Exception e) {
                        value = 0.0;
                    }
                } else {
                    continue;
                }

                // 设置小数位数并格式化输出

                boolean isAllowDecimal = TextUtils.equals("0", numberUtils.getModel().getDecimals()) ? false : true;
                // Formatted with the total field's own decimals; a non-integer decimals value
                // makes Integer.parseInt throw.
                String price = CommonUtils.formatNumber(context, value, Integer.parseInt(numberUtils.getModel().getDecimals()), isAllowDecimal);
                numberUtils.getEditeText().setText(price);
            }
        }
    }

    /**
     * Recomputes, one level deep, the fields whose formulas use the given model's field. Only
     * targets whose wrapper has caltype "3" are written. Targets flagged swcalc "1" are appended
     * to the hidden queue chosen by allowEdit, at most once per field. The whole queue is then
     * passed to recalcAll so that fields depending on those targets update too.
     */
    public static void recalcDependents(Context context, DetailsModel model) {
        List<DetailsModel> calcDetailsList = new ArrayList<>();
        if (CusOfflineView.allowEdit) {
            calcDetailsList.addAll(CusOfflineView.calcDetailsMain);
        } else {
            calcDetailsList.addAll(CusOfflineView.calcDetailsAlt);
        }
        String tempdSeparator = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        String decimalSeparatorConfig = null;
        if (TextUtils.isEmpty(tempdSeparator)) {
            decimalSeparatorConfig = ".";
        } else {
            decimalSeparatorConfig = tempdSeparator;
        }

        // These flags are cleared for each target before its operands are read.
        boolean isCalc0 = false;
        boolean isCalc1 = false;
        for (Iterator<DetailsModel> iterator = calcDetailsList.iterator(); iterator.hasNext(); ) {
            DetailsModel target = iterator.next();
            if (TextUtils.equals(target.getCalcby1(), model.getField()) || TextUtils.equals(target.getCalcby2(), model.getField())) {

                // Rebuilt for each matching target from the wrapper list selected by allowEdit,
                // with the same wrapper objects as the static list.
                List<OfflineNumberUtils> numberUtilsList = new ArrayList<OfflineNumberUtils>();
                if (CusOfflineView.allowEdit) {
                    if (CusOfflineView.numberUtilsMain != null && CusOfflineView.numberUtilsMain.size() > 0) {
                        numberUtilsList.addAll(CusOfflineView.numberUtilsMain);
                    }
                } else {
                    if (CusOfflineView.numberUtilsAlt != null && CusOfflineView.numberUtilsAlt.size() > 0) {
                        numberUtilsList.addAll(CusOfflineView.numberUtilsAlt);
                    }
                }
                double val = 0;
                double val1 = 0;
                // Cleared per target, so a target with a missing operand cannot reuse a flag set
                // by an earlier one.
                isCalc0 = false;
                isCalc1 = false;
                if (!isCalc0) {
                    for (Iterator<OfflineNumberUtils> iterator2 = numberUtilsList.iterator(); iterator2.hasNext(); ) {
                        OfflineNumberUtils num = iterator2.next();
                        if (TextUtils.equals(num.getModel().getField(), target.getCalcby1())) {
                            isCalc0 = true;
                            EditText eText = num.getEditeText();
                            String amount = eText.getText().toString();
                            boolean isAllowDecimal = TextUtils.equals("0", num.getModel().getDecimals()) ? false : true;
                            if (TextUtils.isEmpty(amount)) {
                                eText.setText("0");
                            }
                            String value = CommonUtils.cutNumberString(context, amount, isAllowDecimal);
                            Log.i("tag", "amount==" + value);

                            if (",".equals(decimalSeparatorConfig)) {
                                value = value.replaceAll(",", ".");
                            }
                            try {
                                val = Double.parseDouble(value);
                            } catch (Exception e) {
                            }
                            break;
                        }
                    }
                }
                if (!isCalc1) {
                    for (Iterator<OfflineNumberUtils> iterator2 = numberUtilsList.iterator(); iterator2.hasNext(); ) {
                        OfflineNumberUtils num = iterator2.next();
                        if (TextUtils.equals(num.getModel().getField(), target.getCalcby2())) {
                            isCalc1 = true;
                            EditText eText = num.getEditeText();
                            String amount = eText.getText().toString();
                            boolean isAllowDecimal = TextUtils.equals("0", num.getModel().getDecimals()) ? false : true;
                            if (TextUtils.isEmpty(amount)) {
                                eText.setText("0");
                            }
                            String value1 = CommonUtils.cutNumberString(context, amount, isAllowDecimal);
                            Log.i("tag", "amount==" + value1);

                            if (",".equals(decimalSeparatorConfig)) {
                                value1 = value1.replaceAll(",", ".");
                            }
                            try {
                                val1 = Double.parseDouble(value1);
                            } catch (Exception e) {
                            }
                            break;
                        }
                    }
                }
                if (isCalc0 && isCalc1) {
                    for (Iterator<OfflineNumberUtils> iterator2 = numberUtilsList.iterator(); iterator2.hasNext(); ) {
                        OfflineNumberUtils num = iterator2.next();
                        if (TextUtils.equals(target.getField(), num.getModel().getField())) {
                            // Only wrappers marked caltype "3" receive the computed value; a
                            // matching field of any other caltype keeps its text.
                            if (TextUtils.equals("3", num.getModel().getCaltype())) {
                                EditText eText = num.getEditeText();
                                String opr = target.getCalcop();
                                double result = 0.0;
                                if (TextUtils.equals("0", opr)) {
                                    result = val * val1;
                                } else if (TextUtils.equals("1", opr)) {
                                    result = val / val1;
                                } else if (TextUtils.equals("2", opr)) {
                                    result = val + val1;
                                } else if (TextUtils.equals("3", opr)) {
                                    result = val - val1;
                                }
                                // 设置小数位数并格式化输出
                                boolean isAllowDecimal = TextUtils.equals("0", model.getDecimals()) ? false : true;
                                // As in recalcAll, decimal places are taken from the edited model,
                                // and they must be an integer string.
                                eText.setText(CommonUtils.formatNumber(context, result, Integer.parseInt(model.getDecimals()), isAllowDecimal));
                                CusOfflineView.valueMap.put(target.getField(), result + "");
                                isCalc0 = false;
                                isCalc1 = false;
                                // Targets flagged swcalc "1" are queued so their own dependents
                                // are recomputed after this loop.
                                if (TextUtils.equals("1", target.getSwcalc())) {
                                    if (CusOfflineView.allowEdit) {
                                        boolean isNull = true;
                                        // Deduplicates by field name, so a target already queued
                                        // as "X" is not added again. This method only appends to
                                        // the static queue, so entries from earlier calls stay in
                                        // it.
                                        for (Iterator<DetailsModel> iterator1 = CusOfflineView.hiddenDetailsMain.iterator(); iterator1.hasNext(); ) {
                                            DetailsModel queued = iterator1.next();
                                            if (TextUtils.equals(queued.getField(), target.getField())) {
                                                isNull = false;
                                                break;
                                            }
                                        }
                                        if (isNull) {
                                            CusOfflineView.hiddenDetailsMain.add(target);
                                        }
                                    } else {
                                        boolean isNull = true;
                                        for (Iterator<DetailsModel> iterator3 = CusOfflineView.hiddenDetailsAlt.iterator(); iterator3.hasNext(); ) {
                                            DetailsModel queued = iterator3.next();
                                            if (TextUtils.equals(queued.getField(), target.getField())) {
                                                isNull = false;
                                                break;
                                            }
                                        }
                                        if (isNull) {
                                            CusOfflineView.hiddenDetailsAlt.add(target);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Runs after every direct target is written so recalcAll reads fresh operands. For
        // example, if editing A updates B = A*C with swcalc "1", B is queued, and recalcAll then
        // recomputes D = B+E. Every entry still in the queue is processed again.
        recalcAll(context, CusOfflineView.allowEdit ? CusOfflineView.hiddenDetailsMain : CusOfflineView.hiddenDetailsAlt);

    }


    /**
     * Makes the field focusable in both modes before requesting focus; showSoftInput then asks the
     * input method to open for it, with no flags.
     */
    public static void focusAndShowKeyboard(Activity context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }


    public static void setCountDetails(List<DetailsModel> selectItems) {
    }

    /**
     * When enabled, the lookup image is visible only if fromlookupcode is "1"; when disabled, it
     * is hidden and no click handler is attached. A click opens CustomerOfflineSage300Activity
     * with the model's lookup parameters as extras, for a result with request code 273.
     */
    public void bindLookupButton(final DetailsModel model, boolean isEnable, ImageView acc_lookup_abled_grey) {
        if (isEnable) {
            if (TextUtils.equals("1", model.getFromlookupcode())) {
                acc_lookup_abled_grey.setVisibility(View.VISIBLE);
            } else {
                acc_lookup_abled_grey.setVisibility(View.GONE);
            }
            // throttleFirst passes the first click and drops the rest for 4 seconds; for example,
            // taps at 0 s, 1 s and 5 s open the lookup at 0 s and 5 s only. The subscription is
            // made even when the image is hidden.
            RxView.clicks(acc_lookup_abled_grey).throttleFirst(4L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    Intent intent = new Intent(context, CustomerOfflineSage300Activity.class);
                    intent.putExtra("keycode", model.getKeycode());
                    intent.putExtra("name", model.getFielddesc());
                    intent.putExtra("type", model.getType());
                    intent.putExtra("modelID", model.getModelID());
                    intent.putExtra("viewID", model.getView_id());
                    intent.putExtra("filter", model.getFilter());
                    ((Activity) context).startActivityForResult(intent, 273);
                }
            });

        } else {
            acc_lookup_abled_grey.setVisibility(View.GONE);
        }

    }

    public void bindIcon(DetailsModel model, ImageView iconImageView) {
    }

    /**
     * Puts the star drawable to the left of the label only when both type and allownull are "1";
     * otherwise the label's compound drawables are not touched.
     */
    public void showRequiredMarker(DetailsModel model, TextView ruleNameTextView) {
        if ("1".equals(model.getType()) && "1".equals(model.getAllownull())) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.starthao);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ruleNameTextView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Sets input rules by type: "6" and "100" allow decimals with a separator-specific keyboard,
     * "8" allows digits only, and other types keep default input with no decimals. It then shows
     * defdata formatted to the field's decimals. Focus gain shows the cut number for editing;
     * focus loss reformats it, stores it in valueMap and triggers recalcDependents.
     */
    public void bindEditText(final DetailsModel model, final EditText editText) {
        boolean isAllowDecimal = false;
        int decimalNumber = 0;
        if ("6".equals(model.getType())) {
            isAllowDecimal = true;
            // If decimals is not an integer string, the field keeps 0 decimal places.
            try {
                decimalNumber = Integer.parseInt(model.getDecimals());
            } catch (Exception e) {
            }
            String numberDecimalKeyConfig = CookieUtil.getPreferenceValue(context, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
            if (TextUtils.isEmpty(numberDecimalKeyConfig)) {
            }
            String temp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
            String decimalSeparatorConfig = null;
            if (TextUtils.isEmpty(temp)) {
                decimalSeparatorConfig = ".";
            } else {
                decimalSeparatorConfig = temp;
            }
            // A "." separator uses the numeric keyboard with a decimal point. A "," separator
            // restricts keys to digits and comma, so "12,5" can be typed. Any other separator
            // leaves the input type as it was.
            if (".".equals(decimalSeparatorConfig)) {
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            } else if (",".equals(decimalSeparatorConfig)) {
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789,"));
            }
        } else if ("8".equals(model.getType())) {
            // Only the ten digits are accepted, so no separator or minus sign can be typed.
            editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        } else if ("100".equals(model.getType())) {
            isAllowDecimal = true;
            try {
                decimalNumber = Integer.parseInt(model.getDecimals());
            } catch (Exception e) {
            }
            String decimalKeyConfig = CookieUtil.getPreferenceValue(context, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
            if (TextUtils.isEmpty(decimalKeyConfig)) {
            }
            String temp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
            String decimalSeparatorConfig = null;
            if (TextUtils.isEmpty(temp)) {
                decimalSeparatorConfig = ".";
            } else {
                decimalSeparatorConfig = temp;
            }
            if (".".equals(decimalSeparatorConfig)) {
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            } else if (",".equals(decimalSeparatorConfig)) {
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789,"));
            }
        }
        // Read again for the focus listener, with "." as the fallback when the preference is
        // empty.
        String tempdSeparator = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        String decimalSeparatorConfig = null;
        if (TextUtils.isEmpty(tempdSeparator)) {
            decimalSeparatorConfig = ".";
        } else {
            decimalSeparatorConfig = tempdSeparator;
        }
        // Limits typed decimals to decimalNumber, which stays 0 for types other than "6" and
        // "100".
        CommonUtils.setDecimalLimit(context, editText, decimalNumber);
        String value = model.getDefdata();
        // An empty value or the literal text "null" shows as zero. Any other defdata must be
        // dot-formatted, since Double.parseDouble throws on "12,5".
        if (TextUtils.isEmpty(value) || TextUtils.equals("null", value)) {
            value = "0";
        }

        String price = CommonUtils.formatNumber(context, Double.parseDouble(value), decimalNumber, isAllowDecimal);
        editText.setText(price + "");
        // Returning false lets the EditText still handle the touch itself, for example to place
        // the cursor, after focus and the keyboard are requested.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusAndShowKeyboard((Activity) context, editText);
                return false;
            }
        });
        // Copied into finals so the anonymous focus listener can read the values worked out above.
        final boolean finalIsAllowDecimal = isAllowDecimal;
        final int finalDecimalNumber = decimalNumber;
        final String finaldecimalSeparatorConfig = decimalSeparatorConfig;
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus the display text is replaced by the output of cutNumberString,
                // and the model is recorded in AppConfig.dm.
                if (hasFocus) {
                    AppConfig.dm = model;
                    String valueRaw = editText.getText().toString();
                    String val = CommonUtils.cutNumberString(context, valueRaw, finalIsAllowDecimal);
                    editText.setText(val);
                    // The keyboard instance is only flagged here and is not opened directly.
                    if (keyboard != null) {
                        keyboard.pendingShow = true;
                    }
                } else {
                    String value = editText.getText().toString();
                    String amount = value;
                    // An empty field is treated as "0", so leaving it blank shows formatted zero
                    // and stores a zero value.
                    if (TextUtils.isEmpty(amount)) {
                        amount = "0";
                    }
                    String score = CommonUtils.cutNumberString(context, amount, finalIsAllowDecimal);
                    // Commas are turned into dots only for fields with decimals above 0. For
                    // example, with separator "," and 2 decimals, "1,50" becomes "1.50" and parses
                    // as 1.5.
                    if (finalDecimalNumber > 0) {
                        if (",".equals(finaldecimalSeparatorConfig)) {
                            score = score.replaceAll(",", ".");
                        }
                    }

                    // Double.parseDouble throws if the cut text is still not a plain number here.
                    String price = CommonUtils.formatNumber(context, Double.parseDouble(score), finalDecimalNumber, finalIsAllowDecimal);
                    editText.setText(price);
                    // valueMap keeps the dot-normalised string, not the formatted display text.
                    CusOfflineView.valueMap.put(model.getField(), score);

                    // Runs after setText because recalcDependents reads operands from the live
                    // EditTexts, so this field's dependents see its reformatted value.
                    recalcDependents(context, model);

                }
            }
        });
    }

    /**
     * Only flags the keyboard when the field gains focus. setOnFocusChangeListener replaces any
     * earlier listener, so using this on a field bound by bindEditText drops its reformatting and
     * recalculation.
     */
    public void bindFocusListener(final DetailsModel model, EditText etText) {
        etText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (keyboard != null) {
                        keyboard.pendingShow = true;
                    }
                }
            }
        });
    }

    /**
     * Replaces any listener stored earlier, and a null argument clears it.
     */
    public void setOnAddViewControlListener(
            OnAddViewControlListener onAddViewControlListener) {
        addViewListener = onAddViewControlListener;
    }


}
