/*
 * Shows one topic's detail page: a header with the topic's title, description, author, time,
 * picture and praise count sits above a list of comments, each with nested replies, and a box
 * below sends a reply. onCreate reads the intent extras into fields, binds the views, fills the
 * header from those fields and starts the comment load. Network calls run on worker threads and
 * report back through mHandler messages 1000 to 1002 or through runOnUiThread. Comments, replies
 * and praise all key the topic by id when it is nonzero, otherwise by hotTopicID. The share button
 * opens a OnekeyShare dialog that carries the topic picture or a default logo.
 */
package com.evvifen.belencre.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import com.evvifen.belencre.adapter.HuaTiBangReplyOutAdapter;
import com.evvifen.belencre.bean.TopicComment;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 展示文章话题邦信息详细页面
 * 
 */
public class HuaTiBangActivity extends BelencreBaseActivity {

	private LinearLayout noneLayout;
	private LinearLayout emptyLayout;
	private LinearLayout netErrorLayout;
	private Handler mHandler;
	private ImageView backBtn;
	private ImageView homeBtn;
	private TextView titleText;
	private View headView;
	private ImageView huatingOneTouxiang;
	private ImageView huatingOnePicture;
	private TextView huatingOneTitle;
	private TextView huatingOneContent;
	private TextView huatingOneAuthor;
	private ImageView huatingOneTaoXin;
	/**
	 * The text holds the praise count, and the hint holds this user's praise flag, where "0" means
	 * not yet praised; the praise click handler reads both back.
	 */
	private TextView huatingOnePraise;
	private TextView huatingOneTime;
	private TextView huatingOneReply;
	private ListView listView;
	private HuaTiBangReplyOutAdapter outAdapter;
	private ImageFetcher imageFetcher;
	private ImageFetcher imageFetcherHead;
	private List<TopicComment> topicCommentList;
	/**
	 * These three hidden views hold the current reply target (his id, his name, parent comment
	 * id); they are passed to the comment adapter and read by the send button.
	 */
	private TextView hiddenReplyId;
	private TextView hiddenReplyName;
	private TextView hiddenReplyParentId;
	private EditText huatingOneReplyText;
	private ImageView huatingOneFasong;
	private InputMethodManager imm;
	/**
	 * A nonzero value makes initView refetch the header from the server, and it is the topic key
	 * whenever id is 0.
	 */
	private int hotTopicID;
	private String myPraise;
	private int id;
	private String title;
	private String picture;
	private String nickName;
	private String description;
	private String headImg;
	private String addTime;
	private String praise;
	private int userID;
	/**
	 * The share callback puts these values into Message.arg1.
	 */
	public static final int SHARE_CANCEL = 16;
	public static final int SHARE_SUCCESS = 17;
	public static final int SHARE_ERROR = 18;
	/**
	 * The downloaded share picture is saved in this external-storage folder under the name
	 * PICNAEM.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/mypic_data/";
	private String PICNAEM = "mypic.jpg";
	/**
	 * Holds the last picture decoded by downloadimage; a worker thread writes it.
	 */
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huatibang_one);

		// app must be set before findViewFromResource, which reads app.screenWidth and
		// app.imageSize.
		app = (BelencreApplication) getApplication();
		// The activity is passed as the callback, so messages sent to mHandler are dispatched to
		// handleMessage below on the main thread.
		mHandler = new Handler(this); // 接收程序运行产生的message
		topicCommentList = new ArrayList<TopicComment>();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// This must run before initView and getData, which read the fields it fills.
		parserIntent(); // 界面传值

		findViewFromResource(); // 查找资源
		initView(); // 初始化资源
		getData(); // 请求后台数据
	}

	/**
	 * 接收intent传过来的值
	 */
	private void parserIntent() {
		// A missing int extra reads as 0, and a missing string extra reads as null.
		Bundle bundle = this.getIntent().getExtras();
		hotTopicID = bundle.getInt("hotTopicID");
		id = bundle.getInt("id");
		userID = bundle.getInt("userID");
		nickName = bundle.getString("nickName");
		headImg = bundle.getString("headImg");
		title = bundle.getString("title");
		picture = bundle.getString("picture");
		description = bundle.getString("description");
		addTime = bundle.getString("addTime");
		praise = bundle.getString("praise");
		myPraise = bundle.getString("myPraise");
	}

	/**
	 * 查找资源
	 */
	private void findViewFromResource() {
		backBtn = (ImageView) this.findViewById(R.id.activity_title_left_img);
		titleText = (TextView) this.findViewById(R.id.activity_title);
		homeBtn = (ImageView) this.findViewById(R.id.activity_title_right_img);

		noneLayout = (LinearLayout) this.findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) this.findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) this.findViewById(R.id.net_error_layout);

		listView = (ListView) this.findViewById(R.id.huatibang_one_out);
		// The header view is inflated on its own and added to the list so that it scrolls with the
		// comments. It is added here, before handleMessage sets any adapter.
		headView = LayoutInflater.from(this).inflate(R.layout.huatibang_one_headview, null);
		huatingOneTouxiang = (CircleImageView) headView.findViewById(R.id.huating_one_touxiang);
		huatingOnePicture = (ImageView) headView.findViewById(R.id.huating_one_picture);
		// The picture's height is set to the screen width, so on a 1080-pixel-wide screen the
		// picture is 1080 pixels tall.
		huatingOnePicture.getLayoutParams().height = app.screenWidth;
		huatingOneTitle = (TextView) headView.findViewById(R.id.huating_one_title);
		huatingOneContent = (TextView) headView.findViewById(R.id.huating_one_content);
		huatingOneAuthor = (TextView) headView.findViewById(R.id.huating_one_author);
		huatingOneTaoXin = (ImageView) headView.findViewById(R.id.huating_one_taoxin);
		huatingOnePraise = (TextView) headView.findViewById(R.id.huating_one_praise);
		huatingOneTime = (TextView) headView.findViewById(R.id.huating_one_time);
		huatingOneReply = (TextView) headView.findViewById(R.id.huating_one_reply);
		listView.addHeaderView(headView);
		// imageFetcher loads only the topic picture. imageFetcherHead loads the author avatar and
		// is also handed to the comment adapter.
		imageFetcher = new ImageFetcher(this, app.imageSize);
		imageFetcherHead = new ImageFetcher(this, app.imageSize);

		hiddenReplyId = (TextView) this.findViewById(R.id.hidden_reply_hisId);
		hiddenReplyName = (TextView) this.findViewById(R.id.hidden_reply_hisName);
		hiddenReplyParentId = (TextView) this.findViewById(R.id.hidden_reply_parrentId);
		huatingOneReplyText = (EditText) this.findViewById(R.id.huatibang_one_reply_text);
		huatingOneFasong = (ImageView) this.findViewById(R.id.huatibang_one_reply_fasong);
	}

	/**
	 * 初始化资源
	 */
	private void initView() {
		titleText.setText(getString(R.string.hot_topic));
		homeBtn.setImageResource(R.drawable.sa_03);
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		// A nonzero hotTopicID replaces the intent values with the server's topic detail. The
		// request runs on a worker thread, and on success the header is shown again with the server
		// values on the UI thread. On any failure the intent values stay.
		if (hotTopicID != 0) {
			new Thread(new Runnable() {
				public void run() {
					try {
						StringBuffer sb = new StringBuffer();
						sb.append(Communication.HUATIBANG_DETAIL).append("&id=").append(hotTopicID);
						JSONObject json = Communication.getJSONObject(sb.toString());
						String result = json.getString("state");
						if (1 == Integer.parseInt(result)) {
							JSONObject topicJson = json.getJSONObject("topic");
							if (topicJson.length() > 0) {
								if (topicJson.getInt("type") == 2) {
									// Type 2 topics take the author from userID and nickName, and
									// other types take it from adminID and adminName. A JSON null
									// arrives as the string "null" and becomes 0, so "null" gives
									// userID 0.
									userID = Integer.parseInt((!topicJson.getString("userID").equals("null")) ? topicJson.getString("userID") : "0");
									nickName = topicJson.getString("nickName");
								} else {
									userID = Integer.parseInt((!topicJson.getString("adminID").equals("null")) ? topicJson.getString("adminID") : "0");
									nickName = topicJson.getString("adminName");
								}
								headImg = topicJson.getString("headImg");
								title = topicJson.getString("title");
								picture = topicJson.getString("picture");
								description = topicJson.getString("description");
								addTime = topicJson.getString("addTime");
								runOnUiThread(new Runnable() {
									public void run() {
										huatingOneTitle.setText("#" + title + "#");
										huatingOneContent.setText(description);
										huatingOneAuthor.setText(nickName);
										huatingOneTime.setText(addTime);
										// The picture is loaded only when its path is neither
										// null, empty nor the literal "null" that a JSON null
										// turns into.
										if (picture != null && (!picture.equals("")) && (!picture.equals("null"))) {
											imageFetcher.loadImage(Communication.BASE_URL +  picture, huatingOnePicture, false);
										}
										if (headImg != null && (!headImg.equals("")) && (!headImg.equals("null"))) {
											imageFetcherHead.loadImage(Communication.BASE_URL +  headImg, huatingOneTouxiang, false);
										}
									}
								});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		// The header is filled at once from the intent values. The worker thread above may
		// overwrite it later, but it never changes praise.
		huatingOneTitle.setText("#" + title + "#");
		huatingOneContent.setText(description);
		huatingOneAuthor.setText(nickName);
		huatingOneTime.setText(addTime);
		// The count goes into the text and the user's own praise flag into the hint.
		huatingOnePraise.setText(praise);
		huatingOnePraise.setHint(myPraise);
		if (picture != null && (!picture.equals("")) && (!picture.equals("null"))) {
			imageFetcher.loadImage(Communication.BASE_URL +  picture, huatingOnePicture, false);
		} else {
			// With no picture, only the fetcher's loading image is set, and no load starts.
			imageFetcher.setLoadingImage(R.drawable.default_icon);
		}
		imageFetcherHead.setLoadingImage(R.drawable.default_icon);
		if (headImg != null && (!headImg.equals("")) && (!headImg.equals("null"))) {
			// The head image is fetched in the background. A failed download or decode leaves the
			// default icon, and a missing URL leaves the view unchanged.
			imageFetcherHead.loadImage(Communication.BASE_URL +  headImg, huatingOneTouxiang, false);
		}
		huatingOneReplyText.setOnClickListener(this);
		huatingOneFasong.setOnClickListener(this);
		huatingOneTaoXin.setOnClickListener(this);
		huatingOnePraise.setOnClickListener(this);
		huatingOneReply.setOnClickListener(this);
	}

	/**
	 * 请求数据
	 */
	public void getData() {
		new Thread(new Runnable() {
			public void run() {
				StringBuffer sb = new StringBuffer();
				// The comments are keyed by id when it is nonzero, otherwise by hotTopicID. The
				// logged-in user's id is sent along with it.
				if (id != 0) {
				    sb.append(Communication.HUATIBANG_COMMENT).append("&userID=").append(app.userBean.getId()).append("&id=").append(id);
				} else if (id == 0) {
				    sb.append(Communication.HUATIBANG_COMMENT).append("&userID=").append(app.userBean.getId()).append("&id=").append(hotTopicID);
				}
				try {
					// The comments are parsed into a list of their own, which replaces the shown
					// list on the UI thread (1002), so a reload after a reply does not append.
					List<TopicComment> list = new ArrayList<TopicComment>();
					JSONObject json = Communication.getJSONObject(sb.toString());
					String result = json.getString("state");
					if (1 == Integer.parseInt(result)) {
						JSONArray topicCommentArray = json.getJSONArray("topComments");
						for (int i = 0; i < topicCommentArray.length(); i++) {
							JSONObject topicCommentJson = topicCommentArray.getJSONObject(i);
							TopicComment topicComment = new TopicComment();
							// A JSON null becomes the string "null" through toString. A missing
							// key throws, which ends in message 1000.
							topicComment.setId(topicCommentJson.get("id").toString());
							topicComment.setUserID(topicCommentJson.get("userID").toString());
							topicComment.setUserName(topicCommentJson.get("userName").toString());
							topicComment.setHeadImg(topicCommentJson.get("headImg").toString());
							topicComment.setHisID(topicCommentJson.get("hisID").toString());
							topicComment.setHisName(topicCommentJson.get("hisName").toString());
							topicComment.setContent(topicCommentJson.get("content").toString());
							topicComment.setParentID(topicCommentJson.get("parentID").toString());
							topicComment.setStatus(topicCommentJson.get("status").toString());
							topicComment.setTopID(topicCommentJson.get("topID").toString());
							topicComment.setAddTime(topicCommentJson.get("addTime").toString());
							topicComment.setPraise(topicCommentJson.get("praise").toString());
							topicComment.setMyPraise(topicCommentJson.get("myPraise").toString());
							topicComment.setFlag(true);
							// Floors count from 1 in server order, so the third comment gets floor
							// 3.
							topicComment.setFloor(i + 1);

							// Replies take fewer fields than top-level comments: they get no head
							// image, praise, praise flag or flag.
							JSONArray topicCommentChildArray = topicCommentJson.getJSONArray("topCommentsList");
							List<TopicComment> topicCommentChildList = new ArrayList<TopicComment>();
							for (int j = 0; j < topicCommentChildArray.length(); j++) {
								JSONObject topicCommentChildJson = topicCommentChildArray.getJSONObject(j);
								TopicComment topicCommentChild = new TopicComment();
								topicCommentChild.setId(topicCommentChildJson.get("id").toString());
								topicCommentChild.setUserID(topicCommentChildJson.get("userID").toString());
								topicCommentChild.setUserName(topicCommentChildJson.get("userName").toString());
								topicCommentChild.setHisID(topicCommentChildJson.get("hisID").toString());
								topicCommentChild.setHisName(topicCommentChildJson.get("hisName").toString());
								topicCommentChild.setContent(topicCommentChildJson.get("content").toString());
								topicCommentChild.setParentID(topicCommentChildJson.get("parentID").toString());
								topicCommentChild.setStatus(topicCommentChildJson.get("status").toString());
								topicCommentChild.setTopID(topicCommentChildJson.get("topID").toString());
								topicCommentChild.setAddTime(topicCommentChildJson.get("addTime").toString());
								topicCommentChildList.add(topicCommentChild);
							}
							topicComment.setTopicCommentList(topicCommentChildList);
							list.add(topicComment);
						}
						// Only state 1 delivers the parsed list. Any other state sends 1001, and
						// any exception, whether from network or parsing, sends 1000.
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

	/**
	 * 接收message
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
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
			// The shared list is refilled in place, and then a new adapter is built over it.
			topicCommentList.clear();
			topicCommentList.addAll((List<TopicComment>) msg.obj);
			if (topicCommentList.size() > 0) {
				// When the intent praise is "0", the header takes its count and flag from the
				// first comment. In every other case, including an empty list, both are set to 0,
				// so an intent praise of "5" shows 0.
				if (praise != null && praise.equals("0")) {
					huatingOnePraise.setText(String.valueOf(topicCommentList.get(0).getPraise()));
					huatingOnePraise.setHint(String.valueOf(topicCommentList.get(0).getMyPraise()));
				} else {
					huatingOnePraise.setText(String.valueOf(0));
					huatingOnePraise.setHint(String.valueOf(0));
				}	
			} else {
				huatingOnePraise.setText(String.valueOf(0));
				huatingOnePraise.setHint(String.valueOf(0));
			}
			// The adapter receives the hidden reply-target views and the input box along with the
			// comments.
			outAdapter = new HuaTiBangReplyOutAdapter(this, topicCommentList, imageFetcherHead, hiddenReplyId, hiddenReplyName, hiddenReplyParentId, huatingOneReplyText);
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
        default:
            break;
		}
		// Returning false lets the Handler still run its own handleMessage after this one.
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			this.finish();
			break;
		case R.id.activity_title_right_img:
			// The text shared is the user's nickname, the topic title in # marks and the
			// description. No platform is named, so the share dialog lets the user choose.
			String sharecontent = app.userBean.getNickname() + "关注了" + "#" + title + "#" + "," + description;
			showShare(null, sharecontent);
			break;
		case R.id.huatibang_one_reply_fasong:
			String text_replay = huatingOneReplyText.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces counts as empty and gives
			// the "reply can't be empty" toast.
			if (null != text_replay && !text_replay.equals("")) {
				text_replay = text_replay.trim();
				showToast("发送中");
				int type;
				String hisId = hiddenReplyId.getText().toString();
				String hisName = hiddenReplyName.getText().toString();
				String parrentId;
				// A non-empty hidden id means a reply to a comment: type 1 with the stored parent
				// id. Otherwise the reply is a top-level comment, type 0 with parent 0, addressed
				// to the topic author's userID and nickName.
				if (null != hisId && !hisId.equals("")) {
					type = 1;
					parrentId = hiddenReplyParentId.getText().toString();
				} else {
					type = 0;
					parrentId = String.valueOf(0);
					hisId = String.valueOf(userID);
					hisName = nickName;
				}
				// The input box and the reply target are cleared before the request is sent.
				huatingOneReplyText.setHint("");
				huatingOneReplyText.setText("");
				hiddenReplyId.setText("");
				hiddenReplyName.setText("");
				final StringBuffer sb = new StringBuffer();
				if (id != 0) {
					// Every free-text value goes through encodeParam, so names and content with
					// spaces or non-ASCII characters stay inside their own query parameters.
					sb.append(Communication.HUATIBANG_COMMENT_REPLY).append("&type=").append(type).append("&topID=");
					sb.append(id).append("&parentID=").append(encodeParam(parrentId)).append("&userID=").append(app.userBean.getId());
					sb.append("&userName=").append(encodeParam(app.userBean.getNickname())).append("&hisID=").append(encodeParam(hisId)).append("&hisName=");
					sb.append(encodeParam(hisName)).append("&content=").append(encodeParam(text_replay));
				} else if (id == 0) {
					sb.append(Communication.HUATIBANG_COMMENT_REPLY).append("&type=").append(type).append("&topID=");
					sb.append(hotTopicID).append("&parentID=").append(encodeParam(parrentId)).append("&userID=").append(app.userBean.getId());
					sb.append("&userName=").append(encodeParam(app.userBean.getNickname())).append("&hisID=").append(encodeParam(hisId)).append("&hisName=");
					sb.append(encodeParam(hisName)).append("&content=").append(encodeParam(text_replay));
				}
				// The request runs on a worker thread; the toast and the keyboard are handled on the
				// UI thread.
				new Thread(new Runnable() {
					public void run() {
						String tip;
						boolean answered = false;
						try {
							JSONObject objectData = Communication.getJSONObject(sb.toString());
							Integer result = Integer.valueOf(objectData.getString("state"));
							if (1 == result) {
								tip = "发送成功";
								// On success the comments reload. getData starts its own thread,
								// so calling it from this worker thread is enough.
								getData();
							} else {
								tip = "发送失败";
							}
							// answered becomes true whenever the server returned a parsable state,
							// even a failing one. Only then is the keyboard hidden.
							answered = true;
						} catch (Exception e) {
							tip = "发送失败";
							e.printStackTrace();
							e.getMessage();
						}
						final String shownTip = tip;
						final boolean hideInput = answered;
						runOnUiThread(new Runnable() {
							public void run() {
								showToast(shownTip);
								if (hideInput && imm.isActive()) {
									imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
								}
							}
						});
					}
				}).start();
			} else {
				showToast("回复不能为空");
			}
			break;
		case R.id.huating_one_taoxin:
		case R.id.huating_one_praise:
			try {
				final int status;
				// The flip is shown before the request is sent. For example, hint "0" with text
				// "4" becomes hint "1" with text "5" and status 0. A count that is not a number
				// makes parseInt throw, and the outer catch then skips the request.
				String isPraise = huatingOnePraise.getHint().toString();
				String praise = huatingOnePraise.getText().toString();
				if (isPraise.equals("0")) {
					huatingOnePraise.setHint(String.valueOf(1));
					huatingOnePraise.setText(String.valueOf(Integer.parseInt(praise) + 1));
					status = 0;
				} else {
					huatingOnePraise.setHint(String.valueOf(0));
					huatingOnePraise.setText(String.valueOf(Integer.parseInt(praise) - 1));
					status = 1;
				}

				final StringBuffer sb = new StringBuffer();
				// Type 2 and the topic's id (id, else hotTopicID, as for comments) identify the
				// praise target; status 0 adds a praise and 1 removes it.
				sb.append(Communication.PRAISE).append("&status=").append(status).append("&type=").append(2).append("&userID=").append(app.userBean.getId()).append("&targetID=").append(id != 0 ? id : hotTopicID);
				// The request runs on a worker thread and its toast on the UI thread; a failed
				// request is dropped silently.
				new Thread(new Runnable() {
					public void run() {
						try {
							String tip;
							JSONObject objectData = Communication.getJSONObject(sb.toString());
							Integer result = Integer.valueOf(objectData.getString("state"));
							if (1 == result) {
								// The toast text comes from the status that was sent, because the
								// response carries only state.
								if (status == 1) {
									tip = "取消赞";
								} else {
									tip = "赞成功";
								}

							} else {
								tip = "赞失败";
							}
							final String shownTip = tip;
							runOnUiThread(new Runnable() {
								public void run() {
									showToast(shownTip);
								}
							});
						} catch (Exception e) {
						}
					}
				}).start();
			} catch (Exception e) {
			}
			break;
		case R.id.huating_one_reply:
			// The reply target is reset to the topic itself, with parent 0, and the hint names the
			// topic author before the keyboard is forced open.
			hiddenReplyId.setText("");
			hiddenReplyName.setText("");
			hiddenReplyParentId.setText(String.valueOf(0));
			huatingOneReplyText.setHint("回复 " + nickName);
			if (imm.isActive()) {
				imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			}
			break;
		}
	}
    
	/**
	 * 批量分享
	 */
	private void showShare(String platform, String sharecontent) {
		final OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.logo_icon, getString(R.string.app_name));
		// 标题及标题链接
		oks.setTitle(title);
		oks.setTitleUrl("http://share-site.example/");

		// 分享文本，非QQ空间时在前面加上标题
		if (platform != null && !platform.equals(QZone.NAME)) {
			oks.setText(title + "\n" + sharecontent);
		} else {
			oks.setText(sharecontent);
		}
		// downloadimage writes the picture on a worker thread to ALBUM_PATH + PICNAEM, the same
		// path set here right after it starts. Without a picture, the default logo from
		// initImagePath is used, which may be null.
		if (picture != null && (!picture.trim().equals(""))) {
			downloadimage();
			oks.setImagePath(ALBUM_PATH + PICNAEM);
		} else {
			oks.setImagePath(initImagePath());
		}

		oks.setUrl("http://share-site.example/");
		// 对这条分享的评论
		oks.setComment("字里行间");
		// 分享此内容的网站名称和地址
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://share-site.example/");
		oks.setSilent(false);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 通过OneKeyShareCallback来捕获快捷分享的处理结果
		oks.setCallback(new OneKeyShareCallback());
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Each outcome posts a message with arg1 set to the matching SHARE_ value and obj set to the
	 * platform. what is left at 0.
	 */
	public class OneKeyShareCallback implements PlatformActionListener {
		@Override
		public void onCancel(Platform plat, int action) {
			Message msg = Message.obtain();
			msg.arg1 = SHARE_CANCEL;
			msg.obj = plat;
			mHandler.sendMessage(msg);

		}

		@Override
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			Message msg = Message.obtain();
			msg.arg1 = SHARE_SUCCESS;
			msg.obj = plat;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(Platform plat, int action, Throwable t) {
			Message msg = Message.obtain();
			msg.arg1 = SHARE_ERROR;
			msg.obj = plat;
			mHandler.sendMessage(msg);
		}
	}

	private static String encodeParam(String value) {
		// String.valueOf turns null into "null". Encoding is UTF-8 form-encoding, so "a b" becomes
		// "a+b". If the encoding is unsupported, the text is returned unencoded.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * 获得默认的图片路径
	 */
	private String initImagePath() {
		String FILE_NAME = "logo.jpg";
		String imagePath = null;
		try {
			// The logo is written once as a JPEG into the share library's cache folder, and later
			// calls reuse the existing file. Any Throwable makes the method return null.
			String cachePath = cn.sharesdk.framework.utils.R.getCachePath(this, null);
			imagePath = cachePath + FILE_NAME;
			File file = new File(imagePath);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			imagePath = null;
		}
		return imagePath;
	}

	public void downloadimage() {
		new Thread() {
			public void run() {
				try {
					// Any failure is ignored. A stream that does not decode leaves bitmap null, so
					// saveFile throws and nothing is saved.
					URL url = new URL(Communication.BASE_URL + picture);
					InputStream is = url.openStream();
					bitmap = BitmapFactory.decodeStream(is);
					saveFile(bitmap, PICNAEM);
					is.close();
				} catch (Exception e) {
				}
			}
		}.start();
	}

	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			// mkdir creates only the last folder, so it needs external storage to exist already.
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		// An existing file is deleted first, so each share writes a fresh JPEG at quality 80.
		if (myCaptureFile.exists()) {
			myCaptureFile.delete();
		}
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}
}
