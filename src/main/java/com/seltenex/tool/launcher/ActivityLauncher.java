/*
 * Starts an activity by class name, switching to a versioned package when a stored version code
 * matches. Both start methods read the code from shared preferences, build the class name, load
 * the class by reflection and pass modeldata as the "modeldata" extra. They differ only in whether
 * a result is requested.
 */
package com.seltenex.tool.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.tool.CookieUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * 
 * 基于版本号的启动器
 * <br>
 */
public class ActivityLauncher<T> {

	public static ActivityLauncher instance;

	public static String packagePrefix = "com.seltenex.prevesion.v";

	public static String expectedCode = "650001";


	/**
	 * Lazily creates one shared instance on first call. The instance holds no per-object state.
	 */
	public static ActivityLauncher getInstance(){
		if(instance == null){
			instance = new ActivityLauncher();
		}
		return instance;
	}

	public void startActivity(Context context,
			String simpleClassName, String pClasss, Map<String, String> modeldata){
		String strPcode = CookieUtil.getPreferenceValue(PSAApplication.getInstance(), CookieUtil.PversionKeys.prefFileName, CookieUtil.PversionKeys.pversionKey, Context.MODE_MULTI_PROCESS);
		// Only when the stored version code equals expectedCode is the class name rebuilt. For
		// example, ".ui.Main" becomes "com.seltenex.prevesion.v650001.ui.Main".
		if(expectedCode.equals(strPcode)){
			pClasss = packagePrefix + strPcode + simpleClassName;
		}
		Class<?> sClasss = null;
		try {
			// A missing class is logged and rethrown as the unchecked ActivityNotFoundException,
			// so callers need no checked-exception handling.
			sClasss = Class.forName(pClasss);
		} catch (ClassNotFoundException e) {
			Log.e("tag", "class not found: " + pClasss, e);
			throw new ActivityNotFoundException("class not found: " + pClasss);
		}
		Log.i("tag", "sClasssClass=="+pClasss);
		// The intent is built from the application context, and the passed context only launches
		// it.
		Intent intent = new Intent(PSAApplication.getInstance(), sClasss);
		// modeldata must implement Serializable, such as a HashMap, or this cast throws
		// ClassCastException. A null map passes through.
		intent.putExtra("modeldata", (Serializable)modeldata);
		context.startActivity(intent);
	}

	public void startActivityForResult(Activity activity, 
			String simpleClassName, String pClasss, Map<String, String> modeldata,int requestCode){
		String strPcode = CookieUtil.getPreferenceValue(PSAApplication.getInstance(), CookieUtil.PversionKeys.prefFileName, CookieUtil.PversionKeys.pversionKey, Context.MODE_MULTI_PROCESS);
		if(expectedCode.equals(strPcode)){
			pClasss = packagePrefix + strPcode + simpleClassName;
		}
		Class<?> sClasss = null;
		try {
			sClasss = Class.forName(pClasss);
		} catch (ClassNotFoundException e) {
			Log.e("tag", "class not found: " + pClasss, e);
			throw new ActivityNotFoundException("class not found: " + pClasss);
		}
		Log.i("tag", "sClasssClass=="+pClasss);
		Intent intent = new Intent(PSAApplication.getInstance(), sClasss);
		intent.putExtra("modeldata", (Serializable)modeldata);

		// The result comes back to this activity's onActivityResult with requestCode.
		activity.startActivityForResult(intent,requestCode);
	}

}
