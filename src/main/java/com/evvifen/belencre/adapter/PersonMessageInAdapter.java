/*
 * Shows the replies nested under one message-board entry: the replier's name, an optional "reply
 * to" name, the content and the time. Every row's reply button carries a map with the row's user
 * id, user name and parent id in its tag. Clicking it copies those values into hidden TextViews
 * and sets a hint on an EditText, all owned by the screen that supplies them.
 * PersonMessageOutAdapter builds this adapter per entry and hands it the same hidden views and
 * EditText, so a reply to either level fills one shared set of fields.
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
import com.evvifen.belencre.bean.MessageBoard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonMessageInAdapter extends BaseAdapter {
	private Context context;
	private List<MessageBoard> messageBoardList;
	private TextView hiddenMessageParentId;
	private TextView hiddenMessageId;
	private TextView hiddenMessageName;
	private EditText personMessageText;
	
	public PersonMessageInAdapter(Context context, List<MessageBoard> messageBoardList, TextView hiddenMessageParentId, TextView hiddenMessageId, TextView hiddenMessageName, EditText personMessageText){
		this.context = context;
		this.messageBoardList = messageBoardList;
		this.hiddenMessageId = hiddenMessageId;
		this.hiddenMessageName = hiddenMessageName;
		this.hiddenMessageParentId = hiddenMessageParentId;
		this.personMessageText = personMessageText;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return messageBoardList == null ? 0 : messageBoardList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0, so callers cannot fetch rows
		// through them; getView reads messageBoardList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh ;
		// Only a new row inflates the layout and finds its six views; recycled rows reuse the
		// holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.person_message_in, null);
			vh = new ViewHolder();
			vh.user = (TextView)convertView.findViewById(R.id.person_message_in_user);
			vh.replytext = (TextView)convertView.findViewById(R.id.person_message_in_replytext);
			vh.him = (TextView)convertView.findViewById(R.id.person_message_in_him);
			vh.content = (TextView)convertView.findViewById(R.id.person_message_in_content);
			vh.time = (TextView)convertView.findViewById(R.id.person_message_in_time);
			vh.reply = (TextView)convertView.findViewById(R.id.person_message_in_reply);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		MessageBoard messageBoard = messageBoardList.get(position);
		vh.user.setText(messageBoard.getUserName());
		// A null or empty hisName hides both the "reply to" label and the name. Otherwise both are
		// shown with the name filled in. Setting visibility on both branches keeps a recycled row
		// from keeping the previous state.
		if (messageBoard.getHisName() ==null || messageBoard.getHisName().equals("")) {
			vh.replytext.setVisibility(View.GONE);
			vh.him.setVisibility(View.GONE);
		}else{
			vh.replytext.setVisibility(View.VISIBLE);
			vh.him.setVisibility(View.VISIBLE);
			vh.him.setText(messageBoard.getHisName());
		}
		vh.content.setText(messageBoard.getContent());
		vh.time.setText(messageBoard.getAddTime());
		
		// A new map is built on each bind and stored on the reply view, so the listener reads the
		// current row's data from the tag rather than from the item the view first showed.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", messageBoard.getUserID());
		map.put("userName", messageBoard.getUserName());
		map.put("hparentId", messageBoard.getParentID());
		vh.reply.setTag(map);
		vh.reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, Object> map = (Map<String, Object>)v.getTag();
				InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Each of the three values must be non-null here, since toString is called on it.
				hiddenMessageId.setText(map.get("userId").toString());
				hiddenMessageName.setText(map.get("userName").toString());
				// Inner rows pass their own parent id as the parent, while the outer adapter
				// passes the entry's id.
				hiddenMessageParentId.setText(map.get("hparentId").toString());
				// The hint names the person being answered, e.g. replying to a row whose user name
				// is "A" gives the hint "回复 A".
				personMessageText.setHint("回复 "+map.get("userName").toString());
				// When the input method manager reports active, the soft keyboard is toggled so
				// the user can type the reply.
				if(m.isActive()){  
	            	m.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);  
	            }
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		TextView user;
		TextView replytext;
		TextView him;
		TextView content;
		TextView time;
		TextView reply;
	}

}
