/*
 * Holds one reply or instruction entry: its number, text, line number, document number and type as
 * strings, plus two int view ids that start at 0.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

/**
 * 文件名称 ：PrComInsDetailModel.java
 *<p>内容摘要：<b>PrComInsDetailModel </b></p>
 */

public class PrComInsDetailModel implements Serializable {
    /**
     * commentnumber : 20
     * content : footcomm
     * linenumber : 20
     * prnumber : PRI180500007
     * viewEditId : 0
     * type : 4
     */

    private String commentnumber;//回复信息编号
    private String content;//回复内容
    private String linenumber;//行号
    private String prnumber;//类型单号
    private String type;//回复信息类型
    /**
     * viewClearId and the viewEditId declared at the end of the class are primitive ints. An entry
     * that never has them set reports 0, not null.
     */
    private int viewClearId;

    public String getCommentnumber() {
        return commentnumber;
    }

    public String getContent() {
        return content;
    }

    public String getLinenumber() {
        return linenumber;
    }

    public String getPrnumber() {
        return prnumber;
    }

    public String getType() {
        return type;
    }

    public int getViewClearId() {
        return viewClearId;
    }

    /**
     * Reads the viewEditId field declared at the bottom of the class; Java allows a field to be
     * used before its declaration, so moving it changes nothing.
     */
    public int getViewEditId() {
        return viewEditId;
    }

    public void setCommentnumber(String commentnumber) {
        this.commentnumber = commentnumber;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLinenumber(String linenumber) {
        this.linenumber = linenumber;
    }

    public void setPrnumber(String prnumber) {
        this.prnumber = prnumber;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setViewClearId(int viewClearId) {
        this.viewClearId = viewClearId;
    }

    public void setViewEditId(int viewEditId) {
        this.viewEditId = viewEditId;
    }

    /**
     * This is the field behind getViewEditId and setViewEditId. Without an explicit
     * serialVersionUID, adding or removing fields like this changes the serialized form.
     */
    private int viewEditId;
}
