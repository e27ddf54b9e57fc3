/*
 * Base activity that fetches the shared application object in onCreate, so subclasses must call
 * super.onCreate before using app; it also provides empty click and message callbacks and a short
 * toast helper.
 */
package com.evvifen.belencre;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Activity 基类，持有 BelencreApplication 引用
 */
public class BelencreBaseActivity extends Activity implements View.OnClickListener,Handler.Callback{

	public BelencreApplication app;

	public int isexit = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BelencreApplication) getApplication();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public boolean handleMessage(Message arg0) {
		// Returning false tells the Handler the message was not handled here.
		return false;
	}

	public void showToast(String txt) {
		Toast.makeText(getApplicationContext(), txt, Toast.LENGTH_SHORT).show();
	}


}
