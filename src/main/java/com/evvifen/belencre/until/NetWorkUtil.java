/*
 * Posts URL-encoded form parameters to a full URL and returns the response body, or a fixed
 * Chinese message in its place when the request fails.
 */
package com.evvifen.belencre.until;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetWorkUtil {	
	public static String httpPost(String path,List<NameValuePair> params){
		 // 获得请求对象   
        HttpPost httpRequest = new HttpPost(path);
        // This stays the result when encoding the parameters throws, because that catch leaves it
        // unchanged.
        String strResult="URL有误"; 
		try {
			// 发出HTTP request   
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			// 取得HTTP response 
	        HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);             
            // 获得服务器返回的数据
            strResult = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnsupportedEncodingException e) {

		} catch (ClientProtocolException e)  {	
			// Protocol errors and other I/O errors map to different messages. Both come back in
			// the same String as a normal body, whatever the HTTP status was.
			strResult="连接失败"; 
		} catch (IOException e) {
			strResult="服务器有误";  
		}		
		return strResult;
        
	}

}
