/*
 * Shows one book's details and lets the user add it to or remove it from their book list. onCreate
 * reads the book id, binds views, sets zero placeholders and starts getData, whose worker thread
 * fetches the book as JSON, stores it in fields and posts a message; handleMessage then runs
 * setData on the UI thread or shows an error toast. setData fills the views and starts
 * downloadimage, which saves the cover to external storage so showShare can attach it. onClick
 * handles the book-list toggle, sharing and the links to comments, discussion and activities,
 * while checkedListener shows or hides the two intro sections.
 */
package com.evvifen.belencre.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendActivity extends BelencreBaseActivity {
	private static final String PARAM_TYPE_INTEGER = "int";
	private static final String PARAM_TYPE_STRING = "string";
	/**
	 * Written by the worker thread in getData; the UI reads the copied fields below, not this
	 * object.
	 */
	private JSONObject json = null;
	private ImageView backBtn, homeBtn, bookIconImg;
	private TextView titleText, bookNameText, bookInformationText, commentText,
			scoreText, bookIntroText, authorIntroText, readBookComment,
			readBookDiscuss, readBookActiv;
	private LinearLayout bookIntroLayout, authorIntroLayout;
	private CheckBox bookIntroCheckBox, authorIntroCheckBox;
	/**
	 * Stays -1 when the Intent has no "bookId" extra, and that value is still sent in every
	 * request.
	 */
	private int bookID;
	private String bookIconUrl;
	private String bookName;
	private String author;
	private String publisher;
	private int pagination;
	private String bookFormat;
	private String binding;
	private float price;
	private String bookIntro;
	private String authorIntro;
	private ImageFetcher mImageFetcher;
	private int praiseSize;
	/**
	 * 1 when the book is in the user's list, anything else when not; setData mirrors it into
	 * commentText's hint, which the toggle reads afterwards.
	 */
	private int isSave;
	private double score;
	private Handler mHandler;
	private int comCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy.
		app.addActivity(this);
		setContentView(R.layout.redbook);
		// Created on the UI thread, so messages the worker thread sends here run handleMessage,
		// and so setData, on the UI thread.
		mHandler = new Handler(this);
		parserIntent();
		findViewFromResource();
		initView();
		getData();
	}

	private void parserIntent() {
		bookID = getIntent().getIntExtra("bookId", -1);
	}

	private void findViewFromResource() {
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		bookIconImg = (ImageView) findViewById(R.id.read_book_image);
		bookNameText = (TextView) findViewById(R.id.read_book_name);
		bookInformationText = (TextView) findViewById(R.id.read_book_information);
		commentText = (TextView) findViewById(R.id.read_book_comment_text);

		readBookComment = (TextView) findViewById(R.id.read_book_comment);

		scoreText = (TextView) findViewById(R.id.read_book_score_text);
		bookIntroLayout = (LinearLayout) findViewById(R.id.read_book_intro_layout);
		authorIntroLayout = (LinearLayout) findViewById(R.id.read_book_author_intro_layout);
		bookIntroCheckBox = (CheckBox) findViewById(R.id.read_book_intro_checkbox);
		authorIntroCheckBox = (CheckBox) findViewById(R.id.read_book_author_checkbox);
		bookIntroText = (TextView) findViewById(R.id.read_book_intro_text);
		bookIntroText.setMovementMethod(ScrollingMovementMethod.getInstance());
		authorIntroText = (TextView) findViewById(R.id.read_book_author_intro_text);
		authorIntroText.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		readBookDiscuss = (TextView) findViewById(R.id.read_book_discuss);
		readBookActiv = (TextView) findViewById(R.id.read_book_activ);

	}

	private void initView() {
		titleText.setText(getString(R.string.read_book));
		homeBtn.setImageResource(R.drawable.sa_03);
		homeBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		readBookComment.setOnClickListener(this);
		readBookDiscuss.setOnClickListener(this);
		readBookActiv.setOnClickListener(this);
		bookIntroCheckBox.setOnCheckedChangeListener(checkedListener);
		authorIntroCheckBox.setOnCheckedChangeListener(checkedListener);
		mImageFetcher = new ImageFetcher(this, app.imageSize);
		mImageFetcher.setLoadingImage(R.drawable.home_advertise_default);
		commentText.setOnClickListener(this); // 加入书单
		// Starts at "0" so the count shown can be parsed and changed by the toggle even before
		// data arrives.
		commentText.setText("0");
		scoreText.setText("0");
	}

	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				// The query is appended to BOOK_INTRO; for bookID 12 and user id 5 it ends in
				// "&bookID=12&userID=5". A null app.userBean throws here, inside the try, and ends
				// as message 1000.
				sb.append(Communication.BOOK_INTRO).append("&bookID=")
						.append(bookID).append("&userID=")
						.append(app.userBean.getId());
				try {
					json = Communication.getJSONObject(sb.toString());
					// Only state "1" counts as success; another number sends 1001, while
					// non-numeric text or a missing key throws and sends 1000.
					if (1 == Integer.parseInt(json.getString("state"))) {
						JSONArray bookArray = json.getJSONArray("book");
						// isNull is also true for an empty array, so then no message is sent and
						// the screen keeps its placeholders.
						if (!bookArray.isNull(0)) {
							JSONObject book = bookArray.getJSONObject(0);
							bookIconUrl = book.getString("bookIcon");
							bookName = book.getString("bookName");
							author = book.getString("author");
							publisher = book.getString("publications");
							pagination = book.getInt("pages");
							bookFormat = book.getString("papersize");
							binding = book.getString("paper");
							// Read as a double so that a price such as 29.9 keeps its fraction.
							price = (float) book.getDouble("price");
							praiseSize = book.getInt("listCount");
							// optInt yields 0 when "myList" is missing, so the book then counts as
							// not saved; the other getters throw on a missing key instead.
							isSave = book.optInt("myList"); // 用来区分是加入还是从书单中删除
							score = book.getDouble("score");
							bookIntro = book.getString("description");
							authorIntro = book.getString("auContent");
							comCount = book.getInt("comCount");
							// Sent only after every field is set, so setData never sees a
							// half-filled book.
							mHandler.sendEmptyMessage(1002);
						}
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

	private void setData() {
		bookNameText.setText(new StringBuffer("《").append(bookName)
				.append("》"));
		StringBuffer infor = new StringBuffer();
		// Six "label:value" lines, from author to price; the home button shares this same text.
		infor.append(getString(R.string.read_book_author)).append(":")
				.append(author).append("\n")
				.append(getString(R.string.read_book_publisher)).append(":")
				.append(publisher).append("\n")
				.append(getString(R.string.read_book_pagination)).append(":")
				.append(pagination).append("\n")
				.append(getString(R.string.read_book_format)).append(":")
				.append(bookFormat).append("\n")
				.append(getString(R.string.read_book_binding)).append(":")
				.append(binding).append("\n")
				.append(getString(R.string.read_book_price)).append(":")
				.append(price);
		bookInformationText.setText(infor.toString());
		commentText.setText(String.valueOf(praiseSize));
		// The hint carries the saved state as "1" or "0" for the book-list toggle in onClick.
		commentText.setHint(String.valueOf(isSave));
		if (isSave == 1) {
			Drawable drawable = getResources()
					.getDrawable(R.drawable.xingdu1);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			commentText.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.xiangdu_weipinglun);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			commentText.setCompoundDrawables(drawable, null, null, null);
		}

		/** 评分向下保留一位小数 */
		double tenfoldScore = score * 10;
		// Multiplying by ten before flooring keeps one decimal and rounds down: a score of 4.37
		// gives 43.7, floor 43, shown as 4.3.
		double d_pinjunfen = Math.floor(tenfoldScore) / 10;

		scoreText.setText(String.valueOf(d_pinjunfen));
		bookIntroText.setText(bookIntro == null ? "" : bookIntro);
		authorIntroText.setText(authorIntro == null ? "" : authorIntro);
		// After a successful load getString has set bookIconUrl, so both the on-screen cover and
		// the shared copy use it.
		if (bookIconUrl != null) {
			mImageFetcher.loadImage(Communication.BASE_URL + bookIconUrl,
					bookIconImg, false);
			// The cover for sharing is fetched once its path is known.
			downloadimage();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			finish();
			break;
		case R.id.activity_title_right_img:
			// The right title button shares here; a null platform leaves the choice to the share
			// dialog.
			showShare(null, bookInformationText.getText().toString());
			break;
		case R.id.read_book_comment_text:
			// The hint holds the saved state ("1" or "0") that setData wrote; until the book data has
			// arrived it is null and the tap does nothing. The request runs on a worker thread; the
			// count, hint and icon change on the UI thread once the server has accepted the change.
			// A refused or failed request changes nothing and gets the failure toast.
			if (commentText.getHint() == null) {
				break;
			}
			// Captured before the thread starts, so the request follows the state shown at the
			// moment of the tap.
			final boolean delete = commentText.getHint().toString().equals("1");
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean accepted = false;
					try {
						StringBuffer sb = new StringBuffer();
						if (delete) {
							sb.append(Communication.DEL_MY_BOOKLIST).append("&userID=")
									.append(app.userBean.getId()).append("&bookID=")
									.append(bookID);
						} else {
							sb.append(Communication.ADD_MY_BOOKLIST)
									.append("&userID=").append(app.userBean.getId())
									.append("&bookID=").append(bookID);
						}
						// Accepted only when the server answers state "1"; any exception leaves it
						// false.
						accepted = 1 == Integer.parseInt(
								Communication.getJSONObject(sb.toString()).getString(
										"state"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Copied into a final local so the UI runnable can read it.
					final boolean done = accepted;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String message = null;
							if (delete) {
								if (done) {
									commentText
											.setText(String.valueOf(Integer
													.parseInt(commentText.getText().toString()) - 1));
									commentText.setHint(String.valueOf(0));
									message = "删除书单成功";
									Drawable drawable = getResources().getDrawable(
											R.drawable.xiangdu_weipinglun);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(),
											drawable.getMinimumHeight());
									commentText.setCompoundDrawables(drawable, null, null,
											null);
								} else {
									message = "删除书单失败";
								}
							} else {
								if (done) {
									commentText
											.setText(String.valueOf(Integer
													.parseInt(commentText.getText().toString()) + 1));
									commentText.setHint(String.valueOf(1));
									message = "添加书单成功";
									Drawable drawable = getResources().getDrawable(
											R.drawable.xingdu1);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(),
											drawable.getMinimumHeight());
									commentText.setCompoundDrawables(drawable, null, null,
											null);
								} else {
									message = "添加书单失败";
								}
							}
							Toast.makeText(RecommendActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}).start();
			break;
		case R.id.read_book_comment:
			Intent intentC = new Intent(this, BookCommentActivity.class);
			Bundle bundleC = new Bundle();
			bundleC.putInt("bookId", bookID);
			// Empty strings stand in for names that are null before the book data arrives.
			bundleC.putString("bookName", bookName == null ? "" : bookName);
			bundleC.putString("bookIconUrl", bookIconUrl == null ? ""
					: bookIconUrl);
			bundleC.putInt("comCount", comCount);
			intentC.putExtras(bundleC);
			startActivity(intentC);
			break;
		case R.id.read_book_discuss:
			Intent intentH = new Intent(this, HuaTiBangItemActivity.class);
			Bundle bundleH = new Bundle();
			bundleH.putString("bookName", bookName == null ? "" : bookName);
			intentH.putExtras(bundleH);
			startActivity(intentH);
			break;
		case R.id.read_book_activ:
			Intent intentA = new Intent(this, ActivItemActivity.class);
			Bundle bundleA = new Bundle();
			// This screen gets the id under "bookID", while the comment screen above gets it under
			// "bookId".
			bundleA.putInt("bookID", bookID);
			bundleA.putString("bookName", bookName == null ? "" : bookName);
			intentA.putExtras(bundleA);
			startActivity(intentA);
			break;
		default:
			break;
		}
	}

	/**
	 * One listener serves both checkboxes and tells them apart by view id; a checked box shows its
	 * intro section and an unchecked one removes it from the layout.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.read_book_intro_checkbox) {
				if (isChecked) {
					bookIntroLayout.setVisibility(View.VISIBLE);
				} else {
					bookIntroLayout.setVisibility(View.GONE);
				}
			} else if (buttonView.getId() == R.id.read_book_author_checkbox) {
				if (isChecked) {
					authorIntroLayout.setVisibility(View.VISIBLE);
				} else {
					authorIntroLayout.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		// Codes 1000 to 1002 come from getData; share results set only arg1, so their what stays 0
		// and they fall to default.
		switch (msg.what) {
		case 1000:
			Toast.makeText(getApplicationContext(), getString(R.string.net_error),
					Toast.LENGTH_SHORT).show();
			break;
		case 1001:
			Toast.makeText(getApplicationContext(),
					getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			break;
		case 1002:
			setData();
			break;
		default:
			break;
		}
		// Every message, handled here or not, is also passed on to the base class.
		return super.handleMessage(msg);
	}

	@Override
	protected void onDestroy() {
		app.removeActivity(this);
		super.onDestroy();
	}

	// ShareSdk一键分享
	/** 一键分享，platform 为空时不指定平台 **/
	private void showShare(String platform, String text) {
		// Builds a OnekeyShare dialog with the book name as title and the name plus text as body,
		// and opens it on this activity.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.logo_icon,
				getString(R.string.app_name));

		// 标题
		oks.setTitle(bookName);
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://share.example/");
		// text是分享文本

		oks.setText(new StringBuffer(String.valueOf(bookName)).append("\n").append(text)
				.toString());
		/** PICNAEM 是下载到本地的书的封面图片 */
		oks.setImagePath(new StringBuffer(ALBUM_PATH).append(PICNAEM)
				.toString());

		oks.setUrl("http://share.example/");
		// comment是我对这条分享的评论
		oks.setComment("字里行间");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://share.example/");
		oks.setSilent(false);
		// 指定分享平台
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 分享结果的回调
		oks.setCallback(new OneKeyShareCallback());
		// Results come back through OneKeyShareCallback, which posts them to mHandler.
		oks.show(this);
	}

	public static final int SHARE_CANCEL = 16; // 取消
	public static final int SHARE_SUCCESS = 17; // 成功
	public static final int SHARE_ERROR = 18; // 错误

	/**
	 * Each callback packs its outcome into arg1 and the Platform into obj and sends the message to
	 * mHandler, so any work on it runs on the UI thread.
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

	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.logo_icon,
				getString(R.string.app_name));

		// 标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://share.example/");
		// text是分享文本
		oks.setText(bookInformationText.getText().toString());
		// 分享网络上的书的封面图片
		oks.setImageUrl(new StringBuffer(Communication.BASE_URL)
				.append(bookIconUrl).toString());
		oks.setUrl("http://share.example/");
		// comment是我对这条分享的评论
		oks.setComment("字里行间");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://share.example/");
		oks.setSilent(false);
		// 分享结果的回调
		oks.setCallback(new OneKeyShareCallback());

		oks.show(this);
	}

	private String initImagePath() {
		/*** 将logo图片存到ShareSDK的缓存目录 ***/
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
	
	 /**
     * 下载书的封面图片并保存到本地，供分享使用
     */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory()+ "/mypic_data/";
    /**
     * Runs on its own thread: opens the cover URL, decodes the stream into the bitmap field and
     * hands it to saveFile under PICNAEM.
     */
    public void downloadimage() {
        new Thread() {
            public void run() {
                try {
                    // 下载图片
                    URL url = new URL(new StringBuffer(Communication.BASE_URL).append(bookIconUrl).toString());

                    // 获取到下载的输入流
                    InputStream is = url.openStream();
                    // 将下载的输入流转换为bitmap
                    bitmap = BitmapFactory.decodeStream(is);
                    // 为了方便分享，将bitmap保存到本地
                    saveFile(bitmap, PICNAEM);
                    is.close();
                } catch (Exception e)
                {
                }
            }
        }.start();
    }
    Bitmap bitmap;
    private String PICNAEM="mypic.jpg";
    /**
     * 保存图片到SD卡
     * 
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        // 首先检测，没有则创建目录
        File dirFile = new File(ALBUM_PATH);
        // mkdir creates only the last directory level, which is enough since the storage root
        // already exists.
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(ALBUM_PATH + fileName);
        // An earlier cover under the same name is deleted, so each download replaces the file in
        // place.
        if (myCaptureFile.exists()) {
            myCaptureFile.delete();
        }
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));
        // Written as JPEG at quality 80, then flushed and closed before the method returns.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();

    }
    
    

}
