/*
 * Pairs a FileInfo with a view type, 1 for a folder and 2 for a file, which the multi-type adapter
 * reads to pick a row layout.
 */
package com.seltenex.tool.filemanager.adapter;

import com.seltenex.tool.filemanager.bean.FileInfo;

/**
 * 
 * The Class FileItem.文件列表item
 * 
 */
public class FileItem implements com.chad.library.adapter.base.entity.MultiItemEntity
{
    private FileInfo fileInfo;
    private int itemType;
    
    public FileItem(int itemType, FileInfo fileInfo)
    {
        this.fileInfo = fileInfo;
        this.itemType = itemType;
    }
    
    public FileInfo getFileInfo()
    {
        return fileInfo;
    }
    
    @Override
    public int getItemType()
    {
        return this.itemType;
    }
    
}
