/*
 * Regex checks for registration fields; Pattern.matches needs the whole string to match, so an
 * empty string fails every check.
 */
package com.evvifen.belencre.until;

import java.util.regex.Pattern;

/**
 * 注册信息格式校验
 */
public class MyUtil {

	/**
	 * F码: 只由字母和数字组成
	 */
	public static boolean isVaildName(String name) {
		return Pattern.matches("[A-Za-z0-9]+", name);
	}

	/**
	 * 手机号: 1开头的11位数字
	 */
	public static boolean isMobile(String mobile) {
		return Pattern.matches("1\\d{10}", mobile);
	}

	/**
	 * 邮箱: 用户名@域名.后缀
	 */
	public static boolean isEmail(String email) {
		return Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", email);
	}
}
