/*
 * Describes one attachment: its name, path, ids, notes and fileurl strings, plus an add flag, as a
 * Serializable bean with no checks on any value.
 */
package com.seltenex.offline.model;

import java.io.Serializable;

public class OfflineAttachmentModel implements Serializable {

    private static final long serialVersionUID = -8181301829417885890L;

    // attach detail
    private String attachmentname;
    private String attachmentpath;
    /**
     * attachmentid and appattachid are two separate strings; nothing here derives one from the
     * other or requires either to be set.
     */
    private String attachmentid;
    private String appattachid;
    private String notes;
    /**
     * fileurl and attachmentpath are independent fields, so either may be null while the other is
     * filled.
     */
    private String fileurl;
    /**
     * Starts false for a new instance; only setAdd changes it.
     */
    private boolean add;

    public String getAppattachid() {
        return appattachid;
    }

    public String getAttachmentid() {
        return attachmentid;
    }

    public String getAttachmentname() {
        return attachmentname;
    }

    public String getAttachmentpath() {
        return attachmentpath;
    }

    public String getFileurl() {
        return fileurl;
    }

    public String getNotes() {
        return notes;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public void setAppattachid(String appattachid) {
        this.appattachid = appattachid;
    }

    public void setAttachmentid(String attachmentid) {
        this.attachmentid = attachmentid;
    }

    public void setAttachmentname(String attachmentname) {
        this.attachmentname = attachmentname;
    }

    public void setAttachmentpath(String attachmentpath) {
        this.attachmentpath = attachmentpath;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

}
