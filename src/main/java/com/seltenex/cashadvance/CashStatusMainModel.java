/*
 * Holds the text fields of one cash-advance status row plus a public SlideView for its list item.
 * toString prints only the text fields.
 */
package com.seltenex.cashadvance;

import com.seltenex.slideViewUtil.SlideView;

public class CashStatusMainModel {

    private String docid;

    private String docdesc;

    private String status;

    private String requestdate;

    private String amount;

    private String currency;

    /**
     * This field is public and is left out of toString, unlike the private text fields.
     */
    public SlideView slideView;

    @Override
    public String toString() {
        return "Model_CashStatusMain{" +
                "docid='" + docid + '\'' +
                ", docdesc='" + docdesc + '\'' +
                ", status='" + status + '\'' +
                ", requestdate='" + requestdate + '\'' +
                ", amount='" + amount + '\'' +
                ", currency='" + currency + '\'' +
                '}';
    }
}
