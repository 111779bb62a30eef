/*
 * Presents a full-width chooser that returns an attachment to the activity that launched it: a
 * camera photo, one or several gallery images, or a file from a file manager or the system
 * document picker. Each button click records the request and checks the runtime permissions it
 * needs. It then hands off to the PhotoPicker helper or starts ACTION_OPEN_DOCUMENT. Results come
 * back through onActivityResult, which either builds a FileInfo from the picked document URI or
 * lets PhotoPicker call back into returnFile, returnImages or the file callback. Each result
 * Intent carries a "sign" string: "1" with bitmapPath and pcreturnbitfile, "2" with file, "3" with
 * images.
 */
package com.seltenex.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import app.cache.lookup.ResourceCache;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.seltenex.R;
import com.seltenex.tool.accessory.Image;
import com.seltenex.tool.accessory.PhotoPicker;
import com.seltenex.tool.filemanager.activity.SDCardActivity;
import com.seltenex.tool.filemanager.bean.FileInfo;
import com.seltenex.version.UriPathResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublicTakePhotoActivity extends Activity {

    /**
     * Set to "1" by the camera button and "2" by the gallery button, and null until one is
     * clicked; onRequestPermissionsResult reads it after a WRITE_EXTERNAL_STORAGE grant to choose
     * between taking a photo and picking an image.
     */
    private String pickType;
    /**
     * Request code for the READ_EXTERNAL_STORAGE check made through PermissionUtils2; it must
     * match the storagePermissionRequestCode case in onRequestPermissionsResult and differ from
     * 100, which requestPermissionIfNeeded uses.
     */
    private final int storagePermissionRequestCode =2;
    /**
     * Only this request code is handled here in onActivityResult; every other code goes to
     * PhotoPicker, so PhotoPicker's own request codes must not equal it.
     */
    private final int documentRequestCode =512;


    /**
     * Read from the "isMoreAttach" extra in onCreate; when true the gallery button picks several
     * images with no permission check, otherwise a single image.
     */
    protected boolean moreAttach;

    /**
     * Assigned at the end of onCreate, so listeners and result callbacks can use it only after
     * onCreate has returned.
     */
    private PhotoPicker takePhotoHelper;
    private final String[] readStoragePermission = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] allStoragePermissions = {Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Sets RESULT_OK with the list under "images" and sign "3" only for a non-empty list; a null
     * or empty list still closes the screen without setting a result here.
     */
    private void returnImages(ArrayList<Image> pathList) {
        if (pathList != null && pathList.size() > 0) {
            Intent returnIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("images", pathList);
            bundle.putString("sign", "3");
            returnIntent.putExtras(bundle);
            setResult(RESULT_OK, returnIntent);
        }
        closeWithAnimation();
    }

    /**
     * The fade transition must be set right after finish to replace the exit animation, matching
     * the fade used in launch.
     */
    private void closeWithAnimation() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Asks for MANAGE_EXTERNAL_STORAGE through XXPermissions unless it is already granted. Grant
     * outcomes are only logged. On denial, the library's permission settings screen opens for the
     * denied permissions. The request is asynchronous, so the caller continues before any answer
     * arrives.
     */
    private void requestStoragePermission() {
        if (XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            Log.i("TAG", "XXPermissions.hasPermission");
        } else {
            XXPermissions.with(this)
                    .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                Log.i("TAG", "XXPermissions.all Permission");
                            }else{
                                Log.i("TAG", "XXPermissions.part Permission");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                Log.i("TAG", "XXPermissions.never Permission");
                            }else{
                                Log.i("TAG", "XXPermissions.fail Permission");
                            }
                            XXPermissions.startPermissionActivity(PublicTakePhotoActivity.this, permissions);
                        }
                    });
        }

    }

    /**
     * Only a file that exists and is non-empty sets a result and closes the screen; otherwise
     * nothing happens and the chooser stays open.
     */
    private void returnFile(String bitmapPath, File bitmapFile) {
        if (bitmapFile != null && bitmapFile.exists() && bitmapFile.length() > 0) {

            Intent returnIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("bitmapPath", bitmapPath);
            bundle.putSerializable("pcreturnbitfile", bitmapFile);
            bundle.putString("sign", "1");
            returnIntent.putExtras(bundle);
            setResult(RESULT_OK, returnIntent);

            closeWithAnimation();
        }
    }

    /**
     * Starts the chooser for a result with request code 160, which the caller's onActivityResult
     * must match, passing moreAttach under the extra that onCreate reads.
     */
    public static void launch(Activity activity, boolean moreAttach) {
        Intent intent = new Intent(activity, PublicTakePhotoActivity.class);
        intent.putExtra("isMoreAttach",moreAttach);
        activity.startActivityForResult(intent,160);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Returns true when the permission is already granted or the device is below API 23. Otherwise
     * it requests the permission with code 100 and returns false, and the action resumes from
     * onRequestPermissionsResult. Example: with CAMERA missing, the camera button's first call
     * returns false. The && short-circuits, so WRITE_EXTERNAL_STORAGE is asked for only after the
     * CAMERA grant arrives.
     */
    public boolean requestPermissionIfNeeded(String permission) {
        List<String> permisions = new ArrayList<String>();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permisions.add(permission);
            }
            if (permisions.size()==0){
                return true;
            }
            requestPermissions(permisions.toArray(new String[permisions.size()]),100);



        } else {
            return true;
        }
        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent or URI returns early and leaves the chooser open with no result.
        if (documentRequestCode == requestCode) {
            Log.i("tag", "isGoogleAPPisGoogleAPP==2");

            if (data == null || data.getData() == null) { return; }
            Log.i("tag", "isGoogleAPPisGoogleAPP==3==" + data.getData());

            Uri file =data.getData();
            try {
                // Converts the document URI to a filesystem path; any exception here or below is
                // only printed, so the chooser stays open and no result is set.
                String path = UriPathResolver.getPath(this,file);
                File f = new File(path);

                FileInfo root = new FileInfo();
                root.setName(f.getName());
                root.setPath(f.getPath());
                root.setSize(f.length());
                root.setDirectory(f.isDirectory());
                // The parent field receives the last-modified time in milliseconds as a string,
                // not a parent path.
                root.setParent(f.lastModified() + "");
                // An extension is set only when the last dot is after the first character:
                // "report.pdf" gives "pdf", while ".profile" (dot at index 0) or a name with no
                // dot leaves it unset.
                if (f.getName().lastIndexOf(".") > 0) {
                    root.setExtension(f.getName().substring((f.getName().lastIndexOf(".") + 1)));
                }

                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("file", root);
                bundle.putString("sign", "2");
                returnIntent.putExtras(bundle);
                setResult(RESULT_OK, returnIntent);
                // Closes with a plain finish, without the fade that closeWithAnimation adds.
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Every request code other than the document picker's goes to PhotoPicker, which
            // decides which callback fits the result.
            takePhotoHelper.handleActivityResult(requestCode, resultCode, data, new PhotoPicker.AccessoryCallback() {
                @Override
                public void onPictureResult(String filePath, File picfile) {
                    returnFile(filePath, picfile);
                }

                @Override
                public void onBitmapResult(String bitmapPath, File bitmapFile) {
                    returnFile(bitmapPath, bitmapFile);
                }

                @Override
                public void onImagesResult(ArrayList<Image> pathList) {
                    returnImages(pathList);
                }

                @Override
                public void onFileResult(FileInfo file) {
                    Intent returnIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("file", file);
                    bundle.putString("sign", "2");
                    returnIntent.putExtras(bundle);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }

                @Override
                public void onPathResult(String filepath, File f) {

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏title
        setContentView(R.layout.publictakephotoactivity_layout);

        Intent intent = getIntent();
        if (intent != null) {
            moreAttach = intent.getBooleanExtra("isMoreAttach", false);
        }
        Display defaultDisplay = getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams attributes = getWindow().getAttributes();

        // A factor of 1.0 makes the window as wide as the default display.
        attributes.width = (int) (defaultDisplay.getWidth() * 1.0);

        // 背景颜色
        ColorDrawable cd = new ColorDrawable(0xB0000000);
        getWindow().setBackgroundDrawable(cd);
        getWindow().setAttributes(attributes);

        CommonUtils.fixOrientationOnOreo(this);

        // super.onCreate runs only after the window setup above, and the findViewById calls below
        // rely on setContentView having run already.
        super.onCreate(savedInstanceState);

        Button take_photo = (Button) findViewById(R.id.btn_take_photo);
        Button pick_photo = (Button) findViewById(R.id.btn_pick_photo);
        Button wechat_file = (Button) findViewById(R.id.btn_wechat_file);
        Button mobile_store = (Button) findViewById(R.id.btn_mobile_store);
        Button cancel = (Button) findViewById(R.id.btn_cancel);

        // 添加选择监听
        take_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickType = "1";
                // Both permissions must be held before takePhoto; if one is missing, the request
                // is made and the photo is started from onRequestPermissionsResult.
                if (requestPermissionIfNeeded(Manifest.permission.CAMERA) && requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    takePhotoHelper.takePhoto();
                }
            }
        });
        // 添加选择监听
        pick_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 从相册选取
                pickType = "2";
                // The multi-image path starts without any permission check.
                if (moreAttach) {
                    takePhotoHelper.pickMultipleImages();
                } else {
                    if (requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        takePhotoHelper.pickImage();
                    }
                }
            }
        });
        // 添加选择监听
        wechat_file.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the file manager in its TYPE_WEIXIN mode; its result returns through
                // onActivityResult to PhotoPicker.
                takePhotoHelper.openFileManager(PublicTakePhotoActivity.this, SDCardActivity.TYPE_WEIXIN);
            }
        });

        // 添加选择监听
        mobile_store.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only when AppConstants.packageName equals this fixed package string does the
                // app's own file manager open; otherwise the system document picker is used.
                if (TextUtils.equals(AppConstants.packageName,"com.seltenex")) {
                    // Both checks start at once: the MANAGE_EXTERNAL_STORAGE request runs
                    // asynchronously, while PermissionUtils2 returns true only if
                    // READ_EXTERNAL_STORAGE is already held; otherwise the file manager opens from
                    // the storagePermissionRequestCode case.
                    requestStoragePermission();
                    if (PermissionUtils2.checkAndRequestPermissions(PublicTakePhotoActivity.this,readStoragePermission,storagePermissionRequestCode)){
                        takePhotoHelper.openFileManager(PublicTakePhotoActivity.this, SDCardActivity.TYPE_SDCARD);
                    }
                }else{
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("application/msword|application/vnd.openxmlformats-officedocument.wordprocessingml.document|application/vnd.ms-powerpoint|application/vnd.openxmlformats-officedocument.presentationml.presentation|application/pdf|application/vnd.ms-excel application/x-excel|application/vnd.openxmlformats-officedocument.spreadsheetml.sheet|image/*|text/*|");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,false);
                    // On API 19 and later the same types are also given as a list in
                    // EXTRA_MIME_TYPES alongside the single type string set above.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                        String[] mimeTypes = new String[]{"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                                "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                                "application/pdf", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                                "application/vnd.ms-excel", "application/x-excel",
                                "image/*", "text/*"};
                        intent.putExtra(Intent.EXTRA_MIME_TYPES,mimeTypes);
                    }
                    startActivityForResult(intent,documentRequestCode);
                }
            }
        });

        // 添加取消监听
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeWithAnimation();
            }
        });


        take_photo.setText(ResourceCache.getInstance(this).getString2(R.string.Carmera));
        pick_photo.setText(ResourceCache.getInstance(this).getString2(R.string.photo_library));
        cancel.setText(ResourceCache.getInstance(this).getString2(R.string.cancel));

        wechat_file.setText(ResourceCache.getInstance(this).getString2(R.string.Public_WeCHatFile));
        mobile_store.setText(ResourceCache.getInstance(this).getString2(R.string.Public_StorageFile));

        // Created after the listeners are set; clicks are handled only after onCreate returns, so
        // they find it assigned.
        takePhotoHelper = new PhotoPicker(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes with the fade, and false is returned for every key, so each key
        // event is still reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听到返回按钮点击事件
            closeWithAnimation();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 100 comes from requestPermissionIfNeeded, which asks for one permission per
            // request, so only the first entry is examined.
            case 100:
                int result = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
                // 0 is PackageManager.PERMISSION_GRANTED.
                if (result ==0) {
                    String permission= permissions[0] == null ? "" : permissions[0];
                    if (permission.equals(Manifest.permission.CAMERA)){
                        // After CAMERA is granted, storage is checked next; if it is already held
                        // the photo starts now, otherwise the WRITE_EXTERNAL_STORAGE branch
                        // resumes it after that grant.
                        if (requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            takePhotoHelper.takePhoto();
                        }
                    }else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        // pickType tells which button started the request; a value other than "1"
                        // or "2" does nothing.
                        if (TextUtils.equals("1",pickType)){
                            takePhotoHelper.takePhoto();
                        }else if (TextUtils.equals("2",pickType)){
                            takePhotoHelper.pickImage();
                        }


                    }else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                        takePhotoHelper.openFileManager(PublicTakePhotoActivity.this, SDCardActivity.TYPE_SDCARD);
                    }

                } else {
                    // On denial only CAMERA and WRITE_EXTERNAL_STORAGE show a toast; the chooser
                    // stays open in every case.
                    if (permissions == null || permissions.length <= 0) {
                        return;
                    }
                    String permission= permissions[0] == null ? "" : permissions[0];
                    if (permission.equals(Manifest.permission.CAMERA)){
                        Toast.makeText(PublicTakePhotoActivity.this, ResourceCache.getInstance(PublicTakePhotoActivity.this).getString2(R.string.contactCameraAuthority), Toast.LENGTH_SHORT).show();
                    }else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        Toast.makeText(PublicTakePhotoActivity.this, ResourceCache.getInstance(PublicTakePhotoActivity.this).getString2(R.string.openStoragePermissions), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case storagePermissionRequestCode:
                // The file manager opens only if every permission in this request was granted.
                if (PermissionUtils2.allGranted(grantResults)) {
                    takePhotoHelper.openFileManager(PublicTakePhotoActivity.this, SDCardActivity.TYPE_SDCARD);
                }
                break;
            default:
                // Request codes other than 100 and storagePermissionRequestCode go to the
                // superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Only on API 26, and only when CommonUtils reports this activity as translucent or
        // floating, are orientation requests dropped; all other cases reach the superclass.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentOrFloating(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

}
