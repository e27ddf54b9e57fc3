/*
 * Confirms a registration step: the phone, password, email and Fcode arrive in the launching
 * intent, and the submit button sends them through Communication.requestPhone on a worker thread.
 * The worker stores the numeric result in state and posts message 1002, so parser runs on the main
 * thread, turns state into a toast text in tijiaoState and posts 1000 to show it. The resend
 * button calls Communication.register with the same intent values and reports through the same
 * tijiaoState and message 1000.
 */
package com.evvifen.belencre.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvifen.belencre.R;
import com.evvifen.belencre.until.Communication;

public class FcodeActivity extends Activity implements View.OnClickListener {

	private ImageView iv_yanzheng, iv_tijiao;
	private EditText et_yanzheng;
	/**
	 * Result code written by the request thread and read by parser after message 1002; 1 means
	 * success, 0 failure, anything else a network error.
	 */
	private int state = 0;
	private String fcode, yanzheng, phone, passwd, email, tijiaoState = "";
	private ProgressDialog pro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yan_zheng_ma);
		Intent intent = getIntent();
		fcode = intent.getStringExtra("Fcode");
		phone = intent.getStringExtra("Phone");
		passwd = intent.getStringExtra("Passwd");
		email = intent.getStringExtra("Email");
		pro = new ProgressDialog(this);
		iv_yanzheng = (ImageView) findViewById(R.id.iv_yanzheng);
		iv_tijiao = (ImageView) findViewById(R.id.iv_tijiao);
		et_yanzheng = (EditText) findViewById(R.id.et_yanzheng);
		iv_yanzheng.setOnClickListener(this);
		iv_tijiao.setOnClickListener(this);
	}

	private void requestPhone(final String txt_fcode,
			final String txt_passwd, final String txt_phone,
			final String txt_email) {
		
		pro.setMessage("发送中,请稍后...");
		pro.show();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				state = Communication.requestPhone(txt_fcode,
						txt_passwd, txt_phone, txt_email);
				handler.sendEmptyMessage(1002);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				Toast.makeText(getApplicationContext(), tijiaoState, Toast.LENGTH_SHORT).show();
				break;
			case 1002:
				parser();
				break;
			}
		}
	};

	private void parser() {
		switch (state) {
		case 0:
			tijiaoState = "提交失败";
			break;
		case 1:
			tijiaoState = "提交成功";
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			tijiaoState = getResources().getString(R.string.net_error);
			break;
		}
		// The toast is posted through message 1000, so it still shows on the application context
		// after finish() in the success branch.
		handler.sendEmptyMessage(1000);
		if (pro.isShowing()) {
			pro.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tijiao:
			// The typed code is only checked for being non-blank; the request itself sends the
			// four values taken from the intent.
			if (TextUtils.isEmpty(et_yanzheng.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "请输入验证码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			requestPhone(fcode, passwd, phone, email);
			break;
		case R.id.iv_yanzheng:
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 重新发送验证码：注册页发送验证码的同一请求
					tijiaoState = Communication.register(fcode, passwd, phone, email) == 1 ? "已获取验证码" : "获取验证码失败";
					handler.sendEmptyMessage(1000);
				}
			}).start();
			break;
		default:
			break;
		}
	}
}
