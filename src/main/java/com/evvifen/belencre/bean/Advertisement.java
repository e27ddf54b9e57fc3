/*
 * Describes one advertisement or push entry with numeric ids and type codes, plus text for images,
 * description and label. The accessors only store and return values, and unset ints read as 0.
 */
package com.evvifen.belencre.bean;

/**
 * 首页广告及推送
 */
public class Advertisement {

	private int id;
	private int targetID;
	/**
	 * sontype and type are separate int codes held side by side; nothing ties them together, and
	 * both default to 0 when never set.
	 */
	private int sontype;
	private int type;
	private String picture;
	private String bigImg;
	private String description;
	private String label;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTargetID() {
		return targetID;
	}

	public void setTargetID(int targetID) {
		this.targetID = targetID;
	}

	public int getSontype() {
		return sontype;
	}

	public void setSontype(int sontype) {
		this.sontype = sontype;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getBigImg() {
		return bigImg;
	}

	public void setBigImg(String bigImg) {
		this.bigImg = bigImg;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
