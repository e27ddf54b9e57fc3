// Stand-in for the app's backend server (not rebuilt): books, reviews and their replies, booklists,
// categories and the search of homepage.sp.
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class Books {

	/** Review fields passed through as stored (scores as integer texts). */
	static final String[] REVIEW = { "cover", "content", "cost", "other", "addTime" };
	static final String[] SCORES = { "coverScore", "contentScore", "costScore", "otherScore" };

	public static void register(Server s) {
		s.on("book.sp?getBookByBkID", Books::book);
		s.on("book.sp?getBkCommentsByID", r -> reviews(r, false));
		s.on("book.sp?getBCMediaByID", r -> reviews(r, true));
		s.on("book.sp?getCommentsByID", Books::replies);
		s.on("book.sp?addCommrentReply", Books::addReply);
		s.on("book.sp?addBkComment", Books::addReview);
		s.on("book.sp?getBCByUserID", Books::myReviews);
		s.on("book.sp?getBookByCID", Books::byCategory);
		s.on("user.sp?addMyBookList", Books::addToList);
		s.on("user.sp?delMyBookList", Books::delFromList);
		s.on("category.sp?getAllCategory", r -> {
			JsonObject o = Server.state(1);
			o.add("categorys", r.db().table("categories"));
			return o;
		});
		s.on("homepage.sp?selectAll", Books::search);
	}

	static JsonObject user(Db db, JsonElement userID) {
		return userID == null || userID.isJsonNull() ? null : db.find("users", "id", userID.getAsString());
	}

	static String nickname(Db db, JsonElement userID) {
		JsonObject u = user(db, userID);
		return u == null ? "" : u.get("nickname").getAsString();
	}

	static JsonElement headImg(Db db, JsonElement userID) {
		JsonObject u = user(db, userID);
		return u == null ? JsonNull.INSTANCE : u.get("headImg");
	}

	/** The book with its computed counts for the asking user; an unknown book gives an empty array. */
	static Object book(Request r) {
		Db db = r.db();
		JsonObject o = Server.state(1);
		JsonArray a = new JsonArray();
		JsonObject b = db.find("books", "id", r.getInt("bookID"));
		if (b != null) {
			JsonObject e = b.deepCopy();
			e.add("bookName", b.get("name"));
			e.addProperty("listCount", db.count("booklists", "bookID", b.get("id").getAsInt()));
			e.addProperty("myList", Math.min(1, mine(db, "booklists", r.getInt("userID"), b)));
			e.addProperty("comCount", mine(db, "bookComments", r.getInt("userID"), b));
			double sum = 0;
			List<JsonObject> all = db.findAll("bookComments", "bookID", b.get("id").getAsInt());
			for (JsonObject c : all) {
				sum += average(c);
			}
			if (!all.isEmpty()) {
				e.addProperty("score", sum / all.size());
			}
			a.add(e);
		}
		o.add("book", a);
		return o;
	}

	/** Rows of a table by this user about this book. */
	static int mine(Db db, String table, int userID, JsonObject book) {
		int n = 0;
		for (JsonObject row : db.findAll(table, "bookID", book.get("id").getAsInt())) {
			n += row.get("userID").getAsInt() == userID ? 1 : 0;
		}
		return n;
	}

	static double average(JsonObject review) {
		double s = 0;
		for (String k : SCORES) {
			s += review.get(k).getAsInt();
		}
		return s / SCORES.length;
	}

	/** A review as the lists read it: every value a text, the author's name, the book's name and cover. */
	static JsonObject review(Db db, JsonObject c) {
		JsonObject e = new JsonObject();
		e.addProperty("id", c.get("id").getAsString());
		e.addProperty("bookID", c.get("bookID").getAsString());
		e.addProperty("userID", c.get("userID").getAsString());
		e.addProperty("userName", c.has("userName") ? c.get("userName").getAsString() : nickname(db, c.get("userID")));
		for (String k : REVIEW) {
			e.add(k, c.get(k));
		}
		for (String k : SCORES) {
			e.addProperty(k, c.get(k).getAsString());
		}
		JsonObject b = db.find("books", "id", c.get("bookID").getAsInt());
		e.add("bookName", b.get("name"));
		e.add("bookIcon", b.get("bookIcon"));
		return e;
	}

	/** Readers' (media false) or media (true) reviews of a book, newest first, 8 a page. */
	static Object reviews(Request r, boolean media) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : r.db().findAll("bookComments", "bookID", r.getInt("bookID"))) {
			if (c.has("media") == media) {
				out.add(0, review(r.db(), c));
			}
		}
		JsonObject o = Server.state(1);
		o.add("comments", Db.page(out, r.getInt("page"), 8));
		return o;
	}

	/** The user's reviews, newest first, 8 a page. */
	static Object myReviews(Request r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : r.db().findAll("bookComments", "userID", r.getInt("userID"))) {
			out.add(0, review(r.db(), c));
		}
		JsonObject o = Server.state(1);
		o.add("bookscomments", Db.page(out, r.getInt("page"), 8));
		return o;
	}

	static Object addReview(Request r) {
		Db db = r.db();
		if (db.find("books", "id", r.getInt("bookID")) == null || db.find("users", "id", r.getInt("userID")) == null) {
			return Server.state(0);
		}
		JsonObject c = new JsonObject();
		c.addProperty("userID", r.getInt("userID"));
		c.addProperty("bookID", r.getInt("bookID"));
		c.addProperty("userType", r.getInt("userType"));
		for (String k : REVIEW) {
			c.addProperty(k, r.get(k));
		}
		for (String k : SCORES) {
			c.addProperty(k, r.getInt(k));
		}
		c.addProperty("addTime", Db.now());
		db.insert("bookComments", c);
		return Server.state(1);
	}

	/** One reply with names and the author's head image. */
	static JsonObject reply(Db db, JsonObject c) {
		JsonObject e = c.deepCopy();
		e.addProperty("userName", nickname(db, c.get("userID")));
		e.addProperty("hisName", nickname(db, c.get("hisID")));
		e.add("headImg", headImg(db, c.get("userID")));
		return e;
	}

	/** A review's top replies, oldest first, each with its own replies and the review's praise for userID. */
	static Object replies(Request r) {
		Db db = r.db();
		int id = r.getInt("id");
		int praise = 0;
		int my = 0;
		for (JsonObject p : db.findAll("praises", "targetID", id)) {
			if (p.get("type").getAsInt() == 1) {
				praise++;
				my |= p.get("userID").getAsInt() == r.getInt("userID") ? 1 : 0;
			}
		}
		List<JsonObject> all = db.findAll("commentReplies", "commentID", id);
		JsonArray out = new JsonArray();
		for (JsonObject c : all) {
			if (c.get("parentID").getAsInt() == 0) {
				JsonObject e = reply(db, c);
				e.addProperty("praise", praise);
				e.addProperty("myPraise", my);
				JsonArray kids = new JsonArray();
				for (JsonObject k : all) {
					if (k.get("parentID").getAsInt() == c.get("id").getAsInt()) {
						kids.add(reply(db, k));
					}
				}
				e.add("commentreplyList", kids);
				out.add(e);
			}
		}
		JsonObject o = Server.state(1);
		o.add("commentreply", out);
		return o;
	}

	static Object addReply(Request r) {
		Db db = r.db();
		if (db.find("bookComments", "id", r.getInt("commentID")) == null) {
			return Server.state(0);
		}
		JsonObject c = new JsonObject();
		for (String k : new String[] { "commentID", "parentID", "userID", "hisID" }) {
			c.addProperty(k, r.getInt(k));
		}
		c.addProperty("content", r.get("content"));
		c.addProperty("status", 0);
		c.addProperty("addTime", Db.now());
		db.insert("commentReplies", c);
		return Server.state(1);
	}

	/** Books of a category in id order, 8 a page. */
	static Object byCategory(Request r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject b : r.db().findAll("books", "categoryID", r.get("categoryID"))) {
			out.add(bookItem(b));
		}
		JsonObject o = Server.state(1);
		o.add("books", Db.page(out, r.getInt("page"), 8));
		return o;
	}

	static JsonObject bookItem(JsonObject b) {
		JsonObject e = new JsonObject();
		e.add("bookID", b.get("id"));
		e.add("bookIcon", b.get("bookIcon"));
		e.add("bookName", b.get("name"));
		e.add("rrecommendation", b.get("rrecommendation"));
		e.add("author", b.get("author"));
		return e;
	}

	static Object addToList(Request r) {
		Db db = r.db();
		JsonObject b = db.find("books", "id", r.getInt("bookID"));
		if (b == null || db.find("users", "id", r.getInt("userID")) == null) {
			return Server.state(0);
		}
		if (mine(db, "booklists", r.getInt("userID"), b) == 0) {
			JsonObject e = new JsonObject();
			e.addProperty("userID", r.getInt("userID"));
			e.addProperty("bookID", r.getInt("bookID"));
			e.addProperty("addTime", Db.now());
			db.insert("booklists", e);
		}
		return Server.state(1);
	}

	static Object delFromList(Request r) {
		return Server.state(r.db().delete("booklists", "userID", r.getInt("userID"), "bookID", r.getInt("bookID")) > 0 ? 1 : 0);
	}

	static boolean has(JsonObject row, String field, String name) {
		JsonElement v = row.get(field);
		return v != null && !v.isJsonNull() && v.getAsString().contains(name);
	}

	/** Users by nickname (with the follow states between them and the asking user), books by name, topics and activities by title. */
	static Object search(Request r) {
		Db db = r.db();
		String name = r.get("name") == null ? "" : r.get("name");
		int me = r.getInt("userID");
		JsonObject res = new JsonObject();
		JsonArray users = new JsonArray();
		for (JsonElement el : db.table("users")) {
			JsonObject u = el.getAsJsonObject();
			if (has(u, "nickname", name)) {
				int his = u.get("id").getAsInt();
				JsonObject e = new JsonObject();
				e.addProperty("hisID", his);
				e.add("headImg", u.get("headImg"));
				e.add("additional", u.get("additional"));
				e.add("nickName", u.get("nickname"));
				e.addProperty("hisStatus", People.follows(db, his, me) ? 1 : 0);
				e.addProperty("myStatus", People.follows(db, me, his) ? 1 : 0);
				users.add(e);
			}
		}
		JsonArray books = new JsonArray();
		for (JsonElement el : db.table("books")) {
			if (has(el.getAsJsonObject(), "name", name)) {
				books.add(bookItem(el.getAsJsonObject()));
			}
		}
		JsonArray topics = new JsonArray();
		JsonArray activities = new JsonArray();
		for (String table : new String[] { "topics", "activities" }) {
			for (JsonElement el : db.table(table)) {
				if (has(el.getAsJsonObject(), "title", name)) {
					(table.equals("topics") ? topics : activities).add(Posts.post(db, table, el.getAsJsonObject(), me));
				}
			}
		}
		res.add("users", users);
		res.add("books", books);
		res.add("topics", topics);
		res.add("activities", activities);
		JsonObject o = Server.state(1);
		o.add("result", res);
		return o;
	}
}
