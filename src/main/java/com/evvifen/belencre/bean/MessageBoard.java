/*
 * Represents one message on a personal page that can nest further messages of the same type. This
 * gives a tree in which each node keeps a child list and an adapter reference beside its int ids,
 * names, content and time. Primitive fields default to 0 or false, and the list and adapter start
 * as null.
 */
package com.evvifen.belencre.bean;

import java.util.List;

import com.evvifen.belencre.adapter.PersonMessageInAdapter;

/**
 * 个人主页留言(含楼中回复)
 */
public class MessageBoard {

	private int id;
	private int myID;
	private int userID;
	private String userName;
	private int hisID;
	private String hisName;
	private String headImg;
	private String content;
	/**
	 * An int, so a message never given a parent reports 0 here.
	 */
	private int parentID;
	private int status;
	private String addTime;
	private boolean flag;
	private int floor;
	/**
	 * Unlike the book reply bean, this list is not created up front, so getMessageBoardList
	 * returns null until a list is set.
	 */
	private List<MessageBoard> messageBoardList;
	/**
	 * Assigned only from outside; the bean never creates one, so it is null on a new object.
	 */
	private PersonMessageInAdapter adapter;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMyID(int myID) {
		this.myID = myID;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public List<MessageBoard> getMessageBoardList() {
		return messageBoardList;
	}

	public void setMessageBoardList(List<MessageBoard> messageBoardList) {
		this.messageBoardList = messageBoardList;
	}

	public PersonMessageInAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(PersonMessageInAdapter adapter) {
		this.adapter = adapter;
	}
}
