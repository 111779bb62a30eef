/*
 * Opens a file for the user, and each constructor starts the work at once: a server path goes
 * through openUrl, a local name and path go through openLocal, and the int overload sends the path
 * to ImageActivity. Images go to ImageActivity. Other files get a MIME type from their suffix and
 * are shown by an external app through openFile. For remote files, openUrl reuses a copy in the
 * download folder and calls download only when no copy exists.
 */
package com.seltenex.tool.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.seltenex.tool.AppConstants;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.view.ImageActivity;

import java.io.File;

public class FileViewer {

    public static final String authority = AppConstants.packageName+".fileProviders";//provider的manifest.xml的值

    private String sourcePath = "", fileName = "", mimeType = "*/*", sourceName = "", filePath = "";

    private Context context;

    public FileViewer(Context context, String sourcePath) {
        super();
        this.context = context;
        this.sourcePath = sourcePath;
        openUrl();
    }


    /**
     * The int argument only selects this overload and is never read.
     */
    public FileViewer(Context context, String filePath, int a) {
        super();
        this.context = context;
        this.filePath = filePath;
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("imageSign", "3");
        context.startActivity(intent);
    }

    public FileViewer(Context context, String sourceName, String filePath) {
        super();
        this.context = context;
        this.sourceName = sourceName;
        this.filePath = filePath;
        openLocal();
    }

    private boolean localFileExists() {
        return getLocalFile().exists();
    }

    /**
     * Depends on fileName, which openUrl sets before any call. Below Android R the file sits under
     * the AppUtils external storage path. From R on it sits under Downloads/Download/acmefiles,
     * with any "/relative_path" segment removed.
     */
    private File getLocalFile() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            String a = AppUtils.getExternalStoragePath()+"/"+fileName;
            return new File(a);
        }else {
            String a = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Download/acmefiles/" + fileName;
            a = a.replace("/relative_path", "");
            return new File(a);
        }

    }

    public void download() {
        // Saves into the same Downloads/Download/acmefiles folder and file name that getLocalFile
        // checks from Android R on, so a later openUrl opens the copy instead of downloading
        // again.
        String url = ServerUrlBuilder.getInstance().buildPlainUrl(context, "/" + sourcePath);
        CommonUtil.getInstance().downloadFile(context, url, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Download/acmefiles", fileName,
                mimeType, "attach");
    }

    public void openUrl() {
        // For "docs/report.pdf", suffix is "pdf" and fileName is "report.pdf"; a path with no dot
        // yields the whole path as suffix.
        String suffix = sourcePath.substring(sourcePath.lastIndexOf(".") + 1, sourcePath.length());
        fileName = sourcePath.split("/")[sourcePath.split("/").length - 1];
        // The test looks at the whole path, so "png" in a folder name also counts, and "PNG" is
        // the only upper-case form that matches.
        if (sourcePath.contains("png") || sourcePath.contains("jpg") || sourcePath.contains("jpeg") || sourcePath.contains("PNG")) {
            String url = ServerUrlBuilder.getInstance().buildPlainUrl(context, "/" + sourcePath);
            // Only non-https image URLs go straight to ImageActivity; https images take the same
            // local-copy-or-download route as other files.
            if (!url.contains("https:")) {
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putExtra("bagPath", url);
                intent.putExtra("imageSign", "2");
                context.startActivity(intent);

            } else {
                mimeType = AppUtils.getMimeType(suffix);
                if (localFileExists())
                    openFile(getLocalFile());
                else
                    download();
            }
        } else {
            mimeType = AppUtils.getMimeType(suffix);
            if (localFileExists())
                openFile(getLocalFile());
            else
                download();
        }
    }

    public void openLocal() {
        String suffix = sourceName.substring(sourceName.lastIndexOf(".") + 1, sourceName.length());
        mimeType = AppUtils.getMimeType(suffix);
        // Matching is case-sensitive: "photo.JPG" gives suffix "JPG" and is opened by openFile
        // with the MIME type looked up above.
        if (suffix.contains("png") || suffix.contains("jpg") || suffix.contains("jpeg")) {
            Intent intent = new Intent(context, ImageActivity.class);
            intent.putExtra("filePath", filePath);
            intent.putExtra("imageSign", "1");
            context.startActivity(intent);
        } else {
            openFile(new File(filePath));
        }
    }

    public void openFile(File file) {
        Intent intent = new Intent();
        String filePath = file.getPath();
        filePath = filePath.replace("/relative_path","");
        file = new File(filePath);
            Log.i("tag", "openFileopenFile==" + file.getPath());
            Log.i("tag", "openFileopenFile==" + mimeType);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = null;
            //判断版本是否在7.0以上，是则进行uri封装
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, authority, file);
            } else {
                uri = Uri.fromFile(file);
            }
            //设置intent的category为DEFAULT
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            //授予临时读取uri的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //设置intent的FLAG_ACTIVITY_NEW_TASK标记
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //设置数据和MIME类型
            intent.setDataAndType(uri, mimeType);

            // When no installed app handles this MIME type, startActivity throws
            // ActivityNotFoundException, and the toast is shown in place of a crash.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e("tag", "openFile failed", e);
                Toast.makeText(context, "No app available to open this file", Toast.LENGTH_SHORT).show();
            }


    }

}
