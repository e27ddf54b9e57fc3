/*
 * Groups one day's score values by category (login, answers received, replies, shares, pushes and
 * spScore) as Strings, so any numeric handling is left to callers. Unlike the other beans it is
 * not Serializable and has only the implicit no-argument constructor.
 */
package com.evvifen.belencre.bean;

public class MyScore {

	/** 前七天的日期,以分数来显示**/
	private String day;
	/** 本周的登录积分 **/
	private String dlScore;
	/** 本周获得回答的积分 **/
	private String hdScore;
	/** 本周回贴的积分 **/
	private String htScore;
	private String spScore;
	/** 本周的分享的积分**/
	private String fxScore;
	/** 本周被推送积分**/
	private String tsScore;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDlScore() {
		return dlScore;
	}

	public void setDlScore(String dlScore) {
		this.dlScore = dlScore;
	}

	public String getHdScore() {
		return hdScore;
	}

	public void setHdScore(String hdScore) {
		this.hdScore = hdScore;
	}

	public String getHtScore() {
		return htScore;
	}

	public void setHtScore(String htScore) {
		this.htScore = htScore;
	}

	/**
	 * spScore has no description; it is stored and returned unchanged like the other scores.
	 */
	public String getSpScore() {
		return spScore;
	}

	public void setSpScore(String spScore) {
		this.spScore = spScore;
	}

	public String getFxScore() {
		return fxScore;
	}

	public void setFxScore(String fxScore) {
		this.fxScore = fxScore;
	}

	public String getTsScore() {
		return tsScore;
	}

	public void setTsScore(String tsScore) {
		this.tsScore = tsScore;
	}

}
