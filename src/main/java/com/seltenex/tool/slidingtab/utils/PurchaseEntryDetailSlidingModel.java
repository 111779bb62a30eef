/*
 * Bundles three lists, of comments, optional fields and quotations, with a preferquotation string
 * into one Serializable bean. Setters store the given references and getters return them
 * unchanged.
 */
package com.seltenex.tool.slidingtab.utils;

import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.purchaser.CommentModel;
import com.seltenex.purchaser.QuotationModel;

import java.io.Serializable;
import java.util.List;

public class PurchaseEntryDetailSlidingModel implements Serializable {
    /**
     * The lists are shared, not copied, so edits made through a getter's result change this
     * model's contents.
     */
    private List<CommentModel> listComments;
    private List<OptionalfieldsModel> listOptional;
    private List<QuotationModel> listQuotations;

    /**
     * Held as a plain string; nothing here checks it against listQuotations.
     */
    private String preferquotation;

    public List<CommentModel> getListComments() {
        return listComments;
    }

    public List<OptionalfieldsModel> getListOptional() {
        return listOptional;
    }

    public List<QuotationModel> getListQuotations() {
        return listQuotations;
    }

    public String getPreferquotation() {
        return preferquotation;
    }

    public void setListComments(List<CommentModel> listComments) {
        this.listComments = listComments;
    }

    public void setListOptional(List<OptionalfieldsModel> listOptional) {
        this.listOptional = listOptional;
    }

    public void setListQuotations(List<QuotationModel> listQuotations) {
        this.listQuotations = listQuotations;
    }

    public void setPreferquotation(String preferquotation) {
        this.preferquotation = preferquotation;
    }

    /**
     * Prints each list through List.toString, which calls each element's toString; unset lists and
     * preferquotation print as null.
     */
    @Override
    public String toString() {
        return "PurchaseEntryDetailSlidingModel{" +
                "listComments=" + listComments +
                ", listOptional=" + listOptional +
                ", listQuotations=" + listQuotations +
                ", preferquotation='" + preferquotation + '\'' +
                '}';
    }
}
