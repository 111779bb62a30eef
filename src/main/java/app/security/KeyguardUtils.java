/*
 * Asks the system KeyguardManager whether the lock screen is secured by a PIN, pattern, password
 * or locked SIM. The class is annotated for API level M.
 */
package app.security;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
public class KeyguardUtils {

    public static boolean isKeyguardSecure(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.isKeyguardSecure();
    }

}
