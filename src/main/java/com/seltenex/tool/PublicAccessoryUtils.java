/*
 * Compound view for one attachment slot, made of a name label, a photo button and a delete button.
 * showAccessory sets the starting state from a stored file name and URL. The photo button launches
 * PublicTakePhotoActivity, and restoreFromIntent loads the file it returns and redraws the view.
 * Tapping the name opens the local file, or the URL if there is none, and delete clears the local
 * file. The fields sign, file, fileInfo, filePath, url and status are shared by these methods, and
 * getPhotoStatus and checkFileSelected read them.
 */
package com.seltenex.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.R;
import com.seltenex.tool.filemanager.bean.FileInfo;
import com.seltenex.tool.filemanager.util.FileUtils;
import com.seltenex.tool.image.AccessoryLayout;
import com.seltenex.tool.image.FileViewer;
import com.seltenex.view.ImageActivity;
import app.cache.lookup.ResourceCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class PublicAccessoryUtils extends AccessoryLayout implements View.OnClickListener {

    /** "1" a photo (file), "2" a picked file (fileInfo); from the chooser's result. */
    public String sign = "";
    /**
     * Holds the value passed to showAccessory; it becomes "3" after delete, and "1" or "2" from
     * getPhotoStatus while a local file exists.
     */
    public String status = "";
    /**
     * Remote address of a stored attachment. It is opened when no local file is held, and its
     * presence makes getPhotoStatus report "2".
     */
    public String url = "";
    /** Passed on to PublicTakePhotoActivity: pick several images. */
    public boolean moreAttach;

    public PublicAccessoryUtils(Context context, AttributeSet atb) {
        super(context, atb);
    }

    public PublicAccessoryUtils(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        accessoryRes.setText(ResourceCache.getInstance(getContext()).getString2(R.string.attachment));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.publicdetailaccessory_layout;
    }

    @Override
    protected void initListeners() {
        // All three views share this onClick, which branches on the view id.
        photoView.setOnClickListener(this);
        accessoryName.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    private void refreshAccessoryView() {
        // Sign "2" needs fileInfo to be set; its path rebuilds file so that getFile,
        // checkFileSelected and getItemController see it.
        if ("2".equals(sign)) {
            accessoryName.setVisibility(VISIBLE);
            if (deletable) {
                deleteView.setVisibility(VISIBLE);
            } else {
                deleteView.setVisibility(GONE);
            }
            photoView.setVisibility(GONE);
            accessoryName.setText(fileInfo.getName());
            file = new File(fileInfo.getPath());
        } else if ("1".equals(sign)) {
            // Sign "1" redraws only when the returned file exists on disk; otherwise the views
            // keep their state and the underline below is skipped, as it is for any other sign.
            if (file != null && file.exists()) {
                accessoryName.setVisibility(VISIBLE);
                if (deletable) {
                    deleteView.setVisibility(VISIBLE);
                } else {
                    deleteView.setVisibility(GONE);
                }
                photoView.setVisibility(GONE);
                accessoryName.setText(file.getName());
            } else {
                return;
            }
        } else {
            return;
        }
        // The underline and the enabled state mark the name as tappable for getItemController.
        accessoryName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        accessoryName.setEnabled(true);
    }

    /**
     * 展示附件
     */
    public void showAccessory(String fileName, String strBuilder, String status, boolean isEdit) {
        // Example: name "" with URL "" shows only the photo button. Name "a.pdf" with URL "" shows
        // the name, but not underlined or clickable. Name "" with a URL shows the URL text itself.
        this.status = status;
        this.url = strBuilder;
        this.deletable = isEdit;
        if (TextUtils.isEmpty(fileName) && TextUtils.isEmpty(strBuilder)) {
            deleteView.setVisibility(INVISIBLE);
            photoView.setVisibility(VISIBLE);
        } else {
            accessoryName.setVisibility(VISIBLE);
            deleteView.setVisibility(VISIBLE);
            photoView.setVisibility(GONE);
            accessoryName.setText(fileName);
            accessoryName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            if (TextUtils.isEmpty(fileName)) {
                accessoryName.setText(strBuilder);
            }
            if (TextUtils.isEmpty(strBuilder)) {
                accessoryName.getPaint().setFlags(0);
                accessoryName.setEnabled(false);
            }
        }

        // This runs after the branches, so read-only mode always hides and disables both buttons
        // whatever the content.
        if (!isEdit) {
            deleteView.setVisibility(GONE);
            photoView.setVisibility(GONE);
            deleteView.setEnabled(false);
            photoView.setEnabled(false);
        } else {
            deleteView.setEnabled(true);
            photoView.setEnabled(true);
        }
    }

    /**
     * 检查文件
     * @return 返回false如果文件为空
     */
    public boolean checkFileSelected() {
        // 判断需上传文件
        if (file == null) {
            // Only the file reference is checked, so a slot showing just a stored URL returns
            // false. The read_stroke background flags the field until restoreFromIntent resets it
            // to white.
            accessoryName.setBackgroundResource(R.drawable.read_stroke);
            return false;
        } else {
            return true;
        }
    }

    public boolean ensurePermission(String permission) {
        // Below API 23 this returns true at once. Otherwise a missing permission is requested with
        // code 100 and false is returned, so the caller's action is skipped and the user must tap
        // again after granting. getContext() must be an Activity here.
        List<String> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PSAApplication.getInstance().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
            if (permissionList.size() != 0) {
                Activity activity = (Activity) getContext();
                // 申请权限
                activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]), 100);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        // Marks the file as a picked one (sign "2") and derives fileInfo from it, but does not
        // redraw the view.
        this.file = file;
        this.sign = "2";
        this.fileInfo = FileUtils.toFileInfo(file);
    }

    public String getPhotoStatus() {
        // Example: an existing file with an empty url gives "1", and with url "x" gives "2". With
        // no file the last status stays, such as "3" after delete.
        if (file != null && file.exists()) {
            if (TextUtils.isEmpty(url)) {
                status = "1";
            } else {
                status = "2";
            }
        }
        return status;
    }

    /**
     * 从拍照的页面返回
     */
    public void restoreFromIntent(Intent data) {
        if (data == null) {
            return;
        }
        // The extras must be present. All fields are set before refreshAccessoryView runs, because
        // it reads them.
        Bundle bundle = data.getExtras();
        filePath = bundle.getString("bitmapPath", "");
        file = (File) bundle.getSerializable("pcreturnbitfile");
        fileInfo = bundle.getParcelable("file");
        sign = bundle.getString("sign", "");
        accessoryName.setBackgroundResource(R.color.white);
        refreshAccessoryView();
    }

    public void getItemController() {
        // A local file takes precedence over the URL. Sign "2" opens it in FileViewer by name and
        // path, and sign "1" shows filePath in ImageActivity; with no file the stored URL goes to
        // FileViewer.
        if (file != null) {
            if ("2".equals(sign)) {
                new FileViewer(getContext(), fileInfo.getName(), fileInfo.getPath());
            } else if ("1".equals(sign)) {
                Intent intent = new Intent(getContext(), ImageActivity.class);
                intent.putExtra("filePath", filePath);
                intent.putExtra("imageSign", "1");
                getContext().startActivity(intent);
            }
        } else {
            new FileViewer(getContext(), url);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvAccessory:// 附件操作
                if (ensurePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    getItemController();
                }
                break;
            case R.id.ivPhoto:// 拍照
                // Photo capture proceeds only when the stored demo value equals "0"; any other or
                // empty value shows the demo_prompt dialog instead.
                String demo = CookieUtil.getPreferenceValue(getContext(), "0", "demo", 4);
                if (!TextUtils.isEmpty(demo) && demo.equals("0")) {
                    if (ensurePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PublicTakePhotoActivity.launch((Activity) getContext(), moreAttach);
                    }
                } else {
                    CommonUtil.getInstance().showMessageDialog(getContext(), R.string.Message,
                            ResourceCache.getInstance(getContext()).getString2(R.string.demo_prompt), R.string.ok, null, false);
                }

                break;
            case R.id.ivDelete:// 删除
                // This clears file, fileInfo and filePath but leaves sign and url as they were;
                // getPhotoStatus then returns "3" while no file is set.
                if (file != null) {
                    file = null;
                }
                fileInfo = null;
                filePath = "";
                accessoryName.setVisibility(INVISIBLE);
                deleteView.setVisibility(INVISIBLE);
                // The photo button returns only when deletable is set.
                if (deletable) {
                    photoView.setVisibility(VISIBLE);
                }
                status = "3";
                break;
            default:
                break;
        }
    }
}
