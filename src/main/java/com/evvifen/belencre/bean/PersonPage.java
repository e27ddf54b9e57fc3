/*
 * Holds the data shown on a personal page: profile text, settings codes, two relationship status
 * codes and four counts. It shares many field names with UserBean but is a separate,
 * non-Serializable class. Its head image field is named headImg rather than headImagepath, and
 * neither class offers a conversion to the other. Everything is a direct field store or read with
 * no checks.
 */
package com.evvifen.belencre.bean;

/**
 * 个人主页
 */
public class PersonPage {

	private int id;
	private String vipCode;
	private String email;
	private String nickname;
	private int userType;
	private int gender;
	/**
	 * Kept as the text it arrives as; no date parsing or format check happens here.
	 */
	private String birthday;
	private String occupation;
	private String address;
	private String website;
	private String headImg;
	private String additional;
	/**
	 * Stored as an int, while level beside it is a String; the class never derives one from the
	 * other.
	 */
	private int integral;
	private String level;
	private int conLogin;
	private int friStatus;
	private int msgStatus;
	private int infoStatus;
	private int recFriend;
	private int hotRemind;
	/**
	 * myStatus and hisStatus are separate ints that nothing keeps consistent; both read 0 when
	 * unset.
	 */
	private int myStatus;
	private int hisStatus;
	/**
	 * The four counts bkCount, topCount, fsCount and actCount are plain ints. An absent count
	 * shows as 0 rather than as missing, so a caller cannot tell "none" from "never set" through
	 * these getters.
	 */
	private int bkCount;
	private int topCount;
	private int fsCount;
	private int actCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setVipCode(String vipCode) {
		this.vipCode = vipCode;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getAdditional() {
		return additional;
	}

	public void setAdditional(String additional) {
		this.additional = additional;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setConLogin(int conLogin) {
		this.conLogin = conLogin;
	}

	public void setFriStatus(int friStatus) {
		this.friStatus = friStatus;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public void setInfoStatus(int infoStatus) {
		this.infoStatus = infoStatus;
	}

	public void setRecFriend(int recFriend) {
		this.recFriend = recFriend;
	}

	public void setHotRemind(int hotRemind) {
		this.hotRemind = hotRemind;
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

	public int getBkCount() {
		return bkCount;
	}

	public void setBkCount(int bkCount) {
		this.bkCount = bkCount;
	}

	public int getTopCount() {
		return topCount;
	}

	public void setTopCount(int topCount) {
		this.topCount = topCount;
	}

	public int getFsCount() {
		return fsCount;
	}

	public void setFsCount(int fsCount) {
		this.fsCount = fsCount;
	}

	public int getActCount() {
		return actCount;
	}

	public void setActCount(int actCount) {
		this.actCount = actCount;
	}
}
