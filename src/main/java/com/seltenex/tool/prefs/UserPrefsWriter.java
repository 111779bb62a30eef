/*
 * Copies a user's profile fields from MeGetUserMessage into the "config" SharedPreferences file.
 * Each field goes to a string key of the same lowercase name, plus a hasLaopo flag. A null user
 * writes nothing.
 */
package com.seltenex.tool.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltenex.model.MeGetUserMessage;

public class UserPrefsWriter {
    public void saveUser(MeGetUserMessage user, Context context) {

        // 存入登录用户资料

        if (user != null) {

            // MODE_MULTI_PROCESS asks the platform to reload the file when other processes of the
            // app have changed it.
            SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);

            SharedPreferences.Editor editor = settings.edit();

            editor.putString("username", user.getUsername());

            editor.putString("email", user.getEmail());

            editor.putString("photoid", user.getPhotoid());

            editor.putString("photopath", user.getPhotopath());

            editor.putString("photoorgpath", user.getPhotoorgpath());

            editor.putString("proj", user.getProj());

            editor.putString("fmtproj", user.getFmtproj());

            editor.putString("projdesc", user.getProjdesc());

            editor.putString("phase", user.getPhase());

            editor.putString("phasedesc", user.getPhasedesc());

            editor.putString("task", user.getTask());

            editor.putString("taskdesc", user.getTaskdesc());

            editor.putString("dateformat", user.getDateformat());

            // Set to true on every save, whatever the user's data holds.
            editor.putBoolean("hasLaopo", true);

            editor.putString("swwbs", user.getSwwbs());

            editor.putString("thousandseparator", user.getThousandseparator());

            editor.putString("decimalseparator", user.getDecimalseparator());

            // commit writes to disk synchronously and blocks the calling thread until it is done,
            // unlike apply.
            editor.commit();

        }
    }
}
