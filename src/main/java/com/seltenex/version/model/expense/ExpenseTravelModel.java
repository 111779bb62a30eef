/*
 * Holds one travel document reference: an id, a description and start and end dates, each a String
 * with a plain getter and setter.
 */
package com.seltenex.version.model.expense;

import java.io.Serializable;

public class ExpenseTravelModel implements Serializable {
    private static final long serialVersionUID = -7395476721735913521L;

    private String docdesc;

    private String docid;

    /**
     * edate and sdate are unparsed text, and nothing checks that edate falls on or after sdate.
     */
    private String edate;
    private String sdate;

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }
}
