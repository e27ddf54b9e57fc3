/*
 * Collects the fields of a new activity, with an optional cover image, and uploads them. The cover
 * comes from the camera or the gallery, and both paths pass through a crop request whose 150x150
 * bitmap is stored in bitmap and shown as a preview. The send button checks the required fields,
 * compresses any cover to JPEG and posts everything on a worker thread. On success, message 111
 * closes the progress dialog and returns to ActivActivity or MyActivity, according to the type
 * extra, passing the received extras back.
 */
package com.evvifen.belencre.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.DrawerActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.HttpPost;
import com.evvifen.belencre.until.TwoSelectDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ActivAddActivity extends BelencreBaseActivity {
	ImageView activity_title_left_img;
	ImageView activity_title_right_img;
	TextView activity_title;
	private Handler myhanler;
	ImageView huodongfengmian;
	EditText hotacvtivity_titile;
	EditText hotacti_time;
	EditText baoming_time;
	EditText hotacti_address;
	EditText person_no;
	EditText hotacti_host;
	EditText hotacti_feiyong;
	EditText hotacti_zixuntel;
	EditText hotacti_jianjie;
	/**
	 * The extras this screen was started with, passed back unchanged on return so the list screen
	 * can rebuild from them.
	 */
	Bundle b;
	ImageView iv_fasong;
	String type;

	private ProgressDialog pro;

	/**
	 * The last cropped cover, null until a crop returns data; whether it is set decides the
	 * upload's type field.
	 */
	private Bitmap bitmap;

	/**
	 * Request codes for the gallery pick, the camera shot and the crop result, all handled in
	 * onActivityResult.
	 */
	private static final int CAPTURE_IMAGE = 1;
	private static final int CAPTURE_PHONE = 2;
	private static final int CLEAR_IMAGE = 3;
	private Uri newuri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(this);
		setContentView(R.layout.addactivitylayout);
		// The caller must supply extras, or getString is called on null.
		b = getIntent().getExtras();
		type = b.getString("type");
		findview();
	}

	public void findview() {
		activity_title_left_img = (ImageView) findViewById(R.id.activity_title_left_img);
		activity_title_right_img = (ImageView) findViewById(R.id.activity_title_right_img);
		activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText("发表活动");
		hotacvtivity_titile = (EditText) findViewById(R.id.hotacvtivity_titile);
		huodongfengmian = (ImageView) findViewById(R.id.huodongfengmian);
		hotacti_time = (EditText) findViewById(R.id.hotacti_time);
		baoming_time = (EditText) findViewById(R.id.baoming_time);
		hotacti_address = (EditText) findViewById(R.id.hotacti_address);
		person_no = (EditText) findViewById(R.id.person_no);
		hotacti_host = (EditText) findViewById(R.id.hotacti_host);
		hotacti_feiyong = (EditText) findViewById(R.id.hotacti_feiyong);
		hotacti_zixuntel = (EditText) findViewById(R.id.hotacti_zixuntel);
		hotacti_jianjie = (EditText) findViewById(R.id.hotacti_jianjie);
		iv_fasong = (ImageView) findViewById(R.id.iv_fasong);
		myhanler = new Handler(this);

		pro = new ProgressDialog(this);
		huodongfengmian.setOnClickListener(this);
		activity_title_left_img.setOnClickListener(this);
		activity_title_right_img.setOnClickListener(this);
		iv_fasong.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huodongfengmian:
			TwoSelectDialog.Builder builder = new TwoSelectDialog.Builder(this);
			builder.setTitle("提示");
			builder.setTopButton("拍照", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The camera writes the shot to this fixed file, and onActivityResult rebuilds
					// the same path for CAPTURE_PHONE, so both strings must stay in step. Each new
					// shot overwrites img.jpg.
					String      imgPath   = Environment.getExternalStorageDirectory().toString()+ "/zilihangjian/";
			        File dirFile=new File(imgPath);
			        if(!dirFile.exists()){
			            dirFile.mkdirs();
			        }
			        File file=new File(imgPath+"img.jpg");
			        Uri uri=Uri.fromFile(file);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, CAPTURE_PHONE);

				}
			});

			builder.setBottomButton("图片", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The URI of the picked image comes back as the data of the result intent.
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, CAPTURE_IMAGE);
				}
			});
			TwoSelectDialog twoSelectDialog = builder.create();
			twoSelectDialog.show();
			twoSelectDialog.setCanceledOnTouchOutside(true);
			break;

		case R.id.activity_title_left_img:
			Intent myIntent = new Intent(this, ActivActivity.class);
			// Returns to the list with the same extras, including activID, activBigImgUrl and the
			// type value this screen was opened with.
			myIntent.putExtras(b);
			startActivity(myIntent);
			this.finish();
			break;
		case R.id.activity_title_right_img:
			startActivity(new Intent(this, DrawerActivity.class));
			app.clearAllActivity();
			break;
		case R.id.iv_fasong:
			// Fields are checked in order, and the first empty one stops the send; text of only
			// spaces counts as empty. The registration time and host fields may be left empty.
			// Values are sent untrimmed.
			if (hotacvtivity_titile.getText().toString().trim().equals("")) {
				showToast("请填写活动标题！");
				return;
			}
			if (hotacti_time.getText().toString().trim().equals("")) {
				showToast("请填写活动时间！");
				return;
			}
			if (hotacti_address.getText().toString().trim().equals("")) {
				showToast("请填写活动地址！");
				return;
			}
			if (person_no.getText().toString().trim().equals("")) {
				showToast("请填写活动人数！");
				return;
			}
			if (hotacti_feiyong.getText().toString().trim().equals("")) {
				showToast("请填写活动费用！");
				return;
			}
			if (hotacti_zixuntel.getText().toString().trim().equals("")) {
				showToast("请填写咨询电话！");
				return;
			}
			if (hotacti_jianjie.getText().toString().trim().equals("")) {
				showToast("请填写活动简介！");
				return;
			}
			pro.setMessage("发布中,请稍后...");
			pro.show();
			try {
				final Map<String, String> params = new HashMap<String, String>();
				Map<String, File> files = new HashMap<String, File>();
				// Needs a signed-in user; if userBean is null, the exception reaches the catch
				// below, which closes the dialog.
				params.put("userID", String.valueOf(app.userBean.getId()));
				params.put("title", hotacvtivity_titile.getText().toString());
				params.put("timeCycle", hotacti_time.getText().toString());
				params.put("timedes", baoming_time.getText().toString());
				params.put("address", hotacti_address.getText().toString());
				params.put("thehost", hotacti_host.getText().toString());
				params.put("peoplelimit", person_no.getText().toString());
				params.put("cost", hotacti_feiyong.getText().toString());
				params.put("phone", hotacti_zixuntel.getText().toString());
				params.put("description", hotacti_jianjie.getText().toString());

				InputStream sbs = null;
				if (bitmap != null) {
					// A type of 1 tells the upload that a cover follows, and 0 that there is none.
					params.put("type", String.valueOf(1));
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Full-quality JPEG of the cropped bitmap, held in memory; sbs stays null when
					// no cover was chosen.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					sbs = new ByteArrayInputStream(baos.toByteArray());
				} else {
					params.put("type", String.valueOf(0));
				}

				// Only HTTP status 200 counts as success, and only then is message 111 sent to
				// close the dialog and navigate. Any other status, or an upload that throws, closes
				// the dialog with "发布失败". The upload runs on a worker thread, and its outcome is
				// shown on the UI thread.
				final InputStream image = sbs;
				new Thread(new Runnable() {
					@Override
					public void run() {
						int code = 0;
						try {
							code = HttpPost.post(Communication.HUODONG_ADD, params, image, "image");
						} catch (Exception e) {
							e.printStackTrace();
						}
						final boolean posted = code == 200;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (posted) {
									showToast("发布成功");
									myhanler.sendEmptyMessage(111);
								} else {
									pro.cancel();
									showToast("发布失败");
								}
							}
						});
					}
				}).start();

			} catch (Exception e) {
				e.printStackTrace();
				pro.cancel();
				showToast("发布失败");
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CAPTURE_IMAGE:
			// The gallery result goes on to cropping; a cancelled pick does nothing.
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
			break;
		case CAPTURE_PHONE:
			// The result intent is not read here; the photo is taken from the file named when the
			// camera was started.
			if (resultCode == RESULT_OK) {
				String      imgPath   = Environment.getExternalStorageDirectory().toString()+ "/zilihangjian/";
				File temp = new File(imgPath, "img.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case CLEAR_IMAGE:
			// Crop data is applied whenever it is present, without checking resultCode.
			if (data != null) {
				setPicToView(data);
			}

			// Camera 0 is opened and released at once after every crop result.
			Camera camera = null;
			try {
				camera = Camera.open(0);
			} catch (RuntimeException e) {
				// The camera is busy, absent or not permitted; the crop result does not need it.
			}
			if (camera != null) {
				camera.stopPreview();
				camera.release();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Asks for a square 1:1 crop scaled to 150x150 and returned as a bitmap under "data" in
		// the result extras, which setPicToView reads.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		newuri = intent.getData();
		startActivityForResult(intent, CLEAR_IMAGE);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// Replaces any earlier cover, so the preview shows the same bitmap that will be
			// uploaded.
			bitmap = extras.getParcelable("data");
			huodongfengmian.setImageBitmap(bitmap);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 111:
			// Closes the dialog first; a type other than the two below leaves this screen open.
			pro.cancel();
			// ActivActivity sets this value when it opens the form from its add button.
			if (type.equals("ActivActivity")) {
				Intent myIntent = new Intent(this, ActivActivity.class);
				myIntent.putExtras(b);
				startActivity(myIntent);
				this.finish();
			} else if (type.equals("MyActivity")) {
				Intent myIntent = new Intent(this, MyActivity.class);
				myIntent.putExtras(b);
				startActivity(myIntent);
				this.finish();
			}
			break;
		}
		return super.handleMessage(msg);
	}

}
