/*
 * Lets the user write a topic post with a title, body text and an optional square picture, then
 * uploads it. The picture button opens a two-choice dialog. The camera choice writes a photo to a
 * fixed file on external storage, and the gallery choice returns a content URI. Either result goes
 * to the system crop activity, and the 150x150 bitmap it returns is kept in the bitmap field and
 * shown on the button. Send reads both text fields and that bitmap and posts them from a worker
 * thread. On success it sends message 11 to the handler, which closes the progress dialog and
 * finishes the activity.
 */
package com.evvifen.belencre.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.BelencreApplication;
import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.HttpPost;
import com.evvifen.belencre.until.TwoSelectDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HuaTiBangAddActivity extends BelencreBaseActivity{

	private ProgressDialog pro;
	private TextView titleText;
	private ImageView backBtn, homeBtn,huatibangAddPhone,huatibangAddFasong;
	private TextView huatibangAddTitle;
	private TextView huatibanAddContent;
	/**
	 * Cropped picture taken from the crop result. It stays null until a crop returns data, and
	 * whether it is set decides the post's type value: 1 with an image, 0 for text only.
	 */
	private Bitmap bitmap;
	private Handler mHandler;
	Bundle extras;
	/**
	 * Request codes passed to startActivityForResult and switched on in onActivityResult:
	 * CAPTURE_IMAGE for the gallery pick, CAPTURE_PHONE for the camera shot, CLEAR_IMAGE for the
	 * crop.
	 */
	private static final int CAPTURE_IMAGE = 1,CAPTURE_PHONE=2,CLEAR_IMAGE=3;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huatibang_add);
		app = (BelencreApplication) getApplication();
		pro = new ProgressDialog(this);		
		// The handler uses the activity as its callback, so messages sent from the upload thread
		// are handled by handleMessage below on the main thread.
		mHandler = new Handler(this);
		extras=getIntent().getExtras();
		findView();
		initView();
	}


	private void findView() {
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
		huatibangAddPhone=(ImageView)findViewById(R.id.huatibang_add_phone);
		huatibangAddTitle=(TextView)findViewById(R.id.huatibang_add_title);
		huatibanAddContent=(TextView)findViewById(R.id.huatibang_add_content);
		huatibangAddFasong=(ImageView)findViewById(R.id.huatibang_add_fasong);		
	}

	private void initView() {
		titleText.setText(getString(R.string.hot_topic));
		homeBtn.setVisibility(View.GONE);
		backBtn.setOnClickListener(this);	
		// Replaces the string-resource title set at the top of this method, so this literal is
		// what shows.
		titleText.setText("发表主题");
		huatibangAddPhone.setOnClickListener(this);
		huatibangAddFasong.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			finish();
			break;
		case R.id.huatibang_add_phone:
			TwoSelectDialog.Builder builder=new TwoSelectDialog.Builder(HuaTiBangAddActivity.this);
			builder.setTitle("提示");
			builder.setTopButton("拍照", new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// 手机
					String imgPath = Environment.getExternalStorageDirectory()
							.toString() + "/zilihangjian/";
					File imgFile = new File(imgPath);
					if (!imgFile.exists()) {
						imgFile.mkdirs();// 创建文件夹
					}
					// The camera writes to this fixed path. onActivityResult rebuilds the same
					// path for CAPTURE_PHONE instead of reading the camera's result intent, and
					// each new shot overwrites the previous file.
					File temp = new File(imgPath + "img.jpg");
					Uri imgUri = Uri.fromFile(temp);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android自带的照相机
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
					startActivityForResult(intent, CAPTURE_PHONE);// 用户点击了从相机获取
				}
			});
			builder.setBottomButton("图片", new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, CAPTURE_IMAGE);
				}
			});
			TwoSelectDialog twoSelectDialog=builder.create();
			twoSelectDialog.show();
			twoSelectDialog.setCanceledOnTouchOutside(true);
			break;
			
		case R.id.huatibang_add_fasong:
			pro.setMessage("发布中,请稍后...");
			pro.show();
			try{	
				 final Map<String, String> params = new HashMap<String, String>();
				 Map<String, File> files = new HashMap<String, File>();
				 // If app.userBean is null, this throws NullPointerException, which the outer
				 // catch turns into the failure toast.
				 params.put("userID", String.valueOf(app.userBean.getId()));
				 params.put("title", huatibangAddTitle.getText().toString());
				 params.put("description",huatibanAddContent.getText().toString());
				 InputStream sbs= null;
				 if (bitmap!=null)
				 {
					params.put("type", String.valueOf(1));
					ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
					// Quality 100 is the encoder's highest setting. The whole JPEG is held in
					// memory as a byte array before it is wrapped as the upload stream.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					sbs =  new ByteArrayInputStream(baos.toByteArray());
				 } else
				 {
					 params.put("type", String.valueOf(0));
				 }
				 // Only HTTP 200 counts as success. Success dismisses the dialog and finishes
				 // through message 11. Failure, or an upload that throws, only dismisses it, so the
				 // typed text is kept for another try. The upload runs on a worker thread, and its
				 // outcome is shown on the UI thread.
				 final InputStream image = sbs;
				 new Thread(new Runnable() {
					@Override
					public void run() {
						int code = 0;
						try {
							// code stays 0 when post throws, so an exception takes the same
							// failure branch as a non-200 status.
							code = HttpPost.post(Communication.HUATIBANG_ADD, params, image, "image");
						} catch (Exception e) {
							e.printStackTrace();
						}
						final boolean posted = code == 200;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (posted) {
									showToast("发布成功");
									// The progress dialog is left open here because handling
									// message 11 is what closes it and finishes the activity.
									mHandler.sendEmptyMessage(11);
								} else
								{
									pro.cancel();
									showToast("发布失败");
								}
							}
						});
					}
				 }).start();
			}catch (Exception e) {
				e.printStackTrace();
				pro.cancel();
				showToast("发布失败");
			}
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		switch (requestCode) {
		case CAPTURE_IMAGE:
			// 用户点击了从图库中选择
			if (resultCode == RESULT_OK) {
				// data.getData() is the URI of the picked image, and it is passed straight to the
				// crop step.
				startPhotoZoom(data.getData());
			}
			break;
		case CAPTURE_PHONE:
			if (resultCode == RESULT_OK) {
				// 手机
					String imgPath = Environment.getExternalStorageDirectory()
							.toString() + "/zilihangjian/";
					File temp = new File(imgPath, "img.jpg");
					startPhotoZoom(Uri.fromFile(temp));
			
			}
			break;
		case CLEAR_IMAGE:
			if (data != null) {
				// With return-data set, the crop result carries the bitmap in its extras under
				// "data". A null intent skips this, so any earlier bitmap stays in place.
				setPicToView(data);
			}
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
	
	
	private Uri newuri;

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 150x150 pixels and returned inline as
	 * a bitmap, under request code CLEAR_IMAGE. Its result reaches onActivityResult, which passes
	 * it to setPicToView.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		newuri = intent.getData();
		startActivityForResult(intent, CLEAR_IMAGE);
	}

	/**
	 * Stores the cropped bitmap and shows it on the picture button; send later compresses this
	 * same field. A result without extras changes nothing.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			bitmap = extras.getParcelable("data");
			huatibangAddPhone.setImageBitmap(bitmap);
		}
	}

	@SuppressWarnings("deprecation")
	private String getUriString(Uri uri) {
		String path = null;
		if (uri != null) {
			String uriStr = uri.toString();
			if (uriStr.startsWith("file")) {
				path = uriStr.substring(7, uriStr.length());
			} else {
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				cursor.moveToFirst();
				path = cursor.getString(1);
			}
		}
		return path;
	}


	private InputStream getInputStream(Uri mUri) throws IOException {
		InputStream stream = null;
		try {
			stream = mUri.getScheme().equals("file") ? new FileInputStream(mUri.getPath()) : getContentResolver().openInputStream(mUri);					
		} catch (FileNotFoundException e) {
		}
		return stream;
	}


	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 11:
			pro.cancel();
			finish();
			break;
		default:
			break;
		}	
		return super.handleMessage(msg);
	}

}
