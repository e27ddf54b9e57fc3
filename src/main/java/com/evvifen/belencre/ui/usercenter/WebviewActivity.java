/*
 * Loads the address passed in the "url" extra into a WebView, and keeps link navigation inside
 * that view.
 */
package com.evvifen.belencre.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvifen.belencre.R;

/**
 * 显示传入地址（extra "url"）的网页，如登录页的隐私协议。
 */
public class WebviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewlayout);
		WebView webView = (WebView) findViewById(R.id.mywebview);
		// Without a WebViewClient, following a link would hand the page to an outside browser
		// instead of this view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
