package com.seltenex.travel;

import com.seltenex.slideViewUtil.SlideView_Approve_Expense;

import java.io.Serializable;

public class ModelTravelMainApprove implements Serializable {
    /**
     * Java serialization compares this identifier with the one stored in a stream. Changing it
     * stops older serialized rows from being read.
     */
    private static final long serialVersionUID = 5093364355259073202L;

    /**
     * The constructor does not set these four text fields, so they stay null until their setters
     * run.
     */
    private String docids;
    private String issignature;
    /**
     * Both flags default to false in every constructor. Only setSelected and setLongClick change
     * them.
     */
    private boolean selected;
    private String docid;
    private String docdesc;
    private String docemp;
    private String docempname;
    private String status;
    private String reqdate;
    private String reqdays;
    private String sdate;
    private String edate;
    private String tid;
    private String plussign;
    private String todoaction;
    private boolean longClick;
    /**
     * This field is public and not transient, so it is written during serialization and must be
     * null, or serializable, at that point.
     */
    public SlideView_Approve_Expense slideView_approve_expense;

    public ModelTravelMainApprove() {
    }

    /**
     * Assigns the ten arguments directly, leaving both flags false and the other text fields null.
     */
    public ModelTravelMainApprove(String docid, String docdesc, String docemp, String docempname, String status, String reqdate, String reqdays, String sdate, String edate, String tid) {
        this.docid = docid;
        this.docdesc = docdesc;
        this.docemp = docemp;
        this.docempname = docempname;
        this.status = status;
        this.reqdate = reqdate;
        this.reqdays = reqdays;
        this.sdate = sdate;
        this.edate = edate;
        this.tid = tid;
    }


    public String getDocdesc() {
        return docdesc;
    }

    public String getDocemp() {
        return docemp;
    }

    public String getDocempname() {
        return docempname;
    }

    public String getDocid() {
        return docid;
    }

    public String getDocids() {
        return docids;
    }

    public String getEdate() {
        return edate;
    }

    public String getIssignature() {
        return issignature;
    }

    public String getPlussign() {
        return plussign;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getReqdays() {
        return reqdays;
    }

    public String getSdate() {
        return sdate;
    }

    public String getStatus() {
        return status;
    }

    public String getTid() {
        return tid;
    }

    public String getTodoaction() {
        return todoaction;
    }

    /**
     * Returns the stored flag only. Nothing in this class sets it in response to anything else.
     */
    public boolean isLongClick() {
        return longClick;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public void setDocempname(String docempname) {
        this.docempname = docempname;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setDocids(String docids) {
        this.docids = docids;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    public void setLongClick(boolean longClick) {
        this.longClick = longClick;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setReqdays(String reqdays) {
        this.reqdays = reqdays;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    @Override
    public String toString() {
        return "ModelTravelMain{" +
                "docid='" + docid + '\'' +
                ", docdesc='" + docdesc + '\'' +
                ", status='" + status + '\'' +
                ", reqdate='" + reqdate + '\'' +
                ", reqdays='" + reqdays + '\'' +
                ", sdate='" + sdate + '\'' +
                ", edate='" + edate + '\'' +
                ", isSelected=" + selected +
                ", isLongClick=" + longClick +
                '}';
    }
}
