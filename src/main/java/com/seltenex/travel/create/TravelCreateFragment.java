/*
 * Drives the form for a new travel request header: onCreateView binds the views, wires
 * one-second-throttled click handlers, reads the stored preferences, sets up the numeric keyboard
 * for the cash advance and then resets the form. resetForm chooses which project, contract, phase
 * and WBS rows show from the useproj, pmflag and emptype values, asks TravelRequest for the header
 * and stores a snapshot of the form in savedHeader. The header and currency lists come back
 * through onTravelEvent, and picker results come back through handleActivityResult, keyed by
 * request codes 100 to 103 and 273. hasChanges compares the live form with that snapshot.
 * submitDoc posts the form to /app/travel/savedoc, and onNetCallBack opens the saved document when
 * the status is "2".
 */
package com.seltenex.travel.create;

import rx.Observable;
import rx.functions.Action1;
import com.jakewharton.rxbinding.view.RxView;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrafen.psa.activity.general.PhaseSearchActivity;
import com.dorrafen.psa.activity.general.WBSSearchActivity;
import com.seltenex.R;
import com.seltenex.activity.expense.EditTextStyler;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.cash.model.CurrencyModel;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.SelectCurrencyActivity;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.model.Phase;
import com.seltenex.model.Wbs;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.pr.model.PrProjModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.travel.ModelTravelHeard;
import com.seltenex.travel.activity.TravelEntryActivity;
import com.seltenex.travel.activity.TravelMainActivity;
import com.seltenex.travel.event.TravelEvent;
import com.seltenex.travel.model.TravelHeaderModel;
import com.seltenex.travel.request.TravelRequest;

import app.cache.lookup.ResourceCache;
import app.approve.ApproveSubmitter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pickers are started through the host activity, which is cast to TravelEntryActivity, so this
 * fragment only works when hosted by that activity and fed its results through
 * handleActivityResult.
 */
public class TravelCreateFragment extends Fragment implements CalendarDialog.ConfirmListener, View.OnFocusChangeListener, NetCallBack {

    private ImageView pmFlagCheck;
    private EditText docDescEdit, cashAdvanceEdit, notesEdit;
    private TextView reqDateLabel, reqDateText, docDescLabel, periodLabel, periodText, travelDaysLabel, travelDaysText, budgetAmtLabel, budgetAmtText, cashAdvanceLabel,
             pmFlagLabel, projLabel, projText, phaseLabel, phaseText, wbsLabel, wbsText;
    private TextView cashCurrencyText;
    private LinearLayout periodLayout, travelDaysLayout, budgetAmtLayout, cashAdvanceLayout, pmFlagLayout, projLayout, wbsLayout, phaseLayout;
    private OptionalFieldView optionalFieldView;
    /**
     * Optional fields from the first loaded header; a null or empty list hides the whole optional
     * section.
     */
    private List<OptionalfieldsModel> optionalFields = new ArrayList();
    /**
     * Copy of the optional field view's list taken right after loading; hasChanges compares the
     * live values with it by index.
     */
    private List<OptionalfieldsModel> originalOptionalFields = new ArrayList();
    private BaseCustomKeyboard keyboard;
    private CustomKeyboardManager keyboardManager;
    private ImageView mainArrow, optArrow;
    private LinearLayout mainHeader, optHeader, mainGroup;
    /**
     * Expanded state of the main and optional sections; each header click flips one of them and
     * rotates its arrow to match.
     */
    private boolean mainExpanded, optExpanded;
    private String useProj;
    private String empType;
    /**
     * Read as "0" or "1" strings, and with useProj and empType they select one of the four layouts
     * in resetForm.
     */
    private String pmFlag;
    /**
     * Request date kept in compact form (four-digit year, two-digit month, two-digit day) and only
     * turned into a display form when shown.
     */
    private String reqDate;
    /**
     * "1" when the request is tied to a project or contract, "0" when not; sent as pjcrelateds.
     */
    private String pjcRelated;
    private String currencyFlag;
    private String cashCurrency;
    /**
     * Decimal places of the cash currency, kept as a string and parsed with Integer.parseInt
     * wherever it is used, so it must hold digits; empty values are replaced by "2".
     */
    private String decimals;
    private String cashAdvanceFlag;
    private String dateFormat;
    private String fmtProj, swCashed, docId;
    private String proj;
    private String phase;
    private String wbs;
    private String decimalSeparator;
    /**
     * True only in the layout where the first picker selects a contract; it is passed to both the
     * project and phase pickers.
     */
    private boolean isContract = false;

    /**
     * Request codes that handleActivityResult switches on; the click handlers pass the literal
     * values 100, 101 and 102, so those must stay equal to these fields.
     */
    private final int projRequestCode = 100;
    private final int phaseRequestCode = 101;
    private final int wbsRequestCode = 102;
    private final int currencyRequestCode = 103;
    private LinearLayout bottomButtonLayout;
    private ButtonBar buttonBar;
    private TravelRequest travelRequest;
    /**
     * Baseline for hasChanges, rebuilt by collectHeader on every reset; fillForm updates only its
     * description.
     */
    private ModelTravelHeard savedHeader;

    public TravelCreateFragment() {
    }

    /**
     * Flips pjcRelated: "0" becomes "1" and any other value, including null, becomes "0". The
     * project and phase rows follow the flag, and the WBS row is hidden both ways because it only
     * reappears after a phase with WBS is picked. Chosen proj, phase and wbs values are kept when
     * the rows are hidden.
     */
    private void toggleProjDesc() {
        if (TextUtils.equals("0", this.pjcRelated)) {
            this.pjcRelated = "1";
            this.pmFlagCheck.setBackgroundResource(R.drawable.check_box_selected);
            this.projLayout.setVisibility(View.VISIBLE);
            this.phaseLayout.setVisibility(View.VISIBLE);
        } else {
            this.pjcRelated = "0";
            this.pmFlagCheck.setBackgroundResource(R.drawable.check_box_unselected);
            this.projLayout.setVisibility(View.GONE);
            this.phaseLayout.setVisibility(View.GONE);
        }

        this.wbsLayout.setVisibility(View.GONE);
    }

    /**
     * Called by the keyboard manager when its keyboard shows or hides; only the cash advance field
     * is matched by view id, so other bound fields are left alone.
     */
    private void refreshCashAdvance(EditText editText, boolean focused) {
        if (this.cashAdvanceEdit.getId() == editText.getId()) {
            this.keyboard.setMaxDecimals(this.decimals);
            this.formatAmount(this.cashAdvanceEdit, this.decimals, focused, true);
        }

    }
    private void queryTravelHeader() {
        this.travelRequest.loadHeader("", false);
    }

    /**
     * Zero-pads to two digits, so a month value of 3 becomes "03" and 12 stays "12".
     */
    private String twoDigits(int value) {
        return String.format("%02d", new Object[]{value});
    }

    /**
     * Must run after bindViews because ButtonBar, loadDefaults and resetForm all use bound views.
     * buttonClickListener is a field initializer, so it is already set when it is handed to the
     * button bar here.
     */
    private void initData() {
        this.travelRequest = new TravelRequest(this.getActivity());
        this.currencyFlag = CookieUtil.getPreferenceValue(this.getActivity(),
                CookieUtil.SingleCurrencyKeys.prefFileName,
                CookieUtil.SingleCurrencyKeys.currencyKey,
                Context.MODE_MULTI_PROCESS);
        // A missing decimal separator falls back to "." and every amount normalisation below
        // checks only for ",".
        this.decimalSeparator = this.getActivity().getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getString("decimalseparator", "");
        if (TextUtils.isEmpty(this.decimalSeparator)) {
            this.decimalSeparator = ".";
        }
        this.dateFormat = this.getActivity()
                .getSharedPreferences("config",
                        Context.MODE_MULTI_PROCESS)
                .getString("dateformat", "");
        // Only the cash advance switch is used from this pair; "1" shows the cash advance row in
        // resetForm.
        Map cashAdvanceValues = CookieUtil.getTwoValues(this.getContext(),
                "judge_InOrReject",
                CookieUtil.GlobalKeys.caKey,
                CookieUtil.GlobalKeys.caDescKey,
                Context.MODE_MULTI_PROCESS);
        this.cashAdvanceFlag = (String) cashAdvanceValues.get(CookieUtil.GlobalKeys.caKey);
        // The returned map is read by the literal keys useproj, emptype and pmflag rather than by
        // the key constants passed in.
        Map<String, String> globalValues = CookieUtil.getThreeValues(this.getActivity(),
                CookieUtil.GlobalKeys.globalKey,
                CookieUtil.GlobalKeys.empTypeKey,
                CookieUtil.GlobalKeys.pmFlagKey,
                CookieUtil.GlobalKeys.useProjKey,
                Context.MODE_MULTI_PROCESS);
        this.useProj = globalValues.get("useproj");
        this.empType = globalValues.get("emptype");
        this.pmFlag = globalValues.get("pmflag");
        this.buttonBar = new ButtonBar(this.getActivity(), this.bottomButtonLayout);
        this.buttonBar.setListener(this.buttonClickListener);
        // loadDefaults runs before resetForm because resetForm parses decimals to format the zero
        // amount.
        this.loadDefaults();
        this.initKeyboard();
        this.resetForm();
    }

    /**
     * Clears the chosen project, phase and WBS, sets today's date, formats zero with the current
     * decimal count, picks the visible rows from the stored flags, asks for the header and then
     * takes a fresh savedHeader snapshot. reloadData calls it again, so every step here must be
     * repeatable.
     */
    private void resetForm() {
        this.proj = "";
        this.fmtProj = "";
        this.phase = "";
        this.wbs = "";
        this.isContract = false;
        this.setToday();
        this.reqDateText.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), this.reqDate, this.dateFormat));
        String formatDecimal = CommonUtils.formatDecimal("0", Integer.parseInt(this.decimals));
        this.cashAdvanceEdit.setText(formatDecimal);
        this.periodLayout.setVisibility(View.GONE);
        this.travelDaysLayout.setVisibility(View.GONE);
        this.budgetAmtLayout.setVisibility(View.GONE);
        // The currency label beside the amount is shown only when both the cash advance flag and
        // the currency flag are "1".
        if (TextUtils.equals("1", this.cashAdvanceFlag)) {
            this.cashAdvanceLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", this.currencyFlag)) {
                this.cashCurrencyText.setVisibility(View.VISIBLE);
                this.cashCurrencyText.setText(this.cashCurrency);
            } else {
                this.cashCurrencyText.setVisibility(View.GONE);
            }
        } else {
            this.cashAdvanceLayout.setVisibility(View.GONE);
        }

        // The outer test is false when pmFlag is "1", empType is "0" and useProj is "0" or "1";
        // that case hides every project row and sets pjcRelated to "0".
        if ((!TextUtils.equals("0", this.useProj)
                || !TextUtils.equals("1", this.pmFlag)
                || !TextUtils.equals("0", this.empType))
                && (!TextUtils.equals("1", this.useProj)
                || !TextUtils.equals("1", this.pmFlag)
                || !TextUtils.equals("0", this.empType))) {
            // This test is false when useProj is "1" and either pmFlag is "0" or both pmFlag and
            // empType are "1"; that case shows project and phase rows labelled Project and Phase.
            if ((!TextUtils.equals("1", this.useProj)
                    || !TextUtils.equals("0", this.pmFlag))
                    && (!TextUtils.equals("1", this.useProj)
                    || !TextUtils.equals("1", this.pmFlag)
                    || !TextUtils.equals("1", this.empType))) {
                // Reached only when the outer test held, so with useProj "0" and pmFlag "1"
                // empType is not "0" here; this layout relabels the rows Contract, Project and WBS
                // and marks the form as contract-based.
                if (TextUtils.equals("0", this.useProj) && TextUtils.equals("1", this.pmFlag)) {
                    this.pmFlagLayout.setVisibility(View.VISIBLE);
                    this.projLayout.setVisibility(View.VISIBLE);
                    this.phaseLayout.setVisibility(View.VISIBLE);
                    this.wbsLayout.setVisibility(View.GONE);
                    this.projLabel.setText(ResourceCache.getInstance(this.getActivity()).getString2(R.string.Contract));
                    this.phaseLabel.setText(ResourceCache.getInstance(this.getActivity()).getString2(R.string.Project));
                    this.wbsLabel.setText(ResourceCache.getInstance(this.getActivity()).getString2(R.string.WBS));
                    this.pjcRelated = "1";
                    this.isContract = true;
                } else {
                    this.pmFlagLayout.setVisibility(View.GONE);
                    this.projLayout.setVisibility(View.GONE);
                    this.phaseLayout.setVisibility(View.GONE);
                    this.wbsLayout.setVisibility(View.GONE);
                }
            } else {
                this.pmFlagLayout.setVisibility(View.VISIBLE);
                this.projLayout.setVisibility(View.VISIBLE);
                this.phaseLayout.setVisibility(View.VISIBLE);
                this.wbsLayout.setVisibility(View.GONE);
                this.projLabel.setText(ResourceCache.getInstance(this.getActivity()).getString2(R.string.Project));
                this.phaseLabel.setText(ResourceCache.getInstance(this.getActivity()).getString2(R.string.Phase));
                this.wbsLabel.setText(ResourceCache.getInstance(this.getActivity()).getString2(R.string.WBS));
                this.pjcRelated = "1";
            }
        } else {
            this.pmFlagLayout.setVisibility(View.GONE);
            this.projLayout.setVisibility(View.GONE);
            this.phaseLayout.setVisibility(View.GONE);
            this.wbsLayout.setVisibility(View.GONE);
            this.pjcRelated = "0";
        }

        this.pmFlagCheck.setBackgroundResource(R.drawable.check_box_selected);
        this.docDescEdit.setBackgroundResource(0);
        // The header request goes out before the snapshot below, and fillForm later updates
        // savedHeader's description so the loaded value does not count as a change.
        this.queryTravelHeader();
       this.refreshButtons();
        this.notesEdit.setText("");
        this.projText.setText("");
        this.phaseText.setText("");
        this.wbsText.setText("");
        this.collectHeader();
        // Both sections start expanded, with the arrows rotated to 180 degrees to match; whether
        // the optional section shows is decided by fillForm.
        this.mainExpanded = true;
        this.mainGroup.setVisibility(View.VISIBLE);
        CommonUtils.rotateImage(0.0F, 180.0F, this.mainArrow);
        this.optExpanded = true;
        CommonUtils.rotateImage(0.0F, 180.0F, this.optArrow);
    }

    /**
     * The cash advance field uses the custom numeric keyboard and reformats itself through
     * refreshCashAdvance on show and hide. The description and notes fields only get the focus
     * listener that sets pendingShow.
     */
    private void initKeyboard() {
        this.keyboardManager = new CustomKeyboardManager(this.getActivity(),
                new KeyboardFocusListener() {
                    @Override
                    public void onVisibilityChanged(EditText editText, boolean focused) {
                        TravelCreateFragment.this.refreshCashAdvance(editText, focused);
                    }
                });
        this.keyboard = new BaseCustomKeyboard(this.getActivity(), R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText editText, int keyCode) {
                // Returning false for every key leaves all key handling to the base keyboard.
                return false;
            }
        };
        this.keyboardManager.bindEditText(this.cashAdvanceEdit, this.keyboard);
        this.docDescEdit.setOnFocusChangeListener(this);
        this.notesEdit.setOnFocusChangeListener(this);
    }

    private void setToday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH counts from zero,
        // hence the +1, so month index 0 becomes "01".
        this.reqDate = String.valueOf(calendar.get(1)) + this.twoDigits(calendar.get(2) + 1)
                + this.twoDigits(calendar.get(5));
    }

    /**
     * Reads the default cash currency and its decimal count, defaulting to "2", and limits typing
     * in the amount field to that many decimals; handleActivityResult repeats the same steps when
     * the currency changes.
     */
    private void loadDefaults() {
        this.cashCurrency = CookieUtil.getPreferenceValue(this.getActivity(),
                CookieUtil.FuncCurrencyKeys.prefFileName,
                CookieUtil.FuncCurrencyKeys.funcCurrencyKey,
                Context.MODE_MULTI_PROCESS);
        this.decimals = CookieUtil.getPreferenceValue(this.getActivity(),
                CookieUtil.FuncDecimalKeys.prefFileName,
                CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey,
                Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(this.decimals)) {
            this.decimals = "2";
        }

        int decimalCount = Integer.parseInt(this.decimals);
        this.cashAdvanceEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(decimalCount)});
    }

    /**
     * Normalises the amount exactly as hasChanges and submitDoc do (cutNumberString, then commas
     * to dots when the separator is ","), so a string such as 12,5 is stored as 12.5 and compares
     * equal later.
     */
    private void collectHeader() {
        String cashAdvance = this.cashAdvanceEdit.getText().toString();
        cashAdvance = CommonUtils.cutNumberString(this.getActivity(), cashAdvance, true);
        if (",".equals(this.decimalSeparator)) {
            cashAdvance = cashAdvance.replaceAll(",", ".");
        }

        this.savedHeader = new ModelTravelHeard();
        this.savedHeader.setReqdate(this.reqDate);
        this.savedHeader.setDocdesc(this.docDescEdit.getText().toString());
        this.savedHeader.setCashadvance(cashAdvance);
        this.savedHeader.setNote(this.notesEdit.getText().toString());
        this.savedHeader.setCashcurrency(this.cashCurrency);
        this.savedHeader.setPjcrelateds(this.pjcRelated);
        this.savedHeader.setProj(this.proj);
        this.savedHeader.setPhase(this.phase);
        this.savedHeader.setWbs(this.wbs);
    }

    /**
     * Labels are read through ResourceCache rather than directly from resources; the project,
     * phase and WBS labels are set separately in resetForm because they depend on the layout
     * chosen.
     */
    private void setLabels() {
        ResourceCache cache = ResourceCache.getInstance(this.getActivity());
        this.reqDateLabel.setText(cache.getString2(R.string.c_requestdate));
        this.docDescLabel.setText(cache.getString2(R.string.approve_desc));
        this.periodLabel.setText(cache.getString2(R.string.ts_period));
        this.travelDaysLabel.setText(cache.getString2(R.string.travellingdays));
        this.budgetAmtLabel.setText(cache.getString2(R.string.budgetamount));
        this.cashAdvanceLabel.setText(cache.getString2(R.string.cash));
        this.pmFlagLabel.setText(cache.getString2(R.string.PJC_Related));
        this.notesEdit.setHint(cache.getString2(R.string.Notes));
    }

    private void bindViews(View view) {

        this.mainHeader = view.findViewById(R.id.ll_main);//主分组显示折叠视图
        this.mainGroup = view.findViewById(R.id.llgroup_main);//主分组表单
        this.mainArrow = view.findViewById(R.id.iv_main);//主分组箭头
        this.optHeader = view.findViewById(R.id.ll_opt);//选填项分组显示折叠视图
        this.optArrow = view.findViewById(R.id.iv_opt);//选填项箭头
        this.optionalFieldView = view.findViewById(R.id.opf);//选填项区域视图

        this.reqDateLabel = view.findViewById(R.id.tv_reqdateres);//申请日期
        this.reqDateText = view.findViewById(R.id.tv_reqdate);
        this.docDescLabel = view.findViewById(R.id.tv_docdescres);//申请描述
        this.docDescEdit = view.findViewById(R.id.et_docdesc);
        this.periodLayout = view.findViewById(R.id.ll_period);//行程周期
        this.periodLabel = view.findViewById(R.id.tv_periodres);
        this.periodText = view.findViewById(R.id.tv_period);
        this.travelDaysLayout = view.findViewById(R.id.ll_traveldays);//行程天数
        this.travelDaysLabel = view.findViewById(R.id.tv_traveldaysres);
        this.travelDaysText = view.findViewById(R.id.tv_traveldays);
        this.budgetAmtLayout = view.findViewById(R.id.ll_budgetamt);//预算金额
        this.budgetAmtLabel = view.findViewById(R.id.tv_budgetamtres);
        this.budgetAmtText = view.findViewById(R.id.tv_budgetamt);
        this.cashAdvanceLayout = view.findViewById(R.id.ll_cashadvance);//预支金额
        this.cashAdvanceLabel = view.findViewById(R.id.tv_cashadvanceres);
        this.cashCurrencyText = view.findViewById(R.id.tv_cashcurrency);
        this.cashAdvanceEdit = view.findViewById(R.id.et_cashadvance);
        this.pmFlagLayout = view.findViewById(R.id.ll_pmflag);//PJC_Related 区域
        this.pmFlagCheck = view.findViewById(R.id.iv_pmflag);
        this.pmFlagLabel = view.findViewById(R.id.tv_pmflagres);
        this.projLayout = view.findViewById(R.id.ll_projdesc);//项目描述
        this.projLabel = view.findViewById(R.id.tv_projdescres);
        this.projText = view.findViewById(R.id.tv_projdesc);
        this.phaseLayout = view.findViewById(R.id.ll_phasedesc);//阶段描述
        this.phaseLabel = view.findViewById(R.id.tv_phasedescres);
        this.phaseText = view.findViewById(R.id.tv_phasedesc);
        this.wbsLayout = view.findViewById(R.id.ll_wbsdesc);//工作分解描述
        this.wbsLabel = view.findViewById(R.id.tv_wbsdescres);
        this.wbsText = view.findViewById(R.id.tv_wbsdesc);
        this.notesEdit = view.findViewById(R.id.et_notes);//备注
        this.bottomButtonLayout = view.findViewById(R.id.ll_bottombutton);//底部按钮视图
        // The description is capped at 60 bytes rather than 60 characters.
        CommonUtils.limitInputBytes(this.getActivity(), this.docDescEdit, 60);
    }
    /**
     * Runs only when a document id came back from the save; the extra arguments are passed through
     * unchanged.
     */
    private void openTravelDetail() {
        if (!TextUtils.isEmpty(this.docId)) {
            TravelMainActivity.start(this.getContext(), this.docId, "70", false, false);
        }

    }
    /**
     * Every handler uses throttleFirst over one second, so a quick double tap opens only one
     * dialog or picker.
     */
    private void bindClickListeners() {
        Observable<Void> clicks = RxView.clicks(this.reqDateText);
        TimeUnit unit = TimeUnit.SECONDS;
        clicks.throttleFirst(1L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void click) {
                // The dialog takes a dashed date, so the compact reqDate is converted first;
                // onConfirm converts it back.
                String date = AppUtils.formatDateDash(TravelCreateFragment.this.getContext(), TravelCreateFragment.this.reqDate);
                // Type 1 is the value onConfirm checks before applying a date.
                CalendarDialog dialog = new CalendarDialog(TravelCreateFragment.this.getContext(), TravelCreateFragment.this, 1, false);
                dialog.setSingleDate(date);
                dialog.show();
            }
        });
        RxView.clicks(this.cashCurrencyText).throttleFirst(1L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void click) {
                // This only requests the currency list; the selection screen opens from
                // onTravelEvent once the list arrives.
                TravelCreateFragment.this.travelRequest.loadCurrencies(false, ApproveSubmitter.TYPE_TRAVEL);
            }
        });
        RxView.clicks(this.pmFlagLayout).throttleFirst(1L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void click) {
                TravelCreateFragment.this.toggleProjDesc();
            }
        });
        RxView.clicks(this.projText).throttleFirst(1L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void click) {
                // Opens the project or contract finder with request code 100, handled in
                // handleActivityResult.
                TravelCreateFragment.this.openFinder("FIND_TRAVEL_PROJ", 100);
            }
        });
        RxView.clicks(this.phaseText).throttleFirst(1L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void click) {
                // The phase search receives the current project and phase plus the contract flag,
                // and its result comes back under code 101.
                Intent intent;
                (intent = new Intent(TravelCreateFragment.this.getActivity(), PhaseSearchActivity.class))
                        .putExtra("UriType", "travel_phase");
                intent.putExtra("proj", TravelCreateFragment.this.proj);
                intent.putExtra("phase_sign", TravelCreateFragment.this.phase);
                intent.putExtra("isContract", TravelCreateFragment.this.isContract);
                ((TravelEntryActivity)TravelCreateFragment.this.getActivity())
                        .startActivityForResult(intent, 101);
            }
        });
        RxView.clicks(this.wbsText).throttleFirst(1L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void click) {
                // The WBS search needs the chosen project and phase, and its result comes back
                // under code 102.
                Intent intent;
                (intent = new Intent(TravelCreateFragment.this.getActivity(), WBSSearchActivity.class))
                        .putExtra("UriType", "travel_wbs");
                intent.putExtra("proj", TravelCreateFragment.this.proj);
                intent.putExtra("phase", TravelCreateFragment.this.phase);
                intent.putExtra("wbs_sign", TravelCreateFragment.this.wbs);
                ((TravelEntryActivity)TravelCreateFragment.this.getActivity())
                        .startActivityForResult(intent, 102);
            }
        });
        RxView.clicks(this.mainHeader).throttleFirst(1L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void click) {
                // Flips the state first, then rotates the arrow from 0 to 180 degrees when
                // expanding and back when collapsing.
                TravelCreateFragment.this.mainExpanded = !TravelCreateFragment.this.mainExpanded;
                if (TravelCreateFragment.this.mainExpanded) {
                    CommonUtils.rotateImage(0.0F, 180.0F, TravelCreateFragment.this.mainArrow);
                    TravelCreateFragment.this.mainGroup.setVisibility(View.VISIBLE);
                } else {

                    CommonUtils.rotateImage(180.0F, 0.0F, TravelCreateFragment.this.mainArrow);
                    TravelCreateFragment.this.mainGroup.setVisibility(View.GONE);
                }

            }
        });
        RxView.clicks(this.optHeader).throttleFirst(1L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void click) {
                // Same toggle as the main section, but it shows or hides the optional field view.
                TravelCreateFragment.this.optExpanded = !TravelCreateFragment.this.optExpanded;
                if (TravelCreateFragment.this.optExpanded) {
                    CommonUtils.rotateImage(0.0F, 180.0F, TravelCreateFragment.this.optArrow);
                    TravelCreateFragment.this.optionalFieldView.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180.0F, 0.0F, TravelCreateFragment.this.optArrow);
                    TravelCreateFragment.this.optionalFieldView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * The button layout is cleared before the single Save button (mark id 23) is added, so
     * repeated resets do not stack buttons.
     */
    private void refreshButtons(){
        this.bottomButtonLayout.removeAllViews(); // 先清空
            this.buttonBar.addButton(R.string.APP_Save, 23, R.drawable.button_save);

    }
    public ButtonBar.OnButtonClickListener buttonClickListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // Each button carries a SpinnerPopType tag whose mark id identifies it; 23 is the id
            // given to Save in refreshButtons.
            int markId = ((SpinnerPopType)view.getTag()).getMarkId();
            if (markId == 23) {  //保存
                TravelCreateFragment.this.submitDoc();
            }

        }
    };

    /**
     * Uses only the first header of the list; a null or empty list leaves the form untouched.
     */
    private void fillForm(List<TravelHeaderModel> headers) {
        if (headers != null && headers.size() != 0) {
            TravelHeaderModel header = headers.get(0);
            if (this.optionalFields != null) {
                this.optionalFields.clear();
            }
            this.optionalFields = header.getOptionalfields();
            this.swCashed = header.getSwcashed();
            this.docDescEdit.setText(header.getDocdesc());
            // The amount stays editable only when swCashed is exactly "0"; any other value,
            // including null, locks it.
            if (TextUtils.equals("0", this.swCashed)) {
                this.cashAdvanceEdit.setEnabled(true);
            } else {
                this.cashAdvanceEdit.setEnabled(false);
            }
            if (this.optionalFields == null || this.optionalFields.size() == 0) {
                this.optionalFieldView.setVisibility(View.GONE);
                this.optHeader.setVisibility(View.GONE);
            } else {
                this.optHeader.setVisibility(View.VISIBLE);
                this.optionalFieldView.setVisibility(View.VISIBLE);
                this.optionalFieldView.setIsOtherChange(this.keyboardManager);
                this.optionalFieldView.setOptionalFields(this.optionalFields, true);
                // The baseline is taken from the view after setOptionalFields, so hasChanges
                // compares like with like.
                this.originalOptionalFields.clear();
                this.originalOptionalFields.addAll(this.optionalFieldView.getCurrListOpf());
            }

            // Moves the loaded description into the baseline so loading alone does not make
            // hasChanges report an edit.
            this.savedHeader.setDocdesc(this.docDescEdit.getText().toString());
        }

    }
    /**
     * Builds the finder intent for a given sign; code 100 sends the current project and contract
     * flag, 101 the phase and project, and 102 the WBS with the phase sent as vendor. The result
     * returns through the host activity under the same code.
     */
    private void openFinder(String sign, int requestCode) {
        Intent intent;
        (intent = new Intent(this.getActivity(), PrFinderActivity.class)).putExtra("sign", sign);
        if (requestCode == 100) {
            intent.putExtra("select", this.proj);
            intent.putExtra("vendor", "");
            intent.putExtra("isContract", this.isContract);
        } else if (requestCode == 101) {
            intent.putExtra("select", this.phase);
            intent.putExtra("proj", this.proj);
        } else if (requestCode == 102) {
            intent.putExtra("select", this.wbs);
            intent.putExtra("vendor", this.phase);
            intent.putExtra("proj", this.proj);
        }

        ((TravelEntryActivity)this.getActivity())
                .startActivityForResult(intent, requestCode);
    }

    /**
     * On focus the amount is stripped back to a plain number and fully selected, so typing
     * replaces it. On blur an empty field becomes "0", commas become dots when that is the
     * separator, and the value is parsed and reformatted to decimalCount places. For example, with
     * "2" decimals an empty field is formatted from 0.0 with two places.
     */
    private void formatAmount(EditText editText, String decimalCount, boolean focused, boolean formatOption) {
        if (focused) {
            editText.setText(CommonUtils.cutNumberString(this.getActivity(), editText.getText().toString(), true));
            editText.selectAll();
            editText.setSelectAllOnFocus(true);
        } else {
            String amount;
            if (TextUtils.isEmpty(amount = (editText.getText()
                    .toString()))) {
                amount = "0";
            }

            amount = CommonUtils.cutNumberString(this.getActivity(), amount, true);
            if (",".equals(this.decimalSeparator)) {
                amount = amount.replaceAll(",", ".");
            }

            amount = CommonUtils.formatNumber(this.getActivity(),
                    Double.parseDouble(amount),
                    Integer.parseInt(decimalCount), formatOption);
            // The result is always written to the cash advance field, whatever field was passed,
            // which matches its only caller.
            this.cashAdvanceEdit.setText(amount);
        }
    }

    /**
     * Routes data from the travel request: header results fill the form, and a currency list opens
     * the currency picker with code 103.
     */
    public void onTravelEvent(TravelEvent event) {
        String action;
        if (TextUtils.equals(TravelEvent.HEADER_ENTRY_ACTION, action = event.getAction())) {
            this.fillForm((List)event.getData());
        } else if (TextUtils.equals(TravelEvent.ENTRY_CURRENCY_ACTION, action)) {
            List<CurrencyModel> currencies = (List)event.getData();
            String currency;
            // The current currency is passed so the picker can mark it; an empty label is sent as
            // "".
            if (TextUtils.isEmpty(currency = this.cashCurrencyText.getText().toString())) {
                currency = "";
            }

            Intent intent = new Intent(this.getContext(), SelectCurrencyActivity.class);
            Bundle bundle;
            (bundle = new Bundle()).putSerializable("data", (Serializable)currencies);
            bundle.putString("currency", currency);
            intent.putExtras(bundle);
            ((TravelEntryActivity)this.getActivity()).startActivityForResult(intent, 103);
        }

    }

    /**
     * Normalises the amount the same way collectHeader did, then returns true at the first field
     * that differs from savedHeader. Optional fields are compared by position against
     * originalOptionalFields, so both lists must be at least as long as optionalFields.
     */
    public boolean hasChanges() {
        String cashAdvance = this.cashAdvanceEdit.getText().toString();
        cashAdvance = CommonUtils.cutNumberString(this.getActivity(), cashAdvance, true);
        if (",".equals(this.decimalSeparator)) {
            cashAdvance = cashAdvance.replaceAll(",", ".");
        }

        if (!TextUtils.equals(this.reqDate, this.savedHeader.getReqdate())) {
            return true;
        } else if (!TextUtils.equals(this.docDescEdit.getText().toString(),
                this.savedHeader.getDocdesc())) {
            return true;
        } else if (!TextUtils.equals(cashAdvance, this.savedHeader.getCashadvance())) {
            return true;
        } else if (!TextUtils.equals(this.notesEdit.getText().toString(),
                this.savedHeader.getNote())) {
            return true;
        } else if (!TextUtils.equals(this.cashCurrency, this.savedHeader.getCashcurrency())) {
            return true;
        } else if (!TextUtils.equals(this.pjcRelated, this.savedHeader.getPjcrelateds())) {
            return true;
        } else if (!TextUtils.equals(this.proj, this.savedHeader.getProj())) {
            return true;
        } else if (!TextUtils.equals(this.wbs, this.savedHeader.getWbs())) {
            return true;
        } else if (!TextUtils.equals(this.phase, this.savedHeader.getPhase())) {
            return true;
        } else {
            if (this.optionalFields != null && this.optionalFields.size() > 0) {
                List<OptionalfieldsModel> currentFields = this.optionalFieldView.getListOpf();
                for(int index = 0; index < this.optionalFields.size(); ++index) {
                    if (!TextUtils.equals(currentFields.get(index).getValue(), this.originalOptionalFields.get(index).getValue())) {
                        return true;
                    }
                }
            }

            return false;
        }
    }
    /**
     * Only a non-null data intent decides whether a result is applied; resultCode is not read.
     * Code 273 goes to the optional field view, and codes 100 to 103 update the project, phase,
     * WBS and currency.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 273) {
            if (data == null) {
                return;
            }

            this.optionalFieldView.onOptionalFieldResult(requestCode, data);
        } else {
            CurrencyModel currencyModel;
            if (requestCode == 103) {
                if (data == null) {
                    return;
                }

                // A newly chosen currency brings its own decimal count, so the input filter is
                // rebuilt and the typed amount is reformatted to the new precision; picking the
                // same currency changes nothing.
                String newCurrency = (currencyModel = (CurrencyModel)data.getSerializableExtra("currency")).getCurrency();
                if (!newCurrency.equals(this.cashCurrency)) {
                    this.cashCurrency = currencyModel.getCurrency();
                    this.decimals = currencyModel.getDecimals();
                    if (TextUtils.isEmpty(this.decimals)) {
                        this.decimals = "2";
                    }

                    int decimalCount = Integer.parseInt(this.decimals);
                    this.cashAdvanceEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(decimalCount)});
                    String amount = this.cashAdvanceEdit.getText().toString();
                    amount = CommonUtils.formatDecimal(amount, decimalCount);
                    this.cashAdvanceEdit.setText(amount);
                    this.cashCurrencyText.setText(this.cashCurrency);
                }
            } else {
                PrProjModel projModel;
                if (requestCode == 100) {
                    if (data == null) {
                        return;
                    }

                    if ((projModel = (PrProjModel)data.getSerializableExtra("data")) == null) {
                        return;
                    }

                    // A new project clears the phase and WBS and hides the WBS row, because they
                    // belong to the old project.
                    if (!projModel.getProj().equals(this.proj)) {
                        this.proj = projModel.getProj();
                        this.fmtProj = projModel.getFmtproj();
                        this.phase = "";
                        this.wbs = "";
                        // Descriptions that already contain "[" are shown as they are; otherwise
                        // the code is prefixed, e.g. fmtProj P-01 and description Road show as
                        // "[P-01] Road".
                        if (projModel.getProjdesc().contains("[")) {
                            this.projText.setText(projModel.getProjdesc());
                        } else {
                            this.projText.setText("[" + this.fmtProj + "] " + projModel.getProjdesc());
                        }

                        this.phaseText.setText("");
                        this.wbsText.setText("");
                        this.wbsLayout.setVisibility(View.GONE);
                    }

                    this.projText.setBackgroundResource(0);
                } else {
                    Phase phaseModel;
                    if (requestCode == 101) {
                        if (data == null) {
                            return;
                        }

                        // Only a different phase resets the WBS; re-picking the same phase keeps
                        // it.
                        if (!TextUtils.equals(this.phase,
                                (phaseModel = (Phase)data.getSerializableExtra("phase")).getPhase())) {
                            this.phase = phaseModel.getPhase();
                            this.wbs = "";
                            if (phaseModel.getPhasedesc().contains("[")) {
                                this.phaseText.setText(phaseModel.getPhasedesc());
                            } else {
                                this.phaseText.setText("[" + this.phase + "] " + phaseModel.getPhasedesc());
                            }

                            // When the phase has no WBS (swwbs not "1") the WBS row stays hidden
                            // and wbs takes the phase value, so the saved document still carries a
                            // wbs.
                            if (TextUtils.equals("1", phaseModel.getSwwbs())) {
                                this.wbsLayout.setVisibility(View.VISIBLE);
                            } else {
                                this.wbsLayout.setVisibility(View.GONE);
                                this.wbs = this.phase;
                            }

                            this.wbsText.setText("");
                        }
                    } else {
                        Wbs wbsModel;
                        if (requestCode == 102) {
                            if (data == null) {
                                return;
                            }

                            // A WBS description is shown with the same "[code] " prefix rule as
                            // projects and phases.
                            if (!TextUtils.equals(this.wbs,
                                    (wbsModel = (Wbs)data.getSerializableExtra("wbs")).getWbs())) {
                                this.wbs = wbsModel.getWbs();
                                if (wbsModel.getWbsdesc().contains("[")) {
                                    this.wbsText.setText(wbsModel.getWbsdesc());
                                } else {
                                    this.wbsText.setText("[" + this.wbs + "] " + wbsModel.getWbsdesc());
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * An empty description is marked with a red stroke and nothing is sent. Next, the optional
     * fields must pass checkData. Only then is the request built, with null values sent as "" and
     * pjcrelateds defaulting to "0".
     */
    public void submitDoc() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, this.getContext(), "/app/travel/savedoc");
        String docDesc;
        if (TextUtils.isEmpty(docDesc = this.docDescEdit.getText().toString())) {
            (new EditTextStyler(this.getActivity())).attach(this.docDescEdit, 0);
            this.docDescEdit.setBackgroundResource(R.drawable.read_stroke);
        } else {
            String cashAdvance = this.cashAdvanceEdit.getText().toString();
            cashAdvance = CommonUtils.cutNumberString(this.getActivity(), cashAdvance, true);
            if (",".equals(this.decimalSeparator)) {
                cashAdvance = cashAdvance.replaceAll(",", ".");
            }

            JSONArray optionalFieldArray = new JSONArray();
            if (this.optionalFields != null && this.optionalFields.size() > 0) {
                if (!this.optionalFieldView.checkData()) {
                    return;
                }
                optionalFieldArray = this.optionalFieldView.getOPtionalFieldDetailDate();
                if (optionalFieldArray == null) {
                    optionalFieldArray = new JSONArray();
                }

            }

            // A LinkedHashMap keeps the parameters in insertion order; docid and reqid go out
            // empty because this form creates a new document.
            LinkedHashMap<String, String> param = new LinkedHashMap<>();
            param.put("docid",
                    "");
            param.put("reqid",
                    "");
            param.put("reqdate", this.reqDate == null ? "" : this.reqDate);
            param.put("docdesc", docDesc == null ? "" : docDesc);
            param.put("cashadvance",
                    cashAdvance);
            param.put("notes",
                    this.notesEdit.getText().toString());
            param.put("cashcurrency",
                    this.cashCurrency == null ? "" : this.cashCurrency);
            param.put("pjcrelateds",
                    this.pjcRelated == null ? "0" : this.pjcRelated);
            param.put("proj",
                    this.proj == null ? "" : this.proj);
            param.put("fmtproj",
                    this.fmtProj == null ? "" : this.fmtProj);
            param.put("phase",
                    this.phase == null ? "" : this.phase);
            param.put("wbs",
                    this.wbs == null ? "" : this.wbs);
            param.put("optionalfields", optionalFieldArray.toString());
            // The request is tagged POST_SUCCESS and answered through onNetCallBack on this
            // fragment.
            EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(param)
                    .tag("POST_SUCCESS").build(this.getContext()),this,null);
        }

    }

    /**
     * Re-reads the currency defaults before resetting, because resetForm formats the zero amount
     * with the stored decimal count.
     */
    public void reloadData() {
        this.loadDefaults();
        this.resetForm();
    }

    @Override
    public void onConfirm(String date, String endDate, int type) {
        // Only type 1, the request date dialog, is applied; the end date is ignored.
        if (type == 1) {
            this.reqDate = AppUtils.formatDateCompact(this.getContext(), date);
            this.reqDateText.setText(AppUtils.formatDateByIndexOrDefault(this.getActivity(), this.reqDate, this.dateFormat));
        }

    }



    /**
     * bindViews must run first because bindClickListeners, initData and setLabels all use the
     * bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.travel_create_layout, container, false);
        this.bindViews(view);
        this.bindClickListeners();
        this.initData();
        this.setLabels();
        return view;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus on the description or notes field sets pendingShow; losing focus leaves it
        // unchanged.
        if (hasFocus) {
            this.keyboardManager.pendingShow = true;
        }

    }

    @Override
    public void onNetCallBack(String tag, String statusCode, JSONObject jsonObject) {
        // Only status "2" counts as a successful save. The tag is not checked. A local refresh
        // broadcast is sent, and the document id from the first parsed approval entry is used to
        // open the detail screen.
        if (TextUtils.equals("2", statusCode)) {
        // 发送刷新广播
            Intent refreshIntent;
            (refreshIntent = new Intent()).setAction("TRAVELHEADERACTIVITY_REFRESH");
          LocalBroadcastManager.getInstance(this.getActivity()).sendBroadcast(refreshIntent);
          List arrList = CommonUtils.parseApproves(jsonObject);
          ApprovesModel m = (ApprovesModel)arrList.get(0);
          this.docId=m.getDocid();
          this.openTravelDetail();
        }
    }

    @Override
    public void onNetCallBackError(String tag, String error, Object errorMessage) {
    }
}
