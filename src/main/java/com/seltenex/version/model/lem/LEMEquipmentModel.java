/*
 * Holds one equipment line on a LEM entry. It records the equipment and category with their
 * descriptions, the date, the quantity and total quantity, and the unit and extended costs. It
 * also has a unit of measure, a note, a line number, a request id and an item id, plus two lists:
 * ontask of LEMOnTaskModel and optionalfields of OptionalfieldsModel. Every scalar is a String
 * written and read directly, and both lists are kept by reference. No value inside the class is
 * derived from another.
 */
package com.seltenex.version.model.lem;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class LEMEquipmentModel implements Serializable {
    private static final long serialVersionUID = -160091338220831840L;

    private String category;

    private String categorydesc;

    private String date;

    private String description;

    private String equipment;

    /**
     * Not computed from quantity and unitcost. For example, setting quantity to "2" and unitcost
     * to "10" leaves extendedcost null until setExtendedcost is called, so callers that change
     * either input have to set it as well.
     */
    private String extendedcost;


    /**
     * Text, not a number. Comparing two values as Strings puts "10" before "9" unless a caller
     * parses them first.
     */
    private String linenumber;

    private String note;

    /**
     * quantity and totalquantity are separate strings. totalquantity is not summed here from
     * quantity or from the ontask entries.
     */
    private String quantity;

    private String reqid;

    private String totalquantity;

    private String unitcost;

    private String uom;

    /**
     * Null until setOntask is called. Serializing the line works only if this list and its
     * LEMOnTaskModel entries are serializable.
     */
    private List<LEMOnTaskModel> ontask;

    /**
     * Handled like ontask: the getter returns the same list object the setter stored.
     */
    private List<OptionalfieldsModel> optionalfields;

    /**
     * Shares its name with the field on LEMEquipmentCodeModel, but the value here is set
     * independently.
     */
    private String iditem;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategorydesc() {
        return categorydesc;
    }

    public void setCategorydesc(String categorydesc) {
        this.categorydesc = categorydesc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getExtendedcost() {
        return extendedcost;
    }

    public void setExtendedcost(String extendedcost) {
        this.extendedcost = extendedcost;
    }

    public String getLinenumber() {
        return linenumber;
    }

    public void setLinenumber(String linenumber) {
        this.linenumber = linenumber;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getTotalquantity() {
        return totalquantity;
    }

    public void setTotalquantity(String totalquantity) {
        this.totalquantity = totalquantity;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public List<LEMOnTaskModel> getOntask() {
        return ontask;
    }

    public void setOntask(List<LEMOnTaskModel> ontask) {
        this.ontask = ontask;
    }

    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }

    public String getIditem() {
        return iditem;
    }

    public void setIditem(String iditem) {
        this.iditem = iditem;
    }
}
