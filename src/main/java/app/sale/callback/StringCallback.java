/*
 * Callback that reports a chosen string value back to the caller.
 */
package app.sale.callback;

public interface StringCallback {

    void onSelected(String value);
}
