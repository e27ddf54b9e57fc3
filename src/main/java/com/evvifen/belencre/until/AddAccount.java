/*
 * Shows a dialog for adding a saved account: it checks that both fields are non-blank and that the
 * mobile number is not already listed, then logs in on a background thread. The result comes back
 * as a message to handleMessage on the handler's thread. On success the new UserBean is appended
 * to the caller's list, the whole list is saved as JSON in shared preferences, and the adapter is
 * refreshed. Every outcome shows a toast and closes the dialog.
 */
package com.evvifen.belencre.until;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.adapter.ZhangHuManageAdapter;
import com.evvifen.belencre.bean.UserBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddAccount extends BelencreBaseActivity {

	private Context context;
	private Dialog dialog;
	private Handler handler;
	private ZhangHuManageAdapter adapter;
	private List<UserBean> userBeanList;
	/**
	 * Static and written by the login thread, then read by handleMessage once case 1002 arrives,
	 * so the message is what orders the write before the read.
	 */
	private static UserBean userBean;
	private String account;
	private String password;

	private ImageView addAccountBack;
	private ImageView addAccountDuihao;
	private EditText addAccountAccount;
	private EditText addAccountPassword;
	/**
	 * Local message codes; 1001 and 1002 are used for login failure and success, so these must
	 * stay distinct from them.
	 */
	private static final int EMPTY_ACCOUNT = 6000;
	private static final int SAMPLE_ACCOUNT = 7000;

	/**
	 * The caller sees the new account only through the passed-in list and adapter; the method
	 * itself returns null.
	 */
	public UserBean addAccount(Context context, List<UserBean> userBeanList,
			ZhangHuManageAdapter adapter) {
		this.context = context;
		this.userBeanList = userBeanList;
		this.adapter = adapter;
		// The handler binds to the calling thread's looper, so this must be called on a looper
		// thread (normally the UI thread) for handleMessage to run there.
		handler = new Handler(this);
		View editEntryView = LayoutInflater.from(context).inflate(
				R.layout.add_account, null);
		addAccountAccount = (EditText) editEntryView
				.findViewById(R.id.add_account_account);
		addAccountPassword = (EditText) editEntryView
				.findViewById(R.id.add_account_password);
		addAccountBack = (ImageView) editEntryView
				.findViewById(R.id.add_account_back);
		addAccountDuihao = (ImageView) editEntryView
				.findViewById(R.id.add_account_duihao);
		addAccountDuihao.setOnClickListener(this);
		addAccountBack.setOnClickListener(this);

		final List<UserBean> userBeanListNow = userBeanList;
		dialog = new AlertDialog.Builder(context)
				.setView(editEntryView)
				.setPositiveButton("完成",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								account = addAccountAccount.getText()
										.toString();
								password = addAccountPassword.getText()
										.toString();
								// A field holding only spaces counts as empty and sends
								// EMPTY_ACCOUNT.
								if (account != null
										&& !account.trim().equals("")
										&& password != null
										&& !password.trim().equals("")) {
									boolean login = false;
									// Only the account is trimmed before comparing, so " 138 "
									// matches a stored "138" and yields SAMPLE_ACCOUNT.
									for (UserBean userBean : userBeanListNow) {
										if (account.trim().equals(
												userBean.getMobile())) {
											login = true;
											break;
										}
									}
									if (!login) {
										login(account, password);
									} else {
										handler.sendEmptyMessage(SAMPLE_ACCOUNT);
									}
								} else {
									handler.sendEmptyMessage(EMPTY_ACCOUNT);
								}
							}
						}).show();
		return null;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.add_account_duihao:
			final List<UserBean> userBeanListNow = userBeanList;
			account = addAccountAccount.getText().toString();
			password = addAccountPassword.getText().toString();
			if (account != null && !account.trim().equals("") && password != null
					&& !password.trim().equals("")) {
				boolean login = false;
				for (UserBean userBean : userBeanListNow) {
					if (account.trim().equals(userBean.getMobile())) {
						login = true;
						break;
					}
				}
				if (!login) {
					login(account, password);
				} else {
					handler.sendEmptyMessage(SAMPLE_ACCOUNT);
				}
			} else {
				handler.sendEmptyMessage(EMPTY_ACCOUNT);
			}
			break;
		case R.id.add_account_back:
			dialog.cancel();
			break;
		default:
			break;
		}
	}

	/**
	 * The network call runs off the UI thread, and only a message code crosses back; a null result
	 * means failure (1001).
	 */
	private void login(final String mobile, final String password) {
		new Thread(new Runnable() {
			public void run() {
				userBean = Communication.loginAddAccout(mobile,password);
				if (userBean == null) {
					handler.sendEmptyMessage(1001);
				} else {
					userBean.setPassWord(password);
					handler.sendEmptyMessage(1002);
				}
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			Toast.makeText(context, "账户或密码错误", Toast.LENGTH_SHORT).show();
			if (dialog != null) {
				dialog.cancel();
			}
			break;
		case 1002:
			try {
				// The fields are stored as typed and untrimmed, overwriting what the login
				// returned.
				userBean.setMobile(account);
				userBean.setPassWord(password);
				userBeanList.add(userBean);
			
				// The whole list is rewritten each time, so the stored "accounts" string always
				// mirrors the in-memory list, including the new entry.
				JSONArray jsonArray = new JSONArray();
				for(UserBean userBean:userBeanList){
					JSONObject json = new JSONObject();
					json.put("mobile", userBean.getMobile());
					json.put("password", userBean.getPassWord());
					json.put("nickname", userBean.getNickname());
					json.put("headimage",userBean.getHeadImagepath());
					json.put("userId",userBean.getId());
					json.put("userGrade",userBean.getLevel().toString());
					json.put("userGender", userBean.getGender());
					jsonArray.put(json);
				}
				SharedPreferences sp = context.getSharedPreferences(
						"zlhj_entrance", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("accounts", jsonArray.toString());
				// commit writes synchronously, so the list is on disk before the adapter
				// refreshes.
				editor.commit();
			} catch (Exception e) {
				// If building or saving fails, the entry appended above is removed again.
				userBeanList.remove(userBeanList.size()-1);
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
			if (dialog != null) {
				dialog.cancel();
			}
			break;
		case EMPTY_ACCOUNT:
			Toast.makeText(context, "帐号密码不能为空", Toast.LENGTH_SHORT).show();
			if (dialog != null) {
				dialog.cancel();
			}
			break;
		case SAMPLE_ACCOUNT:
			Toast.makeText(context, "该账户已添加", Toast.LENGTH_SHORT).show();
			if (dialog != null) {
				dialog.cancel();
			}
			break;
		default:
			break;
		}
		// Returning false leaves the message unmarked as handled by this callback.
		return false;
	}
}
