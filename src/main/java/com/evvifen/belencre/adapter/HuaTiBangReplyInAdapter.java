/*
 * Shows the nested replies under one topic comment, each row with the replier's name, an optional
 * name being answered, the content and the time. Rows are recycled through a ViewHolder kept as
 * the row's tag. The adapter holds three hidden TextViews and a reply EditText that the caller
 * passes in. Tapping a row's reply label copies that row's user id, user name and parent id into
 * the hidden views and sets the edit box hint, so whatever sends the reply can read the target
 * from them.
 */
package com.evvifen.belencre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.evvifen.belencre.R;
import com.evvifen.belencre.bean.TopicComment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuaTiBangReplyInAdapter extends BaseAdapter {

	private Context context;
	private List<TopicComment> topicCommentList = null;
	/**
	 * These views are shared with the caller, so each click overwrites them and they always hold
	 * the last tapped row's values.
	 */
	private TextView hiddenReplyId;
	private TextView hiddenReplyName;
	private TextView hiddenReplyParentId;
	private EditText huatingOneReplyText;

	public HuaTiBangReplyInAdapter(Context context,
			List<TopicComment> topicCommentList, TextView hiddenReplyId,
			TextView hiddenReplyName, TextView hiddenReplyParentId,
			EditText huatiOneReplyText) {
		this.context = context;
		this.topicCommentList = topicCommentList;
		this.hiddenReplyId = hiddenReplyId;
		this.hiddenReplyName = hiddenReplyName;
		this.huatingOneReplyText = huatiOneReplyText;
		this.hiddenReplyParentId = hiddenReplyParentId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflation and view lookups happen only for a fresh row. A recycled row reuses its
		// holder, so every value set below must be written on every call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.huatibang_one_in, null);
			holder.user = (TextView) convertView
					.findViewById(R.id.huatibang_one_in_user);
			holder.replytext = (TextView) convertView
					.findViewById(R.id.huatibang_one_in_replytext);
			holder.him = (TextView) convertView
					.findViewById(R.id.huatibang_one_in_him);
			holder.content = (TextView) convertView
					.findViewById(R.id.huatibang_one_in_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.huatibang_one_in_time);
			holder.reply = (TextView) convertView
					.findViewById(R.id.huatibang_one_in_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TopicComment topicComment = topicCommentList.get(position);

		holder.user.setText(topicComment.getUserName());

		// Both branches set visibility because a recycled row may still carry the previous row's
		// state. A null or empty target name hides both the marker text and the name.
		if (topicComment.getHisName() == null
				|| topicComment.getHisName().equals("")) {
			holder.replytext.setVisibility(View.GONE);
			holder.him.setVisibility(View.GONE);
		} else {
			holder.replytext.setVisibility(View.VISIBLE);
			holder.him.setVisibility(View.VISIBLE);
			holder.him.setText(topicComment.getHisName());
		}

		holder.content.setText(topicComment.getContent());
		holder.time.setText(topicComment.getAddTime());

		// The data goes on the reply view's tag, so the listener reads the values bound at click
		// time. The key here is hparentId and the value is this reply's own parent id.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", topicComment.getUserID());
		map.put("userName", topicComment.getUserName());
		map.put("hparentId", topicComment.getParentID());

		holder.reply.setTag(map);

		// A new listener replaces the one left from the row's previous use.
		holder.reply.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {

				Map<String, Object> map = (Map<String, Object>) v.getTag();

				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				// Each map value must be non-null, because toString() is called on it directly.
				hiddenReplyId.setText(map.get("userId").toString());
				hiddenReplyName.setText(map.get("userName").toString());
				hiddenReplyParentId.setText(map.get("hparentId").toString());
				// The hint is a fixed prefix plus the target user's name, so the edit box shows
				// whom the next reply answers.
				huatingOneReplyText.setHint("回复 "
						+ map.get("userName").toString());

				// The soft keyboard is toggled only when an input method is active.
				// toggleSoftInput flips the current shown or hidden state rather than forcing one.
				if (imm.isActive()) {
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
				}

			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return topicCommentList == null ? 0 : topicCommentList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Caches the six child views of one inflated row, stored as that row's tag.
	 */
	private class ViewHolder {
		 TextView user;
		 TextView replytext;
		 TextView him;
		 TextView content;
		 TextView time;
		 TextView reply;
	}

}
