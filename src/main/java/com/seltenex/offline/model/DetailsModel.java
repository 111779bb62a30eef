/*
 * Describes one field of a form or detail line: its key, label, type, limits, default and current
 * value, lookup and calculation settings, the owning custreqId, and int ids for view binding. The
 * object doubles as a greenDAO active entity: __setDaoSession attaches it to a DaoSession and
 * caches that session's DetailsModelDao, after which delete, refresh and update forward to that
 * DAO. Both references are transient, so a copy produced by Java deserialization comes back
 * detached, and its active operations throw DaoException until a session is attached again.
 */
package com.seltenex.offline.model;

import com.greendao.gen.DaoSession;
import com.greendao.gen.DetailsModelDao;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

public class DetailsModel implements Serializable {

    /**
     * Transient fields are skipped when writing; this number must stay fixed for earlier written
     * copies to load.
     */
    private static final long serialVersionUID = 8688348212289279564L;

    private Long id;

    private String keycode;
    // 欄位是否允許編輯
    private String allowedit;

    private String allownull;

    /**
     * calcby, calcby1, calcby2, calcop, swcalc and caltype are plain strings; this class stores
     * them as given and does no calculation itself.
     */
    private String calcby2;

    private String calcby1;

    private String type;

    /**
     * maxnum, minnum, decimals and length are Strings, so numeric checks must parse them and cope
     * with null or non-numeric text.
     */
    private String maxnum;

    private String calcop;

    private String minnum;

    // 欄位
    private String field;

    // 真實值 value
    private String value;
    /**
     * defdata is kept apart from value; nothing here copies one into the other.
     */
    private String defdata;

    private String filter;

    private String fromlookupcode;
    // 小數位數
    private String decimals;
    // 欄位說明
    private String fielddesc;
    private String swcalc;

    private String length;

    private String calcby;
    /**
     * fromsage shares its name with a Sage300KeyCodeItem field; this class stores it as a plain
     * string.
     */
    private String fromsage;

    /**
     * linenum is not a constructor argument, so it stays null unless setLinenum is called.
     */
    private String linenum;

    // Model binding
    private int view_id;

    /**
     * modelID, layoutId and view_finderid, like view_id, are not set by the constructor and read
     * as 0 until their setters run.
     */
    private int modelID;
    private int layoutId;// 對應 layout id

    private int view_finderid;
    // for details
    private String detailstype;
    private String caltype;
    private String additionalfieldvalue;

    /**
     * Boxed Long, so it can be null; set by the full constructor or setCustreqId.
     */
    private Long custreqId;
    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    private transient DetailsModelDao myDao;

    /**
     * Leaves every field at its default: null for Strings and Longs, 0 for ints, and no DAO
     * attached.
     */
    public DetailsModel() {
    }

    /**
     * Parameters follow neither the field order nor alphabetical order, and most are adjacent
     * Strings, so a swapped argument compiles silently; match each value to its parameter name.
     * linenum and the four int binding ids are left at their defaults.
     */
    public DetailsModel(Long id, String keycode, String swcalc, String length,
            String allownull, String calcby2, String calcby1, String type,
            String maxnum, String calcop, String minnum, String filter,
            String fromlookupcode, String field, String decimals, String fielddesc,
            String defdata,Long custreqId, String detailstype,
            String allowedit, String value, String fromsage,
            String additionalfieldvalue, String caltype, String calcby) {
        this.id = id;
        this.keycode = keycode;
        this.swcalc = swcalc;
        this.length = length;
        this.allownull = allownull;
        this.calcby2 = calcby2;
        this.calcby1 = calcby1;
        this.type = type;
        this.maxnum = maxnum;
        this.calcop = calcop;
        this.minnum = minnum;
        this.filter = filter;
        this.fromlookupcode = fromlookupcode;
        this.field = field;
        this.decimals = decimals;
        this.fielddesc = fielddesc;
        this.defdata = defdata;
        this.custreqId=custreqId;
        this.detailstype = detailstype;
        this.allowedit = allowedit;
        this.value = value;
        this.fromsage = fromsage;
        this.additionalfieldvalue = additionalfieldvalue;
        this.caltype = caltype;
        this.calcby = calcby;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is null on a new instance, after deserialization, or after __setDaoSession(null).
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // Same detached check as delete, applied before handing this object to the DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        // Same detached check; update uses the DAO cached when the session was attached, not any
        // session set elsewhere since.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null and the active operations start
        // throwing DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDetailsModelDao() : null;
    }

    public String getAdditionalfieldvalue() {
        return this.additionalfieldvalue;
    }

    public String getAllowedit() {
        return this.allowedit;
    }
    public String getAllownull() {
        return this.allownull;
    }
    public String getCalcby() {
        return this.calcby;
    }
    public String getCalcby1() {
        return this.calcby1;
    }
    public String getCalcby2() {
        return this.calcby2;
    }
    public String getCalcop() {
        return this.calcop;
    }
    public String getCaltype() {
        return this.caltype;
    }
    public Long getCustreqId() {
        return custreqId;
    }
    public String getDecimals() {
        return this.decimals;
    }
    public String getDefdata() {
        return this.defdata;
    }
    public String getDetailstype() {
        return this.detailstype;
    }
    public String getField() {
        return this.field;
    }
    public String getFielddesc() {
        return this.fielddesc;
    }
    public String getFilter() {
        return this.filter;
    }

    public String getFromlookupcode() {
        return fromlookupcode;
    }

    public String getFromsage() {
        return this.fromsage;
    }

    public Long getId() {
        return this.id;
    }

    public String getKeycode() {
        return this.keycode;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    public String getLength() {
        return this.length;
    }

    public String getLinenum() {
        return this.linenum;
    }
    public String getMaxnum() {
        return this.maxnum;
    }
    public String getMinnum() {
        return this.minnum;
    }
    public int getModelID() {
        return this.modelID;
    }
    public String getSwcalc() {
        return this.swcalc;
    }
    public String getType() {
        return this.type;
    }
    /**
     * Returns the stored value string unchanged, or null when neither constructor nor setter
     * supplied one.
     */
    public String getValue() {
        return value;
    }

    public int getView_finderid() {
        return view_finderid;
    }

    public int getView_id() {
        return this.view_id;
    }


    public void setAdditionalfieldvalue(String additionalfieldvalue) {
        this.additionalfieldvalue = additionalfieldvalue;
    }

    public void setAllowedit(String allowedit) {
        this.allowedit = allowedit;
    }

    public void setAllownull(String allownull) {
        this.allownull = allownull;
    }

    public void setCalcby(String calcby) {
        this.calcby = calcby;
    }

    public void setCalcby1(String calcby1) {
        this.calcby1 = calcby1;
    }

    public void setCalcby2(String calcby2) {
        this.calcby2 = calcby2;
    }

    public void setCalcop(String calcop) {
        this.calcop = calcop;
    }

    public void setCaltype(String caltype) {
        this.caltype = caltype;
    }
    /**
     * Changes only the in-memory link; passing null clears it.
     */
    public void setCustreqId(Long custreqId) {
        this.custreqId = custreqId;
    }
    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }
    public void setDefdata(String defdata) {
        this.defdata = defdata;
    }
    public void setDetailstype(String detailstype) {
        this.detailstype = detailstype;
    }
    public void setField(String field) {
        this.field = field;
    }
    public void setFielddesc(String fielddesc) {
        this.fielddesc = fielddesc;
    }
    public void setFilter(String filter) {
        this.filter = filter;
    }
    public void setFromlookupcode(String fromlookupcode) {
        this.fromlookupcode = fromlookupcode;
    }
    public void setFromsage(String fromsage) {
        this.fromsage = fromsage;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
    public void setLength(String length) {
        this.length = length;
    }
    public void setLinenum(String linenum) {
        this.linenum = linenum;
    }



    public void setMaxnum(String maxnum) {
        this.maxnum = maxnum;
    }


    public void setMinnum(String minnum) {
        this.minnum = minnum;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }

    public void setSwcalc(String swcalc) {
        this.swcalc = swcalc;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Changes this object in memory; calling update() afterwards on an attached entity hands it to
     * the DAO.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public void setView_finderid(int view_finderid) {
        this.view_finderid = view_finderid;
    }

    public void setView_id(int view_id) {
        this.view_id = view_id;
    }


}
