/*
 * Shows the message thread between userId and hisId and sends replies to it. getData fetches one
 * page on a worker thread and posts result codes to mHandler. The handler's callback,
 * handleMessage, appends the page to mList, rebuilds the reversed mListtrue that the adapter
 * shows, and advances currentPage. Each pull-down refresh loads the next page until a short or
 * empty page turns refreshing off. A successful reply clears mList, resets currentPage to 0,
 * reloads from the first page and turns refresh back on.
 */
package com.evvifen.belencre.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.adapter.MessageAdapter;
import com.evvifen.belencre.bean.MyMessage;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.view.OneListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendMessActivity extends BelencreBaseActivity 
implements OneListView.IXListViewListener{

	private ImageView backBtn;// 返回
	private TextView titleText;// 标题
	private ImageView homeBtn;
	private LinearLayout noneLayout;
	private LinearLayout emptyLayout;
	private LinearLayout netErrorLayout;
	/**
	 * userId and hisId come from the launching intent's extras and go into every list and reply
	 * request, so that intent must carry both keys.
	 */
	private int userId;
	private int hisId;

	private List<MyMessage> mList; // 存放信的集合
	private Handler mHandler;
	/**
	 * Page index sent with the next list request. It starts at 0, rises by one after each page is
	 * handled in 1002, and is reset to 0 after a reply is accepted.
	 */
	private int currentPage ; // 当前页
	/**
	 * The adapter is bound to this list object, so it is cleared and refilled in place, never
	 * replaced, for notifyDataSetChanged to show the new content.
	 */
	private List<MyMessage> mListtrue; // 用于显示用逆序信的集合
	private OneListView oListView;
	private MessageAdapter sAdapter;
	private ImageView messageFasong;
	private TextView messageText;
	private TextView sendMessageToHistory;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message);
		mList = new ArrayList<MyMessage>(); 
		// The activity is passed as the handler's callback, so handleMessage runs on the main
		// thread that created the handler; worker threads only post codes and pages to it.
		mHandler = new Handler(this);
		mListtrue = new ArrayList<MyMessage>(); 
		oListView = (OneListView) findViewById(R.id.message_listview);
		oListView.setPullLoadEnable(false); // 刚进入页面时禁止控制器加载更多信。
		oListView.setPullRefreshEnable(true);
		oListView.setXListViewListener(this); // 设置刷新监听器
		parserIntent();
		findViewFromResource();
		initView();
		getData(); // 每次进入加载出来第一个页面既0页的所有信
	}
	
	/**
	 * 解析来自上个界面传过来用户ID和亲友ID
	 */
	private void parserIntent(){
		Bundle bundle = this.getIntent().getExtras();
		userId = bundle.getInt("userId");
		hisId = bundle.getInt("hisId");
	}
	
	/**
	 * 获取控件
	 */
	private void findViewFromResource(){
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		noneLayout = (LinearLayout)findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout)findViewById(R.id.net_error_layout);
		messageFasong = (ImageView) findViewById(R.id.message_fasong);
		messageText = (TextView) findViewById(R.id.message_text);
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		titleText.setText(getString(R.string.my_messages));
		homeBtn.setImageResource(R.drawable.sa_03);
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		messageFasong.setOnClickListener(this);
	}
	
	/**
	 * 获取数据
	 */
	private void getData() {
		// The request runs off the main thread, and its results reach the views only through
		// mHandler messages.
		new Thread(new Runnable() {
			public void run() {	
		try {
				StringBuffer sb = new StringBuffer();
				// currentPage is read here when the worker runs, so a refresh asks for the page
				// after the last one already handled.
				sb.append(Communication.MY_MESSAGE_LIST)
				  .append("&userID=").append(userId)
				  .append("&hisID=").append(hisId)
				  .append("&page=").append(currentPage);
				JSONObject json = Communication.getJSONObject(sb.toString());
				if (1 == Integer.parseInt(json.getString("state"))) {
				   JSONArray messageArray = json.getJSONArray("messages");
				   // The page goes to mList and mListtrue on the main thread, in the 1002 case.
				   List<MyMessage> page = new ArrayList<MyMessage>();
					  if (messageArray.length() > 0) { // 有数据页
							for (int i = 0; i < messageArray.length(); i++) {
								JSONObject messageJson = messageArray.getJSONObject(i);
								MyMessage msg = new MyMessage();
								msg.setUserID(messageJson.getInt("userID"));
								msg.setHisID(messageJson.getInt("hisID"));
								msg.setHisName(messageJson.getString("nickName"));
								msg.setStatus(messageJson.getInt("status"));
								msg.setHeadImg(messageJson.getString("headImg"));
								msg.setMsg(messageJson.getString("msg"));
								msg.setAddTime(messageJson.getString("addTime"));
								page.add(msg); // 放进数据集合里
							}
						// 如果则表示拿到了数据
						mHandler.obtainMessage(1002, page).sendToTarget();
						// 如果拿到了此页数据小于默认的每页数据，表示已加载完，停止加载
						if (messageArray.length() < 18) {
						 // The handler processes messages in the order they were sent, so 1002
						 // adds this page before 1003 turns pull refresh off. For example, a page
						 // of 12 entries posts both codes.
						 mHandler.sendEmptyMessage(1003);
						 }
						} else {
					    	//如果是无数据页
						mHandler.obtainMessage(1002, page).sendToTarget();
						// An empty page still posts 1002, so currentPage advances and the layouts
						// switch before 1003 ends refreshing.
						mHandler.sendEmptyMessage(1003);
						}
				} else {
					// 表示从服务器未获取到数据
					mHandler.sendEmptyMessage(1001);
				}
			} catch ( Exception e) {
				// Any failure lands here as code 1000: a failed request, a non-numeric state or a
				// missing JSON key.
				mHandler.sendEmptyMessage(1000);
				e.getMessage();
		}
			}
		}).start();
	}
	
	/**
	 * Codes: 1000 is an exception while fetching or parsing, 1001 is a server state other than 1,
	 * 1002 carries a fetched page (added to mList, from which mListtrue is rebuilt), and 1003 ends
	 * refreshing.
	 */
	public boolean handleMessage(Message msg) {
		// 用于异常时界面显示
		switch (msg.what) {
		case 1000:
			Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			oListView.stopRefresh();
			// The error layout only replaces an empty list; messages already shown stay.
			if (mListtrue.isEmpty()) {
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			}
			break;
		case 1001: 
			Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			oListView.stopRefresh();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		case 1002:
			// 判断时候是往上加载更多数据
			if (mListtrue == null) {
				mHandler.sendEmptyMessage(1000);
				return false;
			}
			// The new page is appended after the pages already held, and the reversed copy is then
			// rebuilt from all of mList. For example, mList a,b,c gives mListtrue c,b,a.
			mList.addAll((List<MyMessage>) msg.obj);
			// 置空mListtrue
			mListtrue.clear();
			// 截取以倒序形式存放到最新页的最前面
			for (int i = 0; i < mList.size(); i++) {
				mListtrue.add(mList.get(mList.size() - i - 1));
			}
			oListView.stopRefresh();
			// currentPage is still the index of the page just fetched, so 0 means the first load
			// or a reload after sending. In that case a fresh adapter is set and the list scrolls
			// to its end.
			if (currentPage == 0) {
				// 最新页
				sAdapter = new MessageAdapter(this, mListtrue,userId);
				oListView.setAdapter(sAdapter);
				oListView.smoothScrollToPosition(mListtrue.size() + 1);
			} else {
				// 如果不是先去判断是否是数据更新
				if (sAdapter != null) {
					// 表示是更新了消息，那么刷新界面就行
					sAdapter.notifyDataSetChanged();
				} else {
					// 表示第一次进入
					sAdapter = new MessageAdapter(this,mListtrue,userId);
					oListView.setAdapter(sAdapter);
				}
			}
			// 表示加载到一页数据，为了使下次加载不重复，修改当前页吗自增
			currentPage++;
			// 如果获取数据成功，则隐藏
			noneLayout.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		// Stops the refresh and turns pull refresh off, so no more pages are requested until an
		// accepted reply turns it back on.
		case 1003:
			onLoad();
			break;
		case 1004:
			//表示刷新界面数据
			noneLayout.setVisibility(View.GONE);
			onLoad();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 暂停刷新时的设置
	 * 刷新
	 */
	private void onLoad() {
		oListView.stopRefresh();
		oListView.setPullRefreshEnable(false);
	}
	/**
	 * 停止加载时的设置
	 */
	private void stopLoad(){
		// 当前是最后一页
		oListView.stopLoadMore();
		oListView.setPullLoadEnable(false);
	}
	
	/**
	 * Pulling the list down fetches page currentPage, which is the page after those already shown.
	 */
	public void onRefresh() {
		getData();
	}

	public void onLoadMore() {
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			finish();
			break;
		case R.id.activity_title_right_img:
			finish();
			break;
		case R.id.message_fasong:
			// The text is trimmed first, so input made only of whitespace counts as empty.
			String message = messageText.getText().toString().trim();
			if(message==null||message.equals("")) {
				showToast("回复不能为空");
			} else {
				message = message.trim();
				messageText.setText("");
				// The message is URI-encoded so that spaces and symbols survive in the query
				// string.
				final StringBuffer sb = new StringBuffer();
				sb.append(Communication.MY_MESSAGE_REPLY)
				.append("&userID=").append(userId)
				.append("&hisID=").append(hisId)
				.append("&msg=").append(Uri.encode(message));
				// The request runs on a worker thread; the list, keyboard and toasts are handled on
				// the main thread.
				new Thread(new Runnable() {
					public void run() {
				try{
					JSONObject json = Communication.getJSONObject(sb.toString());
					String statusCode = json.getString("state");
					final int state = Integer.valueOf(statusCode);
					runOnUiThread(new Runnable() {
						public void run() {
					// State 1 means the reply was accepted. Both branches clear mList and leave
					// currentPage at 0, so getData reloads the first page and the 1002 case builds
					// a fresh adapter.
					if(1==state){ 
					if(currentPage==0){
						mList.clear();
						getData();
						closeSoftinput();
					} else {
						mList.clear();
						currentPage = 0;  // 如果要将0项信息重新加载页，currentPage要清0
						getData();
						closeSoftinput();
					}
					// Pull refresh is turned back on because an earlier short page may have turned
					// it off through 1003.
					oListView.setPullRefreshEnable(true);
					} else if(-1==state){
						closeSoftinput();
						showToast("对不起,对方不接受消息!");
					}
						}
					});
				} catch(Exception e){
					e.printStackTrace();
					e.getMessage();
					runOnUiThread(new Runnable() {
						public void run() {
					showToast("发送失败");
						}
					});
				}
					}
				}).start();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 软键盘关闭
	 */
	public void closeSoftinput(){
		// peekDecorView can return null before the window's views exist, and the token is null
		// while the view is not attached, so the keyboard is hidden only when both are present.
		View V=getWindow().peekDecorView();
		if (V != null && V.getWindowToken() != null) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(V.getWindowToken(), 0);  
		}
	}
	
}
