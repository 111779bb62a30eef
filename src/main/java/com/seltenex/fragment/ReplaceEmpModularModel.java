/*
 * Serializable bean for one checkable module: an id, a description and a check flag that the
 * detail screen treats as checked when "1" and counts as unchecked when "0".
 */
package com.seltenex.fragment;

import java.io.Serializable;

public class ReplaceEmpModularModel implements Serializable{

    private static final long serialVersionUID = 1989912208541317517L;

    private String id;//类型
    private String ischeck;
    private String desc;

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getIscheck() {
        return ischeck;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIscheck(String ischeck) {
        this.ischeck = ischeck;
    }
}
