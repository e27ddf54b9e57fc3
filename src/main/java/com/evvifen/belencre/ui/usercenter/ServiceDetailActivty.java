/*
 * Shows one image page chosen by the "type" extra that ServiceActivity sends, setting the title
 * text and sizing the image height from the screen width. The title bar back button finishes the
 * screen. The home button starts DrawerActivity and then calls app.clearAllActivity(). Like
 * ServiceActivity, it registers with app in onCreate() and removes itself in onDestroy().
 */
package com.evvifen.belencre.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.DrawerActivity;
import com.evvifen.belencre.R;

public class ServiceDetailActivty extends BelencreBaseActivity {
	ImageView back;
	ImageView backhome;
	private ImageView iv_images;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(this);
		setContentView(R.layout.service_details);
		String type = getIntent().getStringExtra("type");
		back = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		backhome = (ImageView) findViewById(R.id.activity_title_right_img);

		iv_images = (ImageView) findViewById(R.id.iv_images);

		back.setOnClickListener(this);
		backhome.setOnClickListener(this);
		// Each type sets height to screenWidth / rate, with the cast dropping the fraction. With
		// rate 0.6, a 1080-pixel width gives about 1800 pixels. A null or unknown type matches no
		// branch and keeps the layout's own height and image.
		if ("JJ".equals(type)) {
			float rate = (float) 0.6;
			iv_images.getLayoutParams().height = (int) (app.screenWidth / rate);
			iv_images.setImageResource(R.drawable.jianjie_06);
			titleText.setText("品牌简介");
		}
		if ("LL".equals(type)) {
			float rate = (float) 0.6;
			iv_images.getLayoutParams().height = (int) (app.screenWidth / rate);
			iv_images.setImageResource(R.drawable.linian_03);
			titleText.setText("品牌理念");
		}
		if ("ZZ".equals(type)) {
			float rate = (float) 0.6;
			iv_images.getLayoutParams().height = (int) (app.screenWidth / rate);
			iv_images.setImageResource(R.drawable.huiyuan_21);
			titleText.setText("会员制度");
		}
		if ("XX".equals(type)) {
			float rate = (float) 0.6;
			iv_images.getLayoutParams().height = (int) (app.screenWidth / rate);
			iv_images.setImageResource(R.drawable.fazhan_08);
			titleText.setText("发展现状");
		}
		if ("MM".equals(type)) {
			// MM uses the smaller rate 0.37, so its image is taller, at about 2.7 times the screen
			// width.
			float rate = (float) 0.37;
			iv_images.getLayoutParams().height = (int) (app.screenWidth / rate);
			iv_images.setImageResource(R.drawable.mendian11);
			titleText.setText("门店概况");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			finish();
			break;
		case R.id.activity_title_right_img:
			Intent intent = new Intent(ServiceDetailActivty.this,
					DrawerActivity.class);
			startActivity(intent);
			app.clearAllActivity();
			break;
		}
		// Runs after the switch for every click, including back and home, so the base class's
		// onClick also receives each one.
		super.onClick(v);
	}

	@Override
	protected void onDestroy() {
		app.removeActivity(this);
		super.onDestroy();
	}
}
