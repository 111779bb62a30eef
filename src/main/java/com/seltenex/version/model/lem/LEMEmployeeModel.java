/*
 * Holds one employee's line on a LEM entry. It records the employee, the category, pay code and
 * role with their descriptions, and the billable settings. It also keeps start, end and lunch
 * times, total hours and a list of LEMOnTaskModel entries. Every scalar is a String written and
 * read through plain accessors, with no parsing or computation. The ontask list is stored and
 * returned by reference, so the caller that fills it and the code that reads it share one list
 * object.
 */
package com.seltenex.version.model.lem;

import java.io.Serializable;
import java.util.List;

public class LEMEmployeeModel implements Serializable {
    private static final long serialVersionUID = -8254808037600426114L;

    private String employee;

    private String employname;

    private String category;

    /**
     * The lunch start and end times are unparsed strings. No check here keeps endlunch after
     * beginlunch or inside the span from stime to etime.
     */
    private String beginlunch;

    private String endlunch;

    /**
     * Not computed from stime, etime or the lunch times. It holds whatever the last setTotalhours
     * call stored, so a caller that edits the times has to update it too.
     */
    private String totalhours;

    private String categorydesc;

    private String billable;

    private String billableedit;

    private String paycode;

    private String paydesc;


    private String role;

    private String roledesc;

    /**
     * The start and end times of work are plain strings, and this class does not enforce their
     * format.
     */
    private String stime;

    private String etime;

    /**
     * Null until setOntask is called. Serializing the employee also serializes this list, which
     * works only if the list and each LEMOnTaskModel in it are serializable.
     */
    private List<LEMOnTaskModel> ontask;

    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public String getEmployname() {
        return employname;
    }

    public void setEmployname(String employname) {
        this.employname = employname;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public String getTotalhours() {
        return totalhours;
    }

    public void setTotalhours(String totalhours) {
        this.totalhours = totalhours;
    }

    public String getCategorydesc() {
        return categorydesc;
    }

    public void setCategorydesc(String categorydesc) {
        this.categorydesc = categorydesc;
    }

    public String getBillable() {
        return billable;
    }

    public void setBillable(String billable) {
        this.billable = billable;
    }

    public String getBillableedit() {
        return billableedit;
    }

    public void setBillableedit(String billableedit) {
        this.billableedit = billableedit;
    }

    public String getPaycode() {
        return paycode;
    }

    public void setPaycode(String paycode) {
        this.paycode = paycode;
    }

    public String getPaydesc() {
        return paydesc;
    }

    public void setPaydesc(String paydesc) {
        this.paydesc = paydesc;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRoledesc() {
        return roledesc;
    }

    public void setRoledesc(String roledesc) {
        this.roledesc = roledesc;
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

    /**
     * Returns the live list, so changes made through it affect this employee.
     */
    public List<LEMOnTaskModel> getOntask() {
        return ontask;
    }

    /**
     * Keeps the reference passed in rather than copying it. Passing null clears the field.
     */
    public void setOntask(List<LEMOnTaskModel> ontask) {
        this.ontask = ontask;
    }
}
