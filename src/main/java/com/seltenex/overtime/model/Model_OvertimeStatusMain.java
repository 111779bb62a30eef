/*
 * Carries one row of the overtime status list: five string fields plus a public SlideView field.
 */
package com.seltenex.overtime.model;

import com.seltenex.slideViewUtil.SlideView;

import java.io.Serializable;

public class Model_OvertimeStatusMain implements Serializable {

    private String reqid;//申请号
    private String reqdate;//申请日期
    private String hours;//工时
    private String notes;//备注
    private String status;//状态

    /**
     * Public with no getter or setter, so callers assign it directly; neither constructor sets it.
     */
    public SlideView slideView;

    /**
     * Leaves every field null until the setters are called.
     */
    public Model_OvertimeStatusMain() {
    }

    /**
     * All five parameters are strings, so arguments in the wrong order still compile; the expected
     * order is reqid, reqdate, hours, notes, status.
     */
    public Model_OvertimeStatusMain(String reqid, String reqdate, String hours, String notes, String status) {
        this.reqid = reqid;
        this.reqdate = reqdate;
        this.hours = hours;
        this.notes = notes;
        this.status = status;
    }

    public String getHours() {
        return hours;
    }

    public String getNotes() {
        return notes;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getReqid() {
        return reqid;
    }

    public String getStatus() {
        return status;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
