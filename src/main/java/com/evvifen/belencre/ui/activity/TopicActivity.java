/*
 * Shows a paged list of hot topics under a header image whose height follows the screen width, and
 * loads more pages as the user scrolls. onStart and load-more call getData, which fetches and
 * parses one page on a background thread and reports back through mHandler, built with this
 * activity as its callback. handleMessage runs on the UI thread and does all view work. It appends
 * a page only when the page number carried in the message still equals currentPage, then advances
 * currentPage. Tapping the header row or a topic opens HuaTiBangActivity, and back returns to
 * GameActivity when the caller asked for that.
 */
package com.evvifen.belencre.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreBaseActivity;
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
 * 热门话题列表页
 * */
@SuppressLint("InflateParams")
public class TopicActivity extends BelencreBaseActivity implements
		OneListView.IXListViewListener {
	private Handler mHandler;
	private OneListView listview;
	private HotTopicAdapter mAdapter;
	/**
	 * One page is appended per 1002 message; the adapter holds this same list, so
	 * notifyDataSetChanged shows the appended rows.
	 */
	private List<Topic> mList; // 要显示在listview的列表数据
	
	private ImageFetcher mImageFetcher;
	private String topicBigImgUrl;
	private View headView;
	private ImageView headAdImg;
	
	/**
	 * Next page to request, starting at 0; handleMessage advances it only after a page is
	 * appended, and onRefresh resets it.
	 */
	private int currentPage;
	private LinearLayout noneLayout; // 空
	private LinearLayout emptyLayout; // 空的布局
	private LinearLayout netErrorLayout; // 网络出错提示界面

	/**
	 * Forwarded only when the header row is tapped.
	 */
	private int hotTopicID;// 上一个界面传过来的id

	String type = ""; // 为"GameActivity"时，返回时回到游戏界面

	private ImageView backBtn, homeBtn;
	private TextView titleText;
	/**
	 * Set when a request starts and shown as the refresh time by onLoad.
	 */
	private String pushTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(this);
		setContentView(R.layout.layout_listview);
		mHandler = new Handler(this);
		mList = new ArrayList<Topic>();
		// find ViewFromResource before init View
		parserIntent();
		// Must follow parserIntent, because the header image load reads topicBigImgUrl; initView
		// then uses the views found here.
		findViewFromResource();
		initView();
	}

	// 获取上个页面传来的数据
	private void parserIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Bundle.getInt yields 0 when the key is absent.
		hotTopicID = bundle.getInt("hotTopicID");
		topicBigImgUrl = bundle.getString("topicBigImgUrl");
		// Defaulting to "" lets onClick and onKeyDown call type.equals without a null check.
		type = (bundle.getString("type") == null) ? "" : bundle
				.getString("type");
	}

	private void findViewFromResource() {
		// Inflated with no parent because it is attached later as the list header in initView.
		headView = LayoutInflater.from(this).inflate(
				R.layout.layout_top_image, null);
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		noneLayout = (LinearLayout) findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
		
		listview = (OneListView) findViewById(R.id.layout_listview);
		headAdImg = (ImageView) headView.findViewById(R.id.layout_top_image);
		float rate = 2.46f;
		// Keeps the banner at a fixed aspect ratio: on a 1080 px wide screen, 1080 / 2.46 =
		// 439.02, truncated to 439 px.
		headAdImg.getLayoutParams().height = (int)(app.screenWidth/rate);
		
		mImageFetcher = new ImageFetcher(this, app.imageSize);
		mImageFetcher.setLoadingImage(R.drawable.huatibang_01);

		// No request is made when the caller passed no image path.
		if (topicBigImgUrl != null && !topicBigImgUrl.equals("")) {
			mImageFetcher.loadImage(Communication.BASE_URL + topicBigImgUrl,
					headAdImg, false);
		}
	}

	private void initView() {
		titleText.setText(getString(R.string.hot_topic));
		homeBtn.setImageResource(R.drawable.huatibang_add);

		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);

		listview.setPullLoadEnable(true);
		// Only load-more is offered; the list has no pull-to-refresh gesture.
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		// The header is added before any adapter is set, because handleMessage sets the adapter
		// only after the first page arrives.
		listview.addHeaderView(headView);
	}

	@Override
	protected void onStart() {
		// Runs on every return to the screen with the current currentPage, so coming back from
		// another screen requests the next page.
		getData();
		super.onStart();
	}

	private void getData() {

		// "hh" is the 12-hour clock with no AM/PM marker, so 14:05 shows as "02:05".
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd hh:mm");
		pushTime = sdf.format(new Date());

		// The request runs off the UI thread, and all view changes go through mHandler messages.
		// The page is taken here and comes back with 1002, so a second request for the same page
		// (onStart and load-more at once) is not shown twice.
		final int page = currentPage;
		new Thread(new Runnable() {

			public void run() {
				StringBuffer sb = new StringBuffer();
				sb.append(Communication.HOT_ALL_TOPIC).append("&page=")
						.append(page);
				try {
					JSONObject objectData = Communication
							.getJSONObject(sb.toString());
					Log.e("123", objectData.toString());
					String state = objectData.getString("state");
					// A non-numeric state makes Integer.valueOf throw, which ends in the 1000
					// branch.
					if (1 == Integer.valueOf(state)) {
						JSONArray topicArray = objectData
								.getJSONArray("topics");
						if (topicArray != null && topicArray.length() != 0) {
							// Parsed into a list of its own; handleMessage adds it to mList on the UI
							// thread.
							List<Topic> list = new ArrayList<Topic>();
							for (int i = 0; i < topicArray.length(); i++) {
								JSONObject json = topicArray.getJSONObject(i);
								Topic topic = new Topic();
								// Any missing key makes getInt or getString throw, so the whole
								// page is lost and 1000 is sent.
								int shown = json.getInt("shown");
								// Only entries with shown == 1 reach the list; the rest are dropped
								// silently.
								if (shown == 1) {
									topic.setId(json.getInt("id"));

									// Type 2 takes the user fields and every other type takes the
									// admin fields; a JSON null read through getString gives the
									// text "null", which is mapped to "0" before parseInt.
									if (json.getInt("type") == 2) {
										topic.setUserID(Integer
												.parseInt(!json
														.getString("userID")
														.equals("null") ? json
														.getString("userID")
														: "0"));
										// type为2表示用户发表的,为他显示昵称.
										topic.setNickName(json
												.getString("nickName"));

									} else {
										topic.setUserID(Integer
												.parseInt(!json
														.getString("adminID")
														.equals("null") ? json
														.getString("adminID")
														: "0"));
										topic.setNickName(json
												.getString("adminName"));
									}

									topic.setHeadImg(json.getString("headImg"));
									topic.setAddTime(json.getString("addTime"));
									topic.setDescription(json
											.getString("description"));
									topic.setPicture(json.getString("picture"));
									topic.setTitle(json.getString("title"));
									topic.setStatus(json.getInt("status"));
									list.add(topic);
								}
							}
							// arg1 carries the requested page; the list may be empty when no entry
							// had shown == 1.
							mHandler.obtainMessage(1002, page, 0, list).sendToTarget();
							// The count is taken before filtering: 5 raw entries mean a last page,
							// so 1003 follows the 1002 and load-more is switched off.
							if (topicArray.length() < 8)
								mHandler.sendEmptyMessage(1003);
						} else {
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
		}).start();
	}

	public boolean handleMessage(Message msg) {
		// Every branch falls through to onLoad, which ends any running refresh or load-more
		// animation.
		int what = msg.what;
		switch (what) {
		case 1000:
			Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE); // 内容
			netErrorLayout.setVisibility(View.VISIBLE); // 出错界面
			emptyLayout.setVisibility(View.GONE); // 无数据界面
			break;
		case 1001:
			Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE); // 内容
			netErrorLayout.setVisibility(View.GONE); // 出错界面
			emptyLayout.setVisibility(View.VISIBLE); // 无数据界面
			break;
		case 1002:
			listview.setPullLoadEnable(true);
			// A reply for a page other than currentPage is dropped, though load-more is still
			// re-enabled above.
			if (msg.arg1 != currentPage) {
				break;
			}
			if (mList == null) {
				noneLayout.setVisibility(View.VISIBLE); // 内容
			} else {
				noneLayout.setVisibility(View.GONE); // 无数据界面
				mList.addAll((List<Topic>) msg.obj);
				// Page 0 creates and sets the adapter; later pages only notify it of the grown
				// list.
				if (currentPage == 0) {
					mAdapter = new HotTopicAdapter(this, mList, mImageFetcher);
					listview.setAdapter(mAdapter);
				}else{
					mAdapter.notifyDataSetChanged();
				}
				currentPage ++;
				listview.setOnItemClickListener(listItemClick);
			}
			break;
		// Both messages come from one thread and are handled in order, so this runs after the 1002
		// branch has re-enabled load-more.
		case 1003:
			stopLoad();
			break;
		case 1004:
			noneLayout.setVisibility(View.VISIBLE); // 内容
			netErrorLayout.setVisibility(View.GONE); // 出错界面
			emptyLayout.setVisibility(View.VISIBLE); // 无数据界面
			break;
		default:
			break;
		}
		onLoad();
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	private PLA_AdapterView.OnItemClickListener listItemClick = new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			// Two rows come before the data, and -1 is the header image: a raw position of 2 maps
			// to mList.get(0).
			position -= 2;
			if (position == -1) {
				Intent intent = new Intent(TopicActivity.this,
						HuaTiBangActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("hotTopicID", hotTopicID);
				bundle.putInt("id", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Topic topic = mList.get(position);
				if (topic != null) {
					Intent intent = new Intent(TopicActivity.this,
							HuaTiBangActivity.class);
					Bundle bundle = new Bundle();
					// A tapped topic sends hotTopicID 0 and its own fields, with both praise
					// counts set to "0".
					bundle.putInt("hotTopicID", 0);
					bundle.putInt("id", topic.getId());
					bundle.putInt("userID", topic.getUserID());
					bundle.putString("nickName", topic.getNickName());
					bundle.putString("headImg", topic.getHeadImg());
					bundle.putString("title", topic.getTitle());
					bundle.putString("picture", topic.getPicture());
					bundle.putString("description", topic.getDescription());
					bundle.putString("addTime", topic.getAddTime());
					bundle.putString("praise", String.valueOf(0));
					bundle.putString("myPraise", String.valueOf(0));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	};

	public void onClick(View v) {
		int viewId = v.getId();
		if (R.id.activity_title_left_img == viewId) {
			// Mirrors onKeyDown, so both ways back behave the same.
			if (type.equals("GameActivity")) {
				Intent in = new Intent(TopicActivity.this, GameActivity.class);
				startActivity(in);
				finish();
			} else {
				finish();
			}
		} else if (R.id.activity_title_right_img == viewId) {

			Intent intent = new Intent(TopicActivity.this,
					HuaTiBangAddActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		app.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		currentPage = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
		// Stays disabled until a 1002 reply re-enables it; 1000 and 1001 replies leave it off.
		listview.setPullLoadEnable(false);
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		// pushTime is the time of the latest request, not of its reply.
		listview.setRefreshTime(pushTime);
	}

	private void stopLoad() {
		listview.stopLoadMore();
		// Keeps the user from requesting past the last page.
		listview.setPullLoadEnable(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves the screen the same way as the title back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type.equals("GameActivity")) {
				Intent in = new Intent(TopicActivity.this, GameActivity.class);
				startActivity(in);
				finish();
			} else {
				finish();
			}
		}
		// The key is still passed on after finish().
		return super.onKeyDown(keyCode, event);
	}
}
