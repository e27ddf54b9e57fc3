/*
 * Downloads images by URL and shows them in ImageViews. downloadBitmap saves the body to a cache
 * file named by the URL's MD5, and decodeSampledBitmapFromFile decodes it reduced by a power of
 * two toward mImageSize. loadImage runs this on a shared three-thread pool and posts the result to
 * the main thread, while loadBitmap runs it on the caller's thread. The view's tag holds the last
 * URL requested, which lets late results be dropped.
 */
package com.evvifen.belencre.until.bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 图片加载：下载到应用缓存目录，按尺寸缩小解码，在后台线程加载后显示到 ImageView。
 */
public class ImageFetcher {

	/**
	 * Static and shared by every ImageFetcher, so at most three downloads run at once across all
	 * instances.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private final Context mContext;
	private final int mImageSize;
	private int mLoadingImage;

	public ImageFetcher(Context context, int imageSize) {
		mContext = context.getApplicationContext();
		mImageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	/**
	 * 在后台加载图片，加载期间显示等待图；同一个 ImageView 以最后一次请求为准，失败时保留等待图。
	 */
	public void loadImage(final String url, final ImageView imageView, boolean isBackground) {
		imageView.setTag(url);
		if (mLoadingImage != 0) {
			imageView.setImageResource(mLoadingImage);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						// The tag check drops a result that was overtaken: if the view was asked
						// for URL B after URL A, A's bitmap is discarded. A failed load leaves the
						// placeholder showing.
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * 在当前线程加载图片并显示，返回图片，失败时返回 null。
	 */
	public Bitmap loadBitmap(String url, ImageView imageView, boolean isBackground) {
		imageView.setTag(url);
		Bitmap bitmap = fetch(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		return bitmap;
	}

	private Bitmap fetch(String url) {
		// Every call downloads again and overwrites the cache file; the file is never read before
		// connecting.
		File file = downloadBitmap(mContext, url);
		if (file == null) {
			return null;
		}
		return decodeSampledBitmapFromFile(file.toString(), mImageSize, mImageSize);
	}

	/**
	 * 把地址的内容下载到缓存目录中的文件，失败时返回 null。
	 */
	public static File downloadBitmap(Context context, String url) {
		File file = null;
		HttpURLConnection conn = null;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// BigInteger.toString(16) drops leading zeros, so names can be shorter than 32 hex
			// digits, but equal URLs still map to the same file.
			file = new File(context.getCacheDir(), new BigInteger(1, digest).toString(16));
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} catch (Exception e) {
			// A partly written file is deleted, so a failed download does not leave a truncated
			// image in the cache.
			if (file != null) {
				file.delete();
			}
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 按要求的宽高算出缩小倍数后解码图片文件，不能解码时返回 null。
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles while one more halving still meets both requested sizes. For a 1600x1200 file
		// with 300x300 requested, 800x600 and 400x300 pass, 200x150 fails, so inSampleSize is 4
		// and the bitmap is 400x300. If the bounds pass fails, outWidth is -1, the loop never runs
		// and the final decode returns null.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
