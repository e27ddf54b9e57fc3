/*
 * Shows one ranking list of books. onStart reads the picture, label and id from the intent extras,
 * loads the header picture and starts getData, which fetches and parses the list on a worker
 * thread. The worker hands its result to the main thread through mHandler: message 1002 after a
 * parsed response, 1000 after any failure. handleMessage then fills the list or shows the empty
 * views. Pull-to-refresh clears the list and fetches again. The share button builds a one-key
 * share sheet whose image is a copy of the header picture, downloaded into external storage.
 */
package com.evvifen.belencre.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qzone.QZone;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.DrawerActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.adapter.bookadapter;
import com.evvifen.belencre.bean.bookinfo;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.OneListView;
import com.evvifen.belencre.view.PLA_AdapterView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookList_bangdan extends BelencreBaseActivity implements
		OneListView.IXListViewListener {

	private ImageView backBtn,homeBtn;

	private LinearLayout noneLayout, emptyLayout, netErrorLayout;
	
	private ImageView headAdImg;// 顶部图片

	private TextView titleText;// 顶部文字描述

	private OneListView listview;
	
	private bookadapter bookap;
	private Handler mHandler;
	private String adTitle;// 标题
	/**
	 * Ranking list id from the "tagetid" extra, sent as the id parameter of the list request.
	 */
	private String adId;
	private String picture;// 顶部图片地址
	
	 /**
	  * Written by the worker thread in getData and read on the main thread after message 1002; it
	  * stays null until a response with at least one book arrives.
	  */
	 List<bookinfo> bookli;

	private View footview, headView;
	private ImageFetcher Fetcher;
	private ImageFetcher mImageFetcher;

	/**
	 * The "state" value of the last response; the book array is parsed only when it equals "1".
	 */
	String state;
	
	
	//分享的网络数据的获取
	 Bitmap bitmap ;
	 /**
	  * File name that downloadimage saves under ALBUM_PATH and that showShare passes as the share
	  * image path.
	  */
	 private String PICNAEM ="mypic.jpg";            //保存文件名  
	 private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/mypic_data/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(this);
		setContentView(R.layout.layout_listview);		
		// The activity is the handler's callback, so messages posted from worker threads are
		// handled in handleMessage on the main thread.
		mHandler = new Handler(this); 
		// 初始化listview
		listview = (OneListView) this.findViewById(R.id.layout_listview);
		// 设置刷新及下拉效果
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);

		// Header and footer are added here, before showListView sets any adapter.
		findViewFromResource();
		initView();

	}


	// 获取传递过来的标题、图片及榜单id
	private void parserIntent() {
		Bundle b = getIntent().getExtras();
		// Reads three string extras; a key that is missing gives null.
		picture = b.getString("picture");
		adTitle = b.getString("lable");

		Log.e("adTitle", adTitle+"");

		adId = b.getString("tagetid");
		Log.e("nihao", picture+"");
	}

	private void findViewFromResource() {
		footview = LayoutInflater.from(this).inflate(
				R.layout.layout_foot_image, null);
		headView = LayoutInflater.from(this).inflate(R.layout.layout_top_image,
				null);

		backBtn = (ImageView) this.findViewById(R.id.activity_title_left_img);
		titleText = (TextView) this.findViewById(R.id.activity_title);
		homeBtn = (ImageView) this.findViewById(R.id.activity_title_right_img);
		
		noneLayout = (LinearLayout) this.findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) this.findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) this
				.findViewById(R.id.net_error_layout);

		headAdImg = (ImageView) headView.findViewById(R.id.layout_top_image);
		// 设置ImageView的高度
		float rate = 1.28f;
		// Keeps the header image at a 1.28:1 ratio to the screen width. For example, a 720-pixel
		// screen gives 720 / 1.28 = 562.5, which the cast truncates to 562.
		headAdImg.getLayoutParams().height = (int) (app.screenWidth / rate);

		listview.addHeaderView(headView);
		listview.addFooterView(footview);
	}

	private void initView() {
		homeBtn.setImageResource(R.drawable.sa_03);
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
	}


	@Override
	protected void onStart() {
		// Runs on every start. Coming back to this screen therefore re-reads the extras, builds
		// new image fetchers and fetches the list again.
		parserIntent();
		titleText.setText(adTitle);

		// 图片加载
		mImageFetcher = new ImageFetcher(this, app.imageSize);

		Fetcher = new ImageFetcher(this, app.imageSize);
		Fetcher.setLoadingImage(R.drawable.initbg);

		mImageFetcher.setLoadingImage(R.drawable.initbg);
		// Fetcher serves only the header picture; mImageFetcher is passed to the list adapter.
		Fetcher.loadImage(Communication.BASE_URL + picture, headAdImg, false);

		getData();

		super.onStart();
	}

	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				StringBuffer sb = new StringBuffer();
				// The URL is HOT_LIST with "&id=" and the list id appended; StringBuffer appends a
				// null adId as the text "null".
				sb.append(Communication.HOT_LIST).append("&id=")
						.append(adId);
				try {
					JSONObject objectData = Communication
							.getJSONObject((sb.toString()));

					// 得到头标示
					state = objectData.getString("state");
	
					
					 if (state.equals("1")) {
						 JSONArray bookarray = objectData.getJSONArray("listbook");
					// An empty array keeps the old bookli; after onRefresh that is the cleared
					// list, which shows the empty layout as null does.
					if (bookarray.length() > 0) {
						bookli = new ArrayList<bookinfo>();
						for (int i = 0; i < bookarray.length(); i++) {
							bookinfo book = new bookinfo();
							JSONObject bookjo = (JSONObject) bookarray.get(i);
							book.setBookid(bookjo.getInt("bookID"));
							book.setBookicon(bookjo.getString("bookIcon"));
							book.setBookname(bookjo.getString("bookName"));
							book.setBookcontent(bookjo
									.getString("rrecommendation"));
							book.setAuthor(bookjo.getString("author"));
							bookli.add(book);
						}
					}
					 }
					// Sent for every parsed response, including one whose state is not "1".
					// showListView then chooses between the list and the empty views from bookli
					// alone.
					mHandler.sendEmptyMessage(1002);

				} catch (Exception e) {
					mHandler.sendEmptyMessage(1000);
					e.printStackTrace();

				}
			}

		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:// 返回键
			// Back starts DrawerActivity and clears the app's activity list instead of returning
			// to the previous screen.
			this.startActivity(new Intent(this, DrawerActivity.class));
			app.clearAllActivity();

			this.finish();
			break;
		case R.id.activity_title_right_img:// 分享
			// Passes null as the platform, so the share text takes the QZone form with the user's
			// nickname.
			showShare(null, titleText.getText().toString());
			break;
		}
		super.onClick(v);
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Share callbacks put their code in arg1 and leave what at 0. They therefore match none of
		// these cases and reach only super.handleMessage.
		switch (msg.what) {

		case 1000:
			Toast.makeText(this.getApplicationContext(),
					this.getString(R.string.net_error), Toast.LENGTH_SHORT)
					.show();
			// On a network failure the empty layout is shown rather than netErrorLayout, and the
			// share button is disabled.
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			homeBtn.setEnabled(false);
			break;

		case 1001:
			Toast.makeText(this.getApplicationContext(),
					this.getString(R.string.server_error), Toast.LENGTH_SHORT)
					.show();
			homeBtn.setEnabled(false);
			break;

		case 1002:
			showListView();
			break;

		}

		return super.handleMessage(msg);
	}

	private void showListView() {

		// A null list, or one cleared by onRefresh, shows the empty views. Otherwise a new adapter
		// is built on every call.
		if (bookli == null || bookli.isEmpty()) {
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			noneLayout.setVisibility(View.GONE);
			
			bookap = new bookadapter(this.getApplicationContext(), bookli,
					mImageFetcher);
		
			state.equals("1");
			
				listview.setAdapter(bookap);
			

			listview.setOnItemClickListener(listviewitem);
	
		}
	}

	private PLA_AdapterView.OnItemClickListener listviewitem = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			// Position counts the list's header rows, so subtracting two maps the first book to
			// index 0. An itemPosition of -1 is ignored. An index equal to bookli.size() opens
			// HistorybangdanActivity instead of a book; for example, with five books that is index
			// 5.
			int itemPosition = position - 2;
			if (itemPosition != -1) {
				if (itemPosition == bookli.size()) {
					Intent in = new Intent(BookList_bangdan.this,
							HistorybangdanActivity.class);
					BookList_bangdan.this.startActivity(in);

				} else {

					int bookId = bookli.get(itemPosition).getBookid();
					Intent intent = new Intent(BookList_bangdan.this,
							RecommendActivity.class);
					intent.putExtra("bookId", bookId);
					BookList_bangdan.this.startActivity(intent);
				}

			}

		}
	};
	@Override
	public void onRefresh() {

		// Clears in place and tells the adapter; getData replaces the list only if the response
		// has books. The refresh indicator stops at once, before data arrives.
		if (bookli != null) {
			bookli.clear();
			if (bookap != null) {
				bookap.notifyDataSetChanged();
			}
		}
		getData();
		listview.stopRefresh();
		listview.stopLoadMore();

	}


	@Override
	public void onLoadMore() {

	}
	
	// 一键分享
	private void showShare(String platform, String text) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		
		oks.setNotification(R.drawable.logo_icon,
				this.getString(R.string.app_name));
		
		oks.setTitle(text);
		oks.setTitleUrl("http://share.example/");

		// A null platform, as from onClick, or QZone gets the nickname, a fixed phrase and the
		// title. Other platforms get the title twice, on two lines.
		if (platform == null || platform.equals(QZone.NAME)) {
			oks.setText(app.userBean.getNickname() + "关注了榜单" + text);
		} else {
			oks.setText(text + "\n" + text); // 内容
		}
		// downloadimage starts its own thread and is not waited for. The share sheet reads
		// whatever file saveFile has written at that path by then.
		downloadimage();
		oks.setImagePath(ALBUM_PATH+PICNAEM);
		oks.setUrl("http://share.example/");
		oks.setComment("字里行间");
		oks.setSite(this.getString(R.string.app_name));
		oks.setSiteUrl("http://share.example/");
		oks.setSilent(false);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setCallback(new OneKeyShareCallback());
		oks.show(this);
	}

	/**
	 * Variant with no arguments: shares the title text and the header picture by its URL rather
	 * than by a local file.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.logo_icon,
				this.getString(R.string.app_name));
		oks.setTitle(this.getString(R.string.share));
		oks.setTitleUrl("http://share.example/");

		oks.setText(titleText.getText().toString()); // 内容

		oks.setImageUrl(Communication.BASE_URL + picture);
		oks.setUrl("http://share.example/");
		oks.setComment("字里行间");
		oks.setSite(this.getString(R.string.app_name));
		oks.setSiteUrl("http://share.example/");
		oks.setSilent(false);
		oks.setCallback(new OneKeyShareCallback());
		oks.show(this);
	}

	/**
	 * Writes the app logo as logo.jpg under the share library's cache path only when that file is
	 * absent, so later calls reuse it. Any failure returns null.
	 */
	private String initImagePath() {
		String imagePath = null;
		String FILE_NAME = "logo.jpg";
		try {
			String cachePath = cn.sharesdk.framework.utils.R.getCachePath(this,
					null);
			imagePath = cachePath + FILE_NAME;
			File file = new File(imagePath);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.logo_icon);
				FileOutputStream fos = null;
				fos = new FileOutputStream(file);
				if (null != fos) {
					pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			imagePath = null;
		}
		return imagePath;
	}

	// 分享回调
	public class OneKeyShareCallback implements PlatformActionListener {

		/**
		 * Each callback puts the platform in obj and one of the SHARE_ codes in arg1, then posts
		 * the message to mHandler so the activity's handler receives the result.
		 */
		public void onCancel(Platform plat, int action) {
			Message msg = Message.obtain();
			msg.arg1 = SHARE_CANCEL;
			msg.obj = plat;
			mHandler.sendMessage(msg);
		}

		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			Message msg = Message.obtain();
			msg.arg1 = SHARE_SUCCESS;
			msg.obj = plat;
			mHandler.sendMessage(msg);
		}

		public void onError(Platform plat, int action, Throwable t) {
			Message msg = Message.obtain();
			msg.arg1 = SHARE_ERROR;
			msg.obj = plat;
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Codes carried in Message.arg1 by OneKeyShareCallback.
	 */
	public static final int SHARE_CANCEL = 16;
	public static final int SHARE_SUCCESS = 17;
	public static final int SHARE_ERROR = 18;
	
	
	//分享网路下载图片
	 public void downloadimage(){
	    	new Thread(){
		  	 public void run() {
		  	   try {
		  	    // Fetches the same BASE_URL + picture address as the header image. Any exception
		  	    // ends the thread without a message.
		  	    URL url = new URL(Communication.BASE_URL+picture);
		  	    // 获取连接
		  	    InputStream is = url.openStream();
		  	    bitmap = BitmapFactory.decodeStream(is);
		  	    saveFile(bitmap, PICNAEM);
		  	    is.close();    
		  	   } catch (Exception e) {    
		  	   }
		  	  }  
		  	 }.start();
		  
	    }  
	 
	 
	 public void saveFile(Bitmap bm, String fileName) throws IOException {    
	    	File dirFile = new File(ALBUM_PATH); 
	    	// mkdir creates only the last directory level, so its parent must already exist.
	    	if(!dirFile.exists()){        //若该文件夹不存在，创建一个
	    	dirFile.mkdir();    
	    	}
	    	File myCaptureFile = new File(ALBUM_PATH+fileName);    
	    	// Removes an existing copy so that each download writes a fresh JPEG at quality 80.
	    	if(myCaptureFile.exists()){ //若该文件已经存在，则删除这个文件。
	    	myCaptureFile.delete();
	    	}
	    	BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(    
	     myCaptureFile));    
	    	bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);    //压缩后添加到bos输出流中 
	    	bos.flush();    
	    	bos.close();    
	      
	   } 
}
