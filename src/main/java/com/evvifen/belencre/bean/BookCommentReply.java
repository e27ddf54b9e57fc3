/*
 * Represents one reply to a book review that can itself hold nested replies of the same type.
 * Replies therefore form a tree in which each node owns a child list and an adapter reference.
 * Unlike the other comment beans here, it uses int ids and counts, and its child list starts as an
 * empty ArrayList.
 */
package com.evvifen.belencre.bean;

import java.util.ArrayList;
import java.util.List;

import com.evvifen.belencre.adapter.BookCommentReplyInAdapter;

/**
 * 书评回复(含楼中回复)
 */
public class BookCommentReply {

	private int id;
	private int commentID;
	private String content;
	private int userID;
	private String userName;
	private String headImg;
	private int hisID;
	private String hisName;
	/**
	 * An int, so a reply built without calling setParentID reports 0 here, not null.
	 */
	private int parentID;
	/**
	 * praise and myPraise are ints here, unlike the String versions in the topic and activity
	 * comment beans, so they can be incremented directly; both start at 0.
	 */
	private int praise;
	private int myPraise;
	private int status;
	private String addTime;
	private boolean flag;
	private int floor;
	/**
	 * Created eagerly, so getBookCommentReplyList returns an empty list rather than null on a
	 * fresh object. setBookCommentReplyList replaces the reference outright, and passing null
	 * brings the null case back.
	 */
	private List<BookCommentReply> bookCommentReplyList = new ArrayList<BookCommentReply>();
	/**
	 * Left null until setAdapter is called. The bean does not build the adapter or keep it in step
	 * with the child list.
	 */
	private BookCommentReplyInAdapter adapter;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCommentID(int commentID) {
		this.commentID = commentID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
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

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getMyPraise() {
		return myPraise;
	}

	public void setMyPraise(int myPraise) {
		this.myPraise = myPraise;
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

	public List<BookCommentReply> getBookCommentReplyList() {
		return bookCommentReplyList;
	}

	public void setBookCommentReplyList(List<BookCommentReply> bookCommentReplyList) {
		this.bookCommentReplyList = bookCommentReplyList;
	}

	public BookCommentReplyInAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(BookCommentReplyInAdapter adapter) {
		this.adapter = adapter;
	}
}
