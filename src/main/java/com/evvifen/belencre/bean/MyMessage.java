/*
 * Holds one private message: the user and other-party int ids, the other party's name and head
 * image, a status code, the message text and its time. The accessors do nothing beyond storing and
 * returning each value.
 */
package com.evvifen.belencre.bean;

/**
 * 私信
 */
public class MyMessage {

	private int id;
	/**
	 * userID and hisID are distinct ints, and the bean does not check that they differ or that
	 * either has been set.
	 */
	private int userID;
	private int hisID;
	private String hisName;
	private int status;
	private String headImg;
	private String msg;
	private String addTime;

	public void setId(int id) {
		this.id = id;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getHisID() {
		return hisID;
	}

	public void setHisID(int hisID) {
		this.hisID = hisID;
	}

	public String getHisName() {
		return hisName;
	}

	public void setHisName(String hisName) {
		this.hisName = hisName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
