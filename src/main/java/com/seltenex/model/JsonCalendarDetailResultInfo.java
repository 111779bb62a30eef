/*
 * Holds one calendar response: counts, a code, a unit string, two item lists and a selected year,
 * month and day. getHours, getStatus and getUnWork each walk one list and match items whose date
 * string equals year+month+day. The lists and the selection must therefore be set through
 * constructors or setters before those calls. While walking, each of them pads a one-character
 * month or day with a leading zero and writes it back, so later getMonth and getDay return the
 * padded form.
 */
package com.seltenex.model;

import com.necer.ncalendar.model.CalendarItemWork;
import com.seltenex.clander.CalendarItemUnWork;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JsonCalendarDetailResultInfo implements Serializable {
	
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	private int total;
	private String code;
	private int rows;
	private String uom;
	
	/**
	 * Lists are kept by reference as passed; a null list makes the matching methods throw a
	 * NullPointerException at size().
	 */
	private List<CalendarItemWork> calendarItemWork_List;
	private List<CalendarItemUnWork> calendarItemUnWork_List;
	private String year;
	private String month;
	private String day;
	
	public JsonCalendarDetailResultInfo() {
		super();
	}
	/**
	 * Sets only the selection; both lists stay null until their setters run.
	 */
	public JsonCalendarDetailResultInfo(String year, String month, String day) {
		super();
		this.year = year;
		this.month = month;
		this.day = day;
	}
	
	
	
	/**
	 * Leaves the work list and the selection null, so getHours and getStatus need
	 * setCalendarItemWork_List and year, month and day set afterwards.
	 */
	public JsonCalendarDetailResultInfo(int total, String code, int rows,
			String uom, List<CalendarItemUnWork> calendarItemUnWork_List) {
		super();
		this.total = total;
		this.code = code;
		this.rows = rows;
		this.uom = uom;
		this.calendarItemUnWork_List = calendarItemUnWork_List;
	}
	public List<CalendarItemUnWork> getCalendarItemUnWork_List() {
		return calendarItemUnWork_List;
	}
	public List<CalendarItemWork> getCalendarItemWork_List() {
		return calendarItemWork_List;
	}
	public String getCode() {
		return code;
	}

	public String getDay() {
		return day;
	}


	/**
	 * Returns hours from the first item whose date matches and whose status is "0". Matching items
	 * with another status are skipped and the search goes on. Returns null on an empty list or
	 * when no item qualifies.
	 */
	public String getHours(){
         if(calendarItemWork_List.size()>0){
		         for(int i=0;i<calendarItemWork_List.size();i++){
		        	 CalendarItemWork calendarItemWork = calendarItemWork_List.get(i);
		        	 String date = calendarItemWork.getDate();
		        	 String status = calendarItemWork.getStatus();
		        	 // Pads only a single character that is not "0": "3" becomes "03", while "0",
		        	 // "12" and "" stay unchanged. A null field is left alone and becomes the text
		        	 // "null" in the key.
		        	 if(month!=null&&!month.equals("")){
		        		 if(!month.startsWith("0")&&month.length()==1){
		        			month="0"+month;
		        		 }
		        	 }
		        	 if(day!=null&&!day.equals("")){
		        		 if(!day.startsWith("0")&&day.length()==1){
		        			 day="0"+day;
		        		 }
		        	 }
		        	 // The key is plain concatenation, so item dates need the same layout: month
		        	 // "3" and day "9" give the year followed by "0309".
		        	 if(date.equals(year+month+day)){
		        		 if(status.equals("0")){
		        			 return calendarItemWork.getHours();
		        		 }
		        		 
		        	 }
		         }
         }
		return null;
	}

	public String getMonth() {
		return month;
	}
	
	public int getRows() {
		return rows;
	}
	
	
	/**
	 * Returns the status of the first item whose date matches, whatever that status is, or null on
	 * an empty list or no match; it pads the fields the same way as getHours.
	 */
	public String getStatus(){
		         if(calendarItemWork_List.size()>0){
				         for(int i=0;i<calendarItemWork_List.size();i++){
				        	 CalendarItemWork calendarItemWork = calendarItemWork_List.get(i);
				        	 String date = calendarItemWork.getDate();
				        	 String status = calendarItemWork.getStatus();
				        	 if(month!=null&&!month.equals("")){
				        		 if(!month.startsWith("0")&&month.length()==1){
				        			month="0"+month;
				        		 }
				        	 }
				        	 if(day!=null&&!day.equals("")){
				        		 if(!day.startsWith("0")&&day.length()==1){
				        			 day="0"+day;
				        		 }
				        	 }
				        	 if(date.equals(year+month+day)){
				        		 return status;
				        	 }
				         }
		         }
				return null;
			}
	
	public int getTotal() {
		return total;
	}
	
	/**
	 * Gathers every unwork item whose date matches into a new list in list order; with no match it
	 * returns an empty list rather than null.
	 */
	public List<CalendarItemUnWork> getUnWork(){
		List<CalendarItemUnWork> list=new ArrayList<CalendarItemUnWork>();
		list.clear();
         if(calendarItemUnWork_List.size()>0){
		         for(int i=0;i<calendarItemUnWork_List.size();i++){
		        	 CalendarItemUnWork calendarItemUnWork = calendarItemUnWork_List.get(i);
		        	 String date = calendarItemUnWork.getDate();
		        	 String type = calendarItemUnWork.getType();
		        	 if(month!=null&&!month.equals("")){
		        		 if(!month.startsWith("0")&&month.length()==1){
		        			month="0"+month;
		        		 }
		        	 }
		        	 if(day!=null&&!day.equals("")){
		        		 if(!day.startsWith("0")&&day.length()==1){
		        			 day="0"+day;
		        		 }
		        	 }
		        	 if(date.equals(year+month+day)){
		        		  list.add(calendarItemUnWork);
		        	 }
		         }
         }
         
		return list;
	}
	
	public String getUom() {
		return uom;
	}
	public String getYear() {
		return year;
	}
	public void setCalendarItemUnWork_List(
			List<CalendarItemUnWork> calendarItemUnWork_List) {
		this.calendarItemUnWork_List = calendarItemUnWork_List;
	}
	public void setCalendarItemWork_List(
			List<CalendarItemWork> calendarItemWork_List) {
		this.calendarItemWork_List = calendarItemWork_List;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public void setRows(int rows) {
		this.rows = rows;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	public void setUom(String uom) {
		this.uom = uom;
	}
	public void setYear(String year) {
		this.year = year;
	}
	/**
	 * Leaves out year, month and day, and prints the work list under the label calendarItem_List.
	 */
	@Override
	public String toString(){
		return "JsonCalendarDetailResultInfo [total=" + total +", code="
				+ code + ", rows=" + rows + ", uom=" + uom
				+ ", calendarItem_List=" + calendarItemWork_List
				+ ", calendarItemUnWork_List=" + calendarItemUnWork_List +"]";
	}
}
