/*
 * On process start, keeps a static reference to the application, uses reflection to try to turn
 * off the platform's hidden-API warning dialog, prepares the UI-thread runner and starts crash
 * reporting. Each reflection step catches and logs its own failure, so startup continues on
 * platform versions without those members.
 */
package com.seltenex.HttpUtil;

import android.app.Application;

import com.seltenex.clockinout.tool.UiThreadRunner;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PSAApplication extends Application {
    private static PSAApplication instance;
    private void disableHiddenApiWarning()
    {
        try {
            // Looks up this constructor and makes it accessible; any failure is logged and the
            // next step still runs.
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marks the current ActivityThread's warning flag as already shown, so the platform does
        // not show its hidden-API warning dialog. If the class, method or field is missing, the
        // exception is only logged.
        try {
            //反射停用弹窗获取ActivityThread类
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            //获取ActivityThread中currentActivityThread方法
            Method method = clazz.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            //调用方法得到返回值
            //currentActivityThread是个静态方法，所以这里invoke第一个参数传null。
            //执行该方法后会得到一个ActivityThread对象
            Object activityThread = method.invoke(null);
            //得到ActivityThread类中名为mHiddenApiWarningShown的字段对象
            Field field = clazz.getDeclaredField("mHiddenApiWarningShown");
            field.setAccessible(true);
            //将字段对象的boolean值设为true来停用弹窗。
            field.setBoolean(activityThread, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null until onCreate has run.
     */
    public static PSAApplication getInstance(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before the other initialization so code run during those steps can
        // reach it.
        instance = this;
        disableHiddenApiWarning();
        UiThreadRunner.initialize();
        /**
         * @param context 上下文
         * @param appId 注册时申请的APPID
         * @param isDebug 是否开启debug模式，true为开启，false为关闭。建议非正式版本，均开启debug模式
         */
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }
}
