// Stand-in for the app's backend server (not rebuilt): the account calls of user.sp (login), and the one builder of the "user" JSON.
package server;

import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Accounts {

	/** Drawer badge counts: key → {table, field holding the user's id}; missing tables count 0. */
	static final String[][] COUNTS = {
			{ "msgNum", "messages", "toUserID" },
			{ "spNum", "bookComments", "userID" },
			{ "htNum", "topics", "userID" },
			{ "hdNum", "activities", "userID" },
			{ "fsNum", "attentions", "attenUserID" } };

	public static void register(Server s) {
		s.on("user.sp?userLogin", Accounts::login);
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
}
