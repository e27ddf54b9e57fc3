/*
 * Drives the points game screen under Robolectric: each test signs in, opens GameActivity with the
 * topic and activity extras that the home title bar passes, and waits for today's points to
 * arrive. It then taps the seed and the circles and checks the background drawable, the circle
 * alpha, the dialogs, the intents started and the JSON progress kept under score_game in the
 * zlhj_entrance preferences. Constant.game is static state shared with the activity, and its value
 * decides what the screen starts with. It is reset before each test and set to 1 wherever the seed
 * must count as already planted.
 */
package com.evvifen.belencre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.bean.MyScore;
import com.evvifen.belencre.ui.activity.ActivActivity;
import com.evvifen.belencre.ui.activity.GameActivity;
import com.evvifen.belencre.ui.activity.SearchActivity;
import com.evvifen.belencre.ui.activity.TopicActivity;
import com.evvifen.belencre.until.Constant;

/** The points game (issue 9). */
public class GameTest extends AppTest {

	@Before
	public void noSeedYet() {
		// Constant.game is static and outlives a test, so it is cleared here; otherwise a test
		// that sets it to 1 would leave the seed planted for the next one.
		Constant.game = 0;
	}

	/** Opens the game as the home title bar does, once today's points have come (the screen shows nothing when they do). */
	GameActivity game() throws Exception {
		Intent i = new Intent(app, GameActivity.class);
		// These ids come back on the intents that the topic and activity circles start: the second
		// test expects hotTopicID 1 and activID 2.
		i.putExtra("hotTopicID", 1);
		i.putExtra("topicBigImgUrl", "img/t.png");
		i.putExtra("activID", 2);
		i.putExtra("activBigImgUrl", "img/a.png");
		GameActivity g = open(i);
		// myScore is private, so reflection reads it; the wait ends once tsScore is non-null,
		// which is taken as the sign that the points response has been applied.
		Field f = GameActivity.class.getDeclaredField("myScore");
		f.setAccessible(true);
		waitFor(() -> ((MyScore) f.get(g)).getTsScore() != null);
		return g;
	}

	static int background(GameActivity g) {
		// Reads the resource id the background was created from, which is how the tests tell
		// game_background, game_1, game_2 and game_3 apart.
		return shadowOf(g.findViewById(R.id.game_background).getBackground()).getCreatedFromResId();
	}

	static int imageAlpha(GameActivity g, int id) {
		// The tests read alpha 0 as a circle whose points are collected and 255 as one still open.
		return ((ImageView) g.findViewById(id)).getImageAlpha();
	}

	/** Text of a view in the dialog on screen; tapping it when tap is set. */
	static String dialog(int id, boolean tap) {
		// This is always the most recently shown dialog, so each call assumes it is the one raised
		// by the last click.
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d.findViewById(id);
		if (tap) {
			v.performClick();
			// Idling lets the button's handler, and any dismissal or activity start it posts, run
			// before the caller checks results.
			ShadowLooper.idleMainLooper();
		}
		return ((TextView) v).getText().toString();
	}

	@Test
	public void todaysLoginWatersThePlantOnce() throws Exception {
		signIn(MOBILE, PASSWORD);
		GameActivity g = game();
		// Planting the seed starts timed work; idling four seconds lets it finish so the task
		// panel shows and the first growth stage is set.
		click(g, R.id.seed_click);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, g.findViewById(R.id.game_task).getVisibility());
		assertEquals(R.drawable.game_1, background(g));
		click(g, R.id.game_circle_1);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(R.drawable.game_2, background(g));
		assertEquals(0, imageAlpha(g, R.id.game_circle_1));
		// The tap must persist progress: today's date, a login score of 1 and a sharing score
		// still at 0.
		JSONObject kept = new JSONObject(app.getSharedPreferences("zlhj_entrance", 0).getString("score_game", null));
		assertEquals(LocalDate.now().toString(), kept.getString("day"));
		assertEquals("1", kept.getString("dlScore"));
		assertEquals("0", kept.getString("spScore"));
		// A second tap on a collected circle must add no stage, so the background stays game_2.
		click(g, R.id.game_circle_1);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(R.drawable.game_2, background(g));
	}

	@Test
	public void tasksNotDoneTodayLeadToWhereTheyAreDone() throws Exception {
		signIn(MOBILE, PASSWORD);
		// Dates the topic task to yesterday, so it counts as not done today.
		PointsTest.did("topics", "addTime", LocalDate.now().minusDays(1) + " 10:00");
		Constant.game = 1;
		int[] circles = { R.id.game_circle_2, R.id.game_circle_3, R.id.game_circle_4 };
		String[] to = { SearchActivity.class.getName(), TopicActivity.class.getName(), ActivActivity.class.getName() };
		Intent[] next = new Intent[3];
		// Each round opens a fresh screen because confirming the dialog finishes the current one.
		for (int c = 0; c < 3; c++) {
			GameActivity g = game();
			click(g, circles[c]);
			assertEquals("该任务还未完成，是否去完成", dialog(R.id.message, false));
			dialog(R.id.positiveButton, true);
			next[c] = started();
			assertEquals(to[c], next[c].getComponent().getClassName());
			assertEquals("GameActivity", next[c].getStringExtra("type"));
			assertTrue(g.isFinishing());
		}
		assertEquals(1, next[1].getIntExtra("hotTopicID", 0));
		assertEquals(2, next[2].getIntExtra("activID", 0));
		SearchActivity search = open(next[0]);
		// Going back from search must start the game screen again rather than only closing.
		click(search, R.id.activity_title_left_img);
		assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());

		GameActivity g = game();
		click(g, R.id.game_circle_2);
		dialog(R.id.negativeButton, true);
		click(g, R.id.game_circle_5);
		assertEquals("当话题和活动被置顶时才可获得该积分", dialog(R.id.message, false));
		dialog(R.id.positiveButton, true);
		// Circle 5 only explains its rule: confirming starts nothing, and the screen stays open on
		// its bare background.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(g.isFinishing());
		assertEquals(R.drawable.game_background, background(g));

		app.userID = 2; // no login today: the login circle does nothing
		g = game();
		click(g, R.id.game_circle_1);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(255, imageAlpha(g, R.id.game_circle_1));
		// No progress is saved when the login circle gives nothing.
		assertNull(app.getSharedPreferences("zlhj_entrance", 0).getString("score_game", null));
	}

	@Test
	public void progressIsKeptForTodayOnceTheSeedIsPlanted() throws Exception {
		signIn(MOBILE, PASSWORD);
		String today = LocalDate.now().toString();
		// Saved progress with the login and sharing scores already collected; each case fills in
		// the day.
		String kept = "{day:'%s',dlScore:'1',spScore:'1',htScore:'0',hdScore:'0',tsScore:'0',userid:1}";
		app.getSharedPreferences("zlhj_entrance", 0).edit().putString("score_game", String.format(kept, today)).commit();
		GameActivity g = game();
		// With Constant.game still 0 the record is not applied: the seed shows and the login
		// circle is full.
		assertEquals(View.VISIBLE, g.findViewById(R.id.seed_click).getVisibility());
		assertEquals(255, imageAlpha(g, R.id.game_circle_1));

		Constant.game = 1;
		g = game();
		// Once the seed counts as planted, today's record is applied: the two collected circles
		// hide, the third stays, and two stages give game_3.
		assertEquals(View.GONE, g.findViewById(R.id.seed_click).getVisibility());
		assertEquals(0, imageAlpha(g, R.id.game_circle_1));
		assertEquals(0, imageAlpha(g, R.id.game_circle_2));
		assertEquals(255, imageAlpha(g, R.id.game_circle_3));
		assertEquals(R.drawable.game_3, background(g));

		app.getSharedPreferences("zlhj_entrance", 0).edit()
				.putString("score_game", String.format(kept, LocalDate.now().minusDays(1))).commit();
		g = game();
		assertEquals(255, imageAlpha(g, R.id.game_circle_1));
		assertEquals(R.drawable.game_background, background(g));

		// A record for today that lacks its score fields ends in the net_error toast.
		app.getSharedPreferences("zlhj_entrance", 0).edit().putString("score_game", "{day:'" + today + "'}").commit();
		game();
		assertEquals(app.getString(R.string.net_error), toast());
	}
}
