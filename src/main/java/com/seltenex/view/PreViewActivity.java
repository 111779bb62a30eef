/*
 * Displays the image file named by the "filePath" launch extra, enlarged 1.75 times, and lets the
 * user delete it from the trash action in the nav bar. initData decodes and scales the file into
 * the image view. The trash action removes the matching MediaStore row, then swaps in a
 * placeholder drawable and sets result code 123 for the caller. Broadcast handling is turned off,
 * and the remaining base-class hooks do nothing.
 */
package com.seltenex.view;

import android.content.ContentResolver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.seltenex.R;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

public class PreViewActivity extends BaseActivity {

    private String filePath = null;
    private ImageView imageView;

    @Override
    protected boolean needsReceiver() {
        return false;
    }
    @Override
    protected void registerFilters(IntentFilter intentFilter) {
    }
    @Override
    protected void onBroadcastReceived(String action, int actionint, Bundle extras) {
    }
    @Override
    protected void releaseResources() {
    }

    @Override
    protected void initViews() {
        imageView = (ImageView) findViewById(R.id.preview_image);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_preview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        filePath = getIntent().getStringExtra("filePath");
        // decodeFile returns null when the file is missing or cannot be decoded; then nothing is
        // set and the image view keeps what the layout gives it.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (bitmap != null) {
            scaleBitmap(bitmap);
        }
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        navBar.setTitle(R.string.timesheet);
        navBar.setHomeAsUp(this);
        navBar.setActionIcon(R.drawable.trash, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filePath is the same value decoded in initData. Nothing changes on screen and no
                // result is set unless exactly one row was deleted.
                if (deleteImage(filePath)) {
                    imageView.setImageResource(R.drawable.open_record);
                    setResult(123);
                }
            }
        });
    }
    /**
     * Scales both sides by 1.75 with filtering on, so a 400×300 bitmap becomes 700×525; the image
     * view then shows this new copy.
     */
    private void scaleBitmap(Bitmap origin) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) 1.75);
        float scaleHeight = ((float) 1.75);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        imageView.setImageBitmap(newBM);
    }

    /**
     * The path is compared for equality with the DATA column, so % and _ in it match only
     * themselves. Returns true only when exactly one row was deleted; zero or several rows give
     * false.
     */
    private boolean deleteImage(String path){
        ContentResolver resolver = getContentResolver();
        //文件路径查询条件
        String where = MediaStore.Images.Media.DATA+" = ?";
        //条件值(要删除的文件路径)
        String[] selectionArgs = {path};
        //开始删除
        int result = resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
        if(result == 1)
            return true;
        return false;
    }
}
