/*
 * Runs the home screen: a paged feed list whose header holds an advert carousel and three banners,
 * plus a left drawer with the user's profile, counters and menu. Network calls run on plain
 * threads and send numbered messages to a Handler bound to this activity, so handleMessage is the
 * only place where fetched data reaches the views. getData parses adverts and banners only while
 * currentPage is 0. It sends each page's rows in a message tagged with the page it asked for, and
 * showListView advances currentPage once the rows are shown. onRefresh resets the paging state and
 * reloads. A scheduled executor moves the carousel along while the screen is started. FindView
 * must run before any message arrives, because handleMessage and setUserData use the views and
 * image fetchers it creates.
 */
package com.evvifen.belencre;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.adapter.HomePageAdapter;
import com.evvifen.belencre.bean.Activ;
import com.evvifen.belencre.bean.Advertisement;
import com.evvifen.belencre.bean.HomePage;
import com.evvifen.belencre.bean.Topic;
import com.evvifen.belencre.ui.activity.ActivActivity;
import com.evvifen.belencre.ui.activity.AdvertsActivity;
import com.evvifen.belencre.ui.activity.BookList_bangdan;
import com.evvifen.belencre.ui.activity.GameActivity;
import com.evvifen.belencre.ui.activity.MessagesActivity;
import com.evvifen.belencre.ui.activity.MyActivity;
import com.evvifen.belencre.ui.activity.MyBooklistActivity;
import com.evvifen.belencre.ui.activity.MyCaresActivity;
import com.evvifen.belencre.ui.activity.MyCommentsActivity;
import com.evvifen.belencre.ui.activity.MyFansActivity;
import com.evvifen.belencre.ui.activity.MyScoresActivity;
import com.evvifen.belencre.ui.activity.MyTopicsActivity;
import com.evvifen.belencre.ui.activity.PersonaPageActivity;
import com.evvifen.belencre.ui.activity.RecommendActivity;
import com.evvifen.belencre.ui.activity.SearchActivity;
import com.evvifen.belencre.ui.activity.Searchfriend;
import com.evvifen.belencre.ui.activity.TopicActivity;
import com.evvifen.belencre.ui.activity.adverdushuActivity;
import com.evvifen.belencre.ui.usercenter.LoginActivity;
import com.evvifen.belencre.ui.usercenter.RegisterActivity;
import com.evvifen.belencre.ui.usercenter.ServiceActivity;
import com.evvifen.belencre.ui.usercenter.UserDetailActivity;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.PushService;
import com.evvifen.belencre.until.SetPassword;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.CircleImageView;
import com.evvifen.belencre.view.FlowIndicator;
import com.evvifen.belencre.view.PLA_AdapterView;
import com.evvifen.belencre.view.XListView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, pull-to-refresh listener and Handler callback, so every result
 * from the worker threads is handled in handleMessage on the main thread.
 */
public class DrawerActivity extends FragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener, Handler.Callback {

	private DrawerLayout mDrawerLayout;
	private LinearLayout mLeftLayout;
	private BelencreApplication app;
	private ViewPager viewPager;
	private View headView;
	private FlowIndicator home_dots;
	private ImageView topDefaultImg, score, search, left;
	// 开启一个线程使viewPager进行广告的切换
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Written by ScrollTask on the executor thread and by the page listener on swipes; message 100
	 * applies it to the pager.
	 */
	private int currentItem = 0; // 当前图片的索引号
	/**
	 * Created in onCreate on the main thread with this activity as callback; worker threads send
	 * result codes through it.
	 */
	private Handler mHandler;
	private ImageView recommend, topic, activity;
	/**
	 * Target ids of the first book, topic and activity entries from the page 0 response; they stay
	 * 0 until that page has been parsed.
	 */
	private int recommendBookID, hotTopicID, activID;
	private ImageFetcher mImageFetcher, mImageFetcherHead;
	private LinearLayout noneLayout, emptyLayout, netErrorLayout;
	/**
	 * Replaced with a new list for each page 0 response; carousel pages and their clicks look it
	 * up by pager position, so it must match the pager's count.
	 */
	private List<Advertisement> advertisementList;
	private String recommendImgUrl, topicImgUrl, topicBigImgUrl, activImgUrl,
			activBigImgUrl;
	private HomePageAdapter adapter;
	private XListView xlistview;
	/**
	 * Holds the rows of every loaded page in order and is cleared on refresh; the adapter wraps
	 * this same list.
	 */
	private List<HomePage> listData = new ArrayList<HomePage>();
	/**
	 * Number of pages already shown; 0 means the next response also rebuilds the adverts and the
	 * adapter. Only showListView increments it, and only when rows exist.
	 */
	private int currentPage;
	/**
	 * Time text stamped when a request starts; onLoad shows it as the last refresh time.
	 */
	private String pushTime;
	/**
	 * Null until addAd runs; ScrollTask does nothing while it is null or empty.
	 */
	private List<ImageView> imageViews = null;
	private Topic topicData;
	private Activ ActivData;
	private ProgressDialog pro;
	/**
	 * Set by each click branch just before it navigates; the goToNewActivity overloads send a
	 * logged-out user to login when it is true.
	 */
	private boolean isNeedLogin;

	/**
	 * Request code used every time the login screen is started for a result.
	 */
	private static final int LOGIN_REQUEST_CODE = 1000;
	private LinearLayout lay_login, lay_userheadimg, myfans, mynews,
			mybookcommnets, mytopics, myactivity;
	private ImageView mylog, myregister;
	private CircleImageView headimg;
	private TextView neckname, mysays, userdetail, mynews_nums,
			mybookcomments_nums, mytopics_nums, myactivity_nums, myfans_nums,
			myservice, tx_mylookforfriends, tx_mycares, tx_myscores,
			mybooklists, fcode;

	/**
	 * Tells the map overload of goToNewActivity whether to put map values into the Intent as ints
	 * or as strings.
	 */
	private static final String PARAM_TYPE_INTEGER = "int";
	private static final String PARAM_TYPE_STRING = "string";
	/**
	 * Filled from the first TopActivitie entry while page 0 is parsed.
	 */
	private String nickName, headImg, picture, title, address, timeCycle,
			strpeoplelimit, strthehost, strcost, strtel, stractivdescription,
			addTime;
	private static final int USERDETAIL = 2000;

	/**
	 * The order matters: FindView binds the views and creates both image fetchers that setUserData
	 * and the later Handler messages use, and getData only starts a thread, so its results come
	 * back after setup has finished.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer);
		app = (BelencreApplication) getApplication();
		mHandler = new Handler(this);
		pro = new ProgressDialog(this);
		FindView();
		// Shows the password dialog only when the application object reports no password.
		setPassword();

		getData();

		setUserData();

		startService();
	}

	/**
	 * Asks for a password twice; both entries must be non-blank and equal after trimming before
	 * the request is sent. The dialog is cancelled only when the server answers with state 1.
	 */
	private void setPassword() {
		if (app.hasPassword == 0) {
			final SetPassword.Builder builder = new SetPassword.Builder(this);
			builder.setTitle("设置密码");
			builder.setSubmitText("提交");
			builder.setSubmitButton("", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String password = builder.getPassword();
					String passwordTwo = builder.getPasswordTwo();
					// Blank or whitespace-only input shows a toast and sends nothing.
					if (password != null && !password.trim().equals("")) {
						if (passwordTwo != null
								&& !passwordTwo.trim().equals("")) {

							// Compares trimmed values, so an entry with a trailing space still
							// matches the same text without it.
							if (password.trim().equals(passwordTwo.trim())) {

								pro.setMessage("发送中,请稍后...");
								pro.show();

								// The network call runs off the main thread; every outcome returns
								// through runOnUiThread before it touches the progress dialog or a
								// toast.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											StringBuffer sb = new StringBuffer();
											// Request is the SETPASS base plus the user id and the
											// trimmed password, URL-encoded as UTF-8.
											sb.append(Communication.SETPASS)
													.append("&id=")
													.append(app.userBean.getId())
													.append("&passWord=")
													.append(URLEncoder.encode(password.trim(), "UTF-8"));

											JSONObject jo = Communication
													.getJSONObject(sb.toString());
											// state arrives as a string; a missing or non-numeric
											// value throws and ends in the catch block, which
											// shows the failure toast.
											final int state = Integer.valueOf(jo.getString("state"));
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if (pro != null) {
														pro.cancel();
													}
													if (1 == state) {
														// Marking the password as set on the application
														// object keeps the dialog from being offered again
														// while the process lives.
														app.hasPassword = 1;

														Toast.makeText(
																getApplicationContext(),
																"设置密码成功", Toast.LENGTH_SHORT)
																.show();
														SharedPreferences sp = getSharedPreferences(
																"zlhj_entrance",
																Context.MODE_PRIVATE);
														SharedPreferences.Editor editor = sp
																.edit();
														editor.putString("passWord", password);// 记录密码
														editor.commit();// 提交修改

														if (dialog != null) {
															dialog.cancel();
														}
													} else {
														// Any state other than 1 shows a toast and leaves
														// the dialog open so the user can try again.
														Toast.makeText(getApplicationContext(),
																"网络错误", Toast.LENGTH_SHORT)
																.show();
													}
												}
											});

										} catch (Exception e) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(getApplicationContext(),
															"设置密码失败", Toast.LENGTH_SHORT)
															.show();
												}
											});
										}
									}
								}).start();
							} else {
								Toast.makeText(getApplicationContext(), "密码不一致",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"请输入密码", Toast.LENGTH_SHORT)
									.show();
						}

					} else {
						Toast.makeText(getApplicationContext(), "请输入密码",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			// The dialog is built and shown only after the submit handler is attached.
			final SetPassword alert = builder.create();
			alert.show();

		}
	}

	// 展示ListView数据
	private void showListView() {

		// If the list were null, shows the empty area and goes down the network-error path through
		// message 1000.
		if (listData == null) {
			noneLayout.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessage(1000);
			return;
		}

		// An empty list changes nothing, so currentPage stays put and the same page is asked for
		// again.
		if (listData.size() > 0) {
			noneLayout.setVisibility(View.GONE);
			// The adapter holds listData itself, so later pages only need notifyDataSetChanged;
			// page 0 needs a new adapter because refresh cleared the list.
			if (currentPage == 0) {
				adapter = new HomePageAdapter(app, this, listData, mImageFetcher);
				xlistview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
				xlistview.stopLoadMore();
			}
			// For example, once the first page is shown currentPage becomes 1, so the next getData
			// asks for page 1 and skips the advert parsing.
			currentPage++;
			xlistview.setOnItemClickListener(listItemClick);
		}

	}

	/**
	 * Sends a tapped feed row to a screen picked by its type: 2 opens the recommend screen and
	 * needs login, 3 the topic, 4 the activity, 1 the advert; other types do nothing.
	 */
	private PLA_AdapterView.OnItemClickListener listItemClick = new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			// 列表前有两个头部视图
			int mPosition = position - 2;
			// With the two header rows, list position 2 is row 0 of listData.
			HomePage homePage = listData.get(mPosition);
			if (homePage != null) {
				int type = homePage.getType();
				switch (type) {
				case 2: {
					isNeedLogin = true;
					Map<String, Object> map = new HashMap<String, Object>();
					// The row's targetID is passed as the int extra bookId.
					int bookId = homePage.getTargetID();
					map.put("bookId", bookId);
					goToNewActivity(RecommendActivity.class, map,
							PARAM_TYPE_INTEGER);
				}
					break;
				// Topic rows ignore the row's own targetID and open the hot topic parsed from page
				// 0.
				case 3: {
					isNeedLogin = false;
					Intent intentT = new Intent(DrawerActivity.this,
							TopicActivity.class);
					Bundle bundleT = new Bundle();
					bundleT.putInt("hotTopicID", hotTopicID);
					bundleT.putString("topicBigImgUrl", topicBigImgUrl);
					intentT.putExtras(bundleT);
					startActivity(intentT);
				}
					break;
				// Activity rows likewise open the activity parsed from page 0, not the row's
				// target.
				case 4: {
					isNeedLogin = false;
					Intent intentA = new Intent(DrawerActivity.this,
							ActivActivity.class);
					Bundle bundleA = new Bundle();
					bundleA.putInt("activID", activID);
					bundleA.putString("activBigImgUrl", activBigImgUrl);
					intentA.putExtras(bundleA);
					startActivity(intentA);
				}
					break;
				case 1: {
					isNeedLogin = false;
					// The advert's targetID goes out as the int extra adid.
					int adId = homePage.getTargetID();
					Map<String, Object> adMap = new HashMap<String, Object>();
					adMap.put("adid", adId);
					goToNewActivity(AdvertsActivity.class, adMap,
							PARAM_TYPE_INTEGER);
				}
					break;
				default:
					break;
				}

			}
		}
	};

	// 从网络上获取首页的数据
	@SuppressLint("SimpleDateFormat")
	private void getData() {
		// 推送时间
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd hh:mm");
		// The pattern uses hh, a 12-hour clock, with no AM/PM marker.
		pushTime = sdf.format(new Date());
		// The page is captured before the thread starts, so the result message carries the page it
		// was asked for and handleMessage can drop it if a refresh has moved on.
		final int page = currentPage;

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; a null return makes the next getString throw, which
				// ends in message 1000.
				JSONObject json = Communication.getHomeData(app, page);
				try {
					String state = json.getString("state");
					JSONObject result = json.getJSONObject("result");
					// Only state 1 counts as success; any other value sends 1001, the server-error
					// case.
					if (1 == Integer.valueOf(state)) {
						if (result != null) {

							// The adverts and banners are parsed only while currentPage is 0, so
							// pages loaded later leave them unchanged.
							if (currentPage == 0) {// 响应广告和推荐
								// 解析广告
								advertisementList = new ArrayList<Advertisement>();
								JSONArray topAdverts = result
										.getJSONArray("TopAdverts");

								// Every field is required: getInt and getString throw on a missing
								// key, and the whole load then becomes error 1000.
								for (int i = 0; i < topAdverts.length(); i++) {
									JSONObject sub = topAdverts.getJSONObject(i);
									Advertisement advertisement = new Advertisement();
									advertisement.setId(sub.getInt("id"));
									advertisement.setTargetID(sub
											.getInt("targetID"));
									advertisement
											.setSontype(sub.getInt("sontype"));
									advertisement.setType(sub.getInt("type"));
									advertisement.setPicture(sub
											.getString("picture"));
									advertisement.setBigImg(sub
											.getString("bigImg"));
									advertisement.setDescription(sub
											.getString("description"));
									advertisement.setLabel(sub
											.getString("label"));
									advertisementList.add(advertisement);
								}

								// 解析图书
								JSONArray topRecommend = result
										.getJSONArray("TopBook");
								// Only the first TopBook entry is used; any further entries are
								// ignored.
								if (topRecommend != null
										&& topRecommend.length() > 0) {
									JSONObject recommendObject = topRecommend
											.getJSONObject(0);
									recommendBookID = recommendObject
											.getInt("targetID");
									recommendImgUrl = recommendObject
											.getString("picture");
								}

								// 解析话题
								JSONArray topTopic = result
										.getJSONArray("TopTopic");
								// Only the first TopTopic entry is used; its bigImg is passed on
								// when the topic screen opens.
								if (topTopic != null && topTopic.length() > 0) {
									JSONObject topicObject = topTopic
											.getJSONObject(0);
									hotTopicID = topicObject.getInt("targetID");
									topicImgUrl = topicObject
											.getString("picture");
									topicBigImgUrl = topicObject
											.getString("bigImg");
								}
								// 解析活动
								JSONArray topActiv = result
										.getJSONArray("TopActivitie");
								// Only the first TopActivitie entry is used; its targetID, picture
								// and bigImg drive the activity banner.
								if (topActiv != null && topActiv.length() > 0) {
									JSONObject activObject = topActiv
											.getJSONObject(0);

									nickName = activObject
											.getString("adminName");
									headImg = activObject
											.getString("bigImg");
									title = activObject
											.getString("title");
									picture = activObject
											.getString("picture");
									address = activObject
											.getString("address");
									timeCycle = activObject
											.getString("timeCycle");
									addTime = activObject
											.getString("addTime");
									strpeoplelimit = activObject
											.getString("peoplelimit");
									strthehost = activObject
											.getString("thehost");
									strcost = activObject
											.getString("cost");
									strtel = activObject
											.getString("phone");
									stractivdescription = activObject
											.getString("content");

									activID = activObject.getInt("targetID");
									activImgUrl = activObject
											.getString("picture");
									activBigImgUrl = activObject
											.getString("bigImg");
								}
							}
							// 解析HotData
							JSONArray hotArray = result
									.getJSONArray("HotDatas");
							if (hotArray != null && hotArray.length() > 0) {

								// Rows are built in a local list and handed over in the message,
								// so listData itself is changed only on the main thread.
								List<HomePage> rows = new ArrayList<HomePage>();
								for (int i = 0; i < hotArray.length(); i++) {

									JSONObject hot = hotArray.getJSONObject(i);
									HomePage homePage = new HomePage();

									homePage.setPicture(hot
											.getString("picture"));
									homePage.setDescription(hot
											.getString("description"));
									homePage.setId(hot.getInt("id"));
									homePage.setLabel(hot.getString("label"));
									homePage.setTargetID(hot
											.getInt("targetID"));
									homePage.setType(hot.getInt("type"));
									homePage.setPictureHeight(hot
											.getInt("imgHeight"));
									rows.add(homePage);
								}

								// arg1 carries the page number that case 1002 checks before it
								// appends the rows.
								mHandler.obtainMessage(1002, page, 0, rows).sendToTarget();

								// Fewer than 8 rows marks the last page. For example, 5 rows on
								// page 2 are appended, then message 1003 turns off load-more.
								if (hotArray.length() < 8) {// 分页
									if (hotArray.length() == 0
											&& currentPage == 0) {
										mHandler.sendEmptyMessage(1004);
										return;
									}
									mHandler.sendEmptyMessage(1003);// 连接服务器成功，但没有数据了
								}

							} else {
								// With an empty HotDatas array, the first page shows the empty
								// screen (1004) and later pages just stop loading more (1003).
								mHandler.sendEmptyMessage(currentPage == 0 ? 1004 : 1003);
							}

						}
					} else {
						mHandler.sendEmptyMessage(1001);
					}
				} catch (Exception e) {
					// Any parse or network exception, including a null response, goes to the
					// network-error display.
					mHandler.sendEmptyMessage(1000);
				}
			}
		}).start();

	}

	@Override
	public void onStart() {
		// 当Activity显示出来后，每20秒切换一次图片显示
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 20, 20,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Stops the carousel ticking while the screen is not visible.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Moves the index forward on the executor thread and sends message 100 so the pager itself
	 * changes on the main thread. For example, with 3 images, index 2 goes to (2+1)%3 = 0.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			if (imageViews == null || imageViews.isEmpty()) {
				return;
			}
			currentItem = (currentItem + 1) % imageViews.size();
			mHandler.sendEmptyMessage(100);// 实现viewPager的切换
		}
	}

	/**
	 * 
	 * 添加广告
	 */
	private void addAd() {

		// The list is null only before the first successful page 0 parse; the default header image
		// is shown until then.
		if (advertisementList != null) {

			topDefaultImg.setVisibility(View.GONE);
			List<ImageView> list = new ArrayList<ImageView>();
			for (int i = 0; i < advertisementList.size(); i++) {
				ImageView imageView = new ImageView(this);
				final Advertisement advertisement = advertisementList.get(i);
				try {
					String imgUrl = advertisement.getPicture();

					if ("".equals(imgUrl) && imgUrl == null) {
						imageView.setImageResource(R.drawable.default_img);
						scheduledExecutorService.shutdown();
					} else {
						// Picture paths are relative and get Communication.BASE_URL as prefix.
						mImageFetcher.loadImage(Communication.BASE_URL
								+ imgUrl, imageView, false);
					}
				} catch (Exception e) {
					imageView.setImageResource(R.drawable.default_img);
					scheduledExecutorService.shutdown();
				}
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				list.add(imageView);

				if (advertisement.getSontype() != 3) {
					advertisement.getSontype();
				}
			}
			imageViews = list;
			// 设置圆点
			home_dots.setCount(imageViews.size());

			// A new adapter each time, so the page count matches the current advert list.
			viewPager.setAdapter(new MyViewPagerAdapter(
					getApplicationContext(), imageViews));
			// The listener's constructor sets the dot selection to the current index.
			viewPager.setOnPageChangeListener(new MyPageChangeListener(
					currentItem));
		} else {
			topDefaultImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds the title bar, feed list and header views, sizes the header images from the screen
	 * width, registers this activity as listener, then binds the drawer views through getView.
	 */
	private void FindView() {

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mLeftLayout = (LinearLayout) findViewById(R.id.left_drawer_layout);

		int WIDTH = app.screenWidth - 50;
		int HEIGHT = app.screenHeight;

		// Inflated without a parent and added to the list below as its header, so the carousel and
		// banners scroll with the feed.
		headView = LayoutInflater.from(this).inflate(R.layout.home_head, null);

		left = (ImageView) findViewById(R.id.activity_title_left_img);
		left.setImageResource(R.drawable.main_left);
		ImageView activity_title_peizhi_img = (ImageView) findViewById(R.id.activity_title_peizhi_img);
		activity_title_peizhi_img.setVisibility(View.GONE);
		ImageView activity_title_a_img = (ImageView) findViewById(R.id.activity_title_a_img);
		activity_title_a_img.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.activity_title);
		title.setVisibility(View.GONE);
		ImageView activity_title_img = (ImageView) findViewById(R.id.activity_title_img);
		activity_title_img.setVisibility(View.VISIBLE);
		activity_title_peizhi_img.setVisibility(View.INVISIBLE);
		title.setText(getString(R.string.app_name));
		score = (ImageView) findViewById(R.id.activity_title_score_img);
		score.setImageResource(R.drawable.home_score);
		score.setVisibility(View.VISIBLE);
		search = (ImageView) findViewById(R.id.activity_title_right_img);
		search.setImageResource(R.drawable.home_search);

		noneLayout = (LinearLayout) findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
		xlistview = (XListView) findViewById(R.id.home_xlistview);

		home_dots = (FlowIndicator) headView.findViewById(R.id.home_dots);
		topDefaultImg = (ImageView) headView
				.findViewById(R.id.home_ad_default_img);
		viewPager = (ViewPager) headView.findViewById(R.id.home_top_vp);
		recommend = (ImageView) headView.findViewById(R.id.iv_home_recommend);
		topic = (ImageView) headView.findViewById(R.id.iv_home_topic);
		activity = (ImageView) headView.findViewById(R.id.iv_home_activity);

		// Each height keeps a fixed ratio to the screen width. For example, a width of 1080 gives
		// 1080/2.22 = 486 pixels for the carousel, 421 for the book banner and 215 for the topic
		// and activity banners.
		viewPager.getLayoutParams().height = (int) (app.screenWidth / adverScale);
		recommend.getLayoutParams().height = (int) (app.screenWidth / recommendScale);
		topic.getLayoutParams().height = (int) (app.screenWidth / topicScale);
		activity.getLayoutParams().height = (int) (app.screenWidth / acitvityScale);

		viewPager.setOnClickListener(this);
		topic.setOnClickListener(this);
		recommend.setOnClickListener(this);
		activity.setOnClickListener(this);
		left.setOnClickListener(this);
		score.setOnClickListener(this);
		search.setOnClickListener(this);
		activity_title_a_img.setOnClickListener(this);

		// Pull-down calls onRefresh and pull-up calls onLoadMore through the listener set here.
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.addHeaderView(headView);

		// The feed images use this fetcher with the initbg placeholder; the drawer avatar gets its
		// own fetcher with default_icon in getView.
		mImageFetcher = new ImageFetcher(this, app.imageSize);
		mImageFetcher.setLoadingImage(R.drawable.initbg);

		getView();
	}

	/**
	 * These are instance fields, so they are set when the object is built, before onCreate calls
	 * FindView, even though they are declared further down.
	 */
	private final float adverScale = 2.22f;// 广告比例
	private final float recommendScale = 2.56f;// 图书比例
	private final float topicScale = 5.02f;// 话题比例
	private final float acitvityScale = 5.02f;// 活动比例

	/**
	 * 获取控件
	 */
	public void getView() {
		lay_login = (LinearLayout) findViewById(R.id.lay_login);
		lay_userheadimg = (LinearLayout) findViewById(R.id.lay_userheadimg);
		mylog = (ImageView) findViewById(R.id.iv_home_login);
		myregister = (ImageView) findViewById(R.id.iv_home_register);

		headimg = (CircleImageView) findViewById(R.id.iv_headimg);
		neckname = (TextView) findViewById(R.id.tx_userneckname);
		mysays = (TextView) findViewById(R.id.tx_usersays);
		userdetail = (TextView) findViewById(R.id.tx_userdetails);

		mynews = (LinearLayout) findViewById(R.id.lay_mymessagess);
		mynews_nums = (TextView) findViewById(R.id.tx_mymessages_nums);
		myservice = (TextView) findViewById(R.id.tx_myservice);
		tx_mylookforfriends = (TextView) findViewById(R.id.tx_mylookforfriends);
		tx_mycares = (TextView) findViewById(R.id.tx_mycares);
		tx_myscores = (TextView) findViewById(R.id.tx_myscores);
		mybooklists = (TextView) findViewById(R.id.tx_mybooklist);

		mybookcommnets = (LinearLayout) findViewById(R.id.lay_mybookcomments);
		mybookcomments_nums = (TextView) findViewById(R.id.tx_mybookcommnets_nums);

		mytopics = (LinearLayout) findViewById(R.id.lay_mytopics);
		mytopics_nums = (TextView) findViewById(R.id.tx_mytopic_nums);

		myactivity = (LinearLayout) findViewById(R.id.lay_myactivity);
		myactivity_nums = (TextView) findViewById(R.id.tx_myactivty_nums);

		myfans = (LinearLayout) findViewById(R.id.lay_myfans);
		myfans_nums = (TextView) findViewById(R.id.tx_myfan_nums);
		fcode = (TextView) findViewById(R.id.fCode);
		fcode.setText(app.userBean.getFcode());
		// 设置监听
		mynews.setOnClickListener(this);
		myservice.setOnClickListener(this);
		tx_mylookforfriends.setOnClickListener(this);
		tx_mycares.setOnClickListener(this);
		tx_myscores.setOnClickListener(this);
		mybooklists.setOnClickListener(this);
		mybookcommnets.setOnClickListener(this);
		mytopics.setOnClickListener(this);
		myactivity.setOnClickListener(this);
		myfans.setOnClickListener(this);

		mylog.setOnClickListener(this);
		myregister.setOnClickListener(this);
		userdetail.setOnClickListener(this);
		headimg.setOnClickListener(this);

		mImageFetcherHead = new ImageFetcher(this, app.imageSize);
		mImageFetcherHead.setLoadingImage(R.drawable.default_icon);

	}

	/**
	 * 跳转到指定页面
	 * 
	 * @param c
	 */
	private void goToNewActivity(Class c) {
		if (!app.isLogin && isNeedLogin) {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivityForResult(loginIntent, LOGIN_REQUEST_CODE);
		} else {
			Intent intent = new Intent(this, c);
			startActivity(intent);
		}
	}

	/**
	 * 通过Map传值跳转到指定页面
	 * 
	 * @param c
	 * @param map
	 * @param paramType
	 */
	private void goToNewActivity(Class c, Map<String, Object> map,
			String paramType) {
		if (!app.isLogin && isNeedLogin) {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivityForResult(loginIntent, LOGIN_REQUEST_CODE);
		} else {
			Intent intent = new Intent(this, c);

			if (!map.isEmpty() && !TextUtils.isEmpty(paramType)) {
				Iterator<Map.Entry<String, Object>> iter = map.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Object> entry = iter.next();
					String key = String.valueOf(entry.getKey());
					if (PARAM_TYPE_STRING.equals(paramType)) {
						String stringValue = String.valueOf(entry.getValue());
						intent.putExtra(key, stringValue);
					} else if (PARAM_TYPE_INTEGER.equals(paramType)) {
						int intValue = Integer.parseInt(String.valueOf(entry
								.getValue()));
						intent.putExtra(key, intValue);
					}
				}
			}
			startActivity(intent);
		}
	}

	/**
	 * Drawer counts for messages, comments, topics, activities and fans; they come from userBean
	 * at start and are overwritten by getUserData on refresh.
	 */
	int newsNum, commentNum, topicNum, activNum, fansNum;

	/**
	 * Shows the logged-in header instead of the login buttons and fills in the name, signature,
	 * badges and avatar from the application's user bean.
	 */
	private void setUserData() {
		lay_login.setVisibility(View.GONE);
		lay_userheadimg.setVisibility(View.VISIBLE);

		neckname.setText(app.userBean.getNickname());
		mysays.setText(app.userBean.getAdditional());

		newsNum = app.userBean.getMsgNum();
		commentNum = app.userBean.getSpNum();
		topicNum = app.userBean.getHtNum();
		activNum = app.userBean.getHdNum();
		fansNum = app.userBean.getFsNum();

		// Badges are shown only for non-zero counts; a zero does not hide a badge that is already
		// showing.
		if (newsNum != 0) {
			mynews_nums.setText(String.valueOf(newsNum));
			mynews_nums.setVisibility(View.VISIBLE);
		}

		if (commentNum != 0) {
			mybookcomments_nums.setText(String.valueOf(commentNum));
			mybookcomments_nums.setVisibility(View.VISIBLE);
		}
		if (topicNum != 0) {
			mytopics_nums.setText(String.valueOf(topicNum));
			mytopics_nums.setVisibility(View.VISIBLE);
		}
		if (activNum != 0) {
			myactivity_nums.setText(String.valueOf(activNum));
			myactivity_nums.setVisibility(View.VISIBLE);
		}
		if (fansNum != 0) {
			myfans_nums.setText(String.valueOf(fansNum));
			myfans_nums.setVisibility(View.VISIBLE);
		}

		setHeadImg();
	}

	private void setHeadImg() {
		// The avatar path is relative and gets BASE_URL as prefix.
		mImageFetcherHead.loadImage(Communication.BASE_URL
				+ app.userBean.getHeadImagepath(), headimg, false);
	}

	/**
	 * Ends both the refresh and load-more indicators and stamps the header with pushTime;
	 * onRefresh calls this right after starting its requests, not when their results arrive.
	 */
	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		xlistview.setRefreshTime(pushTime);
	}

	/**
	 * Used after the last page: load-more stays off until onRefresh turns it back on.
	 */
	private void stopLoad() {
		xlistview.stopLoadMore();
		xlistview.setPullLoadEnable(false);
	}

	// 刷新数据
	@Override
	public void onRefresh() {
		currentPage = 0;
		xlistview.setPullLoadEnable(true);
		if (advertisementList != null) {
			advertisementList.clear();
		}
		listData.clear();
		getUserData();
		getData();
		onLoad();
	}

	@Override
	public void onLoadMore() {
		getData();
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			viewPager.setCurrentItem(currentItem);
			break;
		case 888:
			// Follows the same badge rule as setUserData: only non-zero counts are written and
			// shown.
			if (newsNum != 0) {
				mynews_nums.setText(String.valueOf(newsNum));
				mynews_nums.setVisibility(View.VISIBLE);
			}

			if (commentNum != 0) {
				mybookcomments_nums.setText(String.valueOf(commentNum));
				mybookcomments_nums.setVisibility(View.VISIBLE);
			}
			if (topicNum != 0) {
				mytopics_nums.setText(String.valueOf(topicNum));
				mytopics_nums.setVisibility(View.VISIBLE);
			}
			if (activNum != 0) {
				myactivity_nums.setText(String.valueOf(activNum));
				myactivity_nums.setVisibility(View.VISIBLE);
			}
			if (fansNum != 0) {
				myfans_nums.setText(String.valueOf(fansNum));
				myfans_nums.setVisibility(View.VISIBLE);
			}
			break;
		case 1000:// 手机异常情况
			Toast.makeText(getApplicationContext(), getString(R.string.net_error),
					Toast.LENGTH_SHORT).show();
			// A network error shows the net-error panel and hides the empty panel; 1001 and 1004
			// do the reverse.
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			break;

		case 1001:// 服务器异常情况
			Toast.makeText(getApplicationContext(), getString(R.string.server_error),
					Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;

		case 1002:
			// 连接网络成功；刷新或加载更多后已过期的一页不再添加
			if (msg.arg1 != currentPage) {
				// The dropped page still stops the load-more spinner so the footer does not keep
				// spinning.
				xlistview.stopLoadMore();
				break;
			}
			// msg.obj is the List<HomePage> built in getData, hence the unchecked cast.
			listData.addAll((List<HomePage>) msg.obj);
			// The carousel is rebuilt only for the first page.
			if (currentPage == 0) {
				addAd();
			}

			// The three banner images load again on every page, using the URLs parsed from page 0.
			mImageFetcher.loadImage(Communication.BASE_URL + recommendImgUrl,
					recommend, false);
			mImageFetcher.loadImage(Communication.BASE_URL + activImgUrl,
					activity, false);
			mImageFetcher.loadImage(Communication.BASE_URL + topicImgUrl,
					topic, false);
			showListView();
			break;

		case 1003:
			stopLoad();
			break;
		case 1004:
			// 连接服务器成功，但没有数据了
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		case 123:
			// Jumps the carousel back to the first advert.
			viewPager.setCurrentItem(0);
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		boolean isScrolled = false;

		/**
		 * Writes the outer currentItem and selects the matching dot; addAd passes in the current
		 * index.
		 */
		public MyPageChangeListener(int item) {
			currentItem = item;
			home_dots.setSeletion(item);
		}

		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			case ViewPager.SCROLL_STATE_IDLE:
				if ((viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1) && !isScrolled) {
					viewPager.setCurrentItem(0);
				} else if (viewPager.getCurrentItem() == 0 && !isScrolled) {
					viewPager.setCurrentItem(
							viewPager.getAdapter().getCount() - 1);
				}
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:// 表示正在滑动
				isScrolled = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 表示滑动已经结束
				isScrolled = true;
				break;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int arg0) {
			// Keeps currentItem in step with manual swipes, so ScrollTask moves on from the page
			// the user left.
			currentItem = arg0;
			home_dots.setSeletion(arg0);
		}

	}

	/**
	 * 
	 * @category 广告滚动展示
	 */
	private class MyViewPagerAdapter extends PagerAdapter {

		public List<ImageView> views;
		Context context;
		int mCount;

		public MyViewPagerAdapter(Context context, List<ImageView> imageViews) {
			views = imageViews;
			this.context = context;
			mCount = imageViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough.
			return arg0 == (arg1);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			View view = null;
			if (views.size() >= position) {
				view = LayoutInflater.from(DrawerActivity.this).inflate(
						R.layout.layout_imageview, null);
				ImageView img = (ImageView) view.findViewById(R.id.layout_img);
				try {
					String url = advertisementList.get(position).getPicture();
					// An empty URL leaves the fetcher's loading image; an exception, such as an
					// index past the list, gives the default image.
					if (!TextUtils.isEmpty(url)) {
						mImageFetcher.loadImage(Communication.BASE_URL + url,
								img, false);
					}
				} catch (Exception e) {
					img.setImageResource(R.drawable.default_img);
					e.printStackTrace();
				}
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				((ViewPager) container).addView(view, 0);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Carousel clicks never require login.
						isNeedLogin = false;
						final Advertisement advertisement = advertisementList
								.get(position);

						// sontype picks the screen and extra keys: 1 opens the advert screen with
						// adid, 2 to 4 open the same screen with bookId, hotTopicID or id plus
						// sontype so it can tell them apart, and 5 opens the list screen with the
						// target id as a string. Other values do nothing.
						switch (advertisement.getSontype()) {
						case 1:
							Intent intentA = new Intent(DrawerActivity.this,
									AdvertsActivity.class);
							Bundle bundleA = new Bundle();
							bundleA.putString("bigImg",
									advertisement.getBigImg());
							bundleA.putInt("adid",
									advertisement.getTargetID());
							intentA.putExtras(bundleA);
							startActivity(intentA);
							break;
						case 2:
							Intent in = new Intent(DrawerActivity.this,
									adverdushuActivity.class);
							Bundle b = new Bundle();
							b.putInt("bookId", advertisement.getTargetID());
							b.putString("bigimage",
									advertisement.getBigImg());
							b.putString("label", advertisement.getLabel());
							b.putInt("sontype", advertisement.getSontype());
							in.putExtras(b);
							startActivity(in);
							break;
						case 3:
							Intent intentT = new Intent(DrawerActivity.this,
									adverdushuActivity.class);
							Bundle bundleT = new Bundle();
							bundleT.putInt("hotTopicID",
									advertisement.getTargetID());
							bundleT.putString("bigimage", advertisement
									.getBigImg());
							bundleT.putString("label", advertisement.getLabel());
							bundleT.putInt("sontype", advertisement.getSontype());
							intentT.putExtras(bundleT);
							startActivity(intentT);
							break;
						case 4:
							Intent intentTA = new Intent(DrawerActivity.this,
									adverdushuActivity.class);
							Bundle bundleTA = new Bundle();
							bundleTA.putInt("id", advertisement.getTargetID());
							bundleTA.putString("bigimage", advertisement
									.getBigImg());
							bundleTA.putString("label", advertisement.getLabel());
							bundleTA.putInt("sontype", advertisement.getSontype());
							intentTA.putExtras(bundleTA);
							startActivity(intentTA);
							break;
						case 5:// 榜单页
							Intent inbook = new Intent(DrawerActivity.this,
									BookList_bangdan.class);
							Bundle bbook = new Bundle();
							bbook.putString("tagetid",
									advertisement.getTargetID() + "");
							bbook.putString("picture",
									advertisement.getBigImg());
							bbook.putString("lable", advertisement.getLabel());
							inbook.putExtras(bbook);
							startActivity(inbook);
							break;
						}
					}
				});

			}
			return view;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (app.headBitmap != null) {
			headimg.setImageBitmap(app.headBitmap);

			neckname.setText(app.userBean.getNickname());
			mysays.setText(app.userBean.getAdditional());
		} else {
			neckname.setText(app.userBean.getNickname());
			mysays.setText(app.userBean.getAdditional());
			fcode.setText(app.userBean.getFcode());
			setHeadImg();
		}
	}

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;

	/**
	 * A second back press within 2000 ms finishes and ends the process. For example, a press at t
	 * and another at t+1500 exits; a press at t+2500 shows the toast again and starts a new
	 * window. The back key is always consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
			{
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			// The menu button in the title bar opens the left drawer.
			mDrawerLayout.openDrawer(mLeftLayout);
			break;
		case R.id.activity_title_a_img:
			isNeedLogin = true;
			Intent it = new Intent(this, PersonaPageActivity.class);
			Bundle bt = new Bundle();
			bt.putInt("id", 1);
			bt.putInt("who", 0);
			it.putExtras(bt);
			startActivity(it);
			break;
		case R.id.activity_title_score_img:
			isNeedLogin = true;
			Intent intentG = new Intent(this, GameActivity.class);
			Bundle bundleG = new Bundle();
			// The game screen gets the page 0 topic and activity ids and image URLs, which are 0
			// and null until that page has been parsed.
			bundleG.putInt("hotTopicID", hotTopicID);
			bundleG.putString("topicBigImgUrl", topicBigImgUrl);
			bundleG.putInt("activID", activID);
			bundleG.putString("activBigImgUrl", activBigImgUrl);
			intentG.putExtras(bundleG);
			startActivity(intentG);
			break;
		case R.id.activity_title_right_img:
			isNeedLogin = false;
			goToNewActivity(SearchActivity.class);
			break;
		case R.id.iv_home_recommend:
			isNeedLogin = true;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("bookId", recommendBookID);
			goToNewActivity(RecommendActivity.class, map, PARAM_TYPE_INTEGER);
			break;
		case R.id.iv_home_topic:
			isNeedLogin = false;
			Intent intentT = new Intent(this, TopicActivity.class);
			Bundle bundleT = new Bundle();
			bundleT.putInt("hotTopicID", hotTopicID);
			bundleT.putString("topicBigImgUrl", topicBigImgUrl);
			intentT.putExtras(bundleT);
			startActivity(intentT);
			break;
		case R.id.iv_home_activity:
			isNeedLogin = false;
			Intent intentA = new Intent(this, ActivActivity.class);
			Bundle bundleA = new Bundle();
			bundleA.putInt("activID", activID);
			bundleA.putString("activBigImgUrl", activBigImgUrl);
			intentA.putExtras(bundleA);
			startActivity(intentA);
			break;
		case R.id.iv_home_login:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			// Uses the same request code as the forced-login path in goToNewActivity.
			startActivityForResult(loginIntent, LOGIN_REQUEST_CODE);
			break;
		case R.id.iv_home_register:
			Intent RegisterIntent = new Intent(this, RegisterActivity.class);
			startActivity(RegisterIntent);
			break;
		case R.id.iv_headimg:
			Intent intent = new Intent(this, PersonaPageActivity.class);
			Bundle bundle = new Bundle();
			// The user's own id is sent, so the profile screen opens on the current user.
			bundle.putInt("id", app.userID);
			bundle.putInt("who", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tx_userdetails:
			isNeedLogin = true;
			goToNewActivity(UserDetailActivity.class);
			break;
		case R.id.lay_mymessagess:
			isNeedLogin = true;
			// The badge is hidden on tap before navigating; it comes back only when a later count
			// update is non-zero.
			mynews_nums.setVisibility(View.GONE);
			goToNewActivity(MessagesActivity.class);
			break;
		case R.id.tx_mycares:
			isNeedLogin = true;
			goToNewActivity(MyCaresActivity.class);
			break;

		case R.id.tx_mylookforfriends:
			isNeedLogin = true;
			goToNewActivity(Searchfriend.class);
			break;
		case R.id.tx_myservice:
			isNeedLogin = true;
			goToNewActivity(ServiceActivity.class);
			break;
		case R.id.tx_myscores:
			isNeedLogin = true;
			goToNewActivity(MyScoresActivity.class);
			break;
		case R.id.tx_mybooklist:
			Intent intentb = new Intent(this, MyBooklistActivity.class);
			Bundle bundleb = new Bundle();
			// userId goes out as a string, and from names the caller for the target screen.
			bundleb.putString("userId", app.userID + "");
			bundleb.putString("from", "MainActivity");
			intentb.putExtras(bundleb);
			startActivity(intentb);
			break;
		case R.id.lay_mybookcomments:
			mybookcomments_nums.setVisibility(View.GONE);
			isNeedLogin = true;
			goToNewActivity(MyCommentsActivity.class);
			break;
		case R.id.lay_mytopics:
			mytopics_nums.setVisibility(View.GONE);
			Intent intentt = new Intent(this, MyTopicsActivity.class);
			Bundle bundlet = new Bundle();
			bundlet.putString("userId", app.userID + "");
			bundlet.putString("from", "MainActivity");
			intentt.putExtras(bundlet);
			startActivity(intentt);
			break;
		case R.id.lay_myactivity:
			myactivity_nums.setVisibility(View.GONE);
			Intent intenta = new Intent(this, MyActivity.class);
			Bundle bundlea = new Bundle();
			bundlea.putString("userId", app.userID + "");
			bundlea.putString("from", "MainActivity");
			intenta.putExtras(bundlea);
			startActivity(intenta);
			break;
		case R.id.lay_myfans:
			myfans_nums.setVisibility(View.GONE);
			Intent intentf = new Intent(this, MyFansActivity.class);
			Bundle bundlef = new Bundle();
			bundlef.putString("userId", app.userID + "");
			bundlef.putString("from", "MainActivity");
			intentf.putExtras(bundlef);
			startActivity(intentf);
			break;
		}
	}

	/**
	 * Fetches the user's details on a worker thread, writes the five counter fields and sends 888
	 * so the badges update on the main thread. Failures map to 1000 and 1001 the same way as in
	 * getData.
	 */
	private void getUserData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				sb.append(Communication.USER_DETAIL).append("&id=")
						.append(app.userID);

				try {
					JSONObject objectData = Communication.getJSONObject(sb
							.toString());
					String state = objectData.getString("state");
					// A state other than 1 leaves the counters unchanged and shows the
					// server-error panel.
					if (1 == Integer.valueOf(state)) {
						JSONObject userdetail = objectData
								.getJSONObject("user");

						activNum = userdetail.getInt("hdNum");
						newsNum = userdetail.getInt("msgNum");
						topicNum = userdetail.getInt("htNum");
						fansNum = userdetail.getInt("fsNum");
						commentNum = userdetail.getInt("spNum");
						mHandler.sendEmptyMessage(888);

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
	 * Starts PushService through the framework's startService(Intent); starting a service that is
	 * already running does not create a second instance.
	 */
	private void startService() {
		Intent intent = new Intent(this, PushService.class);
		startService(intent);
	}

}
