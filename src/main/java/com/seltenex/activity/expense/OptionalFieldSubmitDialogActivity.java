/*
 * Shows a dialog-sized activity that collects a submit message and, when the "from" extra is
 * non-empty, notes and optional fields, then returns them to the caller. onCreate sizes the window
 * and calls initViews, which reads the extras and chooses how to prefill the message. It then
 * reads the date format and optional-field flags, sets up the notes watcher and loads the stored
 * optional fields. Submit (tile id 1) sends back a Bundle with "typedesc" and "docid", plus "list"
 * and "notes" when "from" is set. Cancel (tile id 10) only finishes.
 */
package com.seltenex.activity.expense;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.seltenex.R;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;

import app.cache.lookup.ResourceCache;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CommonUtil;

/**
 * As the calendar dialog's confirm listener, onConfirm receives the picked date and writes it into
 * dateView and the current field op.
 */
public class OptionalFieldSubmitDialogActivity extends FragmentActivity


        implements CalendarDialog.ConfirmListener{

    protected LinearLayout optionalLayout;
    protected TextView titleView, descView;
    protected TextView dateView;
    protected LinearLayout bottomLayout;
    protected TileBar bottomButtons;
    /**
     * Overwritten with the "dateformat" preference (empty when absent) and passed to AppUtils to
     * choose the display format.
     */
    protected String dateFormat = "1";
    protected SharedPreferences prefs;
    protected String decimalSeparator;//小数点
    protected String typeMode;
    protected ExpenseApiClient cacheInstance;
    protected OptionalfieldsModel op;
    protected String beforetext="";
    /**
     * Loaded from the stored "expenop" fields; on submit it is replaced by the list edited in
     * optionalFieldView and returned as "list".
     */
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    protected LinearLayout submitMsgLayout;
    protected EditText submitMsgEdit;
    protected EditText notesEdit;
    protected String submitMode;
    protected String defaultMsg;
    protected int taskstatusint = 0;
    protected String draftText = "";
    protected String noteText = "";
    protected String typedesc = "", from = "";
    protected String docid = "";
    protected OptionalFieldView optionalFieldView;
    /**
     * Long-comment switch from the time preferences; "0" makes setupNotesWatcher prefill the notes
     * with the generated entry text.
     */
    protected String configFlag = "";

    /**
     * Today's date as eight digits (year, month, day) in the device time zone. AppUtils
     * turns it into the display format.
     */
    private String currentdate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }
    protected boolean issubmit=true;
    protected String swExpOptionalFlag="";
    /**
     * Does nothing when "from" is empty. Otherwise it loads the stored fields, but the view is
     * shown and filled only when online, swExpOptionalFlag is "1" and the list is non-empty.
     * Offline or with the flag off, the view keeps its layout visibility, while optionalFields
     * still holds the stored list that submit checks.
     */
    private void loadOptionalFields() {
        if (!TextUtils.isEmpty(from)) {
            optionalFields = OptionalFieldPrefs.loadFields(this, "expenop");
            if (CommonUtil.isOnline(this) && "1".equals(swExpOptionalFlag)) {
                if (optionalFields == null || optionalFields.size() == 0) {
                    optionalFields = OptionalFieldPrefs.loadFields(this, "expenop");
                    // With no stored fields the view is hidden, so submit skips the optional-field
                    // check because the list is empty.
                    optionalFieldView.setVisibility(View.GONE);
                }
                if (optionalFields != null && optionalFields.size() > 0) {
                    optionalFieldView.setVisibility(View.VISIBLE);
                    optionalFieldView.setOptionalFields(optionalFields,true);
                }
            }

        }
    }


    private void initViews() {

        optionalLayout= (LinearLayout) findViewById(R.id.optional_ll);
        optionalFieldView=(OptionalFieldView) findViewById(R.id.opf);
        notesEdit= (EditText) findViewById(R.id.et_optional_field);

        titleView = (TextView) findViewById(R.id.show_title);
        descView = findViewById(R.id.tv_optional_field);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The second addTile argument is the mark id that bottomListener switches on: 1 for
        // submit, 10 for cancel.
        bottomButtons = new TileBar(this, bottomLayout);
        bottomButtons.setListener(bottomListener);
        // The bar is cleared first so it starts with exactly Submit then Cancel, in that order.
        bottomLayout.removeAllViews();
        bottomButtons.addTile(R.string.submit, 1, 0, R.color.White, 0);
        bottomButtons.addTile(R.string.cancel, 10, 0, R.color.White, 0);

        typeMode = CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName, typeMode, MODE_MULTI_PROCESS);
        // TextUtils.isEmpty covers both null and "", so a missing preference falls back to "2".
        if (TextUtils.isEmpty(typeMode)) {
            typeMode = "2";
        }

        Intent intent = this.getIntent();
        // Missing extras become "", so the later isEmpty and equals checks and the result bundle
        // never see null.
        if (intent != null) {
            typedesc = intent.getStringExtra("typedesc");
            if (typedesc == null) {
                typedesc = "";
            }
            from = intent.getStringExtra("from");
            if (from == null) {
                from = "";
            }
            docid = intent.getStringExtra("docid");
            if (docid == null) {
                docid = "";
            }
        }

        //控件显示
        if (TextUtils.isEmpty(from)) {
            // Without "from" the optional section and its divider are hidden, and the notes and
            // field list are left out of the result.
            optionalLayout.setVisibility(View.GONE);
            findViewById(R.id.vv_con).setVisibility(View.GONE);

        } else {
            optionalLayout.setVisibility(View.VISIBLE);
        }



        submitMsgLayout = (LinearLayout) findViewById(R.id.ll_submitmsg);
        submitMsgEdit = (EditText) findViewById(R.id.et_submitmsg);
        submitMode = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseMsgKeys.prefFileName, CookieUtil.ExpenseMsgKeys.swOpFl1Key, MODE_MULTI_PROCESS);
        defaultMsg = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseMsgKeys.prefFileName, CookieUtil.ExpenseMsgKeys.specifiedSubmsgKey, MODE_MULTI_PROCESS);

        // Message modes: "1" shows typedesc, or a generated entry text when typedesc is
        // "submitlist"; "2" shows the stored default message; "3" starts empty. Any other value
        // leaves the message layout as the layout file sets it.
        if ("1".equals(submitMode)) {
            submitMsgLayout.setVisibility(View.VISIBLE);
            if ("submitlist".equals(typedesc)) {
                // initViews runs before onCreate reads dateFormat, so it reads the preference here
                // for the date it formats.
                dateFormat = getSharedPreferences("config", MODE_MULTI_PROCESS).getString("dateformat", "");
                String currentdate = currentdate();
                String userName = getSharedPreferences("config", MODE_MULTI_PROCESS).getString("username", "");
                String curdate = AppUtils.formatDateByIndexOrDefault(this, currentdate, dateFormat);
                // typedesc is replaced by the generated text (user name and today's formatted
                // date); the result later takes whatever the edit holds, not this field.
                typedesc = CommonUtil.formatMessage(ResourceCache.getInstance(this).getString(R.string.ExpenseEntryon), userName, curdate);
                submitMsgEdit.setText(typedesc);
            } else {
                submitMsgEdit.setText(typedesc);
            }
        } else if ("2".equals(submitMode)) {
            submitMsgLayout.setVisibility(View.VISIBLE);
            submitMsgEdit.setText(defaultMsg);
        } else if ("3".equals(submitMode)) {
            submitMsgLayout.setVisibility(View.VISIBLE);
            submitMsgEdit.setText("");
        }

        titleView.setText(ResourceCache.getInstance(this).getString(R.string.expense_documents));
        descView.setText(ResourceCache.getInstance(this).getString(R.string.ts_doc_desc));
    }
    public TileBar.OnTileClickListener bottomListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View v) {
            switch (((SpinnerPopType) v.getTag()).getMarkId()) {
                case 1: // submit
                    boolean isover = true;

                    // When "from" is set and fields were loaded, the view's current list replaces
                    // optionalFields. If the view returns null, the handler returns and the dialog
                    // stays open. With no loaded fields, no check is made.
                    if (!TextUtils.isEmpty(from)) {
                        issubmit=true;
                        if (optionalFields != null && optionalFields.size() != 0) {
                            if (null != OptionalFieldSubmitDialogActivity.this.optionalFieldView.getListOpf()) {
                                optionalFields.clear();
                                optionalFields.addAll(OptionalFieldSubmitDialogActivity.this.optionalFieldView.getListOpf());
                            } else {
                                isover = false;
                            }
                            if (optionalFields == null) {
                                isover = false;
                            }
                        }
                        if (!isover) {
                            return;
                        }
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(from)) {
                        // Put as Serializable so the caller reads it back with
                        // getSerializable("list").
                        bundle.putSerializable("list", (Serializable) optionalFields);
                        bundle.putString("notes", notesEdit.getText().toString());
                    }
                    bundle.putString("typedesc", submitMsgEdit.getText().toString());
                    bundle.putString("docid", docid);
                    intent.putExtras(bundle);
                    // The caller receives RESULT_OK with "typedesc" and "docid" always, and "list"
                    // and "notes" only when "from" is set.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 10: // cancel
                    // No result is set, so the caller receives RESULT_CANCELED.
                    finish();
                    break;
            }
        }
    };


    private void setupWindowSize() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params =
                getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // The window takes 90% of the display width and 60% of its height; for a 1080 by 2340
        // display that is 972 by 1404 pixels, with fractions truncated by the int cast.
        params.width = (int) (display.getWidth() * 0.9);
        params.height = (int) (display.getHeight() * 0.6);
        params.alpha = 1;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
    }

    private void setupNotesWatcher() {
        // Notes mode "0" fills the notes with the generated "entry on" text. Otherwise, when
        // "from" is set, the notes are cleared and the bar holds only Cancel until the notes first
        // change.
        if (configFlag.equals("0")) {
            String current = currentdate();
            String userName = getSharedPreferences("config", MODE_MULTI_PROCESS).getString("username", "");
            String date = AppUtils.formatDateByIndexOrDefault(this, current, dateFormat);
            notesEdit.setText(CommonUtil.formatMessage(ResourceCache.getInstance(this).getString(R.string.ExpenseEntryon), userName, date));
        } else if (!TextUtils.isEmpty(from)) {
            notesEdit.setText("");
            bottomLayout.removeAllViews();
            bottomButtons.addTile(R.string.cancel, 10, 0, R.color.White, 0);
        }
        // The listener is added after the setText calls above, so the initial fill does not
        // trigger it; with configFlag "0" the bar keeps the Submit and Cancel tiles from
        // initViews.
        notesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Rebuilds the bar on every edit when "from" is set: whitespace-only notes leave only
            // Cancel, and any other text gives Submit followed by Cancel.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(from)) {
                    if (TextUtils.isEmpty(notesEdit.getText().toString().trim())) {
                        bottomLayout.removeAllViews();
                    } else {
                        bottomLayout.removeAllViews();
                        bottomButtons.addTile(R.string.submit, 1, 0, R.color.White, 0);
                    }
                    bottomButtons.addTile(R.string.cancel, 10, 0, R.color.White, 0);
                }
            }
        });
    }


    @Override
    public void onConfirm(String type, String key, int position) {
        // The picked value is turned into the compact dash form that is stored in op, and only the
        // displayed text is reformatted with dateFormat.
        String value = AppUtils.formatDateCompactDash(this, type);
        String date = AppUtils.formatDateByIndexOrDefault(this, value, dateFormat);
        dateView.setText(date);
        dateView.setBackgroundResource(R.color.White);
        op.setValuedesc(value);
        op.setValue(value);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 273 carries optional-field results, which are handed to
            // optionalFieldView; a result without data is ignored.
            case 273:
                if (data == null) {
                    return;
                }
                optionalFieldView.onOptionalFieldResult(requestCode, data);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.optionalfieldsubmitdialogactivity_layout);
        setupWindowSize();
        // initViews runs before the "dateformat" preference is read below, so it reads that
        // preference itself before formatting a date.
        initViews();

        // These reads come after initViews. setupNotesWatcher needs dateFormat and configFlag, and
        // loadOptionalFields needs swExpOptionalFlag, so those calls must stay below.
        configFlag = CookieUtil.getPreferenceValue(this, CookieUtil.TimeKeys.prefFileName, CookieUtil.TimeKeys.swLongCommentKey, MODE_MULTI_PROCESS);
        prefs = getSharedPreferences("config", MODE_MULTI_PROCESS);
        dateFormat = prefs.getString("dateformat", "");
        cacheInstance = ExpenseApiClient.getInstance();
        decimalSeparator=getSharedPreferences("config", MODE_MULTI_PROCESS).getString("decimalseparator", "");
        // Four switches are read from the "OptionalField_Sp" preferences; only "swexpeoptf" is
        // used here, and loadOptionalFields compares it with "1".
        Map<?, ?> hashMap = CookieUtil.getFourValues(this,"OptionalField_Sp","swtseoptf","swtsdoptf","swexpeoptf","swexpdoptf",MODE_MULTI_PROCESS);
        swExpOptionalFlag=(String) hashMap.get("swexpeoptf");

        setupNotesWatcher();
        loadOptionalFields();
        CommonUtils.fixOrientationOnOreo(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Android 8.0 throws when a translucent or floating activity requests a fixed orientation,
        // so the request is dropped there when isTranslucentOrFloating returns true.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            boolean translucentOrFloating = CommonUtils.isTranslucentOrFloating(this);
            if (translucentOrFloating) {
                Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
