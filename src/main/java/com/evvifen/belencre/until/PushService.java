/*
 * Runs a background service that polls the server for push messages and posts a notification for
 * each new one. On start, a single worker thread sleeps ten minutes, fetches the first pending
 * message into the shared advertisement field, then posts myRunnable to the main thread.
 * myRunnable notifies only if the message id differs from the last one shown, and then stores that
 * id. Tapping the notification opens a screen chosen by the message's sontype. Destroying the
 * service interrupts the thread and removes pending posts.
 */
package com.evvifen.belencre.until;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.evvifen.belencre.DrawerActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.bean.Advertisement;
import com.evvifen.belencre.ui.activity.ActivCommentActivity;
import com.evvifen.belencre.ui.activity.AdvertsActivity;
import com.evvifen.belencre.ui.activity.BookList_bangdan;
import com.evvifen.belencre.ui.activity.HuaTiBangActivity;
import com.evvifen.belencre.ui.activity.RecommendActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushService extends Service {
	private Context context;//上下文
	/**
	 * Id of the last message notified. It is loaded in onCreate and updated after each
	 * notification, so the same message is not shown twice.
	 */
	private int pushId;//消息Id
	private static final String PARAM_TYPE_INTEGER = "int";
	private Advertisement advertisement;//消息类
	/**
	 * Bound to the main looper, because services are constructed on the main thread, so myRunnable
	 * runs there and not on the polling thread.
	 */
	final Handler myHandler = new Handler();
	private Thread pushThread;//获取消息的线程
    

	@Override
	public void onCreate() {    //首次创建服务时系统将调用此方法来执行一次性设置程序
		super.onCreate();
		context = this;
		pushId = CommonUtil.obtainPushId(context);//获取存储的pushId
		
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		sendMessage();      //启动线程去获取消息
		return flags;
	}
	/**
	 * 新建获取消息请求线程，并启动
	 */
	protected void sendMessage() {
		   // Repeated start commands therefore never create a second poller.
		   if (pushThread != null) {
			   return;      //线程已在运行
		   }
		   pushThread = new Thread(new Runnable() {
			        @Override
					public void run() {
			            while (true) {
			                try {
			                    // Because the thread sleeps first, the first check happens ten
			                    // minutes after start, not immediately.
			                    Thread.sleep(600000);//每10分钟刷新一次
			                    getPush(); //获取推送消息接口
			                    myHandler.post(myRunnable);//在主线程发送通知
			                } catch (InterruptedException e) {
			                    // An interrupt during sleep ends the loop. One arriving during
			                    // getPush is only seen at the next sleep.
			                    return;      //服务已销毁
			                }
			            }
			        }
			    });
		   pushThread.start();}
	
	/**
	 * 线程，向手机发送消息通知
	 */
	final Runnable myRunnable = new Runnable() {
        @Override
		public void run() {
        	// Example: a stored pushId of 7 and a fetched id of 7 means no notification, while a
        	// fetched id of 8 notifies and saves 8. A null advertisement, from an empty list or a
        	// failed request, shows nothing.
        	if(advertisement!=null&&advertisement.getId()!=pushId){
        	  int id=advertisement.getId();
     	       	// The current time truncated to int serves as both the notification id and the
     	       	// PendingIntent request code, so each notification stays separate.
     	       	myNotification(advertisement,(int) System.currentTimeMillis());
       
        	  // The id is written to preferences as well as to the field, so it can outlast the
        	  // service.
        	  SharedPreferences preferences=context.getSharedPreferences("zlhj_entrance",Context.MODE_PRIVATE);
	          SharedPreferences.Editor editor=preferences.edit();  //取得编辑器
	          editor.putInt("pushId",id);   //保存已推送的消息id
		      editor.commit();  //保存设置
		      pushId=id;
        	}
        }
    };
	 @Override
	 public void onDestroy(){
	  if (pushThread != null) {
		  pushThread.interrupt();
	  }
	  myHandler.removeCallbacks(myRunnable);
	  super.onDestroy();
	 }
	 
	 /**
	 * 获取推送消息接口
	 */
	 protected void getPush() { 
			// Cleared first, so a failed or empty poll leaves null and nothing is notified.
			advertisement = null;
			String urlString = Communication.PUSH ;
			try {
				JSONObject objectData = Communication.getJSONObject(urlString);
				/** 返回结果码  */
				int state = Integer.valueOf(objectData.getString("state"));
				if(1 == state){
					JSONArray jsonArray = objectData.getJSONArray("pushMessage");
					int length = jsonArray.length();
					if (length > 0){
						       advertisement = new Advertisement();
							   JSONObject jsonObject = jsonArray.getJSONObject(0);
							   advertisement.setId(jsonObject.getInt("id"));
							   advertisement.setTargetID(jsonObject.getInt("targetID"));
							   advertisement.setSontype(jsonObject.getInt("sontype"));
							   advertisement.setType(jsonObject.getInt("type"));
							   advertisement.setPicture(jsonObject.getString("picture"));
							   advertisement.setBigImg(jsonObject.getString("bigImg"));
							   advertisement.setDescription(jsonObject.getString("description"));
							   advertisement.setLabel(jsonObject.getString("label"));	     					
					    }
					 }
				} catch (Exception e) {
				e.printStackTrace();
				
			}

		 } 
	
	 /**
	   * 推送通知
	   * @param advertisement
	   * @param time
	   */

	    @SuppressWarnings("deprecation")
		private void myNotification(Advertisement advertisement,int time) {  
	        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);     
	        Notification notification = new Notification();       
	        notification.icon = R.drawable.logo_icon;             //设置通知的图标         
	        notification.tickerText = "字里行间 你有新信息";         //设置滚动条所显示的文字      
	        notification.when = System.currentTimeMillis();       //设置信息的发送时间
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;  //设置自动被清除 
	        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
	        // request code. The time-based code keeps earlier notifications pointing at their own
	        // targets.
	        notification.setLatestEventInfo(getApplicationContext(), advertisement.getLabel(), advertisement.getDescription(), PendingIntent.getActivity(this, time, broadCastIntent("字里行间",advertisement), PendingIntent.FLAG_UPDATE_CURRENT));
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;   //设置自动消失      
	        notification.defaults |= Notification.DEFAULT_SOUND;  //设置声音提醒  
	       
	        manager.notify(time, notification);
	    } 
	
	    public Intent broadCastIntent(String action,Advertisement advertisement) {
	       	Intent intent = null;
	       	Bundle bundle = new Bundle();
			// Maps sontype to a screen: 1 opens the ad page, 2 the recommendation, 3 the topic, 4
			// the activity and 5 the book list. Any other value opens the main drawer screen. Each
			// case passes targetID under its own key.
			switch (advertisement.getSontype()) {
			    case 4:   //进入活动详情
					intent = new Intent(this, ActivCommentActivity.class);
					bundle.putInt("activID", advertisement.getTargetID());
					intent.putExtras(bundle);
					break;
			    case 3:   //进入话题详情
					intent =new Intent(this,HuaTiBangActivity.class);
		            bundle.putInt("hotTopicID",advertisement.getTargetID());	 
		            intent.putExtras(bundle);
			 		break;
			    case 2:   //进入推荐页
					intent =new Intent(this,RecommendActivity.class);
		            bundle.putInt("bookId",advertisement.getTargetID());	            
		            intent.putExtras(bundle);
			 		break;
			    case 1:   // 进入广告页
					intent =new Intent(this,AdvertsActivity.class);
		            bundle.putString("bigImg",advertisement.getBigImg());	            
		            bundle.putInt("adid",advertisement.getTargetID());
		            intent.putExtras(bundle);
			 		break;
			    case 5:   //进入书单
					intent =new Intent(this,BookList_bangdan.class);
		            // The book list receives the target id as a String and its picture from
		            // bigImg, unlike the other cases.
		            bundle.putString("tagetid",String.valueOf(advertisement.getTargetID()));	
		            bundle.putString("picture",advertisement.getBigImg());
		            bundle.putString("lable",advertisement.getLabel());
		            intent.putExtras(bundle);
			 		break;
				default:
					intent = new Intent(this,DrawerActivity.class);
					break;				
				}
	       	return intent;
	       }
	}
