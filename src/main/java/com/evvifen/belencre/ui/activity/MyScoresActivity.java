/*
 * Fetches the user's point total and a three-day breakdown of points across six kinds, and shows
 * them in a header and a three-column grid. onCreate binds the views, sets up the title bar and an
 * image loader, and then getData starts a worker thread that fetches a JSON reply. The worker
 * parses it into score and one MyScore per day in mapDate, then posts a single message code to
 * mHandler. handleMessage runs on the main thread and picks one outcome: 1002 fills the header and
 * grid, 1003 shows the empty view, and 1000 shows a toast and the network error view. score and
 * mapDate are the only data passed from worker to screen; they are written before the message is
 * posted and read after it arrives.
 */
package com.evvifen.belencre.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.DrawerActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.bean.MyScore;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的积分模块主界面
 */
public class MyScoresActivity extends BelencreBaseActivity {
    // 标题栏相关控件
    private ImageView backBtn, homeBtn;
    private TextView titleText;
    /**
     * Created in initView and used only in handleMessage to load the head image, so initView must
     * run before any 1002 message is handled; onCreate calls it before getData starts the worker.
     */
    private ImageFetcher mImageFetcher;
    /**
     * Holds the raw reply from Communication.getMyThreeScore; it is written and read only on the
     * worker thread in getData, and nothing else in this class reads it after parsing.
     */
    private JSONObject json = null;
    /**
     * Tapping this view opens Score_detailActivity (see onClick).
     */
    private TextView detail;
    /**
     * Overlay views: noneLayout is shown when there is no grid to show, and netErrorLayout and
     * emptyLayout are toggled so that exactly one of them is visible for codes 1000 and 1003.
     */
    private LinearLayout noneLayout, netErrorLayout, emptyLayout;
    /**
     * Keys are "day1", "day2" and "day3". When 1002 is sent, the map holds either all three keys
     * or none. With state 1, each day block always stores its day. Any parse failure jumps to the
     * catch and sends 1000 instead.
     */
    private Map<String, MyScore> mapDate = new HashMap<String, MyScore>();
    /**
     * A day's data when its array comes back empty: nothing was earned, so every kind reads as
     * "null" and is dimmed.
     */
    private static final String NOTHING_EARNED = "{\"dlScore\":null,\"fxScore\":null,\"hdScore\":null,"
            + "\"htScore\":null,\"spScore\":null,\"tsScore\":null}";
    /**
     * Running total taken from score.afterchange, or 0 when the server sends the text "null". It
     * is set on the worker thread and shown by handleMessage, so 120 is displayed as "120积分".
     */
    private int score;
    /**
     * Built on the main thread with this activity as its callback. Messages the worker posts are
     * therefore handled by handleMessage on the main thread, where views may be touched.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the app's activity list; onDestroy removes it again.
        app.addActivity(this);
        // The handler must exist before getData starts the worker, because the worker posts to it.
        mHandler = new Handler(this);
        // setContentView must come before findViewFromResource, or every findViewById call there
        // returns null.
        setContentView(R.layout.my_score);
        findViewFromResource();
        initView();
        // The fetch starts last, once all views and the image fetcher are ready, because the reply
        // is shown through them.
        getData();
    }

    /**
     * Caches the title bar views and the three overlay layouts; the header and day grid views are
     * looked up later, in handleMessage.
     */
    private void findViewFromResource() {
        backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
        titleText = (TextView) findViewById(R.id.activity_title);
        homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
        detail = (TextView) findViewById(R.id.detail);
        noneLayout = (LinearLayout) findViewById(R.id.none_layout);
        netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
    }

    /**
     * Sets the title text and the right button's icon, then routes the back, right and detail
     * views to onClick through this activity as the listener.
     */
    private void initView() {
        titleText.setText(getString(R.string.my_score));
        homeBtn.setImageResource(R.drawable.message_01);
        backBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
        detail.setOnClickListener(this);
        // Loads the head image. Until it loads, or if it fails, default_icon is shown.
        mImageFetcher = new ImageFetcher(this, app.imageSize);
        mImageFetcher.setLoadingImage(R.drawable.default_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_left_img:
                // Back: closes only this screen.
                finish();
                break;
            case R.id.activity_title_right_img:
                Intent intent = new Intent(MyScoresActivity.this,
                        DrawerActivity.class);
                // Home: the drawer screen is started first, and app.clearAllActivity() is called
                // after it.
                startActivity(intent);
                app.clearAllActivity();
                break;
            case R.id.detail:
                Intent in = new Intent(MyScoresActivity.this,
                        Score_detailActivity.class);
                // Details: opens Score_detailActivity on top of this screen without closing it.
                startActivity(in);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate before the framework teardown runs.
        app.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 获取3天的数据
     */
    private void getData() {
        // The network call runs on a new thread so the main thread is not blocked. The thread
        // touches no views and reports only through mHandler, with 1002 once parsing finishes or
        // 1000 on any exception.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // If this returns null, the next line throws NullPointerException, which the catch
                // turns into message 1000.
                json = Communication.getMyThreeScore(app);
                try {
                    // state is kept as a string and parsed with Integer.valueOf in each day block.
                    // A non-numeric value throws and ends in 1000. Any value other than 1 leaves
                    // mapDate empty, so handleMessage goes on to 1003.
                    String state = json.getString("state");
                    JSONObject afterchange = json.getJSONObject("score");
                    // The text "null", which getString returns for a JSON null, maps to 0. Any
                    // other text goes through parseInt: "120" gives 120, while "12.5" throws
                    // NumberFormatException and ends in 1000.
                    score = afterchange
                            .getString("afterchange").equals(
                                    "null") ? 0 : Integer.parseInt(afterchange
                                    .getString("afterchange"));
                    // Label shown above the first column; getString throws if the key is absent,
                    // which ends in 1000.
                    String day1 = json.getString("day1");
                    JSONArray data1array = json.getJSONArray("data1");
                    // Only the first element of each data array is read. An empty array stands for
                    // a day with nothing earned (NOTHING_EARNED), so all three days are stored.
                    if (data1array != null) {
                        JSONObject data1 = data1array.length() > 0 ? data1array.getJSONObject(0)
                                : new JSONObject(NOTHING_EARNED);
                        if (1 == Integer.valueOf(state) && null != data1) {
                            MyScore myScore = new MyScore();
                            myScore.setDay(day1);
                            // For a JSON null value getString returns the text "null", the marker
                            // handleMessage checks for. A missing key throws instead, and the
                            // whole fetch ends in 1000.
                            myScore.setDlScore(data1.getString("dlScore"));
                            myScore.setFxScore(data1.getString("fxScore"));
                            myScore.setHdScore(data1.getString("hdScore"));
                            myScore.setHtScore(data1.getString("htScore"));
                            myScore.setSpScore(data1.getString("spScore"));
                            myScore.setTsScore(data1.getString("tsScore"));
                            // Stored under the fixed key that handleMessage reads back with
                            // mapDate.get("day1").
                            mapDate.put("day1", myScore);
                        }
                    }

                    // Same steps as day1, for the second column.
                    String day2 = json.getString("day2");
                    JSONArray data2array = json.getJSONArray("data2");
                    if (data2array != null) {
                        JSONObject data2 = data2array.length() > 0 ? data2array.getJSONObject(0)
                                : new JSONObject(NOTHING_EARNED);
                        if (1 == Integer.valueOf(state) && null != data2) {
                            MyScore myScore = new MyScore();
                            myScore.setDay(day2);
                            myScore.setDlScore(data2.getString("dlScore"));
                            myScore.setFxScore(data2.getString("fxScore"));
                            myScore.setHdScore(data2.getString("hdScore"));
                            myScore.setHtScore(data2.getString("htScore"));
                            myScore.setSpScore(data2.getString("spScore"));
                            myScore.setTsScore(data2.getString("tsScore"));
                            mapDate.put("day2", myScore);
                        }
                    }

                    // Same steps again, for the third column.
                    String day3 = json.getString("day3");
                    JSONArray data3array = json.getJSONArray("data3");
                    if (data3array != null) {
                        JSONObject data3 = data3array.length() > 0 ? data3array.getJSONObject(0)
                                : new JSONObject(NOTHING_EARNED);
                        if (1 == Integer.valueOf(state) && null != data3) {
                            MyScore myScore = new MyScore();
                            myScore.setDay(day3);
                            myScore.setDlScore(data3.getString("dlScore"));
                            myScore.setFxScore(data3.getString("fxScore"));
                            myScore.setHdScore(data3.getString("hdScore"));
                            myScore.setHtScore(data3.getString("htScore"));
                            myScore.setSpScore(data3.getString("spScore"));
                            myScore.setTsScore(data3.getString("tsScore"));
                            mapDate.put("day3", myScore);
                        }
                    }
                    // Sent only after all three day blocks complete, so handleMessage never
                    // receives a half-filled map.
                    mHandler.sendEmptyMessage(1002);
                } catch (Exception e) {
                    // Any failure in the block above, network or parsing, leads to the network
                    // error view. Days already stored stay in mapDate but are not shown.
                    mHandler.sendEmptyMessage(1000);
                }
            }
        }).start();
    }

    /**
     * Handles the codes posted by the worker and by this method itself. 1002 decides between the
     * full grid and 1003, 1003 shows the empty view, and 1000 shows a toast and the error view.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                if (null == mapDate) {
                    noneLayout.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(1000);
                    break;
                } else if (mapDate.size() > 0) {
                    // Hides the overlay that codes 1000 and 1003 make visible.
                    noneLayout.setVisibility(View.GONE);
                    ImageView touxiang = (ImageView) findViewById(R.id.touxiang);
                    TextView name = (TextView) findViewById(R.id.name);
                    TextView scoreText = (TextView) findViewById(R.id.score);
                    // Without a stored path no request is made, and the view keeps whatever the
                    // layout gives it.
                    if (app.userBean.getHeadImagepath() != null) {
                        // The full address is BASE_URL followed by the stored path. It loads in the
                        // background; if it fails, default_icon stays.
                        mImageFetcher.loadImage(Communication.BASE_URL
                                + app.userBean.getHeadImagepath(), touxiang, false);
                    }
                    // The nickname is shown when set; otherwise the account name is shown.
                    name.setText(app.userBean.getNickname() == null ? app.userBean
                            .getName() : app.userBean.getNickname());
                    scoreText.setText(String.valueOf(score) + "积分");

                    // Each day has six rows, numbered 1 to 6 in the view ids and filled in this
                    // order: Dl, Hd, Ht, Sp, Fx, Ts. This is not the order the setters run in
                    // getData.
                    Resources resources = getResources();
                    MyScore myScore1 = mapDate.get("day1");
                    TextView day1 = (TextView) findViewById(R.id.day1);
                    day1.setText(myScore1.getDay());
                    // The text "null" dims a row: its icon becomes list_dushu_shuidi_01, its name
                    // and score switch to score_font, and the score text is left as the layout
                    // sets it. Otherwise only the score text changes, so "5" becomes "+5", and the
                    // icon and colours stay as in the layout.
                    if (myScore1.getDlScore().equals("null")) {
                        ImageView day1_shuidi1 = (ImageView) findViewById(R.id.day1_shuidi1);
                        TextView day1_name1 = (TextView) findViewById(R.id.day1_name1);
                        TextView day1_score1 = (TextView) findViewById(R.id.day1_score1);
                        day1_shuidi1.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day1_name1.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day1_score1.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day1_score1 = (TextView) findViewById(R.id.day1_score1);
                        day1_score1.setText("+" + myScore1.getDlScore());
                    }

                    // Row 2 shows hdScore, with the same dim-or-plus rule.
                    if (myScore1.getHdScore().equals("null")) {
                        ImageView day1_shuidi2 = (ImageView) findViewById(R.id.day1_shuidi2);
                        TextView day1_name2 = (TextView) findViewById(R.id.day1_name2);
                        TextView day1_score2 = (TextView) findViewById(R.id.day1_score2);
                        day1_shuidi2.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day1_name2.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day1_score2.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day1_score2 = (TextView) findViewById(R.id.day1_score2);
                        day1_score2.setText("+" + myScore1.getHdScore());
                    }

                    // Row 3 shows htScore.
                    if (myScore1.getHtScore().equals("null")) {
                        ImageView day1_shuidi3 = (ImageView) findViewById(R.id.day1_shuidi3);
                        TextView day1_name3 = (TextView) findViewById(R.id.day1_name3);
                        TextView day1_score3 = (TextView) findViewById(R.id.day1_score3);
                        day1_shuidi3.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day1_name3.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day1_score3.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day1_score3 = (TextView) findViewById(R.id.day1_score3);
                        day1_score3.setText("+" + myScore1.getHtScore());
                    }

                    // Row 4 shows spScore.
                    if (myScore1.getSpScore().equals("null")) {
                        ImageView day1_shuidi4 = (ImageView) findViewById(R.id.day1_shuidi4);
                        TextView day1_name4 = (TextView) findViewById(R.id.day1_name4);
                        TextView day1_score4 = (TextView) findViewById(R.id.day1_score4);
                        day1_shuidi4.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day1_name4.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day1_score4.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day1_score4 = (TextView) findViewById(R.id.day1_score4);
                        day1_score4.setText("+" + myScore1.getSpScore());
                    }

                    // Row 5 shows fxScore.
                    if (myScore1.getFxScore().equals("null")) {
                        ImageView day1_shuidi5 = (ImageView) findViewById(R.id.day1_shuidi5);
                        TextView day1_name5 = (TextView) findViewById(R.id.day1_name5);
                        TextView day1_score5 = (TextView) findViewById(R.id.day1_score5);
                        day1_shuidi5.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day1_name5.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day1_score5.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day1_score5 = (TextView) findViewById(R.id.day1_score5);
                        day1_score5.setText("+" + myScore1.getFxScore());
                    }

                    // Row 6 shows tsScore.
                    if (myScore1.getTsScore().equals("null")) {
                        ImageView day1_shuidi6 = (ImageView) findViewById(R.id.day1_shuidi6);
                        TextView day1_name6 = (TextView) findViewById(R.id.day1_name6);
                        TextView day1_score6 = (TextView) findViewById(R.id.day1_score6);
                        day1_shuidi6.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day1_name6.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day1_score6.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day1_score6 = (TextView) findViewById(R.id.day1_score6);
                        day1_score6.setText("+" + myScore1.getTsScore());
                    }

                    // Second column: the same six checks in the same row order, using the day2
                    // ids.
                    MyScore myScore2 = mapDate.get("day2");
                    TextView day2 = (TextView) findViewById(R.id.day2);
                    day2.setText(myScore2.getDay());
                    if (myScore2.getDlScore().equals("null")) {
                        ImageView day2_shuidi1 = (ImageView) findViewById(R.id.day2_shuidi1);
                        TextView day2_name1 = (TextView) findViewById(R.id.day2_name1);
                        TextView day2_score1 = (TextView) findViewById(R.id.day2_score1);
                        day2_shuidi1.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day2_name1.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day2_score1.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day2_score1 = (TextView) findViewById(R.id.day2_score1);
                        day2_score1.setText("+" + myScore2.getDlScore());
                    }

                    if (myScore2.getHdScore().equals("null")) {
                        ImageView day2_shuidi2 = (ImageView) findViewById(R.id.day2_shuidi2);
                        TextView day2_name2 = (TextView) findViewById(R.id.day2_name2);
                        TextView day2_score2 = (TextView) findViewById(R.id.day2_score2);
                        day2_shuidi2.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day2_name2.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day2_score2.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day2_score2 = (TextView) findViewById(R.id.day2_score2);
                        day2_score2.setText("+" + myScore2.getHdScore());
                    }

                    if (myScore2.getHtScore().equals("null")) {
                        ImageView day2_shuidi3 = (ImageView) findViewById(R.id.day2_shuidi3);
                        TextView day2_name3 = (TextView) findViewById(R.id.day2_name3);
                        TextView day2_score3 = (TextView) findViewById(R.id.day2_score3);
                        day2_shuidi3.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day2_name3.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day2_score3.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day2_score3 = (TextView) findViewById(R.id.day2_score3);
                        day2_score3.setText("+" + myScore2.getHtScore());
                    }

                    if (myScore2.getSpScore().equals("null")) {
                        ImageView day2_shuidi4 = (ImageView) findViewById(R.id.day2_shuidi4);
                        TextView day2_name4 = (TextView) findViewById(R.id.day2_name4);
                        TextView day2_score4 = (TextView) findViewById(R.id.day2_score4);
                        day2_shuidi4.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day2_name4.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day2_score4.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day2_score4 = (TextView) findViewById(R.id.day2_score4);
                        day2_score4.setText("+" + myScore2.getSpScore());
                    }

                    if (myScore2.getFxScore().equals("null")) {
                        ImageView day2_shuidi5 = (ImageView) findViewById(R.id.day2_shuidi5);
                        TextView day2_name5 = (TextView) findViewById(R.id.day2_name5);
                        TextView day2_score5 = (TextView) findViewById(R.id.day2_score5);
                        day2_shuidi5.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day2_name5.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day2_score5.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day2_score5 = (TextView) findViewById(R.id.day2_score5);
                        day2_score5.setText("+" + myScore2.getFxScore());
                    }

                    if (myScore2.getTsScore().equals("null")) {
                        ImageView day2_shuidi6 = (ImageView) findViewById(R.id.day2_shuidi6);
                        TextView day2_name6 = (TextView) findViewById(R.id.day2_name6);
                        TextView day2_score6 = (TextView) findViewById(R.id.day2_score6);
                        day2_shuidi6.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day2_name6.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day2_score6.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day2_score6 = (TextView) findViewById(R.id.day2_score6);
                        day2_score6.setText("+" + myScore2.getTsScore());
                    }

                    // Third column: the same six checks again, using the day3 ids.
                    MyScore myScore3 = mapDate.get("day3");
                    TextView day3 = (TextView) findViewById(R.id.day3);
                    day3.setText(myScore3.getDay());
                    if (myScore3.getDlScore().equals("null")) {
                        ImageView day3_shuidi1 = (ImageView) findViewById(R.id.day3_shuidi1);
                        TextView day3_name1 = (TextView) findViewById(R.id.day3_name1);
                        TextView day3_score1 = (TextView) findViewById(R.id.day3_score1);
                        day3_shuidi1.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day3_name1.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day3_score1.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day3_score1 = (TextView) findViewById(R.id.day3_score1);
                        day3_score1.setText("+" + myScore3.getDlScore());
                    }

                    if (myScore3.getHdScore().equals("null")) {
                        ImageView day3_shuidi2 = (ImageView) findViewById(R.id.day3_shuidi2);
                        TextView day3_name2 = (TextView) findViewById(R.id.day3_name2);
                        TextView day3_score2 = (TextView) findViewById(R.id.day3_score2);
                        day3_shuidi2.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day3_name2.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day3_score2.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day3_score2 = (TextView) findViewById(R.id.day3_score2);
                        day3_score2.setText("+" + myScore3.getHdScore());
                    }

                    if (myScore3.getHtScore().equals("null")) {
                        ImageView day3_shuidi3 = (ImageView) findViewById(R.id.day3_shuidi3);
                        TextView day3_name3 = (TextView) findViewById(R.id.day3_name3);
                        TextView day3_score3 = (TextView) findViewById(R.id.day3_score3);
                        day3_shuidi3.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day3_name3.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day3_score3.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day3_score3 = (TextView) findViewById(R.id.day3_score3);
                        day3_score3.setText("+" + myScore3.getHtScore());
                    }

                    if (myScore3.getSpScore().equals("null")) {
                        ImageView day3_shuidi4 = (ImageView) findViewById(R.id.day3_shuidi4);
                        TextView day3_name4 = (TextView) findViewById(R.id.day3_name4);
                        TextView day3_score4 = (TextView) findViewById(R.id.day3_score4);
                        day3_shuidi4.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day3_name4.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day3_score4.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day3_score4 = (TextView) findViewById(R.id.day3_score4);
                        day3_score4.setText("+" + myScore3.getSpScore());
                    }

                    if (myScore3.getFxScore().equals("null")) {
                        ImageView day3_shuidi5 = (ImageView) findViewById(R.id.day3_shuidi5);
                        TextView day3_name5 = (TextView) findViewById(R.id.day3_name5);
                        TextView day3_score5 = (TextView) findViewById(R.id.day3_score5);
                        day3_shuidi5.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day3_name5.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day3_score5.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day3_score5 = (TextView) findViewById(R.id.day3_score5);
                        day3_score5.setText("+" + myScore3.getFxScore());
                    }

                    if (myScore3.getTsScore().equals("null")) {
                        ImageView day3_shuidi6 = (ImageView) findViewById(R.id.day3_shuidi6);
                        TextView day3_name6 = (TextView) findViewById(R.id.day3_name6);
                        TextView day3_score6 = (TextView) findViewById(R.id.day3_score6);
                        day3_shuidi6.setImageDrawable(resources
                                .getDrawable(R.drawable.list_dushu_shuidi_01));
                        day3_name6.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                        day3_score6.setTextColor(resources
                                .getColorStateList(R.color.score_font));
                    } else {
                        TextView day3_score6 = (TextView) findViewById(R.id.day3_score6);
                        day3_score6.setText("+" + myScore3.getTsScore());
                    }
                } else {
                    // An empty map means nothing was parsed. Posting 1003 keeps the empty-view
                    // setup in one place, and the message is handled on a later turn of the main
                    // loop.
                    mHandler.sendEmptyMessage(1003);
                    break;
                }
                break;
            // Nothing to show (the state was not 1): the empty view.
            case 1003:
                // Shows the empty view and hides the error view, the reverse of the 1000 case.
                noneLayout.setVisibility(View.VISIBLE);
                netErrorLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                break;
            case 1000:
                // A short toast plus the error view; the day grid is left untouched.
                Toast.makeText(getApplicationContext(),
                        getString(R.string.net_error), Toast.LENGTH_SHORT)
                        .show();
                noneLayout.setVisibility(View.VISIBLE);
                netErrorLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }
}
