/*
 * Stores the resourceCache key/value table in the per-user database from CommonDbHelper. loadCache
 * reads every row into a map, saveCache replaces all rows with a given map inside one transaction,
 * and clearCache deletes every row. A ResourceCacheTime preference entry is written after a
 * successful save and removed by clearCache or by a failed save.
 */
package app.cache.lookup;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import app.cache.userdb.CommonDbHelper;

import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.TaggedLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ResourceCacheDao implements BaseColumns {

    private CommonDbHelper helper;
    private Context context;
    private String tag = "ResourceCacheDao";

    public ResourceCacheDao(Context context) {
        this.context = context;
        helper = CommonDbHelper.getInstance(context);
    }

    public void clearCache() {
        SQLiteDatabase wd = helper.getWritableDatabase();
        if (wd.isOpen()) {
            String sql1 = "DELETE FROM resourceCache";
            wd.execSQL(sql1);
        }
        wd.close();
        CommonUtils.removePref("ResourceCacheTime", context);

    }

    @SuppressLint("DefaultLocale")
    public Map<String, String> loadCache() {
        SQLiteDatabase rd = helper.getReadableDatabase();
        // Returns an empty map when the table is empty or the database is not open; a key stored
        // twice keeps the value of its last row read.
        Map<String, String> resourceMap = new HashMap<String, String>();
        if (rd.isOpen()) {
            String sql = "select * from resourceCache";
            Cursor cursor = rd.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    String key1 = cursor.getString(cursor.getColumnIndex("key"));
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    resourceMap.put(key1, value);
                } while (cursor.moveToNext());
            }
            cursor.close();
            rd.close();
        }
        return resourceMap;
    }

    public boolean saveCache(Map<String, String> map) {
        SQLiteDatabase wd = helper.getWritableDatabase();
        String sql = "select * from resourceCache";
        // The transaction starts before the delete, so removing the old rows and inserting the new
        // ones commit or roll back together.
        wd.beginTransaction();
        Cursor cursor = wd.rawQuery(sql, null);
        if (cursor.getCount() > 0 && wd.isOpen()) {
            String sql1 = "DELETE FROM resourceCache";
            wd.execSQL(sql1);
        }
        cursor.close();
        boolean isOk = false;
        try {
            Object key;
            ContentValues re_value;
            
            Entry<String, String> entry = null;
            long insert = 0;
            for (Iterator<Entry<String, String>> iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
                entry = iterator.next();
                key = entry.getKey();
                // Entries with a null key are skipped, and null values are stored as empty text.
                if (key != null) {
                    re_value = new ContentValues();
                    re_value.put("key", entry.getKey());
                    re_value.put("value", entry.getValue()==null?"":entry.getValue());
                    insert = wd.insert("resourceCache", null, re_value);
                    if (insert > 0) {
                        TaggedLogger.getInstance(tag).info("insertOk*i=" + 0);
                    }
                }
            }
            // Commit is marked once every entry has been tried; SQLiteDatabase.insert reports a
            // failed row by returning -1 rather than throwing, so such a row does not stop the
            // loop.
            wd.setTransactionSuccessful();
            CommonUtils.saveDailyRecord("ResourceCacheTime", context);
            isOk = true;
        } catch (Exception e) {
            // An exception leaves the transaction unmarked, so endTransaction discards both the
            // delete and the inserts.
            CommonUtils.removePref("ResourceCacheTime", context);
            TaggedLogger.getInstance(tag).info("e.getMessage()=" + e.getMessage());
        } finally {
            wd.endTransaction();
            wd.close();
        }
        // True only when the loop, the commit mark and the preference write all completed without
        // an exception.
        return isOk;
    }

   



}
