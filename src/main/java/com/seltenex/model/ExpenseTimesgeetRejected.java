/*
 * Holds eight String fields and one String-to-String Map, custreq, with no logic beyond getters
 * and setters. The three-argument constructor fills rejts, rejexp and rejca; the rest start null
 * until set. No toString is defined, so printing an instance gives the default class name and hash
 * form.
 */
package com.seltenex.model;

import java.io.Serializable;
import java.util.Map;

public class ExpenseTimesgeetRejected implements Serializable {

    /**
     * Fixed at 1L; changing it stops older serialized instances from deserializing.
     */
    private static final long serialVersionUID = 1L;
    private String rejts;
    private String rejexp;
    private String rejca;
    /**
     * Declared as the Map interface, so serializing this object succeeds only when the assigned
     * map is itself serializable, as HashMap is; otherwise writeObject throws
     * NotSerializableException.
     */
    private Map<String, String> custreq;
    private String rejclockinout;
    private String rejitemusage;
    private String rejlem;
    private String rejovertime;
    private String rejpr;

    public ExpenseTimesgeetRejected() {
    }

    public ExpenseTimesgeetRejected(String rejts, String rejexp, String rejca) {
        this.rejts = rejts;
        this.rejexp = rejexp;
        this.rejca = rejca;
    }

    /**
     * Returns the stored map itself, so changes made through the result alter this object's state.
     */
    public Map<String, String> getCustreq() {
        return custreq;
    }

    public String getRejca() {
        return rejca;
    }

    public String getRejclockinout() {
        return rejclockinout;
    }

    public String getRejexp() {
        return rejexp;
    }

    public String getRejitemusage() {
        return rejitemusage;
    }

    public String getRejlem() {
        return rejlem;
    }

    public String getRejovertime() {
        return rejovertime;
    }

    public String getRejpr() {
        return rejpr;
    }

    public String getRejts() {
        return rejts;
    }

    public void setCustreq(Map<String, String> custreq) {
        this.custreq = custreq;
    }

    public void setRejca(String rejca) {
        this.rejca = rejca;
    }

    public void setRejclockinout(String rejclockinout) {
        this.rejclockinout = rejclockinout;
    }

    public void setRejexp(String rejexp) {
        this.rejexp = rejexp;
    }

    public void setRejitemusage(String rejitemusage) {
        this.rejitemusage = rejitemusage;
    }

    public void setRejlem(String rejlem) {
        this.rejlem = rejlem;
    }

    public void setRejovertime(String rejovertime) {
        this.rejovertime = rejovertime;
    }

    public void setRejpr(String rejpr) {
        this.rejpr = rejpr;
    }

    public void setRejts(String rejts) {
        this.rejts = rejts;
    }

}
