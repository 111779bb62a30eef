/*
 * A concrete attachment list that loads rows, takes picker results and reports the changes.
 * updateAttachData rebuilds attachList as one header row, then the given attachments, then one
 * trailing add row when sign is "0" or "3" and addPermission is "1". handleResultIntent appends
 * picked files and moves the add row back to the end. The getters then derive new files,
 * size-bearing rows and ids to delete from attachList and deletedList.
 */
package com.seltenex.tool.moreattachupload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.seltenex.R;
import com.seltenex.tool.accessory.Image;
import com.seltenex.tool.filemanager.bean.FileInfo;
import com.seltenex.tool.filemanager.util.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class MoreAttachLayoutUtils extends MoreAttachLayout {
	/**
	 * These are the isViewSign values the adapter uses to choose how a row looks.
	 */
	public String addSign = "0";// 标题行
	public String itemSign = "1";// 附件行
	public String footerSign = "2";// 新增行

	public MoreAttachLayoutUtils(Context context) {
		super(context);
	}

	public MoreAttachLayoutUtils(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected int getLayoutId() {
		// Nonzero, so the superclass constructor builds the list.
		return R.layout.more_attach_layout;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

	}

	/**
	 * Changes the passed models in place: each gets isViewSign "1", and attachtype "1" for
	 * jpeg/png/jpg formats or "2" for anything else.
	 */
	private void fillAttachList(String sign, List<MoreAttachModel> attachList, boolean showOnLine, String addPermission, String deletePermission) {
		this.sign = sign;
		// Clearing rather than replacing the list keeps it shared with the adapter.
		this.attachList.clear();
		this.deletedList.clear();
		MoreAttachModel moreAttachBeen = new MoreAttachModel();
		moreAttachBeen.setIsViewSign(addSign);
		moreAttachBeen.setShowOnLine(showOnLine);
		this.attachList.add(moreAttachBeen);
		if (attachList != null && attachList.size() > 0) {
			for (MoreAttachModel attach : attachList) {
				attach.setIsViewSign(itemSign);
				if (FileUtils.endsWithAny(attach.getAttachformat(), new String[]{"jpeg", "png", "jpg"})) {
					attach.setAttachtype("1");
				} else {
					attach.setAttachtype("2");
				}
			}
			this.attachList.addAll(attachList);
		}
		if ("0".equals(sign) || "3".equals(sign)) {
			if (TextUtils.equals("1", addPermission)) {
				MoreAttachModel footer = new MoreAttachModel();
				footer.setIsViewSign(footerSign);
				this.attachList.add(footer);
			}
		}
		// Hands the new sign to the adapter and redraws every row.
		adapter.updateSign(sign);
	}
	public void updateAttachData(String sign, List<MoreAttachModel> attachList, String addPermission, String deletePermission) {
		fillAttachList(sign, attachList, true, addPermission, deletePermission);

		// The flags are stored after the fill; the adapter reads them when rows next bind.
		adapter.setPermissionFlags(addPermission, deletePermission);
	}
	public ArrayList<File> getAddAttachList() {
		ArrayList<File> files = new ArrayList<>();
		for (MoreAttachModel moreAttachBeen : attachList) {
			// New local files are rows with no attachid but a path; header and add rows have
			// neither, so they never appear here.
			if (TextUtils.isEmpty(moreAttachBeen.getAttachid()) && !TextUtils.isEmpty(moreAttachBeen.getAttachorgpath())) {
				File file = new File(moreAttachBeen.getAttachorgpath());
				files.add(file);
			}
		}
		return files;
	}

	public List<MoreAttachModel> getAttachList() {
		List<MoreAttachModel> files = new ArrayList<>();
		for (MoreAttachModel moreAttachBeen : attachList) {
			// Header and add rows carry no size, so only attachment rows with a size set are
			// returned.
			if (!TextUtils.isEmpty(moreAttachBeen.getAttachsize())) {
				files.add(moreAttachBeen);
			}
		}
		return files;
	}
	public List<String> getDeleteAttachList() {
		List<String> deletes = new ArrayList<>();
		for (MoreAttachModel moreAttachBeen : deletedList) {
			if (!TextUtils.isEmpty(moreAttachBeen.getAttachid())) {
				deletes.add(moreAttachBeen.getAttachid());
			}
		}
		return deletes;
	}

	private String getFileDisplayName(File file) {
		String name = file.getName();
		// Only names containing "http" are decoded and cut after the last "/": "http%2Fa.pdf"
		// decodes to "http/a.pdf" and yields "a.pdf". If decoding fails, the raw name is returned.
		if (!name.contains("http")) {
			return name;
		}
		try {
			name = URLDecoder.decode(file.getName(), "utf-8");
			if (name.contains("/")) {
				name = name.substring(name.lastIndexOf("/") + 1);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return name;
	}

	public ArrayList<File> getInvoiceAddAttachList() {
		ArrayList<File> files = new ArrayList<>();
		for (MoreAttachModel moreAttachBeen : attachList) {
			// Unlike getAddAttachList, this includes rows that already have an attachid, as long
			// as they have a path.
			if (!TextUtils.isEmpty(moreAttachBeen.getAttachorgpath())) {
				File file = new File(moreAttachBeen.getAttachorgpath());
				files.add(file);
			}
		}
		return files;
	}

	public List<MoreAttachModel> getMoreAttachList() {
		if (attachList == null) {
			return new ArrayList<>();
		}
		// Returns the live list, header and add rows included.
		return attachList;
	}

	/**
	 * 从pc选取多个或一个图片和拍照多个照片
	 */
	@SuppressWarnings("unchecked")
	public void handleResultIntent(Intent data) {
		// 处理pc选取多个图片和拍照多个图片结果
		if (data == null) {
			return;
		}
		Bundle bundle = data.getExtras();
		File pcreturnbitfile = (File) bundle.getSerializable("pcreturnbitfile");
		FileInfo pcreturnfile = bundle.getParcelable("file");
		List<Image> imgList = bundle.getParcelableArrayList("images");
		// The "sign" extra selects the source: "2" reads a FileInfo under "file", "1" a File under
		// "pcreturnbitfile", and "3" a list of Image under "images". Any other value adds nothing
		// but still moves the add row.
		String image_type = bundle.getString("sign", "");
		if ("2".equals(image_type)) {
			String name = pcreturnfile.getName();
			String path = pcreturnfile.getPath();
			MoreAttachModel moreAttachBeen = new MoreAttachModel();
			moreAttachBeen.setAttachsize(FileUtils.formatSize(pcreturnfile.getSize()));
			moreAttachBeen.setAttachname(name);
			moreAttachBeen.setAttachpath(path);
			moreAttachBeen.setAttachorgpath(path);
			moreAttachBeen.setIsViewSign(itemSign);
			// attachtype takes the source value, so only FileInfo rows get "2" and open as
			// documents; rows from the other sources open as images.
			moreAttachBeen.setAttachtype(image_type);
			attachList.add(moreAttachBeen);
		} else if ("1".equals(image_type)) {
			// 返回的pc单个文件
			if (pcreturnbitfile != null && pcreturnbitfile.exists()) {
				String name = getFileDisplayName(pcreturnbitfile);
				// The path is rebuilt from the parent folder and the display name, so a decoded
				// name gives a path that differs from the file's own.
				String path = pcreturnbitfile.getParent() + "/" + name;
				MoreAttachModel moreAttachBeen = new MoreAttachModel();
				moreAttachBeen.setAttachsize(FileUtils.formatSize(pcreturnbitfile.length()));
				moreAttachBeen.setAttachname(name);
				moreAttachBeen.setAttachpath(path);
				moreAttachBeen.setAttachorgpath(path);
				moreAttachBeen.setIsViewSign(itemSign);
				moreAttachBeen.setAttachtype(image_type);
				attachList.add(moreAttachBeen);

			}
		} else if ("3".equals(image_type)) {
			if (imgList != null && imgList.size() > 0) {
				for (Image img : imgList) {
					String name = img.getName();
					String path = img.getPath();
					MoreAttachModel moreAttachBeen = new MoreAttachModel();
					moreAttachBeen.setAttachname(name);
					moreAttachBeen.setAttachpath(path);
					moreAttachBeen.setAttachorgpath(path);
					moreAttachBeen.setIsViewSign(itemSign);
					moreAttachBeen.setAttachtype(image_type);
					moreAttachBeen.setAttachsize(FileUtils.formatSize(img.getSize()));
					attachList.add(moreAttachBeen);
				}
			}
		}

		// New rows land after the add row, so the first "2" row is removed and re-added at the
		// end. For example, [header, A, add] plus B becomes [header, A, add, B], then [header, A,
		// B], then [header, A, B, add].
		for (int i = 0; i < this.attachList.size(); i++) {
			MoreAttachModel moreAttachBeen = this.attachList.get(i);
			if ("2".equals(moreAttachBeen.getIsViewSign())) {
				this.attachList.remove(moreAttachBeen);
				break;
			}
		}

		// The add row is re-added only when sign is "0" or "3".
		if ("0".equals(sign) || "3".equals(sign)) {
			MoreAttachModel footer = new MoreAttachModel();
			footer.setIsViewSign(footerSign);
			attachList.add(footer);
		}
		adapter.updateSign(sign);
	}
}
