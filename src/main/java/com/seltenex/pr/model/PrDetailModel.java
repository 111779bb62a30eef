/*
 * Holds one requisition line as a flat set of text fields, each with a getter and a setter, plus a
 * list of optional fields. Every value, including quantities, costs, amounts and tax figures, is a
 * String, so nothing here parses, checks or recomputes anything. Each setter stores exactly what
 * it is given, and each getter returns it unchanged, or null until it is set. Implementing
 * Serializable lets a whole line be written with Java serialization, which also needs every object
 * in optionalfields to be serializable.
 */
package com.seltenex.pr.model;

import com.seltenex.activity.expense.OptionalfieldsModel;
import java.io.Serializable;
import java.util.List;

/**
 * One line of a purchase requisition as /app/pr/finddetail returns it (datas[0]); PrDetailForm
 * copies it into the form and PrDetailActivity shows the descriptions, the total and the tax slots
 * (index n of tax, taxclass, taxamt, taxclassdesc and taxdesc belong together).
 */
public class PrDetailModel implements Serializable {
    /**
     * The line number is kept as text like every other field, so a caller that sorts lines by it
     * must parse it first, since as strings "10" sorts before "9".
     */
    private String linenumber;
    /**
     * item and fmtitem are two independent fields, and setting one never updates the other, so a
     * caller changing the item has to set each one it relies on.
     */
    private String item;
    private String fmtitem;
    /**
     * quantity, uomfactor and unitcost are strings, so arithmetic needs parsing first: a quantity
     * of "2" and a unitcost of "10.5" give 21.0 only after Double.parseDouble on each, and an
     * empty or null value throws there.
     */
    private String itemdesc;
    private String quantity;
    private String uom;
    private String uomfactor;
    private String unitcost;
    /**
     * unitcostdec is a separate string, and nothing in this class combines it with unitcost.
     */
    private String unitcostdec;
    /**
     * These two read like flags but are strings, so a check must compare text, and null, the value
     * before any set, matches no literal.
     */
    private String ucismanual;
    private String enableunitcost;
    /**
     * amount and totalamt are stored as given, and nothing here derives them from quantity,
     * unitcost, discount or tax, so after changing those a caller has to set the totals too or
     * they keep their old values.
     */
    private String amount;
    private String totalamt;
    /**
     * arrivedate is plain text with no parsing, so its format is whatever the setter was given.
     */
    private String arrivedate;
    /**
     * Each code field here has a desc companion (vendordesc, contractdesc, projdesc, catedesc,
     * locationdesc, glaccountdesc) that is its own field, so changing a code leaves the old
     * description in place until that setter is called too.
     */
    private String vendor;
    private String vendordesc;
    /**
     * vendorcurr and vendorcurrdec are two independent strings, and nothing here ties any amount
     * to a currency.
     */
    private String vendorcurr;
    private String vendorcurrdec;
    private String contract;
    private String fmtcontract;
    private String contractdesc;
    private String proj;
    private String projdesc;
    private String category;
    private String catedesc;
    private String costclass;
    private String location;
    private String locationdesc;
    private String glaccount;
    private String glaccountdesc;
    /**
     * These are text as well and null until set, so writing "x".equals(getStatus()) gives false on
     * null, where getStatus().equals("x") would throw.
     */
    private String itemexists;
    private String stockitem;
    private String status;
    /**
     * The three discount figures are stored side by side as text. Nothing here keeps them
     * consistent with each other or with amount, so setting discountper alone changes no other
     * field.
     */
    private String discountamt;
    private String discountper;
    private String discountextamt;
    /**
     * The five numbered slots are separate fields rather than an array, so code that walks them
     * calls tax1 to tax5 one by one, and the same holds for the four groups below; an unused slot
     * just stays null.
     */
    private String tax1;
    private String tax2;
    private String tax3;
    private String tax4;
    private String tax5;
    private String taxclass1;
    private String taxclass2;
    private String taxclass3;
    private String taxclass4;
    private String taxclass5;
    /**
     * The taxamt values are text like the rest: summing slots 1 and 2 holding "1.5" and "2" needs
     * parsing to give 3.5, and a null slot must be skipped before parsing or it throws.
     */
    private String taxamt1;
    private String taxamt2;
    private String taxamt3;
    private String taxamt4;
    private String taxamt5;
    private String taxclassdesc1;
    private String taxclassdesc2;
    private String taxclassdesc3;
    private String taxclassdesc4;
    private String taxclassdesc5;
    private String taxdesc1;
    private String taxdesc2;
    private String taxdesc3;
    private String taxdesc4;
    private String taxdesc5;
    /**
     * photoid, photoname and photoorgpath are three independent strings, and setting one leaves
     * the other two as they were.
     */
    private String photoid;
    private String photoname;
    private String photoorgpath;
    /**
     * The five codes from divisioncode to jobcode are set and read one by one, and none is checked
     * against another.
     */
    private String divisioncode;
    private String regioncode;
    private String departmentcode;
    private String costcentercode;
    private String jobcode;
    /**
     * This stays null until setOptionalfields is called, so callers check it before iterating.
     */
    private List<OptionalfieldsModel> optionalfields;

    /**
     * All accessors below follow one shape: the getter returns the field as stored, and the setter
     * overwrites it with no copying, trimming or validation.
     */
    public String getLinenumber() {
        return linenumber;
    }

    public void setLinenumber(String linenumber) {
        this.linenumber = linenumber;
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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getUomfactor() {
        return uomfactor;
    }

    public void setUomfactor(String uomfactor) {
        this.uomfactor = uomfactor;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getUnitcostdec() {
        return unitcostdec;
    }

    public void setUnitcostdec(String unitcostdec) {
        this.unitcostdec = unitcostdec;
    }

    public String getUcismanual() {
        return ucismanual;
    }

    public void setUcismanual(String ucismanual) {
        this.ucismanual = ucismanual;
    }

    public String getEnableunitcost() {
        return enableunitcost;
    }

    public void setEnableunitcost(String enableunitcost) {
        this.enableunitcost = enableunitcost;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTotalamt() {
        return totalamt;
    }

    /**
     * This overwrites the total only; quantity, unitcost and the tax slots are left as they are.
     */
    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public String getArrivedate() {
        return arrivedate;
    }

    public void setArrivedate(String arrivedate) {
        this.arrivedate = arrivedate;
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

    /**
     * Only the description changes; vendor keeps its old value.
     */
    public void setVendordesc(String vendordesc) {
        this.vendordesc = vendordesc;
    }

    public String getVendorcurr() {
        return vendorcurr;
    }

    public void setVendorcurr(String vendorcurr) {
        this.vendorcurr = vendorcurr;
    }

    public String getVendorcurrdec() {
        return vendorcurrdec;
    }

    public void setVendorcurrdec(String vendorcurrdec) {
        this.vendorcurrdec = vendorcurrdec;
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

    public String getContractdesc() {
        return contractdesc;
    }

    public void setContractdesc(String contractdesc) {
        this.contractdesc = contractdesc;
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

    public String getCostclass() {
        return costclass;
    }

    public void setCostclass(String costclass) {
        this.costclass = costclass;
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

    public String getGlaccount() {
        return glaccount;
    }

    public void setGlaccount(String glaccount) {
        this.glaccount = glaccount;
    }

    public String getGlaccountdesc() {
        return glaccountdesc;
    }

    public void setGlaccountdesc(String glaccountdesc) {
        this.glaccountdesc = glaccountdesc;
    }

    public String getItemexists() {
        return itemexists;
    }

    public void setItemexists(String itemexists) {
        this.itemexists = itemexists;
    }

    public String getStockitem() {
        return stockitem;
    }

    public void setStockitem(String stockitem) {
        this.stockitem = stockitem;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDiscountamt() {
        return discountamt;
    }

    public void setDiscountamt(String discountamt) {
        this.discountamt = discountamt;
    }

    public String getDiscountper() {
        return discountper;
    }

    public void setDiscountper(String discountper) {
        this.discountper = discountper;
    }

    public String getDiscountextamt() {
        return discountextamt;
    }

    public void setDiscountextamt(String discountextamt) {
        this.discountextamt = discountextamt;
    }

    public String getTax1() {
        return tax1;
    }

    /**
     * Setting a slot's tax leaves its taxclass, taxamt and descriptions unchanged, so a caller
     * changing slot 1 sets each of those it uses.
     */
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

    public String getTaxdesc1() {
        return taxdesc1;
    }

    public void setTaxdesc1(String taxdesc1) {
        this.taxdesc1 = taxdesc1;
    }

    public String getTaxdesc2() {
        return taxdesc2;
    }

    public void setTaxdesc2(String taxdesc2) {
        this.taxdesc2 = taxdesc2;
    }

    public String getTaxdesc3() {
        return taxdesc3;
    }

    public void setTaxdesc3(String taxdesc3) {
        this.taxdesc3 = taxdesc3;
    }

    public String getTaxdesc4() {
        return taxdesc4;
    }

    public void setTaxdesc4(String taxdesc4) {
        this.taxdesc4 = taxdesc4;
    }

    public String getTaxdesc5() {
        return taxdesc5;
    }

    public void setTaxdesc5(String taxdesc5) {
        this.taxdesc5 = taxdesc5;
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

    /**
     * The value is stored as given, and nothing here checks it.
     */
    public void setPhotoorgpath(String photoorgpath) {
        this.photoorgpath = photoorgpath;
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

    /**
     * This returns the stored list itself, not a copy, so adding to it or removing from it changes
     * this model.
     */
    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    /**
     * This keeps the reference passed in, so later changes the caller makes to that list show
     * through getOptionalfields, and passing null clears it.
     */
    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }
}
