/*
 * Holds timesheet settings as text values (times, formats, limits and switches) for other code to
 * read; nothing here interprets them. The empty constructor leaves every field null and the
 * eight-argument one fills a subset. The remaining fields, including the lunch values and the
 * paycode and overtime entries, are set only through setters.
 */
package com.seltenex.model;

import java.io.Serializable;

public class TimeSheetSetting implements Serializable
{

	/**
	 * Because the id is fixed at 1L, adding or dropping fields keeps earlier streams readable,
	 * with new fields left null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Two fields declared in one statement; they behave like the others and start null.
	 */
	private String allfurtime, blunch;
	private String timeeach;
	private String maxworktm;
	private String worktime;
	private String btime;
	private String etime;
	private String tmformat;
	private String tmuom;
	private String swtmholidy;
	/**
	 * swtseoptf and swtsdoptf are separate values with their own accessors, and neither is derived
	 * from the other.
	 */
	private String swtseoptf;
	private String swtsdoptf;
	private String elunch;
	private String swlongcomment;
	private String swpaycode;
	private String swpaycodedesc;
	private String swnegative;
	private String overtimetype;

	public TimeSheetSetting ()
	{
	}

	/**
	 * Sets eight fields. allfurtime, blunch, elunch, swtmholidy, swtseoptf, swtsdoptf, swpaycode,
	 * swpaycodedesc, swnegative and overtimetype stay null.
	 */
	public TimeSheetSetting ( String timeeach, String maxworktm, String worktime, String btime, String etime,
							  String tmformat, String tmuom, String swlongcomment )
	{
		this.timeeach = timeeach;
		this.maxworktm = maxworktm;
		this.worktime = worktime;
		this.btime = btime;
		this.etime = etime;
		this.tmformat = tmformat;
		this.tmuom = tmuom;
		this.swlongcomment = swlongcomment;
	}

	public String getAllfurtime ()
	{
		return allfurtime;
	}

	public String getBlunch ()
	{
		return blunch;
	}

	public String getBtime ()
	{
		return btime;
	}

	public String getElunch ()
	{
		return elunch;
	}

	public String getEtime ()
	{
		return etime;
	}

	public String getMaxworktm ()
	{
		return maxworktm;
	}

	public String getOvertimetype ()
	{
		return overtimetype;
	}

	public String getSwlongcomment ()
	{
		return swlongcomment;
	}

	public String getSwnegative ()
	{
		return swnegative;
	}

	public String getSwpaycode ()
	{
		return swpaycode;
	}

	public String getSwpaycodedesc ()
	{
		return swpaycodedesc;
	}

	public String getSwtmholidy ()
	{
		return swtmholidy;
	}

	public String getSwtsdoptf ()
	{
		return swtsdoptf;
	}

	public String getSwtseoptf ()
	{
		return swtseoptf;
	}

	public String getTimeeach ()
	{
		return timeeach;
	}

	public String getTmformat ()
	{
		return tmformat;
	}

	public String getTmuom ()
	{
		return tmuom;
	}

	public String getWorktime ()
	{
		return worktime;
	}

	/**
	 * Setters store text without checking it against tmformat, tmuom or any other setting.
	 */
	public void setAllfurtime ( String allfurtime )
	{
		this.allfurtime = allfurtime;
	}

	public void setBlunch ( String blunch )
	{
		this.blunch = blunch;
	}

	public void setBtime ( String btime )
	{
		this.btime = btime;
	}

	public void setElunch ( String elunch )
	{
		this.elunch = elunch;
	}

	public void setEtime ( String etime )
	{
		this.etime = etime;
	}

	public void setMaxworktm ( String maxworktm )
	{
		this.maxworktm = maxworktm;
	}

	public void setOvertimetype ( String overtimetype )
	{
		this.overtimetype = overtimetype;
	}

	public void setSwlongcomment ( String swlongcomment )
	{
		this.swlongcomment = swlongcomment;
	}

	public void setSwnegative ( String swnegative )
	{
		this.swnegative = swnegative;
	}

	public void setSwpaycode ( String swpaycode )
	{
		this.swpaycode = swpaycode;
	}

	public void setSwpaycodedesc ( String swpaycodedesc )
	{
		this.swpaycodedesc = swpaycodedesc;
	}

	public void setSwtmholidy ( String swtmholidy )
	{
		this.swtmholidy = swtmholidy;
	}

	public void setSwtsdoptf ( String swtsdoptf )
	{
		this.swtsdoptf = swtsdoptf;
	}

	public void setSwtseoptf ( String swtseoptf )
	{
		this.swtseoptf = swtseoptf;
	}

	public void setTimeeach ( String timeeach )
	{
		this.timeeach = timeeach;
	}

	public void setTmformat ( String tmformat )
	{
		this.tmformat = tmformat;
	}

	public void setTmuom ( String tmuom )
	{
		this.tmuom = tmuom;
	}

	public void setWorktime ( String worktime )
	{
		this.worktime = worktime;
	}

	@Override
	public String toString ()
	{
		// Prints seven of the constructor fields, then swtmholidy, allfurtime, blunch, elunch,
		// swtseoptf, swtsdoptf and finally swlongcomment. swpaycode, swpaycodedesc, swnegative and
		// overtimetype are left out.
		return "TimeSheetSetting{" +
				"timeeach='" + timeeach + '\'' +
				", maxworktm='" + maxworktm + '\'' +
				", worktime='" + worktime + '\'' +
				", btime='" + btime + '\'' +
				", etime='" + etime + '\'' +
				", tmformat='" + tmformat + '\'' +
				", tmuom='" + tmuom + '\'' +
				", swtmholidy='" + swtmholidy + '\'' +
				", allfurtime='" + allfurtime + '\'' +
				", blunch='" + blunch + '\'' +
				", elunch='" + elunch + '\'' +
				", swtseoptf='" + swtseoptf + '\'' +
				", swtsdoptf='" + swtsdoptf + '\'' +
				", swlongcomment='" + swlongcomment + '\'' +
				'}';
	}
}
