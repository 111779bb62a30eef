/*
 * Pairs a desc string with a type string as one element of FailModel's msg list; both are stored
 * exactly as given and may be null.
 */
package com.seltenex.leave.model;

import java.io.Serializable;

public class FailMsgModel implements Serializable {
    private static final long serialVersionUID = -7456101820296855843L;
    private String desc;
    private String type;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
