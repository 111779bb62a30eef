/*
 * Serializable pair of a date string and a type string for one calendar entry. toString prints it
 * as CalendarItemUnWork [date=..., type=...].
 */
package com.seltenex.clander;

import java.io.Serializable;

public class CalendarItemUnWork implements Serializable {

    /**
     * Fixed at 1L. Changing it makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String date;
    private String type;

    public CalendarItemUnWork() {

    }

    public CalendarItemUnWork(String date, String type) {
        this.date = date;
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CalendarItemUnWork [date=" + date + ", type=" + type + "]";
    }

}
