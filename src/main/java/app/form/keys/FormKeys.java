/*
 * Holds the string keys used to look up field-permission sets for each form. PrItemAdapter passes
 * prHeaderOffice or prHeaderApprove to PermissionUtils.getFieldPermissions, depending on whether
 * approveType is "0".
 */
package app.form.keys;

public class FormKeys {
    /**
     * The fields are public, static and not final, so any code can reassign a key, and every later
     * lookup then sees the new value.
     */
    public static String prDetailOffice = "PR_DETAIL_OFFICE";
    public static String prHeaderOffice = "PR_HEADER_OFFICE";
    public static String prPermissionOffice = "PR_PERMISSION_OFFICE";
    public static String prDetailApprove = "PR_DETAIL_APPROVE";
    public static String prHeaderApprove = "PR_HEADER_APPROVE";
    public static String prPermissionApprove = "PR_PERMISSION_APPROVE";

    public static String expDetailOffice = "EXP_DETAIL_OFFICE";
    public static String expHeaderOffice = "EXP_HEADER_OFFICE";
    public static String expDetailApprove = "EXP_DETAIL_APPROVE";

    public static String expHeaderApprove = "EXP_HEADER_APPROVE";

    public static String tsDetailOffice = "TS_DETAIL_OFFICE";
    public static String tsHeaderOffice = "TS_HEADER_OFFICE";
    public static String tsDetailApprove = "TS_DETAIL_APPROVE";

    public static String tsHeaderApprove = "TS_HEADER_APPROVE";
    /**
     * Unlike its neighbours, this key has no Office or Approve partner in this class.
     */
    public static String sqGrossProfitMargin = "SQ_GROSSPROFITMARGIN";

    public static String lemHeaderOffice = "LEM_HEADER_OFFICE";
    public static String lemDetailOffice = "LEM_DETAIL_OFFICE";
    public static String lemHeaderApprove = "LEM_HEADER_APPROVE";

    public static String lemDetailApprove = "LEM_DETAIL_APPROVE";

    public static String lemMoreOffice = "LEM_MORE_OFFICE";
    public static String lemMoreApprove = "LEM_MORE_APPROVE";
    public static String filePermissionOffice = "FILE_PERMISSION_OFFICE";
    public static String filePermissionApprove = "FILE_PERMISSION_APPROVE";

}
