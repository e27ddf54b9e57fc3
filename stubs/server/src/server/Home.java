// Stand-in for the app's backend server (not rebuilt): the home feed, adverts, ranking lists and
// push messages of homepage.sp.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Home {

	/** Keys every TopActivitie entry carries (the client reads them all). */
	static final String[] ACTIV_KEYS = { "adminName", "title", "address", "timeCycle", "addTime", "peoplelimit",
			"thehost", "cost", "phone" };

	public static void register(Server s) {
		s.on("homepage.sp?homepage", Home::homepage);
		s.on("homepage.sp?getAdByID", Home::adById);
		s.on("homepage.sp?pushMessage", Home::push);
		s.on("homepage.sp?getHotList", Home::hotList);
		s.on("homepage.sp?getHistoryList", Home::historyList);
	}

	/** Page 0: the banner (adverts type 1) and the three tiles (types 2, 3, 4); every page: 8 feed rows. */
	static Object homepage(Request r) {
		Db db = r.db();
		JsonObject result = new JsonObject();
		if (r.getInt("page") == 0) {
			result.add("TopAdverts", copies(db.findAll("adverts", "type", 1)));
			result.add("TopBook", copies(db.findAll("adverts", "type", 2)));
			result.add("TopTopic", copies(db.findAll("adverts", "type", 3)));
			JsonArray activ = new JsonArray();
			for (JsonObject a : db.findAll("adverts", "type", 4)) {
				JsonObject act = db.find("activities", "id", a.get("targetID").getAsInt());
				JsonObject e = new JsonObject();
				for (String k : ACTIV_KEYS) {
					e.addProperty(k, act != null && act.has(k) && !act.get(k).isJsonNull() ? act.get(k).getAsString() : "");
				}
				e.addProperty("content", act != null && act.has("description") ? act.get("description").getAsString() : "");
				e.add("targetID", a.get("targetID"));
				e.add("picture", a.get("picture"));
				e.add("bigImg", a.get("bigImg"));
				activ.add(e);
			}
			result.add("TopActivitie", activ);
		}
		result.add("HotDatas", Db.page(rows(db.table("homeRows")), r.getInt("page"), 8));
		JsonObject o = Server.state(1);
		o.add("result", result);
		return o;
	}

	/** One advert with both its picture and bigImg; state 0 for an unknown id. */
	static Object adById(Request r) {
		JsonObject ad = r.db().find("adverts", "id", r.getInt("adID"));
		if (ad == null) {
			return Server.state(0);
		}
		JsonObject a = ad.deepCopy();
		a.add("adID", ad.get("id"));
		JsonObject o = Server.state(1);
		o.add("adverts", a);
		return o;
	}

	/** The push messages, newest first (the client shows [0]). */
	static Object push(Request r) {
		List<JsonObject> rows = rows(r.db().table("pushMessages"));
		Collections.reverse(rows);
		JsonObject o = Server.state(1);
		o.add("pushMessage", copies(rows));
		return o;
	}

	/** The books of one ranking list, with each book's name, cover and author. */
	static Object hotList(Request r) {
		JsonArray books = new JsonArray();
		for (JsonObject e : r.db().findAll("hotListBooks", "listID", r.getInt("id"))) {
			JsonObject book = r.db().find("books", "id", e.get("bookID").getAsInt());
			JsonObject b = new JsonObject();
			b.add("bookID", e.get("bookID"));
			b.add("bookName", book.get("name"));
			b.add("bookIcon", book.get("bookIcon"));
			b.addProperty("author", book.has("author") ? book.get("author").getAsString() : "");
			b.add("rrecommendation", e.get("rrecommendation"));
			books.add(b);
		}
		JsonObject o = Server.state(1);
		o.add("listbook", books);
		return o;
	}

	/** All ranking lists, newest first, 8 a page. */
	static Object historyList(Request r) {
		List<JsonObject> rows = rows(r.db().table("hotLists"));
		rows.sort((a, b) -> b.get("addTime").getAsString().compareTo(a.get("addTime").getAsString()));
		JsonObject o = Server.state(1);
		o.add("historylist", Db.page(rows, r.getInt("page"), 8));
		return o;
	}

	private static List<JsonObject> rows(JsonArray a) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : a) {
			rows.add(e.getAsJsonObject());
		}
		return rows;
	}

	private static JsonArray copies(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject row : rows) {
			a.add(row.deepCopy());
		}
		return a;
	}
}
