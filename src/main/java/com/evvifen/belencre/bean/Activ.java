/*
 * Holds one activity record as a mutable set of text fields with the implicit no-argument
 * constructor and plain accessors. Nothing is validated, derived or defaulted, so every field is
 * null until its setter runs. Every value is a String, including the ones that look numeric, so
 * parsing and null checks are left to whoever reads them.
 */
package com.evvifen.belencre.bean;

/**
 * 活动
 */
public class Activ {

	/**
	 * Held as text, so two ids match only through equals; == on String tests identity, not
	 * content.
	 */
	private String id;
	private String targetID;
	private String picture;
	private String title;
	private String description;
	private String thehost;
	private String type;
	private String userID;
	private String userType;
	private String adminID;
	private String userName;
	private String adminName;
	private String address;
	private String timeCycle;
	private String addTime;
	private String headImg;
	private String phone;
	private String shown;
	/**
	 * Kept as text like every other field, so a caller doing arithmetic must parse it and handle
	 * null or non-numeric content itself; for example, Integer.parseInt(null) throws
	 * NumberFormatException.
	 */
	private String peoplelimit;
	/**
	 * Same text form as peoplelimit, so an amount such as "12.5" stays a String here, and any sum
	 * or comparison must convert it first.
	 */
	private String cost;
	private String timedes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTargetID(String targetID) {
		this.targetID = targetID;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThehost() {
		return thehost;
	}

	public void setThehost(String thehost) {
		this.thehost = thehost;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getAdminID() {
		return adminID;
	}

	public void setAdminID(String adminID) {
		this.adminID = adminID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAdminName() {
		return adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTimeCycle() {
		return timeCycle;
	}

	public void setTimeCycle(String timeCycle) {
		this.timeCycle = timeCycle;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setShown(String shown) {
		this.shown = shown;
	}

	public String getPeoplelimit() {
		return peoplelimit;
	}

	public void setPeoplelimit(String peoplelimit) {
		this.peoplelimit = peoplelimit;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setTimedes(String timedes) {
		this.timedes = timedes;
	}
}
