/*
 * Shows a static screen from the hotactivity_one layout under a title bar. The left title image
 * closes the screen and the right one, given its own drawable here, opens DrawerActivity and then
 * asks app to clear its activities.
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

public class HotActivity extends BelencreBaseActivity {

    private ImageView backBtn;
    private TextView titleText;
    private ImageView homeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotactivity_one);
        findViewFromResource();
        initView();
    }

    private void findViewFromResource() {
        backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
        titleText = (TextView) findViewById(R.id.activity_title);
        homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
    }

    private void initView() {
        titleText.setText(getString(R.string.hot_activ));
        // The right title image is swapped for this drawable before its click listener is
        // attached.
        homeBtn.setImageResource(R.drawable.sa_03);
        backBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
    }

    /**
     * Only the two title images are handled here, and super.onClick is not called.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.activity_title_left_img) {
            finish();
        } else if (viewId == R.id.activity_title_right_img) { //home button
            Intent in = new Intent(this, DrawerActivity.class);
            startActivity(in);
            app.clearAllActivity();
        }
    }
}
