/*
 * Reads and writes the pushId int in the "zlhj_entrance" preferences. A non-zero static pushId is
 * returned without touching storage.
 */
package com.evvifen.belencre.until;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvifen.belencre.BelencreBaseActivity;

public class CommonUtil extends BelencreBaseActivity {

	private static int pushId = 0;
	/**
	 * 获取pushId
	 * 
	 * @param context
	 * @return
	 */
	public static int obtainPushId(Context context) {
		int result = 0;
		if (pushId == 0) {
			SharedPreferences sp = context.getSharedPreferences(
					"zlhj_entrance", Context.MODE_PRIVATE);
			if(sp!=null){
				result = sp.getInt("pushId", 0);
			}
		} else {
			result = pushId;
		}
		return result;
	}
	/**
	 * 修改pushId
	 * 
	 * @param context
	 */
	public static void changePushId(Context context,int pushId) {
		SharedPreferences sp = context.getSharedPreferences(
				"zlhj_entrance", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("pushId", pushId);
		editor.commit();
	}
}
