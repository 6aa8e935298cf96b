/*
 * Drives the order screens under Robolectric: the main menu's order entry, the status pickers for
 * each business, the order list opened as OrderDetailActivity, and the single-order view
 * OrderWaterActivity. Orders either come from the test server's seeded store or are first posted
 * to its API as user 1. Assertions read both the rendered views and the store rows afterwards.
 * Business type ids tie the screens together (3 goods, 1 stay, 2 repast, 4 book), and the list and
 * order views are reached with businessTypeId and waterStatus extras.
 */
package com.zalnetor.wldm.activity.order;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.Screens;
import com.zalnetor.wldm.activity.MainActivity;
import com.zalnetor.wldm.activity.book.BookActivity;
import com.zalnetor.wldm.activity.goods.GoodsDetailActivity;
import com.zalnetor.wldm.activity.stay.StayDetailActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 我的订单 */
public class OrderJobsTest extends Screens {

	/**
	 * The three arrays are parallel, so index i pairs a menu button with its screen and its
	 * business type. For example, order1 must start OrderGoodsActivity with type 3, and order2
	 * must start OrderStayActivity with type 1.
	 */
	@Test
	public void orderMenuFromMainPassesEachBusinessType() {
		login();
		Activity main = open(MainActivity.class, null);
		click(main, R.id.leftMenuMain5);
		Activity menu = follow(main);
		assertTrue(menu instanceof OrderActivity);
		int[] ids = { R.id.order1, R.id.order2, R.id.order3, R.id.order4 };
		Class<?>[] screens = { OrderGoodsActivity.class, OrderStayActivity.class, OrderRepastActivity.class, OrderBookActivity.class };
		int[] types = { 3, 1, 2, 4 };
		for (int i = 0; i < ids.length; i++) {
			click(menu, ids[i]);
			// getNextStartedActivity takes the start off the shadow's queue, so each pass of the
			// loop sees only the intent from its own click.
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(types[i], next.getIntExtra("businessTypeId", 0));
		}
	}

	/**
	 * The n-th button of each status picker must open the list with waterStatus n, counted from 0
	 * in the order the ids are passed. The goods picker has six buttons and the book picker four.
	 */
	@Test
	public void statusPickersOpenTheListForEachStatus() {
		login();
		picks(OrderGoodsActivity.class, 3, R.id.orderGoods1, R.id.orderGoods2, R.id.orderGoods3, R.id.orderGoods4,
				R.id.orderGoods5, R.id.orderGoods6);
		// Stays and repasts share one layout and differ only in business type, so the title view
		// orderRepastStay1 is what shows which screen opened. picks returns that screen so its
		// title can be read.
		assertEquals("住宿", text(picks(OrderStayActivity.class, 1, R.id.orderRepastStay2, R.id.orderRepastStay3,
				R.id.orderRepastStay4, R.id.orderRepastStay5, R.id.orderRepastStay6), R.id.orderRepastStay1));
		assertEquals("美食", text(picks(OrderRepastActivity.class, 2, R.id.orderRepastStay2, R.id.orderRepastStay3,
				R.id.orderRepastStay4, R.id.orderRepastStay5, R.id.orderRepastStay6), R.id.orderRepastStay1));
		picks(OrderBookActivity.class, 4, R.id.orderBook1, R.id.orderBook2, R.id.orderBook3, R.id.orderBook4);
	}

	@Test
	public void orderListShowsRowsOpensOneAndDeletesOrCancels() throws Exception {
		login();
		// Type 3 with status 5 lists the seeded goods order. The header joins the business name
		// and the status name.
		Activity list = list(3, 5);
		assertEquals("商品·已完成", text(list, R.id.orderDetail1));
		assertEquals("风干牛肉干", rowText(list, 0, R.id.itemOrder1));
		assertEquals("数量：2", rowText(list, 0, R.id.itemOrder2));
		assertEquals("已完成", rowText(list, 0, R.id.itemOrder3));
		assertEquals("合计：￥126.0", rowText(list, 0, R.id.itemOrder4));
		// itemOrder5 opens the order. The intent carries the row's orderId, the list's business
		// type and its status. The status is read with default -1 so that a missing extra cannot
		// pass as status 0.
		click(row(list, 0).findViewById(R.id.itemOrder5));
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(OrderWaterActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("orderId", 0));
		assertEquals(3, open.getIntExtra("businessTypeId", 0));
		assertEquals(5, open.getIntExtra("waterStatus", -1));
		// On this completed goods order the slide-menu action sets isUserDel to 1 on the server
		// row instead of removing it, and the row leaves the on-screen list.
		swipeMenu(list, 0);
		assertEquals(1, server.store().rows("goodsWater").get(0).getInt("isUserDel"));
		assertEquals(0, ((ListView) list.findViewById(R.id.orderDetail2)).getCount());

		// Creates an unpaid (status 0) book order for user 1 so the book list has a row whose menu
		// action can be checked.
		post("addAppBookWater", "status=0&zoneId=1&idCard=150102199001011234&bookList[0].bookTypeId=1&bookList[0].num=2"
				+ "&bookList[0].amt=120.0");
		list = list(4, 0);
		assertEquals("门票·待付款", text(list, R.id.orderDetail1));
		assertEquals("湖畔景区门票", rowText(list, 0, R.id.itemOrder1));
		// For the unpaid book order the same menu button sets the row's status to 4 rather than
		// flagging it deleted, and the list still empties.
		swipeMenu(list, 0);
		assertEquals(4, server.store().rows("bookWater").get(0).getInt("status"));
		assertEquals(0, ((ListView) list.findViewById(R.id.orderDetail2)).getCount());
	}

	@Test
	public void orderWaterShowsTheOrderAndOpensTheItem() throws Exception {
		login();
		// Opens the first row of the completed goods list (type 3, status 5).
		Activity water = water(list(3, 5));
		JSONObject seed = server.store().rows("goodsWater").get(0);
		assertEquals(seed.getString("orderNum"), text(water, R.id.orderWater6));
		assertEquals("2024-05-01 09:30:00", text(water, R.id.orderWater8));
		assertEquals("原味,250克", text(water, R.id.orderWater9));
		assertEquals("2", text(water, R.id.orderWater10));
		assertEquals("快递", text(water, R.id.orderWater12));
		assertEquals("￥10.0", text(water, R.id.orderWater14));
		assertEquals("￥126.0", text(water, R.id.orderWater15));
		// orderWater16 is hidden for the goods order and shown for the stay order below.
		assertEquals(View.GONE, water.findViewById(R.id.orderWater16).getVisibility());
		// orderWater1 opens the ordered item, and the id extra follows the business type: goodsId
		// for goods, stayId for stays, zoneId for book orders.
		assertEquals(1, item(water, GoodsDetailActivity.class).getIntExtra("goodsId", 0));

		// Posts a one-room stay order with an empty message so the stay list has a row.
		post("addAppStayWaters", "status=0&stayList[0].businessId=101&stayList[0].stayId=1&stayList[0].num=1"
				+ "&stayList[0].price=368.0&stayList[0].tradeAmt=368.0&stayList[0].msg=");
		water = water(list(1, 0));
		assertEquals("大床房", text(water, R.id.orderWater9));
		assertEquals("0471-6600101", text(water, R.id.orderWater7));
		assertEquals(View.VISIBLE, water.findViewById(R.id.orderWater16).getVisibility());
		assertEquals(1, item(water, StayDetailActivity.class).getIntExtra("stayId", 0));

		post("addAppBookWater", "status=0&zoneId=1&idCard=150102199001011234&bookList[0].bookTypeId=1&bookList[0].num=2"
				+ "&bookList[0].amt=120.0");
		water = water(list(4, 0));
		assertEquals("￥120.0", text(water, R.id.orderWater15));
		assertEquals(1, item(water, BookActivity.class).getIntExtra("zoneId", 0));
	}

	/**
	 * Three stay orders are created, and the menu buttons of rows 0 and 1 are clicked before
	 * settle, so both deletes are pending at once. After both replies arrive, only the third order
	 * should be left.
	 */
	@Test
	public void orderListRemovesTheRowsOfTwoDeletesInFlight() throws Exception {
		login();
		post("addAppStayWaters", "status=0&stayList[0].businessId=101&stayList[0].stayId=1&stayList[0].num=1"
				+ "&stayList[1].businessId=101&stayList[1].stayId=2&stayList[1].num=1"
				+ "&stayList[2].businessId=102&stayList[2].stayId=3&stayList[2].num=1");
		Activity list = list(1, 0);
		menuButton(list, 0).performClick();
		menuButton(list, 1).performClick();
		settle();
		assertEquals(1, ((ListView) list.findViewById(R.id.orderDetail2)).getCount());
		assertEquals("湖景大床房", rowText(list, 0, R.id.itemOrder1));
	}

	@Test
	public void ordersShowTheServerMessageWhenRefused() throws Exception {
		login();
		// Order id 99 has no record, so for each of the four business types the order view must
		// show the server's refusal message as a toast.
		for (int type = 1; type <= 4; type++) {
			Intent in = new Intent();
			in.putExtra("orderId", 99);
			in.putExtra("businessTypeId", type);
			ShadowToast.reset();
			open(OrderWaterActivity.class, in);
			assertEquals("记录不存在", toast());
		}
		// Changing user 1's token in the store makes the client's token stale, so every list
		// request is refused. Each list must toast the server's message and show no rows.
		server.store().rows("user").get(0).put("token", "newer-login");
		for (int type = 1; type <= 4; type++) {
			ShadowToast.reset();
			Activity list = list(type, 0);
			assertEquals("登录已失效，请重新登录", toast());
			assertEquals(0, ((ListView) list.findViewById(R.id.orderDetail2)).getCount());
		}
	}

	/** 用状态页的每个按钮打开订单列表，查它带的类型和状态 */
	private Activity picks(Class<? extends Activity> screen, int type, int... ids) {
		Intent in = new Intent();
		in.putExtra("businessTypeId", type);
		Activity a = open(screen, in);
		// The loop index is the expected waterStatus, so callers must pass the ids in status order
		// starting at status 0.
		for (int i = 0; i < ids.length; i++) {
			click(a, ids[i]);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(type, next.getIntExtra("businessTypeId", 0));
			assertEquals(i, next.getIntExtra("waterStatus", -1));
		}
		return a;
	}

	/**
	 * Opens the order list directly for a business type and status, without going through a
	 * picker.
	 */
	private Activity list(int type, int status) {
		Intent in = new Intent();
		in.putExtra("businessTypeId", type);
		in.putExtra("waterStatus", status);
		return open(OrderDetailActivity.class, in);
	}

	/**
	 * Opens the first visible row's order view from a list and returns the screen that follow
	 * yields.
	 */
	private Activity water(Activity list) {
		click(row(list, 0).findViewById(R.id.itemOrder5));
		return follow(list);
	}

	/**
	 * Clicks the item link on an order view, checks which screen it starts, and returns the intent
	 * so the caller can read the id extra.
	 */
	private Intent item(Activity water, Class<?> screen) {
		click(water, R.id.orderWater1);
		Intent next = shadowOf(water).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** 用户 1 调一次服务器接口（造订单） */
	private void post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.apiBase() + "/" + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		// The form is prefixed with user 1's id and token so the server handles the call as that
		// user.
		out.write(("userId=1&token=seed-token-zhangsan&" + form).getBytes(UTF_8));
		out.close();
		// Reading the reply sends the request. A reply without flag "1" fails the test
		// immediately, so later assertions never run on missing orders.
		assertTrue(new String(c.getInputStream().readAllBytes(), UTF_8).contains("\"flag\":\"1\""));
	}

	/** 向左滑开一行，点出来的菜单按钮 */
	private void swipeMenu(Activity a, int position) {
		click(menuButton(a, position));
	}

	/** 向左滑开一行，返回滑出来的菜单按钮 */
	private View menuButton(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.orderDetail2);
		ViewGroup row = row(a, position);
		// The touch starts 10 px inside the list's right edge, at the row's vertical centre, then
		// moves 150 px left. On a 480 px wide list, for example, the three events fall at x 470,
		// 320 and 320.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 150 }, { MotionEvent.ACTION_UP, 150 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], x - e[1], y, 0));
		}
		// A positive scrollX proves the row actually slid open. The row's second child is taken as
		// the menu, and that menu's first child is returned as the button.
		assertTrue(row.getScrollX() > 0);
		return ((ViewGroup) row.getChildAt(1)).getChildAt(0);
	}

	/**
	 * Turns an adapter position into a child index by subtracting the first visible position, so
	 * only rows on screen can be reached. Any other position yields null.
	 */
	private static ViewGroup row(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.orderDetail2);
		return (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String rowText(Activity a, int position, int id) {
		return ((TextView) row(a, position).findViewById(id)).getText().toString();
	}
}
