/*
 * Groups header strings (dates, type, customer, description, reference, location, total, a tax
 * value and others) with two lists of OptionalfieldsModel, each behind a plain getter and setter.
 * No field is derived from another and no date or amount is parsed, so callers decide the formats.
 * The setters store list references and the getters return them unchanged, so edits made through
 * either side are visible to the other. The class is serializable with a fixed serialVersionUID,
 * and a write succeeds only if the list elements are serializable too.
 */
package com.seltenex.cyleren.model;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class SQHeaderModel implements Serializable {

    private static final long serialVersionUID = 4434580734599627339L;

    /**
     * quodate, shipdate, expdate, deliverdate and quoexpire are kept as text in whatever format
     * the caller supplied. Comparing them requires parsing first.
     */
    private String quodate;

    private String type;

    private String typedesc;

    private String customer;

    private String customerdesc;

    private String desc;

    private String shipdate;

    private String reference;

    private String location;

    private String locationdesc;

    private String total;
    private String expdate;
    private String istax;

    private String deliverdate;
    /**
     * This field is reached through getOptionalfields and setOptionalfields, not
     * getOptionalfieldslist. JavaBeans introspection therefore names the property optionalfields,
     * while field-based mapping sees optionalfieldslist.
     */
    private List<OptionalfieldsModel> optionalfieldslist;
    /**
     * A second list of the same element type, independent of optionalfieldslist; setting one never
     * changes the other.
     */
    private List<OptionalfieldsModel> list;

    private String track;

    private String quoexpire;

    private String pmflag;

    private String projinvoicing;

    public String getCustomer() {
        return customer;
    }

    public String getCustomerdesc() {
        return customerdesc;
    }

    public String getDeliverdate() {
        return deliverdate;
    }

    public String getDesc() {
        return desc;
    }

    public String getExpdate() {
        return expdate;
    }

    public String getIstax() {
        return istax;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this object's state.
     */
    public List<OptionalfieldsModel> getList() {
        return list;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationdesc() {
        return locationdesc;
    }

    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfieldslist;
    }

    public String getPmflag() {
        return pmflag;
    }

    public String getProjinvoicing() {
        return projinvoicing;
    }

    public String getQuodate() {
        return quodate;
    }

    public String getQuoexpire() {
        return quoexpire;
    }

    public String getReference() {
        return reference;
    }

    public String getShipdate() {
        return shipdate;
    }

    public String getTotal() {
        return total;
    }

    public String getTrack() {
        return track;
    }

    public String getType() {
        return type;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setCustomerdesc(String customerdesc) {
        this.customerdesc = customerdesc;
    }

    public void setDeliverdate(String deliverdate) {
        this.deliverdate = deliverdate;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpdate(String expdate) {
        this.expdate = expdate;
    }

    public void setIstax(String istax) {
        this.istax = istax;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here. Passing null makes the getter return null.
     */
    public void setList(List<OptionalfieldsModel> list) {
        this.list = list;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationdesc(String locationdesc) {
        this.locationdesc = locationdesc;
    }

    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfieldslist = optionalfields;
    }

    public void setPmflag(String pmflag) {
        this.pmflag = pmflag;
    }

    public void setProjinvoicing(String projinvoicing) {
        this.projinvoicing = projinvoicing;
    }

    public void setQuodate(String quodate) {
        this.quodate = quodate;
    }

    public void setQuoexpire(String quoexpire) {
        this.quoexpire = quoexpire;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setShipdate(String shipdate) {
        this.shipdate = shipdate;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

}
