/*
 * Shows a document's totals (subtotal, discount, net amount, tax, total and FOB point), fetched
 * from findTotalUrl, and when editing is allowed lets the user change the discount percentage,
 * discount amount and FOB point and send them to saveTotalUrl. initData reads the preferences and
 * launch extras, sets up the custom decimal keyboard and the Save button, then calls loadTotals.
 * When the keyboard hides on a discount field, formatAndApply clamps and reformats the value and
 * submitEditedValue saves it. A successful save broadcasts PRTOTALACTIVITY and then reloads the
 * totals, or finishes the screen when finishOnSave is set. When decimalSeparator is a comma,
 * commas become dots before any value is parsed or sent.
 */
package com.seltenex.pr.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.cyleren.model.SQTotalModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cache.lookup.ResourceCache;

/**
 * 描述：汇总信息页面。
 * <p>
 * 展示小计、折扣、税额与合计，可编辑时可保存折扣与 FOB 点。
 */
public class PrTotalActivity extends BaseActivity implements View.OnFocusChangeListener {
    /**
     * Binds the two discount fields to numberKeyboard and reports keyboard show/hide through
     * handleKeyboardInput; onFocusChange also sets its pendingShow flag.
     */
    private CustomKeyboardManager keyboardHelper;
    private BaseCustomKeyboard numberKeyboard;
    protected boolean allowEdit; // 是否允许编辑
    protected String docId;
    private LinearLayout orderDiscountLayout, netAmountLayout, plusTaxLayout, totalTaxLayout, includeTaxLayout;
    private EditText discountPercentInput, discountAmountInput, fobPointInput;
    private TextView orderSubtotalLabel, lessDiscountLabel, netAmountLabel, plusTaxLabel, totalLabel, includeTaxLabel, totalTaxLabel, fobPointLabel;
    private TextView orderSubtotalValue, netAmountValue, plusTaxValue, totalValue, includeTaxValue, totalTaxValue;
    /**
     * Kept as a string: it is given to the keyboard and formatAndApply as is, and initKeyboard
     * parses it for the amount input filter.
     */
    protected String vendorCurrencyDecimals;
    /**
     * Read from the config preferences in initData; only the exact value "," turns on the
     * comma-to-dot conversion used before parsing and saving.
     */
    protected String decimalSeparator;
    private ButtonBar bottomButtons;
    /**
     * Relative endpoint paths that ServerUrlBuilder expands; loadTotals adds a docid query
     * parameter, while saveTotals sends docid in the request parameters.
     */
    protected String findTotalUrl = "/app/pr/findtotal";
    protected String saveTotalUrl = "/app/pr/savetotal";
    private LinearLayout bottomButtonLayout;
    protected boolean showTax; // 是否显示税额
    protected boolean showDiscount; // 是否显示折扣
    /**
     * Read by the save callback: true finishes the screen, false reloads the totals;
     * handleKeyboardInput sets it to false before every field save.
     */
    protected boolean finishOnSave;

    /**
     * 启动汇总页面。
     *
     * @param context      上下文
     * @param isEdit       是否允许编辑
     * @param docid        单据编号
     * @param vendorCurrdec 供应商币种小数位
     * @param isShowTax    是否显示税额
     * @param isShowDiscount 是否显示折扣
     */
    public static void start(Context context, boolean isEdit, String docid, String vendorCurrdec, boolean isShowTax, boolean isShowDiscount) {
        // The extra keys must match the ones readIntentExtras reads, or the screen falls back to
        // read-only, hidden tax and discount rows and an empty document id.
        Intent intent = new Intent(context, PrTotalActivity.class);
        intent.putExtra("allowEdit", isEdit);
        intent.putExtra("docid", docid);
        intent.putExtra("vendorcurrdec", vendorCurrdec);
        intent.putExtra("isShowTax", isShowTax);
        intent.putExtra("isShowDiscount", isShowDiscount);
        context.startActivity(intent);
    }

    /**
     * 按键盘输入值重新格式化两个可编辑字段（折扣金额 / 折扣百分比）。
     *
     * @param editText       当前聚焦字段
     * @param isFullEditable 键盘显示/隐藏状态
     */
    private void handleKeyboardInput(EditText editText, boolean isFullEditable) {
        // Cleared first so a save started from a field reloads the totals instead of closing the
        // screen.
        finishOnSave = false;
        // Fields are matched by view id. The amount uses the vendor currency's decimal count and
        // the percentage always uses 5, the same limits as the input filters in initKeyboard; any
        // other field is ignored.
        if (discountAmountInput.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(vendorCurrencyDecimals);
            formatAndApply(discountAmountInput, vendorCurrencyDecimals, isFullEditable, true);
        } else if (discountPercentInput.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals("5");
            formatAndApply(discountPercentInput, "5", isFullEditable, true);
        }

    }

    /**
     * 加载单据的汇总数据，成功后回填到界面。
     */
    private void loadTotals() {
        // Without a document id no request is made and every field keeps its current text.
        if (TextUtils.isEmpty(docId)) {
            return;
        }
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, findTotalUrl, "docid", docId);

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null,
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String s, String flag, JSONObject jsonObject) {
                        try {
                            // Only flag "2" counts as a successful read here; other flags, an
                            // empty datas array, thrown exceptions and onNetCallBackError all
                            // leave the screen unchanged.
                            if (TextUtils.equals("2", flag)) {
                                JSONArray totals = jsonObject.getJSONArray("datas");
                                if (totals != null && totals.length() > 0) {
                                    // The datas array is parsed again with fastjson into
                                    // SQTotalModel objects; showTotals uses only the first one.
                                    List<SQTotalModel> data = new ArrayList<>(JSON.parseArray(totals.toString(), SQTotalModel.class));
                                    showTotals(data);
                                    // SQTotalModel has no FOB point, so it is read from the same
                                    // first element; saveTotals sends it back.
                                    fobPointInput.setText(totals.getJSONObject(0).optString("fobpoint"));
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String s, String errorCodeException, Object o) {

                    }
                });

    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {

    }

    /**
     * 读取启动 Intent 中的编辑权限、单据编号、币种小数位与税额/折扣显隐标志，
     * 并据此决定折扣、税额区域是否展示。
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        if (intent != null) {
            this.allowEdit = intent.getBooleanExtra("allowEdit", false);
            // Missing extras become empty strings so later isEmpty checks and string handling
            // always get a non-null value.
            this.docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            this.vendorCurrencyDecimals = intent.getStringExtra("vendorcurrdec") != null ? intent.getStringExtra("vendorcurrdec") : "";
            this.showTax = intent.getBooleanExtra("isShowTax", false);
            this.showDiscount = intent.getBooleanExtra("isShowDiscount", false);
        }
        // The tax flag toggles three rows together: included tax, total tax and plus excluded tax.
        if (showTax) { // 显示税额
            includeTaxLayout.setVisibility(View.VISIBLE);
            totalTaxLayout.setVisibility(View.VISIBLE);
            plusTaxLayout.setVisibility(View.VISIBLE);
        } else { // 不显示税额
            includeTaxLayout.setVisibility(View.GONE);
            totalTaxLayout.setVisibility(View.GONE);
            plusTaxLayout.setVisibility(View.GONE);
        }

        // The discount flag toggles the discount input row and the net amount row together.
        if (showDiscount) { // 显示折扣
            orderDiscountLayout.setVisibility(View.VISIBLE);
            netAmountLayout.setVisibility(View.VISIBLE);
        } else { // 不显示折扣
            orderDiscountLayout.setVisibility(View.GONE);
            netAmountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 将某个折扣字段的最新值提交给后端保存，成功后会刷新汇总数据。
     *
     * @param editText 刚输入完成的字段
     */
    private void submitEditedValue(EditText editText) {
        // Each field save sends only the edited value and passes the other discount as an empty
        // string; for example, editing the amount to 12.50 sends lessdetaildisper "" and
        // lessdetaildisamt "12.50" along with the current FOB point.
        if (discountAmountInput.getId() == editText.getId()) {
            //走明细折扣金额CutOff逻辑
            String strDisAmt = discountAmountInput.getText().toString();
            strDisAmt = CommonUtils.cutNumberString(this, strDisAmt, true);
            // With a comma separator the text is converted for the server, so "12,5" is sent as
            // "12.5".
            if (",".equals(decimalSeparator)) {
                strDisAmt = strDisAmt.replaceAll(",", ".");
            }
            saveTotals(docId, "", strDisAmt);
        } else if (discountPercentInput.getId() == editText.getId()) {
            //走明细折扣占比CutOff逻辑
            String strDisPer = discountPercentInput.getText().toString();
            strDisPer = CommonUtils.cutNumberString(this, strDisPer, true);
            if (",".equals(decimalSeparator)) {
                strDisPer = strDisPer.replaceAll(",", ".");
            }
            saveTotals(docId, strDisPer, "");
        }
    }

    /**
     * 初始化自定义小数键盘与两个输入框的输入过滤器，并绑定键盘事件。
     */
    private void initKeyboard() {
        // Keyboard show/hide events for the bound fields go straight to handleKeyboardInput, which
        // branches on isFullEditable.
        keyboardHelper = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean isFullEditable) {
                handleKeyboardInput(editText, isFullEditable);
            }
        });


        numberKeyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText editText, int keyCode) {
                return false;
            }
        };


        // Amount digits default to 2 when vendorCurrencyDecimals is empty or not an integer: ""
        // keeps 2 and "3" gives 3.
        int decimals = 2;
        try {
            decimals = Integer.parseInt(vendorCurrencyDecimals);
        } catch (Exception ignored) {
        }

        // 折扣率最多 5 位小数，金额按供应商币种小数位
        discountPercentInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5)});
        discountAmountInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(decimals)});

        // Both discount fields share one keyboard instance; handleKeyboardInput resets its decimal
        // limit for whichever field is active.
        keyboardHelper.bindEditText(discountAmountInput, numberKeyboard);
        keyboardHelper.bindEditText(discountPercentInput, numberKeyboard);

        // FOB 点为普通输入框，单独监听其焦点
        fobPointInput.setOnFocusChangeListener(this);
    }

    /**
     * 给各个只读字段填充多语言标题。
     */
    private void bindLabels() {
        // Titles come from ResourceCache.getString2 by resource id, so each label's text follows
        // the cached language resources.
        ResourceCache resourcePool = ResourceCache.getInstance(this);
        orderSubtotalLabel.setText(resourcePool.getString2(R.string.PR_OrderSubtotal));
        lessDiscountLabel.setText(resourcePool.getString2(R.string.PR_LessPODiscount));
        netAmountLabel.setText(resourcePool.getString2(R.string.PR_NetAmount));
        plusTaxLabel.setText(resourcePool.getString2(R.string.PR_PlusExcludedTax));
        totalLabel.setText(resourcePool.getString2(R.string.PR_TotalsSign));
        includeTaxLabel.setText(resourcePool.getString2(R.string.PR_IncludeTax));
        totalTaxLabel.setText(resourcePool.getString2(R.string.PR_TotalTax));
        fobPointLabel.setText(resourcePool.getString2(R.string.Pr_FOBPoint));
    }

    /**
     * 将后端汇总结果填充到各金额/比例文本框。
     *
     * @param totalsList 汇总数据列表（取首条）
     */
    private void showTotals(List<SQTotalModel> totalsList) {
        // A null or empty list leaves every field as it was.
        if (totalsList == null || totalsList.size() == 0) {
            return;
        }

        // Only the first record is shown, and any further records are ignored. The FOB point field
        // is filled by loadTotals.
        SQTotalModel totals = totalsList.get(0);
        discountPercentInput.setText(totals.getLessdetaildisper());
        discountAmountInput.setText(totals.getLessdetaildisamt());
        orderSubtotalValue.setText(totals.getOrdersub());
        netAmountValue.setText(totals.getNetamt());
        plusTaxValue.setText(totals.getPlustax());
        totalValue.setText(totals.getTotal());
        includeTaxValue.setText(totals.getIncludetax());
        totalTaxValue.setText(totals.getTotaltax());

    }

    /**
     * 根据编辑权限切换输入框可用状态，并在可编辑时显示保存按钮。
     */
    private void initBottomButtons() {
        // Only the two discount fields are enabled or disabled here; the FOB point field keeps its
        // layout default.
        discountAmountInput.setEnabled(allowEdit);
        discountPercentInput.setEnabled(allowEdit);
        if (allowEdit) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtons = new ButtonBar(this, bottomButtonLayout);
            // The value 23 is the mark id that saveListener checks to recognise this button.
            bottomButtons.addButton(R.string.APP_Save, 23, R.drawable.button_save);
            bottomButtons.setListener(saveListener);
        }
    }

    /**
     * Reads the SpinnerPopType tag of the clicked view; mark id 23 is the Save button from
     * initBottomButtons, and it sends both discount values and the FOB point in one request,
     * without the clamping formatAndApply does.
     */
    public ButtonBar.OnButtonClickListener saveListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            SpinnerPopType item = (SpinnerPopType) v.getTag();
            // Any mark id other than 23 is ignored.
            switch (item.getMarkId()) {
                case 23:
                    String strDisAmt = discountAmountInput.getText().toString();
                    strDisAmt = CommonUtils.cutNumberString(PrTotalActivity.this, strDisAmt, true);
                    if (",".equals(decimalSeparator)) {
                        strDisAmt = strDisAmt.replaceAll(",", ".");
                    }

                    String strDisPer = discountPercentInput.getText().toString();
                    strDisPer = CommonUtils.cutNumberString(PrTotalActivity.this, strDisPer, true);
                    if (",".equals(decimalSeparator)) {
                        strDisPer = strDisPer.replaceAll(",", ".");
                    }
                    saveTotals(docId, strDisPer, strDisAmt);
                    break;
            }
        }
    };

    /**
     * 将当前显示的数值格式化（千位分隔 / 截断 / 末位补零），
     * 可编辑字段最终会走一次保存。
     *
     * @param editText        目标字段
     * @param decimals        目标小数位数
     * @param isFullEditable  键盘显示/隐藏状态
     * @param isShowThousands 是否显示千位分隔
     */
    private void formatAndApply(EditText editText, String decimals, boolean isFullEditable, boolean isShowThousands) {
        // isFullEditable true (keyboard showing): the text is passed through cutNumberString and
        // fully selected so typing replaces it, and nothing is saved; the false branch formats,
        // clamps and saves.
        if (isFullEditable) {
            editText.setText(CommonUtils.cutNumberString(this, editText.getText().toString(), isShowThousands));
            editText.selectAll();
            editText.setSelectAllOnFocus(true); // 获取焦点的时候自动选定全部
        } else {
            String toFormatValue = editText.getText().toString();
            // An empty field is treated as 0, so clearing the field saves a zero discount.
            toFormatValue = TextUtils.isEmpty(toFormatValue) ? "0" : toFormatValue; // 如果金额是空就赋0值
            toFormatValue = CommonUtils.cutNumberString(this, toFormatValue, true);
            if (",".equals(decimalSeparator)) {
                toFormatValue = toFormatValue.replaceAll(",", ".");
            }
            // A trailing separator gets a zero added, so "12." becomes "12.0" before it is
            // compared and formatted.
            String strLastNum = toFormatValue.substring(toFormatValue.length() - 1, toFormatValue.length());
            if (".".equals(strLastNum)) {
                toFormatValue = toFormatValue + "0";
            }
            if (discountPercentInput.getId() == editText.getId()) {//折扣占比
                // The percentage is capped at 100: an entry of 150 becomes "100.00000".
                if (Double.parseDouble(toFormatValue) > 100) {
                    toFormatValue = "100.00000"; // 折扣占比超过100%，按100%处理
                }
            } else if (discountAmountInput.getId() == editText.getId()) {//折扣金额
                // The amount is capped at the order subtotal, which is normalised the same way
                // first; with a subtotal of 80.00, an entry of 95 becomes 80.00.
                String strParentAmt = orderSubtotalValue.getText().toString();
                strParentAmt = TextUtils.isEmpty(strParentAmt) ? "0" : strParentAmt;
                strParentAmt = CommonUtils.cutNumberString(this, strParentAmt, true);
                if (",".equals(decimalSeparator)) {
                    strParentAmt = strParentAmt.replaceAll(",", ".");
                }
                String lastNum = strParentAmt.substring(strParentAmt.length() - 1, strParentAmt.length());
                if (".".equals(lastNum)) {
                    strParentAmt = strParentAmt + "0";
                }
                if (Double.parseDouble(toFormatValue) > Double.parseDouble(strParentAmt)) {
                    toFormatValue = strParentAmt;
                }
            }
            // Reformats to the given decimal count with thousands grouping; for example, a
            // percentage of 12.5 is shown with 5 decimals. The save then reads this formatted text
            // back.
            editText.setText(CommonUtils.formatNumber(this, Double.parseDouble(toFormatValue), Integer.parseInt(decimals), isShowThousands));
            submitEditedValue(editText);
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            // Only gaining focus is handled: the flag is set on the shared keyboard manager, and
            // losing focus leaves it unchanged.
            keyboardHelper.pendingShow = true;
        }
    }

    /**
     * 保存单据的折扣/FOB 等信息。
     *
     * @param docId           单据编号
     * @param lessPOdisper    折扣百分比
     * @param lessPOdisamt    折扣金额
     */
    public void saveTotals(String docId, String lessPOdisper, String lessPOdisamt) {
        // A null discount argument is sent as "0", but the empty string that submitEditedValue
        // passes for the unedited field is sent as "".
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, saveTotalUrl);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("docid", docId == null ? "" : docId);
        map.put("lessdetaildisper", lessPOdisper == null ? "0" : lessPOdisper);
        map.put("lessdetaildisamt", lessPOdisamt == null ? "0" : lessPOdisamt);
        // The FOB point is always sent from the field's current text, so every discount save also
        // stores whatever FOB point is shown.
        map.put("fobpoint", fobPointInput.getText().toString() != null ? fobPointInput.getText().toString() : "");
        EasyRequest.getInstance().uploadFiles(url,RequestBuilder.create().setParams(map).build(PrTotalActivity.this),
                new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String flag, JSONObject jsonObject) {
                try {
                    // Saving treats flag "0" as success, unlike the "2" that loadTotals checks;
                    // other flags and errors leave the screen as it is.
                    if (TextUtils.equals("0", flag)) {
                        // Other screens listening for PRTOTALACTIVITY are notified before this one
                        // reloads or closes.
                        sendLocalBroadcast("PRTOTALACTIVITY", 0, null);
                        if (finishOnSave) {
                            finish();
                        } else {
                            loadTotals();

                        }
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onNetCallBackError(String s, String errorCodeException, Object o) {

            }
        },null);
    }

    @Override
    protected void initViews() {
        // Every view must be found before bindLabels and the later setup steps, which use these
        // fields without null checks.
        orderDiscountLayout = (LinearLayout) findViewById(R.id.ll_orderdis);
        discountPercentInput = (EditText) findViewById(R.id.et_lessorderdisper);
        discountAmountInput = (EditText) findViewById(R.id.et_lessorderdisamt);
        fobPointInput = (EditText) findViewById(R.id.et_fobpoint);
        fobPointLabel = (TextView) findViewById(R.id.tv_fobpointres);
        orderSubtotalLabel = (TextView) findViewById(R.id.tv_ordersubres);
        orderSubtotalValue = (TextView) findViewById(R.id.tv_ordersub);
        lessDiscountLabel = (TextView) findViewById(R.id.tv_lessorderdisres);
        netAmountLayout = (LinearLayout) findViewById(R.id.ll_netamt);
        netAmountLabel = (TextView) findViewById(R.id.tv_netamtres);
        netAmountValue = (TextView) findViewById(R.id.tv_netamt);
        plusTaxLayout = (LinearLayout) findViewById(R.id.ll_plustax);
        plusTaxLabel = (TextView) findViewById(R.id.tv_plustaxres);
        plusTaxValue = (TextView) findViewById(R.id.tv_plustax);
        totalLabel = (TextView) findViewById(R.id.tv_totalres);
        totalValue = (TextView) findViewById(R.id.tv_total);
        includeTaxLayout = (LinearLayout) findViewById(R.id.ll_includetax);
        includeTaxLabel = (TextView) findViewById(R.id.tv_includetaxres);
        includeTaxValue = (TextView) findViewById(R.id.tv_includetax);
        totalTaxLayout = (LinearLayout) findViewById(R.id.ll_totaltax);
        totalTaxLabel = (TextView) findViewById(R.id.tv_totaltaxres);
        totalTaxValue = (TextView) findViewById(R.id.tv_totaltax);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

        bindLabels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pr_total_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing preference gives "", so no comma conversion happens.
        decimalSeparator = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        readIntentExtras();
        // These steps run after readIntentExtras: the amount filter depends on
        // vendorCurrencyDecimals, and enabling the fields and showing the Save button on allowEdit.
        initKeyboard();
        initBottomButtons();
        loadTotals();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        // Stores the bar in the inherited navBar field before setting the title and the up
        // navigation.
        this.navBar = navBar;
        navBar.setTitle(R.string.PR_Totals);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int code, android.os.Bundle data) {

    }
}
