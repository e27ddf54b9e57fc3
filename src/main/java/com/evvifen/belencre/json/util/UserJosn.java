/*
 * Builds one UserBean from a reply that holds a user object and a categorys array, and returns it
 * in a list with zero or one element. All thirty user fields are copied with getString or getInt.
 * A non-empty category array then replaces categoryID and sets name. Any JSONException is printed
 * and yields an empty list.
 */
package com.evvifen.belencre.json.util;

import com.evvifen.belencre.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserJosn {

	public List<UserBean> getUserBean(String jsonString) {
		List<UserBean> userBeanList = new ArrayList<UserBean>();

		try {
			JSONObject object = new JSONObject(jsonString);
			int state = object.getInt("state");
			// user is read as a single object, not an array, so a reply carrying an array under
			// this key fails with JSONException.
			JSONObject user = object.getJSONObject("user");
			UserBean userBean = new UserBean();
			userBean.setAdditional(user.getString("additional"));
			userBean.setAddress(user.getString("address"));
			userBean.setAddTime(user.getString("addTime"));
			userBean.setBirthday(user.getString("birthday"));
			userBean.setConLogin(user.getInt("conLogin"));
			userBean.setEmail(user.getString("email"));
			userBean.setFcode(user.getString("fcode"));
			userBean.setFcount(user.getInt("fcount"));
			userBean.setFsNum(user.getInt("fsNum"));
			userBean.setGender(user.getInt("gender"));
			userBean.setHdNum(user.getInt("hdNum"));
			userBean.setHeadImagepath(user.getString("headImagepath"));
			userBean.setHtNum(user.getInt("htNum"));
			userBean.setId(user.getInt("id"));
			userBean.setIntegral(user.getInt("integral"));
			userBean.setLevel(user.getString("level"));
			userBean.setMobile(user.getString("mobile"));
			userBean.setMsgNum(user.getInt("msgNum"));
			userBean.setNickname(user.getString("nickname"));
			userBean.setOccupation(user.getString("occupation"));
			userBean.setPassWord(user.getString("passWord"));
			userBean.setSpNum(user.getInt("spNum"));
			userBean.setVipCode(user.getString("vipCode"));
			userBean.setWebsite(user.getString("website"));
			userBean.setFriStatus(user.getInt("friStatus"));
			userBean.setMsgStatus(user.getInt("msgStatus"));
			userBean.setInfoStatus(user.getInt("infoStatus"));
			userBean.setRecFriend(user.getInt("recFriend"));
			userBean.setHotRemind(user.getInt("hotRemind"));
			userBean.setCategoryID(user.getInt("categoryID"));
			// categorys is read from the top level beside user, not from inside it; if the key is
			// missing, the already-filled bean is discarded because add comes later.
			JSONArray categorys = object.getJSONArray("categorys");
			// Elements are applied in order to the same bean, so the category id and name kept are
			// the last element's. An empty array leaves name unset and categoryID as "user" gives it.
			for (int i = 0; i < categorys.length(); i++) {
				JSONObject subs = categorys.getJSONObject(i);
				userBean.setCategoryID(subs.getInt("id"));
				userBean.setName(subs.getString("name"));
			}
			// Reached only when every key above was present, so the list never holds a partly
			// filled bean.
			userBeanList.add(userBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userBeanList;
	}

}
