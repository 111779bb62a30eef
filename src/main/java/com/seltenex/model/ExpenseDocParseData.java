/*
 * Holds three server paths, for approving, rejecting and transferring expense documents, as string
 * constants, along with a public instance field that starts as null.
 */
package com.seltenex.model;

public class ExpenseDocParseData extends BaseParseData {
    private String TAG = "ExpenseDocParseData";
    public ExpenseDocParseData tsd = null;
    //定义 批准Expense Entry 的参数
    public final static String APPROVE_EXPENSE_ENTRY_APPROVE = "/app/tdl/appexpdoc";
    //定义 拒绝Expense Entry 的参数
    public final static String APPROVE_EXPENSE_ENTRY_REJECT = "/app/tdl/rejexpdoc";
    /**
     * 转核准
     */
    public final static String TRANSFEREXP = "/app/tdl/transferexp";
}
