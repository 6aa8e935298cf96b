/*
 * Exercises three view libraries inside a Robolectric activity by sending them synthetic touch
 * sequences: the pull-to-refresh grid, the swipe-menu list and the string wheel. grid builds an
 * MRefreshGridView with a fixed 320×470 size and a callback that counts refreshes and loads. drag
 * replays a down, two moves and an up. The tests check that a pull starts one refresh until
 * onRefreshComplete, that pulling up with nothing more to load leaves the grid in start-only mode,
 * that a click on a swiped row's menu reports the row and the item, and how the wheel selects and
 * measures.
 */
package com.zalnetor.wldm.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.zalnetor.wldm.common.view.pulltorefresh.PullToRefreshBase.Mode;
import com.zalnetor.wldm.swipe.SwipeMenu;
import com.zalnetor.wldm.swipe.SwipeMenuCreator;
import com.zalnetor.wldm.swipe.SwipeMenuItem;
import com.zalnetor.wldm.swipe.SwipeMenuListView;
import com.zalnetor.wldm.wheel.WheelStringUtil;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 复制来的控件库: 下拉刷新、侧滑菜单、滚轮 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private Activity activity;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * The explicit measure and layout give the grid its size without attaching it to a window, so
	 * the dragged coordinates fall inside it.
	 */
	private MRefreshGridView grid(final boolean canLoadMore) {
		MRefreshGridView grid = new MRefreshGridView(activity);
		grid.setCallBack(new FreshCallBack() {
			public void onRefresh() {
				refreshes++;
			}

			public void loadData() {
				loads++;
			}

			public boolean canLoadMore() {
				return canLoadMore;
			}
		});
		grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 320, 470);
		return grid;
	}

	/** 按下, 移动两步, 抬起 */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		// For drag(grid, 100, 50, 100, 400) the points are (100,50), (100,137.5), (100,400) and
		// (100,400). The first move covers a quarter of the distance, and the up repeats the last
		// point, so it adds no movement.
		float[][] points = { { x0, y0 }, { x0 + (x1 - x0) / 4, y0 + (y1 - y0) / 4 }, { x1, y1 }, { x1, y1 } };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// Event times step by 10 ms from the down time t. Each event is recycled back to the
			// pool after it has been dispatched.
			MotionEvent ev = MotionEvent.obtain(t, t + i * 10, actions[i], points[i][0], points[i][1], 0);
			v.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	@Test
	public void pullDownRefreshesOnceUntilComplete() {
		MRefreshGridView grid = grid(true);
		// A 350 px pull down, starting near the top.
		drag(grid, 100, 50, 100, 400);
		assertEquals(1, refreshes);
		// 刷新中再拉不会重复刷新
		drag(grid, 100, 50, 100, 400);
		assertEquals(1, refreshes);
		// onRefreshComplete is what lets the next pull start a new refresh.
		grid.onRefreshComplete();
		drag(grid, 100, 50, 100, 400);
		assertEquals(2, refreshes);
	}

	@Test
	public void pullUpWithNothingMoreTurnsOffLoading() {
		MRefreshGridView grid = grid(false);
		drag(grid, 100, 400, 100, 50);
		// Advancing the main looper by a simulated second runs any delayed posts that the pull-up
		// scheduled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Because canLoadMore returns false, the mode ends as PULL_FROM_START and loadData is
		// never called.
		assertEquals(Mode.PULL_FROM_START, grid.getMode());
		assertEquals(0, loads);
	}

	@Test
	public void swipedRowMenuClickGivesRowPosition() {
		SwipeMenuListView list = new SwipeMenuListView(activity, null);
		list.setMenuCreator(new SwipeMenuCreator() {
			public void create(SwipeMenu menu) {
				SwipeMenuItem item = new SwipeMenuItem(activity);
				item.setWidth(100);
				item.setTitle("删除");
				menu.addMenuItem(item);
			}
		});
		final int[] clicked = { -1, -1 };
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				clicked[0] = position;
				clicked[1] = index;
				return false;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("甲", "乙", "丙")));
		activity.setContentView(list);
		// Idling lays out the list inside the activity, so getChildAt(1) is the second row and has
		// real bounds.
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(1);
		float y = (row.getTop() + row.getBottom()) / 2f;
		// 左滑第二行, 再点它右侧露出的菜单
		drag(list, 300, y, 50, y);
		// Taps 20 px from the right edge, inside the 100 px wide menu item that the swipe
		// uncovered; the expected result is row 1, item 0.
		drag(list, list.getWidth() - 20, y, list.getWidth() - 20, y);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, clicked[0]);
		assertEquals(0, clicked[1]);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void wheelDraggedToEndSelectsLastItem() {
		LinearLayout box = new LinearLayout(activity);
		WheelStringUtil util = new WheelStringUtil(activity, box, Arrays.asList("甲", "乙", "丙"));
		util.init();
		View wheel = box.getChildAt(0);
		// A 2100 px drag upward moves the wheel far past its last item.
		drag(wheel, 50, 100, 50, -2000);
		assertEquals(Arrays.asList("丙"), util.getSelectData());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void wheelWithANullItemMeasuresItsLongestText() {
		LinearLayout box = new LinearLayout(activity);
		WheelStringUtil util = new WheelStringUtil(activity, box, Arrays.asList("甲", null, "乙丙"));
		util.init();
		View wheel = box.getChildAt(0);
		wheel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// 最长两个字：宽为 (2 + 1) 个字号
		assertEquals(3 * 5, wheel.getMeasuredWidth());
	}
}
