/*
 * A PhotoView subclass that adds nothing; pinch zoom, panning and double-tap come from the
 * PhotoView library.
 */
package com.seltenex.tool.image;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * The zoomable image of the full-screen image viewers (ImageActivity, MeMagnifyImageActivity).
 */
public class EasePhotoView extends PhotoView {

    public EasePhotoView(Context context) {
        super(context);
    }

    public EasePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
