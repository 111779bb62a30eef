/*
 * Holds five strings for one entry of a typed summary (type, desc, count, total and uom), set and
 * read only through setters and getters, with toString printing all five.
 */
package com.seltenex.model;

import java.io.Serializable;

/**
 * 修改时间
 */
public class ApproveType implements Serializable {

    private static final long serialVersionUID = 1L;
    private String type;//工时类型名称
    private String desc;//工时类型描述
    /**
     * Count and total are kept as text, so summing or comparing them needs parsing by the caller,
     * and a null means the value was never set.
     */
    private String count;// 数量
    private String total;// 时间和
    private String uom;
    public ApproveType() {
        super();
    }

    public String getCount() {
        return count;
    }

    public String getDesc() {
        return desc;
    }

    public String getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public String getUom() {
        return uom;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }


    @Override
    public String toString() {
        return "ApproveType [type=" + type + ", desc=" + desc + ", count=" + count + ", total=" + total + ", uom=" + uom + "]";
    }
}
