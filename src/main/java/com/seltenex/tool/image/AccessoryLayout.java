/*
 * Abstract base for an attachment row that keeps its child views and the file data they show in
 * public fields for subclasses and callers. The attribute constructor inflates a fixed layout,
 * binds five child views, then calls initData and initListeners.
 */
package com.seltenex.tool.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.tool.filemanager.bean.FileInfo;

import java.io.File;

/**
 * 公用附件布局
 */
public abstract class AccessoryLayout extends RelativeLayout {

	public LinearLayout accessoryContainer;
	public TextView accessoryRes;
	public TextView accessoryName;
	public ImageView photoView, deleteView;
	public boolean deletable;
	public String description = "";
	public boolean showPhoto = true, showDelete = true;
	public File file;
	public String filePath, fileName, label;
	public FileInfo fileInfo;

	/**
	 * Inflates nothing and calls neither hook, so every view field stays null when the view is
	 * built this way.
	 */
	public AccessoryLayout(Context context) {
		super(context);
	}

	public AccessoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Views are bound only when getLayoutId returns non-zero. Otherwise the fields stay null,
		// but both hooks still run.
		if (getLayoutId() != 0) {
			LayoutInflater.from(context).inflate(R.layout.publicdetailaccessory_layout, this);
			accessoryContainer = (LinearLayout) findViewById(R.id.llAccessory);
			accessoryRes = (TextView) findViewById(R.id.tvAccessoryRes);
			accessoryName = (TextView) findViewById(R.id.tvAccessory);
			photoView = (ImageView) findViewById(R.id.ivPhoto);
			deleteView = (ImageView) findViewById(R.id.ivDelete);
		}
		// These hooks run inside the superclass constructor, before any subclass field
		// initializers, so they must not rely on those fields.
		initData();
		initListeners();
	}

	protected abstract int getLayoutId();

	protected abstract void initData();

	protected abstract void initListeners();

}
