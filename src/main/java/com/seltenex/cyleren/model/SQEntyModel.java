/*
 * Carries a set of identifiers (reqid, docid, tid), customer and description, revision, status,
 * total, currency, employee values and several flag-like values such as istax, istransfer,
 * iscreditlimit, issignature and showflow, each with a plain getter and setter. Every field, flags
 * included, is a String, so no value is interpreted here. How a flag is written and tested is
 * decided by the callers that set and read it. Instances start with all fields null and are
 * serializable with a fixed serialVersionUID.
 */
package com.seltenex.cyleren.model;

import java.io.Serializable;

public class SQEntyModel implements Serializable {

    /**
     * Keeping this value fixed lets stored instances load after rebuilds; changing it makes them
     * fail to deserialize.
     */
    private static final long serialVersionUID = 9174500760294335718L;

    private String customer;

    private String reqid;

    /**
     * reqid, docid and tid are independent strings. Nothing here checks them for format or
     * uniqueness.
     */
    private String docid;

    private String customerdesc;

    private String tid;

    private String desc;

    private String sqrevc;

    private String quotypedesc;

    private String status;

    /**
     * totalamt arrives already formatted by whoever set it. currency is a separate field and is
     * not applied to it.
     */
    private String totalamt;

    private String istransfer;

    private String docemp;

    private String docempname;

    private String currency;

    /**
     * The is-prefixed fields are Strings rather than booleans. Their getters are therefore
     * getIstax, getIscreditlimit and so on, not isX, and an unset value reads as null rather than
     * false.
     */
    private String istax;
    
    private String todoaction;
    
    private String wfversion;

    private String projinvoicing;
    private String pmflag;
    private String iscreditlimit;

    /**
     * issignature, plussign, allowcountersign and showflow are independent strings; setting one
     * has no effect on the others.
     */
    private String issignature;
    private String plussign;
    private String allowcountersign;
    private String showflow;

    /**
     * Accessors are ordered alphabetically rather than by field order. Each returns its field
     * directly with no defaulting.
     */
    public String getAllowcountersign() {
        return allowcountersign;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustomer() {
        return customer;
    }

    public String getCustomerdesc() {
        return customerdesc;
    }

    public String getDesc() {
        return desc;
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

    public String getIscreditlimit() {
        return iscreditlimit;
    }

    public String getIssignature() {
        return issignature;
    }

    public String getIstax() {
        return istax;
    }

    public String getIstransfer() {
        return istransfer;
    }

    public String getPlussign() {
        return plussign;
    }

    public String getPmflag() {
        return pmflag;
    }

    public String getProjinvoicing() {
        return projinvoicing;
    }

    public String getQuotypedesc() {
        return quotypedesc;
    }

    public String getReqid() {
        return reqid;
    }

    public String getShowflow() {
        return showflow;
    }

    public String getSqrevc() {
        return sqrevc;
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

    public String getTotalamt() {
        return totalamt;
    }

    public String getWfversion() {
        return wfversion;
    }

    public void setAllowcountersign(String allowcountersign) {
        this.allowcountersign = allowcountersign;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setCustomerdesc(String customerdesc) {
        this.customerdesc = customerdesc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public void setIscreditlimit(String iscreditlimit) {
        this.iscreditlimit = iscreditlimit;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    public void setIstax(String istax) {
        this.istax = istax;
    }

    public void setIstransfer(String istransfer) {
        this.istransfer = istransfer;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public void setPmflag(String pmflag) {
        this.pmflag = pmflag;
    }

    public void setProjinvoicing(String projinvoicing) {
        this.projinvoicing = projinvoicing;
    }

    public void setQuotypedesc(String quotypedesc) {
        this.quotypedesc = quotypedesc;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public void setSqrevc(String sqrevc) {
        this.sqrevc = sqrevc;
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

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public void setWfversion(String wfversion) {
        this.wfversion = wfversion;
    }


}
