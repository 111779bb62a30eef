/*
 * A serializable list row that holds both attachment data (name, paths, size, format, id,
 * network-link flag) and view state. isViewSign marks the row kind and showOnLine the header's
 * visibility. Every row reports item type 0, which matches the one layout the adapter registers.
 */
package com.seltenex.tool.moreattachupload;

import java.io.Serializable;

public class MoreAttachModel implements Serializable, com.chad.library.adapter.base.entity.MultiItemEntity {
    /**
     * A fixed value, so Java serialization matches between builds whose fields are compatible.
     */
    private static final long serialVersionUID = 2153281943303179318L;
    /**
     * Every value is text, and the flags are compared against "0" to "3" as strings; attachSize is
     * preformatted text shown inside parentheses.
     */
    private String attachFormat, attachId, attachName, attachOrgPath, attachPath, attachSize, attachType, isNetworkLink, isViewSign, docEmp, date, time, source;
    private boolean showOnLine;

    public MoreAttachModel() {
    }

    /**
     * Leaves size, type, isViewSign and the network flag null; fillAttachList sets isViewSign and
     * attachtype before the row is shown.
     */
    public MoreAttachModel(String attachName, String attachPath, String attachOrgPath, String attachId, String attachFormat) {
        this.attachName = attachName;
        this.attachPath = attachPath;
        this.attachOrgPath = attachOrgPath;
        this.attachId = attachId;
        this.attachFormat = attachFormat;
    }


	public String getAttachformat() {
		return attachFormat;
	}

	public void setAttachformat(String attachformat) {
		this.attachFormat = attachformat;
	}

	public String getAttachid() {
		return attachId;
	}

	public void setAttachid(String attachid) {
		this.attachId = attachid;
	}

	public String getAttachname() {
		return attachName;
	}

	public void setAttachname(String attachname) {
		this.attachName = attachname;
	}

	public String getAttachorgpath() {
		return attachOrgPath;
	}

	public void setAttachorgpath(String attachorgpath) {
		this.attachOrgPath = attachorgpath;
	}

	public String getAttachpath() {
		return attachPath;
	}

	public void setAttachpath(String attachpath) {
		this.attachPath = attachpath;
	}

	public String getAttachsize() {
		return attachSize;
	}

	public void setAttachsize(String attachsize) {
		this.attachSize = attachsize;
	}

	/**
	 * "2" shows a document icon; "1" and "3" show the photo icon and open in the image viewer.
	 */
	public String getAttachtype() {
		return attachType;
	}

	public void setAttachtype(String attachtype) {
		this.attachType = attachtype;
	}

	public String getIsnetworklink() {
		return isNetworkLink;
	}

	public void setIsnetworklink(String isnetworklink) {
		this.isNetworkLink = isnetworklink;
	}

	/**
	 * "0" is the header, "1" an attachment and "2" the add row; a null value matches no branch in
	 * convert, so a recycled row keeps whatever views it had.
	 */
	public String getIsViewSign() {
		return isViewSign;
	}

	public void setIsViewSign(String isViewSign) {
		this.isViewSign = isViewSign;
	}

	public void setShowOnLine(boolean showOnLine) {
		this.showOnLine = showOnLine;
	}


    public boolean isShowOnLine() {
        return showOnLine;
    }

	public String getDocemp() {
		return docEmp;
	}

	public void setDocemp(String docemp) {
		this.docEmp = docemp;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
    public int getItemType() {
        return 0;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
