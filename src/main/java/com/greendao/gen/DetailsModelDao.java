/*
 * Maps DetailsModel objects to rows of the DETAILS_MODEL SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. The Properties ordinals, the column order in createTable,
 * the parameter indexes in both bindValues overloads and the cursor offsets in readEntity and
 * readKey all describe one column order, so a column is added or moved by editing all of them
 * together. Writes go through bindValues, reads go through readEntity, and after an insert
 * updateKeyAfterInsert copies the new row id back into the entity. attachEntity gives each entity
 * the DaoSession kept in the field, and the two finders each lazily build and cache one query
 * filtered on CUSTREQ_ID.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.seltenex.offline.model.DetailsModel;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DETAILS_MODEL".
 */
public class DetailsModelDao extends AbstractDao<DetailsModel, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which repeat it literally
     * rather than using this constant.
     */
    public static final String TABLENAME = "DETAILS_MODEL";

    /**
     * Properties of entity DetailsModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: it is the cursor offset used in readEntity,
         * and ordinal plus one is the bind index in bindValues; for example Keycode, ordinal 1, is
         * bound at index 2 and read at offset + 1. Only Id has the primary-key flag set to true,
         * and it maps to the "_id" column rather than an upper-case name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Keycode = new Property(1, String.class, "keycode", false, "KEYCODE");
        public final static Property Swcalc = new Property(2, String.class, "swcalc", false, "SWCALC");
        public final static Property Length = new Property(3, String.class, "length", false, "LENGTH");
        public final static Property Allownull = new Property(4, String.class, "allownull", false, "ALLOWNULL");
        public final static Property Calcby2 = new Property(5, String.class, "calcby2", false, "CALCBY2");
        public final static Property Calcby1 = new Property(6, String.class, "calcby1", false, "CALCBY1");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
        public final static Property Maxnum = new Property(8, String.class, "maxnum", false, "MAXNUM");
        public final static Property Calcop = new Property(9, String.class, "calcop", false, "CALCOP");
        public final static Property Minnum = new Property(10, String.class, "minnum", false, "MINNUM");
        public final static Property Filter = new Property(11, String.class, "filter", false, "FILTER");
        public final static Property Fromlookupcode = new Property(12, String.class, "fromlookupcode", false, "FROMLOOKUPCODE");
        public final static Property Field = new Property(13, String.class, "field", false, "FIELD");
        public final static Property Decimals = new Property(14, String.class, "decimals", false, "DECIMALS");
        public final static Property Fielddesc = new Property(15, String.class, "fielddesc", false, "FIELDDESC");
        public final static Property Defdata = new Property(16, String.class, "defdata", false, "DEFDATA");
        /**
         * Apart from Id, CustreqId is the only Long property, so it is bound with bindLong and
         * read with getLong. It is also the column both finder queries filter on.
         */
        public final static Property CustreqId = new Property(17, Long.class, "custreqId", false, "CUSTREQ_ID");
        public final static Property Detailstype = new Property(18, String.class, "detailstype", false, "DETAILSTYPE");
        public final static Property Allowedit = new Property(19, String.class, "allowedit", false, "ALLOWEDIT");
        public final static Property Value = new Property(20, String.class, "value", false, "VALUE");
        public final static Property Fromsage = new Property(21, String.class, "fromsage", false, "FROMSAGE");
        public final static Property Additionalfieldvalue = new Property(22, String.class, "additionalfieldvalue", false, "ADDITIONALFIELDVALUE");
        public final static Property Caltype = new Property(23, String.class, "caltype", false, "CALTYPE");
        public final static Property Calcby = new Property(24, String.class, "calcby", false, "CALCBY");
    }

    /**
     * Kept here as well as in the superclass so that attachEntity can pass it to each entity it
     * attaches.
     */
    private DaoSession daoSession;

    public DetailsModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so calling
        // it against an existing table does nothing instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns the id when none is
        // bound. Every other column is nullable and has no default, and all except CUSTREQ_ID are
        // TEXT, so those entity fields are stored and read back as strings.
        db.execSQL("CREATE TABLE " + constraint + "\"DETAILS_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"KEYCODE\" TEXT," + // 1: keycode
                "\"SWCALC\" TEXT," + // 2: swcalc
                "\"LENGTH\" TEXT," + // 3: length
                "\"ALLOWNULL\" TEXT," + // 4: allownull
                "\"CALCBY2\" TEXT," + // 5: calcby2
                "\"CALCBY1\" TEXT," + // 6: calcby1
                "\"TYPE\" TEXT," + // 7: type
                "\"MAXNUM\" TEXT," + // 8: maxnum
                "\"CALCOP\" TEXT," + // 9: calcop
                "\"MINNUM\" TEXT," + // 10: minnum
                "\"FILTER\" TEXT," + // 11: filter
                "\"FROMLOOKUPCODE\" TEXT," + // 12: fromlookupcode
                "\"FIELD\" TEXT," + // 13: field
                "\"DECIMALS\" TEXT," + // 14: decimals
                "\"FIELDDESC\" TEXT," + // 15: fielddesc
                "\"DEFDATA\" TEXT," + // 16: defdata
                "\"CUSTREQ_ID\" INTEGER," + // 17: custreqId
                "\"DETAILSTYPE\" TEXT," + // 18: detailstype
                "\"ALLOWEDIT\" TEXT," + // 19: allowedit
                "\"VALUE\" TEXT," + // 20: value
                "\"FROMSAGE\" TEXT," + // 21: fromsage
                "\"ADDITIONALFIELDVALUE\" TEXT," + // 22: additionalfieldvalue
                "\"CALTYPE\" TEXT," + // 23: caltype
                "\"CALCBY\" TEXT);"); // 24: calcby
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw; with true
        // it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DETAILS_MODEL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DetailsModel entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Clearing first resets every parameter to NULL, so a null field cannot keep the
        // value bound for the previous entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, and on insert SQLite then picks the next row id;
        // for example, if the highest id used so far is 7, the new row gets 8.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String keycode = entity.getKeycode();
        if (keycode != null) {
            stmt.bindString(2, keycode);
        }
 
        String swcalc = entity.getSwcalc();
        if (swcalc != null) {
            stmt.bindString(3, swcalc);
        }
 
        String length = entity.getLength();
        if (length != null) {
            stmt.bindString(4, length);
        }
 
        String allownull = entity.getAllownull();
        if (allownull != null) {
            stmt.bindString(5, allownull);
        }
 
        String calcby2 = entity.getCalcby2();
        if (calcby2 != null) {
            stmt.bindString(6, calcby2);
        }
 
        String calcby1 = entity.getCalcby1();
        if (calcby1 != null) {
            stmt.bindString(7, calcby1);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }
 
        String maxnum = entity.getMaxnum();
        if (maxnum != null) {
            stmt.bindString(9, maxnum);
        }
 
        String calcop = entity.getCalcop();
        if (calcop != null) {
            stmt.bindString(10, calcop);
        }
 
        String minnum = entity.getMinnum();
        if (minnum != null) {
            stmt.bindString(11, minnum);
        }
 
        String filter = entity.getFilter();
        if (filter != null) {
            stmt.bindString(12, filter);
        }
 
        String fromlookupcode = entity.getFromlookupcode();
        if (fromlookupcode != null) {
            stmt.bindString(13, fromlookupcode);
        }
 
        String field = entity.getField();
        if (field != null) {
            stmt.bindString(14, field);
        }
 
        String decimals = entity.getDecimals();
        if (decimals != null) {
            stmt.bindString(15, decimals);
        }
 
        String fielddesc = entity.getFielddesc();
        if (fielddesc != null) {
            stmt.bindString(16, fielddesc);
        }
 
        String defdata = entity.getDefdata();
        if (defdata != null) {
            stmt.bindString(17, defdata);
        }
 
        // Index 18 is ordinal 17 plus one; this is the one non-key column bound as a long rather
        // than a string.
        Long custreqId = entity.getCustreqId();
        if (custreqId != null) {
            stmt.bindLong(18, custreqId);
        }
 
        String detailstype = entity.getDetailstype();
        if (detailstype != null) {
            stmt.bindString(19, detailstype);
        }
 
        String allowedit = entity.getAllowedit();
        if (allowedit != null) {
            stmt.bindString(20, allowedit);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(21, value);
        }
 
        String fromsage = entity.getFromsage();
        if (fromsage != null) {
            stmt.bindString(22, fromsage);
        }
 
        String additionalfieldvalue = entity.getAdditionalfieldvalue();
        if (additionalfieldvalue != null) {
            stmt.bindString(23, additionalfieldvalue);
        }
 
        String caltype = entity.getCaltype();
        if (caltype != null) {
            stmt.bindString(24, caltype);
        }
 
        // Index 25 is the last parameter and matches ordinal 24, so the statement carries exactly
        // one parameter per column, 25 in all.
        String calcby = entity.getCalcby();
        if (calcby != null) {
            stmt.bindString(25, calcby);
        }
    }

    /**
     * Binds the same columns at the same indexes as the DatabaseStatement overload, but to
     * Android's SQLiteStatement. Both overloads override AbstractDao, so any change to one must be
     * copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DetailsModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String keycode = entity.getKeycode();
        if (keycode != null) {
            stmt.bindString(2, keycode);
        }
 
        String swcalc = entity.getSwcalc();
        if (swcalc != null) {
            stmt.bindString(3, swcalc);
        }
 
        String length = entity.getLength();
        if (length != null) {
            stmt.bindString(4, length);
        }
 
        String allownull = entity.getAllownull();
        if (allownull != null) {
            stmt.bindString(5, allownull);
        }
 
        String calcby2 = entity.getCalcby2();
        if (calcby2 != null) {
            stmt.bindString(6, calcby2);
        }
 
        String calcby1 = entity.getCalcby1();
        if (calcby1 != null) {
            stmt.bindString(7, calcby1);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }
 
        String maxnum = entity.getMaxnum();
        if (maxnum != null) {
            stmt.bindString(9, maxnum);
        }
 
        String calcop = entity.getCalcop();
        if (calcop != null) {
            stmt.bindString(10, calcop);
        }
 
        String minnum = entity.getMinnum();
        if (minnum != null) {
            stmt.bindString(11, minnum);
        }
 
        String filter = entity.getFilter();
        if (filter != null) {
            stmt.bindString(12, filter);
        }
 
        String fromlookupcode = entity.getFromlookupcode();
        if (fromlookupcode != null) {
            stmt.bindString(13, fromlookupcode);
        }
 
        String field = entity.getField();
        if (field != null) {
            stmt.bindString(14, field);
        }
 
        String decimals = entity.getDecimals();
        if (decimals != null) {
            stmt.bindString(15, decimals);
        }
 
        String fielddesc = entity.getFielddesc();
        if (fielddesc != null) {
            stmt.bindString(16, fielddesc);
        }
 
        String defdata = entity.getDefdata();
        if (defdata != null) {
            stmt.bindString(17, defdata);
        }
 
        Long custreqId = entity.getCustreqId();
        if (custreqId != null) {
            stmt.bindLong(18, custreqId);
        }
 
        String detailstype = entity.getDetailstype();
        if (detailstype != null) {
            stmt.bindString(19, detailstype);
        }
 
        String allowedit = entity.getAllowedit();
        if (allowedit != null) {
            stmt.bindString(20, allowedit);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(21, value);
        }
 
        String fromsage = entity.getFromsage();
        if (fromsage != null) {
            stmt.bindString(22, fromsage);
        }
 
        String additionalfieldvalue = entity.getAdditionalfieldvalue();
        if (additionalfieldvalue != null) {
            stmt.bindString(23, additionalfieldvalue);
        }
 
        String caltype = entity.getCaltype();
        if (caltype != null) {
            stmt.bindString(24, caltype);
        }
 
        String calcby = entity.getCalcby();
        if (calcby != null) {
            stmt.bindString(25, calcby);
        }
    }

    @Override
    protected final void attachEntity(DetailsModel entity) {
        // The superclass runs first, and then the entity receives the session, so it can use the
        // session for its own database calls.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when this entity's columns do not start at cursor column
        // 0. A NULL _id yields null rather than the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DetailsModel readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order and must match the parameter order of DetailsModel's
        // constructor. The isNull checks matter most for the two Long columns, where getLong alone
        // would turn SQL NULL into 0.
        DetailsModel entity = new DetailsModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keycode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // swcalc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // length
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // allownull
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // calcby2
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // calcby1
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // maxnum
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // calcop
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // minnum
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // filter
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // fromlookupcode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // field
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // decimals
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // fielddesc
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // defdata
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // custreqId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // detailstype
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // allowedit
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // value
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // fromsage
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // additionalfieldvalue
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // caltype
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24) // calcby
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DetailsModel entity, int offset) {
        // Refreshes an existing instance in place instead of creating one. Every field is
        // overwritten, including with null when the column is NULL, so values not stored in the
        // row are lost.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeycode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSwcalc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLength(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAllownull(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCalcby2(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCalcby1(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMaxnum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCalcop(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMinnum(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFilter(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFromlookupcode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setField(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDecimals(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFielddesc(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDefdata(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCustreqId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setDetailstype(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAllowedit(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setValue(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setFromsage(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setAdditionalfieldvalue(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCaltype(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCalcby(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DetailsModel entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Writing it into the entity lets later
        // updates, deletes and hasKey find this row by its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DetailsModel entity) {
        // A null entity returns null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DetailsModel entity) {
        // Dereferences the entity without a null check, so it expects a non-null argument. It
        // returns true once an id is set, for example after updateKeyAfterInsert has run.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to run update operations for this entity type.
        return true;
    }

    /** Query of DetailsModel objects with the given custreq id. */
    public List<DetailsModel> findByCustreqId(Long custreqId){
        // Locking on the DAO makes sure only one Query is built and stored even if several threads
        // call this at the same time. eq(null) only creates the "CUSTREQ_ID = ?" placeholder,
        // parameter 0, whose value is set on every call.
        synchronized (this) {
            if (findByCustreqIdQuery == null) {
                QueryBuilder<DetailsModel> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CustreqId.eq(null));
                findByCustreqIdQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy of the cached query, so setting
        // parameter 0 here does not change the value used by a call running on another thread.
        Query<DetailsModel> query = findByCustreqIdQuery.forCurrentThread();
        // Replaces the placeholder with the caller's id before list() runs the query and returns
        // every matching row as an entity.
        query.setParameter(0, custreqId);
        return query.list();
    }

    /** Query of DetailsModel objects with the given custreq id. */
    public List<DetailsModel> findByCustreqIdAlt(Long custreqId){
        // Builds the same "CUSTREQ_ID = ?" condition as findByCustreqId but caches it in its own
        // field. The two methods therefore return the same rows without sharing a Query object.
        synchronized (this) {
            if (findByCustreqIdAltQuery == null) {
                QueryBuilder<DetailsModel> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CustreqId.eq(null));
                findByCustreqIdAltQuery = queryBuilder.build();
            }
        }
        Query<DetailsModel> query = findByCustreqIdAltQuery.forCurrentThread();
        query.setParameter(0, custreqId);
        return query.list();
    }

    /**
     * Both fields start null and are each set once, inside the synchronized block of their finder,
     * the first time that finder is called.
     */
    private Query<DetailsModel> findByCustreqIdQuery;
    private Query<DetailsModel> findByCustreqIdAltQuery;

}
