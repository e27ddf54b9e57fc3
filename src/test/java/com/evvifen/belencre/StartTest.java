package com.evvifen.belencre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;

import com.evvifen.belencre.bean.UserBean;
import com.evvifen.belencre.ui.usercenter.LoginActivity;
import com.evvifen.belencre.until.Communication;

public class StartTest extends AppTest {

	@Test
	public void loginCallGivesTheUserForTheRightPasswordOnly() {
		UserBean user = Communication.login(app, MOBILE, PASSWORD);
		assertEquals("书友甲", user.getNickname());
		assertEquals(1, user.getId());
		assertNull(Communication.login(app, MOBILE, "654321"));
	}

	@Test
	public void startWithoutCredentialsEndsOnLogin() throws Exception {
		open(LoadingActivity.class);
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void startWithSavedCredentialsOpensTheHome() throws Exception {
		app.getSharedPreferences("zlhj_entrance", 0).edit().putString("Mobile", MOBILE)
				.putString("passWord", PASSWORD).commit();
		open(LoadingActivity.class);
		Intent home = started();
		assertEquals(DrawerActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("书友甲", ((UserBean) home.getSerializableExtra("user_bean")).getNickname());
	}

	@Test
	public void loginScreenOpensTheHomeOrSaysItFailed() throws Exception {
		assertEquals(DrawerActivity.class.getName(), signIn(MOBILE, PASSWORD).getComponent().getClassName());
		assertEquals(PASSWORD, app.getSharedPreferences("zlhj_entrance", 0).getString("passWord", ""));

		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_username, MOBILE);
		type(login, R.id.et_password, "000000");
		click(login, R.id.btn_login);
		waitFor(() -> "登录失败！".equals(toast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
