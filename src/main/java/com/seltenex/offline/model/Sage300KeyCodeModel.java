/*
 * Holds one key-code record as a plain serializable bean of 25 instance fields: an id, a key code,
 * three groups of five numbered description, type and field slots, and several single fields.
 * Values enter through either the all-arguments constructor or the setters and are read back
 * through the getters. Nothing is validated, derived or copied, so each getter returns exactly the
 * reference last stored, null included. Java serialization writes every one of these fields, which
 * is why the stored serialVersionUID matters when reading back earlier data.
 */
package com.seltenex.offline.model;

import java.io.Serializable;

public class Sage300KeyCodeModel implements Serializable {

    /**
     * Java serialization compares this value with the one recorded in a stream. Changing it makes
     * previously serialized instances fail to deserialize with InvalidClassException, while
     * keeping it fixed lets fields be added without breaking old data.
     */
    private static final long serialVersionUID = -257745453829898537L;
    /**
     * A boxed Long, so an unset id is null rather than 0. Unboxing getId() into a long throws
     * NullPointerException until an id is set.
     */
    private Long id;
    private String keycode;
    /**
     * The description, type and field members each come as five numbered slots with no array or
     * loop behind them. Supporting a sixth slot means adding a field, a constructor argument and
     * an accessor pair in every group.
     */
    private String fielddescription1;
    private String fielddescription2;
    private String fielddescription3;
    private String fielddescription4;
    private String fielddescription5;
    private String fromsage;
    private String returnfield;
    private String fieldtype1;
    private String fieldtype2;
    private String fieldtype3;
    private String fieldtype4;
    private String fieldtype5;
    private String field1;
    private String field2;
    private String field3;
    private String field4;
    private String field5;
    private String table;
    private String type;
    private String additionalfielddesc;
    private String additionalfieldname;
    private String additionalfield;
    private String additionalfieldtype;

    /**
     * Leaves every field null and is the only way to build an instance without supplying all 25
     * values; fill it through the setters afterwards.
     */
    public Sage300KeyCodeModel() {

    }

    /**
     * Assigns each argument to the field of the same name, in declaration order. All arguments but
     * the first are Strings, so two swapped arguments still compile and silently land in the wrong
     * fields. Check call sites against this order, which differs from the order of the accessors
     * below.
     */
    public Sage300KeyCodeModel(Long id, String keycode, String fielddescription1,
                               String fielddescription2, String fielddescription3,
                               String fielddescription4, String fielddescription5,
                               String fromsage, String returnfield,
                               String fieldtype1, String fieldtype2, String fieldtype3,
                               String fieldtype4, String fieldtype5, String field1,
                               String field2, String field3, String field4,
                               String field5, String table, String type,
                               String additionalfielddesc, String additionalfieldname,
                               String additionalfield, String additionalfieldtype) {
        super();
        this.id = id;
        this.keycode = keycode;
        this.fielddescription1 = fielddescription1;
        this.fielddescription2 = fielddescription2;
        this.fielddescription3 = fielddescription3;
        this.fielddescription4 = fielddescription4;
        this.fielddescription5 = fielddescription5;
        this.fromsage = fromsage;
        this.returnfield = returnfield;
        this.fieldtype1 = fieldtype1;
        this.fieldtype2 = fieldtype2;
        this.fieldtype3 = fieldtype3;
        this.fieldtype4 = fieldtype4;
        this.fieldtype5 = fieldtype5;
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
        this.table = table;
        this.type = type;
        this.additionalfielddesc = additionalfielddesc;
        this.additionalfieldname = additionalfieldname;
        this.additionalfield = additionalfield;
        this.additionalfieldtype = additionalfieldtype;
    }


    /**
     * The accessors copy nothing and check nothing: a setter stores the given reference, null
     * included, and the matching getter returns it unchanged.
     */
    public String getAdditionalfield() {
        return additionalfield;
    }

    public void setAdditionalfield(String additionalfield) {
        this.additionalfield = additionalfield;
    }

    public String getAdditionalfielddesc() {
        return additionalfielddesc;
    }

    public void setAdditionalfielddesc(String additionalfielddesc) {
        this.additionalfielddesc = additionalfielddesc;
    }

    public String getAdditionalfieldname() {
        return additionalfieldname;
    }

    public void setAdditionalfieldname(String additionalfieldname) {
        this.additionalfieldname = additionalfieldname;
    }

    public String getAdditionalfieldtype() {
        return additionalfieldtype;
    }

    public void setAdditionalfieldtype(String additionalfieldtype) {
        this.additionalfieldtype = additionalfieldtype;
    }

    /**
     * The numbered accessors are independent, so setting field1 touches neither fieldtype1 nor
     * fielddescription1. Callers that treat a numbered slot as a unit must update each of its
     * members themselves.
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

    /**
     * @return the fielddescription1
     */
    public String getFielddescription1() {
        return fielddescription1;
    }

    /**
     * @return the fielddescription2
     */
    public String getFielddescription2() {
        return fielddescription2;
    }

    /**
     * @return the fielddescription3
     */
    public String getFielddescription3() {
        return fielddescription3;
    }

    /**
     * @return the fielddescription4
     */
    public String getFielddescription4() {
        return fielddescription4;
    }

    /**
     * @return the fielddescription5
     */
    public String getFielddescription5() {
        return fielddescription5;
    }

    /**
     * @return the fieldtype1
     */
    public String getFieldtype1() {
        return fieldtype1;
    }

    /**
     * @return the fieldtype2
     */
    public String getFieldtype2() {
        return fieldtype2;
    }

    /**
     * @return the fieldtype3
     */
    public String getFieldtype3() {
        return fieldtype3;
    }

    /**
     * @return the fieldtype4
     */
    public String getFieldtype4() {
        return fieldtype4;
    }

    /**
     * @return the fieldtype5
     */
    public String getFieldtype5() {
        return fieldtype5;
    }

    /**
     * @return the fromsage
     */
    public String getFromsage() {
        return fromsage;
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @return the keycode
     */
    public String getKeycode() {
        return keycode;
    }

    /**
     * @return the returnfield
     */
    public String getReturnfield() {
        return returnfield;
    }

    /**
     * @return the table
     */
    public String getTable() {
        return table;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param fielddescription1 the fielddescription1 to set
     */
    public void setFielddescription1(String fielddescription1) {
        this.fielddescription1 = fielddescription1;
    }

    /**
     * @param fielddescription2 the fielddescription2 to set
     */
    public void setFielddescription2(String fielddescription2) {
        this.fielddescription2 = fielddescription2;
    }

    /**
     * @param fielddescription3 the fielddescription3 to set
     */
    public void setFielddescription3(String fielddescription3) {
        this.fielddescription3 = fielddescription3;
    }

    /**
     * @param fielddescription4 the fielddescription4 to set
     */
    public void setFielddescription4(String fielddescription4) {
        this.fielddescription4 = fielddescription4;
    }

    /**
     * @param fielddescription5 the fielddescription5 to set
     */
    public void setFielddescription5(String fielddescription5) {
        this.fielddescription5 = fielddescription5;
    }

    /**
     * @param fieldtype1 the fieldtype1 to set
     */
    public void setFieldtype1(String fieldtype1) {
        this.fieldtype1 = fieldtype1;
    }

    /**
     * @param fieldtype2 the fieldtype2 to set
     */
    public void setFieldtype2(String fieldtype2) {
        this.fieldtype2 = fieldtype2;
    }

    /**
     * @param fieldtype3 the fieldtype3 to set
     */
    public void setFieldtype3(String fieldtype3) {
        this.fieldtype3 = fieldtype3;
    }

    /**
     * @param fieldtype4 the fieldtype4 to set
     */
    public void setFieldtype4(String fieldtype4) {
        this.fieldtype4 = fieldtype4;
    }

    /**
     * @param fieldtype5 the fieldtype5 to set
     */
    public void setFieldtype5(String fieldtype5) {
        this.fieldtype5 = fieldtype5;
    }

    /**
     * @param fromsage the fromsage to set
     */
    public void setFromsage(String fromsage) {
        this.fromsage = fromsage;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @param keycode the keycode to set
     */
    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }

    /**
     * @param returnfield the returnfield to set
     */
    public void setReturnfield(String returnfield) {
        this.returnfield = returnfield;
    }

    /**
     * @param table the table to set
     */
    public void setTable(String table) {
        // Like every setter here, this accepts any String without checking it against a set of
        // allowed values.
        this.table = table;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        // The type is free text here; no constant list or check limits which codes may be stored.
        this.type = type;
    }


}
