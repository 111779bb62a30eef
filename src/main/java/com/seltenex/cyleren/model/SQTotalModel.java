/*
 * Holds order-level figures as strings: order, item and misc subtotals, two discount pairs, tax,
 * net, total, a comment, a margin, an include-tax value and a total tax. No field is computed from
 * another, so ordersub, netamt and total stay as last set even when other figures change, and
 * callers must refresh them together. The class is serializable with a fixed serialVersionUID.
 */
package com.seltenex.cyleren.model;

import java.io.Serializable;

public class SQTotalModel implements Serializable {

    private static final long serialVersionUID = -7469921852191191188L;

    private String ordersub;

    private String itemsub;

    private String miscsub;

    /**
     * Each discount is a separate ...per and ...amt pair. Setting one never recalculates the
     * other, so the two can disagree until both are written.
     */
    private String lessdetaildisper;

    private String lessdetaildisamt;

    private String lessorderdisper;

    private String lessorderdisamt;

    /**
     * Like every amount here, plustax is text; parsing, rounding and currency formatting happen
     * outside this class.
     */
    private String  plustax;

    private String netamt;

    private String total;

    private String netdetaildis;

    private String comment;
    private String grossprofitmargin;
    /**
     * includetax and totaltax are independent strings. This class does not decide whether tax is
     * added to total.
     */
    private String includetax;
    private String totaltax;

    /**
     * Getters return stored values directly and setters accept null, so a field never set reads
     * back as null.
     */
    public String getComment() {
        return comment;
    }

    public String getGrossprofitmargin() {
        return grossprofitmargin;
    }

    public String getIncludetax() {
        return includetax;
    }

    public String getItemsub() {
        return itemsub;
    }

    public String getLessdetaildisamt() {
        return lessdetaildisamt;
    }

    public String getLessdetaildisper() {
        return lessdetaildisper;
    }

    public String getLessorderdisamt() {
        return lessorderdisamt;
    }

    public String getLessorderdisper() {
        return lessorderdisper;
    }

    public String getMiscsub() {
        return miscsub;
    }

    public String getNetamt() {
        return netamt;
    }

    public String getNetdetaildis() {
        return netdetaildis;
    }

    public String getOrdersub() {
        return ordersub;
    }

    public String getPlustax() {
        return plustax;
    }

    public String getTotal() {
        return total;
    }

    public String getTotaltax() {
        return totaltax;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setGrossprofitmargin(String grossprofitmargin) {
        this.grossprofitmargin = grossprofitmargin;
    }

    public void setIncludetax(String includetax) {
        this.includetax = includetax;
    }

    public void setItemsub(String itemsub) {
        this.itemsub = itemsub;
    }

    public void setLessdetaildisamt(String lessdetaildisamt) {
        this.lessdetaildisamt = lessdetaildisamt;
    }

    public void setLessdetaildisper(String lessdetaildisper) {
        this.lessdetaildisper = lessdetaildisper;
    }

    public void setLessorderdisamt(String lessorderdisamt) {
        this.lessorderdisamt = lessorderdisamt;
    }

    public void setLessorderdisper(String lessorderdisper) {
        this.lessorderdisper = lessorderdisper;
    }

    public void setMiscsub(String miscsub) {
        this.miscsub = miscsub;
    }

    public void setNetamt(String netamt) {
        this.netamt = netamt;
    }

    public void setNetdetaildis(String netdetaildis) {
        this.netdetaildis = netdetaildis;
    }

    public void setOrdersub(String ordersub) {
        this.ordersub = ordersub;
    }

    public void setPlustax(String plustax) {
        this.plustax = plustax;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTotaltax(String totaltax) {
        this.totaltax = totaltax;
    }

}
