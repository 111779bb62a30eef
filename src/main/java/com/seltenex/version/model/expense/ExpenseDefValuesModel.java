/*
 * Carries a set of expense default values as plain strings, with one getter and one setter per
 * field. No value is parsed, validated or derived, and each field is null until its setter runs.
 * The implicit public no-argument constructor allows creation with new or through reflection.
 */
package com.seltenex.version.model.expense;

import java.io.Serializable;

public class ExpenseDefValuesModel implements Serializable {
    /**
     * Fixed serialization id; changing it makes Java serialization reject instances written with
     * the old value.
     */
    private static final long serialVersionUID = 4346506089901090008L;
    /**
     * All eighteen fields are Strings, so codes, flags and descriptions are all kept as text, and
     * nothing ties a code to its description field.
     */
    private String billableCode,cateDesc, category, costClassType,custom,customDesc,
        editBillable,payCode,payCodeDesc,phase,phaseDesc,
        reimbursable,resource,swWbs,task,taskDesc,wbs,wbsDesc;

    /**
     * Under JavaBeans naming, the pair getBillablecode and setBillablecode exposes the property
     * billablecode. Bean-based tools therefore see the lower-case accessor names, not the
     * camel-case field names.
     */
    public String getBillablecode() {
        return billableCode;
    }

    public String getCatedesc() {
        return cateDesc;
    }

    public String getCategory() {
        return category;
    }

    public String getCostclasstype() {
        return costClassType;
    }

    public String getCustom() {
        return custom;
    }

    public String getCustomdesc() {
        return customDesc;
    }

    public String getEditbillable() {
        return editBillable;
    }

    public String getPaycode() {
        return payCode;
    }

    public String getPaycodedesc() {
        return payCodeDesc;
    }

    public String getPhase() {
        return phase;
    }

    public String getPhasedesc() {
        return phaseDesc;
    }

    /**
     * Reads the field reimbursable; bean-based tools see the property under the accessor's name,
     * not the field's.
     */
    public String getReimbusable() {
        return reimbursable;
    }

    public String getResource() {
        return resource;
    }

    public String getSwwbs() {
        return swWbs;
    }

    public String getTask() {
        return task;
    }

    public String getTaskdesc() {
        return taskDesc;
    }

    public String getWbs() {
        return wbs;
    }

    public String getWbsdesc() {
        return wbsDesc;
    }


    /**
     * Setters assign the argument directly, with no null check or trimming.
     */
    public void setBillablecode(String billablecode) {
        this.billableCode = billablecode;
    }

    public void setCatedesc(String catedesc) {
        this.cateDesc = catedesc;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCostclasstype(String costclasstype) {
        this.costClassType = costclasstype;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setCustomdesc(String customdesc) {
        this.customDesc = customdesc;
    }

    public void setEditbillable(String editbillable) {
        this.editBillable = editbillable;
    }

    public void setPaycode(String paycode) {
        this.payCode = paycode;
    }

    public void setPaycodedesc(String paycodedesc) {
        this.payCodeDesc = paycodedesc;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setPhasedesc(String phasedesc) {
        this.phaseDesc = phasedesc;
    }

    public void setReimbusable(String reimbusable) {
        this.reimbursable = reimbusable;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setSwwbs(String swwbs) {
        this.swWbs = swwbs;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskDesc = taskdesc;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsDesc = wbsdesc;
    }


}
