/*
 * Shows a fixed list of city names and returns the tapped one to the caller through setResult with
 * the extra "location", then closes.
 */
package com.evvifen.belencre.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvifen.belencre.R;

/**
 * 选择所在城市，选中后以 extra "location" 返回。
 */
public class CitiesActivity extends Activity {

	/**
	 * The adapter shows this array in this order, and onItemClick indexes the same array, so both
	 * must keep using exactly these entries.
	 */
	private static final String[] CITIES = { "北京", "上海", "天津", "重庆", "广州", "深圳", "杭州", "南京",
			"苏州", "武汉", "成都", "西安", "长沙", "郑州", "济南", "青岛", "沈阳", "大连", "哈尔滨", "长春",
			"石家庄", "太原", "呼和浩特", "合肥", "福州", "厦门", "南昌", "南宁", "海口", "昆明", "贵阳",
			"拉萨", "兰州", "西宁", "银川", "乌鲁木齐", "香港", "澳门", "台北" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity);
		ListView cityList = (ListView) findViewById(R.id.id_city);
		cityList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CITIES));
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position maps straight into CITIES because the list has no header views; adding
				// one would shift every result by one.
				setResult(RESULT_OK, new Intent().putExtra("location", CITIES[position]));
				finish();
			}
		});
	}
}
