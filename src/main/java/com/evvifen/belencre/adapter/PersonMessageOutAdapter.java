/*
 * Shows top-level message-board entries, each with a head image, name, time, floor number,
 * content, a reply button and a nested list of replies. getView caches the row's views in a
 * ViewHolder tag and fills them from the entry at that position. It attaches the entry's reply
 * adapter to the nested DG_ListView. That adapter is created on the first bind while the entry's
 * flag is set and is then stored on the MessageBoard for reuse. The reply button and the nested
 * adapter both write into the same hidden TextViews and EditText supplied by the host screen.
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
import com.evvifen.belencre.bean.MessageBoard;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.DG_ListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonMessageOutAdapter extends BaseAdapter {
	private Context context;
	private List<MessageBoard> messageBoardList;
	private ImageFetcher mImageFetcher;
	private TextView hiddenMessageId;
	private TextView hiddenMessageName;
	private TextView hiddenMessageParentId;
	private EditText personMessageText;

	public PersonMessageOutAdapter(Context context,
			List<MessageBoard> messageBoardList, ImageFetcher imageFetcher, TextView hiddenMessageParentId, TextView hiddenMessageId, TextView hiddenMessageName, EditText personMessageText) {
		this.context = context;
		this.messageBoardList = messageBoardList;
		mImageFetcher = imageFetcher;
		this.hiddenMessageId = hiddenMessageId;
		this.hiddenMessageName = hiddenMessageName;
		this.hiddenMessageParentId = hiddenMessageParentId;
		this.personMessageText = personMessageText;
	}

	@Override
	public int getCount() {
		// The list must be non-null here, since size() is called on it directly.
		return messageBoardList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0; rows are read from
		// messageBoardList in getView instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only a new row inflates the layout and looks up its seven views; recycled rows reuse the
		// holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.person_message_out, null);
			vh = new ViewHolder();
			vh.headimg = (ImageView) convertView
					.findViewById(R.id.person_message_out_headimg);
			vh.name = (TextView) convertView
					.findViewById(R.id.person_message_out_name);
			vh.time = (TextView) convertView
					.findViewById(R.id.person_message_out_time);
			vh.floor = (TextView) convertView
					.findViewById(R.id.person_message_out_floor);
			vh.content = (TextView) convertView
					.findViewById(R.id.person_message_out_content);
			vh.reply = (TextView) convertView
					.findViewById(R.id.person_message_out_reply);
			vh.listview = (DG_ListView) convertView.findViewById(R.id.person_message_item_in);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MessageBoard messageBoard = messageBoardList.get(position);
		vh.name.setText(messageBoard.getUserName());
		vh.time.setText(messageBoard.getAddTime());
		// The floor number is shown with a trailing "#", e.g. floor 3 becomes "3#".
		vh.floor.setText(messageBoard.getFloor() + "#");
		vh.content.setText(messageBoard.getContent());
		// The map is rebuilt per bind and stored on the reply view so the click handler sees this
		// entry's data even after the view is recycled.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", messageBoard.getUserID());
		map.put("userName", messageBoard.getUserName());
		// The entry's own id becomes the parent id, so a reply from this button targets this
		// entry.
		map.put("parentId", messageBoard.getId());
		vh.reply.setTag(map);
		vh.reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> map = (Map<String, Object>)v.getTag();
				InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The three map values must be non-null here, since toString is called on each.
				hiddenMessageId.setText(map.get("userId").toString());
				hiddenMessageName.setText(map.get("userName").toString());
				hiddenMessageParentId.setText(map.get("parentId").toString());
				personMessageText.setHint("回复 "+map.get("userName").toString());
				// When the input method manager reports active, the keyboard is toggled so the
				// user can type at once.
				if(m.isActive()){  
	            	m.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);  
	            }    
			}
		});
		PersonMessageInAdapter  inAdapter;
		// The flag marks an entry whose nested adapter has not been built yet. The first bind
		// creates the adapter, stores it on the entry and clears the flag. Later binds reuse the
		// stored adapter, so scrolling does not rebuild the reply list.
		if (messageBoard.getFlag()) {
			inAdapter = new PersonMessageInAdapter(context, messageBoard.getMessageBoardList(), hiddenMessageParentId,hiddenMessageId, hiddenMessageName, personMessageText);
			messageBoard.setAdapter(inAdapter);
			messageBoard.setFlag(false);
		}else{
			inAdapter = messageBoard.getAdapter();
		}
		// The adapter is set on every bind because a recycled row's nested list may still hold
		// another entry's replies.
		vh.listview.setAdapter(inAdapter);
		// The head image path is always appended to BASE_URL and passed to mImageFetcher, with no
		// empty-path check.
		mImageFetcher.loadImage(Communication.BASE_URL + messageBoard.getHeadImg(), vh.headimg, false);

		return convertView;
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
