/*
 * Turns directory listings into FileInfo lists for the file picker and formats them for display.
 * Listing drops hidden entries, and toFileInfo copies a File's fields. The filter methods keep
 * only names ending in one of eighteen supported extensions; filterAndSortFiles also keeps
 * folders. Two comparators give the orders: folders first and then by name, or by the parent
 * string, largest first. endsWithAny, getFileIcon and formatSize serve the list rows.
 */
package com.seltenex.tool.filemanager.util;

import android.content.Context;

import com.seltenex.R;
import com.seltenex.tool.filemanager.bean.FileInfo;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * The Class FileUtils.文件操作类
 * 
 */
public class FileUtils
{
    
    /** 过滤掉不显示的文件*/
    public static File[] listVisibleFiles(File currentDir)
    {
        // listFiles gives null when the path is not a directory or can't be read, and the callers
        // shown check for null.
        File[] files = currentDir.listFiles(new FileFilter()
        {
            
            @Override
            public boolean accept(File file)
            {
                if (!file.isHidden())
                {
                    return true;
                }
                return false;
            }
        });
        return files;
    }
    
    /**
     * 转换File为FileInfo
     * 
     * @param file
     * @return
     */
    public static FileInfo toFileInfo(File file)
    {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setName(file.getName());
        fileInfo.setPath(file.getPath());
        fileInfo.setSize(file.length());
        fileInfo.setDirectory(file.isDirectory());
        // The parent field holds the last-modified time in milliseconds as a decimal string; the
        // weixin ordering relies on it.
        fileInfo.setParent(file.lastModified() + "");
        // Only a dot after the first character counts, so ".nomedia" gets no extension, while
        // "a.tar.gz" gets "gz".
        if (file.getName().lastIndexOf(".") > 0)
        {
            fileInfo.setExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));
        }
        return fileInfo;
    }
    
    /**
     * 过滤后排序文件，文件夹放上面
     * 
     * @param files
     * @return
     */
    public static List<FileInfo> filterAndSortFiles(File[] files)
    {
        List<FileInfo> infos = new ArrayList<FileInfo>();
        for (File file : files)
        {
            String extensions[] = {"jpeg", "png", "jpg", "xlsx", "txt", "xls", "docx", "doc", "pdf", "zip", "rar", "lic",
                    "rpt", "csv", "ppt", "odt", "gif", "bmp"};
            // Folders are kept whatever their name; files are kept only with a supported ending.
            if (file.isDirectory() || endsWithAny(file.getName(), extensions))
            {
                infos.add(FileUtils.toFileInfo(file));
            }
        }
        Collections.sort(infos, new FolderFirstComparator());
        return infos;
    }
    
    /**
     * 按修改时间倒序排序
     * 
     * @param infos
     * @return
     */
    public static List<FileInfo> sortFoldersFirst(List<FileInfo> infos)
    {
        // Sorts the given list in place and returns that same list.
        Collections.sort(infos, new DescNameComparator());
        return infos;
    }
    
    public static List<FileInfo> filterFiles(File[] files)
    {
        List<FileInfo> infos = new ArrayList<FileInfo>();
        for (File file : files)
        {
            String extensions[] = {"jpeg", "png", "jpg", "xlsx", "txt", "xls", "docx", "doc", "pdf", "zip", "rar", "lic",
                    "rpt", "csv", "ppt", "odt", "gif", "bmp"};
            // Unlike filterAndSortFiles, a folder passes only if its name has a supported ending,
            // and nothing is sorted.
            if (endsWithAny(file.getName(), extensions))
            {
                infos.add(FileUtils.toFileInfo(file));
            }
        }
        return infos;
    }
    
    /**
     * 把所有的文件夹放前面，同类按名称排序
     */
    public static class FolderFirstComparator implements Comparator<FileInfo>
    {
        @Override
        public int compare(FileInfo s1, FileInfo s2)
        {
            // True only when exactly one of the two is a folder, and that one goes first.
            // Otherwise names compare case-insensitively, e.g. "b.txt" after "A.pdf".
            if ((s1.getDirectory() || s2.getDirectory()) && s1.getDirectory() != s2.getDirectory())
                return s1.getDirectory() ? -1 : 1;
            else
                return s1.getName().compareToIgnoreCase(s2.getName());
        }
        
    }
    
    /**
     * 按更新时间排序
     */
    public static class DescNameComparator implements Comparator<FileInfo>
    {
        @Override
        public int compare(FileInfo s1, FileInfo s2)
        {
            String str1 = s1.getParent();
            String str2 = s2.getParent();
            // The strings are compared in reverse order, so the larger string sorts first; for
            // same-length digit strings such as "900" and "100", "900" comes first.
            int k = str2.compareTo(str1);
            if (k == 0)
            {
                return str2.compareTo(str1);
            }
            else
            {
                return k;
            }
            
        }
    }
    
    /**
     * 判断字符串是否以其中一项类型结尾
     * 
     * @param str
     * @param strends
     * @return
     */
    public static boolean endsWithAny(String str, String[] strends)
    {
        // Matching is by plain suffix on the lower-cased name, so "Photo.JPG" matches "jpg". A
        // null name gives false, and so does an empty suffix array.
        for (String string : strends)
        {
            if (str == null)
            {
                return false;
            }
            if (str.toLowerCase().endsWith(string))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * 根据文件名后缀获取图标
     * 
     * @param context
     * @param fileName
     * @return 图片素材文件id
     */
    public static int getFileIcon(Context context, String fileName)
    {
        // Checked in order: picture types first, then the other supported types, falling back to a
        // generic icon.
        int drawableId = R.drawable.sdcard_other;
        if (FileUtils.endsWithAny(fileName, new String[] {"jpeg", "png", "jpg"}))
        {
            drawableId = R.drawable.sdcard_picture;
        }
        else if (FileUtils.endsWithAny(fileName, new String[] {
                "xlsx", "txt", "xls", "docx", "doc", "pdf", "zip", "rar", "lic", "rpt", "csv", "ppt", "odt", "gif", "bmp"}))
        {
            drawableId = R.drawable.sdcard_file;
            
        }
        return drawableId;
    }
    
    /**
     * 文件大小格式化
     * 
     * @param length
     * @return
     */
    public static String formatSize(long length)
    {
        // Pattern "#.00" always prints two decimals: 500 gives "500.00B", and 1536 gives 1536/1024
        // = 1.5, printed "1.50KB"; zero is special-cased as "0B".
        DecimalFormat df = new DecimalFormat("#.00");
        String result;
        if (length == 0)
        {
            result = "0B";
            
        }
        else if (length < 1024)
        {
            result = df.format((double)length) + "B";
            
        }
        else if (length < 1024 * 1024)
        {
            result = df.format((double)length / 1024) + "KB";
            
        }
        else if (length < 1024 * 1024 * 1024)
        {
            result = df.format((double)length / (1024 * 1024)) + "MB";
            
        }
        else
        {
            // 1024 * 1024 * 1024 is 1073741824, which still fits in int, so the divisor has no
            // overflow.
            result = df.format((double)length / (1024 * 1024 * 1024)) + "GB";
            
        }
        return result;
    }
    
}
