/*
 * Feeds a list view with one row per ApproveTimeSheet, keeping a reference to the list it was
 * given rather than a copy, so later changes to that list show up once the view redraws. Each row
 * shows the name, its initials, the docemp value, the hours with a localized suffix, and the
 * count. The selected and long-press flags are stored on each sheet. selectItem, unselectItem and
 * enterLongClickMode change only that data and do not redraw anything, so the caller must refresh
 * the list afterwards.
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
import com.seltenex.model.ApproveTimeSheet;
import com.seltenex.tool.InitialsHelper;

import java.util.List;

/**
 * Employees with timesheets to approve (ApproveTimestProj_EmActivity, ApproveTimest_EmPjModeActivity),
 * one row each in the two-column row layout. After a long press every row shows its select mark.
 */
public class TimeSheetListAdapter extends BaseAdapter {

	/**
	 * Used only to reach ResourceCache for the localized hours suffix in getView.
	 */
	private Context context;
	private List<ApproveTimeSheet> sheets;
	private LayoutInflater inflater;
	private String proj;
	private String projDesc;

	public TimeSheetListAdapter(Context context, List<ApproveTimeSheet> sheets) {
		this.context = context;
		this.sheets = sheets;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The project whose timesheets the rows are.
	 */
	public void setProj(String proj) {
		this.proj = proj;
	}

	public void setProjDesc(String projDesc) {
		this.projDesc = projDesc;
	}

	public void selectItem(int position) {
		// Sets the flag on the sheet itself; the position must lie in 0..getCount()-1, otherwise
		// List.get throws.
		getItem(position).setSelected(true);
	}

	public void unselectItem(int position) {
		getItem(position).setSelected(false);
	}

	public void enterLongClickMode() {
		// Turns the long-press flag on for every sheet at once; no method in this class turns it
		// back off.
		for (ApproveTimeSheet sheet : sheets) {
			sheet.setLongClick(true);
		}
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of an exception, but getItem and enterLongClickMode
		// still need a non-null list.
		return sheets == null ? 0 : sheets.size();
	}

	@Override
	public ApproveTimeSheet getItem(int position) {
		return sheets.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given. Every text and the icon state are set again
		// below on each call, so a reused row never keeps values from its previous sheet.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.approve_main_item2column, parent, false);
		ApproveTimeSheet sheet = getItem(position);
		((TextView) view.findViewById(R.id.tv_name)).setText(sheet.getName());
		((TextView) view.findViewById(R.id.tv_defult)).setText(InitialsHelper.getInstance().getInitials(sheet.getName()));
		((TextView) view.findViewById(R.id.tv_topleft)).setText(sheet.getDocemp());
		((TextView) view.findViewById(R.id.tv_bottomleft)).setText(sheet.getHours() + " "
				+ ResourceCache.getInstance(context).getString2(R.string.Hours));
		((TextView) view.findViewById(R.id.tv_bottomright)).setText(sheet.getCount());
		ImageView selectIcon = (ImageView) view.findViewById(R.id.iv_select);
		// The icon stays GONE until long-press mode is on; after that, select02 marks a selected
		// sheet and select01 an unselected one.
		selectIcon.setVisibility(sheet.isLongClick() ? View.VISIBLE : View.GONE);
		selectIcon.setBackgroundResource(sheet.isSelected() ? R.drawable.select02 : R.drawable.select01);
		return view;
	}
}
