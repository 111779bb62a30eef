/*
 * Callback that hands a single true or false result back to the caller.
 */
package app.sale.callback;

public interface BoolCallback {

    void onResult(boolean result);
}
