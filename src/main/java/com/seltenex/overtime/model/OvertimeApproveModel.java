/*
 * Holds one overtime request shown for approval. It has string fields for the request plus a local
 * selected flag, with plain getters and setters.
 */
package com.seltenex.overtime.model;

import java.io.Serializable;

public class OvertimeApproveModel implements Serializable {
    private static final long serialVersionUID = -8498749261521385175L;

    private String reqid;//申请号
    private String notes;//备注
    private String empname;//申请人姓名
    private String reqdate;//申请日期
    private String hours;//工时
    private String plussign;
    private String todoaction;//待办动作
    private String issignature;
    /**
     * Defaults to false; unlike the other fields it is a boolean, and it changes only through
     * setSelected.
     */
    private boolean selected;//是否被选中

    @Override
    public String toString() {
        return "OvertimeApproveModel{" +
                "reqid='" + reqid + '\'' +
                ", notes='" + notes + '\'' +
                ", empname='" + empname + '\'' +
                ", reqdate='" + reqdate + '\'' +
                ", hours='" + hours + '\'' +
                ", isSelected=" + selected +
                '}';
    }

    public String getEmpname() {
        return empname;
    }

    public String getHours() {
        return hours;
    }

    public String getIssignature() {
        return issignature;
    }

    public String getNotes() {
        return notes;
    }

    public String getPlussign() {
        return plussign;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getReqid() {
        return reqid;
    }

    public String getTodoaction() {
        return todoaction;
    }

    /**
     * The boolean getter uses the is prefix, so bean-style readers see the property under the name
     * selected.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }
}
