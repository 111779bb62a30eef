/*
 * Immutable pair of an action string and a string payload; the constants name the add and refresh
 * actions.
 */
package app.timesheet.event;

public class TimesheetEvent {


    public static String ACTION_ADD = "TIMESHEET_ADD";
    public static String ACTION_REFRESH = "TIMESHEET_REFRESH";
    private String action;
    private String payload;

    public TimesheetEvent(String action, String payload) {
        this.action = action;
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    public String getAction() {
        return action;
    }



}
