/*
 * Covers the book screens: a book's page and its booklist toggle, the user's booklist, reviews by
 * tab with paging, the four-step review form, a review's replies and praise, the user's reviews,
 * categories and search. It also checks what each screen reports when a call fails. Every test
 * starts logged in through the @Before method, opens screens with the extras they read, and waits
 * for fetched rows before tapping them. The static helpers work through the adapter: rows counts
 * data rows without headers and footers, row builds and lays out one row 480 wide so nested lists
 * fill, and texts flattens a row into its strings joined by bars, which the assertions compare.
 * Tests that change Communication's URL fields restore them in finally blocks.
 */
package com.evvifen.belencre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvifen.belencre.ui.activity.ActivCommentActivity;
import com.evvifen.belencre.ui.activity.ActivItemActivity;
import com.evvifen.belencre.ui.activity.BookCommentActivity;
import com.evvifen.belencre.ui.activity.BookCommentReplyActivity;
import com.evvifen.belencre.ui.activity.BookRevieactivity;
import com.evvifen.belencre.ui.activity.DushuActivity;
import com.evvifen.belencre.ui.activity.HuaTiBangItemActivity;
import com.evvifen.belencre.ui.activity.MyBooklistActivity;
import com.evvifen.belencre.ui.activity.MyCommDetaiActivity;
import com.evvifen.belencre.ui.activity.MyCommentsActivity;
import com.evvifen.belencre.ui.activity.PersonaPageActivity;
import com.evvifen.belencre.ui.activity.RecommendActivity;
import com.evvifen.belencre.ui.activity.SearchActivity;
import com.evvifen.belencre.ui.activity.Showseartchrerult;
import com.evvifen.belencre.until.Communication;
import com.google.gson.JsonObject;

/** Books, booklists, reviews and their replies, categories and search (issue 6). */
public class BooksTest extends AppTest {

	@Before
	public void login() {
		Communication.login(app, MOBILE, PASSWORD);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of a view tree, joined by "|". */
	static String texts(View v) {
		// A TextView ends the recursion with its text and a bar; any other group adds its
		// children's texts in child order, and a plain View gives an empty string.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Data rows, headers and footers left out. */
	static int rows(ListView l) {
		// A list with no adapter yet counts as empty, so waits can begin before the first load.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** A row as the list draws it (laid out, so nested lists hold their rows). */
	static View row(ListView l, int position) {
		View v = l.getAdapter().getView(position, null, l);
		// The width is exactly 480 and the height spec is 0, which is UNSPECIFIED mode, so the row
		// takes the height its content needs.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
		v.layout(0, 0, 480, v.getMeasuredHeight());
		return v;
	}

	static void tap(ListView l, int position) {
		// The laid-out row is passed as the clicked view, then the posted work is run.
		l.performItemClick(row(l, position), position, 0);
		ShadowLooper.idleMainLooper();
	}

	/** Taps the list's load-more footer. */
	static void loadMore(ListView l) {
		((HeaderViewListAdapter) l.getAdapter()).getView(l.getAdapter().getCount() - 1, null, l).performClick();
	}

	static Intent book(int id, String name, String icon) {
		// Extras the review screens read: bookId, bookName and bookIconUrl.
		return new Intent().putExtra("bookId", id).putExtra("bookName", name).putExtra("bookIconUrl", icon);
	}

	boolean inList(int userID, int bookID) {
		// True when the server's booklists table has a row for this user and book.
		return server.db().findAll("booklists", "bookID", bookID).stream()
				.anyMatch(b -> b.get("userID").getAsInt() == userID);
	}

	@Test
	public void bookPageShowsTheBookAndTogglesMyBooklist() throws Exception {
		// A price is added so the information text ends with it.
		server.db().find("books", "id", 1).addProperty("price", 29.9);
		// The sharing cover goes into RecommendActivity's ALBUM_PATH; deleting it first means the
		// wait below can only pass once the page has written it again.
		File cover = new File((String) ReflectionHelpers.getStaticField(RecommendActivity.class, "ALBUM_PATH"), "mypic.jpg");
		cover.getParentFile().getParentFile().mkdirs();
		cover.delete();
		RecommendActivity a = open(new Intent(app, RecommendActivity.class).putExtra("bookId", 1));
		waitFor(() -> text(a, R.id.read_book_name).equals("《平凡的世界》"));
		assertTrue(text(a, R.id.read_book_information).startsWith("作者:路遥\n出版社:北京十月文艺出版社"));
		assertTrue(text(a, R.id.read_book_information).endsWith(":29.9"));
		waitFor(() -> cover.isFile()); // the cover for sharing, fetched once its path is known
		assertEquals("8.5", text(a, R.id.read_book_score_text)); // (8+9+7+8)/4 and (7+10+9+10)/4
		assertEquals("黄土高原上孙少安、孙少平兄弟的奋斗与命运。", text(a, R.id.read_book_intro_text));
		assertEquals(Communication.BASE_URL + "img/book1.png", a.findViewById(R.id.read_book_image).getTag());
		// The count's text is how many booklists hold the book, and its hint "1" marks that this
		// user has it listed.
		TextView count = (TextView) a.findViewById(R.id.read_book_comment_text);
		assertEquals("2", count.getText().toString());
		assertEquals("1", count.getHint().toString());

		// Tapping the count toggles the user's entry: removing drops the count to 1, and adding
		// raises it back to 2.
		click(a, R.id.read_book_comment_text);
		waitFor(() -> "删除书单成功".equals(toast()));
		assertEquals("1", count.getText().toString());
		assertFalse(inList(1, 1));
		click(a, R.id.read_book_comment_text);
		waitFor(() -> "添加书单成功".equals(toast()));
		assertEquals("2", count.getText().toString());
		assertTrue(inList(1, 1));

		click(a, R.id.read_book_comment);
		Intent reviews = started();
		assertEquals(BookCommentActivity.class.getName(), reviews.getComponent().getClassName());
		assertEquals(1, reviews.getIntExtra("bookId", 0));
		assertEquals("img/book1.png", reviews.getStringExtra("bookIconUrl"));
		click(a, R.id.read_book_discuss);
		Intent topics = started();
		assertEquals(HuaTiBangItemActivity.class.getName(), topics.getComponent().getClassName());
		assertEquals("平凡的世界", topics.getStringExtra("bookName"));
		click(a, R.id.read_book_activ);
		assertEquals(ActivItemActivity.class.getName(), started().getComponent().getClassName());
		click(a, R.id.activity_title_right_img); // share: the stand-in reports a cancelled share
		assertFalse(a.isFinishing());
	}

	@Test
	public void myBooklistOpensABookAndDeletesAnEntry() throws Exception {
		MyBooklistActivity a = open(new Intent(app, MyBooklistActivity.class).putExtra("userId", "1")
				.putExtra("from", "MainActivity"));
		ListView l = list(a, R.id.my_booklist_listview);
		waitFor(() -> rows(l) == 2);
		assertEquals("我的书单", text(a, R.id.activity_title));
		assertEquals("2026-12-03 20:00|", texts(row(l, 1)));
		tap(l, 1);
		assertEquals(3, started().getIntExtra("bookId", 0));

		// A row's time text opens the delete confirmation; confirming removes book 3 on the server
		// and the list reloads with the remaining row.
		row(l, 1).findViewById(R.id.tv_time_item).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(l) == 1 && texts(row(l, 1)).equals("2026-12-01 10:00|"));
		assertFalse(inList(1, 3));

		// left and come back to before the first load is in: its rows are shown once
		var again = Robolectric.buildActivity(MyBooklistActivity.class, a.getIntent());
		// Holding the server object's monitor keeps the new screen's first request from being
		// answered until after it has been set up and brought back.
		synchronized (server) {
			PeopleTest.comeBack(again.setup());
		}
		waitFor(() -> rows(list(again.get(), R.id.my_booklist_listview)) > 0);
		PeopleTest.settle();
		assertEquals(1, rows(list(again.get(), R.id.my_booklist_listview)));
	}

	@Test
	public void reviewsListReadersAndMediaAndOpenTheDetail() throws Exception {
		BookCommentActivity a = open(book(1, "平凡的世界", "img/book1.png").setClass(app, BookCommentActivity.class));
		ListView l = list(a, R.id.my_bookcomment_listview);
		waitFor(() -> rows(l) == 1);
		// Reader reviews show their four parts as labelled lines inside one text.
		assertTrue(texts(row(l, 1)).contains("封面评论:朴素\n内容评论:感人至深\n价值评论:值得\n其他评论:推荐"));

		// the tab's rows are added on the fetching thread: it waits in the server stand-in while the
		// cleared list lays out
		synchronized (server) {
			// The media tab clears the list and fetches that tab's reviews.
			a.findViewById(R.id.meiti_comment_lay).performClick();
			ShadowLooper.idleMainLooper();
		}
		waitFor(() -> rows(l) == 1 && texts(row(l, 1)).contains("用户名:读书周刊\n封面评论:厚重"));
		tap(l, 1);
		Intent detail = started();
		assertEquals(BookCommentReplyActivity.class.getName(), detail.getComponent().getClassName());
		// The detail gets the id and scores as strings and the icon as a full URL built on
		// Communication.BASE_URL.
		assertEquals("2", detail.getStringExtra("id"));
		assertEquals("读书周刊", detail.getStringExtra("userName"));
		assertEquals("10", detail.getStringExtra("otherScore"));
		assertEquals(Communication.BASE_URL + "img/book1.png", detail.getStringExtra("bookIconUrl"));

		click(a, R.id.activity_title_right_img); // not reviewed by me: comCount stays 0
		Intent write = started();
		assertEquals(BookRevieactivity.class.getName(), write.getComponent().getClassName());
		assertEquals(1, write.getIntExtra("bookId", 0));
	}

	@Test
	public void eachReviewTabLoadsAllItsPages() throws Exception {
		// Eight copies of media review 2 make nine media reviews, a full page of eight and one
		// more, while the readers' tab keeps a single review on its only page.
		for (int i = 0; i < 8; i++) {
			server.db().insert("bookComments", server.db().find("bookComments", "id", 2).deepCopy());
		}
		BookCommentActivity a = open(book(1, "平凡的世界", "img/book1.png").setClass(app, BookCommentActivity.class));
		ListView l = list(a, R.id.my_bookcomment_listview);
		View more = HomeTest.footer(l).findViewById(R.id.xlistview_footer_content);
		// The footer content turning GONE marks the readers' tab as having no further page.
		waitFor(() -> rows(l) == 1 && more.getVisibility() == View.GONE); // the readers' last page
		click(a, R.id.meiti_comment_lay);
		waitFor(() -> rows(l) == 8);
		loadMore(l);
		waitFor(() -> rows(l) == 9);
	}

	@Test
	public void writingAReviewInFourStepsListsIt() throws Exception {
		BookRevieactivity a = open(book(1, "平凡的世界", "img/book1.png").setClass(app, BookRevieactivity.class));
		String[] texts = { "封面好", "内容好", "价格公道", "值得一读" };
		int[] drops = { R.id.book_comment_shuidi9, R.id.book_comment_shuidi10, R.id.book_comment_shuidi8,
				R.id.book_comment_shuidi5 };
		// The drops chosen give 9, 10, 8 and 5, which average 32 / 4 = 8.0, as the confirmation
		// dialog shows.
		for (int i = 0; i < 4; i++) {
			click(a, drops[i]);
			type(a, R.id.book_comment_editcontent, texts[i]);
			if (i == 1) { // back to the cover step keeps what it stored
				click(a, R.id.book_comment_pre);
				assertEquals("封面好", text(a, R.id.book_comment_editcontent));
				assertEquals("9", text(a, R.id.hidden_comment_shuidi));
				click(a, R.id.book_comment_next);
				assertEquals("内容好", text(a, R.id.book_comment_editcontent)); // and so does the content step
				assertEquals("10", text(a, R.id.hidden_comment_shuidi));
				click(a, drops[i]);
				type(a, R.id.book_comment_editcontent, texts[i]);
			}
			click(a, R.id.book_comment_next);
		}
		// After the fourth step the next button reads as finish, and pressing it opened the
		// confirmation dialog.
		assertEquals("完  成", text(a, R.id.book_comment_next));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您的平均评分为:8.0分\n确定提交？", ((TextView) d.findViewById(R.id.message)).getText().toString());
		d.findViewById(R.id.positiveButton).performClick();
		Intent back = started();
		assertEquals(1, back.getIntExtra("bookId", 0));
		// The content step's drop was stored as the content score, 10.
		assertEquals("10", server.db().find("bookComments", "content", "内容好").get("contentScore").getAsString());

		BookCommentActivity list = open(back);
		ListView l = list(list, R.id.my_bookcomment_listview);
		waitFor(() -> rows(l) == 2);
		assertTrue(texts(row(l, 1)).contains("封面评论:封面好\n内容评论:内容好\n价值评论:价格公道\n其他评论:值得一读"));
		// The write button checks comCount, so the refusal is only expected once the count has
		// become 1.
		waitFor(() -> (int) ReflectionHelpers.getField(list, "comCount") == 1); // read on its own thread
		click(list, R.id.activity_title_right_img);
		assertEquals("你已经评论过此书！", toast());
	}

	@Test
	public void reviewDetailRepliesAndPraises() throws Exception {
		BookCommentActivity reviews = open(book(1, "平凡的世界", "img/book1.png").setClass(app, BookCommentActivity.class));
		waitFor(() -> rows(list(reviews, R.id.my_bookcomment_listview)) == 1);
		tap(list(reviews, R.id.my_bookcomment_listview), 1);
		BookCommentReplyActivity a = open(started());
		ListView l = list(a, R.id.book_comment_reply_item_out);
		waitFor(() -> rows(l) == 1);
		// The detail shows the review's average score to one decimal.
		assertEquals("8.0", text(a, R.id.shuping_pingjunfen));
		assertTrue(texts(row(l, 1)).contains("书友甲|"));
		assertTrue(texts(row(l, 1)).contains("同感|"));
		assertTrue(texts(row(l, 1)).contains("谢谢|"));

		TextView praise = (TextView) a.findViewById(R.id.book_comment_reply_praise);
		assertEquals("1", praise.getText().toString());
		// The praise count goes from 1 to 2 with one server row, and the other control takes it
		// back to 1 with none.
		click(a, R.id.book_comment_reply_praise);
		waitFor(() -> "赞成功".equals(toast()));
		assertEquals("2", praise.getText().toString());
		assertEquals(1, TopicsTest.praises(1, 1, 1));
		click(a, R.id.book_comment_reply_taoxin);
		waitFor(() -> "取消赞".equals(toast()));
		assertEquals("1", praise.getText().toString());
		assertEquals(0, TopicsTest.praises(1, 1, 1));

		click(a, R.id.book_comment_reply_fasong);
		assertEquals("回复不能为空", toast());
		type(a, R.id.book_comment_reply_text, "好书");
		click(a, R.id.book_comment_reply_fasong);
		waitFor(() -> rows(l) == 2);
		// Tapping reply on a row aims the next reply at that reply's author, shown in the hint;
		// the stored rows then have hisID 2 for the first reply and parentID 1 for the second.
		row(l, 1).findViewById(R.id.book_comment_reply_out_reply).performClick();
		assertEquals("回复 书友甲", ((TextView) a.findViewById(R.id.book_comment_reply_text)).getHint().toString());
		type(a, R.id.book_comment_reply_text, "再会");
		click(a, R.id.book_comment_reply_fasong);
		// The second reply goes into a nested list, so the wait is on the progress dialog closing
		// instead of on a row count.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, server.db().find("commentReplies", "content", "好书").get("hisID").getAsInt());
		assertEquals(1, server.db().find("commentReplies", "content", "再会").get("parentID").getAsInt());

		// Reopening the detail reads both replies back: the nested one inside row 1 and the new
		// top-level reply as row 2.
		BookCommentReplyActivity again = open(a.getIntent());
		ListView l2 = list(again, R.id.book_comment_reply_item_out);
		waitFor(() -> rows(l2) == 2);
		assertTrue(texts(row(l2, 1)).contains("再会|"));
		assertTrue(texts(row(l2, 2)).contains("好书|"));
		String was = Communication.PRAISE;
		// Communication.PRAISE is a mutable static; it is restored in finally so later tests use
		// the real address.
		Communication.PRAISE = HomeTest.DEAD; // a failed praise says so
		try {
			click(again, R.id.book_comment_reply_praise);
			waitFor(() -> "赞失败".equals(toast()));
		} finally {
			Communication.PRAISE = was;
		}
	}

	@Test
	public void replyRowsShowTheAuthorsPictureAndWhomTheyAnswer() throws Exception {
		JsonObject k = server.db().find("commentReplies", "id", 2).deepCopy();
		k.addProperty("hisID", 0); // answers no one
		server.db().insert("commentReplies", k);
		BookCommentActivity reviews = open(book(1, "平凡的世界", "img/book1.png").setClass(app, BookCommentActivity.class));
		waitFor(() -> rows(list(reviews, R.id.my_bookcomment_listview)) == 1);
		tap(list(reviews, R.id.my_bookcomment_listview), 1);
		BookCommentReplyActivity a = open(started());
		ListView l = list(a, R.id.book_comment_reply_item_out);
		waitFor(() -> rows(l) == 1);
		View row = row(l, 1);
		// The row's picture is awaited so the nested rows are read from a fully loaded row.
		waitFor(() -> PeopleTest.icon(row, R.id.book_comment_reply_out_headimg) != R.drawable.default_icon);
		ListView in = (ListView) row.findViewById(R.id.book_comment_reply_item_in);
		// Nested position 1 is the copy that answers no one: the target name and reply label are
		// hidden while its reply control shows.
		View kid = in.getAdapter().getView(1, null, in);
		assertEquals(View.GONE, kid.findViewById(R.id.book_comment_reply_in_him).getVisibility());
		assertEquals(View.GONE, kid.findViewById(R.id.book_comment_reply_in_replytext).getVisibility());
		assertEquals(View.VISIBLE, kid.findViewById(R.id.book_comment_reply_in_reply).getVisibility());
		in.getAdapter().getView(0, kid, in); // the row recycled for a reply to 书友甲
		// Reusing the view for a reply to someone must make the hidden parts visible again.
		assertEquals(View.VISIBLE, kid.findViewById(R.id.book_comment_reply_in_him).getVisibility());
		assertEquals(View.VISIBLE, kid.findViewById(R.id.book_comment_reply_in_replytext).getVisibility());
	}

	@Test
	public void myReviewsOpenTheirDetail() throws Exception {
		MyCommentsActivity a = open(MyCommentsActivity.class);
		ListView l = list(a, R.id.layout_listview);
		waitFor(() -> rows(l) == 1);
		// The list holds only the logged-in user's review, of book 2, and its detail gets the
		// book's id and full icon URL.
		assertTrue(texts(row(l, 1)).startsWith("活着|封面评论:简洁"));
		tap(l, 1);
		Intent detail = started();
		assertEquals(BookCommentReplyActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("id"));
		assertEquals(2, detail.getIntExtra("bookId", 0));
		assertEquals(Communication.BASE_URL + "img/book2.png", detail.getStringExtra("bookIconUrl"));

		assertEquals("我的书评", text(open(MyCommDetaiActivity.class), R.id.activity_title));
	}

	@Test
	public void myReviewsKeepTheirRowsOnComingBackAndStopAtAnEmptyPage() throws Exception {
		// Eight copies of review 3 make nine of the user's reviews: a first page of eight, a
		// second page of one, then an empty page.
		for (int i = 0; i < 8; i++) {
			server.db().insert("bookComments", server.db().find("bookComments", "id", 3).deepCopy());
		}
		var c = Robolectric.buildActivity(MyCommentsActivity.class, new Intent(app, MyCommentsActivity.class)).setup();
		ListView l = list(c.get(), R.id.layout_listview);
		waitFor(() -> rows(l) == 8);
		PeopleTest.comeBack(c);
		assertEquals(8, rows(l));
		loadMore(l);
		waitFor(() -> rows(l) == 9);
		loadMore(l); // an empty page: loading stops
		waitFor(() -> HomeTest.footer(l).findViewById(R.id.xlistview_footer_content).getVisibility() == View.GONE);
	}

	@Test
	public void categoryLabelListsItsBooksByPages() throws Exception {
		SearchActivity s = open(SearchActivity.class);
		// The categories load behind a progress dialog, and the labels are tapped only after it
		// has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(s, R.id.ck_lishi);
		// ck_lishi passes the category id "3" as a string.
		assertEquals("3", started().getStringExtra("id"));
		click(s, R.id.ck_wenxue);
		Intent cat = started();
		assertEquals(DushuActivity.class.getName(), cat.getComponent().getClassName());

		DushuActivity a = open(cat);
		ListView l = list(a, R.id.lv_dushu);
		waitFor(() -> rows(l) == 8);
		// A category row shows the title in book-name brackets followed by its short text.
		assertTrue(texts(row(l, 1)).startsWith("《平凡的世界》|平凡人生里的不平凡。|"));
		loadMore(l);
		waitFor(() -> rows(l) == 9);
		// Row 9 is the second page's only book; loading once more finds nothing and reports it
		// with a toast.
		assertTrue(texts(row(l, 9)).startsWith("《白鹿原》|"));
		loadMore(l);
		waitFor(() -> "无数据".equals(toast()));
		tap(l, 9);
		// Tapping that last row opens book 9.
		assertEquals(9, started().getIntExtra("bookId", 0));
	}

	@Test
	public void searchListsUsersBooksTopicsAndActivities() throws Exception {
		SearchActivity s = open(SearchActivity.class);
		// An empty search is refused with a toast.
		click(s, R.id.seartchall);
		assertEquals("内容为空！", toast());
		type(s, R.id.seartchall_content, "围城");
		click(s, R.id.seartchall);
		Intent result = started();
		assertEquals(Showseartchrerult.class.getName(), result.getComponent().getClassName());

		// The results screen fills four lists from the rerult extra; they have no header, so
		// positions start at 0.
		Showseartchrerult a = open(result);
		ListView books = list(a, R.id.lv_xiangguanbooks);
		ListView topics = list(a, R.id.lv_xiangguantopic);
		ListView activs = list(a, R.id.lv_xiangguanactivity);
		ListView users = list(a, R.id.lv_xiangguanuser);
		assertEquals(1, rows(books));
		assertEquals(0, rows(users));
		assertTrue(texts(row(topics, 0)).contains("围城内外"));
		assertTrue(texts(row(activs, 0)).contains("围城读书夜"));
		tap(books, 0);
		assertEquals(3, started().getIntExtra("bookId", 0));
		tap(activs, 0);
		Intent activ = started();
		assertEquals(ActivCommentActivity.class.getName(), activ.getComponent().getClassName());
		assertEquals(3, activ.getIntExtra("id", 0));
		assertEquals("2", activ.getStringExtra("userID"));

		click(a, R.id.showseartchall);
		assertEquals("内容为空！", toast());
		type(a, R.id.showall_content, "书友");
		click(a, R.id.showseartchall);
		// Searching again from the results screen refills all four lists in place: five users
		// match and no book does.
		waitFor(() -> rows(list(a, R.id.lv_xiangguanuser)) == 5);
		assertEquals(0, rows(list(a, R.id.lv_xiangguanbooks)));
		assertTrue(texts(row(list(a, R.id.lv_xiangguanuser), 1)).contains("书友乙"));
		tap(list(a, R.id.lv_xiangguanuser), 0);
		Intent person = started();
		assertEquals(PersonaPageActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(1, person.getIntExtra("who", 0));
		ListView found = list(a, R.id.lv_xiangguanuser);
		View own = row(found, 0); // 书友甲 himself: no follow icon
		waitFor(() -> PeopleTest.icon(own, R.id.search_friend_list_item_img) != R.drawable.default_icon);
		// Recycling that row for another user must show the follow status again.
		found.getAdapter().getView(1, own, found);
		assertEquals(View.VISIBLE, own.findViewById(R.id.search_friend_list_item_status).getVisibility());

		server.db().find("books", "id", 3).addProperty("name", "围城 a&b"); // the text reaches the server whole
		type(a, R.id.showall_content, "围城 a&b");
		click(a, R.id.showseartchall);
		waitFor(() -> rows(list(a, R.id.lv_xiangguanbooks)) == 1);
		type(s, R.id.seartchall_content, "围城 a&b");
		click(s, R.id.seartchall);
		// A search from the first screen likewise hands the response over in rerult, which now
		// contains the renamed book.
		assertTrue(started().getStringExtra("rerult").contains("围城 a&b"));
	}

	@Test
	public void failedCategoriesAndSearchesAreReported() throws Exception {
		// Both URL fields are statics swapped for HomeTest.DEAD here and restored in finally, so
		// other tests are unaffected.
		String[] was = { Communication.allleimu, Communication.seartch };
		Communication.allleimu = Communication.seartch = HomeTest.DEAD;
		try {
			SearchActivity s = open(SearchActivity.class);
			// A failed category load reports the network error and closes its progress dialog.
			waitFor(() -> app.getString(R.string.net_error).equals(toast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			click(s, R.id.ck_wenxue); // no categories: opens nothing
			assertNull(shadowOf(app).getNextStartedActivity());
			type(s, R.id.seartchall_content, "围城");
			click(s, R.id.seartchall);
			waitFor(() -> app.getString(R.string.net_error).equals(toast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			// The results screen accepts an empty JSON object and still reports a failed new
			// search.
			Showseartchrerult r = open(new Intent(app, Showseartchrerult.class).putExtra("rerult", "{}"));
			type(r, R.id.showall_content, "围城");
			click(r, R.id.showseartchall);
			waitFor(() -> app.getString(R.string.net_error).equals(toast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			Communication.allleimu = was[0];
			Communication.seartch = was[1];
		}
	}

	@Test
	public void failedBooklistAndReviewCallsAreReported() throws Exception {
		RecommendActivity a = open(new Intent(app, RecommendActivity.class).putExtra("bookId", 3));
		waitFor(() -> text(a, R.id.read_book_name).equals("《围城》"));
		server.db().delete("booklists", "userID", 1, "bookID", 3); // removed elsewhere meanwhile
		// With the row already gone the delete fails, the toast says so, and the hint stays "1".
		click(a, R.id.read_book_comment_text);
		waitFor(() -> "删除书单失败".equals(toast()));
		assertEquals("1", ((TextView) a.findViewById(R.id.read_book_comment_text)).getHint().toString()); // still in the list

		BookRevieactivity r = open(new Intent(app, BookRevieactivity.class)); // no book
		// Four presses of next pass through the steps with nothing chosen; submitting without a
		// book fails, shows the error layout and stores no review with bookID -1.
		for (int i = 0; i < 4; i++) {
			click(r, R.id.book_comment_next);
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> app.getString(R.string.net_error).equals(toast()));
		assertEquals(View.VISIBLE, r.findViewById(R.id.net_error_layout).getVisibility());
		assertNull(server.db().find("bookComments", "bookID", -1));
	}
}
