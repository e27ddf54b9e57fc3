/*
 * Lists a user's activities page by page, from a server query built from the user id and page
 * number carried in the launching intent. onCreate reads the extras, sets up the views and starts
 * the first fetch. Each fetch runs on a new thread, parses one page and posts message codes to the
 * handler; handleMessage then appends the page on the main thread, redraws and advances
 * currentPage. Pulling to load more repeats the fetch with the advanced page, and a page shorter
 * than 8 entries turns load-more off. The "from" extra picks the title and what the right title
 * button does, and tapping a row opens a comment screen filled with that activity's fields.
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

@SuppressLint("InflateParams")
public class MyActivity extends BelencreBaseActivity implements
		OneListView.IXListViewListener {
	private ImageView backBtn;
	private TextView titleText;
	private ImageView homeBtn;
	private OneListView listview;

	/**
	 * Read by the adapter and by row clicks, and only changed on the main thread, in the 1002
	 * case.
	 */
	private List<Activ> mList;
	/**
	 * Next page to request. The fetch thread reads it when building the URL, and only showListView
	 * advances it, after a non-empty page is shown, so an empty or failed fetch asks for the same
	 * page again next time.
	 */
	private int currentPage;
	private LinearLayout noneLayout;
	private LinearLayout emptyLayout;
	private LinearLayout netErrorLayout;
	private HotActivAdapter mAdapter;
	private ImageFetcher mImageFetcher;
	private Handler mHandler;

	/**
	 * Taken from the "userId" extra as a string and placed as is into the query.
	 */
	private String userID;
	/**
	 * Compared with "MainActivity" in initView and onClick, so it must be present in the extras,
	 * since equals is called on it.
	 */
	private String from;
	
	/**
	 * Kept so onClick can pass the same extras on to ActivAddActivity.
	 */
	Bundle bundle;

	private PLA_AdapterView.OnItemClickListener listItemClick = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			// The code treats list position 1 as mList index 0, so the row at position 1 opens the
			// first item.
			position -= 1;
			Activ activ = mList.get(position);
			if (activ != null) {
				Intent intent = new Intent(MyActivity.this,
						ActivCommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("activID", 0);
				bundle.putInt("id",
						Integer.parseInt(activ.getId()));
				bundle.putString("addTime",
						activ.getAddTime());
				// A userType of "2" sends the poster's own user id and nickname; any other value
				// sends the admin id and admin name.
				if (activ.getUserType().equals("2")) {
					bundle.putString("userID",
							activ.getUserID());
					bundle.putString("nickName",
							activ.getUserName());
				} else {
					bundle.putString("userID",
							activ.getAdminID());
					bundle.putString("nickName",
							activ.getAdminName());
				}
				bundle.putString("headImg",
						activ.getHeadImg());
				bundle.putString("title",
						activ.getTitle());
				bundle.putString("picture",
						activ.getPicture());
				bundle.putString("address",
						activ.getAddress());
				bundle.putString("timeCycle",
						activ.getTimeCycle());
				bundle.putString("peoplelimit",
						activ.getPeoplelimit());
				bundle.putString("host",
						activ.getThehost());
				bundle.putString("cost",
						activ.getCost());
				bundle.putString("tel",
						activ.getPhone());
				bundle.putString("description",
						activ.getDescription());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(this);
		setContentView(R.layout.layout_listview);
		mHandler = new Handler(this);
		listview = (OneListView) findViewById(R.id.layout_listview);
		// Only load-more is offered. Refresh is off, and onRefresh just stops its indicator.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		mList = new ArrayList<Activ>();
		// parseIntent must run before initView, which reads from, and before getData, which sends
		// userID.
		parseIntent();
		findViewFromResource();
		initView();
		getData();
	}
	
	private void parseIntent(){
		Intent intent = getIntent();
		bundle = intent.getExtras();
		// getExtras returns null when the intent carries no extras, so this screen needs to be
		// started with a bundle.
		userID = bundle.getString("userId");
		from = bundle.getString("from");
	}

	private void findViewFromResource() {
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		noneLayout = (LinearLayout) findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
	}

	private void initView() {
		if(from.equals("MainActivity")){
			titleText.setText(getString(R.string.my_activ));
			homeBtn.setImageResource(R.drawable.huatibang_add);
		}else{
			// Title for another user's list. The right button keeps its layout image and leads to
			// DrawerActivity.
			titleText.setText("他的活动");
		}
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		mImageFetcher = new ImageFetcher(this, app.imageSize);
		mImageFetcher.setLoadingImage(R.drawable.default_icon);
	}

	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				// currentPage is read on this thread, so the page asked for is whatever
				// showListView last left it at.
				sb.append(Communication.MY_ALL_ACTIV).append("&userID=").append(userID)
						.append("&page=").append(currentPage);
				try {
					JSONObject objectData = Communication
							.getJSONObject(sb.toString());
					if (1 == Integer.valueOf(objectData
							.getString("state"))) {
						JSONArray activArray = objectData
								.getJSONArray("myActivities");
						// The page is parsed into its own list; mList, which the adapter reads, is
						// only added to on the UI thread, when 1002 is handled.
						List<Activ> page = new ArrayList<Activ>();
						if (activArray.length() >= 0) {
							for (int i = 0; i < activArray.length(); i++) {
								JSONObject json = activArray.getJSONObject(i);
								Activ activ = new Activ();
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
								activ.setPeoplelimit(json
										.getString("peoplelimit"));
								activ.setCost(json.getString("cost"));
								activ.setTimedes(json.getString("timedes"));
								page.add(activ);
							}
							// 1002 is posted before 1003, so the page is added and shown before
							// load-more is turned off. For example, a page of 8 entries sends only
							// 1002 and leaves load-more on; a following page of 3 sends 1002 then
							// 1003.
							mHandler.obtainMessage(1002, page).sendToTarget();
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
					// Any network or parse exception, including one missing field in a single
					// entry, drops the whole page.
					mHandler.sendEmptyMessage(1000);
					e.printStackTrace();
				}

			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.activity_title_left_img:
			// The left button does not just finish: it opens DrawerActivity and clears every
			// activity app tracks.
			startActivity(new Intent(MyActivity.this,DrawerActivity.class));
			app.clearAllActivity();
			break;

		case R.id.activity_title_right_img:
			if(from.equals("MainActivity")){
				// Opens the add screen with the incoming extras plus type "MyActivity", then
				// finishes this screen.
				Intent intent = new Intent(MyActivity.this,ActivAddActivity.class);
				if(bundle!=null){
					bundle.putString("type", "MyActivity");
					intent.putExtras(bundle);
				}
				startActivity(intent);
				finish();
			}else{
				startActivity(new Intent(MyActivity.this,DrawerActivity.class));
				app.clearAllActivity();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		app.removeActivity(this);
		super.onDestroy();
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// request failed
		case 1000:
			Toast.makeText(getApplicationContext(),
					getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			// Both failure cases show the same empty layout; only the toast text differs.
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		// server reported a failure state
		case 1001:
			Toast.makeText(getApplicationContext(),
					getString(R.string.server_error), Toast.LENGTH_SHORT)
					.show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		// data loaded
		case 1002:
			// Entries are appended and mList is never cleared here, so each delivered page lands
			// below the previous ones.
			mList.addAll((List<Activ>) msg.obj);
			showListView();
			break;
		// nothing more to load
		case 1003:
			stopLoad();
			break;
		}
		return super.handleMessage(msg);
	}

	private void showListView() {
		// A first page with no entries ends up here and leaves currentPage at 0.
		if (mList == null || mList.size() == 0) {
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			noneLayout.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
			// Page 0 builds the adapter over mList; later pages reuse that adapter and only notify
			// it of the appended rows.
			if (currentPage == 0) {
				mAdapter = new HotActivAdapter(this, mList, mImageFetcher);
				listview.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			listview.stopLoadMore();
			// Advanced only after the page is shown, so the next onLoadMore requests the following
			// page.
			currentPage++;
			listview.setOnItemClickListener(listItemClick);
		}
	}

	@Override
	public void onRefresh() {
		listview.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Fetches currentPage, which is one past the last page shown.
		getData();
	}

	/**
	 * Stops the footer's loading state and disables load-more for the rest of this screen's life,
	 * since only onCreate enables it.
	 */
	private void stopLoad() {
		listview.stopLoadMore();
		listview.setPullLoadEnable(false);
	}
}
