/*
 * Binds historybangdan entries to rows of the historybangdan_item layout, each showing a large
 * image, a title, a label and an added time. getView reuses rows by keeping a bookHolder in each
 * row's tag. The image path from getBigimage is appended to Communication.BASE_URL and passed to
 * the ImageFetcher. Only if that call throws does getbitmap download and decode it directly with
 * an Apache HttpClient that times out after 5 seconds. A null or empty path shows a placeholder
 * drawable.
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
import com.evvifen.belencre.bean.historybangdan;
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

public class historyadapter extends BaseAdapter {
	private Context mContext;
	private List<historybangdan> mList;
	private ImageFetcher mImageFetcher;

	public historyadapter(Context mContext,List<historybangdan> mList ,ImageFetcher mImageFetcher) {
		super();
		this.mContext = mContext;
		this.mList=mList;
		this.mImageFetcher=mImageFetcher;
	}

	@Override
	public int getCount() {
		// The list must be non-null; the row count is read from it on every call.
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position is returned as the id, so ids are tied to positions rather than to
		// entries.
		return arg0;
	}


	
	@Override
	public View getView(int arg0, View root, ViewGroup arg2) {
		bookHolder holder;
		// Only a row that has not been reused is inflated and has its four child views cached in
		// the tag.
		if (root == null) {
			holder = new bookHolder();
			root = LayoutInflater.from(mContext).inflate(
					R.layout.historybangdan_item, null);
			holder.headImg = (ImageView) root
					.findViewById(R.id.history_item_image);
			holder.title = (TextView) root.findViewById(R.id.history_item_title);
			holder.lable = (TextView) root.findViewById(R.id.history_item_lable);
			holder.addtime = (TextView) root.findViewById(R.id.history_item_addtime);
			root.setTag(holder);
		} else {
			holder = (bookHolder) root.getTag();
		}
		historybangdan historyitem = (historybangdan) getItem(arg0);
		// The picture comes from the entry's big image path, and the title from getTitile.
		String imgUrl = historyitem.getBigimage();
		String label=historyitem.getLabel();
		String title=historyitem.getTitile();
		String addtime=historyitem.getAddtime();
		// TextUtils.isEmpty covers both null and ""; either one shows the placeholder, while a
		// whitespace-only path still goes to the fetcher.
		if (TextUtils.isEmpty(imgUrl)) {
			holder.headImg.setImageResource(R.drawable.lunch_activity_photos);
		} else {
			// Only an exception raised by loadImage itself leads to the direct download fallback
			// with the same prefixed URL.
			try {
				mImageFetcher.loadImage(Communication.BASE_URL + imgUrl,holder.headImg,false);
			} catch (Exception e) {
				getbitmap(holder.headImg, Communication.BASE_URL + imgUrl);
			}
		}
		// Each null field is shown as empty text, so a reused row does not keep a previous entry's
		// title, label or time.
		holder.title.setText(title==null ? "":title );
		holder.lable.setText(label==null ? "": label);
		holder.addtime.setText(addtime==null ? "": addtime);
		
		return root;
	}
	
	
	
	/**
	 * Performs a blocking GET on the calling thread with 5000 ms connection and read timeouts,
	 * decodes the body and sets the result on the view. decodeStream yields null for undecodable
	 * data, and that null is set as well. Protocol and I/O errors are printed and otherwise
	 * ignored.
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
	 * Caches the row's image, title, label and added time views; the field named lable holds
	 * history_item_lable.
	 */
	private class bookHolder {
		private ImageView headImg;
		private TextView title;
		private TextView lable;
		private TextView addtime;
	}

	
}
