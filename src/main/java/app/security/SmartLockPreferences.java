/*
 * Keeps one smart-lock on/off flag in a private SharedPreferences file. Writes use apply(), which
 * updates memory at once and disk in the background. An unset flag reads as false.
 */
package app.security;

import android.content.Context;
import android.content.SharedPreferences;

public class SmartLockPreferences {

    private final String fileName = "PREFERENCES_FILE";
    private final String smartLockKey = "SMARTLOCK_KEY";

    SharedPreferences preferences;

    public SmartLockPreferences(final Context context) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void setSmartLockEnabled(boolean enabled) {
        preferences.edit().putBoolean(smartLockKey, enabled).apply();
    }

    public boolean isSmartLockEnabled() {
        return preferences.getBoolean(smartLockKey, false);
    }
}
