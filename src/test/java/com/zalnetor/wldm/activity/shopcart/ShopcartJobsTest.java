/*
 * Covers the three shopping carts, for goods, repast and stay: from the main-menu hub, through
 * checking rows, changing counts and swipe-deleting, to settling into the order screens that write
 * order rows to the test server. Carts are filled beforehand by posting to the server's
 * addApp…Shopcart endpoints as user 1, so each case starts from known rows. The total in
 * shopcartDetail3 is the sum of the checked rows' price × count; for goods 1 at 58, two give 116.
 * Several cases check that counts, check marks and hidden property lines stay with the right row
 * when the list rebinds after deletes, overlapping deletes or scrolling.
 */
package com.zalnetor.wldm.activity.shopcart;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.Screens;
import com.zalnetor.wldm.activity.MainActivity;
import com.zalnetor.wldm.activity.goods.GoodsDetailActivity;
import com.zalnetor.wldm.activity.goods.GoodsReceiveActivity;
import com.zalnetor.wldm.activity.user.LoginActivity;
import com.zalnetor.wldm.common.entity.Goods;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 购物车与购物车下单 */
public class ShopcartJobsTest extends Screens {

	@Test
	public void hubFromMainOpensEachCart() {
		// As a guest the hub entry leads to LoginActivity, and after login() the same button opens
		// the hub.
		Activity main = open(MainActivity.class, null);
		click(main, R.id.leftMenuMain7);
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		login();
		click(main, R.id.leftMenuMain7);
		Activity hub = follow(main);
		assertEquals("购物车", text(hub, R.id.shopcartCollect1));
		click(hub, R.id.shopcartCollect2);
		assertEquals(ShopcartGoodsActivity.class.getName(), next(hub).getComponent().getClassName());
		click(hub, R.id.shopcartCollect3);
		assertEquals(ShopcartStayActivity.class.getName(), next(hub).getComponent().getClassName());
		click(hub, R.id.shopcartCollect4);
		assertEquals(ShopcartRepastActivity.class.getName(), next(hub).getComponent().getClassName());
	}

	@Test
	public void goodsCartChecksCountsDeletesAndSettles() throws Exception {
		Activity cart = goodsCart();
		assertEquals("商品购物车", text(cart, R.id.shopcartDetail1));
		assertEquals("风干牛肉干", rowText(cart, 0, R.id.itemShopcartDetail2));
		assertEquals("原味,250克", rowText(cart, 0, R.id.itemShopcartDetail3));
		assertEquals("2", rowText(cart, 0, R.id.itemShopcartDetail7));
		// Settling with nothing checked must start no screen.
		click(cart, R.id.shopcartDetail4);
		assertNull(shadowOf(cart).getNextStartedActivity());
		// Checking row 0 (goods 1, count 2 at 58 each) makes the total 116 and shows the opt check
		// mark.
		click(row(cart, 0).findViewById(R.id.itemShopcartDetail0));
		assertEquals("￥116.0", text(cart, R.id.shopcartDetail3));
		assertEquals(R.drawable.opt, drawable(row(cart, 0).findViewById(R.id.itemShopcartDetail0)));
		// The plus button raises the count to 3, so the total becomes 3 × 58 = 174.
		click(row(cart, 0).findViewById(R.id.itemShopcartDetail8));
		assertEquals("3", rowText(cart, 0, R.id.itemShopcartDetail7));
		assertEquals("￥174.0", text(cart, R.id.shopcartDetail3));
		// Also checking row 1 (goods 2, count 1) adds 35, giving 209.
		click(row(cart, 1).findViewById(R.id.itemShopcartDetail0));
		assertEquals("￥209.0", text(cart, R.id.shopcartDetail3));
		// Deleting the checked row 1 removes its store row and takes its 35 back off the total,
		// leaving 174.
		swipeDelete(cart, 1);
		assertEquals(1, server.store().rows("goodsCart").size());
		assertEquals(1, ((ListView) cart.findViewById(R.id.shopcartDetail2)).getCount());
		assertEquals("￥174.0", text(cart, R.id.shopcartDetail3));
		click(row(cart, 0).findViewById(R.id.itemShopcartDetail4));
		Intent view = next(cart);
		assertEquals(GoodsDetailActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(1, view.getIntExtra("goodsId", 0));
		click(cart, R.id.shopcartDetail4);
		// Only checked rows are passed on, as a Serializable list of Goods, and the count carries
		// the change to 3.
		Intent settle = next(cart);
		assertEquals(ShopcartGoodsOrderActivity.class.getName(), settle.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<Goods> goods = (List<Goods>) settle.getSerializableExtra("goods");
		assertEquals(1, goods.size());
		assertEquals(3, goods.get(0).getNum());
	}

	@Test
	public void goodsOrderNeedsAnAddressThenStoresTheWater() throws Exception {
		Activity cart = goodsCart();
		click(row(cart, 0).findViewById(R.id.itemShopcartDetail0));
		click(cart, R.id.shopcartDetail4);
		Activity order = follow(cart);
		// The order total is 126: the goods' 116 plus the 10 freight from logistAmt, which the row
		// shows as its freight line.
		assertEquals("￥126.0", text(order, R.id.shopcartOrder4));
		assertEquals("合计：￥126.0", text(order, R.id.shopcartOrder11));
		assertEquals("运费：￥10.0", rowText(order, 0, R.id.itemShopcartOrder5));
		int waters = server.store().rows("goodsWater").size();
		// Submitting without an address is refused with a toast, and no goodsWater row is added.
		click(order, R.id.shopcartOrder12);
		assertEquals("请选择收货地址", toast());
		assertEquals(waters, server.store().rows("goodsWater").size());

		click(order, R.id.shopcartOrder1);
		Intent ask = shadowOf(order).getNextStartedActivityForResult().intent;
		// The address screen is opened with the exact intent the order screen asked for. Its first
		// address is tapped, and its result code and intent are handed back to the order screen.
		Activity receive = open(GoodsReceiveActivity.class, ask);
		ListView addresses = (ListView) receive.findViewById(R.id.goodsReceive2);
		addresses.performItemClick(addresses.getChildAt(0), 0, 0);
		shadowOf(order).receiveResult(ask, shadowOf(receive).getResultCode(), shadowOf(receive).getResultIntent());
		assertEquals("内蒙古自治区呼和浩特市新城区湖畔路1号", text(order, R.id.shopcartOrder2));
		// Choosing the shopcartOrder7 pay option switches shopcartOrder6 to the unselected pay0
		// and shopcartOrder8 to the selected pay1.
		click(order, R.id.shopcartOrder7);
		assertEquals(R.drawable.pay0, drawable(order.findViewById(R.id.shopcartOrder6)));
		assertEquals(R.drawable.pay1, drawable(order.findViewById(R.id.shopcartOrder8)));
		((EditText) row(order, 0).findViewById(R.id.itemShopcartOrder8)).setText("周末送");
		click(order, R.id.shopcartOrder12);
		List<JSONObject> rows = server.store().rows("goodsWater");
		assertEquals(waters + 1, rows.size());
		// The new order row is appended after the existing ones, so it sits at index waters.
		JSONObject w = rows.get(waters);
		assertEquals(1, w.getInt("goodsId"));
		assertEquals(2, w.getInt("num"));
		assertEquals(126, w.getDouble("tradeAmt"), 0);
		assertEquals(1, w.getInt("receiveId"));
		assertEquals("周末送", w.getString("msg"));
		assertEquals(0, w.getInt("status"));
	}

	@Test
	public void repastAndStayCartsShowDeleteAndSettle() throws Exception {
		Activity repast = otherCarts(ShopcartRepastActivity.class);
		assertEquals("美食购物车", text(repast, R.id.shopcartDetail1));
		assertEquals("清蒸湖鱼", rowText(repast, 0, R.id.itemShopcartDetail2));
		assertEquals("2-4人", rowText(repast, 0, R.id.itemShopcartDetail3));
		assertEquals("2", rowText(repast, 0, R.id.itemShopcartDetail7));
		// Checking the repast row (2 × 88) gives 176, and settling passes that one row as the
		// "repast" extra.
		click(row(repast, 0).findViewById(R.id.itemShopcartDetail0));
		assertEquals("￥176.0", text(repast, R.id.shopcartDetail3));
		click(repast, R.id.shopcartDetail4);
		Intent settle = next(repast);
		assertEquals(ShopcartRepastOrderActivity.class.getName(), settle.getComponent().getClassName());
		assertEquals(1, ((List<?>) settle.getSerializableExtra("repast")).size());

		Activity stay = open(ShopcartStayActivity.class, null);
		assertEquals("住宿购物车", text(stay, R.id.shopcartDetail1));
		assertEquals("大床房", rowText(stay, 0, R.id.itemShopcartDetail3));
		// Deleting stay row 0 moves the second room up. Its plus button and check then give 2 ×
		// 588 = 1176.
		swipeDelete(stay, 0);
		assertEquals(1, server.store().rows("stayCart").size());
		assertEquals("套房", rowText(stay, 0, R.id.itemShopcartDetail3));
		click(row(stay, 0).findViewById(R.id.itemShopcartDetail8));
		click(row(stay, 0).findViewById(R.id.itemShopcartDetail0));
		assertEquals("￥1176.0", text(stay, R.id.shopcartDetail3));
		click(stay, R.id.shopcartDetail4);
		settle = next(stay);
		assertEquals(ShopcartStayOrderActivity.class.getName(), settle.getComponent().getClassName());
		assertEquals(1, ((List<?>) settle.getSerializableExtra("stay")).size());
	}

	@Test
	public void repastAndStayOrdersStoreTheirWaters() throws Exception {
		Activity repast = otherCarts(ShopcartRepastActivity.class);
		click(row(repast, 0).findViewById(R.id.itemShopcartDetail0));
		click(repast, R.id.shopcartDetail4);
		Activity order = follow(repast);
		assertEquals("合计：￥176.0", text(order, R.id.shopcartOrder11));
		((EditText) row(order, 0).findViewById(R.id.itemShopcartOrder8)).setText("靠窗");
		click(order, R.id.shopcartOrder12);
		JSONObject w = server.store().rows("repastWater").get(0);
		assertEquals(1, w.getInt("repastId"));
		assertEquals(2, w.getInt("num"));
		assertEquals(176, w.getDouble("tradeAmt"), 0);
		assertEquals("靠窗", w.getString("msg"));

		Activity stay = open(ShopcartStayActivity.class, null);
		// Checking only row 1 (stay 2, count 1) gives the 588 that the stay order stores.
		click(row(stay, 1).findViewById(R.id.itemShopcartDetail0));
		click(stay, R.id.shopcartDetail4);
		order = follow(stay);
		assertEquals("合计：￥588.0", text(order, R.id.shopcartOrder11));
		click(order, R.id.shopcartOrder12);
		w = server.store().rows("stayWater").get(0);
		assertEquals(2, w.getInt("stayId"));
		assertEquals(588, w.getDouble("tradeAmt"), 0);
		assertEquals(0, w.getInt("status"));
	}

	/**
	 * For each cart, the count just changed on row 0 must survive the deletion of row 1, which
	 * rebinds the list.
	 */
	@Test
	public void eachCartKeepsAChangedCountWhenTheListIsRebound() throws Exception {
		otherCarts(ShopcartRepastActivity.class);
		cart("Goods", "businessId=301&goodsId=1&propertyId=1,3&num=2&logistWay=1&logistAmt=10");
		cart("Goods", "businessId=301&goodsId=2&propertyId=5&num=1&logistWay=0&logistAmt=0");
		cart("Repast", "businessId=201&repastId=2&num=1");
		for (Class<? extends Activity> screen : List.of(ShopcartGoodsActivity.class, ShopcartRepastActivity.class,
				ShopcartStayActivity.class)) {
			Activity cart = open(screen, null);
			click(row(cart, 0).findViewById(R.id.itemShopcartDetail8));
			String count = rowText(cart, 0, R.id.itemShopcartDetail7);
			swipeDelete(cart, 1);
			assertEquals(screen.getSimpleName(), count, rowText(cart, 0, R.id.itemShopcartDetail7));
		}
	}

	/**
	 * The delete buttons of rows 0 and 1 are clicked before settle, so two deletes are pending at
	 * once. Only the third row, named in kept, may remain in each cart.
	 */
	@Test
	public void eachCartRemovesTheRowsOfTwoDeletesInFlight() throws Exception {
		List<Class<? extends Activity>> screens = threeRowCarts();
		String[] kept = { "奶酪条", "羊肉烧麦", "客栈标准间" };
		for (int i = 0; i < kept.length; i++) {
			Activity cart = open(screens.get(i), null);
			deleteButton(cart, 0).performClick();
			deleteButton(cart, 1).performClick();
			settle();
			assertEquals(1, ((ListView) cart.findViewById(R.id.shopcartDetail2)).getCount());
			assertEquals(kept[i], rowText(cart, 0, R.id.itemShopcartDetail2));
		}
	}

	/**
	 * After the checked row 0 is deleted, the row that moves up must show the unchecked un_opt
	 * mark instead of taking over the deleted row's check.
	 */
	@Test
	public void eachCartShowsTheCheckMarkOfTheRowThatMovesUp() throws Exception {
		for (Class<? extends Activity> screen : threeRowCarts()) {
			Activity cart = open(screen, null);
			click(row(cart, 0).findViewById(R.id.itemShopcartDetail0));
			swipeDelete(cart, 0);
			assertEquals(screen.getSimpleName(), R.drawable.un_opt, drawable(row(cart, 0).findViewById(R.id.itemShopcartDetail0)));
		}
	}

	@Test
	public void goodsCartHidesThePropertyLineOfARowWithoutOne() throws Exception {
		threeRowCarts();
		Activity cart = open(ShopcartGoodsActivity.class, null);
		// Deleting goods 2 moves goods 3, which was added with an empty propertyId, to position 1.
		// Its property line must then be hidden.
		swipeDelete(cart, 1);
		assertEquals("奶酪条", rowText(cart, 1, R.id.itemShopcartDetail2));
		assertEquals(View.GONE, row(cart, 1).findViewById(R.id.itemShopcartDetail3).getVisibility());
	}

	/**
	 * Two rows of goods 1 with different properties. Both are checked, row 0 gets a plus, and row
	 * 0 is unchecked, so only row 1 (2 × 58 = 116) is settled, and it must keep its own
	 * propertyId.
	 */
	@Test
	public void goodsCartSettlesEachPropertyOfTheSameGoodsApart() throws Exception {
		login();
		cart("Goods", "businessId=301&goodsId=1&propertyId=1,3&num=2&logistWay=1&logistAmt=10");
		cart("Goods", "businessId=301&goodsId=1&propertyId=2,4&num=2&logistWay=1&logistAmt=10");
		Activity cart = open(ShopcartGoodsActivity.class, null);
		click(row(cart, 0).findViewById(R.id.itemShopcartDetail0));
		click(row(cart, 1).findViewById(R.id.itemShopcartDetail0));
		click(row(cart, 0).findViewById(R.id.itemShopcartDetail8));
		click(row(cart, 0).findViewById(R.id.itemShopcartDetail0));
		assertEquals("￥116.0", text(cart, R.id.shopcartDetail3));
		click(cart, R.id.shopcartDetail4);
		@SuppressWarnings("unchecked")
		List<Goods> goods = (List<Goods>) next(cart).getSerializableExtra("goods");
		assertEquals(1, goods.size());
		assertEquals("2,4", goods.get(0).getPropertyId());
		assertEquals(2, goods.get(0).getNum());
	}

	/**
	 * Five stays are added. Row 0 is checked and its delete is started, then the list is scrolled
	 * so that row is off screen before the reply. The delete must still land, leaving 4 rows and a
	 * total of 0.0.
	 */
	@Test
	public void stayCartDeletesACheckedRowScrolledAwayBeforeTheReply() throws Exception {
		login();
		for (int stay = 1; stay <= 5; stay++) {
			cart("Stay", "businessId=101&stayId=" + stay + "&num=1");
		}
		Activity cart = open(ShopcartStayActivity.class, null);
		click(row(cart, 0).findViewById(R.id.itemShopcartDetail0));
		deleteButton(cart, 0).performClick();
		ListView list = (ListView) cart.findViewById(R.id.shopcartDetail2);
		list.scrollListBy(2000);
		assertTrue(list.getFirstVisiblePosition() > 0);
		settle();
		assertEquals(4, list.getCount());
		assertEquals("￥0.0", text(cart, R.id.shopcartDetail3));
	}

	/** 三个购物车各放三行：商品 1（有规格）、2、3（无规格），美食 1、2、3，住宿 1、2、3 */
	private List<Class<? extends Activity>> threeRowCarts() throws Exception {
		// The screen otherCarts opens is ignored here. It is called only to log in and add repast
		// 1 and stays 1 and 2.
		otherCarts(ShopcartRepastActivity.class);
		cart("Goods", "businessId=301&goodsId=1&propertyId=1,3&num=2&logistWay=1&logistAmt=10");
		cart("Goods", "businessId=301&goodsId=2&propertyId=5&num=1&logistWay=0&logistAmt=0");
		cart("Goods", "businessId=301&goodsId=3&propertyId=&num=1&logistWay=1&logistAmt=8");
		cart("Repast", "businessId=201&repastId=2&num=1");
		cart("Repast", "businessId=202&repastId=3&num=1");
		cart("Stay", "businessId=102&stayId=3&num=1");
		return List.of(ShopcartGoodsActivity.class, ShopcartRepastActivity.class, ShopcartStayActivity.class);
	}

	/**
	 * Logs in, puts two of repast 1 and one each of stays 1 and 2 into user 1's carts, then opens
	 * the given screen.
	 */
	private Activity otherCarts(Class<? extends Activity> first) throws Exception {
		login();
		cart("Repast", "businessId=201&repastId=1&num=2");
		cart("Stay", "businessId=101&stayId=1&num=1");
		cart("Stay", "businessId=101&stayId=2&num=1");
		return open(first, null);
	}

	@Test
	public void cartsShowTheServerMessageWhenRefused() throws Exception {
		login();
		// Changing user 1's token in the store makes the client's token stale, so each cart must
		// toast the server's refusal and list no rows.
		server.store().rows("user").get(0).put("token", "newer-login");
		for (Class<? extends Activity> screen : List.of(ShopcartGoodsActivity.class, ShopcartRepastActivity.class,
				ShopcartStayActivity.class)) {
			ShadowToast.reset();
			Activity cart = open(screen, null);
			assertEquals("登录已失效，请重新登录", toast());
			assertEquals(0, ((ListView) cart.findViewById(R.id.shopcartDetail2)).getCount());
		}
	}

	/**
	 * Logs in and adds two goods rows, then opens the goods cart: goods 1 with count 2 and freight
	 * 10, and goods 2 with count 1 and no freight.
	 */
	private Activity goodsCart() throws Exception {
		login();
		cart("Goods", "businessId=301&goodsId=1&propertyId=1,3&num=2&logistWay=1&logistAmt=10");
		cart("Goods", "businessId=301&goodsId=2&propertyId=5&num=1&logistWay=0&logistAmt=0");
		return open(ShopcartGoodsActivity.class, null);
	}

	/** 用服务器的加购物车接口给用户 1 放一行 */
	private void cart(String kind, String form) throws Exception {
		// kind is spliced into the endpoint name, so "Stay" posts to /addAppStayShopcart.
		HttpURLConnection c = (HttpURLConnection) new URL(server.apiBase() + "/addApp" + kind + "Shopcart").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("userId=1&token=seed-token-zhangsan&" + form).getBytes(UTF_8));
		out.close();
		// Reading the reply sends the request. A reply without flag "1" fails at once, so later
		// assertions never run on a missing cart row.
		assertTrue(new String(c.getInputStream().readAllBytes(), UTF_8).contains("\"flag\":\"1\""));
	}

	/** 向左滑开一行，点出来的删除按钮 */
	private void swipeDelete(Activity a, int position) {
		click(deleteButton(a, position));
	}

	/** 向左滑开一行，返回滑出来的删除按钮 */
	private View deleteButton(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.shopcartDetail2);
		ViewGroup row = row(a, position);
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 150 }, { MotionEvent.ACTION_UP, 150 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], x - e[1], y, 0));
		}
		assertTrue(row.getScrollX() > 0);
		View delete = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		// Checking the label confirms that the child taken from the slid-open row really is the
		// delete button.
		assertEquals("删除", ((TextView) delete).getText().toString());
		return delete;
	}

	private ViewGroup row(Activity a, int position) {
		// Order screens have no shopcartDetail2, so the helper falls back to the shopcartOrder3
		// list. This lets the same helpers read both cart rows and order rows.
		ListView list = (ListView) a.findViewById(a.findViewById(R.id.shopcartDetail2) != null ? R.id.shopcartDetail2 : R.id.shopcartOrder3);
		return (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private String rowText(Activity a, int position, int id) {
		return ((TextView) row(a, position).findViewById(id)).getText().toString();
	}

	private static int drawable(View v) {
		// Returns the resource id the background was created from, read through the Robolectric
		// shadow, so check marks and pay options can be compared by drawable.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
