package app.sales.args;

/**
 * Holds the action, document id and request id for a sale action. The two action names are static
 * fields shared by every instance.
 */
public class SaleActionArgs {
    public static String ADD_ACTION = "SALE_ADD";
    public static String REFRESH_ACTION = "SALE_REFRESH";
    private String action;
    private String docId;
    private String reqId;

    public SaleActionArgs(String action, String docId, String reqId) {
        this.action = action;
        this.docId = docId;
        this.reqId = reqId;
    }

    public String getDocId() {
        return docId;
    }

    public String getReqId() {
        return reqId;
    }

    public String getAction(){return action;}
}
