/*
 * Shows a settings screen in which two rows open further screens, the title images either close it
 * or open DrawerActivity, and two check boxes toggle status flags kept in app.userBean. onCreate
 * inflates the layout and registers the activity with the application. findView then looks up the
 * views, and init wires the listeners and sets each box from userBean, where 1 means checked. Each
 * box change starts a worker thread that sends the new status, 1 or 0, with app.userID to a
 * Communication endpoint. A nonzero reply state stores the status in userBean; otherwise the box
 * is reverted on the UI thread with a toast.
 */
package com.evvifen.belencre.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.belencre.BelencreApplication;
import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.DrawerActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.until.Communication;

public class ZhangHuSheZhi extends BelencreBaseActivity {

	private LinearLayout accountManage, accountSecurity;
	private CheckBox accountPersionInfo, accountFriendFind;
	private ImageView titleLeft,  titleRight;
	private TextView accountTitle;
	private BelencreApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhang_hu_shezhi);
		// The cast throws ClassCastException unless the application object is a
		// BelencreApplication.
		app = (BelencreApplication) getApplication();
		app.addActivity(this);
		// findView must run before init, because init dereferences the view fields that findView
		// assigns.
		findView();
		init();
	}

	/**
	 * find the views of this activity
	 */
	private void findView() {
		titleLeft = (ImageView) findViewById(R.id.activity_title_left_img);
		titleRight = (ImageView) findViewById(R.id.activity_title_right_img);
		accountTitle = (TextView) findViewById(R.id.activity_title);
		accountTitle.setText("账户设置");
		accountManage = (LinearLayout) findViewById(R.id.account_manage);
		accountSecurity = (LinearLayout) findViewById(R.id.account_security);
		
		accountPersionInfo = (CheckBox) findViewById(R.id.account_persion_info);
		accountFriendFind = (CheckBox) findViewById(R.id.account_friend_find);
		
	}

	private void init() {
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		accountManage.setOnClickListener(this);
		accountSecurity.setOnClickListener(this);
		
		// Any value other than 1, such as 0 or 2, leaves the box unchecked.
		if(app.userBean.getInfoStatus()==1){
			accountPersionInfo.setChecked(true);
		}else{
			accountPersionInfo.setChecked(false);
		}
		
		if(app.userBean.getFriStatus()==1){
			accountFriendFind.setChecked(true);
		}else{
			accountFriendFind.setChecked(false);
		}
		
		// The listeners are attached only after the initial setChecked calls, so restoring the
		// saved state sends no request.
		accountPersionInfo.setOnCheckedChangeListener(checkedListener);
		accountFriendFind.setOnCheckedChangeListener(checkedListener);
	}
    
	private int checkFirst = 0;
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		
		// restores the previous state without sending another request, and tells why, on the UI thread
		private void revert(final CheckBox box, final boolean checked, final String toast) {
			// Inside the Runnable below, this would mean the Runnable, so the outer listener is
			// captured here for reattaching.
			final CompoundButton.OnCheckedChangeListener listener = this;
			runOnUiThread(new Runnable() {
				public void run() {
					// Detaching first keeps setChecked from re-entering onCheckedChanged.
					box.setOnCheckedChangeListener(null);
					box.setChecked(checked);
					box.setOnCheckedChangeListener(listener);
					showToast(toast);
				}
			});
		}
		
		@Override
		public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
			// the request runs in a worker
			new Thread(new Runnable() {
				public void run() {
					StringBuffer sb = new StringBuffer();
					// The box's id picks the endpoint and query field, and changes from any other
					// button are ignored.
					switch (buttonView.getId()) {
					case R.id.account_friend_find:
						if(isChecked){
							// This builds the FRIEND_SHOW value followed by
							// &id=<userID>&friStatus=1.
							sb.append(Communication.FRIEND_SHOW).append("&id=").append(app.userID)
							.append("&friStatus=").append(1);
							try {
								String state = Communication.getJSONObject(sb.toString()).getString("state");
								// A state of "0" reverts the box to unchecked, and "1" stores 1. A
								// non-numeric state such as "ok" makes Integer.valueOf throw
								// NumberFormatException, which the catch below also turns into a
								// revert.
								if(Integer.valueOf(state)==0){
									revert(accountFriendFind, false, "修改状态失败");
								}else{
									app.userBean.setFriStatus(1);
								}
							} catch (Exception e) {
								revert(accountFriendFind, false, "网络出错");
							}
						}else{
							sb.append(Communication.FRIEND_SHOW).append("&id=").append(app.userID)
							.append("&friStatus=").append(0);
							try {
								String state = Communication.getJSONObject(sb.toString()).getString("state");
								if(Integer.valueOf(state)==0){
									// When unchecking fails, the revert goes back to checked, the
									// opposite of the isChecked branch above.
									revert(accountFriendFind, true, "修改状态失败");
								}else{
									app.userBean.setFriStatus(0);
								}
							} catch (Exception e) {
								revert(accountFriendFind, true, "网络出错");
							}
						}
						break;
					case R.id.account_persion_info:
						if(isChecked){
							sb.append(Communication.PERSION_INFO_SHOW).append("&id=").append(app.userID)
							.append("&infoStatus=").append(1);
							try {
								String state = Communication.getJSONObject(sb.toString()).getString("state");
								if(Integer.valueOf(state)==0){
									revert(accountPersionInfo, false, "修改状态失败");
								}else{
									app.userBean.setInfoStatus(1);
								}
							} catch (Exception e) {
								revert(accountPersionInfo, false, "网络出错");
							}
						}else{
							sb.append(Communication.PERSION_INFO_SHOW).append("&id=").append(app.userID)
							.append("&infoStatus=").append(0);
							try {
								String state = Communication.getJSONObject(sb.toString()).getString("state");
								if(Integer.valueOf(state)==0){
									revert(accountPersionInfo, true, "修改状态失败");
								}else{
									app.userBean.setInfoStatus(0);
								}
							} catch (Exception e) {
								revert(accountPersionInfo, true, "网络出错");
							}
						}
						break;
					default:
						break;
					}
				}
			}).start();
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			finish();
			break;
		case R.id.activity_title_right_img:
			// DrawerActivity is started before clearAllActivity runs on the activities registered
			// with the application.
			startActivity(new Intent(ZhangHuSheZhi.this, DrawerActivity.class));
			app.clearAllActivity();
			break;
		case R.id.account_manage:
			Intent intentm = new Intent(ZhangHuSheZhi.this, ZhangHuManage.class);
			startActivity(intentm);
			break;
		case R.id.account_security:
			Intent intents = new Intent(ZhangHuSheZhi.this, ZhangHUSecurity.class);
			startActivity(intents);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// This undoes the addActivity registration made in onCreate.
		app.removeActivity(this);
		super.onDestroy();
	}
}
