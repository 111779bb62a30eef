/*
 * Holds one full record as 53 String fields plus a list of PurchaseMainitemModel lines, each field
 * reached through one getter and one setter that pass the reference with no conversion or checks.
 * Codes, descriptions, dates, amounts and the many sw-prefixed values are all text, so callers
 * parse and compare them and must expect null for anything never set. Serializing the record also
 * requires the items list and its PurchaseMainitemModel elements to be serializable; the element
 * class is.
 */
package com.seltenex.purchase.model;

import java.io.Serializable;
import java.util.List;

public class PurchaseMainModel implements Serializable {

    /**
     * Fixed version id; a different value makes earlier serialized records fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8279718246535102936L;
    /**
     * Kept as text; this class gives none of its String values a boolean meaning.
     */
    private String            allowCountersign;
    private String            aprShowQuote;
    private String            calculateTax;
    /**
     * Each code and its description are separate fields set independently; nothing keeps a pair in
     * step.
     */
    private String            costCenterCode;
    private String            costCenterDesc;
    private String            defLocation;
    private String            defLocationDesc;
    private String            defVendor;
    private String            defVendorDesc;
    private String            departmentCode;
    private String            departmentDesc;

    private String            divisionCode;

    private String            divisionDesc;
    private String            docDesc;
    /**
     * docEmp and docEmpName are stored separately; updating one does not touch the other.
     */
    private String            docEmp;
    private String            docEmpName;
    /**
     * docId and prNumber are independent Strings; neither is derived from the other here.
     */
    private String            docId;
    private String            isDocWf;
    private String            isTransfer;
    /**
     * Shared by reference: setItems stores and getItems returns the same List, which is null until
     * set. Serializing the record also serializes every line in it.
     */
    private List<PurchaseMainitemModel> items;
    private String            jobCode;
    private String            jobDesc;
    /**
     * Stored apart from jobCode and jobDesc; this class enforces no rule between them.
     */
    private String            jobRelated;
    private String            pjcBudgetType;
    private String            pjcLevel;
    private String            plusSign;
    /**
     * Date kept as the received String; no format check or parsing.
     */
    private String            prDate;
    private String            prNumber;
    private String            prToPoas;
    private String            regionCode;
    private String            regionDesc;

    private String            showFlow;
    private String            showQuote;
    /**
     * The record's status is separate from each line's status in PurchaseMainitemModel; nothing
     * here keeps them consistent.
     */
    private String            status;
    /**
     * Like the rest, the sw-prefixed fields are plain Strings with no fixed encoding here, so any
     * test on them happens in callers and must allow null.
     */
    private String            swComIns;
    private String            swDelAttach;
    private String            swDelete;
    private String            swGlBudget;
    private String            swMulVen;
    private String            swPjcBudget;
    private String            swPrefer;
    private String            swProjBudget;
    private String            swQuote;
    private String            swRmBudget;
    private String            swUpAttach;
    /**
     * Plain text; this class does not act on it.
     */
    private String            todoAction;
    /**
     * Amount held as text; no numeric parsing, rounding or currency handling is done in this
     * class.
     */
    private String            totalAmt;
    private String            type;
    private String            typeDesc;
    /**
     * Held as a String; any code using it as a number has to parse it and handle null or
     * non-numeric text.
     */
    private String            unitCostDec;
    /**
     * vendorCurr and vendorCurrDec are separate text values; nothing here derives one from the
     * other.
     */
    private String            vendorCurr;
    private String            vendorCurrDec;

    /**
     * This description has no matching vendor code field in this record, unlike defVendor and
     * defVendorDesc.
     */
    private String            vendorDesc;

    /**
     * The record's wfVersion is separate from the one on each line; setting this does not update
     * them.
     */
    private String            wfVersion;

    /**
     * Accessor names lowercase the inner words, so bean-style properties read allowcountersign and
     * so on; lookups by property name must use that form.
     */
    public String getAllowcountersign() {
        return allowCountersign;
    }

    public String getAprshowquote() {
        return aprShowQuote;
    }

    public String getCalculatetax() {
        return calculateTax;
    }

    public String getCostcentercode() {
        return costCenterCode;
    }

    public String getCostcenterdesc() {
        return costCenterDesc;
    }

    public String getDeflocation() {
        return defLocation;
    }

    public String getDeflocationdesc() {
        return defLocationDesc;
    }

    public String getDefvendor() {
        return defVendor;
    }

    public String getDefvendordesc() {
        return defVendorDesc;
    }

    public String getDepartmentcode() {
        return departmentCode;
    }

    public String getDepartmentdesc() {
        return departmentDesc;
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

    public String getDocempname() {
        return docEmpName;
    }

    public String getDocid() {
        return docId;
    }

    public String getIsdocwf() {
        return isDocWf;
    }

    public String getIstransfer() {
        return isTransfer;
    }

    /**
     * Returns the stored list itself, not a copy, so changes through it alter this record.
     */
    public List<PurchaseMainitemModel> getItems() {
        return items;
    }

    public String getJobcode() {
        return jobCode;
    }

    public String getJobdesc() {
        return jobDesc;
    }

    public String getJobrelated() {
        return jobRelated;
    }

    public String getPjcbudgettype() {
        return pjcBudgetType;
    }

    public String getPjclevel() {
        return pjcLevel;
    }

    public String getPlussign() {
        return plusSign;
    }

    public String getPrdate() {
        return prDate;
    }

    public String getPrnumber() {
        return prNumber;
    }

    public String getPrtopoas() {
        return prToPoas;
    }

    public String getRegioncode() {
        return regionCode;
    }

    public String getRegiondesc() {
        return regionDesc;
    }

    public String getShowflow() {
        return showFlow;
    }

    public String getShowquote() {
        return showQuote;
    }

    /**
     * Returned raw; comparisons against status values happen outside this class.
     */
    public String getStatus() {
        return status;
    }

    public String getSwcomins() {
        return swComIns;
    }

    public String getSwdelattach() {
        return swDelAttach;
    }

    public String getSwdelete() {
        return swDelete;
    }

    public String getSwglbudget() {
        return swGlBudget;
    }

    public String getSwmulven() {
        return swMulVen;
    }

    public String getSwpjcbudget() {
        return swPjcBudget;
    }

    public String getSwprefer() {
        return swPrefer;
    }

    public String getSwprojbudget() {
        return swProjBudget;
    }

    public String getSwquote() {
        return swQuote;
    }

    public String getSwrmbudget() {
        return swRmBudget;
    }

    public String getSwupattach() {
        return swUpAttach;
    }

    public String getTodoaction() {
        return todoAction;
    }

    /**
     * Text as stored; a caller summing or formatting it must parse it and handle null.
     */
    public String getTotalamt() {
        return totalAmt;
    }

    public String getType() {
        return type;
    }

    public String getTypedesc() {
        return typeDesc;
    }

    public String getUnitcostdec() {
        return unitCostDec;
    }

    public String getVendorcurr() {
        return vendorCurr;
    }

    public String getVendorcurrdec() {
        return vendorCurrDec;
    }

    public String getVendordesc() {
        return vendorDesc;
    }

    public String getWfversion() {
        return wfVersion;
    }

    /**
     * Setters assign the argument as given, null included, with no trimming, validation or side
     * effects on other fields.
     */
    public void setAllowcountersign(String allowCountersign) {
        this.allowCountersign = allowCountersign;
    }

    public void setAprshowquote(String aprShowQuote) {
        this.aprShowQuote = aprShowQuote;
    }

    public void setCalculatetax(String calculateTax) {
        this.calculateTax = calculateTax;
    }

    public void setCostcentercode(String costCenterCode) {
        this.costCenterCode = costCenterCode;
    }

    public void setCostcenterdesc(String costCenterDesc) {
        this.costCenterDesc = costCenterDesc;
    }

    public void setDeflocation(String defLocation) {
        this.defLocation = defLocation;
    }

    public void setDeflocationdesc(String defLocationDesc) {
        this.defLocationDesc = defLocationDesc;
    }

    public void setDefvendor(String defVendor) {
        this.defVendor = defVendor;
    }

    public void setDefvendordesc(String defVendorDesc) {
        this.defVendorDesc = defVendorDesc;
    }

    public void setDepartmentcode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public void setDepartmentdesc(String departmentDesc) {
        this.departmentDesc = departmentDesc;
    }

    public void setDivisioncode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public void setDivisiondesc(String divisionDesc) {
        this.divisionDesc = divisionDesc;
    }

    public void setDocdesc(String docDesc) {
        this.docDesc = docDesc;
    }

    public void setDocemp(String docEmp) {
        this.docEmp = docEmp;
    }

    public void setDocempname(String docEmpName) {
        this.docEmpName = docEmpName;
    }

    public void setDocid(String docId) {
        this.docId = docId;
    }

    public void setIsdocwf(String isDocWf) {
        this.isDocWf = isDocWf;
    }

    public void setIstransfer(String isTransfer) {
        this.isTransfer = isTransfer;
    }

    /**
     * Keeps the caller's list; later edits to that list are visible through getItems, and passing
     * null clears the lines.
     */
    public void setItems(List<PurchaseMainitemModel> items) {
        this.items = items;
    }

    public void setJobcode(String jobCode) {
        this.jobCode = jobCode;
    }

    public void setJobdesc(String jobDesc) {
        this.jobDesc = jobDesc;
    }

    public void setJobrelated(String jobRelated) {
        this.jobRelated = jobRelated;
    }

    public void setPjcbudgettype(String pjcBudgetType) {
        this.pjcBudgetType = pjcBudgetType;
    }

    public void setPjclevel(String pjcLevel) {
        this.pjcLevel = pjcLevel;
    }

    public void setPlussign(String plusSign) {
        this.plusSign = plusSign;
    }

    public void setPrdate(String prDate) {
        this.prDate = prDate;
    }

    public void setPrnumber(String prNumber) {
        this.prNumber = prNumber;
    }

    public void setPrtopoas(String prToPoas) {
        this.prToPoas = prToPoas;
    }

    public void setRegioncode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setRegiondesc(String regionDesc) {
        this.regionDesc = regionDesc;
    }

    public void setShowflow(String showFlow) {
        this.showFlow = showFlow;
    }

    public void setShowquote(String showQuote) {
        this.showQuote = showQuote;
    }

    /**
     * Replaces only the record-level status; line statuses stay as they were.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setSwcomins(String swComIns) {
        this.swComIns = swComIns;
    }

    public void setSwdelattach(String swDelAttach) {
        this.swDelAttach = swDelAttach;
    }

    public void setSwdelete(String swDelete) {
        this.swDelete = swDelete;
    }

    public void setSwglbudget(String swGlBudget) {
        this.swGlBudget = swGlBudget;
    }

    public void setSwmulven(String swMulVen) {
        this.swMulVen = swMulVen;
    }

    public void setSwpjcbudget(String swPjcBudget) {
        this.swPjcBudget = swPjcBudget;
    }

    public void setSwprefer(String swPrefer) {
        this.swPrefer = swPrefer;
    }

    public void setSwprojbudget(String swProjBudget) {
        this.swProjBudget = swProjBudget;
    }

    public void setSwquote(String swQuote) {
        this.swQuote = swQuote;
    }

    public void setSwrmbudget(String swRmBudget) {
        this.swRmBudget = swRmBudget;
    }

    public void setSwupattach(String swUpAttach) {
        this.swUpAttach = swUpAttach;
    }

    public void setTodoaction(String todoAction) {
        this.todoAction = todoAction;
    }

    /**
     * Stores the text as given; it is not recomputed from the line amounts.
     */
    public void setTotalamt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypedesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    /**
     * Accepts any text; nothing checks that it is numeric.
     */
    public void setUnitcostdec(String unitCostDec) {
        this.unitCostDec = unitCostDec;
    }

    public void setVendorcurr(String vendorCurr) {
        this.vendorCurr = vendorCurr;
    }

    public void setVendorcurrdec(String vendorCurrDec) {
        this.vendorCurrDec = vendorCurrDec;
    }

    public void setVendordesc(String vendorDesc) {
        this.vendorDesc = vendorDesc;
    }

    public void setWfversion(String wfVersion) {
        this.wfVersion = wfVersion;
    }

}
