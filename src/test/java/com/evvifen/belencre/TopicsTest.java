/*
 * Covers the topic board, a topic's detail page with its reply thread and praise, and posting a
 * topic with a picture. It also covers the topic lists of a book and of a user, all against the
 * server's seeded tables. rows reads each list row by building it from the adapter, so assertions
 * see what the adapter would draw; loaded waits for the first non-empty read. pickPicture replays
 * the gallery and crop results in the order the posting page asks for them, and praises counts the
 * praise rows a detail page leaves on the server. Most tests log in first through
 * Communication.login, so the screens act for user 1.
 */
package com.evvifen.belencre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvifen.belencre.ui.activity.GameActivity;
import com.evvifen.belencre.ui.activity.HuaTiBangActivity;
import com.evvifen.belencre.ui.activity.HuaTiBangAddActivity;
import com.evvifen.belencre.ui.activity.HuaTiBangItemActivity;
import com.evvifen.belencre.ui.activity.MyTopicsActivity;
import com.evvifen.belencre.ui.activity.TopicActivity;
import com.evvifen.belencre.until.Communication;
import com.google.gson.JsonObject;

/** Topics: the board, a topic's detail with its thread and praise, posting, a book's and a user's topics. */
public class TopicsTest extends AppTest {

	/** The texts of one view in each row of a list, headers and footers left out. */
	static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// Starts after the headers and stops before the footers; a null adapter gives an empty
		// list rather than a failure.
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
			// Each row is built anew with no recycled view, so reading it does not disturb the
			// list.
			texts.add(((TextView) a.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	static List<String> loaded(ListView list, int textId) throws Exception {
		// Waits for at least one row, so a list that must stay empty cannot be read through this
		// helper.
		waitFor(() -> !rows(list, textId).isEmpty());
		return rows(list, textId);
	}

	@Test
	public void boardListsShownTopicsAndOpensThem() throws Exception {
		TopicActivity board = open(new Intent(app, TopicActivity.class).putExtra("hotTopicID", 1)
				.putExtra("topicBigImgUrl", "img/topic1.png"));
		ListView list = board.findViewById(R.id.layout_listview);
		// Titles are shown wrapped as # title #.
		assertEquals(Arrays.asList("# 围城内外 #", "# 福贵的一生 #", "# 孙少平的奋斗 #"), loaded(list, R.id.huatibang_item_title));
		assertEquals("书友乙", rows(list, R.id.huatibang_item_name).get(0));

		// Position 1 opens HuaTiBangActivity for hotTopicID 1; position 2 is the first topic row.
		list.performItemClick(null, 1, 0);
		Intent hot = started();
		assertEquals(HuaTiBangActivity.class.getName(), hot.getComponent().getClassName());
		assertEquals(1, hot.getIntExtra("hotTopicID", 0));
		list.performItemClick(null, 2, 0);
		Intent row = started();
		// Topic 4 by user 2; the title extra lacks the # marks shown in the list.
		assertEquals(4, row.getIntExtra("id", 0));
		assertEquals(2, row.getIntExtra("userID", 0));
		assertEquals("围城内外", row.getStringExtra("title"));
		click(board, R.id.activity_title_right_img);
		assertEquals(HuaTiBangAddActivity.class.getName(), started().getComponent().getClassName());
		ImageView header = board.findViewById(R.id.layout_top_image);
		// The header picture is loaded from a path, so getCreatedFromPath becomes non-null once it
		// is set.
		waitFor(() -> shadowOf(((BitmapDrawable) header.getDrawable())
				.getBitmap()).getCreatedFromPath() != null);
	}

	@Test
	public void boardPagesByEightAndListsOnlyShownTopics() throws Exception {
		// Eight copies of topic 1, titled 话题1 to 话题8, join the three shown topics, making 11 in
		// all.
		for (int i = 1; i <= 8; i++) {
			JsonObject t = server.db().find("topics", "id", 1).deepCopy();
			t.addProperty("title", "话题" + i);
			server.db().insert("topics", t);
		}
		TopicActivity board = open(new Intent(app, TopicActivity.class).putExtra("hotTopicID", 1));
		ListView list = board.findViewById(R.id.layout_listview);
		assertEquals(8, loaded(list, R.id.huatibang_item_title).size());
		// The last adapter view is the load-more footer; clicking it fetches the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// A page holds 8, so the second page brings the remaining 3: 8 + 3 = 11.
		waitFor(() -> rows(list, R.id.huatibang_item_title).size() == 11);
		// The copies come first and the originals last: rows 7 to 10 are 话题1 followed by the three
		// seeded titles.
		assertEquals(Arrays.asList("# 话题1 #", "# 围城内外 #", "# 福贵的一生 #", "# 孙少平的奋斗 #"),
				rows(list, R.id.huatibang_item_title).subList(7, 11));
	}

	@Test
	public void boardOpenedFromTheGameLeavesOnlyOnBack() throws Exception {
		TopicActivity board = open(new Intent(app, TopicActivity.class).putExtra("hotTopicID", 1).putExtra("type", "GameActivity"));
		// Keys other than back must leave the board open.
		board.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(!board.isFinishing());
		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Opened with type GameActivity, back starts GameActivity again and finishes the board.
		assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(board.isFinishing());
	}

	/** How many praises of this type and target the user has on the server (0 or 1). */
	static long praises(int type, int target, int user) {
		// Reads all of the user's praise rows and keeps those matching both type and targetID.
		return server.db().findAll("praises", "userID", user).stream()
				.filter(p -> p.get("type").getAsInt() == type && p.get("targetID").getAsInt() == target).count();
	}

	/** Sends a reply and waits for the thread to be listed again. */
	static void reply(Activity a, ListView list, int send) throws Exception {
		ListAdapter before = list.getAdapter();
		click(a, send);
		// The thread counts as reloaded only when the list holds a different adapter object, so a
		// reply that merely updated the old adapter would not end this wait.
		waitFor(() -> list.getAdapter() != before);
	}

	@Test
	public void detailShowsTheThreadTakesRepliesAndPraise() throws Exception {
		Communication.login(app, MOBILE, PASSWORD);
		HuaTiBangActivity topic = open(new Intent(app, HuaTiBangActivity.class).putExtra("id", 1).putExtra("userID", 1)
				.putExtra("nickName", "字里行间").putExtra("title", "孙少平的奋斗").putExtra("praise", "0")
				.putExtra("myPraise", "0"));
		ListView list = topic.findViewById(R.id.huatibang_one_out);
		assertEquals(Arrays.asList("书友乙"), loaded(list, R.id.huatibang_one_out_name));
		assertEquals("1#", rows(list, R.id.huatibang_one_out_floor).get(0));
		TextView praise = topic.findViewById(R.id.huating_one_praise);
		// The count reads 1 although the praise extra is 0, so the count comes from the server,
		// not the intent.
		assertEquals("1", praise.getText().toString());
		// Row 1 is the first comment; its nested list holds the replies to it.
		ListView in = list.getAdapter().getView(1, null, list).findViewById(R.id.huatibang_one_item_in);
		assertEquals(Arrays.asList("我也是"), rows(in, R.id.huatibang_one_in_content));
		assertEquals("书友乙", rows(in, R.id.huatibang_one_in_him).get(0));

		click(topic, R.id.huatibang_one_reply_fasong);
		assertEquals("回复不能为空", toast());
		type(topic, R.id.huatibang_one_reply_text, "好书");
		reply(topic, list, R.id.huatibang_one_reply_fasong);
		assertEquals("发送成功", toast());
		assertEquals(Arrays.asList("读了三遍，每次都哭", "好书"), rows(list, R.id.huatibang_one_out_content));
		// The new comment stores the nickName extra, the topic author's name here, as hisName.
		assertEquals("字里行间", server.db().find("topicComments", "content", "好书").get("hisName").getAsString());

		list.getAdapter().getView(1, null, list).findViewById(R.id.huatibang_one_out_reply).performClick();
		// Tapping a comment's reply button addresses the next reply to that comment's author.
		assertEquals("回复 书友乙", ((TextView) topic.findViewById(R.id.huatibang_one_reply_text)).getHint().toString());
		type(topic, R.id.huatibang_one_reply_text, "同感");
		reply(topic, list, R.id.huatibang_one_reply_fasong);
		in = list.getAdapter().getView(1, null, list).findViewById(R.id.huatibang_one_item_in);
		assertEquals(Arrays.asList("我也是", "同感"), rows(in, R.id.huatibang_one_in_content));
		// The nested reply is stored with parentID 1, the id of the comment it answers.
		assertEquals(1, server.db().find("topicComments", "content", "同感").get("parentID").getAsInt());

		// taoxin and praise toggle the same praise. The first click adds a type 2 row for target 1
		// and raises the count to 2; the second removes it and lowers the count to 1.
		click(topic, R.id.huating_one_taoxin);
		waitFor(() -> toast() != null);
		assertEquals("赞成功", toast());
		assertEquals("2", praise.getText().toString());
		assertEquals(1, praises(2, 1, 1));
		click(topic, R.id.huating_one_praise);
		waitFor(() -> toast() != null);
		assertEquals("取消赞", toast());
		assertEquals("1", praise.getText().toString());
		assertEquals(0, praises(2, 1, 1));

		// The title-bar button must not close the detail page.
		click(topic, R.id.activity_title_right_img);
		assertTrue(!topic.isFinishing());
	}

	@Test
	public void hotTopicOpenedByItsIdShowsItAndTakesThePraise() throws Exception {
		Communication.login(app, MOBILE, PASSWORD);
		// With id 0 and a hotTopicID the page fetches the topic itself; until then the title reads
		// #null#.
		HuaTiBangActivity topic = open(new Intent(app, HuaTiBangActivity.class).putExtra("hotTopicID", 1).putExtra("id", 0));
		waitFor(() -> !((TextView) topic.findViewById(R.id.huating_one_title)).getText().toString().equals("#null#"));
		assertEquals("#孙少平的奋斗#", ((TextView) topic.findViewById(R.id.huating_one_title)).getText().toString());
		assertEquals("字里行间", ((TextView) topic.findViewById(R.id.huating_one_author)).getText().toString());
		loaded(topic.findViewById(R.id.huatibang_one_out), R.id.huatibang_one_out_name);
		click(topic, R.id.huating_one_taoxin);
		waitFor(() -> toast() != null);
		assertEquals("赞成功", toast());
		assertEquals(1, praises(2, 1, 1));
		// Once the topic row is gone the praise call must fail, and the page says so.
		server.db().delete("topics", "id", 1); // taken down meanwhile
		click(topic, R.id.huating_one_praise);
		waitFor(() -> toast() != null);
		assertEquals("赞失败", toast());
	}

	@Test
	public void commentRowsShowTheAuthorsPictureAlsoOnARecycledRow() throws Exception {
		Communication.login(app, MOBILE, PASSWORD);
		// An empty headImg gives user 5 no picture, so their row should fall back to default_icon.
		server.db().find("users", "id", 5).addProperty("headImg", ""); // 书友戊 has no picture
		JsonObject c = server.db().find("topicComments", "id", 1).deepCopy();
		c.addProperty("userID", 5);
		server.db().insert("topicComments", c);
		HuaTiBangActivity topic = open(new Intent(app, HuaTiBangActivity.class).putExtra("id", 1).putExtra("userID", 1));
		ListView list = topic.findViewById(R.id.huatibang_one_out);
		waitFor(() -> rows(list, R.id.huatibang_one_out_content).size() == 2);
		// Row 1 is the original comment, whose author has a picture; row 2 is the copy by user 5.
		View row = list.getAdapter().getView(1, null, list);
		waitFor(() -> PeopleTest.icon(row, R.id.huatibang_one_out_headimg) != R.drawable.default_icon);
		// Reusing the first row's view for row 2 must reset the picture rather than keep the
		// previous author's.
		list.getAdapter().getView(2, row, list);
		assertEquals(R.drawable.default_icon, PeopleTest.icon(row, R.id.huatibang_one_out_headimg));
	}

	/** Picks the dialog's button, then hands back the gallery's (or camera's) result and the crop's bitmap. */
	static void pickPicture(Activity a, int photoButton, int dialogButton) {
		click(a, photoButton);
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog button chooses the source; the next started activity is the picker whose
		// result is fed back.
		d.findViewById(dialogButton).performClick();
		ShadowActivity sa = shadowOf(a);
		Intent pick = sa.getNextStartedActivityForResult().intent;
		// The picked Uri is fed back as the gallery's answer; the page must then ask for a crop.
		sa.receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answers with a 150 by 150 bitmap under the data extra.
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data",
				Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void postedTopicWithItsPictureShowsOnTheBoard() throws Exception {
		Communication.login(app, MOBILE, PASSWORD);
		HuaTiBangAddActivity add = open(HuaTiBangAddActivity.class);
		type(add, R.id.huatibang_add_title, "人生的路");
		type(add, R.id.huatibang_add_content, "读后感");
		pickPicture(add, R.id.huatibang_add_phone, R.id.bottomButtonText);
		click(add, R.id.huatibang_add_fasong);
		waitFor(() -> toast() != null);
		assertEquals("发布成功", toast());
		// A successful post closes the page.
		assertTrue(add.isFinishing());
		JsonObject row = server.db().find("topics", "title", "人生的路");
		assertEquals(1, row.get("userID").getAsInt());
		// The picture was uploaded and stored as a non-empty file under the topic's picture path.
		assertTrue(server.db().file(row.get("picture").getAsString()).length > 0);

		TopicActivity board = open(new Intent(app, TopicActivity.class).putExtra("hotTopicID", 1));
		// The newest topic comes first on the board.
		assertEquals("# 人生的路 #", loaded(board.findViewById(R.id.layout_listview), R.id.huatibang_item_title).get(0));
		// Opened from MainActivity, the page lists the user's own topics.
		MyTopicsActivity mine = open(new Intent(app, MyTopicsActivity.class).putExtra("userId", "1").putExtra("from", "MainActivity"));
		assertEquals(Arrays.asList("# 人生的路 #"), loaded(mine.findViewById(R.id.layout_listview), R.id.huatibang_item_title));
	}

	@Test
	public void postRefusedByTheServerSaysSoAndStays() throws Exception {
		Communication.login(app, MOBILE, PASSWORD);
		// With user 1 deleted, the server refuses the post.
		server.db().delete("users", "id", 1);
		HuaTiBangAddActivity add = open(HuaTiBangAddActivity.class);
		type(add, R.id.huatibang_add_title, "人生的路");
		click(add, R.id.huatibang_add_fasong);
		waitFor(() -> toast() != null);
		assertEquals("发布失败", toast());
		assertTrue(!add.isFinishing());
		// No topic row may be written when the post is refused.
		assertEquals(null, server.db().find("topics", "title", "人生的路"));
	}

	@Test
	public void postThatThrowsSaysSoAndClosesTheWait() throws Exception {
		HuaTiBangAddActivity add = open(HuaTiBangAddActivity.class); // nobody logged in
		type(add, R.id.huatibang_add_title, "人生的路");
		click(add, R.id.huatibang_add_fasong);
		// Checked right after the click, with no wait, and the wait dialog must already be closed.
		assertEquals("发布失败", toast());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void bookTopicsListThoseOfTheBookAndOpenThem() throws Exception {
		// The list is filtered by book name; 孙少平的奋斗 is the one topic of 平凡的世界.
		HuaTiBangItemActivity book = open(new Intent(app, HuaTiBangItemActivity.class).putExtra("bookName", "平凡的世界"));
		ListView list = book.findViewById(R.id.layout_listview);
		assertEquals(Arrays.asList("# 孙少平的奋斗 #"), loaded(list, R.id.huatibang_item_title));
		list.performItemClick(null, 1, 0);
		Intent detail = started();
		assertEquals(HuaTiBangActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("id", 0));
		assertEquals("孙少平的奋斗", detail.getStringExtra("title"));

		// A book with no topics shows the empty layout.
		HuaTiBangItemActivity none = open(new Intent(app, HuaTiBangItemActivity.class).putExtra("bookName", "没有的书"));
		waitFor(() -> none.findViewById(R.id.empty_layout).isShown());
	}

	@Test
	public void anotherUsersTopicsCarryTheirPraiseToTheDetail() throws Exception {
		Communication.login(app, MOBILE, PASSWORD);
		// Opened from PersonaPageActivity, the page shows another user's topics under the title
		// 他的话题.
		MyTopicsActivity his = open(new Intent(app, MyTopicsActivity.class).putExtra("userId", "2").putExtra("from", "PersonaPageActivity"));
		assertEquals("他的话题", ((TextView) his.findViewById(R.id.activity_title)).getText().toString());
		ListView list = his.findViewById(R.id.layout_listview);
		assertEquals(Arrays.asList("# 围城内外 #"), loaded(list, R.id.huatibang_item_title));
		list.performItemClick(null, 1, 0);
		Intent detail = started();
		assertEquals(HuaTiBangActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(4, detail.getIntExtra("id", 0));
		assertEquals("书友乙", detail.getStringExtra("nickName"));
		// The praise count and the user's own praise travel to the detail as strings, here both 1.
		assertEquals("1", detail.getStringExtra("praise"));
		assertEquals("1", detail.getStringExtra("myPraise"));
	}
}
