/*
 * Shows one PjcitemsModel line for viewing or editing and reports changes back to the list screen
 * through local broadcasts. CashPjcItemsListActivity opens this screen through start().
 * loadIntentData reads those extras, then showData fills the views and initKeyboard binds the
 * numeric keyboard. Contract, project, category and resource are each picked in PrFinderActivity
 * under their own request code, and onActivityResult writes the choice into item and clears the
 * levels below it, since each finder is filtered by the levels above. The amount switches between
 * a formatted TextView and an EditText; Done broadcasts the edited item with its position, and
 * delete broadcasts only the position.
 */
package com.seltenex.cashadvance;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import app.cache.lookup.ResourceCache;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.pr.model.PrCategoryModel;
import com.seltenex.pr.model.PrContractModel;
import com.seltenex.pr.model.PrProjModel;
import com.seltenex.pr.model.PrResourceModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

public class CashPjcDetailActivity extends BaseActivity implements View.OnClickListener {
    protected TextView contractView, projView, categoryView, costClassView, resourceView, amountText;
    protected EditText amountEdit;
    protected LinearLayout bottomLayout;
    protected TileBar bottomButtons;
    /**
     * Edited in place by finder results and the amount field, then sent whole in the update
     * broadcast; replaced by an empty model when the intent carries no data.
     */
    protected PjcitemsModel item;
    protected boolean allowEdit;
    /**
     * Index of this item in the list screen, or -1 for a new entry; echoed in both broadcasts so
     * the list knows which entry to replace or remove.
     */
    protected int position;
    /**
     * One distinct code per finder, so openFinder can choose which filter extras to send and
     * onActivityResult can tell which level returned.
     */
    protected int contractRequest = 100, projRequest = 101, categoryRequest = 102, resourceRequest = 103;
    /**
     * decimalPlaces is kept as a string such as "2" and parsed with Integer.parseInt wherever a
     * digit count is needed; decimalSeparator comes from preferences and is either "," or treated
     * as ".".
     */
    protected String decimalSeparator, decimalPlaces;

    private CustomKeyboardManager keyboardManager;
    private BaseCustomKeyboard numberKeyboard;

    @Override
    protected int getLayoutId() {
        return R.layout.cash_pjcdetail_layout;
    }

    @Override
    protected void initViews() {
        contractView = findViewById(R.id.tv_contract);
        projView = findViewById(R.id.tv_proj);
        categoryView = findViewById(R.id.tv_category);
        costClassView = findViewById(R.id.tv_costclass);
        resourceView = findViewById(R.id.tv_resource);
        amountEdit = findViewById(R.id.et_amount);
        amountText = findViewById(R.id.tv_amountt);
        amountText = findViewById(R.id.tv_amountt);
        bottomLayout = findViewById(R.id.ll_bottombutton);
        // The edit field stays disabled until it is enabled by a tap on amountText or by
        // updateEditState.
        amountEdit.setEnabled(false);
        initLabels();
        bindClickListeners();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Order matters: showData reads item and decimalPlaces, and initKeyboard parses
        // decimalPlaces, so both must run after loadIntentData.
        loadIntentData();
        showData();
        initKeyboard();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setHomeAsUp(this);
        navBar.setTitle(R.string.CA_PJCApplyDetails);
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle data) {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Extra keys must match those read in loadIntentData; pass a null item with position -1 to add
     * a new entry.
     */
    public static void start(Context context, String decimal, PjcitemsModel item, int position, boolean allowEdit) {
        Intent intent = new Intent(context, CashPjcDetailActivity.class);
        intent.putExtra("decimal", decimal);
        intent.putExtra("data", item);
        intent.putExtra("allowEdit", allowEdit);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == contractRequest) {
            // A finder closed without a result gives no intent, and the current choice is then
            // kept.
            if (data == null) {
                return;
            }
            PrContractModel contractModel = (PrContractModel) data.getSerializableExtra("data");
            // Choosing the same contract again returns early, so the project, category and
            // resource below it are not wiped.
            if (TextUtils.equals(item.getFmtcontract(), contractModel.getFmtcontract())) {
                return;
            }
            //合同变动情况
            item.setFmtcontract(contractModel.getFmtcontract());
            item.setContract(contractModel.getContract());
            item.setContractdesc(contractModel.getContractdesc());

            //清空下级数据
            item.setProj("");
            item.setProjdesc("");

            item.setCategory("");
            item.setCatedesc("");

            item.setCostclasstype("");
            item.setCostclassdesc("");

            item.setResource("");
            item.setResourcedesc("");
            // Displayed as code in brackets followed by the description, e.g. code C1 with
            // description D shows as "[C1]D".
            contractView.setText("[" + contractModel.getFmtcontract() + "]" + contractModel.getContractdesc());
            // Views are blanked to match the fields emptied above.
            projView.setText("");
            categoryView.setText("");
            costClassView.setText("");
            resourceView.setText("");
        } else if (requestCode == projRequest) {
            if (data == null) {
                return;
            }
            // A new project invalidates category, cost class and resource, but the contract above
            // it stays.
            PrProjModel projModel = (PrProjModel) data.getSerializableExtra("data");
            if (TextUtils.equals(item.getProj(), projModel.getProj())) {
                return;
            }
            item.setProj(projModel.getProj());
            item.setProjdesc(projModel.getProjdesc());

            //清空下级数据
            item.setCategory("");
            item.setCatedesc("");

            item.setCostclasstype("");
            item.setCostclassdesc("");

            item.setResource("");
            item.setResourcedesc("");
            projView.setText("[" + projModel.getProj() + "]" + projModel.getProjdesc());
            categoryView.setText("");
            costClassView.setText("");
            resourceView.setText("");
        } else if (requestCode == categoryRequest) {
            if (data == null) {
                return;
            }
            PrCategoryModel categoryModel = (PrCategoryModel) data.getSerializableExtra("data");
            if (TextUtils.equals(item.getCategory(), categoryModel.getCategory())) {
                return;
            }
            item.setCategory(categoryModel.getCategory());
            item.setCatedesc(categoryModel.getCatedesc());

            // A category brings its own cost class and default resource, so these are copied from
            // the finder result instead of cleared.
            item.setCostclasstype(categoryModel.getCostclasstype());
            item.setCostclassdesc(categoryModel.getCostclassdesc());

            item.setResource(categoryModel.getResource());
            item.setResourcedesc(categoryModel.getResourcedesc());
            categoryView.setText("[" + categoryModel.getCategory() + "]" + categoryModel.getCatedesc());
            costClassView.setText(categoryModel.getCostclassdesc());

            // Without this check an empty resource would render as "[]" followed by the
            // description.
            if (TextUtils.isEmpty(categoryModel.getResource())) {
                resourceView.setText("");
                return;
            }
            resourceView.setText("[" + categoryModel.getResource() + "]" + categoryModel.getResourcedesc());
        } else if (requestCode == resourceRequest) {
            if (data == null) {
                return;
            }
            PrResourceModel resourceModel = (PrResourceModel) data.getSerializableExtra("data");
            // Resource is the lowest level, so nothing below it needs clearing.
            if (TextUtils.equals(item.getResource(), resourceModel.getResource())) {
                return;
            }
            item.setResource(resourceModel.getResource());
            item.setResourcedesc(resourceModel.getResourcedesc());
            resourceView.setText("[" + resourceModel.getResource() + "]" + resourceModel.getResourcedesc());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contract:
                openFinder("FIND_CASH_CONTRACT", contractRequest);
                break;
            case R.id.tv_proj:
                openFinder("FIND_CASH_PROJ", projRequest);
                break;
            case R.id.tv_category:
                openFinder("FIND_CASH_CATEGORY", categoryRequest);
                break;
            case R.id.tv_resource:
                openFinder("FIND_CASH_RESOURCE", resourceRequest);
                break;
            case R.id.tv_amountt:
                //获得焦点
                amountText.setVisibility(View.GONE);
                amountEdit.setVisibility(View.VISIBLE);
                String edString=amountEdit.getText().toString();
                amountEdit.setText("");
                amountEdit.setText(edString);
                amountEdit.setEnabled(true);
                amountEdit.setFocusable(true);
                amountEdit.setFocusableInTouchMode(true);
                // Focus goes to the field bound to the custom keyboard in initKeyboard; the
                // keyboard's focus callback then runs onFieldFocus.
                amountEdit.requestFocus();//请求焦点
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 优先处理数字键盘返回逻辑
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (numberKeyboard.getFocusView() != null) {
                numberKeyboard.releaseFocus();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Only amountEdit is bound, but the id check keeps other fields out if more are bound later;
     * the keyboard's decimal limit is set before formatting.
     */
    private void onFieldFocus(EditText editText, boolean hasFocus) {
        if (amountEdit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(decimalPlaces);
            formatAmount(amountEdit, decimalPlaces, hasFocus, true);
        }
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            decimalPlaces = intent.getStringExtra("decimal");
            item = (PjcitemsModel) intent.getSerializableExtra("data");
            allowEdit = intent.getBooleanExtra("allowEdit", false);
            position = intent.getIntExtra("position", 0);
            // Defaults to two decimal places when the caller sends none.
            if (TextUtils.isEmpty(decimalPlaces)) {
                decimalPlaces = "2";
            }
            // The delete tile is only built for an existing item and only when editing is allowed;
            // a new entry has nothing to delete.
            if (item == null) {
                item = new PjcitemsModel();
            } else {
                if (allowEdit) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomButtons = new TileBar(this, bottomLayout);
                    bottomButtons.addTile(R.string.delete, 2, 0, R.color.White, 0);
                    bottomButtons.setListener(deleteListener);
                }
            }
        }
        // The separator decides whether a comma in the amount must be turned into a dot before
        // parsing, e.g. "12,50" becomes "12.50".
        decimalSeparator = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        if (TextUtils.isEmpty(decimalSeparator)) {
            decimalSeparator=".";
        }
    }

    private void initKeyboard() {
        keyboardManager = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean hasFocus) {
                onFieldFocus(editText, hasFocus);
            }
        });
        //数字键盘
        numberKeyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText focusView, int keyCode) {
                return false;
            }
        };


        // A decimalPlaces of "2" lets the input filter accept at most two digits after the
        // separator.
        int decimalNum = Integer.parseInt(decimalPlaces);
        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(decimalNum)});
        keyboardManager.bindEditText(amountEdit, numberKeyboard);
    }

    private void initLabels() {
        // Field captions are looked up through ResourceCache instead of being set directly from
        // string resources.
        final ResourceCache cache = ResourceCache.getInstance(this);
        TextView contract = findViewById(R.id.tv_contractres);
        TextView proj = findViewById(R.id.tv_projres);
        TextView category = findViewById(R.id.tv_categoryres);
        TextView costclass = findViewById(R.id.tv_costclassres);
        TextView resource = findViewById(R.id.tv_resourceres);
        TextView amount = findViewById(R.id.tv_amountres);
        contract.setText(cache.getString2(R.string.Contract));
        proj.setText(cache.getString2(R.string.Project));
        category.setText(cache.getString2(R.string.PJC_Category));
        costclass.setText(cache.getString2(R.string.PJC_CostClass));
        resource.setText(cache.getString2(R.string.PJC_Resource));
        amount.setText(cache.getString2(R.string.Applied_Amount));
    }

    private void bindClickListeners() {
        contractView.setOnClickListener(this);
        projView.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        resourceView.setOnClickListener(this);
        amountText.setOnClickListener(this);
    }

    /**
     * Codes are shown in bracket form only when present; cost class and resource show their
     * descriptions alone.
     */
    private void showData() {
        if (!TextUtils.isEmpty(item.getContract())) {
            contractView.setText("[" + item.getFmtcontract() + "]" + item.getContractdesc());
        }
        if (!TextUtils.isEmpty(item.getProj())) {
            projView.setText("[" + item.getProj() + "]" + item.getProjdesc());
        }
        if (!TextUtils.isEmpty(item.getCategory())) {
            categoryView.setText("[" + item.getCategory() + "]" + item.getCatedesc());
        }
        costClassView.setText(item.getCostclassdesc());
        resourceView.setText(item.getResourcedesc());
        // A missing or unparsable applied amount falls back to "0" in both the label and the edit
        // field.
        try {
            String str = CommonUtils.formatNumber(this, Double.parseDouble(item.getAppliedamt()), Integer.parseInt(decimalPlaces), true);
            amountEdit.setText(str);
            amountText.setText(str);
        } catch (Exception e) {
            amountEdit.setText("0");
            amountText.setText("0");
        }
        // Runs last so the enabled state set here overrides the disabled amount field from
        // initViews.
        updateEditState();
    }

    private void updateEditState() {
        contractView.setEnabled(allowEdit);
        projView.setEnabled(allowEdit);
        categoryView.setEnabled(allowEdit);
        resourceView.setEnabled(allowEdit);
        amountEdit.setEnabled(allowEdit);
        amountText.setEnabled(allowEdit);
        // Only an editable screen gets the Done action; a read-only screen has its action cleared.
        if (allowEdit) {
            navBar.setActionText(R.string.done, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field is saved as "0" rather than as an empty string.
                    if (TextUtils.isEmpty(amountEdit.getText().toString())) {
                        amountEdit.setText("0");
                        amountText.setText("0");
                    }
                    String amount = CommonUtils.cutNumberString(CashPjcDetailActivity.this, amountEdit.getText().toString(), true);
                    String amt = amount;
                    Log.i("tag", "amount==" + amount);
                    // With a comma separator the stored amount gets a dot, so the list and later
                    // Double parsing see one format.
                    if (",".equals(decimalSeparator)) {
                        amt = amount.replaceAll(",", ".");
                    }
                    item.setAppliedamt(amt);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putSerializable("data", item);
                    // CashPjcItemsListActivity listens for this action and replaces the entry at
                    // position, or appends when position is -1.
                    sendLocalBroadcast("CASHPJCDETAILACTIVITY_UPDATA", 0, bundle);
                    finish();
                }
            });
        } else {
            navBar.setActionText(0, null);
        }
    }

    /**
     * Each finder gets the current code as "select" plus every code above it, e.g. the resource
     * finder receives contract, project and category so it can filter its list.
     */
    private void openFinder(String finderType, int requestCode) {
        Intent intent = new Intent(this, PrFinderActivity.class);
        intent.putExtra("sign", finderType);
        if (requestCode == contractRequest) {
            intent.putExtra("select", item.getFmtcontract());
        } else if (requestCode == projRequest) {
            intent.putExtra("select", item.getProj());
            intent.putExtra("contract", item.getContract());
        } else if (requestCode == categoryRequest) {
            intent.putExtra("select", item.getCategory());
            intent.putExtra("contract", item.getContract());
            intent.putExtra("proj", item.getProj());
        } else if (requestCode == resourceRequest) {
            intent.putExtra("select", item.getResource());
            intent.putExtra("contract", item.getContract());
            intent.putExtra("proj", item.getProj());
            intent.putExtra("category", item.getCategory());
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * On gaining focus the field shows the plain editable number, fully selected so typing
     * replaces it. On losing focus the text is parsed (comma turned into dot), formatted to the
     * given decimal count and shown in amountText, which replaces the edit field on screen.
     */
    private void formatAmount(EditText editText, String decimal, boolean hasFocus, boolean split) {
        if (hasFocus) {
            editText.setText(CommonUtils.cutNumberString(this, editText.getText().toString(), true));
            editText.selectAll();
            editText.setSelectAllOnFocus(true);
        } else {
            String amount = editText.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                amount = "0";
            }
            amount = CommonUtils.cutNumberString(this, amount, true);
            String value = amount;
            if (",".equals(decimalSeparator)) {
                value = amount.replaceAll(",", ".");
            }
            double am;
            try {
                am = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                am = 0;
                editText.setText("0");
            }
            String applyAmount = CommonUtils.formatNumber(this, am, Integer.parseInt(decimal), split);
            amountText.setText(applyAmount);
            amountText.setVisibility(View.VISIBLE);
            amountEdit.setVisibility(View.GONE);
        }
    }


    /**
     * Attached only to the delete tile built in loadIntentData.
     */
    public TileBar.OnTileClickListener deleteListener = new TileBar.OnTileClickListener() {

        @Override
        public void onTileClick(View v) {
            SpinnerPopType badge = (SpinnerPopType) v.getTag();
            int markid = badge.getMarkId();

            // Only a tile with mark id 2 acts; a confirmation dialog runs before anything is
            // removed.
            if (markid == 2) {
                PromptDialog.getInstance().showYesNoDialog(CashPjcDetailActivity.this, R.string.Message, R.string.tip_delete_cash,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", position);
                                // Only the index is sent; the list screen removes the entry at
                                // that position.
                                sendLocalBroadcast("CASHPJCDETAILACTIVITY_DEL", 0, bundle);
                                PromptDialog.getInstance().dismiss();
                                finish();
                            }
                        }, null, false);
            }
        }
    };
}
