/*
 * Holds the clock in/out check code together with the list of allowed places, both stored exactly
 * as set.
 */
package com.seltenex.clockinout.model;

import java.io.Serializable;
import java.util.List;

/**
 * /app/tc/findworktime: check "0" clock-in, "1" clock-out, and the allowed places.
 */
public class ClockInOutWorktimeModel implements Serializable {
    private String check;
    /**
     * The getter hands back the stored list itself, and that list is null until setRecords runs,
     * so iterating it needs a null check.
     */
    private List<ClockInOutRecordsModel> records;

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public List<ClockInOutRecordsModel> getRecords() {
        return records;
    }

    public void setRecords(List<ClockInOutRecordsModel> records) {
        this.records = records;
    }
}
