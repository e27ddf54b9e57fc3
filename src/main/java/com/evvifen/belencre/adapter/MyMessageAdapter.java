/*
 * Feeds a list one row per MyMessage, showing the sender's head image, the other party's name, the
 * message text and its time. getView inflates the row layout only for a new view and caches its
 * child views in a ViewHolder stored as the view's tag. Recycled rows reuse that holder before
 * being refilled from the item at that position. Head images load through the shared ImageFetcher
 * from a path appended to Communication.BASE_URL.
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
import com.evvifen.belencre.bean.MyMessage;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;

import java.util.List;

public class MyMessageAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyMessage> mList;
	private ImageFetcher mImageFetcher;

	public MyMessageAdapter(Context context, List<MyMessage> list,
			ImageFetcher imageFetcher) {
		mContext = context;
		mList = list;
		mImageFetcher = imageFetcher;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so it is not tied to a particular message.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates and looks up its views; a recycled row takes its holder from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.message_list_item, null);
			holder.headImg = (ImageView) convertView
					.findViewById(R.id.message_item_img);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.message_item_time);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.message_item_title);
			holder.introText = (TextView) convertView
					.findViewById(R.id.message_item_intro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyMessage messageBean = (MyMessage) getItem(position);

		String headImgUrl = messageBean.getHeadImg();
		String title = messageBean.getHisName();
		String intro = messageBean.getMsg();
		String time = messageBean.getAddTime();

		// An empty or null path falls back to the default icon, overwriting any image left from a
		// recycled row.
		if (TextUtils.isEmpty(headImgUrl)) {
			holder.headImg.setImageResource(R.drawable.default_icon);
		} else {
			mImageFetcher.loadImage(Communication.BASE_URL + headImgUrl,
					holder.headImg, false);
		}
		// Each text view is set on every bind, with null shown as empty, so no text survives from
		// the row's previous message.
		holder.titleText.setText(title == null ? "" : title);
		holder.timeText.setText(time == null ? "" : time);
		holder.introText.setText(intro == null ? "" : intro);
		return convertView;
	}

	private class ViewHolder {
		private ImageView headImg;
		private TextView titleText;
		private TextView timeText;
		private TextView introText;
	}
}
