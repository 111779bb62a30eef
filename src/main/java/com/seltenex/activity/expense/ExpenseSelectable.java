/*
 * An empty interface that declares no methods, so implementing it adds no behaviour.
 */
package com.seltenex.activity.expense;

public interface ExpenseSelectable {

}
