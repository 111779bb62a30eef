package com.seltenex.clockinout.tool;

import android.widget.Toast;

import com.seltenex.HttpUtil.PSAApplication;

/**
 * Toasts from any thread, shown with the application context on the main thread.
 */
public class ToastHelper {

    public static void showShortToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        UiThreadRunner.run(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PSAApplication.getInstance(), text, duration).show();
            }
        });
    }
}
