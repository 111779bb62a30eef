package com.seltenex.model;

import java.io.Serializable;

/**
 * One tax of an expense type (/app/exp/findtax datas): the tax code and its description, with the
 * tax class and its description.
 */
public class TaxamtBeans implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String desc;
    private String taxclass;
    private String taxclassdesc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTaxclass() {
        return taxclass;
    }

    public void setTaxclass(String taxclass) {
        this.taxclass = taxclass;
    }

    public String getTaxclassdesc() {
        return taxclassdesc;
    }

    public void setTaxclassdesc(String taxclassdesc) {
        this.taxclassdesc = taxclassdesc;
    }
}
