/*
 * Holds the signed-in user's profile, settings, counters, chosen categories and account fields in
 * one mutable object. It implements Serializable with a fixed serialVersionUID, so the whole
 * object, including its two lists, can go through Java serialization. Category, the element type
 * of categorys, implements Serializable as well. No method derives or checks anything; each
 * accessor stores or returns one field.
 */
package com.evvifen.belencre.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户信息, 字段名即登录返回的user对象的键(由Gson解析)
 */
public class UserBean implements Serializable {

	/**
	 * Fixed at 1, so Java serialization still accepts streams written before a compatible field
	 * change. Added fields come back as 0, false or null, and removed ones are skipped.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Under Gson's default mapping, each field is filled from the key with the same name. Renaming
	 * a field such as id or nickname therefore leaves it at its default without any error.
	 */
	private int id;
	private String vipCode;
	private String fcode;
	private String email;
	private int fcount;
	private String nickname;
	private int userType;
	private int gender;
	private String birthday;
	private String occupation;
	private String address;
	private String website;
	/**
	 * Named headImagepath here, while the page and comment beans use headImg, so copying between
	 * them has to map the names explicitly.
	 */
	private String headImagepath;
	private String additional;
	private int integral;
	private String level;
	/**
	 * These counters are plain ints that default to 0, so a missing value and a real zero look the
	 * same to callers.
	 */
	private int hdNum;
	private int conLogin;
	private int msgNum;
	private int htNum;
	private int fsNum;
	private int spNum;
	private int friStatus;
	private int msgStatus;
	private int infoStatus;
	private int recFriend;
	private int hotRemind;
	/**
	 * categoryIds holds ids as Strings, while categorys holds Category objects with int ids.
	 * Matching the two means converting, for example "3" to 3, and nothing keeps the lists in
	 * step.
	 */
	private List<String> categoryIds;
	/**
	 * Serializing this bean walks into each Category in this list; any element that is not
	 * serializable would make writeObject throw NotSerializableException.
	 */
	private List<Category> categorys;
	private String mobile;
	private String passWord;
	private String addTime;
	/**
	 * A single int categoryID sits beside the two category lists, and the bean does not relate it
	 * to them.
	 */
	private int categoryID;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setVipCode(String vipCode) {
		this.vipCode = vipCode;
	}

	public String getFcode() {
		return fcode;
	}

	public void setFcode(String fcode) {
		this.fcode = fcode;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFcount(int fcount) {
		this.fcount = fcount;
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

	public String getHeadImagepath() {
		return headImagepath;
	}

	public void setHeadImagepath(String headImagepath) {
		this.headImagepath = headImagepath;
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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getHdNum() {
		return hdNum;
	}

	public void setHdNum(int hdNum) {
		this.hdNum = hdNum;
	}

	public void setConLogin(int conLogin) {
		this.conLogin = conLogin;
	}

	public int getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}

	public int getHtNum() {
		return htNum;
	}

	public void setHtNum(int htNum) {
		this.htNum = htNum;
	}

	public int getFsNum() {
		return fsNum;
	}

	public void setFsNum(int fsNum) {
		this.fsNum = fsNum;
	}

	public int getSpNum() {
		return spNum;
	}

	public void setSpNum(int spNum) {
		this.spNum = spNum;
	}

	public int getFriStatus() {
		return friStatus;
	}

	public void setFriStatus(int friStatus) {
		this.friStatus = friStatus;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public int getInfoStatus() {
		return infoStatus;
	}

	public void setInfoStatus(int infoStatus) {
		this.infoStatus = infoStatus;
	}

	public int getRecFriend() {
		return recFriend;
	}

	public void setRecFriend(int recFriend) {
		this.recFriend = recFriend;
	}

	public int getHotRemind() {
		return hotRemind;
	}

	public void setHotRemind(int hotRemind) {
		this.hotRemind = hotRemind;
	}

	public List<String> getCategoryIds() {
		return categoryIds;
	}

	public void setCategoryIds(List<String> categoryIds) {
		this.categoryIds = categoryIds;
	}

	public List<Category> getCategorys() {
		return categorys;
	}

	public void setCategorys(List<Category> categorys) {
		this.categorys = categorys;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
