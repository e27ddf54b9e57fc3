/*
 * Shows the service menu screen, where each of five text entries opens ServiceDetailActivty with
 * its own type code in the "type" extra. The title bar back button finishes this screen. The home
 * button starts DrawerActivity and then calls app.clearAllActivity(). The screen registers itself
 * with app in onCreate() and removes itself in onDestroy().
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

public class ServiceActivity extends BelencreBaseActivity {
	private ImageView backBtn;
	private TextView titleText;
	private ImageView homeBtn;

	private TextView tv_jianjie;// 品牌简介
	private TextView tv_linian;// 品牌理念
	private TextView tv_zhidu;// 会员制度
	private TextView tv_xianzhuang;// 发展现状
	private TextView tv_mendian;// 门店概况

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(this);
		setContentView(R.layout.service);
		getIntent().getStringExtra("type");
		// geiview() must run before initView(), which sets listeners on the views that geiview()
		// finds.
		geiview();
		initView();

	}

	private void geiview() {
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);

		tv_jianjie = (TextView) findViewById(R.id.tv_jianjie);
		tv_linian = (TextView) findViewById(R.id.tv_linian);

		tv_zhidu = (TextView) findViewById(R.id.tv_zhidu);
		tv_xianzhuang = (TextView) findViewById(R.id.tv_xianzhuang);

		tv_mendian = (TextView) findViewById(R.id.tv_mendian);
	}

	private void initView() {
		titleText.setText(getString(R.string.my_servers));
		// The activity itself listens to all seven views, so onClick() switches on the view id.
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		tv_jianjie.setOnClickListener(this);
		tv_linian.setOnClickListener(this);
		tv_zhidu.setOnClickListener(this);
		tv_xianzhuang.setOnClickListener(this);
		tv_mendian.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			finish();
			break;
		case R.id.activity_title_right_img:
			Intent intent = new Intent(ServiceActivity.this,
					DrawerActivity.class);
			startActivity(intent);
			// Runs after startActivity(), so DrawerActivity is already started when the registered
			// screens are cleared.
			app.clearAllActivity();
			break;
		case R.id.tv_jianjie:
			// The codes JJ, LL, ZZ, XX and MM must match the strings ServiceDetailActivty compares
			// in onCreate(). A code it does not match leaves that screen's image and title unset.
			String jjtype = "JJ";
			Intent intentjj = new Intent(ServiceActivity.this,
					ServiceDetailActivty.class);
			intentjj.putExtra("type", jjtype);
			startActivity(intentjj);
			break;
		case R.id.tv_linian:
			String lltype = "LL";
			Intent intentll = new Intent(ServiceActivity.this,
					ServiceDetailActivty.class);
			intentll.putExtra("type", lltype);
			startActivity(intentll);
			break;
		case R.id.tv_zhidu:
			String zztype = "ZZ";
			Intent intentzz = new Intent(ServiceActivity.this,
					ServiceDetailActivty.class);
			intentzz.putExtra("type", zztype);
			startActivity(intentzz);
			break;
		case R.id.tv_xianzhuang:
			String xztype = "XX";
			Intent intentxx = new Intent(ServiceActivity.this,
					ServiceDetailActivty.class);
			intentxx.putExtra("type", xztype);
			startActivity(intentxx);
			break;
		case R.id.tv_mendian:
			String mdtype = "MM";
			Intent intentmm = new Intent(ServiceActivity.this,
					ServiceDetailActivty.class);
			intentmm.putExtra("type", mdtype);
			startActivity(intentmm);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy(), which balances the addActivity() call in onCreate().
		app.removeActivity(this);
		super.onDestroy();
	}
}
