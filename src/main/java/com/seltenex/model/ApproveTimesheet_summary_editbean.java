/*
 * Holds the fields of one timesheet record as plain strings plus one boolean selection flag, with
 * no logic beyond getters, setters and toString. Values arrive either through the long constructor
 * or one at a time through setters, and nothing checks them. Work times, dates and flags therefore
 * stay as text, and any parsing is left to whoever reads them. The class is Serializable, so an
 * instance can travel through Java serialization as a whole, since every field is a String or a
 * boolean.
 */
package com.seltenex.model;

import java.io.Serializable;

/**
 * 修改时间
 */
public class ApproveTimesheet_summary_editbean implements Serializable {
	/**
	 * Fixed so that a serialized form stays readable after fields are added or removed; changing
	 * it makes previously serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -5515410204150810006L;
    private String docemp;
    private String reqid;//序列
    private String worktime;//工时
    private String date;//日期
    private String docdesc;
    private String bdate;//开始日期
    private String edate;//结束日期
    private String btime;//开始时间段
    private String etime;//结束时期段
    private String empname;//员工名称
    private String emptype;
    private String tmformat;//timesheet格式
    private String docid;//docid
    private String desc;//工时类型
    private String ismodified;//是否可修改
    private String showapptrail;//是否显示流程单
    private String sub_emptype;
    private String sub_useproj;
    private String swoptionalfields;
    private String allowcountersign;
    private String totalworktime;
    private String tswfby;
    private String issignature;
    /**
     * The only non-String field. As a primitive it starts false rather than null, and its
     * accessors follow the boolean bean pattern isSelected/setSelected, so bean introspection sees
     * a property named selected.
     */
    private boolean isSelected;//判断是否选中了
    private String notes;
    private String plussign;
    private String pmflag;
    private String istransfer;
    private String wfversion;
    private String todoaction;
    /**
     * Leaves every String null and isSelected false, so callers that build an instance this way
     * must fill it through the setters.
     */
    public ApproveTimesheet_summary_editbean() {
        super();
    }

    // docemp, notes and plussign are accepted but not stored
    public ApproveTimesheet_summary_editbean(String reqid, String docemp, String worktime, String date, String notes, String plussign, String docdesc, String bdate, String edate, String btime, String etime, String empname, String emptype, String tmformat, String docid, String desc, String ismodified) {
        // Parameters are positional and all Strings, and their order differs from the field order:
        // reqid comes before docemp, and notes and plussign sit between date and docdesc. Swapping
        // two arguments compiles silently, so passing worktime where date belongs would store the
        // work time as the date.
        super();
        this.reqid = reqid;
        this.worktime = worktime;
        this.date = date;
        this.docdesc = docdesc;
        this.bdate = bdate;
        this.edate = edate;
        this.btime = btime;
        this.etime = etime;
        this.empname = empname;
        this.emptype = emptype;
        this.tmformat = tmformat;
        this.docid = docid;
        this.desc = desc;
        this.ismodified = ismodified;
    }



    public String getAllowcountersign() {
        return allowcountersign;
    }

    public String getBdate() {
        return bdate;
    }

    public String getBtime() {
        return btime;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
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

    public String getEdate() {
        return edate;
    }

    public String getEmpname() {
        return empname;
    }

    public String getEmptype() {
        return emptype;
    }

    public String getEtime() {
        return etime;
    }

    public String getIsmodified() {
        return ismodified;
    }

    public String getIssignature() {
        return issignature;
    }

    public String getIstransfer() {
        return istransfer;
    }

    public String getNotes() {
        return notes;
    }

    public String getPlussign() {
        return plussign;
    }

    public String getPmflag() {
        return pmflag;
    }

    public String getReqid() {
        return reqid;
    }

    public String getShowapptrail() {
        return showapptrail;
    }

    public String getSub_emptype() {
        return sub_emptype;
    }

    public String getSub_useproj() {
        return sub_useproj;
    }

    public String getSwoptionalfields() {
        return swoptionalfields;
    }

    public String getTmformat() {
        return tmformat;
    }

    public String getTodoaction() {
        return todoaction;
    }

    public String getTotalworktime() {
        return totalworktime;
    }

    public String getTswfby() {
        return tswfby;
    }

    public String getWfversion() {
        return wfversion;
    }

    /**
     * Returns the work time exactly as stored, as text, or null if neither the constructor nor
     * setWorktime supplied it.
     */
    public String getWorktime() {
        return worktime;
    }

    /**
     * Returns the flag set by setSelected, which is false for a new instance; no other method
     * changes it.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setAllowcountersign(String allowcountersign) {
        this.allowcountersign = allowcountersign;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setEmptype(String emptype) {
        this.emptype = emptype;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public void setIsmodified(String ismodified) {
        this.ismodified = ismodified;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    public void setIstransfer(String istransfer) {
        this.istransfer = istransfer;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public void setPmflag(String pmflag) {
        this.pmflag = pmflag;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setShowapptrail(String showapptrail) {
        this.showapptrail = showapptrail;
    }

    public void setSub_emptype(String sub_emptype) {
        this.sub_emptype = sub_emptype;
    }

    public void setSub_useproj(String sub_useproj) {
        this.sub_useproj = sub_useproj;
    }

    public void setSwoptionalfields(String swoptionalfields) {
        this.swoptionalfields = swoptionalfields;
    }

    public void setTmformat(String tmformat) {
        this.tmformat = tmformat;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    public void setTotalworktime(String totalworktime) {
        this.totalworktime = totalworktime;
    }

    public void setTswfby(String tswfby) {
        this.tswfby = tswfby;
    }

    public void setWfversion(String wfversion) {
        this.wfversion = wfversion;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    @Override
    public String toString() {
        // Prints reqid through ismodified, then showapptrail, tswfby, isSelected, swoptionalfields
        // and notes. docemp and fields such as pmflag and wfversion are left out, so two instances
        // with the same output can still differ.
        return "ApproveTimesheet_summary_editbean [reqid=" + reqid + ", worktime=" + worktime + ", date=" + date + ", docdesc=" + docdesc + ", bdate=" + bdate
                + ", edate=" + edate + ", btime=" + btime + ", etime=" + etime + ", empname=" + empname + ", emptype=" + emptype + ", tmformat=" + tmformat
                + ", docid=" + docid + ", desc=" + desc + ", ismodified=" + ismodified + ", showapptrail=" + showapptrail + ", tswfby=" + tswfby + ", isSelected="
                + isSelected + ", swoptionalfields=" + swoptionalfields + ", notes=" + notes + "]";
    }
}
