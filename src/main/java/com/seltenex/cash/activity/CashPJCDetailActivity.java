/*
 * Shows and edits one CashPJCItemModel: contract, project, category, cost class, resource and
 * applied amount. launch passes the item, its list position, the decimal count and the edit flag
 * as extras. initData reads them, fills the views and binds a custom numeric keyboard to the
 * amount, using views that initViews looked up. Each lookup field opens PrFinderActivity, and
 * picking a new higher-level value clears the values below it. Save validates and broadcasts
 * CASHPJCDETAILACTIVITY_UPDATA; delete broadcasts CASHPJCDETAILACTIVITY_DEL; both then finish.
 */
package com.seltenex.cash.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.cash.model.CashPJCItemModel;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.pr.model.PrCategoryModel;
import com.seltenex.pr.model.PrContractModel;
import com.seltenex.pr.model.PrProjModel;
import com.seltenex.pr.model.PrResourceModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

public class CashPJCDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * item may be null to create a new line. position is echoed back in the save and delete
     * broadcasts so the receiver can find the list entry.
     */
    public static void launch(Context context, String decimalPlaces, CashPJCItemModel item, int position, boolean allowEdit) {
        Intent intent = new Intent(context, CashPJCDetailActivity.class);
        intent.putExtra("decimal", decimalPlaces);
        intent.putExtra("data", item);
        intent.putExtra("allowEdit", allowEdit);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Only the amount field reacts. Gaining focus strips its formatting for editing; losing focus
     * formats it again with decimalPlaces digits.
     */
    private void onAmountFocusChanged(EditText editText, boolean hasFocus) {
        if (amountEdit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(decimalPlaces);
            formatAmount(amountEdit, decimalPlaces, hasFocus, true);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if(intent != null) {
            decimalPlaces = intent.getStringExtra("decimal");
            item = (CashPJCItemModel) intent.getSerializableExtra("data");
            allowEdit = intent.getBooleanExtra("allowEdit", false);
            position = intent.getIntExtra("position", 0);
            // An empty or absent decimal extra defaults to two places.
            if (TextUtils.isEmpty(decimalPlaces)) {
                decimalPlaces = "2";
            }
            bottomButtonManager = new ButtonBar(this, bottomButtonLayout);
            bottomButtonManager.setListener(bottomButtonListener);
            // A new item shows the button area but leaves showDelete false, so only Save is added.
            // fillViews adds buttons only when allowEdit is true.
            if (item == null) {
                bottomButtonLayout.setVisibility(View.VISIBLE);
                item = new CashPJCItemModel();
            } else {
                if (allowEdit) {
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    showDelete = true;
                }
            }
        }
        // Read here so saveAndReturn and formatAmount can turn a comma decimal separator into a
        // point; an unset preference means ".".
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        decimalSeparator = sharedPreferences.getString("decimalseparator", "");
        if (TextUtils.isEmpty(decimalSeparator)) {
            decimalSeparator = ".";
        }
    }

    private void setupKeyboard() {
        keyboardController = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText targetView, boolean hasFocus) {
                onAmountFocusChanged(targetView, hasFocus);
            }
        });
        numberKeyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText editText, int keyCode) {
                return false;
            }
        };
        // decimalPlaces is non-empty by now, but a non-numeric extra would make parseInt throw.
        int decimalNumbers = Integer.parseInt(decimalPlaces);
        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(decimalNumbers)});
        keyboardController.bindEditText(amountEdit, numberKeyboard);
    }

    private void setLabels() {
        ResourceCache res = ResourceCache.getInstance(this);
        ((TextView) findViewById(R.id.tv_contractres)).setText(res.getString2(R.string.Contract));
        ((TextView) findViewById(R.id.tv_projres)).setText(res.getString2(R.string.Project));
        ((TextView) findViewById(R.id.tv_categoryres)).setText(res.getString2(R.string.PJC_Category));
        ((TextView) findViewById(R.id.tv_costclassres)).setText(res.getString2(R.string.PJC_CostClass));
        ((TextView) findViewById(R.id.tv_resourceres)).setText(res.getString2(R.string.PJC_Resource));
        ((TextView) findViewById(R.id.tv_amountres)).setText(res.getString2(R.string.Applied_Amount));
    }

    /**
     * Contract and project are required. Each missing one gets a red stroke, which
     * onActivityResult clears once a value is picked, and nothing is saved.
     */
    private void saveAndReturn() {
        boolean validated = true;
        if (TextUtils.isEmpty(item.getContract())) {
            contractText.setBackgroundResource(R.drawable.read_stroke);
            validated = false;
        }
        if (TextUtils.isEmpty(item.getProj())) {
            projText.setBackgroundResource(R.drawable.read_stroke);
            validated = false;
        }
        if (!validated) {
            return;
        }
        // An empty amount is saved as "0".
        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            amountEdit.setText("0");
        }

        String amountText = amountEdit.getText().toString();
        String numericAmount = CommonUtils.cutNumberString(this, amountText, true);
        Log.i("tag", "amount==" + numericAmount);
        // Example: with a comma separator, a remaining "12,5" becomes "12.5", which fillViews can
        // parse with Double.parseDouble next time.
        if (",".equals(decimalSeparator)) {
            numericAmount = numericAmount.replaceAll(",", ".");
        }
        item.setAppliedamt(numericAmount);

        // Same keys that CashEntryActivity passes to saveItem: "position" and the item under
        // "data".
        Bundle data = new Bundle();
        data.putInt("position", position);
        data.putSerializable("data", item);

        sendLocalBroadcast("CASHPJCDETAILACTIVITY_UPDATA", 0, data);
        finish();
    }

    private void bindClickListeners() {
        contractText.setOnClickListener(this);
        projText.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        resourceText.setOnClickListener(this);
    }

    /**
     * The contract is shown with its formatted code in brackets, while project and category show
     * their raw codes.
     */
    private void fillViews() {
        if(!TextUtils.isEmpty(item.getContract())) {
            contractText.setText("[" + item.getFmtcontract() + "]" + item.getContractdesc());
        }
        if(!TextUtils.isEmpty(item.getProj())) {
            projText.setText("[" + item.getProj() + "]" + item.getProjdesc());
        }
        if(!TextUtils.isEmpty(item.getCategory())) {
            categoryText.setText("[" + item.getCategory() + "]" + item.getCatedesc());
        }
        costClassText.setText(item.getCostclassdesc());
        resourceText.setText(item.getResource());
        if (TextUtils.isEmpty(item.getAppliedamt())) {
            item.setAppliedamt("0");
        }
        if (TextUtils.isEmpty(decimalPlaces)) {
            decimalPlaces = "2";
        }
        // An amount or decimal count that does not parse falls back to showing "0".
        try {
            double amountValue = Double.parseDouble(item.getAppliedamt());
            int decimalDigits = Integer.parseInt(decimalPlaces);
            String formattedAmount = CommonUtils.formatNumber(this, amountValue, decimalDigits, true);
            amountEdit.setText(formattedAmount);
        } catch (Exception e) {
            amountEdit.setText("0");
        }

        contractText.setEnabled(allowEdit);
        projText.setEnabled(allowEdit);
        categoryText.setEnabled(allowEdit);
        resourceText.setEnabled(allowEdit);
        amountEdit.setEnabled(allowEdit);
        if (allowEdit) {
            // Clears the layout first so only the buttons added here remain. Mark ids 23 and 2 are
            // the cases in bottomButtonListener.
            bottomButtonLayout.removeAllViews();
            bottomButtonManager.addButton(R.string.APP_Save, 23, R.drawable.button_save);
            if (showDelete) {
                bottomButtonManager.addButton(R.string.delete, 2, R.drawable.button_delete);
            }
        }
    }

    /**
     * Passes the current selection as "select" plus the higher-level values already chosen.
     * Example: a resource lookup also sends contract, project and category.
     */
    private void openFinder(String sign, int requestCode) {
        Intent intent = new Intent(this, PrFinderActivity.class);
        intent.putExtra("sign", sign);
        if (requestCode == contractRequestCode) {
            intent.putExtra("select", item.getFmtcontract());
        } else if (requestCode == projRequestCode) {
            intent.putExtra("select", item.getProj());
            intent.putExtra("contract", item.getContract());
        } else if (requestCode == categoryRequestCode) {
            intent.putExtra("select", item.getCategory());
            intent.putExtra("contract", item.getContract());
            intent.putExtra("proj", item.getProj());
        } else if (requestCode == resourceRequestCode) {
            intent.putExtra("select", item.getResource());
            intent.putExtra("contract", item.getContract());
            intent.putExtra("proj", item.getProj());
            intent.putExtra("category", item.getCategory());
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * On focus gain the stripped number is selected in full for retyping. On loss an empty field
     * becomes "0", a comma becomes a point, and the value is reformatted.
     */
    private void formatAmount(EditText editText, String decimals, boolean isFocused, boolean addSeparator) {
        if (isFocused) {
            String amount = editText.getText().toString();
            String cutAmount = CommonUtils.cutNumberString(CashPJCDetailActivity.this, amount, true);
            editText.setText(cutAmount);
            editText.selectAll();
            editText.setSelectAllOnFocus(true);
        } else {
            String amount = editText.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                amount = "0";
            }
            String cutAmount = CommonUtils.cutNumberString(CashPJCDetailActivity.this, amount, true);

            if (",".equals(decimalSeparator)) {
                cutAmount = cutAmount.replaceAll(",", ".");
            }
            // parseDouble throws if the stripped text is not a plain number.
            cutAmount = CommonUtils.formatNumber(this, Double.parseDouble(cutAmount), Integer.parseInt(decimals), addSeparator);
            amountEdit.setText(cutAmount);
        }
    }

    /**
     * The edit flag from launch, gating the fields and buttons.
     */
    protected boolean allowEdit = false;
    /**
     * True only for an existing item opened with allowEdit, and it adds the Delete button.
     */
    protected boolean showDelete = false;
    /**
     * The four request codes differ, so onActivityResult can tell which lookup returned.
     */
    protected int contractRequestCode = 100;
    protected int projRequestCode = 101;
    protected int categoryRequestCode = 102;
    protected int resourceRequestCode = 103;
    protected CashPJCItemModel item;
    /**
     * Number of decimal digits, held as a string as passed by launch.
     */
    protected String decimalPlaces;
    protected String decimalSeparator;

    /**
     * Position of the item in the caller's list, echoed back unchanged.
     */
    protected int position;

    protected TextView contractText;
    protected TextView projText;
    protected TextView categoryText;
    protected TextView costClassText;
    protected TextView resourceText;
    protected EditText amountEdit;

    protected ButtonBar bottomButtonManager;
    protected LinearLayout bottomButtonLayout;

    private BaseCustomKeyboard numberKeyboard;
    private CustomKeyboardManager keyboardController;


    @Override
    protected boolean needsReceiver() {
        // Needs no broadcasts, so registerFilters and onBroadcastReceived stay empty.
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle data) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == contractRequestCode) {
            // No data means the lookup returned nothing, and the item is left untouched.
            if (data == null) {
                return;
            }
            PrContractModel contractModel = (PrContractModel) data.getSerializableExtra("data");
            // Re-picking the same contract keeps the project and everything below it.
            if (TextUtils.equals(item.getFmtcontract(), contractModel.getFmtcontract())) {
                return;
            }
            item.setFmtcontract(contractModel.getFmtcontract());
            item.setContract(contractModel.getContract());
            item.setContractdesc(contractModel.getContractdesc());
            // A new contract clears every dependent value, in both the model and the views.
            item.setProj("");
            item.setProjdesc("");
            item.setCategory("");
            item.setCatedesc("");
            item.setCostclasstype("");
            item.setCostclassdesc("");
            item.setResource("");
            item.setResourcedesc("");
            contractText.setText("[" + contractModel.getFmtcontract() + "]" + contractModel.getContractdesc());
            projText.setText("");
            categoryText.setText("");
            costClassText.setText("");
            resourceText.setText("");
            // Removes the red stroke that saveAndReturn set for a missing contract.
            contractText.setBackgroundResource(0);
        } else if (requestCode == projRequestCode) {
            if (data == null) {
                return;
            }
            PrProjModel projModel = (PrProjModel) data.getSerializableExtra("data");
            // Re-picking the same project keeps the category and resource.
            if (TextUtils.equals(item.getProj(), projModel.getProj())) {
                return;
            }
            item.setProj(projModel.getProj());
            item.setProjdesc(projModel.getProjdesc());
            // A new project clears category, cost class and resource.
            item.setCategory("");
            item.setCatedesc("");
            item.setCostclasstype("");
            item.setCostclassdesc("");
            item.setResource("");
            item.setResourcedesc("");
            projText.setText("[" + projModel.getProj() + "]" + projModel.getProjdesc());
            categoryText.setText("");
            costClassText.setText("");
            resourceText.setText("");
            projText.setBackgroundResource(0);
        } else if (requestCode == categoryRequestCode) {
            if (data == null) {
                return;
            }
            // A category brings its own cost class and resource, replacing whatever was there.
            PrCategoryModel categoryModel = (PrCategoryModel) data.getSerializableExtra("data");
            if (TextUtils.equals(item.getCategory(), categoryModel.getCategory())) {
                return;
            }
            item.setCategory(categoryModel.getCategory());
            item.setCatedesc(categoryModel.getCatedesc());
            item.setCostclasstype(categoryModel.getCostclasstype());
            item.setCostclassdesc(categoryModel.getCostclassdesc());
            item.setResource(categoryModel.getResource());
            item.setResourcedesc(categoryModel.getResourcedesc());
            categoryText.setText("[" + categoryModel.getCategory() + "]" + categoryModel.getCatedesc());
            costClassText.setText(categoryModel.getCostclassdesc());
            resourceText.setText(categoryModel.getResource());
        } else if (requestCode == resourceRequestCode) {
            if (data == null) {
                return;
            }
            // A resource has no dependents, so only its own fields change.
            PrResourceModel resourceModel = (PrResourceModel) data.getSerializableExtra("data");
            if (TextUtils.equals(item.getResource(), resourceModel.getResource())) {
                return;
            }
            item.setResource(resourceModel.getResource());
            item.setResourcedesc(resourceModel.getResourcedesc());
            resourceText.setText(resourceModel.getResource());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each lookup field opens the finder with its own sign. The cost class has no listener and
        // is set only through a category.
        if (id == R.id.tv_contract) {
            openFinder("FIND_CASH_CONTRACT", contractRequestCode);
        } else if (id == R.id.tv_proj) {
            openFinder("FIND_CASH_PROJ", projRequestCode);
        } else if (id == R.id.tv_category) {
            openFinder("FIND_CASH_CATEGORY", categoryRequestCode);
        } else if (id == R.id.tv_resource) {
            openFinder("FIND_CASH_RESOURCE", resourceRequestCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the custom keyboard holds a focused view, the first back press releases that focus
        // instead of reaching super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            View focusedView = numberKeyboard.getFocusView();
            if(focusedView != null) {
                numberKeyboard.releaseFocus();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initViews() {
        contractText = (TextView) findViewById(R.id.tv_contract);
        projText = (TextView) findViewById(R.id.tv_proj);
        categoryText = (TextView) findViewById(R.id.tv_category);
        costClassText = (TextView) findViewById(R.id.tv_costclass);
        resourceText = (TextView) findViewById(R.id.tv_resource);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

        // Disabled until fillViews enables it according to allowEdit.
        amountEdit.setEnabled(false);
        setLabels();
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cash_pjcdetail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // readIntentExtras must run first, because fillViews needs the item and the button bar and
        // setupKeyboard needs decimalPlaces.
        readIntentExtras();
        fillViews();
        setupKeyboard();
    }

    @Override
    protected void setupNavBar(NavBarLayout navbar) {
        this.navBar = navbar;
        navbar.setHomeAsUp(this);
        navbar.setTitle(R.string.CA_PJCApplyDetails);
    }

    public ButtonBar.OnButtonClickListener bottomButtonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // The tag's mark id is the id given to addButton: 2 for Delete, 23 for Save.
            int tag = ((SpinnerPopType) v.getTag()).getMarkId();
            switch (tag) {
                case 2:
                    // Delete asks for confirmation. On confirm it sends only the position, then
                    // finishes; the null listener leaves the dialog's other button with no action.
                    PromptDialog.getInstance().showYesNoDialog(CashPJCDetailActivity.this,
                            R.string.Message, R.string.tip_delete_cash, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("position", position);
                                    sendLocalBroadcast("CASHPJCDETAILACTIVITY_DEL", 0, bundle);
                                    PromptDialog.getInstance().dismiss();
                                    finish();
                                }
                            }, null, false);
                    break;
                case 23:
                    saveAndReturn();
                    break;
            }
        }
    };
}
