/*
 * Wraps a request's status, number, item list and a PrRequestData controller into one serializable
 * object, with a workflow flag, a decimal setting and a boolean flag that only setters fill. The
 * four-argument constructor leaves isdocwf and unitcostdec null and isjiaqian false.
 */
package com.seltenex.pr.model;

import app.lookup.PrRequestData;

import java.io.Serializable;
import java.util.List;

/**
 * 文件名称 ：PrDocModel.java
 *<p>内容摘要：<b>appAPP PR請求單Model </b></p>
 */
public class PrDocModel implements Serializable {

    private String status;

    private List<PrItemModel> list;

    private String prnumber;

    /**
     * A non-null controller is written along with this model during Java serialization.
     * Serialization throws NotSerializableException if the controller's class is not Serializable.
     */
    private PrRequestData controller;

    private String isdocwf;           //是否為工作申請

    private String unitcostdec;

    private boolean isjiaqian;

    public PrDocModel() {
    }
    public PrDocModel(String status, List<PrItemModel> list, String prnumber, PrRequestData controller) {
        this.status = status;
        this.list = list;
        this.prnumber = prnumber;
        this.controller = controller;
    }

    public PrRequestData getController() {
        return controller;
    }

    public String getIsdocwf() {
        return isdocwf;
    }

    public List<PrItemModel> getList() {
        return list;
    }

    /**
     * getPrumber and setPrumber read and write prnumber, so accessor-based mappers see the
     * property as prumber, not prnumber.
     */
    public String getPrumber() {
        return prnumber;
    }

    public String getStatus() {
        return status;
    }

    public String getUnitcostdec() {
        return unitcostdec;
    }

    public boolean isIsjiaqian() {
        return isjiaqian;
    }

    public void setController(PrRequestData controller) {
        this.controller = controller;
    }

    public void setIsdocwf(String isdocwf) {
        this.isdocwf = isdocwf;
    }

    public void setIsjiaqian(boolean isjiaqian) {
        this.isjiaqian = isjiaqian;
    }

    public void setList(List<PrItemModel> list) {
        this.list = list;
    }

    public void setPrumber(String prumber) {
        this.prnumber = prumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUnitcostdec(String unitcostdec) {
        this.unitcostdec = unitcostdec;
    }

    /**
     * Leaves out controller, isdocwf, unitcostdec and isjiaqian. The list prints through its own
     * toString, which calls each PrItemModel's toString, and the prnumber value appears under the
     * label prumber.
     */
    @Override
    public String toString() {

        return "PrDocModel{" +
                "status='" + status + '\'' +
                ", list=" + list +
                ", prumber='" + prnumber + '\'' +
                '}';
    }
}
