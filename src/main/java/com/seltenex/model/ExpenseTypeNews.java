/*
 * Serializable bean carrying an expense type's code and description with its swtax, unitcost,
 * defcurr and defcurrdec values. All are held as strings with no parsing. It is filled either
 * through the six-argument constructor or through the empty one plus setters.
 */
package com.seltenex.model;

import java.io.Serializable;

public class ExpenseTypeNews  implements Serializable {
	/**
	 * Fixed at 1L; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String type;
    private String typedesc;
    private String swtax;
    private String unitcost;
    private String defcurr;
    private String defcurrdec;

    public ExpenseTypeNews() {
        super();
    }

    /**
     * All six parameters are strings in the order type, typedesc, swtax, unitcost, defcurr,
     * defcurrdec, so a swap compiles unnoticed.
     */
    public ExpenseTypeNews(String type, String typedesc, String swtax,
			String unitcost, String defcurr, String defcurrdec) {
        super();
        this.type = type;
        this.typedesc = typedesc;
        this.swtax = swtax;
        this.unitcost = unitcost;
        this.defcurr = defcurr;
		this.defcurrdec = defcurrdec;
	}

	

    public String getDefcurr() {
        return defcurr;
    }

	public String getDefcurrdec() {
        return defcurrdec;
    }

	public String getSwtax() {
		return swtax;
	}

	public String getType() {
        return type;
    }


    public String getTypedesc() {
		return typedesc;
	}

	public String getUnitcost() {
		return unitcost;
	}

	public void setDefcurr(String defcurr) {
        this.defcurr = defcurr;
    }

	public void setDefcurrdec(String defcurrdec) {
		this.defcurrdec = defcurrdec;
	}

	public void setSwtax(String swtax) {
        this.swtax = swtax;
    }

    public void setType(String type) {
        this.type = type;
    }

	public void setTypedesc(String typedesc) {
		this.typedesc = typedesc;
	}

	public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

	@Override
    public String toString() {
        // Lists all six fields, and unset ones print as null.
        return "ExpenseTypeNews [type=" + type + ", typedesc=" + typedesc + ", swtax=" + swtax + ", unitcost=" + unitcost + ", defcurr=" + defcurr + ", defcurrdec=" + defcurrdec + "]";
    }
    
}
