/*
 * Binds Expense entries to two-line platform rows. The first line is the bracketed type and its
 * description. The second is the open, pending and approved amounts separated by slashes, with the
 * currency at the end.
 */
package com.seltenex.activity.expense;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltenex.model.Expense;

import java.util.List;

/**
 * Rows of the expense summary (/app/exp/summarylist): one expense type with its open, pending
 * and approved amounts.
 */
public class ExpenseSummaryAdapter extends BaseAdapter {
    private Context context;
    private List<Expense> expenses;

    public ExpenseSummaryAdapter(Context context, List<Expense> expenses) {
        this.context = context;
        this.expenses = expenses;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never asks for an item or a view.
        return expenses == null ? 0 : expenses.size();
    }

    @Override
    public Object getItem(int position) {
        return expenses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Rows are reused through convertView, so both texts are set on every bind. With open 10,
        // pending 5, approved 0 and currency USD, the second line reads "10 / 5 / 0 USD".
        Expense expense = expenses.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText("[" + expense.getType() + "] " + expense.getTypedesc());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(expense.getOpen() + " / " + expense.getPending()
                + " / " + expense.getApproved() + " " + expense.getCurrency());
        return convertView;
    }
}
