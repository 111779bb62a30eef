/*
 * Holds string constants shared by the item-usage screens: tags that label posted results, action
 * names, and server paths for each request. All are public static but not final, so assigning one
 * changes the value every reader sees.
 */
package itemusage;

public class ItemUsageConstants {
    /**
     * Tags that label results; each value here is distinct, so results from one request kind
     * cannot be matched by another kind's tag string.
     */
    public static String ENTRY_TAG = "ITEMUSAGE_ENTRY";
    public static String APPROVE_NEXT_TAG = "ITEMUSAGE_APPROVE_NEXT";
    public static String CODE0_TAG = "ITEMUSAGE_CODE0";
    public static String CODE2_TAG = "ITEMUSAGE_CODE2";
    public static String CODE6_TAG = "ITEMUSAGE_CODE6";
    public static String CODE9_TAG = "ITEMUSAGE_CODE9";
    public static String UNSUBMIT_ACTION = "unsubmitItemUsage";
    public static String SUBMIT_OR_DELETE_ACTION = "submitOrDeleteItemUsage";
    public static String HEADER_SAVE_ACTION = "headerSaveItemUsage";
    public static String ADD_TAG = "ITEMUSAGE_ADD";
    /**
     * Paths are relative, all starting with "/app/itemusage/", and need the server address added
     * before use, as ServerUrlBuilder does for the custom report path.
     */
    public static String FIND_LIST_URL = "/app/itemusage/findlist";
    public static String FIND_LOCATION_URL = "/app/itemusage/findlocation";
    public static String FIND_HEADER_URL = "/app/itemusage/findheader";
    public static String SAVE_HEADER_URL = "/app/itemusage/saveheader";
    public static String FIND_MAIN_URL = "/app/itemusage/findmain";
    public static String FIND_ITEM_URL = "/app/itemusage/finditem";
    public static String FIND_CONTRACT_URL = "/app/itemusage/findcontract";
    public static String FIND_PROJ_URL = "/app/itemusage/findproj";
    public static String FIND_CATEGORY_URL = "/app/itemusage/findcategory";
    public static String FIND_UOM_URL = "/app/itemusage/finduom";

    public static String FIND_LOCATION_QUANTITY_URL = "/app/itemusage/findlocationquantityinfo";
    public static String FIND_DETAIL_URL = "/app/itemusage/finddetail";
    public static String SAVE_DETAIL_URL = "/app/itemusage/savedetail";
    public static String DELETE_DETAIL_URL = "/app/itemusage/deletedetail";
    public static String FIND_ATTACHMENTS_URL = "/app/itemusage/findattachments";
    public static String SAVE_ATTACHMENT_URL = "/app/itemusage/saveattachment";
    public static String DELETE_ATTACHMENT_URL = "/app/itemusage/deleteattachment";
    public static String SUBMIT_URL = "/app/itemusage/submit";
    public static String DELETE_URL = "/app/itemusage/delete";
    public static String UNSUBMIT_URL = "/app/itemusage/unsubmit";
    public static String FIND_TYPE_URL = "/app/itemusage/findtype";
    public static String REJECT_PRDOC_URL = "/app/itemusage/rejprdoc";

    /**
     * These tags pair with FIND_HEADER_URL, SAVE_HEADER_URL, FIND_DETAIL_URL and SAVE_DETAIL_URL
     * by name only; nothing in this class links a tag to its path.
     */
    public static String HEADER_TAG = "ITEMUSAGE_HEADER";
    public static String SAVE_HEADER_TAG = "ITEMUSAGE_SAVEHEADER";
    public static String DETAIL_TAG = "ITEMUSAGE_DETAIL";
    public static String SAVE_DETAIL_TAG = "ITEMUSAGE_SAVEDETAIL";
}
