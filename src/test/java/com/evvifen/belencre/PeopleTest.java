/*
 * Robolectric tests of the friend search, follows, fans, person page, message board and private
 * message screens, run against the test server's database. Each test seeds or edits rows in
 * server.db(), opens a screen, waits with waitFor for its asynchronous answer (an adapter being
 * set or replaced, a toast), then checks row views built straight from the adapter and the intents
 * the screen starts. Failures are forced by pointing a static Communication URL elsewhere inside
 * try/finally, so later tests get the real one back. Blocks synchronized on server group several
 * requests so they are all made before the lock is released.
 */
package com.evvifen.belencre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvifen.belencre.ui.activity.MessagesActivity;
import com.evvifen.belencre.ui.activity.MyActivity;
import com.evvifen.belencre.ui.activity.MyBooklistActivity;
import com.evvifen.belencre.ui.activity.MyCaresActivity;
import com.evvifen.belencre.ui.activity.MyFansActivity;
import com.evvifen.belencre.ui.activity.MyTopicsActivity;
import com.evvifen.belencre.ui.activity.PersonMessage;
import com.evvifen.belencre.ui.activity.PersonUserDetail;
import com.evvifen.belencre.ui.activity.PersonaPageActivity;
import com.evvifen.belencre.ui.activity.SearchFriendsActivity;
import com.evvifen.belencre.ui.activity.Searchfriend;
import com.evvifen.belencre.ui.activity.SendMessActivity;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.view.ZhangHuSheZhi;

import com.google.gson.JsonObject;

/** Find friends, follows, fans, person page, message board and private messages, signed in as 书友丙 (id 3). */
public class PeopleTest extends AppTest {

	/** 书友丙 follows 书友丁 (4) and 书友丁 him; 书友戊 (5) follows him. */
	void signInAsBing() throws Exception {
		signIn("13800000003", "123456");
	}

	/**
	 * Passing no convertView makes the adapter inflate a fresh row on every call, so a row read
	 * earlier is a detached snapshot and must be read again after the adapter changes.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * The row id is given as 0; the listeners under test read the position, and the view handed
	 * over is a fresh one from row.
	 */
	static void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Robolectric records the resource a drawable came from, so icons compare against R.drawable
	 * constants; a drawable built from a downloaded bitmap has no resource id, which is why avatar
	 * checks wait until it differs from default_icon.
	 */
	static int icon(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * True when some attentions row has userID a and attenUserID b; e.g. follows(3, 5) turns true
	 * once user 3 follows user 5.
	 */
	static boolean follows(int a, int b) {
		return server.db().findAll("attentions", "userID", a).stream().anyMatch(r -> r.get("attenUserID").getAsInt() == b);
	}

	/** The person page with its header (list row 1) loaded. */
	PersonaPageActivity person(int id, int who) throws Exception {
		PersonaPageActivity a = open(new Intent(app, PersonaPageActivity.class).putExtra("id", id).putExtra("who", who));
		ListView list = list(a, R.id.book_xlistview);
		// The header row is filled from the person's own fetch, so a non-empty nickname is taken
		// as the sign that it has arrived, not just the adapter.
		waitFor(() -> list.getAdapter() != null && !text(row(list, 1), R.id.person_nickname).isEmpty());
		return a;
	}

	@Test
	public void findFriendsListsOthersFollowsOneAndOpensHisPage() throws Exception {
		signInAsBing();
		Searchfriend a = open(Searchfriend.class);
		waitFor(() -> "加载成功".equals(toast()));
		ListView list = list(a, R.id.Lv_Myfriends);
		// 书友乙 does not let friends find him (friStatus 0)
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("书友甲", text(row(list, 0), R.id.search_friend_list_item_name));
		// Row 1 is user 4, whom user 3 follows and who follows back, so it shows the mutual icon.
		assertEquals(R.drawable.huxiangguanzhu_01, icon(row(list, 1), R.id.search_friend_list_item_status));
		View wu = row(list, 2);
		assertEquals("书友戊", text(wu, R.id.search_friend_list_item_name));
		assertEquals("周末读书", text(wu, R.id.search_friend_list_item_intro));

		// The follow click answers with the same toast as the first load, so the old toast is
		// cleared for the wait below to see a new one.
		ShadowToast.reset();
		wu.findViewById(R.id.search_friend_list_item_status).performClick();
		waitFor(() -> "加载成功".equals(toast()));
		// Row 2 is built again because the snapshot taken before the click does not change.
		assertEquals(R.drawable.huxiangguanzhu_01, icon(row(list, 2), R.id.search_friend_list_item_status));
		assertTrue(follows(3, 5));

		tapRow(list, 1);
		Intent page = started();
		assertEquals(PersonaPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(4, page.getIntExtra("id", -1));
		// who 0 marks someone else's page; who 1 is used when the page is the signed-in user's
		// own.
		assertEquals(0, page.getIntExtra("who", -1));
	}

	@Test
	public void findFriendsSearchesByName() throws Exception {
		signInAsBing();
		Searchfriend a = open(Searchfriend.class);
		waitFor(() -> "加载成功".equals(toast()));
		ListView list = list(a, R.id.Lv_Myfriends);
		type(a, R.id.friendname, "戊");
		// Waiting for a different adapter object, not a different count, tells that the search
		// answer arrived even if the count were the same.
		Object before = list.getAdapter();
		click(a, R.id.btn_seartchfriend);
		waitFor(() -> list.getAdapter() != before);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("书友戊", text(row(list, 0), R.id.search_friend_list_item_name));

		type(a, R.id.friendname, "无名氏");
		click(a, R.id.btn_seartchfriend);
		waitFor(() -> "没有该用户".equals(toast()));
		assertEquals(0, list.getAdapter().getCount());
		// Blank input is refused before any request, so the toast is checked without waiting.
		type(a, R.id.friendname, "  ");
		click(a, R.id.btn_seartchfriend);
		assertEquals("请输入内容！", toast());
	}

	@Test
	public void findFriendsRowsShowTheirOwnStateAndAvatar() throws Exception {
		signInAsBing();
		Searchfriend a = open(Searchfriend.class);
		waitFor(() -> "加载成功".equals(toast()));
		ListView list = list(a, R.id.Lv_Myfriends);
		View ding = row(list, 1);
		// 书友戊 (not followed) bound into a recycled row of 书友丁
		View wu = list.getAdapter().getView(2, row(list, 1), list);
		assertEquals(R.drawable.person_page_guanzhu, icon(wu, R.id.search_friend_list_item_status));
		ding.findViewById(R.id.search_friend_list_item_status).performClick();
		// An already-followed user only gets a toast, shown at once without a request.
		assertEquals("已关注!", toast());
		waitFor(() -> icon(ding, R.id.search_friend_list_item_img) != R.drawable.default_icon);
	}

	@Test
	public void findFriendsSearchesAnyTextAndEndsARefusedSearch() throws Exception {
		signInAsBing();
		// A name with a space, & and = checks that search text arrives whole as one value and
		// still matches.
		server.db().find("users", "id", 5).addProperty("nickname", "书友 戊&a=b");
		Searchfriend a = open(Searchfriend.class);
		waitFor(() -> "加载成功".equals(toast()));
		ListView list = list(a, R.id.Lv_Myfriends);
		type(a, R.id.friendname, "友 戊&a=b");
		Object before = list.getAdapter();
		click(a, R.id.btn_seartchfriend);
		waitFor(() -> list.getAdapter() != before);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("书友 戊&a=b", text(row(list, 0), R.id.search_friend_list_item_name));

		String was = Communication.Seartchonefriend;
		Communication.Seartchonefriend = Communication.BASE_URL + "user.sp?addMyAtten"; // answers state 0
		try {
			click(a, R.id.btn_seartchfriend);
			// The search ends when its progress dialog closes, even though the answer refuses it.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// The URL field is static and shared by all tests, hence the restore in finally.
			Communication.Seartchonefriend = was;
		}
	}

	@Test
	public void searchFriendsSearchReplacesTheLoadedRows() throws Exception {
		signInAsBing();
		server.db().insert("attentions", attention(3, 5));
		SearchFriendsActivity s = open(SearchFriendsActivity.class);
		ListView list = list(s, R.id.layout_listview);
		// Follows of users 4 and 5 plus three extra rows this screen adds around them.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 3);
		type(s, R.id.searchfriend_edit, "戊");
		click(s, R.id.searchfriend_search);
		// Only user 5 matches the search, leaving one row besides the three extra ones.
		waitFor(() -> list.getAdapter().getCount() == 1 + 3);
		ListView searched = searchWhileLoading(SearchFriendsActivity.class, R.id.searchfriend_edit, R.id.searchfriend_search);
		assertEquals(1 + 3, searched.getAdapter().getCount());
	}

	/** Opens a screen and searches 戊 while its first load waits; gives its list once both are in. */
	ListView searchWhileLoading(Class<? extends Activity> screen, int edit, int button) throws Exception {
		Activity a;
		// Opening, typing and clicking happen under the server's lock, so the first load and the
		// search are both sent before either can be answered.
		synchronized (server) {
			a = open(screen);
			type(a, edit, "戊");
			click(a, button);
		}
		ListView l = list(a, R.id.layout_listview);
		waitFor(() -> l.getAdapter() != null);
		// settle lets the later of the two answers come in, so the returned list shows the final
		// state rather than whichever answer came first.
		settle();
		return l;
	}

	@Test
	public void myFollowsListAndFilterByNickname() throws Exception {
		signInAsBing();
		server.db().insert("attentions", attention(3, 1));
		server.db().insert("attentions", attention(3, 5));
		MyCaresActivity a = open(MyCaresActivity.class);
		ListView list = list(a, R.id.layout_listview);
		waitFor(() -> list.getAdapter() != null);
		// User 3 follows users 4, 1 and 5: three rows, plus a header at 0 and a footer at the end.
		assertEquals(3 + 2, list.getAdapter().getCount());
		// User 4 follows user 3 back, so his row shows the mutual icon; user 1 does not, so row 2
		// shows the one-way icon.
		assertEquals(R.drawable.page_xianghuguanzhu, icon(row(list, 1), R.id.search_friend_list_item_status));
		assertEquals("书友甲", text(row(list, 2), R.id.search_friend_list_item_name));
		assertEquals(R.drawable.page_yiguanzhu, icon(row(list, 2), R.id.search_friend_list_item_status));

		type(a, R.id.mycare_edit, "戊");
		Object before = list.getAdapter();
		click(a, R.id.mycare_search);
		waitFor(() -> list.getAdapter() != before);
		assertEquals(1 + 2, list.getAdapter().getCount());
		assertEquals("书友戊", text(row(list, 1), R.id.search_friend_list_item_name));
		tapRow(list, 1);
		Intent page = started();
		assertEquals(5, page.getIntExtra("id", -1));
		assertEquals(0, page.getIntExtra("who", -1));

		type(a, R.id.mycare_edit, "");
		click(a, R.id.mycare_search);
		// An empty search is refused at once with a toast and sends nothing, so the filtered rows
		// stay.
		assertEquals("内容不能为空", toast());
		assertEquals(1 + 2, list.getAdapter().getCount()); // the list stays

		// a search made while the first load waits: only the search's rows are shown
		ListView searched = searchWhileLoading(MyCaresActivity.class, R.id.mycare_edit, R.id.mycare_search);
		assertEquals(1 + 2, searched.getAdapter().getCount());
		assertEquals("书友戊", text(row(searched, 1), R.id.search_friend_list_item_name));

		// the unstarted screen still opens on its layout and lists the same follows
		SearchFriendsActivity s = open(SearchFriendsActivity.class);
		ListView all = list(s, R.id.layout_listview);
		// 6 is the same three follows plus this screen's three extra rows.
		waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 6);
		assertEquals("寻找书友", ((TextView) s.findViewById(R.id.activity_title)).getText().toString());
	}

	/** Leaves a list screen for another and comes back; gives any fetch this starts time to come in. */
	static void comeBack(ActivityController<?> screen) throws Exception {
		// Taking the controller through pause and stop and back to resumed stands in for going to
		// another screen and returning.
		screen.pause().stop().restart().resume(); // restart() starts it again
		settle();
	}

	/** Gives the fetches under way time to come in. */
	static void settle() throws Exception {
		// Fifty rounds of idling the main looper with 10 ms real sleeps give background fetches
		// about half a second to post their answers.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	@Test
	public void followsAndFansKeepTheirRowsOnComingBackAndSearchesPageFiltered() throws Exception {
		signInAsBing();
		// With user 4, user 3 now follows ten users and has eleven fans, more than the first page
		// of 8 holds.
		for (int i = 0; i < 9; i++) { // 读者0..读者8 follow 书友丙 and he them
			JsonObject u = new JsonObject();
			u.addProperty("nickname", "读者" + i);
			int id = server.db().insert("users", u).get("id").getAsInt();
			server.db().insert("attentions", attention(3, id));
			server.db().insert("attentions", attention(id, 3));
		}
		// The screen is built through a controller, not open, so comeBack can drive its lifecycle
		// later.
		var cares = Robolectric.buildActivity(MyCaresActivity.class, new Intent(app, MyCaresActivity.class)).setup();
		ListView list = list(cares.get(), R.id.layout_listview);
		waitFor(() -> list.getAdapter() != null);
		tapRow(list, 1);
		started();
		comeBack(cares);
		// After going out to a person page and back, the first page is still 8 rows plus header
		// and footer, neither doubled nor lost.
		assertEquals(8 + 2, list.getAdapter().getCount());
		String was = Communication.MY_ALL_ATTENTION;
		Communication.MY_ALL_ATTENTION = HomeTest.DEAD;
		try { // a failed load-more stops the footer's loading
			BooksTest.loadMore(list);
			waitFor(() -> app.getString(R.string.net_error).equals(toast()));
			// The failed load-more must hide the footer spinner, otherwise the footer would look
			// busy for good.
			assertEquals(View.GONE, HomeTest.footer(list).findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		} finally {
			Communication.MY_ALL_ATTENTION = was;
		}

		type(cares.get(), R.id.mycare_edit, "读者");
		Object before = list.getAdapter();
		click(cares.get(), R.id.mycare_search);
		waitFor(() -> list.getAdapter() != before);
		BooksTest.loadMore(list);
		// The search matches the nine new readers; the first page holds 8, so a load-more is
		// needed before all nine show.
		waitFor(() -> list.getAdapter().getCount() > 8 + 2);
		for (int i = 0; i < 9; i++) {
			// Rows 1 to 9 come in insertion order, 读者0 first.
			assertEquals("读者" + i, text(row(list, i + 1), R.id.search_friend_list_item_name));
		}
		assertEquals(9 + 2, list.getAdapter().getCount());

		var fans = Robolectric.buildActivity(MyFansActivity.class,
				new Intent(app, MyFansActivity.class).putExtra("userId", "3").putExtra("from", "MainActivity")).setup();
		ListView fanList = list(fans.get(), R.id.layout_listview);
		waitFor(() -> fanList.getAdapter() != null);
		comeBack(fans);
		// Fans also come in pages of 8, and coming back keeps that one page.
		assertEquals(8 + 2, fanList.getAdapter().getCount());
	}

	static JsonObject attention(int userID, int attenUserID) {
		JsonObject a = new JsonObject();
		a.addProperty("userID", userID);
		a.addProperty("attenUserID", attenUserID);
		return a;
	}

	@Test
	public void fansOfMeAndOfAnotherUser() throws Exception {
		signInAsBing();
		// userId is passed as a string here, while the person page takes an int id; from picks the
		// title and which who the tapped rows pass on.
		MyFansActivity mine = open(new Intent(app, MyFansActivity.class).putExtra("userId", "3").putExtra("from", "MainActivity"));
		ListView list = list(mine, R.id.layout_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("我的粉丝", ((TextView) mine.findViewById(R.id.activity_title)).getText().toString());
		// User 3's fans are users 4 and 5, plus header and footer.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(R.drawable.page_xianghuguanzhu, icon(row(list, 1), R.id.search_friend_list_item_status));
		assertEquals("书友戊", text(row(list, 2), R.id.search_friend_list_item_name));
		assertEquals(R.drawable.person_page_guanzhu, icon(row(list, 2), R.id.search_friend_list_item_status));
		tapRow(list, 2);
		Intent page = started();
		assertEquals(5, page.getIntExtra("id", -1));
		assertEquals(0, page.getIntExtra("who", -1));

		MyFansActivity his = open(new Intent(app, MyFansActivity.class).putExtra("userId", "4").putExtra("from", "PersonaPageActivity"));
		ListView hisList = list(his, R.id.layout_listview);
		waitFor(() -> hisList.getAdapter() != null);
		assertEquals("他的粉丝", ((TextView) his.findViewById(R.id.activity_title)).getText().toString());
		assertEquals("书友丙", text(row(hisList, 1), R.id.search_friend_list_item_name));
		tapRow(hisList, 1);
		// Tapping user 3 in another user's fan list opens his own page, so who is 1.
		assertEquals(1, started().getIntExtra("who", -1));
	}

	@Test
	public void personPageShowsHimFollowsAndOpensHisLists() throws Exception {
		signInAsBing();
		PersonaPageActivity a = person(5, 0);
		ListView list = list(a, R.id.book_xlistview);
		View head = row(list, 1);
		assertEquals("书友戊", text(head, R.id.person_nickname));
		// One booklist row of user 5 plus three extra rows; row 1 is the header.
		assertEquals(1 + 3, list.getAdapter().getCount());
		assertEquals(R.drawable.man_sex, icon(head, R.id.person_sex));
		assertEquals(View.GONE, head.findViewById(R.id.person_identify).getVisibility());
		assertEquals("1", text(head, R.id.person_book));
		assertEquals("0", text(head, R.id.person_topic));
		assertEquals("0", text(head, R.id.person_activity));
		assertEquals("0", text(head, R.id.person_fans));
		assertEquals(R.drawable.person_page_guanzhu, icon(head, R.id.person_care));

		// A bitmap with a recorded file path shows that his picture was loaded, not a resource
		// placeholder.
		waitFor(() -> shadowOf(((BitmapDrawable) ((ImageView) head.findViewById(R.id.person_head_image))
				.getDrawable()).getBitmap()).getCreatedFromPath() != null); // his head picture
		// Each tap toggles the follow and flips the icon: following user 5, who already follows
		// user 3, gives the mutual icon; the second tap unfollows.
		head.findViewById(R.id.person_care).performClick();
		waitFor(() -> icon(head, R.id.person_care) == R.drawable.page_xianghuguanzhu);
		assertTrue(follows(3, 5));
		head.findViewById(R.id.person_care).performClick();
		waitFor(() -> icon(head, R.id.person_care) == R.drawable.person_page_guanzhu);
		assertFalse(follows(3, 5));

		tapRow(list, 2);
		// Row 2 is his first booklist, and tapping it opens book 3.
		assertEquals(3, started().getIntExtra("bookId", -1));
		// The four counter rows of the header map in order to these four list screens, each given
		// his id as the string "5".
		int[] rows = { R.id.layout_person_book, R.id.layout_person_topic, R.id.layout_person_activity, R.id.layout_person_fans };
		Class<?>[] screens = { MyBooklistActivity.class, MyTopicsActivity.class, MyActivity.class, MyFansActivity.class };
		for (int i = 0; i < rows.length; i++) {
			head.findViewById(rows[i]).performClick();
			Intent next = started();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals("5", next.getStringExtra("userId"));
			assertEquals("PersonaPageActivity", next.getStringExtra("from"));
		}
		head.findViewById(R.id.person_leave_message).performClick();
		Intent board = started();
		assertEquals(PersonMessage.class.getName(), board.getComponent().getClassName());
		assertEquals(5, board.getIntExtra("hisId", -1));
		assertEquals("书友戊", board.getStringExtra("hisName"));
		head.findViewById(R.id.person_message).performClick();
		Intent chat = started();
		assertEquals(SendMessActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(3, chat.getIntExtra("userId", -1));
		assertEquals(5, chat.getIntExtra("hisId", -1));
	}

	@Test
	public void personPageCountsFansAndHidesFollowOnOwnPage() throws Exception {
		signInAsBing();
		// One topic for user 3 makes his topic count 1; his two fans are users 4 and 5.
		JsonObject topic = new JsonObject();
		topic.addProperty("userID", 3);
		server.db().insert("topics", topic);
		View head = row(list(person(3, 1), R.id.book_xlistview), 1);
		assertEquals("书友丙", text(head, R.id.person_nickname));
		assertEquals(View.VISIBLE, head.findViewById(R.id.person_identify).getVisibility());
		assertEquals("2", text(head, R.id.person_fans));
		assertEquals("1", text(head, R.id.person_topic));
		assertEquals(View.GONE, head.findViewById(R.id.person_care).getVisibility());
		assertEquals(View.GONE, head.findViewById(R.id.person_message).getVisibility());
		head.findViewById(R.id.layout_person_fans).performClick();
		// On one's own page the fans row opens the list as from MainActivity, giving the "my fans"
		// title.
		assertEquals("MainActivity", started().getStringExtra("from"));

		String call = Communication.MY_BOOKLIST; // his booklists can't be had: the network error shows
		Communication.MY_BOOKLIST = Communication.BASE_URL + "user.sp?noSuchCall";
		try {
			ShadowToast.reset();
			open(new Intent(app, PersonaPageActivity.class).putExtra("id", 5).putExtra("who", 0));
			waitFor(() -> app.getString(R.string.net_error).equals(toast()));
		} finally {
			Communication.MY_BOOKLIST = call;
		}
	}

	/** 书友丁's details, seen by 书友丙. */
	PersonUserDetail details() throws Exception {
		// Signing in again here means a second call in a test sees the page as user 3 whoever was
		// signed in before.
		signInAsBing();
		row(list(person(4, 0), R.id.book_xlistview), 1).findViewById(R.id.layout_person_detail).performClick();
		return open(started());
	}

	@Test
	public void personDetailsShowTheFieldsWithTheSexIcon() throws Exception {
		PersonUserDetail a = details();
		assertEquals("书友丁", ((TextView) a.findViewById(R.id.tx_top_nickname)).getText().toString());
		assertEquals("女", ((TextView) a.findViewById(R.id.tx_sex)).getText().toString());
		assertEquals("学生", ((TextView) a.findViewById(R.id.tx_zhiye)).getText().toString());
		assertEquals("广州", ((TextView) a.findViewById(R.id.tx_location)).getText().toString());
		assertEquals("喜欢小说", ((TextView) a.findViewById(R.id.tx_jieshao)).getText().toString());
		assertEquals(R.drawable.women_sex, shadowOf(((TextView) a.findViewById(R.id.tx_top_nickname))
				.getCompoundDrawables()[2]).getCreatedFromResId());

		// User 4 taps the personal-info switch in his account settings; after that, user 3 sees
		// his birthday, job, location and home fields blank.
		signIn("13800000004", "123456"); // 书友丁 turns 公开个人资料 off
		open(ZhangHuSheZhi.class).findViewById(R.id.account_persion_info).performClick();
		a = details();
		for (int id : new int[] { R.id.tv_birthday, R.id.tx_zhiye, R.id.tx_location, R.id.tx_zhuye }) {
			assertEquals("", ((TextView) a.findViewById(id)).getText().toString());
		}
	}

	@Test
	public void messageBoardLeavesAndAnswersMessages() throws Exception {
		signIn("13800000005", "123456");
		// Signed in as user 5, viewing the board of user 3.
		PersonMessage a = open(new Intent(app, PersonMessage.class).putExtra("hisId", 3).putExtra("hisName", "书友丙"));
		ListView board = list(a, R.id.person_message_out);
		waitFor(() -> board.getAdapter() != null);
		View first = row(board, 0);
		// Cards are numbered by floor, starting at "1#".
		assertEquals("1#", text(first, R.id.person_message_out_floor));
		assertEquals("书友丁", text(first, R.id.person_message_out_name));
		ListView replies = (ListView) first.findViewById(R.id.person_message_item_in);
		assertEquals("欢迎常来", text(row(replies, 0), R.id.person_message_in_content));
		assertEquals("书友丁", text(row(replies, 0), R.id.person_message_in_him));

		type(a, R.id.person_message_text, "你好 a&b=c");
		Object before = board.getAdapter();
		click(a, R.id.person_message_fasong);
		// Sending reloads the board, so a new adapter marks the answer.
		waitFor(() -> board.getAdapter() != before);
		assertEquals(2, board.getAdapter().getCount());
		assertEquals("2#", text(row(board, 1), R.id.person_message_out_floor));
		assertEquals("书友戊", text(row(board, 1), R.id.person_message_out_name));
		// The text with a space, & and = is stored exactly as typed.
		assertNotNull(server.db().find("msgCards", "content", "你好 a&b=c"));

		// The reply button turns the next send into an answer to that card's writer, shown in the
		// field's hint.
		row(board, 0).findViewById(R.id.person_message_out_reply).performClick();
		assertEquals("回复 书友丁", ((TextView) a.findViewById(R.id.person_message_text)).getHint().toString());
		type(a, R.id.person_message_text, "同意");
		Object second = board.getAdapter();
		click(a, R.id.person_message_fasong);
		waitFor(() -> board.getAdapter() != second);
		View reply = row((ListView) row(board, 0).findViewById(R.id.person_message_item_in), 1);
		assertEquals("书友戊", text(reply, R.id.person_message_in_user));
		assertEquals("书友丁", text(reply, R.id.person_message_in_him));

		// This send is refused locally with a toast and no request, so nothing is awaited.
		click(a, R.id.person_message_fasong);
		assertEquals("回复不能为空", toast());
	}

	@Test
	public void boardReplyRowRecycledForAnAnswerShowsWhomItAnswers() throws Exception {
		signInAsBing();
		// A copy of card 2 with hisID 0 gives a plain reply that answers no one.
		JsonObject card = server.db().find("msgCards", "id", 2).deepCopy();
		card.addProperty("hisID", 0); // answers no one
		server.db().insert("msgCards", card);
		PersonMessage a = open(new Intent(app, PersonMessage.class).putExtra("hisId", 3).putExtra("hisName", "书友丙"));
		ListView board = list(a, R.id.person_message_out);
		waitFor(() -> board.getAdapter() != null);
		ListView replies = (ListView) row(board, 0).findViewById(R.id.person_message_item_in);
		View plain = row(replies, 1);
		assertEquals(View.GONE, plain.findViewById(R.id.person_message_in_him).getVisibility());
		// Binding reply 0, which answers someone, into the plain row's view must show the answered
		// name and the reply text again, not keep them hidden.
		replies.getAdapter().getView(0, plain, replies);
		assertEquals(View.VISIBLE, plain.findViewById(R.id.person_message_in_him).getVisibility());
		assertEquals(View.VISIBLE, plain.findViewById(R.id.person_message_in_replytext).getVisibility());
	}

	@Test
	public void conversationsListTheLastMessageWithEachPerson() throws Exception {
		signInAsBing();
		Activity a = open(MessagesActivity.class);
		ListView list = list(a, R.id.layout_listview);
		waitFor(() -> list.getAdapter() != null);
		// Two conversations plus header and footer.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("书友戊", text(row(list, 1), R.id.message_item_title));
		assertEquals("周末一起读书吗？", text(row(list, 1), R.id.message_item_intro));
		assertEquals("你好", text(row(list, 2), R.id.message_item_intro));
		tapRow(list, 1);
		Intent chat = started();
		assertEquals(SendMessActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(3, chat.getIntExtra("userId", -1));
		assertEquals(5, chat.getIntExtra("hisId", -1));
	}

	@Test
	public void conversationsReloadOnReturnAndKeepTheirRowsWhenMoreFails() throws Exception {
		signInAsBing();
		ActivityController<MessagesActivity> c = Robolectric.buildActivity(MessagesActivity.class, new Intent(app, MessagesActivity.class)).setup();
		ListView list = list(c.get(), R.id.layout_listview);
		waitFor(() -> list.getAdapter() != null);
		// With the two existing ones, user 3 now has ten conversations, so the first page of 8 is
		// full.
		for (int i = 0; i < 8; i++) { // 8 more people write to 书友丙: a full first page
			JsonObject m = new JsonObject();
			m.addProperty("fromUserID", server.db().insert("users", new JsonObject()).get("id").getAsInt());
			m.addProperty("toUserID", 3);
			server.db().insert("messages", m);
		}
		c.pause().stop().restart().resume();
		// Returning to the screen reloads its list, showing the new senders.
		waitFor(() -> list.getAdapter().getCount() == 8 + 2);
		Object shown = list.getAdapter();
		synchronized (server) { // two returns at once: page 0 is shown once
			comeBack(c);
			comeBack(c);
		}
		// After the two returns the list holds page 0 once, 8 rows plus two, not 16.
		waitFor(() -> list.getAdapter() != shown);
		settle();
		assertEquals(8 + 2, list.getAdapter().getCount());
		String was = Communication.MY_ALL_MESSAGE;
		Communication.MY_ALL_MESSAGE = HomeTest.DEAD;
		try {
			// Row 9 is the footer: header at 0 and eight conversations at 1 to 8; tapping it asks
			// for the next page.
			View footer = row(list, 9);
			footer.performClick();
			waitFor(() -> app.getString(R.string.net_error).equals(toast()));
			// A failed load-more with rows already shown must not show the none layout.
			assertEquals(View.GONE, c.get().findViewById(R.id.none_layout).getVisibility());
			assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		} finally {
			Communication.MY_ALL_MESSAGE = was;
		}
	}

	@Test
	public void chatShowsBothSidesAndSends() throws Exception {
		signInAsBing();
		// One unread message before the chat is opened; opening it marks it read, so the count
		// drops to 0.
		assertEquals(1, Communication.login(app, "13800000003", "123456").getMsgNum());
		SendMessActivity a = open(new Intent(app, SendMessActivity.class).putExtra("userId", 3).putExtra("hisId", 5));
		ListView list = list(a, R.id.message_listview);
		waitFor(() -> list.getAdapter() != null);
		View his = row(list, 1);
		assertNotNull(his.findViewById(R.id.message_msg_his));
		waitFor(() -> icon(his, R.id.msghistouxiang) != R.drawable.default_icon);
		assertEquals("书友戊", text(his, R.id.message_name_his));
		assertEquals("周末一起读书吗？", text(his, R.id.message_msg_his));
		assertEquals(0, Communication.login(app, "13800000003", "123456").getMsgNum());

		type(a, R.id.message_text, "好的 a&b=c");
		Object before = list.getAdapter();
		click(a, R.id.message_fasong);
		waitFor(() -> list.getAdapter() != before);
		assertEquals(2 + 2, list.getAdapter().getCount());
		View mine = row(list, 2);
		assertEquals("我", text(mine, R.id.message_name_my));
		assertEquals("好的 a&b=c", text(mine, R.id.message_msg_my));
		// The sent message counts as unread for user 5.
		assertEquals(1, Communication.login(app, "13800000005", "123456").getMsgNum());
	}

	@Test
	public void chatPagesOf18RefusedAndEmptyMessages() throws Exception {
		signInAsBing();
		// Even numbers go from user 3 to user 4 and odd ones back, on top of the messages already
		// there.
		for (int i = 1; i <= 20; i++) {
			JsonObject m = new JsonObject();
			m.addProperty("fromUserID", i % 2 == 0 ? 3 : 4);
			m.addProperty("toUserID", i % 2 == 0 ? 4 : 3);
			m.addProperty("msg", "第" + i + "条");
			server.db().insert("messages", m);
		}
		SendMessActivity a = open(new Intent(app, SendMessActivity.class).putExtra("userId", 3).putExtra("hisId", 4));
		ListView list = list(a, R.id.message_listview);
		waitFor(() -> list.getAdapter() != null);
		// A page holds the newest 18 messages, 第3条 to 第20条, so row 1 is the oldest of them and row
		// 18 the newest, sent by user 3.
		assertEquals(18 + 2, list.getAdapter().getCount());
		assertEquals("第3条", text(row(list, 1), R.id.message_msg_his));
		assertEquals("第20条", text(row(list, 18), R.id.message_msg_my));
		HomeTest.pull(list); // pulling the list down asks for the older page
		// The older page adds four messages: 第1条, 第2条 and two older ones, the oldest now in row 1.
		waitFor(() -> list.getAdapter().getCount() == 22 + 2);
		assertEquals("你好，书友丙", text(row(list, 1), R.id.message_msg_his));

		type(a, R.id.message_text, "在吗");
		click(a, R.id.message_fasong);
		// User 4 refuses messages, so the send fails with a toast and, as checked below, nothing
		// is stored.
		waitFor(() -> "对不起,对方不接受消息!".equals(toast()));
		type(a, R.id.message_text, " ");
		click(a, R.id.message_fasong);
		// A single space counts as empty and is refused before any request.
		assertEquals("回复不能为空", toast());
		assertNull(server.db().find("messages", "msg", "在吗"));
	}

	@Test
	public void chatPullsAFullPageThenAFailedOne() throws Exception {
		signInAsBing();
		for (int i = 1; i <= 38; i++) {
			JsonObject m = new JsonObject();
			m.addProperty("fromUserID", 4);
			m.addProperty("toUserID", 3);
			server.db().insert("messages", m);
		}
		SendMessActivity a = open(new Intent(app, SendMessActivity.class).putExtra("userId", 3).putExtra("hisId", 4));
		ListView list = list(a, R.id.message_listview);
		waitFor(() -> list.getAdapter() != null);
		HomeTest.pull(list);
		// With the earlier messages, the pull brings a second full page of 18, making 36.
		waitFor(() -> list.getAdapter().getCount() == 36 + 2);
		String was = Communication.MY_MESSAGE_LIST;
		Communication.MY_MESSAGE_LIST = HomeTest.DEAD;
		try {
			HomeTest.pull(list); // the refresh of the full page has ended, so the list pulls again
			waitFor(() -> app.getString(R.string.net_error).equals(toast()));
			assertEquals(View.GONE, a.findViewById(R.id.none_layout).getVisibility());
		} finally {
			Communication.MY_MESSAGE_LIST = was;
		}
	}

	@Test
	public void emptyListsAndRefusedCallsShowTheirStates() throws Exception {
		signInAsBing();
		// User 1 has no fans, so the screen shows its none and empty layouts instead of rows.
		MyFansActivity fans = open(new Intent(app, MyFansActivity.class).putExtra("userId", "1").putExtra("from", "PersonaPageActivity"));
		waitFor(() -> fans.findViewById(R.id.none_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, fans.findViewById(R.id.empty_layout).getVisibility());

		View head = row(list(person(4, 0), R.id.book_xlistview), 1);
		// Deleting the follow behind the screen makes the unfollow call fail; the icon must stay
		// mutual.
		server.db().delete("attentions", "userID", 3, "attenUserID", 4);
		head.findViewById(R.id.person_care).performClick();
		waitFor(() -> "取消关注失败".equals(toast()));
		assertEquals(R.drawable.page_xianghuguanzhu, icon(head, R.id.person_care));

		// No user 99 exists: the page answers with a server error toast yet still builds its list,
		// and following him fails.
		PersonaPageActivity nobody = open(new Intent(app, PersonaPageActivity.class).putExtra("id", 99).putExtra("who", 0));
		ListView none = list(nobody, R.id.book_xlistview);
		waitFor(() -> "服务器错误".equals(toast()) && none.getAdapter() != null);
		row(none, 1).findViewById(R.id.person_care).performClick();
		waitFor(() -> "关注失败".equals(toast()));

		// A board for a user that does not exist still loads, but sending to it fails.
		PersonMessage board = open(new Intent(app, PersonMessage.class).putExtra("hisId", 99).putExtra("hisName", "无名"));
		waitFor(() -> list(board, R.id.person_message_out).getAdapter() != null);
		type(board, R.id.person_message_text, "在吗");
		click(board, R.id.person_message_fasong);
		waitFor(() -> "发送失败".equals(toast()));
	}
}
