/*
 * Gathers static helpers: device identifiers taken from build properties, IMEI or ANDROID_ID,
 * values from the "config" preferences, MIME lookup, and date conversion between a compact
 * yyyyMMdd string and five display layouts picked by an index string: "0" yyyy-MM-dd, "1"
 * MM/dd/yyyy, "2" dd/MM/yyyy, "3" yyyy/MM/dd, "4" dd.MM.yyyy. formatDateDash to formatDateDots and
 * formatDateByIndexOrDefault turn compact text into display text. The formatDateCompact methods
 * and formatDateByIndex parse display text back. formatDateCompactFromPrefs and
 * formatDateFromPrefs read the stored "dateformat" index for those two directions in turn. The
 * shared instance also keeps an activity stack and sends local broadcasts.
 */
package com.seltenex.tool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class AppUtils {
	/**
	 * Created when the class loads, so getInstance returns this object unless code reassigns the
	 * public, non-final field; the activity list lives on it.
	 */
	public static AppUtils instance = new AppUtils();

	/**
	 * Only getAppVersionName, sendLocalBroadcast and the activity list need this instance;
	 * every other method is static.
	 */
	public static AppUtils getInstance() {
		return instance;
	}

	/**
	 * The most significant 64 bits are the hash of a 15-digit string, "11" plus one digit per
	 * build property; the least significant bits are the hash of the hardware serial. Example: a
	 * 12-character BOARD adds the digit 2 and an 8-character MODEL adds 8. Both hashes are ints,
	 * so they are sign-extended to long before UUID formats them.
	 */
	public static String getDeviceUuid(Context context) {
		// Two fixed digits followed by the last digit of the length of each build property
		StringBuilder uuidLength = new StringBuilder("11");
		uuidLength.append(Build.BOARD.length() % 10);
		uuidLength.append(Build.BRAND.length() % 10);
		uuidLength.append(Build.CPU_ABI.length() % 10);
		uuidLength.append(Build.DEVICE.length() % 10);
		uuidLength.append(Build.DISPLAY.length() % 10);
		uuidLength.append(Build.HOST.length() % 10);
		uuidLength.append(Build.ID.length() % 10);
		uuidLength.append(Build.MANUFACTURER.length() % 10);
		uuidLength.append(Build.MODEL.length() % 10);
		uuidLength.append(Build.PRODUCT.length() % 10);
		uuidLength.append(Build.TAGS.length() % 10);
		uuidLength.append(Build.TYPE.length() % 10);
		uuidLength.append(Build.USER.length() % 10);

		try {
			// Build.getSerial can throw SecurityException when the app lacks the phone-state
			// permission, which sends control to the catch; older releases read the Build.SERIAL
			// field directly.
			String serialStr = Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
			return new UUID(uuidLength.toString().hashCode(), serialStr.hashCode()).toString();
		} catch (Exception e) {
			// Serial is not accessible, use a fixed value instead
			return new UUID(uuidLength.toString().hashCode(), 48657).toString();
		}
	}


	/**
	 * Example: "0930" becomes "09:30". Characters after the fourth are dropped, and a non-empty
	 * string shorter than four characters throws StringIndexOutOfBoundsException.
	 */
	public static String formatTimeColon(String timeStamp) {
		String str  = "";
		if(TextUtils.isEmpty(timeStamp)) {
			return str;
		}
		str =  timeStamp.substring(0, 2) + ":" + timeStamp.substring(2, 4);

		return str;
	}


	/**
	 * Returns the telephony ID below API 29 when one is reported, and the ANDROID_ID setting
	 * otherwise. Any exception, such as a missing phone-state permission, is swallowed and the
	 * method returns "".
	 */
	public static String getDeviceId(Context context) {
		String serial = "";
		try {
			if (Build.VERSION.SDK_INT < 29) {
				TelephonyManager TelephonyMgr = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// getDeviceId serves here only as a null check; from API 26 the value returned
				// comes from getImei instead.
				String szImei = TelephonyMgr.getDeviceId();
				if (szImei != null) {
					if (Build.VERSION.SDK_INT >= 26) {
						return TelephonyMgr.getImei();
					} else {
						return TelephonyMgr.getDeviceId();
					}
				}
			}
			// Reached on API 29 and later or when the telephony ID was null; an exception thrown
			// before this assignment leaves serial empty.
			serial = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {

		}

		return serial;
	}


	public static String getSavedUsername(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_MULTI_PROCESS);
		return sp.getString("username", "");
	}

	/**
	 * Gives "" unless the state is exactly MEDIA_MOUNTED, so a read-only mount also yields "".
	 */
	public static String getExternalStoragePath() {
		String result = "";
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return result;
		}
		result = Environment.getExternalStorageDirectory().getAbsolutePath();
		return result;
	}

	public static String getDeviceInfo(Context context) {
		return "Android_" + Build.MODEL + "_" + Build.VERSION.SDK_INT + "_" + Build.VERSION.RELEASE;
	}

	/**
	 * versionName keeps "nothing" when the package lookup throws.
	 */
	public String getAppVersionName(Context context) {
		String versionName = "nothing";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/** Converts a yyyy-MM-dd date (today when empty) into yyyyMMdd format**/
	public static String formatDateCompactDash(Context context, String timeStamp) {
		// Splits on '-' and re-pads month and day, e.g. the parts "1990", "1" and "1" give
		// "19900101"; empty input uses today's date. Fewer than three parts throws
		// ArrayIndexOutOfBoundsException, a non-numeric part throws NumberFormatException, and the
		// year is copied as given.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String str  = "";
		if (TextUtils.isEmpty(timeStamp)) {
			String today = sdf.format(new Date());
			String year = today.split("-")[0];
			String month = today.split("-")[1];
			String day = today.split("-")[2];
			// Pads a value below 10 that has no leading zero, so "7" becomes "07" while "07" and
			// "12" stay as they are.
			if (Integer.parseInt(month) < 10 && !month.startsWith("0")) {
				month = "0" + month;
			}
			if (Integer.parseInt(day) < 10 && !day.startsWith("0")) {
				day = "0" + day;
			}
			str = year + month + day;
			return str;
		} else {
			String year = timeStamp.split("-")[0];
			String month = timeStamp.split("-")[1];
			String day = timeStamp.split("-")[2];
			if (Integer.parseInt(month) < 10 && !month.startsWith("0")) {
				month = "0" + month;
			}
			if (Integer.parseInt(day) < 10 && !day.startsWith("0")) {
				day = "0" + day;
			}
			str = year + month + day;
			return str;
		}
	}

	public static String formatDateCompactUs(Context context, String timeStamp) {
		// Same steps as formatDateCompactDash, but split on '/' in month/day/year order, e.g.
		// "1/1/1990" gives "19900101".
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String str  = "";
		if (TextUtils.isEmpty(timeStamp)) {
			String today = sdf.format(new Date());
			String month = today.split("/")[0];
			String day = today.split("/")[1];
			String year = today.split("/")[2];
			if (Integer.parseInt(month) < 10 && !month.startsWith("0")) {
				month = "0" + month;
			}
			if (Integer.parseInt(day) < 10 && !day.startsWith("0")) {
				day = "0" + day;
			}
			str = year + month + day;
			return str;
		} else {
			String month = timeStamp.split("/")[0];
			String day = timeStamp.split("/")[1];
			String year = timeStamp.split("/")[2];
			if (Integer.parseInt(month) < 10 && !month.startsWith("0")) {
				month = "0" + month;
			}
			if (Integer.parseInt(day) < 10 && !day.startsWith("0")) {
				day = "0" + day;
			}
			str = year + month + day;
			return str;
		}
	}

	public static String formatDateCompactEu(Context context, String timeStamp) {
		// Day comes first here, e.g. "31/1/1990" gives "19900131".
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		String str  = "";
		if (TextUtils.isEmpty(timeStamp)) {
			String today = sdf.format(new Date());
			String day = today.split("/")[0];
			String month = today.split("/")[1];
			String year = today.split("/")[2];
			if (Integer.parseInt(month) < 10 && !month.startsWith("0")) {
				month = "0" + month;
			}
			if (Integer.parseInt(day) < 10 && !day.startsWith("0")) {
				day = "0" + day;
			}
			str = year + month + day;
			return str;
		} else {
			String day = timeStamp.split("/")[0];
			String month = timeStamp.split("/")[1];
			String year = timeStamp.split("/")[2];
			if (Integer.parseInt(month) < 10 && !month.startsWith("0")) {
				month = "0" + month;
			}
			if (Integer.parseInt(day) < 10 && !day.startsWith("0")) {
				day = "0" + day;
			}
			str = year + month + day;
			return str;
		}
	}

	public static String formatDateCompactSlash(Context context, String timeStamp) {
		// The empty-input branch formats today as yyyy/MM/dd, so its parts split in the same order
		// as the input.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String str  = "";
		if (TextUtils.isEmpty(timeStamp)) {
			String today = sdf.format(new Date());
			String year = today.split("/")[0];
			String month = today.split("/")[1];
			String day = today.split("/")[2];
			if (Integer.parseInt(month) < 10 && !month.startsWith("0")) {
				month = "0" + month;
			}
			if (Integer.parseInt(day) < 10 && !day.startsWith("0")) {
				day = "0" + day;
			}
			str = year + month + day;
			return str;
		} else {

			String year = timeStamp.split("/")[0];
			String month = timeStamp.split("/")[1];
			String day = timeStamp.split("/")[2];
			if (Integer.parseInt(month) < 10 && !month.startsWith("0")) {
				month = "0" + month;
			}
			if (Integer.parseInt(day) < 10 && !day.startsWith("0")) {
				day = "0" + day;
			}
			str = year + month + day;
			return str;
		}
	}

	public static String formatDateCompactDots(Context context, String timeStamp) {
		// The dot is escaped because String.split takes a regular expression, where a bare '.'
		// matches every character and would leave no parts.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		String str  = "";
		if (TextUtils.isEmpty(timeStamp)) {
			String today = sdf.format(new Date());
			String day = today.split("\\.")[0];
			String month = today.split("\\.")[1];
			String year = today.split("\\.")[2];
			if (Integer.parseInt(month) < 10 && !month.startsWith("0")) {
				month = "0" + month;
			}
			if (Integer.parseInt(day) < 10 && !day.startsWith("0")) {
				day = "0" + day;
			}
			str = year + month + day;
			return str;
		} else {
			String day = timeStamp.split("\\.")[0];
			String month = timeStamp.split("\\.")[1];
			String year = timeStamp.split("\\.")[2];
			if (Integer.parseInt(month) < 10 && !month.startsWith("0")) {
				month = "0" + month;
			}
			if (Integer.parseInt(day) < 10 && !day.startsWith("0")) {
				day = "0" + day;
			}
			str = year + month + day;
			return str;
		}
	}

	/**
	 * Renders a yyyyMMdd stamp in the saved display layout through formatDateByIndexOrDefault;
	 * when no format is stored, the empty value falls back to layout "0".
	 */
	public static String formatDateCompactFromPrefs(Context context, String timeStamp) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_MULTI_PROCESS);
		String dateformat = sp.getString("dateformat", "");
		result = formatDateByIndexOrDefault(context,timeStamp,dateformat);

		return result;
	}

	/** Returns today's date in yyyyMMdd format**/
	public static String getCurrentDateCompact() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		String today = formatter.format(curDate);
		return today;
	}

	/**
	 * Gives the same result as formatDateCompactDash for every input, since the two bodies are
	 * identical.
	 */
	public static String formatDateCompact(Context context, String timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String str  = "";
		if (TextUtils.isEmpty(timeStamp)) {
			String today = sdf.format(new Date());
			String year = today.split("-")[0];
			String month = today.split("-")[1];
			String day = today.split("-")[2];
			if (Integer.parseInt(month) < 10 && !month.startsWith("0")) {
				month = "0" + month;
			}
			if (Integer.parseInt(day) < 10 && !day.startsWith("0")) {
				day = "0" + day;
			}
			str = year + month + day;
			return str;
		} else {
			String year = timeStamp.split("-")[0];
			String month = timeStamp.split("-")[1];
			String day = timeStamp.split("-")[2];
			if (Integer.parseInt(month) < 10 && !month.startsWith("0")) {
				month = "0" + month;
			}
			if (Integer.parseInt(day) < 10 && !day.startsWith("0")) {
				day = "0" + day;
			}
			str = year + month + day;
			return str;
		}
	}


	/** Formats a yyyyMMdd time stamp for display according to the given date format index (0 when empty)**/
	public static String formatDateByIndexOrDefault(Context context, String timeStamp, String index) {
		// Returned unchanged, as null, when the index is none of "0" to "4".
		String str  = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (TextUtils.isEmpty(index)){
			index = "0";
		}
		// Each branch slices by position: characters 0-3 are the year, 4-5 the month and 6-7 the
		// day, e.g. "19900101" gives "1990-01-01" here. Anything after the eighth character is
		// ignored.
		if (index.equals("0")) {
			if (TextUtils.isEmpty(timeStamp)) {
				String today = sdf.format(new Date());
				return today;
				
			} else {
				try {
					String year = timeStamp.substring(0, 4);// 截取字段
					String month = timeStamp.substring(4, 6);// 截取字段
					String day = timeStamp.substring(6, 8);// 截取字段
					str = year + "-" + month + "-" + day;
				} catch (Exception e) {
					str = "1990-01-01";
				}
				return str;
			}
			
		} 
		 if (index.equals("1")) {
			if (TextUtils.isEmpty(timeStamp)) {
				sdf = new SimpleDateFormat("MM/dd/yyyy");
				
				return sdf.format(new Date());
			} else {
				String year = timeStamp.substring(0, 4);// 截取字段
				String month = timeStamp.substring(4, 6);// 截取字段
				String day = timeStamp.substring(6, 8);// 截取字段
				str  = month + "/" + day + "/" + year;
				return str;
			}
		} 
		 if (index.equals("2")) {
			if (TextUtils.isEmpty(timeStamp)) {
				sdf = new SimpleDateFormat("dd/MM/yyyy");
				
				return sdf.format(new Date());
			} else {
				
				String year = timeStamp.substring(0, 4);// 截取字段
				String month = timeStamp.substring(4, 6);// 截取字段
				String day = timeStamp.substring(6, 8);// 截取字段
				str  = day + "/" + month + "/" + year;
				
				return str;
			}
		} 
		 if (index.equals("3")) {
			if (TextUtils.isEmpty(timeStamp)) {
				sdf = new SimpleDateFormat("yyyy/MM/dd");
				
				return sdf.format(new Date());
			} else {
				String year = timeStamp.substring(0, 4);// 截取字段
				String month = timeStamp.substring(4, 6);// 截取字段
				String day = timeStamp.substring(6, 8);// 截取字段
				str = year + "/" + month + "/" + day;
				
				return str;
			}
		} 
		 if (index.equals("4")) {
			if (TextUtils.isEmpty(timeStamp)) {
				sdf = new SimpleDateFormat("dd.MM.yyyy");
				
				return sdf.format(new Date());
			} else {
				
				String year = timeStamp.substring(0, 4);// 截取字段
				String month = timeStamp.substring(4, 6);// 截取字段
				String day = timeStamp.substring(6, 8);// 截取字段
				str = day + "." + month + "." + year;
				
				return str;
			}
		} 
		return str;
	}

	/** Converts a date in the format given by the date format index into yyyyMMdd format**/
	public static String formatDateByIndex( Context context, String timeStamp, String index) {
		String str  = null;

		// An empty index matches no layout and returns null. A null index throws
		// NullPointerException, unlike formatDateByIndexOrDefault, which maps empty and null to
		// "0".
		if (index.equals("0")) {
			str = formatDateCompactDash(context, timeStamp);
		} 
		 if (index.equals("1")) {
			str = formatDateCompactUs(context, timeStamp);
		} 
		 if (index.equals("2")) {
			str = formatDateCompactEu(context, timeStamp);
		} 
		 if (index.equals("3")) {
			str = formatDateCompactSlash(context, timeStamp);
		} 
		 if (index.equals("4")) {
			str = formatDateCompactDots(context, timeStamp);
		} 
		return str;
	}

	/**Returns the date in yyyy-MM-dd format from a yyyyMMdd time stamp, or today when empty**/
	public static String formatDateDash(Context context, String timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String str = "1990-01-01";
		if (TextUtils.isEmpty(timeStamp)) {
			return sdf.format(new Date());
		}
		// A stamp shorter than eight characters throws inside the try and yields the "1990-01-01"
		// fallback.
		try {
			String year = timeStamp.substring(0, 4);// 截取字段
			String month = timeStamp.substring(4, 6);// 截取字段
			String day = timeStamp.substring(6, 8);// 截取字段
			str = year + "-" + month + "-" + day;
		} catch (Exception e) {
			str = "1990-01-01";
		}
		return str;
	}

	/**Returns the date in MM/dd/yyyy format from a yyyyMMdd time stamp, or today when empty**/
	public static String formatDateUs(Context context, String timeStamp) {
		String str = "";
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		if (TextUtils.isEmpty(timeStamp)) {
			return sdf.format(new Date());
		}
		// No fallback here: input of fewer than eight characters throws
		// StringIndexOutOfBoundsException to the caller. Example: "19900101" gives "01/01/1990".
		String year = timeStamp.substring(0, 4);// 截取字段
		String month = timeStamp.substring(4, 6);// 截取字段
		String day = timeStamp.substring(6, 8);// 截取字段
		str = month + "/" + day + "/" + year;
		return str;
	}

	/**Returns the date in dd/MM/yyyy format from a yyyyMMdd time stamp, or today when empty**/
	public static String formatDateEu(Context context, String timeStamp) {
		String str = "";
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		if (TextUtils.isEmpty(timeStamp)) {
			return sdf.format(new Date());
		}
		String year = timeStamp.substring(0, 4);// 截取字段
		String month = timeStamp.substring(4, 6);// 截取字段
		String day = timeStamp.substring(6, 8);// 截取字段
		str = day + "/" + month + "/" + year;
		return str;
	}

	/**Returns the date in yyyy/MM/dd format from a yyyyMMdd time stamp, or today when empty**/
	public static String formatDateSlash(Context context, String timeStamp) {
		String str = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		if (TextUtils.isEmpty(timeStamp)) {
			return sdf.format(new Date());
		}
		String year = timeStamp.substring(0, 4);// 截取字段
		String month = timeStamp.substring(4, 6);// 截取字段
		String day = timeStamp.substring(6, 8);// 截取字段
		str = year + "/" + month + "/" + day;
		return str;
	}

	/**Returns the date in dd.MM.yyyy format from a yyyyMMdd time stamp, or today when empty**/
	public static String formatDateDots(Context context, String timeStamp) {
		String str = "";
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		if (TextUtils.isEmpty(timeStamp)) {
			return sdf.format(new Date());
		}
		String year = timeStamp.substring(0, 4);// 截取字段
		String month = timeStamp.substring(4, 6);// 截取字段
		String day = timeStamp.substring(6, 8);// 截取字段
		str = day + "." + month + "." + year;
		return str;
	}

	/**Converts a date in the user's configured date format into yyyyMMdd format**/
	public static String formatDateFromPrefs(Context context, String timeStamp) {
		// When no format has been saved, the empty index matches no layout and the method returns
		// null.
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_MULTI_PROCESS);
		String dateformat = sp.getString("dateformat", "");
		return formatDateByIndex(context, timeStamp, dateformat);
	}

	/**
	 * Drops the character at position 2 and appends four zeros, e.g. "09:30" becomes "09300000".
	 * Input shorter than five characters throws StringIndexOutOfBoundsException.
	 */
	public static String formatTimeStamp(String time) {
		String st = "";
		if (TextUtils.isEmpty(time)) {
			return st;
		}
		st = time.substring(0, 2) + time.substring(3, 5) + "0000";
		return st;
	}

	public static String getMimeType(String ext) {
		if (ext == null) {
			ext = "";
		}
		String type = "*/*";
		if (ext.equals("pdf")) {
			type = "application/pdf";
		} else if (ext.equals("doc") || ext.equals("docx")) {
			type = "application/msword";
		} else if (ext.equals("xls") || ext.equals("xlsx")) {
			type = "application/vnd.ms-excel";
		} else if (ext.equals("ppt")) {
			type = "application/vnd.ms-powerpoint";
		} else if (ext.equals("rar")) {
			type = "application/x-rar-compressed";
		} else if (ext.equals("zip")) {
			type = "application/zip";
		} else if (ext.equals("jpg")) {
			type = "image/*";
		} else if (ext.equals("png")) {
			type = "image/*";
		}else if (ext.equals("txt")) {
			type = "text/plain";
		}
		else if (ext.equals("mpg4") || ext.equals("mp4")) {
			type = "video/mp4";
		} else if (ext.equals("3gp")) {
			type = "video/3gpp";
		} else if (ext.equals("mpe")) {
			type = "video/mpeg";
		}
		return type;
	}

	/**
	 * Returning false marks the key as unhandled, so a dialog using this listener keeps its
	 * default key handling.
	 */
	public static DialogInterface.OnKeyListener noOpKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return false;
		}
	};

	/**
	 *  Joins two parts with a colon, for example 11 and 21 into 11:21
	 */
	public static String joinWithColon(String str1, String str2) {
		return str1 + ":" + str2;
	}

	/**
	 *  Time filling
	 */
	public static String padTwoDigits(int number) {
		// Example: 5 gives "05"; values with two or more digits pass through, so 123 gives "123".
		return String.format("%02d",number);
	}

	/**
	 * Sends a local broadcast with the given action, optional extras and type
	 *
	 * @param context
	 * @param name
	 * @param type
	 */
	public void sendLocalBroadcast(Context context, String name, int type, Bundle extras) {
		// LocalBroadcastManager delivers the intent only to receivers registered with it in this
		// process.
		Intent intent = new Intent();
		intent.setAction(name);
		if(extras != null) {
			intent.putExtras(extras);
		}
		// Put after the extras are merged, so a "type" key inside extras is overwritten by the
		// type argument.
		intent.putExtra("type", type);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Keeps entries in insertion order, with the newest at the end, where removeActivity takes
	 * from.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Keeps an open screen in this instance's activity list until removeActivity drops it.
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Drops the most recently added activity; an empty list stays empty.
	 */
	public void removeActivity() {
		if (!activities.isEmpty()) {
			activities.remove(activities.size() - 1);
		}
	}


}
