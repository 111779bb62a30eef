/*
 * Holds one file-system entry (name, path, size, directory flag, extension, parent and two
 * selection flags) as a list item that can be passed between Android components in a Parcel. Every
 * instance reports view type 1 to the multi-item adapter. The Parcel constructor and writeToParcel
 * must handle the fields in the same order, or values land in the wrong fields.
 */
package com.seltenex.tool.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FileInfo implements MultiItemEntity,Parcelable {
	/* 文件名 */
	private String name;
	/* 文件路径 */
	private String path;
	/* 是否是文件夹 */
	public boolean directory;
	/* 文件大小（byte） */
	long size;
	/* 文件后缀 */
	private String extension;
	private String parent;
	
	boolean selected=false;
	public boolean checked=false;
	public FileInfo(){
		
	}
	
	/**
	 * Reads in the order name, path, size, directory, extension, parent, selected, checked. A byte
	 * of any non-zero value reads as true.
	 */
	protected FileInfo(Parcel in) {
		name = in.readString();
		path = in.readString();
		size = in.readLong();
		directory = in.readByte() != 0;
		extension = in.readString();
		parent = in.readString();
		selected = in.readByte() != 0;
		checked = in.readByte() != 0;
	}

	/**
	 * The platform uses this to rebuild instances and arrays from a Parcel, so it must stay
	 * public, static and named CREATOR.
	 */
	public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
		@Override
		public FileInfo createFromParcel(Parcel in) {
			return new FileInfo(in);
		}

		@Override
		public FileInfo[] newArray(int size) {
			return new FileInfo[size];
		}
	};

	public String getName() {
		return name;
	}
	
	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	public String getParent() {
		return parent;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}


	public boolean getDirectory() {
		return directory;
	}
	
	public void setDirectory(boolean directory) {
		this.directory = directory;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getItemType() {
		return 1;
	}
	
	public void setPath(String path) {
		this.path = path;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(path);
		dest.writeLong(size);
		dest.writeByte((byte) (directory ? 1 : 0));
		dest.writeString(extension);
		dest.writeString(parent);
		dest.writeByte((byte) (selected ? 1 : 0));
		dest.writeByte((byte) (checked ? 1 : 0));
	}
}
