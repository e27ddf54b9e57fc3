/*
 * Shows a paged list of topics, either the signed-in user's own topics or another user's,
 * depending on the "from" and "userId" extras read in onCreate. Each time the screen starts or the
 * list is pulled up, getData requests the page held in currentPage on a worker thread and parses
 * it into Topic objects. The results are posted to handleMessage on the UI thread. handleMessage
 * appends accepted pages to mList, builds or refreshes the adapter, advances currentPage, and
 * turns off further loading once a short or empty page arrives. Tapping a row opens the topic
 * screen with that topic's fields.
 */
package com.evvifen.belencre.ui.activity;

import android.annotation.SuppressLint;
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

/**
 * 我的/他的发布话题
 */
@SuppressLint("InflateParams")
public class MyTopicsActivity extends BelencreBaseActivity implements
		OneListView.IXListViewListener {
	private ImageView backBtn, homeBtn;
	private TextView  titleText;
	private LinearLayout noneLayout ;
	private LinearLayout emptyLayout;
	private LinearLayout netErrorLayout;
	private Handler mHandler;
	private OneListView listview;
	private List<Topic> mList;

	/**
	 * The next page to request, and the only page whose results handleMessage accepts. It starts
	 * at 0 and rises by one after each accepted page.
	 */
	private int currentPage;

	private HotTopicAdapter mAdapter;
	private ImageFetcher mImageFetcher;
	private String pushTime;// 记录时间
	private String userID;//他人个人信息查看页传过来的userID
	private String from;//是谁进入该页面   来自MainActivity说明是我自己
	
	Bundle bundle  ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(this);
		setContentView(R.layout.layout_listview);
		// The handler is built on the main thread with this activity as its callback. Messages
		// sent from getData's worker thread therefore run in handleMessage on the UI thread.
		mHandler = new Handler(this);
		listview = (OneListView) findViewById(R.id.layout_listview);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		mList = new ArrayList<Topic>();
		// parseIntent must run before initView and getData, because both read the from field it
		// sets.
		parseIntent();
		findViewFromResource();
		initView();
	}
	

	/**
	 * 解析传递过来的参数
	 */
	private void parseIntent() {
		Intent intent = getIntent();//从他人信息页进入  带过来它的userID
	    bundle = intent.getExtras();
		userID = bundle.getString("userId");
		from = bundle.getString("from");
	}
	private void findViewFromResource(){
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		noneLayout = (LinearLayout) findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
		mImageFetcher = new ImageFetcher(this, app.imageSize);
		mImageFetcher.setLoadingImage(R.drawable.huatibang_01);
	}
	
	private void initView() {
		// Only from equal to "MainActivity" counts as the user's own list. That case gets its own
		// title and the add icon on the right image; any other value gets the fixed "his topics"
		// title.
		if(from.equals("MainActivity")){
			titleText.setText(getString(R.string.my_topic));
			homeBtn.setImageResource(R.drawable.huatibang_add);
		}else{
			titleText.setText("他的话题");
		}
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		// This fetcher replaces the one made in findViewFromResource, so the fetcher given to the
		// adapter uses the advertise placeholder image.
		mImageFetcher = new ImageFetcher(this, app.imageSize);
		mImageFetcher.setLoadingImage(R.drawable.home_advertise_default);
	}// initView

	@Override
	protected void onStart() {
		// getData runs on every start, not only the first. Coming back from another screen
		// therefore requests currentPage, which by then is the next unseen page.
		getData();
		super.onStart();
	}

	private void getData() {
		
		// hh is a 12-hour field, so 14:05 on 3 March is formatted as "03-03 02:05".
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd hh:mm");
		pushTime = sdf.format(new Date());
		
		// The page is taken here and comes back with 1002, so a second request for the same page
		// (onStart and load-more at once) is not shown twice.
		final int page = currentPage;
		new Thread(new Runnable() {
			public void run() {
				StringBuffer sb = new StringBuffer();
				// Parsed into a list of its own; handleMessage adds it to mList on the UI thread.
				List<Topic> list = new ArrayList<Topic>();
				if(from.equals("MainActivity")){//来自MainActivity说明是我自己
					// Own list: the request names only this user, through the userId extra.
					sb.append(Communication.MY_ALL_TOPIC).append("&userID=").append(userID)
					.append("&page=").append(page);
				try {
					JSONObject objectData = Communication.getJSONObject(sb.toString());
					String state = objectData.getString("state");
					// A state that is not a number throws here and is reported as 1000, not 1001.
					if (1 == Integer.valueOf(state)) {
						JSONArray topicArray = objectData
								.getJSONArray("myTopic");
						// An empty page sends only 1003, which ends paging; no 1002 is sent, so
						// currentPage does not move.
						if (topicArray == null || topicArray.length() == 0) {
							mHandler.sendEmptyMessage(1003);
							return;
						}
						for (int i = 0; i < topicArray.length(); i++) {
							JSONObject json = topicArray.getJSONObject(i);
							Topic topic = new Topic();
							topic.setId(json.getInt("id"));
							// org.json returns the text "null" for a JSON null. A topic with no
							// adminID is credited to its userID and nickName, falling back to id
							// 0; otherwise it is credited to adminID and adminName.
							if(json.getString("adminID").equals("null")){
								topic.setUserID(Integer.parseInt(!json.getString("userID").equals("null") ? json.getString("userID"): "0"));
								topic.setNickName(json.getString("nickName"));
							}else{
								topic.setUserID(Integer.parseInt(!json.getString("adminID").equals("null") ? json.getString("adminID"): "0"));
								topic.setNickName(json.getString("adminName"));
							}
							topic.setAddTime(json.getString("addTime"));
							topic.setDescription(json.getString("description"));
							topic.setPicture(json.getString("picture"));
							topic.setTitle(json.getString("title"));
							// A null praise or myPraise count is stored as "0".
							topic.setPraise(!json.getString("praise")
									.equals("null") ? json.getString("praise")
									: "0");
							topic.setMyPraise(!json.getString("myPraise")
									.equals("null") ? json.getString("myPraise")
									: "0");
							list.add(topic);
						}// for
						// arg1 carries the page this list was requested for, so handleMessage can
						// compare it with currentPage.
						mHandler.obtainMessage(1002, page, 0, list).sendToTarget();
						// Fewer than 8 topics is taken as the last page. For example, 5 topics
						// send 1002 and then 1003, while 8 topics send only 1002 and leave loading
						// on.
						if (topicArray.length() < 8) {
							mHandler.sendEmptyMessage(1003);
						}
					} else {
						mHandler.sendEmptyMessage(1001);
					}
				} catch (Exception e) {
					// Any failure, whether network, parsing or a missing key, ends the whole page
					// with 1000, and nothing from that page is shown.
					mHandler.sendEmptyMessage(1000);
					e.printStackTrace();
				}
			   }else{
				   // Another user's list: userID is the signed-in viewer and hisID is the profile
				   // being viewed.
				   sb.append(Communication.MY_RELEASE_TOPIC).append("&userID=").append(app.userID)
					.append("&hisID=").append(userID)
					.append("&page=").append(page);
					try {
						JSONObject objectData = Communication.getJSONObject(sb.toString());
						String state = objectData.getString("state");
						if (1 == Integer.valueOf(state)) {
							// This response uses the key "userTopic" and, unlike the own-list
							// branch, supplies headImg.
							JSONArray topicArray = objectData.getJSONArray("userTopic");
							if (topicArray == null || topicArray.length() == 0) {
								mHandler.sendEmptyMessage(1003);
								return;
							}
							for (int i = 0; i < topicArray.length(); i++) {
								JSONObject json = topicArray.getJSONObject(i);
								Topic topic = new Topic();
								topic.setId(json.getInt("id"));
								topic.setUserID(Integer.parseInt(!json.getString("userID").equals("null") ? json.getString("userID"): "0"));
								topic.setNickName(json.getString("nickName"));
								topic.setHeadImg(json.getString("headImg"));
								topic.setAddTime(json.getString("addTime"));
								topic.setDescription(json.getString("description"));
								topic.setPicture(json.getString("picture"));
								topic.setTitle(json.getString("title"));
								topic.setPraise(!json.getString("praise").equals("null") ? json.getString("praise")
										: "0");
								topic.setMyPraise(!json.getString("myPraise").equals("null") ? json.getString("myPraise")
										: "0");
								list.add(topic);
							}// for
							mHandler.obtainMessage(1002, page, 0, list).sendToTarget();
							if (topicArray.length() < 8) {
								mHandler.sendEmptyMessage(1003);
							}
						} else {
							mHandler.sendEmptyMessage(1001);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(1000);
						e.printStackTrace();
					}
			   }
			}
		}).start();
	}// getData()

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:// 去获得数据出错
			Toast.makeText(getApplicationContext(), getString(R.string.net_error),Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			break;
		case 1001:// 服务器出错
			Toast.makeText(getApplicationContext(), getString(R.string.server_error),Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		case 1002:// 获得数据成功
			if (mList == null) {
				noneLayout.setVisibility(View.VISIBLE);
				break;
			}
			// A result whose page no longer matches currentPage is dropped, for example the second
			// of two answers for page 0.
			if (msg.arg1 != currentPage) {
				break;
			}
			noneLayout.setVisibility(View.GONE);
			mList.addAll((List<Topic>) msg.obj);
			// The first page creates the adapter over mList. Later pages were already appended to
			// that same list, so a notify is enough.
			if (currentPage == 0) {
				mAdapter = new HotTopicAdapter(this, mList, mImageFetcher);
				listview.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			currentPage++;
			listview.setOnItemClickListener(listItemClick);
			break;
		case 1003:
			// Stops the load-more footer and disables pull-up, so no further page is requested
			// until the activity is recreated.
			stopLoad();
			break;
		
		case 1004:// 数据为空
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		}
		// Runs after every message, including errors and stale pages, so the refresh and load-more
		// indicators always stop.
		onLoad();
		return false;
	}// handleMessage()

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			finish();
			break;
		case R.id.activity_title_right_img:
			// Own list opens the add-topic screen. Otherwise the right image goes to the drawer
			// screen and clears the app's recorded activities.
			if(from.equals("MainActivity")){//我的话题添加新话题
				Intent intent = new Intent(this,HuaTiBangAddActivity.class);
				startActivity(intent);
			}else{
				startActivity(new Intent(this, DrawerActivity.class));
				app.clearAllActivity();
			}
			break;
		}
	}// onClick()

	@Override
	protected void onDestroy() {
		app.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {// 下拉刷新数据
		// Starts paging again from page 0. Pull-down refresh is switched off on the list in
		// onCreate and initView.
		currentPage = 0;
		getData();
	}

	@Override
	public void onLoadMore() {// 上拉加载数据
		getData();
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(pushTime);
	}

	private void stopLoad() {
		listview.stopLoadMore();
		listview.setPullLoadEnable(false);
	}
	private PLA_AdapterView.OnItemClickListener listItemClick = new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			// The tapped position is one higher than the mList index, so row 1 opens mList.get(0).
			position--;
			Topic topic = mList.get(position);
			if (topic != null) {
				Intent intent = new Intent(MyTopicsActivity.this,HuaTiBangActivity.class);
				Bundle bundle = new Bundle();
				// hotTopicID is passed as 0 for topics opened from this list.
				bundle.putInt("hotTopicID", 0);
				// 话题列表对象
				bundle.putInt("id", topic.getId());
				bundle.putInt("userID", topic.getUserID());
				bundle.putString("nickName", topic.getNickName());
				bundle.putString("headImg", topic.getHeadImg());
				bundle.putString("title", topic.getTitle());
				bundle.putString("picture", topic.getPicture());
				bundle.putString("description", topic.getDescription());
				bundle.putString("addTime", topic.getAddTime());
				bundle.putString("praise", topic.getPraise());
				bundle.putString("myPraise", topic.getMyPraise());
				intent.putExtras(bundle);
				MyTopicsActivity.this.startActivity(intent);
			}
		}
	};
}
