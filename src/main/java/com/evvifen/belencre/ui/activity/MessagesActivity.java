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
import com.evvifen.belencre.adapter.MyMessageAdapter;
import com.evvifen.belencre.bean.MyMessage;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.OneListView;
import com.evvifen.belencre.view.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's messages in pages fetched on a worker thread. Results come back to
 * handleMessage as codes 1000 to 1004 through mHandler.
 */
public class MessagesActivity extends BelencreBaseActivity implements OneListView.IXListViewListener {
	private ImageView backBtn;
	private TextView titleText;
	private ImageView homeBtn;
	private OneListView listview;
	private LinearLayout noneLayout;
	private LinearLayout emptyLayout;
	private LinearLayout netErrorLayout;
	private int currentPage;
	private List<MyMessage> mList = new ArrayList<MyMessage>();
	private MyMessageAdapter mAdapter;
	private ImageFetcher mImageFetcher;
	private Handler mHandler;
	private PLA_AdapterView.OnItemClickListener listItemClick = new PLA_AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
			// List positions are one ahead of mList: position 1 maps to mList.get(0).
			int newPosition = position - 1;
			MyMessage message = mList.get(newPosition);
			Intent intent = new Intent(MessagesActivity.this,SendMessActivity.class);
			Bundle bundle = new Bundle();
			// The two IDs are swapped on the way out: the message's hisID is sent as "userId" and
			// its userID as "hisId".
			bundle.putInt("userId", message.getHisID());
			bundle.putInt("hisId", message.getUserID());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(this);
		setContentView(R.layout.layout_listview_other);
		// Created on the main thread, so codes sent from the worker thread in getData are handled
		// on the main thread, where views may be touched.
		mHandler = new Handler(this);
		findViewFromResource();
		initView();
	}
	private void findViewFromResource(){
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		noneLayout = (LinearLayout) findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
		listview = (OneListView) findViewById(R.id.layout_listview);
	}
	private void initView(){
		titleText.setText(getString(R.string.my_messages));
		homeBtn.setImageResource(R.drawable.message_01);
		
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		
		mImageFetcher = new ImageFetcher(this, app.imageSize);
		mImageFetcher.setLoadingImage(R.drawable.default_icon);
	}
	@Override
	protected void onStart() {
		// Runs on every start, including on return from SendMessActivity: the list is loaded again
		// from page 0, which replaces mList when it arrives.
		currentPage = 0;
		listview.setPullLoadEnable(true);
		getData();
		super.onStart();
	}
	private void getData(){
		// The page is taken here and comes back with 1002, so a second request for the same page
		// (a return and load-more at once, or two returns) is not shown twice.
		final int page = currentPage;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				// page is zero-based; showListView increments currentPage after each successful
				// page.
				sb.append(Communication.MY_ALL_MESSAGE).append("&userID=").append(app.userID)
						.append("&page=").append(page);
				try {
					JSONObject objectData = Communication.getJSONObject(sb.toString());
					// A missing or non-numeric "state" throws and ends up as code 1000, the same
					// as a network failure.
					if(1==Integer.valueOf(objectData.getString("state"))){
						JSONArray msgArray = objectData.getJSONArray("msg");
						if(msgArray!=null){
							List<MyMessage> list = new ArrayList<MyMessage>();
							for (int i = 0; i < msgArray.length(); i++) {
								JSONObject json = msgArray.getJSONObject(i);
								MyMessage msg = new MyMessage();
								msg.setId(json.getInt("id"));
								msg.setUserID(json.getInt("userID"));
								msg.setHisID(json.getInt("hisID"));
								// getString returns the text "null" for a JSON null, so such
								// fields are stored as empty strings.
								msg.setHisName(json.getString("hisName").equals("null") ? "" : json.getString("hisName"));
								msg.setMsg(json.getString("msg").equals("null") ? "" : json.getString("msg"));
								msg.setHeadImg(json.getString("headImg").equals("null") ? "" : json.getString("headImg"));
								msg.setAddTime(json.getString("addTime").equals("null") ? "" : json.getString("addTime"));
								list.add(msg);
							}
							// The page goes to mList on the main thread, in the 1002 case.
							// 1002 is always sent before 1003 or 1004, so the list is shown before
							// loading stops or the empty view appears. For example, a first page
							// with 5 entries sends 1002 then 1003; one with 0 entries sends 1002
							// then 1004.
							mHandler.obtainMessage(1002, page, 0, list).sendToTarget();
							if(msgArray.length()<8&&page==0){
								if(msgArray.length()==0){
									mHandler.sendEmptyMessage(1004);
								}else{
									mHandler.sendEmptyMessage(1003);
								}
							}
						}else {
							mHandler.sendEmptyMessage(1003);
						}
					}else {
						mHandler.sendEmptyMessage(1001);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(1000);
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void showListView(){
		if(mList == null){
			noneLayout.setVisibility(View.VISIBLE);
		}else {
			noneLayout.setVisibility(View.GONE);
			if(currentPage==0){
				mAdapter = new MyMessageAdapter(this, mList,mImageFetcher);
				listview.setAdapter(mAdapter);
			}else{
				mAdapter.notifyDataSetChanged();
			}
			listview.stopLoadMore();
			listview.setOnItemClickListener(listItemClick);
			currentPage++;
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.activity_title_left_img:
			finish();
			break;

		case R.id.activity_title_right_img:
			startActivity(new Intent(MessagesActivity.this,DrawerActivity.class));
			app.clearAllActivity();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate.
		app.removeActivity(this);
		super.onDestroy();
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// request failed
		case 1000:
			Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			listview.stopLoadMore();
			// The error layout only replaces an empty list; rows already shown stay.
			if(mList.isEmpty()){
				noneLayout.setVisibility(View.VISIBLE);
				netErrorLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
			}
			break;
		// data loaded
		case 1002:
			// Page 0 replaces the rows shown; later pages are added below them. A page other than
			// the one awaited is a stale copy and is dropped.
			if(msg.arg1!=currentPage){
				break;
			}
			if(currentPage==0){
				mList.clear();
			}
			mList.addAll((List<MyMessage>) msg.obj);
			showListView();
			break;
		// server reported a failure state
		case 1001:
			Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		// nothing more to load
		case 1003:
			stopLoad();
			break;
		// no messages at all
		case 1004:
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh is disabled in initView; this only resets the header if it is ever
		// triggered.
		listview.stopRefresh();
	}
	@Override
	public void onLoadMore() {
		// Once four pages are shown, pull-to-load is switched off; the fetch for page 4 still
		// runs.
		if(currentPage==4){
			stopLoad();
		}
		getData();
	}
	private void stopLoad(){
		listview.stopLoadMore();
		listview.setPullLoadEnable(false);
	}
}
