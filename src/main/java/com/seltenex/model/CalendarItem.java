package com.seltenex.model;

import java.io.Serializable;

/**
 * 日历模型
 */
public class CalendarItem implements Serializable {

	/**
	 * Fixed at 1L so serialized items keep loading; changing it breaks instances stored before the
	 * change.
	 */
	private static final long serialVersionUID = 1L;
	//年份
	private String year;
	//月份
	private String month;
	//日期
	private String day="";
	//小时
	private String hours="";
	//是否闰年
	private boolean isLeapyear=false;
	//是否是当前日
	private boolean isCurrentDay=false;
	//是否是周末

	private boolean isUnWork=false;
	//是否是休息日

	private boolean isOpen=false;
	//是否有提示
	private boolean isMark=false;

	/**
	 * Starts null, while day and hours start as "" and every flag starts false, so a default
	 * object holds that mix.
	 */
	private String status;

	public CalendarItem() {
		super();
	}
	/**
	 * Leaves hours at "" and every flag false.
	 */
	public CalendarItem(String year, String month, String day) {
		super();
		this.year = year;
		this.month = month;
		this.day = day;

	}
	/**
	 * isWeekend is stored in isUnWork and isRest in isOpen; isLeapyear and isMark stay false and
	 * status stays null. The last two booleans are matched by position, so swapping them still
	 * compiles.
	 */
	public CalendarItem(String year, String month, String day,String hours,boolean isCurrentDay,boolean isWeekend,boolean isRest) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hours=hours;
		this.isCurrentDay=isCurrentDay;
		this.isUnWork=isWeekend;
		this.isOpen=isRest;

	}
	/**
	 * @return the year
	 */
	public String getYear() {
		return year;
	}
	/**
	 * @param year the year to set
	 */
	public void setYear(String year) {
		this.year = year;
	}
	/**
	 * @return the month
	 */
	public String getMonth() {
		return month;
	}
	/**
	 * @param month the month to set
	 */
	public void setMonth(String month) {
		this.month = month;
	}
	/**
	 * @return the day
	 */
	public String getDay() {
		return day;
	}
	/**
	 * @param day the day to set
	 */
	public void setDay(String day) {
		this.day = day;
	}

	/**
	 * @return the isLeapyear
	 */
	public boolean isLeapyear() {
		return isLeapyear;
	}
	/**
	 * @param isLeapyear the isLeapyear to set
	 */
	public void setLeapyear(boolean isLeapyear) {
		this.isLeapyear = isLeapyear;
	}
	/**
	 * @return the isCurrentDay
	 */
	public boolean isCurrentDay() {
		return isCurrentDay;
	}
	/**
	 * @param isCurrentDay the isCurrentDay to set
	 */
	public void setCurrentDay(boolean isCurrentDay) {
		this.isCurrentDay = isCurrentDay;
	}
	/**
	 * @return the isUnWork
	 */
	public boolean isUnWork() {
		return isUnWork;
	}
	/**
	 * @param isWeekend the isUnWork to set
	 */
	public void setUnWork(boolean isWeekend) {
		this.isUnWork = isWeekend;
	}

	/**
	 * @return the isOpen
	 */
	public boolean isOpen() {
		return isOpen;
	}
	/**
	 * @param isRest the isOpen to set
	 */
	public void setOpen(boolean isRest) {
		this.isOpen = isRest;
	}
	/**
	 * @return the hours
	 */
	public String getHours() {
		return hours;
	}
	/**
	 * @param hours the hours to set
	 */
	public void setHours(String hours) {
		this.hours = hours;
	}
	public boolean isMark() {
		return isMark;
	}
	public void setMark(boolean mark) {
		isMark = mark;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	@Override
	public String toString() {
		return "CalendarItem [year=" + year + ", month=" + month + ", day="
				+ day + ", hours=" + hours + ", isLeapyear=" + isLeapyear
				+ ", isCurrentDay=" + isCurrentDay + ", isUnWork="
				+ isUnWork + ", isOpen="
				+ isOpen + ",isMark=" + isMark
				+ ",status=" + status
				+ "]";
	}

}
