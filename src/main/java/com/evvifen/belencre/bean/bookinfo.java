/*
 * Holds one book entry: an int id plus icon, name, content text and author. Each value is stored
 * and returned unchanged, with no checks.
 */
package com.evvifen.belencre.bean;

/**
 * 书籍(榜单、读书、搜索结果)
 */
public class bookinfo {

	/**
	 * An int, so a book whose id was never set reports 0 rather than null.
	 */
	private int bookid;
	private String bookicon;
	private String bookname;
	private String bookcontent;
	private String author;

	public int getBookid() {
		return bookid;
	}

	public void setBookid(int bookid) {
		this.bookid = bookid;
	}

	public String getBookicon() {
		return bookicon;
	}

	public void setBookicon(String bookicon) {
		this.bookicon = bookicon;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public String getBookcontent() {
		return bookcontent;
	}

	public void setBookcontent(String bookcontent) {
		this.bookcontent = bookcontent;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
