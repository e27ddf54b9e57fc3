/*
 * Parses one advert from a JSON reply into a single-element list. The top-level state is read
 * first, and then the six fields of the adverts object are copied into a ByIdAdver.
 */
package com.evvifen.belencre.json.util;

import com.evvifen.belencre.bean.ByIdAdver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析广告详情数据
 * 
 */
public class ByIdAdverJson {

	public List<ByIdAdver> getByAdvertsList(String jsonString) {

		List<ByIdAdver> byAdverList = new ArrayList<ByIdAdver>();
		// Any JSONException, whether from bad text or a missing state, adverts or field key, is
		// printed; the method then returns an empty list, never null.
		try {
			JSONObject object = new JSONObject(jsonString);
			// 检查是否有数据返回
			int state = object.getInt("state");
			JSONObject adverts = object.getJSONObject("adverts");
			ByIdAdver byIdAdver = new ByIdAdver();
			byIdAdver.setAddress(adverts.getString("address"));
			byIdAdver.setAddTime(adverts.getString("addTime"));
			byIdAdver.setAdID(adverts.getInt("adID"));
			byIdAdver.setBigImg(adverts.getString("bigImg"));
			byIdAdver.setDescription(adverts.getString("description"));
			byIdAdver.setTitle(adverts.getString("title"));
			byAdverList.add(byIdAdver);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return byAdverList;
	}

}
