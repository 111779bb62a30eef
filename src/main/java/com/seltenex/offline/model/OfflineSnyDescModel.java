/*
 * Holds reqid, docid and message strings for one entry, with public setters but no public way to
 * create an instance.
 */
package com.seltenex.offline.model;

import java.io.Serializable;

public class OfflineSnyDescModel implements Serializable {
    private static final long serialVersionUID = 8682564577951320439L;

    private String reqid;

    private String docid;

    private String message;

    /**
     * Private, so no other class can call new on it; instances come from inside this class or
     * through reflection.
     */
    private OfflineSnyDescModel() {
    }

    public String getDocid() {
        return docid;
    }

    public String getMessage() {
        return message;
    }

    public String getReqid() {
        return reqid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

}
