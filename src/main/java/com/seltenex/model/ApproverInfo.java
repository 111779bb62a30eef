/*
 * Holds seven strings about one approver and moves them between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads
 * them back in that same order into a fresh instance, so the two lists must change together.
 * isSelect is the only field with a default.
 */
package com.seltenex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ApproverInfo implements Parcelable {
	private String approver;
	private String name;
	private String appgroupcode;
	private String reqid;
	private String photoid;
	private String docid;
	/**
	 * A string flag, "0" by default for both constructors. A parcel round trip replaces it with
	 * whatever was written, including null if setIsSelect(null) was called.
	 */
	private String isSelect="0";
	
	public ApproverInfo() {
	}

	public ApproverInfo(String approver, String name) {
		this.approver = approver;
		this.name = name;
	}

	public String getAppgroupcode() {
		return appgroupcode;
	}

	public String getApprover() {
		return approver;
	}

	public String getDocid() {
		return docid;
	}

	public String getIsSelect() {
		return isSelect;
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

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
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
		// Shows only approver, name and appgroupcode; the other four fields are not printed.
		return "ApproverInfo [approver=" + approver + ", name=" + name
				+ ", appgroupcode=" + appgroupcode + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(approver);
		dest.writeString(name);
		dest.writeString(appgroupcode);
		dest.writeString(reqid);
		dest.writeString(photoid);
		dest.writeString(docid);
		dest.writeString(isSelect);
	}

	/**
	 * createFromParcel() 按 writeToParcel() 写入的顺序读取数据并生成新对象，
	 * newArray() 用于创建相应大小的数组
	 */
	public static final Parcelable.Creator<ApproverInfo> CREATOR = new Creator<ApproverInfo>() {

		@Override
		public ApproverInfo[] newArray(int size) {
			return new ApproverInfo[size];
		}

		@Override
		public ApproverInfo createFromParcel(Parcel source) {
			ApproverInfo approverInfo = new ApproverInfo();
			approverInfo.approver = source.readString();
			approverInfo.name = source.readString();
			approverInfo.appgroupcode = source.readString();
			approverInfo.reqid = source.readString();
			approverInfo.photoid = source.readString();
			approverInfo.docid = source.readString();
			approverInfo.isSelect = source.readString();
			return approverInfo;
		}
	};

}
