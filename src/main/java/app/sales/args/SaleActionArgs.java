package app.sales.args;

/**
 * Holds the title, document id and request id for a sale action. The two action names are static
 * fields shared by every instance.
 */
public class SaleActionArgs {
    public static String ADD_ACTION = "SALE_ADD";
    public static String REFRESH_ACTION = "SALE_REFRESH";
    private String title;
    private String docId;
    private String reqId;

    public SaleActionArgs(String title, String docId, String reqId) {
        this.title = title;
        this.docId = docId;
        this.reqId = reqId;
    }

    public String getDocId() {
        return docId;
    }

    public String getReqId() {
        return reqId;
    }

    public String getTitle(){return title;}
}
