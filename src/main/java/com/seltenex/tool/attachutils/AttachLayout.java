/*
 * Base view for one attachment row. The two-argument constructor inflates the shared attachment
 * layout, stores its child views in public fields, and then calls the subclass's bindTitle and
 * bindListeners. The public fields also hold the attachment state that subclasses read and change.
 */
package com.seltenex.tool.attachutils;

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

public abstract class AttachLayout extends RelativeLayout {
    /**
     * 控件
     */
    public LinearLayout attachListLayout, addLayout, nameLayout, linkLayout, deleteLayout;
    public ImageView photoImage;
    public TextView nameText, accessoryText;
    /**
     * attachType 为"1"时可添加附件
     * deletable 为"1"时可删除附件
     * sourceType 附件来源 1拍照图片 2选取的文件
     */
    public String status, attachType, fileUrl, deletable, sourceType;
    /**
     * fileInfo 选取的本地文件
     */
    public FileInfo fileInfo;
    /**
     * file 附件文件
     */
    public File file;
    /**
     * 附件本地存储路径
     */
    public String bitmapPath = "";

    public AttachLayout(Context context) {
        // This constructor neither inflates nor binds, so every view field stays null.
        super(context);
    }

    public AttachLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any non-zero getLayoutId leads to inflating publicdetailattch_layout; the returned id
        // itself is not passed to inflate.
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(R.layout.publicdetailattch_layout, this);
            addLayout = (LinearLayout) findViewById(R.id.ll_add);
            nameLayout = (LinearLayout) findViewById(R.id.ll_name);
            linkLayout = (LinearLayout) findViewById(R.id.ll_link);
            deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
            attachListLayout = (LinearLayout) findViewById(R.id.ll_attachlist);
            accessoryText = (TextView) findViewById(R.id.tvAccessoryRes);
            nameText = (TextView) findViewById(R.id.tv_attachname);
            photoImage = (ImageView) findViewById(R.id.iv_photo);
        }
        // These hooks are called from the superclass constructor, so the subclass's field
        // initializers have not run yet when they execute.
        bindTitle();
        bindListeners();
    }

    protected abstract int getLayoutId();

    protected abstract void bindTitle();

    protected abstract void bindListeners();
}
