/*
 * Serializable bean describing one travel attachment: id, name, notes, stored and source paths,
 * type, uri, uploader and size. All values are strings. A static helper removes an entry from a
 * list by id.
 */
package com.seltenex.travel;

import com.seltenex.slideViewUtil.SlideView;

import java.io.Serializable;
import java.util.List;

public class ModelTravelAttachment implements Serializable{
	/**
	 * A fixed serialVersionUID keeps the class version stable, so it does not depend on a
	 * compiler-computed value.
	 */
	private static final long serialVersionUID = 5245640678963893980L;
	private String attachmentid;
	private String attachmentname;
	private String notes;
	private String attachmentpath;
	private String attachmentorgpath;
	private String attachmenttype;
	private String uri;
	
	public ModelTravelAttachment(){
		
	}
	
	/**
	 * A public field that neither constructor sets. Callers assign it directly.
	 */
	public SlideView slideView;
	public String getAttachmentid() {
		return attachmentid;
	}
	public void setAttachmentid(String attachmentid) {
		this.attachmentid = attachmentid;
	}
	public String getAttachmentname() {
		return attachmentname;
	}
	public void setAttachmentname(String attachmentname) {
		this.attachmentname = attachmentname;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getAttachmentpath() {
		return attachmentpath;
	}
	public void setAttachmentpath(String attachmentpath) {
		this.attachmentpath = attachmentpath;
	}
	public String getAttachmentorgpath() {
		return attachmentorgpath;
	}
	public void setAttachmentorgpath(String attachmentorgpath) {
		this.attachmentorgpath = attachmentorgpath;
	}
	public String getAttachmenttype() {
		return attachmenttype;
	}

	/**
	 * The six-argument constructor leaves uri, uploademp and attachmentsize null.
	 */
	public ModelTravelAttachment(String attachmentid,
                                 String attachmentname,
                                 String notes,
                                 String attachmentpath,
                                 String attachmentorgpath,
                                 String attachmenttype){
		this.attachmentid = attachmentid;
		this.attachmentname = attachmentname;
		this.notes = notes;
		this.attachmentpath = attachmentpath;
		this.attachmentorgpath = attachmentorgpath;
		this.attachmenttype = attachmenttype;
	}

	public void setAttachmenttype(String attachmenttype) {
		this.attachmenttype = attachmenttype;
	}
	private String uploademp;


	public String getUploademp() {
		return uploademp;
	}
	public void setUploademp(String uploademp) {
		this.uploademp = uploademp;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getAttachmentsize() {
		return attachmentsize;
	}

	public void setAttachmentsize(String attachmentsize) {
		this.attachmentsize = attachmentsize;
	}

	private String attachmentsize;

	/** Removes the first attachment with this id from the list; a null id or no match leaves it as it is. */
	public static void removeById(List<ModelTravelAttachment> list, String id) {
		// Returning right after remove keeps the index loop from running on over elements that
		// have shifted down.
		for (int i = 0; i < list.size(); i++) {
			if (id != null && id.equals(list.get(i).getAttachmentid())) {
				list.remove(i);
				return;
			}
		}
	}

}
