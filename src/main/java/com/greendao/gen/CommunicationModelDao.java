/*
 * Maps CommunicationModel objects to rows of the COMMUNICATION_MODEL table for greenDAO.
 * createTable and dropTable manage the schema, bindValues writes an entity into an insert or
 * update statement, and the two readEntity methods build or refill an entity from a cursor row.
 * All of them follow one column order, the ordinal in Properties: a property is read at the cursor
 * offset plus its ordinal and bound at its ordinal plus one. AbstractDao calls these hooks, and
 * after an insert it writes the new row id back through updateKeyAfterInsert.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.seltenex.comm.model.CommunicationModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMMUNICATION_MODEL": the long primary key _id and TEXT columns, in the order of Properties.
 */
public class CommunicationModelDao extends AbstractDao<CommunicationModel, Long> {

    /**
     * Must match the table name written in createTable and dropTable below.
     */
    public static final String TABLENAME = "COMMUNICATION_MODEL";

    /**
     * Properties of entity CommunicationModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. Ordinal 0 is the only one flagged as key, stored in the _id column, and queries
         * refer to columns through these constants.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Empid = new Property(1, String.class, "empid", false, "EMPID");
        public final static Property Jobtitle = new Property(2, String.class, "jobtitle", false, "JOBTITLE");
        public final static Property Empname = new Property(3, String.class, "empname", false, "EMPNAME");
        public final static Property Relationship = new Property(4, String.class, "relationship", false, "RELATIONSHIP");
        public final static Property Department = new Property(5, String.class, "department", false, "DEPARTMENT");
        public final static Property Persition = new Property(6, String.class, "persition", false, "PERSITION");
        public final static Property Workphone = new Property(7, String.class, "workphone", false, "WORKPHONE");
        public final static Property Mobilephone = new Property(8, String.class, "mobilephone", false, "MOBILEPHONE");
        public final static Property Privatephone = new Property(9, String.class, "privatephone", false, "PRIVATEPHONE");
        public final static Property Workemail = new Property(10, String.class, "workemail", false, "WORKEMAIL");
        public final static Property Privateemail = new Property(11, String.class, "privateemail", false, "PRIVATEEMAIL");
        public final static Property Msgid = new Property(12, String.class, "msgid", false, "MSGID");
        public final static Property Photopath = new Property(13, String.class, "photopath", false, "PHOTOPATH");
        public final static Property Photoorgpath = new Property(14, String.class, "photoorgpath", false, "PHOTOORGPATH");
        public final static Property Status = new Property(15, String.class, "status", false, "STATUS");
        public final static Property Notes = new Property(16, String.class, "notes", false, "NOTES");
        public final static Property Birthday = new Property(17, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Address = new Property(18, String.class, "address", false, "ADDRESS");
        public final static Property Address1 = new Property(19, String.class, "address1", false, "ADDRESS1");
        public final static Property Address2 = new Property(20, String.class, "address2", false, "ADDRESS2");
        /**
         * The last ordinal is 21, so there are 22 columns, bound at statement indexes 1 through
         * 22.
         */
        public final static Property Address3 = new Property(21, String.class, "address3", false, "ADDRESS3");
    }

    /**
     * Passes config and session to AbstractDao. This class stores no session itself and does not
     * override attachEntity, so the entities it loads are not given one here.
     */
    public CommunicationModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists, an existing table is left as it is without an error. EMPID is UNIQUE,
        // so a second row with the same non-null empid violates the constraint, while SQLite
        // allows several NULLs. AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMUNICATION_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"EMPID\" TEXT UNIQUE," + // 1: empid
                "\"JOBTITLE\" TEXT," + // 2: jobtitle
                "\"EMPNAME\" TEXT," + // 3: empname
                "\"RELATIONSHIP\" TEXT," + // 4: relationship
                "\"DEPARTMENT\" TEXT," + // 5: department
                "\"PERSITION\" TEXT," + // 6: persition
                "\"WORKPHONE\" TEXT," + // 7: workphone
                "\"MOBILEPHONE\" TEXT," + // 8: mobilephone
                "\"PRIVATEPHONE\" TEXT," + // 9: privatephone
                "\"WORKEMAIL\" TEXT," + // 10: workemail
                "\"PRIVATEEMAIL\" TEXT," + // 11: privateemail
                "\"MSGID\" TEXT," + // 12: msgid
                "\"PHOTOPATH\" TEXT," + // 13: photopath
                "\"PHOTOORGPATH\" TEXT," + // 14: photoorgpath
                "\"STATUS\" TEXT," + // 15: status
                "\"NOTES\" TEXT," + // 16: notes
                "\"BIRTHDAY\" TEXT," + // 17: birthday
                "\"ADDRESS\" TEXT," + // 18: address
                "\"ADDRESS1\" TEXT," + // 19: address1
                "\"ADDRESS2\" TEXT," + // 20: address2
                "\"ADDRESS3\" TEXT);"); // 21: address3
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists avoids an error when the table is missing; dropping the table removes all of
        // its rows.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMUNICATION_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommunicationModel entity) {
        // Clears earlier values first, because a reused statement would otherwise keep the
        // previous entity's value in any slot left unbound. Unbound slots are written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns the next row id on insert; that id then
        // reaches the entity through updateKeyAfterInsert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String empid = entity.getEmpid();
        if (empid != null) {
            // empid is ordinal 1 and is bound at index 2, because statement parameters count from
            // 1.
            stmt.bindString(2, empid);
        }

        String jobtitle = entity.getJobtitle();
        if (jobtitle != null) {
            stmt.bindString(3, jobtitle);
        }

        String empname = entity.getEmpname();
        if (empname != null) {
            stmt.bindString(4, empname);
        }

        String relationship = entity.getRelationship();
        if (relationship != null) {
            stmt.bindString(5, relationship);
        }

        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(6, department);
        }

        String persition = entity.getPersition();
        if (persition != null) {
            stmt.bindString(7, persition);
        }

        String workphone = entity.getWorkphone();
        if (workphone != null) {
            stmt.bindString(8, workphone);
        }

        String mobilephone = entity.getMobilephone();
        if (mobilephone != null) {
            stmt.bindString(9, mobilephone);
        }

        String privatephone = entity.getPrivatephone();
        if (privatephone != null) {
            stmt.bindString(10, privatephone);
        }

        String workemail = entity.getWorkemail();
        if (workemail != null) {
            // workemail is ordinal 10 and goes to index 11.
            stmt.bindString(11, workemail);
        }

        String privateemail = entity.getPrivateemail();
        if (privateemail != null) {
            stmt.bindString(12, privateemail);
        }

        String msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindString(13, msgid);
        }

        String photopath = entity.getPhotopath();
        if (photopath != null) {
            stmt.bindString(14, photopath);
        }

        String photoorgpath = entity.getPhotoorgpath();
        if (photoorgpath != null) {
            stmt.bindString(15, photoorgpath);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(16, status);
        }

        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(17, notes);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(18, birthday);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(19, address);
        }

        String address1 = entity.getAddress1();
        if (address1 != null) {
            stmt.bindString(20, address1);
        }

        String address2 = entity.getAddress2();
        if (address2 != null) {
            stmt.bindString(21, address2);
        }

        String address3 = entity.getAddress3();
        if (address3 != null) {
            // The last slot, 22, matches the 22 columns created above.
            stmt.bindString(22, address3);
        }
    }

    /**
     * Does the same binding for Android's SQLiteStatement. Keep it in step with the
     * DatabaseStatement version, with the same slots and the same null handling, or the two paths
     * write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CommunicationModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String empid = entity.getEmpid();
        if (empid != null) {
            stmt.bindString(2, empid);
        }

        String jobtitle = entity.getJobtitle();
        if (jobtitle != null) {
            stmt.bindString(3, jobtitle);
        }

        String empname = entity.getEmpname();
        if (empname != null) {
            stmt.bindString(4, empname);
        }

        String relationship = entity.getRelationship();
        if (relationship != null) {
            stmt.bindString(5, relationship);
        }

        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(6, department);
        }

        String persition = entity.getPersition();
        if (persition != null) {
            stmt.bindString(7, persition);
        }

        String workphone = entity.getWorkphone();
        if (workphone != null) {
            stmt.bindString(8, workphone);
        }

        String mobilephone = entity.getMobilephone();
        if (mobilephone != null) {
            stmt.bindString(9, mobilephone);
        }

        String privatephone = entity.getPrivatephone();
        if (privatephone != null) {
            stmt.bindString(10, privatephone);
        }

        String workemail = entity.getWorkemail();
        if (workemail != null) {
            stmt.bindString(11, workemail);
        }

        String privateemail = entity.getPrivateemail();
        if (privateemail != null) {
            stmt.bindString(12, privateemail);
        }

        String msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindString(13, msgid);
        }

        String photopath = entity.getPhotopath();
        if (photopath != null) {
            stmt.bindString(14, photopath);
        }

        String photoorgpath = entity.getPhotoorgpath();
        if (photoorgpath != null) {
            stmt.bindString(15, photoorgpath);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(16, status);
        }

        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(17, notes);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(18, birthday);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(19, address);
        }

        String address1 = entity.getAddress1();
        if (address1 != null) {
            stmt.bindString(20, address1);
        }

        String address2 = entity.getAddress2();
        if (address2 != null) {
            stmt.bindString(21, address2);
        }

        String address3 = entity.getAddress3();
        if (address3 != null) {
            stmt.bindString(22, address3);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. isNull is checked first so that a NULL id stays null rather
        // than being turned into a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CommunicationModel readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order, id first and address3 last. offset lets
        // this entity's columns start anywhere in the cursor: at offset 5, id comes from column 5
        // and address3 from column 26.
        CommunicationModel entity = new CommunicationModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // empid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // jobtitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // empname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // relationship
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // department
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // persition
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // workphone
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mobilephone
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // privatephone
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // workemail
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // privateemail
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // msgid
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // photopath
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // photoorgpath
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // status
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // notes
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // birthday
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // address
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // address1
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // address2
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // address3
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CommunicationModel entity, int offset) {
        // Refills an existing instance in the same column order, so an object already in memory
        // can be reloaded instead of replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmpid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJobtitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmpname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRelationship(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDepartment(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPersition(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWorkphone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMobilephone(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPrivatephone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWorkemail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPrivateemail(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMsgid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPhotopath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPhotoorgpath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStatus(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setNotes(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBirthday(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAddress(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAddress1(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAddress2(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAddress3(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    @Override
    protected final Long updateKeyAfterInsert(CommunicationModel entity, long rowId) {
        // The rowId from the insert becomes both the entity's id and the returned key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CommunicationModel entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CommunicationModel entity) {
        // Unlike getKey, this needs a non-null entity; an entity with no id counts as not yet
        // stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh entities of this type in place.
        return true;
    }
}
