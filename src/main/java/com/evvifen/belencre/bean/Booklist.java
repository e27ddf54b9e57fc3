/*
 * Holds one book-list entry (ids, image height, add time and icon) with plain accessors and no
 * logic.
 */
package com.evvifen.belencre.bean;

/**
 * 书单
 */
public class Booklist {

	private int id;
	private int bookID;
	/**
	 * An int that reads 0 until setImgHeight runs, so readers get a zero height for entries where
	 * it was never set.
	 */
	private int imgHeight;
	private String addTime;
	private String bookIcon;

	public void setId(int id) {
		this.id = id;
	}

	public int getBookID() {
		return bookID;
	}

	public void setBookID(int bookID) {
		this.bookID = bookID;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getBookIcon() {
		return bookIcon;
	}

	public void setBookIcon(String bookIcon) {
		this.bookIcon = bookIcon;
	}
}
