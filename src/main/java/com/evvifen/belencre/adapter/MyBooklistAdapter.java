/*
 * Shows a user's booklist as image tiles, each with an added-time label. Tapping the label asks
 * for confirmation, then deletes that entry on the server from a background thread and reports the
 * outcome to the caller's Handler as a message code. Tile sizing falls back to the dimensions of a
 * default drawable, decoded once in the constructor. Odd positions get half the height with FIT_XY
 * scaling, and even positions get the full height with CENTER scaling.
 */
package com.evvifen.belencre.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.R;
import com.evvifen.belencre.bean.Booklist;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.ScaleImageView;

import org.json.JSONObject;

import java.util.List;

public class MyBooklistAdapter extends BaseAdapter {
	private Context context;
	private List<Booklist> list = null;
	private ImageFetcher mImageFetcher;
	/**
	 * The default drawable's dimensions are filled once in the constructor. Only the width is read
	 * while sizing tiles.
	 */
	private int defaultImgHeight;
	private int defaultImgWidth;
	/**
	 * The caller's Handler. Every delete outcome returns through it, because the network request
	 * runs off the main thread.
	 */
	private Handler myhandler;
	private String bookid;
	private String userid;

	public MyBooklistAdapter(Context context, List<Booklist> list,
			ImageFetcher mImageFetche, Handler handler, String userid,
			String bookid) {
		this.context = context;
		this.list = list;
		this.mImageFetcher = mImageFetche;
		this.myhandler = handler;
		this.bookid = bookid;
		this.userid = userid;
		// Get default booklist image attrs
		Bitmap b = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.home_advertise_default);
		this.defaultImgHeight = b.getHeight();
		this.defaultImgWidth = b.getWidth();
	}

	@Override
	public int getCount() {
		// Needs a non-null list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_booklist_item, null);
			viewHolder.image = (ScaleImageView) convertView
					.findViewById(R.id.iv_home_item);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.tv_time_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Booklist book = (Booklist) getItem(position);
		int imageHeight = 0;
		// An image height of 0 falls back to defaultImgWidth.
		if (book.getImgHeight() == 0) {
			imageHeight = defaultImgWidth;
		} else {
			imageHeight = book.getImgHeight();
		}
		viewHolder.timeText.setText(book.getAddTime() == null ? "" : book
				.getAddTime());
		// A new listener is set on each bind. The final position it captures picks which entry the
		// confirmed delete removes.
		viewHolder.timeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setTitle("删除").setMessage("是否删除");
				b.setNegativeButton("取消", null);
				b.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The request runs on a plain Thread because Android disallows
								// network calls on the main thread. Only Handler messages come
								// back.
								new Thread() {
									@Override
									public void run() {
										// The URL is the delete endpoint plus userID and bookID
										// parameters. The book id is read from the list when the
										// delete runs, not when the row was bound.
										StringBuffer sb = new StringBuffer()
												.append(Communication.DEL_MY_BOOKLIST)
												.append("&userID=")
												.append(userid)
												.append("&bookID=")
												.append(list.get(position)
														.getBookID());
										try {
											JSONObject jsonObject = Communication
													.getJSONObject(sb
															.toString());
											String state = jsonObject
													.getString("state");
											// A state of "1" sends 123 and "0" sends 1001, while
											// any other state sends nothing. Any exception, such
											// as a failed request or a missing state key, sends
											// 1000 instead.
											if (state.equals("1")) {
												myhandler
														.sendEmptyMessage(123);
											} else if (state.equals("0")) {
												myhandler
														.sendEmptyMessage(1001);
											}
										} catch (Exception e) {
											myhandler
													.sendEmptyMessage(1000);
											e.printStackTrace();
										}
									}
								}.start();

							}
						});
				b.create().show();

			}
		});
		// The icon path is relative and is loaded again on every bind.
		mImageFetcher.loadImage(Communication.BASE_URL + book.getBookIcon(),
				viewHolder.image, false);
		// The width is set to the same value as the height. With imageHeight 400, odd positions
		// are sized 400 by 200 and even positions 400 by 400.
		viewHolder.image.setImageWidth(imageHeight);
		if (position % 2 != 0) {
			viewHolder.image.setImageHeight(imageHeight / 2);
			viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			viewHolder.image.setImageHeight(imageHeight);
			viewHolder.image.setScaleType(ImageView.ScaleType.CENTER);
		}
		return convertView;
	}

	/**
	 * Caches one row's image and time label, kept as the row's tag.
	 */
	class ViewHolder {
		ScaleImageView image;
		TextView timeText;
	}
}
