/*
 * Carries the category type found by a lookup, together with its default location, vendor, vendor
 * currency and decimal setting, plus several text flags. All values are strings filled through
 * setters. Nothing is computed or checked here, and every field is null until set.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

/**
 * 文件名称 ：PrFindTypeModel.java
 *<p>内容摘要：<b>appAPP PR查询到的對應物料類別返回型別Model </b></p>
 */

public class PrFindTypeModel implements Serializable {


    /**
     * A fixed serialization id keeps stored instances readable after fields change; any field
     * missing from the stream reads null.
     */
    private static final long serialVersionUID = 1187040372520022318L;
    //    類別和預設地點跟供應商
    private String type, typedesc;
    /**
     * Each code has its own desc field, set separately; setting vendor or location does not fill
     * the matching description.
     */
    private String location, locationdesc, vendor, vendordesc;
    /**
     * vendorcurrdec is a string like the rest, so callers that need a number parse it themselves,
     * and null fails there.
     */
    private String  vendorcurr,vendorcurrdec;//當需要查詢的時候帶過去的幣別和小數

    private String jobrelated;//是否支持決策號和工作編號
    private String fromreqvisible;
    private String deftemp;
    private String swmulven;
    private String calculatetax;
    /**
     * prtopoas, pmflag, deftemp, fromreqvisible and the other flags are plain text with no allowed
     * values enforced here.
     */
    private String prtopoas;
    private String pmflag;

    /**
     * The void return type makes this an ordinary empty method that shares the class name, not a
     * constructor. Calling it does nothing, and instances come from the implicit no-argument
     * constructor.
     */
    public void PrFindTypeModel() {

    }

    public String getCalculatetax() {
        return calculatetax;
    }

    public String getDeftemp() {
        return deftemp;
    }

    public String getFromreqvisible() {
        return fromreqvisible;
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

    public String getPmflag() {
        return pmflag;
    }

    public String getPrtopoas() {
        return prtopoas;
    }

    public String getSwmulven() {
        return swmulven;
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

    public String getVendorcurr() {
        return vendorcurr;
    }

    public String getVendorcurrdec() {
        return vendorcurrdec;
    }

    public String getVendordesc() {
        return vendordesc;
    }

    public void setCalculatetax(String calculatetax) {
        this.calculatetax = calculatetax;
    }

    public void setDeftemp(String deftemp) {
        this.deftemp = deftemp;
    }

    public void setFromreqvisible(String fromreqvisible) {
        this.fromreqvisible = fromreqvisible;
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

    public void setPmflag(String pmflag) {
        this.pmflag = pmflag;
    }

    public void setPrtopoas(String prtopoas) {
        this.prtopoas = prtopoas;
    }

    public void setSwmulven(String swmulven) {
        this.swmulven = swmulven;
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

    public void setVendorcurr(String vendorcurr) {
        this.vendorcurr = vendorcurr;
    }

    public void setVendorcurrdec(String vendorcurrdec) {
        this.vendorcurrdec = vendorcurrdec;
    }

    public void setVendordesc(String vendordesc) {
        this.vendordesc = vendordesc;
    }
}
