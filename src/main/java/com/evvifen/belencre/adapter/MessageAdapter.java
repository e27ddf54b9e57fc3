/*
 * Shows a conversation as chat rows, choosing one of two layouts for each message. The choice
 * compares the viewer's userId with the message's sender and recipient ids. A message whose userID
 * equals the viewer gets the own layout and a fixed label. A message whose hisID equals the viewer
 * gets the other layout and shows hisName. Each row is inflated fresh, and a new ImageFetcher
 * loads its avatar when a head image path is present.
 */
package com.evvifen.belencre.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<MyMessage> mList;
	/**
	 * The viewer's id. It is compared with each message's userID and hisID to choose the layout,
	 * the name and which avatar branch runs.
	 */
	private int userId;

	public MessageAdapter(Context context, List<MyMessage> mList, int userId) {
		this.context = context;
		this.mList = mList;
		this.userId = userId;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyMessage myMessage = mList.get(position);

		// A new holder and row are created on every call and convertView is not reused, so a
		// recycled view of the other layout is never bound.
		ViewHolder holder = new ViewHolder();

		// userID is tested first, so a message where both ids equal the viewer gets the own
		// layout.
		if (userId == myMessage.getUserID()) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.send_message_my, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.message_name_my);
			holder.touxiang = (ImageView) convertView
					.findViewById(R.id.msgtouxiang);
			holder.msg = (TextView) convertView.findViewById(R.id.message_msg_my);
			holder.time = (TextView) convertView
					.findViewById(R.id.message_time_my);
			
		} else if (userId == myMessage.getHisID()) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.send_message_his, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.message_name_his);
			holder.touxiang = (ImageView) convertView
					.findViewById(R.id.msghistouxiang);
			holder.msg = (TextView) convertView
					.findViewById(R.id.message_msg_his);
			holder.time = (TextView) convertView
					.findViewById(R.id.message_time_his);
		}

		// The same comparison order as above picks the name and avatar, which keeps them matched
		// with the inflated layout.
		if (userId == myMessage.getUserID()) {

			// Own messages show a fixed label instead of the user's name.
			holder.name.setText("我");
			// The literal string "null" counts as no image. The picture is loaded in the background;
			// a failed download or decode keeps the default icon.
			if (myMessage.getHeadImg() != null
					&& !myMessage.getHeadImg().equals("")
					&& !myMessage.getHeadImg().equals("null")) {
				// A separate ImageFetcher is created for each row bound here rather than shared
				// between rows.
				ImageFetcher imageFetcher = new ImageFetcher(context, 600);
				imageFetcher.setLoadingImage(R.drawable.default_icon);
				imageFetcher.loadImage(Communication.BASE_URL + myMessage.getHeadImg(), holder.touxiang, false);
			}

		} else if (userId == myMessage.getHisID()) {

			holder.name.setText(myMessage.getHisName());
			// Without an image path, the freshly inflated row keeps whatever image its layout
			// defines.
			if (myMessage.getHeadImg() != null
					&& !myMessage.getHeadImg().equals("")
					&& !myMessage.getHeadImg().equals("null")) {
				ImageFetcher imageFetcher = new ImageFetcher(context, 600);
				imageFetcher.setLoadingImage(R.drawable.default_icon);
				imageFetcher.loadImage(Communication.BASE_URL + myMessage.getHeadImg(), holder.touxiang, false);
			}

		}

		holder.msg.setText(myMessage.getMsg());
		holder.time.setText(myMessage.getAddTime());

		return convertView;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return mList != null ? mList.size() : 0;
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
		TextView name;
		ImageView touxiang;
		TextView msg;
		TextView time;

	}

}
