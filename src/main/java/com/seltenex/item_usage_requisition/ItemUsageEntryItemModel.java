/*
 * A serializable line item of an entry, holding a requisition id, item, count, unit description,
 * due date and an optional location, all as strings. It can be built empty and filled through
 * setters, or built in one call with five or six values.
 */
package com.seltenex.item_usage_requisition;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the serialization runtime derives one from the class
 * structure, so adding or removing members changes the version it writes.
 */
public class ItemUsageEntryItemModel implements Serializable {


    private String reqid;

    private String item;

    private String count;

    private String uomdesc;

    private String duedate;

    private String location;




    /**
     * Leaves every field null until the setters fill it.
     */
    public ItemUsageEntryItemModel() {

    }

    /**
     * Location stays null here, so toString shows location='null' for items built this way.
     */
    public ItemUsageEntryItemModel(String reqid, String item, String count, String uomdesc, String duedate) {
        this.reqid = reqid;
        this.item = item;
        this.count = count;
        this.uomdesc = uomdesc;
        this.duedate = duedate;

    }

    /**
     * Same argument order as the five-value constructor, with location added at the end.
     */
    public ItemUsageEntryItemModel(String reqid, String item, String count, String uomdesc, String duedate, String location) {
        this.reqid = reqid;
        this.item = item;
        this.count = count;
        this.uomdesc = uomdesc;
        this.duedate = duedate;
        this.location = location;
    }

    public String getCount() {
        return count;
    }

    public String getDuedate() {
        return duedate;
    }

    public String getItem() {
        return item;
    }

    public String getLocation() {
        return location;
    }

    public String getReqid() {
        return reqid;
    }

    public String getUomdesc() {
        return uomdesc;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDuedate(String duedate) {
        this.duedate = duedate;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setUomdesc(String uomdesc) {
        this.uomdesc = uomdesc;
    }

    @Override
    public String toString() {
        return "ItemUsageEntryItemModel{" +
                "reqid='" + reqid + '\'' +
                ", item='" + item + '\'' +
                ", count='" + count + '\'' +
                ", uomdesc='" + uomdesc + '\'' +
                ", duedate='" + duedate + '\'' +
                ", location='" + location + '\'' +
                '}';
    }
}
