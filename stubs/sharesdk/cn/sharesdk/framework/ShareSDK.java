// Stand-in for the ShareSDK sharing service: it shares nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing in this stub, unlike ShareSDK's initSDK, which sets up the SDK.
	 */
	public static void initSDK(Context context) {
	}
}
