/*
 * Shows and edits the signed-in user's profile. onCreate starts getData on a worker thread.
 * getData parses the JSON reply into userBean and posts a message code to mHandler, and
 * handleMessage on the main thread then fills the views or shows the error layouts. Edits come
 * from dialogs, a date picker, a city picker activity, and a pick-or-capture-then-crop chain that
 * leaves the new photo in bitmap. The title's right button posts everything through HttpPost; on
 * HTTP 200 it copies nickname, intro and photo into the application object and closes. userBean is
 * shared by every path and is null until a load returns state 1.
 */
package com.evvifen.belencre.ui.usercenter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreApplication;
import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.adapter.GirdImageAdapter;
import com.evvifen.belencre.bean.Category;
import com.evvifen.belencre.bean.UserBean;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.GeRenJieShao;
import com.evvifen.belencre.until.HttpPost;
import com.evvifen.belencre.until.MyGridView;
import com.evvifen.belencre.until.NickTools;
import com.evvifen.belencre.until.ZhiYeTools;
import com.evvifen.belencre.until.ZhuYeTools;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.CircleImageView;
import com.evvifen.belencre.view.ZhangHuSheZhi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的首页-->>显示个人详细信息
 *
 */
public class UserDetailActivity extends BelencreBaseActivity{
	/**裁剪图片*/
	private static final int CLEAR_IMAGE = 2000;
	/**
	 * Request code for the camera capture; its result is the photo file on external storage, which
	 * is then sent to the crop step.
	 */
	private static final int CAPTURE_IMAGE = 3000;
	/**
	 * Request code for picking an existing image from the gallery; the returned content Uri is
	 * sent to the crop step.
	 */
	private static final int CAPTURE_PHONE = 4000;
	/**
	 * Handler code posted when the profile upload returns HTTP 200; handleMessage then publishes
	 * the edits to the application object and finishes.
	 */
	private static final int SUCCESS = 5000;
	/**
	 * Created on the first avatar tap and reused afterwards; each showing replaces its content
	 * view with a freshly inflated layout.
	 */
	private PopupWindow mpopupWindow;
	
	private BelencreApplication app;
	/**
	 * Built in onCreate on the main thread with this activity as callback, so worker threads hand
	 * results to handleMessage through it.
	 */
	private Handler mHandler;
	private ImageView backBtn;	//返回按钮
	private TextView commentBtn;	//提交按钮
	private ImageView homeBtn;	//提交按钮
	private TextView titleText;	//标题
	private EditText commentEdit;	
	/**
	 * Filled by getData and then changed in place by the edit handlers; the submit step reads
	 * gender, birthday, address and the three switches from it.
	 */
	private UserBean userBean;  //用户自己
	private ScrollView userDetailScrollView;
	
	private MyGridView gridview;
	private ImageFetcher mImageFetcher;
    private CircleImageView iv_touxiang;
    private TextView tx_top_nickname,tx_top_content,tx_neckname, tx_sex,
    		tv_birthday,tx_zhiye,tv_location,tx_zhuye,tx_jieshao,tv_zhanghushezhi;
    private LinearLayout lay_neckname,lay_sex,lay_brith,lay_zhiye, 
    		lay_location,lay_gerenzhuye,lay_gerenjieshao,lay_zhanghushezhi;
    private CheckBox ck_recommend_friend,ck_attention_hot,ck_messege;
    /**
     * Set only by setPicToView after a crop; a non-null value switches the submit request to
     * upload mode (type 1) with this image as JPEG.
     */
    private Bitmap bitmap;
    
    /**
     * emptyLayout, netErrorLayout and noneLayout are toggled together: network failure shows none
     * plus net error, a server refusal shows none plus empty, and success hides all three.
     */
    private LinearLayout emptyLayout;
	private LinearLayout netErrorLayout;
	private LinearLayout noneLayout;
	
    //选择职业
    String[] zhiyesz; 
    /**
     * Shared progress dialog; shown only while the profile update is being sent.
     */
    private ProgressDialog pro; 
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail);
		// Industry names offered by the occupation dialog; the dialog preselects the entry whose
		// text equals the current occupation, so their order sets the checked index.
		zhiyesz=new String[]{"建筑房地产","证券期货","IT及互联网","教育培训","批发零售","生物医药","运输仓储邮递","设备制造","农/林/牧/副/渔","金属冶炼加工","投融资","石油化工","人力资源","设计广告传媒","食品饮料","法律","纺织/服装/鞋/帽","家居家装","车船制造及配件","电子电器","能源生产供应","银行","保险","企业管理咨询","会计审计税务","医疗健康","住宿餐饮","其它金融","其它金融服务","其他制造","公共组织及其它"};
        app = (BelencreApplication) getApplication();
		// Registers with the application's activity list; onDestroy removes it again.
		app.addActivity(this);
		pro=new ProgressDialog(this);
		mHandler = new Handler(this);
		
		findView();
		// findView must run first: getData's reply is rendered into the views it looks up, and the
		// checkbox listeners it attaches write into userBean.
		getData();
	}
	
	private void findView(){
		userDetailScrollView = (ScrollView)findViewById(R.id.userDetail_scrollView);
		backBtn = (ImageView) this.findViewById(R.id.activity_title_left_img);
		titleText = (TextView) this.findViewById(R.id.activity_title);
		homeBtn = (ImageView) this.findViewById(R.id.activity_title_right_img);
		titleText.setText("详细资料");
		homeBtn.setImageResource(R.drawable.duihao);
		iv_touxiang=(CircleImageView)findViewById(R.id.iv_touxiang);
		tx_top_nickname=(TextView)findViewById(R.id.tx_top_nickname);
		tx_top_content=(TextView)findViewById(R.id.tx_top_content);
		
		lay_neckname=(LinearLayout)findViewById(R.id.lay_neckname);
		tx_neckname=(TextView)findViewById(R.id.tx_neckname);
		lay_sex=(LinearLayout)findViewById(R.id.lay_sex);
		tx_sex=(TextView)findViewById(R.id.tx_sex);
		lay_brith=(LinearLayout)findViewById(R.id.lay_birthday);
		tv_birthday=(TextView)findViewById(R.id.tv_birthday);
		lay_zhiye=(LinearLayout)findViewById(R.id.lay_zhiye);
		tx_zhiye=(TextView)findViewById(R.id.tx_zhiye);
		lay_location=(LinearLayout)findViewById(R.id.lay_location);
		tv_location=(TextView)findViewById(R.id.tx_location);
		lay_gerenzhuye=(LinearLayout)findViewById(R.id.lay_gerenzhuye);
		tx_zhuye=(TextView) findViewById(R.id.tx_zhuye);
		tx_jieshao=(TextView) findViewById(R.id.tx_jieshao);
		lay_gerenjieshao=(LinearLayout) findViewById(R.id.lay_gerenjieshao);
		tv_zhanghushezhi=(TextView)findViewById(R.id.tv_zhanghushezhi);
		lay_zhanghushezhi=(LinearLayout)findViewById(R.id.lay_zhanghushezhi);
		
		ck_recommend_friend=(CheckBox)findViewById(R.id.ck_recommend_friend);
		ck_attention_hot=(CheckBox)findViewById(R.id.ck_attention_hot);
		ck_messege=(CheckBox)findViewById(R.id.ck_messege);
		gridview=(MyGridView)findViewById(R.id.grid_interest);
		
		noneLayout = (LinearLayout)findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout)findViewById(R.id.net_error_layout);
		
		// All of these rows route to this activity's onClick, which dispatches on the view id.
		iv_touxiang.setOnClickListener(this);
		lay_neckname.setOnClickListener(this);
		lay_zhiye.setOnClickListener(this);
		lay_sex.setOnClickListener(this);
		lay_gerenzhuye.setOnClickListener(this);
		lay_gerenjieshao.setOnClickListener(this);
		lay_location.setOnClickListener(this);
		lay_brith.setOnClickListener(this);
		lay_zhanghushezhi.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);

	   ck_recommend_friend.setOnCheckedChangeListener(checkBoxListener);
	   ck_attention_hot.setOnCheckedChangeListener(checkBoxListener);
	   ck_messege.setOnCheckedChangeListener(checkBoxListener);

		// Loader for the remote avatar, showing default_icon until the download finishes.
		mImageFetcher = new ImageFetcher(this,app.imageSize);
		mImageFetcher.setLoadingImage(R.drawable.default_icon);
	}
	
	/**
	 * Mirrors each switch into userBean as 1 or 0. The setChecked calls after a load fire it only
	 * when the state changes, and then write back the value just read, so userBean is unchanged.
	 */
	private CompoundButton.OnCheckedChangeListener checkBoxListener=new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.ck_recommend_friend:
				if(isChecked)
					userBean.setRecFriend(1);
				else
					userBean.setRecFriend(0);
				break;
			case R.id.ck_attention_hot:
				if(isChecked)
					userBean.setHotRemind(1);
				else
					userBean.setHotRemind(0);
				break;
			case R.id.ck_messege:
				if(isChecked)
					userBean.setMsgStatus(1);
				else
					userBean.setMsgStatus(0);
				break;
			}
		}
	};
	
	/**
	 * Loads the profile off the main thread. The URL is USER_DETAIL plus "&id=" and app.userID. A
	 * state of 1 fills a new userBean and posts 1002; any other state posts 1001. Any exception,
	 * including a missing key or a non-numeric field, posts 1000.
	 */
	private void getData(){
		new Thread(new Runnable() {
			
			public void run() {
				try {
					StringBuffer sb=new StringBuffer();
					sb.append(Communication.USER_DETAIL)
					.append("&id=").append(app.userID);
					
					JSONObject objectData=Communication.getJSONObject(sb.toString());
					// state arrives as a string; a value that is not a number throws and ends in
					// the 1000 branch.
					if(1 == Integer.valueOf(objectData.getString("state"))){
						userBean=new UserBean();
						JSONObject jsonuser=objectData.getJSONObject("user");
						// org.json returns JSON null from getString as the text "null"; numeric
						// fields map that text to 0. Text fields keep "null", and handleMessage
						// blanks it when rendering.
						userBean.setId(jsonuser.getString("id").equals("null")?0:Integer.parseInt(jsonuser.getString("id")));
						userBean.setVipCode(jsonuser.getString("vipCode"));
						userBean.setFcode(jsonuser.getString("fcode"));
						userBean.setEmail(jsonuser.getString("email"));
						userBean.setFcount(jsonuser.getString("fcount").equals("null")?0:Integer.parseInt(jsonuser.getString("fcount")));
						userBean.setNickname(jsonuser.getString("nickname"));
						userBean.setUserType(jsonuser.getString("userType").equals("null")?0:Integer.parseInt(jsonuser.getString("userType")));
						userBean.setGender(jsonuser.getString("gender").equals("null")?0:Integer.parseInt(jsonuser.getString("gender")));
						userBean.setBirthday(jsonuser.getString("birthday"));
						userBean.setOccupation(jsonuser.getString("occupation"));
						userBean.setAddress(jsonuser.getString("address"));
						userBean.setWebsite(jsonuser.getString("website"));
						userBean.setHeadImagepath(jsonuser.getString("headImg"));
						userBean.setAdditional(jsonuser.getString("additional"));
						userBean.setIntegral(jsonuser.getString("integral").equals("null")?0:Integer.parseInt(jsonuser.getString("integral")));
						userBean.setLevel(jsonuser.getString("level"));
						userBean.setHdNum(jsonuser.getString("hdNum").equals("null")?0:Integer.parseInt(jsonuser.getString("hdNum")));
						userBean.setConLogin(jsonuser.getString("conLogin").equals("null")?0:Integer.parseInt(jsonuser.getString("conLogin")));
					
						userBean.setMsgNum(jsonuser.getString("msgNum").equals("null")?0:Integer.parseInt(jsonuser.getString("msgNum")));
						userBean.setHtNum(jsonuser.getString("htNum").equals("null")?0:Integer.parseInt(jsonuser.getString("htNum")));
						userBean.setFsNum(jsonuser.getString("fsNum").equals("null")?0:Integer.parseInt(jsonuser.getString("fsNum")));
						userBean.setSpNum(jsonuser.getString("spNum").equals("null")?0:Integer.parseInt(jsonuser.getString("spNum")));
						
						userBean.setFriStatus(jsonuser.getString("friStatus").equals("null")?0:Integer.parseInt(jsonuser.getString("friStatus")));
						userBean.setMsgStatus(jsonuser.getString("msgStatus").equals("null")?0:Integer.parseInt(jsonuser.getString("msgStatus")));
						userBean.setInfoStatus(jsonuser.getString("infoStatus").equals("null")?0:Integer.parseInt(jsonuser.getString("infoStatus")));
						userBean.setRecFriend(jsonuser.getString("recFriend").equals("null")?0:Integer.parseInt(jsonuser.getString("recFriend")));
						userBean.setHotRemind(jsonuser.getString("hotRemind").equals("null")?0:Integer.parseInt(jsonuser.getString("hotRemind")));
						
						//保存到全局app对象
						app.userBean.setFriStatus(userBean.getFriStatus());
						app.userBean.setInfoStatus(userBean.getInfoStatus());
						
						// categoryID holds the ids the user has chosen, kept as strings; categorys
						// holds every category with id and name. Both lists go to the grid
						// adapter.
						JSONArray arraycategoryID=objectData.getJSONArray("categoryID");
						List<String> categoryIDList=new ArrayList<String>();
						for(int i=0;i<arraycategoryID.length();i++){
							JSONObject jsoncategoryID=arraycategoryID.getJSONObject(i);
							categoryIDList.add(jsoncategoryID.getString("id"));
						}
						userBean.setCategoryIds(categoryIDList);
						
						JSONArray arraycategorys=objectData.getJSONArray("categorys");
						List<Category> categorysList=new ArrayList<Category>();
						for (int i = 0; i < arraycategorys.length(); i++) {
							JSONObject jsoncategorys=arraycategorys.getJSONObject(i);
							Category category=new Category();
							category.setId(jsoncategorys.getString("id").equals("null")?0:Integer.parseInt(jsoncategorys.getString("id")));
							category.setName(jsoncategorys.getString("name"));
							
							categorysList.add(category);
						}
						userBean.setCategorys(categorysList);
						
						mHandler.sendEmptyMessage(1002);
					}else{		
						mHandler.sendEmptyMessage(1001);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(1000);
					e.getMessage();
				}
			}
		}).start();
	}
	
	/**
	 * Runs on the main thread for every code posted to mHandler. 1000 is a network or upload
	 * failure, 1001 a refused load, 1002 a loaded profile, 1003 a failed interest change, and
	 * SUCCESS a saved profile.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			// The progress dialog is only showing after a submit, so this closes it when the
			// upload fails as well as when the load fails.
			cancelPro();
			Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			break;
		case 1001:
			Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		case 1002:
			pro.cancel();
			// userBean is assigned before 1002 is posted, so this guard only skips rendering if
			// that order changes.
			if(userBean != null){
				tx_top_nickname.setText((userBean.getNickname().equals("null")?"":userBean.getNickname()));
				// Gender 1 is rendered as male; every other value, including 0 for a missing field
				// and 2 from the sex dialog, is rendered as female.
				if(userBean.getGender()==1){
					Drawable sexdrawable =getResources().getDrawable(R.drawable.man_sex);
					sexdrawable.setBounds(0,0, sexdrawable.getMinimumWidth(), sexdrawable.getMinimumHeight());
					tx_top_nickname.setCompoundDrawables(null, null, sexdrawable, null);
				}else{
					Drawable sexdrawable =getResources().getDrawable(R.drawable.women_sex);
					sexdrawable.setBounds(0,0, sexdrawable.getMinimumWidth(), sexdrawable.getMinimumHeight());
					tx_top_nickname.setCompoundDrawables(null, null, sexdrawable, null);
				}
				// The intro text is shown both in the header and in its own row; GeRenJieShao is
				// given both views so edits update both.
				tx_top_content.setText((userBean.getAdditional().equals("null")?"":userBean.getAdditional()));
						tx_neckname.setText((userBean.getNickname().equals("null")?"":userBean.getNickname()));
						if(userBean.getGender()==1)
							tx_sex.setText("男");
						else
							tx_sex.setText("女");
						
						tv_birthday.setText(userBean.getBirthday().equals("null")?"":userBean.getBirthday());
						tx_zhiye.setText(userBean.getOccupation().equals("null")?"":userBean.getOccupation());
						tv_location.setText(userBean.getAddress().equals("null")?"":userBean.getAddress());
						tx_zhuye.setText(userBean.getWebsite().equals("null")?"":userBean.getWebsite());
						tx_jieshao.setText(userBean.getAdditional().equals("null")?"":userBean.getAdditional());
						//各种兴趣
						GirdImageAdapter adapter=new GirdImageAdapter(this,userBean.getCategoryIds(),userBean.getCategorys());
						gridview.setAdapter(adapter);
						gridview.setOnItemClickListener(listener);
						
						if(userBean.getRecFriend()==1)
							ck_recommend_friend.setChecked(true);
						else
							ck_recommend_friend.setChecked(false);
						if(userBean.getHotRemind()==1)
							ck_attention_hot.setChecked(true);
						else
							ck_attention_hot.setChecked(false);
						if(userBean.getMsgStatus()==1)
							ck_messege.setChecked(true);
						else
							ck_messege.setChecked(false);
						
						// Posted so the scroll runs after the new content has been laid out;
						// scrolling immediately would use the old height.
						userDetailScrollView.post(new Runnable() {
							public void run() {
								userDetailScrollView.fullScroll(ScrollView.FOCUS_UP);
							}
						});
						//取出app中保存的头像
						if(app.headBitmap != null){
							iv_touxiang.setImageBitmap(app.headBitmap);
						}else{
							if(userBean.getHeadImagepath()!=null&&!userBean.getHeadImagepath().equals("")&&!userBean.getHeadImagepath().equals("null")){
								// downloaded in the background; a failure keeps the loading image
								mImageFetcher.loadImage(Communication.BASE_URL+app.userBean.getHeadImagepath(), iv_touxiang, false);
							}
						}
				noneLayout.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
			}
			
			break;
		case 1003:
			showToast("修改兴趣失败");
			break;
		case 1004:
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		// Publishes the saved edits: nickname and intro are taken from the views, and the cropped
		// bitmap is stored even when it is null.
		case SUCCESS:
			//更新个人资料
			app.headBitmap=bitmap;
			app.userBean.setNickname(tx_neckname.getText().toString());  
			app.userBean.setAdditional(tx_jieshao.getText().toString());  
			finish();
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
	
	/**
	 * Creates the dialog if needed so the isShowing check never touches a null reference, then
	 * closes it only if it is visible.
	 */
	private void cancelPro(){
		if(pro == null){
			pro = new ProgressDialog(this);
		}
		if(pro.isShowing()){
			pro.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			finish();
			break;
		// Builds the update from two sources. Nickname, occupation, website and intro come from
		// the views, which the edit tools change. Gender, birthday, address and the three switches
		// come from userBean. imageUrl always sends the path from the last load.
		case R.id.activity_title_right_img:
			//提交更新用户信息
			pro.setMessage("修改中,请稍后...");
			pro.show();
			final Map<String, String> params=new HashMap<String, String>();
			params.put("id", String.valueOf(userBean.getId()));
			params.put("imageUrl", userBean.getHeadImagepath());//传的是原来的头像路径
			params.put("gender", String.valueOf(userBean.getGender()));
			params.put("nickname", tx_neckname.getText().toString());
			params.put("birthday", userBean.getBirthday());
			params.put("occupation", tx_zhiye.getText().toString());
			params.put("address", userBean.getAddress());
			params.put("website", tx_zhuye.getText().toString());
			params.put("additional", tx_jieshao.getText().toString());
			params.put("recFriend", String.valueOf(userBean.getRecFriend()));
			params.put("hotRemind", String.valueOf(userBean.getHotRemind()));
			params.put("msgStatus", String.valueOf(userBean.getMsgStatus()));
			
			InputStream sbs=null;
			// With a new photo, type 1 is sent and the bitmap is compressed to JPEG at quality 100
			// into an in-memory stream posted under the "image" field; without one, type 0 is sent
			// and the stream stays null.
			if(bitmap!=null){
				params.put("type", String.valueOf(1));
				ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
				sbs=new ByteArrayInputStream(baos.toByteArray()); 
			}
			else{
				params.put("type", String.valueOf(0));  
			}
			final InputStream is=sbs;
			new Thread(new Runnable() {
				public void run() {
					try {
						// Only status 200 counts as success; any other status or an exception
						// posts 1000, which closes the dialog and shows the network error layouts.
						if(HttpPost.post(Communication.UPDATEUSER, params, is, "image") == 200){
							mHandler.sendEmptyMessage(SUCCESS);
						}else{
							mHandler.sendEmptyMessage(1000);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(1000);
					}
				}
			}).start();
			break;
		case R.id.iv_touxiang:
			showPopMenu();
			break;
		case R.id.lay_neckname:
			NickTools nick=new NickTools();
			nick.EditNickName(this, tx_neckname,tx_top_nickname);
			break;
		case R.id.lay_sex:
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("请选择性别");
            // The index in this array is what the dialog reports: 0 is female, 1 is male. The
            // current gender checks 1 only when it equals 1.
            final String[] sexStr=new String[]{"女","男"};
            
            int sex=userBean.getGender()==1?1:0;
            builder.setSingleChoiceItems(sexStr, sex,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                tx_sex.setText((sexStr[which]));
                                // Choice 1 stores 1; choice 0 stores 2. The display code treats
                                // any value other than 1 as female, so both 0 and 2 show as
                                // female.
                                if(which == 1)
                                	userBean.setGender(1);
                                else
                                	userBean.setGender(2);
                            dialog.cancel();
                        }
                    });
            builder.show();
			break;
		case R.id.lay_birthday:
			// Starts at today. If the field holds text, it is parsed as yyyy-MM-dd; text that does
			// not parse throws ParseException, and the picker opens on today instead.
			Calendar calendar = Calendar.getInstance ();
			try {
				if(tv_birthday.getText()!=null && !tv_birthday.getText().toString().trim().equals("")){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					calendar.setTime(sdf.parse(tv_birthday.getText().toString()));
				}
				
				new DatePickerDialog(this, mDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
					
			} catch (ParseException e) {
				new DatePickerDialog(this, mDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
			
		
			break;
		case R.id.lay_zhiye:
			ZhiYeTools zhiye=new ZhiYeTools();
			AlertDialog.Builder zhyebuilder=new AlertDialog.Builder(this);
			zhyebuilder.setTitle("请选择行业");
			// Linear search for the current occupation; with no match, item stays 0 and the first
			// industry is preselected.
			int i;
			int item=0;
			for(i=0;i<zhiyesz.length;i++){
				if(tx_zhiye.getText().toString().equals(zhiyesz[i])){
					item=i;
					break;
				}
			}
			zhyebuilder.setSingleChoiceItems(zhiyesz, item,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							tx_zhiye.setText((zhiyesz[which]));
							dialog.cancel();
						}
					}
			);
			zhyebuilder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			zhyebuilder.create().show();
			break;
		case R.id.lay_location:
			// CitiesActivity's answer returns through onActivityResult under ADDRESS_REQUEST_CODE
			// as the "location" extra.
			Intent addrIntent=new Intent(this,CitiesActivity.class);
			startActivityForResult(addrIntent, ADDRESS_REQUEST_CODE);
			break;
		case R.id.lay_gerenzhuye:
			ZhuYeTools zhuye=new ZhuYeTools();
			zhuye.EditZhuYe(this, tx_zhuye);
			break;
		case R.id.lay_gerenjieshao:
			GeRenJieShao jieshao=new GeRenJieShao();
			jieshao.EditGeRenJieShao(this, tx_jieshao,tx_top_content);
			break;
		// This id and the two below belong to the avatar popup's buttons, which showPopMenu points
		// at this listener. Each closes the popup after acting.
		case R.id.rl_xiangce:
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, CAPTURE_PHONE);
			mpopupWindow.dismiss();
			break;
		case R.id.rl_paizhao:
			// The camera writes its photo to a fixed file in external storage; the CAPTURE_IMAGE
			// result then reads that same file for cropping.
			Intent mintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mintent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "xiaoma.jpg")));
			startActivityForResult(mintent, CAPTURE_IMAGE);
			mpopupWindow.dismiss();
			break;
		case R.id.bt_cancle:
			mpopupWindow.dismiss();// 关闭窗口
			break;
		case R.id.lay_zhanghushezhi:
			Intent intentz=new Intent(this,ZhangHuSheZhi.class);
			startActivity(intentz);
			break;
		}
	}
	
	/**
	 * DatePicker months are zero-based, so one is added. For example, year 1990, monthOfYear 4 and
	 * day 7 give "1990-5-7", with no zero padding.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			String birthday=new StringBuilder()
			.append(year).append("-")
			.append(monthOfYear+1)
			.append("-")
			.append(dayOfMonth).toString();
			tv_birthday.setText(birthday);
			userBean.setBirthday(birthday);
		}
	};
	
	/**
	 * Shares the value 1000 with a handler message code, but request codes and message codes
	 * travel separately and never meet.
	 */
	private static final int ADDRESS_REQUEST_CODE=1000;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADDRESS_REQUEST_CODE:
				if(data!=null){
					String location = data.getStringExtra("location");
					tv_location.setText(location);
					userBean.setAddress(location);
				}
				break;
			case CLEAR_IMAGE:
				if (data!=null) {
					dataIntent=data;
					setPicToView(data);
				}
				try {
					// Opens camera 0 and at once stops and releases it. Camera.open throws a
					// RuntimeException when the camera is missing, busy or denied, and the catch
					// ignores that.
					Camera camera = Camera.open(0);
					if (camera != null) {
						camera.stopPreview();
						camera.release();
					}
				} catch (RuntimeException e) {
					// 没有相机、没有权限或相机被占用：没有要释放的相机
				}
				break;
			case CAPTURE_IMAGE:
				File temp = new File(Environment.getExternalStorageDirectory(),
						"xiaoma.jpg");
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case CAPTURE_PHONE:
				startPhotoZoom(data.getData());

				break;
		
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private Intent dataIntent=null;
	// 裁剪图片
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CLEAR_IMAGE);
	}
	// 显示图片
	private void setPicToView(Intent picdata) {
		// Without extras, bitmap keeps its earlier value and the avatar is not changed.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			bitmap = extras.getParcelable("data");// 返回的资源图片
			iv_touxiang.setImageBitmap(bitmap);// 显示图片
		}
	}
	/**
	 * 弹出头像选择框
	 */
	private void showPopMenu() {
		View view = View.inflate(getApplicationContext(),
				R.layout.tou_ming_du, null);
		RelativeLayout rl_xiangce = (RelativeLayout) view
				.findViewById(R.id.rl_xiangce);
		RelativeLayout rl_paizhao = (RelativeLayout) view
				.findViewById(R.id.rl_paizhao);
		Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
		// The three buttons go to the activity's onClick; a tap anywhere else on the full-screen
		// layout closes the popup through the listener below.
		rl_xiangce.setOnClickListener(this);
		rl_paizhao.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		// 给当前布局view注冊一个动画
		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in));
		// 窗体
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			// 下面两句是为了点击返回键和空白地方dismiss
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 获取焦点
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}

		// The anchor view only supplies the window token; the popup fills the screen and its
		// content slides in from the bottom.
		mpopupWindow.setContentView(view);
		// showAtLocation第一个参数指的是一个view，实际上调用view.getWindowToken()方法。
		// 所以所有又父控件的view或者其子类都可以
		mpopupWindow.showAtLocation(iv_touxiang,
				Gravity.BOTTOM, 0, 0); // PopUpWindow显示的位置
		mpopupWindow.update();
	}

	private String getUriString(Uri uri) {
		String imgPath = null;
		if (uri != null) {
			String uriString = uri.toString();
			if (uriString.startsWith("file")) {
				imgPath = uriString.substring(7, uriString.length());
			} else {
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				cursor.moveToFirst();
				imgPath = cursor.getString(1);
			}

		}
		return imgPath;
	}
	private OnItemClickListener listener=new OnItemClickListener() {
		// Toggles one interest on the server. A selected tile sends type 1, and a success (any
		// nonzero state) clears it and draws the "no" background. An unselected tile sends type 0,
		// and a success marks it and draws the "yes" background. A zero state or an exception
		// posts 1003 and leaves the tile unchanged.
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			// The call runs in a worker; the tile changes on the UI thread, and 1003 shows the failure.
			new Thread(new Runnable() {
				public void run() {
					final Category category=userBean.getCategorys().get(position);
					final TextView gridChildInternet=(TextView)view.findViewById(R.id.grid_child_internet);
					if(category.getIsSelect() == 1){
						//提交参数
						StringBuffer sb=new StringBuffer();
						sb.append(Communication.USER_INTEREST)
						.append("&categoryID=").append(String.valueOf(category.getId()))
						.append("&userID=").append(app.userID)
						.append("&type=").append(1);
						try {
							JSONObject obj=Communication.getJSONObject(sb.toString());
							String state=obj.getString("state");
							if(Integer.parseInt(state)!=0){
								// View changes and the flag update are posted to the main thread,
								// so the flag changes only after a confirmed success.
								runOnUiThread(new Runnable() {
									public void run() {
										gridChildInternet.setBackgroundResource(R.drawable.gird_internet_no);
										category.setIsSelect(0);
									}
								});
							}else{
								mHandler.sendEmptyMessage(1003);
							}
						} catch (Exception e) {
							mHandler.sendEmptyMessage(1003);
						}
					}else{
						//提交参数
						StringBuffer sb=new StringBuffer();
						sb.append(Communication.USER_INTEREST)
						.append("&categoryID=").append(String.valueOf(category.getId()))
						.append("&userID=").append(app.userID)
						.append("&type=").append(0);
						try {
							JSONObject obj=Communication.getJSONObject(sb.toString());
							String state=obj.getString("state");
							if(Integer.parseInt(state)!=0){
								runOnUiThread(new Runnable() {
									public void run() {
										gridChildInternet.setBackgroundResource(R.drawable.gird_internet_yes);
										category.setIsSelect(1);
									}
								});
							}else{
								mHandler.sendEmptyMessage(1003);
							}
						} catch (Exception e) {
							mHandler.sendEmptyMessage(1003);
						}
					}
				}
			}).start();
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate so the application's list does not keep this finished
		// screen.
		app.removeActivity(this);
		super.onDestroy();
	}
}
