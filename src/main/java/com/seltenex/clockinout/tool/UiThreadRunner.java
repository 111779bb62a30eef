package com.seltenex.clockinout.tool;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread. PSAApplication calls initialize() once at start.
 */
public class UiThreadRunner {
    private static Handler mainHandler;

    public static void initialize() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs at once when called on the main thread, else posts to it.
     */
    static void run(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            if (mainHandler == null) {
                initialize();
            }
            mainHandler.post(runnable);
        }
    }
}
