/*
 * Binds ExpenseAllSubmit entries to checkable platform rows showing date, bracketed type,
 * description, open and pending amounts, and currency. Each row's check state lives in its entry's
 * selected flag. selectItem and unselectItem set that flag by position, and getView reads it back.
 */
package com.seltenex.activity.expense;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.seltenex.model.ExpenseAllSubmit;

import java.util.List;

/**
 * Rows of the expense lines to submit (/app/exp/submitlist) on AllSubmitExpenseActivity: one
 * checkable line with its date, type and amounts; the screen selects and unselects rows by
 * position.
 */
public class SubmitListAdapter extends BaseAdapter {
    private Context context;
    private List<ExpenseAllSubmit> submits;

    public SubmitListAdapter(Context context, List<ExpenseAllSubmit> submits, String docEmp) {
        this.context = context;
        this.submits = submits;
    }

    /**
     * Changes only the entry's flag; the row shows it once the list rebinds it, for instance after
     * notifyDataSetChanged.
     */
    public void selectItem(int position) {
        submits.get(position).setSelected(true);
    }

    public void unselectItem(int position) {
        submits.get(position).setSelected(false);
    }

    @Override
    public int getCount() {
        return submits == null ? 0 : submits.size();
    }

    @Override
    public Object getItem(int position) {
        return submits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        ExpenseAllSubmit submit = submits.get(position);
        // The root of simple_list_item_multiple_choice is a CheckedTextView, so the inflated or
        // recycled row itself can be cast.
        CheckedTextView row = (CheckedTextView) convertView;
        row.setText(submit.getDate() + "  [" + submit.getType() + "] " + submit.getTypedesc() + "  "
                + submit.getOpen() + " / " + submit.getPending() + " " + submit.getCurrency());
        // Set from the entry on every bind, so a reused row never keeps the previous entry's check
        // mark.
        row.setChecked(submit.isSelected());
        return convertView;
    }
}
