/*
 * Runs a daily points game: the user taps a seed to start, then each of five task circles can be
 * watered once per day when the server reports points for that task, and each watering moves a
 * growth background on by one stage. onCreate binds views, reads IDs passed in, restores today's
 * progress from SharedPreferences, then getData fetches server scores on a worker thread and
 * reports back through mHandler. myScore holds the server scores that unlock circles, and
 * myScoreStore holds local per-day "1"/"0" flags that scoreStore saves. finishNum counts watered
 * circles and drives setBackground. Constant.game is a static flag, shared beyond this screen,
 * that marks the seed as planted.
 */
package com.evvifen.belencre.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.DrawerActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.bean.MyScore;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.Constant;
import com.evvifen.belencre.until.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分游戏页面
 */
public class GameActivity extends BelencreBaseActivity {
	private ImageView seed;
	/**
	 * Created in onCreate on the main thread with this activity as its callback, so handleMessage
	 * runs on the UI thread even when getData's worker thread sends to it.
	 */
	private Handler	mHandler;
    // 标题及后退按钮，首页按钮，标题编写
    private ImageView backBtn, homeBtn;
    private TextView titleText;
    //图层
    private ImageView game_circle_1,game_circle_2,game_circle_3,game_circle_4,game_circle_5;
	/**
	 * Hint shown over the seed; hidden as soon as the seed is tapped.
	 */
	private TextView seed_text;
	/**
	 * seed_click is the tappable seed area, game_task holds the five circles shown after planting,
	 * game_water is the drop animated on each watering, and game_background carries the stage
	 * image.
	 */
	private LinearLayout seed_click,game_background,game_task,game_water;
	 private LinearLayout noneLayout, netErrorLayout, emptyLayout;
	// 我的积分信息
    private MyScore myScore = new MyScore();
    /**
     * Local progress for today: each field is "1" once that circle has been watered, else "0";
     * init writes "0" everywhere and initSharedPreferences overwrites them only when the saved day
     * is today.
     */
    private MyScore myScoreStore = new MyScore();
    //话题 点击 显示页面用
    private int hotTopicID;
    /**
     * Forwarded to TopicActivity when a locked circle 3 sends the user off to do the topic task.
     */
    private String topicBigImgUrl;
    //活动 点击 显示页面用
    private int activID;
    /**
     * Forwarded to ActivActivity when a locked circle 4 sends the user off to do the activity
     * task.
     */
    private String activBigImgUrl;

    /**
     * Circles watered today, from 0 to 5; the background shows stage finishNum + 1 because the
     * planted seed is stage 1, so 3 tasks done shows game_4.
     */
    private int finishNum = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        mHandler = new Handler(this);
        // Views must be bound before init and initSharedPreferences touch them.
        findView();
        parseIntent();
        init();
        // Runs after init so that restored flags replace the "0" defaults init just wrote.
        initSharedPreferences();
        // The fetch starts last; its result arrives later as message 1000 or 1002.
        getData();
    }
    /**
    *处理上一个界面传来的数据
    **/
    private void parseIntent() {
        Intent intent = getIntent();
        final Bundle bundle = intent.getExtras();
        // Without extras the IDs stay 0 and the URLs null, and they are forwarded like that.
        if (bundle != null) {
        	hotTopicID = bundle.getInt("hotTopicID");
        	topicBigImgUrl = bundle.getString("topicBigImgUrl");
        	activID = bundle.getInt("activID");
        	activBigImgUrl = bundle.getString("activBigImgUrl");
        }
    }
    private void findView() {
    	seed = (ImageView) findViewById(R.id.seed);
        backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
        titleText = (TextView) findViewById(R.id.activity_title);
        homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
        game_circle_1 = (ImageView) findViewById(R.id.game_circle_1);
        game_circle_2 = (ImageView) findViewById(R.id.game_circle_2);
        game_circle_3 = (ImageView) findViewById(R.id.game_circle_3);
        game_circle_4 = (ImageView) findViewById(R.id.game_circle_4);
        game_circle_5 = (ImageView) findViewById(R.id.game_circle_5);
        seed_text = (TextView) findViewById(R.id.seed_text);
        seed_click = (LinearLayout) findViewById(R.id.seed_click);
        game_background = (LinearLayout) findViewById(R.id.game_background);
        game_task = (LinearLayout) findViewById(R.id.game_task);
        game_water = (LinearLayout) findViewById(R.id.game_water);
        // 错误处理相关views
        noneLayout = (LinearLayout) findViewById(R.id.none_layout);
        netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
    }
    /**
     * 设定初始数据
     */
    private void init() {
        titleText.setText("积分游戏");
        //判断游戏是否已开始
        if(Constant.game == 1){
        	// Constant.game is static, so once the seed was planted in this process the seed step
        	// is skipped before any saved progress is read.
        	seed_click.setVisibility(View.GONE);
        	game_task.setVisibility(View.VISIBLE);
        }
        backBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
        seed_click.setOnClickListener(this);
        game_circle_1.setOnClickListener(this);
        game_circle_2.setOnClickListener(this);
        game_circle_3.setOnClickListener(this);
        game_circle_4.setOnClickListener(this);
        game_circle_5.setOnClickListener(this);
        //初始化存储信息
        myScoreStore.setDlScore(String.valueOf(0));
        myScoreStore.setHdScore(String.valueOf(0));
        myScoreStore.setHtScore(String.valueOf(0));
        myScoreStore.setSpScore(String.valueOf(0));
        myScoreStore.setTsScore(String.valueOf(0));
    }
    /**
     * 初始化存储信息
     */
    private void initSharedPreferences(){
    	 SharedPreferences sp = getSharedPreferences("zlhj_entrance",
                 Context.MODE_PRIVATE);
         if (null != sp) {
             // The saved value is the JSON written by scoreStore: day, userid and the five flags.
             String score_game = sp.getString("score_game", null);
             if (null != score_game) {
           	  try {
	           		JSONObject json=new JSONObject(score_game);
	           		String day=json.getString("day");
	           		// The value is not used, but a missing userid key throws JSONException and
	           		// ends in the error message.
	           		json.getString("userid");
	           		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
	           	    Date date = new Date(); 
	           	    String time = sdf.format(date); 
	           	    // Progress is restored only if it was saved today (yyyy-MM-dd, device clock)
	           	    // and the seed flag is set; otherwise circles stay visible and flags stay "0".
	           	    if(time.equals(day)&&Constant.game == 1){
	           	    	 seed_click.setVisibility(View.GONE);
	           	    	 game_task.setVisibility(View.VISIBLE);
	           	    	 myScoreStore.setDlScore(json.getString("dlScore"));
	           	    	 myScoreStore.setHdScore(json.getString("hdScore"));
	           	    	 myScoreStore.setHtScore(json.getString("htScore"));
	           	    	 myScoreStore.setSpScore(json.getString("spScore"));
	           	    	 myScoreStore.setTsScore(json.getString("tsScore"));
	           	    	 // Each "1" flag hides its circle and adds one to finishNum; dl and ht
	           	    	 // saved gives finishNum 2.
	           	    	 if(myScoreStore.getDlScore().equals("1")){
	           	    		game_circle_1.setAlpha(0);
	           	    		finishNum = finishNum + 1;
	           	    	 }
	           	    	 if(myScoreStore.getSpScore().equals("1")){
	           	    		game_circle_2.setAlpha(0);
	           	    	    finishNum = finishNum + 1;
	           	    	 }
	           	    	 if(myScoreStore.getHtScore().equals("1")){
	           	    		game_circle_3.setAlpha(0);
	           	    	    finishNum = finishNum + 1;
	           	    	 }
	           	    	 if(myScoreStore.getHdScore().equals("1")){
	           	    		game_circle_4.setAlpha(0);
	           	    	    finishNum = finishNum + 1;
	           	    	 }
	           	    	 if(myScoreStore.getTsScore().equals("1")){
	           	    		game_circle_5.setAlpha(0);
	           	    	    finishNum = finishNum + 1;
	           	    	 }
	           	    }
	           	    // With nothing restored the starting background is used; otherwise stage
	           	    // finishNum + 1, so 2 tasks gives game_3.
	           	    if(finishNum == 0){
	                	game_background.setBackgroundResource(R.drawable.game_background);
	                }else{
	                	setBackground(finishNum + 1);
	                }
           	   }catch (JSONException e) {
                     // A malformed saved entry is reported the same way as a network failure.
                     mHandler.sendEmptyMessage(1000);
                 }
             }
         }
    }
    /**
     * 获取我的积分信息
     */
    private void getData() {
    	// The network call runs off the UI thread; the worker only writes myScore and signals the
    	// UI through mHandler.
    	new Thread(new Runnable() {
            public void run() {
                JSONObject json = Communication.getMyThreeScore(app);
                try {
                    String state = json.getString("state");
                    JSONArray data1array = json.getJSONArray("data1");
                    // With an empty data1 array myScore is left as it was, but 1002 is still sent.
                    if (null != data1array && data1array.length() > 0) {
                   	 JSONObject data1 = data1array.getJSONObject(0);
                     // state must parse to 1; a non-numeric state throws and lands in the 1000
                     // branch, and any other value zeroes the five scores so no circle unlocks.
                     if (1 == Integer.valueOf(state) && null != data1) {
   	                	myScore.setDlScore(data1.getString("dlScore"));
   	                	myScore.setFxScore(data1.getString("fxScore"));
   	                	myScore.setHdScore(data1.getString("hdScore"));
   	                	myScore.setHtScore(data1.getString("htScore"));
   	                	myScore.setSpScore(data1.getString("spScore"));
   	                	myScore.setTsScore(data1.getString("tsScore"));
                     } else {
                    	myScore.setDlScore(String.valueOf(0));
   	                	myScore.setHdScore(String.valueOf(0));
   	                	myScore.setHtScore(String.valueOf(0));
   	                	myScore.setSpScore(String.valueOf(0));
   	                	myScore.setTsScore(String.valueOf(0));
                     }
                    }
                    mHandler.sendEmptyMessage(1002);
                } catch(Exception e) {
                    // Any failure, such as a missing state or data1 key, is reported as 1000.
                    mHandler.sendEmptyMessage(1000);
                }
            }
		}).start();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.seed_click:
	        	// Planting: sets the static flag, swaps in the soil background and animates the
	        	// seed area down and out.
	        	Constant.game = 1;
	        	seed_text.setVisibility(View.GONE);
	        	game_background.setBackgroundResource(R.drawable.game_soil);
	        	AnimationSet animationSet = new AnimationSet(true);  
	        	//Animation
	            TranslateAnimation translateAnimation = new TranslateAnimation(  
	                    Animation.RELATIVE_TO_SELF, 0,  
	                    Animation.RELATIVE_TO_SELF, 0,  
	                    Animation.RELATIVE_TO_SELF, 0,  
	                    Animation.RELATIVE_TO_SELF, 0.4f); //终止移动位置  
	            // The seed slides 40% of its own height over 2000 ms, then fades over 1000 ms
	            // starting at 2000 ms, so 3000 ms in all; fillAfter keeps it faded until the
	            // listener hides it.
	            translateAnimation.setDuration(2000);  
	            //Alpha
	            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);  
	            alphaAnimation.setStartOffset(2000);  
	            alphaAnimation.setDuration(1000);  
	            animationSet.setFillAfter(true);  
	            animationSet.addAnimation(translateAnimation);  
	            animationSet.addAnimation(alphaAnimation);  
	            animationSet.setAnimationListener(animationSeedListener);  
	            seed_click.startAnimation(animationSet);
	        	break;
            case R.id.activity_title_left_img:
                finish();
                break;
            case R.id.activity_title_right_img:
                startActivity(new Intent(GameActivity.this, DrawerActivity.class));
                // Opens the drawer screen and then asks app to clear its activities.
                app.clearAllActivity();
                break;
            case R.id.game_circle_1:
            	// Circle 1 unlocks when the server dl score is neither the string "null" nor 0;
            	// unlike circles 2 to 5 it shows no dialog while locked.
            	if(!myScore.getDlScore().equals("null")&&Integer.parseInt(myScore.getDlScore())!= 0){
            		try{
            			// The stored "1" flag makes a second tap do nothing, so each task counts
            			// once per day.
            			if(!myScoreStore.getDlScore().equals("1")){
            				game_circle_1.setAlpha(0);
            				finishNum = finishNum + 1;
            				// The counter goes up before the animation, so its end listener shows
            				// stage finishNum + 1.
            				waterMove(animationCircleListener1);
            				myScoreStore.setDlScore(String.valueOf(1));
            				// Saves all five flags; a failure here is handled by the catch below.
            				scoreStore(myScoreStore);
            			}
            		}catch(Exception e){
            			// Rolls back the tap: undoes the increment, redraws for the lower count,
            			// shows the circle again and clears the flag; finishNum 3 becomes 2 and
            			// shows game_2.
            			setBackground(--finishNum);
            			game_circle_1.setAlpha(1);
            			myScoreStore.setDlScore(String.valueOf(0));
            			showToast("成长失败");
            		}
            	}
                break;
            case R.id.game_circle_2:
            	// Locked when the server score is "null" or 0: a dialog offers SearchActivity,
            	// tagged with type GameActivity.
            	if(myScore.getSpScore().equals("null")||Integer.parseInt(myScore.getSpScore())== 0){
            		Bundle bundleA = new Bundle(); 
                    bundleA.putString("type", "GameActivity");
            		goToNewActivity("该任务还未完成，是否去完成", SearchActivity.class , bundleA);
            		break;
            	}
            	try{
            		if(!myScoreStore.getSpScore().equals("1")){
            			game_circle_2.setAlpha(0);
            			finishNum = finishNum + 1;
            			waterMove(animationCircleListener2);
            			myScoreStore.setSpScore(String.valueOf(1));
            			scoreStore(myScoreStore);
            		}
            	}catch(Exception e){
            		setBackground(--finishNum);
        			game_circle_2.setAlpha(1);
        			myScoreStore.setSpScore(String.valueOf(0));
        			showToast("成长失败");
            	}
            	break;
            case R.id.game_circle_3:
            	if(myScore.getHtScore().equals("null")||Integer.parseInt(myScore.getHtScore())== 0){
            		Bundle bundleT = new Bundle(); 
                    bundleT.putString("type", "GameActivity");
                    // Passes on the topic ID and image that came into this screen.
                    bundleT.putInt("hotTopicID", hotTopicID);
                    bundleT.putString("topicBigImgUrl", topicBigImgUrl);
            		goToNewActivity("该任务还未完成，是否去完成", TopicActivity.class , bundleT);
            		break;
            	}
            	try{
            		if(!myScoreStore.getHtScore().equals("1")){
            			game_circle_3.setAlpha(0);
            			finishNum = finishNum + 1;
            			waterMove(animationCircleListener3);
            			myScoreStore.setHtScore(String.valueOf(1));
            			scoreStore(myScoreStore);
            		}
            	}catch(Exception e){
            		setBackground(--finishNum);
        			game_circle_3.setAlpha(1);
        			myScoreStore.setHtScore(String.valueOf(0));
        			showToast("成长失败");
            	}
            	break;
            case R.id.game_circle_4:
            	if(myScore.getHdScore().equals("null")||Integer.parseInt(myScore.getHdScore())== 0){
            		Bundle bundleA = new Bundle(); 
                    bundleA.putString("type", "GameActivity");
                    // Passes on the activity ID and image that came into this screen.
                    bundleA.putInt("activID", activID);
                    bundleA.putString("activBigImgUrl", activBigImgUrl);
            		goToNewActivity("该任务还未完成，是否去完成", ActivActivity.class , bundleA);
            		break;
            	}
            	try{
            		if(!myScoreStore.getHdScore().equals("1")){
            			game_circle_4.setAlpha(0);
            			finishNum = finishNum + 1;
            			waterMove(animationCircleListener5);
            			myScoreStore.setHdScore(String.valueOf(1));
            			scoreStore(myScoreStore);
            		}
            	}catch(Exception e){
            		setBackground(--finishNum);
        			game_circle_4.setAlpha(1);
        			myScoreStore.setHdScore(String.valueOf(0));
        			showToast("成长失败");
            	}
            	break;
            case R.id.game_circle_5:
            	if(myScore.getTsScore().equals("null")||Integer.parseInt(myScore.getTsScore())== 0){
            		// No target class is given, so confirming only closes the dialog.
            		goToNewActivity("当话题和活动被置顶时才可获得该积分", null , null);
            		break;
            	}
            	try{
            		if(!myScoreStore.getTsScore().equals("1")){
            			game_circle_5.setAlpha(0);
            			finishNum = finishNum + 1;
            			waterMove(animationCircleListener5);
            			myScoreStore.setTsScore(String.valueOf(1));
            			scoreStore(myScoreStore);
            		}
            	}catch(Exception e){
            		setBackground(--finishNum);
        			game_circle_5.setAlpha(1);
        			myScoreStore.setTsScore(String.valueOf(0));
        			showToast("成长失败");
            	}
            	break;
            default:
                break;
        }
    }
    /**
     * 设置游戏背景
     * @param finishNum 进度
     */
    private void setBackground(int finishNum){
    	// Maps a stage to a drawable: 0 is soil, 1 to 6 are growth images, and any other value
    	// falls back to game_1.
    	switch (finishNum) {
			case 0:
				game_background.setBackgroundResource(R.drawable.game_soil);//获得种子
				break;
			case 1:
				game_background.setBackgroundResource(R.drawable.game_1);
				break;
			case 2:
				game_background.setBackgroundResource(R.drawable.game_2);
				break;
			case 3:
				game_background.setBackgroundResource(R.drawable.game_3);
				break;
			case 4:
				game_background.setBackgroundResource(R.drawable.game_4);
				break;
			case 5:
				game_background.setBackgroundResource(R.drawable.game_5);
				break;
			case 6:
				game_background.setBackgroundResource(R.drawable.game_6);//开花结果
				break;
			default:
				game_background.setBackgroundResource(R.drawable.game_1);
				break;
    	}
    }
    /**
     * 水滴移动
     */
    private void waterMove(Animation.AnimationListener animationListener){
    	//Water move
    	AnimationSet animationSet1 = new AnimationSet(true);  
    	// Same timing as the seed animation but drops 80% of its own height; game_water is made
    	// visible, then animated, and the listener fires after 3000 ms.
    	TranslateAnimation translateAnimation1 = new TranslateAnimation(  
                Animation.RELATIVE_TO_SELF, 0,  
                Animation.RELATIVE_TO_SELF, 0,  
                Animation.RELATIVE_TO_SELF, 0,  
                Animation.RELATIVE_TO_SELF, 0.8f); //终止移动位置  
        translateAnimation1.setDuration(2000);  
        //Alpha
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, 0.0f);  
        alphaAnimation1.setStartOffset(2000);  
        alphaAnimation1.setDuration(1000);  
        animationSet1.setFillAfter(true);  
        animationSet1.addAnimation(translateAnimation1);  
        animationSet1.addAnimation(alphaAnimation1);  
        animationSet1.setAnimationListener(animationListener);
        //game_water
        game_water.setVisibility(View.VISIBLE);
		game_water.startAnimation(animationSet1);
    }
    /**
     * 种子动画监听，结束后显示任务
     */
    private Animation.AnimationListener animationSeedListener = new Animation.AnimationListener() {  
        // Runs 3000 ms after the seed tap: shows stage 1, removes the faded seed and reveals the
        // task circles.
        public void onAnimationEnd(Animation animation) {
        	setBackground(1);
        	// Clearing drops the fillAfter state before the view is hidden.
        	seed_click.clearAnimation();
        	seed_click.setVisibility(View.GONE);
        	game_task.setVisibility(View.VISIBLE);
        }  
        public void onAnimationRepeat(Animation animation) {} 
        public void onAnimationStart(Animation animation) {} 
    };
    private Animation.AnimationListener animationCircleListener1 = new Animation.AnimationListener() {  
        public void onAnimationEnd(Animation animation) {
        	game_circle_1.clearAnimation();
        	// Reads finishNum at animation end, after onClick has raised it, so the first task
        	// shows game_2.
        	setBackground(finishNum + 1);
        }  
        public void onAnimationRepeat(Animation animation) {} 
        public void onAnimationStart(Animation animation) {} 
    };
    private Animation.AnimationListener animationCircleListener2 = new Animation.AnimationListener() {  
        public void onAnimationEnd(Animation animation) {
        	game_circle_2.clearAnimation();
        	setBackground(finishNum + 1);
        }
        public void onAnimationRepeat(Animation animation) {} 
        public void onAnimationStart(Animation animation) {} 
    };
    private Animation.AnimationListener animationCircleListener3 = new Animation.AnimationListener() {  
        public void onAnimationEnd(Animation animation) {
        	game_circle_3.clearAnimation();
        	setBackground(finishNum + 1);
        }
        public void onAnimationRepeat(Animation animation) {} 
        public void onAnimationStart(Animation animation) {} 
    };
    private Animation.AnimationListener animationCircleListener4 = new Animation.AnimationListener() {  
        public void onAnimationEnd(Animation animation) {
        	game_circle_4.clearAnimation();
        	setBackground(finishNum + 1);
        }
        public void onAnimationRepeat(Animation animation) {} 
        public void onAnimationStart(Animation animation) {}
    };
    private Animation.AnimationListener animationCircleListener5 = new Animation.AnimationListener() {  
        public void onAnimationEnd(Animation animation) {
        	game_circle_5.clearAnimation();
        	setBackground(finishNum + 1);
        }
        public void onAnimationRepeat(Animation animation) {} 
        public void onAnimationStart(Animation animation) {}
    };
    /**
     * 存储积分
     */
    private void scoreStore(MyScore myScoreStore) throws Exception{
    	// Rebuilds the whole record each time; the date uses the same yyyy-MM-dd format that
    	// initSharedPreferences compares against.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
   	    Date date = new Date(); 
   	    String time = sdf.format(date); 
   	    JSONObject json=new JSONObject();
   	    json.put("day", time);
   	    // A null flag is stored as the number 0, which getString reads back as "0".
   	    json.put("dlScore", myScoreStore.getDlScore()==null?0:myScoreStore.getDlScore());
   	    json.put("hdScore",myScoreStore.getHdScore()==null?0:myScoreStore.getHdScore());
   	    json.put("htScore", myScoreStore.getHtScore()==null?0:myScoreStore.getHtScore());
   	    json.put("spScore", myScoreStore.getSpScore()==null?0:myScoreStore.getSpScore());
   	    json.put("tsScore", myScoreStore.getTsScore()==null?0:myScoreStore.getTsScore());
   	    json.put("userid", app.userID);
   	    SharedPreferences sp = getSharedPreferences("zlhj_entrance", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("score_game", json.toString()); 
        // commit writes synchronously, so the flag is saved before the click handler returns.
        editor.commit();
    }
    /**
     * @param message 提示内容
     */
    private void goToNewActivity(String message, final Class classis, final Bundle bundle){
		// Two-button dialog titled 提示: confirm dismisses and, if classis is set, starts it with
		// the optional bundle and finishes this screen; cancel only dismisses.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
		new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(classis != null){
					Intent intent = new Intent(GameActivity.this,classis);
					if(null != bundle){
						intent.putExtras(bundle);
					}
					startActivity(intent);
					// Finishing means going back from the task screen does not return to this game
					// screen.
					finish();
				}
			}
		});
		builder.setNegativeButton("取消",
		new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
    }
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:// 网络异常
			// 1000 covers network and parse failures: a toast plus the error layouts.
			Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			break;
		case 1002:// 正常显示数据
			if (null == myScore) {
				mHandler.sendEmptyMessage(1000);
			} else {
				noneLayout.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}     
}
