/*
 * Holds one advert's title, link address, description, record id, large image and add time as a
 * serializable value object. It is filled either through the six-argument constructor or through
 * the no-argument constructor plus setters. Every field may be null, and nothing is validated.
 */
package com.evvifen.belencre.bean;

import java.io.Serializable;

public class ByIdAdver implements Serializable {

	/**
	 * Java serialization compares this value when reading a stored instance; keeping it at 1
	 * across compatible field changes lets older serialized adverts still load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 连接到的地址
	 */
	private String address;
	/**
	 * 描述
	 */
	private String description;
	/**
	 * 广告记录ID
	 */
	private Integer adID;
	/**
	 * 广告大图
	 */
	private String bigImg;
	/**
	 * 添加时间
	 */
	private String addTime;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Integer getAdID() {
		return adID;
	}
	public void setAdID(Integer adID) {
		this.adID = adID;
	}
	public String getBigImg() {
		return bigImg;
	}
	public void setBigImg(String bigImg) {
		this.bigImg = bigImg;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	/**
	 * Arguments are assigned in declaration order, and addTime stays a String rather than a parsed
	 * date.
	 */
	public ByIdAdver(String title, String address, String description,
			Integer adID, String bigImg, String addTime) {
		super();
		this.title = title;
		this.address = address;
		this.description = description;
		this.adID = adID;
		this.bigImg = bigImg;
		this.addTime = addTime;
	}
	public ByIdAdver() {
		super();
	}
	
	@Override
	public String toString() {
		return "ByIdAdver [title=" + title + ", address=" + address
				+ ", description=" + description + ", adID=" + adID
				+ ", bigImg=" + bigImg + ", addTime=" + addTime + "]";
	}
	
}
