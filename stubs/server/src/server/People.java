// Stand-in for the app's backend server (not rebuilt): the people calls of user.sp (find friends,
// follows, fans, person page, message board, private messages).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class People {

	public static void register(Server s) {
		s.on("user.sp?findFrient", People::findFriends);
		s.on("user.sp?searchFrient", People::searchFriends);
		s.on("user.sp?addMyAtten", People::follow);
		s.on("user.sp?delMyAtten", People::unfollow);
		s.on("user.sp?getMyAtten", People::myFollows);
		s.on("user.sp?getMyFans", People::myFans);
		s.on("user.sp?getHomePageByID", People::homePage);
		s.on("user.sp?getCommentsByID", People::board);
		s.on("user.sp?addMsgCard", People::addCard);
		s.on("user.sp?getUserMsg", People::conversations);
		s.on("user.sp?getMessageByID", People::chat);
		s.on("user.sp?replyMsg", People::send);
	}

	static int num(JsonObject row, String key) {
		JsonElement v = row.get(key);
		return v == null || v.isJsonNull() ? 0 : v.getAsInt();
	}

	static String text(JsonObject row, String key) {
		JsonElement v = row.get(key);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	/** Whether user a follows user b (attentions: userID follows attenUserID). */
	static boolean follows(Db db, int a, int b) {
		for (JsonObject r : db.findAll("attentions", "userID", a)) {
			if (num(r, "attenUserID") == b) {
				return true;
			}
		}
		return false;
	}

	/** A person as the friend lists read him: id and hisID, nickName, headImg, additional, and the follow state seen from the viewer. */
	static JsonObject friend(Db db, JsonObject u, int viewer) {
		int id = num(u, "id");
		JsonObject f = new JsonObject();
		f.addProperty("id", id);
		f.addProperty("hisID", id);
		f.add("nickName", u.get("nickname"));
		f.add("headImg", u.get("headImg"));
		f.add("additional", u.get("additional"));
		f.addProperty("myStatus", follows(db, viewer, id) ? 1 : 0);
		f.addProperty("hisStatus", follows(db, id, viewer) ? 1 : 0);
		return f;
	}

	/** Users who let friends find them (friStatus 1), whose nickname holds name (null: all); the asker himself only when named. */
	static JsonArray findable(Db db, int me, String name) {
		JsonArray a = new JsonArray();
		for (JsonElement e : db.table("users")) {
			JsonObject u = e.getAsJsonObject();
			boolean self = num(u, "id") == me;
			if (name == null ? !self && num(u, "friStatus") == 1
					: text(u, "nickname").contains(name) && (self || num(u, "friStatus") == 1)) {
				a.add(friend(db, u, me));
			}
		}
		return a;
	}

	static Object findFriends(Request r) {
		JsonObject o = Server.state(1);
		o.add("findFrient", findable(r.db(), r.getInt("userID"), null));
		return o;
	}

	static Object searchFriends(Request r) {
		String name = r.get("name") == null ? "" : r.get("name").trim();
		if (name.isEmpty()) {
			return Server.state(0);
		}
		JsonObject o = Server.state(1);
		o.add("searchFrient", findable(r.db(), r.getInt("userID"), name));
		return o;
	}

	/** userID follows hisID (once); 0 for an unknown user or oneself. */
	static Object follow(Request r) {
		Db db = r.db();
		int me = r.getInt("userID"), him = r.getInt("hisID");
		if (me == him || db.find("users", "id", me) == null || db.find("users", "id", him) == null) {
			return Server.state(0);
		}
		if (!follows(db, me, him)) {
			JsonObject a = new JsonObject();
			a.addProperty("userID", me);
			a.addProperty("attenUserID", him);
			db.insert("attentions", a);
		}
		return Server.state(1);
	}

	/** 0 when userID did not follow hisID. */
	static Object unfollow(Request r) {
		return Server.state(r.db().delete("attentions", "userID", r.getInt("userID"), "attenUserID", r.getInt("hisID")) > 0 ? 1 : 0);
	}

	/** The people the given ids name, filtered by nickName when sent, 8 a page. */
	static JsonArray people(Db db, List<Integer> ids, int viewer, String nickName, int page) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (int id : ids) {
			JsonObject u = db.find("users", "id", id);
			if (u != null && (nickName == null || text(u, "nickname").contains(nickName))) {
				rows.add(friend(db, u, viewer));
			}
		}
		return Db.page(rows, page, 8);
	}

	/** Whom userID follows. */
	static Object myFollows(Request r) {
		List<Integer> ids = new ArrayList<Integer>();
		for (JsonObject a : r.db().findAll("attentions", "userID", r.getInt("userID"))) {
			ids.add(num(a, "attenUserID"));
		}
		JsonObject o = Server.state(1);
		o.add("MyAtten", people(r.db(), ids, r.getInt("userID"), r.get("nickName"), r.getInt("page")));
		return o;
	}

	/** Who follows userID; each fan's id also as userID, his state seen from userID. */
	static Object myFans(Request r) {
		List<Integer> ids = new ArrayList<Integer>();
		for (JsonObject a : r.db().findAll("attentions", "attenUserID", r.getInt("userID"))) {
			ids.add(num(a, "userID"));
		}
		String name = r.get("nickName");
		JsonArray fans = people(r.db(), ids, r.getInt("userID"), name == null || name.isEmpty() ? null : name, r.getInt("page"));
		for (JsonElement f : fans) {
			f.getAsJsonObject().add("userID", f.getAsJsonObject().get("id"));
		}
		JsonObject o = Server.state(1);
		o.add("MyFans", fans);
		return o;
	}

	/** hisID's profile with his counts and the follow state between the viewer (userID) and him. */
	static Object homePage(Request r) {
		Db db = r.db();
		int him = r.getInt("hisID");
		JsonObject u = db.find("users", "id", him);
		if (u == null) {
			return Server.state(0);
		}
		JsonObject h = new JsonObject();
		h.addProperty("id", him);
		for (String k : new String[] { "nickname", "headImg", "birthday", "occupation", "address", "website", "additional" }) {
			h.add(k, u.get(k));
		}
		if (num(u, "infoStatus") == 0 && r.getInt("userID") != him) { // 公开个人资料 off: others don't see these
			for (String k : new String[] { "birthday", "occupation", "address", "website" }) {
				h.add(k, JsonNull.INSTANCE);
			}
		}
		h.addProperty("gender", num(u, "gender"));
		h.addProperty("userType", num(u, "userType"));
		h.addProperty("myStatus", follows(db, r.getInt("userID"), him) ? 1 : 0);
		h.addProperty("hisStatus", follows(db, him, r.getInt("userID")) ? 1 : 0);
		h.addProperty("bkCount", db.count("booklists", "userID", him));
		h.addProperty("topCount", db.count("topics", "userID", him));
		h.addProperty("actCount", db.count("activities", "userID", him));
		h.addProperty("fsCount", db.count("attentions", "attenUserID", him));
		JsonArray a = new JsonArray();
		a.add(h);
		JsonObject o = Server.state(1);
		o.add("homepage", a);
		return o;
	}

	/**
	 * A board entry as the client reads it. Stored: userID = board owner, myID = writer, hisID =
	 * the one answered. The client names the writer myName and answers the entry's userID, so
	 * userID goes out as the writer.
	 */
	static JsonObject card(Db db, JsonObject c) {
		JsonObject writer = db.find("users", "id", num(c, "myID"));
		JsonObject target = db.find("users", "id", num(c, "hisID"));
		JsonObject o = new JsonObject();
		o.addProperty("id", num(c, "id"));
		o.addProperty("myID", num(c, "myID"));
		o.addProperty("userID", num(c, "myID"));
		o.addProperty("myName", writer == null ? "" : text(writer, "nickname"));
		o.addProperty("hisID", num(c, "hisID"));
		o.addProperty("hisName", target == null ? "" : text(target, "nickname"));
		o.addProperty("headImg", writer == null ? "" : text(writer, "headImg"));
		o.add("content", c.get("content"));
		o.addProperty("parentID", num(c, "parentID"));
		o.addProperty("status", num(c, "status"));
		o.add("addTime", c.get("addTime"));
		return o;
	}

	/** userID's board: top entries oldest first (floors), each with its replies in msgCardList. */
	static Object board(Request r) {
		Db db = r.db();
		JsonArray cards = new JsonArray();
		for (JsonObject c : db.findAll("msgCards", "userID", r.getInt("userID"))) {
			if (num(c, "parentID") == 0) {
				JsonObject o = card(db, c);
				JsonArray replies = new JsonArray();
				for (JsonObject reply : db.findAll("msgCards", "parentID", num(c, "id"))) {
					replies.add(card(db, reply));
				}
				o.add("msgCardList", replies);
				cards.add(o);
			}
		}
		JsonObject o = Server.state(1);
		o.add("msgCard", cards);
		return o;
	}

	/** type 0 leaves a message on userID's board, type 1 answers hisID under entry parentID. */
	static Object addCard(Request r) {
		Db db = r.db();
		int board = r.getInt("userID"), type = r.getInt("type"), parent = type == 1 ? r.getInt("parentID") : 0;
		String content = r.get("content");
		JsonObject p = db.find("msgCards", "id", parent);
		if (content == null || content.trim().isEmpty() || db.find("users", "id", board) == null
				|| db.find("users", "id", r.getInt("myID")) == null || db.find("users", "id", r.getInt("hisID")) == null
				|| type == 1 && (p == null || num(p, "userID") != board || num(p, "parentID") != 0)) {
			return Server.state(0);
		}
		JsonObject c = new JsonObject();
		c.addProperty("userID", board);
		c.addProperty("myID", r.getInt("myID"));
		c.addProperty("hisID", r.getInt("hisID"));
		c.addProperty("parentID", parent);
		c.addProperty("content", content);
		c.addProperty("status", 0);
		c.addProperty("addTime", Db.now());
		db.insert("msgCards", c);
		return Server.state(1);
	}

	/** The private messages between a and b, newest first. */
	static List<JsonObject> between(Db db, int a, int b) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : db.table("messages")) {
			JsonObject m = e.getAsJsonObject();
			int from = num(m, "fromUserID"), to = num(m, "toUserID");
			if (from == a && to == b || from == b && to == a) {
				rows.add(m);
			}
		}
		Collections.reverse(rows);
		return rows;
	}

	/**
	 * userID's conversations, latest first, 8 a page: the last message with each person. The
	 * client opens the chat with userId = the row's hisID and hisId = its userID, so hisID is the
	 * asker and userID (hisName, headImg) the other person.
	 */
	static Object conversations(Request r) {
		Db db = r.db();
		int me = r.getInt("userID");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<Integer> seen = new ArrayList<Integer>();
		JsonArray all = db.table("messages");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject m = all.get(i).getAsJsonObject();
			int other = num(m, "fromUserID") == me ? num(m, "toUserID") : num(m, "toUserID") == me ? num(m, "fromUserID") : 0;
			JsonObject u = db.find("users", "id", other);
			if (u != null && !seen.contains(other)) {
				seen.add(other);
				JsonObject c = new JsonObject();
				c.addProperty("id", num(m, "id"));
				c.addProperty("userID", other);
				c.addProperty("hisID", me);
				c.add("hisName", u.get("nickname"));
				c.add("headImg", u.get("headImg"));
				c.add("msg", m.get("msg"));
				c.add("addTime", m.get("addTime"));
				rows.add(c);
			}
		}
		JsonObject o = Server.state(1);
		o.add("msg", Db.page(rows, r.getInt("page"), 8));
		return o;
	}

	/** The chat of userID with hisID, newest first, 18 a page, each with its sender's name and picture; what userID received is read now. */
	static Object chat(Request r) {
		Db db = r.db();
		int me = r.getInt("userID");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject m : between(db, me, r.getInt("hisID"))) {
			JsonObject sender = db.find("users", "id", num(m, "fromUserID"));
			JsonObject c = new JsonObject();
			c.addProperty("id", num(m, "id"));
			c.addProperty("userID", num(m, "fromUserID"));
			c.addProperty("hisID", num(m, "toUserID"));
			c.add("nickName", sender.get("nickname"));
			c.add("headImg", sender.get("headImg"));
			c.addProperty("status", m.has("unreadTo") ? 0 : 1);
			c.add("msg", m.get("msg"));
			c.add("addTime", m.get("addTime"));
			rows.add(c);
			if (num(m, "toUserID") == me) {
				m.remove("unreadTo");
			}
		}
		JsonObject o = Server.state(1);
		o.add("messages", Db.page(rows, r.getInt("page"), 18));
		return o;
	}

	/** userID sends msg to hisID, unread until hisID opens the chat; -1 when hisID takes no messages (msgStatus 0). */
	static Object send(Request r) {
		Db db = r.db();
		JsonObject to = db.find("users", "id", r.getInt("hisID"));
		String msg = r.get("msg");
		if (to == null || db.find("users", "id", r.getInt("userID")) == null || msg == null || msg.trim().isEmpty()) {
			return Server.state(0);
		}
		if (num(to, "msgStatus") == 0) {
			return Server.state(-1);
		}
		JsonObject m = new JsonObject();
		m.addProperty("fromUserID", r.getInt("userID"));
		m.addProperty("toUserID", r.getInt("hisID"));
		m.addProperty("unreadTo", r.getInt("hisID"));
		m.addProperty("msg", msg);
		m.addProperty("addTime", Db.now());
		db.insert("messages", m);
		return Server.state(1);
	}
}
