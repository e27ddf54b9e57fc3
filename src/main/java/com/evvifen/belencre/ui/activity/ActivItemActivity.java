/*
 * Lists the activities tied to one book, fetched page by page from the server and shown in a
 * pull-to-refresh list. getData builds the request from bookName, bookID and currentPage, parses
 * the reply on a worker thread and posts result codes to mHandler. handleMessage then updates
 * activList, the adapter and the hint layouts on the UI thread. currentPage advances only after a
 * non-empty page has been added, so a failed or empty load leaves the next request on the same
 * page. A refresh goes back to page 0, and a short page turns pull-up loading off.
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
import com.evvifen.belencre.adapter.HotActivAdapter;
import com.evvifen.belencre.bean.Activ;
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

public class ActivItemActivity extends BelencreBaseActivity implements OneListView.IXListViewListener{

	private ImageView backBtn; // 返回按钮
	private ImageView homeBtn; // 回到首页
	private TextView titleText; // 标题
	private LinearLayout errorLayout; // 无数据或出错时的提示区域
	
	private LinearLayout emptyLayout;
	private LinearLayout netErrorLayout;
	
	private Handler mHandler;
	private OneListView oListView;
	private JSONObject json = null;
	
	private String bookName;
	private int bookID;
	/**
	 * Zero-based page index sent with each request; in handleMessage, page 0 also means the new
	 * items replace the old ones and a new adapter is built.
	 */
	private  int currentPage;
	private List<Activ> activList;
	private String pushTime;
	HotActivAdapter aAdapter;
	
	private ImageFetcher mImageFetcher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(this);
		setContentView(R.layout.layout_listview);
		// The Handler is built on the UI thread in onCreate, so codes posted from getData's worker
		// thread reach this activity's handleMessage on the UI thread.
		mHandler = new Handler(this);
		parserIntent();
		findView();
		initView();
		getData();
	}

	private void parserIntent(){
		bookName = getIntent().getStringExtra("bookName");
		// bookID is -1 when the intent carries no bookID extra, and that value is sent to the
		// server as it is.
		bookID = getIntent().getIntExtra("bookID", -1);
	}
	private void findView() {
		oListView = (OneListView) findViewById(R.id.layout_listview);
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		errorLayout = (LinearLayout) findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
		
	}

	private void initView() {
		oListView.setPullLoadEnable(true);
		oListView.setPullRefreshEnable(true);
		oListView.setXListViewListener(this);
		
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		titleText.setText("活动");
		activList = new ArrayList<Activ>();
	}
	
	private void getData(){
		// pushTime holds the time this fetch started, in month-day hour:minute form; onLoad shows
		// it as the list's refresh time.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd hh:mm");
		pushTime = sdf.format(new Date());
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				sb.append(Communication.USER_READ_BOOK_ACTIV).append("&name=").append(bookName)
				.append("&bookID=").append(bookID).append("&page=").append(currentPage);
				try {
					json = Communication.getJSONObject(sb.toString());
					// A state other than 1 is a server-side failure and posts 1001; a non-numeric
					// state, or any network or parse error, lands in the catch and posts 1000.
					if(1 == Integer.parseInt(json.getString("state"))){
						JSONArray activArray = json.getJSONArray("activities");
						// Parsed into a list of its own; handleMessage adds it to activList on the
						// UI thread.
						List<Activ> list = new ArrayList<Activ>();
						for(int i = 0; i < activArray.length(); i++){
							// Every key below is required, because getString throws when one is
							// missing. That turns the page into 1000, and none of its items is
							// shown.
							JSONObject obj = activArray.getJSONObject(i);
							Activ activ = new Activ();
							activ.setId(obj.getString("id"));
							activ.setTargetID(obj.getString("targetID"));
							activ.setPicture(obj.getString("picture"));
							activ.setTitle(obj.getString("title"));
							activ.setDescription(obj.getString("description"));
							activ.setThehost(obj.getString("thehost"));
							activ.setType(obj.getString("type"));
							activ.setUserType(obj.getString("userType"));
							activ.setUserID(obj.getString("userID"));
							activ.setUserName(obj.getString("nickName"));
							activ.setAdminName(obj.getString("adminName"));
							activ.setAddress(obj.getString("address"));
							activ.setTimeCycle(obj.getString("timeCycle"));
							activ.setAddTime(obj.getString("addTime"));
							activ.setHeadImg(obj.getString("headImg"));
							activ.setPhone(obj.getString("phone"));
							activ.setShown(obj.getString("shown"));
							activ.setPeoplelimit(obj.getString("peoplelimit"));
							activ.setCost(obj.getString("cost"));
							activ.setTimedes(obj.getString("timedes"));
							list.add(activ);
						}
						// The page is posted before 1003 or 1004, so the handler adds the items
						// before it stops loading or shows the empty hint.
						mHandler.obtainMessage(1002, list).sendToTarget();
						// Fewer than 8 items is taken as the last page. For example, 5 items on
						// page 2 post 1002 and then 1003, which turns pull-up loading off; an
						// empty page 0 posts 1004 instead, which shows the empty hint.
						if(activArray.length() <8){
							if(activArray.length() == 0 && currentPage == 0){
								mHandler.sendEmptyMessage(1004);
								return;
							}
							mHandler.sendEmptyMessage(1003);
						}
					}else{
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
			errorLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			break;
		case 1001:
			Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			errorLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		case 1002:
			if (activList == null) {
				mHandler.sendEmptyMessage(1000);
				break;
			} 
			// Page 0 (the first load or a refresh) replaces the items shown so far.
			if (currentPage == 0) {
				activList.clear();
			}
			activList.addAll((List<Activ>) msg.obj);
			// A non-empty list moves on to the next page. An empty one leaves currentPage alone
			// and posts 1003, so pull-up loading stops.
			if(activList.size()> 0){				
				// On page 0 a new ImageFetcher and adapter are built over activList; later pages
				// only tell the existing adapter that activList has grown.
				if (currentPage == 0) {
					mImageFetcher = new ImageFetcher(this, app.imageSize);
					mImageFetcher.setLoadingImage(R.drawable.home_advertise_default);
					aAdapter = new HotActivAdapter(this,
							activList,mImageFetcher);
					oListView.setAdapter(aAdapter);
					errorLayout.setVisibility(View.GONE);
					netErrorLayout.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.VISIBLE);
				}else {
					if(aAdapter!= null) {
						aAdapter.notifyDataSetChanged();
					}else {
						aAdapter = new HotActivAdapter(this,
								activList,mImageFetcher);
						oListView.setAdapter(aAdapter);
					}
					
				}
				// Advancing here, after the items are in, makes the next onLoadMore ask for the
				// following page; for example, once page 0 has loaded, currentPage becomes 1.
				currentPage++;
				oListView.setOnItemClickListener(listItemClick);
				onLoad();
				errorLayout.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.VISIBLE);
			}else {
				if (aAdapter != null) {
					aAdapter.notifyDataSetChanged();
				}
				mHandler.sendEmptyMessage(1003);
			}
			break;
		case 1003:

			stopLoad();
			
			break;
		case 1004:
			errorLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		default:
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
		// Home opens DrawerActivity and then calls app.clearAllActivity; this activity registered
		// itself with app.addActivity in onCreate.
		case R.id.activity_title_right_img:
			startActivity(new Intent(ActivItemActivity.this, DrawerActivity.class));
			app.clearAllActivity();
			break;
		default:
			break;
		}
	}
	
	
	private PLA_AdapterView.OnItemClickListener listItemClick = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
				long id) {
			  // 列表头部占一个位置
			  position -= 1;
			  Activ activ = activList.get(position);
			  if(activ != null){
					Intent intent = new Intent(ActivItemActivity.this,
							ActivCommentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", Integer.parseInt(activ.getId()));
					intent.putExtras(bundle);
					startActivity(intent);
	   	  }
			
		}
	};
	
	
	/**
	 * Ends both the refresh and the load-more indicators and stamps the list with the time the
	 * last fetch started.
	 */
	private void onLoad() {
		oListView.stopRefresh();
		oListView.stopLoadMore();
		oListView.setRefreshTime(pushTime);
	}
	private void stopLoad(){
		oListView.stopLoadMore();
		// Pull-up loading stays off until the next refresh turns it back on.
		oListView.setPullLoadEnable(false);
	}
	
	@Override
	public void onRefresh() {
		// A refresh starts again from the first page, and later pages may be loaded again.
		currentPage = 0;
		oListView.setPullLoadEnable(true);
		getData();
		
	}

	@Override
	public void onLoadMore() {
		// Requests page currentPage, which handleMessage has already moved past the last page it
		// showed.
		getData();
	}
}
