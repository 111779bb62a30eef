/*
 * Lists a document's expense lines in a ListView built in code, one two-line row per line: date
 * and type above, amount and currency below. The lines come from the model given to the
 * two-argument constructor, and the adapter reads the same list the fragment holds.
 */
package com.seltenex.activity.expense;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltenex.model.ExpenseReceiptsListDetails;
import com.seltenex.tool.slidingtab.utils.ExpenseDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The report tab of the legacy expense document (ExpenseSubmitListActivity and its 2022.1 copy):
 * the document's lines as loaded by the screen, one row each with date, type and amount.
 */
public class ExpenseReportFragment extends Fragment {

    private Context context;
    /**
     * Starts empty so the adapter always has a list when the model gives no lines.
     */
    private List<ExpenseReceiptsListDetails> lines = new ArrayList<>();

    public ExpenseReportFragment() {
    }

    @SuppressLint("ValidFragment")
    public ExpenseReportFragment(Context context, ExpenseDetailModel model) {
        this.context = context;
        // A null list from the model keeps the empty default instead.
        if (model.getListDetails() != null) {
            lines = model.getListDetails();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the inflater's context when the fragment came from the no-argument
        // constructor, which sets no context and no lines.
        if (context == null) {
            context = inflater.getContext();
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<ExpenseReceiptsListDetails>(context, android.R.layout.simple_list_item_2, android.R.id.text1, lines) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The super call inflates or reuses the row and fills text1 with the item's
                // toString; both texts are overwritten just below.
                View row = super.getView(position, convertView, parent);
                ExpenseReceiptsListDetails line = lines.get(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(line.getDate() + "  " + line.getTypedesc());
                ((TextView) row.findViewById(android.R.id.text2)).setText(line.getAmount() + " " + line.getCurrency());
                return row;
            }
        });
        return listView;
    }
}
