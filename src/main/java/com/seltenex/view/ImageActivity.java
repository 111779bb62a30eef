/*
 * Shows one image full screen, with the source chosen by the "imageSign" extra. For "1" and "3" it
 * loads a local file from "filePath", and "3" first rejects an empty path. For "2" it hands the
 * "bagPath" string to Glide. Loading uses Glide with caching switched off and a fallback drawable
 * on error.
 */
package com.seltenex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.seltenex.R;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.tool.image.EasePhotoView;
import com.seltenex.tool.image.ImageCacheManager;
import com.seltenex.tool.image.ImageLoader;

import java.io.File;

public class ImageActivity extends Activity {
	private ImageLoader imageHelper;
	private EasePhotoView photoView;
	private ImageView saveButton;

	private String TAG = "ImageActivity";
	private String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	private File imageFile = null;
	/**
	 * imageSign compares against these type codes, "1", "2" and "3".
	 */
	private String imageSign = "0", typeFilePath = "1", typeBagPath = "2", typeFilePathAlt = "3";
	private String filePath, bagPath, fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bagimage_layout);
		photoView = (EasePhotoView) findViewById(R.id.image_activity_image);
		saveButton = (ImageView) findViewById(R.id.iv_save);
		ImageCacheManager cacheManager = new ImageCacheManager(this);
		imageHelper = new ImageLoader(this, cacheManager.getMemoryCache(), cacheManager.getPlacardCache());

		Intent intent = getIntent();
		if (intent != null) {
			// If the extra is absent, imageSign becomes null and no branch loads anything.
			imageSign = intent.getStringExtra("imageSign");
			// Skipping both disk and memory caches makes Glide reload the image every time it
			// opens.
			RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.drawable.icon_contact1); 
			if (typeFilePath.equals(imageSign)) {
				filePath = intent.getStringExtra("filePath");

				Glide.with(this)
						.load(new File(filePath))
						.apply(requestOptions)
						.into(photoView);
			} else if (typeBagPath.equals(imageSign)) {
				bagPath = intent.getStringExtra("bagPath");

				// This keeps the last "/" segment, for example "a/b/c.jpg" gives "c.jpg".
				fileName = bagPath.split("/")[bagPath.split("/").length - 1];
		 
				Glide.with(this)
						.load(bagPath)
						.apply(requestOptions)
						.into(photoView);
			} else if (typeFilePathAlt.equals(imageSign)) {
				filePath = intent.getStringExtra("filePath");  
				// For type "3", an empty path shows a long toast and returns without loading.
				if (TextUtils.isEmpty(filePath)) {
					ToastHelper.showLongToast("此附件暂时不支持查看");
					return;
				}
				Glide.with(this)
						.load(new File(filePath))
						.apply(requestOptions)
						.into(photoView);
			}
  
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
