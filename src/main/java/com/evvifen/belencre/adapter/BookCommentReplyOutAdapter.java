/*
 * Binds the top-level replies under a book comment into list rows, each showing the replier's
 * avatar, name, time, floor and text, with the sub-replies in a nested list below. Tapping a row's
 * reply label copies that reply's user id, user name and own id into three hidden TextViews owned
 * by the host screen, and puts the name into the hint of the shared input field. The host can then
 * address its next post from those views. A nested adapter is built once per reply bean, cached on
 * the bean, and reused on later binds of that row.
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
import com.evvifen.belencre.bean.BookCommentReply;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.DG_ListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookCommentReplyOutAdapter extends BaseAdapter {
	
	private Context context = null;
	private List<BookCommentReply> bookCommentReplyList = null;
	
	private ImageFetcher mImageFetcher; // 图片加载
	
	/**
	 * Shared with the host screen: this adapter writes them on a reply tap and hands the same
	 * views to every nested adapter, so taps at either level fill the same fields.
	 */
	private TextView hiddenReplyId;
	private TextView hiddenReplyName;
	private TextView hiddenReplyParentId;
	private EditText bookCommentReplyText;
	
	public BookCommentReplyOutAdapter(
			Context context, List<BookCommentReply> bookCommentReplyList,
			ImageFetcher mImageFetcher,
			TextView hiddenReplyId, TextView hiddenReplyName, TextView hiddenReplyParentId,
			EditText bookCommentReplyText) {
		
		super();
		this.context = context;
		this.bookCommentReplyList = bookCommentReplyList;
		this.mImageFetcher = mImageFetcher;
		
		this.hiddenReplyId = hiddenReplyId;
		this.hiddenReplyName = hiddenReplyName;
		this.hiddenReplyParentId = hiddenReplyParentId;
		this.bookCommentReplyText = bookCommentReplyText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		ViewHolder holder = null;
		
		// A fresh row is inflated and its child views are cached in a ViewHolder on the tag, and a
		// recycled row reuses that holder, so findViewById runs once per inflated row.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.book_comment_reply_item_out, null);
			
			holder = new ViewHolder();
			
			holder.headimg = (ImageView)convertView.findViewById(R.id.book_comment_reply_out_headimg);
			holder.name = (TextView)convertView.findViewById(R.id.book_comment_reply_out_name);
			holder.time = (TextView)convertView.findViewById(R.id.book_comment_reply_out_time);
			holder.floor = (TextView)convertView.findViewById(R.id.book_comment_reply_out_floor);
			holder.content = (TextView)convertView.findViewById(R.id.book_comment_reply_out_content);
			holder.reply = (TextView)convertView.findViewById(R.id.book_comment_reply_out_reply);
			holder.listview = (DG_ListView)convertView.findViewById(R.id.book_comment_reply_item_in);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		BookCommentReply bookCommentReply = bookCommentReplyList.get(position);
		holder.name.setText(bookCommentReply.getUserName());
		holder.time.setText(bookCommentReply.getAddTime());
		// The floor number gets a "#" suffix, so floor 3 shows as "3#".
		holder.floor.setText(bookCommentReply.getFloor() + "#");
		holder.content.setText(bookCommentReply.getContent());
		
		//设置回复对象信息
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", bookCommentReply.getUserID());
		map.put("userName", bookCommentReply.getUserName());
		map.put("parentId", bookCommentReply.getId());
		
		// The reply target is stored on the label's tag at each bind, and the click handler reads
		// it back from the clicked view. A recycled row therefore always addresses the reply it
		// was last bound to, not the one it was first built for.
		holder.reply.setTag(map);
		
		holder.reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>)view.getTag();
				
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				
				// Each of the three map values must be non-null, because toString is called on it.
				hiddenReplyId.setText(map.get("userId").toString());
				hiddenReplyName.setText(map.get("userName").toString());
				hiddenReplyParentId.setText(map.get("parentId").toString());
				bookCommentReplyText.setHint("回复 " + map.get("userName").toString());
				
				// The soft keyboard is toggled only while the input method manager reports itself
				// active.
				if(imm.isActive()) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
				
			}
		});
		
		//如果存在层主下的所有楼层则显示出来
		BookCommentReplyInAdapter adapter = null;
		// A true flag means this reply's nested adapter has not been built yet, so it is created,
		// cached on the bean and the flag is cleared. Later binds take the cached adapter, which
		// is null if the flag was never set, and then the nested list gets no adapter.
		if(bookCommentReply.getFlag()) {
			adapter = new BookCommentReplyInAdapter(context, bookCommentReply.getBookCommentReplyList(), hiddenReplyId, hiddenReplyName, hiddenReplyParentId, bookCommentReplyText);
			bookCommentReply.setAdapter(adapter);
			bookCommentReply.setFlag(false);
		} else {
			adapter = bookCommentReply.getAdapter();
		}
		
		holder.listview.setAdapter(adapter);
		
		// A cached adapter is reused as is, so it is told to redraw in case its sub-reply list
		// changed since the last bind.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		// 配置图片路径
		if(bookCommentReply.getHeadImg() != null) {
			if(!bookCommentReply.getHeadImg().trim().equals("")) {
				bookCommentReply.getHeadImg().trim().equals("null");
			}
		}
		
		// 异步加载图片
		// If the download or the decode gives nothing, the default icon stays.
		mImageFetcher.setLoadingImage(R.drawable.default_icon);
		mImageFetcher.loadImage(Communication.BASE_URL + bookCommentReply.getHeadImg(), holder.headimg, false);
		
		return convertView;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because it is not guarded here.
		return bookCommentReplyList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0, so a caller that needs the
		// reply bean has to index the list itself.
		return null;
	}
	
	/**
	 * Returns the position unchanged.
	 */
	public int getlocation(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public class ViewHolder {
		ImageView headimg;
		TextView name;
		TextView time;
		TextView content;
		TextView floor;
		TextView reply;
		
		DG_ListView listview;
	}

}
