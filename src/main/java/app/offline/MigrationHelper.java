/*
 * Rebuilds greenDAO tables for a new schema in three steps that must run in order: snapshot every
 * existing table, let the listener drop and recreate all tables, then insert each snapshot's rows
 * back and drop it. Tables that did not exist before get no snapshot and start empty.
 */
package app.offline;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Schema upgrade that keeps the rows: each given DAO's table is copied to a temporary table, the
 * listener drops and recreates every table, and the columns the old and new tables share are
 * copied back.
 */
public class MigrationHelper {

    /**
     * ifExists is passed as true so dropping tolerates missing tables, and ifNotExists as false
     * since every table was just dropped.
     */
    public interface TableRecreateListener {
        void onDropAllTables(Database db, boolean ifExists);

        void onCreateAllTables(Database db, boolean ifNotExists);
    }

    @SafeVarargs
    public static void migrate(Database db, TableRecreateListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // a class named twice is migrated once
        List<Class<? extends AbstractDao<?, ?>>> classes = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(daoClasses)));
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : classes) {
            String table = new DaoConfig(db, daoClass).tablename;
            tables.add(table);
            // Clears a temp table left by an earlier run, which would make the CREATE below fail.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
            if (tableExists(db, table)) {
                // SQLite's CREATE TABLE AS copies columns and rows but no keys or constraints,
                // which is enough for a snapshot.
                db.execSQL("CREATE TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
            }
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : tables) {
            String temp = table + "_TEMP";
            // Tables that had no snapshot have nothing to copy back.
            if (!tableExists(db, temp)) {
                continue;
            }
            // Example: new columns A,B,C and old columns A,C,D give shared A,C; B takes its
            // default and D's values are lost.
            List<String> shared = columns(db, table);
            shared.retainAll(columns(db, temp));
            if (!shared.isEmpty()) {
                // Each name is quoted, so column names that are SQL keywords still work.
                String cols = "\"" + TextUtils.join("\",\"", shared) + "\"";
                db.execSQL("INSERT INTO \"" + table + "\" (" + cols + ") SELECT " + cols + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            // An empty cursor makes moveToFirst false, giving false.
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex("name")));
            }
        } finally {
            c.close();
        }
        return names;
    }
}
