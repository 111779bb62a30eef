/*
 * Holds the shared server paths and result tags for the countersign screens; the tags label events
 * so subscribers can tell list results from submissions.
 */
package app.countersign;

/**
 * Responsible for storing constant value
 */

public class CountersignConstants {
    public static String listUrl = "/app/tdl/countersignlist";
    public static String countersignUrl = "/app/tdl/countersign";
    public static String approveUrl = "/app/tdl/countersignapprove";
    public static String rejectUrl = "/app/tdl/countersignrej";
    public static String listSuccessCode = "COUN_LIST_SUCCESS";
    public static String codeZero = "COUN_CODE_0";
    public static String okNo = "COUN_OKNO";


}
