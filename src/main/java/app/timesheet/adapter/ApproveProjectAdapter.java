/*
 * Turns a list of ApproveTimeSheetProject into approve_main_item2column rows showing the
 * description and its initials, project code, hours with the localized Hours label, and a count.
 * Select state lives on the project beans, so selectItem, unselectItem and enterLongClickMode only
 * change flags and the caller must call notifyDataSetChanged for rows to redraw.
 */
package app.timesheet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import com.seltenex.R;
import com.seltenex.model.ApproveTimeSheetProject;
import com.seltenex.tool.InitialsHelper;

import java.util.List;

/**
 * Projects with timesheets to approve (ApproveTimestEm_ProjActivity, ApproveTimest_EmPjModeActivity),
 * one row each in the two-column row layout. After a long press every row shows its select mark.
 */
public class ApproveProjectAdapter extends BaseAdapter {

	private Context context;
	private List<ApproveTimeSheetProject> projects;
	private LayoutInflater inflater;
	private String docEmp;
	private String employeeName;

	public ApproveProjectAdapter(Context context, List<ApproveTimeSheetProject> projects) {
		this.context = context;
		this.projects = projects;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The employee whose timesheets the rows are.
	 */
	public void setDocEmp(String docEmp) {
		this.docEmp = docEmp;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public void selectItem(int position) {
		// position must be within the list, as getItem reads it with List.get.
		getItem(position).setSelected(true);
	}

	public void unselectItem(int position) {
		getItem(position).setSelected(false);
	}

	public void enterLongClickMode() {
		// Flags only the projects in the list now; beans added later start without the flag.
		for (ApproveTimeSheetProject project : projects) {
			project.setLongClick(true);
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return projects == null ? 0 : projects.size();
	}

	@Override
	public ApproveTimeSheetProject getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView, and every field and the icon are set again below so a reused row
		// shows no stale values.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.approve_main_item2column, parent, false);
		ApproveTimeSheetProject project = getItem(position);
		((TextView) view.findViewById(R.id.tv_name)).setText(project.getProjdesc());
		((TextView) view.findViewById(R.id.tv_defult)).setText(InitialsHelper.getInstance().getInitials(project.getProjdesc()));
		((TextView) view.findViewById(R.id.tv_topleft)).setText(project.getProj());
		((TextView) view.findViewById(R.id.tv_bottomleft)).setText(project.getHours() + " "
				+ ResourceCache.getInstance(context).getString2(R.string.Hours));
		((TextView) view.findViewById(R.id.tv_bottomright)).setText(project.getCount());
		ImageView selectIcon = (ImageView) view.findViewById(R.id.iv_select);
		// The select mark stays hidden until enterLongClickMode has flagged the project.
		selectIcon.setVisibility(project.isLongClick() ? View.VISIBLE : View.GONE);
		// select02 marks a selected project and select01 an unselected one.
		selectIcon.setBackgroundResource(project.isSelected() ? R.drawable.select02 : R.drawable.select01);
		return view;
	}
}
