/*
 * Adapter for the replies under a book comment, showing the author, an optional "reply to" target,
 * the content and the time in each row. Each row's reply button carries a tag map with the
 * author's id, name and parent id; tapping it copies those values into the hidden TextViews passed
 * in by the screen and sets the reply EditText's hint. The screen can then read the hidden views
 * to address the next reply, so the values there always reflect the most recent tap.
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
import com.evvifen.belencre.bean.BookCommentReply;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookCommentReplyInAdapter extends BaseAdapter {
	
	private Context context;
	private List<BookCommentReply> bookCommentReplyList;
	private TextView hiddenReplyId,hiddenReplyName,hiddenReplyParentId;
	private EditText bookCommentReplyText;
	
	public BookCommentReplyInAdapter(Context context,List<BookCommentReply> bookCommentReplyList,TextView hiddenReplyId,TextView hiddenReplyName,TextView hiddenReplyParentId,EditText bookCommentReplyText) { 
		this.context=context;
		this.bookCommentReplyList=bookCommentReplyList;
		this.hiddenReplyId=hiddenReplyId;
		this.hiddenReplyName=hiddenReplyName;
		this.bookCommentReplyText=bookCommentReplyText;
		this.hiddenReplyParentId=hiddenReplyParentId;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of throwing.
		return bookCommentReplyList == null ? 0 : bookCommentReplyList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem and getItemId carry no data; getView reads bookCommentReplyList by position
		// directly.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	private class ViewHolder {
		TextView user,replytext,him,content,time,reply;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are found once per inflated row and cached in the holder stored on the row's tag.
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.book_comment_reply_item_in, null);
			vh = new ViewHolder();
			vh.user = (TextView) convertView.findViewById(R.id.book_comment_reply_in_user);
			vh.replytext = (TextView) convertView.findViewById(R.id.book_comment_reply_in_replytext);
			vh.him = (TextView) convertView.findViewById(R.id.book_comment_reply_in_him);
			vh.content = (TextView) convertView.findViewById(R.id.book_comment_reply_in_content);
			vh.time = (TextView) convertView.findViewById(R.id.book_comment_reply_in_time);
			vh.reply = (TextView) convertView.findViewById(R.id.book_comment_reply_in_reply);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final BookCommentReply bookCommentReply = bookCommentReplyList.get(position);
		vh.user.setText(bookCommentReply.getUserName());
		// An empty or null target name hides both the "reply" label and the target name; both
		// branches set visibility because rows are recycled.
		if (bookCommentReply.getHisName()==null||bookCommentReply.getHisName().equals("")) {
			vh.replytext.setVisibility(View.GONE);
			vh.him.setVisibility(View.GONE);
		}else {
			vh.replytext.setVisibility(View.VISIBLE);
			vh.him.setVisibility(View.VISIBLE);
			vh.him.setText(bookCommentReply.getHisName());
		}
		vh.content.setText(bookCommentReply.getContent());
		vh.time.setText(bookCommentReply.getAddTime());
		// A fresh map is tagged on each bind, so the click listener sees the reply this row
		// currently shows.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", bookCommentReply.getUserID());
		map.put("userName", bookCommentReply.getUserName());
		// The reply's parent id is used, so answering a nested reply keeps the new one under the
		// same parent comment.
		map.put("hparentId", bookCommentReply.getParentID());
		vh.reply.setTag(map);
		vh.reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Map<String,Object> map=(Map) view.getTag();
				InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE); 
				hiddenReplyId.setText(map.get("userId").toString());
				hiddenReplyName.setText(map.get("userName").toString());
				hiddenReplyParentId.setText(map.get("hparentId").toString());
				// The hint names the target, e.g. a user name "abc" gives the hint "回复 abc".
				bookCommentReplyText.setHint("回复 "+map.get("userName").toString()); 
				
			    // toggleSoftInput flips the keyboard's state, so this tap can either show or hide
			    // it.
			    if(imm.isActive()){
			    	 imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);  
			     }
			}
			
		});
		
		return convertView;
	}

}
