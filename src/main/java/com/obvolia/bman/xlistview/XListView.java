/*
 * Adds an inflated header and footer around the list and drives both from touches and scrolling.
 * Dragging down while the first row is visible shows the header hint, and releasing past
 * PULL_DISTANCE calls startRefresh. Reaching the bottom during a touch, or clicking the footer,
 * calls startLoadMore. mRefreshing and mLoading stop touches and scrolling from starting another
 * request until the owner calls stopRefresh or stopLoadMore.
 */
package com.obvolia.bman.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvolia.bman.R;

/**
 * A ListView with one header row for pull-to-refresh and a footer for load-more.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Measured in raw pixels, not dp, so the pull needed differs with screen density.
	 */
	private static final int PULL_DISTANCE = 60;

	private IXListViewListener mListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mFooterContent;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * -1 means no touch is in progress. onScroll relies on this so it loads more only while a
	 * finger is down.
	 */
	private float mDownY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderContent.setVisibility(View.GONE);
		// Added as not selectable, so the header row cannot be clicked or selected as a list item.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterHint.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/** Shows the refreshing state and asks the listener for the first page. */
	public void startRefresh() {
		mRefreshing = true;
		mHeaderContent.setVisibility(View.VISIBLE);
		mHeaderHint.setText("正在刷新...");
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderContent.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterHint.setText("查看更多");
	}

	private void startLoadMore() {
		// Prevents overlapping loads: repeated onScroll calls at the bottom reach onLoadMore once,
		// until stopLoadMore clears mLoading.
		if (!mEnablePullLoad || mLoading || mRefreshing) {
			return;
		}
		mLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward drag starting from the top shows the header. For example, 80 px down
			// shows the release hint and 40 px down shows the pull hint.
			if (mDownY >= 0 && !mRefreshing && getFirstVisiblePosition() == 0 && ev.getRawY() - mDownY > 0) {
				mHeaderContent.setVisibility(View.VISIBLE);
				mHeaderHint.setText(ev.getRawY() - mDownY > PULL_DISTANCE ? "松开刷新数据" : "下拉刷新");
			}
			break;
		// Up, cancel and any other action end the gesture. A pull longer than PULL_DISTANCE at the
		// top starts a refresh; anything shorter hides the header again.
		default:
			if (mDownY >= 0 && !mRefreshing) {
				if (getFirstVisiblePosition() == 0 && ev.getRawY() - mDownY > PULL_DISTANCE) {
					startRefresh();
				} else {
					mHeaderContent.setVisibility(View.GONE);
				}
			}
			mDownY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads more only when the last row is visible, the list has rows besides header and
		// footer, and a finger is down. A fling that reaches the end after the finger lifts does
		// not trigger it.
		if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount() && mDownY >= 0) {
			startLoadMore();
		}
	}
}
