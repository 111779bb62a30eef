/*
 * Holds one row of the overtime bank ledger: several hour amounts, a status and the keys of the
 * source document, all as strings with plain getters and setters. The date, doctype, docline,
 * caseno and reqid values have the same names as the five arguments of
 * OvertimeHistoryListActivity.start.
 */
package com.seltenex.overtime.model;

import java.io.Serializable;

public class OvertimeBankListModel implements Serializable {
    private static final long serialVersionUID = -5998699126390095515L;
    /**
     * Hour amounts are kept as text and nothing here adds or checks them, so any relation between
     * balancehours and the other amounts is left to callers.
     */
    private String adjustmenthours;
    private String balancehours;
    private String cancelhours;
    private String caseno;
    private String date;
    private String discounthours;
    private String docline;
    private String doctype;
    private String overtimehours;
    private String reqid;
    private String resthours;
    private String status;

    public String getAdjustmenthours() {
        return adjustmenthours;
    }

    public String getBalancehours() {
        return balancehours;
    }

    public String getCancelhours() {
        return cancelhours;
    }

    public String getCaseno() {
        return caseno;
    }

    public String getDate() {
        return date;
    }

    public String getDiscounthours() {
        return discounthours;
    }

    public String getDocline() {
        return docline;
    }

    public String getDoctype() {
        return doctype;
    }

    public String getOvertimehours() {
        return overtimehours;
    }

    public String getReqid() {
        return reqid;
    }

    public String getResthours() {
        return resthours;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Setters store values as given, including null and empty strings.
     */
    public void setAdjustmenthours(String adjustmenthours) {
        this.adjustmenthours = adjustmenthours;
    }

    public void setBalancehours(String balancehours) {
        this.balancehours = balancehours;
    }

    public void setCancelhours(String cancelhours) {
        this.cancelhours = cancelhours;
    }

    public void setCaseno(String caseno) {
        this.caseno = caseno;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDiscounthours(String discounthours) {
        this.discounthours = discounthours;
    }

    public void setDocline(String docline) {
        this.docline = docline;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setOvertimehours(String overtimehours) {
        this.overtimehours = overtimehours;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setResthours(String resthours) {
        this.resthours = resthours;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
