/*
 * Groups the text fields of one detail line with two nested lists: one of OptionalfieldsModel
 * entries and one of BelvaTroTaxInfoModel code and amount pairs. Both lists, like the other
 * fields, are only assigned and returned. They stay null until their setters run, so a caller must
 * check for null before iterating. The total, the tax total and the amount are all Strings, and
 * nothing here checks that the tax entries add up to totaltaxamt.
 */
package com.seltenex.belvatro.model;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

/**
 * Java derives this class's serialization version from its structure. Serializing an instance also
 * serializes both lists and every element in them, so those element types must be serializable as
 * well.
 */
public class BelvaTroDetailModel implements Serializable {
    private String distcode;
    private String totalamt;
    private String totaltaxamt;
    private String distdesc;
    private String glacc;
    private String categorydesc;
    private String resourcedesc;
    private String amount;
    private String comments;
    private String projectdesc;
    private String contractdesc;
    private List<OptionalfieldsModel> listOPF;
    private List<BelvaTroTaxInfoModel> listTaxinfo;

    public List<OptionalfieldsModel> getListOPF() {
        return listOPF;
    }

    public List<BelvaTroTaxInfoModel> getListTaxinfo() {
        return listTaxinfo;
    }

    public String getAmount() {
        return amount;
    }

    public String getCategorydesc() {
        return categorydesc;
    }

    public String getContractdesc() {
        return contractdesc;
    }

    public String getDistcode() {
        return distcode;
    }

    public String getComments() {
        return comments;
    }

    public String getDistdesc() {
        return distdesc;
    }

    public String getGlacc() {
        return glacc;
    }

    public String getProjectdesc() {
        return projectdesc;
    }

    public String getResourcedesc() {
        return resourcedesc;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public String getTotaltaxamt() {
        return totaltaxamt;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCategorydesc(String categorydesc) {
        this.categorydesc = categorydesc;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setContractdesc(String contractdesc) {
        this.contractdesc = contractdesc;
    }

    public void setDistcode(String distcode) {
        this.distcode = distcode;
    }

    public void setDistdesc(String distdesc) {
        this.distdesc = distdesc;
    }

    public void setGlacc(String glacc) {
        this.glacc = glacc;
    }

    /**
     * Stores the caller's list reference, not a copy: elements the caller adds afterwards appear
     * through getListOPF(), and passing null clears the field.
     */
    public void setListOPF(List<OptionalfieldsModel> listOPF) {
        this.listOPF = listOPF;
    }

    /**
     * Shares the list the same way setListOPF does: the given list object itself is kept, so later
     * changes made through either reference are seen by both.
     */
    public void setListTaxinfo(List<BelvaTroTaxInfoModel> listTaxinfo) {
        this.listTaxinfo = listTaxinfo;
    }

    public void setProjectdesc(String projectdesc) {
        this.projectdesc = projectdesc;
    }

    public void setResourcedesc(String resourcedesc) {
        this.resourcedesc = resourcedesc;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public void setTotaltaxamt(String totaltaxamt) {
        this.totaltaxamt = totaltaxamt;
    }
}
