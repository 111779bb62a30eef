/*
 * Holds one task entry as a mutable bean: key, code and cost type strings, start, end and lunch
 * time strings, a comment, a total, and two int view identifiers. No accessor computes total from
 * the time fields or checks their order, so every value reads back exactly as it was set.
 * LEMTimeModel keeps a list of these entries.
 */
package com.seltenex.version.model.lem;

import java.io.Serializable;

public class LEMOnTaskModel implements Serializable{
    private static final long serialVersionUID = 754363620745457988L;

    private String key;
    private String code;
    private String costtype;
    /**
     * Times are plain strings; nothing here parses them or subtracts lunch from the span, so total
     * must be supplied separately.
     */
    private String stime;
    private String etime;
    private String beginlunch;
    private String endlunch;
    private String comment;
    private String total;
    /**
     * commentId and totalViewId are primitive ints, so they read as 0 until set and cannot hold
     * null.
     */
    private int commentId;
    private int totalViewId;

    public int getTotalViewId() {
        return totalViewId;
    }

    public void setTotalViewId(int totalViewId) {
        this.totalViewId = totalViewId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCosttype() {
        return costtype;
    }

    public void setCosttype(String costtype) {
        this.costtype = costtype;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getBeginlunch() {
        return beginlunch;
    }

    public void setBeginlunch(String beginlunch) {
        this.beginlunch = beginlunch;
    }

    public String getEndlunch() {
        return endlunch;
    }

    public void setEndlunch(String endlunch) {
        this.endlunch = endlunch;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }
}
