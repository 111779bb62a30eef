/*
 * Maps a URL to a file inside one cache directory, which is created on construction if it is
 * absent.
 */
package com.seltenex.tool.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.net.URLEncoder;

public class DiskCache {

    private File dir;

    public DiskCache(Context context, File parent, String dirName) {
        // 外部可用用外部的，反之用应用的缓存目录
        String ext = Environment.getExternalStorageState();
        dir = ext.equals(Environment.MEDIA_MOUNTED) ? new File(parent,dirName) : context.getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public File getCacheFile(String url) {
        // URL-encoding escapes slashes and colons, so each URL becomes one flat file name inside
        // dir.
        String fileName = URLEncoder.encode(url);
        return new File(dir, fileName);
    }
}
