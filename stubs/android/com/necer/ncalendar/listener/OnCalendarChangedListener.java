/*
 * Stand-in for NCalendar's (com.necer.ncalendar, not served by any registry here) listener: told
 * the date that became selected.
 */
package com.necer.ncalendar.listener;

import org.joda.time.DateTime;

public interface OnCalendarChangedListener {
    void onCalendarChanged(DateTime dateTime);
}
