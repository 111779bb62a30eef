/*
 * Lets the user pick one local file and hands it back to the caller as a FileInfo parcelable under
 * "file" with RESULT_OK. The "type" extra picks the mode. With "weixin", it merges the files (no
 * folders) of two fixed folders under external storage, newest first by the time kept in each
 * entry's parent field. With any other value, it browses external storage from its root one folder
 * at a time. Both loaders fill fileInfos and fileItems in place and notify the adapter built over
 * fileItems. A folder click goes one level down and raises depth, and the back row goes one level
 * up or closes the screen at the root.
 */
package com.seltenex.tool.filemanager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.recycleview.DividerItemDecoration;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.filemanager.adapter.FileAdapter;
import com.seltenex.tool.filemanager.adapter.FileItem;
import com.seltenex.tool.filemanager.bean.FileInfo;
import com.seltenex.tool.filemanager.util.FileUtils;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import app.cache.lookup.ResourceCache;

/** 
* @ClassName: SDCardActivity 
* @Description: 本地文件选择 
*/ 
public class SDCardActivity extends BaseActivity implements View.OnClickListener
{
    protected RecyclerView recyclerView;
    protected LinearLayout backLayout;
    protected TextView backText;
    protected FileAdapter adapter;
    /**
     * Entries from the last load, in display order; the click handler looks them up by adapter
     * position.
     */
    private List<FileInfo> fileInfos = new ArrayList<FileInfo>();
    /**
     * Backing list given to the adapter; it is only cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the current contents.
     */
    private List<FileItem> fileItems = new ArrayList<FileItem>();
    /**
     * Directory now shown; null until loadDirectory first runs.
     */
    protected File currentDir = null;
    /**
     * Top of browsing in sdcard mode, where back closes the screen; it stays null in weixin mode.
     */
    protected File rootDir = null;
    /**
     * Number of folders opened below the root; the back row is visible only while it is above
     * zero.
     */
    protected int depth = 0;
    protected String sdcardPath;
    protected String type;
    /**
     * Values for the "type" extra given to start; any other value, including an empty one, selects
     * sdcard mode.
     */
    public static String TYPE_WEIXIN = "weixin";
    public static String TYPE_SDCARD = "sdcard";
    /**
     * Sets the back row's label from the resource cache; called once from initViews.
     */
    private void refreshBackText()
    {
        backText.setText(ResourceCache.getInstance(this).getString2(R.string.Public_BackUpperLevel));
        
    };
    
    /**
     * Replaces the shown entries with the visible folders and supported files of the given
     * directory, folders first and then by name, and makes it the current directory. If the
     * directory can't be listed or is empty, the shown list is left empty.
     */
    private void loadDirectory(File rootDir)
    {
        fileItems.clear();
        this.currentDir = rootDir;
        File[] files = FileUtils.listVisibleFiles(rootDir);
        if (files != null && files.length != 0)
        {
            this.fileInfos = FileUtils.filterAndSortFiles(files);
            for (int i = 0; i < this.fileInfos.size(); i++)
            {
                // 1: 文件夹, 2: 文件
                if (fileInfos.get(i).directory)
                {
                    this.fileItems.add(new FileItem(1, fileInfos.get(i)));
                }
                else
                {
                    this.fileItems.add(new FileItem(2, fileInfos.get(i)));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
    
    /** 合并两个目录下的文件，只显示文件 */
    private void loadWeixinFiles(File file1,File file2)
    {
        // A folder that is missing or unreadable gives null and is skipped. Entries are appended
        // without clearing either list, so each call adds to what is already shown.
        File[] files1 = FileUtils.listVisibleFiles(file1);
        File[] files2 = FileUtils.listVisibleFiles(file2);
        if(files1 != null && files1.length != 0){
            fileInfos.addAll(FileUtils.filterFiles(files1));
        }
        if(files2 != null && files2.length != 0){
            fileInfos.addAll(FileUtils.filterFiles(files2));
        }
        // Orders by the parent field, which toFileInfo fills with the last-modified time, so the
        // most recent entries come first.
        FileUtils.sortFoldersFirst(fileInfos);
        // Only non-folders become items, so no folder row appears in this mode even if its name
        // ends in a supported extension.
        for(int i=0;i<fileInfos.size();i++){
            if (!fileInfos.get(i).directory)
            {
                this.fileItems.add(new FileItem(2, fileInfos.get(i)));
            }
        }
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Casts context to Activity, so it must be given one; the caller gets the picked file in
     * onActivityResult under requestCode.
     */
    public static void start(Context context, String type, int requestCode)
    {
        Intent intent = new Intent(context, SDCardActivity.class);
        intent.putExtra("type", type);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }
    
    /**
     * Returns false, and the receive, release and filter hooks below are left empty.
     */
    @Override
    protected boolean needsReceiver()
    {
        return false;
    }
    
    @Override
    protected void onBroadcastReceived(String action, int what, Bundle arg)
    {
        
    }
    
    @Override
    protected void releaseResources()
    {
        
    }
    
    @Override
    protected void registerFilters(IntentFilter filter)
    {
        
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.ll_back:
            // depth drops before the root check, so it reaches zero and hides the back row on the
            // step that returns to the root.
            this.depth--;
            if (this.depth == 0)
            {
                this.backLayout.setVisibility(View.GONE);
            }
            // Absolute paths are compared; at the root there is no higher level to show in this
            // browser, so the screen closes instead.
            if (rootDir.getAbsolutePath().equals(currentDir.getAbsolutePath()))
            {
                finish();
            }
            else
            {
                // loadDirectory sets currentDir again to this same parent, then refills the list
                // with its contents.
                this.currentDir = currentDir.getParentFile();
                loadDirectory(currentDir);
            }
            
            break;
        }
    }
    
    @Override
    protected void initViews()
    {
        this.backLayout = (LinearLayout)findViewById(R.id.ll_back);
        this.backText = (TextView)findViewById(R.id.tv_backres);
        this.recyclerView = (RecyclerView)findViewById(R.id.rlv_sd_card);
        // Hidden until a folder is opened.
        this.backLayout.setVisibility(View.GONE);
        this.backLayout.setOnClickListener(this);
        this.refreshBackText();
    }
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.sdcard_layout;
    }
    
    @Override
    protected void initData(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            // A missing extra becomes an empty string, which selects sdcard mode.
            type = intent.getStringExtra("type")== null?"":intent.getStringExtra("type");
        }
        
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter must exist before either loader runs, since both call notifyDataSetChanged
        // on it.
        adapter = new FileAdapter(this, fileItems);
        
        recyclerView.setAdapter(adapter);
        
        if(type.equals(TYPE_WEIXIN)){
            navBar.setTitle(R.string.Public_WeCHatFile);
            // Two fixed folders under the external storage root are merged for this mode.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Tencent/MicroMsg/WeiXin";
            String path2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Tencent/MicroMsg/Download";
            this.loadWeixinFiles(new File(path),new File(path2));
        }else{
            navBar.setTitle(R.string.Public_StorageFile);
            this.sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            this.rootDir = new File(sdcardPath);
            loadDirectory(rootDir);
            
        }
        
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener()
        {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position)
            {
                view.setBackgroundResource(R.drawable.listview_item_selector);
                // Type 2 rows are files: those with a listed extension are returned to the caller,
                // others get an error dialog.
                if (adapter.getItemViewType(position) == 2)
                {
                    
                    // The position is looked up in fileInfos, which in sdcard mode lines up one to
                    // one with fileItems.
                    if (FileUtils.endsWithAny(fileInfos.get(position).getName(),
                        new String[] {"jpeg", "png", "jpg", "xlsx", "txt", "xls", "docx", "doc", "pdf", "zip", "rar", "lic",
                                "rpt", "csv", "ppt", "odt", "gif", "bmp"}))
                    {
                        Intent i = new Intent();
                        Bundle bundle = new Bundle();
                        // The picked entry goes back as a parcelable under "file"; finish then
                        // delivers the result to the caller.
                        bundle.putParcelable("file",fileInfos.get(position));
                        i.putExtras(bundle);
                        setResult(RESULT_OK, i);
                        finish();
                    }
                    else
                    {
                        CommonUtil.getInstance().showMessageDialog(SDCardActivity.this,
                            R.string.error,
                            ResourceCache.getInstance(SDCardActivity.this).getString2(R.string.asyncHttpClient_other),
                            R.string.ok,
                            null,
                            false);
                    }
                }
                else
                {
                    
                    // Opening a folder goes one level deeper, shows the back row, and replaces the
                    // list with that folder's contents.
                    depth++;
                    backLayout.setVisibility(View.VISIBLE);
                    loadDirectory(new File(fileInfos.get(position).getPath()));
                }
            }
        });
        
    }
    @Override
    protected void setupNavBar(NavBarLayout bar)
    {
        // Keeps the bar so initData can set the mode's title on it; home-as-up is wired to this
        // activity.
        this.navBar = bar;
        navBar.setHomeAsUp(this);
    }
}
