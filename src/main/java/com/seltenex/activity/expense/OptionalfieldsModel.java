/*
 * Holds one record of optional-field and expense-document data as a mutable bean that can be
 * serialized. Every value except four int fields is a String, and the class never parses, checks
 * or defaults anything, so each getter returns exactly what was last set, or null (0 for the ints)
 * if nothing was. The eleven-argument constructor fills only the first group of fields, and every
 * other field must be set through its setter afterwards. toString prints the constructor group,
 * three of the int ids and the document fields up to valueset, but none of the later fields.
 */
package com.seltenex.activity.expense;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written with Java serialization; every field is a
 * String or an int, so nothing else is needed for the whole object to serialize.
 */
public class OptionalfieldsModel implements Serializable {
    /**
     * Java serialization compares this id on read, so keeping it fixed lets data written before
     * fields were added or removed still deserialize, while changing it makes earlier serialized
     * instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = -4480849100029918297L;
    /**
     * First group, the fields set by the eleven-argument constructor; length, decimals and
     * allownull are Strings like the rest, so a caller that needs a number or flag from them must
     * parse it and handle null.
     */
    private String optfield;
    private String optfielddesc;
    private String value;
    private String valuedesc;
    private String values;
    private String type;
    private String length;
    private String decimals;
    private String validate;
    private String allownull;
    private String of_sign;
    /**
     * The int ids are set by no constructor and start at 0, so a value of 0 cannot be told apart
     * from one that was never set.
     */
    private int view_id;
    private int view_finderid;
    private int modelID;

    /**
     * Document-level fields, all null until their setters run; dates and totals here are plain
     * Strings with no format enforced by this class, so comparing or summing them needs parsing by
     * the caller.
     */
    private String docdate;
    private String docdesc;
    private String reimbursabletotals;
    private String nonreimbursabletotals;
    private String creditexpense;
    private String reimbcurr;
    private String decimal;
    private String exptype;
    private String exptypedesc;
    private String swtrreq;
    private String travelreqid;
    private String travelreqdesc;
    private String startdate;
    private String enddate;
    private String creditshow;
    private String expensedays;
    private String bdate;
    private String edate;
    private String signing;
    private String pmflag;
    private String valueset;
    /**
     * From cashdisplay onward no field appears in toString, so log output built from it will not
     * show these values.
     */
    private String cashdisplay;
    private String cashdocid;
    private String reimmethod;
    private String balance;
    private String pjcrelateds;

    /**
     * Code and description pairs plus layoutId, which is an int and so reads 0 rather than null
     * until set; none of these appear in toString.
     */
    private int layoutId;
    private String divisioncode;
    private String divisiondesc;
    private String regioncode;
    private String regiondesc;
    private String departmentcode;
    private String departmentdesc;
    private String costcentercode;
    private String costcenterdesc;
    private String jobcode;
    private String jobdesc;

    /**
     * Leaves every String null and every int 0, which suits filling the object one field at a time
     * through setters.
     */
    public OptionalfieldsModel() {
    }

    /**
     * Assigns the eleven arguments to the matching fields in order and nothing else; since every
     * argument is a String, swapping two (for example value and valuedesc) still compiles but
     * stores them in the wrong fields. super() here only runs Object's constructor.
     */
    public OptionalfieldsModel(String optfield, String optfielddesc, String value, String valuedesc, String values, String type, String length, String decimals, String validate, String allownull, String of_sign) {
        super();
        this.optfield = optfield;
        this.optfielddesc = optfielddesc;
        this.value = value;
        this.valuedesc = valuedesc;
        this.values = values;
        this.type = type;
        this.length = length;
        this.decimals = decimals;
        this.validate = validate;
        this.allownull = allownull;
        this.of_sign = of_sign;
    }

    /**
     * The accessors below are plain field reads and writes with no copying, checks or side
     * effects, sorted alphabetically rather than by field group.
     */
    public String getAllownull() {
        return allownull;
    }

    public String getBalance() {
        return balance;
    }

    public String getBdate() {
        return bdate;
    }

    public String getCashdisplay() {
        return cashdisplay;
    }

    public String getCashdocid() {
        return cashdocid;
    }

    public String getCostcentercode() {
        return costcentercode;
    }

    public String getCostcenterdesc() {
        return costcenterdesc;
    }

    public String getCreditexpense() {
        return creditexpense;
    }

    public String getCreditshow() {
        return creditshow;
    }

    /**
     * decimal and decimals are separate fields, decimal in the document group and decimals in the
     * constructor group, so setting one never changes the other.
     */
    public String getDecimal() {
        return decimal;
    }

    public String getDecimals() {
        return decimals;
    }

    public String getDepartmentcode() {
        return departmentcode;
    }

    public String getDepartmentdesc() {
        return departmentdesc;
    }

    public String getDivisioncode() {
        return divisioncode;
    }

    public String getDivisiondesc() {
        return divisiondesc;
    }

    public String getDocdate() {
        return docdate;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public String getEdate() {
        return edate;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getExpensedays() {
        return expensedays;
    }

    public String getExptype() {
        return exptype;
    }

    public String getExptypedesc() {
        return exptypedesc;
    }

    public String getJobcode() {
        return jobcode;
    }

    public String getJobdesc() {
        return jobdesc;
    }

    /**
     * layoutId is an int, so this returns 0 rather than null when it was never set.
     */
    public int getLayoutId() {
        return layoutId;
    }

    public String getLength() {
        return length;
    }

    public int getModelID() {
        return modelID;
    }

    public String getNonreimbursabletotals() {
        return nonreimbursabletotals;
    }

    public String getOf_sign() {
        return of_sign;
    }

    public String getOptfield() {
        return optfield;
    }

    public String getOptfielddesc() {
        return optfielddesc;
    }

    public String getPjcrelateds() {
        return pjcrelateds;
    }

    public String getPmflag() {
        return pmflag;
    }

    public String getRegioncode() {
        return regioncode;
    }

    public String getRegiondesc() {
        return regiondesc;
    }

    public String getReimbcurr() {
        return reimbcurr;
    }

    public String getReimbursabletotals() {
        return reimbursabletotals;
    }

    public String getReimmethod() {
        return reimmethod;
    }

    public String getSigning() {
        return signing;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getSwtrreq() {
        return swtrreq;
    }

    public String getTravelreqdesc() {
        return travelreqdesc;
    }

    public String getTravelreqid() {
        return travelreqid;
    }

    public String getType() {
        return type;
    }

    public String getValidate() {
        return validate;
    }

    public String getValue() {
        return value;
    }

    public String getValuedesc() {
        return valuedesc;
    }

    /**
     * values is a separate field from value and valueset; each has its own accessor and none is
     * derived from another.
     */
    public String getValues() {
        return values;
    }

    public String getValueset() {
        return valueset;
    }

    public int getView_finderid() {
        return view_finderid;
    }

    public int getView_id() {
        return view_id;
    }

    /**
     * Setters store the reference as given, null included, and no setter touches any field but its
     * own.
     */
    public void setAllownull(String allownull) {
        this.allownull = allownull;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public void setCashdisplay(String cashdisplay) {
        this.cashdisplay = cashdisplay;
    }

    public void setCashdocid(String cashdocid) {
        this.cashdocid = cashdocid;
    }

    public void setCostcentercode(String costcentercode) {
        this.costcentercode = costcentercode;
    }

    public void setCostcenterdesc(String costcenterdesc) {
        this.costcenterdesc = costcenterdesc;
    }

    public void setCreditexpense(String creditexpense) {
        this.creditexpense = creditexpense;
    }

    public void setCreditshow(String creditshow) {
        this.creditshow = creditshow;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }

    public void setDepartmentcode(String departmentcode) {
        this.departmentcode = departmentcode;
    }

    public void setDepartmentdesc(String departmentdesc) {
        this.departmentdesc = departmentdesc;
    }

    public void setDivisioncode(String divisioncode) {
        this.divisioncode = divisioncode;
    }

    public void setDivisiondesc(String divisiondesc) {
        this.divisiondesc = divisiondesc;
    }

    public void setDocdate(String docdate) {
        this.docdate = docdate;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setExpensedays(String expensedays) {
        this.expensedays = expensedays;
    }

    public void setExptype(String exptype) {
        this.exptype = exptype;
    }

    public void setExptypedesc(String exptypedesc) {
        this.exptypedesc = exptypedesc;
    }

    public void setJobcode(String jobcode) {
        this.jobcode = jobcode;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }

    public void setNonreimbursabletotals(String nonreimbursabletotals) {
        this.nonreimbursabletotals = nonreimbursabletotals;
    }

    public void setOf_sign(String of_sign) {
        this.of_sign = of_sign;
    }

    public void setOptfield(String optfield) {
        this.optfield = optfield;
    }

    public void setOptfielddesc(String optfielddesc) {
        this.optfielddesc = optfielddesc;
    }

    public void setPjcrelateds(String pjcrelateds) {
        this.pjcrelateds = pjcrelateds;
    }

    public void setPmflag(String pmflag) {
        this.pmflag = pmflag;
    }

    public void setRegioncode(String regioncode) {
        this.regioncode = regioncode;
    }

    public void setRegiondesc(String regiondesc) {
        this.regiondesc = regiondesc;
    }

    public void setReimbcurr(String reimbcurr) {
        this.reimbcurr = reimbcurr;
    }

    public void setReimbursabletotals(String reimbursabletotals) {
        this.reimbursabletotals = reimbursabletotals;
    }

    public void setReimmethod(String reimmethod) {
        this.reimmethod = reimmethod;
    }

    public void setSigning(String signing) {
        this.signing = signing;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public void setSwtrreq(String swtrreq) {
        this.swtrreq = swtrreq;
    }

    public void setTravelreqdesc(String travelreqdesc) {
        this.travelreqdesc = travelreqdesc;
    }

    public void setTravelreqid(String travelreqid) {
        this.travelreqid = travelreqid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValuedesc(String valuedesc) {
        this.valuedesc = valuedesc;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public void setValueset(String valueset) {
        this.valueset = valueset;
    }

    /**
     * The int setters accept any int, negatives included, with no range check.
     */
    public void setView_finderid(int view_finderid) {
        this.view_finderid = view_finderid;
    }

    public void setView_id(int view_id) {
        this.view_id = view_id;
    }

    /**
     * Builds a one-line dump by string concatenation; a null String prints as the text null inside
     * quotes, e.g. optfield='null', and ints print unquoted, e.g. view_id=0. Fields from
     * cashdisplay through jobdesc, layoutId included, are left out.
     */
    @Override
    public String toString() {
        return "OptionalfieldsModel{" +
                "optfield='" + optfield + '\'' +
                ", optfielddesc='" + optfielddesc + '\'' +
                ", value='" + value + '\'' +
                ", valuedesc='" + valuedesc + '\'' +
                ", values='" + values + '\'' +
                ", type='" + type + '\'' +
                ", length='" + length + '\'' +
                ", decimals='" + decimals + '\'' +
                ", validate='" + validate + '\'' +
                ", allownull='" + allownull + '\'' +
                ", of_sign='" + of_sign + '\'' +
                ", view_id=" + view_id +
                ", view_finderid=" + view_finderid +
                ", modelID=" + modelID +
                ", docdate='" + docdate + '\'' +
                ", docdesc='" + docdesc + '\'' +
                ", reimbursabletotals='" + reimbursabletotals + '\'' +
                ", nonreimbursabletotals='" + nonreimbursabletotals + '\'' +
                ", creditexpense='" + creditexpense + '\'' +
                ", reimbcurr='" + reimbcurr + '\'' +
                ", decimal='" + decimal + '\'' +
                ", exptype='" + exptype + '\'' +
                ", exptypedesc='" + exptypedesc + '\'' +
                ", swtrreq='" + swtrreq + '\'' +
                ", travelreqid='" + travelreqid + '\'' +
                ", travelreqdesc='" + travelreqdesc + '\'' +
                ", startdate='" + startdate + '\'' +
                ", enddate='" + enddate + '\'' +
                ", creditshow='" + creditshow + '\'' +
                ", expensedays='" + expensedays + '\'' +
                ", bdate='" + bdate + '\'' +
                ", edate='" + edate + '\'' +
                ", signing='" + signing + '\'' +
                ", pmflag='" + pmflag + '\'' +
                ", valueset='" + valueset + '\'' +
                '}';
    }
}
