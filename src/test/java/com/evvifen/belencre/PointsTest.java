/*
 * Checks the my-points screen against rows seeded through the server's database. It then checks
 * the points-plan page, and both points screens with the score call pointed at a path the server
 * does not answer. Seeding goes through did, which writes rows as user 1, the id StartTest shows
 * login returning for MOBILE. day builds the dates those rows carry, so each row lands in a known
 * column of the screen. The broken Communication.MY_THREE_SCORE is restored in finally, because
 * the field is static and outlives the test.
 */
package com.evvifen.belencre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;

import org.junit.Test;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.ui.activity.GameActivity;
import com.evvifen.belencre.ui.activity.MyScoresActivity;
import com.evvifen.belencre.ui.activity.Score_detailActivity;
import com.evvifen.belencre.until.Communication;
import com.google.gson.JsonObject;

/** My points, the points plan (issue 9). */
public class PointsTest extends AppTest {

	static String day(int back) {
		// ISO yyyy-MM-dd text from LocalDate.toString: day(0) is today and day(2) is the day
		// before yesterday. The screen's day1 column holds day(0) and day3 holds day(2).
		return LocalDate.now().minusDays(back).toString();
	}

	/** Adds a row the user's own action would leave in a table (reviews, topics, activities). */
	static void did(String table, String... fields) {
		JsonObject row = new JsonObject();
		row.addProperty("userID", 1);
		// fields are name/value pairs, so fields[0] names fields[1]. An odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < fields.length; i += 2) {
			row.addProperty(fields[i], fields[i + 1]);
		}
		server.db().insert(table, row);
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void myPointsShowEachDaysEarningsAndTheTotal() throws Exception {
		signIn(MOBILE, PASSWORD);
		signIn(MOBILE, PASSWORD); // logging in again the same day earns nothing more
		// Read after signing in, so today's login +2 is already inside before; only the three
		// seeded rows move the total, by 5, 3 and 10.
		int before = Communication.getMyThreeScore(app).getJSONObject("score").getInt("afterchange");
		did("bookComments", "addTime", day(1) + " 20:15");
		did("topics", "addTime", day(2) + " 08:00", "topTime", day(2) + " 09:30");

		MyScoresActivity s = open(new Intent(app, MyScoresActivity.class));
		// The day1 label stays empty until the score answer arrives, so its text shows that the
		// screen has been filled.
		waitFor(() -> text(s, R.id.day1).length() > 0);
		// With before at 100 the label must read 118积分: 100, plus 5 from yesterday, plus 3 and 10
		// from two days back.
		assertEquals((before + 5 + 3 + 10) + "积分", text(s, R.id.score));
		assertEquals("书友甲", text(s, R.id.name));
		waitFor(() -> shadowOf(((BitmapDrawable) ((ImageView) s.findViewById(R.id.touxiang))
				.getDrawable()).getBitmap()).getCreatedFromPath() != null); // the head picture
		assertEquals(day(0), text(s, R.id.day1));
		assertEquals(day(2), text(s, R.id.day3));
		assertEquals("+2", text(s, R.id.day1_score1));
		assertEquals("+5", text(s, R.id.day2_score4));
		assertEquals("+3", text(s, R.id.day3_score3));
		assertEquals("+10", text(s, R.id.day3_score6));
		// not earned: dimmed
		int dim = app.getResources().getColor(R.color.score_font);
		// No earning was seeded for day2_score1, so it must carry the dimmed score_font colour.
		assertEquals(dim, ((TextView) s.findViewById(R.id.day2_score1)).getCurrentTextColor());
		assertEquals(R.drawable.list_dushu_shuidi_01,
				shadowOf(((ImageView) s.findViewById(R.id.day1_shuidi4)).getDrawable()).getCreatedFromResId());

		click(s, R.id.detail);
		Intent plan = started();
		assertEquals(Score_detailActivity.class.getName(), plan.getComponent().getClassName());
	}

	@Test
	public void pointsPlanShowsItsPictureUnderItsTitle() throws Exception {
		app.screenWidth = 580; // as LoadingActivity measures it
		Score_detailActivity d = open(new Intent(app, Score_detailActivity.class));
		assertEquals(R.drawable.score_detail,
				shadowOf(((ImageView) d.findViewById(R.id.image_score)).getDrawable()).getCreatedFromResId());
		assertEquals("积分计划", text(d, R.id.activity_title));
		assertEquals(1000, d.findViewById(R.id.image_score).getLayoutParams().height);
	}

	@Test
	public void pointsThatCannotBeHadShowTheNetworkError() throws Exception {
		signIn(MOBILE, PASSWORD);
		String call = Communication.MY_THREE_SCORE;
		// A path on the same server that answers no known call; the screens must report it as
		// net_error.
		Communication.MY_THREE_SCORE = Communication.BASE_URL + "user.sp?noSuchCall";
		try {
			MyScoresActivity s = open(new Intent(app, MyScoresActivity.class));
			waitFor(() -> s.findViewById(R.id.none_layout).getVisibility() == View.VISIBLE);
			assertEquals(app.getString(R.string.net_error), toast());
			assertEquals(View.VISIBLE, s.findViewById(R.id.net_error_layout).getVisibility());
			// The day labels stay empty when the scores never arrive.
			assertEquals("", text(s, R.id.day1));

			// GameActivity is opened while the call is still broken and must show the same error
			// layout.
			GameActivity g = open(new Intent(app, GameActivity.class));
			waitFor(() -> g.findViewById(R.id.none_layout).getVisibility() == View.VISIBLE);
			assertEquals(View.VISIBLE, g.findViewById(R.id.net_error_layout).getVisibility());
		} finally {
			Communication.MY_THREE_SCORE = call;
		}
	}
}
