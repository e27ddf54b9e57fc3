/*
 * Models one comment on a topic that can hold nested comments of the same type, so the objects
 * form a tree with a child list and an adapter reference on each node. The ids, status, praise and
 * myPraise are all Strings, while flag and floor are primitives defaulting to false and 0.
 */
package com.evvifen.belencre.bean;

import java.util.List;

import com.evvifen.belencre.adapter.HuaTiBangReplyInAdapter;

/**
 * 话题评论(含楼中回复)
 */
public class TopicComment {

	private String id;
	private String userID;
	private String userName;
	private String headImg;
	private String hisID;
	private String hisName;
	private String content;
	/**
	 * A String id, so matching a reply to its parent must use equals rather than ==.
	 */
	private String parentID;
	private String status;
	private String topID;
	private String addTime;
	private String praise;
	private String myPraise;
	private boolean flag;
	/**
	 * A plain int with no link to the list position. The bean never computes it, so it stays 0
	 * unless setFloor is called.
	 */
	private int floor;
	/**
	 * Starts as null, so callers must set a list before adding nested comments, or check for null
	 * when reading.
	 */
	private List<TopicComment> topicCommentList;
	/**
	 * Null until setAdapter assigns one; the bean never creates it.
	 */
	private HuaTiBangReplyInAdapter adapter;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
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

	public void setHisID(String hisID) {
		this.hisID = hisID;
	}

	public String getHisName() {
		return hisName;
	}

	public void setHisName(String hisName) {
		this.hisName = hisName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTopID(String topID) {
		this.topID = topID;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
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

	public List<TopicComment> getTopicCommentList() {
		return topicCommentList;
	}

	public void setTopicCommentList(List<TopicComment> topicCommentList) {
		this.topicCommentList = topicCommentList;
	}

	public HuaTiBangReplyInAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(HuaTiBangReplyInAdapter adapter) {
		this.adapter = adapter;
	}
}
