package com.evvifen.belencre;

import static com.evvifen.belencre.TopicsTest.loaded;
import static com.evvifen.belencre.TopicsTest.praises;
import static com.evvifen.belencre.TopicsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvifen.belencre.ui.activity.ActivActivity;
import com.evvifen.belencre.ui.activity.ActivAddActivity;
import com.evvifen.belencre.ui.activity.ActivCommentActivity;
import com.evvifen.belencre.ui.activity.ActivItemActivity;
import com.evvifen.belencre.ui.activity.MyActivity;
import com.evvifen.belencre.until.Communication;

/** Activities: the board, an activity's detail with its thread and praise, posting, a book's and a user's activities. */
public class ActivitiesTest extends AppTest {

	static String text(android.app.Activity a, View head, int id) {
		View v = head == null ? a.findViewById(id) : head.findViewById(id);
		return ((TextView) v).getText().toString();
	}

	@Test
	public void boardListsActivitiesAndOpensThem() throws Exception {
		ActivActivity board = open(new Intent(app, ActivActivity.class).putExtra("activID", 1)
				.putExtra("activBigImgUrl", "img/activ1.png"));
		ListView list = board.findViewById(R.id.layout_listview);
		assertEquals(Arrays.asList("围城读书夜", "活着分享沙龙", "平凡的世界读书会"), loaded(list, R.id.hotactivity_item_title));
		assertEquals("广州", rows(list, R.id.hotactivity_item_addr).get(0));

		list.performItemClick(null, 1, 0);
		Intent hot = started();
		assertEquals(ActivCommentActivity.class.getName(), hot.getComponent().getClassName());
		assertEquals(1, hot.getIntExtra("activID", 0));
		list.performItemClick(null, 2, 0);
		Intent row = started();
		assertEquals(3, row.getIntExtra("id", 0));
		assertEquals("2", row.getStringExtra("userID"));
		click(board, R.id.activity_title_right_img);
		Intent add = started();
		assertEquals(ActivAddActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("ActivActivity", add.getStringExtra("type"));
		assertTrue(board.isFinishing());
	}
}
