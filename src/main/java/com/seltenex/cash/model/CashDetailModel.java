/*
 * Holds one cash request document as a serializable bean: string header fields plus three lists of
 * attachments, PJC line items and optional fields. Every scalar, including amount, balance, dates
 * and flag-like fields, is a String stored and returned unchanged, with no parsing, formatting or
 * checking, and unset fields stay null. The getters return the stored list references and the
 * setters keep the caller's lists as given, so the model and its callers share those lists.
 */
package com.seltenex.cash.model;

import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.tool.moreattachupload.MoreAttachModel;

import java.io.Serializable;
import java.util.List;

/**
 * Accessor names lowercase every letter after get or set (getAllowcountersign for
 * allowCountersign), so names derived from methods differ from the field names; keep both in step
 * when renaming.
 */
public class CashDetailModel implements Serializable {

    /**
     * Fixed so serialized instances stay readable; changing it makes data written with the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 7344978963560108067L;

    private String allowCountersign;
    /**
     * Amounts stay text, so precision and rounding are left to whoever parses them, with decimals
     * held alongside as text too.
     */
    private String amount;
    private String balance;
    private String comments;
    private String currency;
    private String decimals;
    private String docDesc;
    private String docEmp;
    private String docId;
    private String docNumber;
    private String empName;
    private String isSignature;
    /**
     * The four photo fields are set independently and nothing here keeps them consistent with each
     * other.
     */
    private String photoId;
    private String photoName;
    private String photoOrgPath;
    private String photoPath;
    private String plusSign;
    private String reference;
    private String requestDate;
    private String requiredDate;
    private String showFlow;
    private String status;
    private String tid;
    private String todoAction;
    private String wfVersion;
    private String isTransfer;
    /**
     * A single String, unlike the pjcItems list; nothing here parses it.
     */
    private String pjcRelateds;
    /**
     * Serializing this object also serializes these lists and their elements, so the element
     * classes must be serializable too; CashPJCItemModel is.
     */
    private List<MoreAttachModel> attach;
    private List<CashPJCItemModel> pjcItems;
    private List<OptionalfieldsModel> optionalFields;

    public String getAllowcountersign() {
        return allowCountersign;
    }

    public void setAllowcountersign(String allowcountersign) {
        this.allowCountersign = allowcountersign;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDecimals() {
        return decimals;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }

    public String getDocdesc() {
        return docDesc;
    }

    public void setDocdesc(String docdesc) {
        this.docDesc = docdesc;
    }

    public String getDocemp() {
        return docEmp;
    }

    public void setDocemp(String docemp) {
        this.docEmp = docemp;
    }

    public String getDocid() {
        return docId;
    }

    public void setDocid(String docid) {
        this.docId = docid;
    }

    public String getDocnumber() {
        return docNumber;
    }

    public void setDocnumber(String docnumber) {
        this.docNumber = docnumber;
    }

    public String getEmpname() {
        return empName;
    }

    public void setEmpname(String empname) {
        this.empName = empname;
    }

    public String getIssignature() {
        return isSignature;
    }

    public void setIssignature(String issignature) {
        this.isSignature = issignature;
    }

    public String getPhotoid() {
        return photoId;
    }

    public void setPhotoid(String photoid) {
        this.photoId = photoid;
    }

    public String getPhotoname() {
        return photoName;
    }

    public void setPhotoname(String photoname) {
        this.photoName = photoname;
    }

    public String getPhotoorgpath() {
        return photoOrgPath;
    }

    public void setPhotoorgpath(String photoorgpath) {
        this.photoOrgPath = photoorgpath;
    }

    public String getPhotopath() {
        return photoPath;
    }

    public void setPhotopath(String photopath) {
        this.photoPath = photopath;
    }

    public String getPlussign() {
        return plusSign;
    }

    public void setPlussign(String plussign) {
        this.plusSign = plussign;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getRequestdate() {
        return requestDate;
    }

    public void setRequestdate(String requestdate) {
        this.requestDate = requestdate;
    }

    public String getRequireddate() {
        return requiredDate;
    }

    public void setRequireddate(String requireddate) {
        this.requiredDate = requireddate;
    }

    public String getShowflow() {
        return showFlow;
    }

    public void setShowflow(String showflow) {
        this.showFlow = showflow;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTodoaction() {
        return todoAction;
    }

    public void setTodoaction(String todoaction) {
        this.todoAction = todoaction;
    }

    public String getWfversion() {
        return wfVersion;
    }

    public void setWfversion(String wfversion) {
        this.wfVersion = wfversion;
    }

    public String getIstransfer() {
        return isTransfer;
    }

    public void setIstransfer(String istransfer) {
        this.isTransfer = istransfer;
    }

    public String getPjcrelateds() {
        return pjcRelateds;
    }

    public void setPjcrelateds(String pjcrelateds) {
        this.pjcRelateds = pjcrelateds;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this model; null if
     * never set.
     */
    public List<CashPJCItemModel> getPjcitems() {
        return pjcItems;
    }

    /**
     * Keeps the caller's list reference, so later edits the caller makes to it are visible here.
     */
    public void setPjcitems(List<CashPJCItemModel> pjcitems) {
        this.pjcItems = pjcitems;
    }

    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalFields;
    }

    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalFields = optionalfields;
    }
}
