/*
 * Exercises the repast screens: the dish list with its wheel filters, zone picker and
 * pull-to-refresh grid, the dish detail page and its actions, the add-to-cart and buy dialogs, the
 * order screen they lead to, and the merchant page. Filters are driven by catching the
 * WheelStringActivity launch and feeding back a result holding the picked strings. The grid is
 * read by asking its adapter for each view, so counts do not depend on layout. Server effects are
 * checked in the test server's store. Some cases edit that store, stop the server, or make
 * requests fail, to reach error paths.
 */
package com.zalnetor.wldm.activity.repast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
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
import com.zalnetor.wldm.activity.user.LoginActivity;
import com.zalnetor.wldm.common.view.MRefreshGridView;
import com.zalnetor.wldm.wheel.DataList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** 美食：列表与筛选、菜品详情、加入购物车、立即购买、商家页 */
public class RepastJobsTest extends Screens {

	@Test
	public void browseAndFilter() {
		// No login happens here, so the list is browsed as a guest, and tapping a dish later leads
		// to the login screen.
		Activity main = open(MainActivity.class, null);
		click(main, R.id.main10);
		Activity a = follow(main);
		assertEquals("湖畔景区", text(a, R.id.repast6));
		assertEquals(Arrays.asList("清蒸湖鱼", "铁锅炖鱼", "羊肉烧麦", "手把肉", "烤羊排"), names(a));
		View row = grid(a).getAdapter().getView(0, null, grid(a));
		assertEquals("￥88.0", text(row, R.id.itemGoods2));
		assertEquals("￥108.0", text(row, R.id.itemGoods3));
		assertEquals("已售420", text(row, R.id.itemGoods4));

		// 商圈：滚轮里是区域下的商圈名
		assertEquals(Arrays.asList("湖畔商圈", "北岸商圈", "古街商圈"), choose(a, R.id.repast1, "北岸商圈")[0]);
		assertEquals(Arrays.asList("手把肉", "烤羊排"), names(a));
		// The price wheel takes two picks, lower bound then upper bound, and the list is filtered
		// to the dishes in that range.
		choose(a, R.id.repast3, "100", "不限");
		assertEquals(Arrays.asList("铁锅炖鱼", "手把肉"), names(a));
		// A lower bound above the upper bound is refused with a toast.
		choose(a, R.id.repast3, "200", "100");
		assertEquals("最低价不能高于最高价", toast());
		((TextView) a.findViewById(R.id.repast4)).setText("鱼");
		// repast5 applies the typed keyword and then clears the text box, as the next two
		// assertions show.
		click(a, R.id.repast5);
		assertEquals(Arrays.asList("清蒸湖鱼", "铁锅炖鱼"), names(a));
		assertEquals("", text(a, R.id.repast4));
		assertEquals(Arrays.asList("中餐", "小吃"), choose(a, R.id.repast2, "小吃")[0]);
		assertEquals(Arrays.asList("羊肉烧麦"), names(a));

		// The zone picker is started for a result. The reply carries zoneName, zoneId and placeId,
		// and after settle the list reloads for zone 2, which holds a single dish.
		click(a, R.id.repast6);
		Intent zone = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ZoneActivity.class.getName(), zone.getComponent().getClassName());
		shadowOf(a).receiveResult(zone, Activity.RESULT_OK,
				new Intent().putExtra("zoneName", "草原风情园").putExtra("zoneId", 2).putExtra("placeId", 11));
		settle();
		assertEquals("草原风情园", text(a, R.id.repast6));
		assertEquals(Arrays.asList("咸奶茶套餐"), names(a));

		// 未登录点菜品去登录，登录后进详情
		grid(a).performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		login();
		grid(a).performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RepastDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(6, next.getIntExtra("repastId", 0));
	}

	/**
	 * After a cancelled wheel, a pull-down must reload the list rather than reopen the wheel.
	 * Removing the first store row beforehand shows that a real reload happened.
	 */
	@Test
	public void refreshAfterLeavingTheWheelReloadsTheList() {
		Activity a = open(RepastActivity.class, new Intent().putExtra("zoneId", 1).putExtra("placeId", 10));
		click(a, R.id.repast1);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		server.store().rows("repast").remove(0);
		// A positive dy drags downward, which is the refresh gesture.
		drag(a, 300);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertEquals(Arrays.asList("铁锅炖鱼", "羊肉烧麦", "手把肉", "烤羊排"), names(a));
	}

	/**
	 * Zone 1 ends up with 11 dishes. Selecting item 9 brings the grid's end into view. The first
	 * load-more fails, and the second must fetch the same page, so the grid ends with all 11 rows
	 * and no page skipped.
	 */
	@Test
	public void aFailedLoadMoreLoadsThatPageNextTime() throws Exception {
		moreRepasts();
		Activity a = open(RepastActivity.class, new Intent().putExtra("zoneId", 1));
		grid(a).setSelection(9);
		settle();
		requestsFail(true);
		drag(a, -300);
		// 网络恢复后再上拉
		requestsFail(false);
		drag(a, -300);
		assertEquals(11, grid(a).getCount());
	}

	/** 区域 1 的菜品加到 11 个（两页） */
	private void moreRepasts() throws Exception {
		List<JSONObject> rows = server.store().rows("repast");
		// Copies of row 0 share its zone, so ids 7 to 12 add six dishes to zone 1's five seeded
		// ones, giving the 11 the load-more case expects.
		for (int i = 7; i <= 12; i++) {
			// Copying through toString gives each row its own JSONObject, so setting one id does
			// not change the others.
			rows.add(new JSONObject(rows.get(0).toString()).put("repastId", i));
		}
	}

	@Test
	public void detailPageAndActions() {
		login();
		Activity d = detail(1);
		assertEquals("清蒸湖鱼", text(d, R.id.repastdetail26));
		assertEquals("湖畔鱼庄", text(d, R.id.repastDetail7));
		assertEquals(5, ((LinearLayout) d.findViewById(R.id.repastDetail27)).getChildCount());
		assertEquals("1条评论", text(d, R.id.repastDetail19));
		assertEquals("新城区湖畔路20号", text(d, R.id.repastDetail22));
		assertEquals("￥88", text(d, R.id.repastDetail8));
		assertEquals("（有）", text(d, R.id.repastDetail11));
		assertEquals("（2-4人）", text(d, R.id.repastDetail12));
		assertEquals("请提前一天预订", text(d, R.id.repastDetail15));
		assertEquals("到店出示订单号即可", text(d, R.id.repastDetail24));
		ViewPager pager = (ViewPager) d.findViewById(R.id.RepastDetail25);
		assertEquals(2, pager.getAdapter().getCount());
		// repastDetail5 moves the photo pager to its second page.
		click(d, R.id.repastDetail5);
		assertEquals(1, pager.getCurrentItem());

		// 收藏再取消：取消发出的是刚收藏的那条记录
		click(d, R.id.repastDetail1);
		assertEquals("收藏成功", toast());
		assertEquals(1, server.store().rows("repastCollect").size());
		click(d, R.id.repastDetail1);
		assertEquals("已取消收藏", toast());
		assertEquals(0, server.store().rows("repastCollect").size());

		assertEquals(ShareActivity.class.getName(), started(d, R.id.repastDetail2).getComponent().getClassName());
		// The navigation intent carries the merchant's coordinates as doubles, compared with a
		// 1e-9 tolerance.
		assertEquals(111.654, started(d, R.id.repastDetail28).getDoubleExtra("xpoint", 0), 1e-9);
		assertEquals(NavigationActivity.class.getName(), started(d, R.id.repastDetail28).getComponent().getClassName());
		assertEquals("tel:0471-6600201", started(d, R.id.llRepastDetailCall).getDataString());
		assertEquals(ShopcartActivity.class.getName(), started(d, R.id.repastdetail24).getComponent().getClassName());
		assertEquals(201, started(d, R.id.repastDetail7).getIntExtra("businessId", 0));
		assertEquals(1, started(d, R.id.repastDetail16).getIntExtra("repastId", 0));
		Intent buy = started(d, R.id.repastDetail17);
		assertEquals(RepastBuyDialogActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(1, buy.getIntExtra("repastId", 0));
		Intent comments = started(d, R.id.repastDetail29);
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		// The comment list is opened with messageTypeId 2, waterStatus 3 and the dish id.
		assertEquals(2, comments.getIntExtra("messageTypeId", -1));
		assertEquals(3, comments.getIntExtra("waterStatus", -1));
		assertEquals(1, comments.getIntExtra("id", 0));
		assertTrue(d.isFinishing());

		// 不存在的菜品：显示服务器的 msg
		detail(99);
		assertEquals("该信息不存在或已下架", toast());
	}

	@Test
	public void pagesWithoutPhotosOrReplyStayOpen() {
		// With photos removed from the dish and from the fourth business row, both pagers must
		// have zero pages.
		server.store().rows("repast").get(0).remove("photos");
		server.store().rows("business").get(3).remove("photos");
		Activity d = detail(1);
		assertEquals(0, ((ViewPager) d.findViewById(R.id.RepastDetail25)).getAdapter().getCount());
		Activity b = open(RepastBusinessActivity.class, new Intent().putExtra("businessId", 201));
		assertEquals(0, ((ViewPager) b.findViewById(R.id.repastBusiness25)).getAdapter().getCount());
		// With the server stopped, the reloads fail. Paging an empty pager and the failed loads
		// must toast the common3 string without finishing either screen.
		server.stop();
		d = detail(1);
		click(d, R.id.repastDetail5);
		b = open(RepastBusinessActivity.class, new Intent().putExtra("businessId", 201));
		click(b, R.id.repastBusiness5);
		assertEquals(d.getString(R.string.common3), toast());
		assertFalse(d.isFinishing() || b.isFinishing());
	}

	@Test
	public void buyTotalIsAMoneyAmount() {
		// The quantity starts at 1, so two plus clicks make 3, and 3 × 19.9 must show as "￥59.7".
		// The plain double product is 59.699999999999996, so the total has to be rounded as money.
		Activity b = open(RepastBuyDialogActivity.class, new Intent().putExtra("sprice", 19.9));
		click(b, R.id.popupGoodsNum10);
		click(b, R.id.popupGoodsNum10);
		assertEquals("￥59.7", text(b, R.id.popupGoodsNum3));
	}

	@Test
	public void addToCart() {
		login();
		Activity d = detail(1);
		click(d, R.id.repastDetail16);
		Activity c = follow(d);
		assertEquals("清蒸湖鱼", text(c, R.id.popupNum1));
		assertEquals("￥88.0", text(c, R.id.popupNum3));
		// Two plus clicks and one minus click take the count from 1 to 3 and back to 2, giving 2 ×
		// 88 = 176. That total view is nonetheless hidden.
		click(c, R.id.popupNum8);
		click(c, R.id.popupNum8);
		click(c, R.id.popupNum6);
		assertEquals("2", text(c, R.id.popupNum7));
		assertEquals("￥176.0", text(c, R.id.popupNum2));
		assertEquals(View.GONE, c.findViewById(R.id.popupNum2).getVisibility());
		// Confirming toasts, closes the dialog, and stores a cart row with the dish, its merchant
		// and the count.
		click(c, R.id.popupNum9);
		assertEquals("已加入购物车", toast());
		assertTrue(c.isFinishing());
		JSONObject row = server.store().rows("repastCart").get(0);
		assertEquals(1, row.optInt("repastId"));
		assertEquals(201, row.optInt("businessId"));
		assertEquals(2, row.optInt("num"));
	}

	@Test
	public void buyOpensOrder() {
		login();
		Activity d = detail(1);
		click(d, R.id.repastDetail17);
		Activity b = follow(d);
		assertEquals("清蒸湖鱼", text(b, R.id.popupGoodsNum1));
		// One plus click makes the count 2, so the total is 2 × 88 = 176.
		click(b, R.id.popupGoodsNum10);
		assertEquals("￥176.0", text(b, R.id.popupGoodsNum3));
		// Confirming finishes the dialog and starts the order screen with repastId 1. peek leaves
		// that start queued so follow can open it.
		click(b, R.id.popupGoodsNum11);
		assertTrue(b.isFinishing());
		assertEquals(1, shadowOf(b).peekNextStartedActivity().getIntExtra("repastId", 0));
		Activity o = follow(b);
		assertEquals("温馨提示：到店出示订单号即可", text(o, R.id.repastOrder2));
		assertEquals("清蒸湖鱼", text(o, R.id.repastOrder4));
		assertEquals("×2", text(o, R.id.repastOrder6));
		assertEquals("￥176.0", text(o, R.id.repastOrder7));
		assertEquals("合计：￥176.0", text(o, R.id.repastOrder14));
		// Choosing the pay option repastOrder10 gives repastOrder11 the selected background pay1
		// and repastOrder9 the unselected pay0.
		click(o, R.id.repastOrder10);
		assertEquals(R.drawable.pay1, shadowOf(o.findViewById(R.id.repastOrder11).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.pay0, shadowOf(o.findViewById(R.id.repastOrder9).getBackground()).getCreatedFromResId());
	}

	@Test
	public void businessPage() {
		login();
		Activity d = detail(1);
		click(d, R.id.repastDetail7);
		Activity b = follow(d);
		assertEquals("湖畔鱼庄", text(b, R.id.repastBusiness7));
		assertEquals(5, ((LinearLayout) b.findViewById(R.id.repastBusiness24)).getChildCount());
		assertEquals("周一至周日", text(b, R.id.repastBusiness6));
		assertEquals("08:00-22:00", text(b, R.id.repastBusiness8));
		assertEquals("0471-6600201", text(b, R.id.repastBusiness23));
		assertEquals("节假日请提前订座", text(b, R.id.repastBusiness9));
		ListView list = (ListView) b.findViewById(R.id.lv_repastBusiness);
		assertEquals(2, list.getCount());
		// The view for adapter position 1 is built directly, so it is checked even if it is not
		// laid out on screen.
		assertEquals("铁锅炖鱼", text(list.getAdapter().getView(1, null, list), R.id.itemCollectGoods1));
		list.performItemClick(null, 1, 1);
		assertEquals(2, shadowOf(b).getNextStartedActivity().getIntExtra("repastId", 0));

		// The same button collects the merchant and then uncollects it, as the businessCollect row
		// count shows.
		click(b, R.id.repastBusiness1);
		assertEquals(201, server.store().rows("businessCollect").get(0).optInt("businessId"));
		click(b, R.id.repastBusiness1);
		assertEquals(0, server.store().rows("businessCollect").size());

		assertEquals(ShareActivity.class.getName(), started(b, R.id.repastBusiness2).getComponent().getClassName());
		assertEquals(40.812, started(b, R.id.repastBusiness26).getDoubleExtra("ypoint", 0), 1e-9);
		assertEquals("tel:0471-6600201", started(b, R.id.llrepastBusinessCall).getDataString());
	}

	/** 在刷新网格上拖动：向下为下拉刷新，向上为加载更多 */
	private void drag(Activity a, float dy) {
		View v = a.findViewById(R.id.com_gridview_flash);
		// All events share one timestamp. The move happens in two steps, half of dy and then all
		// of it, before ACTION_UP. settle then lets the load this triggers finish.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200 + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
		settle();
	}

	private Activity detail(int repastId) {
		return open(RepastDetailActivity.class, new Intent().putExtra("repastId", repastId));
	}

	private static GridView grid(Activity a) {
		// getRefreshableView unwraps the refresh container to the GridView that holds the adapter.
		return ((MRefreshGridView) a.findViewById(R.id.com_gridview_flash)).getRefreshableView();
	}

	/** 网格里每格显示的菜名 */
	private static ArrayList<String> names(Activity a) {
		ArrayList<String> out = new ArrayList<String>();
		GridView g = grid(a);
		// Each view is built by the adapter with no convertView, so every position is read,
		// including ones off screen.
		for (int i = 0; i < g.getCount(); i++) {
			out.add(text(g.getAdapter().getView(i, null, g), R.id.itemGoods1));
		}
		return out;
	}

	/** 点开滚轮筛选并选中给定的值，返回滚轮里的各列 */
	private java.util.List<String>[] choose(Activity a, int id, String... picked) {
		click(a, id);
		Intent wheel = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(WheelStringActivity.class.getName(), wheel.getComponent().getClassName());
		Intent data = new Intent();
		// The result's "list" extra holds the picked strings in column order, for example the
		// lower and then the upper price.
		data.putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList(picked)));
		shadowOf(a).receiveResult(wheel, Activity.RESULT_OK, data);
		settle();
		// The columns are read back from the "data" extra the screen sent to the wheel. Callers
		// use index 0 for the first column.
		return ((DataList) wheel.getSerializableExtra("data")).getDataList();
	}
}
