/*
 * Holds a task code and its description in two mutable strings; with no constructor or toString
 * declared, both start null.
 */
package com.seltenex.model;

public class MeTask {
    private String task;
    private String taskdesc;

    public String getTask() {
        return task;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }
}
