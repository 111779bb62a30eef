/*
 * Stores and loads Sage300KeyCodeModel objects as rows of one SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long id. Properties assigns each entity field an ordinal and a
 * column name, and every other method depends on that ordering: createTable declares the columns
 * in ordinal order, both bindValues overloads write a field into statement parameter ordinal + 1,
 * and both readEntity methods read a field from cursor column offset + ordinal. Writes go entity →
 * bindValues → statement; reads go cursor → readEntity (or readKey for the id alone); after an
 * insert, updateKeyAfterInsert copies the new row id back into the entity. Adding, removing or
 * reordering a field means changing Properties, createTable, both bindValues bodies and both
 * readEntity bodies together, or values land in the wrong columns.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.seltenex.offline.model.Sage300KeyCodeModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The second type argument makes the key a boxed Long, so a null id can stand for an entity that
 * has not been inserted yet.
 */
public class Sage300KeyCodeModelDao extends AbstractDao<Sage300KeyCodeModel, Long> {

    /**
     * The same table name is also written out literally inside createTable and dropTable, so
     * renaming it requires editing all three places.
     */
    public static final String TABLENAME = "SAGE300_KEY_CODE_MODEL";

    /**
     * Properties of entity Sage300KeyCodeModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as the primary key, and it maps to the "_id" column; its
         * ordinal 0 is why it is read from cursor column offset + 0 and bound to parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Keycode = new Property(1, String.class, "keycode", false, "KEYCODE");
        public final static Property Fielddescription1 = new Property(2, String.class, "fielddescription1", false, "FIELDDESCRIPTION1");
        public final static Property Fielddescription2 = new Property(3, String.class, "fielddescription2", false, "FIELDDESCRIPTION2");
        public final static Property Fielddescription3 = new Property(4, String.class, "fielddescription3", false, "FIELDDESCRIPTION3");
        public final static Property Fielddescription4 = new Property(5, String.class, "fielddescription4", false, "FIELDDESCRIPTION4");
        public final static Property Fielddescription5 = new Property(6, String.class, "fielddescription5", false, "FIELDDESCRIPTION5");
        public final static Property Fromsage = new Property(7, String.class, "fromsage", false, "FROMSAGE");
        public final static Property Returnfield = new Property(8, String.class, "returnfield", false, "RETURNFIELD");
        public final static Property Fieldtype1 = new Property(9, String.class, "fieldtype1", false, "FIELDTYPE1");
        public final static Property Fieldtype2 = new Property(10, String.class, "fieldtype2", false, "FIELDTYPE2");
        public final static Property Fieldtype3 = new Property(11, String.class, "fieldtype3", false, "FIELDTYPE3");
        public final static Property Fieldtype4 = new Property(12, String.class, "fieldtype4", false, "FIELDTYPE4");
        public final static Property Fieldtype5 = new Property(13, String.class, "fieldtype5", false, "FIELDTYPE5");
        public final static Property Field1 = new Property(14, String.class, "field1", false, "FIELD1");
        public final static Property Field2 = new Property(15, String.class, "field2", false, "FIELD2");
        public final static Property Field3 = new Property(16, String.class, "field3", false, "FIELD3");
        public final static Property Field4 = new Property(17, String.class, "field4", false, "FIELD4");
        public final static Property Field5 = new Property(18, String.class, "field5", false, "FIELD5");
        /**
         * The column names TABLE and TYPE are used as is; createTable and dropTable quote every
         * identifier in double quotes, which is what lets TABLE, an SQL keyword, serve as a column
         * name.
         */
        public final static Property Table = new Property(19, String.class, "table", false, "TABLE");
        public final static Property Type = new Property(20, String.class, "type", false, "TYPE");
        public final static Property Additionalfielddesc = new Property(21, String.class, "additionalfielddesc", false, "ADDITIONALFIELDDESC");
        public final static Property Additionalfieldname = new Property(22, String.class, "additionalfieldname", false, "ADDITIONALFIELDNAME");
        public final static Property Additionalfield = new Property(23, String.class, "additionalfield", false, "ADDITIONALFIELD");
        public final static Property Additionalfieldtype = new Property(24, String.class, "additionalfieldtype", false, "ADDITIONALFIELDTYPE");
    }


    /**
     * Both arguments go straight to AbstractDao, which keeps the configuration and session that
     * its insert, update and query methods rely on.
     */
    public Sage300KeyCodeModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "SAGE300_KEY_CODE_MODEL" (...), so calling it against an existing table is a no-op
        // instead of an SQL error; with false the prefix is empty.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is plain nullable TEXT with no constraints, so any field may be
        // stored as NULL; _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite generates an
        // increasing key when none is supplied.
        db.execSQL("CREATE TABLE " + constraint + "\"SAGE300_KEY_CODE_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"KEYCODE\" TEXT," + // 1: keycode
                "\"FIELDDESCRIPTION1\" TEXT," + // 2: fielddescription1
                "\"FIELDDESCRIPTION2\" TEXT," + // 3: fielddescription2
                "\"FIELDDESCRIPTION3\" TEXT," + // 4: fielddescription3
                "\"FIELDDESCRIPTION4\" TEXT," + // 5: fielddescription4
                "\"FIELDDESCRIPTION5\" TEXT," + // 6: fielddescription5
                "\"FROMSAGE\" TEXT," + // 7: fromsage
                "\"RETURNFIELD\" TEXT," + // 8: returnfield
                "\"FIELDTYPE1\" TEXT," + // 9: fieldtype1
                "\"FIELDTYPE2\" TEXT," + // 10: fieldtype2
                "\"FIELDTYPE3\" TEXT," + // 11: fieldtype3
                "\"FIELDTYPE4\" TEXT," + // 12: fieldtype4
                "\"FIELDTYPE5\" TEXT," + // 13: fieldtype5
                "\"FIELD1\" TEXT," + // 14: field1
                "\"FIELD2\" TEXT," + // 15: field2
                "\"FIELD3\" TEXT," + // 16: field3
                "\"FIELD4\" TEXT," + // 17: field4
                "\"FIELD5\" TEXT," + // 18: field5
                "\"TABLE\" TEXT," + // 19: table
                "\"TYPE\" TEXT," + // 20: type
                "\"ADDITIONALFIELDDESC\" TEXT," + // 21: additionalfielddesc
                "\"ADDITIONALFIELDNAME\" TEXT," + // 22: additionalfieldname
                "\"ADDITIONALFIELD\" TEXT," + // 23: additionalfield
                "\"ADDITIONALFIELDTYPE\" TEXT);"); // 24: additionalfieldtype
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is already absent succeeds silently; with
        // false it raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SAGE300_KEY_CODE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Sage300KeyCodeModel entity) {
        // The statement object may be reused across entities, and null fields below are skipped
        // rather than bound, so without clearing, a value bound for a previous entity would stay
        // at that index and be written again.
        stmt.clearBindings();
 
        // When id is null, parameter 1 stays unbound and therefore NULL, and SQLite then generates
        // the key for the new row; a non-null id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Parameter indexes are 1-based, so each one is the property ordinal plus one: keycode has
        // ordinal 1 and binds to index 2, additionalfieldtype has ordinal 24 and binds to index
        // 25.
        String keycode = entity.getKeycode();
        if (keycode != null) {
            stmt.bindString(2, keycode);
        }
 
        String fielddescription1 = entity.getFielddescription1();
        if (fielddescription1 != null) {
            stmt.bindString(3, fielddescription1);
        }
 
        String fielddescription2 = entity.getFielddescription2();
        if (fielddescription2 != null) {
            stmt.bindString(4, fielddescription2);
        }
 
        String fielddescription3 = entity.getFielddescription3();
        if (fielddescription3 != null) {
            stmt.bindString(5, fielddescription3);
        }
 
        String fielddescription4 = entity.getFielddescription4();
        if (fielddescription4 != null) {
            stmt.bindString(6, fielddescription4);
        }
 
        String fielddescription5 = entity.getFielddescription5();
        if (fielddescription5 != null) {
            stmt.bindString(7, fielddescription5);
        }
 
        String fromsage = entity.getFromsage();
        if (fromsage != null) {
            stmt.bindString(8, fromsage);
        }
 
        String returnfield = entity.getReturnfield();
        if (returnfield != null) {
            stmt.bindString(9, returnfield);
        }
 
        String fieldtype1 = entity.getFieldtype1();
        if (fieldtype1 != null) {
            stmt.bindString(10, fieldtype1);
        }
 
        String fieldtype2 = entity.getFieldtype2();
        if (fieldtype2 != null) {
            stmt.bindString(11, fieldtype2);
        }
 
        String fieldtype3 = entity.getFieldtype3();
        if (fieldtype3 != null) {
            stmt.bindString(12, fieldtype3);
        }
 
        String fieldtype4 = entity.getFieldtype4();
        if (fieldtype4 != null) {
            stmt.bindString(13, fieldtype4);
        }
 
        String fieldtype5 = entity.getFieldtype5();
        if (fieldtype5 != null) {
            stmt.bindString(14, fieldtype5);
        }
 
        String field1 = entity.getField1();
        if (field1 != null) {
            stmt.bindString(15, field1);
        }
 
        String field2 = entity.getField2();
        if (field2 != null) {
            stmt.bindString(16, field2);
        }
 
        String field3 = entity.getField3();
        if (field3 != null) {
            stmt.bindString(17, field3);
        }
 
        String field4 = entity.getField4();
        if (field4 != null) {
            stmt.bindString(18, field4);
        }
 
        String field5 = entity.getField5();
        if (field5 != null) {
            stmt.bindString(19, field5);
        }
 
        // Null checks here and below mean a null getter result is stored as SQL NULL, which
        // readEntity turns back into null, so null values survive a round trip.
        String table = entity.getTable();
        if (table != null) {
            stmt.bindString(20, table);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(21, type);
        }
 
        String additionalfielddesc = entity.getAdditionalfielddesc();
        if (additionalfielddesc != null) {
            stmt.bindString(22, additionalfielddesc);
        }
 
        String additionalfieldname = entity.getAdditionalfieldname();
        if (additionalfieldname != null) {
            stmt.bindString(23, additionalfieldname);
        }
 
        String additionalfield = entity.getAdditionalfield();
        if (additionalfield != null) {
            stmt.bindString(24, additionalfield);
        }
 
        String additionalfieldtype = entity.getAdditionalfieldtype();
        if (additionalfieldtype != null) {
            // Index 25 is the last parameter, matching the 25 columns declared in createTable.
            stmt.bindString(25, additionalfieldtype);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload but for Android's SQLiteStatement; the two
     * bodies must use identical index assignments, since either may be used depending on the
     * statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Sage300KeyCodeModel entity) {
        // Clearing first serves the same purpose as in the other overload: skipped null fields
        // must end up NULL, not keep an earlier entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String keycode = entity.getKeycode();
        if (keycode != null) {
            stmt.bindString(2, keycode);
        }
 
        String fielddescription1 = entity.getFielddescription1();
        if (fielddescription1 != null) {
            stmt.bindString(3, fielddescription1);
        }
 
        String fielddescription2 = entity.getFielddescription2();
        if (fielddescription2 != null) {
            stmt.bindString(4, fielddescription2);
        }
 
        String fielddescription3 = entity.getFielddescription3();
        if (fielddescription3 != null) {
            stmt.bindString(5, fielddescription3);
        }
 
        String fielddescription4 = entity.getFielddescription4();
        if (fielddescription4 != null) {
            stmt.bindString(6, fielddescription4);
        }
 
        String fielddescription5 = entity.getFielddescription5();
        if (fielddescription5 != null) {
            stmt.bindString(7, fielddescription5);
        }
 
        String fromsage = entity.getFromsage();
        if (fromsage != null) {
            stmt.bindString(8, fromsage);
        }
 
        String returnfield = entity.getReturnfield();
        if (returnfield != null) {
            stmt.bindString(9, returnfield);
        }
 
        String fieldtype1 = entity.getFieldtype1();
        if (fieldtype1 != null) {
            stmt.bindString(10, fieldtype1);
        }
 
        String fieldtype2 = entity.getFieldtype2();
        if (fieldtype2 != null) {
            stmt.bindString(11, fieldtype2);
        }
 
        String fieldtype3 = entity.getFieldtype3();
        if (fieldtype3 != null) {
            stmt.bindString(12, fieldtype3);
        }
 
        String fieldtype4 = entity.getFieldtype4();
        if (fieldtype4 != null) {
            stmt.bindString(13, fieldtype4);
        }
 
        String fieldtype5 = entity.getFieldtype5();
        if (fieldtype5 != null) {
            stmt.bindString(14, fieldtype5);
        }
 
        String field1 = entity.getField1();
        if (field1 != null) {
            stmt.bindString(15, field1);
        }
 
        String field2 = entity.getField2();
        if (field2 != null) {
            stmt.bindString(16, field2);
        }
 
        String field3 = entity.getField3();
        if (field3 != null) {
            stmt.bindString(17, field3);
        }
 
        String field4 = entity.getField4();
        if (field4 != null) {
            stmt.bindString(18, field4);
        }
 
        String field5 = entity.getField5();
        if (field5 != null) {
            stmt.bindString(19, field5);
        }
 
        // The getter and parameter order mirrors the other overload field for field; index 20 here
        // corresponds to ordinal 19 of Table.
        String table = entity.getTable();
        if (table != null) {
            stmt.bindString(20, table);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(21, type);
        }
 
        String additionalfielddesc = entity.getAdditionalfielddesc();
        if (additionalfielddesc != null) {
            stmt.bindString(22, additionalfielddesc);
        }
 
        String additionalfieldname = entity.getAdditionalfieldname();
        if (additionalfieldname != null) {
            stmt.bindString(23, additionalfieldname);
        }
 
        String additionalfield = entity.getAdditionalfield();
        if (additionalfield != null) {
            stmt.bindString(24, additionalfield);
        }
 
        String additionalfieldtype = entity.getAdditionalfieldtype();
        if (additionalfieldtype != null) {
            stmt.bindString(25, additionalfieldtype);
        }
    }

    /**
     * Reads only the key column; offset is where this entity's columns begin in the cursor row, so
     * with offset 3 the id comes from column 3.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checking isNull first matters because getLong would return 0 for a NULL column, which
        // would look like a real key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Sage300KeyCodeModel readEntity(Cursor cursor, int offset) {
        // The arguments are passed positionally, so their order must match the parameter order of
        // the entity's all-fields constructor; each column is read at offset + ordinal, with NULL
        // mapped to null instead of an empty string or zero.
        Sage300KeyCodeModel entity = new Sage300KeyCodeModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keycode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fielddescription1
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fielddescription2
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fielddescription3
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fielddescription4
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fielddescription5
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fromsage
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // returnfield
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fieldtype1
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fieldtype2
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fieldtype3
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // fieldtype4
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // fieldtype5
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // field1
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // field2
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // field3
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // field4
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // field5
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // table
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // type
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // additionalfielddesc
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // additionalfieldname
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // additionalfield
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24) // additionalfieldtype
        );
        // A new object is created on each call; the overload below fills an existing one instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Sage300KeyCodeModel entity, int offset) {
        // Fills an already existing entity in place, using the same column positions as the
        // constructing readEntity, so a caller's reference reflects the row's current values
        // without allocating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeycode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFielddescription1(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFielddescription2(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFielddescription3(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFielddescription4(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFielddescription5(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFromsage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReturnfield(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFieldtype1(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFieldtype2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFieldtype3(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFieldtype4(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFieldtype5(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setField1(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setField2(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setField3(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setField4(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setField5(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTable(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setType(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAdditionalfielddesc(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setAdditionalfieldname(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setAdditionalfield(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        // Every setter is called, including for NULL columns, so any previous value in the entity
        // is overwritten rather than kept.
        entity.setAdditionalfieldtype(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Sage300KeyCodeModel entity, long rowId) {
        // For a table whose key is INTEGER PRIMARY KEY, the SQLite row id is the _id value, so
        // storing rowId in the entity makes its id match the inserted row; for example, an insert
        // returning row id 7 leaves getId() equal to 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Sage300KeyCodeModel entity) {
        // A null entity yields a null key rather than an exception, so callers can pass an
        // unchecked reference.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Sage300KeyCodeModel entity) {
        // Unlike getKey there is no null check here, so the entity argument must be non-null; an
        // entity with a null id reports that it has no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to run update operations for this entity type,
        // matching the fact that every column is a writable field.
        return true;
    }
    
}
