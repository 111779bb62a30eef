/*
 * Holds one estimate line as text fields, an optional list of OptionalfieldsModel items, a
 * selection flag and a public SlideView reference. Two constructors fill different subsets of
 * fields. The seven-argument form sets the line number and the decimals field. The
 * fourteen-argument form sets the cost breakdown, comment, optional fields and the separate
 * decimal field. All remaining fields, such as the project, task, cost class, resource, category,
 * cash, rate and operator fields, are set only through setters. The class is Serializable, so
 * every non-transient field it holds must be serializable when an instance is written.
 */
package com.seltenex.travel;

import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.slideViewUtil.SlideView;

import java.io.Serializable;
import java.util.List;

public class ModelTravelEstimate implements Serializable {

    /**
     * A fixed stream identifier. Changing it makes previously serialized estimates unreadable,
     * because Java serialization rejects a stream whose identifier differs.
     */
    private static final long serialVersionUID = 7924263247044553638L;
    /**
     * This field is public and not transient, so Java serialization writes the referenced object
     * along with the estimate. It must therefore be null, or refer to something serializable,
     * whenever the estimate is written.
     */
    public SlideView slideView;
    private String reqid;
    
    /**
     * The amount fields are text, so any arithmetic on them must parse them first. Nothing here
     * keeps amount consistent with unitcost, fixedcost or qty.
     */
    private String date;
    private String expcodedesc;
    private String amount;
    private String currency;
    /**
     * This field is distinct from decimal below. Only the seven-argument constructor fills
     * decimals, and only the fourteen-argument constructor fills decimal.
     */
    private String decimals;

    private String lineno;
    private String expcode;
    /**
     * The getDecimal and setDecimal accessors read and write this field, and getDecimals and
     * setDecimals read and write the other one. Mixing them up reads a field that is still null.
     */
    private String decimal;
    private String unitcost;
    private String fixedcost;
    private String qty;
    private String famount;
    private String designated;

    private String comment;
    /**
     * The constructor stores the caller's list reference rather than a copy. A null value is kept
     * as null.
     */
    private List<OptionalfieldsModel> optionalfields;

    private String wbs;
    private String wbsdesc;
    private String swwbs;
    private String proj;
    private String fmtproj;
    private String task;
    private String taskdesc;
    private String phase;
    private String phasedesc;
    private String costclassdesc;
    private String costclasstype;
    private String projdesc;
    private String custom;
    private String customdesc;
    private String resource;
    private String resourcedesc;
    private String category;
    private String catedesc;
    private String cashamt;
    private String rate;
    private String operator;
    /**
     * The initializer runs before the body of every constructor, so new estimates start selected.
     * On deserialization, the value comes from the stream instead of this initializer.
     */
    private boolean select = true;



    /**
     * Leaves every field null except select, which is true.
     */
    public ModelTravelEstimate() {
    }

    /**
     * Sets the listing fields: reqid, lineno, date, expcodedesc, amount, currency and decimals.
     * The fields expcode, decimal, unitcost, fixedcost, qty, famount and comment stay null.
     */
    public ModelTravelEstimate(String reqid, String lineno, String date, String expcodedesc, String amount, String currency, String decimals) {
        this.reqid = reqid;
        this.lineno = lineno;
        this.date = date;
        this.expcodedesc = expcodedesc;
        this.amount = amount;
        this.currency = currency;
        this.decimals = decimals;

    }

    /**
     * Sets the detailed cost fields but not lineno or decimals. For example, an estimate built
     * here with decimal "2" still returns null from getDecimals.
     */
    public ModelTravelEstimate(String reqid, String date, String expcode, String expcodedesc, String currency, String decimal, String unitcost, String fixedcost, String qty, String amount, String famount, String designated, String comment, List<OptionalfieldsModel> optionalfields) {
        this.reqid = reqid;
        this.date = date;
        this.expcode = expcode;
        this.expcodedesc = expcodedesc;
        this.currency = currency;
        this.decimal = decimal;
        this.unitcost = unitcost;
        this.fixedcost = fixedcost;
        this.qty = qty;
        this.amount = amount;
        this.famount = famount;
        this.designated = designated;
        this.comment = comment;
        this.optionalfields = optionalfields;
    }

    public String getAmount() {
        return amount;
    }

    public String getCashamt() {
        return cashamt;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public String getCategory() {
        return category;
    }

    public String getComment() {
        return comment;
    }

    public String getCostclassdesc() {
        return costclassdesc;
    }

    public String getCostclasstype() {
        return costclasstype;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustom() {
        return custom;
    }

    public String getCustomdesc() {
        return customdesc;
    }

    public String getDate() {
        return date;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getDecimals() {
        return decimals;
    }

    public String getDesignated() {
        return designated;
    }

    public String getExpcode() {
        return expcode;
    }

    public String getExpcodedesc() {
        return expcodedesc;
    }

    public String getFamount() {
        return famount;
    }

    public String getFixedcost() {
        return fixedcost;
    }

    public String getFmtproj() {
        return fmtproj;
    }

    public String getLineno() {
        return lineno;
    }

    public String getOperator() {
        return operator;
    }

    /**
     * Returns the stored list itself, so edits to it change this estimate's contents.
     */
    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    public String getPhase() {
        return phase;
    }

    public String getPhasedesc() {
        return phasedesc;
    }

    public String getProj() {
        return proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getQty() {
        return qty;
    }

    public String getRate() {
        return rate;
    }

    public String getReqid() {
        return reqid;
    }

    public String getResource() {
        return resource;
    }

    public String getResourcedesc() {
        return resourcedesc;
    }

    /**
     * Reports the flag that setSelect last wrote. It is true for any instance that was never
     * changed.
     */
    public boolean isSelect() {
        return select;
    }

    public String getSwwbs() {
        return swwbs;
    }

    public String getTask() {
        return task;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public String getWbs() {
        return wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCashamt(String cashamt) {
        this.cashamt = cashamt;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCostclassdesc(String costclassdesc) {
        this.costclassdesc = costclassdesc;
    }

    public void setCostclasstype(String costclasstype) {
        this.costclasstype = costclasstype;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setCustomdesc(String customdesc) {
        this.customdesc = customdesc;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }

    public void setDesignated(String designated) {
        this.designated = designated;
    }

    public void setExpcode(String expcode) {
        this.expcode = expcode;
    }

    public void setExpcodedesc(String expcodedesc) {
        this.expcodedesc = expcodedesc;
    }

    public void setFamount(String famount) {
        this.famount = famount;
    }

    public void setFixedcost(String fixedcost) {
        this.fixedcost = fixedcost;
    }

    public void setFmtproj(String fmtproj) {
        this.fmtproj = fmtproj;
    }

    public void setLineno(String lineno) {
        this.lineno = lineno;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setPhasedesc(String phasedesc) {
        this.phasedesc = phasedesc;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setResourcedesc(String resourcedesc) {
        this.resourcedesc = resourcedesc;
    }

    /**
     * Only changes the flag. No other field depends on it within this class.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSwwbs(String swwbs) {
        this.swwbs = swwbs;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    @Override
    public String toString() {
        // Prints only reqid, date, expcodedesc, amount and currency, so a log line gives no way to
        // tell two estimates apart by cost breakdown or line number.
        return "ModelTravelEstimate{" +
                "reqid='" + reqid + '\'' +
                ", date='" + date + '\'' +
                ", expcodedesc='" + expcodedesc + '\'' +
                ", amount='" + amount + '\'' +
                ", currency='" + currency + '\'' +
                '}';
    }
}
