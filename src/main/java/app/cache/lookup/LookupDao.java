/*
 * Reads and writes the LookupDao table of the per-user database from CommonDbHelper, where each
 * row pairs a title (lu_mark) with its text (ve). loadLookups returns the whole table as a map,
 * clearLookups empties it, and saveLookups replaces its contents with a given map. Each method
 * takes its database from the helper and closes it when done.
 */
package app.cache.lookup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.cache.userdb.CommonDbHelper;

import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.TaggedLogger;

import java.util.HashMap;
import java.util.Map;

public class LookupDao {

    private CommonDbHelper helper;
    private String tag = "LookupDao";

    public LookupDao(Context context) {
        helper = CommonDbHelper.getInstance(context);
    }

    public void clearLookups() {

        SQLiteDatabase wd = helper.getWritableDatabase();
        if (wd.isOpen()) {
            String sql1 = "DELETE FROM LookupDao";
            wd.execSQL(sql1);
        }
        wd.close();
    }

    public HashMap<String, String> loadLookups() throws SQLException {
        SQLiteDatabase rd = helper.getReadableDatabase();
        String sql = "select * from LookupDao";
        Cursor cursor = rd.rawQuery(sql, null);

        // An empty table, or a database that is not open, yields an empty map rather than null.
        HashMap<String, String> lookupMap = new HashMap<String, String>();

        if (rd.isOpen()) {
            if (cursor.moveToFirst()) {
                do {
                    // Rows are put in table order, so a title stored twice keeps the value of the
                    // last row read.
                    String lu_mark = cursor.getString(cursor
                            .getColumnIndex("lu_mark"));
                    String ve = cursor
                            .getString(cursor.getColumnIndex("ve"));
                    lookupMap.put(lu_mark, ve);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        rd.close();
         
      return lookupMap;
    }

    public void saveLookups(HashMap<String, String> lookupMap) {
        Long startTime = System.currentTimeMillis();
        SQLiteDatabase wd = helper.getWritableDatabase();
        String sql = "select * from LookupDao";
        Cursor cursor = wd.rawQuery(sql, null);
        // Existing rows are removed first, so after the loop the table holds only the entries of
        // the given map.
        if (cursor.getCount() > 0 && wd.isOpen()) {
            String sql1 = "DELETE FROM LookupDao";
            wd.execSQL(sql1);
        }
        // All inserts share one transaction; an exception before setTransactionSuccessful leaves
        // them uncommitted when endTransaction runs in finally, and a null map fails inside the
        // try the same way.
        wd.beginTransaction();
        try {
            for (Map.Entry<String, String> itm : lookupMap.entrySet()) {
                ContentValues l_value = new ContentValues();
                l_value.put("lu_mark", itm.getKey());
                // Null values are stored as empty text.
                l_value.put("ve", itm.getValue()==null?"":itm.getValue());
                long insert = wd.insert("LookupDao", null, l_value);
                if (insert > 0) {
                    TaggedLogger.getInstance(tag).info("insertOk*insert=" + insert);
                }
                TaggedLogger.getInstance(tag).info("key= "+itm.getKey() +" and value= "+itm.getValue());
            }
            long a1= System.currentTimeMillis();
            TaggedLogger.getInstance(tag).info("Time=" + (a1 - startTime));
            wd.setTransactionSuccessful();
            // This preference entry is written after the inserts are marked successful and removed
            // by the catch on any exception.
            CommonUtils.saveDailyRecord("COOKINAME_LOOKUPTime", PSAApplication.getInstance());
        } catch (Exception e) {
            CommonUtils.removePref("COOKINAME_LOOKUPTime", PSAApplication.getInstance());
            TaggedLogger.getInstance(tag).info("e.getMessage()=" + e.getMessage());
        } finally {
            wd.endTransaction();
            cursor.close();
            wd.close();
        }
        Long endTime = System.currentTimeMillis();
        TaggedLogger.getInstance(tag).info("insertUseTime=" + (endTime - startTime));
    }





}
