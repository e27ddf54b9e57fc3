/*
 * Adapter listing book comments, one row per comment with the book name as title, the comment
 * content, the time and the book's icon. It uses the usual holder pattern: views are looked up
 * once per inflated row and kept in the row's tag. Icons are loaded through the ImageFetcher
 * passed in by the caller, which may be shared with other lists.
 */
package com.evvifen.belencre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.R;
import com.evvifen.belencre.bean.BookComment;
import com.evvifen.belencre.until.bitmap.ImageFetcher;

import java.util.List;

public class BookCommentAdapter extends BaseAdapter{
	
	private Context context;
	private List<BookComment> bookCommentList;
	private ImageFetcher mImageFetcher;

	public BookCommentAdapter(Context context,List<BookComment> bookCommentList,ImageFetcher mImageFetcher) { 
		this.context=context;
		this.bookCommentList=bookCommentList;
		this.mImageFetcher=mImageFetcher;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return bookCommentList == null ? 0 : bookCommentList.size();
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
		TextView title, content, time;
		ImageView image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A row is inflated and its views looked up only when the list offers no recycled row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.book_comment_item, null);
			vh = new ViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.book_comment_title);
			vh.content = (TextView) convertView.findViewById(R.id.book_comment_content);
			vh.time = (TextView) convertView.findViewById(R.id.book_comment_time);
			vh.image = (ImageView) convertView.findViewById(R.id.book_comment_image);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		BookComment bookComment=bookCommentList.get(position);
		vh.title.setText(bookComment.getBookName());
		vh.content.setText(bookComment.getContent());
		vh.time.setText(bookComment.getAddTime());
		// The icon string is passed to the fetcher as the full address, with no base prefix, and
		// nothing is loaded when it is null.
		if (bookComment.getBookIcon()!=null) {
			mImageFetcher.loadImage(bookComment.getBookIcon(), vh.image,false);
		}

		return convertView;
	}

}
