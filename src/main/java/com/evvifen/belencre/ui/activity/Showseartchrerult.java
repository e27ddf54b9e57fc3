/*
 * Shows one search result set as four lists (users, books, topics, activities) and runs new
 * searches from the same screen. The first result JSON arrives in the intent, and jiexiData parses
 * it into four shared lists before the views and adapters are set up. A search click calls
 * getData, whose worker thread fetches the response, stores its text in strrerult and posts 1002
 * or 1000 to mHandler. On 1002 the main thread re-parses that text and binds fresh adapters.
 * Tapping a user, book or activity opens its detail screen with values taken from the tapped
 * entry.
 */
package com.evvifen.belencre.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.adapter.HotActivAdapter;
import com.evvifen.belencre.adapter.HotTopicAdapter;
import com.evvifen.belencre.adapter.SearchFriendAdapter;
import com.evvifen.belencre.adapter.bookadapter;
import com.evvifen.belencre.bean.Activ;
import com.evvifen.belencre.bean.Friend;
import com.evvifen.belencre.bean.Topic;
import com.evvifen.belencre.bean.bookinfo;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.OneListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Showseartchrerult extends BelencreBaseActivity implements
		OneListView.IXListViewListener {
	
EditText showall_content;	

private static final String TAG = "Showseartchrerult";
private ImageView backBtn;// 返回
private TextView titleText;// 标题
private ImageView homeBtn;

private ListView lv_xiangguanbooks;
private ListView lv_xiangguantopic;
private ListView lv_xiangguanactivity;
private ListView lv_xiangguanuser;

ImageFetcher mImageFetcher;
private ImageView seartch;



/**
 * The four result lists are created once and are only cleared and refilled by jiexiData; every
 * adapter is built over these same list objects.
 */
List<bookinfo> bookli;
List<Topic> huatili;
List<Activ> activityli;
List<Friend> friendli;

/**
 * Raw response text from the latest search. The worker thread in getData writes it, and the main
 * thread parses it when 1002 arrives.
 */
String strrerult;

Bundle b;
Intent in;
private ProgressDialog mDialog;


{
	 // This instance initializer runs at construction, so the lists exist before onCreate calls
	 // jiexiData, which clears them first.
	 bookli = new ArrayList<bookinfo>();
	 huatili = new ArrayList<Topic>();
	 activityli = new ArrayList<Activ>();
	 friendli = new ArrayList<Friend>();
}

@Override
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutshowresult);
		in = getIntent();
		b = in.getExtras();
		// The first result set arrives as a JSON string under the extra key rerult. It is parsed
		// before findViewFromResource and initView, so the first adapters already hold data.
		String rerult = b.getString("rerult");
		jiexiData( rerult);
		Log.e("json", rerult);
	findViewFromResource();
	initView();
	
  }








/**
 * Created on the main thread. 1002 means strrerult holds the new response. 1000 from a failed
 * fetch closes the dialog and reports the network error.
 */
Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1002:
				mDialog.cancel();
				// strrerult is re-parsed into the same four lists and new adapters replace the old
				// ones. The click listeners set in initView stay on the list views; only the book
				// listener is set again.
				jiexiData(strrerult);
				lv_xiangguanbooks.setAdapter(new bookadapter(getApplicationContext(), bookli,mImageFetcher));
				lv_xiangguanbooks.setOnItemClickListener(bookitem);
				lv_xiangguantopic.setAdapter(new HotTopicAdapter(getApplicationContext(), huatili,mImageFetcher));
				lv_xiangguanactivity.setAdapter(new HotActivAdapter(getApplicationContext(), activityli,mImageFetcher));
				// Here the friend adapter gets the class name as its string argument, while
				// initView passes an empty string.
				lv_xiangguanuser.setAdapter(new SearchFriendAdapter(getApplicationContext(), friendli, mImageFetcher,
						"Showseartchrerult", app.userID));  //friend 
				
				break;
			case 1000:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	

	
	/**
	 * 获取控件
	 */
	private void findViewFromResource(){
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		seartch = (ImageView)findViewById(R.id.seartchall);
		
		lv_xiangguanbooks= (ListView)findViewById(R.id.lv_xiangguanbooks);	
		lv_xiangguantopic= (ListView)findViewById(R.id.lv_xiangguantopic);
		lv_xiangguanactivity= (ListView)findViewById(R.id.lv_xiangguanactivity);
		lv_xiangguanuser= (ListView)findViewById(R.id.lv_xiangguanuser);
		
		showall_content = (EditText)findViewById(R.id.showall_content);
		// seartch is assigned a second time. This later lookup of showseartchall is the view that
		// gets the click listener in initView and the one onClick matches.
		seartch =(ImageView)findViewById(R.id.showseartchall);
				
		// Creating the dialog here means mDialog is non-null before any search; getData replaces
		// it with a new one for each search.
		mDialog =new  ProgressDialog(this);
		
		mImageFetcher = new ImageFetcher(Showseartchrerult.this, app.imageSize);
		mImageFetcher.setLoadingImage(R.drawable.home_advertise_default);
	}
	
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		titleText.setText(getString(R.string.search));
		homeBtn.setImageResource(R.drawable.duihao);		
		homeBtn.setVisibility(View.INVISIBLE);		
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		seartch.setOnClickListener(this);		
		lv_xiangguanbooks.setAdapter(new bookadapter(getApplicationContext(), bookli,mImageFetcher));
		lv_xiangguanbooks.setOnItemClickListener(bookitem);
		lv_xiangguantopic.setAdapter(new HotTopicAdapter(getApplicationContext(), huatili,mImageFetcher));
		lv_xiangguanactivity.setAdapter(new HotActivAdapter(getApplicationContext(), activityli,mImageFetcher));
		lv_xiangguanactivity.setOnItemClickListener(activityitem);
		lv_xiangguanuser.setAdapter(new SearchFriendAdapter(getApplicationContext(), friendli, mImageFetcher, "",
				app.userID));  //friend 
		lv_xiangguanuser.setOnItemClickListener(listitem);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			finish();
			break;
		case R.id.activity_title_right_img:
			finish();
			break;
		case R.id.showseartchall:
			 String content = showall_content.getText().toString();
			// Only an exactly empty field is rejected; text made only of spaces is sent as it is.
			if(content.equals("")){
				Toast.makeText(getApplicationContext(), "内容为空！", 2000).show();
			}else{
			getData(content);	
				}
			break;
		
	  }
	}
	
	public void getData(final String name){
		// Each search shows a new dialog and stores it in mDialog, and the handler cancels it on
		// either 1002 or 1000.
		mDialog =new  ProgressDialog(this);
		mDialog.setMessage("正在加载数据，请稍后...");
		mDialog.show();
		new Thread() {
			public void run() {
				StringBuffer sb = new StringBuffer();
				sb.append(Communication.seartch)
				  .append("&userID=").append(app.userID)
				  .append("&name=");
				JSONObject objectData;
				try {
					// The name is URL-encoded as UTF-8 inside the try, so an encoding failure is
					// reported like a network error, through 1000.
					sb.append(URLEncoder.encode(name, "UTF-8"));
					objectData = Communication.getJSONObject(sb.toString());
					// The response is passed on as text in a field, not in the message. It is
					// parsed on the main thread because the lists it fills back live adapters.
					strrerult = objectData.toString();
					mHandler.sendEmptyMessage(1002);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(1000);
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	
	
	/**
	 * 搜索内容
	 */
	public void jiexiData(String rerult){	
		try {
			// All four lists are cleared before parsing. All four arrays are read before any loop
			// runs, so a response without result or without any one of its arrays leaves every
			// list empty.
			friendli.clear();
			bookli.clear();		
			huatili.clear();			
			activityli.clear();
			
			JSONObject jo = new JSONObject(rerult);
			JSONObject joall = jo.getJSONObject("result");

			
			JSONArray bookarray = joall.getJSONArray("books");
			JSONArray topicarray = joall.getJSONArray("topics");
			JSONArray actiarray = joall.getJSONArray("activities");
			JSONArray friendarray = joall.getJSONArray("users");			

			
			
		
			// The lists fill in this order: users, books, topics, activities. A missing key in one
			// entry throws JSONException and stops parsing there; entries already added stay, and
			// the later lists stay empty.
			for (int i = 0; i < friendarray.length(); i++) {
				Friend friend = new Friend();
				JSONObject friendjo = (JSONObject) friendarray.get(i);
				friend.setId(friendjo.getInt("hisID"));
				friend.setHeadImg(friendjo.getString("headImg"));
				friend.setAdditional(friendjo.getString("additional"));
				friend.setNickName(friendjo.getString("nickName"));
				friend.setHisStatus(friendjo.getInt("hisStatus"));
				friend.setMyStatus(friendjo.getInt("myStatus"));
				friendli.add(friend);
			}
			
			
			
			for (int i = 0; i < bookarray.length(); i++) {
				bookinfo book = new bookinfo();
				JSONObject bookjo = (JSONObject) bookarray.get(i);
		
				book.setBookid(bookjo.getInt("bookID"));
				book.setBookicon(bookjo.getString("bookIcon"));
				book.setBookname(bookjo.getString("bookName"));
				book.setBookcontent(bookjo.getString("rrecommendation"));
				book.setAuthor(bookjo.getString("author"));
				
				bookli.add(book);
			}
			
			
			//geethuati
			for (int i = 0; i < topicarray.length(); i++) {
				Topic topic = new Topic();
				JSONObject topicjo  = (JSONObject)topicarray.get(i);
				
				topic.setId(topicjo.getInt("id"));
				topic.setPicture(topicjo.getString("picture"));
				topic.setTitle(topicjo.getString("title"));
				topic.setDescription(topicjo.getString("description"));
				topic.setNickName(topicjo.getString("nickName"));
				
				huatili.add(topic);
			}
			
			//getacti
			for (int i = 0; i < actiarray.length(); i++) {
				JSONObject json = actiarray.getJSONObject(i);
				Activ ac = new Activ();
				// Every activity field, ids included, is read as a string; the click handler later
				// parses id as an int.
				ac.setId(json.getString("id"));
				ac.setTargetID(json.getString("targetID"));
				ac.setPicture(json.getString("picture"));
				ac.setTitle(json.getString("title"));
				ac.setDescription(json.getString("description"));
				ac.setThehost(json.getString("thehost"));
				ac.setType(json.getString("type"));
				ac.setUserID(json.getString("userID"));
				ac.setUserType(json.getString("userType"));
				ac.setAdminID(json.getString("adminID"));
				ac.setUserName(json.getString("nickName"));
				ac.setAdminName(json.getString("adminName"));
				ac.setAddress(json.getString("address"));
				ac.setTimeCycle(json.getString("timeCycle"));
				ac.setAddTime(json.getString("addTime"));
				ac.setHeadImg(json.getString("headImg"));
				ac.setPhone(json.getString("phone"));
				ac.setShown(json.getString("shown"));
				ac.setPeoplelimit(json.getString("peoplelimit"));
				ac.setCost(json.getString("cost"));
				ac.setTimedes(json.getString("timedes"));
				
				activityli.add(ac);
			}		
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
				
	}
	
private AdapterView.OnItemClickListener listitem  = new  AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			 Friend friend = friendli.get(position); 
			 Intent intent = new Intent(Showseartchrerult.this,PersonaPageActivity.class);
			 Bundle bundle = new Bundle();
				bundle.putInt("id", friend.getId());
				// who is 1 when the tapped user's id equals app.userID, otherwise 0.
				if(friend.getId() == app.userID) {
					bundle.putInt("who", 1);
				} else {
					bundle.putInt("who", 0);
				}
			 intent.putExtras(bundle);
			 startActivity(intent); 
			}
	};		
	
	private AdapterView.OnItemClickListener bookitem  = new  AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The book ID at the tapped position is passed to RecommendActivity under the extra
			// key bookId.
			int bookid = bookli.get(arg2).getBookid();
			Intent intent = new Intent(Showseartchrerult.this, RecommendActivity.class);
			intent.putExtra("bookId", bookid);
			startActivity(intent);
		}
	};		
	
	
	
	
	private AdapterView.OnItemClickListener activityitem = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Activ activ = activityli.get(arg2);

			
			if(activ!=null){
				Intent intent = new Intent(Showseartchrerult.this, ActivCommentActivity.class);
				Bundle bundle = new Bundle();
				// activID is always 0. id carries the activity's id, which must be a decimal
				// integer string for parseInt to succeed.
				bundle.putInt("activID",0);
				int id = Integer.parseInt(activ.getId());
				bundle.putInt("id",id);
				bundle.putString("addTime",activ.getAddTime());
				// For userType "2" the sent poster is userID and nickName; for any other type,
				// adminID and adminName go under the same keys.
				if(activ.getUserType().equals("2")) {
					bundle.putString("userID",activ.getUserID());
					bundle.putString("nickName",activ.getUserName());
				} else {
					bundle.putString("userID",activ.getAdminID());
					bundle.putString("nickName",activ.getAdminName());
				}
				bundle.putString("title",activ.getTitle());
				String beijing = activ.getPicture();
				bundle.putString("picture",beijing);
				bundle.putString("address",activ.getAddress());
				bundle.putString("timeCycle",activ.getTimeCycle());
				
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		}
	};
	
	
	


	/**
	 * Both listener methods do nothing; the result lists here are plain ListViews, not
	 * OneListView.
	 */
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		
	}






}
