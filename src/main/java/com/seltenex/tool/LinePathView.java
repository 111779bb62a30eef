/*
 * Draws finger strokes as smoothed paths and keeps the finished strokes in an offscreen bitmap
 * sized to the view. While a finger is down, the stroke lives in path and onDraw paints it over
 * the bitmap; when the finger lifts, it is baked into the bitmap and path is reset. The static
 * flag is shared by every instance, so strokes or clear() on one pad change it for all of them.
 */
package com.seltenex.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The signature pad of the approve and submit dialogs (PromptDialog). hasSignature tells whether
 * the user has drawn on the pad since it was last cleared; save() writes the drawing to
 * AppConfig.sign_filepath, the file PromptDialog.getCameraFile hands to the upload.
 */
public class LinePathView extends View {

    /** Set by the first stroke, cleared by clear() and by PromptDialog before a signature dialog. */
    public static boolean hasSignature = false;

    /**
     * Created in onSizeChanged and null until the view has a non-zero size; strokes finished
     * before then are not kept, and save() writes nothing.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private final Path path = new Path();
    private final Paint paint = new Paint();
    private float lastX, lastY;
    /**
     * This background is painted into the bitmap. It is transparent by default, and save() turns
     * it white by drawing onto a white canvas first.
     */
    private int backColor = Color.TRANSPARENT;

    public LinePathView(Context context) {
        super(context);
        init();
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinePathView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The width is in pixels, not dp.
        paint.setStrokeWidth(10);
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout can report a zero size, and Bitmap.createBitmap throws for a zero width or
        // height.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Each resize makes a new, empty bitmap, so drawing done at the old size is dropped.
        cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.drawColor(backColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        // The stroke still in progress is drawn over the baked ones.
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move curves to the midpoint between the previous and the current touch,
                // with the previous touch as control point; going from (0,0) to (10,20), the
                // segment ends at (5,10). This smooths the line through the sampled points.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                // Only a move marks the pad as signed; a plain tap leaves the flag false even
                // though the up draws a dot.
                hasSignature = true;
                break;
            case MotionEvent.ACTION_UP:
                // The stroke ends at the lift point and is then baked into the bitmap, so path can
                // be reset for the next stroke.
                path.lineTo(x, y);
                if (cacheCanvas != null) {
                    cacheCanvas.drawPath(path, paint);
                }
                path.reset();
                break;
            default:
                break;
        }
        invalidate();
        // Consuming every event keeps the down, move and up sequence coming to this view.
        return true;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        // The colour is painted over the bitmap with normal blending, so an opaque colour hides
        // strokes already drawn and a translucent one tints them.
        if (cacheCanvas != null) {
            cacheCanvas.drawColor(backColor);
        }
        invalidate();
    }

    /**
     * Wipes the drawing; the pad counts as unsigned again.
     */
    public void clear() {
        path.reset();
        if (cacheCanvas != null) {
            // SRC mode replaces every pixel, so even a transparent backColor wipes the strokes,
            // which normal blending would leave in place.
            cacheCanvas.drawColor(backColor, android.graphics.PorterDuff.Mode.SRC);
        }
        hasSignature = false;
        invalidate();
    }

    /**
     * Writes the drawing as a JPEG to AppConfig.sign_filepath, creating its folder.
     */
    public void save() {
        if (cacheBitmap == null) {
            return;
        }
        File file = new File(AppConfig.sign_filepath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // An existing file at the path is overwritten.
            out = new FileOutputStream(file);
            // RGB_565 has no alpha, so the copy is filled with white first; otherwise transparent
            // pixels would come out black in the JPEG.
            Bitmap image = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(image);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            TaggedLogger.getInstance("LinePathView").error(e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
