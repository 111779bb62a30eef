/*
 * Carries one user's sign-in and session data as a serializable object. It holds credentials
 * (agent, userId, pwd, entity), a token, many code and description string pairs, flags kept as
 * strings, and ten nested setting objects such as TimeSheetSetting and LicenseSetting. Each of the
 * four constructors fills a different subset, and every other field stays null until its setter
 * runs; version is the only field with a starting value. Getters hand back the stored references,
 * so changing a returned LicenseSetting through its setters changes the one held here. toString
 * prints a fixed subset of the fields.
 */
package com.seltenex.model;

import com.seltenex.cash.model.CashSetting;
import com.seltenex.itemusage.model.ItemUsageSetting;
import com.seltenex.version.model.lem.LEMSetting;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    /**
     * With a fixed UID, a LoginInfo serialized before a compatible change such as a new field
     * still deserializes, with the new field null. Every non-null nested setting object must
     * itself be serializable, or writing this object throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;
    private String agent;
    /**
     * No constructor assigns version, so it starts as "android" in every case and only setVersion
     * changes it.
     */
    private String version = "android";
    private String userId;
    /**
     * Filled only by the four-argument constructor or setPwd, and returned as is by getPwd.
     */
    private String pwd;
    private String entity;

    /**
     * Set by the two token-taking constructors or setToken; after the four-argument credentials
     * constructor, getToken returns null until setToken runs.
     */
    private String token;
    private String useproj;
    private String pmflag;
    private String emptype;
    private String empid;
    private String empname;
    private String swwbs;
    private String swmultcurn;
    private String pversion;
    private String swrejcomments;
    private String arrelated;
    private String icrelated;
    private String icdec;
    private String reimmethod;
    private String defphasewbstask;
    private String defpjcbudget;
    private String systemdivision;
    private String prodivision;
    private String prodivisiondesc;
    private String systemregion;
    private String proregion;
    private String proregiondesc;
    private String systemdepartment;
    private String prodept;
    private String prodeptdesc;
    private String systemcostcenter;
    private String proccenter;
    private String proccenterdesc;
    private String systemjob;
    private String backversion;
    private String bgversion;
    private String iscloseupgrade;
    private String isenableokta;
    private String isautoupgrade;
    private String currsymbol; //#货币
    private String funccurrency;
    /**
     * Currency settings are kept as text, so funcdecimalplace needs parsing by the caller before
     * any numeric use, and no null or non-numeric value is rejected here.
     */
    private String funcdecimalplace;
    /**
     * Each nested setting starts null unless a constructor receives it, and constructors and
     * setters store the reference they are given, not a copy.
     */
    private TimeSheetSetting timeSheetSetting;
    private ExpenseSetting expenseSetting;
    private LicenseSetting licenseSetting;
    private LEMSetting lemSetting;
	private ClockinoutSetting clockinoutSetting;
    private LeaveSetting leaveSetting;
    private PurchaserequisitionSetting purchaserequisitionSetting;
    private CashSetting cashSetting;
    private ItemUsageSetting itemUsageSetting;
    private OvertimeSetting overtimeSetting;

    /**
     * costcentercode and its partner costcenterdesc, declared further down among the getters, both
     * start null and are filled only by setters.
     */
    private String costcentercode;

    /**
     * Fills token, useproj, pmflag, emptype, empid, timeSheetSetting and expenseSetting, and
     * leaves empname, swwbs, licenseSetting, the credentials and every other field null. The five
     * String parameters can be swapped without a compile error.
     */
    public LoginInfo(String token, String useproj, String pmflag, String emptype, String empid,
                     TimeSheetSetting timeSheetSetting, ExpenseSetting expenseSetting) {
        super();
        this.token = token;
        this.useproj = useproj;
        this.pmflag = pmflag;
        this.emptype = emptype;
        this.timeSheetSetting = timeSheetSetting;
        this.expenseSetting = expenseSetting;
        this.empid = empid;

    }

    /**
     * Does what the seven-argument constructor does and also sets empname, swwbs and
     * licenseSetting. empname and swwbs come between empid and the settings, so a call moved over
     * from the shorter form must add them at that position.
     */
    public LoginInfo(String token, String useproj, String pmflag, String emptype, String empid, String empname, String swwbs, TimeSheetSetting timeSheetSetting, ExpenseSetting expenseSetting, LicenseSetting licenseSetting) {
        super();
        this.token = token;
        this.useproj = useproj;
        this.pmflag = pmflag;
        this.emptype = emptype;
        this.empid = empid;
        this.empname = empname;
        this.swwbs = swwbs;
        this.timeSheetSetting = timeSheetSetting;
        this.expenseSetting = expenseSetting;
        this.licenseSetting = licenseSetting;
    }

    /**
     * Leaves every field but version null, so the setters are then the only way to fill the
     * object.
     */
    public LoginInfo() {
        super();
    }

    /**
     * Fills only the four credential fields; token, employee data and all settings stay null, and
     * version keeps "android".
     */
    public LoginInfo(String agent, String userId, String pwd, String entity) {
        super();
        this.agent = agent;
        this.userId = userId;
        this.pwd = pwd;
        this.entity = entity;
    }

    public String getAgent() {
        return agent;
    }

    public String getArrelated() {
        return arrelated;
    }

    public String getBackversion() {
        return backversion;
    }

    public String getBgversion() {
        return bgversion;
    }

    public CashSetting getCashSetting() {
        return cashSetting;
    }

    public ClockinoutSetting getClockinoutSetting() {
        return clockinoutSetting;
    }

    public String getCostcentercode() {
        return costcentercode;
    }

    public String getCostcenterdesc() {
        return costcenterdesc;
    }

    /**
     * This field, like departmentcode, divisioncode, jobcode and regioncode below, is declared
     * among the methods; where a field sits in the class body has no effect on access or on its
     * starting value of null.
     */
    private String costcenterdesc;
    public String getCurrsymbol() {
        return currsymbol;
    }

    public String getDefphasewbstask() {
        return defphasewbstask;
    }

    public String getDefpjcbudget() {
        return defpjcbudget;
    }

    //获取 department 信息
    private String departmentcode,departmentdesc;
    /**
     * departmentcode and departmentdesc are filled only through their setters; no constructor or
     * toString touches them.
     */
    public String getDepartmentcode() {
        return departmentcode;
    }

    public String getDepartmentdesc() {
        return departmentdesc;
    }

    //获取 division 信息
    private String divisioncode,divisiondesc;

    /**
     * divisioncode and divisiondesc are separate from systemdivision, prodivision and
     * prodivisiondesc; each of the five has its own getter and setter, and none is derived from
     * another.
     */
    public String getDivisioncode() {
        return divisioncode;
    }
    public String getDivisiondesc() {
        return divisiondesc;
    }

    public String getEmpid() {
        return empid;
    }
    public String getEmpname() {
        return empname;
    }
    public String getEmptype() {
        return emptype;
    }


    public String getEntity() {
        return entity;
    }

    public ExpenseSetting getExpenseSetting() {
        return expenseSetting;
    }

    public String getFunccurrency() {
        return funccurrency;
    }

    public String getFuncdecimalplace() {
        return funcdecimalplace;
    }

    public String getIcdec() {
        return icdec;
    }

    public String getIcrelated() {
        return icrelated;
    }

    public String getIsautoupgrade() {
        return isautoupgrade;
    }

    public String getIscloseupgrade() {
        return iscloseupgrade;
    }

    public String getIsenableokta() {
        return isenableokta;
    }

    public ItemUsageSetting getItemUsageSetting() {
        return itemUsageSetting;
    }

    /**
     * Reads jobcode, which is declared a few lines below; Java allows methods to use fields
     * declared later in the class.
     */
    public String getJobcode() {
        return jobcode;
    }

    public String getJobdesc() {
        return jobdesc;
    }

    private String jobcode,jobdesc;

    public LeaveSetting getLeaveSetting() {
        return leaveSetting;
    }

    public LEMSetting getLemSetting() {
        return lemSetting;
    }

    public LicenseSetting getLicenseSetting() {
        return licenseSetting;
    }

    public OvertimeSetting getOvertimeSetting() {
        return overtimeSetting;
    }

    public String getPmflag() {
        return pmflag;
    }

    public String getProccenter() {
        return proccenter;
    }

    public String getProccenterdesc() {
        return proccenterdesc;
    }

    public String getProdept() {
        return prodept;
    }

    public String getProdeptdesc() {
        return prodeptdesc;
    }

    public String getProdivision() {
        return prodivision;
    }

    public String getProdivisiondesc() {
        return prodivisiondesc;
    }

    public String getProregion() {
        return proregion;
    }

    public String getProregiondesc() {
        return proregiondesc;
    }

    public PurchaserequisitionSetting getPurchaserequisitionSetting() {
        return purchaserequisitionSetting;
    }

    public String getPversion() {
        return pversion;
    }

    /**
     * Returns the raw value stored by the constructor or setPwd, whereas toString prints *** in
     * its place.
     */
    public String getPwd() {
        return pwd;
    }

    //获取 region 信息
    private String  regioncode,regiondesc;

    /**
     * regioncode and regiondesc are independent of systemregion, proregion and proregiondesc;
     * setting one leaves the others as they were.
     */
    public String getRegioncode() {
        return regioncode;
    }

    public String getRegiondesc() {
        return regiondesc;
    }

    public String getReimmethod() {
        return reimmethod;
    }

    public String getSwmultcurn() {
        return swmultcurn;
    }

    public String getSwrejcomments() {
        return swrejcomments;
    }

    public String getSwwbs() {
        return swwbs;
    }
    public String getSystemcostcenter() {
        return systemcostcenter;
    }

    public String getSystemdepartment() {
        return systemdepartment;
    }

    public String getSystemdivision() {
        return systemdivision;
    }

    public String getSystemjob() {
        return systemjob;
    }

    public String getSystemregion() {
        return systemregion;
    }

    public TimeSheetSetting getTimeSheetSetting() {
        return timeSheetSetting;
    }

    public String getToken() {
        return token;
    }

    public String getUseproj() {
        return useproj;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns "android" unless setVersion has replaced it, with null included.
     */
    public String getVersion() {
        return version;
    }

    /**
     * Setters store each argument as given without validation, so null, empty or mismatched code
     * and desc values are all accepted.
     */
    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setArrelated(String arrelated) {
        this.arrelated = arrelated;
    }

    public void setBackversion(String backversion) {
        this.backversion = backversion;
    }

    public void setBgversion(String bgversion) {
        this.bgversion = bgversion;
    }

    /**
     * Replaces the held reference and leaves the previous setting object unchanged.
     */
    public void setCashSetting(CashSetting cashSetting) {
        this.cashSetting = cashSetting;
    }

    public void setClockinoutSetting(ClockinoutSetting clockinoutSetting) {
        this.clockinoutSetting = clockinoutSetting;
    }

    public void setCostcentercode(String costcentercode) {
        this.costcentercode = costcentercode;
    }

    public void setCostcenterdesc(String costcenterdesc) {
        this.costcenterdesc = costcenterdesc;
    }
    public void setCurrsymbol(String currsymbol) {
        this.currsymbol = currsymbol;
    }
    public void setDefphasewbstask(String defphasewbstask) {
        this.defphasewbstask = defphasewbstask;
    }

    public void setDefpjcbudget(String defpjcbudget) {
        this.defpjcbudget = defpjcbudget;
    }

    public void setDepartmentcode(String departmentcode) {
        this.departmentcode = departmentcode;
    }

    public void setDepartmentdesc(String departmentdesc) {
        this.departmentdesc = departmentdesc;
    }

    public void setDivisioncode(String divisioncode) {
        this.divisioncode = divisioncode;
    }

    public void setDivisiondesc(String divisiondesc) {
        this.divisiondesc = divisiondesc;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setEmptype(String emptype) {
        this.emptype = emptype;
    }
    public void setEntity(String entity) {
        this.entity = entity;
    }

    public void setExpenseSetting(ExpenseSetting expenseSetting) {
        this.expenseSetting = expenseSetting;
    }

    public void setFunccurrency(String funccurrency) {
        this.funccurrency = funccurrency;
    }


    public void setFuncdecimalplace(String funcdecimalplace) {
        this.funcdecimalplace = funcdecimalplace;
    }

    public void setIcdec(String icdec) {
        this.icdec = icdec;
    }

    public void setIcrelated(String icrelated) {
        this.icrelated = icrelated;
    }

    public void setIsautoupgrade(String isautoupgrade) {
        this.isautoupgrade = isautoupgrade;
    }

    public void setIscloseupgrade(String iscloseupgrade) {
        this.iscloseupgrade = iscloseupgrade;
    }
    public void setIsenableokta(String isenableokta) {
        this.isenableokta = isenableokta;
    }
    public void setItemUsageSetting(ItemUsageSetting itemUsageSetting) {
        this.itemUsageSetting = itemUsageSetting;
    }

    public void setJobcode(String jobcode) {
        this.jobcode = jobcode;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
    }

    public void setLeaveSetting(LeaveSetting leaveSetting) {
        this.leaveSetting = leaveSetting;
    }

    public void setLemSetting(LEMSetting lemSetting) {
        this.lemSetting = lemSetting;
    }

    /**
     * Replaces the LicenseSetting given to the ten-argument constructor, null included.
     */
    public void setLicenseSetting(LicenseSetting licenseSetting) {
        this.licenseSetting = licenseSetting;
    }

    public void setOvertimeSetting(OvertimeSetting overtimeSetting) {
        this.overtimeSetting = overtimeSetting;
    }

    public void setPmflag(String pmflag) {
        this.pmflag = pmflag;
    }

    public void setProccenter(String proccenter) {
        this.proccenter = proccenter;
    }

    public void setProccenterdesc(String proccenterdesc) {
        this.proccenterdesc = proccenterdesc;
    }

    public void setProdept(String prodept) {
        this.prodept = prodept;
    }

    public void setProdeptdesc(String prodeptdesc) {
        this.prodeptdesc = prodeptdesc;
    }
    public void setProdivision(String prodivision) {
        this.prodivision = prodivision;
    }

    public void setProdivisiondesc(String prodivisiondesc) {
        this.prodivisiondesc = prodivisiondesc;
    }

    public void setProregion(String proregion) {
        this.proregion = proregion;
    }

    public void setProregiondesc(String proregiondesc) {
        this.proregiondesc = proregiondesc;
    }

    public void setPurchaserequisitionSetting(PurchaserequisitionSetting purchaserequisitionSetting) {
        this.purchaserequisitionSetting = purchaserequisitionSetting;
    }

    public void setPversion(String pversion) {
        this.pversion = pversion;
    }

    /**
     * Overwrites the stored pwd, which getPwd then returns unmasked.
     */
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setRegioncode(String regioncode) {
        this.regioncode = regioncode;
    }

    public void setRegiondesc(String regiondesc) {
        this.regiondesc = regiondesc;
    }

    public void setReimmethod(String reimmethod) {
        this.reimmethod = reimmethod;
    }
    public void setSwmultcurn(String swmultcurn) {
        this.swmultcurn = swmultcurn;
    }

    public void setSwrejcomments(String swrejcomments) {
        this.swrejcomments = swrejcomments;
    }

    public void setSwwbs(String swwbs) {
        this.swwbs = swwbs;
    }

    public void setSystemcostcenter(String systemcostcenter) {
        this.systemcostcenter = systemcostcenter;
    }

    public void setSystemdepartment(String systemdepartment) {
        this.systemdepartment = systemdepartment;
    }

    public void setSystemdivision(String systemdivision) {
        this.systemdivision = systemdivision;
    }

    public void setSystemjob(String systemjob) {
        this.systemjob = systemjob;
    }

    public void setSystemregion(String systemregion) {
        this.systemregion = systemregion;
    }
    public void setTimeSheetSetting(TimeSheetSetting timeSheetSetting) {
        this.timeSheetSetting = timeSheetSetting;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUseproj(String useproj) {
        this.useproj = useproj;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    /**
     * Overrides the "android" starting value; passing null makes getVersion return null and
     * toString print version='null'.
     */
    public void setVersion(String version) {
        this.version = version;

    }

    /**
     * Builds the text by concatenation, so null fields print as null and each nested setting
     * prints through its own toString. LicenseSetting does not override toString, so it shows as
     * its class name and hash code. cashSetting, lemSetting, the code and desc fields and any
     * field added later do not appear unless they are added here.
     */
    @Override
    public String toString() {
        // the password is masked so it never ends up in logs
        return "LoginInfo{" +
                "agent='" + agent + '\'' +
                ", version='" + version + '\'' +
                ", userId='" + userId + '\'' +
                ", pwd='" + "***" + '\'' +
                ", entity='" + entity + '\'' +
                ", token='" + token + '\'' +
                ", useproj='" + useproj + '\'' +
                ", pmflag='" + pmflag + '\'' +
                ", emptype='" + emptype + '\'' +
                ", empid='" + empid + '\'' +
                ", empname='" + empname + '\'' +
                ", swwbs='" + swwbs + '\'' +
                ", swmultcurn='" + swmultcurn + '\'' +
                ", pversion='" + pversion + '\'' +
                ", swrejcomments='" + swrejcomments + '\'' +
                ", timeSheetSetting=" + timeSheetSetting +
                ", expenseSetting=" + expenseSetting +
                ", licenseSetting=" + licenseSetting +
                ", leaveSetting=" + leaveSetting +
                '}';
    }
}
