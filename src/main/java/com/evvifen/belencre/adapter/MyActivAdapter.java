/*
 * Lists activities, each row with a round head image, a title, a description and a time. Rows are
 * recycled through a ViewHolder kept as the view's tag. getView reads each entry through getItem.
 * It loads the image through the shared ImageFetcher when a path exists and falls back to the
 * default icon otherwise. Null text fields become empty strings, so recycled rows don't keep old
 * text.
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
import com.evvifen.belencre.bean.Activ;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.CircleImageView;

import java.util.List;

public class MyActivAdapter extends BaseAdapter {

	private Context mContext;
	private List<Activ> mList;

	private ImageFetcher mImageFetcher;

	public MyActivAdapter(Context context, List<Activ> list,
			ImageFetcher imageFetcher) {
		this.mContext = context;
		this.mList = list;
		this.mImageFetcher = imageFetcher;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never asks getItem for an entry in that case.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Needs a non-null list. getView depends on this to fetch each entry.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and view lookups happen only for a fresh row. Recycled rows reuse the tagged
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_activity_list_item, null);
			holder.headImg = (CircleImageView) convertView
					.findViewById(R.id.my_activ_item_img);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.my_activ_item_title);
			holder.introText = (TextView) convertView
					.findViewById(R.id.my_activ_item_intro);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.my_activ_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Activ activ = (Activ) getItem(position);
		String imgUrl = activ.getHeadImg();
		String title = activ.getTitle();
		String intro = activ.getDescription();
		String time = activ.getAddTime();
		// TextUtils.isEmpty treats both null and "" as no image, and either one shows the default
		// icon.
		if (TextUtils.isEmpty(imgUrl)) {
			holder.headImg.setImageResource(R.drawable.default_icon);
		} else {
			// The stored path is relative and is appended to the base server URL.
			mImageFetcher.loadImage(Communication.BASE_URL + imgUrl,
					holder.headImg, false);
		}
		// Null becomes "" so a recycled row's previous text is cleared.
		holder.titleText.setText(title == null ? "" : title);
		holder.introText.setText(intro == null ? "" : intro);
		holder.timeText.setText(time == null ? "" : time);
		return convertView;
	}

	private class ViewHolder {
		private CircleImageView headImg;
		private TextView titleText;
		private TextView introText;
		private TextView timeText;
	}

}
