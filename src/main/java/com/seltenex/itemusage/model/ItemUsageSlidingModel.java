/*
 * Carries a document's lines and state from a document screen to its tab pages, together with a
 * reference to the screen's controller. The plain fields are serialized with the object, while the
 * two controller references are transient and so come back null after deserialization; a page that
 * reads them from a restored copy gets null. Each setController overload fills a different field,
 * chosen by the static type of its argument.
 */
package com.seltenex.itemusage.model;

import app.itemusage.presenter.ItemUsageApprovePresenter;

import com.seltenex.rm2022101.itemusage.ItemUsageApprovalHelper;

import java.io.Serializable;
import java.util.List;

/**
 * What a document screen hands to its tab pages: the lines, the document's ids and status, and
 * the screen's controller (ItemUsageApprovePresenter for ItemUsageEntryActivity,
 * ItemUsageApprovalHelper for ItemUsageEntryActivity2022101).
 */
public class ItemUsageSlidingModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;
    /**
     * Shared by reference with whoever called setList, so a page that edits these lines edits the
     * screen's list.
     */
    private List<ItemUsageDetailModel> list;
    private String docid;
    private String reqid;
    private String type;
    private String sign;
    private String jobrelated;
    private String strendorse;
    private boolean approve;
    /**
     * transient: skipped by Java serialization, so once the object is restored this field is null
     * and has to be set again.
     */
    private transient ItemUsageApprovePresenter controller;
    private transient ItemUsageApprovalHelper controller2021;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ItemUsageDetailModel> getList() {
        return list;
    }

    public void setList(List<ItemUsageDetailModel> list) {
        this.list = list;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getJobrelated() {
        return jobrelated;
    }

    public void setJobrelated(String jobrelated) {
        this.jobrelated = jobrelated;
    }

    public String getStrendorse() {
        return strendorse;
    }

    public void setStrendorse(String strendorse) {
        this.strendorse = strendorse;
    }

    public boolean isApprove() {
        return approve;
    }

    public void setApprove(boolean approve) {
        this.approve = approve;
    }

    public ItemUsageApprovePresenter getController() {
        return controller;
    }

    public void setController(ItemUsageApprovePresenter controller) {
        this.controller = controller;
    }

    public ItemUsageApprovalHelper getController2021() {
        return controller2021;
    }

    /**
     * This setController overload fills controller2021; calling setController(null) without a cast
     * does not compile, because both overloads match.
     */
    public void setController(ItemUsageApprovalHelper controller) {
        this.controller2021 = controller;
    }
}
