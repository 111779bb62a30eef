/*
 * Copies a successful login response into many SharedPreferences files and a few process-wide
 * static fields, so other screens can read license flags, timesheet, expense, purchase, leave and
 * organisation defaults without asking the server again. saveLoginInfo is the only entry point. It
 * runs top to bottom, writing one group of settings per preference file through CookieUtil
 * helpers. Along the way it clears the optional-field prefs and every preference file listed under
 * "name". It ends with a branch on the enter mode: online logins compare the previous employee,
 * entity and login URL and drop one cached global pref when any of them changed, while other
 * logins record the typed name and password for offline use. The later blocks are wrapped in
 * try/catch, so a failure in one of them does not stop the blocks that follow.
 */
package com.seltenex.tool.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.comm.constants.CommConstants;
import app.config.AppConfig;

import com.seltenex.activity.expense.OptionalFieldPrefs;
import com.seltenex.cash.model.CashSetting;
import com.seltenex.fragment.OfflineUserModel;
import com.seltenex.itemusage.model.ItemUsageSetting;
import com.seltenex.model.ExpenseSetting;
import com.seltenex.model.LeaveCache;
import com.seltenex.model.LoginInfo;
import com.seltenex.purchaser.AmperPreferences;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.DefaultModel;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.version.model.lem.LEMSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields. Each call writes straight into preferences and static globals, so a fresh
 * instance per login behaves the same as a shared one.
 */
public class LoginSaver {

    public LoginSaver() {
    }

    /**
     * The order of writes matters only for the clears. The optional-field prefs and the listed
     * files are cleared after some values are written and before the rest. offlineName and
     * password are used only in the branch for non-online mode.
     */
    public void saveLoginInfo(LoginInfo info, Context context, String offlineName, String password) {
        // A null info returns before anything is written. The license, timesheet, expense and
        // leave settings are dereferenced outside any try block. A null among them throws out of
        // this method, and every write after that point is skipped.
        if (info == null) return;
        // Judge permission
        CookieUtil.putPairs(context, "judge_InOrReject",
                CookieUtil.GlobalKeys.expKey, info.getLicenseSetting().getExp(),
                CookieUtil.GlobalKeys.expDescKey, info.getLicenseSetting().getExpdesc(),
                CookieUtil.GlobalKeys.lvKey, info.getLicenseSetting().getLv(),
                CookieUtil.GlobalKeys.lvDescKey, info.getLicenseSetting().getLvdesc(),
                CookieUtil.GlobalKeys.tsKey, info.getLicenseSetting().getTs(),
                CookieUtil.GlobalKeys.tsDescKey, info.getLicenseSetting().getTsdesc(),
                CookieUtil.GlobalKeys.tdlKey, info.getLicenseSetting().getTdl(),
                CookieUtil.GlobalKeys.tdlDescKey, info.getLicenseSetting().getTdldesc(),
                CookieUtil.GlobalKeys.caKey, info.getLicenseSetting().getCa(),
                CookieUtil.GlobalKeys.caDescKey, info.getLicenseSetting().getCadesc(),
                CookieUtil.GlobalKeys.travelKey, info.getLicenseSetting().getTravel(),
                CookieUtil.GlobalKeys.travelDescKey, info.getLicenseSetting().getTraveldesc(),
                CookieUtil.GlobalKeys.prKey, info.getLicenseSetting().getPr(),
                CookieUtil.GlobalKeys.prDescKey, info.getLicenseSetting().getPrdesc(),
                CookieUtil.GlobalKeys.itemUsageKey, info.getLicenseSetting().getItemusage(),
                CookieUtil.GlobalKeys.itemUsageDescKey, info.getLicenseSetting().getItemusagedesc(),
                CookieUtil.GlobalKeys.salesQuoNumKey,info.getLicenseSetting().getSalesquo(),
                CookieUtil.GlobalKeys.salesQuoInfoKey,info.getLicenseSetting().getSalesquodesc(),
                CookieUtil.GlobalKeys.inOutNumKey,info.getLicenseSetting().getInout(),
                CookieUtil.GlobalKeys.inOutInfoKey,info.getLicenseSetting().getInoutdesc(),
                CookieUtil.GlobalKeys.belvaTroNumKey,info.getLicenseSetting().getBelvatro(),
                CookieUtil.GlobalKeys.APINVOICEDESC_INFO_KEY,info.getLicenseSetting().getApinvoicedesc(),
                CookieUtil.GlobalKeys.RECEIPTREQ_NUM_KEY,info.getLicenseSetting().getReceiptreq(),
                CookieUtil.GlobalKeys.RECEIPTREQDESC_INFO_KEY,info.getLicenseSetting().getReceiptreqdesc(),
                CookieUtil.GlobalKeys.APPAYMENTREQ_NUM_KEY,info.getLicenseSetting().getAppaymentreq(),
                CookieUtil.GlobalKeys.APPAYMENTREQDESC_INFO_KEY,info.getLicenseSetting().getAppaymentreqdesc(),
                CookieUtil.GlobalKeys.POINVOICEREQ_NUM_KEY,info.getLicenseSetting().getPoinvoicereq(),
                CookieUtil.GlobalKeys.POINVOICEREQDESC_INFO_KEY,info.getLicenseSetting().getPoinvoicereqdesc(),
                CookieUtil.GlobalKeys.overtimeKey,info.getLicenseSetting().getOvertime(),
                CookieUtil.GlobalKeys.overtimeDescKey,info.getLicenseSetting().getOvertimedesc(),
                CookieUtil.GlobalKeys.lemKey,info.getLicenseSetting().getLem(),
                CookieUtil.GlobalKeys.lemDescKey,info.getLicenseSetting().getLemdesc(),
                CookieUtil.GlobalKeys.customReportKey,info.getLicenseSetting().getCutomreport(),
                CookieUtil.GlobalKeys.customReportDescKey,info.getLicenseSetting().getCutomreportdesc());
        // Current employee id
        AppConfig.currentEmpId = info.getEmpid();
        AppConfig.currentEmpId = info.getEmpid();
        // Basic token
        CookieUtil.putThreePairs(context, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey, info.getToken(),
                CookieUtil.LoginKeys.docEmpKey, info.getEmpid(),
                CookieUtil.LoginKeys.tmFormatKey, info.getTimeSheetSetting().getTmformat());

        // The token, empid and time format go into the same login file a second time under the
        // temp keys. Right after a login both key sets hold identical values.
        CookieUtil.putThreePairs(context, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenTempKey, info.getToken(),
                CookieUtil.LoginKeys.docEmpTempKey, info.getEmpid(),
                CookieUtil.LoginKeys.tmFormatTempKey, info.getTimeSheetSetting().getTmformat());

        // The file name and the key are the same constant. Readers must pass entityKey twice to
        // get the entity back.
        CookieUtil.putValue(context, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, info.getEntity());
        // docemp and entity make the user key; dropping the cached key makes resolveUserKey rebuild
        // it for this user.
        AppConfig.docEmpkey = "";
        // Entity2 is only written when the entity is present
        if (!TextUtils.isEmpty(info.getEntity())) {
            CookieUtil.putValue(context, CookieUtil.Entity2Keys.entity2Key, CookieUtil.Entity2Keys.entity2Key, info.getEntity());
        }
        // Global
        CookieUtil.putPairs(context, CookieUtil.GlobalKeys.globalKey,
                CookieUtil.GlobalKeys.empTypeKey, info.getEmptype(),
                CookieUtil.GlobalKeys.pmFlagKey, info.getPmflag(),
                CookieUtil.GlobalKeys.useProjKey, info.getUseproj(),
                CookieUtil.GlobalKeys.swWbsKey, info.getSwwbs());
        // Reimbursement currency
        CookieUtil.putThreePairs(context, CookieUtil.ReimbursementKeys.tallageKey,
                CookieUtil.ReimbursementKeys.reimbCurrKey, info.getExpenseSetting().getReimbcurr(),
                CookieUtil.ReimbursementKeys.reimbDecKey, info.getExpenseSetting().getReimbdec(),
                CookieUtil.ReimbursementKeys.swManualKey, info.getExpenseSetting().getSwmanual());
        // Timesheet
        CookieUtil.putSixPairs(context, CookieUtil.TimesheetKeys.timesheetKey,
                CookieUtil.TimesheetKeys.swTmHolidayKey, info.getTimeSheetSetting().getSwtmholidy(),
                CookieUtil.TimesheetKeys.allFurTimeKey, info.getTimeSheetSetting().getAllfurtime(),
                CookieUtil.TimesheetKeys.tmFormatKey, info.getTimeSheetSetting().getTmformat(),
                CookieUtil.TimesheetKeys.swWbsKey, info.getSwwbs(),
                null, null, null, null);

        // HashMap accepts null values. A missing timesheet field therefore reaches putAll as a
        // null entry instead of being left out.
        Map<String, String> timeMap = new HashMap<>();
        timeMap.put(CookieUtil.TimeKeys.workTimeKey, info.getTimeSheetSetting().getWorktime());
        timeMap.put(CookieUtil.TimeKeys.beginTimeKey, info.getTimeSheetSetting().getBtime());
        timeMap.put(CookieUtil.TimeKeys.endTimeKey, info.getTimeSheetSetting().getEtime());
        timeMap.put(CookieUtil.TimeKeys.beginLunchKey, info.getTimeSheetSetting().getBlunch());
        timeMap.put(CookieUtil.TimeKeys.endLunchKey, info.getTimeSheetSetting().getElunch());
        timeMap.put(CookieUtil.TimeKeys.timeUomKey, info.getTimeSheetSetting().getTmuom());
        timeMap.put(CookieUtil.TimeKeys.swLongCommentKey, info.getTimeSheetSetting().getSwlongcomment());

        // The pay code switch and its description share the time prefs file with the work-time
        // window and lunch times above.
        timeMap.put(CookieUtil.TimeKeys.swPayCodeKey, info.getTimeSheetSetting().getSwpaycode());
        timeMap.put(CookieUtil.TimeKeys.swPayCodeDescKey, info.getTimeSheetSetting().getSwpaycodedesc());
        // One putAll writes all nine time entries to TimeKeys.prefFileName together, instead of
        // one write per value.
        CookieUtil.putAll(context, CookieUtil.TimeKeys.prefFileName, timeMap);
        // ExpenseDefault
        CookieUtil.putValue(context, CookieUtil.ExpenseDefaultKeys.prefFileName,
                CookieUtil.ExpenseDefaultKeys.defDescKey, info.getExpenseSetting().getDefdesc());
        // Personal Version
        CookieUtil.putValue(context, CookieUtil.PversionKeys.prefFileName,
                CookieUtil.PversionKeys.pversionKey, info.getPversion());
        // Multi-currency switch
        CookieUtil.putValue(context, CookieUtil.SingleCurrencyKeys.prefFileName,
                CookieUtil.SingleCurrencyKeys.currencyKey, info.getSwmultcurn());
        // Optional fields
        Map<String, String> optionalFieldMap = new HashMap<>();
        // These optional-field switches are keyed by literal strings, not CookieUtil constants.
        // Any reader of "OptionalField_Sp" must use exactly these strings.
        optionalFieldMap.put("swtseoptf", info.getTimeSheetSetting().getSwtseoptf());
        optionalFieldMap.put("swtsdoptf", info.getTimeSheetSetting().getSwtsdoptf());
        optionalFieldMap.put("swexpeoptf", info.getExpenseSetting().getSwexpeoptf());
        optionalFieldMap.put("swexpdoptf", info.getExpenseSetting().getSwexpdoptf());
        // Without a purchase requisition setting, the two purchase keys are simply absent from the
        // map. In that case only the four timesheet and expense switches are passed to putAll.
        if (info.getPurchaserequisitionSetting() != null) {
            optionalFieldMap.put("swpreoptf", info.getPurchaserequisitionSetting().getSwpreoptf());
            optionalFieldMap.put("swprdoptf", info.getPurchaserequisitionSetting().getSwprdoptf());
        }
        // Written before the clear on the next line. The new switches are already stored by the
        // time OptionalFieldPrefs.clearPrefs runs.
        CookieUtil.putAll(context, "OptionalField_Sp", optionalFieldMap);
        // Runs after the new switches are stored. It is called on every login that gets this far.
        OptionalFieldPrefs.clearPrefs(context);
        // Leave settings
        CookieUtil.putPairs(context, LeaveCache.LEAVEUOM,
                LeaveCache.uom, info.getLeaveSetting().getUom(),
                LeaveCache.commentdesc, info.getLeaveSetting().getCommentdesc());
        // Rejection comments
        CookieUtil.putValue(context, CookieUtil.RejectCommentKeys.prefFileName,
                CookieUtil.RejectCommentKeys.rejCommentsKey, info.getSwrejcomments());
        // Functional currency
        CookieUtil.putValue(context, CookieUtil.FuncCurrencyKeys.prefFileName,
                CookieUtil.FuncCurrencyKeys.funcCurrencyKey, info.getFunccurrency());
        // Functional currency decimal places
        CookieUtil.putValue(context, CookieUtil.FuncDecimalKeys.prefFileName,
                CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, info.getFuncdecimalplace());
        // Clear the preference files listed under "name"

        AmperPreferences amperPreferences = new AmperPreferences(context);
        // The list stored under "name" holds preference file names. Every file named in it is
        // wiped here, after the earlier writes in this method.
        List<String> longList = amperPreferences.loadStringList("name");
        for (String prefName : longList) {
            // Each listed file is opened with MODE_MULTI_PROCESS, the same mode for every name in
            // the list.
            SharedPreferences shared = context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
            // apply() clears the in-memory values at once and writes to disk asynchronously. Reads
            // made right after this call already see the file as empty.
            shared.edit().clear().apply();
        }

        // Default use of Phase WBS Task
        CookieUtil.putValue(context, CookieUtil.DefPhaseWbsTaskKeys.prefFileName,
                CookieUtil.DefPhaseWbsTaskKeys.defPhaseWbsTaskKey, info.getDefphasewbstask());
        // Expense reimbursement information
        CookieUtil.putThreePairs(context, CookieUtil.ExpenseMsgKeys.prefFileName,
                CookieUtil.ExpenseMsgKeys.swOpFl1Key, info.getExpenseSetting().getSwopfl1(),
                CookieUtil.ExpenseMsgKeys.specifiedSubmsgKey, info.getExpenseSetting().getSpecifiedsubmsg(),
                CookieUtil.ExpenseMsgKeys.swOpFl2Key, info.getExpenseSetting().getSwopfl2());
        // Use of switching expense types
        CookieUtil.putValue(context, CookieUtil.ExpTypeSwitchKeys.prefFileName,
                CookieUtil.ExpTypeSwitchKeys.swExpTypeKey, info.getExpenseSetting().getSwexptype());
        // UnitCost decimal
        CookieUtil.putValue(context, CookieUtil.UnitCostKeys.prefFileName,
                CookieUtil.UnitCostKeys.unitCostDecKey, info.getExpenseSetting().getUnitcostdec());
        // Credit card switch
        CookieUtil.putValue(context, CookieUtil.CreditCardKeys.prefFileName,
                CookieUtil.CreditCardKeys.swCreditCardKey, info.getExpenseSetting().getSwcreditcard());
        // Purchase
        if (info.getPurchaserequisitionSetting() != null) {
            // The whole purchase requisition map is built only when the setting exists. Otherwise
            // this method leaves PurchaseRequisitionKeys.prefFileName untouched, and values from
            // an earlier login stay in it.
            Map<String, String> prMap = new HashMap<>();
            // The two optional-field switches are stored here as well as in "OptionalField_Sp",
            // under the CookieUtil constant keys.
            prMap.put(CookieUtil.PurchaseRequisitionKeys.swPreOptfKey, info.getPurchaserequisitionSetting().getSwpreoptf());
            prMap.put(CookieUtil.PurchaseRequisitionKeys.swPrdOptfKey, info.getPurchaserequisitionSetting().getSwprdoptf());
            prMap.put(CookieUtil.PurchaseRequisitionKeys.defTypeKey, info.getPurchaserequisitionSetting().getDeftype());
            prMap.put(CookieUtil.PurchaseRequisitionKeys.defTypeDescKey, info.getPurchaserequisitionSetting().getDeftypedesc());
            prMap.put(CookieUtil.PurchaseRequisitionKeys.jobRelatedKey, info.getPurchaserequisitionSetting().getJobrelated());
            prMap.put(CookieUtil.PurchaseRequisitionKeys.defVendorKey, info.getPurchaserequisitionSetting().getDefvendor());
            prMap.put(CookieUtil.PurchaseRequisitionKeys.defVendorDescKey, info.getPurchaserequisitionSetting().getDefvendordesc());
            prMap.put(CookieUtil.PurchaseRequisitionKeys.vendorCurrKey, info.getPurchaserequisitionSetting().getVendorcurr());
            prMap.put(CookieUtil.PurchaseRequisitionKeys.vendorCurrDecKey, info.getPurchaserequisitionSetting().getVendorcurrdec());
            prMap.put(CookieUtil.PurchaseRequisitionKeys.swMulVenKey, info.getPurchaserequisitionSetting().getSwmulven());

            // These three flags control conversion to a purchase order, tax calculation and
            // whether the requester field is visible. They are stored as plain strings from the
            // response.
            prMap.put(CookieUtil.PurchaseRequisitionKeys.prToPoAsKey, info.getPurchaserequisitionSetting().getPrtopoas());
            prMap.put(CookieUtil.PurchaseRequisitionKeys.calculateTaxKey, info.getPurchaserequisitionSetting().getCalculatetax());
            prMap.put(CookieUtil.PurchaseRequisitionKeys.fromReqVisibleKey, info.getPurchaserequisitionSetting().getFromreqvisible());

            // Location and payment term are stored with their descriptions, so the default can be
            // shown without another lookup.
            prMap.put(CookieUtil.PurchaseRequisitionKeys.locationKey, info.getPurchaserequisitionSetting().getLocation());
            prMap.put(CookieUtil.PurchaseRequisitionKeys.locationDescKey, info.getPurchaserequisitionSetting().getLocationdesc());
            prMap.put(CookieUtil.PurchaseRequisitionKeys.termCodeKey, info.getPurchaserequisitionSetting().getTermcode());
            prMap.put(CookieUtil.PurchaseRequisitionKeys.termDescKey, info.getPurchaserequisitionSetting().getTermdesc());
            // All sixteen purchase entries go in one putAll call on the requisition prefs file.
            CookieUtil.putAll(context, CookieUtil.PurchaseRequisitionKeys.prefFileName, prMap);
        }
        // Intercompany settings
        CookieUtil.putThreePairs(context, CookieUtil.IcKeys.prefFileName,
                CookieUtil.IcKeys.icRelatedKey, info.getIcrelated(),
                CookieUtil.IcKeys.icDecKey, info.getIcdec(), null, null);
        // Currency symbol
        CookieUtil.putValue(context, CookieUtil.CurrencySymbolKeys.prefFileName,
                CookieUtil.CurrencySymbolKeys.currSymbolKey, info.getCurrsymbol());
        // Expense type save
        if (info.getExpenseSetting() != null) {
            // Unlike the expense reads above, this block is guarded. A null expense setting skips
            // only the expense type file.
            ExpenseSetting expenseSetting = info.getExpenseSetting();
            // Seven key-value pairs are written in one call. They cover the default expense type
            // code and description and its reimbursement and credit flags.
            CookieUtil.putSevenPairs(context, CookieUtil.ExpenseTypeKeys.prefFileName,
                    CookieUtil.ExpenseTypeKeys.expTypeCodeKey, expenseSetting.getExptypecode(),
                    CookieUtil.ExpenseTypeKeys.expTypeDescKey, expenseSetting.getExptypedesc(),
                    CookieUtil.ExpenseTypeKeys.swTrReqKey, expenseSetting.getSwtrreq(),
                    CookieUtil.ExpenseTypeKeys.pmFlagKey, expenseSetting.getPmflag(),
                    CookieUtil.ExpenseTypeKeys.nonRbByKey, expenseSetting.getNonrbby(),
                    CookieUtil.ExpenseTypeKeys.swRbKey, expenseSetting.getSwrb(),
                    CookieUtil.ExpenseTypeKeys.creditSwitchKey, expenseSetting.getCreditswitch());
        }
        // Save LEMSetting
        if (info.getLemSetting() != null) {
            // The LEM type, its description and the project switch are saved only when the
            // response carries a LEM setting. Otherwise the LEM file is not touched here.
            LEMSetting lemSetting = info.getLemSetting();
            CookieUtil.putThreePairs(context, CookieUtil.LemKeys.prefFileName,
                    CookieUtil.LemKeys.typeKey, lemSetting.getType(),
                    CookieUtil.LemKeys.typeDescKey, lemSetting.getTypedesc(),
                    CookieUtil.LemKeys.swProjKey, lemSetting.getSwproj());
        }
        // CashSetting
        if (info.getCashSetting() != null) {
            // Cash currency and its decimal places are written only when a cash setting is
            // present. A null setting leaves CashKeys.prefFileName as it was.
            CashSetting cashSetting = info.getCashSetting();
            CookieUtil.putPairs(context, CookieUtil.CashKeys.prefFileName,
                    CookieUtil.CashKeys.currencyKey, cashSetting.getCurrency(),
                    CookieUtil.CashKeys.currencyDecKey, cashSetting.getCurrdec());
        }
        // ItemUsageSetting
        if (info.getItemUsageSetting() != null) {
            // Item usage type, description and job-related flag are saved only for a non-null item
            // usage setting.
            ItemUsageSetting itemUsageSetting = info.getItemUsageSetting();
            CookieUtil.putThreePairs(context, CookieUtil.ItemUsageKeys.prefFileName,
                    CookieUtil.ItemUsageKeys.typeKey, itemUsageSetting.getType(),
                    CookieUtil.ItemUsageKeys.typeDescKey, itemUsageSetting.getTypedesc(),
                    CookieUtil.ItemUsageKeys.jobRelatedKey, itemUsageSetting.getJobrelated());
        }
        // Negative hours
        CookieUtil.putValue(context, CookieUtil.SwNegativeKeys.prefFileName,
                CookieUtil.SwNegativeKeys.swNegativeKey, info.getTimeSheetSetting().getSwnegative());
        // Overtime type
        CookieUtil.putValue(context, CookieUtil.OvertimeTypeKeys.prefFileName,
                CookieUtil.OvertimeTypeKeys.overtimeTypeKey, info.getTimeSheetSetting().getOvertimetype());
        // AR related
        try {
            // From here on, each group sits in its own try block with an empty catch. An exception
            // in one group drops just that group, and the later groups still run.
            CookieUtil.putValue(context, CookieUtil.ArRelatedKeys.prefFileName,
                    CookieUtil.ArRelatedKeys.arRelatedKey, info.getArrelated());
        } catch (Exception e) {
        }
        // Project budget
        try {
            // The default project budget is stored as a single value in its own prefs file.
            CookieUtil.putValue(context, CookieUtil.DefaultBudgetKeys.prefFileName,
                    CookieUtil.DefaultBudgetKeys.defaultBudgetKey, info.getDefpjcbudget());
        } catch (Exception e) {
        }
        // Reimbursement method
        try {
            // The reimbursement method is stored as a single value in its own prefs file.
            CookieUtil.putValue(context, CookieUtil.ReimbursementMethodKeys.prefFileName,
                    CookieUtil.ReimbursementMethodKeys.reimbMethodKey, info.getReimmethod());
        } catch (Exception e) {
        }
        // Clock in/out settings
        try {
            // A null clock-in/out setting throws inside this block before putPairs runs. None of
            // the four shift and clock flags are written then, and the method carries on.
            CookieUtil.putPairs(context, CookieUtil.ClockInOutKeys.prefFileName,
                    CookieUtil.ClockInOutKeys.shiftKey, info.getClockinoutSetting().getIsshift(),
                    CookieUtil.ClockInOutKeys.clockInOutKey, info.getClockinoutSetting().getIsclockinout(),
                    CookieUtil.ClockInOutKeys.breakTimeKey, info.getClockinoutSetting().getIsbreaktime(),
                    CookieUtil.ClockInOutKeys.enableShiftKey, info.getClockinoutSetting().getEnableshift());
        } catch (Exception e) {
        }
        // Division, region, cost center, department and job
        try {
            // Division, region, cost center, department and job are stored as five code and
            // description pairs in DivisionKeys.prefFileName.
            CookieUtil.putPairs(context, CookieUtil.DivisionKeys.prefFileName,
                    CookieUtil.DivisionKeys.divisionCodeKey, info.getDivisioncode(),
                    CookieUtil.DivisionKeys.divisionDescKey, info.getDivisiondesc(),
                    CookieUtil.DivisionKeys.regionCodeKey, info.getRegioncode(),
                    CookieUtil.DivisionKeys.regionDescKey, info.getRegiondesc(),
                    CookieUtil.DivisionKeys.costCenterCodeKey, info.getCostcentercode(),
                    CookieUtil.DivisionKeys.costCenterDescKey, info.getCostcenterdesc(),
                    CookieUtil.DivisionKeys.departmentCodeKey, info.getDepartmentcode(),
                    CookieUtil.DivisionKeys.departmentDescKey, info.getDepartmentdesc(),
                    CookieUtil.DivisionKeys.jobCodeKey, info.getJobcode(),
                    CookieUtil.DivisionKeys.jobDescKey, info.getJobdesc());
        } catch (Exception e) {
        }
        // Save default user identity parameters
        try {
            // The system-level identity values are stored apart from the code and description
            // pairs above, in DivisionSystemKeys.prefFileName.
            CookieUtil.putPairs(context, CookieUtil.DivisionSystemKeys.prefFileName,
                    CookieUtil.DivisionSystemKeys.divisionKey, info.getSystemdivision(),
                    CookieUtil.DivisionSystemKeys.regionKey, info.getSystemregion(),
                    CookieUtil.DivisionSystemKeys.costCenterKey, info.getSystemcostcenter(),
                    CookieUtil.DivisionSystemKeys.jobKey, info.getSystemjob(),
                    CookieUtil.DivisionSystemKeys.departmentKey, info.getSystemdepartment());

        } catch (Exception e) {
        }
        // Project division, region, department and cost center
        try {
            // Each project value is replaced by "" when null. The eight entries in
            // ProSystemKeys.prefFileName therefore never hold null.
            CookieUtil.putPairs(context, CookieUtil.ProSystemKeys.prefFileName,
                    CookieUtil.ProSystemKeys.divisionKey, info.getProdivision() == null ? "" : info.getProdivision(),
                    CookieUtil.ProSystemKeys.regionKey, info.getProregion() == null ? "" : info.getProregion(),
                    CookieUtil.ProSystemKeys.deptKey, info.getProdept() == null ? "" : info.getProdept(),
                    CookieUtil.ProSystemKeys.costCenterKey, info.getProccenter() == null ? "" : info.getProccenter(),
                    CookieUtil.ProSystemKeys.divisionDescKey, info.getProdivisiondesc() == null ? "" : info.getProdivisiondesc(),
                    CookieUtil.ProSystemKeys.regionDescKey, info.getProregiondesc() == null ? "" : info.getProregiondesc(),
                    CookieUtil.ProSystemKeys.deptDescKey, info.getProdeptdesc() == null ? "" : info.getProdeptdesc(),
                    CookieUtil.ProSystemKeys.costCenterDescKey, info.getProccenterdesc() == null ? "" : info.getProccenterdesc());
        } catch (Exception e) {
        }

        // Default user identity parameters
        try {
            // Mirrors the DivisionKeys and DivisionSystemKeys writes into one in-memory object.
            // Screens that use DefaultModelStore see the same defaults as the preference files.
            // Null values are copied as null here, unlike the project block above.
            DefaultModel defaultModel = new DefaultModel();
            defaultModel.setSystemdivision(info.getSystemdivision());
            defaultModel.setSystemregion(info.getSystemregion());
            defaultModel.setSystemcostcenter(info.getSystemcostcenter());
            defaultModel.setSystemjob(info.getSystemjob());
            defaultModel.setSystemdepartment(info.getSystemdepartment());
            defaultModel.setDivisioncode(info.getDivisioncode());
            defaultModel.setDivisiondesc(info.getDivisiondesc());
            defaultModel.setCostcentercode(info.getCostcentercode());
            defaultModel.setCostcenterdesc(info.getCostcenterdesc());
            defaultModel.setDepartmentcode(info.getDepartmentcode());
            defaultModel.setDepartmentdesc(info.getDepartmentdesc());
            defaultModel.setRegioncode(info.getRegioncode());
            defaultModel.setRegiondesc(info.getRegiondesc());
            defaultModel.setJobcode(info.getJobcode());
            defaultModel.setJobdesc(info.getJobdesc());
            // The store is a singleton. A new login replaces the previous user's defaults in
            // memory.
            DefaultModelStore.getInstance().setDefaultModel(defaultModel);
        } catch (Exception e) {
        }

        // Overtime project timesheet
        try {
            // The file name passed here is ProjectTimesheetKeys.overtimeKey. Thirteen overtime
            // project, phase, WBS, task, category and decimal values are stored there. A null
            // overtime setting skips the whole group.
            CookieUtil.putPairs(context, CookieUtil.ProjectTimesheetKeys.overtimeKey,
                    CookieUtil.ProjectTimesheetKeys.showOvertimeKey, info.getOvertimeSetting().getIsshowot(),
                    CookieUtil.ProjectTimesheetKeys.formattedProjectKey, info.getOvertimeSetting().getFmtproj(),
                    CookieUtil.ProjectTimesheetKeys.projectKey, info.getOvertimeSetting().getProj(),
                    CookieUtil.ProjectTimesheetKeys.projectDescKey, info.getOvertimeSetting().getProjdesc(),
                    CookieUtil.ProjectTimesheetKeys.phaseKey, info.getOvertimeSetting().getPhase(),
                    CookieUtil.ProjectTimesheetKeys.phaseDescKey, info.getOvertimeSetting().getPhasedesc(),
                    CookieUtil.ProjectTimesheetKeys.wbsKey, info.getOvertimeSetting().getWbs(),
                    CookieUtil.ProjectTimesheetKeys.wbsDescKey, info.getOvertimeSetting().getWbsdesc(),
                    CookieUtil.ProjectTimesheetKeys.taskKey, info.getOvertimeSetting().getTask(),
                    CookieUtil.ProjectTimesheetKeys.taskDescKey, info.getOvertimeSetting().getTaskdesc(),
                    CookieUtil.ProjectTimesheetKeys.categoryKey, info.getOvertimeSetting().getCategory(),
                    CookieUtil.ProjectTimesheetKeys.categoryDescKey, info.getOvertimeSetting().getCategorydesc(),
                    CookieUtil.ProjectTimesheetKeys.decimalKey, info.getOvertimeSetting().getDecimal());
        } catch (Exception e) {
        }

        // Automatic update
        try {
            // The auto-upgrade and close-upgrade flags are saved together in
            // UpdateKeys.prefFileName.
            CookieUtil.putPairs(context, CookieUtil.UpdateKeys.prefFileName,
                    CookieUtil.UpdateKeys.autoUpgradeKey, info.getIsautoupgrade(),
                    CookieUtil.UpdateKeys.closeUpgradeKey, info.getIscloseupgrade());
        } catch (Exception e) {
        }

        // The online enter mode takes this online-user branch. The offline mode takes the offline
        // branch below, which keeps the user and password for a later login without a network.
        if (TextUtils.equals("1", CommonUtil.getEnterModel(context))) {

            // The list holds the previous login's empid, entity and login URL, at indexes 0, 1 and
            // 2. saveOnlineEnterInfo below writes them in that order.
            List<String> list = CommonUtil.getOnlineEnterInfo(context);
            // The login URL map may lack the key. Then url is null, the URL comparison below is
            // skipped, and null is what gets saved as the URL.
            Map<String, String> strMap = CookieUtil.getNonEmptyValues(context, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey);
            String url = strMap.get(CookieUtil.LoginKeys.loginUrlKey);
            // Stays false when there is no stored list or its size is not 3. A first online login
            // therefore never removes the cached pref.
            boolean deleteCache = false;
            if (list != null && list.size() == 3) {
                // Any single mismatch is enough. Example: stored [100, E1, U] and a new login with
                // empid 100 and entity E2 differ at index 1, so deleteCache becomes true.
                if (!TextUtils.equals(list.get(0), info.getEmpid())) {
                    deleteCache = true;
                }
                if (!TextUtils.equals(list.get(1), info.getEntity())) {
                    deleteCache = true;
                }
                // The stored URL is compared only when a current URL was read. A missing URL
                // counts as no change.
                if (strMap.get(CookieUtil.LoginKeys.loginUrlKey) != null) {
                    if (!TextUtils.equals(list.get(2), strMap.get(CookieUtil.LoginKeys.loginUrlKey))) {
                        deleteCache = true;
                    }
                }
            }
            if (deleteCache) {
                // Only this one global pref is removed when the employee, entity or URL changed.
                // The other files written above were already overwritten for the new user.
                CommonUtils.removeGlobalPref(CommConstants.TELEPHONE_DATE_ACTION);
            }
            // Saved after the comparison, so the next online login compares against this user,
            // entity and URL.
            CommonUtil.saveOnlineEnterInfo(context, info.getEmpid(), info.getEntity(), url);

        } else {
            // The first argument is the typed name joined to the entity. For example, name u1 and
            // entity E1 give u1E1, so the same name under two entities makes two records.
            CommonUtil.saveOfflineUser(context, offlineName + info.getEntity(), offlineName, password,
                    info.getEntity(), info.getEmpid(), info.getToken());
            // A null list from loadList is replaced by an empty one, so the duplicate scan and add
            // below always have a list to work on.
            ArrayList<OfflineUserModel> userList = PermissionUtils.loadList(context, "OFFLINE_USERLIST");
            if (userList==null) {
                userList = new ArrayList<>();
            }
            // A user counts as already known only when both empid and entity match. Existing (100,
            // E1) against new (100, E2) still gets saved.
            boolean isSave = true;
            if (userList.size()>0) {
                for (OfflineUserModel model :userList) {
                    if (TextUtils.equals(model.getEmpid(), info.getEmpid())&&
                            TextUtils.equals(model.getEntity(), info.getEntity())) {
                        isSave = false;
                        break;
                    }
                }
            }
            if (isSave) {
                // The new entry records the server's employee name and the name typed at login
                // side by side.
                OfflineUserModel model = new OfflineUserModel();
                model.setEmpname(info.getEmpname());
                model.setEntity(info.getEntity());
                model.setEmpid(info.getEmpid());
                model.setWriteempname(offlineName);
                userList.add(model);
                // The list is written back only when an entry was appended. A repeat login for a
                // known user leaves OFFLINE_USERLIST unchanged.
                PermissionUtils.saveList(context, userList, "OFFLINE_USERLIST");
            }
            // Runs on every offline-mode login, whether or not the user was new, and maps the
            // typed name to the current entity.
            CommonUtil.saveEntity(context, offlineName, info.getEntity());

            // Logs the employee id at info level under the tag "tag", once per login that takes
            // this branch.
            Log.i("tag", "writeEmpEntity2222==empid==" + info.getEmpid());
        }
    }
}
