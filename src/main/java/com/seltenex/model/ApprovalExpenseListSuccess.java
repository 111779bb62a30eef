/*
 * Carries the approver, name and appgroupcode strings across Android component boundaries as a
 * Parcelable. writeToParcel writes the three strings in a fixed order, and CREATOR reads them back
 * in that same order into a new instance, so the two must change together.
 */
package com.seltenex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ApprovalExpenseListSuccess implements Parcelable  {

	 private String approver;
	 private String name;
	 private String appgroupcode;
	 
	 public ApprovalExpenseListSuccess() {
	}
	 
	 /**
	  * Leaves appgroupcode null; Parcel.writeString accepts null and readString returns it as
	  * null, so such an object still round-trips.
	  */
	 public ApprovalExpenseListSuccess(String approver,String name) {
		this.approver = approver;
		this.name = name;
	}
	 
	public String getAppgroupcode() {
		return appgroupcode;
	}
	public void setAppgroupcode(String appgroupcode) {
		this.appgroupcode = appgroupcode;
	}
	public String getApprover() {
		return approver;
	}
	public void setApprover(String approver) {
		this.approver = approver;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match createFromParcel: approver, name, appgroupcode. A new field
		// has to be added at the same position in both.
		dest.writeString(approver);
		dest.writeString(name);
		dest.writeString(appgroupcode);
	}
	
	/**
	 * Android finds this through the public static final field named CREATOR, so renaming it
	 * breaks unparcelling.
	 */
	public static final Parcelable.Creator<ApprovalExpenseListSuccess> CREATOR = 
	new Parcelable.Creator<ApprovalExpenseListSuccess>() {  

        @Override
        public ApprovalExpenseListSuccess createFromParcel(Parcel source) {  
        	ApprovalExpenseListSuccess person = new ApprovalExpenseListSuccess();  
        	 person.approver=source.readString();
        	 person.name=source.readString();
        	 person.appgroupcode=source.readString();
            return person;  
        }  

        @Override
        public ApprovalExpenseListSuccess[] newArray(int size) {  
            return new ApprovalExpenseListSuccess[size];  
        }  };

        @Override
    	public String toString() {
    		return "ApprovalExpenseListSuccess [approver=" + approver
    				+ ", name=" + name + ", appgroupcode=" + appgroupcode + "]";
    	}
}
