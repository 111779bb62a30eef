/*
 * Pairs a phase code with its description and a swwbs string, each readable through a getter and
 * replaceable through a setter; toString prints all three.
 */
package com.seltenex.model;

public class MePhase {
    private String phasedesc;
    private String phase;
    private String swwbs;
    public MePhase() {
    }

    /**
     * Takes the description before the code, the reverse of MeGetUserMessage's constructor, so
     * passing (phase, phasedesc) here silently swaps the two.
     */
    public MePhase(String phasedesc, String phase, String swwbs) {
        this.phasedesc = phasedesc;
        this.phase = phase;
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
        return "MePhase" +
                " [phasedesc=" + phasedesc +
                ", phase=" + phase +
                ", swwbs=" + swwbs + "]" ;
    }
}
