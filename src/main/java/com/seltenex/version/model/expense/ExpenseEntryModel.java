/*
 * Carries one expense document as text fields plus its list of detail lines, exposed through
 * lower-case getters and setters. Every scalar value, including amounts, dates and switches, is a
 * String that this class neither parses nor checks, and each field is null until its setter runs.
 * The details list is held by reference: setDetails stores the list it receives and getDetails
 * returns that same list, so a change made through either side is seen by the other.
 */
package com.seltenex.version.model.expense;

import java.io.Serializable;
import java.util.List;

/**
 * Expense list-Model
 */
public class ExpenseEntryModel implements Serializable {
    /**
     * Fixed serialization id; changing it makes Java serialization reject entries written with the
     * old value.
     */
    private static final long serialVersionUID = -6746923036143678904L;
    /**
     * None of these fields is final or initialized, so every one starts as null.
     */
    private String allowApprove,allowReject,amount,costCenterCode,costCenterDesc,creditSwitch,date,departmentCode,
        departmentDesc,divisionCode,divisionDesc,docDesc,docEmp,docId,docNumber,docStatus,jobCode,jobDesc,
        isCalcTax,isSignature,isTransfer,
        nonRbby,nonReimbursableTotals,plusSign,regionCode,regionDesc,reimbCurr,
        showApprTrail,swRb,totalAmt,todoAction,tid,uom,swTrReq,travelReqId,travelReqDesc,expType,expTypeDesc,
        enableRate,pjcLevel,pmFlag,swProjBudget,startDate,endDate,empName,strEndorse,allowCountersign,
        swType,swGlBudget,swLimit,swOptionalFields,swQuantity;
    /**
     * Element type ExpenseDetailModel. The list may be null, so callers must check it before
     * iterating.
     */
    private List<ExpenseDetailModel> details;
    /**
     * Declared apart from the others but handled the same way: a String that stays null until
     * setPjcbudgettype runs.
     */
    private String pjcBudgetType;

    /**
     * Switches such as allowApprove are text rather than booleans, so callers compare strings; no
     * value is mapped to true or false here.
     */
    public String getAllowapprove() {
        return allowApprove;
    }

    public String getAllowcountersign() {
        return allowCountersign;
    }


    public String getAllowreject() {
        return allowReject;
    }

    /**
     * amount and totalAmt are separate strings. Nothing here computes either one from the other or
     * from the details, so they match only if the caller sets them that way.
     */
    public String getAmount() {
        return amount;
    }

    public String getCostcentercode() {
        return costCenterCode;
    }

    public String getCostcenterdesc() {
        return costCenterDesc;
    }

    public String getCreditswitch() {
        return creditSwitch;
    }

    /**
     * Dates, including startDate and endDate, are stored as given. No format is enforced, and no
     * check keeps the start before the end.
     */
    public String getDate() {
        return date;
    }

    public String getDepartmentcode() {
        return departmentCode;
    }

    public String getDepartmentdesc() {
        return departmentDesc;
    }


    /**
     * Returns the stored list itself, not a copy. The result is null if setDetails was never
     * called or was given null.
     */
    public List<ExpenseDetailModel> getDetails() {
        return details;
    }

    public String getDivisioncode() {
        return divisionCode;
    }

    public String getDivisiondesc() {
        return divisionDesc;
    }

    public String getDocdesc() {
        return docDesc;
    }

    public String getDocemp() {
        return docEmp;
    }

    public String getDocid() {
        return docId;
    }

    public String getDocnumber() {
        return docNumber;
    }

    public String getDocstatus() {
        return docStatus;
    }

    public String getEmpname() {
        return empName;
    }

    public String getEnablerate() {
        return enableRate;
    }

    public String getEnddate() {
        return endDate;
    }

    public String getExptype() {
        return expType;
    }

    public String getExptypedesc() {
        return expTypeDesc;
    }

    public String getIscalctax() {
        return isCalcTax;
    }

    public String getIssignature() {
        return isSignature;
    }

    public String getIstransfer() {
        return isTransfer;
    }

    public String getJobcode() {
        return jobCode;
    }

    public String getJobdesc() {
        return jobDesc;
    }

    public String getNonrbby() {
        return nonRbby;
    }

    /**
     * A stored string, not a sum computed from the details.
     */
    public String getNonreimbursabletotals() {
        return nonReimbursableTotals;
    }

    public String getPjcbudgettype() {
        return pjcBudgetType;
    }

    /**
     * pjcLevel and pjcBudgetType are independent fields; setting one leaves the other untouched.
     */
    public String getPjclevel() {
        return pjcLevel;
    }

    public String getPlussign() {
        return plusSign;
    }

    public String getPmflag() {
        return pmFlag;
    }

    public String getRegioncode() {
        return regionCode;
    }

    public String getRegiondesc() {
        return regionDesc;
    }

    public String getReimbcurr() {
        return reimbCurr;
    }

    /**
     * Under JavaBeans naming, this getter and setShowapptrail expose the property showapptrail,
     * which differs from the field name showApprTrail by more than letter case.
     */
    public String getShowapptrail() {
        return showApprTrail;
    }

    public String getStartdate() {
        return startDate;
    }

    public String getStrendorse() {
        return strEndorse;
    }

    public String getSwglbudget() {
        return swGlBudget;
    }

    public String getSwlimit() {
        return swLimit;
    }

    public String getSwoptionalfields() {
        return swOptionalFields;
    }

    public String getSwprojbudget() {
        return swProjBudget;
    }

    public String getSwquantity() {
        return swQuantity;
    }

    public String getSwrb() {
        return swRb;
    }

    public String getSwtrreq() {
        return swTrReq;
    }

    public String getSwtype() {
        return swType;
    }

    /**
     * Returns tid as stored; no id here is generated or checked for uniqueness.
     */
    public String getTid() {
        return tid;
    }

    public String getTodoaction() {
        return todoAction;
    }

    public String getTotalamt() {
        return totalAmt;
    }

    public String getTravelreqdesc() {
        return travelReqDesc;
    }

    public String getTravelreqid() {
        return travelReqId;
    }

    public String getUom() {
        return uom;
    }


    /**
     * Setters assign the argument directly, with no null check, trimming or copying.
     */
    public void setAllowapprove(String allowapprove) {
        this.allowApprove = allowapprove;
    }

    public void setAllowcountersign(String allowcountersign) {
        this.allowCountersign = allowcountersign;
    }

    public void setAllowreject(String allowreject) {
        this.allowReject = allowreject;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCostcentercode(String costcentercode) {
        this.costCenterCode = costcentercode;
    }

    public void setCostcenterdesc(String costcenterdesc) {
        this.costCenterDesc = costcenterdesc;
    }

    public void setCreditswitch(String creditswitch) {
        this.creditSwitch = creditswitch;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDepartmentcode(String departmentcode) {
        this.departmentCode = departmentcode;
    }

    public void setDepartmentdesc(String departmentdesc) {
        this.departmentDesc = departmentdesc;
    }

    /**
     * Keeps the caller's list rather than a copy, so later edits to that list show through
     * getDetails.
     */
    public void setDetails(List<ExpenseDetailModel> details) {
        this.details = details;
    }

    public void setDivisioncode(String divisioncode) {
        this.divisionCode = divisioncode;
    }

    public void setDivisiondesc(String divisiondesc) {
        this.divisionDesc = divisiondesc;
    }

    public void setDocdesc(String docdesc) {
        this.docDesc = docdesc;
    }

    public void setDocemp(String docemp) {
        this.docEmp = docemp;
    }

    public void setDocid(String docid) {
        this.docId = docid;
    }

    public void setDocnumber(String docnumber) {
        this.docNumber = docnumber;
    }

    public void setDocstatus(String docstatus) {
        this.docStatus = docstatus;
    }

    public void setEmpname(String empname) {
        this.empName = empname;
    }

    public void setEnablerate(String enablerate) {
        this.enableRate = enablerate;
    }

    public void setEnddate(String enddate) {
        this.endDate = enddate;
    }

    public void setExptype(String exptype) {
        this.expType = exptype;
    }

    public void setExptypedesc(String exptypedesc) {
        this.expTypeDesc = exptypedesc;
    }

    /**
     * Storing this flag starts no tax calculation; the class only holds the value.
     */
    public void setIscalctax(String iscalctax) {
        this.isCalcTax = iscalctax;
    }

    public void setIssignature(String issignature) {
        this.isSignature = issignature;
    }

    public void setIstransfer(String istransfer) {
        this.isTransfer = istransfer;
    }

    public void setJobcode(String jobcode) {
        this.jobCode = jobcode;
    }

    public void setJobdesc(String jobdesc) {
        this.jobDesc = jobdesc;
    }

    public void setNonrbby(String nonrbby) {
        this.nonRbby = nonrbby;
    }

    public void setNonreimbursabletotals(String nonreimbursabletotals) {
        this.nonReimbursableTotals = nonreimbursabletotals;
    }

    public void setPjcbudgettype(String pjcbudgettype) {
        this.pjcBudgetType = pjcbudgettype;
    }

    public void setPjclevel(String pjclevel) {
        this.pjcLevel = pjclevel;
    }

    public void setPlussign(String plussign) {
        this.plusSign = plussign;
    }

    public void setPmflag(String pmflag) {
        this.pmFlag = pmflag;
    }

    public void setRegioncode(String regioncode) {
        this.regionCode = regioncode;
    }

    public void setRegiondesc(String regiondesc) {
        this.regionDesc = regiondesc;
    }

    public void setReimbcurr(String reimbcurr) {
        this.reimbCurr = reimbcurr;
    }

    /**
     * Writes showApprTrail; bean-based tools match the setter name, not the field name.
     */
    public void setShowapptrail(String showapptrail) {
        this.showApprTrail = showapptrail;
    }

    public void setStartdate(String startdate) {
        this.startDate = startdate;
    }

    public void setStrendorse(String strendorse) {
        this.strEndorse = strendorse;
    }

    public void setSwglbudget(String swglbudget) {
        this.swGlBudget = swglbudget;
    }

    public void setSwlimit(String swlimit) {
        this.swLimit = swlimit;
    }

    public void setSwoptionalfields(String swoptionalfields) {
        this.swOptionalFields = swoptionalfields;
    }

    public void setSwprojbudget(String swprojbudget) {
        this.swProjBudget = swprojbudget;
    }

    /**
     * Like every sw switch here, this is stored as text, and no set of allowed values is enforced.
     */
    public void setSwquantity(String swquantity) {
        this.swQuantity = swquantity;
    }

    public void setSwrb(String swrb) {
        this.swRb = swrb;
    }

    public void setSwtrreq(String swtrreq) {
        this.swTrReq = swtrreq;
    }

    public void setSwtype(String swtype) {
        this.swType = swtype;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTodoaction(String todoaction) {
        this.todoAction = todoaction;
    }

    /**
     * Setting totalAmt does not update amount or the details; each value is stored on its own.
     */
    public void setTotalamt(String totalamt) {
        this.totalAmt = totalamt;
    }

    public void setTravelreqdesc(String travelreqdesc) {
        this.travelReqDesc = travelreqdesc;
    }

    public void setTravelreqid(String travelreqid) {
        this.travelReqId = travelreqid;
    }

    /**
     * As with the other setters, a null argument is stored and is later returned by getUom.
     */
    public void setUom(String uom) {
        this.uom = uom;
    }


}
