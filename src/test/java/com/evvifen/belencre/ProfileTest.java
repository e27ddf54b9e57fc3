/*
 * Drives the profile screen end to end for the signed-in user. It toggles interests and changes
 * each field through its dialog or the city picker. It swaps the head image through gallery,
 * camera and crop results, saves, and reads the stored user row back from the server database.
 * Results of started activities are fed in with Robolectric's receiveResult in the order the
 * screen asks for them, so each started() call must match the next intent the screen sends. The
 * last tests cover the service pages and the edit screens opened on their own.
 */
package com.evvifen.belencre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvifen.belencre.ui.usercenter.CitiesActivity;
import com.evvifen.belencre.ui.usercenter.EditNeckName;
import com.evvifen.belencre.ui.usercenter.EditZhiYe;
import com.evvifen.belencre.ui.usercenter.SelfIntroduction;
import com.evvifen.belencre.ui.usercenter.ServiceActivity;
import com.evvifen.belencre.ui.usercenter.ServiceDetailActivty;
import com.evvifen.belencre.ui.usercenter.UserDetailActivity;

/** The profile screen with its dialogs, picked images and save; the service pages. */
public class ProfileTest extends AppTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void pick(AdapterView<?> list, int position) {
		// Builds the row through the adapter and passes it with the position doubled as id, so the
		// list's item-click listener runs as if the row had been tapped.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Opens a row's edit dialog, types into its field and presses 完成. */
	static void edit(Activity a, int row, int field, String value) {
		click(a, row);
		// Relies on the row click having just opened an AlertDialog as the latest dialog; any
		// other kind of dialog makes this cast fail.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(field)).setText(value);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper tasks the positive button posted, so the edited value is on screen
		// before the next step.
		ShadowLooper.idleMainLooper();
	}

	/** Stand-in for the device's media scanner, asked by Android to index the file the camera is to write. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Every call, whatever the method or path, gets the same Bundle holding a content Uri
			// under Intent.EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}
		/**
		 * Returning true lets the provider come up; the remaining methods return null or 0.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	UserDetailActivity profile() throws Exception {
		UserDetailActivity p = open(UserDetailActivity.class);
		// A non-null adapter on the interest grid marks the profile as loaded; callers rely on
		// that before reading fields.
		waitFor(() -> ((AdapterView<?>) p.findViewById(R.id.grid_interest)).getAdapter() != null);
		return p;
	}

	List<Integer> interests() {
		List<Integer> ids = new ArrayList<Integer>();
		// Category ids of user 1, in the order findAll gives them; an empty list means no
		// interests.
		for (JsonObject c : server.db().findAll("userCategories", "userID", 1)) {
			ids.add(c.get("categoryID").getAsInt());
		}
		return ids;
	}

	@Test
	public void profileEditsAreSavedAndShownAgain() throws Exception {
		signIn(MOBILE, PASSWORD);
		UserDetailActivity p = profile();
		assertEquals("书友甲", text(p, R.id.tx_top_nickname));
		assertEquals("男", text(p, R.id.tx_sex));
		assertEquals("1990-5-12", text(p, R.id.tv_birthday));
		waitFor(() -> shadowOf(((ImageView) p.findViewById(R.id.iv_touxiang)).getDrawable()).getCreatedFromResId() == -1); // the head image
		AdapterView<?> grid = (AdapterView<?>) p.findViewById(R.id.grid_interest);
		// 16 interest categories; grid position p holds category p + 1, as the picks below show.
		assertEquals(16, grid.getAdapter().getCount());
		pick(grid, 2); // 历史 on
		pick(grid, 1); // 文学 off
		// User 1 starts with category 2: position 2 adds 3 and position 1 removes 2, leaving [3].
		// Each toggle reaches the server at once, before the save button is pressed.
		waitFor(() -> List.of(3).equals(interests()));

		edit(p, R.id.lay_neckname, R.id.et_necknames, "新昵称");
		click(p, R.id.lay_sex);
		// Sex list item 0 is stored as gender 2 and shown again as 女.
		pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
		click(p, R.id.lay_birthday);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is March and the saved text is 1992-3-8, with
		// no zero padding.
		date.updateDate(1992, 2, 8);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(p, R.id.lay_zhiye);
		pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 3);
		click(p, R.id.lay_location);
		Intent cityRequest = started();
		// The picker is opened from the very intent the profile sent, and its result intent is
		// then delivered back under that request.
		CitiesActivity cities = open(cityRequest);
		pick((ListView) cities.findViewById(R.id.id_city), 1);
		shadowOf(p).receiveResult(cityRequest, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		edit(p, R.id.lay_gerenzhuye, R.id.et_zhuye, "www.shuyou.cn");
		edit(p, R.id.lay_gerenjieshao, R.id.et_jieshao, "爱读历史");
		// The introduction also updates the top summary line at once, before any save.
		assertEquals("爱读历史", text(p, R.id.tx_top_content));

		click(p, R.id.iv_touxiang);
		// The head-image click opens a popup window rather than a dialog, so its buttons are
		// reached through the application's latest popup.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rl_xiangce).performClick();
		Intent gallery = started();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The gallery result must lead straight to a crop request for the picked Uri.
		shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = started();
		assertEquals(picked, crop.getData());
		Bitmap head = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		head.eraseColor(0xff3366cc);
		// The crop answers with its bitmap under the data extra; the save later sends it to the
		// server.
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", head));

		click(p, R.id.activity_title_right_img);
		waitFor(p::isFinishing);
		JsonObject row = server.db().find("users", "id", 1);
		assertEquals("新昵称", row.get("nickname").getAsString());
		assertEquals(2, row.get("gender").getAsInt());
		assertEquals("1992-3-8", row.get("birthday").getAsString());
		assertEquals("教育培训", row.get("occupation").getAsString());
		assertEquals("上海", row.get("address").getAsString());
		byte[] jpeg = server.db().file(row.get("headImg").getAsString());
		// A JPEG file always starts with the bytes 0xFF 0xD8, so these first two bytes show the
		// stored head image was encoded as JPEG.
		assertTrue(jpeg[0] == (byte) 0xff && jpeg[1] == (byte) 0xd8);
		// The saved nickname also reaches app.userBean, not only the server row.
		assertEquals("新昵称", app.userBean.getNickname());

		// A fresh profile, read again from the server, must show every saved value.
		UserDetailActivity again = profile();
		assertEquals("新昵称", text(again, R.id.tx_neckname));
		assertEquals("女", text(again, R.id.tx_sex));
		assertEquals("1992-3-8", text(again, R.id.tv_birthday));
		assertEquals("教育培训", text(again, R.id.tx_zhiye));
		assertEquals("上海", text(again, R.id.tx_location));
		assertEquals("www.shuyou.cn", text(again, R.id.tx_zhuye));
		assertEquals("爱读历史", text(again, R.id.tx_jieshao));
	}

	@Test
	public void cameraPhotoGoesToTheCropperAndFailuresAreToldToTheUser() throws Exception {
		// Registers MediaScanner under the media authority for this test.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		signIn(MOBILE, PASSWORD);
		// A path the server lacks makes the screen fall back to default_icon.
		app.userBean.setHeadImagepath("img/none.png"); // a head image the server lacks
		UserDetailActivity p = profile();
		waitFor(() -> PeopleTest.icon(p.getWindow().getDecorView(), R.id.iv_touxiang) == R.drawable.default_icon);
		click(p, R.id.iv_touxiang);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rl_paizhao).performClick();
		Intent camera = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera answers with no intent, so the crop request must point at xiaoma.jpg in
		// external storage instead of any returned Uri.
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(new java.io.File(Environment.getExternalStorageDirectory(), "xiaoma.jpg")),
				started().getData());

		// With no account 99 the interest toggle fails: the toast shows, and user 1's interests
		// stay [2].
		app.userID = 99; // an account the server no longer has
		pick((AdapterView<?>) p.findViewById(R.id.grid_interest), 0);
		waitFor(() -> "修改兴趣失败".equals(toast()));
		assertEquals(List.of(2), interests());
		open(UserDetailActivity.class);
		// Reloading the profile for the missing account reports server_error.
		waitFor(() -> app.getString(R.string.server_error).equals(toast()));
	}

	@Test
	public void servicePagesShowTheirImageAndTitle() throws Exception {
		ServiceActivity service = open(ServiceActivity.class);
		// rows, titles and images are parallel arrays: index i of each belongs to the same service
		// page, so all three must keep the same length and order.
		int[] rows = { R.id.tv_jianjie, R.id.tv_linian, R.id.tv_zhidu, R.id.tv_xianzhuang, R.id.tv_mendian };
		String[] titles = { "品牌简介", "品牌理念", "会员制度", "发展现状", "门店概况" };
		int[] images = { R.drawable.jianjie_06, R.drawable.linian_03, R.drawable.huiyuan_21, R.drawable.fazhan_08,
				R.drawable.mendian11 };
		for (int i = 0; i < rows.length; i++) {
			click(service, rows[i]);
			ServiceDetailActivty page = open(started());
			assertEquals(titles[i], text(page, R.id.activity_title));
			assertEquals(images[i], shadowOf(((ImageView) page.findViewById(R.id.iv_images)).getDrawable())
					.getCreatedFromResId());
		}
		// Running setup and then destroy on the activity must remove it from app.activityList.
		ServiceDetailActivty left = Robolectric.buildActivity(ServiceDetailActivty.class).setup().destroy().get();
		assertTrue(!app.activityList.contains(left));
	}

	@Test
	public void unstartedEditScreensOpenOnTheirLayouts() {
		// Each edit screen must inflate its layout when opened on its own.
		assertNotNull(open(EditNeckName.class).findViewById(R.id.et_necknames));
		assertNotNull(open(EditZhiYe.class).findViewById(R.id.et_zhiye));
		assertNotNull(open(SelfIntroduction.class).findViewById(R.id.et_jieshao));
	}
}
