/*
 * Feeds a list one row per Topic, showing a round head image, the title, the description and the
 * time added. getView inflates the row layout only when no view is recycled and keeps the child
 * views in a HotTopicHolder attached as the view's tag. Each bind then refills those views from
 * the topic at that position. Images load through the shared ImageFetcher from a path appended to
 * Communication.BASE_URL.
 */
package com.evvifen.belencre.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvifen.belencre.R;
import com.evvifen.belencre.bean.Topic;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.CircleImageView;

import java.util.List;

public class MyTopicAdapter extends BaseAdapter {
	private Context mContext;
	private List<Topic> mList;
	private ImageFetcher mImageFetcher;

	public MyTopicAdapter(Context context, List<Topic> list,
			ImageFetcher imageFetcher) {
		mContext = context;
		mList = list;
		mImageFetcher = imageFetcher;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id follows the slot, not the topic.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotTopicHolder holder;
		// A new row inflates the layout and caches its views; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			holder = new HotTopicHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_huati_list_item, null);
			holder.headImg = (CircleImageView) convertView
					.findViewById(R.id.my_huati_item_img);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.my_huati_item_title);
			holder.introText = (TextView) convertView
					.findViewById(R.id.my_huati_item_intro);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.my_huati_item_time);
			convertView.setTag(holder);
		} else {
			holder = (HotTopicHolder) convertView.getTag();
		}
		Topic item = (Topic) getItem(position);
		String headImgUrl = item.getHeadImg();
		String title = item.getTitle();
		String intro = item.getDescription();
		String time = item.getAddTime();

		// An empty or null path shows the default icon, replacing whatever the recycled row last
		// displayed.
		if (TextUtils.isEmpty(headImgUrl)) {
			holder.headImg.setImageResource(R.drawable.default_icon);
		} else {
			mImageFetcher.loadImage(Communication.BASE_URL + headImgUrl,
					holder.headImg, false);
		}
		// Null text is shown as empty, and all three fields are rewritten on every bind.
		holder.titleText.setText(title == null ? "" : title);
		holder.introText.setText(intro == null ? "" : intro);
		holder.timeText.setText(time == null ? "" : time);
		return convertView;
	}

	private class HotTopicHolder {
		private CircleImageView headImg;
		private TextView titleText;
		private TextView introText;
		private TextView timeText;
	}
}
