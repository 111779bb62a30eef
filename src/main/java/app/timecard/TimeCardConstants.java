/*
 * Holds, as public static strings read directly by other classes, the relative request paths for
 * time card endpoints and the keys that name time card results. Every path begins with a slash;
 * the time card ones sit under /app/tc, while a few sit under /app/tdl and /app/lv. Every result
 * key begins with "TC_", which keeps these keys apart from the cash keys that begin with "CASH_".
 */
package app.timecard;

/**
 * TimeCard API paths and event keys
 */
public class TimeCardConstants {
    public static String URL_LIST = "/app/tc/list";
    public static String URL_SAVE = "/app/tc/save";
    public static String URL_SIGN = "/app/tc/sign";
    public static String URL_UNSUBMIT = "/app/tc/unsubmit";
    public static String URL_DELETE = "/app/tc/delete";
    public static String URL_FIND_SIGN = "/app/tc/findsign";
    public static String URL_FIND_LIST = "/app/tc/findlist";
    public static String URL_FIND_DEF_LOC = "/app/tc/finddefloc";
    public static String URL_FIND_WORK_TIME = "/app/tc/findworktime";
    /**
     * These two paths sit under /app/tdl rather than /app/tc.
     */
    public static String URL_TDL_TC_APPS = "/app/tdl/tcapps";
    public static String URL_TDL_REJ_TC = "/app/tdl/rejtc";

    /**
     * The only path here under /app/lv.
     */
    public static String URL_LV_DEF_TIME = "/app/lv/deftime";

    public static String LIST_SUCCESS = "TC_LIST_SUCCESS";
    public static String SAVE_SUCCESS = "TC_SAVE_SUCCESS";
    public static String FINDSIGN_SUCCESS = "TC_FINDSIGN_SUCCESS";
    public static String SIGN_0_SUCCESS = "TC_SIGN_0_SUCCESS";
    public static String SIGN_2_SUCCESS = "TC_SIGN_2_SUCCESS";
    public static String SIGN_9_SUCCESS = "TC_SIGN_9_SUCCESS";
    public static String SIGN_9_APP = "TC_SIGN_9_APP";
    public static String SIGN_9_REJ = "TC_SIGN_9_REJ";
    public static String WORKTIME_SUCCESS = "TC_WORKTIME_SUCCESS";
    public static String INIT_SUCCESS = "TC_INIT_SUCCESS";
    public static String FINDLIST_SUCCESS = "TC_FINDLIST_SUCCESS";

    /**
     * Summary and default location keys follow the same "TC_" prefix as the success keys above.
     */
    public static String SUMMARY_INOUT = "TC_SUMMARY_INOUT";
    public static String SUMMARY_ENTER = "TC_SUMMARY_ENTER";
    public static String DEFLOC_SUCCESS = "TC_DEFLOC_SUCCESS";

    public static String BREAKLIST_SUCCESS = "TC_BREAKLIST_SUCCESS";
    public static String BREAKINIT_SUCCESS = "TC_BREAKINIT_SUCCESS";
}
