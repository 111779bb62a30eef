/*
 * Bundles the values for one request line into a single serializable object: three boolean
 * switches, plus strings for the document, line, item, vendor, location, currency and decimal
 * settings, dates and flags. No checking or conversion happens here, so every field stays null, or
 * false for the booleans, unless the sender sets it. There is no explicit serialVersionUID, so the
 * serialized form is tied to the current set of members.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

/**
 * 文件名称 ：PrDetailIntentDataModel.java
 * <p>内容摘要：<b>appAPP PR PrDetailActivity 跳转參數model </b></p>
 */

public class PrDetailIntentDataModel implements Serializable {
    /**
     * Primitive booleans default to false, so a receiver cannot tell an explicit false from a
     * value that was never set.
     */
    private boolean allowEditor, forceSkipEntry;
    private boolean isjiaqian;
    private String uuid;//PR createing 時候的辨別碼
    private String type, prtopoas;//type:ITEM型別  prtopoas:PR還是PO標識
    private String prnumber, linenumber, item, docemp;//prnumber:PR單編號  linenumber行號  docemp:則是工號
    private String vendor, vendordesc;//供應商代號
    private String location, locationdesc, reqdate;
    /**
     * The decimal settings unitcostdec, currdec and vendorcurrdec, and uomfactor, are strings.
     * Code that uses them as numbers must parse them, and null or non-numeric text fails at that
     * point.
     */
    private String currency, unitcostdec, currdec, uom, uomfactor;//幣別 對應的小數值
    private String vendorcurrdec;//途中報價顯示小數
    private String swmulven, daterequired;//daterequired 到貨
    private String jobrelated, costclasstype;

    /**
     * calculatetax and enableunitcost are text, not booleans. Their meaning depends on the exact
     * values the sender writes, and receivers must compare strings.
     */
    private String calculatetax;//是否需要报价
    private String enableunitcost;//是否需要單位

    private String prEntryFromto; //标注pr到哪层

    public boolean isForceSkipEntry() {
        return forceSkipEntry;
    }

    public void setForceSkipEntry(boolean forceSkipEntry) {
        this.forceSkipEntry = forceSkipEntry;
    }

    public boolean isAllowEditor() {
        return allowEditor;
    }



    public void setAllowEditor(boolean allowEditor) {
        this.allowEditor = allowEditor;
    }


    /**
     * Bean naming for a boolean field called isjiaqian produces isIsjiaqian and setIsjiaqian.
     * Tools that map properties through accessors see the property as isjiaqian.
     */
    public boolean isIsjiaqian() {
        return isjiaqian;
    }

    public void setIsjiaqian(boolean isjiaqian) {
        this.isjiaqian = isjiaqian;
    }

    public String getCalculatetax() {
        return calculatetax;
    }

    public void setCalculatetax(String calculatetax) {
        this.calculatetax = calculatetax;
    }

    public String getCostclasstype() {
        return costclasstype;
    }

    public void setCostclasstype(String costclasstype) {
        this.costclasstype = costclasstype;
    }

    public String getCurrdec() {
        return currdec;
    }

    public void setCurrdec(String currdec) {
        this.currdec = currdec;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * daterequired and reqdate are separate strings with no format enforced and no link between
     * them here.
     */
    public String getDaterequired() {
        return daterequired;
    }

    public void setDaterequired(String daterequired) {
        this.daterequired = daterequired;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public String getEnableunitcost() {
        return enableunitcost;
    }

    public void setEnableunitcost(String enableunitcost) {
        this.enableunitcost = enableunitcost;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getJobrelated() {
        return jobrelated;
    }

    public void setJobrelated(String jobrelated) {
        this.jobrelated = jobrelated;
    }

    public String getLinenumber() {
        return linenumber;
    }

    public void setLinenumber(String linenumber) {
        this.linenumber = linenumber;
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

    public String getPrEntryFromto() {
        return prEntryFromto;
    }

    public void setPrEntryFromto(String prEntryFromto) {
        this.prEntryFromto = prEntryFromto;
    }

    public String getPrnumber() {
        return prnumber;
    }

    public void setPrnumber(String prnumber) {
        this.prnumber = prnumber;
    }

    public String getPrtopoas() {
        return prtopoas;
    }

    public void setPrtopoas(String prtopoas) {
        this.prtopoas = prtopoas;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getSwmulven() {
        return swmulven;
    }

    public void setSwmulven(String swmulven) {
        this.swmulven = swmulven;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnitcostdec() {
        return unitcostdec;
    }

    public void setUnitcostdec(String unitcostdec) {
        this.unitcostdec = unitcostdec;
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

    /**
     * Nothing here generates or validates the uuid; the sender supplies whatever identifier it
     * uses.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getVendorcurrdec() {
        return vendorcurrdec;
    }

    public void setVendorcurrdec(String vendorcurrdec) {
        this.vendorcurrdec = vendorcurrdec;
    }

    public String getVendordesc() {
        return vendordesc;
    }

    public void setVendordesc(String vendordesc) {
        this.vendordesc = vendordesc;
    }


}
