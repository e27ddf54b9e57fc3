/*
 * Adapter for the top-level comments of an activity; each row shows avatar, name, time, floor
 * number, content and a nested list of replies. The nested DG_ListView is backed by an
 * ActivReplyInAdapter that is cached on the comment itself, so recycled row views pick up the
 * adapter of whichever comment they now show. Reply taps fill the hidden id, name and parent-id
 * TextViews and the EditText hint that are shared with the nested adapter, using this comment's
 * own id as the parent. Avatars are fetched through the shared ImageFetcher from
 * Communication.BASE_URL plus the stored path.
 */
package com.evvifen.belencre.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.evvifen.belencre.R;
import com.evvifen.belencre.bean.ActivComment;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.CircleImageView;
import com.evvifen.belencre.view.DG_ListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivReplyOutAdapter extends BaseAdapter {

	private Context context;
	private List<ActivComment> activCommentList;
	private ImageFetcher mImageFetcher;
	private TextView hiddenReplyId,hiddenReplyName,hiddenReplyParentId;
	private EditText huatingOneReplyText;

	public ActivReplyOutAdapter(Context context,
			List<ActivComment> activCommentList, ImageFetcher mImageFetcher,
			TextView hiddenReplyId, TextView hiddenReplyName,
			TextView hiddenReplyParentId,EditText huatingOneReplyText) {
		this.context = context;
		this.activCommentList = activCommentList;
		this.mImageFetcher = mImageFetcher;
		this.hiddenReplyId = hiddenReplyId;
		this.hiddenReplyName = hiddenReplyName;
		this.hiddenReplyParentId = hiddenReplyParentId;
		this.huatingOneReplyText=huatingOneReplyText;
	}

	@Override
	public int getCount() {
		// activCommentList is read without a null check, so it must be non-null.
		return activCommentList.size();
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
		CircleImageView headimg;
		TextView name, time, floor, content, reply;
		DG_ListView listview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hotactivity_one_out, null);
			vh = new ViewHolder();
			vh.headimg = (CircleImageView) convertView
					.findViewById(R.id.hotactivity_one_out_headimg);
			vh.name = (TextView) convertView
					.findViewById(R.id.hotactivity_one_out_name);
			vh.time = (TextView) convertView
					.findViewById(R.id.hotactivity_one_out_time);
			vh.floor = (TextView) convertView
					.findViewById(R.id.hotactivity_one_out_floor);
			vh.content = (TextView) convertView
					.findViewById(R.id.hotactivity_one_out_content);
			vh.reply = (TextView) convertView
					.findViewById(R.id.hotactivity_one_out_reply);
			vh.listview = (DG_ListView) convertView
					.findViewById(R.id.hotactivity_one_item_in);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		ActivComment activComment = activCommentList.get(position);
		vh.name.setText(activComment.getUserName());
		vh.time.setText(activComment.getAddTime());
		// The floor number is shown with a trailing "#", e.g. 3 becomes "3#".
		vh.floor.setText(activComment.getFloor()+"#");
		vh.content.setText(activComment.getContent());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", activComment.getUserID());
		map.put("userName", activComment.getUserName());
		// The parent id is this comment's own id, so a reply typed after this tap is attached
		// under this comment.
		map.put("parentId", activComment.getId());
		vh.reply.setTag(map);
		vh.reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Map<String, Object> map = (Map) view.getTag();
				InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE); 
				hiddenReplyId.setText(map.get("userId").toString());
				hiddenReplyName.setText(map.get("userName").toString());
				hiddenReplyParentId.setText(map.get("parentId").toString());
				huatingOneReplyText.setHint("回复 "+map.get("userName").toString()); 
				if(imm.isActive()){
			    	 imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);  
			     }
			}
		});

		// 子回复列表的适配器只创建一次，之后复用
		ActivReplyInAdapter adapter = null;
		// A true flag means the comment has no nested adapter yet; the first bind builds one,
		// stores it on the comment and clears the flag, and later binds fetch it from the comment
		// rather than from the row view.
		if (activComment.getFlag()) {
			adapter = new ActivReplyInAdapter(context,
					activComment.getActivCommentList(),hiddenReplyId,hiddenReplyName,hiddenReplyParentId,huatingOneReplyText);
			activComment.setAdapter(adapter);
			activComment.setFlag(false);
		} else {
			adapter = activComment.getAdapter();
		}
		vh.listview.setAdapter(adapter);

		System.out.println("123456--"+activComment.getHeadImg());
		Log.e("123456", "" + activComment.getHeadImg());
		if(activComment.getHeadImg() != null && !activComment.getHeadImg().equals("")){
			// Loaded in the background; default_icon stays when the download or the decode yields
			// nothing.
			mImageFetcher.setLoadingImage(R.drawable.default_icon);
			mImageFetcher.loadImage(Communication.BASE_URL+activComment.getHeadImg(), vh.headimg, false);
			
			 } else if (activComment.getHeadImg() == null || activComment.getHeadImg().equals("") || activComment.getHeadImg().equals("null")) {
			
			 mImageFetcher.setLoadingImage(R.drawable.default_icon);
			 // Setting the default image directly matters for recycled rows, which would otherwise
			 // keep the avatar of the comment they showed before.
			 vh.headimg.setTag(null);
			 vh.headimg.setImageResource(R.drawable.default_icon);
			}

		
		return convertView;
	}

}
