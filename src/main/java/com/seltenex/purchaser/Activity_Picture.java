/*
 * Shows a swipeable gallery of purchase-document images with page dots. readIntentImages takes the
 * image list from the "Itemimg" extra, and loadImages asks ActivityController to download each one
 * through mHandler. Each byte array that reaches mHandler is decoded by onImageDataLoaded and
 * appended to bitmaps in arrival order. Once bitmaps holds as many entries as itemImages,
 * initViewPager wraps each bitmap in an ImageView for ImagePagerAdapter. createDots then adds one
 * dot per image, with the current page's dot disabled.
 */
package com.seltenex.purchaser;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltenex.R;
import com.seltenex.controller.ActivityController;
import com.seltenex.tool.BitmapRecycler;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.List;

public class Activity_Picture extends BaseActivity {
	/*
	 * 滑动的图片数据集
	 */
	protected ViewPager viewPager; // 滑动组件
	/***** 页点点的点 ****/
	protected LinearLayout dotContainer;// 存放页点点的容器
	/**
	 * Replaced by the list from the intent extra; becomes null when the extras lack the "Itemimg"
	 * key, which loadImages tolerates.
	 */
	protected List<Model_Itemimg> itemImages = new ArrayList<Model_Itemimg>();
	protected List<ImageView> imageViews = new ArrayList<>();
	protected Bitmap bt;
	/**
	 * Filled by onImageDataLoaded in the order downloads arrive; its size is compared with
	 * itemImages to decide when to build the pager.
	 */
	protected List<Bitmap> bitmaps = new ArrayList<>();
	/**
	 * Stays null until createDots runs; onPageSelected indexes into it.
	 */
	protected ImageView[] dotViews = null;
	protected byte[] data = null;
	protected int currentPage = 0;
	protected final int scrollWhat = 100;
	protected final int dismissWhat = 111;

	/**
	 * 按键时延迟回收当前图片。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Schedules a recycle of the field bt 1.5 s after a back press, so the key is handled
		// before the bitmap is released.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mHandler.sendEmptyMessageDelayed(dismissWhat, 1500);
		}
		return super.onKeyDown(keyCode, event);
	}	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotContainer = (LinearLayout) findViewById(R.id.ll_dot_group);	}
	/**
	 * Bound to the looper of the thread that constructs the activity; download replies and the
	 * delayed recycle are both handled here.
	 */
	protected Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Messages can still arrive after finish(). Dropping them, except the recycle, keeps a
			// finishing activity's views untouched.
			if (isFinishing() && msg.what != dismissWhat) {
				return;
			}
			switch (msg.what) {
			case dismissWhat:
				BitmapRecycler.getInstance().recycleBitmap(bt);
				break;
			// Advances one page while currentPage is below the image count, otherwise returns to
			// page 0.
			case scrollWhat:
				if (currentPage < itemImages.size()) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				} else {
					currentPage = 0;
					viewPager.setCurrentItem(0);
				}
				break;
			// obj carries the downloaded bytes; a null payload is dropped before any decoding.
			case 4372:
				data = (byte[]) msg.obj;
				if (data == null) {
					return;
				}
				
				onImageDataLoaded(data);
			}
		}
	};

	/**
	 * No broadcasts are used here, so the filter and release hooks below do nothing.
	 */
	@Override
	protected boolean needsReceiver() {
		return false;
	}

	@Override
	protected void registerFilters(IntentFilter filter) {
		return;
	}

	@Override
	protected void releaseResources() {
		return;
	}

	/**
	 * Decodes in two passes: first only the bounds, then the pixels with inSampleSize. Example: a
	 * 2400x3200 image for 480x800 gives wZoom 5 and hZoom 4; width wins, so inSampleSize is 5.
	 * When both ratios are equal, as with 960x1600 giving 2 and 2, or when the smaller ratio is 1
	 * or below, inSampleSize stays 1 and the image decodes at full size. Integer division makes a
	 * ratio 0 when the image is smaller than the display.
	 */
	public static Bitmap decodeSampled(byte[] imgArray, int displayWidth, int displayHeight) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imgArray, 0, imgArray.length, options);
		final int width = options.outWidth;
		final int height = options.outHeight;
		// 计算inSampleSize值
		int inSampleSize = 1;
		int wZoom = width / displayWidth;
		int hZoom = height / displayHeight;
		if (hZoom > wZoom && wZoom > 1) {
			inSampleSize = hZoom;
		} else if (wZoom > hZoom && hZoom > 1) {
			inSampleSize = wZoom;
		}
		options.inSampleSize = inSampleSize;
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(imgArray, 0, imgArray.length, options);

	}


	/**
	 * Image data has been loaded, process it.
	 *
	 * @param data Image data.
	 */
	private void onImageDataLoaded(byte[] data) {
		TaggedLogger.getInstance("Activity_Picture").info("data2" + data.length);
		// Data over 1,000,000 bytes skips the full decode and goes straight to the 480x800 sampled
		// decode.
		if (data.length>1000000){
			// Declares a local bt, so this branch leaves the field bt, which the back-key recycle
			// uses, unchanged.
			Bitmap bt = decodeSampled(data, 480, 800);
			bitmaps.add(bt);
		}else {
		try {
			// 根据读取的字节流生成图片
			bt = BitmapFactory.decodeByteArray(data, 0, data.length);
			bitmaps.add(bt);
			TaggedLogger.getInstance("Activity_Picture").info("setPreviewImage--");
		} catch (OutOfMemoryError e) {
			TaggedLogger.getInstance("Activity_Picture").info("OutOfMemoryError---" + e.getMessage());
			try {
				bt = decodeSampled(data, 480, 800);
				bitmaps.add(bt);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		 }
		// Uses ==, so the pager and dots are built once, when the last expected image arrives; any
		// image after that leaves them as they are.
		if (bitmaps.size() == itemImages.size()){
			initViewPager();// 加载ViewPager
			 createDots(); }
	}

	/**
	 * 初始化ViewPager
	 */
	@SuppressWarnings("deprecation")
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		loadImages();
		// Builds one ImageView per item and takes bitmaps by index, so bitmaps must already hold
		// an entry for every item.
		for (int i = 0; i < itemImages.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(bitmaps.get(i));
			imageViews.add(imageView);
		}

		// 设置适配器
		viewPager.setAdapter(new ImagePagerAdapter());

		// 设置Page滑动监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {



			}
			// Re-enables every dot, then disables the one for page i, so the disabled dot marks
			// the current page.
			@Override
			public void onPageSelected(int i) {
				for (int j = 0; j < dotViews.length; j++) {
					dotViews[j].setEnabled(true);
				}
				dotViews[i].setEnabled(false);
			}

		});
	}

	// 创建导航点点
	public void createDots() {
		// Needs at least one item: with none, dotViews[0] below is out of range. Dots are 30x30
		// pixels, one per image, appended to dotContainer.
		dotViews = new ImageView[itemImages.size()];
		for (int i = 0; i < itemImages.size(); i++) {
			ImageView dot = new ImageView(this);
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(30, 30);

			dot.setLayoutParams(dotParams);
			dot.setScaleType(ImageView.ScaleType.FIT_XY);
			dot.setBackgroundResource(R.drawable.selectot_dot);
			dotViews[i] = dot;
			dotContainer.addView(dot);

		}
		// Page 0 is shown first, so its dot starts disabled.
		dotViews[0].setEnabled(false);
	}



	@Override
	protected int getLayoutId() {
		return R.layout.purchase_picture_layout;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		readIntentImages();
		loadImages();
	}

	@Override
	protected void setupNavBar(NavBarLayout navBar) {
		this.navBar = navBar;
		navBar.setTitle(R.string.pur_mainlist);
		navBar.setHomeAsUp(this);
	}

	@Override
	protected void onBroadcastReceived(String action, int channelId, Bundle bundle) {
	}

	/**
	 * Reads the login URL from preferences for every item and joins it to the item's path with a
	 * slash; each download is posted with mHandler and code 4370.
	 */
	public void loadImages() {
		ActivityController activityController = new ActivityController(this);
		if (itemImages!=null && itemImages.size()>0){
			for (Model_Itemimg itemimg : itemImages){
				String loginUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
				String needurl = loginUrl +"/"+itemimg.getItemimgpath();
				Log.i("tag","Model_Itemimg=="+needurl);
				activityController.download(mHandler,needurl, 4370);
			}

		}
	}

	/***
	 * 读取传入的图片列表
	 */
	public void readIntentImages() {
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle == null)
				return;
			// The extra must be a List of Model_Itemimg; a missing key leaves itemImages null.
			itemImages = (List<Model_Itemimg>) bundle.getSerializable("Itemimg");

		}
	}

	/**
	 * Returns each ImageView itself as the page key, so isViewFromObject is an identity check.
	 * destroyItem removes the view from the container but keeps it in imageViews for reuse when
	 * the page comes back.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView(imageViews.get(position));
		}

	}

}
