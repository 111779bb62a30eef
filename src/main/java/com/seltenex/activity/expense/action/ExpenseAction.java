/*
 * Pairs a name, which tells which item it is for, with a stored value; two static strings hold the
 * refresh and add action identifiers.
 */
package com.seltenex.activity.expense.action;

public class ExpenseAction {
    public static  String refreshAction = "EXPENSE_REFRESH";
    public static  String addAction  ="EXPENSE_ADD2023";
    private String value; //值，用来存数据的

    private  String name; //用来表注是哪一个的


    public ExpenseAction(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
