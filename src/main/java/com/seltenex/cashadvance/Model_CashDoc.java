/*
 * Serializable value object for one cash-advance document. It holds header strings such as ids,
 * dates, amount, balance, currency and photo references, plus a list of project lines and a list
 * of optional fields. Every value is stored as text with plain getters and setters and no checks,
 * so parsing numbers and dates is left to callers. An instance can be built empty and filled
 * through setters, or built from its seventeen header strings at once. The lists, istransfer,
 * pjcrelateds and photoname can only be set through setters.
 */
package com.seltenex.cashadvance;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class Model_CashDoc implements Serializable {

    /**
     * This value is fixed so that serialized instances stay readable across builds while the
     * fields stay compatible. Changing it makes older serialized streams fail to deserialize.
     */
    private static final long serialVersionUID = -4994101008390260114L;

    private String docid;    //document id

    private String status;    //document status

    private String requestdate;    //request date

    private String requireddate;    //required date

    private String docemp;    //employee id

    private String empname;    //employee name

    private String currency;    //currency

    private String amount;    //amount

    private String decimals;    //currency decimals

    private String docdesc;    //document description

    private String reference;    //reference

    private String comments;    //comments

    private String photopath;    //photo path

    private String photoorgpath;    //photo original path

    private String photoid;    //photo id

    private String showflow;    //show flow

    private String balance;    //balance

    private String istransfer;    //is transfer

    private String pjcrelateds;

    /**
     * Project lines for the document. Neither constructor sets this list and toString does not
     * print it.
     */
    private List<PjcitemsModel> listPjc;

    /**
     * Leaves every field null, for filling through setters.
     */
    public Model_CashDoc() {
    }

    /**
     * Takes the seventeen header strings in field declaration order. istransfer, pjcrelateds,
     * photoname, listPjc and list stay null until their setters are called.
     */
    public Model_CashDoc(String docid, String status, String requestdate, String requireddate, String docemp, String empname, String currency, String amount, String decimals, String docdesc, String reference, String comments, String photopath, String photoorgpath, String photoid, String showflow, String balance) {
        this.docid = docid;
        this.status = status;
        this.requestdate = requestdate;
        this.requireddate = requireddate;
        this.docemp = docemp;
        this.empname = empname;
        this.currency = currency;
        this.amount = amount;
        this.decimals = decimals;
        this.docdesc = docdesc;
        this.reference = reference;
        this.comments = comments;
        this.photopath = photopath;
        this.photoorgpath = photoorgpath;
        this.photoid = photoid;
        this.showflow = showflow;
        this.balance = balance;
    }

    /**
     * The amount is kept as unparsed text. Callers read it together with decimals to format it.
     */
    public String getAmount() {
        return amount;
    }

    public String getBalance() {
        return balance;
    }

    public String getComments() {
        return comments;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * The decimal count is a string. CashPjcItemsAdapter parses a value like this with
     * Integer.parseInt and blanks the amount if parsing fails.
     */
    public String getDecimals() {
        return decimals;
    }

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

    public String getIstransfer() {
        return istransfer;
    }

    /**
     * This field is declared between the getters rather than with the other fields. Neither
     * constructor sets it and toString does not print it.
     */
    private List<OptionalfieldsModel> list;

    public List<OptionalfieldsModel> getList() {
        return list;
    }

    public List<PjcitemsModel> getListPjc() {
        return listPjc;
    }

    public String getPhotoid() {
        return photoid;
    }

    /**
     * Like list, this field is set only through its setter and is not printed by toString.
     */
    private String photoname;

    public String getPhotoname() {
        return photoname;
    }

    public String getPhotoorgpath() {
        return photoorgpath;
    }

    public String getPhotopath() {
        return photopath;
    }

    public String getPjcrelateds() {
        return pjcrelateds;
    }

    public String getReference() {
        return reference;
    }

    public String getRequestdate() {
        return requestdate;
    }

    public String getRequireddate() {
        return requireddate;
    }

    public String getShowflow() {
        return showflow;
    }

    public String getStatus() {
        return status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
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

    public void setIstransfer(String istransfer) {
        this.istransfer = istransfer;
    }

    public void setList(List<OptionalfieldsModel> list) {
        this.list = list;
    }

    public void setListPjc(List<PjcitemsModel> listPjc) {
        this.listPjc = listPjc;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public void setPhotoname(String photoname) {
        this.photoname = photoname;
    }

    public void setPhotoorgpath(String photoorgpath) {
        this.photoorgpath = photoorgpath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public void setPjcrelateds(String pjcrelateds) {
        this.pjcrelateds = pjcrelateds;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setRequestdate(String requestdate) {
        this.requestdate = requestdate;
    }

    public void setRequireddate(String requireddate) {
        this.requireddate = requireddate;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prints exactly the seventeen constructor fields in constructor order. istransfer,
     * pjcrelateds, photoname and both lists never appear in the output.
     */
    @Override
    public String toString() {
        return "Model_CashDoc{" +
                "docid='" + docid + '\'' +
                ", status='" + status + '\'' +
                ", requestdate='" + requestdate + '\'' +
                ", requireddate='" + requireddate + '\'' +
                ", docemp='" + docemp + '\'' +
                ", empname='" + empname + '\'' +
                ", currency='" + currency + '\'' +
                ", amount='" + amount + '\'' +
                ", decimals='" + decimals + '\'' +
                ", docdesc='" + docdesc + '\'' +
                ", reference='" + reference + '\'' +
                ", comments='" + comments + '\'' +
                ", photopath='" + photopath + '\'' +
                ", photoorgpath='" + photoorgpath + '\'' +
                ", photoid='" + photoid + '\'' +
                ", showflow='" + showflow + '\'' +
                ", balance='" + balance + '\'' +
                '}';
    }
}
