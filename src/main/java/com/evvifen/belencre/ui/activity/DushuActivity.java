/*
 * Lists the books of one category page by page. onCreate reads the category id from the "id" extra
 * and requests page 0, and each pull-up load requests the next page. A worker thread parses each
 * response and posts the page to mHandler. On the main thread the handler appends the page to
 * bookli, and showListView sets or refreshes the adapter and advances currentPage. Other message
 * codes switch between the empty, network-error and end-of-data states.
 */
package com.evvifen.belencre.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.adapter.bookadapterdushu;
import com.evvifen.belencre.bean.bookinfo;
import com.evvifen.belencre.until.Communication;
import com.evvifen.belencre.until.bitmap.ImageFetcher;
import com.evvifen.belencre.view.OneListView;
import com.evvifen.belencre.view.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DushuActivity extends BelencreBaseActivity implements
		OneListView.IXListViewListener
{

	private ImageView backBtn, homeBtn;

	private LinearLayout noneLayout, emptyLayout, netErrorLayout;

	private TextView titleText;

	private OneListView listview;
	
	private ListView lv_dushu;
	
	bookadapterdushu bookap;
	/**
	 * Holds every page loaded so far; only the main thread adds to it, in the 1002 case.
	 */
	List<bookinfo> bookli = new ArrayList<bookinfo>();

	Intent in;
	Bundle b;
	ProgressDialog pd;
	String leimuID;
	ImageFetcher mImageFetcher;

	/**
	 * Index of the next page to request. It starts at 0 and showListView increments it after each
	 * page is shown, so 0 also means no adapter exists yet.
	 */
	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dushulayout);

		in = this.getIntent();
		b = in.getExtras();

		// The extras bundle must be present. A missing "id" key is sent as the text "null" for
		// categoryID.
		leimuID = b.getString("id");
		System.out.println("leimuIDleimuID" + leimuID);
		findViewFromResource();
		initView();
		getData();
	}

	private void findViewFromResource()
	{

		backBtn = (ImageView) this.findViewById(R.id.activity_title_left_img);
		titleText = (TextView) this.findViewById(R.id.activity_title);
		homeBtn = (ImageView) this.findViewById(R.id.activity_title_right_img);

		listview = (OneListView) this.findViewById(R.id.lv_dushu);

		noneLayout = (LinearLayout) this.findViewById(R.id.none_layout);
		emptyLayout = (LinearLayout) this.findViewById(R.id.empty_layout);
		netErrorLayout = (LinearLayout) this
				.findViewById(R.id.net_error_layout);

		pd = new ProgressDialog(this);

		// 图片加载
		mImageFetcher = new ImageFetcher(this, app.imageSize);
		mImageFetcher.setLoadingImage(R.drawable.initbg);

	}

	private void initView()
	{
		titleText.setText(getString(R.string.search));

		homeBtn.setImageResource(R.drawable.duihao);
		// The right-hand button is hidden; its case in onClick only finishes the activity.
		homeBtn.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);

		// 设置刷新及下拉效果
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.activity_title_left_img:
			this.finish();
			break;
		
		case R.id.activity_title_right_img:
			this.finish();
			break;

		}

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
			// 100: the first request returned no books, so the empty view is shown.
			case 100:
				noneLayout.setVisibility(View.VISIBLE);
				netErrorLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				break;

			case 1000:
				Toast.makeText(
						DushuActivity.this.getApplicationContext(),
						DushuActivity.this.getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
				noneLayout.setVisibility(View.VISIBLE);
				netErrorLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				break;
			case 1001:
				Toast.makeText(
						DushuActivity.this.getApplicationContext(),
						DushuActivity.this.getString(R.string.server_error),
						Toast.LENGTH_SHORT).show();
				noneLayout.setVisibility(View.VISIBLE);
				netErrorLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);

				break;

			case 1002:
				// msg.obj is the page list built in getData; appending it here keeps every change
				// to bookli on the main thread.
				bookli.addAll((List<bookinfo>) msg.obj);
				showListView();
				break;
			case 1003:
				stopLoad();
				break;

			// 1004: a later request returned no books, so pull-up loading is turned off and no
			// further pages are requested.
			case 1004:
				Toast.makeText(DushuActivity.this.getApplicationContext(),
						"无数据", 2000).show();
				listview.setPullLoadEnable(false);
				break;

			}

		}
	};

	public void getData()
	{
		new Thread()
		{
			public void run()
			{
				StringBuffer sb = new StringBuffer();
				// The page number comes from currentPage; for example, the third load sends
				// &page=2.
				sb.append(Communication.seartchbook)
						.append("&categoryID=").append(leimuID)
						.append("&page=").append(currentPage);

				try
				{
					JSONObject objectData = Communication
							.getJSONObject((sb.toString()));
					JSONArray bookarray = objectData.getJSONArray("books");

					if (bookarray.length() > 0)
					{
						List<bookinfo> page = new ArrayList<bookinfo>();
						for (int i = 0; i < bookarray.length(); i++)
						{
							bookinfo book = new bookinfo();
							JSONObject bookjo = (JSONObject) bookarray.get(i);
							book.setBookid(bookjo.getInt("bookID"));
							book.setBookicon(bookjo.getString("bookIcon"));
							book.setBookname(bookjo.getString("bookName"));
							book.setBookcontent(bookjo
									.getString("rrecommendation"));
							page.add(book);
						}
						// The page goes in obj; the UI thread adds it to bookli.
						mHandler.obtainMessage(1002, page).sendToTarget();

						// A first page with fewer than 8 books is treated as the whole category,
						// and 1003 stops the load-more footer.
						if (bookarray.length() < 8)
						{
							if (currentPage == 0)
							{
								if (bookarray.length() == 0)
									mHandler.sendEmptyMessage(1004);
								else
									mHandler.sendEmptyMessage(1003);
							}

						}

					}

					else
					{
						// No books: with nothing loaded yet the category is empty (100); otherwise
						// the end of the list was reached (1004).
						if (bookli.size() == 0)
							mHandler.sendEmptyMessage(100);
						else
							mHandler.sendEmptyMessage(1004);

					}

				}

				catch (Exception e)
				{
					// Covers network failures and responses that lack the "books" array or a book
					// field.
					mHandler.sendEmptyMessage(1000);
					e.printStackTrace();
				}

			}
		}.start();

	}

	private void showListView()
	{
		if (bookli == null)
		{
			noneLayout.setVisibility(View.VISIBLE);
		}

		else
		{
			noneLayout.setVisibility(View.GONE);

			// Page 0 creates the adapter over the shared bookli. Later pages only notify it,
			// because the list was appended in place.
			if (currentPage == 0)
			{
				bookap = new bookadapterdushu(getApplicationContext(), bookli,
						mImageFetcher);
				listview.setAdapter(bookap);

			} else
			{
				bookap.notifyDataSetChanged();
				listview.stopLoadMore();
			}

			listview.setOnItemClickListener(listItemClick);
			currentPage++;
		}
	}
	private PLA_AdapterView.OnItemClickListener listItemClick = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			// One header row comes before the books, so position 1 is book index 0.
			int itemPosition = position - 1;

			int bookId =bookli.get(itemPosition).getBookid();
			Intent intent = new Intent(DushuActivity.this, RecommendActivity.class);
			intent.putExtra("bookId", bookId);
			DushuActivity.this.startActivity(intent);

		}
	};

	@Override
	public void onRefresh()
	{

		listview.stopRefresh();

	}

	@Override
	public void onLoadMore()
	{
		getData();

	}

	private void stopLoad()
	{

		listview.stopLoadMore();
		listview.setPullLoadEnable(false);
	}
}
