/*
 * Binds each MoreAttachModel row of one attachment list to the single more_attach_adapter layout.
 * The row's isViewSign picks which sub-views show: "0" is the header label, "1" an attachment
 * entry and "2" the add row. The list size also matters, because a list holding only the header is
 * drawn differently. sign and the add/delete permission strings decide whether the delete and add
 * controls appear. Taps are not acted on here; each one goes to the IndexedStringCallback as the
 * adapter position plus "link", "name", "delete" or "add".
 */
package com.seltenex.tool.moreattachupload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.recycleview.listener.IndexedStringCallback;

import java.util.List;

import app.cache.lookup.ResourceCache;

public class MoreAttachAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<MoreAttachModel, com.chad.library.adapter.base.viewholder.BaseViewHolder> {
	/**
	 * Receives every tap; when it is null, convert attaches no click listeners at all.
	 */
	private IndexedStringCallback itemListener;
	private Context context;
	private String attachNameLabel;
	private String sign;
	/**
	 * Both flags are compared with "1" and default to "1", so add and delete stay available until
	 * setPermissionFlags says otherwise.
	 */
	private String addPermission = "1";
	private String deletePermission = "1";
	/**
	 * showStar adds a star icon to the header label, and isReady gives the header a read_stroke
	 * background; updateSign resets isReady to false.
	 */
	private boolean showStar, isReady;

	public MoreAttachAdapter(List<MoreAttachModel> entities, Context context, String sign) {
		super(entities);
		this.context = context;
		// Type 0 is what MoreAttachModel.getItemType returns for every row, so every row inflates
		// this one layout.
		addItemType(0, R.layout.more_attach_adapter);
		attachNameLabel = ResourceCache.getInstance(context).getString2(R.string.attachname);
		this.sign = sign;
		isReady = false;
	}

	private void applyStarStyle(TextView textView) {
		Drawable drawable = context.getResources().getDrawable(R.drawable.starthao);
		// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
		// drawable's minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setTextColor(context.getResources().getColor(R.color.black));
		textView.setCompoundDrawables(drawable, null, null, null);
	}


	public void setPermissionFlags(String addPermission, String deletePermission) {
		this.addPermission = addPermission;
		this.deletePermission = deletePermission;
	}


	public void setItemListener(IndexedStringCallback mItemListener) {
		this.itemListener = mItemListener;
	}

	@Override
	protected void convert(final com.chad.library.adapter.base.viewholder.BaseViewHolder holder, final MoreAttachModel item) {
		// Only the header row exists, so its label is shown and the add row and attachment entry
		// views are hidden.
		if (getData().size() == 1) {
			if (TextUtils.equals("0", item.getIsViewSign())) {
				if (!item.isShowOnLine()) {
					// ll_attach shows only when the header's showOnLine is true; updateAttachData
					// always builds the header with it true.
					holder.setGone(R.id.ll_attach, true);
				} else {
					holder.setGone(R.id.ll_attach, false);
				}

				holder.setGone(R.id.tv_name, false);
				if (showStar) {
					applyStarStyle((TextView) holder.getView(R.id.tv_name));
				}
				if (isReady) {
					((LinearLayout) holder.getView(R.id.more_attach_layout)).setBackgroundResource(R.drawable.read_stroke);
				}
				holder.setText(R.id.tv_name, attachNameLabel);

				holder.setGone(R.id.ll_add, true);
				holder.setGone(R.id.ll_attachlist, true);
			}
		} else if (getData().size() > 1) {
			// Row views are recycled, so the background is reset to white before any branch may
			// set read_stroke.
			LinearLayout ll_attach = (LinearLayout) holder.getView(R.id.more_attach_layout);
			ll_attach.setBackgroundResource(R.color.white);
			if (TextUtils.equals("0", item.getIsViewSign())) {
				if (!item.isShowOnLine()) {
					holder.setGone(R.id.ll_attach, true);
				} else {
					holder.setGone(R.id.ll_attach, false);
				}

				holder.setGone(R.id.tv_name, false);
				if (showStar) {
					applyStarStyle((TextView) holder.getView(R.id.tv_name));
				}
				if (isReady) {
					// A size of 2 means the header plus one other row, for example the header and
					// the add row with no attachments.
					if (getData().size() == 2) {
						ll_attach.setBackgroundResource(R.drawable.read_stroke);
					}
				}
				holder.setText(R.id.tv_name, attachNameLabel);
				holder.setGone(R.id.ll_add, true);
				holder.setGone(R.id.ll_attachlist, true);
			} else if (TextUtils.equals("1", item.getIsViewSign())) {
				holder.setGone(R.id.ll_attach, true);
				holder.setGone(R.id.tv_name, true);
				holder.setGone(R.id.ll_add, true);
				holder.setGone(R.id.ll_attachlist, false);
				// Delete shows only when sign is "0" or "3" and deletePermission is "1"; with sign
				// "1" it is hidden whatever the flag says.
				if (("0".equals(sign) || "3".equals(sign)) && TextUtils.equals("1", deletePermission)) {
					holder.setGone(R.id.ll_delete, false);
				} else {
					holder.setGone(R.id.ll_delete, true);
				}
				// Network links show the bare name with a copy icon. Other rows show "name (size)"
				// with a photo icon, or a document icon when attachtype is "2".
				if ("1".equals(item.getIsnetworklink())) {
					holder.setText(R.id.tv_attachname, item.getAttachname());
					holder.setImageResource(R.id.iv_photo, R.drawable.network);
					holder.setImageResource(R.id.iv_link, R.drawable.copy);
				} else {
					holder.setImageResource(R.id.iv_link, R.drawable.link_a);
					holder.setText(R.id.tv_attachname, item.getAttachname() + " (" + item.getAttachsize() + ")");// 显示大小
					if (!"2".equals(item.getAttachtype())) {
						holder.setImageResource(R.id.iv_photo, R.drawable.attach_photo3);
					} else {
						holder.setImageResource(R.id.iv_photo, R.drawable.attach_wend);
					}
				}
			} else if (TextUtils.equals("2", item.getIsViewSign())) {
				holder.setGone(R.id.ll_attach, false);
				holder.setGone(R.id.tv_name, true);
				// Outside sign "0"/"3", the whole ll_attach area of the add row is hidden.
				if (("0".equals(sign) || "3".equals(sign))) {
					if (TextUtils.equals("1", addPermission)) {
						holder.setGone(R.id.ll_add, false);
					} else {
						holder.setGone(R.id.ll_add, true);
					}
				} else {
					holder.setGone(R.id.ll_attach, true);
				}
				holder.setGone(R.id.ll_attachlist, true);
			}
		}
		if (itemListener != null) {
			holder.getView(R.id.ll_link).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at click time rather than bind time, so the index stays
					// right after earlier rows are removed.
					itemListener.onValueSet(holder.getAdapterPosition(), "link");
				}
			});
			holder.getView(R.id.ll_name).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemListener.onValueSet(holder.getAdapterPosition(), "name");
				}
			});
			holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemListener.onValueSet(holder.getAdapterPosition(), "delete");
				}
			});
			holder.getView(R.id.ll_add).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemListener.onValueSet(holder.getAdapterPosition(), "add");
				}
			});
		}
	}

	/**
	 * Rebinds every row so that all visibility rules depending on sign are applied again.
	 */
	public void updateSign(String sign) {
		this.sign = sign;
		isReady = false;
		notifyDataSetChanged();
	}
}
