/*
 * Serializable row holding pay code, category, phase and swwbs values with their descriptions, a
 * wbsrows string and a selection flag. Every string starts null and the flag starts false; setters
 * fill them one at a time.
 */
package com.seltenex.model;

import java.io.Serializable;

public class Phase implements Serializable {
    /**
     * Because the identifier is explicit, adding or removing fields does not by itself change the
     * value Java serialization checks when reading a stream.
     */
    private static final long serialVersionUID = 1L;
    private String paycode;
    private String paycodedesc;
    private String category;
    private String catedesc;
    private String phase;
    private String phasedesc;
    private String swwbs;
    /**
     * Plain text; nothing here parses it.
     */
    private String wbsrows;
    /**
     * Defaults to false. Because it is exposed through isSelected and setSelected, bean
     * introspection sees a boolean property named selected, not isSelected.
     */
    private boolean isSelected;
    public Phase() {
    }

    public String getCatedesc() {
        return catedesc;
    }

    public String getCategory() {
        return category;
    }

    public String getPaycode() {
        return paycode;
    }

    public String getPaycodedesc() {
        return paycodedesc;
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

    public String getWbsrows() {
        return wbsrows;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPaycode(String paycode) {
        this.paycode = paycode;
    }

    public void setPaycodedesc(String paycodedesc) {
        this.paycodedesc = paycodedesc;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setPhasedesc(String phasedesc) {
        this.phasedesc = phasedesc;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSwwbs(String swwbs) {
        this.swwbs = swwbs;
    }

    public void setWbsrows(String wbsrows) {
        this.wbsrows = wbsrows;
    }

}
