/*
 * Binds activities into list rows that show a picture, title, time cycle, address and host name. A
 * missing picture path shows the default icon, and any other path is loaded from the server base
 * URL through the shared ImageFetcher. Null text fields are shown as empty strings, so recycled
 * rows never carry over the previous activity's text.
 */
package com.evvifen.belencre.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.R;
import com.evvifen.belencre.bean.Activ;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;

import java.util.List;

public class HotActivAdapter extends BaseAdapter {
	
	private List<Activ> mList;
	private Context mContext;
	private ImageFetcher mImageFetcher;//图片加载
	
	public HotActivAdapter(Context mContext, List<Activ> mList, ImageFetcher mImageFetcher) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mImageFetcher = mImageFetcher;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem is only reached with a valid index.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The lint warning is suppressed because rows are inflated with a null parent.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hotactivity_list_item, null);
			holder.headImg = (ImageView) convertView.findViewById(R.id.hotactivity_item_img);
			holder.titleText = (TextView) convertView.findViewById(R.id.hotactivity_item_title);
			holder.timeText = (TextView) convertView.findViewById(R.id.hotactivity_item_time);
			holder.addrText = (TextView) convertView.findViewById(R.id.hotactivity_item_addr);
			holder.nameText = (TextView) convertView.findViewById(R.id.hotactivity_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//获取bean
		Activ activ = (Activ) getItem(position);
		String imgUrl = activ.getPicture();
		String title = activ.getTitle();
		String time = activ.getTimeCycle();
		String addr = activ.getAddress();
		String name = activ.getThehost();
		
		//设置显示
		if (TextUtils.isEmpty(imgUrl)) {
			holder.headImg.setImageResource(R.drawable.default_icon);
		} else {
			//加载显示的小图
			mImageFetcher.loadImage(Communication.BASE_URL + imgUrl, holder.headImg, false);
		}
		
		// Each field falls back to "" so that every view is overwritten on each bind.
		holder.titleText.setText(title == null ? "" : title);
		holder.timeText.setText(time == null ? "" : time);
		holder.addrText.setText(addr == null ? "" : addr);
		holder.nameText.setText(name == null ? "" : name);
		
		return convertView;
	}

	private class ViewHolder {
		private ImageView headImg;
		private TextView titleText;
		private TextView timeText;
		private TextView addrText;
		private TextView nameText;
	}

}
