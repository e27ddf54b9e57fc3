/*
 * Sends blocking GET requests to a fixed server base address and returns the response body as
 * text. Callers pass only the path and query, which RequestDate appends to that base.
 */
package com.evvifen.belencre.until;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	private static final String BASE_URL = "http://203.0.113.10:8080/zilihangjian/";  //访问的域名
	@SuppressWarnings("unused")
	private  static String PHONE = BASE_URL + "user.sp?userRegist";  //用户注册时的访问的接口地
	@SuppressWarnings("unused")
	private static String LOGIN = BASE_URL + "user.sp?userLogin"; //用户登陆时访问的接口地址
	
	/**
	 * 请求数据公用方法 Get方式
	 *
	 * @param url
	 * @return
	 */
	public static String RequestDate(String url) {
		String Result = null;
		// The argument is concatenated as-is, so it must already be URL-safe. For example,
		// "user.sp?x=1" becomes the base followed by exactly that string.
		HttpGet httpGet = new HttpGet(BASE_URL+url);
		HttpClient httpClient = new DefaultHttpClient();  
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Only a 200 status yields a body. Any other status, or a caught protocol or I/O
			// failure, leaves Result null, so callers must check for null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				Result = EntityUtils.toString(httpResponse.getEntity(),"utf_8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Result;
	}
}
