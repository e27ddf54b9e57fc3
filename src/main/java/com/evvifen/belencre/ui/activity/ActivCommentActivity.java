/*
 * Shows one offline activity with its comment thread and lets the user reply to it, praise it and
 * share it. onCreate reads the ids from the intent and binds the views. It then starts worker
 * threads: two header requests fill shared String and int fields and post message 123, and a
 * comment request posts 1000, 1001 or 1002. handleMessage repaints from those shared fields on the
 * UI thread and swaps in a new adapter for the comment list. The click handlers build query
 * strings from the same fields and from the hidden reply TextViews, send them on new threads and
 * show the result as a toast on the UI thread. Sharing goes through OnekeyShare with a downloaded
 * picture or the cached app logo.
 */
package com.evvifen.belencre.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qzone.QZone;

import com.evvifen.belencre.BelencreApplication;
import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.adapter.ActivReplyOutAdapter;
import com.evvifen.belencre.bean.ActivComment;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动评价页
 */
//线下活动详细页
public class ActivCommentActivity extends BelencreBaseActivity {

	private ImageView homeBtn;
	private TextView titleText;
	private ImageView backBtn;

	/**
	 * Inflated without a parent and attached as the ListView's header, so the activity details
	 * scroll together with the comments.
	 */
	private View headView;
	private ImageView hotactivityOneTouxiang;
	private ImageView hotactivityOnePicture;
	private TextView hotactivityOneTitle;
	private TextView hotactivityOneCytime;
	private TextView hotactivityOneAddr;
	private TextView hotactivityOneAuthor;
	private ImageView hotactivityOneTaoXin;
	private TextView hotactivityOnePraise;

	private TextView hotactivityOneTime;

	private TextView hotactivityOneReply;

	private TextView peoplelimit;
	private TextView thehost;
	private TextView cost;
	private TextView tel;
	private TextView activdescription;

	private ListView listView;
	private ActivReplyOutAdapter outAdapter;

	/**
	 * This is the backing list passed to each ActivReplyOutAdapter, and only message 1002 changes
	 * it, by clearing and refilling it on the UI thread.
	 */
	private List<ActivComment> activCommentList;

	/**
	 * These three TextViews hold the current reply target: his id, his name and the parent comment
	 * id. They are passed to ActivReplyOutAdapter, and the send click reads them. An empty
	 * hiddenReplyId means a top-level comment.
	 */
	private TextView hiddenReplyId;
	private TextView hiddenReplyName;
	private TextView hiddenReplyParentId;
	private EditText hotactivityOneReplyText;
	private ImageView hotactivityOneFasong;
	private InputMethodManager imm;

	/**
	 * Both fields name the activity. The detail request uses activID and the head request uses id.
	 * The comment, reply and praise requests use id when it is non-zero and fall back to activID
	 * otherwise.
	 */
	private int activID;
	private int id;
	/**
	 * The activity's owner comes first from the intent extra and is then overwritten by either
	 * header load. A top-level comment is addressed to this user.
	 */
	private int userID;
	private String nickName;
	private String headImg;
	private String title;
	private String picture;
	private String address;
	private String timeCycle;
	private String addTime;

	private String strpeoplelimit;
	private String strthehost;
	private String strcost;
	private String strtel;
	private String stractivdescription;
	private String path;
	/**
	 * Sign-up state read from the server. 0 hides the sign-up button, 1 shows it as a link to
	 * path, and 2 shows it as closed. Any other value leaves the button as it is.
	 */
	private int status;
	private TextView hotactivity_baoming;

	private ImageFetcher imageFetcher;
	private ImageFetcher imageFetcherHead;

	private LinearLayout noneLayout;
	private LinearLayout emptyLayout;
	private LinearLayout netErrorLayout;

	private int currentPage;

	private Handler mHandler;

	/**
	 * Result codes that OneKeyShareCallback puts in arg1 of the messages it posts to mHandler.
	 */
	public static final int SHARE_CANCEL = 16;
	public static final int SHARE_SUCCESS = 17;
	public static final int SHARE_ERROR = 18;

	/**
	 * Built once, when the class loads, from the external storage directory. downloadimage saves
	 * the share picture here under PICNAEM.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/mypic_data/";
	private String PICNAEM = "mypic.jpg";

	/**
	 * Holds the bitmap that downloadimage last decoded, written from its worker thread.
	 */
	Bitmap bitmap;

	/**
	 * 重写Activity的onCreat方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotactivity_one);
		app = (BelencreApplication) getApplication();
		// The activity is the Handler callback. Worker threads post what-codes 123 (header
		// loaded), 1000 (exception), 1001 (state not 1) and 1002 (comments parsed, in obj), which
		// handleMessage then runs on the UI thread.
		mHandler = new Handler(this);
		activCommentList = new ArrayList<ActivComment>();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// parserIntent has to run first because getHeaddata, initView and getData all read id and
		// activID. The initView and getHeaddata threads fill the same header fields, and message
		// 123 repaints from whatever they hold when it is handled.
		parserIntent();
		// Must run before initView and the threads, because initView and handleMessage write to
		// the views looked up here.
		findViewFromResource();
		getHeaddata();
		initView();
		getData();
	}

	/**
	 * 解析前一个页面传过来的参数
	 */
	private void parserIntent() {
		// Expects extras to be present. getExtras returns null when the starting intent has none,
		// and the getInt calls then throw. A missing int key reads as 0, which later code treats
		// as "not given".
		Bundle bundle = getIntent().getExtras();
		activID = bundle.getInt("activID");
		id = bundle.getInt("id");
		if (bundle.getString("userID") != null) {
			// The extra arrives as a String, so a non-numeric value makes parseInt throw and ends
			// onCreate.
			userID = Integer.parseInt(bundle.getString("userID"));
		}
	}

	/**
	 * 从布局文件中引入控件并初始化
	 */
	private void findViewFromResource() {
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		noneLayout = (LinearLayout) findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
		listView = (ListView) findViewById(R.id.hotactivity_one_out);
		headView = LayoutInflater.from(this).inflate(R.layout.hotactivity_one_headview, null);
		hotactivityOneTouxiang = (CircleImageView) headView.findViewById(R.id.hotactivity_one_touxiang);// //头像
		hotactivityOnePicture = (ImageView) headView.findViewById(R.id.hotactivity_one_picture);// //活动图片
		// The picture gets app.screenWidth as its height. handleMessage shrinks it to 1 when there
		// is no picture.
		hotactivityOnePicture.getLayoutParams().height = app.screenWidth;
		hotactivityOneTitle = (TextView) headView.findViewById(R.id.hotactivity_one_title);// 活动标题
		hotactivityOneCytime = (TextView) headView.findViewById(R.id.hotactivity_one_cytime);// 活动时间
		hotactivityOneAddr = (TextView) headView.findViewById(R.id.hotactivity_one_addr);// 活动地点
		peoplelimit = (TextView) headView.findViewById(R.id.activ_rennumber);// 人数限制
		thehost = (TextView) headView.findViewById(R.id.activ_bb_host);// 主办方
		cost = (TextView) headView.findViewById(R.id.activ_bb_feiyong);// 费用
		tel = (TextView) headView.findViewById(R.id.activ_bb_tel);// 电话
		activdescription = (TextView) headView.findViewById(R.id.activ_bb_jianjie);// 介绍
		hotactivityOneAuthor = (TextView) headView.findViewById(R.id.hotactivity_one_author);
		hotactivityOneTaoXin = (ImageView) headView.findViewById(R.id.hotactivity_one_taoxin);
		hotactivityOnePraise = (TextView) headView.findViewById(R.id.hotactivity_one_praise);
		hotactivityOneTime = (TextView) headView.findViewById(R.id.hotactivity_one_time);
		hotactivityOneReply = (TextView) headView.findViewById(R.id.hotactivity_one_reply);
		hotactivity_baoming = (TextView) headView.findViewById(R.id.hotactivity_baoming);// 我要报名按钮
		// The header is attached before any adapter exists, and handleMessage later calls
		// setAdapter with each new ActivReplyOutAdapter.
		listView.addHeaderView(headView);
		// There are two fetchers. imageFetcherHead shows default_icon while the avatar loads, and
		// imageFetcher serves the activity picture and is also handed to the comment adapter.
		imageFetcher = new ImageFetcher(this, app.imageSize);
		imageFetcherHead = new ImageFetcher(this, app.imageSize);
		imageFetcherHead.setLoadingImage(R.drawable.default_icon);
		hiddenReplyId = (TextView) findViewById(R.id.hidden_reply_hisId);
		hiddenReplyName = (TextView) findViewById(R.id.hidden_reply_hisName);
		hiddenReplyParentId = (TextView) findViewById(R.id.hidden_reply_parrentId);
		hotactivityOneReplyText = (EditText) findViewById(R.id.hotactivity_one_reply_text);
		hotactivityOneFasong = (ImageView) findViewById(R.id.hotactivity_one_reply_fasong);
	}

	/**
	 * 初始化视图内容
	 */
	private void initView() {
		titleText.setText(getString(R.string.read_book_activ));
		homeBtn.setImageResource(R.drawable.sa_03);

		// 监听
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);

		hotactivity_baoming.setOnClickListener(this);

		if (activID != 0) {
			// This request runs on a worker thread, and message 123 repaints the header from the
			// fields it fills. Any exception leaves the fields unchanged, so an unset title renders
			// as "#null#".
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						StringBuffer sb = new StringBuffer();
						sb.append(Communication.ACTIV_DETAIL).append("&id=").append(activID);
						JSONObject json = Communication.getJSONObject(sb.toString());
						Log.e("0000", json.toString());

						// A state other than 1 skips parsing but still posts 123, so the header
						// repaints from the fields as they stand.
						if (1 == Integer.parseInt(json.getString("state"))) {
							JSONObject activJson = json.getJSONObject("activities");
							// An empty activities object leaves every field untouched.
							if (activJson.length() > 0) {
								if (activJson.getInt("userType") != 2) {
									// userType 2 marks a user's activity, and any other value
									// reads the admin's id and name. A JSON null arrives as the
									// text "null" and is mapped to "0": adminID null gives userID
									// 0.
									userID = Integer.parseInt(!activJson.getString("adminID").equals("null") ? activJson.getString("adminID") : "0");
									nickName = activJson.getString("adminName");
								} else {
									userID = Integer.parseInt(!activJson.getString("userID").equals("null") ? activJson.getString("userID") : "0");
									nickName = activJson.getString("nickName");
								}
								headImg = activJson.getString("headImg");
								title = activJson.getString("title");
								picture = activJson.getString("picture");
								timeCycle = activJson.getString("timeCycle");
								address = activJson.getString("address");
								addTime = activJson.getString("addTime");

								strpeoplelimit = activJson.getString("peoplelimit");
								strthehost = activJson.getString("thehost");
								strcost = activJson.getString("cost");
								strtel = activJson.getString("phone");
								stractivdescription = activJson.getString("description");
								path = activJson.getString("path");

								// getInt throws if status is missing or not numeric, and this
								// thread then posts no 123.
								status = activJson.getInt("status");
							}
						}
						mHandler.sendEmptyMessage(123);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		// These run right after the thread starts, so they show the fields as they are at that
		// moment. The handler repaints them on 123.
		hotactivityOneTitle.setText("#" + title + "#");
		hotactivityOneCytime.setText(timeCycle);
		hotactivityOneAddr.setText(address);
		hotactivityOneAuthor.setText(nickName);
		hotactivityOneTime.setText(addTime);

		peoplelimit.setText(strpeoplelimit);
		thehost.setText(strthehost);
		cost.setText(strcost);
		tel.setText(strtel);
		activdescription.setText(stractivdescription);

		// The text "null" is rejected along with null and "", since JSON nulls arrive that way.
		// The head image loads in the background; any failure to download or decode leaves
		// default_icon.
		if (headImg != null && !headImg.equals("") && !headImg.equals("null")) {
			imageFetcherHead.loadImage(Communication.BASE_URL + headImg, hotactivityOneTouxiang, false);
		} else {
			hotactivityOneTouxiang.setImageResource(R.drawable.default_icon);
		}

		if (picture != null && !picture.equals("") && !picture.equals("null")) {
			imageFetcher.loadImage(Communication.BASE_URL + picture, hotactivityOnePicture, false);
		} else {
			// With no picture, this only sets the fetcher's loading image. The ImageView keeps its
			// full height until message 123 shrinks it.
			imageFetcher.setLoadingImage(R.drawable.default_icon);
		}
		hotactivityOneReplyText.setOnClickListener(this);
		hotactivityOneFasong.setOnClickListener(this);
		hotactivityOneTaoXin.setOnClickListener(this);
		hotactivityOnePraise.setOnClickListener(this);
		hotactivityOneReply.setOnClickListener(this);
	}

	/**
	 * 从网络获取数据并在成功加载后更新视图内容
	 */
	public void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				// Uses id when it is non-zero and activID otherwise. The current user's id goes
				// with the request.
				if (id != 0) {
					sb.append(Communication.ACTIV_COMMENT).append("&userID=").append(app.userBean.getId())
							.append("&id=").append(id);
				} else {
					if (id == 0) {
						sb.append(Communication.ACTIV_COMMENT).append("&userID=").append(app.userBean.getId())
								.append("&id=").append(activID);
					}
				}
				try {
					// The comments are parsed into a list of their own, which replaces the shown
					// list on the UI thread (1002), so a reload does not append.
					List<ActivComment> list = new ArrayList<ActivComment>();
					JSONObject json = Communication.getJSONObject(sb.toString());
					String state = json.getString("state");
					// A state other than 1 posts 1001. Any network or parse failure, including a
					// missing key, posts 1000 through the catch.
					if (1 == Integer.parseInt(state)) {
						JSONArray activCommentArray = json.getJSONArray("actComments");
						for (int i = 0; i < activCommentArray.length(); i++) {
							JSONObject activCommentJson = activCommentArray.getJSONObject(i);
							ActivComment activComment = new ActivComment();
							// get(...).toString() stores every field as a String: a number becomes
							// its decimal text and a JSON null becomes the text "null".
							activComment.setId(activCommentJson.get("id").toString());
							activComment.setUserID(activCommentJson.get("userID").toString());
							activComment.setUserName(activCommentJson.get("userName").toString());
							activComment.setHeadImg(activCommentJson.get("headImg").toString());
							activComment.setHisID(activCommentJson.get("hisID").toString());
							activComment.setHisName(activCommentJson.get("hisName").toString());
							activComment.setContent(activCommentJson.get("content").toString());
							activComment.setParentID(activCommentJson.get("parentID").toString());
							activComment.setStatus(activCommentJson.get("status").toString());
							activComment.setActID(activCommentJson.get("actID").toString());
							activComment.setAddTime(activCommentJson.get("addTime").toString());
							activComment.setPraise(activCommentJson.get("praise").toString());
							activComment.setMyPraise(activCommentJson.get("myPraise").toString());
							// Top-level comments get flag true and a floor counted from 1 in
							// server order, so the third entry is floor 3. Children set neither.
							activComment.setFlag(true);
							activComment.setFloor(i + 1);

							JSONArray activCommentChildArray = activCommentJson.getJSONArray("actCommentsList");
							List<ActivComment> activCommentChildList = new ArrayList<ActivComment>();
							// Replies are read without headImg, praise or myPraise. A top-level
							// entry without actCommentsList fails the whole load with 1000.
							for (int j = 0; j < activCommentChildArray.length(); j++) {
								JSONObject activCommentChildJson = activCommentChildArray.getJSONObject(j);
								ActivComment activCommentChild = new ActivComment();
								activCommentChild.setId(activCommentChildJson.get("id").toString());
								activCommentChild.setUserID(activCommentChildJson.get("userID").toString());
								activCommentChild.setUserName(activCommentChildJson.get("userName").toString());
								activCommentChild.setHisID(activCommentChildJson.get("hisID").toString());
								activCommentChild.setHisName(activCommentChildJson.get("hisName").toString());
								activCommentChild.setContent(activCommentChildJson.get("content").toString());
								activCommentChild.setParentID(activCommentChildJson.get("parentID").toString());
								activCommentChild.setStatus(activCommentChildJson.get("status").toString());
								activCommentChild.setActID(activCommentChildJson.get("actID").toString());
								activCommentChild.setAddTime(activCommentChildJson.get("addTime").toString());
								activCommentChildList.add(activCommentChild);
							}
							activComment.setActivCommentList(activCommentChildList);
							list.add(activComment);
						}
						mHandler.obtainMessage(1002, list).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(1001);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(1000);
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void getHeaddata() {
		new Thread() {
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				if (id != 0) {
					sb.append(Communication.activityHead).append("&id=").append(id);
				}
				try {
					JSONObject json = Communication.getJSONObject(sb.toString());
					Log.e("0000", json.toString());
					// Any failure, including getInt on a JSON null userID, is swallowed, and this
					// thread then posts no 123.
					if (1 == Integer.parseInt(json.getString("state"))) {
						JSONObject activJson = json.getJSONObject("activities");
						// Here userType is compared as text, while the request in initView reads
						// it with getInt.
						if (activJson.getString("userType").equals("2")) {
							nickName = activJson.getString("nickName");
							userID = activJson.getInt("userID");
						} else {
							nickName = activJson.getString("adminName");
							userID = activJson.getInt("adminID");
						}
						headImg = activJson.getString("headImg");
						title = activJson.getString("title");
						picture = activJson.getString("picture");
						address = activJson.getString("address");
						timeCycle = activJson.getString("timeCycle");
						addTime = activJson.getString("addTime");

						strpeoplelimit = activJson.getString("peoplelimit");
						strthehost = activJson.getString("thehost");
						strcost = activJson.getString("cost");
						strtel = activJson.getString("phone");
						stractivdescription = activJson.getString("description");
						picture = activJson.getString("picture");
						path = activJson.getString("path");
						status = activJson.getInt("status");
					}
					mHandler.sendEmptyMessage(123);
				} catch (Exception e) {

				}
			}
		}.start();
	}

	/**
	 * 处理Handler传回来的消息
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 123:
			hotactivityOneTitle.setText("#" + title + "#");
			hotactivityOneCytime.setText(timeCycle);
			hotactivityOneAddr.setText(address);
			hotactivityOneAuthor.setText(nickName);
			hotactivityOneTime.setText(addTime);

			peoplelimit.setText(strpeoplelimit);
			thehost.setText(strthehost);
			cost.setText(strcost);
			tel.setText(strtel);
			activdescription.setText(stractivdescription);
			if (status == 0) {
				hotactivity_baoming.setVisibility(View.INVISIBLE);
			}
			if (status == 1) {
				hotactivity_baoming.setVisibility(View.VISIBLE);
				// Html.fromHtml together with LinkMovementMethod turns the sign-up text into a
				// tappable link to path. Without a path a toast shows instead, once each time 123
				// is handled.
				if (path != null && !path.equals("") && !path.equals("null")) {
					hotactivity_baoming.setText(Html.fromHtml("<a href=\"" + path + "\">我要报名</a>"));
					hotactivity_baoming.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					showToast("暂时无法报名");
				}
			}
			if (status == 2) {
				hotactivity_baoming.setVisibility(View.VISIBLE);
				hotactivity_baoming.setText(Html.fromHtml("报名已经结束结束"));
			}

			if (headImg != null && !headImg.equals("") && !headImg.equals("null")) {
				imageFetcherHead.loadImage(Communication.BASE_URL + headImg, hotactivityOneTouxiang, false);
			} else {
				hotactivityOneTouxiang.setImageResource(R.drawable.default_icon);
			}

			if (picture != null && !picture.equals("") && !picture.equals("null")) {
				imageFetcher.loadImage(Communication.BASE_URL + picture, hotactivityOnePicture, false);
			} else {
				imageFetcher.setLoadingImage(R.drawable.default_icon);
				// With no picture, the ImageView is shrunk to 1 pixel high so the header closes
				// up.
				hotactivityOnePicture.getLayoutParams().height = 1;
			}
			break;
		// 1000 comes from a request or parse failure and shows the network-error panel, while 1001
		// comes from a state other than 1 and shows the empty panel.
		case 1000:
			Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			break;
		case 1001:
			Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		case 1002:
			// Refills the same list object in place, then builds a new adapter around it on every
			// load.
			activCommentList.clear();
			activCommentList.addAll((List<ActivComment>) msg.obj);
			// The first comment's praise and myPraise stand for the activity's own counter, and
			// with no comments both read 0. The hint stores the 0/1 flag that the praise click
			// reads.
			if (activCommentList.size() > 0) {
				hotactivityOnePraise.setText(String.valueOf(activCommentList.get(0).getPraise()));// 第一条评论作为线下活动主贴点赞
				// 0是未点赞，1是已经点赞
				hotactivityOnePraise.setHint(String.valueOf(activCommentList.get(0).getMyPraise()));
			} else {
				hotactivityOnePraise.setText(String.valueOf(0));
				hotactivityOnePraise.setHint(String.valueOf(0));
			}
			outAdapter = new ActivReplyOutAdapter(this, activCommentList, imageFetcher, hiddenReplyId,
					hiddenReplyName, hiddenReplyParentId, hotactivityOneReplyText);
			listView.setAdapter(outAdapter);
			noneLayout.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		case 1003:
		case 1004:
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		}
		// Returning false lets the Handler's own handleMessage run too, as Handler.Callback
		// defines.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			finish();
			break;
		case R.id.activity_title_right_img:
			// showShare gets platform null, so the share text carries this string alone and the
			// title is set separately.
			String sharecontent = app.userBean.getNickname() + "关注了" + "#" + title + "#" + "," + stractivdescription;
			showShare(null, sharecontent);
			break;
		case R.id.hotactivity_one_reply_fasong:
			String text = hotactivityOneReplyText.getText().toString().trim();
			if (text == null || text.equals("")) {
				showToast("回复不能为空");
			} else {
				text = text.trim();
				showToast("发送中");
				String hisId = hiddenReplyId.getText().toString();
				String hisName = hiddenReplyName.getText().toString();
				String parentID = "";
				int type = 0;// 留言top为0，回复children1
				// An empty hiddenReplyId makes a top-level comment: type 0, parentID 0, addressed
				// to userID and nickName. With userID 42 that gives hisID "42". Otherwise type 1
				// replies under the parent id read from hiddenReplyParentId.
				if (hisId == null || hisId.equals("")) {// 留言top为0
					parentID = String.valueOf(0);
					hisId = String.valueOf(userID);
					hisName = nickName;// 留言top对应的userName
				} else {
					type = 1;
					parentID = hiddenReplyParentId.getText().toString();
				}

				// The reply target is cleared before the request, so the next send starts as
				// top-level. hiddenReplyParentId is left as it is and is only read when hisId is
				// set.
				hotactivityOneReplyText.setHint("");
				hotactivityOneReplyText.setText("");
				hiddenReplyId.setText("");
				hiddenReplyName.setText("");

				final StringBuffer sb = new StringBuffer();

				// The names and the text are URL-encoded (UTF-8), so "&", "#", spaces and Chinese
				// text reach the server whole.
				if (id != 0) {
					sb.append(Communication.ACTIV_COMMENT_REPLY).append("&type=").append(type).append("&actID=")
							.append(id)
							.append("&parentID=").append(parentID).append("&userID=").append(app.userBean.getId())
							.append("&userName=").append(Uri.encode(app.userBean.getNickname())).append("&hisID=").append(hisId)
							.append("&hisName=").append(Uri.encode(hisName)).append("&content=").append(Uri.encode(text));
				} else {
					sb.append(Communication.ACTIV_COMMENT_REPLY).append("&type=").append(type).append("&actID=")
							.append(activID).append("&parentID=").append(parentID).append("&userID=")
							.append(app.userBean.getId()).append("&userName=").append(Uri.encode(app.userBean.getNickname()))
							.append("&hisID=").append(hisId).append("&hisName=").append(Uri.encode(hisName)).append("&content=")
							.append(Uri.encode(text));
				}

				// The request runs on a worker thread; the toast and the keyboard are handled on the
				// UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String tip;
						boolean answered = false;
						try {
							JSONObject objectData = Communication.getJSONObject(sb.toString());
							// Integer.valueOf throws on a non-numeric state, which reaches the
							// catch with tip 发送失败 and leaves the keyboard open.
							if (1 == Integer.valueOf(objectData.getString("state"))) {
								tip = "发送成功";
								// getData replaces the list, so the new comment appears without
								// duplicating the old ones.
								getData();// 重新获取评论
							} else {
								tip = "发送失败";
							}
							// answered is set whenever the server replied, even with a failure
							// state, and only then is the keyboard hidden.
							answered = true;
						} catch (Exception e) {
							tip = "发送失败";
							e.printStackTrace();
							e.getMessage();
						}
						final String shownTip = tip;
						final boolean hideInput = answered;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(shownTip);
								if (hideInput && imm.isActive()) {
									imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
								}
							}
						});
					}
				}).start();
			}
			break;
		case R.id.hotactivity_one_taoxin:
		case R.id.hotactivity_one_praise:
			try {
				String praise;
				final int status;
				// The hint carries the 0/1 flag set by handleMessage and the text carries the
				// count. Both flip locally before the request is sent.
				String isPraise = hotactivityOnePraise.getHint().toString();// 0是未点赞，1是已经点赞
				praise = hotactivityOnePraise.getText().toString();// 第一条楼主点赞后+1
				// Text 5 with hint 0 becomes text 6 with hint 1, and status 0 is sent. A second
				// click gives 5 with hint 0, and status 1 is sent.
				if (isPraise.equals("0")) {// 可以点赞
					status = 0;
					hotactivityOnePraise.setHint(String.valueOf(1));
					// parseInt runs after the hint has flipped, so a non-numeric count leaves the
					// hint changed, the text unchanged and no request sent.
					hotactivityOnePraise.setText(String.valueOf(Integer.parseInt(praise) + 1));
				} else {
					status = 1;
					hotactivityOnePraise.setHint(String.valueOf(0));
					hotactivityOnePraise.setText(String.valueOf(Integer.parseInt(praise) - 1));
				}
				final StringBuffer sb = new StringBuffer();
				// type 3 goes with targetID, which uses the same choice as the comment load: id if
				// non-zero, else activID.
				sb.append(Communication.PRAISE).append("&status=").append(status).append("&type=").append(3)
						.append("&userID=").append(app.userBean.getId()).append("&targetID=").append(id != 0 ? id : activID);

				// The request runs on a worker thread and its toast on the UI thread; a failed
				// request is dropped silently.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String resultString = "";
							JSONObject objectData = Communication.getJSONObject(sb.toString());
							// A failure state shows 赞失败, while the local count and flag stay
							// flipped.
							if (1 == Integer.valueOf(objectData.getString("state"))) {
								if (status == 1) {
									resultString = "取消赞";
								} else {
									resultString = "赞成功";
								}
							} else {
								resultString = "赞失败";
							}

							final String shownResult = resultString;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast(shownResult);
								}
							});
						} catch (Exception e) {

						}
					}
				}).start();
			} catch (Exception e) {

			}
			break;
		case R.id.hotactivity_one_reply:
			// Resets the reply target to a top-level comment on the activity, with a hint naming
			// the owner, then toggles the keyboard if the input method is active.
			hiddenReplyId.setText("");
			hiddenReplyName.setText("");
			hiddenReplyParentId.setText(String.valueOf(0));
			hotactivityOneReplyText.setHint("回复 " + nickName);
			if (imm.isActive()) {
				imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
			}
			break;
		}
	}

	/**
	 * 分享
	 */
	private void showShare(String platform, String text) {
		// A non-null platform other than QZone gets the title before the text. QZone or a null
		// platform gets the text alone.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.logo_icon, getString(R.string.app_name));
		oks.setTitle(title);
		oks.setTitleUrl("http://site.example/app/");

		if (platform != null && !platform.equals(QZone.NAME)) {
			oks.setText(title + "\n" + text);// 标题+分享文本
		} else {
			oks.setText(text);// 分享文本
		}
		// downloadimage only starts a thread, so the path is set at once and points to the file
		// that thread writes.
		if (picture != null && !picture.trim().equals("")) {
			downloadimage();// 下载图片
			oks.setImagePath(ALBUM_PATH + PICNAEM); // 本地绝对路径
		} else {
			oks.setImagePath(initImagePath());// 应用图标
		}
		oks.setUrl("http://site.example/app/");
		oks.setComment("字里行间");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://site.example/app/");

		// 启动分享GUI
		oks.setSilent(false);
		if (platform != null) {
			oks.setPlatform(platform);// 以直接分享
		}
		oks.setCallback(new OneKeyShareCallback());
		oks.show(this);
	}

	/**
	 * Writes the app logo as a JPEG into the ShareSDK cache directory and returns its path, or
	 * null if anything throws.
	 */
	private String initImagePath() {
		String FILE_NAME = "logo.jpg";
		// 设置分享图片：把应用图标写入缓存目录
		try {
			String cachePath = cn.sharesdk.framework.utils.R.getCachePath(this, null);
			String imagePath = cachePath + FILE_NAME;
			File file = new File(imagePath);
			// An existing file is reused as it is, so the first write stays in place.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
			return imagePath;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches picture from BASE_URL on a new thread and saves it through saveFile. Any failure is
	 * dropped, including a decode that returns null, which then fails inside saveFile.
	 */
	public void downloadimage() {
		new Thread() {
			public void run() {
				try {
					URL url = new URL(Communication.BASE_URL + picture);
					InputStream is = url.openStream();
					// 把输入流转换成位图
					bitmap = BitmapFactory.decodeStream(is);
					saveFile(bitmap, PICNAEM);
					is.close();
				} catch (Exception e) {

				}
			}
		}.start();// 开始线程
	}

	/**
	 * mkdir creates only the last directory of ALBUM_PATH. Any old file of that name is deleted
	 * before bm is written as a JPEG at quality 80.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// 创建文件目录
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		// 创建文件
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		if (myCaptureFile.exists()) {
			myCaptureFile.delete();
		}
		// 输出流输出位图，80是压缩质量
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * Forwards each share outcome to mHandler with the SHARE_ code in arg1 and the platform in
	 * obj.
	 */
	public class OneKeyShareCallback implements PlatformActionListener {
		public void onCancel(Platform plat, int action) {
			Message msg = Message.obtain();
			msg.arg1 = SHARE_CANCEL;
			msg.obj = plat;
			mHandler.sendMessage(msg);
		}

		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			Message msg = Message.obtain();
			msg.arg1 = SHARE_SUCCESS;
			msg.obj = plat;
			mHandler.sendMessage(msg);
		}

		public void onError(Platform plat, int action, Throwable t) {
			Message msg = Message.obtain();
			msg.arg1 = SHARE_ERROR;
			msg.obj = plat;
			mHandler.sendMessage(msg);
		}

	}
}
