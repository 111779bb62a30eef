/*
 * Displays and edits the totals of one purchase request document: subtotal, discount, net amount,
 * taxes, total and FOB point. The constructor reads the document's status and controller settings.
 * onCreateView then binds the views, attaches the custom number keyboard, loads the current totals
 * from the server and sets the labels. When a discount field loses focus, its value is clamped,
 * reformatted and sent at once to the save endpoint, and the save button sends both discount
 * fields. Each successful save reloads the totals, and a comma decimal separator from preferences
 * is turned into a dot before numbers are parsed or sent.
 */
package app.purchase.create;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import com.seltenex.pr.model.PrDocModel;
import com.seltenex.cyleren.model.SQTotalModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cache.lookup.ResourceCache;
import app.lookup.PrRequestData;

public class PrTotalFragment extends Fragment implements View.OnFocusChangeListener {
    /**
     * Set only by the constructor. When false, the inputs are disabled and no save button is
     * added.
     */
    protected boolean editable = false;
    protected String docId;
    private LinearLayout orderDiscountLayout;
    private LinearLayout plusTaxLayout;
    private LinearLayout fobPointLayout;
    private LinearLayout orderSubLayout;
    private LinearLayout includeTaxLayout;
    private LinearLayout totalTaxLayout;
    private LinearLayout netAmountLayout;
    private EditText lessDiscountPercentInput;
    private TextView lessDiscountPercentLabel;
    private EditText lessDiscountAmountInput;
    private TextView lessDiscountAmountLabel;
    private EditText fobPointInput;
    private TextView fobPointLabel;
    private TextView orderSubtotalLabel;
    private TextView lessDiscountLabel;
    private TextView netAmountLabel;
    private TextView plusTaxLabel;
    private TextView totalLabel;
    private TextView includeTaxLabel;
    private TextView totalTaxLabel;
    private TextView orderSubtotalView;
    private TextView netAmountView;
    private TextView plusTaxView;
    private TextView totalView;
    private TextView includeTaxView;
    private TextView totalTaxView;
    private LinearLayout bottomButtonLayout;

    private BaseCustomKeyboard numberKeyboard;
    private CustomKeyboardManager keyboardManager;

    private ButtonBar buttonBar;
    private Context context;
    private PrRequestData controller;

    /**
     * Decimal places for the discount amount, taken from the controller's vendorCurrDec. It is
     * parsed as an int for the input filter and for formatting.
     */
    protected String precision;
    /**
     * Read from shared preferences in applyConfig. When it is ",", numbers are converted to
     * dot-decimal before parsing or sending.
     */
    protected String decimalSeparator;
    protected String controllerType;
    /**
     * Endpoint paths passed to ServerUrlBuilder. The find call adds docid as a query parameter,
     * while the save call sends its values as request parameters.
     */
    protected String findTotalUrl = "/app/pr/findtotal";
    protected String saveTotalUrl = "/app/pr/savetotal";

    /**
     * Both flags are combined with controllerType "0" in applyConfig. For any other type, the tax,
     * discount and subtotal rows are hidden regardless of these flags.
     */
    protected boolean taxEnabled;
    protected boolean discountEnabled;

    public PrTotalFragment(PrDocModel model) {
        String status = model.getStatus();
        // Only status "0" or "4" makes the totals editable. Any other value, including null,
        // leaves them read-only.
        if("0".equals(status) || "4".equals(status)) {
            editable = true;
        } else {
            editable = false;
        }
        taxEnabled = true;
        // A calculateTax of "0" hides the tax rows. In applyConfig this is combined with the controller
        // type.
        if(TextUtils.equals("0", model.getController().calculateTax)) {
            taxEnabled = false;
        }
        // discountEnabled is true exactly when the type is "0", so in applyConfig the discount
        // rows follow that type alone.
        discountEnabled = false;
        if(TextUtils.equals("0", model.getController().type)) {
            discountEnabled = true;
        }
        // getController must return non-null, or the reads above throw. Document id, precision and
        // type are copied into fields once.
        controller = model.getController();
        docId = model.getController().docId;
        precision = model.getController().vendorCurrDec;
        controllerType = model.getController().type;
    }


    private void setLabels() {
        // Labels come from ResourceCache and need the context set in onAttach.
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        orderSubtotalLabel.setText(resourceCache.getString(R.string.PR_OrderSubtotal));
        lessDiscountLabel.setText(resourceCache.getString(R.string.PR_LessPODiscount));
        netAmountLabel.setText(resourceCache.getString(R.string.PR_NetAmount));
        plusTaxLabel.setText(resourceCache.getString(R.string.PR_PlusExcludedTax));
        totalLabel.setText(resourceCache.getString(R.string.PR_TotalsSign));
        includeTaxLabel.setText(resourceCache.getString(R.string.PR_IncludeTax));
        totalTaxLabel.setText(resourceCache.getString(R.string.PR_TotalTax));
        fobPointLabel.setText(resourceCache.getString(R.string.Pr_FOBPoint));
    }

    public ButtonBar.OnButtonClickListener buttonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View button) {
            SpinnerPopType spinnerPopType = (SpinnerPopType) button.getTag();
            // 23 is the save button added in setupButtons
            if (spinnerPopType.getMarkId() == 23) {
                // Sends both discount fields together. Each is passed through cutNumberString and,
                // with a comma separator, converted so that "12,5" is sent as "12.5".
                String toNumberString = lessDiscountAmountInput.getText().toString();
                toNumberString = CommonUtils.cutNumberString(context, toNumberString, true);
                toNumberString = ",".equals(decimalSeparator) ?
                        toNumberString.replaceAll(",", ".") : toNumberString;

                String discP = lessDiscountPercentInput.getText().toString();
                discP = CommonUtils.cutNumberString(context, discP, true);
                discP = ",".equals(decimalSeparator) ?
                        discP.replaceAll(",", ".") : discP;
                // saveTotals reads the FOB point itself, so it goes out with the same request.
                saveTotals(docId,discP,toNumberString);
            }
        }
    };

    private void bindViews(View rootView) {
        orderDiscountLayout = (LinearLayout) rootView.findViewById(R.id.ll_orderdis);
        lessDiscountPercentInput = (EditText) rootView.findViewById(R.id.et_lessorderdisper);
        lessDiscountPercentLabel = (TextView) rootView.findViewById(R.id.tv_lessorderdisper);
        lessDiscountAmountInput = (EditText) rootView.findViewById(R.id.et_lessorderdisamt);
        lessDiscountAmountLabel = (TextView) rootView.findViewById(R.id.tv_lessorderdisamt);

        fobPointInput = (EditText) rootView.findViewById(R.id.et_fobpoint);
        fobPointLabel = (TextView) rootView.findViewById(R.id.tv_fobpointres);
        fobPointLayout = (LinearLayout) rootView.findViewById(R.id.ll_fobpoint);

        orderSubtotalLabel = (TextView) rootView.findViewById(R.id.tv_ordersubres);
        orderSubtotalView = (TextView) rootView.findViewById(R.id.tv_ordersub);

        lessDiscountLabel = (TextView) rootView.findViewById(R.id.tv_lessorderdisres);

        netAmountLayout = (LinearLayout) rootView.findViewById(R.id.ll_netamt);
        netAmountLabel = (TextView) rootView.findViewById(R.id.tv_netamtres);
        netAmountView = (TextView) rootView.findViewById(R.id.tv_netamt);

        plusTaxLayout = (LinearLayout) rootView.findViewById(R.id.ll_plustax);
        plusTaxLabel = (TextView) rootView.findViewById(R.id.tv_plustaxres);
        plusTaxView = (TextView) rootView.findViewById(R.id.tv_plustax);

        totalLabel = (TextView) rootView.findViewById(R.id.tv_totalres);
        totalView = (TextView) rootView.findViewById(R.id.tv_total);

        includeTaxLayout = (LinearLayout) rootView.findViewById(R.id.ll_includetax);
        includeTaxLabel = (TextView) rootView.findViewById(R.id.tv_includetaxres);
        includeTaxView = (TextView) rootView.findViewById(R.id.tv_includetax);

        totalTaxLayout = (LinearLayout) rootView.findViewById(R.id.ll_totaltax);
        totalTaxLabel = (TextView) rootView.findViewById(R.id.tv_totaltaxres);
        totalTaxView = (TextView) rootView.findViewById(R.id.tv_totaltax);

        bottomButtonLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottombutton);
        orderSubLayout = (LinearLayout) rootView.findViewById(R.id.ll_ordersub);
        orderSubLayout = (LinearLayout) rootView.findViewById(R.id.ll_ordersub);

        // The inputs are shown and their label twins hidden. showTotals still fills both.
        lessDiscountAmountInput.setVisibility(View.VISIBLE);
        lessDiscountPercentInput.setVisibility(View.VISIBLE);
        lessDiscountPercentLabel.setVisibility(View.GONE);
        lessDiscountAmountLabel.setVisibility(View.GONE);

        // Keyboard setup needs the inputs bound above and the precision set in the constructor.
        setupKeyboard();
    }


    private void showTotals(List<SQTotalModel> listTotals) {
        // Only the first row is used. A null or empty list leaves every view unchanged.
        if (listTotals == null || listTotals.size() == 0) return;
        SQTotalModel totalData = listTotals.get(0);
        lessDiscountPercentInput.setText(totalData.getLessdetaildisper());
        lessDiscountPercentLabel.setText(totalData.getLessdetaildisper());
        lessDiscountAmountInput.setText(totalData.getLessdetaildisamt());
        lessDiscountAmountLabel.setText(totalData.getLessdetaildisamt());
        orderSubtotalView.setText(totalData.getOrdersub());
        netAmountView.setText(totalData.getNetamt());
        plusTaxView.setText(totalData.getPlustax());
        totalView.setText(totalData.getTotal());
        includeTaxView.setText(totalData.getIncludetax());
        totalTaxView.setText(totalData.getTotaltax());
    }

    private void setupButtons() {
        // The inputs follow the editable flag. The save button, with mark id 23, exists only when
        // the document is editable.
        lessDiscountAmountInput.setEnabled(editable);
        lessDiscountPercentInput.setEnabled(editable);
        fobPointInput.setEnabled(editable);
        if (editable) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            buttonBar = new ButtonBar(context, bottomButtonLayout);
            buttonBar.addButton(R.string.APP_Save, 23, R.drawable.button_save);
            buttonBar.setListener(buttonListener);
        }
    }

    // on focus the raw number is shown for editing; on leaving it is clamped, formatted and saved
    private void formatInput(EditText targetEt, String maxDecimals, boolean hasFocus, boolean useGrouping) {
        // On gaining focus, the text is passed through cutNumberString and fully selected, so
        // typing replaces the whole value.
        if (hasFocus) {
            String raw = targetEt.getText().toString();
            String formatted = CommonUtils.cutNumberString(context, raw, useGrouping);
            targetEt.setText(formatted);
            targetEt.selectAll();
            targetEt.setSelectAllOnFocus(true);
            return;
        }

        String inputText = targetEt.getText().toString();
        // An empty field is treated as zero.
        final String safeText = TextUtils.isEmpty(inputText) ? "0" : inputText;
        String cutStr = CommonUtils.cutNumberString(context, safeText, true);


        cutStr = ",".equals(decimalSeparator) ?
                cutStr.replaceAll(",", ".") : cutStr;

        // A trailing dot is completed with a zero, so "12." becomes "12.0".
        String lastChar = cutStr.substring(cutStr.length() - 1, cutStr.length());
        if (".".equals(lastChar)) {
            cutStr += "0";
        }

        if (lessDiscountPercentInput.getId() == targetEt.getId()) {
            // The percent is capped at 100: an entry of 150 becomes "100.00000".
            if (Double.parseDouble(cutStr) > 100) {
                cutStr = "100.00000";
            }
        } else if (lessDiscountAmountInput.getId() == targetEt.getId()) {
            // the discount amount may not exceed the order subtotal
            String orderSubtotal = orderSubtotalView.getText().toString();
            // An empty subtotal counts as 0, which caps any amount at 0. The subtotal text gets
            // the same normalization as the input so that both parse as dot-decimal doubles.
            orderSubtotal = TextUtils.isEmpty(orderSubtotal) ? "0" : orderSubtotal;
            orderSubtotal = CommonUtils.cutNumberString(context, orderSubtotal, true);
            orderSubtotal = ",".equals(decimalSeparator) ?
                    orderSubtotal.replaceAll(",", ".") : orderSubtotal;

            String lastChar1 = orderSubtotal.substring(orderSubtotal.length() - 1, orderSubtotal.length());
            if (".".equals(lastChar1)) {
                orderSubtotal += "0";
            }

            // Example: with a subtotal of 250.00 and an entry of 300, the amount becomes 250.00.
            if (Double.parseDouble(cutStr) > Double.parseDouble(orderSubtotal)) {
                cutStr = orderSubtotal;
            }
        }
        double valueDouble = Double.parseDouble(cutStr);
        // The clamped value is reformatted with the field's decimal count and grouping, then saved
        // at once. This runs on every focus loss, even when nothing was edited.
        String sign = CommonUtils.formatNumber(context, valueDouble, Integer.parseInt(maxDecimals), useGrouping);
        targetEt.setText(sign);
        saveField(targetEt);
    }

    private void onKeyboardInput(EditText targetEt, boolean hasFocus) {
        if (lessDiscountAmountInput.getId() == targetEt.getId()) {
            // The amount uses the currency precision and the percent a fixed 5 decimals, matching
            // the input filters set in setupKeyboard.
            numberKeyboard.setMaxDecimals(precision);
            formatInput(lessDiscountAmountInput, precision, hasFocus, true);
        } else if (lessDiscountPercentInput.getId() == targetEt.getId()) {
            numberKeyboard.setMaxDecimals("5");
            formatInput(lessDiscountPercentInput, "5", hasFocus, true);
        }
    }

    private void loadTotals() {
        // Without a document id no request is made.
        if(TextUtils.isEmpty(docId)) return;
        String url = ServerUrlBuilder.getInstance().
                buildUrlForDocemp(context, findTotalUrl,
                        "docid", docId);
        EasyRequest.getInstance().requestJson(url,
                RequestBuilder.create().build(context),
                null, new NetCallBack() {
                    @Override
                    public void onNetCallBack(String s, String message, JSONObject result) {
                        try {
                            // A message of "2" is treated as success. Any other message leaves the
                            // views unchanged, and parsing exceptions are caught and ignored.
                            if (TextUtils.equals("2", message)) {
                                JSONArray dataArray = result.getJSONArray("datas");
                                if (dataArray != null && dataArray.length() > 0) {
                                    List<SQTotalModel> list = new ArrayList<>(JSON.parseArray(dataArray.toString(), SQTotalModel.class));
                                    showTotals(list);
                                    // SQTotalModel has no FOB point, so it is read from the same
                                    // first element; saveTotals sends it back.
                                    fobPointInput.setText(dataArray.getJSONObject(0).optString("fobpoint"));
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String s, String s1, Object e) {

                    }
                });
    }

    /**
     * Sends only the field that lost focus, with the other discount value as an empty string;
     * saveTotals turns only null into "0". Example: leaving the amount field sends
     * lessdetaildisper "" together with the new amount.
     */
    private void saveField(EditText targetEt) {
        if (lessDiscountAmountInput.getId() == targetEt.getId()) {
            String toNumberString = lessDiscountAmountInput.getText().toString();
            toNumberString = CommonUtils.cutNumberString(context, toNumberString, true);
            toNumberString = ",".equals(decimalSeparator) ?
                    toNumberString.replaceAll(",", ".") : toNumberString;
            saveTotals(docId,"",toNumberString);
        } else if (lessDiscountPercentInput.getId() == targetEt.getId()) {
            String discP = lessDiscountPercentInput.getText().toString();
            discP = CommonUtils.cutNumberString(context, discP, true);
            discP = ",".equals(decimalSeparator) ?
                    discP.replaceAll(",", ".") : discP;
            saveTotals(docId,discP,"");
        }
    }

    private void applyConfig() {
        // decimalSeparator is read here, before loadTotals and before any save, because
        // formatInput and the save paths depend on it. A missing key gives "", which means no
        // comma conversion.
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        decimalSeparator = sharedPreferences.getString("decimalseparator", "");
        setupButtons();
        loadTotals();
        // Tax rows need type "0" and taxEnabled, and the discount and net rows need type "0" and
        // discountEnabled. The subtotal row needs only type "0".
        includeTaxLayout.setVisibility(TextUtils.equals("0", controllerType) && taxEnabled ? View.VISIBLE : View.GONE);
        totalTaxLayout.setVisibility(TextUtils.equals("0", controllerType) && taxEnabled ? View.VISIBLE : View.GONE);
        plusTaxLayout.setVisibility(TextUtils.equals("0", controllerType) && taxEnabled ? View.VISIBLE : View.GONE);
        orderDiscountLayout.setVisibility(TextUtils.equals("0", controllerType) && discountEnabled ? View.VISIBLE : View.GONE);
        netAmountLayout.setVisibility(TextUtils.equals("0", controllerType) && discountEnabled ? View.VISIBLE : View.GONE);
        orderSubLayout.setVisibility(TextUtils.equals("0", controllerType) ? View.VISIBLE : View.GONE);
    }

    private void setupKeyboard() {
        keyboardManager = new CustomKeyboardManager(getActivity(),
                new KeyboardFocusListener() {
                    @Override
                    public void onVisibilityChanged(EditText target, boolean hasFocus) {
                        onKeyboardInput(target, hasFocus);
                    }
                });
        // One keyboard instance serves both discount inputs. handleKey returns false for every key
        // code.
        numberKeyboard = new BaseCustomKeyboard(context, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText et, int keyCode) {
                return false;
            }
        };
        // Falls back to 2 decimals when precision is null or is not an integer.
        int pre = 2;
        try {
            pre = Integer.parseInt(precision);
        } catch (Exception ex) {
        }
        // These filters limit typed decimals to the same counts that onKeyboardInput formats with.
        lessDiscountPercentInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5)});
        lessDiscountAmountInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(pre)});
        keyboardManager.bindEditText(lessDiscountAmountInput, numberKeyboard);
        keyboardManager.bindEditText(lessDiscountPercentInput, numberKeyboard);
        // The FOB point is not bound to the custom keyboard. On gaining focus, the fragment only
        // sets keyboardManager.pendingShow.
        fobPointInput.setOnFocusChangeListener(this);
    }

    public void saveTotals(String docId, String discpercent, String amount) {
        String url = ServerUrlBuilder.getInstance().
                buildUrlForDocemp(context, saveTotalUrl);

        // LinkedHashMap keeps the parameters in insertion order. Null discount values become "0",
        // while empty strings are sent as they are.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("docid", docId == null ? "" : docId);
        map.put("lessdetaildisper", discpercent == null ? "0" : discpercent);
        map.put("lessdetaildisamt", amount == null ? "0" : amount);
        map.put("fobpoint", fobPointInput.getText().toString());

        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(map).build(context),
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String s, String message, JSONObject result) {
                        try {
                            // A message of "0" counts as a successful save. The totals are then
                            // fetched again, so the values returned by the find endpoint replace
                            // the local ones.
                            if (TextUtils.equals("0", message)) {
                                Intent intent = new Intent();
                                intent.setAction("PRTOTALACTIVITY");
                                loadTotals();
                            }

                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String s, String s1, Object e) {

                    }
                }, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every later server call and formatting step uses this context, and onAttach runs before
        // onCreateView.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pr_total_layout, container, false);
        // Order matters: the views must be bound before applyConfig changes their visibility and
        // loads totals, and setLabels needs the bound label views.
        bindViews(rootView);
        applyConfig();
        setLabels();
        return rootView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing here.
        if (hasFocus)
            keyboardManager.pendingShow = true;
    }
}
