/*
 * Process-wide holder that recycles bitmaps, skipping null ones and ones already recycled, so
 * calling it twice on one bitmap is harmless.
 */
package com.seltenex.tool;

import android.graphics.Bitmap;

/**
 * 说明：bitmap回收器
 */
public class BitmapRecycler {
    public static BitmapRecycler instance = new BitmapRecycler();
    private String tag = "ImageTool";

    public static BitmapRecycler getInstance() {
        return instance;
    }

    public void recycleBitmap(Bitmap bitmap){
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
