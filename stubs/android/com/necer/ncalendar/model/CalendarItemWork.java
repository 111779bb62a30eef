/*
 * Stand-in for NCalendar's (com.necer.ncalendar, not served by any registry here) day mark as this
 * app's modified copy has it: a date with its timesheet status and hours.
 */
package com.necer.ncalendar.model;

public class CalendarItemWork {
    private String date;
    private String status;
    private String hours;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }
}
