/*
 * Resets a forgotten password by mobile number in two steps. The code button calls getYanzhengma,
 * which fetches a verification code on a worker thread and, on success, keeps the server's code
 * and posts message 0 so handleMessage sets flag. The modify button then validates the form,
 * compares the typed code with the kept one and calls setPassword, whose worker posts 1002 on
 * success (back to LoginActivity) or 1003 on failure. All worker results reach the main thread
 * through mHandler, which calls this activity's handleMessage.
 */
package com.evvifen.belencre.ui.usercenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.until.Communication;

import org.json.JSONObject;

public class NewPassWordActivity extends BelencreBaseActivity{
	private ImageView iv_modify,iv_yanzheng,homeBtn,backBtn;
	private TextView titleText;
	private EditText  et_new_password,queren_new_password,et_yangzhengma,et_modify_email,telphone;
	private String modify_email;
	private String newPass;
	private String telphoneno,queren_password,yanzhengma_back,yangzhengma;
	private Integer id;
	private int state=0;
	private ProgressDialog pro;
	private Handler mHandler;
	boolean flag =false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_password);
		pro = new ProgressDialog(this);
		// The activity is passed as the Handler callback, so messages from the worker threads run
		// handleMessage on the main thread.
		mHandler = new Handler(this);
		findViewFromResource();
		initView();
		
	}
	private void findViewFromResource() {
		
		backBtn = (ImageView) findViewById(R.id.register_login_back_btn);
		telphone =(EditText) findViewById(R.id.et_phoneno);//手机号码
		et_new_password =(EditText) findViewById(R.id.et_new_password);//新密码
		queren_new_password =(EditText) findViewById(R.id.queren_new_password);//确认新密码
		et_yangzhengma =(EditText) findViewById(R.id.et_yanzhengma);
		et_modify_email=(EditText)findViewById(R.id.modify_email);
		iv_modify  = (ImageView) findViewById(R.id.iv_modify);//修改密码按钮
		titleText = (TextView) findViewById(R.id.titile_zuce_xiugai);
		iv_yanzheng = (ImageView) findViewById(R.id.iv_yanzheng);
		
	}	
	
	private void initView() {
		
		titleText.setText("忘记密码");
		
		backBtn.setOnClickListener(this);
		iv_modify.setOnClickListener(this);
		iv_yanzheng.setOnClickListener(this);	
	}
	
	private void modifyPassWord(final Integer id,final String oldPass,final String newPass){
		pro.setMessage("修改中,请稍后...");
		pro.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				state = Communication.modifyPassWord(id, oldPass, newPass);
				mHandler.sendEmptyMessage(1002);
			}
		}).start();
	}
	
	
	public void setPassword(final String mobile,final String pass) {
		pro.setMessage("修改中,请稍后...");
		pro.show();
		
		
		new Thread() {
			public void run() {			
				state = Communication.forgetPassword(mobile,pass);
				// Only a state of 1 counts as success; 0, an error or any other code posts 1003.
				if(state==1){
					mHandler.sendEmptyMessage(1002);
				}else{
					mHandler.sendEmptyMessage(1003);
				}
			}
		}.start();
	}

	
	
	public void getYanzhengma(final String modile){
		new Thread() {
			public void run() {
				StringBuffer sb = new StringBuffer();
				// Appends the number as a mobile parameter after Communication.yanzhengma's own
				// URL.
				sb.append(Communication.yanzhengma).append("&mobile=").append(modile);
				JSONObject objectData;
				try {
					objectData = Communication.getJSONObject(sb.toString());
					// state arrives as a string and is parsed; a non-numeric value, a missing key
					// or a failed fetch all throw and end in message 1000 instead of 1001.
					if(1 == Integer.valueOf(objectData.getString("state"))){
						yanzhengma_back = objectData.getString("code");
						mHandler.sendEmptyMessage(0);
					}else{
						mHandler.sendEmptyMessage(1001);
					}
					return;
				} catch (Exception e) {
					mHandler.sendEmptyMessage(1000);
					e.printStackTrace();
				} 
				
			}
		}.start();
	}
	
	
	private void parser(){
		switch (state) {
		case 0:
			showToast("修改失败");
			break;
		case 1:
			showToast("修改成功");
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_login_back_btn:
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.iv_yanzheng://验证码接口    
			telphoneno = telphone.getText().toString().trim();
			if("".equals(telphoneno)){
				Toast.makeText(getApplicationContext(), "请填写手机号！", Toast.LENGTH_SHORT).show();
				break;
			}
			getYanzhengma(telphoneno);
			break;	
				
		case R.id.iv_modify:
			yangzhengma = et_yangzhengma.getText().toString().trim();
			telphoneno = telphone.getText().toString().trim();
			newPass = et_new_password.getText().toString().trim();
			queren_password = queren_new_password.getText().toString().trim();
			if("".equals(newPass) || "".equals(telphoneno)
					||"".equals(queren_password)){
				Toast.makeText(getApplicationContext(), "请填写完整信息", Toast.LENGTH_SHORT).show();
				break;
			}
			// Accepts 6 to 14 characters: 5 or 15 are both rejected, though the toast names only
			// the minimum.
			if(newPass.length()>14||newPass.length()<6){
				
				showToast("密码不能少于六位");
				break;
			}
			if(!newPass.equals(queren_password)){
				
				showToast("两次输入密码不一致！");
				break;
			}
			// flag becomes true only when handleMessage receives 0 after a successful code fetch,
			// so yanzhengma_back is set before it is compared.
			if(flag){
			// The check runs on the device against the code the server returned; setPassword
			// itself sends only the mobile and new password.
			if(yanzhengma_back.equals(yangzhengma)){
				setPassword(telphoneno, newPass);
			}else{
				showToast("输入验证码错误！");
				break;
			}
			}else{
				
			showToast("请先获取验证码！");
			break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			
			break;
		case 1001:
			showToast("获取验证码失败");
			break;
		case 0:
			Toast.makeText(getApplicationContext(), "已获取验证码", Toast.LENGTH_SHORT).show();
			flag = true;
			break;
			
		// pro was shown by setPassword; 1002 and 1003 both close it, while the code-fetch messages
		// leave it untouched since getYanzhengma never shows it.
		case 1002:
			pro.cancel();
			showToast("密码修改成功");
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case 1003:
			pro.cancel();
			showToast("修改失败");
			break;
	}
		// Each case is handled here first; the base class's handleMessage is still called for
		// every message and its return value passed on.
		return super.handleMessage(msg);
	}	
}
