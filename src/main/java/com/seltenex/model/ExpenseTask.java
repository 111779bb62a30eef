/*
 * Pairs a task value with its taskdesc text as a plain two-String holder; it does not implement
 * Serializable, so serializing an object that holds one throws NotSerializableException.
 */
package com.seltenex.model;

public class ExpenseTask {

    private String task;
    private String taskdesc;

    public ExpenseTask() {

    }

    /**
     * Both arguments are stored as given, null included.
     */
    public ExpenseTask(String task, String taskdesc) {
        this.task = task;
        this.taskdesc = taskdesc;
    }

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

    @Override
    public String toString() {
        return "ExpenseTask [task=" + task + ", taskdesc=" + taskdesc + "]";
    }

}
