/*
 * Binds topics into list rows that show a picture, the title framed with "#" marks, a description,
 * the author's nick name and a badge image. A picture path that is empty, null or the literal text
 * "null" shows the default icon, and any other path is loaded from the server base URL. The badge
 * is visible only when the topic status is 1.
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
import com.evvifen.belencre.bean.Topic;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;

import java.util.List;

public class HotTopicAdapter extends BaseAdapter {
	
	private List<Topic> mList;
	private Context mContext;
	private ImageFetcher mImageFetcher;//图片加载
	
	public HotTopicAdapter(Context mContext, List<Topic> mList, ImageFetcher mImageFetcher) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mImageFetcher = mImageFetcher;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem is only reached with a valid index.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The lint warning is suppressed because rows are inflated with a null parent.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HotTopicHolder holder = null;
		if (convertView == null) {
			holder = new HotTopicHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.huatibang_item_in, null);
			holder.headImg = (ImageView) convertView.findViewById(R.id.huatibang_item_img);
			holder.titleText = (TextView) convertView.findViewById(R.id.huatibang_item_title);
			holder.introText = (TextView) convertView.findViewById(R.id.huatibang_item_intro);
			holder.nameText = (TextView) convertView.findViewById(R.id.huatibang_item_name);
			holder.jiajing = (ImageView) convertView.findViewById(R.id.huatibang_item_jiajing);
			convertView.setTag(holder);
		} else {
			holder = (HotTopicHolder) convertView.getTag();
		}
		
		//获取bean
		Topic topic = (Topic) getItem(position);
		String imgUrl = topic.getPicture();
		String title = topic.getTitle();
		String intro = topic.getDescription();
		String name = topic.getNickName();
		int jiajing = topic.getStatus();
		
		//设置显示
		if (TextUtils.isEmpty(imgUrl) || imgUrl.equals("null")) {
			holder.headImg.setImageResource(R.drawable.default_icon);
		} else {
			//加载显示的小图
			mImageFetcher.loadImage(Communication.BASE_URL + imgUrl, holder.headImg, false);
		}
		
		// Example: the title "Reading" shows as "# Reading #", while a null title shows nothing
		// and gets no marks.
		holder.titleText.setText(title == null ? "" : ("# " + title + " #"));
		holder.introText.setText(intro == null ? "" : intro);
		holder.nameText.setText(name == null ? "" : name);
		
		// Both branches set the visibility, because a recycled row would otherwise keep the badge
		// from a previous topic with status 1.
		if (jiajing==1) {
			holder.jiajing.setVisibility(View.VISIBLE);
		}else{
			holder.jiajing.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private class HotTopicHolder {
		private ImageView headImg;
		private TextView titleText;
		private TextView introText;
		private TextView nameText;
		private ImageView jiajing;
	}

}
