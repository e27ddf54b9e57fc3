// Stand-in for the app's backend server (not rebuilt): the user's points (user.sp?getUserScore),
// earned from the rows the user's own actions left.
package server;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Points {

	/** Kinds in the order of the client's MyScore; a kind without rows on a day is null. */
	static final String[] KINDS = { "dlScore", "fxScore", "hdScore", "htScore", "spScore", "tsScore" };

	public static void register(Server s) {
		s.on("user.sp?getUserScore", Points::userScore);
	}

	/**
	 * Each "scoreRules" row {kind, table, time, score, max?} pays score for every row of table with the
	 * user's userID, on the day its time field ("yyyy-MM-dd HH:mm") names, at most max times a day.
	 * Answers the total (score.afterchange) and today, yesterday and the day before (day1..day3, data1..data3).
	 */
	static Object userScore(Request r) {
		Map<String, Integer> earned = new HashMap<String, Integer>();
		int total = 0;
		for (JsonElement e : r.db().table("scoreRules")) {
			JsonObject rule = e.getAsJsonObject();
			String kind = rule.get("kind").getAsString();
			int max = rule.has("max") ? rule.get("max").getAsInt() : Integer.MAX_VALUE;
			Map<String, Integer> times = new HashMap<String, Integer>();
			for (JsonObject row : r.db().findAll(rule.get("table").getAsString(), "userID", r.getInt("userID"))) {
				JsonElement t = row.get(rule.get("time").getAsString());
				if (t == null || t.isJsonNull() || t.getAsString().length() < 10) {
					continue;
				}
				String day = t.getAsString().substring(0, 10);
				if (times.merge(day, 1, Integer::sum) <= max) {
					earned.merge(day + kind, rule.get("score").getAsInt(), Integer::sum);
					total += rule.get("score").getAsInt();
				}
			}
		}
		JsonObject o = Server.state(1);
		JsonObject score = new JsonObject();
		score.addProperty("afterchange", total);
		o.add("score", score);
		for (int d = 1; d <= 3; d++) {
			String day = LocalDate.now().minusDays(d - 1).toString();
			JsonObject data = new JsonObject();
			for (String kind : KINDS) {
				Integer n = earned.get(day + kind);
				data.addProperty(kind, n == null ? null : String.valueOf(n));
			}
			JsonArray a = new JsonArray();
			a.add(data);
			o.addProperty("day" + d, day);
			o.add("data" + d, a);
		}
		return o;
	}
}
