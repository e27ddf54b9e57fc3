/*
 * Describes one home-page list item: an image, text, a label, a target id with a type code, and
 * the picture height. Values are stored as given and never checked.
 */
package com.evvifen.belencre.bean;

/**
 * 首页列表项
 */
public class HomePage {

	private int id;
	private String picture;
	private String description;
	private String label;
	/**
	 * targetID and type have independent setters; nothing ties them together, and each reads 0
	 * until assigned.
	 */
	private int targetID;
	private int type;
	/**
	 * Defaults to 0 when unset, so a reader sees a zero height rather than a missing value.
	 */
	private int pictureHeight;

	public void setId(int id) {
		this.id = id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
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

	public int getTargetID() {
		return targetID;
	}

	public void setTargetID(int targetID) {
		this.targetID = targetID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPictureHeight() {
		return pictureHeight;
	}

	public void setPictureHeight(int pictureHeight) {
		this.pictureHeight = pictureHeight;
	}
}
