/*
 * Robolectric tests for the goods screens: zone goods grid, filters, goods and business pages,
 * cart and buy dialogs, orders and delivery addresses. Each test seeds or edits rows in the store
 * behind server, opens an activity with intent extras, drives it with clicks, synthetic drags and
 * wheel swipes, then checks view text, started intents, toasts and store rows. Most checks join
 * several view texts with "|" through texts, so one assertEquals covers a whole screen. Screens
 * opened for a result must finish before back hands their result to the parent, and tests needing
 * a user call login() first.
 */
package com.zalnetor.wldm.activity.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.Screens;
import com.zalnetor.wldm.activity.MainActivity;
import com.zalnetor.wldm.activity.comment.CommentActivity;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.view.MRefreshGridView;
import com.zalnetor.wldm.wheel.DataList;
import com.zalnetor.wldm.wheel.WheelView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** 商品、商家、下单与收货地址的各项工作 */
public class GoodsJobsTest extends Screens {

	@Test
	public void browseGoodsOfZone() throws Exception {
		// The list is the live table, so rows added here are what the screens below load.
		List<JSONObject> rows = server.store().rows("goods");
		for (int i = 7; i <= 11; i++) {
			rows.add(new JSONObject(rows.get(2).toString()).put("goodsId", i).put("name", "草原奶酪条第" + i + "号礼盒装"));
		}
		Activity main = open(MainActivity.class, null);
		click(main, R.id.main11);
		Activity goods = follow(main);
		assertEquals("湖畔景区", text(goods, R.id.goods3));
		MRefreshGridView refresh = (MRefreshGridView) goods.findViewById(R.id.com_gridview_flash);
		GridView grid = refresh.getRefreshableView();
		// Only 10 of the zone's goods arrive on the first load; the 11th needs the second page.
		assertEquals(10, grid.getCount());
		View first = grid.getChildAt(0);
		assertEquals("风干牛肉干|￥58.0|￥68.0|已售520", texts(first, R.id.itemGoods1, R.id.itemGoods2, R.id.itemGoods3, R.id.itemGoods4));
		// The original price in itemGoods3 is drawn struck through, which is checked by masking
		// the paint flags.
		assertTrue((((TextView) first.findViewById(R.id.itemGoods3)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// 上拉取第 2 页，下拉回到第 1 页
		grid.setSelection(9);
		settle();
		// Grid children are recycled, so adapter position 6, the first cloned row (goodsId 7), is
		// child 6 minus the first visible position.
		assertEquals("草原奶酪条第7号礼盒…", text(grid.getChildAt(6 - grid.getFirstVisiblePosition()), R.id.itemGoods1));
		// A negative dy drags upward, which here loads the next page: 10 becomes 11.
		drag(refresh, -300);
		assertEquals(11, grid.getCount());
		grid.setSelection(0);
		settle();
		// A downward drag from the top reloads page one, so the count drops back from 11 to 10.
		drag(refresh, 300);
		assertEquals(10, grid.getCount());
		// Without a user the item click opens the login screen; the same click after login() opens
		// the detail page with the item's goodsId.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(".activity.user.LoginActivity", shadowOf(goods).getNextStartedActivity().getComponent().getShortClassName());
		login();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent next = shadowOf(goods).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("goodsId", 0));
	}

	/**
	 * Retrying a pull-up after a failed one must load exactly the missing page, neither skipping
	 * nor repeating it.
	 */
	@Test
	public void aFailedLoadMoreLoadsThatPageNextTime() throws Exception {
		moreGoods();
		GoodsActivity goods = open(GoodsActivity.class, new Intent().putExtra("zoneId", 1));
		MRefreshGridView refresh = (MRefreshGridView) goods.findViewById(R.id.com_gridview_flash);
		refresh.getRefreshableView().setSelection(9);
		settle();
		requestsFail(true);
		// This pull-up fails, so the grid keeps its 10 rows.
		drag(refresh, -300);
		// 网络恢复后再上拉
		requestsFail(false);
		drag(refresh, -300);
		// 11 means the page that failed was loaded once on the retry.
		assertEquals(11, refresh.getRefreshableView().getCount());
	}

	/** 区域 1 的商品加到 11 件（两页） */
	private void moreGoods() throws Exception {
		List<JSONObject> rows = server.store().rows("goods");
		for (int i = 7; i <= 11; i++) {
			// Same deep copy as in browseGoodsOfZone, keeping row 2's name.
			rows.add(new JSONObject(rows.get(2).toString()).put("goodsId", i));
		}
	}

	@Test
	public void filterGoods() throws Exception {
		GoodsActivity goods = open(GoodsActivity.class, new Intent().putExtra("zoneId", 1).putExtra("zoneName", "湖畔景区")
				.putExtra("placeId", 10));
		GridView grid = ((MRefreshGridView) goods.findViewById(R.id.com_gridview_flash)).getRefreshableView();
		((TextView) goods.findViewById(R.id.goods1)).setText(" 牛肉 ");
		click(goods, R.id.goods2);
		assertEquals("风干牛肉干,", names(grid));
		// A second click on goods2 brings back all 6 goods and moves focus into goods1.
		click(goods, R.id.goods2);
		assertEquals(6, grid.getCount());
		assertTrue(goods.findViewById(R.id.goods1).isFocused());
		// goods6 opens a two-column wheel; each pair of numbers is the item index per column.
		wheel(goods, R.id.goods6, 0, 0);
		assertEquals("奶皮子,奶酪条,湖景明信片,", names(grid));
		wheel(goods, R.id.goods6, 2, 4);
		assertEquals("马头琴摆件,蒙古刀,", names(grid));
		// This pair is refused with toast common45, and the grid keeps the previous result.
		wheel(goods, R.id.goods6, 4, 0);
		assertEquals(goods.getString(R.string.common45), toast());
		assertEquals("马头琴摆件,蒙古刀,", names(grid));
		// goods4 and goods5 open one-column wheels, and each choice refilters the grid on its own.
		wheel(goods, R.id.goods4, 2);
		assertEquals("风干牛肉干,奶皮子,奶酪条,", names(grid));
		wheel(goods, R.id.goods5, 1);
		assertEquals("马头琴摆件,湖景明信片,蒙古刀,", names(grid));
		// goods3 opens the zone list; picking another zone renames the label and reloads the grid,
		// which has no goods for that zone.
		click(goods, R.id.goods3);
		Activity zone = follow(goods);
		pick((AdapterView<?>) zone.findViewById(R.id.zone2), "草原风情园");
		back(goods, zone);
		assertEquals("草原风情园", text(goods, R.id.goods3));
		assertEquals(0, grid.getCount());
		click(goods, R.id.goods4);
		// The place wheel for the new zone receives its columns as a DataList extra; the first
		// column holds a single entry.
		List<String>[] places = ((DataList) shadowOf(goods).getNextStartedActivity().getSerializableExtra("data")).getDataList();
		assertEquals("[草原商圈]", places[0].toString());
	}

	@Test
	public void showGoodsPage() {
		login();
		GoodsDetailActivity page = open(GoodsDetailActivity.class, new Intent().putExtra("goodsId", 1));
		// Ten fields are joined in id order; free or express delivery and the fee come from the
		// goods row.
		assertEquals("风干牛肉干|配送：快递|运费：￥10.0|￥58.0|￥68.0|已售520|1条评论|草原特产店|新城区古街6号|0471-6600301",
				texts(page, R.id.goodsDetail6, R.id.goodsDetail7, R.id.goodsDetail8, R.id.goodsDetail9, R.id.goodsDetail10,
						R.id.goodsDetail11, R.id.goodsDetail13, R.id.goodsDetail14, R.id.goodsDetail15, R.id.goodsDetail16));
		assertTrue(text(page, R.id.goodsDetail17).startsWith("精选草原牛肉"));
		ViewPager pager = (ViewPager) page.findViewById(R.id.goodsDetail3);
		// Three photos give three pager pages, and a click on goodsDetail5 moves to page 1.
		assertEquals(3, pager.getAdapter().getCount());
		click(page, R.id.goodsDetail5);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(5, ((ViewGroup) page.findViewById(R.id.goodsDetail21)).getChildCount());
		// 每组属性只选一项：同组后点的替换先点的
		ViewGroup groups = (ViewGroup) page.findViewById(R.id.goodsDetail25);
		assertEquals(View.VISIBLE, page.findViewById(R.id.goodsDetail27).getVisibility());
		TextView plain = option(groups, 0, 0), spicy = option(groups, 0, 1);
		click(plain);
		click(spicy);
		// The chosen option takes color common2 and the one it replaced goes back to common3.
		assertEquals(page.getResources().getColor(R.color.common2), spicy.getCurrentTextColor());
		assertEquals(page.getResources().getColor(R.color.common3), plain.getCurrentTextColor());
		// With only group 0 chosen, add-to-cart shows toast shopcart5 and starts nothing, so every
		// group needs a choice.
		click(page, R.id.goodsDetail19);
		assertEquals(page.getString(R.string.shopcart5), toast());
		assertNull(shadowOf(page).getNextStartedActivity());
		click(option(groups, 1, 1));
		click(page, R.id.goodsDetail19);
		Intent cart = shadowOf(page).getNextStartedActivity();
		assertEquals(GoodsShopcartDialogActivity.class.getName(), cart.getComponent().getClassName());
		// Chosen ids and names are joined with commas in group order: group 0 gives 2 and 香辣,
		// group 1 gives 4 and 500克.
		assertEquals("2,4|香辣,500克|301|1|10.0", cart.getStringExtra("propertyId") + "|" + cart.getStringExtra("propertyName")
				+ "|" + cart.getIntExtra("businessId", 0) + "|" + cart.getIntExtra("logistWay", 0) + "|" + cart.getDoubleExtra("logistAmt", 0));
		assertTrue(cart.getStringExtra("photo").endsWith("/img/g1c.png"));
		// 包邮、无属性的商品
		page = open(GoodsDetailActivity.class, new Intent().putExtra("goodsId", 5));
		assertEquals("配送：包邮|运费：免运费", texts(page, R.id.goodsDetail7, R.id.goodsDetail8));
		assertEquals(View.GONE, page.findViewById(R.id.goodsDetail27).getVisibility());
	}

	@Test
	public void eachOptionGridShowsItsOwnGroup() throws Exception {
		// A third option goes into group 1 only, so the groups now differ in size.
		server.store().rows("goods").get(0).getJSONArray("propertys").getJSONObject(1).getJSONArray("subPropertys")
				.put(new JSONObject("{id:9,name:'1000克'}"));
		GoodsDetailActivity page = open(GoodsDetailActivity.class, new Intent().putExtra("goodsId", 1));
		ViewGroup first = (ViewGroup) ((ViewGroup) page.findViewById(R.id.goodsDetail25)).getChildAt(0).findViewById(R.id.itemPropertyParent1);
		// 各组的选项网格在整个属性列表绑定完后再次布局
		first.requestLayout();
		settle();
		// Group 0's grid still lists its own 2 options and not group 1's 3.
		assertEquals(2, first.getChildCount());
		assertEquals("香辣", text(first.getChildAt(1), R.id.itemPropertyChild0));
	}

	@Test
	public void pagerStaysEmptyWithoutPhotosOrReply() throws Exception {
		// goodsId 5 is row 4; with no photos field its pager adapter must report 0 pages.
		server.store().rows("goods").get(4).remove("photos");
		GoodsDetailActivity page = open(GoodsDetailActivity.class, new Intent().putExtra("goodsId", 5));
		assertEquals(0, ((ViewPager) page.findViewById(R.id.goodsDetail3)).getAdapter().getCount());
		// Row 7 of business is businessId 301, so the same check runs for the business pager.
		server.store().rows("business").get(7).remove("photos");
		Activity shop = open(GoodsBusinessActivity.class, new Intent().putExtra("businessId", 301));
		assertEquals(0, ((ViewPager) shop.findViewById(R.id.goodsBusiness3)).getAdapter().getCount());
		// With the server stopped these screens get no reply, and pager clicks on the empty pagers
		// must not close either screen.
		server.stop();
		shop = open(GoodsBusinessActivity.class, new Intent().putExtra("businessId", 301));
		click(shop, R.id.goodsBusiness5);
		page = open(GoodsDetailActivity.class, new Intent().putExtra("goodsId", 5));
		click(page, R.id.goodsDetail5);
		assertFalse(shop.isFinishing() || page.isFinishing());
	}

	@Test
	public void actOnGoodsPage() {
		GoodsDetailActivity page = open(GoodsDetailActivity.class, new Intent().putExtra("goodsId", 1));
		// Collecting before login opens the login screen; the page is reopened after login() so it
		// starts with a user.
		click(page, R.id.goodsDetail1);
		assertEquals(".activity.user.LoginActivity", shadowOf(page).getNextStartedActivity().getComponent().getShortClassName());
		login();
		page = open(GoodsDetailActivity.class, new Intent().putExtra("goodsId", 1));
		click(page, R.id.goodsDetail1);
		// The first click adds a goodsCollect row and switches the button to common35; the second
		// click deletes the row.
		assertEquals(1, server.store().rows("goodsCollect").size());
		assertEquals(R.drawable.common35, shadowOf(page.findViewById(R.id.goodsDetail1).getBackground()).getCreatedFromResId());
		click(page, R.id.goodsDetail1);
		assertEquals(0, server.store().rows("goodsCollect").size());
		// Each startedName part is the started screen plus businessId or xpoint, or the data URI
		// for the dial intent, for example tel:0471-6600301.
		assertEquals("ShareActivity NavigationActivity 111.646 tel:0471-6600301 ShopcartActivity ",
				startedName(page, R.id.goodsDetail2) + startedName(page, R.id.goodsDetail23) + startedName(page, R.id.goodsDetail24)
						+ startedName(page, R.id.goodsDetail18));
		assertFalse(page.isFinishing());
		assertEquals("GoodsBusinessActivity 301 ", startedName(page, R.id.goodsDetail22));
		assertTrue(page.isFinishing());
		click(page, R.id.goodsDetail26);
		Intent comments = shadowOf(page).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		// The comment list gets messageTypeId 0, waterStatus 5 and the goods id 1.
		assertEquals("0 5 1", comments.getIntExtra("messageTypeId", -1) + " " + comments.getIntExtra("waterStatus", -1) + " " + comments.getIntExtra("id", 0));
	}

	@Test
	public void addToCart() throws Exception {
		login();
		GoodsDetailActivity page = open(GoodsDetailActivity.class, new Intent().putExtra("goodsId", 4));
		// Option 1 of group 0 on goods 4 is 黑色, which the dialog shows next to the name.
		click(option((ViewGroup) page.findViewById(R.id.goodsDetail25), 0, 1));
		click(page, R.id.goodsDetail19);
		Activity cart = follow(page);
		assertEquals("马头琴摆件|黑色|￥128.0|配送：快递|运费：￥12.0", texts(cart, R.id.popupGoodsNum1, R.id.popupGoodsNum2,
				R.id.popupGoodsNum3, R.id.popupGoodsNum4, R.id.popupGoodsNum5));
		// Minus at 1 leaves 1, so the count has a floor of 1.
		click(cart, R.id.popupGoodsNum8);
		assertEquals("1", text(cart, R.id.popupGoodsNum9));
		click(cart, R.id.popupGoodsNum10);
		click(cart, R.id.popupGoodsNum10);
		click(cart, R.id.popupGoodsNum8);
		// 1, +1, +1, -1 gives 2, and the price line shows the total: 128.0 × 2 = 256.0.
		assertEquals("2|￥256.0", texts(cart, R.id.popupGoodsNum9, R.id.popupGoodsNum3));
		// 服务器拒绝（token 失效）时只提示 msg，不关闭
		JSONObject user = server.store().rows("user").get(0);
		// The real token is saved so it can be restored after the rejected request.
		String token = user.optString("token");
		user.put("token", "stale");
		click(cart, R.id.popupGoodsNum11);
		assertEquals("登录已失效，请重新登录", toast());
		assertFalse(cart.isFinishing());
		user.put("token", token);
		click(cart, R.id.popupGoodsNum11);
		assertEquals("已加入购物车", toast());
		assertTrue(cart.isFinishing());
		JSONObject row = server.store().rows("goodsCart").get(0);
		// The cart row keeps the dialog's count 2, the chosen propertyId 8 and the fee 12.
		assertEquals("4 2 8 12", row.optInt("goodsId") + " " + row.optInt("num") + " " + row.optString("propertyId") + " " + row.optInt("logistAmt"));
	}

	@Test
	public void buyNow() {
		login();
		// Goods 5 ships free, so one plus-click takes the total from 12.5 to 25.0 with no fee
		// added.
		GoodsDetailActivity page = open(GoodsDetailActivity.class, new Intent().putExtra("goodsId", 5));
		click(page, R.id.goodsDetail20);
		Activity buy = follow(page);
		click(buy, R.id.popupGoodsNum10);
		assertEquals("￥25.0", text(buy, R.id.popupGoodsNum3));
		click(buy, R.id.popupGoodsNum11);
		// Confirming closes the dialog and opens the order screen with the same count and total.
		assertTrue(buy.isFinishing());
		Activity order = follow(buy);
		assertEquals("湖景明信片|×2|￥25.0", texts(order, R.id.goodsOrder1, R.id.goodsOrder9, R.id.goodsOrder11));
	}

	@Test
	public void buyTotalIsAMoneyAmount() {
		// No goodsId is given; only the price and an empty propertyName are needed to compute the
		// total.
		Activity buy = open(GoodsBuyDialogActivity.class, new Intent().putExtra("propertyName", "").putExtra("sprice", 19.9));
		click(buy, R.id.popupGoodsNum10);
		click(buy, R.id.popupGoodsNum10);
		// 19.9 × 3 as a double is 59.699999999999996, so ￥59.7 shows the total is rounded to cents
		// before display.
		assertEquals("3|￥59.7", texts(buy, R.id.popupGoodsNum9, R.id.popupGoodsNum3));
	}

	@Test
	public void freeDeliveryTotalLeavesTheFeeOut() {
		Activity order = open(GoodsOrderActivity.class, new Intent().putExtra("propertyName", "").putExtra("sprice", 12.5)
				.putExtra("num", 3).putExtra("logistWay", 0).putExtra("logistAmt", 6.0));
		// logistWay 0 means free delivery, so the 6.0 fee is ignored: 12.5 × 3 = 37.5 for both the
		// subtotal and the total.
		assertEquals("运费：免运费|￥37.5|合计：￥37.5", texts(order, R.id.goodsOrder7, R.id.goodsOrder11, R.id.goodsOrder18));
	}

	@Test
	public void placeOrder() {
		login();
		Activity order = open(GoodsOrderActivity.class, new Intent().putExtra("propertyId", "8").putExtra("propertyName", "黑色")
				.putExtra("goodsId", 4).putExtra("sprice", 128.0).putExtra("name", "马头琴摆件").putExtra("num", 3)
				.putExtra("businessId", 302).putExtra("photo", "").putExtra("logistWay", 1).putExtra("logistAmt", 12.0));
		// The express fee is added once, not per item: 128.0 × 3 + 12.0 = 396.0.
		assertEquals("黑色|配送：快递|运费：￥12.0|￥128.0|×3|￥396.0|合计：￥396.0", texts(order, R.id.goodsOrder5, R.id.goodsOrder6,
				R.id.goodsOrder7, R.id.goodsOrder8, R.id.goodsOrder9, R.id.goodsOrder11, R.id.goodsOrder18));
		// With no address chosen, submit shows toast goods35, and goodsWater keeps just its one
		// existing row.
		click(order, R.id.goodsOrder19);
		assertEquals(order.getString(R.string.goods35), toast());
		assertEquals(1, server.store().rows("goodsWater").size());
		click(order, R.id.goodsOrder2);
		Activity receive = follow(order);
		AdapterView<?> list = (AdapterView<?>) receive.findViewById(R.id.goodsReceive2);
		// Picking the first address finishes the address list, and back fills goodsOrder3 with its
		// full address.
		list.performItemClick(list.getChildAt(0), 0, 0);
		back(order, receive);
		assertEquals("内蒙古自治区呼和浩特市新城区湖畔路1号", text(order, R.id.goodsOrder3));
		click(order, R.id.goodsOrder14);
		// A click on goodsOrder14 gives goodsOrder15 the drawable pay1.
		assertEquals(R.drawable.pay1, shadowOf(order.findViewById(R.id.goodsOrder15).getBackground()).getCreatedFromResId());
		((TextView) order.findViewById(R.id.goodsOrder10)).setText("尽快发货");
		click(order, R.id.goodsOrder19);
		JSONObject water = server.store().rows("goodsWater").get(1);
		// The new order row is index 1; it carries the total with fee, the chosen receiveId 1,
		// status 0 and the message typed into goodsOrder10.
		assertEquals("4 8 3 396.0 1 0 尽快发货", water.optInt("goodsId") + " " + water.optString("propertyId") + " " + water.optInt("num")
				+ " " + water.optDouble("tradeAmt") + " " + water.optInt("receiveId") + " " + water.optInt("status") + " " + water.optString("msg"));
	}

	@Test
	public void showBusinessPage() {
		login();
		// 首页、详情页和收藏都只带 businessId 打开
		Activity shop = open(GoodsBusinessActivity.class, new Intent().putExtra("businessId", 301));
		assertEquals("草原特产店|营业日：周一至周日|营业时间：08:00-22:00|新城区古街6号|0471-6600301|满99元包邮", texts(shop,
				R.id.goodsBusiness6, R.id.goodsBusiness8, R.id.goodsBusiness9, R.id.goodsBusiness11, R.id.goodsBusiness13, R.id.goodsBusiness14));
		// Business 301 has two photos, and its grid lists its three goods.
		assertEquals(2, ((ViewPager) shop.findViewById(R.id.goodsBusiness3)).getAdapter().getCount());
		GridView grid = (GridView) shop.findViewById(R.id.goodsBusiness15);
		assertEquals(3, grid.getCount());
		// Unlike the zone grid's ￥58.0, this grid prints the price without decimals.
		assertEquals("风干牛肉干|￥58", texts(grid.getChildAt(0), R.id.itemGoods1, R.id.itemGoods2));
		click(shop, R.id.goodsBusiness1);
		assertEquals(1, server.store().rows("businessCollect").size());
		click(shop, R.id.goodsBusiness1);
		assertEquals(0, server.store().rows("businessCollect").size());
		// The third click collects again, so the reopened page starts out collected.
		click(shop, R.id.goodsBusiness1);
		// 已收藏的商家：删除时用回复里的 collectId
		shop = open(GoodsBusinessActivity.class, new Intent().putExtra("businessId", 301));
		// One click on the reopened page deletes the row, which needs the collectId from its
		// reply.
		click(shop, R.id.goodsBusiness1);
		assertEquals(0, server.store().rows("businessCollect").size());
		assertEquals("ShareActivity NavigationActivity 111.646 tel:0471-6600301 ", startedName(shop, R.id.goodsBusiness2)
				+ startedName(shop, R.id.goodsBusiness10) + startedName(shop, R.id.goodsBusiness12));
		grid = (GridView) shop.findViewById(R.id.goodsBusiness15);
		// Position 1 is goodsId 2, and its click opens the detail page for that id.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent next = shadowOf(shop).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName() + " 2", next.getComponent().getClassName() + " " + next.getIntExtra("goodsId", 0));
	}

	@Test
	public void manageAddresses() throws Exception {
		login();
		server.store().rows("receive").add(new JSONObject("{id:2,userId:1,name:'李四',phone:'13912345678',tel:'0472-1234567',"
				+ "post:'014000',province:'150000',city:'150200',area:'150202',address:'草原路9号',isDefault:0}"));
		Activity receive = open(GoodsReceiveActivity.class, null);
		ViewGroup list = (ViewGroup) receive.findViewById(R.id.goodsReceive2);
		// Row 1 is the added address; it is not the default, so its marker itemGoodsReceive3 is
		// invisible.
		View row = list.getChildAt(1);
		assertEquals("李四|13912345678|所在地区：内蒙古自治区包头市东河区|详细地址：草原路9号|邮编：014000|电话：0472-1234567", texts(row,
				R.id.itemGoodsReceive1, R.id.itemGoodsReceive2, R.id.itemGoodsReceive4, R.id.itemGoodsReceive5,
				R.id.itemGoodsReceive6, R.id.itemGoodsReceive7));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.itemGoodsReceive3).getVisibility());
		// itemGoodsReceive8 makes the row the default in the store and shows its marker.
		click(row.findViewById(R.id.itemGoodsReceive8));
		assertEquals(1, server.store().rows("receive").get(1).optInt("isDefault"));
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.itemGoodsReceive3).getVisibility());
		// itemGoodsReceive9 opens the edit screen prefilled from the row; the long province name
		// is cut to 内蒙….
		click(list.getChildAt(1).findViewById(R.id.itemGoodsReceive9));
		Activity edit = follow(receive);
		assertEquals("编辑收货地址|李四|内蒙…|包头市|东河区|草原路9号", texts(edit, R.id.goodsAddReceive10, R.id.goodsAddReceive1,
				R.id.goodsAddReceive4, R.id.goodsAddReceive5, R.id.goodsAddReceive6, R.id.goodsAddReceive7));
		((TextView) edit.findViewById(R.id.goodsAddReceive7)).setText("草原路10号");
		// Saving updates the store row, and after back the list shows the new address.
		click(edit, R.id.goodsAddReceive9);
		back(receive, edit);
		assertEquals("草原路10号", server.store().rows("receive").get(1).optString("address"));
		assertEquals("详细地址：草原路10号", text(list.getChildAt(1), R.id.itemGoodsReceive5));
		// Deleting row 0 removes it from both the store and the list.
		click(list.getChildAt(0).findViewById(R.id.itemGoodsReceive10));
		assertEquals(1, server.store().rows("receive").size());
		assertEquals(1, list.getChildCount());
		click(receive, R.id.goodsReceive1);
		// The add button starts the editor with flag 0, as addAddress does.
		assertEquals(0, shadowOf(receive).getNextStartedActivity().getIntExtra("flag", -1));
		((AdapterView<?>) list).performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(receive.isFinishing());
		// Picking a row finishes the list with receiveId 2 and an address made of region names
		// plus street, without the labels.
		Intent result = shadowOf(receive).getResultIntent();
		assertEquals("2 内蒙古自治区包头市东河区草原路10号", result.getIntExtra("receiveId", 0) + " " + result.getStringExtra("address"));
	}

	@Test
	public void aBlankTelEmptiesTheTelLineOfAReusedRow() throws Exception {
		login();
		server.store().rows("receive").add(new JSONObject("{id:2,userId:1,name:'李四',phone:'13912345678',tel:'0472-5512345',"
				+ "post:'014000',province:'150000',city:'150200',area:'150202',address:'草原路9号',isDefault:0}"));
		Activity receive = open(GoodsReceiveActivity.class, null);
		ViewGroup list = (ViewGroup) receive.findViewById(R.id.goodsReceive2);
		assertEquals("电话：0472-5512345", text(list.getChildAt(1), R.id.itemGoodsReceive7));
		// Row 0 has no tel, so its tel line must be empty rather than 电话： or text left over from
		// another row; the second field of 张三| is empty.
		assertEquals("张三|", texts(list.getChildAt(0), R.id.itemGoodsReceive1, R.id.itemGoodsReceive7));
	}

	@Test
	public void twoDeletesBeforeTheFirstReplyDropBothRows() throws Exception {
		login();
		server.store().rows("receive").add(new JSONObject("{id:2,userId:1,name:'李四',phone:'13912345678',post:'014000',"
				+ "province:'150000',city:'150200',area:'150202',address:'草原路9号',isDefault:0}"));
		Activity receive = open(GoodsReceiveActivity.class, null);
		ViewGroup list = (ViewGroup) receive.findViewById(R.id.goodsReceive2);
		// performClick is called directly and settle() only after both clicks, so the second
		// delete is sent before the first reply is handled.
		list.getChildAt(0).findViewById(R.id.itemGoodsReceive10).performClick();
		list.getChildAt(1).findViewById(R.id.itemGoodsReceive10).performClick();
		settle();
		assertEquals(0, server.store().rows("receive").size());
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void addAddress() {
		login();
		Activity add = open(GoodsAddReceiveActivity.class, new Intent().putExtra("flag", 0));
		// Each save call clicks save on the form as it stands and names the first field whose
		// error is shown.
		assertEquals(R.string.goods20, save(add, R.id.goodsAddReceive1));
		set(add, R.id.goodsAddReceive1, "王五");
		assertEquals(R.string.goods22, save(add, R.id.goodsAddReceive2));
		set(add, R.id.goodsAddReceive2, "1391234");
		assertEquals(R.string.goods23, save(add, R.id.goodsAddReceive2));
		set(add, R.id.goodsAddReceive2, "13912345678");
		// Choosing a city before a province starts nothing.
		click(add, R.id.goodsAddReceive5);
		assertNull(shadowOf(add).getNextStartedActivity());
		assertEquals(R.string.goods24, save(add, R.id.goodsAddReceive4));
		place(add, R.id.goodsAddReceive4, "北京市");
		assertEquals(R.string.goods25, save(add, R.id.goodsAddReceive5));
		place(add, R.id.goodsAddReceive5, "北京市");
		assertEquals(R.string.goods26, save(add, R.id.goodsAddReceive6));
		place(add, R.id.goodsAddReceive6, "东城区");
		// Changing the province clears city and area, so the three labels read 内蒙… and two blanks.
		place(add, R.id.goodsAddReceive4, "内蒙古自治区");
		assertEquals("内蒙…||", texts(add, R.id.goodsAddReceive4, R.id.goodsAddReceive5, R.id.goodsAddReceive6));
		place(add, R.id.goodsAddReceive5, "呼和浩特市");
		place(add, R.id.goodsAddReceive6, "回民区");
		assertEquals(R.string.goods27, save(add, R.id.goodsAddReceive7));
		set(add, R.id.goodsAddReceive7, "山脚路3号");
		assertEquals(R.string.goods28, save(add, R.id.goodsAddReceive8));
		set(add, R.id.goodsAddReceive8, "010000");
		click(add, R.id.goodsAddReceive9);
		assertTrue(add.isFinishing());
		JSONObject row = server.store().rows("receive").get(1);
		// The new row is index 1 and stores the picked places as the codes shown.
		assertEquals("王五 150000 150100 150103 山脚路3号", row.optString("name") + " " + row.optString("province") + " "
				+ row.optString("city") + " " + row.optString("area") + " " + row.optString("address"));
	}

	/** 点保存，答出首个出错的输入框上的提示（红字），没出错时答 0 */
	private int save(Activity add, int field) {
		click(add, R.id.goodsAddReceive9);
		CharSequence error = ((TextView) add.findViewById(field)).getError();
		// A field that can take focus must hold it; the place labels cannot take focus, so they
		// pass without it.
		assertTrue(add.findViewById(field).isFocused() || !add.findViewById(field).isFocusable());
		ForegroundColorSpan[] red = ((Spanned) error).getSpans(0, error.length(), ForegroundColorSpan.class);
		// The error text must carry a ForegroundColorSpan in color common2, checked on its first
		// span.
		assertEquals(add.getResources().getColor(R.color.common2), red[0].getForegroundColor());
		// Returns the first of these eight strings equal to the error text, or 0 when none is.
		for (int id : new int[] { R.string.goods20, R.string.goods22, R.string.goods23, R.string.goods24, R.string.goods25,
				R.string.goods26, R.string.goods27, R.string.goods28 }) {
			if (add.getString(id).equals(error.toString())) {
				return id;
			}
		}
		return 0;
	}

	private void set(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/** 从地区表里选一项 */
	private void place(Activity add, int id, String name) {
		click(add, id);
		Activity places = follow(add);
		pick((AdapterView<?>) places.findViewById(R.id.zone2), name);
		back(add, places);
	}

	/** 在列表里点名字为 name 的一行（区域或地区） */
	private void pick(AdapterView<?> list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			try {
				// Items are looked up by a reflective getName, so any adapter item type with that
				// method works; a null view is enough for performItemClick.
				if (name.equals(item.getClass().getMethod("getName").invoke(item))) {
					list.performItemClick(null, i, i);
					return;
				}
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
		// Reaching here means no item had the name, which fails the test.
		fail("没有 " + name);
	}

	/** 点开滚轮，把各列拨到给定项，确定后把结果交回 */
	private void wheel(Activity from, int id, int... items) {
		click(from, id);
		Activity wheel = follow(from);
		for (int col = 0; col < items.length; col++) {
			WheelView w = (WheelView) ((ViewGroup) wheel.findViewById(R.id.wheel_string)).getChildAt(col);
			// One item is taken as 2 × TEXT_SIZE pixels: index 2 moves the finger up from 500 by 4
			// × TEXT_SIZE.
			float y = 500 - items[col] * 2 * w.TEXT_SIZE;
			long t = SystemClock.uptimeMillis();
			// Down, move and up share one timestamp and go straight to the wheel, one gesture per
			// column.
			w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
			w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
			w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		}
		// The yes button closes the wheel with a result, which back hands to the opener.
		click(wheel, R.id.yes);
		back(from, wheel);
	}

	/** 把为结果打开的界面的结果交回 */
	private void back(Activity from, Activity child) {
		assertTrue(child.isFinishing());
		// The child's own intent is passed as the request, so Robolectric can match the result to
		// the startActivityForResult call; settle() then lets the parent apply it.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/** 点击后打开的界面名与主要参数 */
	private String startedName(Activity a, int id) {
		click(a, id);
		Intent n = shadowOf(a).getNextStartedActivity();
		// An intent with no component, such as the dial intent, is reported by its data URI.
		if (n.getComponent() == null) {
			return n.getData() + " ";
		}
		String name = n.getComponent().getClassName();
		// Only the simple class name is kept, followed by businessId, or else xpoint, or nothing,
		// for example "NavigationActivity 111.646 ".
		return name.substring(name.lastIndexOf('.') + 1) + " " + (n.hasExtra("businessId") ? n.getIntExtra("businessId", 0) + " "
				: n.hasExtra("xpoint") ? n.getDoubleExtra("xpoint", 0) + " " : "");
	}

	private TextView option(ViewGroup groups, int group, int index) {
		// Each group row holds its own option grid in itemPropertyParent1; index picks the option
		// inside that group.
		ViewGroup grid = (ViewGroup) groups.getChildAt(group).findViewById(R.id.itemPropertyParent1);
		return (TextView) grid.getChildAt(index).findViewById(R.id.itemPropertyChild0);
	}

	private String names(GridView grid) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < grid.getCount(); i++) {
			// A comma follows every name, the last one included, so expected strings end with a
			// comma.
			b.append(((ResultItem) grid.getAdapter().getItem(i)).getString("name")).append(',');
		}
		return b.toString();
	}

	private String texts(Activity a, int... ids) {
		// The decor view lets ids be looked up across the whole window.
		return texts(a.getWindow().getDecorView(), ids);
	}

	private String texts(View v, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			// The bar is added only after something has been written, so an empty first text
			// leaves no leading bar, while an empty later text still adds one, as in 张三|.
			b.append(b.length() == 0 ? "" : "|").append(text(v, id));
		}
		return b.toString();
	}

	private void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		// Down at y 200, two moves that reach 200 + dy, then up; a negative dy pulls up to load
		// more and a positive one pulls down to reload.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200 + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
		settle();
	}
}
