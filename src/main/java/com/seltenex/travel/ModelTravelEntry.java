/*
 * Holds one entry record as a flat set of text fields plus an ordered list of ModelTravelLocation
 * objects, and can be serialized as a whole with Java serialization. Callers fill it in two steps:
 * the thirteen-argument constructor sets the document, date and location fields, and setters add
 * the cash, project, custom, phase and transfer fields later. No method computes anything. Every
 * getter returns what was last stored, and toString gives a short text form for logs.
 */
package com.seltenex.travel;

import java.io.Serializable;
import java.util.List;

public class ModelTravelEntry implements Serializable {
    /**
     * Java serialization compares this fixed number with the one written in a stream, and a
     * mismatch makes reading fail with InvalidClassException. Keep it unchanged for compatible
     * field changes so that stored instances can still be read back.
     */
    private static final long serialVersionUID = -8410942272379864113L;
    /**
     * Every scalar field is a String, so dates and day counts are kept as text exactly as
     * supplied. Nothing in this class parses or checks them, and any field may be null.
     */
    private String docid;
    private String docdesc;
    private String docemp;
    private String docempname;
    private String status;
    private String reqdate;
    private String reqdays;
    private String sdate;
    private String edate;
    private String showflow;
    private String deflocid;
    private String deflocdesc;

    /**
     * Each element must itself be serializable for the entry to serialize. A null list is accepted
     * and is serialized as null.
     */
    private List<ModelTravelLocation> locations;

    /**
     * The constructor never sets this field or the ones below it, so they stay null until their
     * setters run.
     */
    private String wfversion;
    private String cashamtvisible;
    private String cashdecimal;
    private String cashdisplay;
    private String swwbs;
    private String proj;
    private String wbs;
    private String tid;
    private String fmtproj;
    private String projdesc;
    private String wbsdesc;
    private String pjcrelateds;

    private String custom;
    private String customdesc;
    private String reqid;
    private String phase;
    private String phasedesc;
    private String istransfer;

    /**
     * Leaves every field null, including locations, so callers must null-check getLocations before
     * iterating over it.
     */
    public ModelTravelEntry() {
    }

    /**
     * Stores each argument as given, with no validation. For example, passing sdate "2" and edate
     * "1" is accepted unchanged.
     */
    public ModelTravelEntry(String docid, String docdesc, String docemp, String docempname, String status, String reqdate, String reqdays, String sdate, String edate, String showflow, String deflocid, String deflocdesc, List<ModelTravelLocation> locations) {
        this.docid = docid;
        this.docdesc = docdesc;
        this.docemp = docemp;
        this.docempname = docempname;
        this.status = status;
        this.reqdate = reqdate;
        this.reqdays = reqdays;
        this.sdate = sdate;
        this.edate = edate;
        this.showflow = showflow;
        this.deflocid = deflocid;
        this.deflocdesc = deflocdesc;
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // through this entry.
        this.locations = locations;
    }



    public String getCashamtvisible() {
        return cashamtvisible;
    }

    public String getCashdecimal() {
        return cashdecimal;
    }

    public String getCashdisplay() {
        return cashdisplay;
    }

    public String getCustom() {
        return custom;
    }

    public String getCustomdesc() {
        return customdesc;
    }

    public String getDeflocdesc() {
        return deflocdesc;
    }

    public String getDeflocid() {
        return deflocid;
    }

    public String getDocdesc() {
        return docdesc;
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

    public String getEdate() {
        return edate;
    }

    public String getFmtproj() {
        return fmtproj;
    }

    public String getIstransfer() {
        return istransfer;
    }

    /**
     * Returns the stored list itself, so adding or removing elements changes this entry's contents
     * directly.
     */
    public List<ModelTravelLocation> getLocations() {
        return locations;
    }

    public String getPhase() {
        return phase;
    }

    public String getPhasedesc() {
        return phasedesc;
    }

    public String getPjcrelateds() {
        return pjcrelateds;
    }

    public String getProj() {
        return proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getReqdays() {
        return reqdays;
    }

    public String getReqid() {
        return reqid;
    }

    public String getSdate() {
        return sdate;
    }

    public String getShowflow() {
        return showflow;
    }

    public String getStatus() {
        return status;
    }

    public String getSwwbs() {
        return swwbs;
    }

    public String getTid() {
        return tid;
    }

    public String getWbs() {
        return wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public String getWfversion() {
        return wfversion;
    }

    public void setCashamtvisible(String cashamtvisible) {
        this.cashamtvisible = cashamtvisible;
    }

    public void setCashdecimal(String cashdecimal) {
        this.cashdecimal = cashdecimal;
    }

    public void setCashdisplay(String cashdisplay) {
        this.cashdisplay = cashdisplay;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setCustomdesc(String customdesc) {
        this.customdesc = customdesc;
    }

    public void setDeflocdesc(String deflocdesc) {
        this.deflocdesc = deflocdesc;
    }

    public void setDeflocid(String deflocid) {
        this.deflocid = deflocid;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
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

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setFmtproj(String fmtproj) {
        this.fmtproj = fmtproj;
    }

    public void setIstransfer(String istransfer) {
        this.istransfer = istransfer;
    }

    /**
     * Replaces the reference outright. The previous list is not modified.
     */
    public void setLocations(List<ModelTravelLocation> locations) {
        this.locations = locations;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setPhasedesc(String phasedesc) {
        this.phasedesc = phasedesc;
    }

    public void setPjcrelateds(String pjcrelateds) {
        this.pjcrelateds = pjcrelateds;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setReqdays(String reqdays) {
        this.reqdays = reqdays;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSwwbs(String swwbs) {
        this.swwbs = swwbs;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public void setWfversion(String wfversion) {
        this.wfversion = wfversion;
    }

    @Override
    public String toString() {
        // Prints only the document, status, date and location fields. Null values appear as the
        // text null, for example docid='null'. The locations are printed through the list's own
        // toString, which calls each ModelTravelLocation's toString.
        return "ModelTravelEntry{" +
                "docid='" + docid + '\'' +
                ", docdesc='" + docdesc + '\'' +
                ", docemp='" + docemp + '\'' +
                ", docempname='" + docempname + '\'' +
                ", status='" + status + '\'' +
                ", reqdate='" + reqdate + '\'' +
                ", reqdays='" + reqdays + '\'' +
                ", sdate='" + sdate + '\'' +
                ", edate='" + edate + '\'' +
                ", showflow='" + showflow + '\'' +
                ", locations=" + locations +
                '}';
    }
}
