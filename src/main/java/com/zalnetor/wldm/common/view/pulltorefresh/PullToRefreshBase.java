/*
 * A vertical LinearLayout that holds a header LoadingLayout, the wrapped view and a footer
 * LoadingLayout. The layout takes over a gesture once the finger moves past the touch slop in a
 * direction the Mode allows and the subclass reports that the view is at that edge. The header or
 * footer then grows by half the finger distance. Reaching the 60dp threshold switches to
 * RELEASE_TO_REFRESH. Lifting then enters REFRESHING, holds the layout open at the threshold
 * height and calls OnRefreshListener2, and onRefreshComplete collapses it again. While refreshing
 * or DISABLED, touches are left to the children.
 */
package com.zalnetor.wldm.common.view.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalnetor.wldm.common.view.pulltorefresh.internal.LoadingLayout;

/**
 * 下拉刷新/上拉加载的基类: 竖直的LinearLayout, 依次放头部加载布局、可刷新的View和底部加载布局.
 * 拉动时头部(或底部)随手指变高, 超过阈值后松开进入刷新并回调监听, onRefreshComplete后收起.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 手指移动距离与拉出高度之比 */
	private static final float FRICTION = 2.0f;

	/**
	 * Which edges can be pulled; DISABLED also turns off all touch handling.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		/** 旧名, 同PULL_FROM_END */
		public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

		/**
		 * startDrag uses this to allow a downward pull from the top.
		 */
		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * RESET collapses both layouts, PULL_TO_REFRESH and RELEASE_TO_REFRESH only change how the
	 * current layout looks, and both refreshing states block touches.
	 */
	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	/** 加载动画样式, 这里只有一种 */
	public enum AnimationStyle {
		ROTATE
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final int mTouchSlop;
	/**
	 * The pull height in pixels that arms a refresh, and the height the layout is held at while it
	 * refreshes.
	 */
	private final int mThreshold;
	private Mode mMode;
	private State mState = State.RESET;
	private OnRefreshListener2<T> mListener;
	/** 当前拉动/刷新来自头部(true)还是底部 */
	private boolean mFromStart = true;
	/**
	 * True once the current gesture has been claimed as a pull; cleared on each ACTION_DOWN.
	 */
	private boolean mDragging;
	/**
	 * The y of the last ACTION_DOWN; every pull distance is measured from it.
	 */
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null, Mode.PULL_FROM_START);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		this(context, attrs, Mode.PULL_FROM_START);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context, null, mode);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
		this(context, null, mode);
	}

	private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mMode = mode;
		// The system touch slop: movement smaller than this does not start a pull.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in pixels, for example 120 at density 2.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context, true);
		mFooter = new LoadingLayout(context, false);
		// Called from the constructor before subclass field initialisers run, so implementations
		// must not rely on their own fields.
		mRefreshableView = createRefreshableView(context, attrs);
		// Header and footer start at zero height, and the refreshable view, with weight 1, fills
		// whatever height they leave.
		addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/** 创建被包裹的可刷新View, attrs为本控件在XML中的属性 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新View是否已在最顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新View是否已在最底部 */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** 刷新结束, 收起头部/底部 */
	public void onRefreshComplete() {
		// Ignored unless a refresh is running, so a call that comes early or twice does not reset
		// a pull in progress.
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	/**
	 * 设置状态. REFRESHING和MANUAL_REFRESHING(从头部)显示刷新中并回调监听;
	 * params[0]为true时等布局显示出来(下一次消息循环)再回调.
	 */
	public void setState(State state, boolean... params) {
		// Set before the switch so that isRefreshing is already true when the listener runs.
		mState = state;
		switch (state) {
		case RESET:
			// Collapses both layouts, because RESET does not track which one was open.
			setLoadingHeight(mHeader, 0);
			setLoadingHeight(mFooter, 0);
			mHeader.pull();
			mFooter.pull();
			break;
		case PULL_TO_REFRESH:
			current().pull();
			break;
		case RELEASE_TO_REFRESH:
			current().release();
			break;
		case MANUAL_REFRESHING:
			// A manual refresh always uses the header, and then falls through to the REFRESHING
			// case.
			mFromStart = true;
			// 继续按刷新处理
		case REFRESHING:
			setLoadingHeight(current(), mThreshold);
			current().refreshing();
			// Copied, so a later pull from the other end cannot change which callback the posted
			// runnable makes.
			final boolean start = mFromStart;
			if (params.length > 0 && params[0]) {
				post(new Runnable() {
					@Override
					public void run() {
						// Checked again when the deferred runnable runs, so no callback fires if
						// onRefreshComplete came first.
						if (isRefreshing()) {
							callRefreshListener(start);
						}
					}
				});
			} else {
				callRefreshListener(start);
			}
			break;
		}
	}

	/** 头部和底部共用的文字、图片设置 */
	public ILoadingLayout getLoadingLayoutProxy() {
		// Returns a new object on each call, and every setter applies the same value to header and
		// footer.
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				mHeader.setPullLabel(label);
				mFooter.setPullLabel(label);
			}

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeader.setLastUpdatedLabel(label);
				mFooter.setLastUpdatedLabel(label);
			}

			@Override
			public void setLoadingDrawable(Drawable drawable) {
				mHeader.setLoadingDrawable(drawable);
				mFooter.setLoadingDrawable(drawable);
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				mHeader.setReleaseLabel(label);
				mFooter.setReleaseLabel(label);
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				mHeader.setRefreshingLabel(label);
				mFooter.setRefreshingLabel(label);
			}

			@Override
			public void setTextTypeface(Typeface tf) {
				mHeader.setTextTypeface(tf);
				mFooter.setTextTypeface(tf);
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing or disabled, touches go to the children unchanged.
		if (isRefreshing() || mMode == Mode.DISABLED) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			startDrag(ev.getY());
		}
		// Children receive the gesture until it becomes a pull; from then on this layout takes the
		// remaining events.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isRefreshing() || mMode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = false;
			// Claims the gesture when no child did, so later MOVE events come here.
			return true;
		case MotionEvent.ACTION_MOVE:
			// The height follows the finger only after a pull has started.
			if (startDrag(ev.getY())) {
				pullTo(ev.getY() - mDownY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// A release or a cancel past the threshold starts refreshing; anything else
				// collapses the layout.
				setState(mState == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
			}
			return true;
		}
		return false;
	}

	/** 超过触摸阈值且方向和Mode允许时开始拉动 */
	private boolean startDrag(float y) {
		// Direction is decided once per gesture, so moving back does not switch between header and
		// footer.
		if (!mDragging) {
			float dy = y - mDownY;
			// With a 16px slop, a 20px downward move in BOTH mode while the list is at its top
			// starts a header pull.
			if (dy > mTouchSlop && mMode.canPullStart() && isReadyForPullStart()) {
				mFromStart = true;
				mDragging = true;
			} else if (dy < -mTouchSlop && mMode.canPullEnd() && isReadyForPullEnd()) {
				mFromStart = false;
				mDragging = true;
			}
		}
		return mDragging;
	}

	private void pullTo(float dy) {
		// Distance in the pull direction, never negative, divided by FRICTION: a finger 300px down
		// at density 2 gives 150, which reaches the 120px threshold and so means
		// RELEASE_TO_REFRESH.
		int height = (int) (Math.max(0f, mFromStart ? dy : -dy) / FRICTION);
		setLoadingHeight(current(), height);
		State state = height >= mThreshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
		// setState runs only when the threshold is crossed, not on every move.
		if (state != mState) {
			setState(state);
		}
	}

	private void callRefreshListener(boolean start) {
		if (mListener != null) {
			if (start) {
				// Header pulls and manual refreshes call onPullDownToRefresh; footer pulls call
				// onPullUpToRefresh.
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
		}
	}

	private boolean isRefreshing() {
		// Both refreshing states count, which blocks touches and lets onRefreshComplete act.
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	private LoadingLayout current() {
		return mFromStart ? mHeader : mFooter;
	}

	private static void setLoadingHeight(View layout, int height) {
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		// Skips setLayoutParams when the height has not changed, so repeated moves to the same
		// height do not each request a layout.
		if (lp.height != height) {
			lp.height = height;
			layout.setLayoutParams(lp);
		}
	}
}
