// Stand-in for the app's backend server (not rebuilt): topics (topic.sp) and activities
// (activities.sp) with their comment threads.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class Posts {

	/** The fields a new activity takes from the form as they are. */
	private static final String[] ACTIV_FIELDS = { "title", "timeCycle", "timedes", "address", "thehost",
			"peoplelimit", "cost", "phone", "description", "type" };

	public static void register(Server s) {
		s.on("topic.sp?getAllTopic", r -> list(r, "topics", all(r, "topics"), "topics"));
		s.on("topic.sp?getTCByID", r -> byId(r, "topics", "topic"));
		s.on("topic.sp?getCommentsByID", r -> comments(r, "topicComments", "topID", 2, "topComments", "topCommentsList"));
		s.on("topic.sp?addTopComment", r -> addComment(r, "topics", "topicComments", "topID"));
		s.on("topic.sp?addTopic", r -> add(r, "topics", new String[] { "title", "description" }));
		s.on("topic.sp?getTpByName", r -> list(r, "topics", r.db().findAll("topics", "bookName", r.get("name")), "topics"));
		s.on("topic.sp?getMyTopic", r -> list(r, "topics", r.db().findAll("topics", "userID", r.getInt("userID")), "myTopic"));
		s.on("topic.sp?getUserTopic", r -> list(r, "topics", r.db().findAll("topics", "userID", r.getInt("hisID")), "userTopic"));
		s.on("activities.sp?getAllActivities", r -> list(r, "activities", all(r, "activities"), "activities"));
		s.on("activities.sp?getAcByID", r -> byId(r, "activities", "activities"));
		s.on("activities.sp?getCommentsByID", r -> comments(r, "activComments", "actID", 3, "actComments", "actCommentsList"));
		s.on("activities.sp?addActComment", r -> addComment(r, "activities", "activComments", "actID"));
		s.on("activities.sp?addActivitie", r -> add(r, "activities", ACTIV_FIELDS));
		s.on("activities.sp?getAcByName", r -> list(r, "activities", r.db().findAll("activities", "bookName", r.get("name")), "activities"));
		s.on("activities.sp?getMyActivities", r -> list(r, "activities", r.db().findAll("activities", "userID", r.getInt("userID")), "myActivities"));
	}

	private static List<JsonObject> all(Request r, String table) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : r.db().table(table)) {
			rows.add(e.getAsJsonObject());
		}
		return rows;
	}

	/** The rows newest first, 8 a page, under the given key. */
	private static Object list(Request r, String table, List<JsonObject> rows, String key) {
		rows = new ArrayList<JsonObject>(rows);
		Collections.reverse(rows);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			out.add(post(r.db(), table, row, r.getInt("userID")));
		}
		JsonObject o = Server.state(1);
		o.add(key, Db.page(out, r.getInt("page"), 8));
		return o;
	}

	private static Object byId(Request r, String table, String key) {
		JsonObject row = r.db().find(table, "id", r.getInt("id"));
		if (row == null) {
			return Server.state(0);
		}
		JsonObject o = Server.state(1);
		o.add(key, post(r.db(), table, row, 0));
		return o;
	}

	/**
	 * A topic or activity as the screens read it: its own fields, the poster's name and picture (a
	 * user's post by userID, else adminID/adminName), userType 2 for a user's post, and its praise
	 * count and whether the asking user praised it.
	 */
	static JsonObject post(Db db, String table, JsonObject row, int me) {
		JsonObject o = row.deepCopy();
		JsonObject user = row.has("userID") && !row.get("userID").isJsonNull()
				? db.find("users", "id", row.get("userID").getAsInt()) : null;
		for (String k : new String[] { "userID", "adminID", "adminName", "picture", "path", "targetID", "bookName" }) {
			if (!o.has(k)) {
				o.add(k, JsonNull.INSTANCE);
			}
		}
		o.add("nickName", user != null ? user.get("nickname") : row.get("adminName"));
		o.add("headImg", user != null ? user.get("headImg") : row.has("headImg") ? row.get("headImg") : JsonNull.INSTANCE);
		o.addProperty("userType", user != null ? "2" : "1");
		if (table.equals("topics")) {
			o.addProperty("type", user != null ? 2 : 1);
		}
		int kind = table.equals("topics") ? 2 : 3;
		int id = row.get("id").getAsInt();
		o.addProperty("praise", praises(db, kind, id));
		o.addProperty("myPraise", praised(db, kind, id, me) ? 1 : 0);
		return o;
	}

	private static int praises(Db db, int kind, int id) {
		int n = 0;
		for (JsonObject p : db.findAll("praises", "targetID", id)) {
			n += p.get("type").getAsInt() == kind ? 1 : 0;
		}
		return n;
	}

	private static boolean praised(Db db, int kind, int id, int user) {
		for (JsonObject p : db.findAll("praises", "userID", user)) {
			if (p.get("type").getAsInt() == kind && p.get("targetID").getAsInt() == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The top-level comments (parentID 0) in posting order, each with its user's picture, the
	 * post's own praise count and the asking user's flag, and its replies under childKey.
	 */
	private static Object comments(Request r, String table, String postKey, int kind, String key, String childKey) {
		Db db = r.db();
		int id = r.getInt("id");
		int praise = praises(db, kind, id);
		List<JsonObject> rows = db.findAll(table, postKey, id);
		JsonArray out = new JsonArray();
		for (JsonObject c : rows) {
			if (c.get("parentID").getAsInt() != 0) {
				continue;
			}
			JsonObject o = c.deepCopy();
			JsonObject user = db.find("users", "id", c.get("userID").getAsInt());
			o.add("headImg", user == null ? JsonNull.INSTANCE : user.get("headImg"));
			o.addProperty("praise", praise);
			o.addProperty("myPraise", praised(db, kind, id, r.getInt("userID")) ? 1 : 0);
			JsonArray children = new JsonArray();
			for (JsonObject child : rows) {
				if (child.get("parentID").getAsInt() == c.get("id").getAsInt()) {
					children.add(child);
				}
			}
			o.add(childKey, children);
			out.add(o);
		}
		JsonObject o = Server.state(1);
		o.add(key, out);
		return o;
	}

	/** A reply to the post (type 0, parent 0) or to one of its top-level comments (type 1). */
	private static Object addComment(Request r, String posts, String table, String postKey) {
		int post = r.getInt(postKey);
		if (r.db().find(posts, "id", post) == null || r.db().find("users", "id", r.getInt("userID")) == null) {
			return Server.state(0);
		}
		JsonObject c = new JsonObject();
		c.addProperty(postKey, post);
		c.addProperty("parentID", r.getInt("type") == 0 ? 0 : r.getInt("parentID"));
		c.addProperty("userID", r.getInt("userID"));
		c.addProperty("userName", r.get("userName"));
		c.addProperty("hisID", r.get("hisID"));
		c.addProperty("hisName", r.get("hisName"));
		c.addProperty("content", r.get("content"));
		c.addProperty("status", 1);
		c.addProperty("addTime", Db.now());
		r.db().insert(table, c);
		return Server.state(1);
	}

	/**
	 * A user's new topic or activity from the multipart form; the picture (when type is 1) is
	 * kept and served at upload/<table><id>.jpg. An unknown user fails the call (HTTP 500).
	 */
	private static Object add(Request r, String table, String[] fields) {
		if (r.db().find("users", "id", r.getInt("userID")) == null) {
			throw new IllegalArgumentException("no user " + r.get("userID"));
		}
		JsonObject row = new JsonObject();
		row.addProperty("userID", r.getInt("userID"));
		for (String f : fields) {
			row.addProperty(f, r.get(f));
		}
		row.addProperty("addTime", Db.now());
		row.addProperty("shown", 1);
		row.addProperty("status", 0);
		r.db().insert(table, row);
		if (r.file() != null) {
			String path = "upload/" + table + row.get("id").getAsInt() + ".jpg";
			r.db().putFile(path, r.file());
			row.addProperty("picture", path);
		}
		return Server.state(1);
	}

}
