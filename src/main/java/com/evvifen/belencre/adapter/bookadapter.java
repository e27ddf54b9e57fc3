/*
 * Binds bookinfo items to rows of the book_comment_item layout, showing a cover image, the title
 * wrapped in 《》, the content text and the author. getView reuses rows through a bookHolder kept in
 * each row's tag. The cover path is appended to Communication.BASE_URL and requested through the
 * ImageFetcher. If that call throws, getbitmap downloads and decodes the image itself with an
 * Apache HttpClient. A null or empty cover path shows a placeholder drawable instead.
 */
package com.evvifen.belencre.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.R;
import com.evvifen.belencre.bean.bookinfo;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class bookadapter extends BaseAdapter {
	private Context mContext;
	private List<bookinfo> mList;
	private ImageFetcher mImageFetcher;

	public bookadapter(Context mContext,List<bookinfo> mList ,ImageFetcher mImageFetcher) {
		super();
		this.mContext = mContext;
		this.mList=mList;
		this.mImageFetcher=mImageFetcher;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null, because size() is called on it
		// directly.
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the item id, so an id names a slot in the list rather than a
		// particular book.
		return arg0;
	}


	
	@Override
	public View getView(int arg0, View root, ViewGroup arg2) {
		bookHolder holder;
		// Inflation and the four findViewById lookups happen only for a new row; a reused row gets
		// its holder back from the tag.
		if (root == null) {
			holder = new bookHolder();
			root = LayoutInflater.from(mContext).inflate(
					R.layout.book_comment_item, null);
			holder.headImg = (ImageView) root
					.findViewById(R.id.book_comment_image);
			holder.bookname = (TextView) root.findViewById(R.id.book_comment_title);
			holder.bookcontent = (TextView) root.findViewById(R.id.book_comment_content);
			holder.author = (TextView) root.findViewById(R.id.book_comment_time);
			root.setTag(holder);
		} else {
			holder = (bookHolder) root.getTag();
		}
		bookinfo item = (bookinfo) getItem(arg0);
		String imgUrl = item.getBookicon();
		String bookname=item.getBookname();
		String bookcontent=item.getBookcontent();
		String author=item.getAuthor();
		// TextUtils.isEmpty is true for both null and "", so both show the placeholder; a path
		// made only of spaces still goes to the fetcher.
		if (TextUtils.isEmpty(imgUrl)) {
			holder.headImg.setImageResource(R.drawable.lunch_activity_photos);
		} else {
			// Only an exception thrown out of loadImage itself reaches this catch and triggers the
			// direct download with the same full URL.
			try {
				mImageFetcher.loadImage(Communication.BASE_URL + imgUrl,holder.headImg,false);
			} catch (Exception e) {
				getbitmap(holder.headImg, Communication.BASE_URL + imgUrl);
			}
		}
		// A null field becomes empty text, so a reused row never keeps an older book's text; a
		// title of "Foo" is shown as 《Foo》.
		holder.bookname.setText(bookname==null?"":"《"+bookname+"》");
		holder.bookcontent.setText(bookcontent==null?"":bookcontent);
		holder.author.setText(author==null?"":author);
		return root;
	}
	/**
	 * The request runs on the calling thread and blocks it until a response arrives or a timeout
	 * fires. Both the connection timeout and the socket read timeout are 5000 ms. Protocol and I/O
	 * errors are only printed, leaving the view as it was.
	 */
	public void getbitmap(ImageView image,String imageurl)
	{
		HttpClient httpClient=new DefaultHttpClient();
		HttpParams httpParams=httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, 5000);
		HttpGet getMethod=new HttpGet(imageurl);
		try {
				HttpResponse  respone=httpClient.execute(getMethod);
				HttpEntity entity=respone.getEntity();
				InputStream is=entity.getContent();
				System.out.println("Get, Yes!");
				// decodeStream returns null for data it cannot decode, and that null is passed
				// straight to the view.
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				image.setImageBitmap(bitmap);
				is.close();
				
			
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	

	
}

	/**
	 * Caches the row's four child views; author is bound to the view whose id is
	 * book_comment_time.
	 */
	private class bookHolder {
		private ImageView headImg;
		private TextView bookname;
		private TextView bookcontent;
		private TextView author;
	}

	
}
