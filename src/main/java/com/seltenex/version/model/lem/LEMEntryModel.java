/*
 * Holds one LEM document as a plain serializable bean. It carries identifying fields (docid,
 * docnumber, tid, type) and the customer, project, phase and location the document belongs to. It
 * also has dates, a status, a set of permission and display switches, and two lists: items of
 * LEMTimeModel and ontask of LEMOnTaskModel. All scalar fields are Strings stored and returned
 * unchanged, with no parsing, defaults or cross-checks. Both lists are kept by reference, so
 * whoever fills them and any later reader share the same list instances.
 */
package com.seltenex.version.model.lem;

import java.io.Serializable;
import java.util.List;

public class LEMEntryModel implements Serializable {
    /**
     * Keep this value fixed: a new value makes earlier serialized LEMEntryModel data unreadable
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 922833314072487654L;


    /**
     * allowapprove, allowcountersign and allowreject are independent strings. This class neither
     * stops several from being set at once nor derives any of them from status.
     */
    private String allowapprove;

    private String allowcountersign;

    private String allowreject;

    private String categorypm;

    private String checktaskdate;

    private String customer;

    private String docdesc;

    private String docemp;

    /**
     * docid and docnumber are separate fields with no link between them, so setting one leaves the
     * other unchanged.
     */
    private String docid;

    private String docnumber;


    /**
     * edate and sdate are unparsed text, so a start date after the end date is not rejected here.
     */
    private String edate;

    private String expshow;

    private String istransfer;

    /**
     * A String set on its own, not updated from the size of items. After items are added, this
     * value stays the same unless setLines is called.
     */
    private String lines;

    private String location;

    private String locationdesc;

    /**
     * Stored as text like the other values, and nothing in this class rounds quantities with it.
     */
    private String materialqtydec;

    private String phase;

    private String plussign;

    private String project;

    private String sdate;

    private String showapptrail;

    /**
     * Free text; this class enforces no fixed set of values.
     */
    private String status;

    private String strendorse;

    private String swproj;

    private String tid;

    private String todoaction;

    private String type;

    private String typedesc;


    private String uomfinder;

    private String wfversion;

    /**
     * Null until setItems is called, not an empty list. Code that iterates it on a fresh object
     * without a null check fails with NullPointerException.
     */
    private List<LEMTimeModel> items;

    /**
     * A document-level list of LEMOnTaskModel, separate from the ontask lists held by
     * LEMEmployeeModel or LEMEquipmentModel objects. Nothing here merges them.
     */
    private List<LEMOnTaskModel> ontask;

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<LEMTimeModel> getItems() {
        return items;
    }

    /**
     * Keeps the reference passed in, so the caller's later edits to that list are visible through
     * getItems. Passing null clears the field.
     */
    public void setItems(List<LEMTimeModel> items) {
        this.items = items;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public String getAllowapprove() {
        return allowapprove;
    }

    public void setAllowapprove(String allowapprove) {
        this.allowapprove = allowapprove;
    }

    public String getAllowcountersign() {
        return allowcountersign;
    }

    public void setAllowcountersign(String allowcountersign) {
        this.allowcountersign = allowcountersign;
    }

    public String getAllowreject() {
        return allowreject;
    }

    public void setAllowreject(String allowreject) {
        this.allowreject = allowreject;
    }

    public String getCategorypm() {
        return categorypm;
    }

    public void setCategorypm(String categorypm) {
        this.categorypm = categorypm;
    }

    public String getChecktaskdate() {
        return checktaskdate;
    }

    public void setChecktaskdate(String checktaskdate) {
        this.checktaskdate = checktaskdate;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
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

    public String getDocnumber() {
        return docnumber;
    }

    public void setDocnumber(String docnumber) {
        this.docnumber = docnumber;
    }


    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getExpshow() {
        return expshow;
    }

    public void setExpshow(String expshow) {
        this.expshow = expshow;
    }

    public String getIstransfer() {
        return istransfer;
    }

    public void setIstransfer(String istransfer) {
        this.istransfer = istransfer;
    }

    public String getLines() {
        return lines;
    }

    public void setLines(String lines) {
        this.lines = lines;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationdesc() {
        return locationdesc;
    }

    public void setLocationdesc(String locationdesc) {
        this.locationdesc = locationdesc;
    }

    public String getMaterialqtydec() {
        return materialqtydec;
    }

    public void setMaterialqtydec(String materialqtydec) {
        this.materialqtydec = materialqtydec;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public String getPlussign() {
        return plussign;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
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

    public String getStrendorse() {
        return strendorse;
    }

    public void setStrendorse(String strendorse) {
        this.strendorse = strendorse;
    }

    public String getSwproj() {
        return swproj;
    }

    public void setSwproj(String swproj) {
        this.swproj = swproj;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTodoaction() {
        return todoaction;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getUomfinder() {
        return uomfinder;
    }

    public void setUomfinder(String uomfinder) {
        this.uomfinder = uomfinder;
    }

    public String getWfversion() {
        return wfversion;
    }

    public void setWfversion(String wfversion) {
        this.wfversion = wfversion;
    }

    /**
     * Returns the list object stored by the last setOntask call, or null if none was set.
     */
    public List<LEMOnTaskModel> getOntask() {
        return ontask;
    }

    public void setOntask(List<LEMOnTaskModel> ontask) {
        this.ontask = ontask;
    }
}
