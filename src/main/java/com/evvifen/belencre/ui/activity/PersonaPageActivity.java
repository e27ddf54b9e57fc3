/*
 * Shows another user's personal page: a header with their profile, follow state and counts, and
 * below it a paged list of their booklists in an XListView. onCreate reads the target user from
 * the Intent, builds the header, and starts two worker threads, one for the header data and one
 * for the first booklist page. Workers never touch views; they post numeric codes to mHandler, and
 * handleMessage applies them on the UI thread, with code 1002 carrying a parsed page. currentPage
 * is shared: the worker reads it to build the page URL, and only the UI thread advances it once a
 * page has been appended. Header clicks open related screens or toggle following through another
 * worker thread.
 */
package com.evvifen.belencre.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.DrawerActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.adapter.HisBooklistAdapter;
import com.evvifen.belencre.bean.Booklist;
import com.evvifen.belencre.bean.PersonPage;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.CircleImageView;
import com.evvifen.belencre.view.PLA_AdapterView;
import com.evvifen.belencre.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handler(this) and setOnClickListener(this) mean this class also serves as a Handler.Callback and
 * a View.OnClickListener, through its base class; the interface declared here adds the
 * pull-to-load-more callbacks.
 */
public class PersonaPageActivity extends BelencreBaseActivity implements XListView.IXListViewListener{
	/**
	 * Header-loaded code, kept apart from the 1000–1004 codes that handleMessage also switches on.
	 */
	private static final int HEADSUCCESS = 8000;

	private XListView xListView;
	private View headView;
	/**
	 * User whose page is shown; it is sent as hisID for the header data and as userID for the
	 * booklist pages.
	 */
	private int id;
	/**
	 * From the Intent: 1 hides the message and follow buttons and sends "MainActivity" as "from"
	 * to the list screens; 0 shows both buttons and sets the follow icon.
	 */
	private int who;
	private LinearLayout noneLayout;
	private LinearLayout emptyLayout;
	private LinearLayout netErrorLayout;
	private ImageView backBtn,homeBtn;
	private TextView titleText;
	private Handler mHandler;
	private TextView person_nickname;
	private TextView person_identify;
	private CircleImageView person_head_image;
	private ImageView person_sex;
	private ImageView person_author;
	private ImageView person_care;
	private LinearLayout person_author_book;
	private LinearLayout layout_person_detail;
	private LinearLayout layout_person_book;
	private LinearLayout layout_person_topic;
	private LinearLayout layout_person_activity;
	private LinearLayout layout_person_fans;
	private TextView person_book;//列表信息
	private TextView person_topic;//列表信息
	private TextView person_activity;//列表信息
	private TextView person_fans;//列表信息
	private ImageView person_message;//私信
	private LinearLayout person_message_board;
	private RelativeLayout person_leave_message;
	/**
	 * Replaced by a fresh object on a worker thread at the start of each getMainData run, and read
	 * on the UI thread when HEADSUCCESS and clicks are handled.
	 */
	private PersonPage personPage;
	private List<Booklist> booklist;
	private List<Booklist> listData;//书单所有数据，xlistview的数据
	/**
	 * Zero-based index of the next booklist page to request; starts at 0 and goes up by one for
	 * each 1002 message handled.
	 */
	private int currentPage;
	/**
	 * Created only when the first page arrives (currentPage 0); later pages just notify it, since
	 * it reads listData directly.
	 */
	private HisBooklistAdapter adapter;
	/**
	 * Two fetchers so avatars and book covers show different placeholders while loading:
	 * default_icon and initbg.
	 */
	private ImageFetcher imageFetcher,imageFetcherBook;
	
	@Override
	   protected void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			// Registers with the app's activity list; onDestroy removes it and the home button
			// clears the whole list.
			app.addActivity(this);
			setContentView(R.layout.layout_xlistview);
			xListView = (XListView) findViewById(R.id.book_xlistview);
			xListView.setPullLoadEnable(true);
			// Only load-more is used; onRefresh just closes the refresh state.
			xListView.setPullRefreshEnable(false);
			xListView.setXListViewListener(this);
			
			// Messages to mHandler are delivered to this activity's handleMessage on the main
			// thread, which is the only place worker results reach the views.
			mHandler = new Handler(this);//线程间的通信
			booklist=new ArrayList<Booklist>();
			listData=new ArrayList<Booklist>();
			
			// parseIntent must run before the fetches because both URLs use id;
			// findViewFromResource must run before initView, which sets listeners on the views it
			// finds.
			parseIntent();
			findViewFromResource();
			initView();
			// The two requests run concurrently, so the booklist page and the header may arrive in
			// either order.
			getBookListData();
			getMainData();
		}
	/**
	 * 从其他页面获取参数
	 */
	private void parseIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Assumes the Intent has extras; with none, getExtras returns null and this line throws. A
		// missing key reads as 0.
		id = bundle.getInt("id");
		who = bundle.getInt("who");
	}
	
	/**
	 * 组件的初始化
	 */
	private void findViewFromResource() {
		noneLayout = (LinearLayout) findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);	
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		
		// Inflated with no parent because the list, not this layout, owns it once it is added as a
		// header, so the profile scrolls with the books.
		headView=LayoutInflater.from(this).inflate(R.layout.personal_web_page, null);
		person_nickname=(TextView) headView.findViewById(R.id.person_nickname);
		person_identify=(TextView) headView.findViewById(R.id.person_identify);
		person_head_image=(CircleImageView) headView.findViewById(R.id.person_head_image);
		person_sex=(ImageView) headView.findViewById(R.id.person_sex);
		person_author=(ImageView) headView.findViewById(R.id.person_author);
		person_message=(ImageView) headView.findViewById(R.id.person_message);//私信信息
		person_care=(ImageView) headView.findViewById(R.id.person_care);
		layout_person_detail=(LinearLayout) headView.findViewById(R.id.layout_person_detail);//详细信息
		layout_person_book=(LinearLayout) headView.findViewById(R.id.layout_person_book);//热荐书单
		layout_person_topic=(LinearLayout) headView.findViewById(R.id.layout_person_topic);//兴趣话题
		layout_person_activity=(LinearLayout) headView.findViewById(R.id.layout_person_activity);//参加活动
		layout_person_fans=(LinearLayout) headView.findViewById(R.id.layout_person_fans);//关注用户
		person_author_book=(LinearLayout) headView.findViewById(R.id.person_author_book);//私人图书馆
		person_leave_message=(RelativeLayout) headView.findViewById(R.id.person_leave_message);//留言板
		person_book=(TextView) headView.findViewById(R.id.person_book);//列表信息
		person_topic=(TextView) headView.findViewById(R.id.person_topic);//列表信息
		person_activity=(TextView) headView.findViewById(R.id.person_activity);//列表信息
		person_fans=(TextView) headView.findViewById(R.id.person_fans);//列表信息
		
		xListView.addHeaderView(headView);
	}

	/**
	 * 数据的初始化，
	 */
	private void initView() {
		titleText.setText(getString(R.string.personal_web_page));
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		person_leave_message.setOnClickListener(this);//留言
		layout_person_detail.setOnClickListener(this);
		layout_person_book.setOnClickListener(this);
		layout_person_topic.setOnClickListener(this);
		layout_person_activity.setOnClickListener(this);
		layout_person_fans.setOnClickListener(this);
		person_message.setOnClickListener(this);//短信
		person_care.setOnClickListener(this);//关注
		
		imageFetcher = new ImageFetcher(this, app.imageSize);
		imageFetcher.setLoadingImage(R.drawable.default_icon);
		imageFetcherBook = new ImageFetcher(this, app.imageSize);
		imageFetcherBook.setLoadingImage(R.drawable.initbg);
	}
	
	/**
	 * 获取用户的信息详情
	 */
	private void getUserData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				personPage = new PersonPage();
				StringBuffer sb = new StringBuffer();
				sb.append(Communication.USER_DETAIL).append("&id=").append(id);
				try {
					JSONObject objectData = Communication.getJSONObject(sb.toString());
					
					if (1 == Integer.valueOf(objectData.getString("state"))) {
						JSONObject jsonuser=objectData.getJSONObject("user");
						
						personPage.setId(jsonuser.getString("id").equals("null") ? 0 : Integer.parseInt(jsonuser.getString("id")));
						personPage.setVipCode(jsonuser.getString("vipCode"));
						personPage.setEmail(jsonuser.getString("email"));
						personPage.setNickname(jsonuser.getString("nickname"));
						personPage.setUserType(jsonuser.getString("userType").equals("null") ? 0 : Integer.parseInt(jsonuser.getString("userType")));
						personPage.setGender(jsonuser.getString("gender").equals("null") ? 0 : Integer.parseInt(jsonuser.getString("gender")));
						personPage.setBirthday(jsonuser.getString("birthday"));
						personPage.setOccupation(jsonuser.getString("occupation"));
						personPage.setAddress(jsonuser.getString("address"));
						personPage.setWebsite(jsonuser.getString("website"));
						personPage.setHeadImg(jsonuser.getString("headImg"));
						personPage.setAdditional(jsonuser.getString("additional"));
						personPage.setIntegral(jsonuser.getString("integral").equals("null") ? 0 : Integer.parseInt(jsonuser.getString("integral")));
						personPage.setLevel(jsonuser.getString("level"));
						personPage.setConLogin(jsonuser.getString("conLogin").equals("null") ? 0 : Integer.parseInt(jsonuser.getString("conLogin")));
						personPage.setFriStatus(jsonuser.getString("friStatus").equals("null") ? 0 : Integer.parseInt(jsonuser.getString("friStatus")));
						personPage.setMsgStatus(jsonuser.getString("msgStatus").equals("null") ? 0 : Integer.parseInt(jsonuser.getString("msgStatus")));
						personPage.setInfoStatus(jsonuser.getString("infoStatus").equals("null") ? 0 : Integer.parseInt(jsonuser.getString("infoStatus")));
						personPage.setRecFriend(jsonuser.getString("recFriend").equals("null") ? 0 : Integer.parseInt(jsonuser.getString("recFriend")));
						personPage.setHotRemind(jsonuser.getString("hotRemind").equals("null") ? 0 : Integer.parseInt(jsonuser.getString("hotRemind")));
						
						mHandler.sendEmptyMessage(HEADSUCCESS);
					} else {
						mHandler.sendEmptyMessage(1001);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(1000);
					e.getMessage();
				}
			}
		}).start();
	}
	/**
	 * 获取列表信息，和头像的提示信息都是从这里提取
	 */
	private void getMainData() {
		// Starts a worker that loads the header data and posts exactly one result code, or 1003
		// followed by HEADSUCCESS when the homepage array is empty.
		new Thread(new Runnable() {
			@Override
			public void run() {
				personPage = new PersonPage();
				StringBuffer sb = new StringBuffer();
				// userID is the signed-in user and hisID the page owner, which is why the reply
				// has myStatus and hisStatus describing follows in each direction.
				sb.append(Communication.PERSON_PAGE).append("&userID=").append(app.userBean.getId()).append("&hisID=").append(id);
				try {
					JSONObject objectData = Communication.getJSONObject(sb.toString());
					if (1 == Integer.valueOf(objectData.getString("state"))) {
						JSONArray homepageArray = objectData.getJSONArray("homepage");
						// With an empty array, 1003 turns off load-more and HEADSUCCESS is still
						// posted, so the header is drawn from an unfilled PersonPage.
						if(homepageArray!=null && homepageArray.length()>0){
							JSONObject homepage = homepageArray.getJSONObject(0);
							personPage.setId(homepage.getInt("id"));	
							// A JSON null comes back from getString as the text "null", so it is
							// turned into "" here; the header later tests getHeadImg() against ""
							// before loading an avatar.
							personPage.setNickname(homepage.getString("nickname").equals("null")?"":homepage.getString("nickname"));
							personPage.setHeadImg(homepage.getString("headImg").equals("null")?"":homepage.getString("headImg"));
							personPage.setBirthday(homepage.getString("birthday").equals("null")?"":homepage.getString("birthday"));
							personPage.setOccupation(homepage.getString("occupation").equals("null")?"":homepage.getString("occupation"));
							// Numeric fields use getInt, so a missing or non-numeric value throws
							// and the catch below posts 1000 in place of HEADSUCCESS.
							personPage.setGender(homepage.getInt("gender"));
							personPage.setAddress(homepage.getString("address").equals("null")?"":homepage.getString("address"));
							personPage.setWebsite(homepage.getString("website").equals("null")?"":homepage.getString("website"));
							personPage.setAdditional(homepage.getString("additional").equals("null")?"":homepage.getString("additional"));
							personPage.setUserType(homepage.getInt("userType"));
							personPage.setMyStatus(homepage.getInt("myStatus"));
							personPage.setHisStatus(homepage.getInt("hisStatus"));
							personPage.setBkCount(homepage.getInt("bkCount"));
							personPage.setTopCount(homepage.getInt("topCount"));
							personPage.setFsCount(homepage.getInt("fsCount"));
							personPage.setActCount(homepage.getInt("actCount"));
						}else{
							mHandler.sendEmptyMessage(1003);
						}						
						mHandler.sendEmptyMessage(HEADSUCCESS);
					} else {
						mHandler.sendEmptyMessage(1001);
					}
				} catch (Exception e) {
					// Covers network failure, a missing "state" or "homepage" key, and any parse
					// error.
					mHandler.sendEmptyMessage(1000);
					
				}
			}
		}).start();
	}
	/**
	 * 分页获取用户的书单列表
	 */
	private void getBookListData(){
		// Starts a worker that fetches page currentPage of the owner's booklists and, on state 1,
		// posts the parsed page with code 1002.
		new Thread(new Runnable() {
			@Override
			public void run() {
		        StringBuffer sb=new StringBuffer();
		        // userID here is the page owner, not the signed-in user; currentPage is read at
		        // the time the worker runs.
		        sb.append(Communication.MY_BOOKLIST).append("&userID=").append(id).append("&page=")
		        .append(currentPage);
		        try {
		        	JSONObject  objData=Communication.getJSONObject(sb.toString());
		        	// If state is not 1, no message is posted at all.
		        	if(1==Integer.parseInt(objData.getString("state"))){
		        		JSONArray myBookListArray=objData.getJSONArray("myBookList");
		        		// An empty myBookList array still posts 1002 and so still advances
		        		// currentPage. The page is parsed into its own list; listData, which the
		        		// adapter reads, is only added to on the UI thread, in the 1002 case.
		        		List<Booklist> page=new ArrayList<Booklist>();
		        		if(myBookListArray!=null){
		        			for (int i = 0; i < myBookListArray.length(); i++) {
								JSONObject json = myBookListArray.getJSONObject(i);
								Booklist book=new Booklist();
								book.setId(json.getInt("id"));
								book.setBookID(json.getInt("bookID"));
								book.setImgHeight(json.getInt("imgHeight"));
								book.setAddTime(json.getString("addTime"));
								book.setBookIcon(json.getString("bookIcon"));
								page.add(book);
								}
		        			// The page goes out as the message object, so the worker never touches
		        			// listData.
		        			mHandler.obtainMessage(1002, page).sendToTarget();
						}
		        	}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(1000);
					e.printStackTrace();
				}
			}
		}).start();
	}


	@Override
	@SuppressWarnings("unchecked")
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		// Network or parse failure: shows the error toast, closes any load-more in progress, and
		// shows the placeholder area with the network-error view.
		case 1000:
			Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			xListView.stopLoadMore();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			break;
		// Server replied with a state other than 1: shows the placeholder area with the empty view
		// instead of the network-error view.
		case 1001:
			Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		// Appends the page, then picks setup or refresh. Example: first reply with currentPage 0
		// gets a new adapter and currentPage becomes 1; the next load-more asks for page=1, and
		// its reply calls notifyDataSetChanged and stopLoadMore, then moves currentPage to 2.
		case 1002:
			if(listData != null){
				listData.addAll((List<Booklist>) msg.obj);
				if(currentPage == 0) {
					adapter = new HisBooklistAdapter(this,listData,imageFetcherBook, mHandler, "", "");
					xListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				    xListView.stopLoadMore();
				}
				xListView.setOnItemClickListener(listItemClick);
				// Advanced only after the page has been appended, so a failed request retries the
				// same page on the next load-more.
				currentPage++;
			}
			break;
		// Disables load-more for good through stopLoad.
		case 1003:
			stopLoad();
			break;
		case 1004:
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		case HEADSUCCESS://个人主页头部信息
			 // The posted 1000 is queued, so it runs after this case finishes, and its visibility
			 // settings replace the ones made at the end of this case.
			 if (personPage == null) {
	            	mHandler.sendEmptyMessage(1000);
	            }else{
				person_nickname.setText(personPage.getNickname());
				
				//性别：1为男
				if(1==personPage.getGender()){
					person_sex.setImageResource(R.drawable.man_sex);
				}else{
					person_sex.setImageResource(R.drawable.women_sex);
				}
				//会员类型为1时显示会员标识
				if(1==personPage.getUserType()){
					person_author.setImageResource(R.drawable.huiyuan);
					person_identify.setVisibility(View.VISIBLE);
				}else{
					person_author.setVisibility(View.GONE);
					person_identify.setVisibility(View.GONE);
				}
				// For who values other than 0 and 1, the buttons and icon are left as in the
				// layout.
				if(who==1){
					person_message.setVisibility(View.GONE);
					person_care.setVisibility(View.GONE);
				}else{
					if(who==0){
						if(personPage.getMyStatus()==1&&personPage.getHisStatus()==1){
						}else if(personPage.getMyStatus()==1||personPage.getHisStatus()==1){
						}
						person_message.setVisibility(View.VISIBLE);//私信按钮
						// Icon by follow state: myStatus 0 shows follow, 1 with hisStatus 1 shows
						// mutual, and 1 with hisStatus 0 shows followed; other pairs leave the
						// icon unchanged. The person_care click handler uses the same mapping.
						if(personPage.getMyStatus()==0){
							person_care.setImageResource(R.drawable.person_page_guanzhu);
						}else if(personPage.getMyStatus()==1&&personPage.getHisStatus()==1){
							person_care.setImageResource(R.drawable.page_xianghuguanzhu);
						}else if(personPage.getMyStatus()==1&&personPage.getHisStatus()==0){
							person_care.setImageResource(R.drawable.page_yiguanzhu);
						}
					}
				}
				
				// Counts from the homepage reply; an unfilled PersonPage shows whatever its
				// defaults are.
				person_book.setText(String.valueOf(personPage.getBkCount()));
				person_topic.setText(String.valueOf(personPage.getTopCount()));
				person_activity.setText(String.valueOf(personPage.getActCount()));
				person_fans.setText(String.valueOf(personPage.getFsCount()));
				
				//隐藏私人图书馆这个地方
			    person_author_book.setVisibility(View.GONE);
			    //设置头像
			    if (!personPage.getHeadImg().equals("")) {
                    // 后台加载头像，失败时显示default_icon
                    imageFetcher.loadImage(Communication.BASE_URL+ personPage.getHeadImg(), person_head_image, false);
                }
			}
			// These run for both branches above, including the null case before its queued 1000 is
			// handled.
			noneLayout.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.activity_title_left_img:
			finish();
			break;
		case R.id.activity_title_right_img:
			// Opens the drawer screen, then clears the activity list registered with app, so this
			// page goes too.
			startActivity(new Intent(this,DrawerActivity.class));
	    	app.clearAllActivity();
			break;
		case R.id.person_message://发私信
			// Sends both ids as ints under userId and hisId, unlike the list screens below, which
			// take userId as a String.
			Intent intent = new Intent(this, SendMessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("userId", app.userID);
			bundle.putInt("hisId", id);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// Picks remove or add from the current statuses on a worker thread. A successful remove
		// sets myStatus to 0 and a successful add sets it to 1; hisStatus is never changed here.
		case R.id.person_care://点击切换关注状态
			// The call runs on a worker; the toast and the icon are set on the UI thread after it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String fail = null;
					StringBuffer sb = new StringBuffer();
					if(personPage.getMyStatus()==1&&personPage.getHisStatus()==1){//互相关注，取消
						sb.append(Communication.delMyAtten).append("&userID=").append(app.userID).append("&hisID=").append(id);
						try {
							JSONObject json = Communication.getJSONObject(sb.toString());
							if (1 == Integer.valueOf(json.getString("state"))) {
								personPage.setMyStatus(0);
							} else {
								fail = "取消关注失败";
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(personPage.getMyStatus()==1&&personPage.getHisStatus()==0){//已关注，取关
						sb.append(Communication.delMyAtten).append("&userID=").append(app.userID).append("&hisID=").append(id);
						try {
							JSONObject json = Communication.getJSONObject(sb.toString());
							if (1 == Integer.valueOf(json.getString("state"))) {
								personPage.setMyStatus(0);
							} else {
								fail = "取消关注失败";
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(personPage.getMyStatus()==0&&personPage.getHisStatus()==1){//未关注，关注
						sb.append(Communication.addMyAtten).append("&userID=").append(app.userID).append("&hisID=").append(id) .append("&page=").append(currentPage);
						try {
							JSONObject json = Communication.getJSONObject(sb.toString());
							if(1 == Integer.valueOf(json.getString("state"))) {
								personPage.setMyStatus(1);
							}else{
								fail = "关注失败";
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
				
					}else{//添加关注
						sb.append(Communication.addMyAtten).append("&userID=").append(app.userID).append("&hisID=").append(id);
						try {
							JSONObject json = Communication.getJSONObject(sb.toString());
							if(1 == Integer.valueOf(json.getString("state"))) {
								personPage.setMyStatus(1);
							}else{
								fail = "关注失败";
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Copied into a final local so the UI runnable can read it. An exception
					// leaves fail null, so nothing is shown and the icon is redrawn from the
					// unchanged status.
					final String failText = fail;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (failText != null) {
								showToast(failText);
							}
							//调整关注状态显示
							if(personPage.getMyStatus()==0){
								person_care.setImageResource(R.drawable.person_page_guanzhu);//显示状态为关注
							}else if(personPage.getMyStatus()==1&&personPage.getHisStatus()==1){
								person_care.setImageResource(R.drawable.page_xianghuguanzhu);
				
							}else if(personPage.getMyStatus()==1&&personPage.getHisStatus()==0){
								person_care.setImageResource(R.drawable.page_yiguanzhu);
				
							}
						}
					});
				}
			}).start();
			break;
		case R.id.layout_person_detail://详细信息
			// Gender is passed as a String; the other fields pass through as stored, with "null"
			// already turned into "" by getMainData.
			Intent intentd = new Intent(this, PersonUserDetail.class);
			Bundle bundled = new Bundle();
			bundled.putString("nickname", personPage.getNickname());
			bundled.putString("headImg", personPage.getHeadImg());
			bundled.putString("birthday", personPage.getBirthday());
			bundled.putString("occupation", personPage.getOccupation());
			bundled.putString("gender", String.valueOf(personPage.getGender()));
			bundled.putString("address", personPage.getAddress());
			bundled.putString("website", personPage.getWebsite());//个人网站
			bundled.putString("additional", personPage.getAdditional());//介绍
			intentd.putExtras(bundled);
			startActivity(intentd);
			break;
		case R.id.layout_person_book://热荐书单
			// Each list screen gets the owner id as a String, and "from" is chosen by who, as in
			// the three cases below.
			Intent intentb = new Intent(this, MyBooklistActivity.class);
			Bundle bundleb = new Bundle();
			bundleb.putString("userId", String.valueOf(id));
			if(who==1){
				bundleb.putString("from", "MainActivity");
			}else{
				bundleb.putString("from", "PersonaPageActivity");
			}
			intentb.putExtras(bundleb);
			startActivity(intentb);
			break;
		case R.id.layout_person_topic://兴趣话题
			Intent intentt = new Intent(this, MyTopicsActivity.class);
			Bundle bundlet = new Bundle();
			bundlet.putString("userId", String.valueOf(id));
			if(who==1){
				bundlet.putString("from", "MainActivity");
			}else{
				bundlet.putString("from", "PersonaPageActivity");
			}
			intentt.putExtras(bundlet);
			startActivity(intentt);
			break;
		case R.id.layout_person_activity://参加活动
			Intent intenta = new Intent(this, MyActivity.class);
			Bundle bundlea = new Bundle();
			bundlea.putString("userId", String.valueOf(id));
			if(who==1){
				bundlea.putString("from", "MainActivity");
			}else{
				bundlea.putString("from", "PersonaPageActivity");
			}
			intenta.putExtras(bundlea);
			startActivity(intenta);
			break;
		case R.id.layout_person_fans://关注用户
			Intent intentf = new Intent(this, MyFansActivity.class);
			Bundle bundlef = new Bundle();
			bundlef.putString("userId", String.valueOf(id));
			if(who==1){
				bundlef.putString("from", "MainActivity");
			}else{
				bundlef.putString("from", "PersonaPageActivity");
			}
			intentf.putExtras(bundlef);
			startActivity(intentf);
			break;
		case R.id.person_leave_message://留言板
			Intent intentm = new Intent(this, PersonMessage.class);
			Bundle bundlem = new Bundle();
			// Uses the id returned by the server rather than the id field from the Intent.
			bundlem.putInt("hisId", personPage.getId());
			bundlem.putString("hisName", personPage.getNickname());
			intentm.putExtras(bundlem);
			startActivity(intentm);
			break;
		}
	}
	
	//listView列表，位置减去两个头部视图
	private PLA_AdapterView.OnItemClickListener listItemClick=new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			// Positions 0 and 1 are header rows, so the first book is at position 2 and maps to
			// listData index 0; taps on headers give a negative index and are ignored.
			int index = position - 2;
			if(index >= 0) {
				int bookId = listData.get(index).getBookID();
				Intent intent = new Intent(PersonaPageActivity.this,RecommendActivity.class);
				intent.putExtra("bookId", bookId);
				startActivity(intent);
			}
		}
	};
	
	
	/**
	 * Closes the load-more footer and turns pull-to-load off, so onLoadMore is no longer triggered
	 * on this page.
	 */
	private void stopLoad() {
		xListView.stopLoadMore();
		xListView.setPullLoadEnable(false);
	};
	
	@Override
	protected void onDestroy() {
		// Unregisters from app before the framework tears the activity down.
		app.removeActivity(this);
		super.onDestroy();
	}
	@Override
	public void onRefresh() {
		// Refresh is disabled in onCreate, so this only ends the refresh state if it is ever
		// entered.
		xListView.stopRefresh();
		
	}
	@Override
	public void onLoadMore() {
		// Requests page currentPage, which the last handled 1002 has already advanced past the
		// pages shown.
		getBookListData();
	}
}
