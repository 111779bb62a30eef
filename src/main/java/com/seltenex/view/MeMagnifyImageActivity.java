package com.seltenex.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.bumptech.glide.request.i.g;
import b.n.a.LocalBroadcastManager;
import com.seltenex.R;
import com.seltenex.controller.photo.PhotoUploader;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.image.EasePhotoView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.File;

public class MeMagnifyImageActivity extends BaseActivity
{
    private final int requestCode = 200;
    private EasePhotoView photoView;
    private String tag = "MeMagnifyImageActivity";
    private PhotoUploader photoController;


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
                    com.bumptech.glide.c_2.v(MeMagnifyImageActivity.this).u(bitmapPath).t0(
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
    protected void y(String intentTypeTag, int action, Bundle param)
    {

    }

    @Override
    protected void B(IntentFilter interceptFilter)
    {
    }

    @Override
    protected void o()
    {
        if (photoReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(photoReceiver);
        }

    }

    @Override
    protected void r()
    {
        photoView = (EasePhotoView) findViewById(R.id.iv_MeMagnifyImage);
    }

    @Override
    protected int s()
    {
        return R.layout.memagnifyimage_layout;
    }

    @Override
    protected void t(Bundle savedInstanceState)
    {
        photoController = new PhotoUploader(this);
        photoController.photoOrgPath = photoController.prefs.getString("photoorgpath", "");
        String str = CookieUtil.LoginKeys.loginUrlKey;
        String imageUrl = CookieUtil.getPreferenceValue(this, str, str, 4) + "/"+ photoController.photoOrgPath;
        photoView.setImageResource(R.drawable.icon_contact1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                com.bumptech.glide.c_2.v(MeMagnifyImageActivity.this).u(imageUrl).q0(new g<Drawable>() {
                    @Override
                    public void d(Drawable drawable, com.bumptech.glide.request.j.b_2<? super Drawable> transition) {
                        photoView.setImageDrawable(drawable);
                    }
                });
            }
        }, 500);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MeTakePhotoActivity");
        LocalBroadcastManager.getInstance(this).registerReceiver(photoReceiver, intentFilter);
    }

    @Override
    protected void v(NavBarLayout navBar)
    {
        this.navBar = navBar;
        navBar.setTitle(R.string.Photo);
        navBar.setActionIcon(R.drawable.me_camera_more, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MeTakePhotoActivity.start(MeMagnifyImageActivity.this, requestCode, tag);
            }
        });
    }


    protected boolean A()
    {
        return false;
    }

}
