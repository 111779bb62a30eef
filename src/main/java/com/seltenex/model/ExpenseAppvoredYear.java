/*
 * Holds three String values, totalamt, month and reimbamt, plus a public SlideView reference with
 * no getter or setter, so other code assigns it directly. The class does not implement
 * Serializable.
 */
package com.seltenex.model;

import com.seltenex.slideViewUtil.SlideView;

public class ExpenseAppvoredYear {
    private String totalamt;
    private String month;
    private String reimbamt;
    /**
     * Starts as null under both constructors; neither one sets it.
     */
    public SlideView slideView;

    public ExpenseAppvoredYear() {
        super();
    }

    public ExpenseAppvoredYear(String totalamt, String month, String reimbamt) {
        super();
        this.totalamt = totalamt;
        this.month = month;
        this.reimbamt = reimbamt;
    }

    public String getMonth() {
        return month;
    }

    public String getReimbamt() {
        return reimbamt;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setReimbamt(String reimbamt) {
        this.reimbamt = reimbamt;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    /**
     * The SlideView is printed through its own toString, or as null when none is attached.
     */
    @Override
    public String toString() {
        return "ExpenseAppvoredYear [totalamt=" + totalamt + ", month="
                + month + ", reimbamt=" + reimbamt + ", slideView=" + slideView + "]";
    }
    
}
