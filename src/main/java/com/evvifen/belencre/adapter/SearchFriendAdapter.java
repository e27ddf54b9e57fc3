/*
 * Feeds a list one row per Friend search result, showing an avatar, nickname, extra text and a
 * follow-status icon, on alternating row colours. getView caches child views in a ViewHolder tag
 * and reads each row from the list by position. It derives the icon from the pair of follow flags,
 * myStatus and hisStatus. The current user's own row, matched through the userid passed to the
 * constructor, gets no status icon.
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
import com.evvifen.belencre.bean.Friend;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.CircleImageView;

import java.util.List;

@SuppressLint("InflateParams")
public class SearchFriendAdapter extends BaseAdapter {
	private Context mContext;
	private List<Friend> mList;
	private ImageFetcher mImageFetcher;
	private String type;
	private int userid;

	public SearchFriendAdapter(Context context, List<Friend> list,
			ImageFetcher imageFetcher, String type, int userid) {
		mContext = context;
		mList = list;
		mImageFetcher = imageFetcher;
		this.type = type;
		this.userid = userid;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are built.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it shifts when the result list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and finds its four views; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.searchfriend_list_item, null);
			holder.headImg = (CircleImageView) convertView
					.findViewById(R.id.search_friend_list_item_img);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.search_friend_list_item_name);
			holder.introText = (TextView) convertView
					.findViewById(R.id.search_friend_list_item_intro);
			holder.statusImg = (ImageView) convertView
					.findViewById(R.id.search_friend_list_item_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Friend item = (Friend) getItem(position);
		String headImgUrl = item.getHeadImg();
		String nickName = item.getNickName();
		String intro = item.getAdditional();
		// Status is 1 when both flags are 1 and 2 when exactly one is 1. For example, myStatus 1
		// with hisStatus 0 gives 2; both 0 leaves it at 0.
		int status = 0;
		if (item.getMyStatus() == 1 && item.getHisStatus() == 1) {// 相互关注
			status = 1;
		} else if (item.getMyStatus() == 1 || item.getHisStatus() == 1) {
			status = 2;
		}

		// The literal text "null", even with surrounding spaces, is treated like a missing path.
		// Clearing the tag and showing the default icon then resets a recycled avatar view.
		if (TextUtils.isEmpty(headImgUrl) || headImgUrl.trim().equals("null")) {
			holder.headImg.setTag(null);
			holder.headImg.setImageResource(R.drawable.default_icon);
		} else {
			// The file is fetched and decoded in the background, with sampling against 600 x 600
			// bounds. A failed download or decode keeps the default icon.
			ImageFetcher imageFetcher = new ImageFetcher(mContext, 600);
			// The avatar loads through this per-bind fetcher, not the mImageFetcher passed to the
			// constructor, with default_icon as its loading image.
			imageFetcher.setLoadingImage(R.drawable.default_icon);
			imageFetcher.loadImage(Communication.BASE_URL + headImgUrl, holder.headImg, false);
		}
		holder.nameText.setText(nickName == null ? "" : nickName);
		holder.introText.setText(intro == null ? "" : intro);
		// The user's own row hides the icon with INVISIBLE, so the row keeps its layout space.
		if (item.getId() == userid) {
			holder.statusImg.setVisibility(View.INVISIBLE);
		} else {
			holder.statusImg.setVisibility(View.VISIBLE);
			// Icons are chosen as follows: myStatus 0 shows the follow icon, both flags 1 show
			// mutual follow, and myStatus 1 with hisStatus 0 shows already followed. Any other
			// combination leaves the image set by the row's previous bind.
			if (item.getMyStatus() == 0) {// 未关注
				holder.statusImg.setImageResource(R.drawable.person_page_guanzhu);
			} else if (item.getMyStatus() == 1 && item.getHisStatus() == 1) {
				holder.statusImg.setImageResource(R.drawable.page_xianghuguanzhu);
			} else if (item.getMyStatus() == 1 && item.getHisStatus() == 0) {
				holder.statusImg.setImageResource(R.drawable.page_yiguanzhu);
			}
		}
		// Even positions get silver gray and odd ones white, e.g. rows 0, 1, 2 are gray, white,
		// gray. The colour is set on every bind so recycled rows match their new position.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.silver_gray));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
		}
		return convertView;
	}

	private class ViewHolder {
		private CircleImageView headImg;
		private TextView nameText;
		private TextView introText;
		private ImageView statusImg;
	}
}
