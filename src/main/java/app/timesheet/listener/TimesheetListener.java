/*
 * Callbacks for an item's event, selection, deletion and edit, each given the item untyped.
 */
package app.timesheet.listener;

public interface TimesheetListener {

    void onEvent(final Object model, final String action);

    void onSelect(final Object model);

    void onDelete(final Object model);

    void onEdit(final Object model);

}
