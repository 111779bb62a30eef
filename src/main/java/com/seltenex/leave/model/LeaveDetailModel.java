/*
 * Holds the full detail of one leave document as a flat serializable bean: thirty-six String
 * fields plus one list of OptionalfieldsModel entries. Each getter returns exactly what its setter
 * stored and returns null before that. Accessors are grouped by property name in alphabetical
 * order rather than in field order. Several names here match LeaveMainModel and LeaveHistoryModel
 * with the same String type, so values can be copied between these models field for field where
 * the names line up.
 */
package com.seltenex.leave.model;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class LeaveDetailModel implements Serializable {
    /**
     * Pinned so serialized copies keep deserializing after the class is rebuilt; changing the
     * number makes previously serialized instances fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1394499036190781832L;

    private String tid;
    private String allowcountersign;
    /**
     * btime, etime, fdate, tdate, dtaken, tobtime and toetime are kept as unparsed Strings. This
     * class checks no format, range or ordering between them, so any comparison must parse them
     * first and handle null.
     */
    private String btime;
    /**
     * cancelwfversion and wfversion are separate Strings, and setting one never changes the other.
     */
    private String cancelwfversion;
    /**
     * Here catedesc is paired with category, while LeaveMainModel pairs category with a field
     * named categorydesc. Code copying between the two models must map these names by hand,
     * because matching by name leaves this field null.
     */
    private String catedesc;
    private String category;
    private String contract;
    private String contractdesc;
    private String docemp;
    private String docid;
    private String dtaken;
    private String etime;
    private String fdate;
    /**
     * istransfer, issignature, iseditpjc, allowcountersign, plussign and showapptrail are Strings,
     * not booleans, so callers compare text. Each reader must decide how to treat null or an
     * unexpected value.
     */
    private String istransfer;
    private String issignature;
    private String iseditpjc;

    /**
     * lvnotes and notes are two distinct text fields; writing one leaves the other untouched.
     */
    private String lvnotes;
    private String notes;
    /**
     * setOptionalfields stores the list reference as passed and the getter returns it as is, so a
     * caller that mutates the list changes this model. The list may be null, and serializing needs
     * every OptionalfieldsModel in it to be serializable.
     */
    private List<OptionalfieldsModel> optionalfields;
    /**
     * photoid, photoname, photopath and photoorgpath are independent Strings. Nothing keeps them
     * consistent, so code that updates one must update the others itself.
     */
    private String photoid;
    private String photoname;
    private String photopath;
    private String photoorgpath;
    private String plussign;
    private String proj;
    private String projdesc;
    private String repeat;
    private String showapptrail;
    private String status;

    /**
     * swpjc, proj, projdesc and iseditpjc also exist in LeaveMainModel with the same names and
     * String type, so they copy across directly.
     */
    private String swpjc;
    private String tdate;
    private String todoaction;
    private String tobtime;
    private String toetime;
    private String type;
    private String typedesc;
    private String wfversion;

    public String getAllowcountersign() {
        return allowcountersign;
    }

    public void setAllowcountersign(String allowcountersign) {
        this.allowcountersign = allowcountersign;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getCancelwfversion() {
        return cancelwfversion;
    }

    public void setCancelwfversion(String cancelwfversion) {
        this.cancelwfversion = cancelwfversion;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getContractdesc() {
        return contractdesc;
    }

    public void setContractdesc(String contractdesc) {
        this.contractdesc = contractdesc;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDtaken() {
        return dtaken;
    }

    public void setDtaken(String dtaken) {
        this.dtaken = dtaken;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getFdate() {
        return fdate;
    }

    public void setFdate(String fdate) {
        this.fdate = fdate;
    }

    public String getIseditpjc() {
        return iseditpjc;
    }

    public void setIseditpjc(String iseditpjc) {
        this.iseditpjc = iseditpjc;
    }

    public String getIssignature() {
        return issignature;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    public String getIstransfer() {
        return istransfer;
    }

    public void setIstransfer(String istransfer) {
        this.istransfer = istransfer;
    }

    public String getLvnotes() {
        return lvnotes;
    }

    public void setLvnotes(String lvnotes) {
        this.lvnotes = lvnotes;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }

    public String getPhotoid() {
        return photoid;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public String getPhotoname() {
        return photoname;
    }

    public void setPhotoname(String photoname) {
        this.photoname = photoname;
    }

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public String getPhotoorgpath() {
        return photoorgpath;
    }

    public void setPhotoorgpath(String photoorgpath) {
        this.photoorgpath = photoorgpath;
    }

    public String getPlussign() {
        return plussign;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getShowapptrail() {
        return showapptrail;
    }

    public void setShowapptrail(String showapptrail) {
        this.showapptrail = showapptrail;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSwpjc() {
        return swpjc;
    }

    public void setSwpjc(String swpjc) {
        this.swpjc = swpjc;
    }

    public String getTdate() {
        return tdate;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTobtime() {
        return tobtime;
    }

    public void setTobtime(String tobtime) {
        this.tobtime = tobtime;
    }

    public String getTodoaction() {
        return todoaction;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    public String getToetime() {
        return toetime;
    }

    public void setToetime(String toetime) {
        this.toetime = toetime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public String getWfversion() {
        return wfversion;
    }

    public void setWfversion(String wfversion) {
        this.wfversion = wfversion;
    }
}
