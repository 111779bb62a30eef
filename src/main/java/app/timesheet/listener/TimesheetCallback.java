/*
 * Single-method callback that receives a result as an untyped Object.
 */
package app.timesheet.listener;

public interface TimesheetCallback {

    void onResult(Object event);
}
