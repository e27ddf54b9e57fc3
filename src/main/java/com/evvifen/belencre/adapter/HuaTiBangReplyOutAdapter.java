/*
 * Lists a topic's top-level comments, each row with an avatar, name, time, floor number, content
 * and an embedded list of its nested replies. Each comment builds its HuaTiBangReplyInAdapter the
 * first time its flag is true, keeps it on the TopicComment and clears the flag, so later binds
 * reuse it. The same hidden TextViews and reply EditText are passed down to every nested adapter.
 * Tapping reply at either level therefore writes the target user id, name and parent id into the
 * same shared views. Avatars load through the shared ImageFetcher.
 */
package com.evvifen.belencre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.R;
import com.evvifen.belencre.bean.TopicComment;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.DG_ListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuaTiBangReplyOutAdapter extends BaseAdapter {

	private Context context;
	private List<TopicComment> topicCommentList;
	private ImageFetcher mImageFetcher;
	/**
	 * These views are shared with the caller and with every nested adapter. Whichever reply label
	 * was tapped last decides their contents.
	 */
	private TextView hiddenReplyId;
	private TextView hiddenReplyName;
	private TextView hiddenReplyParentId;
	private EditText huatingOneReplyText;

	public HuaTiBangReplyOutAdapter(Context context,
			List<TopicComment> topicCommentList, ImageFetcher mImageFetcher,
			TextView hiddenReplyId, TextView hiddenReplyName,
			TextView hiddenReplyParentId, EditText huatiOneReplyText) {
		this.context = context;
		this.topicCommentList = topicCommentList;
		this.mImageFetcher = mImageFetcher;
		this.hiddenReplyId = hiddenReplyId;
		this.hiddenReplyName = hiddenReplyName;
		this.hiddenReplyParentId = hiddenReplyParentId;
		this.huatingOneReplyText = huatiOneReplyText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflation and view lookups happen only for a fresh row. A recycled row reuses its
		// holder, so every bound value below is rewritten on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.huatibang_one_out, null);
			holder.headimg = (ImageView) convertView
					.findViewById(R.id.huatibang_one_out_headimg);
			holder.name = (TextView) convertView
					.findViewById(R.id.huatibang_one_out_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.huatibang_one_out_time);
			holder.floor = (TextView) convertView
					.findViewById(R.id.huatibang_one_out_floor);
			holder.content = (TextView) convertView
					.findViewById(R.id.huatibang_one_out_content);
			holder.reply = (TextView) convertView
					.findViewById(R.id.huatibang_one_out_reply);
			// The embedded list that shows this comment's nested replies.
			holder.listview = (DG_ListView) convertView
					.findViewById(R.id.huatibang_one_item_in);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TopicComment topicComment = topicCommentList.get(position);

		holder.name.setText(topicComment.getUserName());
		holder.time.setText(topicComment.getAddTime());
		// The floor number is shown followed by '#', so floor 3 displays as "3#".
		holder.floor.setText(topicComment.getFloor() + "#");
		holder.content.setText(topicComment.getContent());

		// At this level the stored parent id is the comment's own id under the key parentId. The
		// nested adapter instead stores a reply's parent id under hparentId.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", topicComment.getUserID());
		map.put("userName", topicComment.getUserName());
		map.put("parentId", topicComment.getId());

		holder.reply.setTag(map);
		holder.reply.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {

				Map<String, Object> map = (Map<String, Object>) v.getTag();

				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				hiddenReplyId.setText(map.get("userId").toString());
				hiddenReplyName.setText(map.get("userName").toString());
				hiddenReplyParentId.setText(map.get("parentId").toString());
				huatingOneReplyText.setHint("回复 "
						+ map.get("userName").toString());

				// The soft keyboard is toggled only when an input method is active. The call flips
				// its current state.
				if (imm.isActive()) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				}

			}
		});

		// When the flag is true, a nested adapter is built from the comment's reply list, cached
		// on the comment and the flag cleared. When the flag is false, the cached adapter is used.
		// Setting the flag true again makes the next bind rebuild it.
		HuaTiBangReplyInAdapter replyInAdapter = null;
		if (topicComment.getFlag()) {
			replyInAdapter = new HuaTiBangReplyInAdapter(context,
					topicComment.getTopicCommentList(), hiddenReplyId,
					hiddenReplyName, hiddenReplyParentId, huatingOneReplyText);
			topicComment.setAdapter(replyInAdapter);
			topicComment.setFlag(false);
		} else {
			replyInAdapter = topicComment.getAdapter();
		}
		// The nested list is set on every bind, because a recycled row may still show another
		// comment's replies.
		holder.listview.setAdapter(replyInAdapter);

		// The literal string "null" counts as no image. The file is loaded in the background; if
		// the download or the decode yields nothing, the default icon stays.
		if (topicComment.getHeadImg() != null
				&& !topicComment.getHeadImg().equals("")
				&& !topicComment.getHeadImg().equals("null")) {
			// The loading image is reset on the shared fetcher before each load.
			mImageFetcher.setLoadingImage(R.drawable.default_icon);
			mImageFetcher.loadImage(Communication.BASE_URL
					+ topicComment.getHeadImg(), holder.headimg, false);
		} else {
			// A recycled row is reset to the default icon with its tag cleared, so nothing from an
			// earlier avatar is shown.
			holder.headimg.setTag(null);
			holder.headimg.setImageResource(R.drawable.default_icon);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// Unlike the nested adapter, this one needs a non-null list.
		return topicCommentList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	private class ViewHolder {
		 ImageView headimg;
		 TextView name;
		 TextView time;
		 TextView floor;
		 TextView content;
		 TextView reply;
		 DG_ListView listview;
	}

}
