/*
 * Sets up the title bar of a book-comment detail screen from layout my_shuping_one; onClick maps
 * the left title-bar id to closing the screen and the right one to opening DrawerActivity.
 */
package com.evvifen.belencre.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.DrawerActivity;
import com.evvifen.belencre.R;

//我的评论详情页
public class MyCommDetaiActivity extends BelencreBaseActivity {

	private ImageView backBtn;
	private TextView titleText;
	private ImageView homeBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_shuping_one);
		
		findViewFromResource();
		initView();
	}
	private void findViewFromResource() {
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
	}
	private void initView() {
		titleText.setText(getString(R.string.my_book_comment));
		// Only the right icon is swapped; the title comes from a string resource.
		homeBtn.setImageResource(R.drawable.sa_03);
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_title_left_img:
				finish();
				break;
			case R.id.activity_title_right_img:
				// DrawerActivity is started before app.clearAllActivity runs over the app's
				// activity list.
				Intent intent = new Intent(MyCommDetaiActivity.this, DrawerActivity.class);
				startActivity(intent);
				app.clearAllActivity();
				break;
		}
	}

}
