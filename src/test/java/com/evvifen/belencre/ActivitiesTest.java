/*
 * Drives the activity screens under Robolectric against the server that AppTest starts and resets,
 * checking what the lists and detail views show, which intents taps start and which rows reach the
 * server's tables. Each test opens a screen with the extras it reads, then waits with waitFor or
 * the shared loaded and rows helpers until background fetches have filled the views. Only then
 * does it click, type, and read toasts and started intents. Several tests first copy seed rows
 * with deepCopy and insert them, so that paging and row recycling have enough data. Logging in
 * through Communication has to come before opening screens that post or praise, and started()
 * consumes one started intent per call, so each tap that navigates is followed by exactly one
 * started().
 */
package com.evvifen.belencre;

import static com.evvifen.belencre.TopicsTest.loaded;
import static com.evvifen.belencre.TopicsTest.praises;
import static com.evvifen.belencre.TopicsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvifen.belencre.ui.activity.ActivActivity;
import com.evvifen.belencre.ui.activity.ActivAddActivity;
import com.evvifen.belencre.ui.activity.ActivCommentActivity;
import com.evvifen.belencre.ui.activity.ActivItemActivity;
import com.evvifen.belencre.ui.activity.MyActivity;
import com.evvifen.belencre.until.Communication;
import com.google.gson.JsonObject;

/** Activities: the board, an activity's detail with its thread and praise, posting, a book's and a user's activities. */
public class ActivitiesTest extends AppTest {

	/**
	 * Reads a TextView's text from the activity, or from a given row or header view when head is
	 * non-null; the cast fails if the id names a view that is not a TextView.
	 */
	static String text(Activity a, View head, int id) {
		View v = head == null ? a.findViewById(id) : head.findViewById(id);
		return ((TextView) v).getText().toString();
	}

	@Test
	public void boardListsActivitiesAndOpensThem() throws Exception {
		// The board reads activID and the big image URL from the extras; open builds and sets up
		// the activity, so its fetches are already running when the list is read.
		ActivActivity board = open(new Intent(app, ActivActivity.class).putExtra("activID", 1)
				.putExtra("activBigImgUrl", "img/activ1.png"));
		ListView list = board.findViewById(R.id.layout_listview);
		// loaded waits for the list to fill, then gives the titles in the order the server
		// returned them.
		assertEquals(Arrays.asList("围城读书夜", "活着分享沙龙", "平凡的世界读书会"), loaded(list, R.id.hotactivity_item_title));
		assertEquals("广州", rows(list, R.id.hotactivity_item_addr).get(0));

		// Position 1 opens the detail with activID 1, while position 2 passes that row's own id
		// and owner, here 3 and user "2".
		list.performItemClick(null, 1, 0);
		Intent hot = started();
		assertEquals(ActivCommentActivity.class.getName(), hot.getComponent().getClassName());
		assertEquals(1, hot.getIntExtra("activID", 0));
		list.performItemClick(null, 2, 0);
		Intent row = started();
		assertEquals(3, row.getIntExtra("id", 0));
		assertEquals("2", row.getStringExtra("userID"));
		// The title bar's right image opens the posting form with type naming the board, which the
		// posting test shows is the screen restarted after a successful post, and the board
		// finishes itself.
		click(board, R.id.activity_title_right_img);
		Intent add = started();
		assertEquals(ActivAddActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("ActivActivity", add.getStringExtra("type"));
		assertTrue(board.isFinishing());
	}

	@Test
	public void detailShowsTheActivityThreadRepliesAndPraise() throws Exception {
		// Reply and praise calls need a logged-in user, so login comes before the detail is
		// opened.
		Communication.login(app, MOBILE, PASSWORD);
		ActivCommentActivity activ = open(new Intent(app, ActivCommentActivity.class).putExtra("activID", 0).putExtra("id", 1)
				.putExtra("userID", "1"));
		ListView list = activ.findViewById(R.id.hotactivity_one_out);
		assertEquals(Arrays.asList("报名了，期待"), loaded(list, R.id.hotactivity_one_out_content));
		// The header is filled by its own fetch, separate from the comment list, so it is awaited
		// separately; the title is wrapped in hash signs.
		waitFor(() -> text(activ, null, R.id.hotactivity_one_title).equals("#平凡的世界读书会#"));
		assertEquals("北京图书馆", text(activ, null, R.id.hotactivity_one_addr));
		assertEquals("30", text(activ, null, R.id.activ_rennumber));
		assertEquals("免费", text(activ, null, R.id.activ_bb_feiyong));
		assertEquals("010-12345678", text(activ, null, R.id.activ_bb_tel));
		assertEquals("字里行间", text(activ, null, R.id.hotactivity_one_author));
		ImageView avatar = activ.findViewById(R.id.hotactivity_one_touxiang);
		// The avatar only holds a BitmapDrawable once its image has arrived, so the wait polls
		// until the bitmap has a creation path.
		waitFor(() -> shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap()).getCreatedFromPath() != null);
		TextView signUp = activ.findViewById(R.id.hotactivity_baoming);
		assertEquals("我要报名", signUp.getText().toString());
		// The sign-up text carries a link over its first four characters, pointing to the
		// activity's sign-up URL.
		assertEquals("http://signup.example/1", ((Spanned) signUp.getText()).getSpans(0, 4, URLSpan.class)[0].getURL());
		// Each comment row holds a nested list of its replies; building row 1, the first comment
		// after the header, gives access to that list.
		ListView in = list.getAdapter().getView(1, null, list).findViewById(R.id.hotactivity_one_item_in);
		assertEquals(Arrays.asList("到时见"), rows(in, R.id.huatibang_one_in_content));

		// An empty reply is refused with a toast.
		click(activ, R.id.hotactivity_one_reply_fasong);
		assertEquals("回复不能为空", toast());
		type(activ, R.id.hotactivity_one_reply_text, "同去");
		TopicsTest.reply(activ, list, R.id.hotactivity_one_reply_fasong);
		assertEquals("发送成功", toast());
		assertEquals(Arrays.asList("报名了，期待", "同去"), rows(list, R.id.hotactivity_one_out_content));
		// The stored reply's hisName equals the author name shown in the header.
		assertEquals("字里行间", server.db().find("activComments", "content", "同去").get("hisName").getAsString());
		// Pressing a comment's reply control aims the next reply at that comment, so the text
		// lands in its nested list instead of becoming a new top-level comment.
		list.getAdapter().getView(1, null, list).findViewById(R.id.hotactivity_one_out_reply).performClick();
		type(activ, R.id.hotactivity_one_reply_text, "好的");
		TopicsTest.reply(activ, list, R.id.hotactivity_one_reply_fasong);
		in = list.getAdapter().getView(1, null, list).findViewById(R.id.hotactivity_one_item_in);
		assertEquals(Arrays.asList("到时见", "好的"), rows(in, R.id.huatibang_one_in_content));
		// Spaces, an ampersand, an equals sign and Chinese characters must reach the server
		// unchanged, which only holds if the request body is encoded.
		type(activ, R.id.hotactivity_one_reply_text, "a b&c=d 中文");
		TopicsTest.reply(activ, list, R.id.hotactivity_one_reply_fasong);
		assertEquals("字里行间", server.db().find("activComments", "content", "a b&c=d 中文").get("hisName").getAsString());

		TextView praise = activ.findViewById(R.id.hotactivity_one_praise);
		assertEquals("1", praise.getText().toString());
		// The heart control praises: the count goes from 1 to 2 and the server count for these
		// arguments becomes 1; tapping the count afterwards takes the praise back to 0.
		click(activ, R.id.hotactivity_one_taoxin);
		waitFor(() -> toast() != null);
		assertEquals("赞成功", toast());
		assertEquals("2", praise.getText().toString());
		assertEquals(1, praises(3, 1, 1));
		click(activ, R.id.hotactivity_one_praise);
		waitFor(() -> toast() != null);
		assertEquals("取消赞", toast());
		assertEquals(0, praises(3, 1, 1));
		// Unlike on the board, the right title image here does not finish the screen.
		click(activ, R.id.activity_title_right_img);
		assertTrue(!activ.isFinishing());
	}

	@Test
	public void signUpLineFollowsTheStatusAndTheHotActivityTakesThePraise() throws Exception {
		Communication.login(app, MOBILE, PASSWORD);
		// An activity whose sign-up has ended shows the ended text in place of a link.
		ActivCommentActivity ended = open(new Intent(app, ActivCommentActivity.class).putExtra("id", 2).putExtra("userID", "1"));
		waitFor(() -> text(ended, null, R.id.hotactivity_baoming).equals("报名已经结束结束"));
		// For activity 3 the sign-up line is hidden; the author name is awaited first so the
		// visibility is read after the header has loaded.
		ActivCommentActivity open = open(new Intent(app, ActivCommentActivity.class).putExtra("id", 3).putExtra("userID", "2"));
		waitFor(() -> text(open, null, R.id.hotactivity_one_author).equals("书友乙"));
		assertEquals(View.INVISIBLE, open.findViewById(R.id.hotactivity_baoming).getVisibility());

		// With id 0 and activID 1 the detail shows the hot activity; its praise then lands in the
		// same server count that the detail test checks.
		ActivCommentActivity hot = open(new Intent(app, ActivCommentActivity.class).putExtra("activID", 1).putExtra("id", 0));
		// Until the header arrives the title shows null between the hashes, so the wait is for any
		// other text.
		waitFor(() -> !text(hot, null, R.id.hotactivity_one_title).equals("#null#"));
		assertEquals("#平凡的世界读书会#", text(hot, null, R.id.hotactivity_one_title));
		loaded(hot.findViewById(R.id.hotactivity_one_out), R.id.hotactivity_one_out_content);
		click(hot, R.id.hotactivity_one_praise);
		waitFor(() -> toast() != null);
		assertEquals(1, praises(3, 1, 1));
	}

	@Test
	public void commentRowsShowTheAuthorsPictureAlsoOnARecycledRow() throws Exception {
		Communication.login(app, MOBILE, PASSWORD);
		// Clearing user 5's picture and giving them a copy of comment 1 puts a comment without a
		// picture after one with a picture.
		server.db().find("users", "id", 5).addProperty("headImg", ""); // 书友戊 has no picture
		JsonObject c = server.db().find("activComments", "id", 1).deepCopy();
		c.addProperty("userID", 5);
		server.db().insert("activComments", c);
		ActivCommentActivity activ = open(new Intent(app, ActivCommentActivity.class).putExtra("id", 1).putExtra("userID", "1"));
		ListView list = activ.findViewById(R.id.hotactivity_one_out);
		waitFor(() -> rows(list, R.id.hotactivity_one_out_content).size() == 2);
		View row = list.getAdapter().getView(1, null, list);
		waitFor(() -> PeopleTest.icon(row, R.id.hotactivity_one_out_headimg) != R.drawable.default_icon);
		// Passing the first row back as convertView reuses it for the author without a picture;
		// the icon must return to the default instead of keeping the earlier bitmap.
		list.getAdapter().getView(2, row, list);
		assertEquals(R.drawable.default_icon, PeopleTest.icon(row, R.id.hotactivity_one_out_headimg));
	}

	/**
	 * Ids of the posting form's inputs, in the order the form checks them; the posting tests index
	 * their values and tips by this order.
	 */
	static final int[] FIELDS = { R.id.hotacvtivity_titile, R.id.hotacti_time, R.id.hotacti_address, R.id.person_no,
			R.id.hotacti_feiyong, R.id.hotacti_zixuntel, R.id.hotacti_jianjie };

	@Test
	public void postedActivityWithItsCoverShowsOnTheBoardAndInMine() throws Exception {
		Communication.login(app, MOBILE, PASSWORD);
		ActivAddActivity add = open(new Intent(app, ActivAddActivity.class).putExtra("type", "ActivActivity").putExtra("activID", 1));
		// Values line up with FIELDS; the people limit "12" is checked later in the stored row.
		String[] values = { "夜读围城", "周六晚上", "杭州", "12", "免费", "13800000001", "一起读书" };
		for (int i = 0; i < FIELDS.length; i++) {
			type(add, FIELDS[i], values[i]);
		}
		// A cover picture is chosen so that the post uploads a non-empty file, which the row's
		// picture field refers to.
		TopicsTest.pickPicture(add, R.id.huodongfengmian, R.id.bottomButtonText);
		click(add, R.id.iv_fasong);
		waitFor(() -> toast() != null);
		assertEquals("发布成功", toast());
		// Because type was ActivActivity, a successful post restarts the board and finishes the
		// form.
		Intent board = started();
		assertEquals(ActivActivity.class.getName(), board.getComponent().getClassName());
		assertTrue(add.isFinishing());
		JsonObject row = server.db().find("activities", "title", "夜读围城");
		assertEquals("12", row.get("peoplelimit").getAsString());
		assertTrue(server.db().file(row.get("picture").getAsString()).length > 0);

		// The new activity heads the board, and the user's own list holds it alone.
		assertEquals("夜读围城", loaded(open(board).findViewById(R.id.layout_listview), R.id.hotactivity_item_title).get(0));
		MyActivity mine = open(new Intent(app, MyActivity.class).putExtra("userId", "1").putExtra("from", "MainActivity"));
		assertEquals(Arrays.asList("夜读围城"), loaded(mine.findViewById(R.id.layout_listview), R.id.hotactivity_item_title));
	}

	@Test
	public void postThatThrowsSaysSoAndClosesTheWait() throws Exception {
		// Without a login the post fails inside the app; the failure toast and the closed progress
		// dialog show the wait ends anyway.
		ActivAddActivity add = open(new Intent(app, ActivAddActivity.class).putExtra("type", "MyActivity")); // nobody logged in
		for (int id : FIELDS) {
			type(add, id, "x");
		}
		click(add, R.id.iv_fasong);
		assertEquals("发布失败", toast());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void postingChecksTheFieldsInOrder() throws Exception {
		Communication.login(app, MOBILE, PASSWORD);
		ActivAddActivity add = open(new Intent(app, ActivAddActivity.class).putExtra("type", "MyActivity"));
		String[] tips = { "请填写活动标题！", "请填写活动时间！", "请填写活动地址！", "请填写活动人数！", "请填写活动费用！",
				"请填写咨询电话！", "请填写活动简介！" };
		// Each press reports the first field still empty, and that field is then filled with a
		// padded x, so the tips appear in FIELDS order.
		for (int i = 0; i < FIELDS.length; i++) {
			click(add, R.id.iv_fasong);
			assertEquals(tips[i], toast());
			type(add, FIELDS[i], " x ");
		}
		// Whitespace alone counts as empty, so the post is refused and the table keeps its three
		// seeded rows.
		type(add, R.id.hotacti_jianjie, "  ");
		click(add, R.id.iv_fasong);
		assertEquals("请填写活动简介！", toast());
		assertEquals(3, server.db().table("activities").size());
		type(add, R.id.hotacti_jianjie, "简介");
		click(add, R.id.iv_fasong);
		// With type MyActivity, a successful post opens the user's own list, and the table grows
		// to four rows.
		assertEquals(MyActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(4, server.db().table("activities").size());
	}

	@Test
	public void bookActivitiesOpenTheActivityDetail() throws Exception {
		Communication.login(app, MOBILE, PASSWORD);
		// A book's activities are listed by bookName and bookID.
		ActivItemActivity book = open(new Intent(app, ActivItemActivity.class).putExtra("bookName", "活着").putExtra("bookID", 2));
		ListView list = book.findViewById(R.id.layout_listview);
		assertEquals(Arrays.asList("活着分享沙龙"), loaded(list, R.id.hotactivity_item_title));
		// The row passes its id, 2, and the detail then loads that activity's header.
		list.performItemClick(null, 1, 0);
		Intent detail = started();
		assertEquals(ActivCommentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("id", 0));
		ActivCommentActivity activ = open(detail);
		waitFor(() -> text(activ, null, R.id.hotactivity_one_title).equals("#活着分享沙龙#"));

		// A book with no activities, opened without a bookID, shows the empty layout once the
		// fetch ends.
		ActivItemActivity none = open(new Intent(app, ActivItemActivity.class).putExtra("bookName", "没有的书"));
		waitFor(() -> none.findViewById(R.id.empty_layout).isShown());
	}

	@Test
	public void bookActivitiesRefreshInPlaceAndPageAgain() throws Exception {
		// Eight copies of activity 2 plus the original give the book nine activities, one more
		// than a first page of eight.
		for (int i = 1; i <= 8; i++) {
			JsonObject a = server.db().find("activities", "id", 2).deepCopy();
			a.addProperty("title", "活动" + i);
			server.db().insert("activities", a);
		}
		ActivItemActivity book = open(new Intent(app, ActivItemActivity.class).putExtra("bookName", "活着").putExtra("bookID", 2));
		ListView list = book.findViewById(R.id.layout_listview);
		assertEquals(8, loaded(list, R.id.hotactivity_item_title).size());
		// The last adapter position is the load-more footer.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		footer.performClick(); // again before the page is in
		// The wait only needs at least nine rows, so it holds whether the second tap added
		// anything or not.
		waitFor(() -> rows(list, R.id.hotactivity_item_title).size() >= 9);
		JsonObject a = server.db().find("activities", "id", 2).deepCopy();
		a.addProperty("title", "活动9");
		server.db().insert("activities", a);
		// A refresh replaces the rows with a new first page of 8, headed by the copy just
		// inserted, instead of appending to them.
		book.onRefresh();
		waitFor(() -> rows(list, R.id.hotactivity_item_title).get(0).equals("活动9"));
		assertEquals(8, rows(list, R.id.hotactivity_item_title).size());
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// The next page starts after those eight: with ten activities in all, the last two rows
		// are the oldest copy and the original.
		waitFor(() -> rows(list, R.id.hotactivity_item_title).size() >= 10);
		assertEquals(Arrays.asList("活动1", "活着分享沙龙"), rows(list, R.id.hotactivity_item_title).subList(8, 10));
	}

	@Test
	public void hisActivitiesKeepTheirRowsOnComingBackAndLoadPageAfterPage() throws Exception {
		// Sixteen copies of user 2's activity give 17 rows: two full pages of eight and one more.
		for (int i = 0; i < 16; i++) {
			server.db().insert("activities", server.db().find("activities", "userID", 2).deepCopy());
		}
		var c = Robolectric.buildActivity(MyActivity.class, new Intent(app, MyActivity.class)
				.putExtra("userId", "2").putExtra("from", "PersonaPageActivity")).setup();
		ListView list = c.get().findViewById(R.id.layout_listview);
		waitFor(() -> BooksTest.rows(list) == 8);
		// After coming back the list still has 8 rows, so returning does not add the first page a
		// second time.
		PeopleTest.comeBack(c);
		assertEquals(8, BooksTest.rows(list));
		// Each load-more adds one page: 8 more rows, then the single last row.
		for (int n : new int[] { 16, 17 }) {
			BooksTest.loadMore(list);
			waitFor(() -> BooksTest.rows(list) == n);
		}
	}

	@Test
	public void anotherUsersActivitiesOpenTheirDetail() throws Exception {
		// With from set to PersonaPageActivity, the title shows the other-user wording and the
		// list shows user 2's activity.
		MyActivity his = open(new Intent(app, MyActivity.class).putExtra("userId", "2").putExtra("from", "PersonaPageActivity"));
		assertEquals("他的活动", text(his, null, R.id.activity_title));
		ListView list = his.findViewById(R.id.layout_listview);
		assertEquals(Arrays.asList("围城读书夜"), loaded(list, R.id.hotactivity_item_title));
		list.performItemClick(null, 1, 0);
		Intent detail = started();
		assertEquals(ActivCommentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("id", 0));
		assertEquals("2", detail.getStringExtra("userID"));
	}
}
