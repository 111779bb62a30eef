/*
 * Holds one PJC line: an applied amount plus code and description pairs for contract, project,
 * category, resource and cost class, all stored as strings with no conversion. Instances travel
 * between screens by Java serialization, in intent extras and in the "data" entry of the update
 * broadcast bundle that CashPJCItemsListActivity reads. The serialVersionUID therefore has to stay
 * fixed.
 */
package com.seltenex.cash.model;

import java.io.Serializable;

public class CashPJCItemModel implements Serializable {

    private static final long serialVersionUID = 6119720400316930697L;

    /**
     * Kept as text; any number formatting with a decimal setting happens outside this class.
     */
    private String appliedAmt;
    private String contract;
    private String contractDesc;
    /**
     * Stored separately from contract and never derived from it, so the two can disagree if only
     * one is set.
     */
    private String fmtContract;
    private String proj;
    private String projDesc;
    private String category;
    private String cateDesc;
    private String resource;
    private String resourceDesc;
    private String costClassDesc;
    private String costClassType;

    public String getAppliedamt() {
        return appliedAmt;
    }

    public void setAppliedamt(String appliedamt) {
        this.appliedAmt = appliedamt;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getFmtcontract() {
        return fmtContract;
    }

    public void setFmtcontract(String fmtcontract) {
        this.fmtContract = fmtcontract;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getProjdesc() {
        return projDesc;
    }

    public void setProjdesc(String projdesc) {
        this.projDesc = projdesc;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCatedesc() {
        return cateDesc;
    }

    public void setCatedesc(String catedesc) {
        this.cateDesc = catedesc;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getResourcedesc() {
        return resourceDesc;
    }

    public void setResourcedesc(String resourcedesc) {
        this.resourceDesc = resourcedesc;
    }

    public String getCostclassdesc() {
        return costClassDesc;
    }

    public void setCostclassdesc(String costclassdesc) {
        this.costClassDesc = costclassdesc;
    }

    public String getCostclasstype() {
        return costClassType;
    }

    public void setCostclasstype(String costclasstype) {
        this.costClassType = costclasstype;
    }

    /**
     * Follows the same all-lowercase accessor naming as the other fields, even though it is
     * declared after the cost class accessors.
     */
    public String getContractdesc() {
        return contractDesc;
    }

    public void setContractdesc(String contractdesc) {
        this.contractDesc = contractdesc;
    }
}
