package com.seltenex.tool;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * App 动态权限 工具类
 */
public class PermissionUtils2 {

    /**
     * 检查并请求权限
     * @param activity       Activity
     * @param permissions    要请求的权限列表
     * @param requestCode    请求码
     * @return 是否所有权限已授权
     */
    public static boolean checkAndRequestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Before Android 6.0 permissions are granted at install, so this returns true without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : permissions) {
                if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                    // The first missing permission triggers a request for the whole list. The
                    // answer arrives later in onRequestPermissionsResult with requestCode.
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断所有权限是否授予
     * @param grantResults int[]
     * @return boolean true:权限全部放行；
     */
    public static boolean allGranted(int[] grantResults) {
        // A null array counts as all granted; an empty array (interrupted request) does not.
        if (null != grantResults) {
            if (grantResults.length == 0) {
                return false;
            }
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
        }
        return true;
    }

}
