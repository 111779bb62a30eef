/*
 * Callback that signals a finished operation, carrying no data back.
 */
package app.sale.callback;

public interface VoidCallback {

    void onDone();
}
