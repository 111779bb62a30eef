package com.seltenex.itemusage.model;

import java.io.Serializable;

/**
 * The login reply's "itemusageinit": the default item usage type and whether it is job related.
 */
public class ItemUsageSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String typedesc;
    private String jobrelated;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public String getJobrelated() {
        return jobrelated;
    }

    public void setJobrelated(String jobrelated) {
        this.jobrelated = jobrelated;
    }
}
