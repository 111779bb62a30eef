/*
 * Shows short bottom-positioned toasts through one shared Toast built on the application context,
 * and does nothing while the application instance is null.
 */
package com.seltenex.tool.accessory;

import android.view.Gravity;
import android.widget.Toast;

import com.seltenex.HttpUtil.PSAApplication;

public class ToastUtils {
    private static Toast toast;

    public static void showToast(String tip) {
        if (null == PSAApplication.getInstance()) {
            return;
        }
        // The first call creates the Toast; later calls only replace its text and settings before
        // showing it again.
        if (toast == null) {
            toast = Toast.makeText(PSAApplication.getInstance(), tip, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 100);
        } else {
            toast.setGravity(Gravity.BOTTOM, 0, 100);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(tip);
        }
        toast.show();
    }
}
