/*
 * List with a pull-down refresh header and a load-more footer. onTouchEvent grows the header's
 * content while the user drags from the top, and releasing past mHeaderHeight calls onRefresh
 * until stopRefresh collapses the header. Load more starts when scrolling stops with the footer in
 * view or when the footer is tapped, and it ends with stopLoadMore. The mPullRefreshing and
 * mPullLoading flags keep either callback from firing again before the caller stops it.
 */
package com.evvifen.belencre.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvifen.belencre.R;

/**
 * 下拉刷新、上拉加载更多的列表。第一个头部视图是刷新头，最后一个尾部视图是加载更多。
 */
public class XListView extends PLA_AdapterView<ListAdapter> implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;
	// 拖动距离与头部增高的比例
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private View mHeaderView, mHeaderContent, mFooterView, mFooterContent;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	private ImageView mArrow;
	private ProgressBar mHeaderProgress, mFooterProgress;
	private int mHeaderHeight;
	/**
	 * -1 means no drag is tracked; a move that arrives without a recorded down takes its starting
	 * point from that move.
	 */
	private float mLastY = -1;
	/**
	 * Refresh starts enabled, while load more stays off until setPullLoadEnable(true).
	 */
	private boolean mEnablePullRefresh = true, mPullRefreshing;
	private boolean mEnablePullLoad, mPullLoading, mFooterAdded;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// 60dp in pixels, for example 120 at density 2. The header must be pulled past this to
		// refresh, and it rests at this height while refreshing.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// Added as not selectable, so the header is never reported as a clicked item, yet it still
		// counts in positions.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer content stays hidden while load more is off, and a tap on the footer then
		// returns early in startLoadMore.
		mFooterContent.setVisibility(View.GONE);
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部视图只加一次，放在调用者的尾部视图之后
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Clears any load in progress, so a stale flag cannot block the next startLoadMore.
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterLoading(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderState(STATE_NORMAL);
		setVisibleHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		setFooterLoading(false);
	}

	private void startLoadMore() {
		// A stop in scrolling and a footer tap can both arrive during one load; this guard lets
		// only the first one call onLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterHint.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private void setHeaderState(int state) {
		mArrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
				: state == STATE_REFRESHING ? R.string.xlistview_header_hint_loading
				: R.string.xlistview_header_hint_normal);
	}

	// 刷新头的可见高度即其内容的高度，布局中初始为 0
	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamped at 0, so dragging up past the top just hides the header.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header only changes while the list shows its first row and the header is open or
			// the finger moves down, so an upward drag first shrinks an open header.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// Dividing by OFFSET_RADIO damps the drag: 90px of finger movement adds 50px of
				// header.
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				setHeaderState(getVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the header row pinned at the top while its height changes.
				setSelection(0);
			}
			break;
		default:
			// UP, CANCEL and any other action end the drag; while a refresh runs, the header is
			// left at mHeaderHeight.
			mLastY = -1;
			if (!mPullRefreshing) {
				// With mHeaderHeight at 120, a release at 130 starts a refresh and snaps to 120,
				// while a release at 100 collapses to 0.
				if (mEnablePullRefresh && getVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_REFRESHING);
					setVisibleHeight(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setVisibleHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 用户向下滑到底部停下时加载更多；整屏放得下的列表点尾部加载
		if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
