/*
 * Holds one item's values as fields with a plain getter and setter for each, and can be passed
 * through Java serialization. Every field but optionalfields is a String, so any numeric value
 * arrives and leaves as text, and nothing here parses, rounds or checks it. Fields are null until
 * set.
 */
package com.seltenex.cyleren.model;

import java.io.Serializable;
import java.util.List;
import com.seltenex.activity.expense.OptionalfieldsModel;

/**
 * Java serialization writes every non-transient field, so each field's type must be serializable
 * for writeObject to succeed.
 */
public class SQItemsModel implements Serializable {

    /**
     * A fixed serialVersionUID lets data written before a field was added or removed still load.
     * On reading, an added field takes its default (null here), and a removed one is ignored.
     * Changing this number makes older serialized data fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String itemdesc;
    private String itemtype;
    private String unitprice;
    private String extprice;
    private String quantity;
    private String uom;
    private String discountextprice;
    private String discountper;
    private String discountamt;
    private String allowitems;
    private String item;
    private String fmitem;
    private String kitbomunmber;
    private String kitbomitem;
    private String pricelist;
    private String location;
    private String fractdec;
    private String basicpricecurrdec;
    private String customercurrdec;
    private String stockitem;
    private String costuom;
    private String costmethod;
    private String orderuom;
    /**
     * The five taxN fields and their taxclassN, taxincludedN, taxincludedNeditor, taxdescN and
     * taxamtN partners are separate fields. Nothing in this class keeps an index n consistent
     * across them, so callers must set them together.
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
    private String photoname;
    private String photoorgpath;
    private String photoid;
    private String currency;
    private String quotype;
    /**
     * The list is stored and returned as the same reference, so changes made through the getter's
     * result show in this object. Serializing the object needs the list and each of its elements
     * to be serializable, or a NotSerializableException is thrown.
     */
    private List<OptionalfieldsModel> optionalfields;
    private String priceuom;
    private String contract;
    private String fmtcontract;
    private String proj;
    private String costclasstype;
    private String pjccategory;
    private String unitpriceeditor;
    private String miscchargeno;
    private String aritem;
    private String aruom;
    private String areditor;
    private String taxincluded1;
    private String taxincluded2;
    private String taxincluded3;
    private String taxincluded4;
    private String taxincluded5;
    private String unitpricecurrdec;
    private String deforderuom;
    private String uuid;
    private String taxdesc1;
    private String taxamt1;
    private String taxdesc2;
    private String taxamt2;
    private String taxdesc3;
    private String taxamt3;
    private String taxdesc4;
    private String taxamt4;
    private String taxdesc5;
    private String taxamt5;
    private String locationdesc;
    private String deliverby;
    private String expshipdate;
    private String basicprice;
    private String totalamt;
    private String unitcost;
    private String costamt;
    private String grossprofitmargin;
    private String taxincluded1editor;
    private String taxincluded2editor;
    private String taxincluded3editor;
    private String taxincluded4editor;
    private String taxincluded5editor;
    private String contractdesc;
    private String projdesc;
    private String catedesc;
    private String costclassdesc;
    private String miscchargedesc;
    private String aritemdesc;

    /**
     * Each getter returns its field as stored, and each setter replaces it without validation;
     * null is accepted.
     */
    public String getItemdesc() {
        return itemdesc;
    }

    public void setItemdesc(String itemdesc) {
        this.itemdesc = itemdesc;
    }

    public String getItemtype() {
        return itemtype;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    public String getExtprice() {
        return extprice;
    }

    public void setExtprice(String extprice) {
        this.extprice = extprice;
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

    public String getDiscountextprice() {
        return discountextprice;
    }

    public void setDiscountextprice(String discountextprice) {
        this.discountextprice = discountextprice;
    }

    public String getDiscountper() {
        return discountper;
    }

    public void setDiscountper(String discountper) {
        this.discountper = discountper;
    }

    public String getDiscountamt() {
        return discountamt;
    }

    public void setDiscountamt(String discountamt) {
        this.discountamt = discountamt;
    }

    public String getAllowitems() {
        return allowitems;
    }

    public void setAllowitems(String allowitems) {
        this.allowitems = allowitems;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getFmitem() {
        return fmitem;
    }

    public void setFmitem(String fmitem) {
        this.fmitem = fmitem;
    }

    public String getKitbomunmber() {
        return kitbomunmber;
    }

    public void setKitbomunmber(String kitbomunmber) {
        this.kitbomunmber = kitbomunmber;
    }

    public String getKitbomitem() {
        return kitbomitem;
    }

    public void setKitbomitem(String kitbomitem) {
        this.kitbomitem = kitbomitem;
    }

    public String getPricelist() {
        return pricelist;
    }

    public void setPricelist(String pricelist) {
        this.pricelist = pricelist;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFractdec() {
        return fractdec;
    }

    public void setFractdec(String fractdec) {
        this.fractdec = fractdec;
    }

    public String getBasicpricecurrdec() {
        return basicpricecurrdec;
    }

    public void setBasicpricecurrdec(String basicpricecurrdec) {
        this.basicpricecurrdec = basicpricecurrdec;
    }

    public String getCustomercurrdec() {
        return customercurrdec;
    }

    public void setCustomercurrdec(String customercurrdec) {
        this.customercurrdec = customercurrdec;
    }

    public String getStockitem() {
        return stockitem;
    }

    public void setStockitem(String stockitem) {
        this.stockitem = stockitem;
    }

    public String getCostuom() {
        return costuom;
    }

    public void setCostuom(String costuom) {
        this.costuom = costuom;
    }

    public String getCostmethod() {
        return costmethod;
    }

    public void setCostmethod(String costmethod) {
        this.costmethod = costmethod;
    }

    public String getOrderuom() {
        return orderuom;
    }

    public void setOrderuom(String orderuom) {
        this.orderuom = orderuom;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getQuotype() {
        return quotype;
    }

    public void setQuotype(String quotype) {
        this.quotype = quotype;
    }

    /**
     * This returns the stored list itself, or null if setOptionalfields was never called.
     */
    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    /**
     * The caller's list is kept by reference, not copied, so later changes to it also change this
     * object.
     */
    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }

    public String getPriceuom() {
        return priceuom;
    }

    public void setPriceuom(String priceuom) {
        this.priceuom = priceuom;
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

    public String getCostclasstype() {
        return costclasstype;
    }

    public void setCostclasstype(String costclasstype) {
        this.costclasstype = costclasstype;
    }

    public String getPjccategory() {
        return pjccategory;
    }

    public void setPjccategory(String pjccategory) {
        this.pjccategory = pjccategory;
    }

    public String getUnitpriceeditor() {
        return unitpriceeditor;
    }

    public void setUnitpriceeditor(String unitpriceeditor) {
        this.unitpriceeditor = unitpriceeditor;
    }

    public String getMiscchargeno() {
        return miscchargeno;
    }

    public void setMiscchargeno(String miscchargeno) {
        this.miscchargeno = miscchargeno;
    }

    public String getAritem() {
        return aritem;
    }

    public void setAritem(String aritem) {
        this.aritem = aritem;
    }

    public String getAruom() {
        return aruom;
    }

    public void setAruom(String aruom) {
        this.aruom = aruom;
    }

    public String getAreditor() {
        return areditor;
    }

    public void setAreditor(String areditor) {
        this.areditor = areditor;
    }

    public String getTaxincluded1() {
        return taxincluded1;
    }

    public void setTaxincluded1(String taxincluded1) {
        this.taxincluded1 = taxincluded1;
    }

    public String getTaxincluded2() {
        return taxincluded2;
    }

    public void setTaxincluded2(String taxincluded2) {
        this.taxincluded2 = taxincluded2;
    }

    public String getTaxincluded3() {
        return taxincluded3;
    }

    public void setTaxincluded3(String taxincluded3) {
        this.taxincluded3 = taxincluded3;
    }

    public String getTaxincluded4() {
        return taxincluded4;
    }

    public void setTaxincluded4(String taxincluded4) {
        this.taxincluded4 = taxincluded4;
    }

    public String getTaxincluded5() {
        return taxincluded5;
    }

    public void setTaxincluded5(String taxincluded5) {
        this.taxincluded5 = taxincluded5;
    }

    public String getUnitpricecurrdec() {
        return unitpricecurrdec;
    }

    public void setUnitpricecurrdec(String unitpricecurrdec) {
        this.unitpricecurrdec = unitpricecurrdec;
    }

    public String getDeforderuom() {
        return deforderuom;
    }

    public void setDeforderuom(String deforderuom) {
        this.deforderuom = deforderuom;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTaxdesc1() {
        return taxdesc1;
    }

    public void setTaxdesc1(String taxdesc1) {
        this.taxdesc1 = taxdesc1;
    }

    public String getTaxamt1() {
        return taxamt1;
    }

    public void setTaxamt1(String taxamt1) {
        this.taxamt1 = taxamt1;
    }

    public String getTaxdesc2() {
        return taxdesc2;
    }

    public void setTaxdesc2(String taxdesc2) {
        this.taxdesc2 = taxdesc2;
    }

    public String getTaxamt2() {
        return taxamt2;
    }

    public void setTaxamt2(String taxamt2) {
        this.taxamt2 = taxamt2;
    }

    public String getTaxdesc3() {
        return taxdesc3;
    }

    public void setTaxdesc3(String taxdesc3) {
        this.taxdesc3 = taxdesc3;
    }

    public String getTaxamt3() {
        return taxamt3;
    }

    public void setTaxamt3(String taxamt3) {
        this.taxamt3 = taxamt3;
    }

    public String getTaxdesc4() {
        return taxdesc4;
    }

    public void setTaxdesc4(String taxdesc4) {
        this.taxdesc4 = taxdesc4;
    }

    public String getTaxamt4() {
        return taxamt4;
    }

    public void setTaxamt4(String taxamt4) {
        this.taxamt4 = taxamt4;
    }

    public String getTaxdesc5() {
        return taxdesc5;
    }

    public void setTaxdesc5(String taxdesc5) {
        this.taxdesc5 = taxdesc5;
    }

    public String getTaxamt5() {
        return taxamt5;
    }

    public void setTaxamt5(String taxamt5) {
        this.taxamt5 = taxamt5;
    }

    public String getLocationdesc() {
        return locationdesc;
    }

    public void setLocationdesc(String locationdesc) {
        this.locationdesc = locationdesc;
    }

    public String getDeliverby() {
        return deliverby;
    }

    public void setDeliverby(String deliverby) {
        this.deliverby = deliverby;
    }

    public String getExpshipdate() {
        return expshipdate;
    }

    public void setExpshipdate(String expshipdate) {
        this.expshipdate = expshipdate;
    }

    public String getBasicprice() {
        return basicprice;
    }

    public void setBasicprice(String basicprice) {
        this.basicprice = basicprice;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getCostamt() {
        return costamt;
    }

    public void setCostamt(String costamt) {
        this.costamt = costamt;
    }

    public String getGrossprofitmargin() {
        return grossprofitmargin;
    }

    public void setGrossprofitmargin(String grossprofitmargin) {
        this.grossprofitmargin = grossprofitmargin;
    }

    public String getTaxincluded1editor() {
        return taxincluded1editor;
    }

    public void setTaxincluded1editor(String taxincluded1editor) {
        this.taxincluded1editor = taxincluded1editor;
    }

    public String getTaxincluded2editor() {
        return taxincluded2editor;
    }

    public void setTaxincluded2editor(String taxincluded2editor) {
        this.taxincluded2editor = taxincluded2editor;
    }

    public String getTaxincluded3editor() {
        return taxincluded3editor;
    }

    public void setTaxincluded3editor(String taxincluded3editor) {
        this.taxincluded3editor = taxincluded3editor;
    }

    public String getTaxincluded4editor() {
        return taxincluded4editor;
    }

    public void setTaxincluded4editor(String taxincluded4editor) {
        this.taxincluded4editor = taxincluded4editor;
    }

    public String getTaxincluded5editor() {
        return taxincluded5editor;
    }

    public void setTaxincluded5editor(String taxincluded5editor) {
        this.taxincluded5editor = taxincluded5editor;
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

    public String getCostclassdesc() {
        return costclassdesc;
    }

    public void setCostclassdesc(String costclassdesc) {
        this.costclassdesc = costclassdesc;
    }

    public String getMiscchargedesc() {
        return miscchargedesc;
    }

    public void setMiscchargedesc(String miscchargedesc) {
        this.miscchargedesc = miscchargedesc;
    }

    public String getAritemdesc() {
        return aritemdesc;
    }

    public void setAritemdesc(String aritemdesc) {
        this.aritemdesc = aritemdesc;
    }
}
