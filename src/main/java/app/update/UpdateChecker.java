/*
 * Checks a server for a newer app version and, when one exists, guides the user through
 * downloading and installing it. checkVersion sends the installed version, a stored back version,
 * a device flag and the language as query parameters. The JSON reply fills updateInfo and posts to
 * resultHandler, which compares versions and shows an UpdateInfoDialog. Accepting it either opens
 * the store or shows a DownloadProgressDialog and starts a DownloadTask thread. That thread
 * streams the APK to storage and reports through progressHandler. On completion installApk checks
 * the package name and signatures before launching the system installer. updateInfo, progress,
 * cancelled and apkPath are shared between the thread and the handlers.
 */
package app.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.R;
import com.seltenex.tool.AppConstants;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.ToolDefaults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.config.ServerHosts;

public class UpdateChecker {

	private String TAG = "Update";
	/**
	 * Percentage written by DownloadTask before each what 1 message and read by progressHandler.
	 */
	private int progress;
	private UpdateInfoDialog infoDialog;
	private DownloadProgressDialog progressDialog;
	/**
	 * Set by the progress dialog's cancel button. The download loop checks it after each written
	 * chunk and stops when it is true.
	 */
	private boolean cancelled = false;
	private String storageDir = Environment.getExternalStorageDirectory()
			+ "/";
	/**
	 * Download folder used below Android 11 (API 30). From API 30 the APK goes to the app's
	 * external cache directory instead.
	 */
	private String bootDir = storageDir + "boiler/";
	public boolean forceUpdate = false;
	/**
	 * Filled by DownloadTask only on API 30 and above. installApk does nothing on those versions
	 * while it is still empty.
	 */
	private String apkPath="";
	private Context context;
	/**
	 * Runs on the looper of the thread that created this object. what 1 refreshes the dialog from
	 * progress; what 2 closes it and hands the file to installApk.
	 */
	private Handler progressHandler = new Handler() {
		@SuppressLint("SetTextI18n")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.setProgress(progress);
				break;
			case 2:
				progressDialog.dismiss();
				installApk();
				break;
			}
		}
	};
	/**
	 * Only what 1 (update data received) and what 6 or 7 (start the download dialog) act here. The
	 * 0 and 3 codes posted by checkVersion match no case and do nothing.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (updateInfo == null || updateInfo.isEmpty()) {
					break;
				}
				// Only the field is set here. showProgressDialog and showUpdateDialog read the
				// force flag from updateInfo themselves.
				forceUpdate = "1".equals(updateInfo.get("force"));
				String currentVersion = getVersionName(context);
				if (updateInfo != null
						&& !TextUtils.isEmpty(updateInfo.get("lstversion"))
						&& !TextUtils.isEmpty(currentVersion)) {
					// The dialog appears only when the server version is strictly newer. E.g.
					// 1.2.9 installed against 1.2.10 on the server compares as -1.
					if (compareVersions(currentVersion, updateInfo.get("lstversion")) < 0) {
						showUpdateDialog();
					}
				}
				break;
			case 6:
			case 7:
				showProgressDialog();
				break;
			}

		}
	};

	HashMap<String, String> updateInfo;

	private void startDownload() {
		// Creates the external cache directory that the API 30+ branch of DownloadTask writes
		// into. cancelled is reset so that an earlier cancel does not stop the new download.
		new File(context.getExternalCacheDir() + "").mkdir();
		cancelled = false;
		new DownloadTask().start();
	}

	// 安装新的版本

	private void installApk() {
		int buildVersionInt = Build.VERSION.SDK_INT;
		// Below API 30 the fixed file in bootDir is installed. From API 30 the path recorded by
		// DownloadTask is used.
		if (buildVersionInt < Build.VERSION_CODES.R) {
			File apkFile = new File(bootDir, "rm.apk");
			if (!apkFile.exists()) {
				return;
			}
			// Installation is skipped silently unless the archive's package name and signing
			// certificates match the installed app.
			if (!hasSameSignature(apkFile)) {
				return;
			}

			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri apkUri;
			if (buildVersionInt >= Build.VERSION_CODES.N) {
				apkUri = FileProvider.getUriForFile(context, "com.seltenex.fileProvider", apkFile);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				apkUri = Uri.fromFile(apkFile);
			}
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		} else if(!TextUtils.isEmpty(apkPath)){
			File apkFile = new File(apkPath);
			if (!hasSameSignature(apkFile)) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri apkUri = FileProvider.getUriForFile(context, "com.seltenex.fileProvider", apkFile);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		}

	}

	/**
	 * Compares dotted versions segment by segment, using only the leading digits of each segment;
	 * a missing or non-numeric segment counts as 0. E.g. 1.2 vs 1.2.0 gives 0, 2.1b vs 2.1 gives
	 * 0, and 1.10 vs 1.9 gives 1.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long na = 0;
			long nb = 0;
			String sa = i < pa.length ? pa[i] : "";
			String sb = i < pb.length ? pb[i] : "";
			for (int j = 0; j < sa.length() && Character.isDigit(sa.charAt(j)); j++) {
				na = na * 10 + (sa.charAt(j) - '0');
			}
			for (int j = 0; j < sb.length() && Character.isDigit(sb.charAt(j)); j++) {
				nb = nb * 10 + (sb.charAt(j) - '0');
			}
			if (na != nb) {
				return na < nb ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * Returns true only when the archive parses, names the same package as this app, and carries
	 * the same set of signatures. Both sides are compared as sets, so the order of the signatures
	 * does not matter.
	 */
	private boolean hasSameSignature(File apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| installedInfo.signatures == null) {
				return false;
			}
			return context.getPackageName().equals(archiveInfo.packageName)
					&& new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	// 下载新的版本
	private class DownloadTask extends Thread {

		/**
		 * Streams the url from updateInfo into a file in 1024-byte chunks. It posts what 1 after
		 * every read, and posts what 2 once a read returns 0 or less, which marks the download as
		 * completed. Nothing is downloaded when external storage is not mounted.
		 */
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			boolean completed = false;

			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					URL url = new URL(updateInfo.get("url"));

					conn = (HttpURLConnection) url.openConnection();

					conn.connect();

					int length = conn.getContentLength();
					is = conn.getInputStream();
					// The target file depends on the API level, matching the two branches of
					// installApk.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
						File boilerDirFile = new File(bootDir);
						if (!boilerDirFile.exists()) {
							boilerDirFile.mkdir();
						}

						File apkFile = new File(bootDir, "rm.apk");
						fos = new FileOutputStream(apkFile);

						int downloaded = 0;
						byte[] buf = new byte[1024];
						while (true) {
							int numread = is.read(buf);
							downloaded += numread;
							// The percentage is taken of the Content-Length header, e.g. 512000 of
							// 1024000 bytes gives 50.
							progress = (int) (((float) downloaded / length) * 100);
							// update progress
							progressHandler.sendEmptyMessage(1);
							if (numread <= 0) {
								// download complete
								progressHandler.sendEmptyMessage(2);
								completed = true;
								break;
							}
							// write to file
							fos.write(buf, 0, numread);
							// Checked after the chunk is written, so a cancel leaves a partial
							// file and never posts what 2.
							if (cancelled) {
								break;
							}
						}
					}else{
						// Recorded here so that installApk can find the file when what 2 arrives.
						apkPath = context.getExternalCacheDir() + "/update.apk";
						File apkFile = new File(apkPath);
						fos = new FileOutputStream(apkFile);

						int downloaded = 0;
						byte[] buf = new byte[1024];
						while (true) {
							int numread = is.read(buf);
							downloaded += numread;
							progress = (int) (((float) downloaded / length) * 100);
							// update progress
							progressHandler.sendEmptyMessage(1);
							if (numread <= 0) {
								// download complete
								progressHandler.sendEmptyMessage(2);
								completed = true;
								break;
							}
							// write to file
							fos.write(buf, 0, numread);
							if (cancelled) {
								break;
							}
						}
					}
					is.close();
				}

			} catch (MalformedURLException ex) {
				ex.printStackTrace();
				TaggedLogger.getInstance(TAG).info(ex.getMessage());
			} catch (IOException ex) {
				TaggedLogger.getInstance(TAG).info(ex.getMessage());
				ex.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (Exception ex) {
				}
			}

			// For an optional update, or for any download that did not finish, the dialog is also
			// closed here. A finished forced update relies on progressHandler's what 2 to close
			// it.
			if ("0".equals(updateInfo.get("force")) || !completed) {
				progressDialog.dismiss();
			}
		}

	}

	/**
	 * A null map leaves updateInfo unset until checkVersion fills it. resultHandler and the
	 * dialogs read this map, so one of the two must supply it first.
	 */
	public UpdateChecker(Context context,
			HashMap<String, String> updateInfoMap) {
		this.context = context;
		if (updateInfoMap != null) {
			this.updateInfo = updateInfoMap;
		}
	}


	/**
	 * Asynchronous: the reply arrives in the handler callbacks below and is forwarded to
	 * resultHandler.
	 */
	public void checkVersion() {

		String urlStr = buildCheckUrl(ServerHosts.updateUrl() + "/app/comm/checkversion");
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		// The timeout is 30000 ms.
		client.setTimeout(30000);
		client.get(urlStr, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] returnStr, Throwable e) {
				if (!TextUtils.isEmpty(e.getMessage())) {
					TaggedLogger.getInstance(TAG)
									.error("onFailure;" + e.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 0;
				resultHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] returnStr) {
				// A fresh map replaces any data given to the constructor, even when the body turns
				// out to be empty.
				updateInfo = new HashMap<String, String>();
				try {
					String restr = new String(returnStr, "utf-8");

					TaggedLogger.getInstance(TAG)
							.info("onSuccess;" + restr);
					if (TextUtils.isEmpty(restr)) {
						return;
					}
					try {

						JSONObject object = new JSONObject(restr);
						// For code 2, only the first element of datas is copied; values that are
						// not strings fail the cast and are skipped. Codes 0 and 1 post what 3 and
						// what 0, and any other code posts nothing.
						if (object.getString("code").equals("2")) {
							JSONArray array = object.getJSONArray("datas");
							if (array != null && array.length() > 0) {
								JSONObject jsonObject = null;
								try {
									jsonObject = array.getJSONObject(0);
								 } catch (JSONException e) {
									e.printStackTrace();
							     } 
								Iterator<String> iterator = jsonObject.keys();
								while (iterator.hasNext()) {
									try {
										String key = String.valueOf(iterator.next());
										String value = (String)jsonObject.get(key);
										updateInfo.put(key, value);
									} catch (Exception e) {
									}
									
								}
							}
							Message msg = Message.obtain();
							msg.what = 1;
							resultHandler.sendMessage(msg);
						} else if (object.getString("code").equals("0")) {
							Message msg = Message.obtain();
							msg.what = 3;
							resultHandler.sendMessage(msg);
						} else if (object.getString("code").equals("1")) {
							Message msg = Message.obtain();
							msg.what = 0;
							resultHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}
	//当前使用的语言
	public String getLanguageCode()
	{
		try
		{
			// A stored language index of 2 gives CN and 1 gives EN. Any other value falls back to
			// the default locale.
			String mLanguagetype = CookieUtil.getPreferenceValue(context, CookieUtil.LanguageKeys.cookieNameKey, CookieUtil.LanguageKeys.languageIndexKey, Context.MODE_MULTI_PROCESS);
			if(!("2".equals(mLanguagetype)))
			{
				if("1".equals(mLanguagetype))
				{
					return "EN";
				}
			}
			else
			{
				return "CN";
			}
			Locale locale = Locale.getDefault();
			// Locale.equals compares language, country and variant, so only zh_CN matches CHINA
			// and only plain en matches ENGLISH. en_US and every other locale give an empty code.
			if (Locale.CHINA.equals(locale))
				{
					return "CN";
				}
			if (Locale.ENGLISH.equals(locale)) {
				return "EN";
			}
		}catch(Exception ex){
			return "";
		}
		return "";
	}
	
	/**
	 * Appends frontversion (the installed version name), backversion (the stored value, or empty
	 * when absent), device and language, each URL-encoded, then a fixed protype parameter. E.g.
	 * installed 1.2.0 with nothing stored yields frontversion=1.2.0&backversion=.
	 */
	public String buildCheckUrl(String versionUrl){
		String versionUrlStr = versionUrl;
		String languagecode = getLanguageCode();
		String currentVersion = getCurrentVersionName();
		String lastversion = "";
		Map<String, String> pversionMap = CookieUtil.getNonEmptyValues(context, CookieUtil.PversionKeys.prefFileName, CookieUtil.PversionKeys.pversionKey);
		lastversion = pversionMap.get(CookieUtil.PversionKeys.pversionKey)==null?"":pversionMap.get(CookieUtil.PversionKeys.pversionKey);
		try {
			versionUrlStr = versionUrlStr + "?frontversion="
				+ URLEncoder.encode(currentVersion, "utf-8") + "&backversion="
				+ URLEncoder.encode(lastversion, "utf-8") + "&device="
				+ URLEncoder.encode(ToolDefaults.defaultFlag, "utf-8") + "&language="
				+ URLEncoder.encode(languagecode, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		versionUrlStr += "&protype=RM";

		TaggedLogger.getInstance(TAG).info("urlString=" + versionUrlStr);

		return versionUrlStr;
	}

	// 获得当前版本名称
	public String getCurrentVersionName() {
		// Returns null when the package cannot be found.
		String versionName = null;
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
		return versionName;
	}

	// 获取版本名称
	public String getVersionName(Context context) {
		// Same lookup as getCurrentVersionName, but for the package of the context passed in.
		String versionName = null;
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Tries the Play Store app first. If launching throws, e.g. when no activity handles the
	 * market URI, it opens the store's web page instead.
	 */
	public void openAppStore(Context context) {

		try {
			if (context.getPackageName() != null) {
				Uri uri = Uri.parse("market://details?id="
						+ context.getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setPackage("com.android.vending");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
					+ context.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

	}

	public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {

			// Consumes back-key presses while either update dialog is showing, so back cannot
			// close them; other keys pass through.
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				if (progressDialog != null && progressDialog.isShowing())
					return true;
				if (infoDialog != null && infoDialog.isShowing())
					return true;
			}
			return false;
		}
	};

	/**
	 * Returns true when the permission is already granted or the OS is below API 23. Otherwise it
	 * asks with request code 100 and returns false, so the caller must try again after the result.
	 * The context must be an Activity for the request to be made.
	 */
	public boolean requestPermission(String permission) {
		boolean needRequest = false;
		List<String> permissionList = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (PSAApplication.getInstance().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				needRequest = true;
				permissionList.add(permission);
			}
		} else {
			needRequest = false;
		}
		if (needRequest) {
			// 请求权限
			((Activity) context).requestPermissions(permissionList.toArray(new String[permissionList.size()]), 100);
			return false;
		} else {
			// 已经授权了
			return true;
		}
	}

	public void showProgressDialog() {
		// Without write permission this returns early. The dialog and the download start only on a
		// later call, once permission is granted.
		if(!requestPermission("android.permission.WRITE_EXTERNAL_STORAGE")) return;
		progressDialog = new DownloadProgressDialog(context);
		// This local variable shadows the field and reads the value straight from updateInfo.
		boolean forceUpdate = "1".equals(updateInfo.get("force"));
		if(forceUpdate){
			progressDialog.setCancelButtonVisible(false);
		}else{
			progressDialog.setCancelButton(
					context.getResources().getString(R.string.cancel),
					new View.OnClickListener() {
						public void onClick(View v) {
							// Only sets the flag. DownloadProgressDialog's own click wrapper
							// dismisses the dialog, and DownloadTask stops after its current
							// chunk.
							cancelled = true;
						}
					});
		}
		progressDialog.setOnKeyListener(keyListener);

		progressDialog.show();
		startDownload();
	}

	@SuppressLint("Override")
	public void showUpdateDialog() {
		infoDialog = new UpdateInfoDialog(context);

		infoDialog.setOkButton(context.getResources().getString(R.string.ok),
				new View.OnClickListener() {
					public void onClick(View paramView2) {
						// The in-app download happens only when AppConstants.packageName equals
						// this literal; otherwise the user is sent to the store.
						if (TextUtils.equals(AppConstants.packageName, "com.seltenex")) {
							showProgressDialog();
						} else {
							openAppStore(context);
						}
					}
				}, false);

		// A forced update passes no cancel listener, which makes UpdateInfoDialog hide the cancel
		// button. The empty listener for optional updates keeps the button, which then only
		// dismisses the dialog.
		if ("1".equals(updateInfo.get("force"))) {
			infoDialog.setCancelButton(
					context.getResources().getString(R.string.cancel), null);
		} else {
			infoDialog.setCancelButton(
					context.getResources().getString(R.string.cancel),
					new View.OnClickListener() {
						public void onClick(View paramView2) {

						}
					});
		}
		// The server's desc value becomes the dialog text. Calling setMessage makes the message
		// view visible even when that value is null.
		infoDialog.setMessage(updateInfo.get("desc"));
		infoDialog.setOnKeyListener(keyListener);

		if (context != null) {
			infoDialog.show();
		}
	}

}
