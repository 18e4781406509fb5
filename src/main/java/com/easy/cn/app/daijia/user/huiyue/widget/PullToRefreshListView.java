/*
 * ListView with a header that the user drags down to request a refresh. The header is hidden by a
 * negative top padding equal to its measured height. A press records the start point if the list
 * is at the top. Each move sets the padding from the drag distance and picks pull or release.
 * Lifting past the header height enters REFRESHING and calls the listener. The state stays
 * REFRESHING, ignoring drags, until the caller calls onRefreshComplete.
 */
package com.easy.cn.app.daijia.user.huiyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表，头部作为ListView的header，点击位置因此偏移一位
 */
public class PullToRefreshListView extends ListView {

	/**
	 * setState maps each of these values to the header's padding, arrow, spinner and text.
	 */
	private static final int DONE = 0;// 头部隐藏
	private static final int PULL_TO_REFRESH = 1;// 下拉刷新
	private static final int RELEASE_TO_REFRESH = 2;// 松开刷新
	private static final int REFRESHING = 3;// 正在刷新

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Measured once in init; if the header's content changes height later, this value is stale.
	 */
	private int headContentHeight;// 头部高度
	/**
	 * Set on press, or on the first move that reaches the top; cleared on release.
	 */
	private boolean isRecord;// 是否记录了起点
	private float startY;// 下拉起点
	private int state;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflated with no parent; the ListView gives it layout params when it is added.
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// 测量头部高度，用负的上边距隐藏
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// Runs before addHeaderView, so the header is already hidden when it first appears.
		setState(DONE);
		// The final false makes the header row unselectable.
		addHeaderView(headView, null, false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 按在行上时按下事件只经过这里
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			recordDown(event);
		}
		// Default interception is kept, so taps on rows still reach them.
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * 按下时在顶部则记录起点
	 */
	private void recordDown(MotionEvent event) {
		isRecord = isTop();
		startY = event.getY();
	}

	/**
	 * 列表是否在顶部：头部可见，或头部高度为0未排入而第一行完整可见
	 */
	private boolean isTop() {
		return getFirstVisiblePosition() == 0
				|| getFirstVisiblePosition() == 1 && getChildCount() > 0 && getChildAt(0).getTop() >= 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recordDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// 滑到顶部后才开始记录
			if (!isRecord && isTop()) {
				isRecord = true;
				startY = event.getY();
			}
			if (isRecord && state != REFRESHING) {
				// With a 100 px header, a 60 px drag gives padding −40 and PULL_TO_REFRESH; a 150
				// px drag gives padding 50 and RELEASE_TO_REFRESH.
				int offset = (int) (event.getY() - startY);
				if (offset > 0) {
					headView.setPadding(0, offset - headContentHeight, 0, 0);
					setState(offset > headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL is handled like UP, so a cancelled gesture past the threshold still starts a
			// refresh.
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			// The next gesture must record a fresh start, either on press or on reaching the top.
			isRecord = false;
			break;
		}
		// Always passed on, so the list keeps scrolling while the header is dragged.
		return super.onTouchEvent(event);
	}

	private void setState(int state) {
		this.state = state;
		switch (state) {
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			// The arrow points one way for pulling and is turned 180 degrees for release;
			// setRotation needs API level 11.
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(180);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			// Zero padding shows the whole header for the length of the refresh.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			// The default branch covers DONE and hides the header again with the full negative
			// padding.
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	/**
	 * With no listener a release still enters REFRESHING, and the header stays until
	 * onRefreshComplete is called.
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新结束，隐藏头部并显示更新时间
	 */
	public void onRefreshComplete() {
		// The only way out of REFRESHING; without this call, later drags are ignored.
		setState(DONE);
		// A new formatter each call, using the default locale and time zone, with minute
		// precision.
		lastUpdatedTextView.setText(getContext().getString(R.string.pull_to_refresh_update)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}
}
