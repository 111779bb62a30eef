/*
 * Shows a server document page in a WebView and lets the page call back into this activity.
 * initData reads the extras (uuid, title, oatype, flag), and loadWebPage then picks the endpoint
 * by flag, enables JavaScript, exposes this activity to the page as "appMethods" and installs a
 * chrome client whose file chooser opens a gallery chooser with a camera option. The picked image
 * comes back through onActivityResult to whichever ValueCallback is pending, and that callback is
 * cleared after one answer. The back key, the nav icon and the page's close() route the same way:
 * to the main screen when the intent's MqttMsg extra is true, otherwise through a local
 * "CustomDetailActivity" broadcast.
 */
package com.seltenex.customapps.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import com.seltenex.tool.AppConstants;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.image.FileViewer;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.cache.lookup.ResourceCache;

public class CustomDetailActivity extends BaseActivity {
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Paths given to ServerUrlBuilder: finddetail serves FLAG_CUSTOM, the apinv detail serves
     * FLAG_APINV with a reqid parameter, and customdetail serves every other flag.
     */
    private String customDetailUrl = "/app/custreq/customdetail";
    private String findDetailUrl = "/app/custreq/finddetail";
    private String apinvDetailUrl = "/app/apinv/detail";
    private String uuid;
    private String titleDesc;
    private String oaType;
    private String flagType;
    /**
     * Values compared with the "flag" extra; in loadWebPage only FLAG_APINV and FLAG_CUSTOM change
     * the URL, and FLAG_CUSTOM is also the default when the extra is absent.
     */
    public static String FLAG_APINV = "300";
    public static String FLAG_CUSTOM = "100";
    public static String flagCustomDetail = "200";
    public static String flagReceiptReq = "400";
    public static String flagCustomReport = "500";

    /**
     * Opens the web page of a document: uuid is its id (the reqid for FLAG_APINV), flag picks the
     * page. Closing it sends the local broadcast "CustomDetailActivity".
     */
    public static void start(Context context, String uuid, String titleDesc, String oatype, String issignature, String flag) {
        Intent intent = new Intent(context, CustomDetailActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("titleDesc", titleDesc);
        intent.putExtra("oatype", oatype);
        intent.putExtra("issignature", issignature);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    /**
     * Pending answer for the WebView file chooser; onShowFileChooser sets it, and
     * handleResultArray answers it and sets it back to null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Single-Uri callback; onActivityResult checks it before filePathCallback.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Request code for the chooser started in openCamera; onActivityResult acts only on results
     * carrying it.
     */
    private int requestCode = 1234;// 请求码

    /**
     * On RESULT_OK, a null data intent means the camera wrote its image to cameraImageUri, so that
     * Uri is returned; otherwise the picked Uri is returned, or null if there is none. Any other
     * result code returns null so the page's file input is released. Clearing the field afterwards
     * lets the next chooser call start fresh.
     */
    private void handleResultArray(int resultCode, Intent data) {
        Uri[] results = null;
        if (Activity.RESULT_OK == resultCode) {
            scanMediaFile();
            if (data == null) {
                results = new Uri[]{cameraImageUri};
                filePathCallback.onReceiveValue(results);
            } else {
                Uri uris = data.getData();
                if (uris != null) {
                    results = new Uri[]{uris};
                    filePathCallback.onReceiveValue(results);
                } else {
                    filePathCallback.onReceiveValue(null);
                }
            }
        } else {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = null;
    }

    /**
     * Same rules as handleResultArray, but each answer is a single Uri rather than an array.
     */
    private void handleResultSingle(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            scanMediaFile();
            if (data == null) {
                fileCallback.onReceiveValue(cameraImageUri);
            } else {
                Uri uris = data.getData();
                if (uris != null) {
                    fileCallback.onReceiveValue(uris);
                } else {
                    fileCallback.onReceiveValue(null);
                }
            }
        } else {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = null;
    }

    @SuppressLint("JavascriptInterface")
    private void loadWebPage() {
        // Example: flag "100" builds finddetail with uuid and oatype; "300" is overwritten just
        // below with the apinv detail and reqid=uuid; "200", "400" or "500" build customdetail.
        String url = FLAG_CUSTOM.equals(flagType)
                ? ServerUrlBuilder.getInstance().buildUrlForDocemp(this, findDetailUrl, "uuid", uuid, "oatype", oaType)
                : ServerUrlBuilder.getInstance().buildUrlForDocemp(this, customDetailUrl, "uuid", uuid, "oatype", oaType);
        if (FLAG_APINV.equals(flagType)) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, apinvDetailUrl, "reqid", uuid);
        }

        webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // This plain chrome client is replaced by the one from setupFileChooser at the end of this
        // method.
        webView.setWebChromeClient(new WebChromeClient());
		
		//去掉滚动条
         webView.setHorizontalScrollBarEnabled(false);//水平不显示
         webView.setVerticalScrollBarEnabled(false); //垂直不显示

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Page scripts reach the @JavascriptInterface methods below (showAttach, refresh, close)
        // through the name appMethods.
        webView.addJavascriptInterface(this, "appMethods");// JS调用Java的方法
        webView.loadUrl(url);
        // The progress dialog is dismissed in onPageFinished; refresh also calls this method,
        // which shows it again.
        progressDialog.show();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Network images are blocked in onPageStarted and unblocked here, so the page text
                // renders before the images load.
                webSettings.setBlockNetworkImage(false);
                try {
                    dismissProgress();
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webSettings.setBlockNetworkImage(true);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the request, so a page with a certificate error is not
                // shown.
                handler.cancel();// Android默认的处理方式
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this same WebView instead of being handed to another app.
                webView.loadUrl(url);// 使用当前WebView处理跳转
                return true;// true表示此事件在此处被处理，不需要再广播
            }

        });
        setupFileChooser();
    }

    /**
     * Missing extras become empty strings, and a missing flag becomes FLAG_CUSTOM, so loadWebPage
     * does not pass null for these values.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            uuid = intent.getStringExtra("uuid") == null ? ""
                    : intent.getStringExtra("uuid");
            titleDesc = intent.getStringExtra("titleDesc") == null ? ""
                    : intent.getStringExtra("titleDesc");
            oaType = intent.getStringExtra("oatype") == null ? ""
                    : intent.getStringExtra("oatype");
            flagType = intent.getStringExtra("flag") == null ? FLAG_CUSTOM
                    : intent.getStringExtra("flag");
        }
        navBar.setTitle(titleDesc);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app's process see
     * it.
     */
    private void broadcastClose() {
        Intent intent = new Intent();
        intent.setAction("CustomDetailActivity");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Target file the camera was told to write to; it is returned when the result has no data and
     * passed to the media scanner.
     */
    private Uri cameraImageUri;

    private void setupFileChooser() {
        webView.setWebChromeClient(new WebChromeClient() {
            // For Android 5.0
            @Override
            public boolean onShowFileChooser(WebView view,
                                             ValueCallback<Uri[]> _filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Stored so onActivityResult can answer it. Without camera permission it is
                // answered with null at once; the permission request from checkPermission does not
                // reopen the chooser. Returning true tells the WebView the chooser is handled
                // here.
                filePathCallback = _filePathCallback;
                if(checkPermission(Manifest.permission.CAMERA)) {
                    openCamera();
                }else{
                    filePathCallback.onReceiveValue(null);
                }
                return true;
            }
        });
    }

    /**
     * Builds a gallery pick chooser with camera capture added as an extra option. The photo is
     * named IMG_ followed by the time in yyyyMMdd_HHmmss form and .jpg, under the public Pictures
     * folder.
     */
    private void openCamera() {
        String strTmp = String.valueOf(Environment
                .getExternalStorageDirectory());
        String path = strTmp + File.separator + Environment.DIRECTORY_PICTURES
                + File.separator;
        String fileName = "IMG_"
                + DateFormat.format("yyyyMMdd_HHmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";

        File out = new File(path + fileName);
        Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(this, AppConstants.packageName + ".fileProviders", out);
        } else {
            fileUri = Uri.fromFile(out);
        }
        cameraImageUri = fileUri;
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        Intent Environment = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(Environment,
                "Image Chooser");
        // 把拍照的图片作为一个数据项，依附在Intent上
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Parcelable[]{captureIntent});
        // The result returns to onActivityResult with this requestCode.
        startActivityForResult(chooserIntent, requestCode);
    }

    /**
     * Asks the media scanner to index the camera file so it shows in the gallery; it runs on every
     * RESULT_OK, including when an image was picked from the gallery.
     */
    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(cameraImageUri);
        sendBroadcast(mediaScanIntent);
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle results) {
    }

    @Override
    protected void initViews() {
        webView = findViewById(R.id.webView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.custom_detail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showProgress(this);
        readIntentExtras();
        loadWebPage();
    }

    @Override
    protected void setupNavBar(NavBarLayout _mNavBarLayout) {
        navBar = _mNavBarLayout;
        _mNavBarLayout.setHomeAsUp(this);
        setupNavBack();
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The single callback is checked before the array callback; if neither is pending, only an
        // error toast is shown.
        if (requestCode == this.requestCode) {
            if (null != fileCallback) {// 单张图片回调
                handleResultSingle(resultCode, data);
            } else if (null != filePathCallback) {// 多张图片回调
                handleResultArray(resultCode, data);
            } else {
                Toast.makeText(
                        this,
                        ResourceCache.getInstance(this).getString(R.string.error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true when the permission is already granted or the API level is below 23; otherwise
     * it starts a request with code 100 and returns false without waiting for the answer.
     */
    public boolean checkPermission(String permission) {
        List<String> permissionList = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
            if (permissionList.size() == 0) {//未授予的权限为空，表示都授予了
                return true;
            } else {//请求权限方法
                String[] permissions = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
                requestPermissions(permissions, 100);
                return false;
            }
        }else{
            return true;
        }
    }

    /**
     * Called by page script with a file url; the FileViewer is built on the UI thread.
     */
    @JavascriptInterface
    public void showAttach(String type, final String url) {
        // Like refresh, the viewer shows its download dialog, so it must run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FileViewer(CustomDetailActivity.this, url);
            }
        });
    }

    @JavascriptInterface
    public void refresh() {
        // Bridge calls come on the WebView's JavaBridge thread; the reload must run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadWebPage();
            }
        });
    }

    /**
     * With MqttMsg true it opens the main screen, otherwise it sends the close broadcast; it
     * finishes in both cases.
     */
    @JavascriptInterface
    public void close() {
        if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg",false)){
            navigateToMain(this);
        }else {
            broadcastClose();
        }
        finish();
    }

    /**
     * Back key: with MqttMsg true it only opens the main screen; otherwise it broadcasts and
     * finishes. It returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg",false)){
                navigateToMain(this);
            }else {
                broadcastClose();
                finish();
            }
        }
        return false;
    }

    /**
     * The nav icon follows the same MqttMsg routing as the back key.
     */
    public void setupNavBack() {
        navBar.setIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg",false)){
                    navigateToMain(CustomDetailActivity.this);
                }else {
                    broadcastClose();
                    finish();
                }
            }
        });
    }
}
