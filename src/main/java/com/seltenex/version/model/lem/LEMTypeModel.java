/*
 * Holds type, typedesc and swproj as three Strings with plain accessors. The field set matches
 * LEMSetting, but the two classes are unrelated types, so one cannot be passed where the other is
 * expected.
 */
package com.seltenex.version.model.lem;

import java.io.Serializable;

public class LEMTypeModel implements Serializable{
    private static final long serialVersionUID = -2921858472215981743L;
    private String type;
    private String typedesc;
    private String swproj;

    public String getSwproj() {
        return swproj;
    }

    public String getType() {
        return type;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setSwproj(String swproj) {
        this.swproj = swproj;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }
}
