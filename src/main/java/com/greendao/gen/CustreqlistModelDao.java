/*
 * Maps CustreqlistModel objects to the CUSTREQLIST_MODEL table in the same way as the
 * communication DAO: schema calls, bindValues for statements, readEntity for cursor rows, and key
 * write-back after insert. The column order is fixed by the Properties ordinals 0 to 7, which are
 * bound at indexes 1 to 8. It also keeps its DaoSession and hands it to each entity it attaches,
 * so the entity knows which session it belongs to.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.seltenex.offline.model.CustreqlistModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CUSTREQLIST_MODEL": the long primary key _id and TEXT columns, in the order of Properties.
 */
public class CustreqlistModelDao extends AbstractDao<CustreqlistModel, Long> {

    public static final String TABLENAME = "CUSTREQLIST_MODEL";

    /**
     * Properties of entity CustreqlistModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * There are eight columns, id plus seven text fields. The bind index is the ordinal plus
         * one, so iconpath, ordinal 7, binds at index 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Attachmentcheck = new Property(1, String.class, "attachmentcheck", false, "ATTACHMENTCHECK");
        public final static Property Note = new Property(2, String.class, "note", false, "NOTE");
        public final static Property Oaname = new Property(3, String.class, "oaname", false, "OANAME");
        public final static Property Oatype = new Property(4, String.class, "oatype", false, "OATYPE");
        public final static Property Enabledetailgrid = new Property(5, String.class, "enabledetailgrid", false, "ENABLEDETAILGRID");
        public final static Property Detailgriddesc = new Property(6, String.class, "detailgriddesc", false, "DETAILGRIDDESC");
        public final static Property Iconpath = new Property(7, String.class, "iconpath", false, "ICONPATH");
    }

    /**
     * Kept from the constructor so that attachEntity can pass it on; the base class receives the
     * same session.
     */
    private DaoSession daoSession;

    public CustreqlistModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is unique, so several rows with equal text values are allowed. ifNotExists
        // leaves an existing table untouched.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTREQLIST_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"ATTACHMENTCHECK\" TEXT," + // 1: attachmentcheck
                "\"NOTE\" TEXT," + // 2: note
                "\"OANAME\" TEXT," + // 3: oaname
                "\"OATYPE\" TEXT," + // 4: oatype
                "\"ENABLEDETAILGRID\" TEXT," + // 5: enabledetailgrid
                "\"DETAILGRIDDESC\" TEXT," + // 6: detailgriddesc
                "\"ICONPATH\" TEXT);"); // 7: iconpath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists avoids an error when the table is absent; dropping it discards every row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTREQLIST_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustreqlistModel entity) {
        // Clears earlier bindings so that a null field here is written as NULL instead of the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so the insert gets a new row id from SQLite.
            stmt.bindLong(1, id);
        }

        String attachmentcheck = entity.getAttachmentcheck();
        if (attachmentcheck != null) {
            stmt.bindString(2, attachmentcheck);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(3, note);
        }

        String oaname = entity.getOaname();
        if (oaname != null) {
            stmt.bindString(4, oaname);
        }

        String oatype = entity.getOatype();
        if (oatype != null) {
            stmt.bindString(5, oatype);
        }

        String enabledetailgrid = entity.getEnabledetailgrid();
        if (enabledetailgrid != null) {
            stmt.bindString(6, enabledetailgrid);
        }

        String detailgriddesc = entity.getDetailgriddesc();
        if (detailgriddesc != null) {
            stmt.bindString(7, detailgriddesc);
        }

        String iconpath = entity.getIconpath();
        if (iconpath != null) {
            // The last slot, 8, matches the eighth column in createTable.
            stmt.bindString(8, iconpath);
        }
    }

    /**
     * Does the same binding for Android's SQLiteStatement; keep its indexes identical to the
     * DatabaseStatement version.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CustreqlistModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String attachmentcheck = entity.getAttachmentcheck();
        if (attachmentcheck != null) {
            stmt.bindString(2, attachmentcheck);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(3, note);
        }

        String oaname = entity.getOaname();
        if (oaname != null) {
            stmt.bindString(4, oaname);
        }

        String oatype = entity.getOatype();
        if (oatype != null) {
            stmt.bindString(5, oatype);
        }

        String enabledetailgrid = entity.getEnabledetailgrid();
        if (enabledetailgrid != null) {
            stmt.bindString(6, enabledetailgrid);
        }

        String detailgriddesc = entity.getDetailgriddesc();
        if (detailgriddesc != null) {
            stmt.bindString(7, detailgriddesc);
        }

        String iconpath = entity.getIconpath();
        if (iconpath != null) {
            stmt.bindString(8, iconpath);
        }
    }

    @Override
    protected final void attachEntity(CustreqlistModel entity) {
        // The base attach runs first, and then the entity receives this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id stays null because isNull is checked before getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CustreqlistModel readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. At offset 3, for example, id is read from column 3
        // and iconpath from column 10.
        CustreqlistModel entity = new CustreqlistModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // attachmentcheck
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // note
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // oaname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // oatype
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // enabledetailgrid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // detailgriddesc
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // iconpath
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CustreqlistModel entity, int offset) {
        // Overwrites every field of an existing instance from the row, in the same order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAttachmentcheck(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNote(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOaname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOatype(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnabledetailgrid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDetailgriddesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIconpath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(CustreqlistModel entity, long rowId) {
        // Stores the row id produced by the insert on the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CustreqlistModel entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CustreqlistModel entity) {
        // Needs a non-null entity; a missing id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh for this entity type.
        return true;
    }
}
