/*
 * Shows the accounts remembered on this device and lets the user add, switch to or remove one.
 * getData fills userBeanList with the logged-in user at index 0, followed by the accounts stored
 * as a JSON array under "accounts" in the "zlhj_entrance" preferences. It then posts 1002 so that
 * handleMessage binds or refreshes the adapter. Tapping a row other than 0 rewrites the login keys
 * in that file and restarts through LoadingActivity. Long-pressing a row removes it and writes the
 * whole remaining list back as the new "accounts" array.
 */
package com.evvifen.belencre.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvifen.belencre.BelencreApplication;
import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.DrawerActivity;
import com.evvifen.belencre.LoadingActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.adapter.ZhangHuManageAdapter;
import com.evvifen.belencre.bean.UserBean;
import com.evvifen.belencre.ui.usercenter.LoginActivity;
import com.evvifen.belencre.until.AddAccount;
import com.evvifen.belencre.until.Constant;
import com.evvifen.belencre.until.CustomDialog;
import com.evvifen.belencre.until.bitmap.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户管理
 */
public class ZhangHuManage extends BelencreBaseActivity {

	/** 应用*/
	private BelencreApplication app;
	/** 标题-左按钮*/
	private ImageView mainTitleLeft;
	/** 标题-右按钮*/
	private ImageView mainTitleRight;
	/** Title */
	private TextView activityTitle;
	/** 账户管理列表 */
	private ListView accountManageList;
	/** 图片统一处理类*/
	private ImageFetcher imageFetcher;
	/** 底部提示条 */
	private View footerView;
	/** 适配器*/
	private ZhangHuManageAdapter adapter;
	/** 存储账户信息*/
	private List<UserBean> userBeanList;

	/** 添加账户-底部 */
	private LinearLayout layAccountFooter;

	/**
	 * Overlay layouts for the no-data, empty and network-error states; handleMessage hides all
	 * three once the list is bound.
	 */
	private LinearLayout noneLayout;
	private LinearLayout emptyLayout;
	private LinearLayout netErrorLayout;
	/**
	 * Created in init with this activity as its callback, so messages sent from getData reach
	 * handleMessage on the UI thread.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhanghushezhi_one);
		app = (BelencreApplication) getApplication();
		app.addActivity(this);
		findView();
		init();
		// getData must run after init, because it uses the userBeanList and handler that init
		// creates.
		getData();
		
		
		
		
	}

	private void findView() {
		mainTitleLeft = (ImageView) findViewById(R.id.activity_title_left_img);
		mainTitleRight = (ImageView) findViewById(R.id.activity_title_right_img);
		activityTitle = (TextView) findViewById(R.id.activity_title);
		activityTitle.setText("账户管理");
		
		accountManageList = (ListView) findViewById(R.id.account_manage_list);
		// Inflated without a parent and attached to the list in init.
		footerView = LayoutInflater.from(this).inflate(R.layout.zhanghushezhi_footer, null);
		layAccountFooter = (LinearLayout) footerView.findViewById(R.id.lay_account_footer);
		noneLayout=(LinearLayout)findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
	}

	/**
	 * 设置监听器
	 * 
	 * @return 无
	 */
	private void init() {
		mainTitleLeft.setOnClickListener(this);
		mainTitleRight.setOnClickListener(this);
		userBeanList = new ArrayList<UserBean>();
		
		// 列表添加底部提示条
		accountManageList.addFooterView(footerView);
		// The footer is added before any adapter is set, which older Android versions require for
		// addFooterView; clicks on its inner layout go to onClick rather than the item listener.
		layAccountFooter.setOnClickListener(this);

		handler = new Handler(this);
		// This fetcher is passed to the adapter built in handleMessage; my_headimg shows while a
		// head image loads.
		imageFetcher = new ImageFetcher(this, app.imageSize);
		imageFetcher.setLoadingImage(R.drawable.my_headimg);

	}

	/**
	 * 获取数据
	 * 
	 * @return 无
	 */
	private void getData() {
		// 首先从Application中获取当前登录用户信息

		// 添加到list中
		userBeanList.clear();
		// Index 0 is always the logged-in user; the item listeners rely on this to skip switching
		// and to treat deleting row 0 as logging out.
		userBeanList.add(app.userBean);

		// 从sharePreference中获取所有保存信息即账号管理
		SharedPreferences sp = getSharedPreferences("zlhj_entrance",
				MODE_PRIVATE);
		if (sp != null) {
			String accounts = sp.getString("accounts", null);
			if (accounts != null) {
				JSONArray jsonarray;

				try {
					jsonarray = new JSONArray(accounts);

					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject json = jsonarray.getJSONObject(i);
						// Entries whose trimmed mobile equals the current user's are skipped. The
						// current account therefore shows only once, even though saved arrays
						// contain it, because deletion writes back the whole list, index 0
						// included.
						if (json.getString("mobile") != null
								&& !json.getString("mobile").trim()
										.equals(app.userBean.getMobile())) {
							UserBean userBean = new UserBean();
							userBean.setMobile(json.getString("mobile"));
							userBean.setPassWord(json.getString("password"));
							userBean.setNickname(json.getString("nickname"));
							userBean.setHeadImagepath(json.getString("headimage"));
							userBean.setId(json.getInt("userId"));
							userBean.setLevel(json.getString("userGrade"));
							userBean.setGender(json.getInt("userGender"));
							userBeanList.add(userBean);
						}
					}
				} catch (JSONException e) {
					// A bad entry ends the loop at that point and keeps the beans already added.
					// 1002 is still sent below, so the list shows whatever was read; handleMessage
					// has no case for 1001.
					handler.sendEmptyMessage(1001);
				}
			}
		}
		// Sent from onCreate, so the adapter is bound on a later pass of the main loop rather than
		// inside onCreate.
		handler.sendEmptyMessage(1002);
	}

	/**
	 * 处理消息
	 * 
	 * @param msg
	 *            消息
	 * @return boolean
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1002:
			// On later 1002 messages the existing adapter is refreshed instead of replaced, while
			// the two item listeners are set again each time.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new ZhangHuManageAdapter(this, userBeanList, imageFetcher);
				accountManageList.setAdapter(adapter);
			}
			accountManageList.setOnItemClickListener(itemListener);
			accountManageList.setOnItemLongClickListener(itemLongListener);
			noneLayout.setVisibility(LinearLayout.GONE);
			netErrorLayout.setVisibility(LinearLayout.GONE);
			emptyLayout.setVisibility(LinearLayout.GONE);
			
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	/**
	 * 监听事件处理
	 * 
	 * @param v
	 *            view
	 * @return 无
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			finish();
			
			break;
		case R.id.activity_title_right_img:
			
			startActivity(new Intent(this, DrawerActivity.class));
			// 销毁所有Activity
			app.clearAllActivity();
			break;
		case R.id.lay_account_footer:
			// 添加账户
			AddAccount addAccount = new AddAccount();
			// AddAccount gets the same list and adapter that this screen displays.
			addAccount.addAccount(this, userBeanList, adapter);
			break;
		}
	}
	/**
	 * 给listview设置监听器-点击-切换帐号
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View v,
				int positionNow, long id) {
			// Row 0 is the account already in use, so tapping it opens no dialog.
			if(positionNow!=0){
			final UserBean userBean = userBeanList.get(positionNow);
			// 实例化对话框
			CustomDialog.Builder builder = new CustomDialog.Builder(
					ZhangHuManage.this);
			builder.setTitle("提示");
			builder.setMessage("是否切换到帐号：" + userBean.getNickname());
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 存储到sharedPreference中
							SharedPreferences sp = getSharedPreferences(
									"zlhj_entrance", MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							// Replaces the login keys with the chosen account; "passWord" is the
							// same key that ZhangHUSecurity updates after a password change.
							editor.putBoolean("isLogin", true);
							editor.putInt("userId", userBean.getId());
							editor.putString("userHeadImg", userBean.getHeadImagepath());
							editor.putString("userGrade", userBean.getLevel().toString());
							editor.putInt("userGender", userBean.getGender());
							editor.putString("Mobile", userBean.getMobile());
							editor.putString("passWord", userBean.getPassWord());
							editor.commit();
							Constant.game = 0;
							// 跳转到加载界面
							startActivity(new Intent(ZhangHuManage.this,
									LoadingActivity.class));
							// 销毁所有Activity
							app.clearAllActivity();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			// 生成一个对话框
			builder.create().show();
		}
			}
	};
	/**
	 * 给listview设置监听器-长按-删除帐号
	 */
	private AdapterView.OnItemLongClickListener itemLongListener = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> adapterView, View v,
				int position, long id) {
			final int positionNow = position;
			// A long-press on any row, row 0 included, opens a delete dialog. Returning true below
			// consumes the long-press, so no item click follows it.
			final UserBean userBean = userBeanList.get(positionNow);

			// 实例化对话框
			CustomDialog.Builder builder = new CustomDialog.Builder(
					ZhangHuManage.this);
			builder.setTitle("提示");
			// Deleting row 0 removes the logged-in account. Besides rewriting "accounts", it
			// blanks the login keys (isLogin false, userId 0), opens LoginActivity and clears
			// every activity.
			if (positionNow == 0) {
				builder.setMessage("是否删除帐号:" + userBean.getNickname());

				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						userBeanList.remove(positionNow);
						showToast("删除成功");

						// 修改sharePreference
						try {
							// If anything in this try block throws, the catch puts the removed
							// bean back at its old index, so the list holds it again.
							JSONArray jsonArray = new JSONArray();
							// The array is rebuilt from the remaining list in display order; with
							// rows [current, A, B] and row 0 deleted, only A and B are written.
							for (UserBean userBean : userBeanList) {
								JSONObject json = new JSONObject();
								json.put("mobile", userBean.getMobile());
								json.put("password", userBean.getPassWord());
								json.put("nickname", userBean.getNickname());
								json.put("headimage", userBean.getHeadImagepath());
								json.put("userId", userBean.getId());
								json.put("userGrade", userBean.getLevel().toString());
								json.put("userGender", userBean.getGender());
								jsonArray.put(json);
							}

							SharedPreferences sp = getSharedPreferences("zlhj_entrance",
									MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("accounts", jsonArray.toString());
							editor.putBoolean("isLogin", false);
							editor.putInt("userId", 0);
							editor.putString("userHeadImg", "");
							editor.putString("userGrade", "");
							editor.putInt("userGender", 0);
							editor.putString("Mobile", "");
							editor.putString("passWord", "");
							editor.commit();
							
							System.out.println("qqqqqqqq---" + jsonArray.length());
							editor.commit();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							
							startActivity(new Intent(ZhangHuManage.this,
									LoginActivity.class));
							
							 //销毁所有Activity
							app.clearAllActivity();
						} catch (Exception e) {
							// 回滚
							userBeanList.add(positionNow, userBean);
						}
						dialog.dismiss();
					}
				});
			} else {
				builder.setMessage("是否删除帐号:" + userBean.getNickname());

				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Here the login keys stay as they are. The list still starts with
								// the current user, so the rewritten array includes that user too:
								// [current, A, B] with A deleted saves [current, B].
								userBeanList.remove(positionNow);
								showToast("删除成功");

								// 修改sharePreference
								try {
									JSONArray jsonArray = new JSONArray();
									for (UserBean userBean : userBeanList) {
										JSONObject json = new JSONObject();
										json.put("mobile", userBean.getMobile());
										json.put("password", userBean.getPassWord());
										json.put("nickname", userBean.getNickname());
										json.put("headimage", userBean.getHeadImagepath());
										json.put("userId", userBean.getId());
										json.put("userGrade", userBean.getLevel()
												.toString());
										json.put("userGender", userBean.getGender());
										jsonArray.put(json);
									}

									SharedPreferences sp = getSharedPreferences(
											"zlhj_entrance", MODE_PRIVATE);
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("accounts", jsonArray.toString());
									editor.commit();
									System.out.println("qqqqqqqq---"
											+ jsonArray.length());
									editor.commit();
									// This branch stays on the screen, so the adapter is refreshed
									// to drop the removed row in place.
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								} catch (Exception e) {
									// 回滚
									userBeanList.add(positionNow, userBean);
								}
								dialog.dismiss();
							}
						});
			}
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			// 生成一个对话框
			builder.create().show();

			return true;
		}
	};

	@Override
	protected void onDestroy() {
		app.removeActivity(this);
		super.onDestroy();
	}
}
