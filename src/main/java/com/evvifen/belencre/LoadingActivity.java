/*
 * Splash screen that records the screen size in the application, waits three seconds, then decides
 * where the user goes. Stored credentials from the "zlhj_entrance" preferences are read when the
 * wait ends; if either is missing the user goes to LoginActivity, otherwise login runs on a worker
 * thread. That thread reports through handler with 1001 for a failed login or 1002 for success,
 * and handleMessage runs on the main thread to open LoginActivity or DrawerActivity. This activity
 * finishes itself on every path.
 */
package com.evvifen.belencre;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import cn.sharesdk.framework.ShareSDK;

import com.evvifen.belencre.ui.usercenter.LoginActivity;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.Constant;

public class LoadingActivity extends Activity implements Handler.Callback{

	private BelencreApplication app;
	private Handler handler;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗口特性
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.loading); // 设置布局文件
		ShareSDK.initSDK(this);
		app = (BelencreApplication) this.getApplication();
		app.addActivity(this);
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		app.screenWidth = currentDisplay.getWidth();
		app.screenHeight = currentDisplay.getHeight();
		handler = new Handler(this);
		loading();
	}

	private void loading() {

		// Alpha from 1.0 to 1.0 leaves the view unchanged, so this animation acts only as a 3000
		// ms timer whose end triggers the credential check.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
		aa.setDuration(3000);

		findViewById(R.id.loading).startAnimation(aa);

		// The listener is attached after startAnimation, but the animation only runs on later
		// frames, so the end callback is still delivered.
		aa.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				 SharedPreferences sp =
				 getSharedPreferences("zlhj_entrance", MODE_PRIVATE);
				 if (sp == null) {
				 Intent intent = new Intent(LoadingActivity.this,
						 LoginActivity.class);
				 startActivity(intent);
				 LoadingActivity.this.finish();
				 }else {
				 String Mobile = sp.getString("Mobile", "");
				 String passWord = sp.getString("passWord", "");
				 // Missing keys read as the "" default, so an absent and an empty mobile or
				 // password both lead to the login screen.
				 if (Mobile == null || Mobile.equals("") || passWord ==null
				 || passWord.equals("")) {
				 Intent intent = new Intent(LoadingActivity.this,
				 LoginActivity.class);
				 startActivity(intent);
				 LoadingActivity.this.finish();
				 }else {
				 login(Mobile, passWord);
				 }
				 }
			}
		});
	}
	

	private void login(final String mobile, final String password) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The network call runs off the main thread; the bean is written to the shared
				// application before the message is sent, so handleMessage can read it.
				app.userBean = Communication.login(app, mobile, password);
				if (app.userBean==null) {
					handler.sendEmptyMessage(1001);
				}else {
					app.isLogin = true;
					if (app.userBean != null) {
						app.userBean.setMobile(mobile);
						// The password is kept on the bean only when the application's hasPassword
						// flag is 1.
						if (app.hasPassword == 1) {
							app.userBean.setPassWord(password);
						}
					}
					handler.sendEmptyMessage(1002);
				}
			}
			
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			Intent intent = new Intent();
			intent.setClass(this,LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case 1002:
			//进入主界面
			Constant.game=0;
            Intent myIntent = new Intent(LoadingActivity.this, DrawerActivity.class);
    		Bundle bundle = new Bundle();
    		// DrawerActivity receives the logged-in user as a Serializable extra under the key
    		// "user_bean".
    		bundle.putSerializable("user_bean", app.userBean);
    		myIntent.putExtras(bundle);
            startActivity(myIntent);
            finish();
            
			break;

		default:
			break;
		}
		return false;
	}
}
