/*
 * Binds book list entries into image tiles captioned with their add time, loading each cover
 * through the shared ImageFetcher. The tile size comes from the entry's stored image height, or
 * from the width of the default advertisement drawable when that height is 0. Odd positions are
 * drawn at half height and stretched, and even positions at full height and centred, so that tile
 * heights alternate down the list.
 */
package com.evvifen.belencre.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.R;
import com.evvifen.belencre.bean.Booklist;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.ScaleImageView;

import java.util.List;

public class HisBooklistAdapter extends BaseAdapter {
    private List<Booklist> list = null;
    private Context context;
    @SuppressWarnings("unused")
	private String userid=null;
    private String bookid=null;
	@SuppressWarnings("unused")
	private Handler myhandler;
	private ImageFetcher mImageFetcher; // 图片加载
	private int defaultImgHeight;
	private int defaultImgWidth;
	
	public HisBooklistAdapter(Context context, List<Booklist> list,ImageFetcher mImageFetche,Handler myhandler,String userid,String bookid) {
		this.context = context;
		this.list = list;
		this.mImageFetcher = mImageFetche;
		this.myhandler = myhandler;
		this.bookid=bookid;
		this.userid=userid;
        // The default drawable is decoded once here rather than on every bind, and its width is
        // the fallback tile size in getView.
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_advertise_default);
        defaultImgHeight = b.getHeight();
        defaultImgWidth = b.getWidth();
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (null==convertView) {
			viewHolder = new ViewHolder();
			convertView =  LayoutInflater.from(context).inflate(R.layout.his_booklist_item, null);
			viewHolder.image=(ScaleImageView) convertView.findViewById(R.id.hisiv_home_item);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.histv_time_item);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getItem returns the list element, so this cast always holds.
		final Booklist book=(Booklist)getItem(position);
		
		// Example: a stored height of 0 with a 480-pixel-wide default drawable gives 480, while a
		// stored height of 300 gives 300.
		int imgHeight = book.getImgHeight() == 0 ? defaultImgWidth : book.getImgHeight();
		
		//设置内容
		viewHolder.timeText.setText(book.getAddTime() == null ? "" : book.getAddTime());
		//加载显示的小图
		mImageFetcher.loadImage(Communication.BASE_URL + book.getBookIcon(), viewHolder.image, false);
		// The same value is used for the width, so even-position tiles come out square.
		viewHolder.image.setImageWidth(imgHeight);
		
		// Odd positions get half the height by integer division, so 301 becomes 150, and FIT_XY
		// stretches the image to that box. Even positions keep the full height and CENTER draws
		// the image unscaled.
		if(position%2!=0){
			viewHolder.image.setImageHeight(imgHeight/2);
			viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		}else{
			viewHolder.image.setImageHeight(imgHeight);
			viewHolder.image.setScaleType(ImageView.ScaleType.CENTER);
		}
		
		return convertView;
	}
	
    class ViewHolder{
       TextView timeText;
       ScaleImageView image;
    }
}
