/*
 * Describes one selectable option; the approve screen's tile listener switches on markId to choose
 * its action.
 */
package com.seltenex.activity.expense;

public class SpinnerPopType {
    public int getMarkId() {
        return markId;
    }

    public void setMarkId(int markId) {
        this.markId = markId;
    }

    private  int  markId;

    private String  type;

    private  boolean  selected;
    @Override
    public String toString() {
        return "SpinnerPopTypeBean [markId=" + markId + ", type=" + type + ", isSelected="
                + selected + "]";
    }
}
