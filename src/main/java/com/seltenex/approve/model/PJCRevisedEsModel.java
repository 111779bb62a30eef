/*
 * Holds a row of string attributes and a boolean selection mark, each reached only through its
 * getter and setter, with no derived values or checks. Every setter simply replaces its field, so
 * the last call wins and a null argument is stored as null. Instances are Serializable, so every
 * instance field travels with the object when it is serialized.
 */
package com.seltenex.approve.model;

import java.io.Serializable;

public class PJCRevisedEsModel implements Serializable {
    /**
     * Declared version for serialization; a different value on the reading side makes
     * deserialization fail.
     */
    private static final long serialVersionUID = -8282664678811370479L;
    private String docid;
    private String type;
    private String docemp;
    private String empname;
    private String plussign;
    private String docdesc;
    private String requisitiondate;
    /**
     * Kept as text exactly as set, so any numeric sum or comparison has to parse it first.
     */
    private String totalcost;
    private String urgent;
    private String issignature;
    private String todoaction;

    /**
     * Starts false and is the only non-String instance field, so it alone can never be null.
     */
    private boolean selected;

    public String getDocdesc() {
        return docdesc;
    }

    public String getDocemp() {
        return docemp;
    }

    public String getDocid() {
        return docid;
    }

    public String getEmpname() {
        return empname;
    }

    public String getPlussign() {
        return plussign;
    }

    public String getTodoaction() {
        return todoaction;
    }

    public String getRequisitiondate() {
        return requisitiondate;
    }

    public String getTotalcost() {
        return totalcost;
    }

    public String getType() {
        return type;
    }

    public String getUrgent() {
        return urgent;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getIssignature() {
        return issignature;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    public void setRequisitiondate(String requisitiondate) {
        this.requisitiondate = requisitiondate;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTotalcost(String totalcost) {
        this.totalcost = totalcost;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }

}
