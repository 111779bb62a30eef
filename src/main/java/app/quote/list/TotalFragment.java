/*
 * Shows the money totals of one document revision and lets an editor change the order discount, as
 * a percent or an amount, and the comment. onCreateView finds the views, sets localized labels,
 * and binds both discount inputs to a custom numeric keyboard. It then applies the edit flag and a
 * field permission; loading starts when the fragment becomes visible. Totals arrive as message 103
 * from CyleRenRepository and bindTotals writes them into the views. Leaving a discount input
 * clamps and reformats the value and sends it back with the comment. currentInstance exposes the
 * fragment statically while its view exists.
 */
package app.quote.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;
import app.cyleren.api.CyleRenRepository;

import com.seltenex.R;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.WheelPickerDialog;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.cyleren.model.SQSlidingModel;
import com.seltenex.cyleren.model.SQTotalModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.PermissionUtils;

import java.util.ArrayList;

public class TotalFragment extends Fragment implements View.OnFocusChangeListener {

    private Context context;
    private String docId;
    private String reqId;
    private boolean allowEditor;
    private String revision;
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever this fragment has
     * no view.
     */
    public static TotalFragment currentInstance;
    private TextView itemSubResText;
    private TextView miscSubResText;
    private TextView orderSubResText;
    private TextView lessDetailDisResText;
    private TextView netDetailDisResText;
    private TextView lessOrderDisResText;
    private TextView netAmtResText;
    private TextView plusTaxResText;
    private TextView totalResText;
    private TextView commentResText;
    private TextView itemSubText;
    private TextView miscSubText;
    private TextView orderSubText;
    private TextView netDetailDisText;
    private TextView plusTaxText;
    private TextView netAmtText;
    private TextView totalText;
    private TextView lessDetailDisPercentText;
    private TextView lessDetailDisAmtText;
    private TextView grossProfitMarginResText;
    private TextView grossProfitMarginText;
    private LinearLayout grossProfitMarginLayout;
    private EditText orderDiscPercentInput;
    private EditText orderDiscAmountInput;
    private EditText commentInput;
    /**
     * Replaced in the constructor by the gross-profit-margin permissions; applyPermissions reads
     * only the first entry.
     */
    private ArrayList<FieldPermission> permissions = new ArrayList<>();

    private CustomKeyboardManager keyboardManager;
    private BaseCustomKeyboard numberKeyboard;
    /**
     * Read from the "config" preferences with "" as the default; only "," makes amounts swap
     * commas for dots before parsing.
     */
    private String decimalSeparator;
    private CyleRenRepository repository;
    private ResourceCache localeStrings;

    @SuppressLint("ValidFragment")
    public TotalFragment(Context context, SQSlidingModel sQSlidingModel) {
        this.context = context;
        docId = sQSlidingModel.getDocid();
        reqId = sQSlidingModel.getReqid();
        allowEditor = sQSlidingModel.isAllowEditor();
        revision = sQSlidingModel.getRevision();
        localeStrings = ResourceCache.getInstance(context);
        decimalSeparator = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");

        permissions = PermissionUtils.getFieldPermissions(context, FormKeys.sqGrossProfitMargin);
    }


    private void initKeyboards() {
        // The context must be an Activity, or this cast throws. Keyboard visibility changes are
        // routed to onAmountFocusChange, which formats and submits.
        keyboardManager = new CustomKeyboardManager((Activity) context, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean focus) {
                onAmountFocusChange(editText, focus);
            }
        });
        numberKeyboard = new BaseCustomKeyboard(context, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText editText, int key) {
                return false;
            }

        };

        // Both discount inputs accept two decimals, matching the "2" used when they are formatted.
        orderDiscPercentInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        orderDiscAmountInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

        keyboardManager.bindEditText(orderDiscAmountInput, numberKeyboard);
        keyboardManager.bindEditText(orderDiscPercentInput, numberKeyboard);

        // The comment field keeps the system keyboard; its focus listener only flags the keyboard
        // manager.
        commentInput.setOnFocusChangeListener(this);

    }

    private void setLabels() {
        itemSubResText.setText(localeStrings.getString2(R.string.SQ_ItemsSub));
        miscSubResText.setText(localeStrings.getString2(R.string.SQ_MiscChargeTotal));
        orderSubResText.setText(localeStrings.getString2(R.string.SQ_OrderSub));
        lessDetailDisResText.setText(localeStrings.getString2(R.string.SQ_LessDetailDiscount));
        netDetailDisResText.setText(localeStrings.getString2(R.string.SQ_NetDetailDiscount));
        lessOrderDisResText.setText(localeStrings.getString2(R.string.SQ_LessOrderDiscount));
        netAmtResText.setText(localeStrings.getString2(R.string.SQ_NetAmt));
        plusTaxResText.setText(localeStrings.getString2(R.string.SQ_PlusExcTotal));
        totalResText.setText(localeStrings.getString2(R.string.SQ_Total));
        commentResText.setText(localeStrings.getString2(R.string.Comments));
        grossProfitMarginResText.setText(localeStrings.getString2(R.string.SQ_GrossProfitMargin));
    }


    private void findViews(View view) {
        orderDiscPercentInput = view.findViewById(R.id.et_lessorderdisper);
        orderDiscAmountInput = view.findViewById(R.id.et_lessorderdisamt);
        commentInput = view.findViewById(R.id.et_comment);
        itemSubResText = view.findViewById(R.id.tv_itemsubres);
        itemSubText = view.findViewById(R.id.tv_itemsub);
        miscSubResText = view.findViewById(R.id.tv_miscsubres);
        miscSubText = view.findViewById(R.id.tv_miscsub);
        orderSubResText = view.findViewById(R.id.tv_ordersubres);
        orderSubText = view.findViewById(R.id.tv_ordersub);
        lessDetailDisResText = view.findViewById(R.id.tv_lessdetaildisres);
        netDetailDisResText = view.findViewById(R.id.tv_netdetaildisres);
        netDetailDisText = view.findViewById(R.id.tv_netdetaildis);
        lessOrderDisResText = view.findViewById(R.id.tv_lessorderdisres);
        netAmtResText = view.findViewById(R.id.tv_netamtres);
        netAmtText = view.findViewById(R.id.tv_netamt);
        plusTaxResText = view.findViewById(R.id.tv_plustaxres);
        plusTaxText = view.findViewById(R.id.tv_plustax);
        totalResText = view.findViewById(R.id.tv_totalres);
        totalText = view.findViewById(R.id.tv_total);
        commentResText = view.findViewById(R.id.tv_commentres);
        lessDetailDisPercentText = view.findViewById(R.id.tv_lessdetaildisper);
        lessDetailDisAmtText = view.findViewById(R.id.tv_lessdetaildisamt);
        grossProfitMarginResText = view.findViewById(R.id.tv_grossprofitmarginres);
        grossProfitMarginText = view.findViewById(R.id.tv_grossprofitmargin);
        grossProfitMarginLayout = view.findViewById(R.id.ll_grossprofitmargin);
    }

    private void applyPermissions() {
        // With no permissions, the margin row keeps the visibility it was inflated with.
        if (permissions == null || permissions.isEmpty()) return;
        // Only the first permission is checked. When its id is "1220", a show value of "0" hides
        // the margin row and any other value shows it.
        if ("1220".equals(permissions.get(0).getId())) {
            grossProfitMarginLayout.setVisibility("0".equals(permissions.get(0).getShow()) ?
                    View.GONE : View.VISIBLE);
        }
    }

    private void bindEditorAction() {
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Pressing Done in the comment sends only the comment, with both discount
                    // fields as empty strings.
                    repository.updateLessOrderDiscount(docId, "", "", commentInput.getText().toString(), context, handler);
                }
                return false;
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (context == null) return;
            switch (msg.what) {
                // Message 101 triggers a fresh load whose result comes back as 103.
                case 101: // reload the totals
                    repository.loadTotals(docId, revision, context, handler);
                    break;
                case 103: // totals loaded
                    SQTotalModel totalModel = (SQTotalModel) msg.obj;
                    // A null model leaves every view as it was.
                    if (totalModel == null) return;
                    bindTotals(totalModel);
                    break;
            }
        }
    };

    private void bindTotals(SQTotalModel totalModel) {
        itemSubText.setText(totalModel.getItemsub());
        miscSubText.setText(totalModel.getMiscsub());
        orderSubText.setText(totalModel.getOrdersub());
        lessDetailDisPercentText.setText(totalModel.getLessdetaildisper());
        lessDetailDisAmtText.setText(totalModel.getLessdetaildisamt());
        netDetailDisText.setText(totalModel.getNetdetaildis());
        // The discount inputs receive the server values as text, so they are reformatted only
        // after the user focuses and leaves them.
        orderDiscPercentInput.setText(totalModel.getLessorderdisper());
        orderDiscAmountInput.setText(totalModel.getLessorderdisamt());
        netAmtText.setText(totalModel.getNetamt());
        plusTaxText.setText(totalModel.getPlustax());
        totalText.setText(totalModel.getTotal());
        commentInput.setText(totalModel.getComment());
        grossProfitMarginText.setText(totalModel.getGrossprofitmargin());
        // The static listener, when set, receives the total string after every bind.
        if (CyleRenRepository.totalListener != null)
            CyleRenRepository.totalListener.onSelected(totalModel.getTotal());
    }

    private void setInputsEnabled(boolean enabled) {
        commentInput.setEnabled(enabled);
        orderDiscAmountInput.setEnabled(enabled);
        orderDiscPercentInput.setEnabled(enabled);
    }

    /**
     * Only the two discount inputs are handled, both with two decimals; any other field is
     * ignored.
     */
    private void onAmountFocusChange(EditText editText, boolean focus) {
        if (orderDiscAmountInput.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals("2");
            formatAmount(orderDiscAmountInput, "2", focus, true);
        } else if (orderDiscPercentInput.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals("2");
            formatAmount(orderDiscPercentInput, "2", focus, true);
        }
    }

    private void formatAmount(EditText editText, String decimals,
                              boolean hasFocus, boolean isShowSymbol) {
        // On focus, the number is stripped by cutNumberString and fully selected, so typing
        // replaces it.
        if (hasFocus) {
            editText.setText(CommonUtils.cutNumberString(
                    context, editText.getText().toString(), isShowSymbol));
            editText.selectAll();
            editText.setSelectAllOnFocus(true);
        } else {
            String orderDisc = editText.getText().toString();
            // An empty field counts as "0", so the parse below does not fail.
            if (TextUtils.isEmpty(orderDisc)) orderDisc = "0";
            orderDisc = CommonUtils.cutNumberString(context, orderDisc, true);

            // parse with '.' as the decimal separator
            if (",".equals(decimalSeparator)) orderDisc = orderDisc.replaceAll(",", ".");

            if (".".equals(orderDisc.substring(orderDisc.length() - 1, orderDisc.length())))
                orderDisc += "0";

            if (orderDiscPercentInput.getId() == editText.getId()) {

                // The percent is capped at 100. Example: "150" becomes "100.00" before formatting.
                if (Double.parseDouble(orderDisc) > 100) orderDisc = "100.00";
            } else if (orderDiscAmountInput.getId() == editText.getId()) {
                // The amount is capped at the order subtotal currently shown, normalized the same
                // way. Example: subtotal 80.00 and input 95 give "80".
                String sub = orderSubText.getText().toString();
                if (TextUtils.isEmpty(sub)) sub = "0";
                sub = CommonUtils.cutNumberString(context, sub, true);
                if (",".equals(decimalSeparator)) sub = sub.replaceAll(",", ".");


                if (".".equals(sub.substring(sub.length() - 1, sub.length())))
                    sub += "0";

                if (Double.parseDouble(orderDisc) > Double.parseDouble(sub))
                    orderDisc = sub;
            }
            // The clamped value is rewritten with the given number of decimals, and the symbol is
            // shown when isShowSymbol is true.
            editText.setText(CommonUtils.formatNumber(
                    context, Double.parseDouble(orderDisc), Integer.parseInt(decimals), isShowSymbol));

            // Submits only after the rewrite, so the formatted text is what submitAmount reads
            // back.
            submitAmount(editText);
        }
    }

    /**
     * Sends either the amount or the percent, with the other as an empty string, and always
     * includes the current comment. The text is stripped and its separator normalized again
     * because the field now holds formatted text.
     */
    private void submitAmount(EditText editText) {
        if (orderDiscAmountInput.getId() == editText.getId()) {
            String orderDiscAmt = orderDiscAmountInput.getText().toString();
            orderDiscAmt = CommonUtils.cutNumberString(context, orderDiscAmt, true);
            if (",".equals(decimalSeparator)) orderDiscAmt = orderDiscAmt.replaceAll(",", ".");
            repository.updateLessOrderDiscount(docId, "", orderDiscAmt,
                    commentInput.getText().toString(), context, handler);
        } else if (orderDiscPercentInput.getId() == editText.getId()) {
            String orderDiscPercent = orderDiscPercentInput.getText().toString();
            orderDiscPercent = CommonUtils.cutNumberString(context, orderDiscPercent, true);
            if (",".equals(decimalSeparator)) orderDiscPercent = orderDiscPercent.replaceAll(",", ".");
            repository.updateLessOrderDiscount(docId, orderDiscPercent, "",
                    commentInput.getText().toString(), context, handler);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Keeps a constructor-supplied context and uses the attaching one only as a fallback.
        if (this.context == null) this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        currentInstance = this;
        View view = inflater.inflate(R.layout.sq_total_layout, parent, false);
        repository = new CyleRenRepository();
        findViews(view);
        setLabels();
        initKeyboards();
        bindEditorAction();
        setInputsEnabled(allowEditor);
        applyPermissions();
        return view;
    }

    @Override
    public void onDestroyView() {
        WheelPickerDialog.dismissListener = null;
        // Cleared here so that static readers never reach a fragment whose views are gone.
        currentInstance = null;
        super.onDestroyView();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Only focus gain is handled, by setting the manager's pendingShow flag.
            keyboardManager.pendingShow = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Every time the page becomes visible the totals are reloaded; exceptions while starting
        // the load are swallowed.
        if (isVisibleToUser) {
            try {
                if (repository == null) repository = new CyleRenRepository();
                repository.loadTotals(docId, revision, context, handler);
            } catch (Exception ex) {
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Returns null until onCreateView has run initKeyboards.
     */
    public BaseCustomKeyboard getKeyboard() {
        return numberKeyboard;
    }
}
