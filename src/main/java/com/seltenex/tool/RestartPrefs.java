/*
 * Reads and writes a single restart counter, kept as the int "restart" in the "RestartApp_Sp"
 * preferences; it reads as 0 until first set.
 */
package com.seltenex.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class RestartPrefs {

    public static int getRestartCount(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("RestartApp_Sp",
                Context.MODE_MULTI_PROCESS);
        int restartCount = sp.getInt("restart", 0);
        return restartCount;
    }

    public static void setRestartCount(Context ctx, int restartCount) {
        SharedPreferences sp = ctx.getSharedPreferences("RestartApp_Sp",
        				Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("restart", restartCount);
        // commit writes synchronously, so the value is stored before this method returns.
        edit.commit();
    }

}
