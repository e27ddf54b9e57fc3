/*
 * Binds home page entries into image tiles captioned with their description and label, loading
 * each picture through the shared ImageFetcher. The tile size comes from the entry's picture
 * height, or from the width of the default advertisement drawable when that height is 0. Odd
 * positions get half height with stretching and even positions full height with centring, which
 * gives alternating tile heights.
 */
package com.evvifen.belencre.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.BelencreApplication;
import com.evvifen.belencre.R;
import com.evvifen.belencre.bean.HomePage;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.ScaleImageView;

import java.util.List;

public class HomePageAdapter extends BaseAdapter {
	private List<HomePage> list=null;
	private Context context;
	private BelencreApplication app;
	private ImageFetcher mImageFetcher; // 图片加载
	private int defaultImgHeight;
	private int defaultImgWidth;
	
	public HomePageAdapter(BelencreApplication app, Context context, List<HomePage> list,
			ImageFetcher mImageFetche) {
		this.app = app;
		this.context = context;
		this.list = list;
		this.mImageFetcher = mImageFetche;
		
        // The default drawable is decoded once per adapter rather than per row, and its width
        // becomes the fallback tile size.
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_advertise_default);
        defaultImgHeight = b.getHeight();
        defaultImgWidth = b.getWidth();
	}
	
	@Override
	public int getCount() {
		// The list must be non-null, because getCount has no guard.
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
			convertView =  LayoutInflater.from(context).inflate(R.layout.home_page_item, null);
			viewHolder.image=(ScaleImageView)convertView.findViewById(R.id.home_page_item_img);
			viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.home_page_item_description);
			viewHolder.labelText = (TextView) convertView.findViewById(R.id.home_page_item_label);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HomePage homePage = (HomePage)getItem(position);
		
		// Example: a picture height of 0 with a 480-pixel-wide default drawable gives 480, while a
		// height of 250 gives 250.
		int imgHeight = homePage.getPictureHeight() == 0 ? defaultImgWidth : homePage.getPictureHeight();

		// Null text is shown as empty, so a recycled row never keeps the previous entry's caption.
		viewHolder.descriptionText.setText(homePage.getDescription() == null ? "" : homePage.getDescription());
		viewHolder.labelText.setText(homePage.getLabel() == null ? "" : homePage.getLabel());
		mImageFetcher.loadImage(Communication.BASE_URL + homePage.getPicture(), viewHolder.image , false);
		// The width is set to the same value, so even positions are square.
		viewHolder.image.setImageWidth(imgHeight);
		
		// Odd positions use half the height by integer division, so 250 becomes 125, and FIT_XY
		// stretches the image into it. Even positions keep the full height and CENTER leaves the
		// image unscaled.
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
       TextView descriptionText;
       TextView labelText;
       ScaleImageView image;
    }
}
