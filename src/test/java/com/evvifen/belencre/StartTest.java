/*
 * Checks the login call itself, and where LoadingActivity leads with and without saved credentials
 * in the zlhj_entrance preferences.
 */
package com.evvifen.belencre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import android.content.Intent;

import com.evvifen.belencre.bean.UserBean;
import com.evvifen.belencre.ui.usercenter.LoginActivity;
import com.evvifen.belencre.until.Communication;

public class StartTest extends AppTest {

	@Test
	public void loginCallGivesTheUserForTheRightPasswordOnly() {
		// MOBILE with PASSWORD logs in as user 1; a wrong password gives null rather than a user.
		UserBean user = Communication.login(app, MOBILE, PASSWORD);
		assertEquals("书友甲", user.getNickname());
		assertEquals(1, user.getId());
		assertNull(Communication.login(app, MOBILE, "654321"));
		// The new password holds a space, &, = and Chinese text, all special in a form body or
		// query string; login must still match it.
		server.db().find("users", "mobile", MOBILE).addProperty("passWord", "a b&c=d 中文");
		assertEquals("书友甲", Communication.login(app, MOBILE, "a b&c=d 中文").getNickname());
	}

	@Test
	public void startWithoutCredentialsEndsOnLogin() throws Exception {
		open(LoadingActivity.class);
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void startWithSavedCredentialsOpensTheHome() throws Exception {
		// With Mobile and passWord saved under these keys, LoadingActivity must start the home and
		// pass it the logged-in user as user_bean.
		app.getSharedPreferences("zlhj_entrance", 0).edit().putString("Mobile", MOBILE)
				.putString("passWord", PASSWORD).commit();
		open(LoadingActivity.class);
		Intent home = started();
		assertEquals(DrawerActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("书友甲", ((UserBean) home.getSerializableExtra("user_bean")).getNickname());
	}
}
