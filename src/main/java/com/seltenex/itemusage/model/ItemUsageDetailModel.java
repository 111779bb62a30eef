/*
 * Holds one line of an item usage document as plain values: identifiers, the item and its
 * quantity, organisation codes with their descriptions, photo data and a list of optional fields.
 * Every property is a private field read and written through one getter and setter pair with no
 * checks, conversion or defaults, so a field stays null, or false for chooseStatus, until it is
 * set. ItemUsageEntryModel keeps a list of these as its items, and ItemUsageSlidingModel passes
 * such a list on to tab pages.
 */
package com.seltenex.itemusage.model;

import java.io.Serializable;
import java.util.List;
import com.seltenex.activity.expense.OptionalfieldsModel;

public class ItemUsageDetailModel implements Serializable {

    /**
     * Fixed at 1L, so Java serialization treats instances written before and after a change of
     * fields as the same class version: fields added later read back as null or false, and fields
     * removed are dropped.
     */
    private static final long serialVersionUID = 1L;

    private String uuid;
    private String status;
    private String contract;
    private String fmtcontract;
    private String proj;
    private String category;
    private String item;
    private String fmtitem;
    private String itemdesc;
    private String location;
    /**
     * The quantity is kept as text, so this class neither parses it nor rejects a non-numeric
     * value; any arithmetic or validation on it has to be done by whoever reads it.
     */
    private String quantity;
    private String uom;
    /**
     * The required date is plain text too, with no format enforced here.
     */
    private String requireddate;
    /**
     * The three photo fields are set independently; nothing here keeps photoname, photoorgpath and
     * photoid consistent with each other.
     */
    private String photoname;
    private String photoorgpath;
    private String photoid;
    /**
     * Each organisation code has a matching description field further down (divisiondesc,
     * regiondesc and so on); the two are stored separately and no setter looks one up from the
     * other, so a caller that changes a code must set its description as well.
     */
    private String divisioncode;
    private String regioncode;
    private String departmentcode;
    private String costcentercode;
    private String jobcode;
    /**
     * Serializing this object also serializes this list and each OptionalfieldsModel in it, so its
     * elements have to be serializable for that to succeed.
     */
    private List<OptionalfieldsModel> optionalfields;
    private String contractdesc;
    private String projdesc;
    private String catedesc;
    private String locationdesc;
    private String comment;
    private String divisiondesc;
    private String regiondesc;
    private String departmentdesc;
    private String costcenterdesc;
    private String jobdesc;
    private String wfversion;
    private String uomdesc;
    /**
     * A primitive boolean, so it starts as false rather than null, unlike every other field of
     * this class.
     */
    private boolean chooseStatus;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getFmtcontract() {
        return fmtcontract;
    }

    public void setFmtcontract(String fmtcontract) {
        this.fmtcontract = fmtcontract;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getFmtitem() {
        return fmtitem;
    }

    public void setFmtitem(String fmtitem) {
        this.fmtitem = fmtitem;
    }

    public String getItemdesc() {
        return itemdesc;
    }

    public void setItemdesc(String itemdesc) {
        this.itemdesc = itemdesc;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * Accepts any string unchanged, including null or an empty string.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getRequireddate() {
        return requireddate;
    }

    public void setRequireddate(String requireddate) {
        this.requireddate = requireddate;
    }

    public String getPhotoname() {
        return photoname;
    }

    public void setPhotoname(String photoname) {
        this.photoname = photoname;
    }

    public String getPhotoorgpath() {
        return photoorgpath;
    }

    public void setPhotoorgpath(String photoorgpath) {
        this.photoorgpath = photoorgpath;
    }

    public String getPhotoid() {
        return photoid;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public String getDivisioncode() {
        return divisioncode;
    }

    public void setDivisioncode(String divisioncode) {
        this.divisioncode = divisioncode;
    }

    public String getRegioncode() {
        return regioncode;
    }

    public void setRegioncode(String regioncode) {
        this.regioncode = regioncode;
    }

    public String getDepartmentcode() {
        return departmentcode;
    }

    public void setDepartmentcode(String departmentcode) {
        this.departmentcode = departmentcode;
    }

    public String getCostcentercode() {
        return costcentercode;
    }

    public void setCostcentercode(String costcentercode) {
        this.costcentercode = costcentercode;
    }

    public String getJobcode() {
        return jobcode;
    }

    public void setJobcode(String jobcode) {
        this.jobcode = jobcode;
    }

    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    /**
     * Stores the caller's list itself, not a copy: later changes made to that list, by the caller
     * or through getOptionalfields, show up in this object.
     */
    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }

    public String getContractdesc() {
        return contractdesc;
    }

    public void setContractdesc(String contractdesc) {
        this.contractdesc = contractdesc;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public String getLocationdesc() {
        return locationdesc;
    }

    public void setLocationdesc(String locationdesc) {
        this.locationdesc = locationdesc;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDivisiondesc() {
        return divisiondesc;
    }

    public void setDivisiondesc(String divisiondesc) {
        this.divisiondesc = divisiondesc;
    }

    public String getRegiondesc() {
        return regiondesc;
    }

    public void setRegiondesc(String regiondesc) {
        this.regiondesc = regiondesc;
    }

    public String getDepartmentdesc() {
        return departmentdesc;
    }

    public void setDepartmentdesc(String departmentdesc) {
        this.departmentdesc = departmentdesc;
    }

    public String getCostcenterdesc() {
        return costcenterdesc;
    }

    public void setCostcenterdesc(String costcenterdesc) {
        this.costcenterdesc = costcenterdesc;
    }

    public String getJobdesc() {
        return jobdesc;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
    }

    public String getWfversion() {
        return wfversion;
    }

    public void setWfversion(String wfversion) {
        this.wfversion = wfversion;
    }

    public String getUomdesc() {
        return uomdesc;
    }

    public void setUomdesc(String uomdesc) {
        this.uomdesc = uomdesc;
    }

    public boolean isChooseStatus() {
        return chooseStatus;
    }

    public void setChooseStatus(boolean chooseStatus) {
        this.chooseStatus = chooseStatus;
    }
}
