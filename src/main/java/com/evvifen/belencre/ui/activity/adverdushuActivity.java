/*
 * Shows an advert banner, loaded from the intent's "bigimage" path under the intent's "label"
 * title, and opens a target screen when the banner is tapped. parserIntent reads sontype, and
 * onClick uses it to forward the received bundle unchanged to RecommendActivity (2),
 * HuaTiBangActivity (3) or ActivCommentActivity (4). handleMessage turns 1000, 1001 and 1002 into
 * toasts, empty views and showListView, then defers to the base class. The share helpers build
 * OnekeyShare dialogs whose results OneKeyShareCallback posts to mHandler.
 */
package com.evvifen.belencre.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qzone.QZone;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.adapter.bookadapter;
import com.evvifen.belencre.bean.bookinfo;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.OneListView;
import com.evvifen.belencre.view.PLA_AdapterView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class adverdushuActivity extends BelencreBaseActivity implements
		OneListView.IXListViewListener {
	private bookadapter bookap;
	private ImageFetcher mImageFetcher;
	/**
	 * bigimage is a relative path that is appended to Communication.BASE_URL.
	 */
	private String bigimage,adTitle,adId;
	/**
	 * parserIntent fills one of bookid, hotTopicID and activID, chosen by sontype.
	 */
	private int bookid, id, activID, hotTopicID;
	private Handler mHandler;
	private ImageView backBtn, homeBtn, headAdImg;
	private TextView titleText;
	private OneListView listview;
	private View headView;
	private LinearLayout noneLayout; // 空
	private LinearLayout emptyLayout; // 空的布局
	private LinearLayout netErrorLayout; // 网络出错提示界面
	String state;
	/**
	 * The same extras are forwarded, unchanged, to the screen opened by a banner tap.
	 */
	Bundle b; // 上个页面传递的参数
	/**
	 * For any value other than 2, 3 or 4 the title and image fields stay null and a banner tap
	 * opens nothing.
	 */
	private int sontype; // 区分几个小类，并进行跳转
	List<bookinfo> bookli = new ArrayList<bookinfo>(); // 创建数组对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		app.addActivity(this);
		setContentView(R.layout.adverttiazhuanlayout);
		mHandler = new Handler(this);
		// find ViewFromResource before init View
		parserIntent();
		// Must follow parserIntent, since the title and the banner image come from the parsed
		// extras.
		findViewFromResource();
		initView();
	}

	private void onstar() {
	}

	private void parserIntent() {
		b = getIntent().getExtras();
		sontype = b.getInt("sontype");
		// Bundle.getInt yields 0 when the key is absent.
		if (sontype == 2) {
			bookid = b.getInt("bookId");
			bigimage = b.getString("bigimage");
			adTitle = b.getString("label");
		} else if (sontype == 3) {
			hotTopicID = b.getInt("hotTopicID");
			bigimage = b.getString("bigimage");
			adTitle = b.getString("label");
		} else if (sontype == 4) {
			activID = b.getInt("id");
			bigimage = b.getString("bigimage");
			adTitle = b.getString("label");
		}
	}

	private void findViewFromResource() {
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		noneLayout = (LinearLayout) findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
		headAdImg = (ImageView) findViewById(R.id.tiaozuan_image);
		
		titleText.setText(adTitle);
		mImageFetcher = new ImageFetcher(this, app.imageSize);
		mImageFetcher.setLoadingImage(R.drawable.initbg);
		mImageFetcher.loadImage(Communication.BASE_URL + bigimage,
				headAdImg,false);
		
	}

	private void initView() {

		homeBtn.setImageResource(R.drawable.sa_03);
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		// A banner tap reaches onClick through this listener.
		headAdImg.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (R.id.activity_title_left_img == viewId) {
			finish();
		} else if (R.id.activity_title_right_img == viewId) {

		} else if (R.id.tiaozuan_image == viewId) {
			// Forwarding b as a whole lets each target read the same keys this screen received.
			switch (sontype) {
			case 2:// 书籍的话题
				Intent in = new Intent(adverdushuActivity.this,
						RecommendActivity.class);
				if (b != null) { // 传值
					in.putExtras(b);
				}
				startActivity(in);
				break;
			case 3:// 话题帮
				Intent inhuati = new Intent(adverdushuActivity.this,
						HuaTiBangActivity.class);
				if (b != null) { // 传值
					inhuati.putExtras(b);
				}
				startActivity(inhuati);
				break;
			case 4:// 活动
				Intent inhuodong = new Intent(adverdushuActivity.this,
						ActivCommentActivity.class);
				if (b != null) { // 传值
					inhuodong.putExtras(b);
				}
				startActivity(inhuodong);
				break;
			}
		}
		// Runs for every clicked view, after the branches above.
		super.onClick(v);
	}

	public boolean handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		case 1000:
			Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE); // 内容
			netErrorLayout.setVisibility(View.GONE); // 出错界面
			emptyLayout.setVisibility(View.VISIBLE); // 无数据界面
			// The right title button is disabled after either error.
			homeBtn.setEnabled(false);
			break;
		case 1001:
			Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			homeBtn.setEnabled(false);
			break;
		case 1002:
			showListView();
			break;

		default:
			break;
		}
		return super.handleMessage(msg);
	}

	private void showListView() {

		if (bookli == null) {// 不存在数据
			noneLayout.setVisibility(View.VISIBLE); // 内容
			netErrorLayout.setVisibility(View.GONE); // 出错界面
			emptyLayout.setVisibility(View.VISIBLE); // 无数据界面
		} else {
			noneLayout.setVisibility(View.GONE); // 无数据界面
			bookap = new bookadapter(getApplicationContext(), bookli, mImageFetcher);
			listview.setAdapter(bookap);
			listview.setOnItemClickListener(listviewitem);
		}
	}

	private PLA_AdapterView.OnItemClickListener listviewitem = new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			// The offset of 2 skips the rows ahead of the books; the row just past the last book
			// opens the history list and closes this screen: with 3 books, raw position 5 gives 3
			// == bookli.size().
			position = position - 2;
			Intent in;
			if (position == -1) {
				showToast("你好坏");
			} else if (position == bookli.size()) {
				in = new Intent(adverdushuActivity.this, HistorybangdanActivity.class);
				startActivity(in);
				finish();
			} else {
				int bookId = bookli.get(position).getBookid();
				in = new Intent(adverdushuActivity.this, RecommendActivity.class);
				in.putExtra("bookId", bookId);
				startActivity(in);
			}
		}
	};

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * The share codes are 16, 17 and 18, sent in arg1 while what stays 0, so handleMessage's
	 * switch takes its default branch for them.
	 */
	public static final int SHARE_CANCEL = (1 << 4);
	public static final int SHARE_SUCCESS = (1 << 4) + 1;
	public static final int SHARE_ERROR = (1 << 4) + 2;
	
	/**
	 * Each result is posted to mHandler, so it is handled on the handler's thread together with
	 * the other messages.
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
	/**
	 * Prefixes the text with adTitle except for Qzone or when no platform is given; with no banner
	 * path it attaches the local icon from initImagePath.
	 */
	private void showShare(String platform, String text) {
		final OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.logo_icon, getString(R.string.app_name));
		// title标题
		oks.setTitle(adTitle);
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://share.example/");
		// text是分享文本，分享到QQ空间或未指定平台时不带标题
		if( platform == null || platform.equals(QZone.NAME) ) {
			oks.setText(text);
		} else {
			oks.setText(adTitle + "\n" + text);
		}
		// 没有大图时使用本地图标
		if(bigimage == null || bigimage.trim().equals("")) {
			// May pass null when the icon file could not be written.
			oks.setImagePath(initImagePath());
		} else {
			oks.setImageUrl(Communication.BASE_URL+bigimage);
		}
		oks.setUrl("http://share.example/");
		// comment是我对这条分享的评论
		oks.setComment("字里行间");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://share.example/");

		// 是否直接分享
		oks.setSilent(false);
		// 指定分享平台
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 快捷分享的操作结果将通过OneKeyShareCallback回调
		oks.setCallback(new OneKeyShareCallback());
		oks.show(this);
	}
	//分享
	private void showShare() {
		// Uses a fixed share title and empty text, and always attaches the banner URL.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.logo_icon, getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://share.example/");
		// text是分享文本
		oks.setText("");
		oks.setImageUrl(Communication.BASE_URL+bigimage);
		oks.setUrl("http://share.example/");
		// comment是我对这条分享的评论
		oks.setComment("字里行间");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://share.example/");

		// 是否直接分享
		oks.setSilent(false);

		// 快捷分享的操作结果将通过OneKeyShareCallback回调
		oks.setCallback(new OneKeyShareCallback());
		oks.show(this);
	}
	// 把分享用的图标写入缓存目录
	private String initImagePath() {
		// The icon is encoded only when no file exists at this path; an existing file is returned
		// as it is.
		String FILE_NAME = "logo.jpg";
		String imagePath = null;
		try {
			String cachePath = cn.sharesdk.framework.utils.R.getCachePath(
					this, null);
			imagePath = cachePath + FILE_NAME;
			File file = new File(imagePath);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.logo_icon);
				FileOutputStream fos = new FileOutputStream(file);
				// Quality 100 is the highest JPEG quality setting.
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure, including one while writing, makes the method return null.
			imagePath = null;
		}
		return imagePath;
	}
}
