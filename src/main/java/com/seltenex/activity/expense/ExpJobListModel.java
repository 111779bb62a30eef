/*
 * Serializable pair of jobcode and jobdesc strings with plain accessors and no checks.
 */
package com.seltenex.activity.expense;

import java.io.Serializable;

/**
 * Job的Model
 */
public class ExpJobListModel implements Serializable {

    private static final long serialVersionUID = -4841809794770313825L;
    /**
     * Both fields start null until their setters run.
     */
    private String jobcode;
    private String jobdesc;

    public String getJobcode() {
        return jobcode;
    }

    public String getJobdesc() {
        return jobdesc;
    }

    public void setJobcode(String jobcode) {
        this.jobcode = jobcode;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
    }
}
