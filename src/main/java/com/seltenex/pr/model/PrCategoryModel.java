/*
 * Holds one cost classification entry as three code-and-description pairs (category, cost class
 * and resource) plus the costclasstype marker. All values are strings set one by one through
 * setters.
 */
package com.seltenex.pr.model;

import java.io.Serializable;

/**
 * 文件名称 ：PrCategoryModel.java
 *<p>内容摘要：<b>appAPP PR 成本分类model </b></p>
 */

public class PrCategoryModel implements Serializable {
    /**
     * There is no explicit serialVersionUID, so Java serialization derives one from the class
     * shape. Adding or removing a member makes previously serialized instances fail to deserialize
     * with InvalidClassException.
     */
    private String category;          //类型
    private String catedesc;          //类型描述

    private String costclass;         //成本性质
    private String costclassdesc;     //成本性质描述
    /**
     * costclasstype has no paired description field, unlike the three code fields around it.
     */
    private String costclasstype;     //成本性质标识

    private String resource;          //资源
    private String resourcedesc;      //资源描述

    public String getCatedesc() {
        return catedesc;
    }

    public String getCategory() {
        return category;
    }

    public String getCostclass() {
        return costclass;
    }

    public String getCostclassdesc() {
        return costclassdesc;
    }

    public String getCostclasstype() {
        return costclasstype;
    }

    public String getResource() {
        return resource;
    }

    public String getResourcedesc() {
        return resourcedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCostclass(String costclass) {
        this.costclass = costclass;
    }

    public void setCostclassdesc(String costclassdesc) {
        this.costclassdesc = costclassdesc;
    }

    public void setCostclasstype(String costclasstype) {
        this.costclasstype = costclasstype;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setResourcedesc(String resourcedesc) {
        this.resourcedesc = resourcedesc;
    }

}
