/*
 * Shows the guest book screen: sets the layout, binds the title bar, sets the title and right
 * icon, and closes the screen from either title button.
 */
package com.evvifen.belencre.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;

public class GuestBookActivity extends BelencreBaseActivity {

    // 标题及后退按钮，首页按钮，标题编写
    private ImageView backBtn, homeBtn;
    private TextView titleText;

    private Handler mHandler;

    /**
     * setContentView must come first so that findViewById can find the title bar views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guestbook);
        findViewFromResource();
        initView();
    }

    /**
     * 取得layout上的views
     */
    private void findViewFromResource() {
        backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
        titleText = (TextView) findViewById(R.id.activity_title);
        homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);

    }

    /**
     * 初始化画面
     */
    private void initView() {
        // 标题编写
        titleText.setText(getString(R.string.gues_tbook));
        // 设定右上按钮的图标
        homeBtn.setImageResource(R.drawable.sa_03);
        // The activity handles both clicks itself and routes them by view ID in onClick.
        backBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_title_left_img: // 左上的返回按钮
            finish();
            break;
        case R.id.activity_title_right_img: // 右上的按钮
            // The right icon also just finishes, returning to the previous screen.
            finish();
            break;
        default:
            break;
        }
    }
}
