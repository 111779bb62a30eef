/*
 * Displays and manages one attachment slot. The attachment can be an existing server file set
 * through setAttachInfo or setAttachInfoWithType, a photo or picked file restored by
 * restoreFromIntent, or a file passed to setFile. Clicks on the name or link open it, with
 * FileViewer for remote or picked files and ImageActivity for photos. Delete clears the local data
 * and marks status "3", and add opens the photo picker when the demo preference is "0".
 * getPhotoStatus turns this state into the status code that callers read.
 */
package com.seltenex.tool.attachutils;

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

import app.cache.lookup.ResourceCache;

import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.R;
import com.seltenex.tool.PublicTakePhotoActivity;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.filemanager.util.FileUtils;
import com.seltenex.tool.filemanager.bean.FileInfo;
import com.seltenex.tool.image.FileViewer;
import com.seltenex.view.ImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublicAttachUtils extends AttachLayout implements View.OnClickListener {
    public PublicAttachUtils(Context context) {
        this(context, null);
    }

    public PublicAttachUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 根据已获取的附件数据刷新当前组件显示（文件名、删除按钮可见性）
     */
    private void refreshView() {
        // Reached only from restoreFromIntent, so a new attachment always replaces the add button
        // with the list row.
        addLayout.setVisibility(View.GONE);
        attachListLayout.setVisibility(View.VISIBLE);

        if (TextUtils.equals("1", deletable)) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }

        // sourceType "2" takes the name and path from fileInfo and rebuilds file from that path;
        // "1" requires the photo file to exist; any other value leaves the name unchanged and
        // skips the underline.
        if ("2".equals(sourceType)) {
            nameText.setText(fileInfo.getName());
            file = new File(fileInfo.getPath());
        } else if ("1".equals(sourceType)) {
            if (file == null || !file.exists()) {
                return;
            }
            nameText.setText(file.getName());
        } else {
            return;
        }
        nameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.publicdetailattch_layout;
    }

    @Override
    protected void bindTitle() {
        // Runs during the superclass constructor after inflation, so accessoryText has already
        // been looked up.
        accessoryText.setText(ResourceCache.getInstance(getContext()).getString2(R.string.attachment));
    }

    @Override
    protected void bindListeners() {
        nameLayout.setOnClickListener(this);
        linkLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
    }

    /**
     * 清空附件数据与临时图片文件路径
     */
    public void clearAttachment() {
        // Only resets the data fields; visibility and status are left as they are.
        if (file != null) {
            file = null;
        }
        fileInfo = null;
        bitmapPath = "";
    }

    /**
     * 设置已存在的附件名称、URL与状态，控制显示区域和按钮
     *
     * @param filename 附件名称
     * @param fileUrl  附件URL
     * @param status   附件状态
     */
    public void setAttachInfo(String filename, String fileUrl, String status) {
        // This variant always allows adding and deleting, unlike setAttachInfoWithType.
        this.attachType = "1";
        this.deletable = "1";
        this.status = status;
        this.fileUrl = fileUrl;
        // An empty fileUrl shows the add button; otherwise the name row shows filename, or the URL
        // when filename is empty, underlined through paint flag 8.
        if (TextUtils.isEmpty(fileUrl)) {
            this.attachListLayout.setVisibility(View.GONE);
            this.addLayout.setVisibility(View.VISIBLE);
        } else {
            this.attachListLayout.setVisibility(View.VISIBLE);
            this.addLayout.setVisibility(View.GONE);
            this.nameText.setText(filename);
            this.nameText.getPaint().setFlags(8);
            if (TextUtils.isEmpty(filename)) {
                this.nameText.setText(fileUrl);
            }
            if (TextUtils.isEmpty(fileUrl)) {
                this.nameText.getPaint().setFlags(0);
                this.nameText.setEnabled(false);
            }
        }
        // Only the statuses "0", "4" and "9" keep the row editable; any other status hides both
        // delete and add, overriding the branch above.
        if (!TextUtils.equals("0", status) && !TextUtils.equals("4", status) && !TextUtils.equals("9", status)) {
            this.deleteLayout.setVisibility(View.GONE);
            this.addLayout.setVisibility(View.GONE);
        } else {
            this.nameLayout.setEnabled(true);
            this.linkLayout.setEnabled(true);
            this.deleteLayout.setEnabled(true);
            this.deleteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置附件信息，根据类型控制添加/删除按钮可见性
     *
     * @param filename      附件名称
     * @param fileUrl       附件URL
     * @param status        附件状态
     * @param type          为"1"时可添加附件
     * @param setAttachInfo 为"1"时可删除附件
     */
    public void setAttachInfoWithType(String filename, String fileUrl, String status, String type, String setAttachInfo) {
        // The parameter named setAttachInfo is stored as deletable and only matters when the
        // status is editable.
        this.status = status;
        this.fileUrl = fileUrl;
        this.attachType = type;
        this.deletable = setAttachInfo;
        if (TextUtils.isEmpty(fileUrl)) {
            this.attachListLayout.setVisibility(View.GONE);
            // With no file yet, the add button appears only when type is "1".
            if (TextUtils.equals("1", type)) {
                this.addLayout.setVisibility(View.VISIBLE);
            } else {
                this.addLayout.setVisibility(View.GONE);
            }
        } else {
            this.attachListLayout.setVisibility(View.VISIBLE);
            this.addLayout.setVisibility(View.GONE);
            this.nameText.setText(filename);
            this.nameText.getPaint().setFlags(8);
            if (TextUtils.isEmpty(filename)) {
                this.nameText.setText(fileUrl);
            }
            if (TextUtils.isEmpty(fileUrl)) {
                this.nameText.getPaint().setFlags(0);
                this.nameText.setEnabled(false);
            }
        }
        if (!TextUtils.equals("0", status) && !TextUtils.equals("4", status) && !TextUtils.equals("9", status)) {
            this.deleteLayout.setVisibility(View.GONE);
            this.addLayout.setVisibility(View.GONE);
        } else {
            this.nameLayout.setEnabled(true);
            this.linkLayout.setEnabled(true);
            this.deleteLayout.setEnabled(true);
            // Unlike setAttachInfo, the delete button here also depends on deletable being "1".
            if (TextUtils.equals("1", this.deletable)) {
                this.deleteLayout.setVisibility(View.VISIBLE);
            } else {
                this.deleteLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 检查权限，未授予时申请
     *
     * @param permissionString 权限名
     * @return 已授予返回true
     */
    public boolean checkPermission(String permissionString) {
        Context context = this.getContext();
        List<String> permissionList = new ArrayList();
        // Below Android M, permissions are granted at install time, so true is returned without a
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PSAApplication.getInstance().checkSelfPermission(permissionString) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissionString);
            }

            if (permissionList.size() == 0) {
                return true;
            } else {
                // Requires the view's context to be an Activity; the request uses code 100 and its
                // result goes to that Activity, while this call returns false.
                Activity activity = (Activity) context;
                String[] permissionArray = new String[permissionList.size()];
                permissionList.toArray(permissionArray);
                activity.requestPermissions(permissionArray, 100);
                return false;
            }
        } else {
            return true;
        }
    }

    public File getFile() {
        return file;
    }

    /**
     * 根据当前附件来源类型，执行查看或预览操作
     */
    public void getItemController() {
        // With no local file, the attachment is opened remotely by fileUrl.
        if (null == file) {
            new FileViewer(this.getContext(), this.fileUrl);
        } else {
            if ("2".equals(sourceType)) {
                new FileViewer(this.getContext(), fileInfo.getName(), fileInfo.getPath());
            } else if ("1".equals(sourceType)) {
                Intent intent = new Intent(this.getContext(), ImageActivity.class);
                // Photos are previewed from bitmapPath, not from file; other sourceType values
                // with a file open nothing.
                intent.putExtra("filePath", bitmapPath);
                intent.putExtra("imageSign", "1");
                this.getContext().startActivity(intent);
            }
        }
    }

    /**
     * @return “0”, “1”, “2”, “3”
     */
    public String getPhotoStatus() {
        // A local file that exists overrides status: "1" when there is no server URL yet, "2" when
        // one exists, and the new value is stored in status.
        if (file != null) {
            if (file.exists()) {
                if (TextUtils.isEmpty(fileUrl)) {
                    status = "1";
                } else {
                    status = "2";
                }
            }
        }
        // For example, a status of "4" or "9" with no local file comes back as "0", while a "3"
        // set by delete is reported as it is.
        if (TextUtils.equals("0", status)
                || TextUtils.equals("1", status)
                || TextUtils.equals("2", status)
                || TextUtils.equals("3", status)) {
            return status;
        }
        return "0";
    }

    /**
     * 从拍照/选取文件的返回Intent中恢复附件数据并刷新界面
     *
     * @param data 拍照或选文件Activity返回时携带的Intent数据
     */
    public void restoreFromIntent(Intent data) {
        if (data == null) {
            return;
        }
        Bundle capbundle = data.getExtras();
        // Assumes the Intent carries extras; the keys bitmapPath, pcreturnbitfile, file and sign
        // fill bitmapPath, file, fileInfo and sourceType, and missing strings become empty.
        this.bitmapPath = capbundle.getString("bitmapPath", "");
        this.file = (File) capbundle.getSerializable("pcreturnbitfile");
        this.fileInfo = capbundle.getParcelable("file");
        this.sourceType = capbundle.getString("sign", "");
        refreshView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_name:
            case R.id.ll_link:
                // Inside the work app package, the item opens without a storage check.
                if (CommonUtils.isWorkAppPackage()) {
                    getItemController();
                } else {
                    boolean hasStorage = checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // When the permission has to be requested, nothing opens now and the user must
                    // tap again after granting it.
                    if (hasStorage) {
                        getItemController();
                    }
                }
                break;
            case R.id.ll_delete:
                if (file != null) {
                    file = null;
                }
                fileInfo = null;
                bitmapPath = "";
                attachListLayout.setVisibility(View.GONE);
                if (TextUtils.equals("1", attachType)) {
                    addLayout.setVisibility(View.VISIBLE);
                } else {
                    addLayout.setVisibility(View.GONE);
                }
                // Status "3" marks the attachment as removed until a new local file makes
                // getPhotoStatus report "1" or "2".
                status = "3";
                break;
            case R.id.ll_add:
                Context MainContext = this.getContext();
                // The demo preference must be exactly "0" for the picker to open; any other value,
                // or an empty one, shows the demo prompt instead.
                String pref_demo = CookieUtil.getPreferenceValue(MainContext, "0", "demo", 4);
                if (!TextUtils.isEmpty(pref_demo) && pref_demo.equals("0")) {
                    // The context must be an Activity; the picker's result comes back to that
                    // Activity, not to this view.
                    PublicTakePhotoActivity.launch((Activity) this.getContext(), false);
                } else {
                    CommonUtil.getInstance().showMessageDialog(this.getContext(), R.string.Message,
                            ResourceCache.getInstance(this.getContext()).getString2(R.string.demo_prompt), R.string.ok, null, false);
                }
                break;
        }
    }

    /**
     * 设置当前附件对应的文件对象，并自动提取文件信息
     *
     * @param f 所关联的File对象
     */
    public void setFile(File f) {
        this.file = f;
        // Marks the file as picked, so later getItemController calls open it with FileViewer; the
        // view is not refreshed here.
        this.sourceType = "2";
        this.fileInfo = FileUtils.toFileInfo(f);
    }
}
