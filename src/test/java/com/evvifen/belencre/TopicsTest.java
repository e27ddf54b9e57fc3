package com.evvifen.belencre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvifen.belencre.ui.activity.HuaTiBangActivity;
import com.evvifen.belencre.ui.activity.HuaTiBangAddActivity;
import com.evvifen.belencre.ui.activity.TopicActivity;
import com.evvifen.belencre.until.Communication;

/** Topics: the board, a topic's detail with its thread and praise, posting, a book's and a user's topics. */
public class TopicsTest extends AppTest {

	/** The texts of one view in each row of a list, headers and footers left out. */
	static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
			texts.add(((TextView) a.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	static List<String> loaded(ListView list, int textId) throws Exception {
		waitFor(() -> !rows(list, textId).isEmpty());
		return rows(list, textId);
	}

	@Test
	public void boardListsShownTopicsAndOpensThem() throws Exception {
		TopicActivity board = open(new Intent(app, TopicActivity.class).putExtra("hotTopicID", 1)
				.putExtra("topicBigImgUrl", "img/topic1.png"));
		ListView list = board.findViewById(R.id.layout_listview);
		assertEquals(Arrays.asList("# 围城内外 #", "# 福贵的一生 #", "# 孙少平的奋斗 #"), loaded(list, R.id.huatibang_item_title));
		assertEquals("书友乙", rows(list, R.id.huatibang_item_name).get(0));

		list.performItemClick(null, 1, 0);
		Intent hot = started();
		assertEquals(HuaTiBangActivity.class.getName(), hot.getComponent().getClassName());
		assertEquals(1, hot.getIntExtra("hotTopicID", 0));
		list.performItemClick(null, 2, 0);
		Intent row = started();
		assertEquals(4, row.getIntExtra("id", 0));
		assertEquals(2, row.getIntExtra("userID", 0));
		assertEquals("围城内外", row.getStringExtra("title"));
		click(board, R.id.activity_title_right_img);
		assertEquals(HuaTiBangAddActivity.class.getName(), started().getComponent().getClassName());
	}
}
