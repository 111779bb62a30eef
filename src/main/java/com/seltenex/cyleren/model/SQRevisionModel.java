/*
 * Holds six strings (revision, customer, reviseddate, revisedby, originalquo and revisedquo), each
 * with a plain getter and setter. Nothing links originalquo to revisedquo or checks the date
 * format.
 */
package com.seltenex.cyleren.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives it from the class shape. Adding,
 * removing or renaming members makes earlier serialized instances fail to deserialize.
 */
public class SQRevisionModel implements Serializable {

    private String revision;
    private String customer;
    private String reviseddate;
    private String revisedby;
    private String originalquo;
    private String revisedquo;

    public String getCustomer() {
        return customer;
    }

    public String getOriginalquo() {
        return originalquo;
    }

    public String getRevisedby() {
        return revisedby;
    }

    public String getReviseddate() {
        return reviseddate;
    }

    public String getRevisedquo() {
        return revisedquo;
    }

    public String getRevision() {
        return revision;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setOriginalquo(String originalquo) {
        this.originalquo = originalquo;
    }

    public void setRevisedby(String revisedby) {
        this.revisedby = revisedby;
    }

    public void setReviseddate(String reviseddate) {
        this.reviseddate = reviseddate;
    }

    public void setRevisedquo(String revisedquo) {
        this.revisedquo = revisedquo;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

}
