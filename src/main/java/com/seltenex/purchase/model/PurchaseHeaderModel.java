/*
 * Carries one header record: code and description pairs, dates, an amount and other text values,
 * all as Strings. It also holds two lists, one of PurchaseFromreqitemModel lines and one of
 * OptionalfieldsModel entries. Every accessor reads or writes one field with no conversion, so
 * unset fields, the lists included, are null. Serializing a header succeeds only if both lists and
 * all their elements are serializable, which PurchaseFromreqitemModel is.
 */
package com.seltenex.purchase.model;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

/**
 * 采购申请主表模型：存储 PR 主单头信息。
 */
public class PurchaseHeaderModel implements Serializable {

    /**
     * Fixed version id so serialized headers stay readable after compatible changes; a new value
     * would make earlier serialized copies fail to load.
     */
    private static final long     serialVersionUID  = -6413909097505082532L;
    // 备注
    private String                comments;
    // 成本中心编码
    private String                costCenterCode;
    // 成本中心描述
    private String                costCenterDesc;
    // 部门编码
    private String                departmentCode;
    // 部门描述
    private String                departmentDesc;
    // 事业部编码
    private String                divisionCode;
    // 事业部描述
    private String                divisionDesc;
    // 描述
    private String                docDesc;
    // 单据ID
    private String                docId;
    // 有效期
    private String                expiryDate;
    // 来自需求
    private String                fromReq;
    // 是否可选自需求
    private String                fromReqVisible;
    // 从需求关联的明细
    private List<PurchaseFromreqitemModel> fromReqItems;
    // 项目编码
    private String                jobCode;
    // 项目描述
    private String                jobDesc;
    // 是否关联项目
    private String                jobRelated;
    // 地点编码
    private String                location;
    // 地点描述
    private String                locationDesc;
    // 可选自定义字段列表
    private List<OptionalfieldsModel> optionalFields;
    // PR 日期
    private String                prDate;
    // PR 编号
    private String                prNumber;
    // 参考号
    private String                reference;
    // 区域编码
    private String                regionCode;
    // 区域描述
    private String                regionDesc;
    // 需求到货日期
    private String                reqArriveDate;
    // 运输方式编码
    private String                shipViaCode;
    // 运输方式描述
    private String                shipViaDesc;
    // 是否多供应商模式
    private String                swMulVen;
    // 条款编码
    private String                termCode;
    // 条款描述
    private String                termDesc;
    // PR 总金额
    private String                totalAmt;
    // 单据类型编码
    private String                type;
    // 单据类型描述
    private String                typeDesc;
    // 主供应商
    private String                vendor;
    // 主供应商描述
    private String                vendorDesc;

    public String getComments() {
        return comments;
    }

    /**
     * Accessor names lowercase inner words, so the bean property here is costcentercode, not
     * costCenterCode; lookups by property name must use the lowercase form.
     */
    public String getCostcentercode() {
        return costCenterCode;
    }

    /**
     * Each code has a description field set on its own, and nothing here keeps the pair in step. A
     * new code leaves the old description until setCostcenterdesc is called.
     */
    public String getCostcenterdesc() {
        return costCenterDesc;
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

    public String getDocid() {
        return docId;
    }

    /**
     * Dates such as expiryDate, prDate and reqArriveDate are plain text; no format is checked or
     * parsed in this class.
     */
    public String getExpirydate() {
        return expiryDate;
    }

    public String getFromreq() {
        return fromReq;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this header; it is
     * null until setFromreqitem runs. The property name is fromreqitem, singular, unlike the
     * field.
     */
    public List<PurchaseFromreqitemModel> getFromreqitem() {
        return fromReqItems;
    }

    public String getFromreqvisible() {
        return fromReqVisible;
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

    public String getLocation() {
        return location;
    }

    public String getLocationdesc() {
        return locationDesc;
    }

    /**
     * Same sharing as the line list: the caller gets the stored List object.
     */
    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalFields;
    }

    public String getPrdate() {
        return prDate;
    }

    /**
     * prNumber and docId are separate fields; neither is derived from the other here.
     */
    public String getPrnumber() {
        return prNumber;
    }

    public String getReference() {
        return reference;
    }

    public String getRegioncode() {
        return regionCode;
    }

    public String getRegiondesc() {
        return regionDesc;
    }

    public String getReqarrivedate() {
        return reqArriveDate;
    }

    public String getShipviacode() {
        return shipViaCode;
    }

    public String getShipviadesc() {
        return shipViaDesc;
    }

    /**
     * Kept as text; this class gives it no true/false meaning, so callers decide how to compare
     * it.
     */
    public String getSwmulven() {
        return swMulVen;
    }

    public String getTermcode() {
        return termCode;
    }

    public String getTermdesc() {
        return termDesc;
    }

    /**
     * The amount is text; no number parsing, rounding or currency handling happens here, so
     * callers must handle null or non-numeric values.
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

    public String getVendor() {
        return vendor;
    }

    public String getVendordesc() {
        return vendorDesc;
    }

    /**
     * Setters store the argument as given, null included, without trimming or checks.
     */
    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCostcentercode(String costCenterCode) {
        this.costCenterCode = costCenterCode;
    }

    public void setCostcenterdesc(String costCenterDesc) {
        this.costCenterDesc = costCenterDesc;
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

    public void setDocid(String docId) {
        this.docId = docId;
    }

    public void setExpirydate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFromreq(String fromReq) {
        this.fromReq = fromReq;
    }

    /**
     * Keeps the caller's list reference: later changes to that list show through getFromreqitem,
     * and null clears it.
     */
    public void setFromreqitem(List<PurchaseFromreqitemModel> fromReqItems) {
        this.fromReqItems = fromReqItems;
    }

    public void setFromreqvisible(String fromReqVisible) {
        this.fromReqVisible = fromReqVisible;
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

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationdesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    /**
     * Also stores the reference, so the header and the caller share one list of optional entries.
     */
    public void setOptionalfields(List<OptionalfieldsModel> optionalFields) {
        this.optionalFields = optionalFields;
    }

    public void setPrdate(String prDate) {
        this.prDate = prDate;
    }

    public void setPrnumber(String prNumber) {
        this.prNumber = prNumber;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setRegioncode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setRegiondesc(String regionDesc) {
        this.regionDesc = regionDesc;
    }

    public void setReqarrivedate(String reqArriveDate) {
        this.reqArriveDate = reqArriveDate;
    }

    public void setShipviacode(String shipViaCode) {
        this.shipViaCode = shipViaCode;
    }

    public void setShipviadesc(String shipViaDesc) {
        this.shipViaDesc = shipViaDesc;
    }

    public void setSwmulven(String swMulVen) {
        this.swMulVen = swMulVen;
    }

    public void setTermcode(String termCode) {
        this.termCode = termCode;
    }

    public void setTermdesc(String termDesc) {
        this.termDesc = termDesc;
    }

    public void setTotalamt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    /**
     * type and typeDesc are independent values; setting one leaves the other as it was.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setTypedesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    /**
     * vendor and vendorDesc likewise update separately.
     */
    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVendordesc(String vendorDesc) {
        this.vendorDesc = vendorDesc;
    }

}
