/*
 * Lists the users the current user follows, one page at a time, with an optional nickname search.
 * getData sends the request on a background thread and posts a parsed page of Friend objects to
 * the main thread as message 1002. That message is tagged with the page number and search count
 * the request started with, and handleMessage accepts it only if both still match, clearing mList
 * first for page 0. search() bumps searchTimes and restarts at page 0, while searchName keeps the
 * last query so onLoadMore asks for more pages of the same filter. The first page is fetched once,
 * in onCreate.
 */
package com.evvifen.belencre.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

@SuppressLint("InflateParams")
public class MyCaresActivity extends BelencreBaseActivity implements OneListView.IXListViewListener {

	private static final String TAG = "MyCaresActivity";
	private ImageView backBtn; //自定义标题栏左侧的后退按钮
	private TextView titleText; //自定义标题栏中央的text
	private ImageView homeBtn; //自定义标题栏右侧的列表按钮
	private LinearLayout noneLayout;
	private LinearLayout emptyLayout;
	private LinearLayout netErrorLayout;
	private EditText searchEdit; //搜索框
	private ImageView searchBtn;
	
	private OneListView listview; //关注列表
	private SearchFriendAdapter mAdapter;
	private int currentPage; //当前页
	private Handler mHandler;
	private ImageFetcher mImageFetcher; //图片加载类
	/**
	 * Followed users from every accepted page of the current search, in page order; a page 0 reply
	 * empties it first.
	 */
	private List<Friend> mList = new ArrayList<Friend>();
	private String searchName; //当前搜索的昵称，null为不过滤
	private int searchTimes; //搜索次数，之前搜索的页不再显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(this);
		this.setContentView(R.layout.layout_listview_mycare);
		
		// Main-thread handler: the worker's messages run in handleMessage in sending order, so a
		// 1002 is handled before the 1003 or 1004 sent after it.
		mHandler = new Handler(this);
		findViewFromResource();
		initView();
		// The first load is unfiltered page 0 with searchTimes 0.
		getData(null);
	}
	
	private void findViewFromResource() {
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		noneLayout = (LinearLayout) findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
		listview = (OneListView) findViewById(R.id.layout_listview);
		searchEdit = (EditText) findViewById(R.id.mycare_edit);
		searchBtn = (ImageView) findViewById(R.id.mycare_search);
	}
	
	private void initView() {
		titleText.setText(getString(R.string.my_attention));
		// Only the icon changes; a click on it still opens DrawerActivity in onClick.
		homeBtn.setImageResource(R.drawable.message_01);
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		
		mImageFetcher = new ImageFetcher(this, app.imageSize);
		mImageFetcher.setLoadingImage(R.drawable.my_headimg);
	}
	
	public void getData(final String searchContent) {
		// The page and the search are taken here and come back with 1002, so a page of an earlier
		// search, or a second copy of a page, is not shown.
		final int page = currentPage;
		final int search = searchTimes;
		new Thread() {
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer(); 
				sb.append(Communication.MY_ALL_ATTENTION)
				  .append("&userID=").append(app.userID)
				  .append("&hisID=").append(0)
				  .append("&page=").append(page);
				if (searchContent != null) {
					// Uri.encode percent-escapes the nickname so spaces or '&' cannot break the
					// query; "a b" goes out as a%20b.
					sb.append("&nickName=").append(Uri.encode(searchContent));
					System.out.println("nickNamenickName"+searchContent);
				}
				
				try {
					// 连接服务器
					JSONObject object = Communication.getJSONObject(sb.toString());
					// A state that is not a number throws in Integer.valueOf and is reported as
					// 1000, the same as a network failure.
					if (1 == Integer.valueOf(object.getString("state"))){
						// 解析关注列表
						JSONArray array = object.getJSONArray("MyAtten");
						// 本页先解析到自己的列表，在UI线程里再加入mList
						List<Friend> list = new ArrayList<Friend>();
						if (array != null) {
							for (int i=0; i<array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
                                Friend friend = new Friend();
                                friend.setId(json.getInt("hisID"));
                                friend.setNickName(json.getString("nickName"));
                                friend.setHeadImg(json.getString("headImg"));
                                friend.setMyStatus(json.getInt("myStatus"));
                                friend.setHisStatus(json.getInt("hisStatus"));
                                friend.setAdditional(json.getString("additional"));

                                list.add(friend);
							}
							// Posted even for an empty array. At page 0 it clears mList, builds an
							// empty adapter and moves currentPage to 1, and the 1004 sent next
							// then shows the empty layout. Example: a search with no matches
							// replaces the old rows with the empty screen.
							mHandler.obtainMessage(1002, page, search, list).sendToTarget();
							 // 当返回的数据条数少于8条就表示到了最后一页	
							if(array.length() < 8 && page == 0) {
                                // Only page 0 checks the length: 0 rows send 1004, and 1 to 7 rows
                                // send 1003 to close load-more; short later pages leave it open.
                                if (array.length() == 0){
                                    mHandler.sendEmptyMessage(1004);
                                } else {
                                    mHandler.sendEmptyMessage(1003);
                                }
                            }
						} else {
							mHandler.sendEmptyMessage(1003);
						}
						
					} else {
						mHandler.sendEmptyMessage(1001);
					}
				} catch (Exception e) {
					// Request and parse failures both arrive here; a row missing a field throws
					// before the page is posted, so no partial page shows.
					mHandler.sendEmptyMessage(1000);
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private void showListView(){
    	if (mList == null){	
    		noneLayout.setVisibility(View.VISIBLE);
    	} else {
    		noneLayout.setVisibility(View.GONE);
    		// Page 0, from the first load or a new search, builds a new adapter over mList; later
    		// pages notify the existing one.
    		if(currentPage == 0){ // 如果当前页是第0页，则设置Adapter
                mAdapter = new SearchFriendAdapter(this, mList, mImageFetcher, "MyCaresActivity", app.userID);
                listview.setAdapter(mAdapter);
            } else { // 否则加载更多数据
                mAdapter.notifyDataSetChanged();
            }
    		// The footer spinner is stopped on both paths.
    		listview.stopLoadMore();
    		// 设置ListView的Item监听器
            listview.setOnItemClickListener(listItemClick);
    		// Advancing after display makes the next load-more ask for the next page and makes a
    		// late copy of this page stale.
    		currentPage ++;
    	} 
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
			case R.id.activity_title_left_img :
				finish();
				break;
			case R.id.activity_title_right_img :
				startActivity(new Intent(this, DrawerActivity.class));
				app.clearAllActivity();
				break;
			case R.id.mycare_search:
				// An empty query is rejected in search(); otherwise paging restarts at page 0,
				// whose rows replace the list when they arrive.
					search();
				break;
		}
	}
	
	/**
	 * 搜索栏
	 */
	private void search() {
		String content = searchEdit.getText().toString();
		System.out.println("123123");
		System.out.println("content" + content);
		// Only an empty box is rejected; text made only of spaces still counts as a query.
		if (TextUtils.isEmpty(content)) {
			showToast("内容不能为空");
		} else {
			// Resetting currentPage and bumping searchTimes before the fetch makes any reply still
			// in flight from the old query stale, and lets the new page 0 clear mList when it
			// arrives. Example: searchTimes 2 becomes 3, and a page 1 reply tagged 2 is then
			// dropped.
			currentPage = 0;
			searchTimes++;
			searchName = content;
			getData(content);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the app.addActivity call made in onCreate.
		app.removeActivity(this);
		super.onDestroy();
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1000 :
				Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				listview.stopLoadMore(); // a failed load-more can be pulled again
				noneLayout.setVisibility(View.VISIBLE);
				netErrorLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				break;
			case 1001 : 
				Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				noneLayout.setVisibility(View.VISIBLE);
				netErrorLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				break;
			case 1002 : 
				// Example: with currentPage 2 and searchTimes 1, a reply tagged (2, 0) from before
				// the search is dropped, while one tagged (2, 1) is accepted.
				if (msg.arg1 != currentPage || msg.arg2 != searchTimes) {
					break;
				}
				// Page 0 replaces rather than appends, which is how a new search swaps out the
				// previous results.
				if (currentPage == 0) {
					mList.clear();
				}
				mList.addAll((List<Friend>) msg.obj);
				showListView();
				break;
			case 1003: 
				// Closes the footer and disables load-more.
				stopLoad();
				break;
			case 1004: 
				noneLayout.setVisibility(View.VISIBLE);
				netErrorLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				break;
		}
		// Every code is also passed on to the base class.
		return super.handleMessage(msg);
	}

	@Override
	public void onRefresh() {
		listview.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Once pages 0 to 3 are shown the footer is disabled, yet page 4 is still requested, so
		// load-more yields at most five pages. Later pages keep the nickName filter of the
		// last search.
		if (currentPage == 4){
			stopLoad();
		}
		getData(searchName);
	}
	
	private void stopLoad() {
		listview.stopLoadMore();
		listview.setPullLoadEnable(false);
	}

	private PLA_AdapterView.OnItemClickListener listItemClick = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			// Click positions run one ahead of list indices: position 1 is mList.get(0).
			int friendPosition = position - 1;
			
			//主页跳转
			Friend friend = mList.get(friendPosition);
			Intent intent = new Intent(MyCaresActivity.this, PersonaPageActivity.class);
			Bundle bundle = new Bundle();
			// The followed user's id, parsed from hisID, goes as "id", and "who" is set to 0.
			bundle.putInt("id", friend.getId());
			bundle.putInt("who", 0);
			intent.putExtras(bundle);	
			startActivity(intent);
		}
	};
}
