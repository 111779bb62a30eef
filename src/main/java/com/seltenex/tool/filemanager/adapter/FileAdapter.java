/*
 * Binds file and folder entries to two row layouts, chosen by each item's type: 1 for a folder, 2
 * for a file. For every row it sets the name and loads an icon with Glide. File rows also show a
 * formatted size, and image files show a thumbnail of the file itself.
 */
package com.seltenex.tool.filemanager.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.seltenex.R;
import com.seltenex.tool.filemanager.util.FileUtils;

import java.util.List;

/**
 * 
 * The Class FileAdapter.
 * 
 */
public class FileAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<FileItem, com.chad.library.adapter.base.viewholder.BaseViewHolder>
{
    private Context context;
    
    /**
     * 创建一个新的实例 FileAdapter.
     */
    public FileAdapter(Context context, List<FileItem> data)
    {
        super(data);
        // 1: 文件夹, 2: 文件
        addItemType(1, R.layout.sdcard_fold_item);
        addItemType(2, R.layout.sdcard_file_item);
        
        this.context = context;
    }
    
    /**
     * Picture files (jpeg, png, jpg) load from their path with Glide's default options. Folder and
     * other icons are bundled drawables loaded with disk caching off and no fade animation.
     */
    @Override
    protected void convert(com.chad.library.adapter.base.viewholder.BaseViewHolder helper, FileItem item)
    {
        helper.setText(R.id.tv_file_name, item.getFileInfo().getName());
        RequestOptions opts = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate();
        RequestBuilder<Drawable> bmanager = null;
        if (item.getItemType() == 1)
        {
            bmanager = Glide.with(context).load(R.drawable.sdcard_fold);
            bmanager = bmanager.apply(opts);
        }
        else
        {
            helper.setText(R.id.tv_file_size, FileUtils.formatSize(item.getFileInfo().getSize()));
            if (FileUtils.endsWithAny(item.getFileInfo().getName(), new String[] {"jpeg", "png", "jpg"}))
            {
                bmanager = Glide.with(context).load(item.getFileInfo().getPath());
            }
            else
            {
                bmanager = Glide.with(context).load(FileUtils.getFileIcon(this.context, item.getFileInfo().getName()));
                bmanager = bmanager.apply(opts);
            }
        }
        
        // Each branch above assigns bmanager, so it is set by this point.
        bmanager.into((ImageView)helper.getView(R.id.iv_file));
        
    }
    
}
