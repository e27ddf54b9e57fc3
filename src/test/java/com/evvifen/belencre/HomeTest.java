/*
 * Exercises the home screen (DrawerActivity) and the PushService it starts, against a test server
 * whose db() rows the tests insert, count and delete to derive expected values. home() signs in
 * and waits for the first feed page. Helpers read rows through the list's HeaderViewListAdapter,
 * replay a pull-to-refresh drag and step the drawer animation. The tests cover feed paging and
 * refresh, banner and tile targets, login gating, the drawer's user data and badges, and push
 * polling. Polling runs the service's private getPush on a separate thread, then runs its
 * myRunnable by hand. Communication.HOME is static and is swapped for DEAD only inside a
 * try/finally.
 */
package com.evvifen.belencre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvifen.belencre.bean.HomePage;
import com.evvifen.belencre.json.util.HomePageJson;
import com.evvifen.belencre.ui.activity.ActivActivity;
import com.evvifen.belencre.ui.activity.ActivCommentActivity;
import com.evvifen.belencre.ui.activity.AdvertsActivity;
import com.evvifen.belencre.ui.activity.BookList_bangdan;
import com.evvifen.belencre.ui.activity.GameActivity;
import com.evvifen.belencre.ui.activity.GuestBookActivity;
import com.evvifen.belencre.ui.activity.HotActivity;
import com.evvifen.belencre.ui.activity.HuaTiBangActivity;
import com.evvifen.belencre.ui.activity.MessagesActivity;
import com.evvifen.belencre.ui.activity.MyActivity;
import com.evvifen.belencre.ui.activity.MyBooklistActivity;
import com.evvifen.belencre.ui.activity.MyCaresActivity;
import com.evvifen.belencre.ui.activity.MyCommentsActivity;
import com.evvifen.belencre.ui.activity.MyFansActivity;
import com.evvifen.belencre.ui.activity.MyScoresActivity;
import com.evvifen.belencre.ui.activity.MyTopicsActivity;
import com.evvifen.belencre.ui.activity.PersonaPageActivity;
import com.evvifen.belencre.ui.activity.RecommendActivity;
import com.evvifen.belencre.ui.activity.SearchActivity;
import com.evvifen.belencre.ui.activity.Searchfriend;
import com.evvifen.belencre.ui.activity.TopicActivity;
import com.evvifen.belencre.ui.activity.adverdushuActivity;
import com.evvifen.belencre.ui.usercenter.LoginActivity;
import com.evvifen.belencre.ui.usercenter.ServiceActivity;
import com.evvifen.belencre.ui.usercenter.UserDetailActivity;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.PushService;
import com.evvifen.belencre.view.XListView;
import com.google.gson.JsonObject;

/** The home screen: feed, banner, tiles, title bar, drawer; and the push service it starts. */
public class HomeTest extends AppTest {
	/**
	 * Port 1 on loopback normally has nothing listening, so a request here fails and takes the
	 * network-error path.
	 */
	static final String DEAD = "http://127.0.0.1:1/api/homepage.sp?x";

	/** Signs in and opens the home screen the login leads to, waiting for its first page. */
	DrawerActivity home() throws Exception {
		DrawerActivity a = open(signIn(MOBILE, PASSWORD));
		// The feed loads asynchronously; one bound row means the first page has arrived.
		waitFor(() -> rows(list(a)) > 0);
		return a;
	}

	static XListView list(Activity a) {
		return (XListView) a.findViewById(R.id.home_xlistview);
	}

	/** Data rows of a list (without its header and footer views). */
	static int rows(ListView l) {
		// XListView wraps its adapter with header and footer views, so the wrapped adapter's count
		// gives data rows only; before any data the adapter is null and this returns 0.
		return l.getAdapter() == null ? 0 : ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount();
	}

	static View row(ListView l, int i) {
		// Builds a fresh view for data row i of the wrapped adapter, so i counts from 0 without
		// the headers.
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(i, null, l);
	}

	/** The list's own load-more footer, the last view of the list. */
	static View footer(ListView l) {
		// Index count − 1 of the outer adapter is the footer added after all data rows.
		return l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void is(Class<?> c, Intent i) {
		// Needs an explicit intent; an implicit one has no component to compare.
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	static void settle(DrawerLayout drawer) {
		// The drawer slides through its scroller: twenty 50 ms idles, each followed by
		// computeScroll, advance it about one second, and a final idle runs whatever it posted.
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			drawer.computeScroll();
		}
		ShadowLooper.idleMainLooper();
	}

	/** Drags the list's refresh header down and lets go, as a finger would. */
	static void pull(ListView l) {
		// All events share down time t; event times step 100 ms apart so the sequence reads as a
		// drag.
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Moves from y 100 to 400 in four steps, then lifts at 400, a 390 px drag from the
		// touch-down at y 10.
		for (int y = 100; y <= 400; y += 100) {
			l.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 400, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void feedShowsBannerTilesAndPagesLoadsMoreRefreshesAndAdvances() throws Exception {
		DrawerActivity a = home();
		XListView l = list(a);
		// Opening home starts PushService.
		is(PushService.class, shadowOf(a).getNextStartedService());
		// Eight data rows is the size of the first page the server returns.
		assertEquals(8, rows(l));
		assertEquals("平凡的世界", text(row(l, 1), R.id.home_page_item_label));
		assertEquals("平凡人生里的不平凡", text(row(l, 1), R.id.home_page_item_description));
		ViewPager vp = (ViewPager) a.findViewById(R.id.home_top_vp);
		// There is one banner page per advert of type 1 in the server db.
		assertEquals(server.db().count("adverts", "type", 1), vp.getAdapter().getCount());
		// Each tile view carries its full image URL as its tag: BASE_URL plus the relative path
		// from the server.
		assertEquals(Communication.BASE_URL + "img/tile_book.png", a.findViewById(R.id.iv_home_recommend).getTag());
		assertEquals(Communication.BASE_URL + "img/tile_topic.png", a.findViewById(R.id.iv_home_topic).getTag());
		assertEquals(Communication.BASE_URL + "img/tile_activ.png", a.findViewById(R.id.iv_home_activity).getTag());
		waitFor(() -> ((ImageView) a.findViewById(R.id.iv_home_recommend)).getDrawable() instanceof BitmapDrawable);

		// Tapping the footer loads page two; the wait ends at ten rows with the footer content
		// hidden, which marks the end of the data.
		footer(l).performClick();
		waitFor(() -> rows(l) == 10 && footer(l).findViewById(R.id.xlistview_footer_content).getVisibility() == View.GONE);
		assertEquals("最后三天", text(row(l, 9), R.id.home_page_item_description));

		JsonObject msg = new JsonObject();
		msg.addProperty("fromUserID", 2);
		msg.addProperty("toUserID", 1);
		msg.addProperty("unreadTo", 1);
		server.db().insert("messages", msg);
		// The message inserted just before the pull must reach the drawer badge once the refresh
		// ends, and the refresh cuts the feed back to its first eight rows.
		pull(l);
		String msgs = String.valueOf(server.db().count("messages", "unreadTo", 1));
		TextView badge = (TextView) a.findViewById(R.id.tx_mymessages_nums);
		waitFor(() -> rows(l) == 8 && msgs.equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());

		// the banner moves on by itself every 20 s
		long end = System.currentTimeMillis() + 30000;
		// Waits in real time for up to 30 s, idling the main looper every 100 ms so the page
		// change the banner's timer posts gets run.
		while (vp.getCurrentItem() == 0 && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		assertEquals(1, vp.getCurrentItem());
	}

	@Test
	public void loadMoreDuringARefreshAddsNoPageTwice() throws Exception {
		DrawerActivity a = home();
		XListView l = list(a);
		// A refresh is started and load more is raced against it; the result must still be the
		// eight rows of page one, not page one plus page two.
		a.onRefresh();
		footer(l).performClick(); // load more, as the footer asks for it
		waitFor(() -> rows(l) == 8 && footer(l).findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.GONE);
		// A load more after the refresh has settled adds page two only, giving ten rows.
		footer(l).performClick();
		waitFor(() -> rows(l) == 10 && footer(l).findViewById(R.id.xlistview_footer_content).getVisibility() == View.GONE);
		assertEquals("最后三天", text(row(l, 9), R.id.home_page_item_description));
	}

	@Test
	public void bannerPagesDoNotPileUpAsItTurns() throws Exception {
		ViewPager vp = (ViewPager) home().findViewById(R.id.home_top_vp);
		// Cycles through every page three times without animation.
		for (int i = 0; i < 3 * vp.getAdapter().getCount(); i++) {
			vp.setCurrentItem(i % vp.getAdapter().getCount(), false);
			ShadowLooper.idleMainLooper();
		}
		// ViewPager keeps the current page and one on each side by default, so more than three
		// children means pages were left behind.
		assertTrue(String.valueOf(vp.getChildCount()), vp.getChildCount() <= 3);
	}

	@Test
	public void homePageJsonGivesEachElementItsOwnEntry() {
		String[] sections = { "TopActivitie", "TopAdverts", "TopTopic", "HotDatas", "TopBook" };
		// Five sections holding s % 3 + 1 elements each (1, 2, 3, 1, 2), nine in all, with ids 0
		// to 8 and descriptions d0 to d8.
		StringBuilder json = new StringBuilder("{'state':1,'currentPage':0,'result':{");
		int id = 0;
		for (int s = 0; s < sections.length; s++) {
			// The first section opens with a quote; each later one first closes the previous
			// array.
			json.append(s == 0 ? "'" : "],'").append(sections[s]).append("':[");
			for (int i = 0; i <= s % 3; i++, id++) {
				json.append(i == 0 ? "" : ",").append("{'id':" + id + ",'label':'l','picture':'p','targetID':1,'type':1,'description':'d" + id + "'}");
			}
		}
		List<HomePage> list = new HomePageJson().getHomePageList(json.append("]}}").toString());
		// Every element must become its own entry, in input order, across all sections.
		assertEquals(id, list.size());
		for (int i = 0; i < id; i++) {
			assertEquals("d" + i, list.get(i).getDescription());
		}
	}

	@Test
	public void emptyFeedAndDeadServerShowTheirLayouts() throws Exception {
		// With no home rows the server returns an empty feed, which must show the empty layout and
		// not the error one.
		server.db().delete("homeRows");
		DrawerActivity a = open(signIn(MOBILE, PASSWORD));
		waitFor(() -> a.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.none_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.net_error_layout).getVisibility());

		String was = Communication.HOME;
		// HOME is static, so pointing it at DEAD affects every request; the finally block always
		// restores it.
		Communication.HOME = DEAD;
		try {
			DrawerActivity b = open(new Intent(app, DrawerActivity.class));
			waitFor(() -> b.findViewById(R.id.net_error_layout).getVisibility() == View.VISIBLE);
			assertEquals(app.getString(R.string.net_error), toast());
			assertEquals(View.GONE, b.findViewById(R.id.empty_layout).getVisibility());
		} finally {
			Communication.HOME = was;
		}
	}

	@Test
	public void feedRowsTilesAndTitleBarOpenTheirScreens() throws Exception {
		DrawerActivity a = home();
		XListView l = list(a);
		Class<?>[] byType = { AdvertsActivity.class, RecommendActivity.class, TopicActivity.class, ActivActivity.class };
		Intent[] it = new Intent[4];
		for (int i = 0; i < 4; i++) {
			// Clicks list positions 2 to 5, which count the header views, and expects the advert,
			// book, topic and activity screens in that order.
			l.performItemClick(null, i + 2, i + 2);
			is(byType[i], it[i] = started());
		}
		// Each intent carries its row's target id under the key that its screen reads.
		assertEquals(6, it[0].getIntExtra("adid", 0));
		assertEquals(1, it[1].getIntExtra("bookId", 0));
		assertEquals(1, it[2].getExtras().getInt("hotTopicID"));
		assertEquals("img/ad_big.png", it[2].getExtras().getString("topicBigImgUrl"));
		assertEquals(1, it[3].getExtras().getInt("activID"));

		click(a, R.id.iv_home_recommend);
		// The book tile opens book 2, not the feed row's book 1.
		assertEquals(2, started().getIntExtra("bookId", 0));
		click(a, R.id.iv_home_topic);
		is(TopicActivity.class, started());
		click(a, R.id.iv_home_activity);
		is(ActivActivity.class, started());

		// Title bar: the avatar opens the user's own page (id 1, who 0), the score icon opens the
		// game with activID 1, the right icon opens search and the left icon opens the drawer.
		click(a, R.id.activity_title_a_img);
		Intent p = started();
		is(PersonaPageActivity.class, p);
		assertEquals(1, p.getExtras().getInt("id"));
		assertEquals(0, p.getExtras().getInt("who"));
		click(a, R.id.activity_title_score_img);
		Intent g = started();
		is(GameActivity.class, g);
		assertEquals(1, g.getExtras().getInt("activID"));
		click(a, R.id.activity_title_right_img);
		is(SearchActivity.class, started());
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		click(a, R.id.activity_title_left_img);
		// The drawer opens with an animation, so it is stepped before the check.
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
	}

	@Test
	public void screensThatNeedLoginAskForItFirst() throws Exception {
		DrawerActivity a = home();
		// Dropping the login flag after home is up sends the gated taps to login; the topic row at
		// position 4 still opens without it.
		app.isLogin = false;
		list(a).performItemClick(null, 3, 3);
		is(LoginActivity.class, started());
		click(a, R.id.iv_home_recommend);
		is(LoginActivity.class, started());
		click(a, R.id.tx_mycares);
		is(LoginActivity.class, started());
		list(a).performItemClick(null, 4, 4);
		is(TopicActivity.class, started());
	}

	@Test
	public void bannerOpensEachSontypeAndTheAdvertPictureGoesOn() throws Exception {
		DrawerActivity a = home();
		ViewPager vp = (ViewPager) a.findViewById(R.id.home_top_vp);
		Intent[] it = new Intent[5];
		for (int i = 0; i < 5; i++) {
			((View) vp.getAdapter().instantiateItem((ViewGroup) vp, i)).performClick();
			it[i] = started();
		}
		is(AdvertsActivity.class, it[0]);
		assertEquals("img/ad_big.png", it[0].getExtras().getString("bigImg"));
		assertEquals(6, it[0].getExtras().getInt("adid"));
		// The list banner sends its target id as a string under tagetid, together with the picture
		// and lable extras.
		is(BookList_bangdan.class, it[4]);
		assertEquals("1", it[4].getExtras().getString("tagetid"));
		assertEquals("img/list.png", it[4].getExtras().getString("picture"));
		assertEquals("十二月好书榜", it[4].getExtras().getString("lable"));

		Class<?>[] next = { RecommendActivity.class, HuaTiBangActivity.class, ActivCommentActivity.class };
		String[] key = { "bookId", "hotTopicID", "id" };
		for (int i = 1; i <= 3; i++) {
			// Banners 1 to 3 go through adverdushuActivity, which shows the label as its title and
			// the big advert image, and passes a tap on to the book, topic or activity-comment
			// screen with target id 1.
			is(adverdushuActivity.class, it[i]);
			adverdushuActivity d = open(it[i]);
			assertEquals(it[i].getExtras().getString("label"), text(d.getWindow().getDecorView(), R.id.activity_title));
			assertEquals(Communication.BASE_URL + "img/ad_big.png", d.findViewById(R.id.tiaozuan_image).getTag());
			click(d, R.id.tiaozuan_image);
			Intent n = started();
			is(next[i - 1], n);
			assertEquals(1, n.getExtras().getInt(key[i - 1]));
		}
		// the topic banner names the topic only: its own advert id would pick other comments
		assertFalse(it[2].getExtras().containsKey("id"));
	}

	@Test
	public void drawerShowsTheUserAndCountsAndOpensEachEntry() throws Exception {
		// One row for each table that feeds a drawer badge, tied to user 1 through the column
		// given with it.
		String[][] made = { { "messages", "unreadTo" }, { "bookComments", "userID" }, { "topics", "userID" },
				{ "activities", "userID" }, { "attentions", "attenUserID" } };
		for (String[] m : made) {
			JsonObject row = new JsonObject();
			row.addProperty(m[1], 1);
			server.db().insert(m[0], row);
		}
		DrawerActivity a = home();
		View d = a.findViewById(R.id.left_drawer_layout);
		assertEquals("书友甲", text(d, R.id.tx_userneckname));
		assertEquals("读书使人充实", text(d, R.id.tx_usersays));
		assertEquals("FA1001", text(d, R.id.fCode));
		// The avatar loads asynchronously; the wait ends once the drawable is a bitmap 64 px wide.
		waitFor(() -> ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_headimg)).getDrawable()).getBitmap().getWidth() == 64);
		BitmapDrawable head = (BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_headimg)).getDrawable();
		assertEquals(64, head.getBitmap().getWidth());
		int[] badges = { R.id.tx_mymessages_nums, R.id.tx_mybookcommnets_nums, R.id.tx_mytopic_nums,
				R.id.tx_myactivty_nums, R.id.tx_myfan_nums };
		for (int i = 0; i < 5; i++) {
			// Each badge must equal the server's count for user 1 in the matching table, so rows
			// that were already there count too.
			assertEquals(String.valueOf(server.db().count(made[i][0], made[i][1], 1)), text(d, badges[i]));
		}

		int[] entries = { R.id.lay_mymessagess, R.id.tx_mycares, R.id.tx_mylookforfriends, R.id.tx_myservice,
				R.id.tx_myscores, R.id.tx_mybooklist, R.id.lay_mybookcomments, R.id.lay_mytopics, R.id.lay_myactivity,
				R.id.lay_myfans, R.id.tx_userdetails, R.id.iv_headimg };
		Class<?>[] screens = { MessagesActivity.class, MyCaresActivity.class, Searchfriend.class, ServiceActivity.class,
				MyScoresActivity.class, MyBooklistActivity.class, MyCommentsActivity.class, MyTopicsActivity.class,
				MyActivity.class, MyFansActivity.class, UserDetailActivity.class, PersonaPageActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(a, entries[i]);
			Intent it = started();
			is(screens[i], it);
			// Entries 5 and 7 to 9 (book list, topics, activities, fans) pass the user id as a
			// string and MainActivity as their origin.
			if (i == 5 || i >= 7 && i <= 9) {
				assertEquals("1", it.getExtras().getString("userId"));
				assertEquals("MainActivity", it.getExtras().getString("from"));
			}
		}
		// After every entry has been visited, all badges are hidden.
		for (int b : badges) {
			assertEquals(View.GONE, a.findViewById(b).getVisibility());
		}
	}

	/** One polling step of the service, as its thread runs it every 10 minutes. */
	static void poll(PushService s) throws Exception {
		// getPush is private and runs on a separate thread, as the service would run it; the join
		// makes its results visible before the next step.
		Method get = PushService.class.getDeclaredMethod("getPush");
		get.setAccessible(true);
		Thread worker = new Thread(() -> { // the service's own thread, not the main one
			try {
				get.invoke(s);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		worker.start();
		worker.join();
		// Running myRunnable directly performs the main-thread step that follows getPush.
		Field post = PushService.class.getDeclaredField("myRunnable");
		post.setAccessible(true);
		((Runnable) post.get(s)).run();
	}

	@Test
	public void pushMessageBecomesANotificationOnce() throws Exception {
		PushService s = Robolectric.buildService(PushService.class).create().get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		poll(s);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		assertEquals(1, all.size());
		assertEquals("热门话题", shadowOf(all.get(0)).getContentTitle().toString());
		assertEquals("一起聊聊孙少平的奋斗", shadowOf(all.get(0)).getContentText().toString());
		Intent tap = shadowOf(all.get(0).contentIntent).getSavedIntent();
		is(HuaTiBangActivity.class, tap);
		assertEquals(1, tap.getExtras().getInt("hotTopicID"));
		assertFalse(tap.getExtras().containsKey("id"));
		// The id of the last message shown is kept as pushId, so the next poll skips it: after
		// cancelAll the second poll adds nothing.
		assertEquals(1, app.getSharedPreferences("zlhj_entrance", 0).getInt("pushId", 0));
		nm.cancelAll();
		poll(s);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		for (int target : new int[] { 6, 7 }) { // two messages for the same screen: each keeps its own
			// Copies message 1 with a new target; each copy must post its own notification instead
			// of replacing the other.
			JsonObject m = server.db().find("pushMessages", "id", 1).deepCopy();
			m.addProperty("targetID", target);
			server.db().insert("pushMessages", m);
			poll(s);
		}
		assertEquals(Set.of(6, 7), shadowOf(nm).getAllNotifications().stream().map(
				n -> shadowOf(n.contentIntent).getSavedIntent().getExtras().getInt("hotTopicID")).collect(Collectors.toSet()));
	}

	@Test
	public void eachPushSontypeOpensItsScreen() throws Exception {
		PushService s = Robolectric.buildService(PushService.class).create().get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each sontype maps to a screen and to the key that carries targetID 6; sontype 9 opens
		// home, and no key is checked for it.
		int[] sontypes = { 1, 2, 4, 5, 9 };
		Class<?>[] screens = { AdvertsActivity.class, RecommendActivity.class, ActivCommentActivity.class,
				BookList_bangdan.class, DrawerActivity.class };
		String[] key = { "adid", "bookId", "activID", "tagetid", null };
		for (int i = 0; i < sontypes.length; i++) {
			JsonObject m = server.db().find("pushMessages", "id", 1).deepCopy();
			m.addProperty("sontype", sontypes[i]);
			m.addProperty("targetID", 6);
			server.db().insert("pushMessages", m);
			// Notifications are cleared before each poll, so index 0 is the one just made.
			nm.cancelAll();
			poll(s);
			Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
			is(screens[i], tap);
			if (key[i] != null) {
				// String.valueOf lets int and string extras be compared the same way.
				assertEquals("6", String.valueOf(tap.getExtras().get(key[i])));
				assertFalse(tap.getExtras().containsKey("id"));
			}
		}
	}

	@Test
	public void unstartedHotAndGuestBookScreensOpenAndClose() {
		// These screens are opened directly; each shows its title string and finishes when the
		// back icon is tapped.
		Activity[] screens = { open(HotActivity.class), open(GuestBookActivity.class) };
		String[] titles = { app.getString(R.string.hot_activ), app.getString(R.string.gues_tbook) };
		for (int i = 0; i < 2; i++) {
			assertEquals(titles[i], text(screens[i].getWindow().getDecorView(), R.id.activity_title));
			click(screens[i], R.id.activity_title_left_img);
			assertTrue(screens[i].isFinishing());
		}
	}
}
