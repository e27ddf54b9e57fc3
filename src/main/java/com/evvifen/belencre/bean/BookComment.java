/*
 * Carries one book review: int ids for the review and the book, the text and time, the reviewer,
 * and four separate score fields. No value is checked or computed, and the ints read 0 until they
 * are set.
 */
package com.evvifen.belencre.bean;

/**
 * 书评
 */
public class BookComment {

	private int id;
	private int bookID;
	private String bookName;
	private String content;
	private String bookIcon;
	private String addTime;
	private String userId;
	private String userName;
	/**
	 * The four scores (cover, content, price, other) are each kept as a String, so an average has
	 * to parse them first. For example, scores "4", "5", "3" and "4" give 16 / 4 = 4 only after
	 * conversion, and a null score makes the parse throw.
	 */
	private String coverScore;
	private String contentScore;
	private String priceScore;
	private String otherScore;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBookID() {
		return bookID;
	}

	public void setBookID(int bookID) {
		this.bookID = bookID;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBookIcon() {
		return bookIcon;
	}

	public void setBookIcon(String bookIcon) {
		this.bookIcon = bookIcon;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCoverScore() {
		return coverScore;
	}

	public void setCoverScore(String coverScore) {
		this.coverScore = coverScore;
	}

	public String getContentScore() {
		return contentScore;
	}

	public void setContentScore(String contentScore) {
		this.contentScore = contentScore;
	}

	public String getPriceScore() {
		return priceScore;
	}

	public void setPriceScore(String priceScore) {
		this.priceScore = priceScore;
	}

	public String getOtherScore() {
		return otherScore;
	}

	public void setOtherScore(String otherScore) {
		this.otherScore = otherScore;
	}
}
