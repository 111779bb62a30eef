/*
 * Single-method callback interface whose implementers receive a no-argument onRefresh call.
 */
package app.clockinout.callback;

public interface SummaryRefreshListener {
    void onRefresh();
}
