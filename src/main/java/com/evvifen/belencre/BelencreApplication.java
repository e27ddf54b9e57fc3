/*
 * Keeps process-wide state for the app: screen size, login flags, default user profile fields, the
 * logged-in UserBean and a list of open activities. onCreate stores the running instance in
 * belencreApplication, and getNetworkType depends on that field to reach the system connectivity
 * service, so it can only run after onCreate. Activities register themselves with addActivity and
 * drop out with removeActivity, and clearAllActivity finishes every registered one at once.
 * getNetworkType reports which kind of connection is active, using the access point name carried
 * in the active NetworkInfo.
 */
package com.evvifen.belencre;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evvifen.belencre.bean.UserBean;

import java.util.LinkedList;
import java.util.List;

public class BelencreApplication extends Application{

	private static final String TAG = "BelencreApplication";
	/**
	 * 程序的Context
	 */
	public BelencreApplication belencreApplication;

	public Bitmap headBitmap;

	public UserBean userBean;
	public int imageSize = 800;
	public int screenWidth;

	/**
	 * 屏幕的高度
	 */
	public int screenHeight;
	
	/**
	 * 所有的activity集合
	 */
	public List<Activity> activityList = new LinkedList<Activity>();
	
	/**
	 * 是否登陆
	 */
	public boolean isLogin = false;
	/**
	 * These defaults describe a logged-out user: id -1, empty name, head image and grade strings.
	 */
	public int userID = -1;
	public String userName="";
	public String userHeadImg="";
	public String userGrade="";
	public int userGender=1;
	public int userType = 0 ;
	/**
	 * LoadingActivity keeps the typed password on the user bean only while this stays 1.
	 */
	public int hasPassword = 1;
	
	public BelencreApplication getMyApplication() {
		if (belencreApplication == null)
			belencreApplication = new BelencreApplication();
		return belencreApplication;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
		Log.i(TAG, "addActivity:" + activity.getClass().getName()
				+ "---activityList.size=" + activityList.size());
	}

	public void removeActivity(Activity activity) {
		// The contains check makes removing an activity that was never added a no-op, and nothing
		// is logged for it.
		if (activityList.contains(activity)) {
			activityList.remove(activity);
			Log.i(TAG, "removeActivity:" + activity.getClass().getName()
					+ "---activityList.size=" + activityList.size());
		}
	}

	public void clearAllActivity() {
		for (Activity activity : activityList) {
			if (activity != null) {
				activity.finish();
			}
		}
		// The list is emptied after every activity is finished, so it no longer holds references
		// to finished screens.
		activityList.clear();
		Log.i(TAG, "clearAllActivity" + "---activityList.size="
				+ activityList.size());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so getNetworkType can use this
		// field from any activity.
		belencreApplication = this;
	}

	public String getNetworkType() {
		// An available connection with no wap access point keeps this default; with no active or
		// available connection the result is "".
		String networkType = "wifi";
		ConnectivityManager manager = (ConnectivityManager) belencreApplication
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWrokInfo = manager.getActiveNetworkInfo();
		if (null != netWrokInfo && netWrokInfo.isAvailable()) {
			String info = netWrokInfo.getExtraInfo();
			String type = "";
			// wap 接入点：ctwap 单独返回，其余 wap 类型统一返回 cmwap
			if (null != info) {
				// The access point name is normalised first, e.g. " CTWAP " becomes "ctwap" and
				// gives "ctwap", "uniwap" gives "cmwap", and "cmnet" matches none and stays
				// "wifi".
				type = info.trim().toLowerCase();
			}
			if (null != info
					&& (type.equals("cmwap") || type.equals("uniwap")
							|| type.equals("3gwap") || type.equals("ctwap"))) {
				if (type.equals("ctwap")) {
					networkType = "ctwap";
				} else
					networkType = "cmwap";
			}
		} else
			networkType = "";
		return networkType;
	}

}
