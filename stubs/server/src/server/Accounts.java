// Stand-in for the app's backend server (not rebuilt): the account calls of user.sp (login,
// register, passwords, profile, settings), and the one builder of the "user" JSON.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;


import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class Accounts {

	/** Drawer badge counts: key → {table, field holding the user's id}; missing tables count 0. msgNum: unread messages only. */
	static final String[][] COUNTS = {
			{ "msgNum", "messages", "unreadTo" },
			{ "spNum", "bookComments", "userID" },
			{ "htNum", "topics", "userID" },
			{ "hdNum", "activities", "userID" },
			{ "fsNum", "attentions", "attenUserID" } };

	public static void register(Server s) {
		s.on("user.sp?userLogin", Accounts::login);
		s.on("user.sp?getInfoHome", Accounts::infoHome);
		s.on("user.sp?getMyBookList", Accounts::myBookList);
		s.on("user.sp?setPraise", Accounts::praise);
		s.on("user.sp?selectFcode", Accounts::selectFcode);
		s.on("user.sp?sendVeriCode", Accounts::checkRegister);
		s.on("user.sp?userRegist", Accounts::register);
		s.on("user.sp?sendIdenCode", Accounts::idenCode);
		s.on("user.sp?setPassWord", r -> setField(r, "mobile", r.get("mobile"), "passWord", r.get("passWord")));
		s.on("user.sp?setPwd", r -> setField(r, "id", r.getInt("id"), "passWord", r.get("passWord")));
		s.on("user.sp?updatePassword", Accounts::updatePassword);
		s.on("user.sp?updateInfoStatus", r -> setField(r, "id", r.getInt("id"), "infoStatus", r.getInt("infoStatus")));
		s.on("user.sp?updateFriStatus", r -> setField(r, "id", r.getInt("id"), "friStatus", r.getInt("friStatus")));
		s.on("user.sp?setUserCategory", Accounts::userCategory);
		s.on("user.sp?updateUser", Accounts::updateUser);
	}

	/** 1 for a seeded F code no account holds yet, else 0. */
	static Object selectFcode(Request r) {
		Db db = r.db();
		return Server.state(db.find("fcodes", "fcode", r.get("fcode")) != null
				&& db.find("users", "fcode", r.get("fcode")) == null ? 1 : 0);
	}

	/** 1 when the account can be made; 0 unknown F code, -2 F code used, -3 email used, -4 mobile used. */
	static Object checkRegister(Request r) {
		Db db = r.db();
		int state = db.find("fcodes", "fcode", r.get("fcode")) == null ? 0
				: db.find("users", "fcode", r.get("fcode")) != null ? -2
				: db.find("users", "email", r.get("email")) != null ? -3
				: db.find("users", "mobile", r.get("mobile")) != null ? -4 : 1;
		return Server.state(state);
	}

	/** Makes the account (the checks of sendVeriCode again): 1, or 0 when it cannot be made. */
	static Object register(Request r) {
		if (((JsonObject) checkRegister(r)).get("state").getAsInt() != 1) {
			return Server.state(0);
		}
		JsonObject u = new JsonObject();
		for (String k : new String[] { "mobile", "passWord", "fcode", "email" }) {
			u.addProperty(k, r.get(k));
		}
		for (String k : new String[] { "vipCode", "nickname", "birthday", "occupation", "address", "website", "additional" }) {
			u.add(k, JsonNull.INSTANCE);
		}
		for (String k : new String[] { "fcount", "gender", "integral", "conLogin", "friStatus", "msgStatus", "infoStatus", "recFriend", "hotRemind" }) {
			u.addProperty(k, 0);
		}
		u.addProperty("userType", 1);
		u.addProperty("headImg", "");
		u.addProperty("level", "1");
		r.db().insert("users", u);
		return Server.state(1);
	}

	/** "Sends" a 6-digit code to a known mobile: kept in idenCodes, and given back in "code" as the client compares it. */
	static Object idenCode(Request r) {
		if (r.db().find("users", "mobile", r.get("mobile")) == null) {
			return Server.state(0);
		}
		String code = String.valueOf(100000 + new Random().nextInt(900000));
		r.db().delete("idenCodes", "mobile", r.get("mobile"));
		JsonObject c = new JsonObject();
		c.addProperty("mobile", r.get("mobile"));
		c.addProperty("code", code);
		r.db().insert("idenCodes", c);
		JsonObject o = Server.state(1);
		o.addProperty("code", code);
		return o;
	}

	/** Sets one field of the user found by key: 1, or 0 for no such user. */
	static Object setField(Request r, String key, Object keyValue, String field, Object value) {
		JsonObject row = r.db().find("users", key, keyValue);
		if (row == null) {
			return Server.state(0);
		}
		row.add(field, new Gson().toJsonTree(value));
		return Server.state(1);
	}

	/** 1 and the new password when the old one is right, else 0. */
	static Object updatePassword(Request r) {
		JsonObject row = r.db().find("users", "id", r.getInt("id"));
		if (row == null || !row.get("passWord").getAsString().equals(r.get("oldPass"))) {
			return Server.state(0);
		}
		return setField(r, "id", r.getInt("id"), "passWord", r.get("newPass"));
	}

	/** type 0 adds the category to the user's interests, 1 removes it; 0 for an unknown user or category. */
	static Object userCategory(Request r) {
		Db db = r.db();
		if (db.find("users", "id", r.getInt("userID")) == null || db.find("categories", "id", r.getInt("categoryID")) == null) {
			return Server.state(0);
		}
		db.delete("userCategories", "userID", r.getInt("userID"), "categoryID", r.getInt("categoryID"));
		if (r.getInt("type") == 0) {
			JsonObject c = new JsonObject();
			c.addProperty("userID", r.getInt("userID"));
			c.addProperty("categoryID", r.getInt("categoryID"));
			db.insert("userCategories", c);
		}
		return Server.state(1);
	}

	/** Stores the profile form; with type 1 the "image" part becomes the user's head image at a new path. */
	static Object updateUser(Request r) {
		JsonObject row = r.db().find("users", "id", r.getInt("id"));
		if (row == null) {
			return Server.state(0);
		}
		for (String k : new String[] { "nickname", "birthday", "occupation", "address", "website", "additional" }) {
			String v = r.get(k);
			row.addProperty(k, v == null || v.equals("null") ? null : v);
		}
		for (String k : new String[] { "gender", "recFriend", "hotRemind", "msgStatus" }) {
			row.addProperty(k, r.getInt(k));
		}
		if (r.getInt("type") == 1 && r.file() != null) {
			String path = "upload/head" + row.get("id").getAsInt() + "_" + System.currentTimeMillis() + ".jpg";
			r.db().putFile(path, r.file());
			row.addProperty("headImg", path);
		}
		return Server.state(1);
	}

	/** state 2 + user for a right mobile/password, 1 + user for an account without a password, else 0. */
	static Object login(Request r) {
		JsonObject row = r.db().find("users", "mobile", r.get("mobile"));
		if (row == null) {
			return Server.state(0);
		}
		String pass = row.has("passWord") && !row.get("passWord").isJsonNull() ? row.get("passWord").getAsString() : "";
		int state = pass.isEmpty() ? 1 : pass.equals(r.get("passWord")) ? 2 : 0;
		JsonObject o = Server.state(state);
		if (state != 0) {
			o.add("user", userJson(r.db(), row));
			JsonObject login = new JsonObject();
			login.add("userID", row.get("id"));
			login.addProperty("addTime", Db.now());
			r.db().insert("logins", login);
		}
		return o;
	}

	/** The user row as the client reads it: every field but the password, plus the computed counts. */
	public static JsonObject userJson(Db db, JsonObject row) {
		JsonObject u = new JsonObject();
		for (Map.Entry<String, JsonElement> e : row.entrySet()) {
			if (!e.getKey().equals("passWord")) {
				u.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		for (String[] c : COUNTS) {
			u.addProperty(c[0], db.count(c[1], c[2], row.get("id").getAsInt()));
		}
		return u;
	}

	/** The user with the counts, the user's interests (categoryID) and all categories (categorys). */
	static Object infoHome(Request r) {
		JsonObject row = r.db().find("users", "id", r.getInt("id"));
		if (row == null) {
			return Server.state(0);
		}
		JsonObject o = Server.state(1);
		o.add("user", userJson(r.db(), row));
		JsonArray mine = new JsonArray();
		for (JsonObject c : r.db().findAll("userCategories", "userID", r.getInt("id"))) {
			JsonObject id = new JsonObject();
			id.add("id", c.get("categoryID"));
			mine.add(id);
		}
		o.add("categoryID", mine);
		o.add("categorys", r.db().table("categories"));
		return o;
	}

	/** A user's booklist, newest first, 8 a page, each entry with its book's cover. */
	static Object myBookList(Request r) {
		List<JsonObject> rows = r.db().findAll("booklists", "userID", r.getInt("userID"));
		Collections.reverse(rows);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject b : rows) {
			JsonObject book = r.db().find("books", "id", b.get("bookID").getAsInt());
			JsonObject e = b.deepCopy();
			e.add("bookIcon", book.get("bookIcon"));
			e.add("imgHeight", book.get("imgHeight"));
			out.add(e);
		}
		JsonObject o = Server.state(1);
		o.add("myBookList", Db.page(out, r.getInt("page"), 8));
		return o;
	}

	/** status 0 adds the asking user's praise of a review (type 1), topic (2) or activity (3), 1 removes it; 0 for an unknown user or target. */
	static Object praise(Request r) {
		Db db = r.db();
		String[] targets = { "users", "bookComments", "topics", "activities" };
		int type = r.getInt("type");
		if (type < 1 || type > 3 || db.find("users", "id", r.getInt("userID")) == null
				|| db.find(targets[type], "id", r.getInt("targetID")) == null) {
			return Server.state(0);
		}
		db.delete("praises", "type", r.getInt("type"), "targetID", r.getInt("targetID"), "userID", r.getInt("userID"));
		if (r.getInt("status") == 0) {
			JsonObject p = new JsonObject();
			p.addProperty("type", r.getInt("type"));
			p.addProperty("targetID", r.getInt("targetID"));
			p.addProperty("userID", r.getInt("userID"));
			db.insert("praises", p);
		}
		return Server.state(1);
	}
}
