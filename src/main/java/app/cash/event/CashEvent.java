/*
 * Carries one load result to its receivers: a payload object, an action string naming the kind of
 * result (one of the constants below), and an integer total.
 */
package app.cash.event;

public class CashEvent {
    public static String DETAIL_SUCCESS = "CASH_DETAIL_SUCCESS";
    public static String DOC_SUCCESS = "CASH_DOC_SUCCESS";
    public static String CURRENCYDETAIL_SUCCESS = "CASH_CURRENCYDETAIL_SUCCESS";
    public static String CURRENCYENTRY_SUCCESS = "CASH_CURRENCYENTRY_SUCCESS";

    private Object payload;
    private String action;
    /**
     * The detail load always passes 0 here; the history load passes the count parsed from the
     * reply.
     */
    private int total;

    public CashEvent(Object payload, String action, int total) {
        this.payload = payload;
        this.action = action;
        this.total = total;
    }

    public Object getPayload() {
        return payload;
    }

    public String getAction() {
        return action;
    }

    public int getTotal() {
        return this.total;
    }
}
