// Stand-in for the app's backend server (not rebuilt): the account calls of user.sp (login), and the one builder of the "user" JSON.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;


import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
			login.addProperty("addTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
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

	/** status 0 adds the asking user's praise of a review (type 1), topic (2) or activity (3), 1 removes it. */
	static Object praise(Request r) {
		Db db = r.db();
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
