/*
 * Shows a book's comments in two tabs, user comments and meiti comments, paged into one
 * pull-to-load list. onCreate reads the book from the intent extras and starts two background
 * threads. One reads comCount, which later decides whether the title button opens a new review;
 * the other fetches page 0 of the user tab. Each fetch thread parses a JSON page and posts codes
 * 1000 to 1004 to the UI thread, where handleMessage appends rows, advances currentPage, toggles
 * the placeholder layouts and ends the list's loading state. Switching tabs clears the shared
 * list, resets the page and refetches; tapping a row opens the reply screen with that comment's
 * fields.
 */
package com.evvifen.belencre.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.adapter.BookCommentAdapter;
import com.evvifen.belencre.bean.BookComment;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.OneListView;
import com.evvifen.belencre.view.PLA_AdapterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*** 
 * @包名 	 :com.evvifen.belencre.ui.activity 
 * @类名  :BookCommentActivity 
 * @描述	 :书评列表界面 
 */
public class BookCommentActivity extends BelencreBaseActivity implements
		OneListView.IXListViewListener {
	private ImageView backBtn, homeBtn;
	private TextView titleText;
	private LinearLayout noneLayout, emptyLayout, netErrorLayout;
	private OneListView oListView;
	private Handler mHandler;
	private LinearLayout userCommentLay, meitiCommentLay;
	private TextView userContent, meitiComtent;
	private ImageView userContentLine, meitiComtentLine;
	/**
	 * currentPage is the zero-based page the next fetch asks for; handleMessage adds one after
	 * each non-empty page is applied, and tab switches set it back to 0. comCount is written by
	 * the getData thread and read when the title's right button is tapped.
	 */
	private int bookID, currentPage, comCount;
	/**
	 * 0 while the user tab is shown and 1 for the meiti tab; it picks which fetch runs and filters
	 * 1002 replies.
	 */
	private int meitiOrUser = 0;
	/**
	 * pushTime holds the time the latest fetch was started, which onLoad shows as the list's
	 * refresh time.
	 */
	private String bookName, bookIconUrl, pushTime;
	/**
	 * This same list instance is handed to every adapter built here, so adding to or clearing it
	 * changes what the list shows once the adapter is notified.
	 */
	private List<BookComment> bookCommentList;
	private BookCommentAdapter sAdapter;
	private ImageFetcher mImageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(this);
		setContentView(R.layout.book_comment);
		oListView = (OneListView) findViewById(R.id.my_bookcomment_listview);
		oListView.setPullLoadEnable(true);
		oListView.setPullRefreshEnable(false);
		oListView.setXListViewListener(this);
		bookCommentList = new ArrayList<BookComment>();
		// The handler takes this activity as its callback, so handleMessage runs on the UI thread
		// for every code the fetch threads send.
		mHandler = new Handler(this);
		// parserIntent has to run before the fetches start, because they read bookID, bookName and
		// bookIconUrl.
		parserIntent();
		findView();
		initView();
		// Both requests run at once on separate threads, so their replies can arrive in either
		// order.
		getData();
		getUserCommentData();
	}

	private void parserIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getInt gives 0 when the bookId extra is absent.
		bookID = bundle.getInt("bookId");
		bookName = bundle.getString("bookName");
		bookIconUrl = bundle.getString("bookIconUrl");
	}

	private void findView() {
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		noneLayout = (LinearLayout) findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
		meitiComtent = (TextView) findViewById(R.id.meiti_comment);
		meitiComtentLine = (ImageView) findViewById(R.id.meiti_comment_line);
		userContent = (TextView) findViewById(R.id.user_comment);
		userContentLine = (ImageView) findViewById(R.id.user_comment_line);
		userCommentLay = (LinearLayout) findViewById(R.id.user_comment_lay);
		meitiCommentLay = (LinearLayout) findViewById(R.id.meiti_comment_lay);
	}

	private void initView() {
		titleText.setText(getString(R.string.read_book_comment));
		homeBtn.setImageResource(R.drawable.qingbi);
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		userCommentLay.setOnClickListener(this);
		meitiCommentLay.setOnClickListener(this);
		mImageFetcher = new ImageFetcher(this, app.imageSize);
		mImageFetcher.setLoadingImage(R.drawable.home_advertise_default);
	}

	/**
	 * Asks the book-intro service about this book and user and keeps only comCount from the first
	 * entry of the book array. A state other than 1 posts 1001, and any exception (network,
	 * parsing, a missing key) posts 1000.
	 */
	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				sb.append(Communication.BOOK_INTRO).append("&bookID=")
						.append(bookID).append("&userID=").append(app.userBean.getId());
				try {
					JSONObject json = Communication.getJSONObject(sb
							.toString());
					if (1 == Integer.parseInt(json.getString("state"))) {
						JSONArray jsbooks = json.getJSONArray("book");
						// An empty book array leaves comCount at 0, so the review screen stays
						// reachable.
						if (!jsbooks.isNull(0)) {
							JSONObject json1 = jsbooks.getJSONObject(0);
							comCount = json1.getInt("comCount");
						}
					} else {
						mHandler.sendEmptyMessage(1001);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(1000);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Fetches page currentPage of user comments for bookID on a new thread and turns each JSON
	 * entry into a BookComment. Only the finished page list crosses to the UI thread, inside
	 * message 1002.
	 */
	private void getUserCommentData() {
		// The time is taken on the calling thread before the request starts; hh is a 12-hour
		// clock, so 3 pm shows as 03.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd hh:mm");
		pushTime = sdf.format(new Date());
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				sb.append(Communication.USER_BOOK_COMMENT).append("&bookID=")
						.append(bookID).append("&page=").append(currentPage);
				try {
					JSONObject objectData = Communication.getJSONObject(sb
							.toString());
					if (1 == Integer.parseInt(objectData.getString("state"))) {
						JSONArray array = objectData.getJSONArray("comments");
						List<BookComment> page = new ArrayList<BookComment>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							BookComment bookComment = new BookComment();
							// An id given as an empty string is stored as -1; a missing key makes
							// getString throw, which drops the whole page and ends in message
							// 1000.
							bookComment
									.setId(json.getString("id") != null
											&& !json.getString("id").equals("") ? Integer
											.parseInt(json.getString("id"))
											: -1);
							bookComment
									.setBookID(json.getString("bookID") != null
											&& !json.getString("bookID")
													.equals("") ? Integer
											.parseInt(json.getString("bookID"))
											: -1);
							bookComment.setBookName(bookName);
							StringBuffer content = new StringBuffer();
							// Each of the four review parts gets a labelled line, and a JSON null
							// read as the text "null" is shown blank. Example: cover null and
							// content "good" give "封面评论:\n内容评论:good\n" followed by the other two
							// lines.
							content.append("封面评论:")
									.append(json.getString("cover").equals(
											"null") ? "" : json
											.getString("cover")).append("\n")
									.append("内容评论:")
									.append(json.getString("content").equals(
											"null") ? "" : json
											.getString("content"))
									.append("\n").append("价值评论:")
									.append(json.getString("cost").equals(
											"null") ? "" : json
											.getString("cost")).append("\n")
									.append("其他评论:")
									.append(json.getString("other").equals(
											"null") ? "" : json
											.getString("other")).append("\n");
							bookComment.setContent(content.toString());
							// The icon is the base URL plus the relative path from the intent, so
							// every row of this book shares one icon.
							bookComment.setBookIcon(Communication.BASE_URL + bookIconUrl);
							bookComment.setAddTime(json.getString("addTime")
									.equals("null") ? "" : json
									.getString("addTime"));
							// The user and score fields are stored as getString returns them,
							// without the "null" check used above.
							bookComment.setUserId(json.getString("userID"));
							bookComment.setUserName(json.getString("userName"));
							bookComment.setCoverScore(json
									.getString("coverScore"));
							bookComment.setContentScore(json
									.getString("contentScore"));
							bookComment.setPriceScore(json
									.getString("costScore"));
							bookComment
									.setOtherScore(json.getString("otherScore"));
							page.add(bookComment);
						}
						// 1002 is queued before 1003 or 1004, so the rows are shown before
						// load-more is turned off. The rows go in obj and arg1 names the tab
						// (0 user, 1 meiti); the UI thread adds them to the list.
						mHandler.obtainMessage(1002, 0, 0, page).sendToTarget();
						// Fewer than 8 rows marks the last page. Example: page 0 with 0 rows sends
						// 1004, the empty state. Page 2 with 5 rows, or page 3 with 0 rows, sends
						// 1003, which turns load-more off. A full page of 8 sends nothing more.
						if (array.length() < 8) {
							if (array.length() == 0 && currentPage == 0) {
								mHandler.sendEmptyMessage(1004);
							} else {
								mHandler.sendEmptyMessage(1003);
							}
						}
					} else {
						mHandler.sendEmptyMessage(1001);
					}
				} catch (Exception e) {
					// Any exception drops the page and reports a network error: a failed request,
					// a non-numeric state or a missing key.
					mHandler.sendEmptyMessage(1000);
					e.getMessage();
				}
			}
		}).start();
	}

	/**
	 * Follows the same flow as getUserCommentData against the meiti service. Its page is tagged
	 * with arg1 1, so it is only applied while the meiti tab is shown.
	 */
	private void getMeiTiCommentData() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd hh:mm");
		pushTime = sdf.format(new Date());
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				sb.append(Communication.MEITI_BOOK_COMMENT).append("&bookID=")
						.append(bookID).append("&page=").append(currentPage);
				try {
					JSONObject objectData = Communication.getJSONObject(sb
							.toString());
					if (1 == Integer.parseInt(objectData.getString("state"))) {
						JSONArray array = objectData.getJSONArray("comments");
						List<BookComment> page = new ArrayList<BookComment>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							BookComment bookComment = new BookComment();
							bookComment
									.setId(json.getString("id") != null
											&& !json.getString("id").equals("") ? Integer
											.parseInt(json.getString("id"))
											: -1);
							bookComment
									.setBookID(json.getString("bookID") != null
											&& !json.getString("bookID")
													.equals("") ? Integer
											.parseInt(json.getString("bookID"))
											: -1);
							bookComment.setBookName(bookName);
							StringBuffer content = new StringBuffer();
							// Unlike the user format, this text starts with a user-name line, and
							// the last part has no trailing newline.
							content.append(getString(R.string.user_name))
									.append(":")
									.append(json.getString("userName").equals(
											"null") ? "" : json
											.getString("userName"))
									.append("\n")
									.append("封面评论:")
									.append(json.getString("cover").equals(
											"null") ? "" : json
											.getString("cover")).append("\n")
									.append("内容评论:")
									.append(json.getString("content").equals(
											"null") ? "" : json
											.getString("content"))
									.append("\n")
									.append("价值评论:")
									.append(json.getString("cost").equals(
											"null") ? "" : json
											.getString("cost")).append("\n")
									.append("其他评论:")
									.append(json.getString("other").equals(
											"null") ? "" : json
											.getString("other"));
							bookComment.setContent(content.toString());
							bookComment.setBookIcon(Communication.BASE_URL + bookIconUrl);
							bookComment.setAddTime(json.getString("addTime")
									.equals("null") ? "" : json
									.getString("addTime"));
							bookComment.setUserId(json.getString("userID"));
							bookComment.setUserName(json.getString("userName"));
							bookComment.setCoverScore(json
									.getString("coverScore"));
							bookComment.setContentScore(json
									.getString("contentScore"));
							bookComment.setPriceScore(json
									.getString("costScore"));
							bookComment
									.setOtherScore(json.getString("otherScore"));
							page.add(bookComment);
						}
						mHandler.obtainMessage(1002, 1, 0, page).sendToTarget();
						if (array.length() < 8) {
							if (array.length() == 0 && currentPage == 0) {
								mHandler.sendEmptyMessage(1004);
							} else {
								mHandler.sendEmptyMessage(1003);
							}
						}
					} else {
						mHandler.sendEmptyMessage(1001);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(1000);
					e.getMessage();
				}
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			Toast.makeText(getApplicationContext(),
					getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			break;
		case 1001:
			Toast.makeText(getApplicationContext(),
					getString(R.string.server_error), Toast.LENGTH_SHORT)
					.show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		case 1002:
			if (bookCommentList == null) {
				mHandler.sendEmptyMessage(1000);
				break;
			}
			// Rows of a tab that is no longer shown are dropped.
			if (msg.arg1 != meitiOrUser) {
				break;
			}
			bookCommentList.addAll((List<BookComment>) msg.obj);
			// The size check is on the whole list. An empty page after earlier pages only sends
			// 1003, while an empty first page leaves the list blank and also stops load-more.
			if (bookCommentList.size() > 0) {
				// Page 0 gets a fresh adapter over bookCommentList. Later pages only notify the
				// existing adapter, so rows already shown keep their place.
				if (currentPage == 0) {
					sAdapter = new BookCommentAdapter(this, bookCommentList,
							mImageFetcher);
					oListView.setAdapter(sAdapter);
				} else {
					if (sAdapter != null) {
						sAdapter.notifyDataSetChanged();
					} else {
						sAdapter = new BookCommentAdapter(this, bookCommentList,
								mImageFetcher);
						oListView.setAdapter(sAdapter);
					}
				}
				// The page number moves only here, so a failed or dropped page is requested again
				// by the next load-more.
				currentPage++;
				oListView.setOnItemClickListener(listItemClick);
				noneLayout.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				// This 1003 is queued behind any messages already waiting and is handled after
				// this call returns.
				mHandler.sendEmptyMessage(1003);
			}
			break;
		case 1003:
			stopLoad();
			break;
		case 1004:
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Runs after every code, including dropped pages and 1003, so the list does not stay in
		// its loading state.
		onLoad();
		return false;
	}

	/**
	 * Stops both the refresh and load-more indicators and stamps the time the latest fetch began.
	 */
	private void onLoad() {
		oListView.stopRefresh();
		oListView.stopLoadMore();
		oListView.setRefreshTime(pushTime);
	}

	/**
	 * Load-more stays off until a tab switch turns it back on.
	 */
	private void stopLoad() {
		oListView.stopLoadMore();
		oListView.setPullLoadEnable(false);
	}

	/**
	 * Opens BookCommentReplyActivity with the tapped comment's fields copied into extras. The icon
	 * passed is the full URL built while parsing, not the relative path from the intent.
	 */
	private PLA_AdapterView.OnItemClickListener listItemClick = new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> l, View view, int position,
				long rowId) {
			// the list has a header row, so list positions start at 1
			int itemPosition = position - 1;
			// With the header row, tapping the first comment gives position 1 and index 0.
			BookComment bookComment = bookCommentList.get(itemPosition);
			if (bookComment != null) {
				Intent intent = new Intent(BookCommentActivity.this,
						BookCommentReplyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", String.valueOf(bookComment.getId()));
				bundle.putString("userID",
						String.valueOf(bookComment.getUserId()));
				bundle.putString("userName", bookComment.getUserName());
				bundle.putString("content", bookComment.getContent());
				bundle.putString("coverScore", bookComment.getCoverScore());
				bundle.putString("contentScore", bookComment.getContentScore());
				bundle.putString("costScore", bookComment.getPriceScore());
				bundle.putString("otherScore", bookComment.getOtherScore());
				bundle.putString("addTime", bookComment.getAddTime());
				bundle.putInt("bookId", bookComment.getBookID());
				bundle.putString("bookName", bookComment.getBookName());
				bundle.putString("bookIconUrl", bookComment.getBookIcon());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	@Override
	public void onRefresh() {
		currentPage = 0;
		if (meitiOrUser == 1) {
			getMeiTiCommentData();
		} else {
			getUserCommentData();
		}
	}

	@Override
	public void onLoadMore() {
		if (meitiOrUser == 1) {
			getMeiTiCommentData();
		} else {
			getUserCommentData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			finish();
			break;
		case R.id.activity_title_right_img:
			// comCount 1 means this user has already reviewed the book, as the toast says. Any
			// other value, including 0 before getData has finished, opens the review screen and
			// closes this one.
			if (comCount == 1) {
				showToast("你已经评论过此书！");
			} else {
				Intent intent = new Intent(this, BookRevieactivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("bookId", bookID);
				bundle.putString("bookName", bookName);
				bundle.putString("bookIconUrl", bookIconUrl);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.meiti_comment_lay:
			// Tapping the tab that is already shown does nothing.
			if (meitiOrUser == 0) {
				// The old tab's rows are cleared and the adapter is told at once, so they vanish
				// before the new page arrives.
				bookCommentList.clear();
				if (sAdapter != null) {
					sAdapter.notifyDataSetChanged();
				}
				noneLayout.setVisibility(View.VISIBLE);
				netErrorLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				// The chosen tab gets the highlight colour and its underline; the other tab turns
				// grey and loses its line.
				meitiComtent.setTextColor(0xff9dc453);
				meitiComtentLine.setVisibility(View.VISIBLE);
				userContent.setTextColor(0xff999b9d);
				userContentLine.setVisibility(View.GONE);
				currentPage = 0;
				// The other tab may have reached its last page and turned load-more off.
				oListView.setPullLoadEnable(true);
				getMeiTiCommentData();
				// Setting the flag after the fetch has started still works. The reply is a message
				// handled on the UI thread only after onClick returns, and by then its arg1 of 1
				// matches.
				meitiOrUser = 1;
			}
			break;
		case R.id.user_comment_lay:
			if (meitiOrUser == 1) {
				bookCommentList.clear();
				if (sAdapter != null) {
					sAdapter.notifyDataSetChanged();
				}
				noneLayout.setVisibility(View.VISIBLE);
				netErrorLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				userContent.setTextColor(0xff9dc453);
				userContentLine.setVisibility(View.VISIBLE);
				meitiComtent.setTextColor(0xff999b9d);
				meitiComtentLine.setVisibility(View.GONE);
				currentPage = 0;
				oListView.setPullLoadEnable(true);
				getUserCommentData();
				// Mirrors the meiti branch; the user fetch tags its page with arg1 0, which now
				// matches.
				meitiOrUser = 0;
			}
			break;
		default:
			break;
		}

	}
}
