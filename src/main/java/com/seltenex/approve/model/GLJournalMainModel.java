/*
 * Holds one list row of string fields plus a selection flag, filled through setters and read back
 * through getters with no logic between them. Every value, including the amount and the two dates,
 * is kept as the String it was given. No parsing, formatting or validation happens here, so
 * callers must interpret the text themselves. The class is Serializable, so an instance can be
 * written out and restored as a whole, and every instance field is included.
 */
package com.seltenex.approve.model;

import java.io.Serializable;

public class GLJournalMainModel implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances serialized under the current value
     * fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -9188657193093947618L;
    private String docid;
    private String type;
    private String docemp;
    private String empname;
    private String plussign;
    private String docdesc;
    private String postingdate;
    private String requisitiondate;
    /**
     * Stored as text: setTotal("1250.00") followed by getTotal() returns exactly "1250.00", and a
     * value such as "abc" is accepted just as readily.
     */
    private String total;
    private String sourcecode;
    private String urgent;
    private String currsymbol;
    private String issignature;
    private String todoaction;
    /**
     * Defaults to false for a new instance and changes only through setSelected; it is serialized
     * together with the data fields.
     */
    private boolean selected;

    public String getCurrsymbol() {
        return currsymbol;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public String getDocemp() {
        return docemp;
    }

    public String getDocid() {
        return docid;
    }

    public String getEmpname() {
        return empname;
    }

    public String getPlussign() {
        return plussign;
    }

    public String getTodoaction() {
        return todoaction;
    }

    public String getPostingdate() {
        return postingdate;
    }

    public String getRequisitiondate() {
        return requisitiondate;
    }

    public String getSourcecode() {
        return sourcecode;
    }

    public String getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public String getUrgent() {
        return urgent;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCurrsymbol(String currsymbol) {
        this.currsymbol = currsymbol;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getIssignature() {
        return issignature;
    }

    public void setIssignature(String issignature) {
        this.issignature = issignature;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    public void setPostingdate(String postingdate) {
        this.postingdate = postingdate;
    }

    public void setRequisitiondate(String requisitiondate) {
        this.requisitiondate = requisitiondate;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSourcecode(String sourcecode) {
        this.sourcecode = sourcecode;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }
}
