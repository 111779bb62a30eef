/*
 * Holds the server endpoint paths under /app/pr/ and the action names used for PR requests, as
 * public static strings with no behaviour of their own.
 */
package app.pr.api;

public class PrApiPaths {
    /**
     * Each path is relative, starts with a slash and holds no host part.
     */
    public static String findListPath = "/app/pr/findlist";
    public static String submitPath = "/app/pr/submit";
    public static String deletePath = "/app/pr/delete";
    public static String unsubmitPath = "/app/pr/unsubmit";
    public static String findMainPath = "/app/pr/findmain";
    public static String deleteDetailPath = "/app/pr/deletedetail";
    public static String checkQuotePath = "/app/pr/checkquote";
    public static String findAttachmentsPath="/app/pr/findattachments";
    public static String deleteAttachmentPath="/app/pr/deleteattachment";
    public static String findCurrAmtPath="/app/pr/findcurramt";
    public static String findLocationQuantityInfoPath = "/app/pr/findlocationquantityinfo";
    public static String findGlBudgetListPath="/app/pr/findglbudgetlist";
    public static String findProjBudgetListPath="/app/pr/findprojbudgetlist";
    public static String findRmBudgetListPath="/app/pr/findrmbudgetlist";
    public static String findQuoteDetailPath="/app/pr/findquotedetail";
    public static String saveQuoteDetailPath="/app/pr/savequotedetail";
    public static String deleteQuoteDetailPath="/app/pr/deletequotedetail";
    public static String calVendorFunPricePath="/app/pr/calvendorfunprice";

    /**
     * Action names are plain tokens, not paths, mixing camel-case words and upper-case names with
     * underscores, so callers must use the exact strings. Like the paths, these fields are not
     * final, so a reassignment anywhere changes them for every reader.
     */
    public static String unsubmitAction = "unsubmit";
    public static String submitOrDeleteAction = "submitOrDelete";
    public static String headerSaveAction = "headerSave";
    public static String prCreatePoAction = "PR_CREATEPO";
    public static String prCreatePoListAction = "PR_CREATEPOLIST";
    public static String purchaseDocSuccessAction = "PURCHASE_DOC_SUCCESS";
    
}
