/*
 * Holds every field of a single expense line as a String, plus a list of optional fields, with a
 * getter and a setter for each. JSON mapping by property name can fill it, and the whole object
 * can be written with Java serialization.
 */
package com.seltenex.version.model.expense;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

/**
 * One expense line of a document (datas[] of /app/exp/finddetail, details[] of /app/exp/finddoc).
 * Property names follow the server's JSON keys; every value is a String as sent.
 */
public class ExpenseDetailModel implements Serializable {
    /**
     * Fixed at 1 so that serialized copies stay readable after compatible member changes. Changing
     * it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Numeric values such as amount, unitcost, quantity and exchangerate stay text, so callers
     * parse them and must handle null or empty values. No defaults are set, so every field is null
     * until assigned.
     */
    private String reqid, type, typedesc, desc, date, amount, currency, currdec;
    private String uom, unitcost, quantity, exchangerate, enablerate, islock, reimbursable, reimbursamount;
    /**
     * Tax fields come in five numbered groups of tax, taxamt, taxclass and taxclassdesc. The class
     * does not tie matching numbers together, and each is set on its own.
     */
    private String nonreimbursamount, reimbursamtuom, swtax, tax1, tax2, tax3, tax4, tax5;
    private String taxamt1, taxamt2, taxamt3, taxamt4, taxamt5, taxclass1, taxclass2, taxclass3;
    private String taxclass4, taxclass5, taxclassdesc1, taxclassdesc2, taxclassdesc3, taxclassdesc4, taxclassdesc5, custom;
    /**
     * Code fields and their description fields, such as proj and projdesc or phase and phasedesc,
     * are independent. Setting a code neither clears nor updates its description.
     */
    private String customdesc, proj, fmtproj, projdesc, phase, phasedesc, swwbs, wbs;
    private String wbsdesc, task, taskdesc, category, catedesc, resource, resourcedesc, billablecode;
    private String editbillable, expaccountcode, expaccountdesc, vendor, vendordesc, invoicenumber, invoicedate, divisioncode;
    private String divisiondesc, regioncode, regiondesc, departmentcode, departmentdesc, costcentercode, costcenterdesc, jobcode;
    private String jobdesc, photoid, photoname, photoorgpath, notes, status, tids, wfversion;
    /**
     * Null until set. Serializing this object also writes this list and each element, which must
     * be serializable or writing fails with NotSerializableException.
     */
    private List<OptionalfieldsModel> optionalfields;

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrdec() {
        return currdec;
    }

    public void setCurrdec(String currdec) {
        this.currdec = currdec;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getExchangerate() {
        return exchangerate;
    }

    public void setExchangerate(String exchangerate) {
        this.exchangerate = exchangerate;
    }

    public String getEnablerate() {
        return enablerate;
    }

    public void setEnablerate(String enablerate) {
        this.enablerate = enablerate;
    }

    public String getIslock() {
        return islock;
    }

    public void setIslock(String islock) {
        this.islock = islock;
    }

    public String getReimbursable() {
        return reimbursable;
    }

    public void setReimbursable(String reimbursable) {
        this.reimbursable = reimbursable;
    }

    public String getReimbursamount() {
        return reimbursamount;
    }

    public void setReimbursamount(String reimbursamount) {
        this.reimbursamount = reimbursamount;
    }

    public String getNonreimbursamount() {
        return nonreimbursamount;
    }

    public void setNonreimbursamount(String nonreimbursamount) {
        this.nonreimbursamount = nonreimbursamount;
    }

    public String getReimbursamtuom() {
        return reimbursamtuom;
    }

    public void setReimbursamtuom(String reimbursamtuom) {
        this.reimbursamtuom = reimbursamtuom;
    }

    public String getSwtax() {
        return swtax;
    }

    public void setSwtax(String swtax) {
        this.swtax = swtax;
    }

    public String getTax1() {
        return tax1;
    }

    public void setTax1(String tax1) {
        this.tax1 = tax1;
    }

    public String getTax2() {
        return tax2;
    }

    public void setTax2(String tax2) {
        this.tax2 = tax2;
    }

    public String getTax3() {
        return tax3;
    }

    public void setTax3(String tax3) {
        this.tax3 = tax3;
    }

    public String getTax4() {
        return tax4;
    }

    public void setTax4(String tax4) {
        this.tax4 = tax4;
    }

    public String getTax5() {
        return tax5;
    }

    public void setTax5(String tax5) {
        this.tax5 = tax5;
    }

    public String getTaxamt1() {
        return taxamt1;
    }

    public void setTaxamt1(String taxamt1) {
        this.taxamt1 = taxamt1;
    }

    public String getTaxamt2() {
        return taxamt2;
    }

    public void setTaxamt2(String taxamt2) {
        this.taxamt2 = taxamt2;
    }

    public String getTaxamt3() {
        return taxamt3;
    }

    public void setTaxamt3(String taxamt3) {
        this.taxamt3 = taxamt3;
    }

    public String getTaxamt4() {
        return taxamt4;
    }

    public void setTaxamt4(String taxamt4) {
        this.taxamt4 = taxamt4;
    }

    public String getTaxamt5() {
        return taxamt5;
    }

    public void setTaxamt5(String taxamt5) {
        this.taxamt5 = taxamt5;
    }

    public String getTaxclass1() {
        return taxclass1;
    }

    public void setTaxclass1(String taxclass1) {
        this.taxclass1 = taxclass1;
    }

    public String getTaxclass2() {
        return taxclass2;
    }

    public void setTaxclass2(String taxclass2) {
        this.taxclass2 = taxclass2;
    }

    public String getTaxclass3() {
        return taxclass3;
    }

    public void setTaxclass3(String taxclass3) {
        this.taxclass3 = taxclass3;
    }

    public String getTaxclass4() {
        return taxclass4;
    }

    public void setTaxclass4(String taxclass4) {
        this.taxclass4 = taxclass4;
    }

    public String getTaxclass5() {
        return taxclass5;
    }

    public void setTaxclass5(String taxclass5) {
        this.taxclass5 = taxclass5;
    }

    public String getTaxclassdesc1() {
        return taxclassdesc1;
    }

    public void setTaxclassdesc1(String taxclassdesc1) {
        this.taxclassdesc1 = taxclassdesc1;
    }

    public String getTaxclassdesc2() {
        return taxclassdesc2;
    }

    public void setTaxclassdesc2(String taxclassdesc2) {
        this.taxclassdesc2 = taxclassdesc2;
    }

    public String getTaxclassdesc3() {
        return taxclassdesc3;
    }

    public void setTaxclassdesc3(String taxclassdesc3) {
        this.taxclassdesc3 = taxclassdesc3;
    }

    public String getTaxclassdesc4() {
        return taxclassdesc4;
    }

    public void setTaxclassdesc4(String taxclassdesc4) {
        this.taxclassdesc4 = taxclassdesc4;
    }

    public String getTaxclassdesc5() {
        return taxclassdesc5;
    }

    public void setTaxclassdesc5(String taxclassdesc5) {
        this.taxclassdesc5 = taxclassdesc5;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getCustomdesc() {
        return customdesc;
    }

    public void setCustomdesc(String customdesc) {
        this.customdesc = customdesc;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getFmtproj() {
        return fmtproj;
    }

    public void setFmtproj(String fmtproj) {
        this.fmtproj = fmtproj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public String getPhasedesc() {
        return phasedesc;
    }

    public void setPhasedesc(String phasedesc) {
        this.phasedesc = phasedesc;
    }

    public String getSwwbs() {
        return swwbs;
    }

    public void setSwwbs(String swwbs) {
        this.swwbs = swwbs;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getResourcedesc() {
        return resourcedesc;
    }

    public void setResourcedesc(String resourcedesc) {
        this.resourcedesc = resourcedesc;
    }

    public String getBillablecode() {
        return billablecode;
    }

    public void setBillablecode(String billablecode) {
        this.billablecode = billablecode;
    }

    public String getEditbillable() {
        return editbillable;
    }

    public void setEditbillable(String editbillable) {
        this.editbillable = editbillable;
    }

    public String getExpaccountcode() {
        return expaccountcode;
    }

    public void setExpaccountcode(String expaccountcode) {
        this.expaccountcode = expaccountcode;
    }

    public String getExpaccountdesc() {
        return expaccountdesc;
    }

    public void setExpaccountdesc(String expaccountdesc) {
        this.expaccountdesc = expaccountdesc;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getVendordesc() {
        return vendordesc;
    }

    public void setVendordesc(String vendordesc) {
        this.vendordesc = vendordesc;
    }

    public String getInvoicenumber() {
        return invoicenumber;
    }

    public void setInvoicenumber(String invoicenumber) {
        this.invoicenumber = invoicenumber;
    }

    public String getInvoicedate() {
        return invoicedate;
    }

    public void setInvoicedate(String invoicedate) {
        this.invoicedate = invoicedate;
    }

    public String getDivisioncode() {
        return divisioncode;
    }

    public void setDivisioncode(String divisioncode) {
        this.divisioncode = divisioncode;
    }

    public String getDivisiondesc() {
        return divisiondesc;
    }

    public void setDivisiondesc(String divisiondesc) {
        this.divisiondesc = divisiondesc;
    }

    public String getRegioncode() {
        return regioncode;
    }

    public void setRegioncode(String regioncode) {
        this.regioncode = regioncode;
    }

    public String getRegiondesc() {
        return regiondesc;
    }

    public void setRegiondesc(String regiondesc) {
        this.regiondesc = regiondesc;
    }

    public String getDepartmentcode() {
        return departmentcode;
    }

    public void setDepartmentcode(String departmentcode) {
        this.departmentcode = departmentcode;
    }

    public String getDepartmentdesc() {
        return departmentdesc;
    }

    public void setDepartmentdesc(String departmentdesc) {
        this.departmentdesc = departmentdesc;
    }

    public String getCostcentercode() {
        return costcentercode;
    }

    public void setCostcentercode(String costcentercode) {
        this.costcentercode = costcentercode;
    }

    public String getCostcenterdesc() {
        return costcenterdesc;
    }

    public void setCostcenterdesc(String costcenterdesc) {
        this.costcenterdesc = costcenterdesc;
    }

    public String getJobcode() {
        return jobcode;
    }

    public void setJobcode(String jobcode) {
        this.jobcode = jobcode;
    }

    public String getJobdesc() {
        return jobdesc;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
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

    public String getPhotoorgpath() {
        return photoorgpath;
    }

    public void setPhotoorgpath(String photoorgpath) {
        this.photoorgpath = photoorgpath;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTids() {
        return tids;
    }

    public void setTids(String tids) {
        this.tids = tids;
    }

    public String getWfversion() {
        return wfversion;
    }

    public void setWfversion(String wfversion) {
        this.wfversion = wfversion;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object.
     */
    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list are
     * visible here.
     */
    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }
}
