/*
 * Shows a paged list of history entries from a server, loading one page per request on a
 * background thread and appending it to the one list the adapter also holds. getData builds the
 * request from currentPage, parses the JSON array into historybangdan objects and posts message
 * codes to mHandler, and handleMessage reacts to them on the UI thread. Pull-up load-more calls
 * getData again, and an empty page or one under 8 entries turns load-more off. Tapping an entry
 * opens BookList_bangdan with that entry's id, image and title.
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
import com.evvifen.belencre.adapter.historyadapter;
import com.evvifen.belencre.bean.historybangdan;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.OneListView;
import com.evvifen.belencre.view.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistorybangdanActivity extends BelencreBaseActivity implements OneListView.IXListViewListener{

	private ImageView backBtn;
	private TextView titleText;
	private ImageView homeBtn;
	private ImageFetcher mImageFetcher;
	//无数据时提示
	private LinearLayout noneLayout;
	private LinearLayout emptyLayout;
	private LinearLayout netErrorLayout;
	/**
	 * Page index sent as the "page" parameter; it starts at 0 and only showListView advances it,
	 * so a failed request is retried with the same page.
	 */
	private int currentPage;
	private OneListView listview;
	/**
	 * Changed only in handleMessage on the UI thread; the adapter built in showListView shows this
	 * same list object.
	 */
	private List<historybangdan> historyli;
	Handler mHandler;
	
	historyadapter mAdapter;
	Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(this);
		setContentView(R.layout.layout_listview);
		// Built on the main thread with this activity as callback, so messages posted by the
		// loader thread reach handleMessage on the UI thread.
		mHandler = new Handler(this);
		listview = (OneListView) findViewById(R.id.layout_listview);
		historyli = new ArrayList<historybangdan>();
		findViewFromResource();
		initView();
		// Requests page 0 as soon as the views are set up.
		getData();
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
	private void initView(){
		titleText.setText("历史榜单");
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		listview.setPullLoadEnable(true);
		// Only load-more is used; onRefresh merely stops the refresh indicator.
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.activity_title_left_img){
			finish();
		}else if(viewId == R.id.activity_title_right_img){ //home button
			Intent in = new Intent(this, DrawerActivity.class);
			startActivity(in);
			app.clearAllActivity();
		}
		// The base click handling still runs after finish or after the jump home.
		super.onClick(v);
	}

	private void getData(){
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				// For example, with currentPage 2 the request is History_bangdan followed by
				// "&page=2".
				sb.append(Communication.History_bangdan).append("&page=")
						.append(currentPage);
				
				try {
					JSONObject objectData = Communication.getJSONObject(sb.toString());
					// A non-numeric state makes Integer.valueOf throw, which lands in the catch
					// and is reported like a network error.
					if(1 == Integer.valueOf(objectData.getString("state"))){
						
						JSONArray historyArray = objectData.getJSONArray("historylist");
						// An empty page sends only 1003, so load-more is switched off and nothing
						// is added; on page 0 no adapter is ever set.
						if(historyArray == null || historyArray.length() == 0){
							
							mHandler.sendEmptyMessage(1003);
							return;
						}
						List<historybangdan> page = new ArrayList<historybangdan>();
						// A missing key makes getString throw, so the whole page is dropped and
						// code 11 is sent.
						for (int i = 0; i < historyArray.length(); i++) {
						    JSONObject json = historyArray.getJSONObject(i);
						    historybangdan his = new historybangdan();
						    his.setId(json.getString("id"));
						    his.setBigimage(json.getString("bigImg"));
						    his.setTitile(json.getString("title"));
						    his.setLabel(json.getString("label"));
						    his.setAddtime(json.getString("addTime"));
						    page.add(his);
						}
						// Sent before 1003, so a short last page is shown and currentPage is
						// advanced before load-more is turned off. The page goes in obj; the UI
						// thread adds it to historyli.
						mHandler.obtainMessage(1002, page).sendToTarget();
						// 不满一页时说明没有更多数据
						if(historyArray.length() < 8){
							// Example: 5 entries send 1002 then 1003; exactly 8 keep load-more on,
							// and the next request may then come back empty.
							mHandler.sendEmptyMessage(1003);
						}
						
					}else {
						mHandler.sendEmptyMessage(1001);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(11);
					e.printStackTrace();
				}
			}
		});
		thread.start();
}
	/** 
	 * 处理后台加载线程发送的消息
	 */
	@Override
	public boolean handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		case 11: // 网络错误
			Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			// Load-more stays enabled, so pulling again retries the same page.
			listview.stopLoadMore();
			break;
		case 1001: // 服务器返回错误
			Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			listview.stopLoadMore();
			break;
		case 1002: // 显示列表
			// The cast holds because getData sends 1002 only with a List<historybangdan> in obj.
			historyli.addAll((List<historybangdan>) msg.obj);
			showListView();
			break;
		case 1003: // 没有更多数据
			
			stopLoad();
			break;
		default:
			break;
		}
		
		return super.handleMessage(msg);
	}
	
	
	private void showListView(){
		
		if(historyli == null){
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}else{
			noneLayout.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
			// Later pages only notify, because the adapter holds the same historyli list that
			// handleMessage appends to.
			if(currentPage == 0){
				mAdapter = new historyadapter(getApplicationContext(), historyli,mImageFetcher);
				listview.setAdapter(mAdapter);
			}else{
				mAdapter.notifyDataSetChanged();
				// Only later pages come from load-more, so only they need the footer stopped.
				listview.stopLoadMore();
			}
			// Example: after page 0 is shown this becomes 1, and the next getData asks for page 1.
			currentPage++;
			listview.setOnItemClickListener(listItemClick);
		}
	}
	
	private PLA_AdapterView.OnItemClickListener  listItemClick = new PLA_AdapterView.OnItemClickListener() {
		public void onItemClick(PLA_AdapterView<?> listview, View convertView,int pos, long id) {
			// Positions are shifted by one before indexing historyli, so position 1 maps to its
			// first entry.
			int itemposition = pos - 1;
			String banddanid = historyli.get(itemposition).getId();
			String picture =historyli.get(itemposition).getBigimage();
			String title =historyli.get(itemposition).getTitile();
			Bundle b=new Bundle();
			// The keys "tagetid", "picture" and "lable" must match what BookList_bangdan reads.
			b.putString("tagetid", banddanid);
			b.putString("picture", picture);
			b.putString("lable", title);
			Intent in = new Intent(HistorybangdanActivity.this, BookList_bangdan.class);
			in.putExtras(b);
			startActivity(in);
			// Finishing after the start means going back from the book list does not return to
			// this screen.
			HistorybangdanActivity.this.finish();
		}
	};
	
	@Override
	public void onRefresh() {
		listview.stopRefresh();
	}
	
	@Override
	public void onLoadMore() {
		// Uses currentPage as showListView last advanced it, so each pull asks for the next unseen
		// page.
		getData();
	}
	
	private void stopLoad() {
		listview.stopLoadMore();//设置上拉加载不可用
		listview.setPullLoadEnable(false);
	}
	
}
