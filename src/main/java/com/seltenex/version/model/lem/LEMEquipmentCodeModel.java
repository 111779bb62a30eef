/*
 * Describes one equipment code that a LEM entry can use. It holds the equipment id and
 * description, the category and its description, an item id, a unit cost, a unit of measure and a
 * list of OptionalfieldsModel entries. Scalars are Strings stored and returned unchanged, and the
 * list is held by reference. LEMEquipmentModel carries these same fields plus line-level data, but
 * no code here copies values between the two.
 */
package com.seltenex.version.model.lem;

import com.seltenex.activity.expense.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class LEMEquipmentCodeModel implements Serializable {
    private static final long serialVersionUID = -4640446721790292601L;

    private String category;

    private String categorydesc;

    private String description;

    private String equipment;

    /**
     * Kept separately from equipment; nothing ties the item id to the equipment code.
     */
    private String iditem;

    private String unitcost;

    private String uom;

    /**
     * Null until set. The list is stored and returned by reference, so edits made through the
     * getter or to the caller's list change this object.
     */
    private List<OptionalfieldsModel> optionalfields;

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

    public String getIditem() {
        return iditem;
    }

    public void setIditem(String iditem) {
        this.iditem = iditem;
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

    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }
}
