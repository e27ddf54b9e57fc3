/*
 * Lets a signed-in user set or change their password. onCreate binds the three text fields and two
 * buttons, and the submit button picks a path from app.hasPassword. Both paths check the input on
 * the UI thread and call the server on a new thread. They report back through myhandler with 1002
 * on success or 1001 otherwise, so handleMessage runs the follow-up on the UI thread.
 */
package com.evvifen.belencre.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.BelencreApplication;
import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.ui.usercenter.LoginActivity;
import com.evvifen.belencre.until.Communication;

public class ZhangHUSecurity extends BelencreBaseActivity{

	private ImageView xiugai_submit, register_login_back_btn;
	private EditText oldpass, newpass, queennewpass;
	private BelencreApplication app;
	private Handler myhandler;
	private  TextView titile_zuce_xiugai;
	String stroldpass, strnewpass,strqueennewpass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BelencreApplication) getApplication();
		setContentView(R.layout.update_password);
		app.addActivity(this);

		findview();
		init();
	}

	public void findview() {

		oldpass = (EditText) this.findViewById(R.id.xiugai_oldpass);
		newpass = (EditText) this.findViewById(R.id.xiugai_newpass);
		queennewpass = (EditText) this.findViewById(R.id.xiugai_queennewpass);
		xiugai_submit = (ImageView) this.findViewById(R.id.xiugai_submit);
		register_login_back_btn = (ImageView) this.findViewById(R.id.register_login_back_btn);
		titile_zuce_xiugai = (TextView) this.findViewById(R.id.titile_zuce_xiugai);
		// Built here during onCreate on the main thread, so the worker threads below can post
		// their results back to the UI thread through it.
		myhandler = new Handler(this);
	}

	public void init() {
		
		titile_zuce_xiugai.setText("修改密码");
		register_login_back_btn.setOnClickListener(this);
		xiugai_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.register_login_back_btn:
			this.finish();
			break;
		case R.id.xiugai_submit:

			// A value of 1 sends the old password to modifyPassWord and 0 uses
			// firstmodifyPassWord; any other value makes the tap do nothing.
			if (app.hasPassword == 1) {
				
				changePassword();

			} else if(app.hasPassword == 0){
				change();
			}

			break;
		default:
			break;
		}
	}

	public void changePassword() {
		final String stroldpass = oldpass.getText().toString().trim();
		final String strnewpass = newpass.getText().toString().trim();
		final String  strqueennewpass = queennewpass.getText().toString().trim();
		// handleMessage saves the new password from the field
		this.strnewpass = strnewpass;
		// All three fields are trimmed before the checks, so input made only of spaces counts as
		// empty.
		if (stroldpass.equals("") || strnewpass.equals("") || strqueennewpass.equals("")) {

			showToast("请填写完信息！");

		} else {
			// Only the new password has a length rule: "abc12" (5 characters) is rejected, while
			// "abc123" goes on to the match check.
			if (strnewpass.length() < 6){
				showToast("密码长度小于6位！");
			}else if(!strnewpass.equals(strqueennewpass)){
				showToast("两次输入密码不一致！");
			}else
			new Thread() {
				@Override
				public void run() {
					// Runs off the UI thread; a return of 1 means success, and every other value
					// is reported as 1001.
					int ret = Communication.modifyPassWord(Integer.valueOf(app.userID),
							stroldpass, strnewpass);
					if (ret == 1) {
						myhandler.sendEmptyMessage(1002);
					} else {
						myhandler.sendEmptyMessage(1001);
					}
				}
			}.start();
		}
	}
	
	/**
	 * Uses the same checks as changePassword, but writes the values straight into the fields and
	 * calls firstmodifyPassWord.
	 */
	public void change() {
		stroldpass = oldpass.getText().toString().trim();
		strnewpass = newpass.getText().toString().trim();
		strqueennewpass = queennewpass.getText().toString().trim();
		if (stroldpass.equals("") || strnewpass.equals("") || strqueennewpass.equals("")) {

			showToast("请填写完信息！");

		} else {
			if (strnewpass.length() < 6){
				showToast("密码长度小于6位！");
			}else if(!strnewpass.equals(strqueennewpass)){
				showToast("两次输入密码不一致！");
			}else
			new Thread() {
				@Override
				public void run() {
					int ret = Communication.firstmodifyPassWord(Integer.valueOf(app.userID),
							stroldpass, strnewpass);
					
					if (ret == 1) {
						myhandler.sendEmptyMessage(1002);
					} else {
						myhandler.sendEmptyMessage(1001);
					}
				}
			}.start();
		}
	}
	

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			showToast("密码修改失败");
			
			break;
		case 1002:
			showToast("密码修改成功");
			// Marks the account as having a password, so a later submit goes through
			// changePassword.
			app.hasPassword = 1;
			SharedPreferences sp = getSharedPreferences("zlhj_entrance",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Writes to the same "passWord" key in "zlhj_entrance" that the account switcher in
			// ZhangHuManage sets.
			editor.putString("passWord", strnewpass);
			editor.commit();
			
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			
			break;

		}
		return super.handleMessage(msg);
	}

	@Override
	protected void onDestroy() {
		app.removeActivity(this);
		super.onDestroy();
	}
}
