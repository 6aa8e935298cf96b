/*
 * Screen tests for the culture light, the scenic spot list and detail, nearby parking and ticket
 * booking, against the StubServer seed data. Praise and tread counts are checked both on screen
 * and in the server rows, so a passing check shows the request reached the server. Delays are
 * driven with pass, which advances the main looper clock. Results between screens are passed by
 * hand with receiveResult. The helpers step and names click and read list rows.
 */
package com.zalnetor.wldm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.webkit.WebView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zalnetor.wldm.R;
import com.zalnetor.wldm.Screens;
import com.zalnetor.wldm.activity.book.BookActivity;
import com.zalnetor.wldm.activity.book.BookOrderActivity;
import com.zalnetor.wldm.activity.comment.CommentActivity;
import com.zalnetor.wldm.activity.culture.CultureActivity;
import com.zalnetor.wldm.activity.culture.CultureDialogActivity;
import com.zalnetor.wldm.activity.park.NavigationActivity;
import com.zalnetor.wldm.activity.park.ParkActivity;
import com.zalnetor.wldm.activity.scene.SceneActivity;
import com.zalnetor.wldm.activity.scene.SceneDetailActivity;
import com.zalnetor.wldm.activity.user.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** 文化灯、景点攻略、周边停车、景区购票 */
public class TourJobsTest extends Screens {

	@Test
	public void cultureFromScannerShowsLightFlipsCardsAndShares() {
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.main5);
		Activity scanner = follow(main);
		// Types the light id into the scanner's first child and submits with the second.
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("1");
		click(form.getChildAt(1));
		Activity culture = follow(scanner);
		assertEquals(CultureActivity.class, culture.getClass());
		assertEquals("祈福灯", text(culture, R.id.culture2));
		assertEquals("12", text(culture, R.id.culture10));
		assertEquals("1", text(culture, R.id.culture9));

		ViewGroup panel = (ViewGroup) culture.findViewById(R.id.culture3);
		// Advancing 1.5 s lets the delayed intro show the card panel.
		pass(1500);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(3, panel.getChildCount());
		// The last child is drawn on top.
		View top = panel.getChildAt(2);
		click(culture, R.id.culture8);
		pass(1000);
		// After culture8 and one more second, the old top card has moved to index 0, beneath the
		// others.
		assertTrue(top != panel.getChildAt(2));
		assertEquals(top, panel.getChildAt(0));

		click(culture, R.id.culture1);
		assertEquals(ShareActivity.class.getName(), shadowOf(culture).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void culturePraiseTreadRollBackAndDialogReturnsCounts() {
		Intent scanned = new Intent().putExtra("lightId", 1);
		CultureActivity culture = open(CultureActivity.class, scanned);
		// Logged out, a praise toasts the expired-login message and the count stays at 12.
		click(culture, R.id.culture10);
		assertEquals("登录已失效，请重新登录", toast());
		assertEquals("12", text(culture, R.id.culture10));

		login();
		click(culture, R.id.culture10);
		click(culture, R.id.culture9);
		// After login, praise goes from 12 to 13 and tread from 1 to 2, and the server row agrees.
		assertEquals("13", text(culture, R.id.culture10));
		assertEquals("2", text(culture, R.id.culture9));
		assertEquals(13, server.store().rows("light").get(0).optInt("praise"));

		click(culture, R.id.culture16);
		CultureDialogActivity dialog = (CultureDialogActivity) follow(culture);
		Spanned detail = (Spanned) ((TextView) dialog.findViewById(R.id.popCulture4)).getText();
		assertTrue(detail.toString().contains("祈福灯源于元宵灯会"));
		// Exactly one image, with non-zero bounds, so it was loaded and sized.
		ImageSpan[] images = detail.getSpans(0, detail.length(), ImageSpan.class);
		assertEquals(1, images.length);
		assertTrue(images[0].getDrawable().getBounds().width() > 0);
		click(dialog, R.id.popCulture3);
		// Praise in the dialog goes from 13 to 14.
		assertEquals("14", text(dialog, R.id.popCulture3));
		click(dialog, R.id.popCulture1);
		assertTrue(dialog.isFinishing());
		// The culture screen takes its counts from the dialog's result.
		shadowOf(culture).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		assertEquals("14", text(culture, R.id.culture10));

		click(culture, R.id.culture16);
		dialog = (CultureDialogActivity) follow(culture);
		click(dialog, R.id.popCulture2);
		assertEquals("3", text(dialog, R.id.popCulture2));
		// Leaving by the back key still sets a result: the culture screen shows tread 3 and keeps
		// praise 14.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isFinishing());
		shadowOf(culture).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		assertEquals("14", text(culture, R.id.culture10));
		assertEquals("3", text(culture, R.id.culture9));
		assertEquals(3, server.store().rows("light").get(0).optInt("tread"));
	}

	/** 点赞、吐槽请求没能发出：文化灯和详情弹窗都撤回先加上的数 */
	@Test
	public void culturePraiseTreadUndoneWhenTheRequestFails() {
		CultureActivity culture = open(CultureActivity.class, new Intent().putExtra("lightId", 1));
		// With the server stopped, every request fails.
		server.stop();
		click(culture, R.id.culture10);
		click(culture, R.id.culture9);
		click(culture, R.id.culture16);
		CultureDialogActivity dialog = (CultureDialogActivity) follow(culture);
		// The dialog opens with the original 12 and 1, so both increments on the culture screen
		// were undone.
		assertEquals(12, dialog.getIntent().getIntExtra("praise", 0));
		assertEquals(1, dialog.getIntent().getIntExtra("tread", 0));
		click(dialog, R.id.popCulture3);
		click(dialog, R.id.popCulture2);
		click(dialog, R.id.popCulture1);
		// The dialog's own increments are undone too.
		assertEquals(12, shadowOf(dialog).getResultIntent().getIntExtra("praise", 0));
		assertEquals(1, shadowOf(dialog).getResultIntent().getIntExtra("tread", 0));
	}

	/** 在延迟展示之前离开文化灯界面：柱子动画不再在关掉的界面上开始 */
	@Test
	public void cultureLeftBeforeTheIntroStartsNoAnimation() {
		Intent scanned = new Intent(RuntimeEnvironment.getApplication(), CultureActivity.class).putExtra("lightId", 1);
		// Built directly so the test controls destroy; it isn't tracked for teardown.
		ActivityController<CultureActivity> culture = Robolectric.buildActivity(CultureActivity.class, scanned).setup();
		settle();
		culture.pause().stop().destroy();
		// 1.5 s is past the intro delay used in the first culture test.
		pass(1500);
		assertEquals(View.INVISIBLE, culture.get().findViewById(R.id.culture6).getVisibility());
	}

	@Test
	public void sceneListFromMainLoadsMoreAtTheBottomAndPraises() throws Exception {
		// Adds scenes 6 and 7 to zone 1, so the list has more than its first load shows.
		for (int i = 6; i <= 7; i++) {
			server.store().rows("scene").add(new JSONObject().put("sceneId", i).put("zoneId", 1).put("name", "景点" + i)
					.put("abbreve", server.apiBase() + "/img/s.png").put("praise", 0).put("tread", 0));
		}
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.main13);
		SceneActivity list = (SceneActivity) follow(main);
		ViewGroup columns = (ViewGroup) list.findViewById(R.id.scene2);
		assertEquals(2, columns.getChildCount());
		// The first load shows five scenes split across two columns.
		assertEquals("[湖心岛, 观鸟台, 景点6]", names(columns.getChildAt(0)));
		assertEquals("[千年古柳, 落日栈道]", names(columns.getChildAt(1)));

		ScrollView scroll = (ScrollView) list.findViewById(R.id.scene1);
		// Scrolling to the bottom loads the rest, and scene 7 is added to the first column.
		scroll.fullScroll(View.FOCUS_DOWN);
		settle();
		assertEquals("[湖心岛, 观鸟台, 景点6, 景点7]", names(columns.getChildAt(0)));

		View first = ((ViewGroup) columns.getChildAt(0)).getChildAt(0);
		// The first card shows a comment count of 1 and 56 praises.
		assertEquals("1 56", text(first, R.id.itemScene3) + " " + text(first, R.id.itemScene4));
		click(first.findViewById(R.id.itemScene8));
		// Logged out, the card's praise shows no toast.
		assertNull(toast());
		login();
		click(first.findViewById(R.id.itemScene8));
		assertEquals("点赞成功", toast());
		// The server row goes from 56 to 57.
		assertEquals(57, server.store().rows("scene").get(0).optInt("praise"));
		click(first);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(SceneDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the scene, its comment count and the zone.
		assertEquals(1, detail.getIntExtra("sceneId", 0));
		assertEquals(1, detail.getIntExtra("commentNum", 0));
		assertEquals(1, detail.getIntExtra("zoneId", 0));
		assertEquals("湖畔景区", detail.getStringExtra("zoneName"));
	}

	@Test
	public void sceneDetailPraiseTreadNeedLoginAndOpensWebCommentsBookShare() {
		Intent intent = new Intent().putExtra("sceneId", 1).putExtra("commentNum", 1).putExtra("zoneId", 1)
				.putExtra("zoneName", "湖畔景区");
		SceneDetailActivity detail = open(SceneDetailActivity.class, intent);
		assertEquals("湖心岛", text(detail, R.id.sceneDetail1));
		assertEquals("1", text(detail, R.id.sceneDetail5));
		assertEquals("乘船可达，岛上古柳成荫。", text(detail, R.id.sceneDetail10));
		// Logged out, praise only toasts a request to log in and stays at 56.
		click(detail, R.id.sceneDetail7);
		assertEquals("请先登录", toast());
		assertEquals("56", text(detail, R.id.sceneDetail7));

		login();
		click(detail, R.id.sceneDetail7);
		assertEquals("点赞成功", toast());
		click(detail, R.id.sceneDetail9);
		assertEquals("57", text(detail, R.id.sceneDetail7));
		assertEquals("3", text(detail, R.id.sceneDetail9));
		// Tread reaches 3 on screen and in the server row.
		assertEquals(3, server.store().rows("scene").get(0).optInt("tread"));

		// Opens the full image in the web view and turns the screen to landscape.
		click(detail, R.id.sceneDetail3);
		WebView web = (WebView) detail.findViewById(R.id.sceneDetail2);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(server.apiBase() + "/img/sc1full.png", shadowOf(web).getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
		// The first back press closes the full view and returns to portrait instead of finishing
		// the screen.
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
		assertEquals(View.GONE, detail.findViewById(R.id.sceneDetail2).getVisibility());
		assertEquals("57", text(detail, R.id.sceneDetail7));
		assertFalse(detail.isFinishing());

		click(detail, R.id.sceneDetail5);
		Intent comments = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		// Scene comments use messageTypeId 4 and the scene id.
		assertEquals(4, comments.getIntExtra("messageTypeId", 0));
		assertEquals(1, comments.getIntExtra("id", 0));
		click(detail, R.id.sceneDetail12);
		Intent book = shadowOf(detail).getNextStartedActivity();
		assertEquals(BookActivity.class.getName(), book.getComponent().getClassName());
		// Booking keeps the zone from the detail intent.
		assertEquals(1, book.getIntExtra("zoneId", 0));
		assertEquals("湖畔景区", book.getStringExtra("zoneName"));
		click(detail, R.id.sceneDetail13);
		assertEquals(ShareActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void parkFromMainShowsNearestParkAndTheTappedMarker() {
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.main12);
		ParkActivity park = (ParkActivity) follow(main);
		// Opens on the first seeded park, with its counts, phone, rating, space count and hours.
		assertEquals("湖畔东门停车场", text(park, R.id.park3));
		assertEquals("12", text(park, R.id.park4));
		assertEquals("1", text(park, R.id.park5));
		assertEquals("新城区湖畔路东门", text(park, R.id.park10));
		assertEquals("0471-6600901", text(park, R.id.park12));
		assertEquals("5.0", text(park, R.id.park13));
		assertEquals("车位：200", text(park, R.id.park14));
		assertEquals("营业时间：周一至周日（06:00-23:00）", text(park, R.id.park15));
		assertEquals(2, ((ViewGroup) park.findViewById(R.id.park16)).getChildCount());
		assertEquals(1, ((ViewGroup) park.findViewById(R.id.park17)).getChildCount());

		BaiduMap map = ((MapView) park.findViewById(R.id.park2)).getMap();
		// One marker per park; tapping the second fills the panel with that park.
		assertEquals(2, map.getOverlays().size());
		map.performMarkerClick((Marker) map.getOverlays().get(1));
		assertEquals("古街停车场", text(park, R.id.park3));
		assertEquals("6", text(park, R.id.park4));
	}

	@Test
	public void parkDialsNavigatesRatesAndOpensComments() {
		ParkActivity park = open(ParkActivity.class, null);
		click(park, R.id.park11);
		Intent dial = shadowOf(park).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The tel: address is built from the park's phone.
		assertEquals("tel:0471-6600901", dial.getDataString());

		click(park, R.id.park9);
		NavigationActivity nav = (NavigationActivity) follow(park);
		// xpoint carries the longitude, as the end marker's position shows.
		assertEquals(111.652, nav.getIntent().getDoubleExtra("xpoint", 0), 1e-9);
		Marker end = (Marker) ((MapView) nav.findViewById(R.id.navigation1)).getMap().getOverlays().get(0);
		assertEquals(40.812, end.getPosition().latitude, 1e-9);
		assertEquals(111.652, end.getPosition().longitude, 1e-9);

		login();
		click(park, R.id.park4);
		click(park, R.id.park5);
		// After login, praise goes from 12 to 13 and tread from 1 to 2, on screen and on the
		// server.
		assertEquals("13", text(park, R.id.park4));
		assertEquals("2", text(park, R.id.park5));
		assertEquals(13, server.store().rows("park").get(0).optInt("praise"));
		assertEquals(2, server.store().rows("park").get(0).optInt("tread"));

		// All three views open the same park's comments with messageTypeId 3.
		for (int id : new int[] { R.id.park17, R.id.park19, R.id.park20 }) {
			click(park, id);
			Intent comments = shadowOf(park).getNextStartedActivity();
			assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
			assertEquals(3, comments.getIntExtra("messageTypeId", 0));
			assertEquals(1, comments.getIntExtra("id", 0));
		}
	}

	@Test
	public void bookFromMainCountsTicketsAndStoresTheOrder() {
		// Logged in first, so the order button opens the order screen instead of login.
		login();
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.main9);
		BookActivity book = (BookActivity) follow(main);
		assertEquals("湖畔景区", text(book, R.id.book11));
		assertEquals("湖畔景区门票", text(book, R.id.book2));
		assertEquals("营业时间：08:00-18:00", text(book, R.id.book3));
		assertEquals("合计：￥0.0", text(book, R.id.book9));
		ListView types = (ListView) book.findViewById(R.id.lvBook);
		assertEquals(3, types.getChildCount());
		// Row 0 gets +2, row 1 gets +2 then -1, and row 2 gets -1, which leaves counts of 2, 1 and
		// 0 because a count stays at zero. The total is 2 × 60 + 1 × 40 = 160.
		step(types, 0, R.id.item_book_3, 2);
		step(types, 1, R.id.item_book_3, 2);
		step(types, 1, R.id.item_book_2, 1);
		step(types, 2, R.id.item_book_2, 1);
		assertEquals("0", text(types.getChildAt(2), R.id.item_book_1));
		assertEquals("合计：￥160.0", text(book, R.id.book9));

		click(book, R.id.book10);
		BookOrderActivity order = (BookOrderActivity) follow(book);
		Intent in = order.getIntent();
		// The arrays cover all three types, including the one at zero.
		assertEquals("[2, 1, 0]", Arrays.toString(in.getIntArrayExtra("pageSize")));
		assertEquals("[1, 2, 3]", Arrays.toString(in.getIntArrayExtra("bookTypeId")));
		assertEquals("[成人票, 学生票, 老人票]", Arrays.toString(in.getStringArrayExtra("typeName")));
		ViewGroup rows = (ViewGroup) order.findViewById(R.id.bookOrder3);
		// The order screen lists only the two types that have tickets.
		assertEquals(2, rows.getChildCount());
		assertEquals("成人票 ￥60.0 ×2", text(rows.getChildAt(0), R.id.itemBookOrder0) + " "
				+ text(rows.getChildAt(0), R.id.itemBookOrder1) + " " + text(rows.getChildAt(0), R.id.itemBookOrder2));
		assertEquals("合计：￥160.0", text(order, R.id.bookOrder15));
		// bookOrder18 swaps which payment image is selected.
		click(order, R.id.bookOrder18);
		assertEquals(R.drawable.pay1, shadowOf(((ImageView) order.findViewById(R.id.bookOrder13)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.pay0, shadowOf(((ImageView) order.findViewById(R.id.bookOrder12)).getDrawable()).getCreatedFromResId());

		((EditText) order.findViewById(R.id.bookOrder10)).setText("150102199005011239");
		// The first id number is refused with a toast and no row reaches the server; the second is
		// accepted.
		click(order, R.id.bookOrder16);
		assertEquals("输入内容有误，请检查", toast());
		assertTrue(server.store().rows("bookWater").isEmpty());
		((EditText) order.findViewById(R.id.bookOrder10)).setText("150102199005011238");
		click(order, R.id.bookOrder16);
		JSONObject water = server.store().rows("bookWater").get(0);
		// num 3 is the 2 + 1 tickets, and items holds the two types with tickets.
		assertEquals(3, water.optInt("num"));
		assertEquals(160.0, water.optDouble("tradeAmt"), 1e-9);
		assertEquals(2, water.optJSONArray("items").length());
		assertEquals(1, water.optInt("zoneId"));
	}

	@Test
	public void bookNeedsTicketsAndLoginAndReloadsForAnotherZone() {
		Intent intent = new Intent().putExtra("zoneId", 1).putExtra("zoneName", "湖畔景区");
		BookActivity book = open(BookActivity.class, intent);
		// With no tickets chosen, the order button only toasts.
		click(book, R.id.book10);
		assertEquals("请选择门票数量", toast());
		assertNull(shadowOf(book).getNextStartedActivity());
		step((ListView) book.findViewById(R.id.lvBook), 0, R.id.item_book_3, 1);
		// One ticket while logged out leads to login.
		click(book, R.id.book10);
		assertEquals(LoginActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());

		click(book, R.id.book4);
		Intent nav = shadowOf(book).getNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), nav.getComponent().getClassName());
		assertEquals(40.81, nav.getDoubleExtra("ypoint", 0), 1e-9);

		click(book, R.id.book11);
		IntentForResult zone = shadowOf(book).getNextStartedActivityForResult();
		assertEquals(ZoneActivity.class.getName(), zone.intent.getComponent().getClassName());
		// Hands back zone 2 the way the picker would; the screen reloads for it.
		shadowOf(book).receiveResult(zone.intent, Activity.RESULT_OK,
				new Intent().putExtra("zoneName", "草原风情园").putExtra("zoneId", 2).putExtra("placeId", 11));
		settle();
		assertEquals("草原风情园", text(book, R.id.book11));
		assertEquals("草原风情园门票", text(book, R.id.book2));
		assertEquals(2, ((ListView) book.findViewById(R.id.lvBook)).getChildCount());
		// The counts and total start over for the new zone's two types.
		assertEquals("合计：￥0.0", text(book, R.id.book9));
	}

	/** 票价带小数：合计按钱的样子显示一位小数 */
	@Test
	public void bookTotalOfAFractionalPriceShowsAsMoney() throws Exception {
		server.store().rows("book").get(0).getJSONArray("types").getJSONObject(0).put("disPrice", "19.9");
		BookActivity book = open(BookActivity.class, new Intent().putExtra("zoneId", 1).putExtra("zoneName", "湖畔景区"));
		step((ListView) book.findViewById(R.id.lvBook), 0, R.id.item_book_3, 3);
		// 3 × 19.9 in double arithmetic is 59.699999999999996, so this shows the screen rounds to
		// one decimal.
		assertEquals("合计：￥59.7", text(book, R.id.book9));
	}

	/** 购票页的请求没能发出：只有请求层的网络提示，界面不崩 */
	@Test
	public void bookFailedRequestOnlyToasts() {
		// Stopped before opening, so the first request already fails.
		server.stop();
		BookActivity book = open(BookActivity.class, new Intent().putExtra("zoneId", 1).putExtra("zoneName", "湖畔景区"));
		assertEquals("网络连接失败，请稍后再试", toast());
		assertFalse(book.isFinishing());
	}

	private void step(ListView types, int row, int button, int times) {
		for (int i = 0; i < times; i++) {
			// Each click settles, so the total is updated before the next click.
			click(types.getChildAt(row).findViewById(button));
		}
	}

	private String names(View column) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) column).getChildCount(); i++) {
			// List.toString gives the [a, b] form the tests compare against.
			l.add(((TextView) ((ViewGroup) column).getChildAt(i).findViewById(R.id.itemScene2)).getText().toString());
		}
		return l.toString();
	}

	private void pass(int ms) {
		// idleFor moves the main looper clock forward and runs whatever falls due, without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
