/*
 * Drives the account screens from start to end against the server object: the login links,
 * registration with an F code and a texted code, forgotten, first and changed passwords, the
 * settings checkboxes and the multi-account manager. Each step performs a click, waits for the
 * toast it ends with, and then checks the next started activity, SharedPreferences or the server's
 * stored records. Failure cases also check that the server record stayed unchanged.
 */
package com.evvifen.belencre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.evvifen.belencre.ui.usercenter.FcodeActivity;
import com.evvifen.belencre.ui.usercenter.LoginActivity;
import com.evvifen.belencre.ui.usercenter.NewPassWordActivity;
import com.evvifen.belencre.ui.usercenter.RegisterActivity;
import com.evvifen.belencre.ui.usercenter.WebviewActivity;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.SetPassword;
import com.evvifen.belencre.view.ZhangHUSecurity;
import com.evvifen.belencre.view.ZhangHuManage;
import com.evvifen.belencre.view.ZhangHuSheZhi;

/** Log in links, register, forgotten/first/changed password, account settings and manager. */
public class AccountsTest extends AppTest {
	/**
	 * The tests sign this account in with an empty password, which opens the security screen
	 * instead of the drawer.
	 */
	static final String MOBILE2 = "13800000002";

	/** Clicks and waits for the toast the click leads to. */
	static void says(Activity a, int id, String toast) throws Exception {
		click(a, id);
		// Waiting for this exact text, not just any toast, lets a test move past an earlier toast
		// that is still showing.
		waitFor(() -> toast.equals(toast()));
	}

	static String name(Intent i) {
		// Started screens are compared by class name only, so extras are asserted separately where
		// they matter.
		return i.getComponent().getClassName();
	}

	SharedPreferences prefs() {
		// The preferences file the app writes; mode 0 is Context.MODE_PRIVATE.
		return app.getSharedPreferences("zlhj_entrance", 0);
	}

	String serverPassword(String mobile) {
		// Reads the stored password straight from the server's users table, so the check does not
		// depend on any login path.
		return server.db().find("users", "mobile", mobile).get("passWord").getAsString();
	}

	@Test
	public void loginOpensSecurityForAnAccountWithoutPasswordAndItsLinks() throws Exception {
		assertEquals(ZhangHUSecurity.class.getName(), name(signIn(MOBILE2, "")));
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.tv_wangji);
		assertEquals(NewPassWordActivity.class.getName(), name(started()));
		// The forgotten-password link also finishes the login screen, while the register link is
		// checked only for its target.
		assertTrue(login.isFinishing());
		click(open(LoginActivity.class), R.id.btn_register);
		assertEquals(RegisterActivity.class.getName(), name(started()));
	}

	@Test
	public void privacyLinkShowsTheAgreementPage() throws Exception {
		click(open(LoginActivity.class), R.id.yinshixieyi);
		WebviewActivity page = open(started());
		URL url = new URL(shadowOf((WebView) page.findViewById(R.id.mywebview)).getLastLoadedUrl());
		// Fetches the address the WebView was told to load and checks the page it serves, so the
		// extra must carry a working URL, not just any string.
		assertTrue(new String(url.openStream().readAllBytes(), "UTF-8").contains("隐私协议页面的替身"));
	}

	/**
	 * Types all five fields every time, so rows in a table of cases never carry over earlier
	 * values.
	 */
	static void form(Activity a, String fcode, String mobile, String pwd, String again, String email) {
		type(a, R.id.register_name, fcode);
		type(a, R.id.register_mobile, mobile);
		type(a, R.id.register_password, pwd);
		type(a, R.id.register_que_password, again);
		type(a, R.id.register_email, email);
	}

	@Test
	public void registerWithAnFcodeMakesAnAccountThatLogsIn() throws Exception {
		RegisterActivity reg = open(RegisterActivity.class);
		form(reg, "FB2001", "13900000003", "abc123", "abc123", "new@example.com");
		// The F code is confirmed with the server first; a successful registration then opens
		// FcodeActivity with the phone and code as extras.
		says(reg, R.id.iv_fcode_btn, "F码验证成功");
		says(reg, R.id.register_btn, "注册成功");
		Intent next = started();
		assertEquals(FcodeActivity.class.getName(), name(next));
		assertEquals("13900000003", next.getStringExtra("Phone"));
		assertEquals("FB2001", next.getStringExtra("Fcode"));
		FcodeActivity code = open(next);
		says(code, R.id.iv_yanzheng, "已获取验证码");
		// Submitting with the code field empty gives a prompt to enter the code instead of
		// submitting.
		says(code, R.id.iv_tijiao, "请输入验证码");
		type(code, R.id.et_yanzheng, "1234");
		says(code, R.id.iv_tijiao, "提交成功");
		assertEquals(LoginActivity.class.getName(), name(started()));
		// After the code step the account signs in to the drawer, and the server keeps the email
		// typed into the form.
		assertEquals(DrawerActivity.class.getName(), name(signIn("13900000003", "abc123")));
		assertEquals("new@example.com", server.db().find("users", "fcode", "FB2001").get("email").getAsString());
	}

	@Test
	public void registerChecksTheFormThenTheServerAnswers() throws Exception {
		RegisterActivity reg = open(RegisterActivity.class);
		says(reg, R.id.iv_fcode_btn, "请输入F码");
		// Each row holds the F code, mobile, password, repeat, email and expected toast. The first
		// five rows each break one form rule: an empty email, a hyphen in the code, a ten-digit
		// mobile, a mismatched repeat and an email without @. The later rows pass the form and are
		// refused by the server for an unknown code, a used code, a taken email and a taken
		// mobile.
		String[][] cases = {
				{ "FB2001", "13900000003", "abc123", "abc123", "", "请填写完整信息" },
				{ "FB-01", "13900000003", "abc123", "abc123", "a@b.cn", "请输入F码" },
				{ "FB2001", "1390000000", "abc123", "abc123", "a@b.cn", "请输入手机号" },
				{ "FB2001", "13900000003", "abc123", "abc124", "a@b.cn", "两次要不一致哦！ " },
				{ "FB2001", "13900000003", "abc123", "abc123", "a.b.cn", "请输入邮箱" },
				{ "FZ9999", "13900000003", "abc123", "abc123", "a@b.cn", "注册失败" },
				{ "FA1001", "13900000003", "abc123", "abc123", "a@b.cn", "F码已使用" },
				{ "FB2001", "13900000003", "abc123", "abc123", "shuyoujia@example.com", "邮箱已被使用" },
				{ "FB2001", MOBILE, "abc123", "abc123", "a@b.cn", "手机号已被使用" } };
		for (String[] c : cases) {
			form(reg, c[0], c[1], c[2], c[3], c[4]);
			says(reg, R.id.register_btn, c[5]);
		}
		// No row, whether refused by the form or by the server, may open another screen.
		assertNull(shadowOf(app).getNextStartedActivity());
		type(reg, R.id.register_name, "FZ9999");
		says(reg, R.id.iv_fcode_btn, "F码验证失败");
		// The latest dialog must be closed again after the failed code check.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Opens the code screen directly with an F code that is already used, so the submit is
		// refused and no user with that mobile exists afterwards.
		FcodeActivity code = open(new Intent(app, FcodeActivity.class).putExtra("Fcode", "FA1001")
				.putExtra("Phone", "13900000003").putExtra("Passwd", "abc123").putExtra("Email", "a@b.cn"));
		type(code, R.id.et_yanzheng, "1234");
		says(code, R.id.iv_tijiao, "提交失败");
		assertNull(server.db().find("users", "mobile", "13900000003"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
		NewPassWordActivity reset = open(NewPassWordActivity.class);
		type(reset, R.id.et_phoneno, MOBILE);
		says(reset, R.id.iv_yanzheng, "已获取验证码");
		// Uses the code the server stored for MOBILE, so the test needs no fixed value.
		type(reset, R.id.et_yanzhengma, server.db().find("idenCodes", "mobile", MOBILE).get("code").getAsString());
		type(reset, R.id.et_new_password, "newpass1");
		type(reset, R.id.queren_new_password, "newpass1");
		says(reset, R.id.iv_modify, "密码修改成功");
		assertEquals(LoginActivity.class.getName(), name(started()));
		// Communication.login returns null for the old password, which shows the reset replaced
		// it.
		assertNull(Communication.login(app, MOBILE, PASSWORD));
		assertEquals(DrawerActivity.class.getName(), name(signIn(MOBILE, "newpass1")));
	}

	@Test
	public void forgottenPasswordChecks() throws Exception {
		NewPassWordActivity reset = open(NewPassWordActivity.class);
		// The sequence fixes the order of checks: the phone, the code request, a complete form, at
		// least six characters, a matching repeat, a requested code, a correct code and then the
		// server. Each step changes only what the previous toast asked for.
		says(reset, R.id.iv_yanzheng, "请填写手机号！");
		type(reset, R.id.et_phoneno, "13999999999");
		says(reset, R.id.iv_yanzheng, "获取验证码失败");
		says(reset, R.id.iv_modify, "请填写完整信息");
		type(reset, R.id.et_new_password, "abc12");
		type(reset, R.id.queren_new_password, "abc12");
		says(reset, R.id.iv_modify, "密码不能少于六位");
		type(reset, R.id.et_new_password, "abc123");
		says(reset, R.id.iv_modify, "两次输入密码不一致！");
		type(reset, R.id.queren_new_password, "abc123");
		says(reset, R.id.iv_modify, "请先获取验证码！");
		type(reset, R.id.et_phoneno, MOBILE);
		says(reset, R.id.iv_yanzheng, "已获取验证码");
		type(reset, R.id.et_yanzhengma, "000000");
		says(reset, R.id.iv_modify, "输入验证码错误！");
		// A wrong code must leave the stored password unchanged.
		assertEquals(PASSWORD, serverPassword(MOBILE));
		type(reset, R.id.et_yanzhengma, server.db().find("idenCodes", "mobile", MOBILE).get("code").getAsString());
		server.db().delete("users", "mobile", MOBILE); // the server refuses the reset
		says(reset, R.id.iv_modify, "修改失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void drawerDialogSetsTheFirstPassword() throws Exception {
		signIn(MOBILE2, "");
		open(new Intent(app, DrawerActivity.class).putExtra("user_bean", app.userBean));
		Dialog dialog = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Keeps the last SetPassword among the shown dialogs and skips any other dialog the
			// drawer shows.
			dialog = d instanceof SetPassword ? d : dialog;
		}
		assertTrue(dialog.isShowing());
		Dialog d = dialog;
		d.findViewById(R.id.submit).performClick();
		assertEquals("请输入密码", toast());
		((EditText) d.findViewById(R.id.password)).setText("a b&c=d 中文");
		((EditText) d.findViewById(R.id.password_two)).setText("abc124");
		d.findViewById(R.id.submit).performClick();
		assertEquals("密码不一致", toast());
		((EditText) d.findViewById(R.id.password_two)).setText("a b&c=d 中文");
		// A password with spaces, &, = and non-ASCII text must reach the server and the
		// preferences unchanged, so however the request encodes it has to round-trip it.
		d.findViewById(R.id.submit).performClick();
		// The mismatch toast is still showing from the previous click, so the test waits for it to
		// change first.
		waitFor(() -> !"密码不一致".equals(toast()));
		assertEquals("设置密码成功", toast());
		assertFalse(d.isShowing());
		// hasPassword becomes 1 once the first password is set.
		assertEquals(1, app.hasPassword);
		assertEquals("a b&c=d 中文", prefs().getString("passWord", ""));
		assertEquals("a b&c=d 中文", serverPassword(MOBILE2));
	}

	@Test
	public void securityScreenSetsTheFirstPassword() throws Exception {
		ZhangHUSecurity security = open(signIn(MOBILE2, ""));
		// "-" only fills the field; the account has no old password for it to match.
		type(security, R.id.xiugai_oldpass, "-");
		type(security, R.id.xiugai_newpass, "abc123");
		type(security, R.id.xiugai_queennewpass, "abc123");
		says(security, R.id.xiugai_submit, "密码修改成功");
		// After a change the user is sent back to login, and the new password is also stored in
		// the preferences.
		assertEquals(LoginActivity.class.getName(), name(started()));
		assertEquals("abc123", prefs().getString("passWord", ""));
		assertEquals(DrawerActivity.class.getName(), name(signIn(MOBILE2, "abc123")));
		assertEquals(1, app.hasPassword);
	}

	@Test
	public void securityScreenChangesThePassword() throws Exception {
		signIn(MOBILE, PASSWORD);
		ZhangHUSecurity security = open(ZhangHUSecurity.class);
		type(security, R.id.xiugai_oldpass, PASSWORD);
		type(security, R.id.xiugai_newpass, "abc123");
		type(security, R.id.xiugai_queennewpass, "abc123");
		says(security, R.id.xiugai_submit, "密码修改成功");
		assertEquals(LoginActivity.class.getName(), name(started()));
		assertNull(Communication.login(app, MOBILE, PASSWORD));
		assertNotNull(Communication.login(app, MOBILE, "abc123"));
	}

	@Test
	public void securityScreenChecksAndWrongOldPassword() throws Exception {
		signIn(MOBILE, PASSWORD);
		ZhangHUSecurity security = open(ZhangHUSecurity.class);
		// The checks run in order: a complete form, at least six characters, a matching repeat,
		// and then the old password, which the server refuses.
		says(security, R.id.xiugai_submit, "请填写完信息！");
		type(security, R.id.xiugai_oldpass, "000000");
		type(security, R.id.xiugai_newpass, "abc12");
		type(security, R.id.xiugai_queennewpass, "abc12");
		says(security, R.id.xiugai_submit, "密码长度小于6位！");
		type(security, R.id.xiugai_newpass, "abc123");
		says(security, R.id.xiugai_submit, "两次输入密码不一致！");
		type(security, R.id.xiugai_queennewpass, "abc123");
		says(security, R.id.xiugai_submit, "密码修改失败");
		assertEquals(PASSWORD, serverPassword(MOBILE));
	}

	@Test
	public void settingsCheckboxesAreKeptByTheServer() throws Exception {
		signIn(MOBILE, PASSWORD);
		ZhangHuSheZhi settings = open(ZhangHuSheZhi.class);
		CheckBox info = (CheckBox) settings.findViewById(R.id.account_persion_info);
		CheckBox friends = (CheckBox) settings.findViewById(R.id.account_friend_find);
		// Both boxes start checked for MOBILE; toggling them is saved on the server, as the fresh
		// login and the reopened screen show.
		assertTrue(info.isChecked() && friends.isChecked());
		info.performClick();
		friends.performClick();
		// The updates arrive asynchronously, so the test waits until the app's user bean shows
		// both.
		waitFor(() -> app.userBean.getFriStatus() == 0 && app.userBean.getInfoStatus() == 0);
		assertEquals(0, Communication.login(app, MOBILE, PASSWORD).getFriStatus());
		settings = open(ZhangHuSheZhi.class);
		assertFalse(((CheckBox) settings.findViewById(R.id.account_persion_info)).isChecked());
		friends = (CheckBox) settings.findViewById(R.id.account_friend_find);
		assertFalse(friends.isChecked());
		click(settings, R.id.account_security);
		assertEquals(ZhangHUSecurity.class.getName(), name(started()));
		click(settings, R.id.account_manage);
		assertEquals(ZhangHuManage.class.getName(), name(started()));

		app.userID = 99; // an account the server no longer has
		friends.performClick();
		waitFor(() -> "修改状态失败".equals(toast()));
		// A refused change puts the checkbox back to its previous state.
		assertFalse(friends.isChecked());
	}

	AlertDialog addAccount(ZhangHuManage manage, String mobile, String password) {
		click(manage, R.id.lay_account_footer);
		// The list footer opens an add-account AlertDialog, which is read back as the latest
		// dialog.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.add_account_account)).setText(mobile);
		((EditText) d.findViewById(R.id.add_account_password)).setText(password);
		return d;
	}

	@Test
	public void accountManagerAddsAnAccountAndSwitchesToIt() throws Exception {
		signIn(MOBILE, PASSWORD);
		ZhangHuManage manage = open(ZhangHuManage.class);
		ListView list = (ListView) manage.findViewById(R.id.account_manage_list);
		// Adds through the dialog's positive button; accountManagerChecksAndDeletes uses the
		// add_account_duihao view instead.
		addAccount(manage, MOBILE2, "x").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "添加成功".equals(toast()));
		assertEquals(3, list.getAdapter().getCount()); // two accounts and the footer
		View me = list.getAdapter().getView(0, null, list);
		// The avatar loads asynchronously; waiting until it differs from default_icon shows that
		// the row fetched it.
		waitFor(() -> PeopleTest.icon(me, R.id.account_touxiang) != R.drawable.default_icon);
		assertTrue(prefs().getString("accounts", "").contains(MOBILE2));
		// Tapping the second account asks for confirmation, and confirming stores MOBILE2 as
		// Mobile and restarts through LoadingActivity.
		list.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent next = started();
		assertEquals(LoadingActivity.class.getName(), name(next));
		assertEquals(MOBILE2, prefs().getString("Mobile", ""));
		open(next);
		// The loading screen then signs in as MOBILE2 and passes that account's user bean to the
		// next screen.
		assertEquals("书友乙", ((com.evvifen.belencre.bean.UserBean) started().getSerializableExtra("user_bean")).getNickname());
	}

	@Test
	public void accountManagerChecksAndDeletes() throws Exception {
		signIn(MOBILE, PASSWORD);
		ZhangHuManage manage = open(ZhangHuManage.class);
		ListView list = (ListView) manage.findViewById(R.id.account_manage_list);
		// Empty fields are checked first, then an account that is already listed, then wrong
		// credentials, before the valid add.
		addAccount(manage, "", "").findViewById(R.id.add_account_duihao).performClick();
		waitFor(() -> "帐号密码不能为空".equals(toast()));
		addAccount(manage, MOBILE, PASSWORD).findViewById(R.id.add_account_duihao).performClick();
		waitFor(() -> "该账户已添加".equals(toast()));
		addAccount(manage, "13900000009", "x").findViewById(R.id.add_account_duihao).performClick();
		waitFor(() -> "账户或密码错误".equals(toast()));
		addAccount(manage, MOBILE2, "x").findViewById(R.id.add_account_duihao).performClick();
		waitFor(() -> "添加成功".equals(toast()));
		// The long click returns true, so it consumes the gesture; confirming removes the second
		// account from the list and from the preferences.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1)); // no click after it
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals("删除成功", toast());
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(prefs().getString("accounts", "").contains(MOBILE2));
		// Deleting the current account at position 0 signs out: the app returns to login with
		// Mobile cleared and the accounts list empty.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(LoginActivity.class.getName(), name(started()));
		assertEquals("", prefs().getString("Mobile", null));
		assertEquals("[]", prefs().getString("accounts", null));
	}
}
