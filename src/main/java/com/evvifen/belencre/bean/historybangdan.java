/*
 * Holds one entry with a String id, a big image, a titile, a label and an add time. All fields are
 * text, and each accessor is a plain read or write with no checks.
 */
package com.evvifen.belencre.bean;

/**
 * 历史榜单
 */
public class historybangdan {

	private String id;
	private String bigimage;
	private String titile;
	private String label;
	private String addtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBigimage() {
		return bigimage;
	}

	public void setBigimage(String bigimage) {
		this.bigimage = bigimage;
	}

	public String getTitile() {
		return titile;
	}

	public void setTitile(String titile) {
		this.titile = titile;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
