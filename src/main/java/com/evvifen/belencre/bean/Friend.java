/*
 * Holds one person entry with an id, a nickname, a head image, two status codes and extra text.
 * Every accessor is a direct field read or write.
 */
package com.evvifen.belencre.bean;

/**
 * 好友(关注/粉丝/搜索结果)
 */
public class Friend {

	private int id;
	private String nickName;
	private String headImg;
	/**
	 * myStatus and hisStatus are independent ints with no link enforced between them; both read 0
	 * until set.
	 */
	private int myStatus;
	private int hisStatus;
	private String additional;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public int getMyStatus() {
		return myStatus;
	}

	public void setMyStatus(int myStatus) {
		this.myStatus = myStatus;
	}

	public int getHisStatus() {
		return hisStatus;
	}

	public void setHisStatus(int hisStatus) {
		this.hisStatus = hisStatus;
	}

	public String getAdditional() {
		return additional;
	}

	public void setAdditional(String additional) {
		this.additional = additional;
	}
}
