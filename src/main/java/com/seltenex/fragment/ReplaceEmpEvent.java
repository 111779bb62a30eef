/*
 * Carries the result of a ReplaceEmpRequester call over EventBus. It holds a payload, an action
 * string that names the request, and an int code. Subscribers compare getAction against the
 * constants here.
 */
package com.seltenex.fragment;

public class ReplaceEmpEvent {
    /**
     * Subscribers compare getAction with these values to tell which request finished.
     */
    public static String LIST_EMP_SUCCESS="ME_LISTEMPSUCCESS";
    public static String DELETE_EMP_LIST_SUCCESS="ME_DELEMPSUCCESS_LIST";
    public static String DELETE_EMP_DETAIL_SUCCESS="ME_DELEMPSUCCESS_DETAIL";
    public static String DETAIL_EMP_SUCCESS="ME_DETAILEMPSUCCESS";
    public static String SAVE_EMP_SUCCESS="ME_SAVEEMPSUCCESS";
    public static String GET_ALL_MODEL="ME_GETALLMODEL";
    public static String GET_REPALLS="ME_GETREPALLS";
    /**
     * A list of models, or null when the request returned nothing or was a delete or save.
     */
    private Object data;
    private String action;
    /**
     * Its meaning depends on the action: the total row count for LIST_EMP_SUCCESS, 1 for deletes
     * and 0 for the other actions.
     */
    private int code;
    public ReplaceEmpEvent(Object data, String action,int code) {
        this.data = data;
        this.action = action;
        this.code=code;
    }

    public Object getData() {
        return data;
    }

    public String getAction() {
        return action;
    }
    public int getCode(){
        return code;
    }
}
