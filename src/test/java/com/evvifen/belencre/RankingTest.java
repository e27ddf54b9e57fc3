/*
 * Checks the pages reached from the home screen's banner and feed: an advert page, a ranking list
 * with its books, share and refresh, and the paged past-rankings list. banner signs in, waits for
 * the home feed and clicks one banner page to capture the intent it starts. The list helpers come
 * from HomeTest. Tests that point a Communication URL at HomeTest.DEAD restore it in finally,
 * since those fields are static. An unknown id and an unreachable URL are checked apart, because
 * the advert page shows server_error for one and net_error for the other.
 */
package com.evvifen.belencre;

import static com.evvifen.belencre.HomeTest.footer;
import static com.evvifen.belencre.HomeTest.is;
import static com.evvifen.belencre.HomeTest.row;
import static com.evvifen.belencre.HomeTest.rows;
import static com.evvifen.belencre.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvifen.belencre.ui.activity.AdvertsActivity;
import com.evvifen.belencre.ui.activity.BookList_bangdan;
import com.evvifen.belencre.ui.activity.HistorybangdanActivity;
import com.evvifen.belencre.ui.activity.RecommendActivity;
import com.evvifen.belencre.until.Communication;

/** The advert page, a ranking list and the past rankings, reached from the home screen. */
public class RankingTest extends AppTest {

	/** The intent the home banner of this position sends. */
	Intent banner(int i) throws Exception {
		DrawerActivity a = open(signIn(MOBILE, PASSWORD));
		// Banner pages are clicked only once the feed has rows, the sign that the home data is in.
		waitFor(() -> rows(HomeTest.list(a)) > 0);
		ViewPager vp = (ViewPager) a.findViewById(R.id.home_top_vp);
		((View) vp.getAdapter().instantiateItem((ViewGroup) vp, i)).performClick();
		return started();
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.activity_title)).getText().toString();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.layout_listview);
	}

	@Test
	public void feedAdvertShowsTheAdvertFetchedById() throws Exception {
		DrawerActivity a = open(signIn(MOBILE, PASSWORD));
		waitFor(() -> rows(HomeTest.list(a)) > 0);
		// Feed position 2 is the advert item; its click must start AdvertsActivity.
		HomeTest.list(a).performItemClick(null, 2, 2);
		AdvertsActivity ad = open(started());
		waitFor(() -> "冬季读书节".equals(title(ad)));
		ImageView img = (ImageView) ad.findViewById(R.id.today_recommend_img);
		// The image view keeps the full URL as its tag: BASE_URL plus the picture path.
		assertEquals(Communication.BASE_URL + "img/ad_page.png", img.getTag());
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
		assertEquals(160, ((BitmapDrawable) img.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void unknownAdvertOrDeadServerSaysSo() throws Exception {
		AdvertsActivity ad = open(new Intent(app, AdvertsActivity.class).putExtra("adid", 99));
		waitFor(() -> app.getString(R.string.server_error).equals(toast()));
		// With no advert loaded, the share button stays disabled and the title keeps its default
		// text.
		assertFalse(ad.findViewById(R.id.activity_title_right_img).isEnabled());
		assertEquals(app.getString(R.string.today_recommend), title(ad));
		String was = Communication.AD_DETAIL;
		Communication.AD_DETAIL = HomeTest.DEAD;
		try {
			open(new Intent(app, AdvertsActivity.class).putExtra("adid", 6));
			waitFor(() -> app.getString(R.string.net_error).equals(toast()));
		} finally {
			Communication.AD_DETAIL = was;
		}
	}

	@Test
	public void rankingListShowsItsBooksAndOpensABookThePastRankingsAndShare() throws Exception {
		// Banner 4 leads to the ranking list titled 十二月好书榜.
		BookList_bangdan b = open(banner(4));
		ListView l = list(b);
		waitFor(() -> rows(l) == 3);
		assertEquals("十二月好书榜", title(b));
		assertEquals("《平凡的世界》", text(row(l, 0), R.id.book_comment_title));
		assertEquals("平凡人生里的不平凡", text(row(l, 0), R.id.book_comment_content));
		assertEquals(Communication.BASE_URL + "img/list.png", b.findViewById(R.id.layout_top_image).getTag());
		// Position 3 is the row of the book with id 2; position 5 opens the past rankings.
		l.performItemClick(null, 3, 3);
		Intent book = started();
		is(RecommendActivity.class, book);
		assertEquals(2, book.getIntExtra("bookId", 0));
		l.performItemClick(null, 5, 5);
		is(HistorybangdanActivity.class, started());

		// the share downloads the header picture to the card (the path is fixed when the class loads)
		Field album = BookList_bangdan.class.getDeclaredField("ALBUM_PATH");
		album.setAccessible(true);
		// The share saves mypic.jpg under ALBUM_PATH, a private static field read here by
		// reflection.
		File shared = new File((String) album.get(null), "mypic.jpg");
		// Only the directory above the album folder is made here. The old file is removed so that
		// isFile below proves a fresh write.
		shared.getParentFile().getParentFile().mkdirs();
		shared.delete();
		click(b, R.id.activity_title_right_img);
		waitFor(() -> shared.isFile());

		b.onRefresh(); // pulled down: the list lays out before the answer
		// Forces a layout pass with a new height while the refresh answer is still pending.
		l.layout(0, 0, 480, l.getHeight() + 1);
		waitFor(() -> rows(l) == 3);
		// With list 1's books gone, the next refresh must switch to the empty and none layouts.
		server.db().delete("hotListBooks", "listID", 1);
		b.onRefresh();
		waitFor(() -> b.findViewById(R.id.none_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, b.findViewById(R.id.empty_layout).getVisibility());
	}

	@Test
	public void rankingListWithoutBooksOrServerShowsTheEmptyLayout() throws Exception {
		// Ranking 9 is listed among the past rankings but has no books, so its list stays empty.
		BookList_bangdan b = open(new Intent(app, BookList_bangdan.class).putExtra("tagetid", "9")
				.putExtra("lable", "四月好书榜").putExtra("picture", "img/list.png"));
		waitFor(() -> b.findViewById(R.id.none_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, b.findViewById(R.id.empty_layout).getVisibility());
		assertEquals(0, rows(list(b)));
		String was = Communication.HOT_LIST;
		Communication.HOT_LIST = HomeTest.DEAD;
		try {
			BookList_bangdan d = open(new Intent(app, BookList_bangdan.class).putExtra("tagetid", "1"));
			waitFor(() -> app.getString(R.string.net_error).equals(toast()));
			assertEquals(View.VISIBLE, d.findViewById(R.id.empty_layout).getVisibility());
			// Without an answer the share button stays disabled.
			assertFalse(d.findViewById(R.id.activity_title_right_img).isEnabled());
		} finally {
			Communication.HOT_LIST = was;
		}
	}

	@Test
	public void pastRankingsPageAndOpenARanking() throws Exception {
		HistorybangdanActivity h = open(new Intent(app, HistorybangdanActivity.class));
		ListView l = list(h);
		// The first page holds 8 rankings. The footer click fetches the 9th, and that short page
		// hides the footer content.
		waitFor(() -> rows(l) == 8);
		assertEquals("历史榜单", title(h));
		assertEquals("十二月好书榜", text(row(l, 0), R.id.history_item_title));
		assertEquals("本月最受欢迎的书", text(row(l, 0), R.id.history_item_lable));
		footer(l).performClick();
		waitFor(() -> rows(l) == 9 && footer(l).findViewById(R.id.xlistview_footer_content).getVisibility() == View.GONE);
		// Position 9 opens the ninth ranking, with tagetid 9, its label and its picture path as
		// extras; the past-rankings page then finishes.
		l.performItemClick(null, 9, 9);
		Intent open = started();
		is(BookList_bangdan.class, open);
		assertEquals("9", open.getStringExtra("tagetid"));
		assertEquals("四月好书榜", open.getStringExtra("lable"));
		assertEquals("img/list.png", open.getStringExtra("picture"));
		assertTrue(h.isFinishing());

		String was = Communication.History_bangdan;
		Communication.History_bangdan = HomeTest.DEAD;
		try {
			HistorybangdanActivity d = open(new Intent(app, HistorybangdanActivity.class));
			waitFor(() -> app.getString(R.string.net_error).equals(toast()));
			assertEquals(View.VISIBLE, d.findViewById(R.id.net_error_layout).getVisibility());
		} finally {
			Communication.History_bangdan = was;
		}
	}

	@Test
	public void pastRankingsLoadOnAfterAFailedOrFullPage() throws Exception {
		for (int i = 0; i < 8; i++) {
			// 9 rankings plus 8 copies make 17, which load as a full page of 8, another of 8, and
			// then 1.
			server.db().insert("hotLists", server.db().find("hotLists", "id", 1).deepCopy());
		}
		HistorybangdanActivity h = open(new Intent(app, HistorybangdanActivity.class));
		ListView l = list(h);
		waitFor(() -> rows(l) == 8);
		String was = Communication.History_bangdan;
		Communication.History_bangdan = HomeTest.DEAD;
		try {
			// A failed page must leave the list as it was, so the next footer click asks for the
			// same page again and reaches 16.
			footer(l).performClick();
			waitFor(() -> app.getString(R.string.net_error).equals(toast()));
			assertEquals(View.VISIBLE, h.findViewById(R.id.net_error_layout).getVisibility());
		} finally {
			Communication.History_bangdan = was;
		}
		footer(l).performClick();
		waitFor(() -> rows(l) == 16);
		// After a full second page the footer still loads; the third page brings the last ranking.
		footer(l).performClick();
		waitFor(() -> rows(l) == 17);
	}
}
