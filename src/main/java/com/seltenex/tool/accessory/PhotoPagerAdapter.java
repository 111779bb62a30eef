/*
 * Shows a list of local images as ViewPager pages backed by a fixed pool of four PhotoViews.
 * instantiateItem takes a view from the pool, decodes the image file at a reduced size with its
 * EXIF rotation applied, and displays it, center-cropping and shifting tall images. destroyItem
 * clears the view and returns it to the pool. Taps on a page are passed to the listener set
 * through setListener, together with the page position and the image.
 */
package com.seltenex.tool.accessory;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的适配器
 */
public class PhotoPagerAdapter extends PagerAdapter {

    /**
     * Used to build the pooled views and to read the display size when decoding; it must be set
     * before fillViewPool runs.
     */
    private Activity activity;
    /**
     * 已经创建了的VIEW
     */
    private List<PhotoView> recycledViews = new ArrayList<>(4);

    /**
     * Stored as passed in; getCount treats null as no pages.
     */
    List<Image> images;

    /**
     * 点击事件
     */
    private OnItemClickListener listener;

    public PhotoPagerAdapter(Activity activity, List<Image> images) {
        this.activity = activity;
        // Runs after activity is assigned because each pooled PhotoView is created with it.
        fillViewPool();
        this.images = images;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the PhotoView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof PhotoView) {
            PhotoView imageView = (PhotoView) object;
            // Drops the image before pooling so the pooled view does not keep the decoded bitmap
            // referenced.
            imageView.setImageDrawable(null);
            recycledViews.add(imageView);
            container.removeView(imageView);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Assumes at most four pages are alive at once; with the pool empty, remove(0) throws
        // IndexOutOfBoundsException.
        PhotoView imageView = recycledViews.remove(0);
        final Image image = images.get(position);
        container.addView(imageView);
        // Decoding runs on the calling thread each time a page is created; a null bitmap, from an
        // unreadable file or a failed EXIF read, leaves the view empty.
        displayBitmap(imageView, this.decodeSampledBitmap(image.getPath()));
        // The listener field is read at click time, so a listener set after the page was created
        // still receives clicks.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, image);
                }
            }
        });
        return imageView;
    }

    /**
     * 垂直偏移
     */
    private void shiftImageOffset(PhotoView imageView, float offsetY) {
        // Reads the attacher's mSuppMatrix, translates it vertically, then invokes checkAndDisplayMatrix.
        // If any reflective step fails, the trace is printed and the shift is skipped.
        PhotoViewAttacher attacher = imageView.getAttacher();
        try {
            Field mSuppMatrixField = PhotoViewAttacher.class.getDeclaredField("mSuppMatrix");
            mSuppMatrixField.setAccessible(true);
            Matrix mSuppMatrix = (Matrix) mSuppMatrixField.get(attacher);
            mSuppMatrix.postTranslate(0, offsetY);

            Method checkMatrixBounds = PhotoViewAttacher.class.getDeclaredMethod("checkAndDisplayMatrix");
            checkMatrixBounds.setAccessible(true);
            checkMatrixBounds.invoke(attacher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建VIEW缓存池
     */
    private void fillViewPool() {
        for (int i = 0; i < 4; i++) {
            PhotoView imageView = new PhotoView(activity);
            imageView.setAdjustViewBounds(true);//IMAGEVIEW自适应
            recycledViews.add(imageView);
        }
    }

    /**
     * 这里加载并缩放图片，减少大图片的内存占用
     */
    private Bitmap decodeSampledBitmap(String filePath) {
        int degree = 0;// 图片旋转角度
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//仅解析图片尺寸
        BitmapFactory.decodeFile(filePath, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        // Targets half the screen size in each dimension, e.g. a 1080x1920 display gives a 540x960
        // box.
        int screenWidth = display.getWidth() / 2;
        int screenHeight = display.getHeight() / 2;
        int reqWidth = 0;
        int reqHeight = 0;
        // Fits the image into that box by its longer side, keeping its proportions: a 4000x3000
        // photo gives reqWidth 540 and reqHeight 540*3000/4000 = 405. Square images take the else
        // branch.
        if (imageWidth > imageHeight) {// 宽图片
            reqWidth = screenWidth;
            reqHeight = (reqWidth * imageHeight) / imageWidth;
        } else {// 长图片
            reqHeight = screenHeight;
            reqWidth = (reqHeight * imageWidth) / imageHeight;
        }
        int sample;
        //计算缩放比例
        if (imageHeight > reqHeight || imageWidth > reqWidth) {
            // Starting from half the image size, the loop doubles sample while both halved
            // dimensions still exceed the target. For 4000x3000 against 540x405: sample 1 passes
            // (1500>405, 2000>540), sample 2 passes (750>405, 1000>540), sample 4 fails (375<405),
            // so sample ends at 4 and the decode is about 1000x750.
            int heightRatio = imageHeight / 2;
            int widthRatio = imageWidth / 2;
            // 计算最大的inSampleSize，是2的幂
            for (sample = 1; heightRatio / sample > reqHeight
                    && widthRatio / sample > reqWidth; sample *= 2) {
            }
        } else {
            sample = 1;
        }
        try {
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
            // 矫正图片角度
            Bitmap bitmap;
            Matrix m = new Matrix();

            // The second pass decodes the pixels with the chosen power-of-two inSampleSize.
            bitmap = BitmapFactory.decodeFile(filePath, options);

            if (bitmap == null) {
                return null;
            }

            ExifInterface exif = null;
            // An IOException here returns null from the catch below, and the decoded bitmap is
            // discarded.
            exif = new ExifInterface(filePath);

            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only ROTATE_90, ROTATE_180 and ROTATE_270 turn the bitmap. Every other orientation
            // value leaves degree at 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree += 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree += 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree += 90;
                    break;
            }
            // With degree 0 the matrix stays identity, so the following createBitmap applies no
            // rotation.
            if (degree != 0) {
                m.postRotate(degree);
            }
            //按旋转矩阵生成图片
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);

            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 显示图片，图片比控件更长时居中裁剪并垂直偏移
     */
    private void displayBitmap(PhotoView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        if (bitmap != null) {
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            int viewWidth = imageView.getWidth();
            int viewHeight = imageView.getHeight();
            // A view that has not been laid out yet reports zero size, and then only the bitmap is
            // set, with the PhotoView's current scale type.
            if (imageWidth == 0 || imageHeight == 0 || viewWidth == 0 || viewHeight == 0) return;
            float osr = (imageHeight * 1.0f) / imageWidth;// 图片宽高比
            float vsr = (viewHeight * 1.0f) / viewWidth;// 控件宽高比
            // 图片宽高比大于控件宽高比时
            if (osr > vsr) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                float scale = viewWidth * osr / imageWidth;
                float offsetY = (scale * imageWidth - viewHeight) / 2;//垂直偏移量
                shiftImageOffset(imageView, offsetY);
            } else {
                // Images no taller than the view proportionally are fitted whole and not shifted.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 图片点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Image image);
    }
}
