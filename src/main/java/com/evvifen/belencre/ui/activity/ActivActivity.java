/*
 * Shows a paged list of hot activities under a header banner image. onStart and each load-more
 * call getData, which fetches the page numbered currentPage on a worker thread and posts the
 * parsed items or a status code to mHandler. handleMessage appends a page only if its number still
 * equals currentPage, and showListView then advances currentPage. A page with fewer than 8 items,
 * or an empty one, stops further loading. Tapping a row opens ActivCommentActivity with that
 * item's fields, and back either opens GameActivity or just finishes, depending on the type extra.
 */
package com.evvifen.belencre.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.adapter.HotActivAdapter;
import com.evvifen.belencre.bean.Activ;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.OneListView;
import com.evvifen.belencre.view.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门活动列表
 * 
 */
@SuppressLint("InflateParams")
public class ActivActivity extends BelencreBaseActivity implements
		OneListView.IXListViewListener {

	private OneListView listview;
	private View headView;
	private ImageView backBtn;
	private ImageView homeBtn;
	private ImageView headAdImg;
	private LinearLayout emptyLayout;
	private LinearLayout netErrorLayout;
	private LinearLayout noneLayout;
	private TextView titleText;

	private Handler mHandler;
	private List<Activ> mList;
	private ImageFetcher mImageFetcher;
	/**
	 * Read from the extras and forwarded only when raw position 1 is tapped; data rows send 0 in
	 * its place.
	 */
	private int activID;
	/**
	 * A path that is appended to Communication.BASE_URL; when it is null or empty, no banner
	 * request is made.
	 */
	private String activBigImgUrl;

	private HotActivAdapter mAdapter;
	/**
	 * Number of the next page to request, starting at 0. It is raised only in showListView after a
	 * page is appended, which also uses it to tell the first page from later ones.
	 */
	private int currentPage;
	Bundle bundle;

	/**
	 * Never null after parserIntent; the value "GameActivity" makes back navigation open
	 * GameActivity before finishing.
	 */
	String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(this);
		setContentView(R.layout.layout_listview);
		// Created on the main thread, so messages sent by the fetch thread are handled there,
		// where views may be touched.
		mHandler = new Handler(this);
		listview = (OneListView) findViewById(R.id.layout_listview);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		mList = new ArrayList<Activ>();

		// parserIntent must run before findViewFromResource, which needs activBigImgUrl to load
		// the banner.
		parserIntent();
		findViewFromResource();
		initView();
	}

	private void parserIntent() {
		// The caller must put extras on the intent, or the next line throws. This same bundle
		// object is reused later when ActivAddActivity is opened.
		bundle = getIntent().getExtras();
		activID = bundle.getInt("activID");
		activBigImgUrl = bundle.getString("activBigImgUrl");
		type = bundle.getString("type");
		// A missing type becomes "", so the type.equals checks in onClick and onKeyDown cannot
		// throw.
		type = (type == null) ? "" : bundle.getString("type");
	}

	private void findViewFromResource() {
		headView = LayoutInflater.from(this).inflate(
				R.layout.layout_top_image, null);
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		noneLayout = (LinearLayout) findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);

		headAdImg = (ImageView) headView.findViewById(R.id.layout_top_image);
		// Keeps the banner at a fixed ratio to the screen width; for example, a 720 px width gives
		// 720 / 2.46 = 292.68, which is truncated to 292 px.
		headAdImg.getLayoutParams().height = (int) (app.screenWidth / 2.46f);
		mImageFetcher = new ImageFetcher(this, app.imageSize);
		mImageFetcher.setLoadingImage(R.drawable.huatibang_01);
		if (activBigImgUrl != null && !activBigImgUrl.equals("")) {
			mImageFetcher.loadImage(Communication.BASE_URL + activBigImgUrl,
					headAdImg, false);
		}
	}

	private void initView() {
		titleText.setText(getString(R.string.hot_activ));
		homeBtn.setImageResource(R.drawable.huatibang_add);
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);

		// The header is added here, before showListView sets the adapter; listItemClick offsets
		// positions to account for rows ahead of the data.
		listview.addHeaderView(headView);
	}

	@Override
	protected void onStart() {
		// Runs on every start, not only the first, so coming back to this screen requests the page
		// at currentPage and appends it if it is new.
		getData();
		super.onStart();
	}

	/**
	 * Fetches one page on a worker thread and reports only through mHandler. 1000 means an
	 * exception, 1001 means "state" is not 1, 1002 brings the page's items (obj) and its number
	 * (arg1) to be appended, and 1003 means there are no further pages.
	 */
	private void getData() {
		// The page is taken here, so a second request for the same page (onStart and load-more
		// at once) is not appended twice.
		final int page = currentPage;
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				// For example, page 2 gives HOT_ALL_ACTIV followed by "&page=2".
				sb.append(Communication.HOT_ALL_ACTIV).append("&page=")
						.append(page);
				try {
					JSONObject objectData = Communication
							.getJSONObject(sb.toString());
					// state is read as a string and then parsed; a non-numeric value throws and
					// ends as 1000, not 1001.
					if (1 == Integer.valueOf(objectData.getString("state"))) {
						JSONArray activArray = objectData
								.getJSONArray("activities");
						if (activArray != null && activArray.length() != 0) {
							List<Activ> list = new ArrayList<Activ>();
							for (int i = 0; i < activArray.length(); i++) {
								JSONObject json = activArray.getJSONObject(i);
								Activ activ = new Activ();
								// Every key is read with getString, so one missing field throws,
								// and the page ends with 1000. None of that page's items is
								// shown.
								activ.setId(json.getString("id"));
								activ.setTargetID(json.getString("targetID"));
								activ.setPicture(json.getString("picture"));
								activ.setTitle(json.getString("title"));
								activ.setDescription(json
										.getString("description"));
								activ.setThehost(json.getString("thehost"));
								activ.setType(json.getString("type"));
								activ.setUserID(json.getString("userID"));
								activ.setUserType(json.getString("userType"));
								activ.setAdminID(json.getString("adminID"));
								activ.setUserName(json.getString("nickName"));
								activ.setAdminName(json.getString("adminName"));
								activ.setAddress(json.getString("address"));
								activ.setTimeCycle(json.getString("timeCycle"));
								activ.setAddTime(json.getString("addTime"));
								activ.setHeadImg(json.getString("headImg"));
								activ.setPhone(json.getString("phone"));
								activ.setShown(json.getString("shown"));
								activ.setPeoplelimit(json
										.getString("peoplelimit"));
								activ.setCost(json.getString("cost"));
								activ.setTimedes(json.getString("timedes"));

								list.add(activ);
							}
							// The items are sent before 1003, so on the same handler the last page
							// is appended before loading stops. For example, 5 items send 1002 and
							// then 1003, while exactly 8 items send only 1002, and the end is
							// found when a later request returns an empty array.
							mHandler.obtainMessage(1002, page, 0, list).sendToTarget();
							if (activArray.length() < 8) {
								mHandler.sendEmptyMessage(1003);
							}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			if (type.equals("GameActivity")) {
				Intent in = new Intent(ActivActivity.this, GameActivity.class);
				startActivity(in);
				this.finish();
			} else {
				this.finish();
			}
			break;
		case R.id.activity_title_right_img:
			Intent in = new Intent(ActivActivity.this, ActivAddActivity.class);
			// Marks the caller so that ActivAddActivity returns here after publishing; the bundle
			// still carries activID and activBigImgUrl, which come back with it.
			bundle.putString("type", "ActivActivity");
			in.putExtras(bundle);
			startActivity(in);
			this.finish();
			break;
		}
	}

	/**
	 * 活动详情
	 */
	private PLA_AdapterView.OnItemClickListener listItemClick = new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			// After subtracting 2, the value -1 stands for raw position 1, which opens comments
			// with activID and id 0. Raw position 3 becomes mList index 1.
			position = position - 2;

			if (position == -1) {
				Intent intent = new Intent(ActivActivity.this,
						ActivCommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("activID", activID);
				bundle.putInt("id", 0);
				intent.putExtras(bundle);
				startActivity(intent);
				return;
			}

			Activ activ = mList.get(position);
			Intent intent;
			Bundle bundle;
			if (activ != null) {
				intent = new Intent(ActivActivity.this,
						ActivCommentActivity.class);
				bundle = new Bundle();
				bundle.putInt("activID", 0);
				// The item id must be numeric text, or parseInt throws.
				bundle.putInt("id", Integer.parseInt(activ.getId()));
				bundle.putString("addTime", activ.getAddTime());
				// A userType of "2" passes the posting user's ID and nickname; any other value
				// passes the admin's ID and name.
				if (activ.getUserType().equals("2")) {
					bundle.putString("userID", activ.getUserID());
					bundle.putString("nickName", activ.getUserName());
				} else {
					bundle.putString("userID", activ.getAdminID());
					bundle.putString("nickName", activ.getAdminName());
				}

				bundle.putString("headImg", activ.getHeadImg());
				bundle.putString("title", activ.getTitle());
				bundle.putString("picture", activ.getPicture());
				bundle.putString("address", activ.getAddress());
				bundle.putString("timeCycle", activ.getTimeCycle());
				bundle.putString("peoplelimit", activ.getPeoplelimit());
				bundle.putString("host", activ.getThehost());
				bundle.putString("cost", activ.getCost());
				bundle.putString("tel", activ.getPhone());
				bundle.putString("description", activ.getDescription());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onDestroy() {
		app.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			Toast.makeText(getApplicationContext(), getString(R.string.net_error),
					Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		case 1001:
			Toast.makeText(getApplicationContext(), getString(R.string.server_error),
					Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		case 1002:
			// Drops a stale or duplicate page. If two requests for page 0 both answer, the first
			// appends and raises currentPage to 1, so the second, with arg1 0, is ignored.
			if (msg.arg1 == currentPage) {
				mList.addAll((List<Activ>) msg.obj);
				showListView();
			}
			break;
		case 1003:
			stopLoad();
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}

	/**
	 * Shows the list after a page was added to mList. The first page creates the adapter, and
	 * later pages only notify it, because mList is the same list instance.
	 */
	private void showListView() {
		if (mList == null) {
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			noneLayout.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
			// currentPage still holds the number of the page just appended, so 0 means the first
			// page.
			if (currentPage == 0) {
				mAdapter = new HotActivAdapter(this, mList, mImageFetcher);
				listview.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			// Raised only after the adapter branch, because that branch reads the old value.
			currentPage++;
			// Attached again after each page, and only once data exists.
			listview.setOnItemClickListener(listItemClick);
		}
	}

	@Override
	public void onRefresh() {
		// Pull refresh is turned off in onCreate, so this only closes the refresh indicator.
		listview.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		getData();
	}

	private void stopLoad() {
		listview.stopLoadMore();
		// Turns off load-more once a short or empty page has marked the end.
		listview.setPullLoadEnable(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Same navigation as the title back button, so the hardware back key and the on-screen
			// button behave alike.
			if (type.equals("GameActivity")) {
				Intent in = new Intent(ActivActivity.this, GameActivity.class);
				startActivity(in);
				this.finish();
			} else {
				this.finish();
			}
			return true;
		} else {// 不限制其他KEY，把它抛给其他主类方法处理
			return super.onKeyDown(keyCode, event);
		}
	}
}
