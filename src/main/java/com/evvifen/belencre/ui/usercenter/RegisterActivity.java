/*
 * Collects an F code, password, mobile number and email, checks them locally, and sends either an
 * F code check or a registration to Communication on a new background thread. Each worker stores
 * the returned status in the shared state field and then posts a message to the handler. The
 * handler runs parser() on the main thread, which turns that status into text in registerState.
 * parser() then posts message 1000 to toast that text and cancels the progress dialog shown when
 * the request began. A successful registration passes the entered values to FcodeActivity and
 * closes this screen.
 */
package com.evvifen.belencre.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvifen.belencre.R;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.MyUtil;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private EditText registerNameEdit;
	private EditText registerPasswordEdit;
	private EditText registerEmailEdit;
	private EditText registerMobileEdit;
	private EditText registerQuePwdEdit;
	private ImageView backImgBtn, registerBtn, register_login_btn;

	private String name;
	private String pwd;
	private String mobile;
	private String email;

	private Intent intent;
	/**
	 * Written by a worker thread before it posts its message, and read by parser() on the main
	 * thread. 1 means success and 0 means failure; any value parser() does not list gives the
	 * net_error text.
	 */
	private int state = 0;// -2:F码已被使用，-4:手机号已被使用，-3:邮箱已被使用
	private ProgressDialog pro;
	/**
	 * Text for the next 1000 toast; parser() always sets it before posting that message.
	 */
	private String registerState = "";
	private String fcodeState = "";
	private int fstate = 3;
	private ImageView iv_fcode_btn;
	/**
	 * Holds the last type the handler passed to parser().
	 */
	String parserType;

	/**
	 * 处理主线程刷新UI
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1000 shows the text in registerState, 3 follows a successful F code check, 300 a failed
			// one, and 1002 follows a register call.
			switch (msg.what) {
			case 1000:
				Toast.makeText(getApplicationContext(), registerState,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:// F码验证成功
				Toast.makeText(getApplicationContext(), "F码验证成功",
						Toast.LENGTH_SHORT).show();
				parserType = "Fcode";
				parser(parserType);
				break;
			case 300:// F码验证失败
				parserType = "Fcode";
				parser(parserType);
				break;
			case 1002:// 注册
				// parser() treats any value other than "Fcode" as a registration result.
				parserType = "Register";
				parser(parserType);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// Created once here and reused by requestFcode() and register(); parser() cancels it after
		// each result.
		pro = new ProgressDialog(this);

		findView();
	}

	/**
	 * 查找View
	 */
	@SuppressLint("CutPasteId")
	private void findView() {
		iv_fcode_btn = (ImageView) findViewById(R.id.iv_fcode_btn);
		backImgBtn = (ImageView) findViewById(R.id.register_login_back_btn);
		registerBtn = (ImageView) findViewById(R.id.register_btn);
		registerNameEdit = (EditText) findViewById(R.id.register_name);
		registerPasswordEdit = (EditText) findViewById(R.id.register_password);
		registerQuePwdEdit = (EditText) findViewById(R.id.register_que_password);
		registerEmailEdit = (EditText) findViewById(R.id.register_email);
		registerMobileEdit = (EditText) findViewById(R.id.register_mobile);
		backImgBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		iv_fcode_btn.setOnClickListener(this);
	}

	/**
	 * 请求F码
	 */
	private void requestFcode(final String fcode) {
		pro.setMessage("发送中,请稍后...");
		pro.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The status is stored before the message is sent, so parser() reads this call's
				// result. Only 1 maps to message 3; every other value, including 0 and the
				// negative codes, goes to 300, and parser() picks the text.
				state = Communication.requestFcode(fcode);
				if (state == 1) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(300);
				}
			}
		}).start();
	}

	/**
	 * 注册
	 */
	private void register(final String fcode, final String password,
			final String mobile, final String email) {
		pro.setMessage("发送中,请稍后...");
		pro.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				state = Communication.register(fcode, password, mobile, email);
				// Every result, success or not, goes through message 1002, so parser() handles it
				// with type Register.
				handler.sendEmptyMessage(1002);
			}
		}).start();
	}

	/**
	 * 解析注册接口返回结果
	 */
	private void parser(String type) {
		// Example: state -3 after a register call sets the email-in-use text, which the 1000
		// message then toasts. State 5 falls to default and shows the net_error string.
		switch (state) {
		case 0:
			registerState = "Fcode".equals(type) ? "F码验证失败" : "注册失败";
			break;
		case -2:
			registerState = "F码已使用";
			break;
		case -3:
			registerState = "邮箱已被使用";
			break;
		case -4:
			registerState = "手机号已被使用";
			break;
		case 1:
			if ("Fcode".equals(type)) {
				registerState = "F码验证成功";
				break;
			} else {
				registerState = "注册成功";
				intent = new Intent(getApplicationContext(),
						FcodeActivity.class);
				// The extras take the raw field text, which still has any spaces that onClick()
				// stripped before sending the request.
				intent.putExtra("Fcode", registerNameEdit.getText().toString());
				intent.putExtra("Phone", registerMobileEdit.getText()
						.toString());
				intent.putExtra("Passwd", registerPasswordEdit.getText()
						.toString());
				intent.putExtra("Email", registerEmailEdit.getText().toString());
				startActivity(intent);
				finish();
			}
			break;
		default:
			registerState = getResources().getString(R.string.net_error);
			break;
		}
		// Runs for every status, including the success branch that has already called finish(), so
		// the toast and dialog cancel happen each time.
		handler.sendEmptyMessage(1000);
		if (pro.isShowing()) {
			pro.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fcode_btn:// 验证F码
			// Spaces are removed before the empty check, so a field holding only spaces counts as
			// empty.
			String fcodeName = registerNameEdit.getText().toString()
					.replaceAll(" ", "");
			if ("".equals(fcodeName)) {
				Toast.makeText(getApplicationContext(), "请输入F码",
						Toast.LENGTH_SHORT).show();
			} else {
				requestFcode(fcodeName);
			}
			break;
		case R.id.register_login_back_btn:
			RegisterActivity.this.finish();
			break;
		case R.id.register_btn:
			name = registerNameEdit.getText().toString().replaceAll(" ", "");//F码
			mobile = registerMobileEdit.getText().toString().replaceAll(" ",
					"");//手机号
			pwd = registerPasswordEdit.getText().toString().replaceAll(" ", "");
			String queRenPwd = registerQuePwdEdit.getText().toString()
					.replaceAll(" ", "");//确认密码
			email = registerEmailEdit.getText().toString().replaceAll(" ", "");
			// Each check stops at the first failure with its own toast; register() is called only
			// when all of them pass.
			if ("".equals(name) || "".equals(pwd) || "".equals(email)
					|| "".equals(mobile)) {
				Toast.makeText(getApplicationContext(), "请填写完整信息",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (!MyUtil.isVaildName(name)) {
				Toast.makeText(getApplicationContext(), "请输入F码",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (!MyUtil.isMobile(mobile)) {
				Toast.makeText(getApplicationContext(), "请输入手机号",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The confirmation must be 6 to 14 characters long and equal to the password. For
			// example, a matching pair of 5 characters stops here with the mismatch message.
			if (queRenPwd.length() > 14 || queRenPwd.length() < 6
					|| !queRenPwd.equals(pwd)) {
				Toast.makeText(getApplicationContext(), "两次要不一致哦！ ",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (pwd.length() > 14 || pwd.length() < 6) {
				Toast.makeText(getApplicationContext(), "密码不能少于六位",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (!MyUtil.isEmail(email)) {
				Toast.makeText(getApplicationContext(), "请输入邮箱",
						Toast.LENGTH_SHORT).show();
				break;
			}
			register(name, pwd, mobile, email);

		default:
			break;
		}
	}
}
