/*
 * Shows another user's profile from the launching Intent's extras: parseIntent copies them into
 * fields, findView binds the views, and init writes the fields into them and starts the avatar
 * load. onCreate keeps that order, with the ImageFetcher built first, because init reads both the
 * fields and the fetcher.
 */
package com.evvifen.belencre.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.DrawerActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;

/**
 * 个人用户详细资料查看
 */
public class PersonUserDetail extends BelencreBaseActivity {
	private ImageView backBtn,homeBtn,iv_touxiang;
    private TextView titleText;	
    private String nickname,headImg,birthday,occupation,gender,address,website,additional;
	private TextView tx_top_nickname,tx_top_content,tx_neckname,tx_sex,tv_birthday,tx_zhiye
	,tx_location,tx_zhuye,tx_jieshao;
	private ImageFetcher mImageFetcher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_user_detail);
		// Built before init, which sets the fetcher's placeholder and loads the avatar through it.
		mImageFetcher = new ImageFetcher(this, app.imageSize);
		parseIntent();
		findView();
		init();
    }
	
	
	/**
	 * 获取传过来的值 并赋值
	 */
	private void parseIntent() {
		Intent intent=getIntent();
		// getExtras returns null when the Intent has no extras, and the next line would then
		// throw; a key that is absent only leaves its field null.
		Bundle bundle=intent.getExtras();
		nickname=bundle.getString("nickname");
		headImg=bundle.getString("headImg");
		birthday=bundle.getString("birthday");
		occupation=bundle.getString("occupation");
		gender=bundle.getString("gender");
		address=bundle.getString("address");
		website=bundle.getString("website");
		additional=bundle.getString("additional");
	}
	/**
	 * 查找控件Id
	 */
	private void findView() {
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
    	titleText = (TextView) findViewById(R.id.activity_title);
    	titleText.setText("详细资料");
    	homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
    	
    	iv_touxiang=(ImageView)findViewById(R.id.iv_touxiang);
    	tx_top_nickname=(TextView)findViewById(R.id.tx_top_nickname);
    	tx_top_content=(TextView)findViewById(R.id.tx_top_content);
    	tx_neckname=(TextView)findViewById(R.id.tx_neckname);
    	tx_sex=(TextView)findViewById(R.id.tx_sex);
    	tv_birthday=(TextView)findViewById(R.id.tv_birthday);
    	tx_zhiye=(TextView)findViewById(R.id.tx_zhiye);
    	tx_location=(TextView)findViewById(R.id.tx_location);
    	tx_zhuye=(TextView)findViewById(R.id.tx_zhuye);
    	tx_jieshao=(TextView)findViewById(R.id.tx_jieshao);
    	 
    	backBtn.setOnClickListener(this);
    	homeBtn.setOnClickListener(this);
		
	}
	/** 为控件赋值 **/
	private void init() {
		tx_top_nickname.setText(nickname);
		// gender must be a decimal integer string: 1 picks the male icon, any other number the
		// female one, and null or other text makes parseInt throw out of onCreate.
		if (Integer.parseInt(gender) == 1) {
			Drawable sexdrawable = getResources().getDrawable(
					R.drawable.man_sex);
			// setCompoundDrawables draws a drawable only within bounds already set on it, so the
			// icon is sized to its minimum dimensions first.
			sexdrawable.setBounds(0, 0, sexdrawable.getMinimumWidth(),
					sexdrawable.getMinimumHeight());
			tx_top_nickname.setCompoundDrawables(null, null, sexdrawable, null);
		} else {
			Drawable sexdrawable = getResources().getDrawable(
					R.drawable.women_sex);
			sexdrawable.setBounds(0, 0, sexdrawable.getMinimumWidth(),
					sexdrawable.getMinimumHeight());
			tx_top_nickname.setCompoundDrawables(null, null, sexdrawable, null);
		}
		tx_top_content.setText(additional);
		tx_neckname.setText(nickname);
		// Same test as the icon choice above, so the icon and the sex text always agree.
		if (Integer.parseInt(gender) == 1) {
			tx_sex.setText("男");
		} else {
			tx_sex.setText("女");
		}
		tv_birthday.setText(birthday);
		tx_zhiye.setText(occupation);
		tx_location.setText(address);
		tx_zhuye.setText(website);
		tx_jieshao.setText(additional);
		mImageFetcher.setLoadingImage(R.drawable.my_headimg);
		// The avatar is loaded only for a non-empty path that is not the literal text "null"; the
		// path is relative and is joined to Communication.BASE_URL.
		if(headImg != null && !headImg.equals("") && !headImg.equals("null")) {
			Bitmap bitmap = mImageFetcher.loadBitmap(Communication.BASE_URL + headImg, iv_touxiang, false);
			iv_touxiang.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			finish();
			break;
		case R.id.activity_title_right_img:
			startActivity(new Intent(this, DrawerActivity.class));
			app.clearAllActivity();
			break;
		default:
			break;
		}
	}
	
	

}
