/*
 * Robolectric tests that drive the lodging screens against a test server, whose rows each test
 * reads and edits through server.store(). They cover the zone list with its wheel filters, keyword
 * search and zone picker, the room detail page and its buttons, the add-to-cart and book-now
 * popups that lead to an order page, and the business page. Each test opens a screen, clicks views
 * by id, and checks the texts, drawables, started intents and stored rows that result. The helpers
 * at the bottom build the zone intent, simulate pull gestures on the refreshable list, read row
 * names past the header row, and answer a wheel picker with chosen values.
 */
package com.zalnetor.wldm.activity.stay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.Screens;
import com.zalnetor.wldm.activity.MainActivity;
import com.zalnetor.wldm.activity.ShareActivity;
import com.zalnetor.wldm.activity.WheelStringActivity;
import com.zalnetor.wldm.activity.ZoneActivity;
import com.zalnetor.wldm.activity.comment.CommentActivity;
import com.zalnetor.wldm.activity.park.NavigationActivity;
import com.zalnetor.wldm.activity.shopcart.ShopcartActivity;
import com.zalnetor.wldm.common.view.MRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

/** 住宿：列表与筛选、房型详情、加入购物车、立即预订、商家页 */
public class StayJobsTest extends Screens {

	@Test
	public void browseAndFilter() {
		Activity main = open(MainActivity.class, null);
		click(main, R.id.main8);
		Activity a = follow(main);
		assertEquals("湖畔景区", text(a, R.id.stay3));
		// names skips the header row, so these are the five data rows at adapter positions 1 to 5.
		assertEquals(Arrays.asList("湖景大床房", "湖景套房", "客栈标准间", "经济单人间", "民宿家庭房"), names(a));
		// 第一行（列表有一个头部行）：4 颗亮星 + 1 颗暗星，各为图的 3/4；可取消标签
		View row = row(a, 1);
		LinearLayout stars = (LinearLayout) row.findViewById(R.id.stay_list_item3);
		assertEquals(5, stars.getChildCount());
		// Each star is three quarters of the level0 bitmap's width, using integer division: a 40
		// px bitmap would give 40 * 3 / 4 = 30.
		int w = BitmapFactory.decodeResource(a.getResources(), R.drawable.level0).getWidth();
		assertEquals(w * 3 / 4, stars.getChildAt(0).getLayoutParams().width);
		assertEquals(R.drawable.level0, shadowOf(stars.getChildAt(3).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.level1, shadowOf(stars.getChildAt(4).getBackground()).getCreatedFromResId());
		assertEquals("已售230", text(row, R.id.stay_list_item4));
		assertEquals("￥368", text(row, R.id.stay_list_item5));
		// The AND is non-zero only when the strike-through flag is set on item8's paint.
		assertTrue((((TextView) row.findViewById(R.id.stay_list_item8)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.stay_list_item7).getVisibility());
		// The expected value is INVISIBLE, not GONE, so the second data row's tag view is hidden
		// but still keeps its space.
		assertEquals(View.INVISIBLE, row(a, 2).findViewById(R.id.stay_list_item7).getVisibility());
		// 点第一行（位置 1）打开它的详情
		list(a).performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(StayDetailActivity.class.getName(), next.getComponent().getClassName());
		// stayId 1 is the same id that detail() passes, so the detail tests open the room that
		// this first row leads to.
		assertEquals(1, next.getIntExtra("stayId", 0));

		choose(a, R.id.stay4, "北岸商圈");
		assertEquals(Arrays.asList("客栈标准间", "经济单人间"), names(a));
		// The price wheel answers with two values, low then high. With 不限 as the high end, the
		// list lacks only 经济单人间 of the five rooms.
		choose(a, R.id.stay6, "100", "不限");
		assertEquals(Arrays.asList("湖景大床房", "湖景套房", "客栈标准间", "民宿家庭房"), names(a));
		// A low bound above the high bound is refused with a toast. The test checks only the
		// message.
		choose(a, R.id.stay6, "500", "200");
		assertEquals("最低价不能高于最高价", toast());
		((TextView) a.findViewById(R.id.stay1)).setText("湖景");
		click(a, R.id.stay2);
		assertEquals(Arrays.asList("湖景大床房", "湖景套房"), names(a));
		// choose returns the columns the wheel was offered, not the picked value. Column 0 holds
		// the stay types 酒店 and 客栈.
		assertEquals(Arrays.asList("酒店", "客栈"), choose(a, R.id.stay5, "客栈")[0]);
		assertEquals(Arrays.asList("客栈标准间", "经济单人间", "民宿家庭房"), names(a));
		click(a, R.id.stay3);
		Intent zone = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ZoneActivity.class.getName(), zone.getComponent().getClassName());
		// The zone picker replies with three extras: the name shown in stay3, plus zoneId and
		// placeId.
		shadowOf(a).receiveResult(zone, Activity.RESULT_OK,
				new Intent().putExtra("zoneName", "草原风情园").putExtra("zoneId", 2).putExtra("placeId", 11));
		settle();
		assertEquals("草原风情园", text(a, R.id.stay3));
		// No rooms come back for zone 2, so only the header row is left.
		assertEquals(0, names(a).size());

		// 请求出错：提示网络连接失败
		requestsFail(true);
		click(a, R.id.stay2);
		assertEquals("网络连接失败，请稍后再试", toast());
	}

	@Test
	public void detailPageAndActions() {
		login();
		Activity d = detail();
		assertEquals("湖景大床房", text(d, R.id.stay_detail6));
		// The detail page shows the price with one decimal place, while the list row showed ￥368
		// without one.
		assertEquals("￥368.0", text(d, R.id.stay_detail7));
		assertEquals("￥468", text(d, R.id.stay_detail8));
		assertEquals("已售230", text(d, R.id.stay_detail9));
		assertEquals("湖畔大酒店", text(d, R.id.stay_detail11));
		assertEquals(5, ((LinearLayout) d.findViewById(R.id.stay_detail13)).getChildCount());
		assertEquals("0条评论", text(d, R.id.stay_detail14));
		assertEquals("0471-6600101", text(d, R.id.stay_detail19));
		assertEquals("含双人早餐", text(d, R.id.stay_detail20));
		assertEquals("在线预订，到店付款", text(d, R.id.stay_detail24));
		ViewPager pager = (ViewPager) d.findViewById(R.id.stay_detail3);
		assertEquals(2, pager.getAdapter().getCount());
		click(d, R.id.stay_detail5);
		// The right arrow stay_detail5 moves the two-photo pager to item 1.
		assertEquals(1, pager.getCurrentItem());

		click(d, R.id.stay_detail1);
		assertEquals(1, server.store().rows("stayCollect").get(0).optInt("stayId"));
		// After the first click, a stayCollect row exists and the button background switches to
		// common35.
		assertEquals(R.drawable.common35, shadowOf(d.findViewById(R.id.stay_detail1).getBackground()).getCreatedFromResId());
		click(d, R.id.stay_detail1);
		// The second click removes that row again, which toggles the collect state back off.
		assertEquals(0, server.store().rows("stayCollect").size());

		assertEquals(ShareActivity.class.getName(), started(d, R.id.stay_detail2).getComponent().getClassName());
		// businessId 101 is the same business that the cart row and the business page use.
		assertEquals(101, started(d, R.id.stay_detail10).getIntExtra("businessId", 0));
		Intent nav = started(d, R.id.stay_detail16);
		assertEquals(NavigationActivity.class.getName(), nav.getComponent().getClassName());
		assertEquals(111.652, nav.getDoubleExtra("xpoint", 0), 1e-9);
		assertEquals("tel:0471-6600101", started(d, R.id.stay_detail18).getDataString());
		assertEquals(ShopcartActivity.class.getName(), started(d, R.id.stay_detail21).getComponent().getClassName());
		assertEquals(StayShopcartDialogActivity.class.getName(), started(d, R.id.stay_detail22).getComponent().getClassName());
		assertEquals("含双人早餐", started(d, R.id.stay_detail23).getStringExtra("notice"));
		Intent comments = started(d, R.id.stay_detail12);
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(1, comments.getIntExtra("messageTypeId", -1));
		assertEquals(3, comments.getIntExtra("waterStatus", -1));
		// The comment screen gets message type 1, waterStatus 3, and the room's stayId as its id.
		assertEquals(1, comments.getIntExtra("id", 0));
		assertTrue(d.isFinishing());
	}

	@Test
	public void addToCart() {
		login();
		Activity d = detail();
		click(d, R.id.stay_detail22);
		Activity c = follow(d);
		assertEquals("湖畔大酒店", text(c, R.id.popupNum1));
		assertEquals("大床房", text(c, R.id.popupNum3));
		// popupNum8 raises the count from 1 to 2, and the total follows: 368 * 2 = 736.0.
		click(c, R.id.popupNum8);
		assertEquals("2", text(c, R.id.popupNum7));
		assertEquals("￥736.0", text(c, R.id.popupNum2));
		click(c, R.id.popupNum9);
		assertEquals("已加入购物车", toast());
		assertTrue(c.isFinishing());
		// The confirm click writes one stayCart row that holds the room, its business and the
		// chosen count.
		JSONObject row = server.store().rows("stayCart").get(0);
		assertEquals(1, row.optInt("stayId"));
		assertEquals(101, row.optInt("businessId"));
		assertEquals(2, row.optInt("num"));
	}

	@Test
	public void buyOpensOrder() {
		login();
		Activity d = detail();
		click(d, R.id.stay_detail23);
		Activity b = follow(d);
		assertEquals("大床房", text(b, R.id.popupGoodsNum4));
		// One increment gives count 2, which the order page shows as ×2 with a total of 368 * 2.
		click(b, R.id.popupGoodsNum10);
		click(b, R.id.popupGoodsNum11);
		assertTrue(b.isFinishing());
		Activity o = follow(b);
		assertEquals("湖畔大酒店", text(o, R.id.repastOrder1));
		assertEquals("湖景大床房", text(o, R.id.repastOrder4));
		assertEquals("大床房", text(o, R.id.repastOrder18));
		assertEquals("温馨提示：含双人早餐", text(o, R.id.repastOrder2));
		assertEquals("×2", text(o, R.id.repastOrder6));
		assertEquals("合计：￥736.0", text(o, R.id.repastOrder14));
		click(o, R.id.repastOrder12);
		// Pressing repastOrder12 marks the repastOrder13 payment option with pay1 and leaves
		// repastOrder9 at pay0.
		assertEquals(R.drawable.pay1, shadowOf(o.findViewById(R.id.repastOrder13).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.pay0, shadowOf(o.findViewById(R.id.repastOrder9).getBackground()).getCreatedFromResId());
	}

	@Test
	public void businessPage() {
		login();
		Activity d = detail();
		click(d, R.id.stay_detail10);
		Activity b = follow(d);
		assertEquals("湖畔大酒店", text(b, R.id.stayBusiness6));
		assertEquals(5, ((LinearLayout) b.findViewById(R.id.stayBusiness7)).getChildCount());
		assertEquals("周一至周日", text(b, R.id.stayBusiness9));
		assertEquals("08:00-22:00", text(b, R.id.stayBusiness10));
		assertEquals("新城区湖畔路8号", text(b, R.id.stayBusiness12));
		assertEquals("入住时间14:00后，退房12:00前", text(b, R.id.stayBusiness16));
		ListView rooms = (ListView) b.findViewById(R.id.stayBusiness15);
		assertEquals(2, rooms.getCount());
		// This list has no header row: position 1 is the second room, 湖景套房, and clicking it sends
		// stayId 2.
		assertEquals("湖景套房", text(rooms.getAdapter().getView(1, null, rooms), R.id.itemStayBusiness1));
		rooms.performItemClick(null, 1, 1);
		assertEquals(2, shadowOf(b).getNextStartedActivity().getIntExtra("stayId", 0));

		click(b, R.id.stayBusiness1);
		assertEquals(101, server.store().rows("businessCollect").get(0).optInt("businessId"));
		click(b, R.id.stayBusiness1);
		assertEquals(0, server.store().rows("businessCollect").size());

		assertEquals(ShareActivity.class.getName(), started(b, R.id.stayBusiness2).getComponent().getClassName());
		// The navigation intent from the business page carries ypoint 40.811, and the room
		// detail's navigation carries xpoint 111.652.
		assertEquals(40.811, started(b, R.id.stayBusiness11).getDoubleExtra("ypoint", 0), 1e-9);
		assertEquals("tel:0471-6600101", started(b, R.id.stayBusiness13).getDataString());
	}

	/** 点开商圈筛选又取消，再下拉刷新：重新加载住宿，不再请求商圈、弹出滚轮 */
	@Test
	public void refreshAfterACancelledPickerReloadsStays() throws Exception {
		Activity a = open(StayActivity.class, zone());
		click(a, R.id.stay4);
		// Answering the wheel with RESULT_CANCELED and no data acts as backing out of the
		// business-area picker.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Renaming the first stored row makes a real reload show up as a changed first name in the
		// list.
		server.store().rows("stay").get(0).put("name", "湖景大床房二");
		drag(a, 400);
		// A pull-down refresh after the cancelled picker must not start another activity for
		// result.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertEquals("湖景大床房二", names(a).get(0));
	}

	/** 加载更多没能发出：收起上拉，再上拉取的仍是第 2 页 */
	@Test
	public void failedLoadMoreRetriesTheSamePage() throws Exception {
		// 本区共 11 间，分两页
		for (int i = 11; i <= 16; i++) {
			// Reparsing row 0 through toString gives an independent copy, so changing stayId
			// leaves row 0 untouched. Six copies, ids 11 to 16, bring this zone to 11 rooms.
			server.store().rows("stay").add(new JSONObject(server.store().rows("stay").get(0).toString()).put("stayId", i));
		}
		Activity a = open(StayActivity.class, zone());
		// The first page holds 10 rooms.
		assertEquals(10, names(a).size());
		requestsFail(true);
		drag(a, -400);
		assertEquals("网络连接失败，请稍后再试", toast());
		requestsFail(false);
		drag(a, -400);
		// A count of 11 means page 2 was fetched once and appended. If page 1 were fetched again,
		// the count would be 20, and if page 3 were fetched instead, it would stay 10.
		assertEquals(11, names(a).size());
	}

	/** 单价带小数：加购、立即预订、订单页的合计都按钱的样子显示一位小数 */
	@Test
	public void fractionalPriceTotalsShowAsMoney() throws Exception {
		login();
		// With a price of 19.9, three units come to 59.699999999999996 in double arithmetic. That
		// is why every total below checks for ￥59.7.
		server.store().rows("stay").get(0).put("sprice", 19.9);
		Activity d = detail();
		click(d, R.id.stay_detail22);
		Activity c = follow(d);
		click(c, R.id.popupNum8);
		// Two increments raise the count from 1 to 3.
		click(c, R.id.popupNum8);
		assertEquals("￥59.7", text(c, R.id.popupNum2));
		// The detail activity is clicked again while the cart popup is still open. It still serves
		// the book-now button.
		click(d, R.id.stay_detail23);
		Activity b = follow(d);
		click(b, R.id.popupGoodsNum10);
		click(b, R.id.popupGoodsNum10);
		assertEquals("￥59.7", text(b, R.id.popupGoodsNum3));
		click(b, R.id.popupGoodsNum11);
		Activity o = follow(b);
		assertEquals("￥59.7", text(o, R.id.repastOrder7));
		assertEquals("合计：￥59.7", text(o, R.id.repastOrder14));
	}

	/** 房型没有图片列表：详情照常显示，左右箭头不崩 */
	@Test
	public void detailWithoutPhotos() {
		// Without a photos key, the pager adapter must still exist and report 0 items.
		server.store().rows("stay").get(0).remove("photos");
		Activity d = detail();
		assertEquals("湖景大床房", text(d, R.id.stay_detail6));
		assertEquals(0, ((ViewPager) d.findViewById(R.id.stay_detail3)).getAdapter().getCount());
	}

	/** 详情还没取到（请求失败）时点右箭头：房型页和商家页都不崩 */
	@Test
	public void arrowsBeforeTheDetailLoads() {
		// With the server stopped, the detail request fails, so the arrow is pressed before any
		// detail data is present.
		server.stop();
		Activity d = detail();
		click(d, R.id.stay_detail5);
		assertFalse(d.isFinishing());
		// The business page is opened directly with businessId 101, with no detail page in front
		// of it.
		Activity b = open(StayBusinessActivity.class, new Intent().putExtra("businessId", 101));
		click(b, R.id.stayBusiness5);
		assertFalse(b.isFinishing());
	}

	private static Intent zone() {
		// This is the zone the list from main opens on (湖畔景区), whose five rooms browseAndFilter
		// checks.
		return new Intent().putExtra("zoneId", 1).putExtra("zoneName", "湖畔景区").putExtra("placeId", 10);
	}

	/** 在列表上竖着拖：正数从顶上下拉刷新，负数先滚到底再上拉加载更多 */
	private void drag(Activity a, float dy) {
		MRefreshListView v = (MRefreshListView) a.findViewById(R.id.stay7);
		if (dy < 0) {
			// Jumping to the last item puts the list at its bottom, so that an upward drag can
			// count as load-more rather than a scroll.
			list(a).setSelection(list(a).getCount() - 1);
			settle();
		}
		// All touches sit in the middle of the view.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			// There are five MOVE events 10 ms apart, each a fifth further along. For dy = 400,
			// they land 80, 160, 240, 320 and 400 px from the start.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
		// settle lets the refresh or load-more work triggered by UP finish before the test reads
		// the list.
		settle();
	}

	/** 从列表点第一行时带的 stayId */
	private Activity detail() {
		return open(StayDetailActivity.class, new Intent().putExtra("stayId", 1));
	}

	private static ListView list(Activity a) {
		// The refreshable wrapper holds the actual ListView, which carries the header row and the
		// adapter.
		return ((MRefreshListView) a.findViewById(R.id.stay7)).getRefreshableView();
	}

	private static View row(Activity a, int position) {
		ListView l = list(a);
		// The adapter is given no view to recycle, so each call builds a fresh row, including rows
		// not on screen.
		return l.getAdapter().getView(position, null, l);
	}

	/** 列表里每行显示的名字（跳过头部行） */
	private static ArrayList<String> names(Activity a) {
		ArrayList<String> out = new ArrayList<String>();
		// Starting at 1 skips the header row that list's getCount includes.
		for (int i = 1; i < list(a).getCount(); i++) {
			out.add(text(row(a, i), R.id.stay_list_item2));
		}
		return out;
	}

	/** 点开滚轮筛选并选中给定的值，返回滚轮里的各列 */
	private java.util.List<String>[] choose(Activity a, int id, String... picked) {
		click(a, id);
		Intent wheel = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(WheelStringActivity.class.getName(), wheel.getComponent().getClassName());
		Intent data = new Intent();
		// The picked strings go back in the "list" extra in the given order; for the price wheel
		// that means low, then high.
		data.putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList(picked)));
		shadowOf(a).receiveResult(wheel, Activity.RESULT_OK, data);
		settle();
		// The DataList read here comes from the wheel intent the screen sent, so it describes the
		// offered columns.
		return ((com.zalnetor.wldm.wheel.DataList) wheel.getSerializableExtra("data")).getDataList();
	}
}
