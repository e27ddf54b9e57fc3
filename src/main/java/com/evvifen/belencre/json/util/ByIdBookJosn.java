package com.evvifen.belencre.json.util;

import com.evvifen.belencre.bean.ByIdBook;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ByIdBookJosn {

	/**
	 * One book per element of the "book" array, in array order. A JSONException stops the loop:
	 * books added earlier stay in the list and later ones are dropped.
	 */
	public List<ByIdBook> getBookList(String jsonString) {

		List<ByIdBook> bookList = new ArrayList<ByIdBook>();
		try {
			JSONObject object = new JSONObject(jsonString);
			int state = object.getInt("state");
			JSONArray book = object.getJSONArray("book");
			// An empty array yields an empty list with no error.
			for (int i = 0; i < book.length(); i++) {
				// 得到具体的每个JSON 节点
				JSONObject books = book.getJSONObject(i);
				ByIdBook byIdBook = new ByIdBook();
				byIdBook.setAddTime(books.getString("addTime"));
				byIdBook.setAuthor(books.getString("author"));
				byIdBook.setAuthorId(books.getInt("authorId"));
				byIdBook.setBookIcon(books.getString("bookIcon"));
				byIdBook.setBookId(books.getInt("bookId"));
				byIdBook.setBookName(books.getString("bookName"));
				byIdBook.setDescription(books.getString("description"));
				byIdBook.setDisplay(books.getInt("display"));
				byIdBook.setPages(books.getInt("pages"));
				byIdBook.setPaper(books.getString("paper"));
				byIdBook.setPapersize(books.getInt("paperpaper"));
				byIdBook.setPrice(books.getInt("price"));
				byIdBook.setPricedes(books.getString("pricedes"));
				byIdBook.setPublications(books.getString("publications"));
				byIdBook.setPublishtime(books.getString("publishtime"));
				byIdBook.setRrecommendation(books.getString("rrecommendation"));
				byIdBook.setScore(books.getInt("score"));
				byIdBook.setUpdateTime(books.getString("updateTime"));
				byIdBook.setCount(books.getInt("count"));
				byIdBook.setIsbn(books.getString("isbn"));
				// Added only after all keys have been read, so a book missing any key is not
				// included.
				bookList.add(byIdBook);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bookList;

	}

}
