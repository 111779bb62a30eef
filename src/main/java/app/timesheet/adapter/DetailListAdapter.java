package app.timesheet.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import com.seltenex.R;
import com.seltenex.model.ApproveTimeSheetDetail;
import com.seltenex.tool.AppUtils;

import java.util.List;

/**
 * One employee's timesheet lines of one project to approve (ApproveTimestEm_ProjAllActivity,
 * ApproveTimestProj_EmAllActivity): date, line id and hours in the two-column row layout. The
 * select marks show while the list is multi-selectable or after a long press.
 */
public class DetailListAdapter extends BaseAdapter {

	private Context context;
	private List<ApproveTimeSheetDetail> details;
	private LayoutInflater inflater;
	private String dateFormat;
	private String docEmp;
	private boolean multiSelectable = false;
	private List<Integer> positions;

	/**
	 * handler and what are the screen's (1909, 1910); the rows send nothing to them.
	 */
	public DetailListAdapter(Context context, List<ApproveTimeSheetDetail> details, Handler handler, int what) {
		this.context = context;
		this.details = details;
		inflater = LayoutInflater.from(context);
		dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
	}

	/**
	 * The employee whose lines the rows are.
	 */
	public void setDocEmp(String docEmp) {
		this.docEmp = docEmp;
	}

	public void setMultiSelectable(boolean multiSelectable) {
		this.multiSelectable = multiSelectable;
	}

	/**
	 * The list that keeps the selected positions, in the order they were selected.
	 */
	public void setPositions(List<Integer> positions) {
		this.positions = positions;
	}

	public void selectItem(int position) {
		getItem(position).setSelected(true);
		if (positions != null && !positions.contains(position)) {
			positions.add(position);
		}
	}

	public void unselectItem(int position) {
		getItem(position).setSelected(false);
		if (positions != null) {
			positions.remove(Integer.valueOf(position));
		}
	}

	public void enterLongClickMode() {
		for (ApproveTimeSheetDetail detail : details) {
			detail.setLongClick(true);
		}
	}

	@Override
	public int getCount() {
		return details == null ? 0 : details.size();
	}

	@Override
	public ApproveTimeSheetDetail getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.approve_main_item2column, parent, false);
		ApproveTimeSheetDetail detail = getItem(position);
		((TextView) view.findViewById(R.id.tv_name)).setText(AppUtils.formatDateByIndexOrDefault(context, detail.getDate(), dateFormat));
		((TextView) view.findViewById(R.id.tv_topleft)).setText(detail.getReqid());
		((TextView) view.findViewById(R.id.tv_bottomleft)).setText(detail.getHours() + " "
				+ ResourceCache.getInstance(context).getString2(R.string.Hours));
		ImageView selectIcon = (ImageView) view.findViewById(R.id.iv_select);
		selectIcon.setVisibility(multiSelectable || detail.isLongClick() ? View.VISIBLE : View.GONE);
		selectIcon.setBackgroundResource(detail.isSelected() ? R.drawable.select02 : R.drawable.select01);
		return view;
	}
}
