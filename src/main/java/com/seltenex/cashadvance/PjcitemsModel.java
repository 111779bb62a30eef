/*
 * Serializable holder for one project cost line: contract, project, category, cost class and
 * resource codes with their descriptions, plus the applied amount. Every field is a string with a
 * plain getter and setter. Only the default constructor exists, so instances are filled field by
 * field. CashPjcItemsAdapter reads fmtcontract, contractdesc, proj, projdesc and appliedamt to
 * draw a row.
 */
package com.seltenex.cashadvance;

import java.io.Serializable;

public class PjcitemsModel implements Serializable {


    /**
     * 序列化.
     */
    private static final long serialVersionUID = 8203938221970563404L;

    private String contract;

    /**
     * The list row shows this formatted code inside brackets, not contract.
     */
    private String fmtcontract;

    private String contractdesc;

    private String proj;

    private String projdesc;

    private String category;

    private String catedesc;

    private String costclassdesc;

    private String costclasstype;

    private String resource;

    private String resourcedesc;

    /**
     * This amount is stored as text. The adapter parses it with Double.parseDouble, so "1500.50"
     * is shown formatted. A null value or "1,500" throws there, and the amount is shown blank.
     */
    private String appliedamt;

    public String getAppliedamt() {
        return appliedamt;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public String getCategory() {
        return category;
    }

    public String getContract() {
        return contract;
    }

    public String getContractdesc() {
        return contractdesc;
    }

    public String getCostclassdesc() {
        return costclassdesc;
    }

    public String getCostclasstype() {
        return costclasstype;
    }

    public String getFmtcontract() {
        return fmtcontract;
    }

    public String getProj() {
        return proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getResource() {
        return resource;
    }

    public String getResourcedesc() {
        return resourcedesc;
    }

    public void setAppliedamt(String appliedamt) {
        this.appliedamt = appliedamt;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public void setContractdesc(String contractdesc) {
        this.contractdesc = contractdesc;
    }

    public void setCostclassdesc(String costclassdesc) {
        this.costclassdesc = costclassdesc;
    }

    public void setCostclasstype(String costclasstype) {
        this.costclasstype = costclasstype;
    }

    public void setFmtcontract(String fmtcontract) {
        this.fmtcontract = fmtcontract;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setResourcedesc(String resourcedesc) {
        this.resourcedesc = resourcedesc;
    }
}
