/*
 * Fragment that reuses the shared label layout to show optional fields: it hides the list view and
 * hands the given OptionalfieldsModel list to the layout's OptionalFieldView. The two-argument
 * constructor stores the activity as the context and builds a loading dialog from the progress
 * layout, which needs that context.
 */
package com.seltenex.purchaser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.tool.TitledDialog;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;

import java.util.List;

public class OptionalFieldFragment extends Fragment {

    /**
     * 标签的listview
     */
    protected ListView listView;
    protected OptionalFieldView optionalView;
    protected TitledDialog progressDialog;
    protected Context context;
    protected List<OptionalfieldsModel> optionalFields;

    public OptionalFieldFragment() {
    }

    @SuppressLint("ValidFragment")
    public OptionalFieldFragment(Activity activity, List<OptionalfieldsModel> optionalFields) {
        this.context = activity;
        this.optionalFields = optionalFields;
        try {
            // Errors while building the dialog are swallowed, so the fragment is still created.
            showProgress();
        } catch (Exception e) {
        }
    }

    private void showProgress() {
        progressDialog = new TitledDialog(context, R.layout.progress_dialog);
        progressDialog.setTitleResId(R.string.loading);
        progressDialog.setProgressBarId(R.id.progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onAttach(Activity activity) {
        // A context given to the constructor takes precedence over the attaching activity.
        if (context == null)
            context = activity;
        super.onAttach(activity);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.purchase_label_layout, null);
        // Binding failures are swallowed and the inflated view is returned either way.
        try {
            bindViews(view);
        } catch (Exception e) {
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        // The list view is hidden so that only the optional-field view occupies the shared layout.
        listView.setVisibility(View.GONE);
        optionalView = (OptionalFieldView) view.findViewById(R.id.opf);
        optionalView.setVisibility(View.VISIBLE);
        optionalView.setOptionalFields(optionalFields, false);
    }

}
