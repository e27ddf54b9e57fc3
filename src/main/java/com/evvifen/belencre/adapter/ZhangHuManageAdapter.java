/*
 * Binds a list of UserBean entries to account rows, each showing a nickname, a round avatar and a
 * marker icon that appears only on the first row. getView reuses a recycled row through a
 * ViewHolder stored in its tag. When the user has a usable head image path, it appends that path
 * to Communication.BASE_URL and passes the result to the shared ImageFetcher. Otherwise it sets
 * the default icon directly. getCount treats a null list as empty.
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
import com.evvifen.belencre.bean.UserBean;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.CircleImageView;

import java.util.List;

public class ZhangHuManageAdapter extends BaseAdapter {
	
	private Context context;
	private List<UserBean> userBeanList;
	private ImageFetcher imageFetcher;
	
	public ZhangHuManageAdapter(Context context, List<UserBean> userBeanList, ImageFetcher imageFetcher) {
		super();
		this.context = context;
		this.userBeanList = userBeanList;
		this.imageFetcher = imageFetcher;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated only when none is passed in for reuse, and its three child views are
		// cached once in the tag; a reused row's tag must therefore be a ViewHolder built from
		// this same layout.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.zhanghushezhi_one_item, null);
			vh = new ViewHolder();
			vh.accountTouxiang = (CircleImageView) convertView.findViewById(R.id.account_touxiang);
			vh.accountNickname = (TextView) convertView.findViewById(R.id.account_nickname);
			vh.accountSelect = (ImageView) convertView.findViewById(R.id.account_select);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		
		UserBean user = userBeanList.get(position);
		vh.accountNickname.setText(user.getNickname());
		
		// Only position 0 gets the marker. Every other row must set GONE explicitly, because a
		// reused row may still show the marker it had at position 0.
		if(position == 0){
			vh.accountSelect.setImageResource(R.drawable.zhanghushezhi_001);
			vh.accountSelect.setVisibility(View.VISIBLE);
		}else{
			vh.accountSelect.setVisibility(View.GONE);
		}
		
		// The path counts only if it is non-null, not blank after trimming and not the literal
		// text "null"; for example "  " or "null" fall through to the default icon branch.
		if(user.getHeadImagepath() != null&&!user.getHeadImagepath().trim().equals("")&&!user.getHeadImagepath().trim().equals("null")){
			// Loaded in the background. A failed download or decode keeps the default icon.
			imageFetcher.setLoadingImage(R.drawable.default_icon);
			imageFetcher.loadImage(Communication.BASE_URL + user.getHeadImagepath(), vh.accountTouxiang, false);
		}else{
			// The avatar view's tag is cleared and the default icon is set directly, so a reused
			// row does not keep the previous user's avatar.
			vh.accountTouxiang.setTag(null);
			vh.accountTouxiang.setImageResource(R.drawable.default_icon);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		CircleImageView accountTouxiang;
		TextView accountNickname;
		ImageView accountSelect;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return userBeanList == null?0:userBeanList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

}
