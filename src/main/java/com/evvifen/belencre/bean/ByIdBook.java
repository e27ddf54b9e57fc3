/*
 * Carries the details of one book as a serializable value object: publication data, author, price,
 * rating totals, a display flag and timestamps. ByIdBookJosn builds one per array element through
 * the no-argument constructor and setters, and the twenty-argument constructor assigns the same
 * fields in one call. Times are kept as Strings and numbers as nullable Integers, so numeric
 * fields that were never set read back as null rather than zero.
 */
package com.evvifen.belencre.bean;

import java.io.Serializable;

public class ByIdBook implements Serializable {
    /**
     * Java serialization checks this value when reading a stored instance; it is also exposed
     * through getSerialversionuid.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 纸张大小
     */
    private Integer papersize;
    /**
     * 书籍总评论数
     */
    private Integer count;
    /**
     * String,ISBN号码
     */
    private String isbn;
    /**
     * 更新时间
     */
    private String updateTime;
    /**
     * 纸张
     */
    private String paper;
    /**
     * 页数
     */
    private Integer pages;
    /**
     * 本书总评论得分
     */
    private Integer score;
    /**
     * 推荐信息
     */
    private String rrecommendation;
    /**
     * 价钱的描述
     */
    private String pricedes;
    /**
     * 书籍ID
     */
    private Integer bookId;
    /**
     * 显示
     */
    private Integer display;
    /**
     * 作者ID
     */
    private Integer authorId;
    /**
     * 图标
     */
    private String bookIcon;
    /**
     * 作者
     */
    private String author;
    /**
     * 价格
     */
    private Integer price;
    /**
     * 版本
     */
    private String publications;
    /**
     * 发布时间
     */
    private String publishtime;
    /**
     * 描述
     */
    private String description;
    /**
     * 书名
     */
    private String bookName;
    /**
     * 添加时间
     */
    private String addTime;
	public Integer getPapersize() {
		return papersize;
	}
	/**
	 * ByIdBookJosn fills this from the JSON key paperpaper, not papersize, so a rename on either
	 * side has to be made on both.
	 */
	public void setPapersize(Integer papersize) {
		this.papersize = papersize;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	/**
	 * Kept as a String, so leading zeros and a trailing X check character in an ISBN survive
	 * unchanged.
	 */
	public String getIsbn() {
		return isbn;
	}
	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	/**
	 * Timestamps stay as the raw text from the source; no format is enforced or parsed here.
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getPaper() {
		return paper;
	}
	public void setPaper(String paper) {
		this.paper = paper;
	}
	public Integer getPages() {
		return pages;
	}
	public void setPages(Integer pages) {
		this.pages = pages;
	}
	public Integer getScore() {
		return score;
	}
	public void setScore(Integer score) {
		this.score = score;
	}
	public String getRrecommendation() {
		return rrecommendation;
	}
	public void setRrecommendation(String rrecommendation) {
		this.rrecommendation = rrecommendation;
	}
	public String getPricedes() {
		return pricedes;
	}
	public void setPricedes(String pricedes) {
		this.pricedes = pricedes;
	}
	public Integer getBookId() {
		return bookId;
	}
	public void setBookId(Integer bookId) {
		this.bookId = bookId;
	}
	public Integer getDisplay() {
		return display;
	}
	public void setDisplay(Integer display) {
		this.display = display;
	}
	public Integer getAuthorId() {
		return authorId;
	}
	public void setAuthorId(Integer authorId) {
		this.authorId = authorId;
	}
	public String getBookIcon() {
		return bookIcon;
	}
	public void setBookIcon(String bookIcon) {
		this.bookIcon = bookIcon;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	/**
	 * Price is a whole Integer with no fraction part; ByIdBookJosn reads it with getInt, which in
	 * org.json truncates a JSON value such as 29.9 to 29.
	 */
	public Integer getPrice() {
		return price;
	}
	public void setPrice(Integer price) {
		this.price = price;
	}
	public String getPublications() {
		return publications;
	}
	public void setPublications(String publications) {
		this.publications = publications;
	}
	public String getPublishtime() {
		return publishtime;
	}
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	/**
	 * Static accessor for the serialization constant; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Assigns all twenty fields in the listed order. Several neighbouring parameters share a type,
	 * such as pages and score, or the Strings rrecommendation and pricedes, so swapped arguments
	 * still compile.
	 */
	public ByIdBook(Integer papersize, Integer count, String isbn,
			String updateTime, String paper, Integer pages, Integer score,
			String rrecommendation, String pricedes, Integer bookId,
			Integer display, Integer authorId, String bookIcon, String author,
			Integer price, String publications, String publishtime,
			String description, String bookName, String addTime) {
		super();
		this.papersize = papersize;
		this.count = count;
		this.isbn = isbn;
		this.updateTime = updateTime;
		this.paper = paper;
		this.pages = pages;
		this.score = score;
		this.rrecommendation = rrecommendation;
		this.pricedes = pricedes;
		this.bookId = bookId;
		this.display = display;
		this.authorId = authorId;
		this.bookIcon = bookIcon;
		this.author = author;
		this.price = price;
		this.publications = publications;
		this.publishtime = publishtime;
		this.description = description;
		this.bookName = bookName;
		this.addTime = addTime;
	}
	/**
	 * Used by ByIdBookJosn, which then calls a setter for each of the twenty fields; until then
	 * every field is null.
	 */
	public ByIdBook() {
		super();
	}
	
	/**
	 * Lists all twenty fields in constructor order, and null fields print as the text null.
	 */
	@Override
	public String toString() {
		return "ByIdBook [papersize=" + papersize + ", count=" + count
				+ ", isbn=" + isbn + ", updateTime=" + updateTime + ", paper="
				+ paper + ", pages=" + pages + ", score=" + score
				+ ", rrecommendation=" + rrecommendation + ", pricedes="
				+ pricedes + ", bookId=" + bookId + ", display=" + display
				+ ", authorId=" + authorId + ", bookIcon=" + bookIcon
				+ ", author=" + author + ", price=" + price + ", publications="
				+ publications + ", publishtime=" + publishtime
				+ ", description=" + description + ", bookName=" + bookName
				+ ", addTime=" + addTime + "]";
	}
	
    
}
