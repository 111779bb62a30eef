/*
 * Holds string constants for the sales-quotation feature: relative request paths under
 * /app/salesquo/ and action or type tokens. The adapters in this package pass the tokens to
 * ObjectCallback.onObjectUpdated so the receiver can tell which button was pressed. The fields are
 * public, static and not final, so any code can reassign one and every later reader sees the new
 * value.
 */
package cyleren.api;

public class SalesQuoApi {
    /**
     * Each path starts with a slash and carries no host, so a caller must join it to a base
     * address.
     */
    public static String addRevisionPath = "/app/salesquo/addrevision";
    public static String findTotalPath = "/app/salesquo/findtotal";
    public static String saveTotalPath = "/app/salesquo/savetotal";
    public static String calculatePath = "/app/salesquo/calculate";
    public static String submitPath = "/app/salesquo/submit";
    public static String deletePath = "/app/salesquo/delete";
    public static String unsubmitPath = "/app/salesquo/unsubmit";
    public static String revisePath = "/app/salesquo/revise";
    public static String holdPath = "/app/salesquo/hold";
    public static String losePath = "/app/salesquo/lose";
    public static String winPath = "/app/salesquo/win";
    public static String reopenPath = "/app/salesquo/reopen";
    public static String rejectDocPath = "/app/salesquo/rejprdoc";
    public static String findCreditLimitPath = "/app/salesquo/findcreditlimit";
    public static String contractListPath = "/app/salesquo/contractlist";
    public static String projListPath = "/app/salesquo/projlist";
    public static String categoryListPath = "/app/salesquo/categorylist";
    public static String findAruomPath = "/app/salesquo/findaruom";

    /**
     * The token case varies: revise, hold and reopen are lower case, while the lose and TYPE_
     * tokens are upper case. An equals comparison must therefore match the exact case. The first
     * three also equal the last segment of revisePath, holdPath and reopenPath.
     */
    public static String reviseAction = "revise";
    public static String holdAction = "hold";
    public static String reopenAction = "reopen";
    /**
     * loseAction "LOSE" and lostAction "LOST" are different values. SQMainAdapter sends loseAction
     * from its lose button.
     */
    public static String loseAction = "LOSE";
    /**
     * typeDetail is the token sent for taps on the detail area by both SQItemsAdapter and
     * SQMainAdapter.
     */
    public static String typeDetail = "TYPE_DETAIL";
    public static String typeWin = "TYPE_WIN";
    public static String typeSubmit = "TYPE_SUBMIT";
    public static String typeUnsubmit = "TYPE_UNSUBMIT";
    public static String findListPath = "/app/salesquo/findlist";
    public static String typeDelete = "TYPE_DELETE";
    public static String findHeaderPath = "/app/salesquo/findheader";
    /**
     * submitOrDeleteKey and unsubmitKey carry an SQ_ prefix, and none of the adapters in this
     * package uses them.
     */
    public static String submitOrDeleteKey = "SQ_submitOrDelete";
    public static String findTypePath = "/app/salesquo/findtype";
    public static String unsubmitKey = "SQ_unsubmit";
    public static String findDfTemplatePath = "/app/salesquo/finddftemplate";
    /**
     * Its value equals the last segment of addRevisionPath, as with the revise, hold and reopen
     * pairs.
     */
    public static String addRevisionAction = "addrevision";
    public static String findCustomerPath = "/app/salesquo/findcustomer";
    public static String lostAction = "LOST";
    public static String saveHeaderPath = "/app/salesquo/saveheader";
    public static String findLocationPath = "/app/salesquo/findlocation";
    public static String findMainPath = "/app/salesquo/findmain";
    public static String findItemListPath = "/app/salesquo/finditemlist";
    public static String itemPath = "/app/salesquo/item";
    public static String findItemPath = "/app/salesquo/finditem";
    public static String findKitBomListPath = "/app/salesquo/findkitbomlist";
    public static String findPriceListPath = "/app/salesquo/findpricelist";
    public static String findUomPath = "/app/salesquo/finduom";
    public static String findTaxClassPath = "/app/salesquo/findtaxclass";
    public static String saveItemPath = "/app/salesquo/saveitem";
    public static String deleteDetailPath = "/app/salesquo/deletedetail";
    public static String findComInsPath = "/app/salesquo/findcomins";
    public static String saveComInsPath = "/app/salesquo/savecomins";
    public static String deleteComInsDetailPath = "/app/salesquo/deletecominsdetail";
    public static String findTaxListPath = "/app/salesquo/findtaxlist";
    public static String saveTaxPath = "/app/salesquo/savetax";
    public static String findAttachmentsPath = "/app/salesquo/findattachments";
    public static String saveAttachmentPath = "/app/salesquo/saveattachment";
    public static String deleteAttachmentPath = "/app/salesquo/deleteattachment";
    public static String findRevListPath = "/app/salesquo/findrevlist";
}
