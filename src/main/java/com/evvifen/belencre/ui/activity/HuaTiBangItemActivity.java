/*
 * Lists the discussion topics for one book, named by the "bookName" extra, one page at a time.
 * getData fetches a page on a worker thread, parses its topics and reports through handler
 * messages. 1002 carries the parsed list, 1003 marks the last page, 1004 an empty first page, 1001
 * a server state other than 1, and 1000 any exception. On the main thread, handleMessage appends
 * each page to topicList, builds the adapter on page 0 and advances currentPage. Load-more calls
 * getData again, and tapping a row opens HuaTiBangActivity with that topic's fields.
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
import com.evvifen.belencre.DrawerActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.adapter.HotTopicAdapter;
import com.evvifen.belencre.bean.Topic;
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

public class HuaTiBangItemActivity extends BelencreBaseActivity implements OneListView.IXListViewListener{

	private OneListView oListView;
	private ImageView backBtn, homeBtn;
	private TextView titleText;
	private LinearLayout noneLayout, emptyLayout, netErrorLayout;
	/**
	 * Zero-based page number sent with each request. handleMessage increments it whenever the
	 * combined list is non-empty after a page is added, so an error, or an empty first page,
	 * requests the same page again.
	 */
	private int currentPage;
    HotTopicAdapter tAdapter;
	private Handler mHandler;
	private JSONObject json = null;
	/**
	 * Time of the latest request, formatted with pattern MM-dd hh:mm (hh is the 12-hour hour) and
	 * shown as the list's refresh time.
	 */
	private String pushTime;
	private String bookName;
	/**
	 * Collects every loaded page, added on the UI thread. The adapter holds this same list, so
	 * appended topics show after notifyDataSetChanged.
	 */
	private List<Topic> topicList = new ArrayList<Topic>();

	/** 分页数据图片加载类 */
	private ImageFetcher mImageFetcher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(this);
		setContentView(R.layout.layout_listview);
		mHandler = new Handler(this);
		parserIntent();
		findView();
		initView();
		getData();
	}
	
	
	private void parserIntent(){
		// getExtras() returns null when the intent has no extras, and then this throws. The caller
		// has to supply bookName.
		bookName = getIntent().getExtras().getString("bookName");
	}

	private void findView() {
		oListView = (OneListView) findViewById(R.id.layout_listview);
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		noneLayout = (LinearLayout) findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
	}

	private void initView() {
		// Only load-more is turned on here; pull-to-refresh is disabled.
		oListView.setPullLoadEnable(true);
		oListView.setPullRefreshEnable(false);
		oListView.setXListViewListener(this);
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		titleText.setText(R.string.hot_topic);
	}

	/**
	 * 从服务器中读取数据
	 */
	private void getData() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd hh:mm");
		pushTime = sdf.format(new Date());
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				// The page number is read when the request is built, so it is the page that
				// handleMessage later increments.
				sb.append(Communication.USER_READ_BOOK_DISCUSS).append("&name=").append(bookName).append("&page=").append(currentPage);
				try {
					json = Communication.getJSONObject(sb.toString());
					// A state of 1 means success and any other number sends 1001. A non-numeric
					// state throws NumberFormatException and is reported as 1000.
					if (1 == Integer.parseInt(json.getString("state"))) {
						//解析JSON
						JSONArray topicArray = json.getJSONArray("topics");
						// Parsed into a list of its own; handleMessage adds it to topicList.
						List<Topic> list = new ArrayList<Topic>();
						for(int i = 0; i < topicArray.length(); i++) {
							JSONObject jsonTopic = topicArray.getJSONObject(i);
							Topic topic = new Topic();
							// The text "null" for id or userID becomes 0. Any other non-numeric
							// value throws, and the whole page is then reported as 1000.
							topic.setId(jsonTopic.getString("id").equals("null") ? 0 : Integer.parseInt(jsonTopic.getString("id")));
							topic.setTitle(jsonTopic.getString("title"));
							topic.setPicture(jsonTopic.getString("picture"));
							topic.setDescription(jsonTopic.getString("description"));
							topic.setAddTime(jsonTopic.getString("addTime"));
							topic.setUserID(jsonTopic.getString("userID").equals("null") ? 0 : Integer.parseInt(jsonTopic.getString("userID")));
							topic.setNickName(jsonTopic.getString("nickName"));
							topic.setHeadImg(jsonTopic.getString("headImg"));
							topic.setUserName((jsonTopic.getString("adminName")));
							 list.add(topic);
						}
						// The page is sent before the end check. 1002 is therefore queued ahead of
						// 1003 or 1004, and the last rows are added before load-more is turned
						// off.
						mHandler.obtainMessage(1002, list).sendToTarget();
						// A page shorter than 8 is treated as the last one. For example, 5 topics
						// on page 2 are added and then load-more is disabled, while 0 topics on
						// page 0 shows the empty layout instead.
						if (topicArray.length() < 8) {
							if (topicArray.length() == 0 && currentPage == 0) {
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
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			break;
		case 1001:
			Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		case 1002:
			if (topicList == null) {
				mHandler.sendEmptyMessage(1000);
			} else {
				// The cast holds because getData is the only sender of 1002, and it always
				// attaches the List<Topic> it built.
				topicList.addAll((List<Topic>) msg.obj);
				if (topicList.size() > 0) {
					if (currentPage == 0) {
						// Page 0 creates the image fetcher and an adapter over topicList itself.
						// Later pages only notify that adapter, because it already holds the same
						// list.
						mImageFetcher = new ImageFetcher(this,app.imageSize);
						mImageFetcher.setLoadingImage(R.drawable.home_advertise_default);
						tAdapter = new HotTopicAdapter(this, topicList, mImageFetcher);
						oListView.setAdapter(tAdapter);
						noneLayout.setVisibility(View.GONE);
						netErrorLayout.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.VISIBLE);
					} else if (tAdapter != null) {
						tAdapter.notifyDataSetChanged();
					} else {
						tAdapter = new HotTopicAdapter(this, topicList, mImageFetcher);
						oListView.setAdapter(tAdapter);
					}
					currentPage++;
					oListView.setOnItemClickListener(listItemClick);
					onLoad();
					noneLayout.setVisibility(View.GONE);
					netErrorLayout.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					// The list is still empty even after this page, so this is handled the same as
					// the end of data.
					mHandler.sendEmptyMessage(1003);
				}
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
		}
		// The indicators stop only once the fetch has returned, so no second request for the same
		// page starts meanwhile.
		onLoad();
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			finish();
			break;
		case R.id.activity_title_right_img:
			startActivity(new Intent(this, DrawerActivity.class));
			app.clearAllActivity();
			break;
		}
	}
	
	private PLA_AdapterView.OnItemClickListener listItemClick = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
			// Subtracts one from the list position before indexing topicList, so position 1 maps
			// to the first topic.
			int index = position - 1;
			Topic topic = topicList.get(index);
			if (topic != null) {
				Intent intent = new Intent(HuaTiBangItemActivity.this,HuaTiBangActivity.class);			
				Bundle bundle = new Bundle();
				bundle.putInt("id", topic.getId());
				bundle.putInt("userID", topic.getUserID());
				bundle.putString("nickName", topic.getNickName());
				bundle.putString("title", topic.getTitle());
				bundle.putString("headImg", topic.getHeadImg());
				bundle.putString("picture", topic.getPicture());
				bundle.putString("description", topic.getDescription());
				bundle.putString("addTime", topic.getAddTime());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	private void onLoad() {
		oListView.stopRefresh();
		oListView.stopLoadMore();
		oListView.setRefreshTime(pushTime);
	}

	/**
	 * Ends the load-more indicator and turns load-more off, so no page after a short one is
	 * requested.
	 */
	private void stopLoad() {
		oListView.stopLoadMore();
		oListView.setPullLoadEnable(false);
	}

	@Override
	public void onRefresh() {
		currentPage = 0;
		getData();
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Requests currentPage, which handleMessage has already moved one past the last page it
		// added.
		getData();
	}
	
}
