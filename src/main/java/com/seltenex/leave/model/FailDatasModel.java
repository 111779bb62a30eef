/*
 * A serializable bean of four String fields, used as the element type of FailModel's datas list.
 * Each value is stored and returned unchanged and is null until set.
 */
package com.seltenex.leave.model;

import java.io.Serializable;

public class FailDatasModel implements Serializable {
    private static final long serialVersionUID = -3784754879441519659L;
    private String docid;
    private String reqid;
    /**
     * showflow and status are free text here: this class checks no set of allowed values and does
     * no trimming.
     */
    private String showflow;
    private String status;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
