/*
 * Shows the signed-in user's book comments as a list that grows one page at a time through
 * pull-to-load. onCreate finds and sets up the views, then calls getData. getData fetches one page
 * on a background thread, turns each JSON comment into a BookComment and posts a numbered message
 * to mHandler. handleMessage runs on the UI thread: it appends the page to mList, attaches or
 * refreshes the adapter and advances currentPage, or it shows the network-error, server-error or
 * empty layouts. currentPage is the paging state shared by both threads; getData sends it as the
 * page number and only handleMessage increments it.
 */
package com.evvifen.belencre.ui.activity;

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
import com.evvifen.belencre.adapter.BookCommentAdapter;
import com.evvifen.belencre.bean.BookComment;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.OneListView;
import com.evvifen.belencre.view.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的书评
 */
public class MyCommentsActivity extends BelencreBaseActivity implements OneListView.IXListViewListener{
    /**返回按钮,主页按钮*/
    private ImageView backBtn, homeBtn;
    /**显示activity标题*/
    private TextView titleText;
    /**没有数据显示界面*/
    private LinearLayout noneLayout, netErrorLayout, emptyLayout;
    /**列表显示*/
    private OneListView listview;
    /**列表adapter*/
    private BookCommentAdapter mAdapter;
    /**异步处理*/
    private Handler mHandler;
    /**当前页数*/
    private int currentPage;
    /**书评列表*/
    private List<BookComment> mList = new ArrayList<BookComment>();
    /**图片加载*/
    private ImageFetcher mImageFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with app; onDestroy removes it again with removeActivity.
        app.addActivity(this);
        setContentView(R.layout.layout_listview);
        // The handler is bound to this thread's looper, so handleMessage runs on the UI thread. It
        // is created before getData, whose worker posts to it.
        mHandler = new Handler(this);
        // The order matters: initView uses the fields that findViewFromResource fills, and getData
        // comes last because its messages change those views.
        findViewFromResource();
        initView();
        getData();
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
        titleText.setText(getString(R.string.my_book_comment));
        // 主页按钮不显示
        homeBtn.setVisibility(View.INVISIBLE);
        backBtn.setOnClickListener(this);
        //设置listview
        listview.setPullLoadEnable(true);
        // Only pull-to-load is used; onRefresh just stops a refresh and fetches nothing.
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
        // The request runs on its own thread, because Android forbids network access on the UI
        // thread. Every result goes back through mHandler as a code: 1000 on any exception, 1001
        // when state is not 1, 1002 with the parsed page, 1003 to stop pull-loading, and 1004 for
        // an empty first page.
        new Thread(new Runnable(){
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                // The request is the MY_ALL_COMMENTS base with the user id and the current page
                // appended; the first load sends page=0.
                sb.append(Communication.MY_ALL_COMMENTS)
                .append("&userID=" + app.userID)
                .append("&page=" + currentPage);
                try{
                    JSONObject objectData = Communication.getJSONObject(sb.toString());
                    // state arrives as text; a non-numeric value throws and is reported as 1000,
                    // the same as a network failure.
                    if(1 == Integer.valueOf(objectData.getString("state"))){
                        JSONArray commentArray = objectData
                                .getJSONArray("bookscomments");
                        // 本页先解析到自己的列表，在UI线程里再加入mList
                        List<BookComment> page = new ArrayList<BookComment>();
                        if(commentArray != null){
                            for (int i = 0; i < commentArray.length(); i++) {
                                JSONObject json = commentArray.getJSONObject(i);
                                BookComment bookComment = new BookComment();
                                // A blank id becomes -1. A non-numeric id throws
                                // NumberFormatException, which drops the whole page and sends
                                // 1000. bookID below follows the same rule.
                                bookComment.setId(json.getString("id") != null && !json.getString("id").equals("") ?
                                        Integer.parseInt(json.getString("id")) : -1);
                                bookComment.setBookID(json.getString("bookID") != null && !json.getString("bookID").equals("") ?
                                        Integer.parseInt(json.getString("bookID")) : -1);
                                bookComment.setBookName(json.getString("bookName"));
                                StringBuffer content = new StringBuffer();
                                // The four comment texts are joined into one string, each after
                                // its own label and ending with a newline. A field holding the
                                // text "null" becomes empty, so a missing cover comment gives
                                // "封面评论:" followed directly by the newline.
                                content.append("封面评论:")
                                        .append(json.getString("cover").equals("null") ? "" : json.getString("cover"))
                                        .append("\n")
                                        .append("内容评论:")
                                        .append(json.getString("content").equals("null") ? "" : json.getString("content"))
                                        .append("\n")
                                        .append("价值评论:")
                                        .append(json.getString("cost").equals("null") ? "" : json.getString("cost"))
                                        .append("\n")
                                        .append("其他评论:")
                                        .append(json.getString("other").equals("null") ? "" : json.getString("other"))
                                        .append("\n");
                                bookComment.setContent(content.toString());
                                // The server sends a relative icon path, so BASE_URL is put in
                                // front to form the URL that the image fetcher loads.
                                bookComment.setBookIcon(Communication.BASE_URL + json.getString("bookIcon"));
                                bookComment.setAddTime(json.getString("addTime").equals("null") ? "" : json.getString("addTime"));
                                bookComment.setUserId(json.getString("userID"));
                                bookComment.setUserName(json.getString("userName"));
                                bookComment.setCoverScore(json.getString("coverScore"));
                                bookComment.setContentScore(json.getString("contentScore"));
                                bookComment.setPriceScore(json.getString("costScore"));
                                bookComment.setOtherScore(json.getString("otherScore"));
                                page.add(bookComment);
                            }
                            // 取得数据后更新ui
                            mHandler.obtainMessage(1002, page).sendToTarget();
                            // 首页小于8条数据表明已没有数据加载
                            if(commentArray.length() < 8 && currentPage == 0){
                                // Only a short page 0 is checked here, using currentPage as this
                                // thread reads it. With 0 rows it sends 1004 to show the empty
                                // layout; with 1 to 7 rows it sends 1003 so no more loading is
                                // offered. An empty later page is handled by handleMessage, which
                                // itself sends 1003.
                                if(commentArray.length() == 0){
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
                    // The exception is printed only; the user sees the 1000 toast and layout.
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The back button closes this screen.
        if (viewId == R.id.activity_title_left_img) { // 返回按钮
            finish();
        } else if (viewId == R.id.activity_title_right_img) { // 主页按钮
            startActivity(new Intent(MyCommentsActivity.this,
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
        // Each case matches a code that getData sends.
        switch (msg.what) {
        case 1000: // 网络错误
            Toast.makeText(getApplicationContext(),
                    getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            // For 1000 the none container is shown with only its network-error child; 1001 and
            // 1004 show the empty child instead.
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
        case 1002: // 显示数据,当前页为０或adapter未初始化时初始化adapter，否则刷新adapter
            if(mList == null){
                mHandler.sendEmptyMessage(1000);
            }else{
                // msg.obj is the List<BookComment> that getData built for this page, so the
                // unchecked cast holds.
                List<BookComment> page = (List<BookComment>) msg.obj;
                if(page.size() > 0){
                    // The page's rows are appended to the same mList the adapter holds, so
                    // notifyDataSetChanged is enough to show them.
                    mList.addAll(page);
                    // For page 0 a new adapter is bound to mList; later pages only notify. For
                    // example, a first page of 8 rows makes mList 8 long, creates the adapter and
                    // sets currentPage to 1. A second page of 3 rows makes mList 11 long, calls
                    // notifyDataSetChanged and sets currentPage to 2.
                    if (currentPage == 0) {
                        mAdapter = new BookCommentAdapter(this, mList, mImageFetcher);
                        listview.setAdapter(mAdapter);
                    } else {
                        if (mAdapter!=null) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter = new BookCommentAdapter(this, mList, mImageFetcher);
                            listview.setAdapter(mAdapter);
                        }
                    }
                    // currentPage only grows when rows arrive, so an empty page or a failure
                    // leaves the next request on the same page number.
                    currentPage++;
                    // Ends the footer's loading state after a successful pull-load.
                    listview.stopLoadMore();
                    // The click listener is set once rows exist, because it indexes into mList.
                    listview.setOnItemClickListener(listItemClick);
                    noneLayout.setVisibility(View.GONE); // 无数据显示布局
                    netErrorLayout.setVisibility(View.VISIBLE); // 无网络显示
                    emptyLayout.setVisibility(View.VISIBLE); // 空数据显示
                }else{
                    // An empty page, first or later, ends pull-loading.
                    mHandler.sendEmptyMessage(1003);
                }
            }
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
        // The result of the base class's handleMessage is returned, after the cases above have
        // run.
        return super.handleMessage(msg);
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
        // getData runs even when the cap of 4 has just been reached. The request for page 4 is
        // still sent and its rows are appended, but pull-loading stays off afterwards.
        getData();
    }

    /**
     * 停止加载
     */
    private void stopLoad() {
        // Ends any load in progress and hides further pull-loading; both the page cap and the 1003
        // code come here.
        listview.stopLoadMore();
        listview.setPullLoadEnable(false);
    }

    private PLA_AdapterView.OnItemClickListener listItemClick = new PLA_AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(PLA_AdapterView<?> parent, View view,
                                int position, long id) {
            // The list's position is one more than the mList index, so clicking position 1 opens
            // mList.get(0).
            position = position - 1;
            BookComment bookComment = mList.get(position);
            if(bookComment != null){
                Intent intent = new Intent(MyCommentsActivity.this, BookCommentReplyActivity.class);
                Bundle bundle = new Bundle();
                // Every displayed field is passed on to BookCommentReplyActivity, the numbers as
                // strings apart from bookId, which is an int and may be -1 when the server sent it
                // blank.
                bundle.putString("id", String.valueOf(bookComment.getId()));
                bundle.putString("userID", String.valueOf(bookComment.getUserId()));
                bundle.putString("userName", bookComment.getUserName());
                bundle.putString("content", bookComment.getContent());
                bundle.putString("coverScore", bookComment.getCoverScore());
                bundle.putString("contentScore", bookComment.getContentScore());
                bundle.putString("costScore", bookComment.getPriceScore());
                bundle.putString("otherScore", bookComment.getOtherScore());
                bundle.putString("addTime", bookComment.getAddTime());
                bundle.putInt("bookId", bookComment.getBookID());
                bundle.putString("bookName", bookComment.getBookName());
                bundle.putString("bookIconUrl", bookComment.getBookIcon());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };
}
