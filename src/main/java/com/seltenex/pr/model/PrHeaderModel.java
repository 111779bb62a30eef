/*
 * Gathers the header values of a single document into one serializable bean: identifiers, dates,
 * code and description pairs for vendor, ship-via, terms, job, cost center, location, division,
 * region and department, free text, a total, and two child lists. Every value is a String except
 * the lists, and each accessor only reads or replaces one field, so nothing here formats,
 * validates or links values. Callers fill it field by field through the setters and read it back
 * through the getters, and the order of those calls does not matter.
 */
package com.seltenex.pr.model;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class PrHeaderModel implements Serializable {
    /**
     * Fixed stream identifier; adding fields keeps earlier streams readable, with the new fields
     * left null, while changing this value makes those streams unreadable.
     */
    private static final long serialVersionUID = 1642926657149229725L;

    private String prnumber;
    private String docid;
    /**
     * Dates are kept as text; whatever format the caller supplies is stored and returned
     * unchanged.
     */
    private String prdate;
    private String reqarrivedate;
    private String expirydate;
    private String typedesc;
    private String type;
    private String docdesc;
    /**
     * Each code field has a matching description field, and the two are set separately, so
     * updating vendor does not refresh vendordesc; callers must keep each pair in step.
     */
    private String vendordesc;
    private String vendor;
    private String shipviadesc;
    private String shipviacode;
    private String fobpoint;
    /**
     * Flag-like values such as these are plain strings with no fixed set of allowed values checked
     * here.
     */
    private String swmulven;
    private String prtopoas;
    private String fromreq;
    private String fromreqvisible;
    private String jobcode;
    private String jobdesc;
    private String costcentercode;
    private String costcenterdesc;
    private String locationdesc;
    private String location;
    private String comments;
    private String reference;
    private String termdesc;
    private String termcode;
    /**
     * Stored independently of jobcode and jobdesc; nothing clears the job fields when this value
     * changes.
     */
    private String jobrelated;
    /**
     * Total kept as a String, not recomputed from fromreqitem or any other field.
     */
    private String totalamt;
    private String divisioncode;
    private String divisiondesc;
    private String regioncode;
    private String regiondesc;
    private String departmentcode;
    private String departmentdesc;
    /**
     * Holds PrFromReqItemModel rows; null until setFromreqitem is called, and the list reference
     * is shared with the caller rather than copied.
     */
    private List<PrFromReqItemModel> fromreqitem;
    /**
     * Same sharing rule as fromreqitem: the getter hands back the stored list, so changes made
     * through it show up in this header.
     */
    private List<OptionalfieldsModel> optionalfields;


    public String getComments() {
        return comments;
    }

    public String getCostcentercode() {
        return costcentercode;
    }

    public String getCostcenterdesc() {
        return costcenterdesc;
    }

    public String getDepartmentcode() {
        return departmentcode;
    }

    public String getDepartmentdesc() {
        return departmentdesc;
    }

    public String getDivisioncode() {
        return divisioncode;
    }

    public String getDivisiondesc() {
        return divisiondesc;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public String getDocid() {
        return docid;
    }

    public String getExpirydate() {
        return expirydate;
    }

    public String getFobpoint() {
        return fobpoint;
    }

    public String getFromreq() {
        return fromreq;
    }

    /**
     * Returns the live list or null, so callers iterating it must check for null first.
     */
    public List<PrFromReqItemModel> getFromreqitem() {
        return fromreqitem;
    }

    public String getFromreqvisible() {
        return fromreqvisible;
    }

    public String getJobcode() {
        return jobcode;
    }

    public String getJobdesc() {
        return jobdesc;
    }

    public String getJobrelated() {
        return jobrelated;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationdesc() {
        return locationdesc;
    }

    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    public String getPrdate() {
        return prdate;
    }

    public String getPrnumber() {
        return prnumber;
    }

    public String getPrtopoas() {
        return prtopoas;
    }

    public String getReference() {
        return reference;
    }

    public String getRegioncode() {
        return regioncode;
    }

    public String getRegiondesc() {
        return regiondesc;
    }

    public String getReqarrivedate() {
        return reqarrivedate;
    }

    public String getShipviacode() {
        return shipviacode;
    }

    public String getShipviadesc() {
        return shipviadesc;
    }

    public String getSwmulven() {
        return swmulven;
    }

    public String getTermcode() {
        return termcode;
    }

    public String getTermdesc() {
        return termdesc;
    }

    /**
     * Returns the stored text exactly as set, which may be null or any string a caller supplied.
     */
    public String getTotalamt() {
        return totalamt;
    }

    public String getType() {
        return type;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVendordesc() {
        return vendordesc;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCostcentercode(String costcentercode) {
        this.costcentercode = costcentercode;
    }

    public void setCostcenterdesc(String costcenterdesc) {
        this.costcenterdesc = costcenterdesc;
    }

    public void setDepartmentcode(String departmentcode) {
        this.departmentcode = departmentcode;
    }

    public void setDepartmentdesc(String departmentdesc) {
        this.departmentdesc = departmentdesc;
    }

    public void setDivisioncode(String divisioncode) {
        this.divisioncode = divisioncode;
    }

    public void setDivisiondesc(String divisiondesc) {
        this.divisiondesc = divisiondesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    /**
     * docid and prnumber are separate fields; setting one does not derive or update the other.
     */
    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setExpirydate(String expirydate) {
        this.expirydate = expirydate;
    }

    public void setFobpoint(String fobpoint) {
        this.fobpoint = fobpoint;
    }

    public void setFromreq(String fromreq) {
        this.fromreq = fromreq;
    }

    /**
     * Replaces the whole list reference; passing null clears it, and later edits to the passed
     * list remain visible here.
     */
    public void setFromreqitem(List<PrFromReqItemModel> fromreqitem) {
        this.fromreqitem = fromreqitem;
    }

    public void setFromreqvisible(String fromreqvisible) {
        this.fromreqvisible = fromreqvisible;
    }

    public void setJobcode(String jobcode) {
        this.jobcode = jobcode;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
    }

    public void setJobrelated(String jobrelated) {
        this.jobrelated = jobrelated;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationdesc(String locationdesc) {
        this.locationdesc = locationdesc;
    }

    /**
     * Stores the caller's list itself, with the same null and sharing behaviour as setFromreqitem.
     */
    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }

    public void setPrdate(String prdate) {
        this.prdate = prdate;
    }

    public void setPrnumber(String prnumber) {
        this.prnumber = prnumber;
    }

    public void setPrtopoas(String prtopoas) {
        this.prtopoas = prtopoas;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setRegioncode(String regioncode) {
        this.regioncode = regioncode;
    }

    public void setRegiondesc(String regiondesc) {
        this.regiondesc = regiondesc;
    }

    public void setReqarrivedate(String reqarrivedate) {
        this.reqarrivedate = reqarrivedate;
    }

    public void setShipviacode(String shipviacode) {
        this.shipviacode = shipviacode;
    }

    public void setShipviadesc(String shipviadesc) {
        this.shipviadesc = shipviadesc;
    }

    public void setSwmulven(String swmulven) {
        this.swmulven = swmulven;
    }

    public void setTermcode(String termcode) {
        this.termcode = termcode;
    }

    public void setTermdesc(String termdesc) {
        this.termdesc = termdesc;
    }

    /**
     * Accepts any text; no numeric check or rounding is applied, so formatting must happen before
     * calling.
     */
    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVendordesc(String vendordesc) {
        this.vendordesc = vendordesc;
    }
}
