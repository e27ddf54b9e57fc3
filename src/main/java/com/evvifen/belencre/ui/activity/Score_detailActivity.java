/*
 * Shows a single score-plan image beneath a title bar. onCreate registers the screen with app,
 * wires both title images to onClick and sizes the image from app.screenWidth. onClick closes the
 * screen or opens DrawerActivity, then always passes the click on to the base class.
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

public class Score_detailActivity extends BelencreBaseActivity
{
    private ImageView backBtn;
    private ImageView homeBtn;
    
    ImageView score;
    TextView titleText;
        
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_detail);
        // app is the same object whose clearAllActivity runs after the home button starts
        // DrawerActivity.
        app.addActivity(this);
        
        backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
        homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
        titleText =(TextView)findViewById(R.id.activity_title);
        
        
        backBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
        score=(ImageView)findViewById(R.id.image_score);
        float rafe=(float)0.58;
        // The height is the screen width divided by 0.58, so it is taller than wide: a width of
        // 580 gives 580 / 0.58 = 1000, and the cast to int drops any fraction.
        score.getLayoutParams().height=(int)( app.screenWidth/rafe);
        titleText.setText("积分计划");
        
    }
    
    
    
    public void onClick(View v)
    {
        switch (v.getId())
        {
            //取消对勾
            case R.id.activity_title_left_img:
                finish();
                break;
            
            //回到主页
            case R.id.activity_title_right_img:
                // DrawerActivity is started before app.clearAllActivity is called.
                Intent in = new Intent(Score_detailActivity.this, DrawerActivity.class);
                startActivity(in);
                app.clearAllActivity();
                break;
            
            
            default:
                break;
        }
        
        // Runs after the switch for every click, including after finish(), so the base class sees
        // both title-bar taps too.
        super.onClick(v);
    }
    
    

}
