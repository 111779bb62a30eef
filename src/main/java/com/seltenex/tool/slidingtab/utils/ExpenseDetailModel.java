/*
 * Carries one expense document's data as a Serializable bean: two lists of line data, a set of
 * string codes and descriptions, and flags for editing, approving and messaging. Callers fill it
 * with setters and read it with getters. No method checks, converts or copies a value, so each
 * field stays null, false or zero until its setter runs. toString reports only part of the state.
 */
package com.seltenex.tool.slidingtab.utils;

import com.seltenex.model.ApprovalExpenseListDatas;
import com.seltenex.model.ExpenseReceiptsListDetails;

import java.io.Serializable;
import java.util.List;

public class ExpenseDetailModel implements Serializable {
    /**
     * Fixed so that serialized instances still match after compatible class changes; changing this
     * number makes data serialized under the old number fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = -3570327491700794844L;
    /**
     * The list object passed to the setter is stored and returned as is, so changes made through
     * either reference show in the other.
     */
    private List<ApprovalExpenseListDatas> listApproveDetails;
    private List<ExpenseReceiptsListDetails> listDetails;

    /**
     * The string fields below accept any value, including null or empty; nothing here checks a
     * code against its matching desc field, so a code and its description can disagree.
     */
    private String docid;
    private String docemp;
    private String pmflag;
    private String exptype;
    private String docstatus;
    private String subuseproj;
    private String subemptype;
    private String expwfby;
    private String reimcurr;
    private String divisioncode;
    private String divisiondesc;
    private String regioncode;
    private String regiondesc;
    private String departmentcode;
    private String departmentdesc;
    private String costcentercode;
    private String costcenterdesc;
    private String jobcode;
    private String jobdesc;
    private String enablerate;
    private String subpmflag;
    private String swrb;
    private String nonrbby;
    private String swtype;
    /**
     * approve and editor are independent flags; nothing here stops both from being true at once.
     */
    private boolean editor;
    private boolean approve;
    /**
     * Plain int, 0 by default. Its accessors are spelled getoPEN_PENDING_APPROVED and
     * setoPEN_PENDING_APPROVED rather than after the field name, so any caller that locates it by
     * method name depends on that exact spelling.
     */
    private int openPendingApproved;

    private boolean mqttMsg;

    public String getCostcentercode() {
        return costcentercode;
    }

    public String getCostcenterdesc() {
        return costcenterdesc;
    }

    public String getDepartmentcode() {
        return departmentcode;
    }

    public String getDepartmentdesc() {
        return departmentdesc;
    }

    public String getDivisioncode() {
        return divisioncode;
    }

    public String getDivisiondesc() {
        return divisiondesc;
    }

    public String getDocemp() {
        return docemp;
    }

    public String getDocid() {
        return docid;
    }

    public String getDocstatus() {
        return docstatus;
    }

    public String getEnablerate() {
        return enablerate;
    }

    public String getExptype() {
        return exptype;
    }

    public String getExpwfby() {
        return expwfby;
    }

    public String getJobcode() {
        return jobcode;
    }

    public String getJobdesc() {
        return jobdesc;
    }

    /**
     * Returns the stored reference itself, not a copy or an unmodifiable view.
     */
    public List<ApprovalExpenseListDatas> getListApproveDetails() {
        return listApproveDetails;
    }

    public List<ExpenseReceiptsListDetails> getListDetails() {
        return listDetails;
    }

    public String getNonrbby() {
        return nonrbby;
    }

    public String getPmflag() {
        return pmflag;
    }

    public String getRegioncode() {
        return regioncode;
    }

    public String getRegiondesc() {
        return regiondesc;
    }

    public String getReimcurr() {
        return reimcurr;
    }

    public String getSubemptype() {
        return subemptype;
    }

    public String getSubpmflag() {
        return subpmflag;
    }

    public String getSubuseproj() {
        return subuseproj;
    }

    public String getSwrb() {
        return swrb;
    }

    public String getSwtype() {
        return swtype;
    }

    public int getoPEN_PENDING_APPROVED() {
        return openPendingApproved;
    }

    public boolean isApprove() {
        return approve;
    }

    public boolean isEditor() {
        return editor;
    }

    /**
     * Only reads the flag; toString reports it under the label MqttMsg.
     */
    public boolean isMqttMsg() {
        return mqttMsg;
    }

    public void setApprove(boolean approve) {
        this.approve = approve;
    }

    public void setCostcentercode(String costcentercode) {
        this.costcentercode = costcentercode;
    }

    public void setCostcenterdesc(String costcenterdesc) {
        this.costcenterdesc = costcenterdesc;
    }

    public void setDepartmentcode(String departmentcode) {
        this.departmentcode = departmentcode;
    }

    public void setDepartmentdesc(String departmentdesc) {
        this.departmentdesc = departmentdesc;
    }

    public void setDivisioncode(String divisioncode) {
        this.divisioncode = divisioncode;
    }

    public void setDivisiondesc(String divisiondesc) {
        this.divisiondesc = divisiondesc;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setDocstatus(String docstatus) {
        this.docstatus = docstatus;
    }

    public void setEditor(boolean editor) {
        this.editor = editor;
    }

    public void setEnablerate(String enablerate) {
        this.enablerate = enablerate;
    }

    public void setExptype(String exptype) {
        this.exptype = exptype;
    }

    public void setExpwfby(String expwfby) {
        this.expwfby = expwfby;
    }

    public void setJobcode(String jobcode) {
        this.jobcode = jobcode;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
    }

    public void setListApproveDetails(List<ApprovalExpenseListDatas> listApproveDetails) {
        this.listApproveDetails = listApproveDetails;
    }

    public void setListDetails(List<ExpenseReceiptsListDetails> listDetails) {
        this.listDetails = listDetails;
    }

    public void setMqttMsg(boolean mqttMsg) {
        this.mqttMsg = mqttMsg;
    }

    public void setNonrbby(String nonrbby) {
        this.nonrbby = nonrbby;
    }

    public void setPmflag(String pmflag) {
        this.pmflag = pmflag;
    }

    public void setRegioncode(String regioncode) {
        this.regioncode = regioncode;
    }

    public void setRegiondesc(String regiondesc) {
        this.regiondesc = regiondesc;
    }

    public void setReimcurr(String reimcurr) {
        this.reimcurr = reimcurr;
    }

    public void setSubemptype(String subemptype) {
        this.subemptype = subemptype;
    }

    public void setSubpmflag(String subpmflag) {
        this.subpmflag = subpmflag;
    }

    public void setSubuseproj(String subuseproj) {
        this.subuseproj = subuseproj;
    }

    public void setSwrb(String swrb) {
        this.swrb = swrb;
    }

    public void setSwtype(String swtype) {
        this.swtype = swtype;
    }

    /**
     * Stores any int without a range check; toString prints it under the label
     * oPEN_PENDING_APPROVED.
     */
    public void setoPEN_PENDING_APPROVED(int openPendingApproved) {
        this.openPendingApproved = openPendingApproved;
    }

    /**
     * Builds a debug string from listDetails, docid, docemp, pmflag, exptype, docstatus, the
     * pending count and mqttMsg only; listApproveDetails and the remaining string fields are left
     * out. Null strings print as null inside quotes, so an unset docid gives docid='null'.
     */
    @Override
    public String toString() {
        // listDetails is appended through List.toString, so each ExpenseReceiptsListDetails
        // element appears via its own toString, and an unset list prints as null.
        return "ExpenseDetailModel{" +
                "listDetails=" + listDetails +
                ", docid='" + docid + '\'' +
                ", docemp='" + docemp + '\'' +
                ", pmflag='" + pmflag + '\'' +
                ", exptype='" + exptype + '\'' +
                ", docstatus='" + docstatus + '\'' +
                ", oPEN_PENDING_APPROVED=" + openPendingApproved +
                ", MqttMsg=" + mqttMsg +
                '}';
    }
}
