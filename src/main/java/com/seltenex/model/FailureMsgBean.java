/*
 * Holds a failure record as independent strings: reqid, photoid, a description, a type and a
 * message. The constructors cover only desc, or reqid, photoid and desc, so type and msg are
 * filled through setters.
 */
package com.seltenex.model;

public class FailureMsgBean {
    private String reqid;
    private String photoid;
    private String desc;
    private String type;
	private String msg;

	
    public FailureMsgBean() {
        super();
    }

    /**
     * Leaves reqid, photoid, type and msg null.
     */
    public FailureMsgBean(String desc) {
        super();
        this.desc = desc;
    }

    public FailureMsgBean(String reqid, String photoid, String desc) {
        super();
        this.reqid = reqid;
        this.photoid = photoid;
        this.desc = desc;
    }
    

    public String getDesc() {
        return desc;
    }

    public String getMsg() {
		return msg;
	}

	public String getPhotoid() {
        return photoid;
    }

    public String getReqid() {
        return reqid;
    }

    public String getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints reqid, photoid, desc and type. msg is not included, so a logged instance does not
        // show it.
        return "FailureMsgBean [reqid=" + reqid + ", photoid=" + photoid + ", desc=" + desc + ", type=" + type + 
				"]";
    }

}
