package com.seltenex.okhttps;

/**
 * A row of a code "6" reply: the document the server has just saved.
 */
public class LoanDocListModel {

    private String docid;
}
