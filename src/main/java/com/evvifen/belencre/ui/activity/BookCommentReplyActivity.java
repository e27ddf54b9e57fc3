/*
 * Shows one book review with its average score and its threaded replies, and lets the user reply
 * to it or like it. onCreate reads the review from the intent extras, fills the header, then loads
 * replies on a worker thread. That thread fills the shared bookCommentReplyList and posts a result
 * code to handleMessage, which builds the adapter on the main thread. Sending a reply and toggling
 * the like each run their request on a worker thread and apply the result on the UI thread. A
 * successful reply is added to the same list locally rather than reloaded.
 */
package com.evvifen.belencre.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreApplication;
import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.adapter.BookCommentReplyOutAdapter;
import com.evvifen.belencre.bean.BookCommentReply;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：书评回复界面
 */

@SuppressLint("SimpleDateFormat")
public class BookCommentReplyActivity extends BelencreBaseActivity{

    private ListView listView ;
    
    private ImageView backBtn ,homeBtn ; //返回

    private TextView titleText; //标题

    /**
     * Inflated separately in findView and added to the list as a header, so the review scrolls
     * together with its replies.
     */
    private View headView ; //头部布局

    private TextView bookCommentReplyTitle;  //标题

    private TextView bookCommentReplyUser;  //作者

    private TextView bookCommentReplyTime;  //时间

    private ImageView bookCommentReplyImage;  //封面

    private TextView bookCommentReplyContent; //内容
    
    private ImageView bookCommentReplyTaoxin; //赞陶心
    
    private TextView bookCommentReplyPraise; //赞
    
    private TextView bookCommentReplyReply ;  //回复

    private EditText bookCommentReplyText;
    
    private ImageView bookCommentReplyFasong ; //发送评论

    /**
     * These three hidden views are handed to the adapter along with the input field, and onClick
     * reads them back when sending. An empty reply id means the reply goes to the review itself.
     */
    private TextView hiddenReplyId;  //隐藏的点击回复X人id
    
    private TextView hiddenReplyName;  //隐藏的点击回复X人name
    
    private TextView hiddenReplyParentId; //隐藏的parentId值
    
    /**
     * Holds the top-level replies, each with its own child list. getData fills it on a worker
     * thread, the send path appends to it on the UI thread, and both adapters are built over this
     * same instance.
     */
    private List<BookCommentReply> bookCommentReplyList;

    private BookCommentReplyOutAdapter outAdapter;

    private LinearLayout noneLayout; //数据错误后的显示
    
    private LinearLayout emptyLayout; //数据为空后的显示

    private LinearLayout netErrorLayout; //网络错误的显示

    private ProgressDialog pro;

    private InputMethodManager imm;

    /**
     * Created in onCreate, so it is bound to the main thread's looper and its messages reach
     * handleMessage there.
     */
    private  Handler mHandler ;

    /**
     * Source of ids for replies added locally after a send. It starts at -1 and counts down,
     * giving -1, -2 and so on, and so never matches an id loaded as zero or above.
     */
    int localId = -1 ;

    //书评详细
    private TextView pingjunfen;
    private String bookName;
    private String userID;
    private String userName;
    private String content;
    private String coverScore;
    private String contentScore;
    private String costScore;
    private String otherScore;
	int positiona;
    private String bookIconUrl;
    private String addTime;
    
    /**
     * mImageFetcher shows logo_icon while loading and loads the book cover. mImageFetcherHead
     * shows default_icon and goes to the adapter built after a successful load.
     */
    private ImageFetcher mImageFetcher ,mImageFetcherHead;
    private int id;
    private int bookId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_comment_reply);
        
        app = (BelencreApplication) getApplication();
        mHandler = new Handler(this);
        bookCommentReplyList = new ArrayList<BookCommentReply>();
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        pro= new ProgressDialog(this);

        // Order matters: initView uses the strings parsed from the intent and the views found by
        // findView. getData runs last, once the handler and list exist.
        parserIntent();
        findView();
        initView();        
        getData();
    }
    
    /**
     * 解析传递的信息
     */
    private void parserIntent(){
        Intent intent  = this.getIntent();
        Bundle bundle = intent.getExtras();
        // The review id arrives as a String and must parse as an int, while bookId arrives as an
        // int. A non-numeric id throws NumberFormatException and stops the activity from starting.
        id = Integer.parseInt(bundle.getString("id"));
        bookId = bundle.getInt("bookId");
        bookName = bundle.getString("bookName");
        userID = bundle.getString("userID");
        userName = bundle.getString("userName");
        content = bundle.getString("content");
        // The four scores are kept as strings and parsed in initView, so each extra must hold a
        // whole number.
        coverScore = bundle.getString("coverScore");
        contentScore = bundle.getString("contentScore");
        costScore = bundle.getString("costScore");
        otherScore = bundle.getString("otherScore");
        bookIconUrl = bundle.getString("bookIconUrl");
        addTime = bundle.getString("addTime");
    }
    
    private void findView(){
        headView = LayoutInflater.from(this).inflate(R.layout.book_comment_reply_headview, null);
        backBtn = (ImageView) this.findViewById(R.id.activity_title_left_img);
        homeBtn = (ImageView) this.findViewById(R.id.activity_title_right_img);
        titleText = (TextView) this.findViewById(R.id.activity_title);
        pingjunfen = (TextView) headView.findViewById(R.id.shuping_pingjunfen);
        bookCommentReplyImage = (ImageView) headView.findViewById(R.id.book_comment_reply_image);
        bookCommentReplyTitle = (TextView) headView.findViewById(R.id.book_comment_reply_title);
        bookCommentReplyUser= (TextView) headView.findViewById(R.id.book_comment_reply_user);
        bookCommentReplyTime = (TextView) headView.findViewById(R.id.book_comment_reply_time);
        bookCommentReplyContent = (TextView) headView.findViewById(R.id.book_comment_reply_content);
        bookCommentReplyPraise = (TextView) headView.findViewById(R.id.book_comment_reply_praise);
        bookCommentReplyReply = (TextView) headView.findViewById(R.id.book_comment_reply_reply);
        bookCommentReplyTaoxin = (ImageView) headView.findViewById(R.id.book_comment_reply_taoxin);
        bookCommentReplyPraise = (TextView) headView.findViewById(R.id.book_comment_reply_praise);
        
        
        bookCommentReplyText = (EditText) this.findViewById(R.id.book_comment_reply_text);
        listView = (ListView) this.findViewById(R.id.book_comment_reply_item_out);
        bookCommentReplyFasong = (ImageView) this.findViewById(R.id.book_comment_reply_fasong);
        hiddenReplyId  = (TextView) this.findViewById(R.id.hidden_reply_hisId);
        hiddenReplyName  = (TextView) this.findViewById(R.id.hidden_reply_hisName);
        hiddenReplyParentId = (TextView) this.findViewById(R.id.hidden_reply_parrentId);
        
        noneLayout = (LinearLayout) this.findViewById(R.id.none_layout);
        emptyLayout = (LinearLayout) this.findViewById(R.id.empty_layout);
        netErrorLayout = (LinearLayout) this.findViewById(R.id.net_error_layout);
        // The header is added before any setAdapter call, which older Android versions require for
        // ListView headers.
        listView.addHeaderView(headView);
    }
    
    private void initView(){
        backBtn.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the title bar's layout space, so the title stays in
        // place.
        homeBtn.setVisibility(View.INVISIBLE);
        titleText.setText("书评");
        bookCommentReplyTitle.setText(bookName);
        bookCommentReplyUser.setText(userName);
        bookCommentReplyTime.setText(addTime);     
        StringBuffer sb = new StringBuffer(content);
        //分数 和 平均分
        int intcoverScore = Integer.parseInt(coverScore);
        int intcontentScore = Integer.parseInt(contentScore);
        int intcostScore = Integer.parseInt(costScore);
        int intotherScore = Integer.parseInt(otherScore);
        // Averages the four scores to one decimal place. For example, scores 4, 5, 4, 4 sum to 17;
        // 17/4.0 = 4.25, times 10 gives 42.5, Math.round gives 43, and 43/10.0 shows 4.3.
        double scaledMean = ((intcoverScore+intcontentScore+intcostScore+intotherScore)/4.0)*10;
        double d_pinjunfen = Math.round(scaledMean)/10.0;
        pingjunfen.setText(d_pinjunfen+"");
        
        bookCommentReplyContent.setText(content);
         
        bookCommentReplyText.setOnClickListener(this);
        bookCommentReplyReply.setOnClickListener(this);
        bookCommentReplyFasong.setOnClickListener(this);
        bookCommentReplyTaoxin.setOnClickListener(this);
        // The heart icon and the count share one click case in onClick, so tapping either toggles
        // the same like.
        bookCommentReplyPraise.setOnClickListener(this);
        
        mImageFetcher = new ImageFetcher(this, app.imageSize);
        mImageFetcher.setLoadingImage(R.drawable.logo_icon);
        mImageFetcherHead = new ImageFetcher(this, app.imageSize);
        mImageFetcherHead.setLoadingImage(R.drawable.default_icon);
        mImageFetcher.loadImage(bookIconUrl, bookCommentReplyImage, false);
    }
    
    /**
     * 后台加载书评回复列表
     */
    private void getData(){
        new Thread(new Runnable(){

            @Override
            public void run() {
                // The list is cleared first so a repeated load does not stack entries, but this
                // runs off the main thread on the list the adapter may be showing.
                bookCommentReplyList.clear();
                StringBuffer sb = new StringBuffer();
                // The request carries the current user's id, presumably so the server can fill
                // myPraise for this user, and the review id.
                sb.append(Communication.USER_BOOK_COMMENT_REPLY).append("&userID=")
                                    .append(app.userID).append("&id=").append(id);
                try {
                    JSONObject objectData = Communication.getJSONObject(sb.toString());
                    // state is read as a string and parsed, so a missing key or a non-numeric
                    // value throws and is reported as 1000, the same as a network failure.
                    if (1 == (Integer.valueOf(objectData.getString("state")))) {
                        JSONArray commentreplyArray =  objectData.getJSONArray("commentreply");
                        for (int i = 0; i < commentreplyArray.length(); i++) {
                            JSONObject json = commentreplyArray.getJSONObject(i);
                            
                            BookCommentReply bookCommentReply = new BookCommentReply();
                            bookCommentReply.setId(json.getInt("id"));
                            bookCommentReply.setCommentID(json.getInt("commentID"));
                            bookCommentReply.setContent(json.getString("content"));
                            bookCommentReply.setUserID(json.getInt("userID"));
                            bookCommentReply.setUserName(json.getString("userName"));
                            bookCommentReply.setHeadImg(json.getString("headImg"));
                            bookCommentReply.setHisID(json.getInt("hisID"));
                            bookCommentReply.setHisName(json.getString("hisName"));
                            bookCommentReply.setParentID(json.getInt("parentID"));
                            bookCommentReply.setPraise(json.getInt("praise"));
                            bookCommentReply.setMyPraise(json.getInt("myPraise"));
                            bookCommentReply.setStatus(json.getInt("status"));
                            bookCommentReply.setAddTime(json.getString("addTime"));
                            // Floors are numbered by position in the response, starting at 1. Only
                            // top-level entries get a floor and the flag.
                            bookCommentReply.setFlag(true);
                            bookCommentReply.setFloor(i+1);
                            
                            // Each top-level entry must carry a commentreplyList array, even an
                            // empty one, or getJSONArray throws and the whole load fails. Child
                            // entries read no headImg, praise or myPraise.
                            JSONArray commentreplyListChild = json.getJSONArray("commentreplyList");
                            List<BookCommentReply> bookCommentReplyListChild = new ArrayList<BookCommentReply>();
                            for (int j = 0; j < commentreplyListChild.length(); j++) {
                                JSONObject jsonChild = commentreplyListChild.getJSONObject(j);
                                BookCommentReply bookCommentReplyChild = new BookCommentReply();
                                bookCommentReplyChild.setId(jsonChild.getInt("id"));
                                bookCommentReplyChild.setCommentID(jsonChild.getInt("commentID"));
                                bookCommentReplyChild.setContent(jsonChild.getString("content"));
                                bookCommentReplyChild.setUserID(jsonChild.getInt("userID"));
                                bookCommentReplyChild.setUserName(jsonChild.getString("userName"));
                                bookCommentReplyChild.setHisID(jsonChild.getInt("hisID"));
                                bookCommentReplyChild.setHisName(jsonChild.getString("hisName"));
                                bookCommentReplyChild.setParentID(jsonChild.getInt("parentID"));
                                bookCommentReplyChild.setStatus(jsonChild.getInt("status"));
                                bookCommentReplyChild.setAddTime(jsonChild.getString("addTime"));
                                bookCommentReplyListChild.add(bookCommentReplyChild);                                
                            }
                            bookCommentReply.setBookCommentReplyList(bookCommentReplyListChild);
                            bookCommentReplyList.add(bookCommentReply);
                        }
                        // Sent only after the whole array has been parsed without error, so
                        // handleMessage never sees a half-filled list marked as success.
                        mHandler.sendEmptyMessage(1002);
                    }else{
                        mHandler.sendEmptyMessage(1001);
                    }
                
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(1000); //捕获异常
                    e.getMessage();
                }
            }
        }).start();
    }
    
    @SuppressLint("SimpleDateFormat")
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_left_img:
                finish();
                break;
            case R.id.book_comment_reply_fasong: //发送回复
            	String text = bookCommentReplyText.getText().toString();
            	String hisId = "";
            	String hisName = "";
            	String parentID = "";
            	// getText() on an EditText is never null in practice, so the empty check is what
            	// stops blank sends. A reply of only spaces passes here and is trimmed afterwards.
            	if(text==null || text.equals("")){
            		showToast("回复不能为空");
            		break;
            	}
            	
            	text = text.trim();
            	pro.setMessage("发送中,请稍后...");
            	pro.show();
            	
            	hisId = hiddenReplyId.getText().toString();
            	hisName = hiddenReplyName.getText().toString();
            	// With no reply target set, the reply goes to the review itself: parentID "0" and
            	// the review's author as the addressee. Otherwise parentID comes from the hidden
            	// field the adapter filled.
            	if(hisId == null || hisId.equals("")){
            		parentID = String.valueOf(0);
            		hisId = userID ;
            		hisName = userName;
            	}else{
            		parentID = hiddenReplyParentId.getText().toString();
            	}
            	//置为空
            	bookCommentReplyText.setHint("");
            	bookCommentReplyText.setText("");
            	hiddenReplyId.setText("");
            	hiddenReplyName.setText("");
            	
		    	// Only the fixed part of the URL is built here. The content is appended on the
		    	// worker thread, inside the try, because URLEncoder.encode throws a checked
		    	// exception.
		    	final StringBuffer sb = new StringBuffer();
		        sb.append(Communication.BOOK_COMMENT_REPLY).append("&type=").append(1)
		        	.append("&commentID=").append(id).append("&parentID=").append(parentID)
		        	.append("&userID=").append(app.userID).append("&hisID=").append(hisId);
		        // Final copies are taken because the anonymous Runnables can only capture final
		        // locals, and text, parentID and hisName were reassigned above.
		        final String replyText = text, replyParentID = parentID, replyHisName = hisName;
		        // The request runs on a worker thread and its answer is applied on the UI thread; a
		        // failed request leaves no answer and ends in the catch there.
		        new Thread(new Runnable() {
		        	@Override
		        	public void run() {
		        		JSONObject answer = null;
		        		try {
		        			// UTF-8 encoding keeps Chinese text, spaces and & in the reply from
		        			// breaking the query string.
		        			sb.append("&content=").append(URLEncoder.encode(replyText, "UTF-8"));
		        			answer = Communication.getJSONObject(sb.toString());
		        		} catch (Exception e) {
		        			e.printStackTrace();
		        		}
		        		final JSONObject objectData = answer;
		        		runOnUiThread(new Runnable() {
		        			@Override
		        			public void run() {
		        				try {
		        					if(1 == (Integer.valueOf(objectData.getString("state")))){
		        						// A parentID other than "0" means a nested reply, so it is
		        						// added under an existing top-level entry. "0" adds a new
		        						// top-level entry at the end.
		        						if(!replyParentID.equals("0")){
		        							int parentIndex = 0;
		        							// Looks up the top-level entry whose id equals the target
		        							// parentID. If nothing matches, parentIndex stays 0 and the reply is
		        							// attached under the first entry.
		        							for (int i = 0; i < bookCommentReplyList.size(); i++) {
		        								if(bookCommentReplyList.get(i).getId()==Integer.parseInt(replyParentID)){
		        									parentIndex = i;
		        									break;
		        								}
		        							}
		        							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		        							String pushTime = sdf.format(new Date());
		        							BookCommentReply bookCommentReplyChild = new BookCommentReply();
		        							// The local child gets the current localId as its
		        							// parentID, and localId then counts down. Its addTime
		        							// is the device's local time to the minute, in the
		        							// same pattern as the loaded entries.
		        							bookCommentReplyChild.setParentID(localId--);
		        							bookCommentReplyChild.setCommentID(id);
		        							bookCommentReplyChild.setUserName(app.userBean.getNickname());
		        							bookCommentReplyChild.setHisName(replyHisName);
		        							bookCommentReplyChild.setContent(replyText);
		        							bookCommentReplyChild.setAddTime(pushTime);
		        							// The child is added to the matched parent's own list,
		        							// which the adapter shows nested under that entry.
		        							bookCommentReplyList.get(parentIndex).getBookCommentReplyList().add(bookCommentReplyChild);
		        						}
		        						else{
		        							BookCommentReply bookCommentReply = new BookCommentReply();
		        							bookCommentReply.setId(localId);
		        							localId--;
		        							bookCommentReply.setCommentID(id);
		        							bookCommentReply.setUserID(app.userID);
		        							bookCommentReply.setHeadImg(app.userBean.getHeadImagepath());
		        							bookCommentReply.setUserName(app.userBean.getNickname());
		        							bookCommentReply.setContent(replyText);
		        							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		        							String pushTime = sdf.format(new Date());
		        							bookCommentReply.setAddTime(pushTime);
		        							// The new entry takes the next floor after the current
		        							// entries. With 3 entries it is floor 4.
		        							bookCommentReply.setFloor(bookCommentReplyList.size()+1);
		        							bookCommentReplyList.add(bookCommentReply);
		        						}
		        						// The adapter is still null if the first load failed, so
		        						// the first successful send builds it here, using the
		        						// cover fetcher for images.
		        						if(outAdapter != null){
		        							outAdapter.notifyDataSetChanged();
		        						}else{
		        							outAdapter = new BookCommentReplyOutAdapter(BookCommentReplyActivity.this,
		        									bookCommentReplyList, mImageFetcher,hiddenReplyId,hiddenReplyName,hiddenReplyParentId,bookCommentReplyText);
		        							listView.setAdapter(outAdapter);
		        						}
		        					}else{
		        						showToast("发送失败");
		        					}
		        					//隐藏键盘
		        					if(imm.isActive()){
		        						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		        					}
		        					if(pro != null){
		        						pro.cancel();
		        					}
		        				} catch (Exception e) {
		        					if(pro != null){
		        						pro.cancel();
		        					}
		        					showToast("发送失败,请返回刷新后重新发送！");
		        					e.printStackTrace();
		        					e.getMessage();
		        				}
		        			}
		        		});
		        	}
		        }).start();
                break;
            // No break here, so a tap on the heart icon falls through and runs the same like
            // toggle as a tap on the count.
            case R.id.book_comment_reply_taoxin:
            	
			case R.id.book_comment_reply_praise:   //赞
            	try {										
			    	// The hint stores whether this user already likes the review: "0" for no, "1"
			    	// for yes, as set in handleMessage. If the hint is unset or the count is not a
			    	// number, the outer catch swallows the exception and nothing is sent.
			    	String isPraise = bookCommentReplyPraise.getHint().toString();
			        String praise = bookCommentReplyPraise.getText().toString();
			        int status = 0;
			        // The view flips before the request is sent. For example, count "12" with hint
			        // "0" becomes "13" with hint "1", and status 0 is sent. Tapping again shows
			        // "12" with hint "0" and sends status 1.
			        if(isPraise.equals("0")){
			        	status = 0;
			        	bookCommentReplyPraise.setHint(String.valueOf(1));
			        	bookCommentReplyPraise.setText(String.valueOf(Integer.parseInt(praise)+1));
			        }else{
			        	status = 1;
			        	bookCommentReplyPraise.setHint(String.valueOf(0));
			        	bookCommentReplyPraise.setText(String.valueOf(Integer.parseInt(praise)-1));
			        }			        
			        StringBuffer sb1 = new StringBuffer();
			        // type 1 and targetID select this review as the liked item. The user id here
			        // comes from userBean, while the reply and load requests use app.userID.
			        sb1.append(Communication.PRAISE).append("&status=").append(status)
			                                                       .append("&type=").append(1)
			                                                       .append("&userID=").append(app.userBean.getId())
			                                                       .append("&targetID=").append(id);
		        final String url = sb1.toString();
		        final int sentStatus = status;
		        // The request runs on a worker thread and the toast on the UI thread; a failed
		        // request is reported like a refused one.
		        new Thread(new Runnable() {
		        	@Override
		        	public void run() {
		        		String msg = "";
		        		try {
		        			JSONObject objectData = Communication.getJSONObject(url);
		        			if (1 == (Integer.valueOf(objectData.getString("state")))){
		        				// sentStatus tells which way the toggle went, so a success toast
		        				// reads either as removing the like (1) or as liking (0).
		        				if(sentStatus == 1){
		        					msg = "取消赞";
		        				}else{
		        					msg = "赞成功";
		        				}
		        			}else{
		        				msg = "赞失败";
		        			}
		        		} catch (Exception e) {
		        			msg = "赞失败";
		        			e.printStackTrace();
		        		}
		        		final String shown = msg;
		        		runOnUiThread(new Runnable() {
		        			@Override
		        			public void run() {
		        				showToast(shown);
		        			}
		        		});
		        	}
		        }).start();
	            } catch (Exception e) {
	            }
                break;
            case R.id.book_comment_reply_reply:
            	// Resetting the parent id to 0 makes the next send a top-level reply to the
            	// review's author, whatever reply target the list held before.
            	hiddenReplyId.setText(""); //很关键的隐藏值，每次点击评论时，要将回复置空，插入的parentID才会准确！
            	hiddenReplyName.setText("");
            	hiddenReplyParentId.setText(String.valueOf(0));
                bookCommentReplyText.setHint("回复 "+userName);
            	if(imm.isActive()){
                	// toggleSoftInput shows the keyboard if it is hidden, so the user can type the
                	// reply at once.
                	imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The codes come from getData's worker thread: 1000 for any exception, 1001 when the
        // server's state is not 1, and 1002 for a parsed list.
        switch (msg.what) {
            case 1000:  //捕获到异常
                Toast.makeText(getApplicationContext(), 
                                            getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                noneLayout.setVisibility(View.VISIBLE);
                netErrorLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                break;
            case 1001:  //错误返回
                Toast.makeText(getApplicationContext(), 
                                            getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                noneLayout.setVisibility(View.VISIBLE);
                netErrorLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                break;
            case 1002:
            	if(bookCommentReplyList.size()>0){
        			// The review's like count and this user's like flag are taken from the first
        			// loaded reply entry. With no entries both show 0, so the like toggle always
        			// finds a number and a "0"/"1" hint after a load.
        			bookCommentReplyPraise.setText(String.valueOf(bookCommentReplyList.get(0).getPraise()));
			        bookCommentReplyPraise.setHint(String.valueOf(bookCommentReplyList.get(0).getMyPraise()));
            	}else{
            		bookCommentReplyPraise.setText(String.valueOf(0));
            		bookCommentReplyPraise.setHint(String.valueOf(0));
            	}
                // A fresh adapter is set on each successful load, over the same list the send path
                // later appends to, and it uses the fetcher with the default_icon placeholder.
                outAdapter = new BookCommentReplyOutAdapter(BookCommentReplyActivity.this,
                                                        bookCommentReplyList, mImageFetcherHead,hiddenReplyId,hiddenReplyName,
                                                        hiddenReplyParentId,bookCommentReplyText);
                listView.setAdapter(outAdapter);
                noneLayout.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                break;
            case 1003:
            case 1004:
                noneLayout.setVisibility(View.VISIBLE);
                netErrorLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Returning false reports the message as not handled by this callback, which lets the
        // Handler's own handleMessage run as well.
        return false;
    }
    
}
