/*
 * Holds a phase code, its description and the swwbs value as Strings, with no checks. It can be
 * built empty and filled through setters, or built with all three values at once.
 */
package com.seltenex.model;

public class ExpensePhase {
    private String phase;
    private String phasedesc;
    private String swwbs;

    public ExpensePhase() {
    }

    /**
     * Arguments are phase, phasedesc, swwbs in that order; all are Strings, so a swap is not
     * caught by the compiler.
     */
    public ExpensePhase(String phase, String phasedesc, String swwbs) {
        this.phase = phase;
        this.phasedesc = phasedesc;
        this.swwbs = swwbs;
    }

    public String getPhase() {
        return phase;
    }

    public String getPhasedesc() {
        return phasedesc;
    }

    public String getSwwbs() {
        return swwbs;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setPhasedesc(String phasedesc) {
        this.phasedesc = phasedesc;
    }

    public void setSwwbs(String swwbs) {
        this.swwbs = swwbs;
    }

    @Override
    public String toString() {
        // Prints all three fields, with unset ones shown as null.
        return "ExpensePhase [phase=" + phase + ", phasedesc=" + phasedesc + ", swwbs=" + swwbs + "]";
    }


}
