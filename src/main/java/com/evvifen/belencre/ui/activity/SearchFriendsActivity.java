/*
 * Shows a paged list of friends from the server, with a search box in the list header. onStart and
 * search() reset to page 0 and call getData, which fetches one page on a worker thread, turns it
 * into Friend objects and posts the result to mHandler. handleMessage runs on the main thread and
 * drops pages that are stale, using the page and search counter carried in the message. It then
 * fills mList and lets showListView bind or refresh the adapter and advance currentPage.
 * Pull-to-load asks for the next page; a short first page switches loading off, and an empty first
 * page or a failed request can show the empty or network-error layout.
 */
package com.evvifen.belencre.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.DrawerActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.adapter.SearchFriendAdapter;
import com.evvifen.belencre.bean.Friend;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.OneListView;
import com.evvifen.belencre.view.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 寻找朋友
 */
@SuppressLint("InflateParams")
public class SearchFriendsActivity extends BelencreBaseActivity implements
		OneListView.IXListViewListener {

	/** 类名 */
	private static final String TAG = "SearchFriendsActivity";

	/** 搜索框 */
	private EditText searchEdit;
	/** 搜索按钮 */
	private ImageView searchBtn;
	/** 搜索框布局 */
	private LinearLayout searchLayout;
	/** 返回按钮 */
	private ImageView backBtn;
	/** 首页按钮 */
	private ImageView homeBtn;
	/** 标题 */
	private TextView titleText;

	/** 无网络布局 */
	private LinearLayout netErrorLayout;
	/** 无数据布局 */
	private LinearLayout emptyLayout;
	/** 无数据时，全部布局 */
	private LinearLayout noneLayout;
	/** 顶部view */
	private View headView;
	/** 列表 */
	private OneListView listview;

	/** 适配器 */
	private SearchFriendAdapter mAdapter;
	/** 图片处理 */
	private ImageFetcher mImageFetcher;
	/** Handler */
	private Handler mHandler;

	/** 请求的页数 */
	private int currentPage;
	/** 搜索次数，之前搜索的页不再显示 */
	private int searchTimes;
	/** 数据集合 */
	private List<Friend> mList = new ArrayList<Friend>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with app here and removed in onDestroy, so the pair brackets this activity's
		// life.
		app.addActivity(SearchFriendsActivity.this);
		setContentView(R.layout.layout_listview);
		// The Handler is made on the main thread with this activity as its callback, so messages
		// from the worker threads in getData reach handleMessage on the main thread. It must exist
		// before onStart calls getData.
		mHandler = new Handler(SearchFriendsActivity.this);
		// Views must be looked up before initView sets their text and listeners.
		findViewFromResource();
		initView();
	}

	/** 获取控件 */
	private void findViewFromResource() {
		// The header is inflated with no parent, and its views are found through headView rather
		// than findViewById, because it is not in the activity's view tree until initView adds it
		// to the list.
		headView = LayoutInflater.from(SearchFriendsActivity.this).inflate(
				R.layout.searchfriend, null);
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		noneLayout = (LinearLayout) findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
		listview = (OneListView) findViewById(R.id.layout_listview);
		searchLayout = (LinearLayout) headView
				.findViewById(R.id.searchfriend_layout);
		searchEdit = (EditText) headView.findViewById(R.id.searchfriend_edit);
		searchBtn = (ImageView) headView.findViewById(R.id.searchfriend_search);
	}

	/** 初始化控件数据 */
	private void initView() {
		titleText.setText(getString(R.string.find_friends));
		homeBtn.setImageResource(R.drawable.message_01);
		searchLayout.setVisibility(View.VISIBLE);

		backBtn.setOnClickListener(SearchFriendsActivity.this);
		homeBtn.setOnClickListener(SearchFriendsActivity.this);
		searchBtn.setOnClickListener(SearchFriendsActivity.this);
		// Pull-to-load starts on and pull-to-refresh off; onRefresh only stops the refresh
		// indicator.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		// The header is added here, before showListView sets any adapter.
		listview.addHeaderView(headView);
		mImageFetcher = new ImageFetcher(SearchFriendsActivity.this,
				app.imageSize);
		mImageFetcher.setLoadingImage(R.drawable.home_advertise_default);
	}

	@Override
	protected void onStart() {
		// This runs on every onStart, not only the first one: the list is loaded again from page 0,
		// which replaces mList when it arrives.
		currentPage = 0;
		// Switched back on here because stopLoad may have turned it off for the previous list.
		listview.setPullLoadEnable(true);
		getData(null);
		super.onStart();
	}

	/** 联网获取数据 */

	private void getData(final String searchContent) {
		// The page and the search are taken here and come back with 1002, so a page of an earlier
		// search, or a second copy of a page, is not shown.
		final int page = currentPage;
		final int search = searchTimes;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// searchContent is null when called from onStart or onLoadMore, so only the
				// request made by search() carries the nickName filter.
				StringBuffer sb = new StringBuffer();
				sb.append(Communication.MY_ALL_ATTENTION).append("&userID=")
						.append(app.userID).append("&page=")
						.append(page);
				if (searchContent != null) {
					// Uri.encode percent-encodes the text, so a name such as "a&b" becomes "a%26b"
					// and cannot add a parameter to the query.
					sb.append("&nickName=").append(Uri.encode(searchContent));
				}
				try {
					JSONObject objectData = Communication.getJSONObject(sb
							.toString());
					// A missing or non-numeric state throws, as does a missing MyAtten array or
					// row field, and each such exception ends in 1000.
					if (1 == Integer.parseInt(objectData.getString("state"))) {
						JSONArray friendArray = objectData
								.getJSONArray("MyAtten");
						if (friendArray != null) {
							List<Friend> list = new ArrayList<Friend>();
							for (int i = 0; i < friendArray.length(); i++) {
								JSONObject json = friendArray.getJSONObject(i);
								Friend friend = new Friend();
								friend.setId(json.getInt("id"));
								friend.setHeadImg(json.getString("headImg"));
								// The page goes to mList on the main thread, in the 1002 case.
								list.add(friend);
							}
							// arg1 and arg2 carry the page and search counter taken when the
							// request began; handleMessage compares them with the current values.
							mHandler.obtainMessage(1002, page, search, list).sendToTarget();
							// Sent after 1002 on the same Handler, so the first page is shown
							// before loading is switched off. Example: page 0 with 5 rows posts
							// 1002 then 1003; page 0 with 0 rows posts 1002 then 1004; a short
							// page after 0 sends neither.
							if (friendArray.length() < 8
									&& 0 == page) {
								if (friendArray.length() == 0) {
									mHandler.sendEmptyMessage(1004);
								} else {
									mHandler.sendEmptyMessage(1003);
								}
							}
						} else {
							mHandler.sendEmptyMessage(1003);
						}
					} else {
						// A state other than 1 shows the server-error toast and the empty layout.
						mHandler.sendEmptyMessage(1001);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(1000);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 显示listview */
	private void showListView() {
		if (mList == null) { // 暂时无数据
			noneLayout.setVisibility(View.VISIBLE);
		} else {
			noneLayout.setVisibility(View.GONE);
			// Page 0 builds a new adapter over mList and sets it on the list; later pages only
			// notify the adapter already set.
			if (0 == currentPage) { // 第一页
				mAdapter = new SearchFriendAdapter(SearchFriendsActivity.this,
						mList, mImageFetcher, TAG, app.userID);
				listview.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			listview.stopLoadMore();
			listview.setOnItemClickListener(listItemClick);
			// currentPage moves on only after a page is accepted, so the next getData asks for the
			// following page: after pages 0 and 1 it is 2.
			currentPage++;
		}
	}

	private PLA_AdapterView.OnItemClickListener listItemClick = new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			showToast(position + "");
			int index = position - 2;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img: // 返回
			finish();
			break;
		case R.id.activity_title_right_img: // 首页
			Intent intent = new Intent(SearchFriendsActivity.this,
					DrawerActivity.class);
			startActivity(intent);
			app.clearAllActivity();
			break;
		case R.id.searchfriend_search: // 搜索
			search();
			break;
		default:
			break;
		}
	}

	/** 搜索 */
	private void search() {
		String content = searchEdit.getText().toString();
		// TextUtils.isEmpty covers both null and "". Text made only of spaces is still sent as a
		// search. A search starts again from page 0, whose rows replace the list.
		if (TextUtils.isEmpty(content)) { // 内容不能为空
			showToast("内容不能为空");
		} else {
			currentPage = 0;
			searchTimes++;
			getData(content);
		}
	}

	@Override
	protected void onDestroy() {
		app.removeActivity(SearchFriendsActivity.this);
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			Toast.makeText(getApplicationContext(),
					getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			listview.stopLoadMore();
			// The error layout only replaces an empty list; rows already shown stay.
			if (mList.isEmpty()) {
				noneLayout.setVisibility(View.VISIBLE);
				netErrorLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
			}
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
			// Page 0 replaces the rows shown; later pages are added below them. A page other than
			// the one awaited, or of an earlier search, is dropped.
			if (msg.arg1 != currentPage || msg.arg2 != searchTimes) {
				break;
			}
			if (0 == currentPage) {
				mList.clear();
			}
			mList.addAll((List<Friend>) msg.obj);
			showListView();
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
		// Every message is also passed to the base activity's handleMessage, whose result is
		// returned.
		return super.handleMessage(msg);
	}

	@Override
	public void onRefresh() {
		listview.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// After pages 0 to 3 are shown, currentPage is 4, so stopLoad switches pull-to-load off;
		// the request for page 4 below is still sent.
		if (4 == currentPage) {
			stopLoad();
		}
		getData(null);
	}

	/** 停止加载数据 */
	private void stopLoad() {
		listview.stopLoadMore();
		// Pull-to-load stays off until onStart switches it on again.
		listview.setPullLoadEnable(false);
	}
}
