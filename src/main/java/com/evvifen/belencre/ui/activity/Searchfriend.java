/*
 * Lists people the user can follow, lets the user search them by name, and follows one when its
 * row icon is tapped. onCreate binds the views and calls getData, which loads the whole list on a
 * worker thread. The search button sends a name query, and a row's status icon calls getattenData.
 * Each worker posts a what-code to mHandler, which runs on the main thread. Depending on the code,
 * mHandler replaces friendli and sets a new basefriend adapter over it, closes the progress
 * dialog, or reloads the list after a follow. Tapping a row opens PersonaPageActivity for that
 * Friend.
 */
package com.evvifen.belencre.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.DrawerActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.bean.Friend;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Searchfriend extends BelencreBaseActivity{
	LinearLayout layout_loading;

	private ProgressDialog mDialog;
	EditText friendname;
	ListView Lv_Myfriends;
	ImageFetcher mImageFetcher;
	ProgressBar processbar;
	TextView text_loading;
	ImageView imageerror;
	/**
	 * Not assigned in this class, so it keeps its default of 0 and the search request carries
	 * page=0.
	 */
	int page;
	/**
	 * Read by the item click listener and the adapters, and replaced with clear and addAll only
	 * inside mHandler, on the main thread.
	 */
	List<Friend> friendli=new ArrayList<Friend>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchfriendlayout);
		ImageView searchfriend_left_img1 = (ImageView) findViewById(R.id.searchfriend_left_img);
		
		ImageView searchfriend_right_img = (ImageView) findViewById(R.id.searchfriend_right_img);
		Lv_Myfriends = (ListView) findViewById(R.id.Lv_Myfriends);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		LinearLayout btn_seartchfriend = (LinearLayout) findViewById(R.id.btn_seartchfriend);
		friendname = (EditText) findViewById(R.id.friendname);
		processbar=(ProgressBar) findViewById(R.id.processbar);
		text_loading=(TextView) findViewById(R.id.text_loading);
		imageerror=(ImageView) findViewById(R.id.image_neterror);
		
		// One dialog is reused: the search shows it, and the 1000, 1001, 1004 and 1005 cases
		// cancel it.
		mDialog = new ProgressDialog(Searchfriend.this);
		mImageFetcher = new ImageFetcher(Searchfriend.this,app.imageSize);
		mImageFetcher.setLoadingImage(R.drawable.default_icon);
		searchfriend_left_img1.setOnClickListener(new searchfriend_left_img());
		// Both title images share one listener, so either one leads to the drawer screen.
		searchfriend_right_img.setOnClickListener(new searchfriend_left_img());
		btn_seartchfriend.setOnClickListener(new seartchfriend());
		getData();
	}
	
	/**
	 * Starts DrawerActivity and finishes this one, so Back from the drawer does not come back
	 * here.
	 */
	class searchfriend_left_img implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent in = new Intent(Searchfriend.this, DrawerActivity.class);
			startActivity(in);
			finish();
		}
	}
	/**
	 * Built while the activity is constructed on the main thread, so it is bound to the main
	 * looper and the worker threads can post to it.
	 */
	Handler mHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 99:
				Toast.makeText(getApplicationContext(), "加载yizhang",
						2000).show();
				break;
			// Reached on any exception in a worker, including JSON or number parsing errors, not
			// only on network failure; the loading layout shows the error image and text.
			case 1000: {
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "网络故障",
						2000).show();
				imageerror.setVisibility(View.VISIBLE);
				processbar.setVisibility(View.GONE);
				text_loading.setText("网络故障");
			}
				break;

			// Hides the loading layout and swaps in the full list, with a new adapter over
			// friendli.
			case 1002:
				Toast.makeText(getApplicationContext(), "加载成功",
						2000).show();
				layout_loading.setVisibility(View.GONE);
				friendli.clear();
				friendli.addAll((List<Friend>) msg.obj);
				Lv_Myfriends.setAdapter(new basefriend(friendli, mImageFetcher));
				Lv_Myfriends.setOnItemClickListener(listitem);
				
				break;
				
			// The server refused the call: only the progress dialog is closed.
			case 1001:
				mDialog.cancel();
				break;
			// An empty search result: friendli is cleared and an adapter over the empty list is
			// set.
			case 1004: {
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "没有该用户", 2000).show();
				friendli.clear();
				Lv_Myfriends.setAdapter(new basefriend(friendli, mImageFetcher));
			}// 没找到相关用户
				break;
			// A non-empty search result replaces the rows shown.
			case 1005:{
				mDialog.cancel();
				friendli.clear();
				friendli.addAll((List<Friend>) msg.obj);
				Lv_Myfriends.setAdapter(new basefriend(friendli,mImageFetcher));
				Lv_Myfriends.setOnItemClickListener(listitem);
			}break;
			
			// After a follow succeeds, the whole list is fetched again so the row icons show the
			// new status.
			case 1006:{
					Toast.makeText(getApplicationContext(), "添加关注成功", 2000).show();
					getData();
			}break;
			}
		};
	};

	class seartchfriend implements View.OnClickListener {
		@SuppressLint("ShowToast")
		public void onClick(View v) {
			final String content = friendname.getText().toString();
			// Input made only of spaces is refused, but the untrimmed text is what gets sent.
			if (content.trim().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入内容！",
						2000).show();
			} else {
				// The dialog is shown before the thread starts, and each outcome message cancels
				// it.
				mDialog.setMessage("正在加载数据，请稍后...");
				mDialog.show();
				new Thread() {
					@Override
					public void run() {
						StringBuffer sb = new StringBuffer();
						sb.append(Communication.Seartchonefriend)
								.append("&name=").append(Uri.encode(content))
								.append("&userID=").append(app.userID).append("&page=").append(page);
						try {
							JSONObject objectData = Communication
									.getJSONObject(sb.toString());
							System.out.println(objectData);
							// A missing or non-numeric state throws and is reported as 1000, as is
							// a missing searchFrient array.
							if (1 == Integer.parseInt(objectData.getString("state"))) {
								JSONArray friendArray = objectData
										.getJSONArray("searchFrient");
								System.out.println("1111111111"
										+ friendArray.length());
								// Only a non-empty result replaces friendli, on the main thread
								// (1005). An empty one is cleared by the 1004 case.
								if (friendArray.length()>0) {

									List<Friend> list = new ArrayList<Friend>();
									for (int i = 0; i < friendArray.length(); i++) {
										JSONObject json = friendArray
												.getJSONObject(i);
										Friend friend = new Friend();
										friend.setId(json.getInt("hisID"));
										friend.setHeadImg(json
												.getString("headImg"));
										friend.setNickName(json.getString("nickName"));
										friend.setAdditional(json.getString("additional"));
										friend.setHisStatus(json.getInt("hisStatus"));
										friend.setMyStatus(json.getInt("myStatus"));
										list.add(friend);
									}
									mHandler.obtainMessage(1005, list).sendToTarget();
								} else
									mHandler.sendEmptyMessage(1004);
							} else {
								// 1001 only closes the progress dialog.
								mHandler.sendEmptyMessage(1001);
							}
						} catch (Exception e) {
							mHandler.sendEmptyMessage(1000);
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	}
	
	/**
	 * Loads the full list with no page parameter and without showing the dialog; called from
	 * onCreate and again after each follow.
	 */
	public void getData() {
		new Thread() {
			public void run() {
				StringBuffer sb = new StringBuffer();
				sb.append(Communication.SeartchAllfriend)
						.append("&userID=").append(app.userID);
				try {
					JSONObject objectData = Communication.getJSONObject(sb
							.toString());
					System.out.println(objectData);
					if (1 == Integer.parseInt(objectData.getString("state"))) {
						JSONArray friendArray = objectData
								.getJSONArray("findFrient");
						if (friendArray != null) {
							// The rows replace friendli on the main thread (1002), so the reload after a
							// successful follow (1006) replaces the rows instead of doubling them.
							List<Friend> list = new ArrayList<Friend>();
							for (int i = 0; i < friendArray.length(); i++) {
								JSONObject json = friendArray.getJSONObject(i);
								Friend friend = new Friend();
								friend.setId(json.getInt("hisID"));
								friend.setHeadImg(json.getString("headImg"));
								friend.setNickName(json.getString("nickName"));
								friend.setAdditional(json.getString("additional"));
								friend.setHisStatus(json.getInt("hisStatus"));
								friend.setMyStatus(json.getInt("myStatus"));
								list.add(friend);
							}
							mHandler.obtainMessage(1002, list).sendToTarget(); // 获取列表成功！

						} else {
							mHandler.sendEmptyMessage(1003); //获取为空	
						}
					} else {
						mHandler.sendEmptyMessage(1001);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(1000);
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * No header view is added to Lv_Myfriends here, so position indexes friendli directly.
	 */
	private AdapterView.OnItemClickListener listitem=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Friend friend = friendli.get(position);
			Intent intent = new Intent(Searchfriend.this,
					PersonaPageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", friend.getId());
			// who is 1 when the tapped Friend is the user, and 0 otherwise.
			if (friend.getId()==app.userID) {
				bundle.putInt("who", 1);
			}else{
				bundle.putInt("who", 0);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	/**
	 * Each adapter is built over friendli, so mList and friendli name the same list.
	 */
	class basefriend extends BaseAdapter {

		private List<Friend> mList;
		private ImageFetcher mImageFetcher;

		public basefriend(List<Friend> mList, ImageFetcher mImageFetcher) {
			this.mList = mList;
			this.mImageFetcher = mImageFetcher;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled through convertView and the holder in its tag, so each view below
			// is set again for every position, or old values would show.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.searchfriend_list_item, null);
				viewHolder.friend_head = (ImageView) convertView.findViewById(R.id.search_friend_list_item_img);
				viewHolder.friend_name = (TextView) convertView.findViewById(R.id.search_friend_list_item_name);
				viewHolder.friend_additional = (TextView) convertView.findViewById(R.id.search_friend_list_item_intro);
				viewHolder.shifouguanzhu = (ImageView) convertView.findViewById(R.id.search_friend_list_item_status);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// org.json's getString turns a JSON null into the text "null", so that text is treated
			// like an empty path.
			if (TextUtils.isEmpty(mList.get(position).getHeadImg())
					|| mList.get(position).getHeadImg().equals("null")) {
				viewHolder.friend_head
						.setImageResource(R.drawable.default_icon);
			} else {
				// Loaded in the background; default_icon stays if the download or the decode fails.
				mImageFetcher.loadImage(Communication.BASE_URL + mList.get(position).getHeadImg(),
						viewHolder.friend_head, false);
			}
			// A null nickName or additional shows as an empty string.
			viewHolder.friend_name.setText(mList.get(position).getNickName() == null ? ""
					: mList.get(position).getNickName());
			viewHolder.friend_additional.setText(mList.get(position).getAdditional() == null ? ""
					: mList.get(position).getAdditional());
			// The user's own row hides the follow icon; INVISIBLE keeps its space in the layout.
			if (mList.get(position).getId()==app.userID) {
				viewHolder.shifouguanzhu.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.shifouguanzhu.setVisibility(View.VISIBLE);
			}
			int hisstatus=mList.get(position).getHisStatus();
			int mystatus=mList.get(position).getMyStatus();
			// myStatus 1 with hisStatus 0 shows the followed icon, and both 1 shows the mutual
			// icon. myStatus 0 shows the follow icon of the row layout.
			if (mystatus==0) {
				viewHolder.shifouguanzhu.setImageResource(R.drawable.person_page_guanzhu);
			}else if (hisstatus==0 && mystatus==1) {
				viewHolder.shifouguanzhu.setImageResource(R.drawable.yiguanzhu_01);
			}else if (hisstatus==1 && mystatus==1) {
				viewHolder.shifouguanzhu.setImageResource(R.drawable.huxiangguanzhu_01);
			}
			// A new listener is bound on each bind and captures this position; it reads the status
			// from mList and the id from friendli, which are the same list.
			viewHolder.shifouguanzhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mList.get(position).getMyStatus()==0) {
						getattenData(friendli.get(position).getId());
					}else {
						Toast.makeText(getApplicationContext(), "已关注!", 2000).show();
					}
				}
			});
			return convertView;
		}
		
		class ViewHolder {
			ImageView friend_head;
			TextView friend_name;
			TextView friend_additional;
			ImageView shifouguanzhu;
		}
	}

	/**
	 * Follows hisId on a worker thread: success posts 1006, which reloads the list; a refusal
	 * posts 1001 and an exception posts 1000.
	 */
	public void getattenData(final int hisId) {
		new Thread() {
			public void run() {
		StringBuffer sb = new StringBuffer();
		sb.append(Communication.addMyAtten)
				.append("&userID=").append(app.userID).append("&hisID=").append(hisId);
		try {
			JSONObject objectData = Communication.getJSONObject(sb.toString());
			System.out.println(objectData);
			if (1 == Integer.parseInt(objectData.getString("state"))) {
				mHandler.sendEmptyMessage(1006);
			} else {
				mHandler.sendEmptyMessage(1001);
				}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(1000);
			e.printStackTrace();
		}
			}
		}.start();
	}

}
