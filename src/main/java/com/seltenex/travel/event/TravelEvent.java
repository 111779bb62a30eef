/*
 * Carries the result of one travel request: the parsed data, an action string naming the request
 * that produced it, and a total count.
 */
package com.seltenex.travel.event;

public class TravelEvent {
    /**
     * Action names that receivers compare with TextUtils.equals; the action flag of
     * TravelRequest.loadHeader picks HEADER_ACTION or HEADER_ENTRY_ACTION.
     */
    public static String HEADER_ENTRY_ACTION = "TRAVEL_HEADERENTRY_SUCCESS" ;
    public static String HEADER_ACTION = "TRAVEL_HEADER_SUCCESS" ;
    public static String ENTRY_CURRENCY_ACTION = "TRAVEL_ENTRYCURRENCY_SUCCESS" ;
    public static String CURRENCY_ACTION = "TRAVEL_CURRENCY_SUCCESS" ;
    public static String MAIN_ACTION = "TRAVEL_MAIN_SUCCESS" ;
    public static String DOC_ACTION = "TRAVEL_DOC_SUCCESS" ;
    public static String LOCATION_LIST_ACTION = "TRAVEL_LOCATIONLISAT_SUCCESS" ;
    public static String ESTIMATE_LIST_ACTION = "TRAVEL_ESTIMATELIST_SUCCESS" ;
    public static String ATTACHMENT_ACTION = "TRAVEL_ATTACHMENT_SUCCESS" ;
    /**
     * Untyped payload; receivers cast it to the list type that matches the action.
     */
    private Object data;
    private String action;
    /**
     * Total record count for paging; TravelRequest.loadHistory fills it, and the other shown
     * requests pass 0.
     */
    private int total;

    public TravelEvent(Object data, String action, int total) {
        this.data = data;
        this.action = action;
        this.total = total;
    }
    public Object getData() {
        return data;
    }

    public String getAction() {
        return action;
    }

    public int getTotal() {
        return total;
    }
}
