/*
 * Draws a grid of category labels and marks each one selected or not by whether its numeric id
 * appears in a list of selected ids held as strings. Each bind writes the result back into the
 * category bean through setIsSelect, so the bean flags match the selection for every cell that has
 * been drawn.
 */
package com.evvifen.belencre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvifen.belencre.R;
import com.evvifen.belencre.bean.Category;

import java.util.List;

public class GirdImageAdapter extends BaseAdapter {

	private Context context = null;

	private List<Category> categorys;
	private List<String> categoryIds;
	
	public GirdImageAdapter(Context context, List<String> categoryIds, List<Category> categorys) {
		super();
		this.context = context;
		this.categoryIds = categoryIds;
		this.categorys = categorys; 
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gird_image, null);
			holder = new ViewHolder();
			holder.gridChildInternet = (TextView) convertView.findViewById(R.id.grid_child_internet);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Category category = this.categorys.get(position);
		
		boolean isSelect = false;
		
		// 判断当前分类是否被选中
		if(this.categoryIds != null) {
			for(String categoryId: this.categoryIds) {
				// Each id is parsed as an int, and a non-numeric entry throws
				// NumberFormatException. Example: with ids "3" and "7", category 7 matches on the
				// second entry and the loop stops there.
				if(Integer.parseInt(categoryId) == category.getId()) {
					isSelect = true;
					break;
				}
			}
		}
		
		// Both branches set the background, because a recycled cell must not keep the previous
		// category's selected look.
		if(isSelect) {
			holder.gridChildInternet.setBackgroundResource(R.drawable.gird_internet_yes);
			category.setIsSelect(1);
		} else {
			holder.gridChildInternet.setBackgroundResource(R.drawable.gird_internet_no);
			category.setIsSelect(0);
		}
		
		holder.gridChildInternet.setText(category.getName());
		
		return convertView;
	}

	@Override
	public int getCount() {
		// A null category list counts as zero cells.
		return this.categorys == null ? 0 : this.categorys.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		private TextView gridChildInternet;

	}
}
