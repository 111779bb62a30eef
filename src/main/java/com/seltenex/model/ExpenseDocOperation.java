/*
 * Carries five strings, approver, name, appgroupcode, reqid and photoid, between Android
 * components as a Parcelable. writeToParcel and CREATOR must list the fields in the same order,
 * because a Parcel stores values by position, not by name. The class does not implement
 * Serializable, so the Parcelable path is its only way to be packed into a Bundle.
 */
package com.seltenex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpenseDocOperation implements Parcelable {
    private String approver;
    private String name;
    private String appgroupcode;
    private String reqid;
    private String photoid;

    public ExpenseDocOperation() {
        super();
    }

    /**
     * Sets only approver and name. appgroupcode, reqid and photoid stay null until their setters
     * run, and a null value survives the parcel round trip as null.
     */
    public ExpenseDocOperation(String approver, String name) {
        super();
        this.approver = approver;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppgroupcode() {
        return appgroupcode;
    }

    public String getApprover() {
        return approver;
    }

    public String getName() {
        return name;
    }

    public String getPhotoid() {
        return photoid;
    }

    public String getReqid() {
        return reqid;
    }

    public void setAppgroupcode(String appgroupcode) {
        this.appgroupcode = appgroupcode;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    @Override
    public String toString() {
        return "ExpenseDocOperation [approver=" + approver + ", name=" + name
                + ", appgroupcode="
                + appgroupcode + ", reqid=" + reqid + ", photoid=" + photoid
                + "]";
    }

    /**
     * Reads fields in write order: approver, name, appgroupcode, reqid, photoid. A new field must
     * be added at the same position in both this method and writeToParcel.
     */
    public final static Parcelable.Creator<ExpenseDocOperation> CREATOR = new Parcelable.Creator<ExpenseDocOperation>() {
        @Override
        public ExpenseDocOperation createFromParcel(Parcel in) {
            ExpenseDocOperation userInfo = new ExpenseDocOperation();
            userInfo.approver = in.readString();
            userInfo.name = in.readString();
            userInfo.appgroupcode = in.readString();
            userInfo.reqid = in.readString();
            userInfo.photoid = in.readString();
            return userInfo;
        }

        @Override
        public ExpenseDocOperation[] newArray(int size) {
            return new ExpenseDocOperation[size];
        }
    };

    /**
     * flags is not used, since every value is written as a plain String.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(approver);
        dest.writeString(name);
        dest.writeString(appgroupcode);
        dest.writeString(reqid);
        dest.writeString(photoid);
    }
}
