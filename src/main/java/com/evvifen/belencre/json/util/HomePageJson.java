/*
 * Flattens the home page reply into one list of HomePage entries. The result object's five arrays
 * (TopActivitie, TopAdverts, TopTopic, HotDatas and TopBook) are read in that order. Each
 * element's six fields are copied into a new HomePage, so the list holds all entries of the first
 * array, then the second, and so on. The list keeps no marker of which array an entry came from.
 */
package com.evvifen.belencre.json.util;

import com.evvifen.belencre.bean.HomePage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageJson {

	public List<HomePage> getHomePageList(String jsonString) {

		List<HomePage> homePageList = new ArrayList<HomePage>();
		try {
			JSONObject object = new JSONObject(jsonString);
			// A missing or non-numeric state or currentPage throws before any array is read,
			// giving an empty list.
			int state = object.getInt("state");
			int currentPage = object.getInt("currentPage");
			JSONObject result = object.getJSONObject("result");
			JSONArray TopActivitie = result.getJSONArray("TopActivitie");

			// One variable is reused across all five loops, but each iteration assigns a fresh
			// HomePage, so the list elements are distinct objects.
			HomePage homePage;
			for (int i = 0; i < TopActivitie.length(); i++) {

				JSONObject object2 = TopActivitie.getJSONObject(i);
				// An element that fails partway is never added, because add comes after all six
				// setters.
				homePage = new HomePage();
				homePage.setDescription(object2
						.getString("description"));
				homePage.setId(object2.getInt("id"));
				homePage.setLabel(object2.getString("label"));
				homePage.setPicture(object2.getString("picture"));
				homePage.setTargetID(object2.getInt("targetID"));
				homePage.setType(object2.getInt("type"));
				homePageList.add(homePage);
			}

			// If a later array is missing, entries already added from earlier arrays are kept and
			// the rest are skipped; with no HotDatas key, only the activity, advert and topic
			// entries are returned.
			JSONArray TopAdverts = result.getJSONArray("TopAdverts");
			for (int i = 0; i < TopAdverts.length(); i++) {

				JSONObject object2 = TopAdverts.getJSONObject(i);
				homePage = new HomePage();
				homePage.setDescription(object2.getString("description"));
				homePage.setId(object2.getInt("id"));
				homePage.setLabel(object2.getString("label"));
				homePage.setPicture(object2.getString("picture"));
				homePage.setTargetID(object2.getInt("targetID"));
				homePage.setType(object2.getInt("type"));
				homePageList.add(homePage);
			}

			JSONArray TopTopic = result.getJSONArray("TopTopic");
			for (int i = 0; i < TopTopic.length(); i++) {

				JSONObject object2 = TopTopic.getJSONObject(i);
				homePage = new HomePage();
				homePage.setDescription(object2.getString("description"));
				homePage.setId(object2.getInt("id"));
				homePage.setLabel(object2.getString("label"));
				homePage.setPicture(object2.getString("picture"));
				homePage.setTargetID(object2.getInt("targetID"));
				homePage.setType(object2.getInt("type"));
				homePageList.add(homePage);
			}

			JSONArray HotDatas = result.getJSONArray("HotDatas");
			for (int i = 0; i < HotDatas.length(); i++) {

				JSONObject object2 = HotDatas.getJSONObject(i);
				homePage = new HomePage();
				homePage.setDescription(object2.getString("description"));
				homePage.setId(object2.getInt("id"));
				homePage.setLabel(object2.getString("label"));
				homePage.setPicture(object2.getString("picture"));
				homePage.setTargetID(object2.getInt("targetID"));
				homePage.setType(object2.getInt("type"));
				homePageList.add(homePage);
			}

			// The key read is TopBook, singular, although the variable name is plural.
			JSONArray TopBooks = result.getJSONArray("TopBook");
			for (int i = 0; i < TopBooks.length(); i++) {

				JSONObject object2 = TopBooks.getJSONObject(i);
				homePage = new HomePage();
				homePage.setDescription(object2.getString("description"));
				homePage.setId(object2.getInt("id"));
				homePage.setLabel(object2.getString("label"));
				homePage.setPicture(object2.getString("picture"));
				homePage.setTargetID(object2.getInt("targetID"));
				homePage.setType(object2.getInt("type"));
				homePageList.add(homePage);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return homePageList;
	}
}
