/*
 * Sends a multipart/form-data POST with text fields and an optional JPEG part, and returns the
 * HTTP status code. Each map entry becomes its own text part, the image is streamed in 4 KB
 * chunks, and a closing boundary ends the body. The connection is disconnected whether the status
 * is read or an exception is thrown.
 */
package com.evvifen.belencre.until;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以multipart/form-data提交表单(文字参数和一张jpg图片)
 */
public class HttpPost {

	/**
	 * The Content-Type header and every part separator must use this same value, or the server
	 * cannot split the body.
	 */
	private static final String BOUNDARY = "----BelencreFormBoundary";

	/**
	 * @param url 提交地址
	 * @param params 文字参数(UTF-8)
	 * @param file 图片数据, 为null时不上传图片
	 * @param fileField 图片参数名
	 * @return 服务器返回的HTTP状态码
	 */
	public static int post(String url, Map<String, String> params, InputStream file, String fileField) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		try {
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
						+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
						+ entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
			// A null stream sends the text fields only; a given stream is closed here after
			// copying, so callers must not reuse it.
			if (file != null) {
				out.write(("--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"image.jpg\"\r\n"
						+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				byte[] buffer = new byte[4096];
				int len;
				while ((len = file.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				file.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The trailing "--" marks the final boundary, and it is written even when params is
			// empty and there is no file.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			return conn.getResponseCode();
		} finally {
			conn.disconnect();
		}
	}
}
