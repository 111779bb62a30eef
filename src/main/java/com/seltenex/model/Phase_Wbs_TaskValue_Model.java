/*
 * Serializable holder for one combination of phase, wbs and task codes, each with its description,
 * plus billablecode, category, costclasstype, paycode, custom, reimbusable, resource and
 * editbillable strings. Every field is a String with a plain getter and setter, starts null
 * through the no-argument constructor, and is neither validated nor copied. Only the seven phase,
 * wbs and task fields appear in toString, so logging an instance hides the other eleven.
 */
package com.seltenex.model;

import java.io.Serializable;

public class Phase_Wbs_TaskValue_Model implements Serializable {

    /**
     * Changing this identifier makes Java serialization reject streams written with the old value,
     * throwing InvalidClassException.
     */
    private static final long serialVersionUID = -6018589627645016810L;
    
    private String phase;
    private String phasedesc;
    private String swwbs;
    private String wbs;
    private String wbsdesc;
    private String task;
    private String taskdesc;
    /**
     * billablecode and editbillable are separate strings; nothing here ties one to the other, so
     * keeping them consistent is up to whoever calls the setters.
     */
    private String billablecode;
    private String category;
    private String costclasstype;
    private String paycode;
    private String paycodedesc;
    private String custom;
    private String customdesc;
    private String catedesc;
    /**
     * getReimbusable and setReimbusable follow this spelling, so bean-based mapping looks for a
     * property named reimbusable.
     */
    private String reimbusable;
    private String resource;
    private String editbillable;

    /**
     * Leaves all eighteen fields null for callers to fill through setters.
     */
    public Phase_Wbs_TaskValue_Model() {
    }

    public String getBillablecode() {
        return billablecode;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public String getCategory() {
        return category;
    }

    public String getCostclasstype() {
        return costclasstype;
    }

    public String getCustom() {
        return custom;
    }

    public String getCustomdesc() {
        return customdesc;
    }

    public String getEditbillable() {
        return editbillable;
    }

    public String getPaycode() {
        return paycode;
    }

    public String getPaycodedesc() {
        return paycodedesc;
    }

    public String getPhase() {
        return phase;
    }

    public String getPhasedesc() {
        return phasedesc;
    }

    public String getReimbusable() {
        return reimbusable;
    }

    public String getResource() {
        return resource;
    }

    public String getSwwbs() {
        return swwbs;
    }

    public String getTask() {
        return task;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public String getWbs() {
        return wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setBillablecode(String billablecode) {
        this.billablecode = billablecode;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCostclasstype(String costclasstype) {
        this.costclasstype = costclasstype;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setCustomdesc(String customdesc) {
        this.customdesc = customdesc;
    }

    public void setEditbillable(String editbillable) {
        this.editbillable = editbillable;
    }

    public void setPaycode(String paycode) {
        this.paycode = paycode;
    }

    public void setPaycodedesc(String paycodedesc) {
        this.paycodedesc = paycodedesc;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setPhasedesc(String phasedesc) {
        this.phasedesc = phasedesc;
    }

    public void setReimbusable(String reimbusable) {
        this.reimbusable = reimbusable;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setSwwbs(String swwbs) {
        this.swwbs = swwbs;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so an empty string shows as '' and an unset field
        // shows as 'null', keeping the two apart. The eleven fields from billablecode through
        // editbillable are omitted.
        return "Phase_Wbs_TaskValue_Model{" +
                "phase='" + phase + '\'' +
                ", phasedesc='" + phasedesc + '\'' +
                ", swwbs='" + swwbs + '\'' +
                ", wbs='" + wbs + '\'' +
                ", wbsdesc='" + wbsdesc + '\'' +
                ", task='" + task + '\'' +
                ", taskdesc='" + taskdesc + '\'' +
                '}';
    }
}
