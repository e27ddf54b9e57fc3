/*
 * Logs a user in by mobile number and password and routes the result. login runs
 * Communication.login on a worker thread, stores the returned bean in the shared
 * BelencreApplication and posts a handler message chosen by app.hasPassword. The handler then
 * either saves the session through parser and opens DrawerActivity, opens ZhangHUSecurity, or
 * shows a failure toast. Other buttons lead to registration, password recovery or the privacy page
 * in WebviewActivity, or exit the process, and a double back press also exits.
 */
package com.evvifen.belencre.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreApplication;
import com.evvifen.belencre.DrawerActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.Constant;
import com.evvifen.belencre.view.ZhangHUSecurity;

/**
 * 登陆页面
 * 
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private ImageView backImgBtn;  // 后退
	private ImageView goLoginBtn;
	private ImageView registerBtn;  // 注册按钮
	private ImageView loginBtn;  // 登陆按钮
	private LinearLayout lay_login;
	private LinearLayout lay_userheadimg;
	private TextView tv_wangji;
	private TextView yinshixieyi;
	// 用户账号、密码
	private EditText userNameEdit;
	private EditText userPasswordEdit;

	private Intent myIntent;

	private ProgressDialog pro;  // 進度條
	/**
	 * Privacy page address, read from the system property belencre.privacy with a built-in
	 * default, and passed to WebviewActivity as the url extra.
	 */
	String url = System.getProperty("belencre.privacy", "http://www.reader.example/exemption.html");
	
	
	private String className = null;

	private BelencreApplication app;
	private boolean isLogin;  // 是否登陆
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		app = (BelencreApplication) getApplication();

		pro = new ProgressDialog(this);

		findView();

	}

	@SuppressLint("CutPasteId")
	private void findView() {
		lay_login = (LinearLayout) findViewById(R.id.lay_login);
		lay_userheadimg = (LinearLayout) findViewById(R.id.lay_userheadimg);
		backImgBtn = (ImageView) findViewById(R.id.register_login_back_btn);
		goLoginBtn = (ImageView) findViewById(R.id.btn_register);
		loginBtn = (ImageView) findViewById(R.id.btn_login);
		// Both goLoginBtn and registerBtn look up btn_register, so the listener set through
		// goLoginBtn is what handles the btn_register case in onClick; registerBtn itself gets no
		// listener.
		registerBtn = (ImageView) findViewById(R.id.btn_register);
		userNameEdit = (EditText) findViewById(R.id.et_username);
		userPasswordEdit = (EditText) findViewById(R.id.et_password);
		tv_wangji = (TextView) findViewById(R.id.tv_wangji);
		yinshixieyi = (TextView) findViewById(R.id.yinshixieyi);
		yinshixieyi.setText("隐私协议");
		yinshixieyi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(LoginActivity.this, WebviewActivity.class);
				in.putExtra("url", url);
				startActivity(in);
			}
		});
		backImgBtn.setOnClickListener(this);
		goLoginBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		tv_wangji.setOnClickListener(this);
	}

	private void login(final String userName, final String password) {
		pro.setMessage("登录中,请稍后...");
		pro.show();

		new Thread(new Runnable() {
			@Override
			public void run() {

				// app.userBean is shared state: it is replaced on every attempt, and parser later
				// reads it on the main thread.
				app.userBean = Communication.login(app, userName, password);
				if (null != app.userBean) {
					app.userBean.setMobile(userName);
					// hasPassword is read from app after Communication.login returns; if it is
					// neither 1 nor 0 no message is posted and the progress dialog stays open.
					if (app.hasPassword == 1) {

						app.userBean.setPassWord(password);
						handler.sendEmptyMessage(1002);
					}else if (app.hasPassword == 0) {
						handler.sendEmptyMessage(123);
					}
				} else {
					handler.sendEmptyMessage(1111);
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
				break;
			case 1002:
				parser();
				break;
			case 1111:
				pro.cancel();
				Toast.makeText(getApplicationContext(), "登录失败！",
						Toast.LENGTH_SHORT).show();
				break;
			case 123:
				pro.cancel();
				
				Intent in = new Intent(LoginActivity.this, ZhangHUSecurity.class);
				startActivity(in);
				finish();
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Persists the session to the zlhj_entrance preferences, then forwards the bean to
	 * DrawerActivity as the serializable user_bean extra; the password is written only when
	 * hasPassword is 1, matching the path that stored it in the bean.
	 */
	private void parser() {
		if (app.userBean != null) {
			SharedPreferences sp = getSharedPreferences("zlhj_entrance",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isLogin", true);
			editor.putInt("userId", app.userBean.getId());
			editor.putString("userHeadImg", app.userBean.getHeadImagepath());
			editor.putString("userGrade", app.userBean.getLevel().toString());
			editor.putInt("userGender", app.userBean.getGender());
			editor.putString("Mobile", app.userBean.getMobile());
			if (app.hasPassword == 1) {
				editor.putString("passWord", app.userBean.getPassWord());
			}
			// commit() writes synchronously, so the preferences are on disk before the next
			// activity starts.
			editor.commit();
			app.isLogin = true;
			Constant.game = 0;
			myIntent = new Intent(getApplicationContext(), DrawerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user_bean", app.userBean);
			myIntent.putExtras(bundle);
			startActivity(myIntent);
			finish();
		} else {
			handler.sendEmptyMessage(1000);
		}

		if (pro != null) {
			pro.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_login_back_btn:
			finish();
			// finish() alone would leave the process running; System.exit(0) ends it right after.
			System.exit(0);
			break;

		case R.id.btn_login:

			// Every space is removed, not just outer ones: "ab cd" becomes "abcd"; empty fields
			// are still sent to login.
			String userName = userNameEdit.getText().toString()
					.replaceAll(" ", "");
			String password = userPasswordEdit.getText().toString()
					.replaceAll(" ", "");
			login(userName, password);

			break;
		case R.id.btn_register:
			Intent intent = new Intent(this,RegisterActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.tv_wangji:
			myIntent = new Intent(this, NewPassWordActivity.class);
			startActivity(myIntent);
			finish();
			break;

		default:
			break;

		}

	}

	// 定位上一次点击时间

	long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			// exitTime starts at 0, so the first press always shows the hint; a second press 1500
			// ms after it exits, while one at 2500 ms just shows the hint again and restarts the
			// window.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {

				finish();
				System.exit(0);
			}
			flag = true;
		}
		else {
			flag = super.onKeyDown(keyCode, event);

		}
		return flag;

	}
}
