/*
 * Loads bitmaps into ImageViews by URL through three levels: a memory cache checked on the
 * caller's thread, then a disk cache and a network download run on a five-thread pool. Each view's
 * latest requested URL is kept in a weak map. Pool tasks look up that map to find which views to
 * update, and the UI-thread display step drops results for views that have since been bound to
 * another URL. A pending-task list is checked so that a URL already in it gets no new task. Views
 * that ask for that URL are served when the queued load finishes.
 */
package com.seltenex.tool.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.seltenex.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载工具类
 */
public class ImageLoader {

    private Context context;

    // 最顶层的缓存: shared by callers and pool threads, and not thread-safe. Guard every access
    // with its own monitor.
    private BitmapCache memoryCache;

    // 次顶层的缓存
    private DiskCache diskCache;

    // 图片网址
    private Map<ImageView, String> imageUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * Holds loads that were submitted and have not finished, guarded by its own monitor. isPending
     * scans it, and each task removes itself through removeTask.
     */
    private List<BitmapLoadTask> pendingTasks = new ArrayList<BitmapLoadTask>();

    // 线程池
    private ExecutorService executor;

    /**
     * Only passed through to ImageUtils on each disk and network fetch.
     */
    private boolean paused;

    // 更具上下文和缓存创建
    public ImageLoader(Context context, BitmapCache memoryCache, DiskCache diskCache) {
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
        this.context = context;
        // Five worker threads, so at most five fetches run at once. Further tasks wait in the
        // executor's queue.
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * 根据view和url显示图片
     */
    public Bitmap displayImage(ImageView iv, String url, int dft) {
        // Recorded first so that this view counts as bound to url before any load for it finishes,
        // because a finishing load reads this map.
        imageUrls.put(iv, url);

        // 尝试从内存缓存中获取图片
        Bitmap bitmap;
        synchronized (memoryCache) {
            bitmap = memoryCache.get2(url);
        }
        // A null bitmap clears the view before the default resource is set below.
        iv.setImageBitmap(bitmap);
        // 获取不到就从网络下载
        if (bitmap == null) {
            // 默认图片
            iv.setImageResource(dft);
            // If a task for this URL is already pending, none is queued for this view. That task
            // shows its result in this view too.
            submitLoadWithDefault(url, iv, dft);
        }
        return bitmap;
    }

    /**
     * 显示联系人图像
     */
    public Bitmap displayContact(ImageView iv, String url, boolean isContacted) {
        // Same flow as displayImage, with the contact icon as placeholder. The task's dft stays 0,
        // so DisplayTask falls back to the same icon when the load yields no bitmap.
        imageUrls.put(iv, url);
        Bitmap bitmap;
        synchronized (memoryCache) {
            bitmap = memoryCache.get2(url);
        }
        iv.setImageBitmap(bitmap);
        if (bitmap == null) {
            iv.setImageResource(R.drawable.icon_contact1);
            submitLoad(url, iv);
        }
        return bitmap;
    }


    // 创建一个显示到View的task
    class DisplayTask implements Runnable {

        private Bitmap bitmap;
        private ImageView iv;
        private String url;
        private int dft;

        public DisplayTask(Bitmap bitmap, ImageView iv, String url, int dft) {
            this.bitmap = bitmap;
            this.iv = iv;
            this.url = url;
            this.dft = dft;
        }

        /**
         * Runs on the UI thread. Drops the result if the view now has another URL or none
         * recorded. Otherwise shows the downscaled bitmap, or the placeholder (the contact icon
         * when dft is 0) if the load gave null.
         */
        @Override
        public void run() {
            if (isStale(iv, url)) {
                return;
            }
            if (bitmap != null) {
                bitmap = resizeBitmap(bitmap);
                iv.setImageBitmap(bitmap);
            } else {
                if (dft == 0) {
                    iv.setImageResource(R.drawable.icon_contact1);
                } else {
                    iv.setImageResource(dft);
                }
            }
        }
    }

    /**
     * 重新处理图片获得合适view的大小
     */
    private Bitmap resizeBitmap(Bitmap b) {
        // Round-trips the bitmap through PNG bytes so the bounds pass and the scaled decode can
        // both read the same byte array.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Size is counted in whole kilobytes. For example, 1,100,000 bytes is 1074 KB, which is
        // over 1024, so the bitmap is compressed again at quality 80.
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();// 重置baos即清空baos
            b.compress(Bitmap.CompressFormat.PNG, 80, baos);// 以质量80重新压缩，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // This pass only fills outWidth and outHeight. The bitmap it returns is replaced by the
        // second decode before any use.
        b = BitmapFactory.decodeStream(isBm, null, newOpts);
        // 重新设置为不解析图片
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Scales by the longer side. For example, 1920x1080 gives 1920/480 = 4, decoding at
        // 480x270. 1080x2400 gives 2400/800 = 3. Square images scale by width.
        if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        b = BitmapFactory.decodeStream(isBm, null, newOpts);
        return b;
    }

    /**
     * 用线程池下载图片
     */
    private void submitLoad(String url, ImageView iv) {
        if (isPending(url)) {
            return;
        }
        // Added to pendingTasks before submission, so isPending sees it even before a pool thread
        // starts it.
        BitmapLoadTask task = new BitmapLoadTask(url, iv);
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
        executor.submit(task);
    }

    /**
     * Same as submitLoad, but the task carries the default resource so the display step can fall
     * back to it.
     */
    private void submitLoadWithDefault(String url, ImageView view, int dft) {
        if (isPending(url)) {
            return;
        }
        BitmapLoadTask task = new BitmapLoadTask(url, view, dft);
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
        executor.submit(task);
    }

    // Task for the queue
    class BitmapLoadTask implements Runnable {

        private String url;
        private ImageView iv;
        /**
         * Stays 0 when the task is built by the two-argument constructor, and DisplayTask reads 0
         * as the contact icon.
         */
        private int dft;

        BitmapLoadTask(String url, ImageView iv) {
            this.url = url;
            this.iv = iv;
        }

        BitmapLoadTask(String url, ImageView view, int dft) {
            this.url = url;
            this.iv = view;
            this.dft = dft;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public void run() {
            // Skip disk and network work if no view wants this URL any more.
            if (viewsFor(url).isEmpty()) {
                removeTask(this);
                return;
            }
            // Blocking disk or network I/O on the pool thread.
            Bitmap bitmap = fetchBitmap(url);
            // Cached even if the views have moved on, so a later request hits memory.
            synchronized (memoryCache) {
                memoryCache.put(url, bitmap);
            }

            // 更新ImageView: every view still bound to this URL, also those that asked for it while
            // this task was pending and so queued none of their own.
            removeTask(this);
            for (ImageView view : viewsFor(url)) {
                DisplayTask displayBitmapTask = new DisplayTask(bitmap, view, url, dft);
                // Each view's context must be an Activity, or this cast throws ClassCastException.
                // Posting to the UI thread is required because views may only be changed there.
                Activity activity = (Activity) view.getContext();
                activity.runOnUiThread(displayBitmapTask);
            }
        }
    }

    // 从磁盘或远程地址下载图片
    private Bitmap fetchBitmap(String url) {
        // A disk hit returns at once. On a miss, the same cache file is handed to the download
        // call together with url.
        Bitmap bitmap = null;
        // 磁盘中搜索图片
        File bitmapFile = diskCache.getCacheFile(url);
        bitmap = ImageUtils.decodeFileBitmap(bitmapFile, paused);
        if (bitmap != null) {
            return bitmap;
        }
        // 从远程下载
        return ImageUtils.downloadBitmap(url, bitmapFile, paused, context);
    }

    // 检查imageview是否被销毁或重用
    private boolean isStale(ImageView iv, String url) {
        // True when the view has no URL recorded or a different one, for example a recycled list
        // row that now shows another URL.
        String oldUrl = imageUrls.get(iv);
        return oldUrl == null || !oldUrl.equals(url);
    }

    // 任务队列里是否有指定链接的下载任务
    private boolean isPending(String url) {
        if (url == null) {
            return false;
        }
        boolean pending = false;
        synchronized (pendingTasks) {
            int size = pendingTasks.size();
            for (int i = 0; i < size; i++) {
                BitmapLoadTask task = pendingTasks.get(i);
                if (task == null) {
                    continue;
                }
                // Linear scan under the list's lock that stops at the first task with an equal
                // URL.
                if (task.getUrl().equals(url)) {
                    pending = true;
                    break;
                }
            }
        }
        return pending;
    }

    // 当前绑定指定链接的view
    private List<ImageView> viewsFor(String url) {
        List<ImageView> views = new ArrayList<ImageView>();
        // Iterating a Collections.synchronizedMap requires holding the map's own lock by hand,
        // which this block does.
        synchronized (imageUrls) {
            for (Map.Entry<ImageView, String> entry : imageUrls.entrySet()) {
                // Null keys are skipped. The result is a snapshot list, so callers use it outside
                // the lock.
                if (entry.getKey() != null && url.equals(entry.getValue())) {
                    views.add(entry.getKey());
                }
            }
        }
        return views;
    }

    private void removeTask(BitmapLoadTask task) {
        synchronized (pendingTasks) {
            pendingTasks.remove(task);
        }
    }
}
