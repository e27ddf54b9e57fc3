/*
 * Shows one advert as a titled picture. The picture named by the bigImg extra is drawn at once.
 * Each onStart then fetches the advert with id adid on a worker thread, stores its picture and
 * title in fields and posts 1002, after which handleMessage sets the title and loads that picture
 * into the same view. A network or server failure shows a toast and disables the home button until
 * a later fetch succeeds.
 */
package com.evvifen.belencre.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;

import org.json.JSONObject;

public class AdvertsActivity extends BelencreBaseActivity {

	private ImageView backBtn; // 返回按钮
	private TextView titleText; // 显示标题
	private ImageView homeBtn; // 首页按钮
	private ImageView recommendImage;
	private String bigImg;
	private int adId;
	private String adImage;
	private String adTitle;
	private Handler mHandler;
	private ImageFetcher mImageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_recommend);
		mHandler = new Handler(this);
		parserIntent();
		findViewFromResource();
		initView();
	}
	
	private void parserIntent() {
		bigImg = getIntent().getExtras().getString("bigImg");
		// Both extras are read from the intent's bundle; adid is 0 when that extra is absent.
		adId = getIntent().getExtras().getInt("adid");
	}

	private void findViewFromResource() {
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		recommendImage = (ImageView) findViewById(R.id.today_recommend_img);
	}

	private void initView() {
		titleText.setText(getString(R.string.today_recommend));
		homeBtn.setImageResource(R.drawable.sa_03);
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		mImageFetcher = new ImageFetcher(this, app.imageSize);
		// The picture from the intent shows until getData brings the advert's own.
		mImageFetcher.loadImage(Communication.BASE_URL + bigImg, recommendImage, false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetching in onStart rather than onCreate loads the advert again each time the screen
		// comes back into view.
		getData();
	}


	/**
	 * 获取数据
	 */
	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				sb.append(Communication.AD_DETAIL).append("&adID=")
						.append(adId);

				try {
					JSONObject objectData = Communication.getJSONObject(sb
							.toString());
					if (1 == Integer.valueOf(objectData.getString("state"))) {
						JSONObject advertData = objectData
								.getJSONObject("adverts");
						if (advertData == null) {
							// 1003 has no case in this class's handleMessage and goes to the base
							// class's handleMessage.
							mHandler.sendEmptyMessage(1003);
							return;
						}
						// adImage and adTitle are written on the worker thread and read by
						// handleMessage only after 1002 arrives.
						adImage = advertData.getString("picture");
						adTitle = advertData.getString("title");
						mHandler.sendEmptyMessage(1002);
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
	
	@Override
	public void onClick(View v) {
		// Back and home both close this screen; after that, super.onClick is also called for every
		// click.
		int id = v.getId();
		if (id == R.id.activity_title_left_img){
			finish();
		}else if (id == R.id.activity_title_right_img) {
			finish();
		}
		super.onClick(v);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			Toast.makeText(getApplicationContext(),
					getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			homeBtn.setEnabled(false);
			break;
		case 1001:
			Toast.makeText(getApplicationContext(),
					getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			homeBtn.setEnabled(false);
			break;
		case 1002:
			homeBtn.setEnabled(true);
			titleText.setText(adTitle == null ? getString(R.string.today_recommend) : adTitle);
			mImageFetcher.loadImage(Communication.BASE_URL + adImage, recommendImage, false);
			break;
		default:
			break;
		}
		// Every message, whether handled above or not, is passed on to the base class's
		// handleMessage, and its result is returned.
		return super.handleMessage(msg);
	}
}
