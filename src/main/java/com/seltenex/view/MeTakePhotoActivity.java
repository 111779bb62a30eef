/*
 * Shows a full-width, title-less chooser with camera, photo library and cancel buttons, and hands
 * the chosen picture back to the caller through a local broadcast. A tap records clickType and
 * asks checkPermission for the runtime permissions it needs. If one is missing, a request with
 * code 100 is made, and onRequestPermissionsResult resumes the same action once it is granted.
 * PhotoPicker starts the camera or gallery and handles what comes back in onActivityResult. Its
 * onPathResult callback broadcasts the path, the file and intoSign, then closes the screen with a
 * fade. photoPicker, clickType and intoSign are the state these steps share.
 */
package com.seltenex.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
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

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.accessory.Image;
import com.seltenex.tool.accessory.PhotoPicker;
import com.seltenex.tool.filemanager.bean.FileInfo;

import app.cache.lookup.ResourceCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MeTakePhotoActivity extends androidx.fragment.app.FragmentActivity {
    /**
     * Kept after the tap so that onRequestPermissionsResult, which runs later, can resume the
     * matching action; it stays null until a button is pressed.
     */
    private String clickType;//1是拍照　2是选取照片

    /**
     * Echoed back unchanged in the result broadcast; onCreate replaces the initial empty string
     * with the launch extra, which is null if the launcher put none.
     */
    private String intoSign = "";

    /**
     * Calls finish first and then overridePendingTransition, so the closing transition uses fades
     * instead of the default animation; cancel, back and a delivered result all close the screen
     * this way.
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Launches this screen with fade transitions; the caller learns the outcome only by receiving
     * the broadcast sent from onPathResult, not through an activity result.
     */
    public static void start(Activity activity, int sign, String intoSign) {
        Intent intent = new Intent(activity, MeTakePhotoActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("intoSign", intoSign);//给选择本地图片控件设置签名(区分不同的请求)
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes through PhotoPicker. Only onPathResult broadcasts and closes the
        // screen; the camera and gallery callbacks just store the path on the picker.
        photoPicker.handleActivityResult(requestCode, resultCode, data,
                new PhotoPicker.AccessoryCallback() {
                    @Override
                    public void onPictureResult(String path, File file) {
                        photoPicker.setPhotoPath(path);
                    }

                    @Override
                    public void onImagesResult(ArrayList<Image> list) {

                    }

                    @Override
                    public void onFileResult(FileInfo fileInfo) {

                    }

                    @Override
                    public void onPathResult(final String bitmapPath, final File file) {
                        // The broadcast action is this class's simple name, so a receiver must
                        // register for that exact string; File is Serializable, which lets the
                        // file travel in the bundle next to its path.
                        Intent mintent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("bitmapPath", bitmapPath);
                        bundle.putSerializable("pcreturnbitfile", file);
                        bundle.putString("intoSign", intoSign);//选择图片的sign
                        mintent.putExtras(bundle);
                        mintent.setAction(MeTakePhotoActivity.class.getSimpleName());
                        LocalBroadcastManager.getInstance(MeTakePhotoActivity.this).sendBroadcast(mintent);
                        finishWithAnimation();
                    }

                    @Override
                    public void onBitmapResult(String path, File file) {
                        photoPicker.setPhotoPath(path);
                    }
                });
    }

    private PhotoPicker photoPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView adds content, otherwise the
        // platform throws, so this call has to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.publictakephotoactivity_layout);
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Multiplying by 1.0 keeps the window at the full display width, e.g. 1080 pixels stays
        // 1080; the height is left as the window already has it.
        lp.width = (int) (display.getWidth() * 1.0); // 设置窗口宽度
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.getWindow().setBackgroundDrawable(dw);

        this.getWindow().setAttributes(lp);

        intoSign = getIntent().getStringExtra("intoSign");
        CommonUtils.fixOrientationOnOreo(this);
        super.onCreate(savedInstanceState);
        final Button btnTakePhoto = (Button) findViewById(R.id.btn_take_photo);
        final Button btnPKLocalPhoto = (Button) findViewById(R.id.btn_pick_photo);
        final Button btnCancel = (Button) findViewById(R.id.btn_cancel);

        btnTakePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before the permission check so that, if a request dialog is shown, the grant
                // callback knows to take a photo rather than pick one.
                clickType = "1";
                // && short-circuits: when the camera permission is missing only that one is
                // requested now, and the storage check happens later in
                // onRequestPermissionsResult.
                if (checkPermission(Manifest.permission.CAMERA) && checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    photoPicker.takePhoto();
                }

            }
        });

        // 在相册中选择
        btnPKLocalPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickType = "2";
                if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    photoPicker.pickImage();
                }

            }
        });

        // 取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });

        btnTakePhoto.setText(ResourceCache.getInstance(MeTakePhotoActivity.this).getString2(R.string.Carmera));
        btnPKLocalPhoto.setText(ResourceCache.getInstance(MeTakePhotoActivity.this).getString2(R.string.photo_library));
        btnCancel.setText(ResourceCache.getInstance(MeTakePhotoActivity.this).getString2(R.string.cancel));

        // Created last in onCreate; the button listeners and onActivityResult use it, and none of
        // them can run before onCreate returns.
        photoPicker = new PhotoPicker(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the fade; false is returned for every key, so the event is never
        // reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();
        }
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 100 is the only request code checkPermission uses; other codes go to the superclass.
            case 100:
                String permission = "";
                // Only the first permission and first result are examined, because checkPermission
                // requests one permission at a time. A denial shows a toast naming the missing
                // permission, and the screen stays open.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (permissions != null && permissions.length > 0) {
                        if (permissions[0] != null) {
                            permission = permissions[0];
                        }
                        if (permission.equals(Manifest.permission.CAMERA))
                            Toast.makeText(MeTakePhotoActivity.this, ResourceCache.getInstance(MeTakePhotoActivity.this).getString2(R.string.contactCameraAuthority), Toast.LENGTH_SHORT).show();
                        else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(MeTakePhotoActivity.this, ResourceCache.getInstance(MeTakePhotoActivity.this).getString2(R.string.openStoragePermissions), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Traced for a camera tap with nothing granted: CAMERA is requested and
                    // granted, and this branch then checks storage, which sends a second request
                    // with code 100. When that is granted, the storage branch below sees clickType
                    // "1" and calls takePhoto.
                    if (permissions[0] != null) {
                        permission = permissions[0];
                    }
                    if (permission.equals(Manifest.permission.CAMERA)) {
                        if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            photoPicker.takePhoto();
                        }
                    } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // A storage grant alone can belong to either button, so clickType decides;
                        // a null clickType matches neither, and nothing starts.
                        if (TextUtils.equals("1", clickType)) {
                            photoPicker.takePhoto();
                        } else if (TextUtils.equals("2", clickType)) {
                            photoPicker.pickImage();
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 exactly, when CommonUtils reports the window as translucent or floating, the
        // requested orientation is dropped and only a log line is written; on every other version
        // the call goes through.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && CommonUtils.isTranslucentOrFloating(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Returns true when the permission is already held; otherwise it starts a request with code
     * 100 and returns false, and the caller's action is resumed by onRequestPermissionsResult.
     */
    public boolean checkPermission(String permission) {
        List<String> needRequestPermissonList = new ArrayList<>();
        // Below API 23 permissions are granted at install time, so the method returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCameraPermission = checkSelfPermission(permission);
            if ((checkCameraPermission != PackageManager.PERMISSION_GRANTED)) {
                needRequestPermissonList.add(permission);
            }
            if (needRequestPermissonList.size() == 0) {
                return true;
            }
            requestPermissions(needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), 100);
            return false;
        }
        return true;
    }

}
