/*
 * Serializable task code and description with a selection flag that starts false.
 */
package com.seltenex.model;

import java.io.Serializable;

public class Task implements Serializable {

    private static final long serialVersionUID = 1L;
    private String task;
    private String taskdesc;
    /**
     * Exposed as isSelected and setSelected, so bean introspection names the property selected; it
     * stays false until setSelected(true) is called.
     */
    private boolean isSelected;

    public Task() {
    }

    public String getTask() {
        return task;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }
}
