/*
 * Holds eight strings (customer, docid, docstatus, reqid, revision, pmflag, projinvoicing and
 * strendorse) plus two booleans, allowEditor and approve. Both booleans start false and are read
 * through isAllowEditor and isApprove, so JavaBeans tools expose them as allowEditor and approve.
 * No method combines fields; callers set each one. The class is serializable with a fixed
 * serialVersionUID.
 */
package com.seltenex.cyleren.model;

import java.io.Serializable;

public class SQSlidingModel implements Serializable {
    private static final long serialVersionUID = -7697217970290947437L;

    /**
     * Changed only through setAllowEditor; nothing here derives it from docstatus or approve. A
     * caller that changes the status must update these flags itself.
     */
    private boolean allowEditor;

    private boolean approve;

    private String customer;

    private String docid;

    private String docstatus;

    private String pmflag;

    private String projinvoicing;

    private String reqid;

    private String revision;

    /**
     * A plain string like the rest; an unset value is returned as null, not as an empty string.
     */
    private String strendorse;

    public String getCustomer() {
        return customer;
    }

    public String getDocid() {
        return docid;
    }

    public String getDocstatus() {
        return docstatus;
    }

    public String getPmflag() {
        return pmflag;
    }

    public String getProjinvoicing() {
        return projinvoicing;
    }

    public String getReqid() {
        return reqid;
    }

    public String getRevision() {
        return revision;
    }

    public String getStrendorse() {
        return strendorse;
    }

    public boolean isAllowEditor() {
        return allowEditor;
    }

    public boolean isApprove() {
        return approve;
    }

    public void setAllowEditor(boolean allowEditor) {
        this.allowEditor = allowEditor;
    }

    public void setApprove(boolean approve) {
        this.approve = approve;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setDocstatus(String docstatus) {
        this.docstatus = docstatus;
    }

    public void setPmflag(String pmflag) {
        this.pmflag = pmflag;
    }

    public void setProjinvoicing(String projinvoicing) {
        this.projinvoicing = projinvoicing;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public void setStrendorse(String strendorse) {
        this.strendorse = strendorse;
    }

}
