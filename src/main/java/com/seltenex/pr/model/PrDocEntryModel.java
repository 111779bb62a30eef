/*
 * Holds the header of a request as Java-serializable fields: requester, numbers and dates,
 * category, default vendor and location, job and organisation codes with descriptions, currency
 * settings, the items list, and many display and switch flags. Almost every flag is a String,
 * while the three allow budget flags are primitive booleans that start false. Nothing here derives
 * one field from another. totalamt is not computed from items, and no desc field is looked up from
 * its code, so whoever fills the model must keep them consistent.
 */
package com.seltenex.pr.model;

import java.io.Serializable;
import java.util.List;

/**
 * 文件名称 ：PrDocEntryModel.java
 *<p>内容摘要：<b>appAPP PR請求headModel </b></p>
 */

public class PrDocEntryModel implements Serializable {


    private static final long serialVersionUID = -6010774963965082423L;
    /**
     * docid, docnumber and prnumber are independent strings; none is derived from another here.
     */
    private String docid;

    private String docemp, docempname;         //请求人
    private String docnumber, docdesc;


    /**
     * The same list reference is stored and returned, with no copy. Edits made through getItems
     * change this header's items, and a null list stays null.
     */
    private List<PrItemModel> items;           //请求单items

    /**
     * Held as text and never recalculated from items. After item amounts change, the caller must
     * set it again.
     */
    private String totalamt;                   //合计

    private String prnumber;                   //单号
    private String prdate;                     //日期
    private String status;
    private String type;                       //類別
    private String typedesc;                   //類別描述

    private String vendordesc;                 //請求供應商
    private String defvendor;		            //供應商
    private String defvendordesc;               //供應商

    private String deflocation;
    private String deflocationdesc;

    /**
     * Each code field has a matching description field set separately. Changing jobcode,
     * divisioncode, regioncode, departmentcode or costcentercode does not update its desc partner.
     */
    private String jobrelated, pjcbudgettype;  //請求jobrelated,預算類型
    private String jobcode, jobdesc;           //請求工作代號，描述
    private String divisioncode, divisiondesc;
    private String regioncode, regiondesc;
    private String departmentcode, departmentdesc;  //請求部門，描述
    private String costcentercode, costcenterdesc;  //請求costcenter，描述

    /**
     * reqarrivedate and prdate are strings with no format enforced here; parsing and format checks
     * belong to the code that reads them.
     */
    private String reqarrivedate;              //需要到貨日期
    /**
     * vendorcurrdec and unitcostdec are text too; a receiver that needs a number must parse them,
     * and null fails there.
     */
    private String vendorcurr, vendorcurrdec;  //幣別,幣別小數點
    private String unitcostdec;


    private String glbudget;
    private String rmbudget;
    private String pjclevel;
    private String isdocwf;           //是否為工作申請
    private String showpjcbudget, calculatetax;
    /**
     * plussign, strSign and allowcountersign are three separate strings; setting one does not
     * affect the others.
     */
    private String plussign, strSign, allowcountersign;

    /**
     * The show, sw and similar switches are Strings, so any check must compare against the exact
     * text the sender uses. Null, empty and unknown values are not told apart here.
     */
    private String showglbudget, showrmbudget, showquote, aprshowquote, showflow, validatenumofquo, wfversion;

    private String swprojbudget, swglbudget, swrmbudget, swmulven, swdelattach, swupattach;
    private String istransfer;
    private String issignature; //是否支援電子簽名
    private String swprefer;

    private String prtopoas;

    /**
     * The three allow budget booleans are separate from the String switches swprojbudget,
     * swglbudget and swrmbudget. Setting one kind does not update the other, so code that reads
     * both must set both.
     */
    private boolean allowSWPJCBudget;   //预算总开关

    private boolean allowRMBudget; //资源预算
    private boolean allowGLBudget; //总账预算


    public boolean isAllowRMBudget() {
        return allowRMBudget;
    }

    public void setAllowRMBudget(boolean allowRMBudget) {
        this.allowRMBudget = allowRMBudget;
    }

    public boolean isAllowGLBudget() {
        return allowGLBudget;
    }

    public void setAllowGLBudget(boolean allowGLBudget) {
        this.allowGLBudget = allowGLBudget;
    }

    /**
     * Accessors spelled Buget read and write allowSWPJCBudget. Mappers that go through accessors
     * see the property as allowSWPJCBuget, while field-based ones see allowSWPJCBudget, so a data
     * key must match whichever path is used.
     */
    public boolean isAllowSWPJCBuget() {
        return allowSWPJCBudget;
    }

    public void setAllowSWPJCBuget(boolean allowSWPJCBuget) {
        this.allowSWPJCBudget = allowSWPJCBuget;
    }


    public String getAllowcountersign() {
        return allowcountersign;
    }

    public void setAllowcountersign(String allowcountersign) {
        this.allowcountersign = allowcountersign;
    }

    public String getAprshowquote() {
        return aprshowquote;
    }

    public void setAprshowquote(String aprshowquote) {
        this.aprshowquote = aprshowquote;
    }

    public String getCalculatetax() {
        return calculatetax;
    }

    public void setCalculatetax(String calculatetax) {
        this.calculatetax = calculatetax;
    }

    public String getCostcentercode() {
        return costcentercode;
    }

    public void setCostcentercode(String costcentercode) {
        this.costcentercode = costcentercode;
    }

    public String getCostcenterdesc() {
        return costcenterdesc;
    }

    public void setCostcenterdesc(String costcenterdesc) {
        this.costcenterdesc = costcenterdesc;
    }

    public String getDeflocation() {
        return deflocation;
    }

    public void setDeflocation(String deflocation) {
        this.deflocation = deflocation;
    }

    public String getDeflocationdesc() {
        return deflocationdesc;
    }

    public void setDeflocationdesc(String deflocationdesc) {
        this.deflocationdesc = deflocationdesc;
    }

    public String getDefvendor() {
        return defvendor;
    }

    public void setDefvendor(String defvendor) {
        this.defvendor = defvendor;
    }

    public String getDefvendordesc() {
        return defvendordesc;
    }

    public void setDefvendordesc(String defvendordesc) {
        this.defvendordesc = defvendordesc;
    }

    public String getDepartmentcode() {
        return departmentcode;
    }

    public void setDepartmentcode(String departmentcode) {
        this.departmentcode = departmentcode;
    }

    public String getDepartmentdesc() {
        return departmentdesc;
    }

    public void setDepartmentdesc(String departmentdesc) {
        this.departmentdesc = departmentdesc;
    }

    public String getDivisioncode() {
        return divisioncode;
    }

    public void setDivisioncode(String divisioncode) {
        this.divisioncode = divisioncode;
    }

    public String getDivisiondesc() {
        return divisiondesc;
    }

    public void setDivisiondesc(String divisiondesc) {
        this.divisiondesc = divisiondesc;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public String getDocempname() {
        return docempname;
    }

    public void setDocempname(String docempname) {
        this.docempname = docempname;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDocnumber() {
        return docnumber;
    }

    public void setDocnumber(String docnumber) {
        this.docnumber = docnumber;
    }

    public String getGlbudget() {
        return glbudget;
    }

    public void setGlbudget(String glbudget) {
        this.glbudget = glbudget;
    }

    public String getIsdocwf() {
        return isdocwf;
    }

    public void setIsdocwf(String isdocwf) {
        this.isdocwf = isdocwf;
    }

    /**
     * issignature is kept as text like the other switches, so a receiver compares strings rather
     * than reading a boolean.
     */
    public String getIssignature() {
        return issignature;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    public String getIstransfer() {
        return istransfer;
    }

    public void setIstransfer(String istransfer) {
        this.istransfer = istransfer;
    }

    public List<PrItemModel> getItems() {
        return items;
    }

    public void setItems(List<PrItemModel> items) {
        this.items = items;
    }

    public String getJobcode() {
        return jobcode;
    }

    public void setJobcode(String jobcode) {
        this.jobcode = jobcode;
    }

    public String getJobdesc() {
        return jobdesc;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
    }

    public String getJobrelated() {
        return jobrelated;
    }

    public void setJobrelated(String jobrelated) {
        this.jobrelated = jobrelated;
    }

    public String getPjcbudgettype() {
        return pjcbudgettype;
    }

    public void setPjcbudgettype(String pjcbudgettype) {
        this.pjcbudgettype = pjcbudgettype;
    }

    public String getPjclevel() {
        return pjclevel;
    }

    public void setPjclevel(String pjclevel) {
        this.pjclevel = pjclevel;
    }

    public String getPlussign() {
        return plussign;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public String getPrdate() {
        return prdate;
    }

    public void setPrdate(String prdate) {
        this.prdate = prdate;
    }

    public String getPrnumber() {
        return prnumber;
    }

    public void setPrnumber(String prnumber) {
        this.prnumber = prnumber;
    }

    /**
     * Fields named prtopoas also exist in PrFindTypeModel and PrDetailIntentDataModel; nothing
     * here copies the value between them.
     */
    public String getPrtopoas() {
        return prtopoas;
    }

    public void setPrtopoas(String prtopoas) {
        this.prtopoas = prtopoas;
    }

    public String getRegioncode() {
        return regioncode;
    }

    public void setRegioncode(String regioncode) {
        this.regioncode = regioncode;
    }

    public String getRegiondesc() {
        return regiondesc;
    }

    public void setRegiondesc(String regiondesc) {
        this.regiondesc = regiondesc;
    }

    public String getReqarrivedate() {
        return reqarrivedate;
    }

    public void setReqarrivedate(String reqarrivedate) {
        this.reqarrivedate = reqarrivedate;
    }

    public String getRmbudget() {
        return rmbudget;
    }

    public void setRmbudget(String rmbudget) {
        this.rmbudget = rmbudget;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public String getShowglbudget() {
        return showglbudget;
    }

    public void setShowglbudget(String showglbudget) {
        this.showglbudget = showglbudget;
    }

    public String getShowpjcbudget() {
        return showpjcbudget;
    }

    public void setShowpjcbudget(String showpjcbudget) {
        this.showpjcbudget = showpjcbudget;
    }

    public String getShowquote() {
        return showquote;
    }

    public void setShowquote(String showquote) {
        this.showquote = showquote;
    }

    public String getShowrmbudget() {
        return showrmbudget;
    }

    public void setShowrmbudget(String showrmbudget) {
        this.showrmbudget = showrmbudget;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStrSign() {
        return strSign;
    }

    public void setStrSign(String strSign) {
        this.strSign = strSign;
    }

    public String getSwdelattach() {
        return swdelattach;
    }

    public void setSwdelattach(String swdelattach) {
        this.swdelattach = swdelattach;
    }

    public String getSwglbudget() {
        return swglbudget;
    }

    public void setSwglbudget(String swglbudget) {
        this.swglbudget = swglbudget;
    }

    public String getSwmulven() {
        return swmulven;
    }

    public void setSwmulven(String swmulven) {
        this.swmulven = swmulven;
    }

    public String getSwprefer() {
        return swprefer;
    }

    public void setSwprefer(String swprefer) {
        this.swprefer = swprefer;
    }

    public String getSwprojbudget() {
        return swprojbudget;
    }

    public void setSwprojbudget(String swprojbudget) {
        this.swprojbudget = swprojbudget;
    }

    public String getSwrmbudget() {
        return swrmbudget;
    }

    public void setSwrmbudget(String swrmbudget) {
        this.swrmbudget = swrmbudget;
    }

    public String getSwupattach() {
        return swupattach;
    }

    public void setSwupattach(String swupattach) {
        this.swupattach = swupattach;
    }

    public String getTodoaction() {
        return todoaction;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    /**
     * type and typedesc are set separately, so changing the type does not refresh its description.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public String getUnitcostdec() {
        return unitcostdec;
    }

    public void setUnitcostdec(String unitcostdec) {
        this.unitcostdec = unitcostdec;
    }

    public String getValidatenumofquo() {
        return validatenumofquo;
    }

    public void setValidatenumofquo(String validatenumofquo) {
        this.validatenumofquo = validatenumofquo;
    }

    public String getVendorcurr() {
        return vendorcurr;
    }

    public void setVendorcurr(String vendorcurr) {
        this.vendorcurr = vendorcurr;
    }

    public String getVendorcurrdec() {
        return vendorcurrdec;
    }

    public void setVendorcurrdec(String vendorcurrdec) {
        this.vendorcurrdec = vendorcurrdec;
    }

    public String getVendordesc() {
        return vendordesc;
    }

    public void setVendordesc(String vendordesc) {
        this.vendordesc = vendordesc;
    }

    public String getWfversion() {
        return wfversion;
    }

    public void setWfversion(String wfversion) {
        this.wfversion = wfversion;
    }

    private String todoaction;
}
