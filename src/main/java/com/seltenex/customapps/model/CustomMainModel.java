/*
 * Holds one row of a custom form list: identifier, description, date, employee name, pending
 * action, task id, form type, a signature marker and a plussign value, all as strings, plus a
 * selected flag. It has only accessors and does no parsing or validation. Every string starts null
 * and selected starts false until a setter runs, and the explicit serialVersionUID keeps
 * serialized rows readable across builds.
 */
package com.seltenex.customapps.model;

import java.io.Serializable;

/**
 * 自定义申请单列表数据模型类
 */
public class CustomMainModel implements Serializable {
    /** 序列化版本号 */
    private static final long serialVersionUID = 7962960450414779635L;

    /** 系统唯一标识 */
    private String uuid;
    /** 单据描述 */
    private String docdesc;
    /** 签名标识 */
    private String issignature;
    /** 日期 */
    private String date;
    /** 员工姓名 */
    private String empname;
    /** 待办动作 */
    private String todoaction;
    /** 任务ID */
    private String tid;
    /** 自定义OA类型标识 */
    private String oatype;
    /** 是否选中 */
    private boolean selected;
    private String plussign;

    // Getter方法
    public String getDate() {
        return date;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public String getEmpname() {
        return empname;
    }

    public String getIssignature() {
        return issignature;
    }

    public String getOatype() {
        return oatype;
    }

    public String getPlussign() {
        return plussign;
    }

    public String getTid() {
        return tid;
    }

    public String getTodoaction() {
        return todoaction;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * A boolean getter named with is, so bean-style tools see the property as selected rather than
     * isSelected.
     */
    public boolean isSelected() {
        return selected;
    }

    // Setter方法
    public void setDate(String date) {
        this.date = date;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    public void setOatype(String oatype) {
        this.oatype = oatype;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    /**
     * Only stores the flag; nothing here clears other rows, so single or multiple selection is up
     * to the caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
