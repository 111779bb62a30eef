/*
 * Represents one row of leave data as a serializable bean of seventeen String fields with getters
 * and setters. It also implements MultiItemEntity from BaseRecyclerViewAdapterHelper, so instances
 * can go straight into that library's multi-type adapters. All getters come before all setters,
 * each group sorted by name.
 */
package com.seltenex.leave.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class LeaveMainModel implements Serializable,MultiItemEntity {
    /**
     * Pinned so serialized copies keep loading after rebuilds; a different number makes older
     * instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2738165509035259014L;
    /**
     * approved, balance, open and pending are held as text, so sums or comparisons between them
     * need parsing by the caller. No relation among them is enforced here.
     */
    private String approved;
    private String asofdate;
    private String category;
    private String categorydesc;
    private String contract;
    private String contractdesc;
    /**
     * inactive is a String, not a boolean; code that filters rows must compare its text and decide
     * how to treat null.
     */
    private String inactive;
    private String balance;
    private String open;
    private String iseditpjc;
    private String pending;
    private String type;
    private String notes;
    private String typedesc;
    private String swpjc;
    private String proj;
    private String projdesc;

    public String getApproved() {
        return approved;
    }

    public String getAsofdate() {
        return asofdate;
    }

    public String getBalance() {
        return balance;
    }

    public String getCategory() {
        return category;
    }

    public String getCategorydesc() {
        return categorydesc;
    }

    public String getContract() {
        return contract;
    }

    public String getContractdesc() {
        return contractdesc;
    }

    public String getInactive() {
        return inactive;
    }

    public String getIseditpjc() {
        return iseditpjc;
    }

    /**
     * Always returns 0, so every instance reports the same item type, and a multi-type adapter
     * maps them all to whatever layout it registers for type 0. Showing these rows with another
     * layout needs a change either here or in that registration.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public String getNotes() {
        return notes;
    }

    public String getOpen() {
        return open;
    }

    public String getPending() {
        return pending;
    }

    public String getProj() {
        return proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getSwpjc() {
        return swpjc;
    }

    public String getType() {
        return type;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public void setAsofdate(String asofdate) {
        this.asofdate = asofdate;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategorydesc(String categorydesc) {
        this.categorydesc = categorydesc;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public void setContractdesc(String contractdesc) {
        this.contractdesc = contractdesc;
    }

    public void setInactive(String inactive) {
        this.inactive = inactive;
    }

    public void setIseditpjc(String iseditpjc) {
        this.iseditpjc = iseditpjc;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setSwpjc(String swpjc) {
        this.swpjc = swpjc;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }
}
