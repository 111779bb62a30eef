package app.belvatro.list;

/**
 * Server paths of the AP invoice approval list (type 21). Approve posts to /app/tdl/aprapinvoice.
 */
public class ApproveApiPaths {
    public static String listPath = "/app/tdl/apinvoicelist";
    public static String rejectPath = "/app/tdl/rejapinvoice";
}
