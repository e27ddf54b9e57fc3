/*
 * Shows and posts on a user's message board, whose owner id and name arrive as the "hisId" and
 * "hisName" extras. getData fetches the board on a worker thread and parses each top-level message
 * with its child replies. It then passes the list to handleMessage, which replaces
 * messageBoardList and builds a new adapter. The adapter is given the edit box and three hidden
 * TextViews. The send button reads those views back to decide between a top-level message and a
 * reply to an existing one. After a successful send it calls getData to reload the whole board.
 */
package com.evvifen.belencre.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.DrawerActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.adapter.PersonMessageOutAdapter;
import com.evvifen.belencre.bean.MessageBoard;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* 个人留言
*/
public class PersonMessage extends BelencreBaseActivity {

	private ImageView backBtn,homeBtn;
	private TextView titleText;
	private ListView person_message_out;//listview 显示留言
	private EditText person_message_text;//留言编辑框
	private ImageView person_message_fasong;//发送按钮
	/**
	 * An empty hidden_message_hisId means the next send is a new top-level message; a non-empty
	 * one makes it a reply under hidden_message_parrentId.
	 */
	private TextView hidden_message_parrentId,hidden_message_hisId,hidden_message_hisName;//隐藏的三个布局(父id，被留言的id，被留言的昵称)
	private InputMethodManager imm;
	
	private PersonMessageOutAdapter outAdapter;
	private ProgressDialog pro;
	private Handler mHandler;
	
	/**
	 * Id of the board owner, from the "hisId" extra. It is used both to load the board and as the
	 * target of top-level messages.
	 */
	private int userId;
	private String userName;
	
	private List<MessageBoard> messageBoardList;//留言列表集合
	private ImageFetcher imageFetcher;
	
	private LinearLayout noneLayout ;
	private LinearLayout emptyLayout;
	private LinearLayout netErrorLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.person_message);
		//存放留言对象的列表
		messageBoardList = new ArrayList<MessageBoard>();
		imageFetcher = new ImageFetcher(this, app.imageSize);
		// Created on the main thread with the activity as callback, so results posted from getData
		// are handled on the UI thread.
		mHandler=new Handler(this);
		pro = new ProgressDialog(this);
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  

		// parseIntent must come first, because getData builds its request from userId.
		parseIntent();
		findView();
		init();
		getData();
	}

	private void parseIntent(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		userId = bundle.getInt("hisId");
		userName = bundle.getString("hisName");
	}
	private void findView(){
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		person_message_out = (ListView) findViewById(R.id.person_message_out);
		person_message_text = (EditText) findViewById(R.id.person_message_text);
		person_message_fasong = (ImageView) findViewById(R.id.person_message_fasong);
		hidden_message_parrentId = (TextView) findViewById(R.id.hidden_message_parrentId);
		hidden_message_hisId = (TextView) findViewById(R.id.hidden_message_hisId);
		hidden_message_hisName = (TextView) findViewById(R.id.hidden_message_hisName);
		noneLayout = (LinearLayout) findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout= (LinearLayout) findViewById(R.id.net_error_layout);
	}
	/**
	* 初始化
	 */
	private void init(){
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		person_message_fasong.setOnClickListener(this);
		titleText.setText("留言");
		imageFetcher.setLoadingImage(R.drawable.my_headimg);
	}
	/**
	* 从網絡獲取數據
	 */
	private void getData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The board is read into a new list, which replaces messageBoardList on the main
				// thread (1002), so each load replaces the board rather than appending to it.
				List<MessageBoard> boardList = new ArrayList<MessageBoard>();
				//获取别人对我的留言
				StringBuffer sb = new StringBuffer();
				sb.append(Communication.PERSON_MESSAGE).append("&userID=").append(userId);
				
				try {
			    	JSONObject objectData = Communication.getJSONObject(sb.toString());
			    	// A non-numeric state throws and ends in the 1000 network-error message.
			    	int state = Integer.valueOf(objectData.getString("state"));
			    	if(1 == state){
			    		JSONArray messageArray = objectData.getJSONArray("msgCard");
			    		//遍历服务器返回的循环用于吧别人留言的数据放进每个留言对象
			    		for(int i = 0;i<messageArray.length();i++){
			    			JSONObject messageJson = messageArray.getJSONObject(i);
			    			
			    			MessageBoard messageBoard = new MessageBoard();
			    			messageBoard.setId(messageJson.getInt("id"));
			    			messageBoard.setMyID(messageJson.getInt("myID"));
			    			messageBoard.setUserID(messageJson.getInt("userID"));
			    			messageBoard.setUserName(messageJson.getString("myName"));
			    			messageBoard.setHisID(messageJson.getInt("hisID"));
			    			messageBoard.setHisName(messageJson.getString("hisName"));
			    			messageBoard.setHeadImg(messageJson.getString("headImg"));
			    			messageBoard.setContent(messageJson.getString("content"));
			    			messageBoard.setParentID(messageJson.getInt("parentID"));
			    			messageBoard.setStatus(messageJson.getInt("status"));
			    			messageBoard.setAddTime(messageJson.getString("addTime"));
			    			// Only top-level messages are flagged and numbered. Child replies keep
			    			// the MessageBoard defaults for both.
			    			messageBoard.setFlag(true);
			    			// Floors follow server order, so the third top-level message is floor
			    			// 3.
			    			messageBoard.setFloor(i+1);
			    			
			    			List<MessageBoard> messageBoardChildList = new ArrayList<MessageBoard>();
			    			
			    			//遍历服务器返回的子留言，放进每个被父留言管理的子留言对象
			    			JSONArray messageArrayChild = messageJson.getJSONArray("msgCardList");
			    			for(int j = 0;j<messageArrayChild.length();j++){
			    				JSONObject messageJsonChild = messageArrayChild.getJSONObject(j);
			    				
			    				MessageBoard messageBoardChild = new MessageBoard();
			    				messageBoardChild.setId(messageJsonChild.getInt("id"));
			    				messageBoardChild.setMyID(messageJsonChild.getInt("myID"));
				    			messageBoardChild.setUserID(messageJsonChild.getInt("userID"));
				    			messageBoardChild.setUserName(messageJsonChild.getString("myName"));
				    			messageBoardChild.setHisID(messageJsonChild.getInt("hisID"));
				    			messageBoardChild.setHisName(messageJsonChild.getString("hisName"));
				    			messageBoardChild.setHeadImg(messageJsonChild.getString("headImg"));
				    			messageBoardChild.setContent(messageJsonChild.getString("content"));
				    			messageBoardChild.setParentID(messageJsonChild.getInt("parentID"));
				    			messageBoardChild.setStatus(messageJsonChild.getInt("status"));
				    			messageBoardChild.setAddTime(messageJsonChild.getString("addTime"));
				    			
				    			messageBoardChildList.add(messageBoardChild);
			    			}//遍历子留言 
			    			
			    			messageBoard.setMessageBoardList(messageBoardChildList);
			    			
			    			boardList.add(messageBoard);
			    		}
			    		//遍历结束msgCard的留言加到列表中
			    		mHandler.obtainMessage(1002, boardList).sendToTarget();
			    	}else{
			    		//服务器出错
			    		mHandler.sendEmptyMessage(1001);
			    	}
				} catch (Exception e) {
					//网络连接出错
					mHandler.sendEmptyMessage(1000);
				}
			}
		}).start();
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			Toast.makeText(getApplicationContext(),
					getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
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
				// Cleared before adding, so each successful load replaces the board instead of
				// appending to it.
				messageBoardList.clear();
				messageBoardList.addAll((List<MessageBoard>) msg.obj);
				// The hidden TextViews and the edit box are passed to the adapter, which is how
				// the send button later learns a reply target.
				outAdapter = new PersonMessageOutAdapter(this, messageBoardList, imageFetcher , hidden_message_parrentId, hidden_message_hisId,hidden_message_hisName, person_message_text);
				person_message_out.setAdapter(outAdapter);
				noneLayout.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.VISIBLE);
			break;
		// 1003 falls through to 1004, so both show the empty-data layout.
		case 1003:
			// 数据加载完成
		case 1004:
			// 数据为空
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
	
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			finish();
			break;
		case R.id.activity_title_right_img:
			startActivity(new Intent(PersonMessage.this, DrawerActivity.class));
			app.clearAllActivity();
			break;
		case R.id.person_message_fasong:
			String message = person_message_text.getText().toString();
			if(message == null || message.equals("")){
				showToast("回复不能为空");
			}else{
				message = message.trim();
				pro.setMessage("发送中,请稍后...");
				pro.show();
				String parentID;  //父ID
				int type;  //留言类型
				
				//被回复人昵称  可能为空  代表的是本人给本人留言
				String hisName = hidden_message_hisName.getText().toString();
				String hisID = hidden_message_hisId.getText().toString();
				// With no hidden target set, the message is top-level: type 0, parentID 0,
				// addressed to the board owner. For example, on board 42 that gives hisID=42.
				// Otherwise it is type 1 under the stored parent id.
				if(hisID == null || hisID.equals("")){
					type = 0;
					parentID = String.valueOf(0);
					hisID = String.valueOf(userId);
					hisName = userName;
				}else{
					type = 1;
					parentID = hidden_message_parrentId.getText().toString();
				}
				 // The hidden target is cleared before the request is built, so the next send is
				 // top-level unless a reply target is set again.
				 person_message_text.setHint("");
				 person_message_text.setText("");
				 hidden_message_hisId.setText("");
				 hidden_message_hisName.setText("");
				final StringBuffer sb = new StringBuffer();
				sb.append(Communication.PERSON_MESSAGE_REPLY)
				.append("&type=").append(type)
				.append("&parentID=").append(parentID)
				.append("&userID=").append(userId)
				.append("&myID=").append(app.userBean.getId())//发送信息的ID
				.append("&hisID=").append(hisID)
				.append("&content=").append(Uri.encode(message));
				
				// The request runs on a worker thread; the toast, keyboard and dialog are handled on
				// the main thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
				try {
			    	JSONObject objectData = Communication.getJSONObject(sb.toString());
			    	final int state = Integer.valueOf(objectData.getString("state"));
			    	// The state is parsed on the worker thread, and the reload, toast, keyboard
			    	// and dialog steps then run on the UI thread.
			    	runOnUiThread(new Runnable() {
			    		
			    		@Override
			    		public void run() {
			    	if(1 == state){
			    		// On success the whole board is fetched again, which brings in the new
			    		// message.
			    		getData();
			    	}else{
			    		showToast("发送失败");
			    	}
			    	
			    	// toggleSoftInput with HIDE_NOT_ALWAYS is used to hide the keyboard once the
			    	// send is answered.
			    	if (imm.isActive()) {
						imm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
					}
			    	
			    	if(pro != null){
	            		pro.cancel();
	            	}
			    		}
			    	});
			    	
				} catch (Exception e) {
					e.printStackTrace();
					e.getMessage();
					// Any failure, such as network, parsing or a non-numeric state, shows the
					// failure toast and closes the progress dialog; the keyboard is left as it is.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
					showToast("发送失败");
					if(pro != null){
						pro.cancel();
					}
						}
					});
				}
					}
				}).start();
				
			}
			break;
		}
	}

}
