/*
 * Describes one lookup key code entry: a keycode, the table and type strings, up to five field
 * slots each made of a name, a description and a type, and a set of additionalfield strings, plus
 * int ids for view binding. Every member is a plain stored value with a getter and setter; nothing
 * here reads the table, checks a value or ties one slot's three strings together. keycode,
 * fromsage, modelID and view_id share their names with DetailsModel fields, though nothing in this
 * class links the two.
 */
package com.seltenex.offline.model;

import java.io.Serializable;

public class Sage300KeyCodeItem implements Serializable {

    /**
     * Must stay unchanged for objects serialized with this layout to be read back.
     */
    private static final long serialVersionUID = 956723364262485195L;

    /**当前欄位的類型，integer，string
     *
     */
    private String type;
    /**Sage 資料表名稱
     *
     */
    private String table;
    /**Sage欄位描述
     *
     */
    private String fielddescription1;
    /**
     * Slots run from 1 to 5, and fieldN, fielddescriptionN and fieldtypeN share the index N; each
     * is set on its own, so a slot can be half filled, and a sixth slot needs new fields and
     * accessors.
     */
    private String fielddescription2;
    private String fielddescription3;
    private String fielddescription4;
    private String fielddescription5;
    private String field1;
    private String field2;
    private String field3;
    private String field4;
    private String field5;

    /**
     * Stored as given; null until setKeycode is called.
     */
    private String  keycode;
    /**對應Show.fromsage
     *
     */
    private String fromsage;
    /**Sage查詢語句屬性添加欄位返回值，欄位用(",")分割
     *
     */
    private String returnfield;
    /**用來表示additionalfield 的値
     *
     */
    private String additionalfield;
    /**用來表示additionalfieldval  的描述
     *
     */
    private String additionalfielddesc;
    /**用來表示additionalfieldname的名稱
     *
     */
    private String additionalfieldname;
    /**
     * modelID and view_id start at 0 and change only through their setters.
     */
    private int modelID;
    /**
     * Each fieldtypeN is a free-form String; nothing here checks it against the type field or
     * against fieldN.
     */
    private String fieldtype1;
    private String fieldtype2;
    private String fieldtype3;
    private String fieldtype4;
    private String fieldtype5;

    /**
     * additionalfieldtype sits beside the other additionalfield strings and, like them, is stored
     * without checks.
     */
    private String additionalfieldtype;
    // Model binding
    private int view_id;

    public String getAdditionalfield() {
        return additionalfield;
    }

    public String getAdditionalfielddesc() {
        return additionalfielddesc;
    }

    public String getAdditionalfieldname() {
        return additionalfieldname;
    }

    public String getAdditionalfieldtype() {
        return additionalfieldtype;
    }

    /**
     * The five getFieldN methods return each slot independently; a caller walking the slots must
     * stop or skip where a value is null.
     */
    public String getField1() {
        return field1;
    }

    public String getField2() {
        return field2;
    }

    public String getField3() {
        return field3;
    }

    public String getField4() {
        return field4;
    }

    public String getField5() {
        return field5;
    }

    public String getFielddescription1() {
        return fielddescription1;
    }

    public String getFielddescription2() {
        return fielddescription2;
    }

    public String getFielddescription3() {
        return fielddescription3;
    }

    public String getFielddescription4() {
        return fielddescription4;
    }

    public String getFielddescription5() {
        return fielddescription5;
    }

    public String getFieldtype1() {
        return fieldtype1;
    }

    public String getFieldtype2() {
        return fieldtype2;
    }

    public String getFieldtype3() {
        return fieldtype3;
    }

    public String getFieldtype4() {
        return fieldtype4;
    }

    public String getFieldtype5() {
        return fieldtype5;
    }

    public String getFromsage() {
        return fromsage;
    }

    public String getKeycode() {
        return keycode;
    }

    public int getModelID() {
        return modelID;
    }

    /**
     * Returns the list as one string; splitting it on the separator is left to the caller, and
     * null comes back if nothing was set.
     */
    public String getReturnfield() {
        return returnfield;
    }

    public String getTable() {
        return table;
    }

    /**
     * Returns the single type string, distinct from the five fieldtypeN values.
     */
    public String getType() {
        return type;
    }

    public int getView_id() {
        return view_id;
    }

    public void setAdditionalfield(String additionalfield) {
        this.additionalfield = additionalfield;
    }

    public void setAdditionalfielddesc(String additionalfielddesc) {
        this.additionalfielddesc = additionalfielddesc;
    }

    public void setAdditionalfieldname(String additionalfieldname) {
        this.additionalfieldname = additionalfieldname;
    }

    public void setAdditionalfieldtype(String additionalfieldtype) {
        this.additionalfieldtype = additionalfieldtype;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public void setField4(String field4) {
        this.field4 = field4;
    }

    public void setField5(String field5) {
        this.field5 = field5;
    }

    public void setFielddescription1(String fielddescription1) {
        this.fielddescription1 = fielddescription1;
    }

    public void setFielddescription2(String fielddescription2) {
        this.fielddescription2 = fielddescription2;
    }

    public void setFielddescription3(String fielddescription3) {
        this.fielddescription3 = fielddescription3;
    }

    public void setFielddescription4(String fielddescription4) {
        this.fielddescription4 = fielddescription4;
    }

    public void setFielddescription5(String fielddescription5) {
        this.fielddescription5 = fielddescription5;
    }

    public void setFieldtype1(String fieldtype1) {
        this.fieldtype1 = fieldtype1;
    }

    public void setFieldtype2(String fieldtype2) {
        this.fieldtype2 = fieldtype2;
    }

    public void setFieldtype3(String fieldtype3) {
        this.fieldtype3 = fieldtype3;
    }

    public void setFieldtype4(String fieldtype4) {
        this.fieldtype4 = fieldtype4;
    }

    public void setFieldtype5(String fieldtype5) {
        this.fieldtype5 = fieldtype5;
    }

    public void setFromsage(String fromsage) {
        this.fromsage = fromsage;
    }

    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }

    /**
     * Stores the string unchanged, separators included.
     */
    public void setReturnfield(String returnfield) {
        this.returnfield = returnfield;
    }

    public void setTable(String table) {
        this.table = table;
    }

    /**
     * Accepts any text; no check limits it to particular type names.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setView_id(int view_id) {
        this.view_id = view_id;
    }

}
