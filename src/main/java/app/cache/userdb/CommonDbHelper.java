/*
 * Opens a version-2 SQLite database named after the logged-in user and creates the resourceCache
 * and LookupDao tables that the cache DAOs read and write. Each getInstance call builds a fresh
 * helper for the current stored user id, so a change of user id points later DAOs at another file.
 */
package app.cache.userdb;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seltenex.tool.TaggedLogger;

public class CommonDbHelper  extends SQLiteOpenHelper {

    private static CommonDbHelper instance;
    private static String tag = "CommonUserHelper";

    public CommonDbHelper(Context context) {
        super(context,
                buildDbName(context), null,2);
    }
    
    // a new helper is built on every call
    public static synchronized CommonDbHelper getInstance(Context context) {
        TaggedLogger.getInstance(tag).info("userHelper="+instance);
            instance=new CommonDbHelper(context);
        return instance;
    }  
    
    // database file name is prefixed with the logged-in user id
    private static String buildDbName(Context context) {
        SharedPreferences shared = context.getSharedPreferences("LoginPw2",Context.MODE_MULTI_PROCESS );
        String userId= shared.getString("login_userId2", "");
        // With user id "u7" the file is "u7common.db"; with no stored id it is just "common.db".
        String databaseName= userId + "common.db";
        TaggedLogger.getInstance(tag).info("databaseName="+databaseName);
        return databaseName;
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        
      // Fresh databases get both tables here, each with an autoincrement _id column.
      db.execSQL("CREATE TABLE IF NOT EXISTS resourceCache (" + "_id integer primary key AUTOINCREMENT," + "key TEXT,"
      + "value TEXT" + ");");/// 资源 
      
      db.execSQL("CREATE TABLE IF NOT EXISTS LookupDao (" + "_id integer primary key AUTOINCREMENT,"

      + "lu_mark TEXT," + "ky TEXT,"

      + "ve TEXT" + ");");

    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On upgrade, only databases older than version 2 get the tables, and IF NOT EXISTS leaves
        // any table that already exists as it is.
        if( oldVersion<2)
        {
            db.execSQL("CREATE TABLE IF NOT EXISTS LookupDao (" + "_id integer primary key AUTOINCREMENT,"

                    + "lu_mark TEXT," + "ky TEXT,"

                    + "ve TEXT" + ");");
            
            
            db.execSQL("CREATE TABLE IF NOT EXISTS resourceCache (" + "_id integer primary key AUTOINCREMENT," + "key TEXT,"
                  + "value TEXT" + ");");/// 资源 
            
        }
        
    }


}
