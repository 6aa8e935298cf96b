/*
 * A pull-to-refresh list that starts in BOTH mode and passes gestures to a FreshCallBack. A pull
 * from the top calls onRefresh and then resetLoading. A pull from the bottom calls loadData, or,
 * when canLoadMore is false, ends the pull after one second and removes bottom pulling through
 * disableLoading. oldMode lets resetLoading restore the mode that disableLoading replaced, but
 * only while the public isLoading flag is true. Except in the no-more-data case, callers end each
 * refresh themselves with onRefreshComplete.
 */
package com.zalnetor.wldm.common.view;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.ListView;

import com.zalnetor.wldm.common.view.pulltorefresh.PullToRefreshBase;
import com.zalnetor.wldm.common.view.pulltorefresh.PullToRefreshListView;

/**
 * MRefreshGridView的列表版: 下拉调用FreshCallBack.onRefresh, 上拉调用loadData,
 * canLoadMore为false时一秒后结束上拉并关闭上拉.
 */
public class MRefreshListView extends PullToRefreshListView {

	/**
	 * Created together with the view, so the delayed runnable runs on the looper of the thread
	 * that built it.
	 */
	private Handler handler = new Handler();
	private FreshCallBack callBack;
	/**
	 * The mode that was active at the last disableLoading call; null until that call.
	 */
	private Mode oldMode;
	public boolean isLoading;

	public MRefreshListView(Context context) {
		super(context);
		initView();
	}

	public MRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MRefreshListView(Context context, Mode mode) {
		super(context, mode);
		initView();
	}

	public MRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		initView();
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	private void initView() {
		setMode(Mode.BOTH);
		setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (callBack != null) {
					callBack.onRefresh();
				}
				resetLoading();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A null callback counts as able to load more: the label is still updated, though
				// nothing is loaded.
				if (callBack != null && !callBack.canLoadMore()) {
					// 没有更多数据: 一秒后结束上拉并关闭上拉
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The footer is collapsed first, then bottom pulling is removed so
							// another pull cannot start.
							onRefreshComplete();
							disableLoading();
						}
					}, 1000);
				} else {
					// Shows the current date and time, abbreviated, as the last-updated text of
					// both header and footer.
					String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					getLoadingLayoutProxy().setLastUpdatedLabel(label);
					if (callBack != null) {
						callBack.loadData();
					}
				}
			}
		});
		// A zero fade length and a transparent cache color hint keep scrolling from drawing fading
		// edges or a solid background behind rows.
		getRefreshableView().setFadingEdgeLength(0);
		getRefreshableView().setCacheColorHint(getResources().getColor(android.R.color.transparent));
	}

	/**
	 * BOTH改为只能下拉, 只能上拉的改为DISABLED; oldMode记下调用前的模式.
	 */
	public void disableLoading() {
		// A second call overwrites oldMode with the already reduced mode, so resetLoading would
		// then restore that mode rather than BOTH.
		oldMode = getMode();
		if (oldMode == Mode.BOTH) {
			setMode(Mode.PULL_FROM_START);
		} else if (oldMode == Mode.PULL_FROM_END || oldMode == Mode.PULL_UP_TO_REFRESH) {
			setMode(Mode.DISABLED);
		}
	}

	/**
	 * isLoading为true时恢复disableLoading前的模式(没有则用BOTH).
	 */
	public void resetLoading() {
		if (isLoading) {
			// While isLoading is false this changes nothing, even after disableLoading.
			setMode(oldMode != null ? oldMode : Mode.BOTH);
		}
	}

	public void setCallBack(FreshCallBack callBack) {
		this.callBack = callBack;
	}
}
