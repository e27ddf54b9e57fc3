/*
 * Runs a four-page book rating form: each page takes a score of 1 to 10, picked on a row of ten
 * droplet images, plus free text, for the cover, content, price and "other" aspects in turn. Two
 * hidden text views hold the current page number and the current score. The Pre and Next buttons
 * copy these and the edit box into per-page fields, then refill the form for the target page
 * through initComment. On page 4, Next averages the four scores, asks for confirmation and sends
 * the review as a query string on a worker thread. The result returns through mhandler to
 * handleMessage, which opens BookCommentActivity on success or shows the network-error layout.
 */
package com.evvifen.belencre.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.CustomDialog;
import com.evvifen.belencre.until.bitmap.ImageFetcher;

public class BookRevieactivity extends BelencreBaseActivity {

	private ImageView backBtn, bookcommentImg;
	private TextView titleText;
	private ImageView homeBtn;
	private Button bookCommentPre, bookCommentNext;
	/**
	 * hiddenCommentPage holds the current page as text ("1" to "4") and drives every Pre/Next
	 * branch. hiddenCommentShuidi holds the selected score as text, and it is the only place the
	 * page's score is read from.
	 */
	private TextView hiddenCommentPage, hiddenCommentShuidi, bookCommentCover,
			bookCommentContent, bookCommentPrice, bookCommentOther;
	private ImageView bookCommentShuidi1, bookCommentShuidi2,
			bookCommentShuidi3, bookCommentShuidi4, bookCommentShuidi5,
			bookCommentShuidi6, bookCommentShuidi7, bookCommentShuidi8,
			bookCommentShuidi9, bookCommentShuidi10;
	private EditText bookCommentEditcontent;
	private Handler mhandler;
	private int userType, bookID;
	private ImageFetcher imageFetcher;
	/**
	 * Saved score and text for each page; they stay null until the user leaves that page, and
	 * initComment treats a null score as "not yet rated".
	 */
	private String cover, coverScore, content, contentScore, price, priceScore,
			other, otherScore, bookName, bookIconUrl;
	private LinearLayout noneLayout, emptyLayout, netErrorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is registered with the app object, which keeps track of open activities.
		app.addActivity(this);
		setContentView(R.layout.bookreview);
		// Handler(Callback) created here on the UI thread is bound to the main looper, so messages
		// sent from the submit thread are handled on the UI thread.
		mhandler = new Handler(this);
		// The order matters: initView needs both the extras read by parserIntent and the views
		// bound by findView.
		parserIntent();
		findView();
		initView();

	}

	/**
	 * 解析数据
	 */
	private void parserIntent() {
		userType = app.userType;
		// any user type other than 2 is submitted as 1
		if (userType != 2) {
			userType = 1;
		}
		// A missing "bookId" extra leaves bookID at -1, and that value is sent unchanged in the
		// submit URL.
		bookID = getIntent().getIntExtra("bookId", -1);
		bookName = getIntent().getStringExtra("bookName");
		bookIconUrl = getIntent().getStringExtra("bookIconUrl");
	}

	/**
	 * 绑定控件
	 */
	private void findView() {
		backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
		titleText = (TextView) findViewById(R.id.activity_title);
		homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);

		bookcommentImg = (ImageView) findViewById(R.id.book_comment_img);
		bookCommentPre = (Button) findViewById(R.id.book_comment_pre);
		bookCommentNext = (Button) findViewById(R.id.book_comment_next);
		hiddenCommentShuidi = (TextView) findViewById(R.id.hidden_comment_shuidi);
		bookCommentEditcontent = (EditText) findViewById(R.id.book_comment_editcontent);
		hiddenCommentPage = (TextView) findViewById(R.id.hidden_comment_page);
		bookCommentCover = (TextView) findViewById(R.id.book_comment_cover);
		bookCommentContent = (TextView) findViewById(R.id.book_comment_content);
		bookCommentPrice = (TextView) findViewById(R.id.book_comment_price);
		bookCommentOther = (TextView) findViewById(R.id.book_comment_other);

		bookCommentShuidi1 = (ImageView) findViewById(R.id.book_comment_shuidi1);
		bookCommentShuidi2 = (ImageView) findViewById(R.id.book_comment_shuidi2);
		bookCommentShuidi3 = (ImageView) findViewById(R.id.book_comment_shuidi3);
		bookCommentShuidi4 = (ImageView) findViewById(R.id.book_comment_shuidi4);
		bookCommentShuidi5 = (ImageView) findViewById(R.id.book_comment_shuidi5);
		bookCommentShuidi6 = (ImageView) findViewById(R.id.book_comment_shuidi6);
		bookCommentShuidi7 = (ImageView) findViewById(R.id.book_comment_shuidi7);
		bookCommentShuidi8 = (ImageView) findViewById(R.id.book_comment_shuidi8);
		bookCommentShuidi9 = (ImageView) findViewById(R.id.book_comment_shuidi9);
		bookCommentShuidi10 = (ImageView) findViewById(R.id.book_comment_shuidi10);

		noneLayout = (LinearLayout) findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Sets the title and the right-hand icon; only the back button, Pre, Next and the ten
		// droplets get click listeners, so homeBtn does nothing on tap here.
		titleText.setText(getString(R.string.read_book_comment));
		homeBtn.setImageResource(R.drawable.sa_03);

		backBtn.setOnClickListener(this);
		bookCommentPre.setOnClickListener(this);
		bookCommentNext.setOnClickListener(this);

		bookCommentShuidi1.setOnClickListener(this);
		bookCommentShuidi2.setOnClickListener(this);
		bookCommentShuidi3.setOnClickListener(this);
		bookCommentShuidi4.setOnClickListener(this);
		bookCommentShuidi5.setOnClickListener(this);
		bookCommentShuidi6.setOnClickListener(this);
		bookCommentShuidi7.setOnClickListener(this);
		bookCommentShuidi8.setOnClickListener(this);
		bookCommentShuidi9.setOnClickListener(this);
		bookCommentShuidi10.setOnClickListener(this);

		// The cover image is sized to half the screen width with a 4:5 width-to-height ratio,
		// using integer division; for example a 720 px screen gives 360 wide and 360*5/4 = 450
		// high.
		ViewGroup.LayoutParams para = bookcommentImg.getLayoutParams();
		para.width = app.screenWidth / 2;
		para.height = (para.width * 5) / 4;
		bookcommentImg.setLayoutParams(para);

		imageFetcher = new ImageFetcher(this, app.imageSize);
		// A non-empty icon path is loaded from BASE_URL plus that path; a null or empty path only
		// sets the fetcher's placeholder drawable, and nothing is loaded into the view.
		if (bookIconUrl != null && !bookIconUrl.equals("")) {
			imageFetcher.loadImage(Communication.BASE_URL + bookIconUrl,
					bookcommentImg, false);
		} else {
			imageFetcher.setLoadingImage(R.drawable.bookreview);
		}

		// All three status layouts start hidden; handleMessage shows them only after a failed
		// submit.
		noneLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.GONE);
	}

	/**
	 * One listener serves the back button, the ten droplets, and the Pre and Next buttons, told
	 * apart by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_left_img:
			finish();
			break;
		// Droplet case N fills droplets 1..N, empties N+1..10 and writes N into the hidden score.
		// For example, tapping droplet 3 shows three filled drops and stores "3", which Pre/Next
		// later copy into the page's score field.
		case R.id.book_comment_shuidi1:
			bookCommentShuidi1.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi2
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi3
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi4
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi5
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi6
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi7
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi8
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi9
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi10
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			hiddenCommentShuidi.setText(String.valueOf(1));
			break;
		case R.id.book_comment_shuidi2:
			bookCommentShuidi1.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi2.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi3
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi4
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi5
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi6
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi7
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi8
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi9
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi10
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			hiddenCommentShuidi.setText(String.valueOf(2));
			break;
		case R.id.book_comment_shuidi3:
			bookCommentShuidi1.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi2.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi3.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi4
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi5
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi6
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi7
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi8
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi9
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi10
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			hiddenCommentShuidi.setText(String.valueOf(3));
			break;
		case R.id.book_comment_shuidi4:
			bookCommentShuidi1.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi2.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi3.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi4.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi5
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi6
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi7
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi8
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi9
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi10
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			hiddenCommentShuidi.setText(String.valueOf(4));
			break;
		case R.id.book_comment_shuidi5:
			bookCommentShuidi1.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi2.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi3.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi4.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi5.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi6
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi7
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi8
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi9
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi10
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			hiddenCommentShuidi.setText(String.valueOf(5));
			break;
		case R.id.book_comment_shuidi6:
			bookCommentShuidi1.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi2.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi3.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi4.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi5.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi6.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi7
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi8
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi9
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi10
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			hiddenCommentShuidi.setText(String.valueOf(6));
			break;
		case R.id.book_comment_shuidi7:
			bookCommentShuidi1.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi2.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi3.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi4.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi5.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi6.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi7.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi8
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi9
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi10
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			hiddenCommentShuidi.setText(String.valueOf(7));
			break;
		case R.id.book_comment_shuidi8:
			bookCommentShuidi1.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi2.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi3.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi4.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi5.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi6.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi7.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi8.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi9
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi10
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			hiddenCommentShuidi.setText(String.valueOf(8));
			break;
		case R.id.book_comment_shuidi9:
			bookCommentShuidi1.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi2.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi3.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi4.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi5.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi6.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi7.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi8.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi9.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi10
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			hiddenCommentShuidi.setText(String.valueOf(9));
			break;
		case R.id.book_comment_shuidi10:
			bookCommentShuidi1.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi2.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi3.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi4.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi5.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi6.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi7.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi8.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi9.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi10.setImageResource(R.drawable.list_dushu_shuidi);
			hiddenCommentShuidi.setText(String.valueOf(10));
			break;
		case R.id.book_comment_pre:
			// Each page stores its score and text before going back, since Next reloads them from
			// these fields.
			String pagepre = hiddenCommentPage.getText().toString();
			// Leaving page 2 for page 1 stores the content page's score and text, disables Pre
			// (there is no page 0), moves the green highlight back to the cover tab and restores
			// the cover values.
			if (pagepre.equals("2")) {
				contentScore = hiddenCommentShuidi.getText().toString();
				content = bookCommentEditcontent.getText().toString();
				bookCommentPre.setClickable(false);
				bookCommentCover.setTextColor(getResources().getColor(
						R.color.green_tint));
				bookCommentContent.setTextColor(getResources().getColor(
						R.color.gray));
				initComment(coverScore, cover);
			} else if (pagepre.equals("3")) {
				priceScore = hiddenCommentShuidi.getText().toString();
				price = bookCommentEditcontent.getText().toString();
				bookCommentContent.setTextColor(getResources().getColor(
						R.color.green_tint));
				bookCommentPrice.setTextColor(getResources().getColor(
						R.color.gray));
				initComment(contentScore, content);
			} else if (pagepre.equals("4")) {
				otherScore = hiddenCommentShuidi.getText().toString();
				other = bookCommentEditcontent.getText().toString();
				bookCommentNext.setText("下一步");
				bookCommentPrice.setTextColor(getResources().getColor(
						R.color.green_tint));
				bookCommentOther.setTextColor(getResources().getColor(
						R.color.gray));
				initComment(priceScore, price);
			}
			// The page number is decremented after the branch has read the old value. It is
			// computed from whatever text is in the hidden page view, so that text must stay a
			// plain integer.
			hiddenCommentPage.setText(String.valueOf(Integer.parseInt(pagepre) - 1));
			break;
		case R.id.book_comment_next:
			String pagenext = hiddenCommentPage.getText().toString();
			// Leaving page 1 for page 2 re-enables Pre, moves the highlight to the content tab,
			// saves the cover score and text, and refills the form with any earlier content values
			// (or the default of 7 and empty text).
			if (pagenext.equals("1")) {
				bookCommentPre.setClickable(true);
				bookCommentCover.setTextColor(getResources().getColor(
						R.color.gray));
				bookCommentContent.setTextColor(getResources().getColor(
						R.color.green_tint));
				coverScore = hiddenCommentShuidi.getText().toString();
				cover = bookCommentEditcontent.getText().toString();
				initComment(contentScore, content);
			} else if (pagenext.equals("2")) {
				bookCommentContent.setTextColor(getResources().getColor(
						R.color.gray));
				bookCommentPrice.setTextColor(getResources().getColor(
						R.color.green_tint));
				contentScore = hiddenCommentShuidi.getText().toString();
				content = bookCommentEditcontent.getText().toString();
				initComment(priceScore, price);
			} else if (pagenext.equals("3")) {
				bookCommentNext.setText("完  成");
				bookCommentPrice.setTextColor(getResources().getColor(
						R.color.gray));
				bookCommentOther.setTextColor(getResources().getColor(
						R.color.green_tint));
				priceScore = hiddenCommentShuidi.getText().toString();
				price = bookCommentEditcontent.getText().toString();
				initComment(otherScore, other);
			} else if (pagenext.equals("4")) {
				otherScore = hiddenCommentShuidi.getText().toString();
				other = bookCommentEditcontent.getText().toString();

				// The four scores are summed as ints and divided by 4f, so the average keeps
				// fractions; for example 7 + 8 + 6 + 9 = 30 gives 7.5. Every score was set by
				// passing through pages 1 to 3 with Next. Integer.parseInt throws if any hidden
				// score text is not an integer.
				float avgScore = (Integer.parseInt(coverScore)
						+ Integer.parseInt(contentScore)
						+ Integer.parseInt(priceScore) + Integer
							.parseInt(otherScore)) / 4f;

				// The confirmation shows the average, and the request is only sent from the
				// positive button; the negative button just closes the dialog.
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("您的平均评分为:" + avgScore + "分\n确定提交？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								// The request is built as a query string appended to
								// BOOK_COMMENT_SUBMIT. The user id, book id and user type go in as
								// they are, and every page value passes through encodeParam. The
								// price values go under the keys cost and costScore. sb is final
								// so the Runnable below can capture it.
								final StringBuffer sb = new StringBuffer();
								sb.append(Communication.BOOK_COMMENT_SUBMIT)
										.append("&userID=")
										.append(app.userBean.getId())
										.append("&bookID=").append(bookID)
										.append("&userType=").append(userType)
										.append("&cover=").append(encodeParam(cover))
										.append("&coverScore=")
										.append(encodeParam(coverScore))
										.append("&content=").append(encodeParam(content))
										.append("&contentScore=")
										.append(encodeParam(contentScore)).append("&cost=")
										.append(encodeParam(price)).append("&costScore=")
										.append(encodeParam(priceScore)).append("&other=")
										.append(encodeParam(other)).append("&otherScore=")
										.append(encodeParam(otherScore));
								// The request runs on a worker thread; mhandler brings the
								// result back to the UI thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											// The reply's "state" field is parsed as an integer: 1
											// sends 1002 (success). Any other value, and any
											// exception from the request, JSON lookup or parse,
											// sends 1000.
											if (1 == Integer.valueOf(Communication
													.getJSONObject(sb.toString())
													.getString("state"))) {
												mhandler.sendEmptyMessage(1002);
											} else {
												mhandler.sendEmptyMessage(1000);
											}
										} catch (Exception e) {
											mhandler.sendEmptyMessage(1000);
											e.getMessage();
										}
									}
								}).start();
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			// Page 4 keeps its number, so tapping Next again after cancelling reopens the
			// confirmation. Pages 1 to 3 advance by one.
			if (pagenext.equals("4")) {
				hiddenCommentPage.setText(String.valueOf(Integer.parseInt(pagenext)));
			} else {
				hiddenCommentPage.setText(String.valueOf(Integer.parseInt(pagenext) + 1));
			}
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 1000 (network failure or non-success state) shows a toast and the network-error layout
		// inside noneLayout, hiding the empty layout.
		case 1000:
			Toast.makeText(getApplicationContext(),
					getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			break;
		// 1001 shows the server-error toast together with the empty layout instead of the
		// network-error one.
		case 1001:
			Toast.makeText(getApplicationContext(),
					getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		// 1004 shows the empty layout without a toast.
		case 1004:
			noneLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		// On success this screen is replaced by BookCommentActivity, passing the same book id,
		// name and icon path. Null strings become empty strings so the next screen receives
		// non-null extras.
		case 1002:
			Intent intent = new Intent(this, BookCommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("bookId", bookID);
			bundle.putString("bookName", bookName == null ? "" : bookName);
			bundle.putString("bookIconUrl", bookIconUrl == null ? ""
					: bookIconUrl);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * URL-encodes a value as UTF-8. String.valueOf turns a null argument into the text "null",
	 * which is then encoded as such. The catch returns an empty string, though UTF-8 is always
	 * available on Java platforms.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Restores a page's droplets, hidden score and text from saved values. A non-empty score fills
	 * droplet k when the score is at least k; for example "4" fills droplets 1 to 4 and empties 5
	 * to 10. A value of 10 or more fills all ten, below 1 fills none, and a non-numeric score
	 * throws from parseInt. Here the content parameter hides the field of the same name.
	 */
	private void initComment(String score, String content) {
		if (score != null && !score.equals("")) {
			int scoreInt = Integer.parseInt(score);
			if (scoreInt >= 1) {
				bookCommentShuidi1
						.setImageResource(R.drawable.list_dushu_shuidi);
			} else {
				bookCommentShuidi1
						.setImageResource(R.drawable.list_dushu_shuidi_01);
			}
			if (scoreInt >= 2) {
				bookCommentShuidi2
						.setImageResource(R.drawable.list_dushu_shuidi);
			} else {
				bookCommentShuidi2
						.setImageResource(R.drawable.list_dushu_shuidi_01);
			}
			if (scoreInt >= 3) {
				bookCommentShuidi3
						.setImageResource(R.drawable.list_dushu_shuidi);
			} else {
				bookCommentShuidi3
						.setImageResource(R.drawable.list_dushu_shuidi_01);
			}
			if (scoreInt >= 4) {
				bookCommentShuidi4
						.setImageResource(R.drawable.list_dushu_shuidi);
			} else {
				bookCommentShuidi4
						.setImageResource(R.drawable.list_dushu_shuidi_01);
			}
			if (scoreInt >= 5) {
				bookCommentShuidi5
						.setImageResource(R.drawable.list_dushu_shuidi);
			} else {
				bookCommentShuidi5
						.setImageResource(R.drawable.list_dushu_shuidi_01);
			}
			if (scoreInt >= 6) {
				bookCommentShuidi6
						.setImageResource(R.drawable.list_dushu_shuidi);
			} else {
				bookCommentShuidi6
						.setImageResource(R.drawable.list_dushu_shuidi_01);
			}
			if (scoreInt >= 7) {
				bookCommentShuidi7
						.setImageResource(R.drawable.list_dushu_shuidi);
			} else {
				bookCommentShuidi7
						.setImageResource(R.drawable.list_dushu_shuidi_01);
			}
			if (scoreInt >= 8) {
				bookCommentShuidi8
						.setImageResource(R.drawable.list_dushu_shuidi);
			} else {
				bookCommentShuidi8
						.setImageResource(R.drawable.list_dushu_shuidi_01);
			}
			if (scoreInt >= 9) {
				bookCommentShuidi9
						.setImageResource(R.drawable.list_dushu_shuidi);
			} else {
				bookCommentShuidi9
						.setImageResource(R.drawable.list_dushu_shuidi_01);
			}
			if (scoreInt >= 10) {
				bookCommentShuidi10
						.setImageResource(R.drawable.list_dushu_shuidi);
			} else {
				bookCommentShuidi10
						.setImageResource(R.drawable.list_dushu_shuidi_01);
			}
			// The saved score string is written back unchanged, so the next Pre/Next reads the
			// same value.
			hiddenCommentShuidi.setText(score);
			bookCommentEditcontent.setText(content);

		} else {
			// no saved score yet: default to 7
			bookCommentShuidi1.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi2.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi3.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi4.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi5.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi6.setImageResource(R.drawable.list_dushu_shuidi);
			bookCommentShuidi7.setImageResource(R.drawable.list_dushu_shuidi);

			bookCommentShuidi8
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi9
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			bookCommentShuidi10
					.setImageResource(R.drawable.list_dushu_shuidi_01);
			hiddenCommentShuidi.setText(String.valueOf(7));
			// An unrated page also starts with an empty comment box, even if content holds saved
			// text.
			bookCommentEditcontent.setText("");
		}

	}
}
