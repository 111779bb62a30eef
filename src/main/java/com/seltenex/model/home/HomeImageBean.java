/*
 * A serializable home-screen tile bean. It holds an image id, a display name or resource id, a
 * cache id, an icon path, a request type and a flag for showing the minus icon. The two
 * three-argument constructors differ only in whether the second value is a resource id or a name.
 */
package com.seltenex.model.home;

import java.io.Serializable;

public class HomeImageBean implements Serializable{

	private static final long serialVersionUID = -3378434879979429516L;
	private int imgId;
	private String name;
	private int cacheId;
	private int resId;
	private String iconpath;
	private boolean isShowMiuns; // 是否显示 - 图标
	private String oatype; 

	public HomeImageBean() {

	}

	/**
	 * name stays null with this constructor, and iconpath and oatype stay null as well.
	 */
	public HomeImageBean(int imgId, int resId, int cacheId) {

		this.imgId = imgId;
		this.resId = resId;
		this.cacheId = cacheId;
	}
	/**
	 * resId stays 0 with this constructor, so code reading getResId must handle the zero case.
	 */
	public HomeImageBean(int imgId, String name, int cacheId) {

		this.imgId = imgId;
		this.name = name;
		this.cacheId = cacheId;
	}

	public int getCacheId() {
		return cacheId;
	}

	public String getIconpath() {
		return iconpath;
	}
	public int getImgId() {
		return imgId;
	}
	public String getName() {
		return name;
	}
	public String getOatype() {
		return oatype;
	}
	
	public int getResId() {
		return resId;
	}
	
	public boolean isShowMiuns() {
		return isShowMiuns;
	}
	
	public void setCacheId(int cacheId) {
		this.cacheId = cacheId;
	}
	
	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}
	
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setOatype(String oatype) {
		this.oatype = oatype;
	}
	
	public void setResId(int resId) {
		this.resId = resId;
	}
	
	public void setShowMiuns(boolean isShowMiuns) {
		this.isShowMiuns = isShowMiuns;
	}
	/**
	 * The output leaves out resId, iconpath and oatype, so two beans that differ only in those
	 * print the same.
	 */
	@Override
	public String toString() {
		return "HomeImageBean{" +
				"imgId=" + imgId +
				", name='" + name + '\'' +
				", cacheId=" + cacheId +
				", isShowMiuns=" + isShowMiuns +
				'}';
	}
}
