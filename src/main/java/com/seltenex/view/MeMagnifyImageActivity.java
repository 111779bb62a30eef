/*
 * Shows the user's photo enlarged and lets the user replace it. initData shows a placeholder,
 * loads the image from the stored login URL plus the saved photo path after 500 ms, and registers
 * a local receiver. The nav bar camera action starts MeTakePhotoActivity with this class's tag. A
 * returned "MeTakePhotoActivity" broadcast displays the new picture and uploads it when its
 * intoSign equals that tag, and releaseResources drops the pending load and unregisters the
 * receiver.
 */
package com.seltenex.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.seltenex.R;
import com.seltenex.controller.photo.PhotoUploader;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.image.EasePhotoView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.File;

public class MeMagnifyImageActivity extends BaseActivity
{
    /**
     * Passed to MeTakePhotoActivity.start as the request code.
     */
    private final int requestCode = 200;
    private EasePhotoView photoView;
    private String tag = "MeMagnifyImageActivity";
    private PhotoUploader photoController;
    private final Handler loadHandler = new Handler();


    /**
     * Reads the file, the display path and the sender tag from the broadcast extras. The file must
     * be set on photoController before uploadPhoto, which runs only when intoSign matches this
     * activity's tag.
     */
    BroadcastReceiver photoReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                if (intent.getAction().equals("MeTakePhotoActivity"))
                {
                    Bundle bundle = intent.getExtras();
                    photoController.photoFile = (File) bundle.getSerializable("pcreturnbitfile");
                    String bitmapPath = bundle.getString("bitmapPath");
                    String intoSign = bundle.getString("intoSign");
                    Glide.with(MeMagnifyImageActivity.this).load(bitmapPath).into(
                            photoView);
                    if (intoSign.equals(tag))
                    {
                        photoController.uploadPhoto();
                    }
                }

            }
        }
    };

    @Override
    protected void onBroadcastReceived(String intentTypeTag, int action, Bundle param)
    {

    }

    @Override
    protected void registerFilters(IntentFilter interceptFilter)
    {
    }

    @Override
    protected void releaseResources()
    {
        // Removes the delayed load, so it cannot touch photoView if the screen closes within the
        // 500 ms window.
        loadHandler.removeCallbacksAndMessages(null);
        if (photoReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(photoReceiver);
        }

    }

    @Override
    protected void initViews()
    {
        photoView = (EasePhotoView) findViewById(R.id.iv_MeMagnifyImage);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.memagnifyimage_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        photoController = new PhotoUploader(this);
        // Saved relative path of the current photo. The empty default yields a URL that ends in
        // "/".
        photoController.photoOrgPath = photoController.prefs.getString("photoorgpath", "");
        String str = CookieUtil.LoginKeys.loginUrlKey;
        String imageUrl = CookieUtil.getPreferenceValue(this, str, str, MODE_MULTI_PROCESS) + "/"+ photoController.photoOrgPath;
        // photoView must already be bound by initViews. Only onResourceReady is overridden, so the
        // placeholder stays if the load never delivers an image.
        photoView.setImageResource(R.drawable.icon_contact1);
        loadHandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                Glide.with(MeMagnifyImageActivity.this).load(imageUrl).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        photoView.setImageDrawable(drawable);
                    }
                });
            }
        }, 500);
        // Registered with LocalBroadcastManager, matching the unregister in releaseResources.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MeTakePhotoActivity");
        LocalBroadcastManager.getInstance(this).registerReceiver(photoReceiver, intentFilter);
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar)
    {
        this.navBar = navBar;
        navBar.setTitle(R.string.Photo);
        navBar.setActionIcon(R.drawable.me_camera_more, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Sends tag so that photoReceiver can match the intoSign in the result broadcast.
                MeTakePhotoActivity.start(MeMagnifyImageActivity.this, requestCode, tag);
            }
        });
    }


    protected boolean needsReceiver()
    {
        return false;
    }

}
