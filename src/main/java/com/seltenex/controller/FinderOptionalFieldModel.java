/*
 * Plain holder of six string fields, each with a getter that returns it and a setter that stores
 * it unchanged. Nothing here parses or checks the JSON text, so a caller decodes each group
 * itself. Any field whose setter was never called reads as null rather than as an empty array.
 */
package com.seltenex.controller;

/**
 * One element of the findoptionalfields reply. Each group arrives as a JSON array and is kept as
 * its JSON text.
 */
public class FinderOptionalFieldModel {
    /**
     * Each field starts null and keeps whatever text its setter was last given.
     */
    private String expentryoptionalfields;
    private String expdetailoptionalfields;
    private String tsdetailoptionalfields;
    private String prentryoptionalfields;
    private String prdetailoptionalfields;
    private String cashentryoptionalfields;

    public String getExpentryoptionalfields() {
        return expentryoptionalfields;
    }

    /**
     * The text is stored as given; an invalid or non-array string is not rejected here.
     */
    public void setExpentryoptionalfields(String expentryoptionalfields) {
        this.expentryoptionalfields = expentryoptionalfields;
    }

    public String getExpdetailoptionalfields() {
        return expdetailoptionalfields;
    }

    public void setExpdetailoptionalfields(String expdetailoptionalfields) {
        this.expdetailoptionalfields = expdetailoptionalfields;
    }

    public String getTsdetailoptionalfields() {
        return tsdetailoptionalfields;
    }

    public void setTsdetailoptionalfields(String tsdetailoptionalfields) {
        this.tsdetailoptionalfields = tsdetailoptionalfields;
    }

    public String getPrentryoptionalfields() {
        return prentryoptionalfields;
    }

    public void setPrentryoptionalfields(String prentryoptionalfields) {
        this.prentryoptionalfields = prentryoptionalfields;
    }

    public String getPrdetailoptionalfields() {
        return prdetailoptionalfields;
    }

    public void setPrdetailoptionalfields(String prdetailoptionalfields) {
        this.prdetailoptionalfields = prdetailoptionalfields;
    }

    public String getCashentryoptionalfields() {
        return cashentryoptionalfields;
    }

    public void setCashentryoptionalfields(String cashentryoptionalfields) {
        this.cashentryoptionalfields = cashentryoptionalfields;
    }
}
