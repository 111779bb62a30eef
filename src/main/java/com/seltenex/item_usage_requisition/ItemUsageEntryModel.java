/*
 * A serializable header for an item usage entry: document id, employee name, request and due
 * dates, description, reference, request type and job-related flag, all as strings, plus its line
 * items as ItemUsageEntryItemModel. setDetails stores the list reference it is given and
 * getDetails returns that same reference, so the caller and the model share one list and changes
 * made through either are seen by both.
 */
package com.seltenex.item_usage_requisition;

import java.io.Serializable;
import java.util.List;

public class ItemUsageEntryModel implements Serializable {



    /**
     * Fixed version so that serialized entries stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -6589701352622622890L;

    private String docid;

    private String empname;

    private String reqdate;

    private String duedate;

    private String docdesc;

    private String reference;

    private String reqtype;

    /**
     * A string, not a boolean, so whatever marks true or false is up to the caller.
     */
    private String jobrelated;

    /**
     * Null until setDetails is called; serializing the model also writes this list, so the list
     * implementation passed in must itself be serializable.
     */
    private List<ItemUsageEntryItemModel> details;

    public List<ItemUsageEntryItemModel> getDetails() {
        return details;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public String getDocid() {
        return docid;
    }

    public String getDuedate() {
        return duedate;
    }

    public String getEmpname() {
        return empname;
    }

    public String getJobrelated() {
        return jobrelated;
    }

    public String getReference() {
        return reference;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getReqtype() {
        return reqtype;
    }

    public void setDetails(List<ItemUsageEntryItemModel> details) {
        this.details = details;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setDuedate(String duedate) {
        this.duedate = duedate;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setJobrelated(String jobrelated) {
        this.jobrelated = jobrelated;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setReqtype(String reqtype) {
        this.reqtype = reqtype;
    }
}
