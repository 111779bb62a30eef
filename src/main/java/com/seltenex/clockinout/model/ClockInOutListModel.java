/*
 * Groups a day's punches with that day's break start and end into one Serializable object that can
 * be passed around whole.
 */
package com.seltenex.clockinout.model;

import java.io.Serializable;
import java.util.List;

/**
 * A day's punches from /app/tc/list: the break times and the timelist rows (set by ClockInOutLoader).
 */
public class ClockInOutListModel implements Serializable {
    private String breakstarttime;
    private String breakendtime;
    /**
     * The getter returns this same list object, not a copy, so adding to it changes the model; it
     * is null until setListtime runs.
     */
    private List<ClockInOutTimelistModel> listtime;

    public String getBreakstarttime() {
        return breakstarttime;
    }

    public void setBreakstarttime(String breakstarttime) {
        this.breakstarttime = breakstarttime;
    }

    public String getBreakendtime() {
        return breakendtime;
    }

    public void setBreakendtime(String breakendtime) {
        this.breakendtime = breakendtime;
    }

    public List<ClockInOutTimelistModel> getListtime() {
        return listtime;
    }

    public void setListtime(List<ClockInOutTimelistModel> listtime) {
        this.listtime = listtime;
    }
}
