/*
 * Shows one user's books as a paged list. Each page is fetched on a background thread and parsed
 * into Booklist objects. The result reaches the main thread as a Handler message, and
 * handleMessage acts on its code: 1000 for an exception, 1001 for a server state other than 1,
 * 1002 for a page of rows, 1003 for the end of the list and 1004 for nothing at all. Both threads
 * share currentPage: getData reads it when a request starts, 1002 compares against it, and
 * showListView advances it only after rows are shown. The user id and the caller name come from
 * the launching intent, so parseIntent must run before initView and before the fetch in onStart.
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
import com.evvifen.belencre.adapter.MyBooklistAdapter;
import com.evvifen.belencre.bean.Booklist;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.PLA_AdapterView;
import com.evvifen.belencre.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyBooklistActivity extends BelencreBaseActivity implements XListView.IXListViewListener {

	private ImageView backBtn;
	private TextView titleText;
	private ImageView homeBtn;
	/**
	 * noneLayout is shown whenever the list cannot be; netErrorLayout or emptyLayout is toggled
	 * with it to tell which case it is.
	 */
	private LinearLayout noneLayout;
	private LinearLayout emptyLayout;
	private LinearLayout netErrorLayout;
	
	private XListView xlistview; //书单ListView
	
	private MyBooklistAdapter adapter;
	/**
	 * Rows of every page shown so far, in page order; the adapter is given this list at page 0,
	 * and later pages are only appended here and then notified.
	 */
	private List<Booklist> listData = new ArrayList<Booklist>();
	/**
	 * Number of the next page to request, starting at 0; it is also the page number a 1002 message
	 * must carry to be accepted.
	 */
	private int currentPage; //当前页
	private Handler mHandler;
	private ImageFetcher mImageFetcher; //图片加载类
	
	private String userID; //书单所属用户的id
	private String from;//来源

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(this);
		this.setContentView(R.layout.my_booklist);
		
		// Handler built with this activity as its Callback on the main thread, so messages posted
		// by the worker run in handleMessage on the UI thread in the order they were sent.
		mHandler = new Handler(this);
		// parseIntent must come first, because initView reads from to pick the title.
		parseIntent();
		findViewFromResource();
		initView();
	}
	
	/**
	 * 获取前一个页面传来的值
	 */
	private void parseIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		userID = bundle.getString("userId");
		from = bundle.getString("from");
	}
	
	public void findViewFromResource() {
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		noneLayout = (LinearLayout) findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
		xlistview = (XListView) findViewById(R.id.my_booklist_listview);
	}
	
	public void initView() {
		// Only the caller name "MainActivity" gets the own-list title; any other caller gets the
		// fixed third-person title.
		if (from.equals("MainActivity")){
			titleText.setText(getString(R.string.my_booklist)); 
		} else {
			titleText.setText("他的书目"); 
		}
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		// Only pull-up load-more is used; pull-down refresh is off, and onRefresh just closes the
		// header.
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(false);
		xlistview.setXListViewListener(this);
		
		// Row images load through this fetcher and show initbg until each one arrives; it is
		// handed to the adapter when page 0 is shown.
		mImageFetcher = new ImageFetcher(this, app.imageSize);
		mImageFetcher.setLoadingImage(R.drawable.initbg);

	}
	
	@Override
	protected void onStart() {
		// Runs on every start, including each return from another screen, and requests whatever
		// page currentPage names at that moment.
		getData();
		super.onStart();
	}
	
	/**
	 * 数据加载
	 */
	private void getData() {
		// The page is taken here and comes back with 1002, so a second request for the same page
		// (a return and load-more at once) is not shown twice.
		final int page = currentPage;
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer(); 
				// Example: userID 7 at page 2 appends &userID=7&page=2 to the MY_BOOKLIST base
				// address.
				sb.append(Communication.MY_BOOKLIST)
				  .append("&userID=").append(userID)
				  .append("&page=").append(page);
				try {
					// 连接服务器
					JSONObject object = Communication.getJSONObject(sb.toString());
					// A state that is not a number makes Integer.valueOf throw, which is reported
					// as message 1000, the same as a network failure.
					if (1 == Integer.valueOf(object.getString("state"))){
						// 解析booklist数据
						JSONArray array = object.getJSONArray("myBookList");
						if(array != null) {
							// Rows are collected locally and posted only after the whole array is
							// parsed, so a row missing a field throws to the catch and no partial
							// page is shown.
							List<Booklist> list = new ArrayList<Booklist>();
							for(int i=0; i<array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                Booklist booklist = new Booklist();
                                booklist.setId(json.getInt("id"));
                                booklist.setBookID(json.getInt("bookID"));
                                booklist.setImgHeight(json.getInt("imgHeight"));
                                booklist.setAddTime(json.getString("addTime"));
                                booklist.setBookIcon(json.getString("bookIcon"));

                                list.add(booklist);
                            }
                            // Sent before the end-of-list check so the rows are shown first;
                            // messages are handled in order on the main thread. The page goes in
                            // obj; the UI thread adds it to listData.
                            mHandler.obtainMessage(1002, page, 0, list).sendToTarget();
                            // 当返回的数据条数少于8条就表示到了最后一页
                            if(array.length() < 8 && page == 0) {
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
					// Request failures and parse failures both land here, so 1000 covers both.
					mHandler.sendEmptyMessage(1000);
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.activity_title_left_img :
				finish();
				break;
			case R.id.activity_title_right_img :
				startActivity(new Intent(MyBooklistActivity.this, DrawerActivity.class));
				// DrawerActivity is started before clearAllActivity runs over the app's activity
				// list, which this screen joined in onCreate.
				app.clearAllActivity();
				break;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1000 :
				Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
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
			// Example: two requests for page 1 both return. The first is appended and showListView
			// moves currentPage to 2, so the second, with arg1 1, is dropped.
			case 1002 : 
				if (msg.arg1 == currentPage) { // a page other than the one awaited is a stale copy
					listData.addAll((List<Booklist>) msg.obj);
					showListView();
				}
				break;
			case 1003: 
				// Stops the footer spinner and disables further load-more.
				stopLoad();
				break;
			case 1004: 
				// Reached for an empty page 0, whose 1002 appended nothing and left currentPage at
				// 0 with no adapter set.
				noneLayout.setVisibility(View.VISIBLE);
				netErrorLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				break;
			// Starts over from page 0. The list is emptied before the new fetch so the refetched
			// page 0 is not appended to old rows. The adapter must already exist, which is true
			// only after a non-empty page 0 was shown.
			case 123 :
				currentPage = 0;
				listData.clear(); 
				adapter.notifyDataSetChanged();
	        	getData();
				break;
		}
		// Every code, handled here or not, is also passed to the base class.
		return super.handleMessage(msg);
	}
	
	/**
	 * Called only from 1002, after a page has been appended to listData.
	 */
	private void showListView() {
		if (listData == null){
			Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
		} else if (listData.size() > 0) {
			noneLayout.setVisibility(View.GONE);
			// Page 0 builds the adapter over listData and attaches it; later pages only notify it
			// and close the load-more footer.
			if(currentPage == 0){ // 如果当前页是第0页，则设置Adapter
                adapter = new MyBooklistAdapter(MyBooklistActivity.this, listData, mImageFetcher, mHandler, app.userID+"", "");
                xlistview.setAdapter(adapter);
            } else { // 否则加载更多数据
                adapter.notifyDataSetChanged();
                xlistview.stopLoadMore();
            }
            xlistview.setOnItemClickListener(listItemClick); // 设置ListView的Item监听器
            // Advanced after display, so the next getData asks for the following page and a late
            // copy of this page no longer matches.
            currentPage ++ ;
		}
	}

	private void stopLoad() {
		xlistview.stopLoadMore();
		xlistview.setPullLoadEnable(false);
	}
	
	private PLA_AdapterView.OnItemClickListener listItemClick = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			// Click positions run one ahead of listData indices: position 1 is listData.get(0).
			int bookPosition = position - 1;
			
			int bookID = listData.get(bookPosition).getBookID();
			
			Intent intent = new Intent(MyBooklistActivity.this, RecommendActivity.class);
			// The book id goes as an int extra under "bookId".
			intent.putExtra("bookId", bookID);
			startActivity(intent);
		}
	};

	@Override
	protected void onDestroy() {
		// Undoes the app.addActivity call made in onCreate.
		app.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		xlistview.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		getData();
	}
	
}
