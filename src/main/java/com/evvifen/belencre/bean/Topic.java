/*
 * Holds one topic post: an int id and author id, the author's name and avatar, the time, title,
 * description, picture, a status code and praise values. The ids are ints but praise and myPraise
 * are Strings, so mixing them in arithmetic needs conversion.
 */
package com.evvifen.belencre.bean;

/**
 * 话题
 */
public class Topic {

	private int id;
	private int userID;
	private String nickName;
	private String headImg;
	private String addTime;
	private String description;
	private String picture;
	private String title;
	/**
	 * Unlike most status fields in these beans, this one has a getter; it defaults to 0.
	 */
	private int status;
	/**
	 * Text, not a number, so bumping a like count means parsing, adding and writing back: "7" is
	 * parsed to 7, incremented to 8, then stored as "8" through setPraise.
	 */
	private String praise;
	private String myPraise;
	private String userName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getMyPraise() {
		return myPraise;
	}

	public void setMyPraise(String myPraise) {
		this.myPraise = myPraise;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
