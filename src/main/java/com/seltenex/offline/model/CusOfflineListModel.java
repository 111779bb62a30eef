/*
 * Carries one offline request entry: identifying strings such as reqid, docid and servicedocid,
 * status text, a message and reqdate, plus header DetailsModel rows, per-line CusOfflineItemsModel
 * groups and approval trail beans. All state is set through setters with no validation, and each
 * getter returns the stored reference, so whoever holds a list can change it. Because the class is
 * Serializable, every object reachable from the lists must also be serializable when the entry is
 * written.
 */
package com.seltenex.offline.model;

import com.seltenex.dialog.Approve_TrailBean;

import java.io.Serializable;
import java.util.List;

public class CusOfflineListModel implements Serializable {

    /**
     * Java serialization compares this number when reading an object back, so changing it makes
     * earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 1612054409754217444L;
    private String status;
    private String servicedocid;
    private String reqid;
    private String docid;
    private String docdesc;
    private String snystatus;
    private String message;
    private String reqdate;
    /**
     * The boolean sny and the String snystatus are separate fields; neither setter updates the
     * other, so callers must keep them consistent.
     */
    private boolean sny;
    private String appstatus;
    /**
     * Starts false on a new instance and changes only through setSelect.
     */
    private boolean select;

    /**
     * The three lists stay null until their setters run, so readers must check for null before
     * iterating.
     */
    private List<DetailsModel> listHeaderData;
    private List<CusOfflineItemsModel> listItems;
    // trail
    private List<Approve_TrailBean> listTrail;

    public String getAppstatus() {
        return appstatus;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public String getDocid() {
        return docid;
    }

    public List<DetailsModel> getListHeaderData() {
        return listHeaderData;
    }

    public List<CusOfflineItemsModel> getListItems() {
        return listItems;
    }

    public List<Approve_TrailBean> getListTrail() {
        return listTrail;
    }

    public String getMessage() {
        return message;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getReqid() {
        return reqid;
    }

    public String getServicedocid() {
        return servicedocid;
    }

    public String getSnystatus() {
        return snystatus;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isSny() {
        return sny;
    }

    public void setAppstatus(String appstatus) {
        this.appstatus = appstatus;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setListHeaderData(List<DetailsModel> listHeaderData) {
        this.listHeaderData = listHeaderData;
    }

    public void setListItems(List<CusOfflineItemsModel> listItems) {
        this.listItems = listItems;
    }

    /**
     * Stores the given list by reference.
     */
    public void setListTrail(List<Approve_TrailBean> listTrail) {
        this.listTrail = listTrail;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setServicedocid(String servicedocid) {
        this.servicedocid = servicedocid;
    }

    public void setSny(boolean sny) {
        this.sny = sny;
    }

    public void setSnystatus(String snystatus) {
        this.snystatus = snystatus;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
