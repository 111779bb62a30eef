/*
 * Creates one in-memory bitmap cache plus two disk caches, placard and product, under an iOrange
 * directory on external storage, and hands out the memory cache and the placard cache.
 */
package com.seltenex.tool.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ImageCacheManager {

    // 内存缓存
    private BitmapCache memoryCache;

    // 磁盘缓存
    private DiskCache placardCache, productCache;

    public ImageCacheManager(Context context) {
        memoryCache = new BitmapCache();

        // 路径
        File sdCardDir = Environment.getExternalStorageDirectory();
        
        File iOrangeDir = new File(sdCardDir, "iOrange");

        // Each DiskCache falls back to the app cache directory when external storage is not
        // mounted.
        placardCache = new DiskCache(context, iOrangeDir, "placard");
        productCache = new DiskCache(context, iOrangeDir, "product");
    }

    public BitmapCache getMemoryCache() {
        return memoryCache;
    }

    public DiskCache getPlacardCache() {
        return placardCache;
    }
}
