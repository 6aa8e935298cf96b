/*
 * Pull-to-refresh grid that forwards pulls to a FreshCallBack. Pulling down calls onRefresh and
 * then resetLoading. Pulling up asks canLoadMore: if more data exists, it stamps the current time
 * as the last-updated label and calls loadData; otherwise, after one second, it ends the refresh
 * and narrows the mode through disableLoading.
 */
package com.zalnetor.wldm.common.view;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.GridView;

import com.zalnetor.wldm.common.view.pulltorefresh.PullToRefreshBase;
import com.zalnetor.wldm.common.view.pulltorefresh.PullToRefreshGridView;

public class MRefreshGridView extends PullToRefreshGridView {

	public MRefreshGridView(Context context) {
		super(context);
		initView();
	}

	public MRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MRefreshGridView(Context context, Mode mode) {
		super(context, mode);
		initView();
	}

	public MRefreshGridView(Context context, Mode mode, AnimationStyle style) {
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
		setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				refreshData();
				resetLoading();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// With no callback set, canLoadMore reports true, so a pull up goes to loadData,
				// which then does nothing.
				if (!canLoadMore()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							onRefreshComplete();
							disableLoading();
						}
					}, 1 * 1000);

				} else {
					String label = DateUtils.formatDateTime(getContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);

					getLoadingLayoutProxy().setLastUpdatedLabel(label);
					loadData();
				}

			}
		});
		getRefreshableView().setFadingEdgeLength(0);
		getRefreshableView().setCacheColorHint(
				getResources().getColor(android.R.color.transparent));

	}

	private void refreshData() {
		if (callBack != null) {
			callBack.onRefresh();
		}
	}

	private void loadData() {
		if (callBack != null) {
			callBack.loadData();
		}
	}

	private boolean canLoadMore() {
		if (callBack != null) {
			return callBack.canLoadMore();
		}
		return true;
	}

	/**
	 * Field initializers run before the constructor body, so the handler already exists when
	 * initView installs the listener.
	 */
	private Handler handler = new Handler();
	private FreshCallBack callBack;

	private Mode oldMode;
	public boolean isLoading;

	/**
	 * Records the current mode and then drops pull-up: BOTH becomes PULL_FROM_START, and an
	 * end-only mode becomes DISABLED; other modes are left as they are.
	 */
	public void disableLoading() {
		oldMode = getMode();
		if (oldMode == Mode.BOTH) {
			setMode(Mode.PULL_FROM_START);
		} else if (oldMode == Mode.PULL_FROM_END
				|| oldMode == Mode.PULL_UP_TO_REFRESH) {

			setMode(Mode.DISABLED);

		}
	}

	/**
	 * Acts only while isLoading is true, restoring the mode saved by disableLoading, or BOTH if
	 * none was saved.
	 */
	public void resetLoading() {
		if (isLoading) {
			if (oldMode != null) {
				setMode(oldMode);
			} else {
				setMode(Mode.BOTH);
			}
		}
	}

	public void setCallBack(FreshCallBack callBack) {
		this.callBack = callBack;
	}

}
