/*
 * Carries one result back to the list screen: a payload of any type, an action string naming the
 * kind of result, and a count. CustomRequestListPresenter.handleEvent picks its branch by
 * comparing the action with these constants, so a new action needs a matching branch there.
 */
package com.seltenex.customapps.event;

/**
 * 事件类
 * 携带事件数据、事件类型和数据总数
 */
public class ResultEvent<T> {
    /** 列表数据事件 */
    public static String LIST_ACTION = "CUSREQ_LIST";
    /** 刷新事件 */
    public static String CODE0_ACTION = "CUSREQ_MAIN_CODE0";
    /** 选择审批人事件 */
    public static String CODE2_ACTION = "CUSREQ_MAIN_CODE2";
    public static String CODE6_ACTION = "CUSREQ_MAIN_CODE6";

    /** 审批人选择请求码 */
    public static int REQUEST_CODE_APPROVER = 18;

    /** 事件数据 */
    private T payload;
    /** 事件类型 */
    private String action;
    /** 数据总数 */
    private int count;

    public ResultEvent(T payload, String action, int count) {
        this.payload = payload;
        this.action = action;
        this.count = count;
    }

    public T getPayload() {
        return payload;
    }

    public String getAction() {
        return action;
    }

    public int getCount() {
        return count;
    }
}
