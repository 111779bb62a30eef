/*
 * An abstract container view that shows a non-scrolling list of attachments and reacts to the
 * adapter's tap callbacks. It owns the backing attachList and a deletedList of removed saved
 * attachments. "add" launches photo picking, "delete" takes the row out of the list, and
 * "name"/"link" open the file or copy a network link. Opening goes through openAttach, which reads
 * the selectedModel set by the tap handler. Permission checks request WRITE_EXTERNAL_STORAGE from
 * the hosting Activity and return false until it is granted.
 */
package com.seltenex.tool.moreattachupload;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.R;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.PublicTakePhotoActivity;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.image.FileViewer;
import com.seltenex.view.ImageActivity;
import app.cache.lookup.ResourceCache;

import java.util.ArrayList;
import java.util.List;

public abstract class MoreAttachLayout extends RelativeLayout {
	public PullableRecycleView recyclerView;
	public View attachView;
	/**
	 * attachList is the adapter's own data list, so changes to it appear after a notify call;
	 * deletedList keeps removed rows that had an attachid.
	 */
	public List<MoreAttachModel> attachList, deletedList;// 附件列表
	public PullToRefreshLayout refreshLayout;
	public MoreAttachAdapter adapter;

	protected abstract int getLayoutId();

	protected abstract void initViews();

	protected abstract void initListeners();

	public MoreAttachModel selectedModel;
	public boolean isEditable = true;
	/**
	 * Handed to the adapter at construction; subclasses overwrite it when they load data.
	 */
	public String sign = "0";
	/**
	 * Leaves every view field null and skips initViews and initListeners; only the two-argument
	 * constructor builds the list.
	 */
	public MoreAttachLayout(Context context) {
		super(context);
	}

	public MoreAttachLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);
		// getLayoutId runs inside the superclass constructor, before subclass fields exist, so it
		// must return a constant. Any nonzero value inflates the same more_attach_layout.
		if (getLayoutId() != 0) {
			LayoutInflater.from(context).inflate(R.layout.more_attach_layout, this);
			recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
			refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
			attachView = findViewById(R.id.public_attach_view);
			refreshLayout.setIscanPullDown(false);
			refreshLayout.setIscanPullUp(false);
			attachList = new ArrayList<>();
			deletedList = new ArrayList<>();
			adapter = new MoreAttachAdapter(attachList, context, sign);
			// Vertical scrolling is turned off, so the list itself never scrolls.
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
				@Override
				public boolean canScrollVertically() {
					return false;
				}
			};
			recyclerView.setLayoutManager(linearLayoutManager);
			linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.setAdapter(adapter);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			adapter.setItemListener(new IndexedStringCallback() {
				@Override
				public void onValueSet(final int position, String value) {
					// Both lookups read the tapped row; selectedModel is the row that openAttach
					// later uses.
					final MoreAttachModel moreAttachBeen = adapter.getItem(position);
					selectedModel = adapter.getItem(position);
					switch (value) {
					case "add":
						String demo = CookieUtil.getPreferenceValue(getContext(), "0", "demo", 4);

						// Picking is allowed only when the stored demo value is exactly "0"; an
						// empty or any other value shows the demo prompt dialog instead.
						if (!TextUtils.isEmpty(demo) && demo.equals("0")) {
							PublicTakePhotoActivity.launch((Activity) getContext(), true);
						} else {
							CommonUtil.getInstance().showMessageDialog(getContext(), R.string.Message, ResourceCache.getInstance(getContext()).getString2(R.string.demo_prompt),
									R.string.ok, null, false);
						}
						break;
					case "delete":
						// Rows with an attachid are kept so getDeleteAttachList can report them;
						// rows without one are simply dropped.
						if (!TextUtils.isEmpty(attachList.get(position).getAttachid())) {
							deletedList.add(attachList.get(position));
						}
						attachList.remove(position);
						adapter.notifyDataSetChanged();
						break;
					case "name":
					case "link":
						// 没有权限要先请求权限
						boolean permitted = CommonUtils.isWorkAppPackage() || checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (permitted) {
							openAttach(context);
						}
						// A network link is copied to the clipboard when it has an attachorgpath.
						// Any other row reaches openAttach: above when the check passed, or in the
						// branch below when it came back false.
						if ("1".equals(moreAttachBeen.getIsnetworklink())) {
							if (!TextUtils.isEmpty(moreAttachBeen.getAttachorgpath())) {
								ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
								ClipData data = ClipData.newPlainText(null, moreAttachBeen.getAttachorgpath());
								cm.setPrimaryClip(data);
								Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.Public_CopySucceeded), Toast.LENGTH_SHORT).show();
							}
						} else if (!permitted) {
							openAttach(context);
						}
						break;

					default:
						break;
					}
				}

				@Override
				public void onValueRemoved(int position) {
				}
			});
		}
		initViews();
		initListeners();
	}

	/**
	 * 根据attachid、attachorgpath打开附件
	 */
	public void openAttach(Context context) {
		// A missing attachid means a file picked on this device. Types other than "2" open in
		// ImageActivity; type "2" opens in FileViewer after its own permission check. Rows with an
		// attachid open their attachorgpath in FileViewer.
		if (selectedModel != null && TextUtils.isEmpty(selectedModel.getAttachid())) {
			if (!"2".equals(selectedModel.getAttachtype())) {
				Intent intent = new Intent(getContext(), ImageActivity.class);
				intent.putExtra("filePath", selectedModel.getAttachorgpath());
				intent.putExtra("imageSign", "1");
				getContext().startActivity(intent);
			} else {
				if (TextUtils.isEmpty(selectedModel.getAttachname())) {
					// A type "2" row without a name is not opened.
					return;
				}
				if (checkPermissionInActivity(Manifest.permission.WRITE_EXTERNAL_STORAGE, (Activity) context)) {
					new FileViewer(getContext(), selectedModel.getAttachorgpath(), selectedModel.getAttachorgpath());
				}
			}
		} else {
			if (selectedModel == null)
				return;
			if (TextUtils.isEmpty(selectedModel.getAttachorgpath())) {
				return;
			}
			new FileViewer(getContext(), selectedModel.getAttachorgpath());
		}
	}

	/**
	 * Checks against the application instance but requests through getContext, which must be an
	 * Activity; the request code is 100. Below API 23 it returns true at once.
	 */
	public boolean checkPermission(String permission) {
		List<String> permissions = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (PSAApplication.getInstance().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(permission);
			}
			if (permissions.size() == 0) {
				return true;
			} else {
				String[] requestPermissions = new String[permissions.size()];
				permissions.toArray(requestPermissions);

				((Activity) getContext()).requestPermissions(requestPermissions, 100);
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Works like checkPermission, but both the check and the request go through the given
	 * Activity.
	 */
	public boolean checkPermissionInActivity(String permission, Activity context) {
		List<String> permissions = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(permission);
			}
			if (permissions.size() == 0) {
				return true;
			} else {
				String[] requestPermissions = new String[permissions.size()];
				permissions.toArray(requestPermissions);

				context.requestPermissions(requestPermissions, 100);
				return false;
			}
		} else {
			return true;
		}
	}
}
