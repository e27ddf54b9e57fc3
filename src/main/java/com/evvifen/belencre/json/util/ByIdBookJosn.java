/*
 * Turns a JSON reply whose book array holds book records into a list of ByIdBook, one per element
 * in array order. Each element must supply all twenty keys, read with getString or getInt. The
 * list is returned even when parsing stops early.
 */
package com.evvifen.belencre.json.util;

import com.evvifen.belencre.bean.ByIdBook;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ByIdBookJosn {

	public List<ByIdBook> getBookList(String jsonString) {

		List<ByIdBook> bookList = new ArrayList<ByIdBook>();
		try {
			JSONObject object = new JSONObject(jsonString);
			int state = object.getInt("state");
			// A missing state or book key ends parsing before the loop, so the result is empty.
			JSONArray book = object.getJSONArray("book");
			for (int i = 0; i < book.length(); i++) {
				// 得到具体的每个JSON 节点
				JSONObject bookObject = book.getJSONObject(i);
				// The bean is added only after all its setters succeed. An element with a missing
				// or non-numeric key is therefore dropped and later elements are skipped, while
				// earlier ones stay; a failure at index 2 of 5 returns two books.
				ByIdBook byIdBook = new ByIdBook();
				byIdBook.setAddTime(bookObject.getString("addTime"));
				byIdBook.setAuthor(bookObject.getString("author"));
				byIdBook.setAuthorId(bookObject.getInt("authorId"));
				byIdBook.setBookIcon(bookObject.getString("bookIcon"));
				byIdBook.setBookId(bookObject.getInt("bookId"));
				byIdBook.setBookName(bookObject.getString("bookName"));
				byIdBook.setDescription(bookObject.getString("description"));
				byIdBook.setDisplay(bookObject.getInt("display"));
				byIdBook.setPages(bookObject.getInt("pages"));
				byIdBook.setPaper(bookObject.getString("paper"));
				byIdBook.setPapersize(bookObject.getInt("paperpaper"));
				byIdBook.setPrice(bookObject.getInt("price"));
				byIdBook.setPricedes(bookObject.getString("pricedes"));
				byIdBook.setPublications(bookObject.getString("publications"));
				byIdBook.setPublishtime(bookObject.getString("publishtime"));
				byIdBook.setRrecommendation(bookObject.getString("rrecommendation"));
				byIdBook.setScore(bookObject.getInt("score"));
				byIdBook.setUpdateTime(bookObject.getString("updateTime"));
				byIdBook.setCount(bookObject.getInt("count"));
				byIdBook.setIsbn(bookObject.getString("isbn"));
				bookList.add(byIdBook);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bookList;

	}

}
