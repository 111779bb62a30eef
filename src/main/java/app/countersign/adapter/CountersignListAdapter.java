package app.countersign.adapter;

import android.view.View;

import c.a.a.c.a.a_2;
import c.a.a.c.a.c_2;

import com.seltenex.R;
import com.seltenex.model.CountersignlistModel;

import app.timesheet.listener.TimesheetCallback;

import java.util.List;

/**
 * Shows one row per employee, with a checkbox reflecting the model's own selection flag.
 */
public class CountersignListAdapter extends a_2<CountersignlistModel, c_2> {
    private TimesheetCallback listener;

    public void setListener(TimesheetCallback listener) {
        this.listener = listener;
    }

    public CountersignListAdapter(List<CountersignlistModel> data) {
        super(data);
        w(0, R.layout.coun_list_item);
    }

    @Override
    protected void g(c_2 helper, final CountersignlistModel item) {
        int drawable = item.isIsselect() ? R.drawable.check_box_selected : R.drawable.check_box_unselected;
        helper.e(R.id.iv_status, drawable);
        helper.h(R.id.tv_empname, item.getEmpname());

        // Rows bound before setListener runs get no click handler until they are bound again.
        if (listener != null) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands over the row's model itself, so the presenter can flip its flag in
                    // place.
                    listener.onResult(item);
                }
            });
        }
    }


}
