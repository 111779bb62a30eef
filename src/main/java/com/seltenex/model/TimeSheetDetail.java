/*
 * Carries the full detail of one time entry as a serializable bean: project, phase, task,
 * code/description pairs, clock times, photo references and optional field lists. Setters assign
 * and getters return without checks, conversion or copying, so the list fields share whatever list
 * the caller passed. Default Java serialization writes every field, including both lists, so the
 * list elements have to be serializable whenever the lists are non-null at write time. There is no
 * constructor or toString of its own, so objects start empty and print in the default Object form.
 */
package com.seltenex.model;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class TimeSheetDetail implements Serializable
{

	/**
	 * Because the id is constant, adding or removing fields still lets earlier streams load: added
	 * fields come back null, 0 or false, and removed ones are skipped. Changing a field's type
	 * makes reading fail.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every text field starts null and stays null until its setter runs.
	 */
	private String actualtime;
	private String billablecode;
	private String category;
	private String swwbs;
	private String costcentercode;
	private String overtimetype;
	/**
	 * Code/description pairs such as task and taskdesc, phase and phasedesc, or paycode and
	 * paycodedesc are held independently, and setting one never updates its partner.
	 */
	private String task;
	private String clockin;
	private String jobdesc;
	private String phase;
	private String regioncode;
	private String btime;
	private String paycodedesc;
	private String wbsdesc;
	private String date;
	private String fmtproj;
	private String wbs;
	private String overtimeopt;
	private String departmentcode;
	private String regiondesc;
	private String editbillable;
	private String custom;
	private String phasedesc;
	private String notes;
	private String rolecode;
	private String customdesc;
	/**
	 * Photo name, id and the two path fields are plain strings. Nothing here ties them to an
	 * actual file or checks that they agree.
	 */
	private String photoname;
	private String jobcode;
	private String catedesc;
	private String clockid;
	private String proj;
	private String reqid;
	private String taskdesc;
	/**
	 * actualtime and worktime are separate strings, and neither is computed here from btime, etime
	 * or the clock times.
	 */
	private String worktime;
	private String divisiondesc;
	private String paycode;
	private String clockout;
	private String projdesc;
	private String roledesc;
	private String etime;
	private String photoorgpath;
	private String costcenterdesc;
	private String departmentdesc;
	private String notes1;
	/**
	 * Two lists of the same element type are kept under different names. They are separate
	 * references, and setting one leaves the other untouched.
	 */
	private List<OptionalfieldsModel> optionalfields;
	private List<OptionalfieldsModel> list;
	/**
	 * Both flags start false by Java default, and no code here sets them otherwise.
	 */
	private boolean isClockInfo;
	private boolean isPhaseWbsTask;
	
	private String photoid;
	private String divisioncode;
	private String photopath;
	/**
	 * Set explicitly to 0, which is also Java's default for int. Unlike TimeSheetDocInfo, this
	 * status is a number, not text.
	 */
	private int status = 0;

	/**
	 * Getters return fields as stored; an unset value comes back null, or 0 and false for status
	 * and the flags.
	 */
	public String getActualtime ()
	{
		return actualtime;
	}

	public String getBillablecode ()
	{
		return billablecode;
	}

	public String getBtime ()
	{
		return btime;
	}

	public String getCatedesc ()
	{
		return catedesc;
	}

	public String getCategory ()
	{
		return category;
	}

	public String getClockid ()
	{
		return clockid;
	}

	public String getClockin ()
	{
		return clockin;
	}

	public String getClockout ()
	{
		return clockout;
	}

	public String getCostcentercode ()
	{
		return costcentercode;
	}

	public String getCostcenterdesc ()
	{
		return costcenterdesc;
	}

	public String getCustom ()
	{
		return custom;
	}

	public String getCustomdesc ()
	{
		return customdesc;
	}

	public String getDate ()
	{
		return date;
	}

	public String getDepartmentcode ()
	{
		return departmentcode;
	}

	public String getDepartmentdesc ()
	{
		return departmentdesc;
	}

	public String getDivisioncode ()
	{
		return divisioncode;
	}

	public String getDivisiondesc ()
	{
		return divisiondesc;
	}

	public String getEditbillable ()
	{
		return editbillable;
	}

	public String getEtime ()
	{
		return etime;
	}

	public String getFmtproj ()
	{
		return fmtproj;
	}

	public String getJobcode ()
	{
		return jobcode;
	}

	public String getJobdesc ()
	{
		return jobdesc;
	}

	/**
	 * Returns the stored reference itself, possibly null, so changes made through it are seen by
	 * this object.
	 */
	public List<OptionalfieldsModel> getList ()
	{
		return list;
	}

	public String getNotes ()
	{
		return notes;
	}

	public String getNotes1 ()
	{
		return notes1;
	}

	public List<OptionalfieldsModel> getOptionalfields ()
	{
		return optionalfields;
	}

	public String getOvertimeopt ()
	{
		return overtimeopt;
	}

	public String getOvertimetype ()
	{
		return overtimetype;
	}

	public String getPaycode ()
	{
		return paycode;
	}

	public String getPaycodedesc ()
	{
		return paycodedesc;
	}

	public String getPhase ()
	{
		return phase;
	}

	public String getPhasedesc ()
	{
		return phasedesc;
	}

	public String getPhotoid ()
	{
		return photoid;
	}

	public String getPhotoname ()
	{
		return photoname;
	}

	public String getPhotoorgpath ()
	{
		return photoorgpath;
	}

	public String getPhotopath ()
	{
		return photopath;
	}

	public String getProj ()
	{
		return proj;
	}

	public String getProjdesc ()
	{
		return projdesc;
	}

	public String getRegioncode ()
	{
		return regioncode;
	}

	public String getRegiondesc ()
	{
		return regiondesc;
	}

	public String getReqid ()
	{
		return reqid;
	}

	public String getRolecode ()
	{
		return rolecode;
	}

	public String getRoledesc ()
	{
		return roledesc;
	}

	public int getStatus ()
	{
		return status;
	}

	public String getSwwbs ()
	{
		return swwbs;
	}

	public String getTask ()
	{
		return task;
	}

	public String getTaskdesc ()
	{
		return taskdesc;
	}

	public String getWbs ()
	{
		return wbs;
	}

	public String getWbsdesc ()
	{
		return wbsdesc;
	}

	public String getWorktime ()
	{
		return worktime;
	}

	/**
	 * Bean-style name: the property reads as clockInfo while the field keeps the is prefix, and
	 * setClockInfo is its pair.
	 */
	public boolean isClockInfo ()
	{
		return isClockInfo;
	}

	/**
	 * Pairs with setPhaseWbsTask and follows the same naming pattern as isClockInfo.
	 */
	public boolean isPhaseWbsTask ()
	{
		return isPhaseWbsTask;
	}

	/**
	 * Setters overwrite without checking format, so a malformed time or date string is stored
	 * unchanged for later readers to deal with.
	 */
	public void setActualtime ( String actualtime )
	{
		this.actualtime = actualtime;
	}

	public void setBillablecode ( String billablecode )
	{
		this.billablecode = billablecode;
	}

	public void setBtime ( String btime )
	{
		this.btime = btime;
	}

	public void setCatedesc ( String catedesc )
	{
		this.catedesc = catedesc;
	}

	public void setCategory ( String category )
	{
		this.category = category;
	}

	public void setClockInfo ( boolean isClockInfo )
	{
		this.isClockInfo = isClockInfo;
	}

	public void setClockid ( String clockid )
	{
		this.clockid = clockid;
	}

	public void setClockin ( String clockin )
	{
		this.clockin = clockin;
	}

	public void setClockout ( String clockout )
	{
		this.clockout = clockout;
	}

	public void setCostcentercode ( String costcentercode )
	{
		this.costcentercode = costcentercode;
	}

	public void setCostcenterdesc ( String costcenterdesc )
	{
		this.costcenterdesc = costcenterdesc;
	}

	public void setCustom ( String custom )
	{
		this.custom = custom;
	}

	public void setCustomdesc ( String customdesc )
	{
		this.customdesc = customdesc;
	}

	public void setDate ( String date )
	{
		this.date = date;
	}

	public void setDepartmentcode ( String departmentcode )
	{
		this.departmentcode = departmentcode;
	}

	public void setDepartmentdesc ( String departmentdesc )
	{
		this.departmentdesc = departmentdesc;
	}

	public void setDivisioncode ( String divisioncode )
	{
		this.divisioncode = divisioncode;
	}

	public void setDivisiondesc ( String divisiondesc )
	{
		this.divisiondesc = divisiondesc;
	}

	public void setEditbillable ( String editbillable )
	{
		this.editbillable = editbillable;
	}

	public void setEtime ( String etime )
	{
		this.etime = etime;
	}

	public void setFmtproj ( String fmtproj )
	{
		this.fmtproj = fmtproj;
	}

	public void setJobcode ( String jobcode )
	{
		this.jobcode = jobcode;
	}

	public void setJobdesc ( String jobdesc )
	{
		this.jobdesc = jobdesc;
	}

	/**
	 * Stores the caller's list directly without a copy, so the caller's later edits to that list
	 * show up here. Null is accepted.
	 */
	public void setList ( List<OptionalfieldsModel> list )
	{
		this.list = list;
	}

	public void setNotes ( String notes )
	{
		this.notes = notes;
	}

	public void setNotes1 ( String notes1 )
	{
		this.notes1 = notes1;
	}

	/**
	 * Keeps the reference just as setList does; neither setter copies anything between the two
	 * lists.
	 */
	public void setOptionalfields ( List<OptionalfieldsModel> optionalfields )
	{
		this.optionalfields = optionalfields;
	}

	public void setOvertimeopt ( String overtimeopt )
	{
		this.overtimeopt = overtimeopt;
	}

	public void setOvertimetype ( String overtimetype )
	{
		this.overtimetype = overtimetype;
	}

	public void setPaycode ( String paycode )
	{
		this.paycode = paycode;
	}

	public void setPaycodedesc ( String paycodedesc )
	{
		this.paycodedesc = paycodedesc;
	}

	public void setPhase ( String phase )
	{
		this.phase = phase;
	}

	public void setPhaseWbsTask ( boolean isPhaseWbsTask )
	{
		this.isPhaseWbsTask = isPhaseWbsTask;
	}

	public void setPhasedesc ( String phasedesc )
	{
		this.phasedesc = phasedesc;
	}

	public void setPhotoid ( String photoid )
	{
		this.photoid = photoid;
	}

	public void setPhotoname ( String photoname )
	{
		this.photoname = photoname;
	}

	public void setPhotoorgpath ( String photoorgpath )
	{
		this.photoorgpath = photoorgpath;
	}

	public void setPhotopath ( String photopath )
	{
		this.photopath = photopath;
	}

	public void setProj ( String proj )
	{
		this.proj = proj;
	}

	public void setProjdesc ( String projdesc )
	{
		this.projdesc = projdesc;
	}

	public void setRegioncode ( String regioncode )
	{
		this.regioncode = regioncode;
	}

	public void setRegiondesc ( String regiondesc )
	{
		this.regiondesc = regiondesc;
	}

	public void setReqid ( String reqid )
	{
		this.reqid = reqid;
	}

	public void setRolecode ( String rolecode )
	{
		this.rolecode = rolecode;
	}

	public void setRoledesc ( String roledesc )
	{
		this.roledesc = roledesc;
	}

	/**
	 * Accepts any int; no range check applies.
	 */
	public void setStatus ( int status )
	{
		this.status = status;
	}

	public void setSwwbs ( String swwbs )
	{
		this.swwbs = swwbs;
	}

	public void setTask ( String task )
	{
		this.task = task;
	}

	public void setTaskdesc ( String taskdesc )
	{
		this.taskdesc = taskdesc;
	}

	public void setWbs ( String wbs )
	{
		this.wbs = wbs;
	}

	public void setWbsdesc ( String wbsdesc )
	{
		this.wbsdesc = wbsdesc;
	}

	public void setWorktime ( String worktime )
	{
		this.worktime = worktime;
	}

}
