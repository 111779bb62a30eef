/*
 * Holds one vendor quote as plain text fields, each with a getter that returns it as stored and a
 * setter that overwrites it, null until set. Prices, tax, lead time and dates are all Strings, so
 * any arithmetic or date handling happens in the caller after parsing. Nothing here keeps one
 * field in step with another. Implementing Serializable lets a whole quote be written with Java
 * serialization, and every field is a String, which itself serializes.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

/**
 * One vendor quote of a requisition line as /app/pr/findquotedetail returns it (datas[0]), shown
 * and edited by PrOfferActivity.
 */
public class PrOfferDetailModel implements Serializable {
    /**
     * vendor and vendordesc are separate fields, so setting vendor leaves vendordesc as it was.
     */
    private String vendor;
    private String vendordesc;
    private String vendorcurr;
    private String vendorcurrdec;
    private String uomdesc;
    /**
     * price and funprice are two independent strings, and nothing here converts one into the
     * other, so after changing price a caller sets funprice too if it relies on it.
     */
    private String price;
    private String funprice;
    /**
     * totaltax is text: a price of "100" and a totaltax of "7.5" add to 107.5 only after both are
     * parsed, and a null value throws in Double.parseDouble.
     */
    private String totaltax;
    private String perfer;
    /**
     * leadtime, ratedate and lasttime are stored as text with no parsing, so their format is
     * whatever the setter received.
     */
    private String leadtime;
    private String ratetype;
    private String ratedate;
    /**
     * These are three comment fields side by side, and each setter changes only its own.
     */
    private String comments;
    private String comments1;
    private String comments2;
    private String link;
    /**
     * firstprice and firstselected are kept apart from price, and setting price does not touch
     * them.
     */
    private String firstprice;
    private String firstselected;
    private String recorder;
    private String laster;
    private String lasttime;
    /**
     * photoid, photoname and photoorgpath are independent strings, so setting one leaves the
     * others unchanged.
     */
    private String photoid;
    private String photoname;
    private String photoorgpath;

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

    public String getUomdesc() {
        return uomdesc;
    }

    public void setUomdesc(String uomdesc) {
        this.uomdesc = uomdesc;
    }

    public String getPrice() {
        return price;
    }

    /**
     * This overwrites price only; totaltax and funprice keep their old values.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getFunprice() {
        return funprice;
    }

    public void setFunprice(String funprice) {
        this.funprice = funprice;
    }

    public String getTotaltax() {
        return totaltax;
    }

    public void setTotaltax(String totaltax) {
        this.totaltax = totaltax;
    }

    public String getPerfer() {
        return perfer;
    }

    public void setPerfer(String perfer) {
        this.perfer = perfer;
    }

    public String getLeadtime() {
        return leadtime;
    }

    public void setLeadtime(String leadtime) {
        this.leadtime = leadtime;
    }

    public String getRatetype() {
        return ratetype;
    }

    public void setRatetype(String ratetype) {
        this.ratetype = ratetype;
    }

    public String getRatedate() {
        return ratedate;
    }

    public void setRatedate(String ratedate) {
        this.ratedate = ratedate;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getComments1() {
        return comments1;
    }

    public void setComments1(String comments1) {
        this.comments1 = comments1;
    }

    public String getComments2() {
        return comments2;
    }

    public void setComments2(String comments2) {
        this.comments2 = comments2;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getFirstprice() {
        return firstprice;
    }

    public void setFirstprice(String firstprice) {
        this.firstprice = firstprice;
    }

    public String getFirstselected() {
        return firstselected;
    }

    public void setFirstselected(String firstselected) {
        this.firstselected = firstselected;
    }

    public String getRecorder() {
        return recorder;
    }

    public void setRecorder(String recorder) {
        this.recorder = recorder;
    }

    public String getLaster() {
        return laster;
    }

    public void setLaster(String laster) {
        this.laster = laster;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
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
}
