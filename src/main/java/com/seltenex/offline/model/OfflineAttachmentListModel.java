/*
 * Bundles a reqid with attachment entries in listAttachs and a list of id strings in listRemoveid;
 * both lists stay null until set and are kept by reference.
 */
package com.seltenex.offline.model;

import java.io.Serializable;
import java.util.List;

public class OfflineAttachmentListModel implements Serializable {
    private static final long serialVersionUID = 5823765057782395693L;

    private List<OfflineAttachmentModel> listAttachs;
    private List<String> listRemoveid;
    private String reqid;

    public List<OfflineAttachmentModel> getListAttachs() {
        return listAttachs;
    }

    public List<String> getListRemoveid() {
        return listRemoveid;
    }

    public String getReqid() {
        return reqid;
    }

    public void setListAttachs(List<OfflineAttachmentModel> listAttachs) {
        this.listAttachs = listAttachs;
    }

    /**
     * Any list is accepted here; serialization succeeds only if the list and its elements are
     * serializable.
     */
    public void setListRemoveid(List<String> listRemoveid) {
        this.listRemoveid = listRemoveid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

}
