/*
 * Holds one request form row as the list shows it: identifier, number, title, request date and
 * status, all kept as plain strings with no parsing or checks. The list presenter reads the
 * identifier from a tapped row to open that form's detail screen.
 */
package com.seltenex.customapps.model;

import java.io.Serializable;

/**
 * 自定义申请单数据模型类
 */
public class CusreqMainModel implements Serializable {

    /** 系统唯一标识 */
    private String uuid;
    /** 单据编号 */
    private String docno;
    /** 标题 */
    private String docdesc;
    /** 申请日期 */
    private String reqdate;
    /** 单据状态 */
    private String status;

    // Getter and Setter methods

    public String getDocdesc() {
        return docdesc;
    }

    public String getDocno() {
        return docno;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getStatus() {
        return status;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setDocno(String docno) {
        this.docno = docno;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
