/*
 * Lists the fans of one user, either the signed-in user or another user's fans, as a list that
 * grows by pull-to-load. onCreate reads the user id and the source screen from the intent, sets up
 * the views and calls getData. getData fetches one page on a background thread, builds Friend
 * objects and posts numbered messages to mHandler. handleMessage, on the UI thread, appends the
 * page and calls showListView to bind or refresh the adapter and advance currentPage, or shows the
 * error and empty layouts. Clicking a fan opens that fan's personal page.
 */
package com.evvifen.belencre.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.evvifen.belencre.adapter.SearchFriendAdapter;
import com.evvifen.belencre.bean.Friend;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.OneListView;
import com.evvifen.belencre.view.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的粉丝，或者个人主页中某用户的粉丝
 */
@SuppressLint("InflateParams")
public class MyFansActivity extends BelencreBaseActivity implements OneListView.IXListViewListener{
    private static final String TAG = "MyFansActivity";
    /**用户Id*/
    private String userID;
    /**返回按钮,主页按钮*/
    private ImageView backBtn, homeBtn;
    /**显示activity标题*/
    private TextView titleText;
    /**没有数据显示界面*/
    private LinearLayout noneLayout, netErrorLayout, emptyLayout;
    /**列表显示*/
    private OneListView listview;
    /**列表adapter*/
    private SearchFriendAdapter mAdapter;
    /**异步处理*/
    private Handler mHandler;
    /**当前页数*/
    private int currentPage;
    /**粉丝列表*/
    private List<Friend> mList = new ArrayList<Friend>();
    /**图片加载*/
    private ImageFetcher mImageFetcher;
    /**从哪个页面进入的*/
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.addActivity(this);
        setContentView(R.layout.layout_listview_other);
        mHandler = new Handler(this);
        // parseIntent must come before initView, which reads from.
        parseIntent();
        findViewFromResource();
        initView();
        getData();
    }

    /**
     * 解析intent
     */
    private void parseIntent(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The caller must supply extras holding "userId", the user whose fans are listed, and
        // "from", which initView uses to pick the title.
        userID = bundle.getString("userId");
        from = bundle.getString("from");
    }
    /**
     * 取出各个组件
     */
    private void findViewFromResource() {
        backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
        titleText = (TextView) findViewById(R.id.activity_title);
        homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
        noneLayout = (LinearLayout) findViewById(R.id.none_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
        listview = (OneListView) findViewById(R.id.layout_listview);
    }

    private void initView() {
        //如果是从主页进入,显示我的粉丝，否则显示他的粉丝
        if(from.equals("MainActivity")){
            // The title changes only when from is exactly "MainActivity"; any other value gives
            // "他的粉丝". A missing from makes equals throw.
            titleText.setText(getString(R.string.my_fans));
        }else{
            titleText.setText("他的粉丝");
        }

        // The right button gets a different icon here, but onClick still sends it to
        // DrawerActivity and then calls app.clearAllActivity.
        homeBtn.setImageResource(R.drawable.message_01);
        backBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
        //设置listview
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(false);
        listview.setXListViewListener(this);
        // 图片加载
        mImageFetcher = new ImageFetcher(this, app.imageSize);
        mImageFetcher.setLoadingImage(R.drawable.home_advertise_default);
    }

    /**
     * 网络获取数据
     */
    private void getData() {
        new Thread(new Runnable(){
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                // nickName and hisID are always sent as an empty string and 0; only userID and
                // page change between requests.
                sb.append(Communication.MY_ALL_FANS)
                .append("&userID=" + userID)
                .append("&nickName=" + "")
                .append("&hisID=" + 0)
                .append("&page=" + currentPage);
                try{
                    JSONObject objectData = Communication.getJSONObject(sb.toString());
                    if(1 == Integer.valueOf(objectData.getString("state"))){
                        JSONArray friendArray = objectData
                                .getJSONArray("MyFans");
                        // 本页先解析到自己的列表，在UI线程里再加入mList
                        List<Friend> page = new ArrayList<Friend>();
                        if(friendArray != null){
                            for (int i = 0; i < friendArray.length(); i++) {
                                JSONObject json = friendArray.getJSONObject(i);
                                Friend fan = new Friend();
                                // getInt throws when a field is missing or not numeric, which
                                // drops the whole page and sends 1000.
                                fan.setId(json.getInt("userID"));
                                fan.setNickName(json.getString("nickName"));
                                fan.setHeadImg(json.getString("headImg"));
                                fan.setMyStatus(json.getInt("myStatus"));
                                fan.setHisStatus(json.getInt("hisStatus"));
                                fan.setAdditional(json.getString("additional"));
                                page.add(fan);
                            }
                            // 取得数据后更新ui
                            mHandler.obtainMessage(1002, page).sendToTarget();
                            // 首页小于8条数据表明已没有数据加载
                            if(friendArray.length() < 8 && currentPage == 0){
                                // As in the comments screen, only a page 0 shorter than 8 rows is
                                // checked: 0 rows sends 1004 for the empty layout and 1 to 7 rows
                                // sends 1003 to stop loading.
                                if(friendArray.length() == 0){
                                    mHandler.sendEmptyMessage(1004);
                                }else{
                                    mHandler.sendEmptyMessage(1003);
                                }
                            }
                        }else{
                            mHandler.sendEmptyMessage(1003);
                        }
                    }else{
                        //服务器出现错误
                        mHandler.sendEmptyMessage(1001);
                    }
                }catch (Exception e) {
                    //网络连接错误
                    mHandler.sendEmptyMessage(1000);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 是否显示listview
     */
    private void showListView() {
        if(mList == null){
            noneLayout.setVisibility(View.VISIBLE); //显示无数据布局
        }else{
            noneLayout.setVisibility(View.GONE);  //不显示无数据布局
            // Page 0 gets a new adapter bound to mList, with "MyFansActivity" and the signed-in
            // user's id passed in; later pages only notify it. currentPage goes up here even when
            // the page was empty: after an empty second page it moves from 1 to 2 with no new
            // rows.
            if (currentPage == 0) {
                mAdapter = new SearchFriendAdapter(this, mList, mImageFetcher, "MyFansActivity",app.userID);
                listview.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            listview.stopLoadMore();
            listview.setOnItemClickListener(listItemClick);
            currentPage++;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.activity_title_left_img) { // 返回按钮
            finish();
        } else if (viewId == R.id.activity_title_right_img) { // 主页按钮
            startActivity(new Intent(MyFansActivity.this,
                    DrawerActivity.class));
            app.clearAllActivity();
        }
    }

    @Override
    protected void onDestroy() {
        app.removeActivity(this);
        super.onDestroy();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1000: // 网络错误
            Toast.makeText(getApplicationContext(),
                    getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            noneLayout.setVisibility(View.VISIBLE); // 无数据显示布局
            netErrorLayout.setVisibility(View.VISIBLE); // 无网络显示
            emptyLayout.setVisibility(View.GONE); // 空数据显示
            break;
        case 1001: // 服务错误
            Toast.makeText(getApplicationContext(),
                    getString(R.string.server_error), Toast.LENGTH_SHORT)
                    .show();
            noneLayout.setVisibility(View.VISIBLE);
            netErrorLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            break;
        case 1002:  //显示数据
            // The page is added to mList before showListView, so the adapter created or notified
            // there already sees the new rows.
            mList.addAll((List<Friend>) msg.obj);
            showListView();
            break;
        case 1003: //没有数据加载
            stopLoad();
            break;
        case 1004: //空数据显示
            noneLayout.setVisibility(View.VISIBLE);
            netErrorLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        // Always returns false once the message has been handled.
        return false;
    }


    @Override
    public void onRefresh() {
        listview.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        //到第４页后停止上拉加载
        if(currentPage == 4){
            stopLoad();
        }
        // At currentPage 4 pull-loading is turned off first, yet this fetch of page 4 still runs
        // and its rows are shown.
        getData();
    }

    /**
     * 停止加载
     */
    private void stopLoad() {
        listview.stopLoadMore();
        listview.setPullLoadEnable(false);
    }

    private PLA_AdapterView.OnItemClickListener listItemClick = new PLA_AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(PLA_AdapterView<?> parent, View view,
                                int position, long id) {
            // The list position is one more than the mList index.
            Friend friend = mList.get(position - 1);
            // 跳转到粉丝的个人页面
            Intent intent = new Intent(MyFansActivity.this,
                    PersonaPageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", friend.getId());
            // "who" is 1 when the clicked fan is the signed-in user and 0 otherwise, and it is
            // passed to PersonaPageActivity with the fan's id.
            if (friend.getId() == app.userID) {
                bundle.putInt("who", 1);
            } else {
                bundle.putInt("who", 0);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

}
