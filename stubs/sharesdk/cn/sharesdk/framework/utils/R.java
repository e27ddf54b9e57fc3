// Stand-in for the ShareSDK sharing service: its cache folder helper.
package cn.sharesdk.framework.utils;

import java.io.File;

import android.content.Context;

public class R {

	/**
	 * @return the path of a folder under the app's cache, ending with a separator
	 */
	public static String getCachePath(Context context, String folder) {
		File dir = new File(context.getCacheDir(), folder == null ? "sharesdk" : folder);
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}
}
