/*
 * Binds each countersign candidate to a row showing a check box image and the employee name, and
 * forwards row taps to a listener that the owner sets.
 */
package app.countersign.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.seltenex.R;
import com.seltenex.model.CountersignlistModel;

import app.timesheet.listener.TimesheetCallback;

import java.util.List;

public class CountersignListAdapter extends BaseMultiItemQuickAdapter<CountersignlistModel, BaseViewHolder> {
    private TimesheetCallback listener;

    public void setListener(TimesheetCallback listener) {
        this.listener = listener;
    }

    public CountersignListAdapter(List<CountersignlistModel> data) {
        super(data);
        // Only view type 0 is registered, so rows bind with this layout only when the model
        // reports type 0.
        addItemType(0, R.layout.coun_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CountersignlistModel item) {
        int drawable = item.isIsselect() ? R.drawable.check_box_selected : R.drawable.check_box_unselected;
        helper.setImageResource(R.id.iv_status, drawable);
        helper.setText(R.id.tv_empname, item.getEmpname());

        // The listener must be set before rows bind; rows bound earlier keep no click handler
        // until they are rebound.
        if (listener != null) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onResult(item);
                }
            });
        }
    }


}
