/*
 * Hosts a WebView page for timesheets or expenses and bridges the page's file inputs to the
 * camera, the gallery and a file picker. initData reads the "approve" and "model" extras and sets
 * the title. It then calls setupWebView, which picks the server page and installs a
 * WebChromeClient that stores the page's chooser callback. On Q and later, an AttachMenuDialog
 * choice drives PhotoPicker; earlier versions open a gallery/camera chooser. onActivityResult,
 * onRequestPermissionsResult and onRestart answer that stored callback.
 */
package com.seltenex.customapps;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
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
import com.seltenex.tool.AttachMenuDialog;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.accessory.Image;
import com.seltenex.tool.accessory.PhotoPicker;
import com.seltenex.tool.filemanager.bean.FileInfo;
import com.seltenex.tool.image.FileViewer;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.approve.ApproveSubmitter;
import app.cache.lookup.ResourceCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ReactActivity extends BaseActivity {
  /**
   * approveFlag and modelType default to "0" when their extra is missing. Together they choose the
   * page in setupWebView and the title in initData.
   */
  private String approveFlag;
  private String modelType;
  private WebView webView;

  private WebSettings webSettings;
  /**
   * Callback from onShowFileChooser. WebView expects one onReceiveValue per chooser, with null
   * meaning cancelled.
   */
  private ValueCallback<Uri[]> filePathCallback;
  private ValueCallback<Uri> uploadCallback;
  /**
   * Camera output Uri before Q. It is also returned when a chooser result has no data Intent, and
   * it is the target of the media scan.
   */
  private Uri photoUri;
  /**
   * Request codes that route results in onActivityResult. Permission requests use 100 instead.
   */
  private int cameraRequestCode = 12345;
  private int chooserRequestCode = 1234;
  private int pickRequestCode = 12347;
  private PhotoPicker attachmentHelper;
  private String signFlag = "";
  /**
   * MediaStore Uri made for the camera on Q and later. It is cleared once that camera result has
   * been answered.
   */
  private Uri cameraUri;
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    setupChromeClient();
    // A chooser result goes to the single-Uri handler when uploadCallback is set, else to the
    // Uri[] handler. With neither set, an error toast is shown.
    if (requestCode == chooserRequestCode) {
      if (uploadCallback != null) {
        handleSingleFilePickResult(resultCode, data);
      } else {
        if (filePathCallback != null) {
          handleFilePickResult(resultCode, data);
        } else {
          Toast.makeText(this, ResourceCache.getInstance(this).getString2(R.string.error), Toast.LENGTH_SHORT).show();
        }
      }
    } else if (requestCode == cameraRequestCode) {
      // Camera result on Q and later: the Uri created before capture is sent whenever one exists,
      // whatever resultCode is, and both fields are then reset.
      if (uploadCallback == null && filePathCallback== null) return;
      if(filePathCallback!= null){
          if(cameraUri!= null){
            filePathCallback.onReceiveValue(new Uri[]{cameraUri});
          }
          filePathCallback = null;
          cameraUri = null;
      }else if(uploadCallback != null){
        if(RESULT_OK == resultCode){
          uploadCallback.onReceiveValue(cameraUri);
        }else{
          uploadCallback.onReceiveValue(null);
        }
        uploadCallback = null;
      }
    } else if (requestCode == pickRequestCode) {
      // Gallery pick under this code: the single Uri from data is passed to the page.
      if (data != null && filePathCallback != null){
        Uri FileUri = data.getData();
        filePathCallback.onReceiveValue(new Uri[]{FileUri});
      }
    }
    // PhotoPicker sees every result, whichever branch ran above. When it delivers a file it
    // answers filePathCallback, or answers null for an empty file. It clears awaitingResult when a
    // picture is delivered so that onRestart does not answer a second time.
    attachmentHelper.handleActivityResult(requestCode, resultCode, data, new PhotoPicker.AccessoryCallback(){
      @Override public void onPictureResult(String filename, File file){
        if (filePathCallback != null) {
          awaitingResult = false;
          if(file.length() > 0){
            Uri uri = Uri.fromFile(file);
            filePathCallback.onReceiveValue(new Uri[]{uri});
          }else{
            filePathCallback.onReceiveValue(null);
          }
        }
      }

      @Override public void onImagesResult(ArrayList<Image> images) {
      }

      // A picked file ends this screen: the FileInfo is returned to the caller under RESULT_OK
      // with sign "2".
      @Override
      public void onFileResult(FileInfo file) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("file", file);
        bundle.putString("sign", "2");
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
      }

      @Override public void onPathResult(String filename, File file) {
      }

      @Override
      public void onBitmapResult(String filename, File file) {
        if (filePathCallback != null) {
          if(file.length() > 0){
            awaitingResult = false;
            Uri uri = Uri.fromFile(file);
            filePathCallback.onReceiveValue(new Uri[]{uri});
          }else{
            filePathCallback.onReceiveValue(null);
          }
        }
      }
    });
  }

  /**
   * On RESULT_OK with no data Intent, the method falls back to photoUri, the camera output set in
   * launchCameraChooser. With data, it sends the picked Uri or null. Any other result sends null.
   */
  private void handleFilePickResult(int resultCode, Intent data){
    if (RESULT_OK == resultCode) {
      scanMediaFile();
      if (null == data) {
        filePathCallback.onReceiveValue(new Uri[]{photoUri});
      } else {
        Uri filePathUri = data.getData();
        if (filePathUri != null) {
          Uri[] imgUriArr = {filePathUri};
          filePathCallback.onReceiveValue(imgUriArr);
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
   * Same rules as handleFilePickResult, but for the single-Uri callback.
   */
  private void handleSingleFilePickResult(int resultCode, Intent data){
    if (RESULT_OK == resultCode) {
      scanMediaFile();
      if (null == data) {
          uploadCallback.onReceiveValue(photoUri);
      } else {
        Uri filePathUri = data.getData();
        if (filePathUri != null) {
          uploadCallback.onReceiveValue(filePathUri);
        } else {
          uploadCallback.onReceiveValue(null);
        }
      }
    } else {
      uploadCallback.onReceiveValue(null);
    }
    uploadCallback = null;
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Gallery choice ("2") only. If the user came back before PhotoPicker delivered a file,
    // awaitingResult is still true, and the page is told the pick was cancelled.
    if(TextUtils.equals("2", signFlag) && awaitingResult && filePathCallback != null){
        filePathCallback.onReceiveValue(null);
        filePathCallback = null;
        awaitingResult = false;
    }
    Log.i("tag","ReactActivity==onRestart");
  }
  /**
   * Set true by each menu choice and false once a picture has been passed to the page.
   */
  private boolean awaitingResult = true;

  @Override
  protected boolean needsReceiver() {
    return false;
  }

  @Override
  protected void registerFilters(IntentFilter intentFilter) {

  }

  /**
   * Returns true when the permission is already granted or the SDK is below 23. Otherwise it asks
   * with code 100 and returns false, and onRequestPermissionsResult picks up the flow.
   */
  @Override
  public boolean requestPermission(String permission) {
    List<String> permissionList = new ArrayList<>();

    if (Build.VERSION.SDK_INT >= 23) {
      if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        permissionList.add(permission);
      }
      if (permissionList.size() == 0) return true;

      String[] permissions = permissionList.toArray(new String[permissionList.size()]);
      requestPermissions(permissions, 100);
    } else {
      return true;
    }
    return false;
  }

  public void setupNavButton() {
    // The end icon sends a local broadcast with action REACTACTIVITY and code 0, then closes the
    // screen.
    navBar.setIcon(R.drawable.custom_end, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sendLocalBroadcast("REACTACTIVITY", 0, null);
        finish();
      }
    });
  }

  @Override
  protected void releaseResources() {

  }

  @Override
  protected void initViews() {
    webView = (WebView) findViewById(R.id.webView);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.custom_detail_layout;
  }

  @JavascriptInterface
  public void showAttach(String accessoryId, String empId) {
    // On Q and later, a pending file chooser is answered with null. Bridge calls come on the
    // WebView's JavaBridge thread, and the viewer may show a download dialog, so it runs on the UI
    // thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        new FileViewer (ReactActivity.this, empId);
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      if(filePathCallback != null){
        filePathCallback.onReceiveValue(null);
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back steps through the WebView history. The method returns false for every key.
    if(keyCode== KeyEvent.KEYCODE_BACK)
    {
      webView.goBack();
      return false;
    }
    return false;
  }

  @SuppressLint("JavascriptInterface")
  private void setupWebView() {
    webSettings = webView.getSettings();
    webSettings.setBuiltInZoomControls(true);
    //设置支持JavaScript
    webSettings.setJavaScriptEnabled(true);
    //提高渲染的优先级
    webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    //不加载缓存内容
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //重要
    //不缓存任何内容
    webSettings.setDomStorageEnabled(false);
    webSettings.setDatabaseEnabled(false);
    webSettings.setAppCacheEnabled(false);
    //隐藏滚动条
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
    webView.getSettings().setDefaultTextEncodingName("utf-8");

    //启用DOM存储
    webView.getSettings().setDomStorageEnabled(true);
    //设置JS接口
    webView.addJavascriptInterface(this, "appMethods");

    CookieUtil.getTwoValues(this,CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,CookieUtil.LoginKeys.docEmpKey, MODE_MULTI_PROCESS);
    String urlbuilder = "";
    try {
      // Page choice: "ts" with approve "1" loads the timesheet approval list; other "ts" loads
      // bufferpages with the project, phase, task and WBS values saved in config. "exp" with
      // approve "1" loads the expense approval list; other "exp" loads the expense list.
      if(TextUtils.equals(modelType,"ts")){
        if(TextUtils.equals(approveFlag,"1")){
          urlbuilder= ServerUrlBuilder.getInstance().buildUrlForDocempApprover(this,"/nmapp/nmmobile/nmpage/approvetimesheetlist","aprPageType", ApproveSubmitter.TYPE_TIMESHEET);
        }else{

          SharedPreferences prefs = getSharedPreferences("config", MODE_MULTI_PROCESS);
          String  projDesc= prefs.getString("projdesc", "");
          String  phaseDesc= prefs.getString("phasedesc", "");
          String  taskDesc= prefs.getString("taskdesc", "");
          String  swwbs= prefs.getString("swwbs", "");
          String  proj= prefs.getString("proj", "");
          String  phase= prefs.getString("phase", "");
          String  fmtProj= prefs.getString("fmtproj", "");
          String  task= prefs.getString("task", "");

          urlbuilder = ServerUrlBuilder.getInstance().buildUrlForDocemp(this,"/nmapp/nmmobile/nmpage/bufferpages","aprPageType", ApproveSubmitter.TYPE_TIMESHEET,"fmtproj", fmtProj, "proj", proj, "projdesc", projDesc, "phase", phase, "phasedesc", phaseDesc, "swwbs", swwbs, "task", task, "taskdesc", taskDesc);
        }
      }else if(TextUtils.equals(modelType,"exp")){
          if(TextUtils.equals(approveFlag,"1")){
          urlbuilder= ServerUrlBuilder.getInstance().buildUrlForDocempApprover(this,"/nmapp/nmmobile/nmpage/expapprovelist");
        }else{
          urlbuilder= ServerUrlBuilder.getInstance().buildUrlForDocemp(this,"/nmapp/nmmobile/nmpage/expenselist");
        }
      }
      // An exception while building or loading the URL is swallowed, and the clients below are
      // still installed.
      webView.loadUrl(urlbuilder);

    } catch (Exception e) {
    } ;


    webView.setWebViewClient(new WebViewClient());
    setupChromeClient();
  }

  private void setupChromeClient() {
      webView.setWebChromeClient(new WebChromeClient(){
          @Override
          public boolean onShowFileChooser(WebView webView,  ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            // The callback is stored before any UI opens, so the menu, permission, activity-result
            // and onRestart paths can answer it later.
            filePathCallback = valueCallback;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
              AttachMenuDialog dialog = new AttachMenuDialog(ReactActivity.this);
              Window window = dialog.getWindow();//获取窗口对象
              window.setGravity(Gravity.BOTTOM);//设置对齐方式

              window.setWindowAnimations(R.style.dialog_menu_animStyle);//设置动画
              window.getDecorView().setPadding(0, 0, 0, 0);//设置与边界的距离
              WindowManager.LayoutParams lp = window.getAttributes();//获取布局参数对象
              lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
              lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度
              dialog.setCanceledOnTouchOutside(true);//设置点击外部空白处可退出
              dialog.show();//显示对话框

              // Option "1" calls takePhoto, "2" calls pickImage, and "3" answers null. signFlag
              // records the choice so onRequestPermissionsResult and onRestart can resume it or
              // cancel it.
              dialog.setListener(new AttachMenuDialog.ChooserOptionListener() {
                @Override
                public void onItemSelected(String option) {
                  awaitingResult = true;
                  if (TextUtils.equals("1", option)) {
                    signFlag = "1";
                    // The camera needs both CAMERA and storage. If either is missing,
                    // requestPermission starts a request, and the flow resumes in
                    // onRequestPermissionsResult.
                    if (requestPermission(android.Manifest.permission.CAMERA)) {
                      if (requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        attachmentHelper.takePhoto();
                      }
                    }
                  }else if (TextUtils.equals("2", option)) {
                    signFlag = "2";
                    if (requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                      attachmentHelper.pickImage();
                    }
                  } else if (TextUtils.equals("3", option)) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                  }
                }
              });
            }else{
              // Before Q, a missing camera permission cancels this chooser at once while the
              // permission request is shown.
              if (requestPermission(android.Manifest.permission.CAMERA)) {
                launchCameraChooser();
              } else {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
              }
            }
          // Returning true tells WebView the callback will be answered by the app.
          return true;
        }
      });
  }


  private void launchCameraChooser() {
    String chooseImagePath = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_PICTURES +File.separator;
    // HH is the 24-hour clock, so 13:30:05 and 01:30:05 format differently.
    String timeStamp = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)).toString();
    // Target file in the public Pictures directory, named IMG_yyyyMMdd_HHmmss.jpg from the current
    // time.
    File f = new File(chooseImagePath + "IMG_" + timeStamp + ".jpg");
    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // On Q and later the camera is launched alone with a MediaStore Uri, and its result arrives
    // under cameraRequestCode. If that Uri cannot be created, the code falls through to the
    // chooser.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      cameraUri = createImageUri();
      if(cameraUri != null){
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(cameraIntent, cameraRequestCode);
        return;
      }
    } else {
      if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        photoUri = FileProvider.getUriForFile(this, AppConstants.packageName + ".fileProviders", f);
      }else{
        photoUri = Uri.fromFile(f);
      }
      cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
    }
    // The chooser offers gallery picking with the camera as an extra initial entry. Both come back
    // under chooserRequestCode.
    Intent contentSelectionIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    Intent chooserIntent = Intent.createChooser(contentSelectionIntent, "Image Chooser");
    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
    startActivityForResult(chooserIntent, chooserRequestCode);
  }

  // 提供一个URI给拍照程序去保存原图
  private Uri createImageUri(){
    // Inserts an empty MediaStore image row, external when storage is mounted and internal
    // otherwise, and returns its Uri, which may be null.
    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
      return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
    }else{
      return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
    }
  }

//发送媒体扫描广播
  private void scanMediaFile() {
    // Broadcasts photoUri to the media scanner.
    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    mediaScanIntent.setData(photoUri);
    sendBroadcast(mediaScanIntent);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only the first permission is checked, since requestPermission asks for one at a time. A
    // granted CAMERA moves on to the storage check and takePhoto. A granted storage permission
    // resumes the choice saved in signFlag.
    if (requestCode == 100) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        String permission = "";
        if (permissions[0] != null) {
          permission = permissions[0];
        }
        if (permission.equals(android.Manifest.permission.CAMERA)) {
          if (requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              attachmentHelper.takePhoto();
          }
        } else if (permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          if(TextUtils.equals(signFlag, "1")){
            attachmentHelper.takePhoto();
          }else if((TextUtils.equals(signFlag, "2"))){
            attachmentHelper.pickImage();
          }
        }
      } else if (permissions != null && permissions.length > 0) {
        String permission = "";
        if (permissions[0] != null) {
          permission = permissions[0];
        }
        if (permission.equals(android.Manifest.permission.CAMERA)) {
          Toast.makeText(this, ResourceCache.getInstance(this).getString2(R.string.contactCameraAuthority), Toast.LENGTH_SHORT).show();
        } else if (permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          Toast.makeText(this, ResourceCache.getInstance(this).getString2(R.string.openStoragePermissions), Toast.LENGTH_SHORT).show();
        }
        if (filePathCallback != null) {
          filePathCallback.onReceiveValue(null);
          filePathCallback = null;
        }
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
  @Override
  protected void initData(Bundle savedInstanceState) {
    // PhotoPicker must exist before setupWebView, because the chooser menu and onActivityResult
    // both use it.
    attachmentHelper = new PhotoPicker(this);
    Intent openintent=getIntent();
    if (openintent != null) {
      approveFlag = TextUtils.isEmpty(openintent.getStringExtra("approve"))?"0": openintent.getStringExtra("approve");
      modelType = TextUtils.isEmpty(openintent.getStringExtra("model"))?"0": openintent.getStringExtra("model");

      if(TextUtils.equals(modelType,"ts")){
        this.navBar.setTitle(R.string.timesheet);
      }else if(TextUtils.equals(modelType,"exp")){
        this.navBar.setTitle(R.string.expense);
      }
    }
    setupWebView();

  }

  @Override
  protected void onBroadcastReceived(String action, int code, Bundle data) {

  }

  @Override
  protected void setupNavBar(NavBarLayout navBar) {
    this.navBar = navBar;
    this.navBar.setHomeAsUp(this);
    setupNavButton();
  }

}
