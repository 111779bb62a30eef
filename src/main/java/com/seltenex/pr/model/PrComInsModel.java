/*
 * Groups reply entries into two separate lists of the same PrComInsDetailModel type, instructions
 * and comments. Both are null until their setters run.
 */
package com.seltenex.pr.model;

import java.io.Serializable;
import java.util.List;

/**
 * 文件名称 ：PrComInsModel.java
 *<p>内容摘要：<b>appAPP PR 回复信息总model </b></p>
 */

public class PrComInsModel implements Serializable {
    /**
     * instructions
     * comments
     */

    private List<PrComInsDetailModel> instructions;
    private List<PrComInsDetailModel> comments;

    /**
     * Getters hand back the stored list itself, so a caller that adds or removes entries changes
     * this model's contents.
     */
    public List<PrComInsDetailModel> getComments() {
        return comments;
    }

    public List<PrComInsDetailModel> getInstructions() {
        return instructions;
    }

    public void setComments(List<PrComInsDetailModel> comments) {
        this.comments = comments;
    }

    public void setInstructions(List<PrComInsDetailModel> instructions) {
        this.instructions = instructions;
    }

}
