/*
 * Shared string constants: one communication request path and four action identifiers for
 * telephone and list results.
 */
package app.comm.constants;

public class CommConstants {
    public static String COMM_PATH = "/app/comm/communication";
    public static String TELEPHONE_DATE_ACTION = "TELEPHONEDATE";
    public static String TELEPHONE_UPDATE_ACTION = "TELEPHONE_UPDATE";
    public static String COMM_LIST_SUCCESS_ACTION = "COMM_LIST_SUCCESS";
    public static String COMM_LIST_FAIL_ACTION = "COMM_LIST_FAIL";
}
