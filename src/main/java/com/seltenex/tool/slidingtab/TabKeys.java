/*
 * String keys for choosing a tab set; SlidingTabFragment3 compares its tabType against them with
 * equals, and its adapter acts on prDetail, prDetailComins, prDetailQuotation and
 * travelMainActivity, building no page for any other key. The fields are public static but not
 * final, so any code can reassign them, which would change which tabType matches. Matching is
 * exact and case-sensitive, so a caller should pass the field rather than retype its text.
 */
package com.seltenex.tool.slidingtab;

public class TabKeys {

    //items usage-entry
    public static String itemUsageEntry = "ITEMUSAGE_ENTRY";
    //SQ-->all join entry

    public static String sqMain = "SQ_MAIN";
    //SQ-->entry all
    public static String sqEntryAll = "SQ_ENTRYALL";
    //SQ-->entry tax
    public static String sqEntryTax = "SQ_ENTRYTAX";
    //SQ-->entry revision
    public static String sqEntryRevision = "SQ_ENTRYREVISION";
    //SQ-->entry not
    public static String sqEntryNot = "SQ_ENTRYNOT";
    //salequotation Main
    public static String saleMain = "SALE_MAIN";
    //strSignSq
    public static String strSignSq = "STRSIGN_SQ";
    public static String strSignOt = "STRSIGN_OT";
    public static String cusOfflineAll = "CUSOFFLINE_ALL";

    public static String cusOfflineTwo = "CUSOFFLINE_TWO";

    /**
     * Gives a single PrQuotesFragment page in SlidingTabFragment3.
     */
    public static String travelMainActivity = "TRAVEL_MAINACTIVITY";
    //exp 2021年
    public static String expStatus2021 = "EXP_STATUS_2021";
    public static String expDetailsItem2021 = "EXP_DETAILSITEM_2021";
    //exp 2022年
    public static String expStatus2022 = "EXP_STATUS_2022";
    public static String expDetailsItem2022 = "EXP_DETAILSITEM_2022";
    //exp 2023年
    public static String expDetailsItem2023 = "EXP_DETAILSITEM_2023";
    public static String lemEntry52024 = "LEM_ENTRY_5_2024";
    public static String lemEntry62024 = "LEM_ENTRY_6_2024";
    /**
     * Lower-case value, unlike its NOQ partner; a tabType must match this exact case.
     */
    public static String explimit = "explimit";
    public static String explimitNoq = "EXPLIMIT_NOQ";
    public static String explimitGl = "explimit_gl";
    public static String explimitGlNoq = "EXPLIMIT_GL_NOQ";
    /**
     * The value reads BUGET; a caller comparing a literal must use that exact text.
     */
    public static String explimitBudget = "EXPLIMIT_BUGET";
    public static String explimitBudgetNoq = "EXPLIMIT_BUGET_NOQ";
    public static String explimitEstimate = "EXPLIMIT_ESTIMATE";
    public static String explimitEstimateNoq = "EXPLIMIT_ESTIMATE_NOQ";
    public static String explimitGlEstimate = "EXPLIMIT_GLESTIMATE";
    public static String explimitGlEstimateNoq = "EXPLIMIT_GLESTIMATE_NOQ";
    public static String explimitGlBudget = "EXPLIMIT_GLBUDGET";
    public static String explimitGlBudgetNoq = "EXPLIMIT_GLBUDGET_NOQ";

    /**
     * These values are lower case, unlike most keys above.
     */
    public static String timesheet = "timesheet";
    public static String travel = "travel";
    public static String purchaseEntryDetailOne = "purchase_entrydetail_one";
    public static String purchaseEntryDetailTwo = "purchase_entrydetail_two";
    public static String purchaseEntryDetailThree = "purchase_entrydetail_three";
    public static String purchaseEntryDetailSecond = "purchase_entrydetail_second";
    //Details
    public static String prDetail = "PR_DETAIL";
    public static String prDetailComins = "PR_DETAIL_COMINS";
    public static String prDetailQuotation = "PR_DETAIL_QUOTATION";

    //PR List
    public static String purchasingRequisition = "purchasing_requisition";
    public static String purchasingRequisitionEntry = "purchasing_requisition_entry";
    /**
     * Upper-case value, unlike the two keys just above it.
     */
    public static String purchasingRequisitionEntry3 = "PURCHASING_REQUISITION_ENTRY3";
    //budget
    public static String prBudget = "pr_budget";
    public static String itemUsage = "itemusage";
    //legacy expense status (activity.expense.ExpenseStatusActivity): no page set of its own
    public static String DEFAULT = "DEFAULT";
    //legacy expense approval screens: the lines (ApproveDetailFragment) and the attachments
    public static String APPROVE_EXPENSE = "APPROVE_EXPENSE";
    //legacy expense document (activity.expense.ExpenseSubmitListActivity, its rm2022101 copy): the lines and the attachments
    public static String EXPENSE_DOC = "EXPENSE_DOC";

}
