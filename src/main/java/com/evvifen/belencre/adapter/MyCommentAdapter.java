/*
 * Feeds a list one row per BookComment, showing the book icon, book name, comment text and time.
 * getView inflates the row layout only for a new view and caches its four child views in a
 * ViewHolder kept in the view's tag. It then fills those views from the item at that position.
 * Icons load through the shared ImageFetcher from a path appended to Communication.BASE_URL.
 */
package com.evvifen.belencre.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.R;
import com.evvifen.belencre.bean.BookComment;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter {
	private Context mContext;
	private List<BookComment> mList;
	private ImageFetcher mImageFetcher;

	public MyCommentAdapter(Context context, List<BookComment> list,
			ImageFetcher imageFetcher) {
		mContext = context;
		mList = list;
		mImageFetcher = imageFetcher;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows and getItem is never reached.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates and looks up its views; a recycled row reuses the holder saved
		// in its tag, so the tag must always hold this holder type.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_shuping_list_item, null);
			holder.headImg = (ImageView) convertView
					.findViewById(R.id.my_shuping_item_img);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.my_shuping_item_title);
			holder.introText = (TextView) convertView
					.findViewById(R.id.my_shuping_item_intro);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.my_shuping_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookComment item = (BookComment) getItem(position);
		String headImgUrl = item.getBookIcon();
		String title = item.getBookName();
		String intro = item.getContent();
		String time = item.getAddTime();

		// An empty or null path shows the default icon, which also replaces the icon left from the
		// row's previous item.
		if (TextUtils.isEmpty(headImgUrl)) {
			holder.headImg.setImageResource(R.drawable.default_icon);
		} else {
			mImageFetcher.loadImage(Communication.BASE_URL + headImgUrl,
					holder.headImg, false);
		}
		// Null fields are shown as empty text, and every field is reset on each bind so recycled
		// rows carry nothing over.
		holder.titleText.setText(title == null ? "" : title);
		holder.introText.setText(intro == null ? "" : intro);
		holder.timeText.setText(time == null ? "" : time);
		return convertView;
	}

	private class ViewHolder {
		private ImageView headImg;
		private TextView titleText;
		private TextView introText;
		private TextView timeText;
	}
}
