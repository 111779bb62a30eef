/*
 * A plain bean holding the header fields of one purchase document, which fastjson fills when
 * DetailRequester parses the reply. Every field is text except optionalFields, so dates keep the
 * form the server sends and are never parsed here. Being Serializable lets it travel in an Intent
 * or Bundle, but that holds only while the optionalFields list and its elements are serializable
 * too.
 */
package com.seltenex.purchaser;

import com.seltenex.activity.expense.OptionalfieldsModel;
import java.io.Serializable;
import java.util.List;

/**
 * Header of one purchase document as /app/tdl/prheader returns it (datas[0]), shown read-only by
 * Activity_PurchaseHeaderDeatail; status is the job-related switch.
 */
public class PurchaseHeaderItem implements Serializable {
    private String name;
    private String docNo;
    /**
     * Both dates are stored as the raw strings of the reply.
     */
    private String requisitionDate;
    private String requiredDate;
    private String type;
    private String vendor;
    private String location;
    private String notes;
    private String status;
    /**
     * This stays null when the reply has no such array, because nothing here initialises it.
     */
    private List<OptionalfieldsModel> optionalFields;

    public String getName() {
        return name;
    }

    /**
     * fastjson fills the bean through these setters after calling the implicit no-argument
     * constructor.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getDocNo() {
        return docNo;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public String getRequisitionDate() {
        return requisitionDate;
    }

    public void setRequisitionDate(String requisitionDate) {
        this.requisitionDate = requisitionDate;
    }

    public String getRequiredDate() {
        return requiredDate;
    }

    public void setRequiredDate(String requiredDate) {
        this.requiredDate = requiredDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public List<OptionalfieldsModel> getOptionalFields() {
        return optionalFields;
    }

    public void setOptionalFields(List<OptionalfieldsModel> optionalFields) {
        this.optionalFields = optionalFields;
    }
}
