/*
 * Screen tests for launch, the home page, the side menu, the pickers, sharing and the scanner, all
 * driven against the StubServer seed data. Screens are opened with open or follow and driven with
 * click or the local gesture helper. Checks read the views, the server rows, or the intents a
 * screen started. When one screen returns a result to another, the test passes it across with
 * receiveResult, using the second screen's result code and intent. Expected texts and ids are the
 * seeded rows, so changing the seed changes these assertions.
 */
package com.zalnetor.wldm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.Screens;
import com.zalnetor.wldm.activity.culture.CultureActivity;
import com.zalnetor.wldm.activity.park.ParkActivity;
import com.zalnetor.wldm.activity.repast.RepastBusinessActivity;
import com.zalnetor.wldm.activity.user.CenterActivity;
import com.zalnetor.wldm.activity.user.LoginActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.util.SystemInfoHelper;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.ButtonDialogView;
import com.zalnetor.wldm.layout.MDragLayout;
import com.zalnetor.wldm.wheel.DataList;
import com.zalnetor.wldm.wheel.WheelView;
import com.zbar.lib.QrcodeActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class CoreJobsTest extends Screens {

	@Test
	public void launchOpensMainAndRecordsNewVersion() throws Exception {
		// The first launch sees the seeded version row and records no update address.
		LoadActivity load = open(LoadActivity.class, null);
		assertEquals(MainActivity.class.getName(), waitStarted(load).getComponent().getClassName());
		assertNull(SystemInfoHelper.getUpdateURL());
		// With the server's version set to 1.1, the next launch stores an update address built
		// from the server base.
		server.store().rows("version").get(0).put("version", "1.1");
		load = open(LoadActivity.class, null);
		assertEquals(MainActivity.class.getName(), waitStarted(load).getComponent().getClassName());
		assertEquals(server.apiBase() + "/img/update.png", SystemInfoHelper.getUpdateURL());
	}

	@Test
	public void launchShowsMsgOfFailedVersionAndStillOpensMain() {
		// 版本表为空时替身服务器回 flag 0 和出错信息
		server.store().rows("version").clear();
		LoadActivity load = open(LoadActivity.class, null);
		// The toast itself is the assertion message, so a mismatch shows what was displayed.
		assertTrue(toast(), toast().startsWith("服务器错误"));
		assertEquals(MainActivity.class.getName(), waitStarted(load).getComponent().getClassName());
		assertNull(SystemInfoHelper.getUpdateURL());
	}

	@Test
	public void homeShowsBannerAndCards() {
		MainActivity main = open(MainActivity.class, null);
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.main7);
		assertEquals(3, dots.getChildCount());
		ViewPager pager = (ViewPager) main.findViewById(R.id.main6);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(server.apiBase() + "/img/ad1.png", pager.getChildAt(0).getTag());
		assertEquals("湖畔鱼庄", text(main, R.id.main15));
		assertEquals("草原烤肉馆", text(main, R.id.main21));
		assertEquals("湖畔大酒店", text(main, R.id.main23));
		assertEquals("￥420.0起", text(main, R.id.main25));
		assertEquals("已售860", text(main, R.id.main26));
		assertEquals("草原特产店", text(main, R.id.main43));
		assertEquals("湖畔纪念…", text(main, R.id.main36));
		// 卡片照片载入；轮播 1 秒后翻到下一页，圆点跟着变
		ImageView photo = (ImageView) main.findViewById(R.id.main24);
		// Settles for up to 5 s until the banner has left page 0 and the card photo holds a loaded
		// bitmap. Both depend on background work and the banner timer.
		for (long end = System.currentTimeMillis() + 5000; (pager.getCurrentItem() == 0
				|| !(photo.getDrawable() instanceof BitmapDrawable)) && System.currentTimeMillis() < end;) {
			settle();
		}
		assertTrue(photo.getDrawable() instanceof BitmapDrawable);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.main16, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void homeWithoutAdvertsShowsPlaceholder() {
		server.store().rows("advert").clear();
		MainActivity main = open(MainActivity.class, null);
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.main47);
		// With no adverts the banner area has three children and no dots are made.
		assertEquals(3, banner.getChildCount());
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.main7)).getChildCount());
	}

	@Test
	public void updatePromptOpensBrowserAndClearsLogin() {
		login();
		// Stored before the home screen opens, so the home screen finds it while starting.
		SystemInfoHelper.setUpdate("1.1", "http://127.0.0.1/app.apk");
		MainActivity main = open(MainActivity.class, null);
		IntentForResult prompt = shadowOf(main).getNextStartedActivityForResult();
		// The update prompt uses request code 6; the side menu uses 7 for login and 8 for the
		// profile screen.
		assertEquals(6, prompt.requestCode);
		ButtonDialogView dialog = open(ButtonDialogView.class, prompt.intent);
		assertEquals(main.getString(R.string.common49), text(dialog, R.id.popupButton0));
		assertEquals(main.getString(R.string.common29), text(dialog, R.id.popupButton1));
		click(dialog, R.id.popupButton1);
		// The prompt's result is delivered to the home screen by hand, using the dialog's own
		// result code and intent.
		shadowOf(main).receiveResult(prompt.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/app.apk", browser.getDataString());
		assertFalse(UserInfoHelper.getUserInfo().isLogin());
		assertFalse(SystemInfoHelper.tipUpdate());
	}

	@Test
	public void updatePromptWithoutBrowserOrNetwork() {
		login();
		SystemInfoHelper.setUpdate("1.1", "http://127.0.0.1/app.apk");
		// With activity checks on, starting an intent that no activity resolves fails, so the
		// address has nowhere to open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainActivity main = open(MainActivity.class, null);
		IntentForResult prompt = shadowOf(main).getNextStartedActivityForResult();
		// 没有能打开网址的应用：提示 common50，登录和待更新都留着
		shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent().putExtra("key", 1));
		assertEquals(main.getString(R.string.common50), toast());
		assertTrue(UserInfoHelper.getUserInfo().isLogin());
		assertTrue(SystemInfoHelper.tipUpdate());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 没有网络：不弹更新框，提示 common3
		shadowOf(cm).setActiveNetworkInfo(null);
		main = open(MainActivity.class, null);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertEquals(main.getString(R.string.common3), toast());
	}

	@Test
	public void sideMenuLoginProfileAndLogout() {
		MainActivity main = open(MainActivity.class, null);
		MDragLayout drag = (MDragLayout) main.findViewById(R.id.main0);
		// 在轮播区下方向右拖开菜单，点内容收起
		gesture(drag, 20, 400, 60, 400, 120, 400, 200, 400);
		assertEquals(MDragLayout.Status.Open, drag.getStatus());
		// A single point becomes a tap: down, then up at the same spot.
		gesture(drag, 300, 400);
		assertEquals(MDragLayout.Status.Close, drag.getStatus());
		click(main, R.id.leftMenuMain1);
		IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(7, toLogin.requestCode);
		LoginActivity loginScreen = open(LoginActivity.class, toLogin.intent);
		((EditText) loginScreen.findViewById(R.id.userLogin1)).setText("13900139000");
		((EditText) loginScreen.findViewById(R.id.userLogin2)).setText("654321");
		click(loginScreen, R.id.userLogin3);
		// Login's result goes back to the home screen, which then shows the user in the menu.
		shadowOf(main).receiveResult(toLogin.intent, shadowOf(loginScreen).getResultCode(),
				shadowOf(loginScreen).getResultIntent());
		assertEquals("用户9000", text(main, R.id.leftMenuMain2));
		assertEquals(View.VISIBLE, main.findViewById(R.id.leftMenuMain3).getVisibility());
		assertEquals(R.drawable.main18, shadowOf(main.findViewById(R.id.leftMenuMain3).getBackground()).getCreatedFromResId());

		click(main, R.id.leftMenuMain1);
		IntentForResult toCenter = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(8, toCenter.requestCode);
		assertEquals(CenterActivity.class.getName(), toCenter.intent.getComponent().getClassName());
		CenterActivity center = open(CenterActivity.class, toCenter.intent);
		click(center, R.id.center17);
		shadowOf(main).receiveResult(toCenter.intent, shadowOf(center).getResultCode(), shadowOf(center).getResultIntent());
		// After center17 and its result, the menu is back to the common8 label and leftMenuMain3
		// is hidden, as before login.
		assertEquals(main.getString(R.string.common8), text(main, R.id.leftMenuMain2));
		assertEquals(View.GONE, main.findViewById(R.id.leftMenuMain3).getVisibility());
	}

	@Test
	public void sideMenuItemsNeedLogin() {
		MainActivity main = open(MainActivity.class, null);
		int[] items = { R.id.leftMenuMain4, R.id.leftMenuMain5, R.id.leftMenuMain6, R.id.leftMenuMain7, R.id.leftMenuMain8 };
		// While logged out, each item asks for login with request code 7 instead of opening its
		// screen.
		for (int id : items) {
			click(main, id);
			IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(7, next.requestCode);
			assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
		}
		login();
		String[] screens = { "collect.CollectActivity", "order.OrderActivity", "goods.GoodsReceiveActivity",
				"shopcart.ShopcartActivity", "message.MessageActivity" };
		// items and screens line up by index.
		for (int i = 0; i < items.length; i++) {
			click(main, items[i]);
			assertEquals("com.zalnetor.wldm.activity." + screens[i], shadowOf(main).getNextStartedActivity()
					.getComponent().getClassName());
		}
	}

	@Test
	public void homeTilesPassZone() {
		MainActivity main = open(MainActivity.class, null);
		int[] tiles = { R.id.main8, R.id.main10, R.id.main11, R.id.main9, R.id.main13 };
		String[] screens = { "stay.StayActivity", "repast.RepastActivity", "goods.GoodsActivity", "book.BookActivity",
				"scene.SceneActivity" };
		for (int i = 0; i < tiles.length; i++) {
			click(main, tiles[i]);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals("com.zalnetor.wldm.activity." + screens[i], next.getComponent().getClassName());
			assertEquals("湖畔景区", next.getStringExtra("zoneName"));
			assertEquals(1, next.getIntExtra("zoneId", 0));
			// Only the first three tiles (stay, repast, goods) carry placeId 10; book and scene
			// fall back to 0.
			assertEquals(i < 3 ? 10 : 0, next.getIntExtra("placeId", 0));
		}
		click(main, R.id.main12);
		assertEquals(ParkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.main5);
		assertEquals(QrcodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void businessTilesNeedLoginAndData() {
		MainActivity main = open(MainActivity.class, null);
		// Logged out, the business tile opens login with a plain start, not for a result.
		click(main, R.id.main50);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		login();
		click(main, R.id.main50);
		Intent repast = shadowOf(main).getNextStartedActivity();
		assertEquals(RepastBusinessActivity.class.getName(), repast.getComponent().getClassName());
		assertEquals(201, repast.getIntExtra("businessId", 0));
		click(main, R.id.main55);
		assertEquals(103, shadowOf(main).getNextStartedActivity().getIntExtra("businessId", 0));
		click(main, R.id.main58);
		assertEquals(301, shadowOf(main).getNextStartedActivity().getIntExtra("businessId", 0));
		// 本区只有两家商品商家，第三格没有数据时点了不动
		click(main, R.id.main57);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void backTwiceExits() {
		MainActivity main = open(MainActivity.class, null);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed and only toasts.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(main.getString(R.string.common48), toast());
		assertFalse(main.isFinishing());
		// 第二次在 2 秒内：结束进程（由安全管理器拦下 System.exit）
		SecurityManager old = System.getSecurityManager();
		// checkPermission allows everything, so installing this manager and the rest of the test
		// still work. checkExit turns System.exit into a SecurityException the test can catch.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			throw new AssertionError("did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later tests don't run under the throwing manager.
			System.setSecurityManager(old);
		}
		assertTrue(main.isFinishing());
	}

	/** 首页关闭后：轮播定时线程停下，首页也离开 ActivityManagers 的列表 */
	@Test
	public void closedHomeStopsBannerTimerAndLeavesActivityList() throws Exception {
		// Built directly instead of with open, so it isn't tracked; the test destroys it itself.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		MainActivity main = home.get();
		assertTrue(ActivityManagers.activityList.contains(main));
		home.pause().stop().destroy();
		Field timer = MainActivity.class.getDeclaredField("scheduledExecutorService");
		timer.setAccessible(true);
		assertTrue(((ExecutorService) timer.get(main)).isShutdown());
		assertFalse(ActivityManagers.activityList.contains(main));
	}

	/** 每次“关闭其它界面”都留下首页 */
	@Test
	public void exitOtherKeepsHomeEveryTime() {
		MainActivity main = open(MainActivity.class, null);
		// Two rounds check that the home screen survives a repeated exitOther, not just the first
		// call.
		for (int i = 0; i < 2; i++) {
			Activity other = open(LoginActivity.class, null);
			ActivityManagers.getInstance().exitOther();
			assertTrue(other.isFinishing());
			assertFalse(main.isFinishing());
		}
	}

	@Test
	public void zonePickerReturnsZone() {
		ZoneActivity zone = open(ZoneActivity.class, new Intent());
		ListView list = (ListView) zone.findViewById(R.id.zone2);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("C", text(zone, R.id.zone4));
		// Creates the list's row views so getChildAt returns rows.
		shadowOf(list).populateItems();
		assertEquals("C", text(list.getChildAt(0), R.id.itemZone0));
		assertEquals("草原风情园", text(list.getChildAt(0), R.id.itemZone1));
		assertEquals("湖畔景区", text(list.getChildAt(2), R.id.itemZone1));
		// Row 1 is the middle zone, which returns zone 3 with placeId 12.
		shadowOf(list).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(zone).getResultCode());
		Intent r = shadowOf(zone).getResultIntent();
		assertEquals("大青山", r.getStringExtra("zoneName"));
		assertEquals(3, r.getIntExtra("zoneId", 0));
		assertEquals(12, r.getIntExtra("placeId", 0));
	}

	@Test
	public void placePickerReturnsPlace() {
		PlaceActivity place = open(PlaceActivity.class, new Intent().putExtra("pcode", "000000"));
		ListView list = (ListView) place.findViewById(R.id.zone2);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		Intent r = shadowOf(place).getResultIntent();
		assertEquals("内蒙古自治区", r.getStringExtra("placeName"));
		assertEquals("150000", r.getStringExtra("code"));
		// The pcode sent in the intent comes back unchanged.
		assertEquals("000000", r.getStringExtra("pcode"));
	}

	@Test
	public void wheelPickerReturnsOneValuePerColumn() {
		String[] min = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.price_min);
		String[] max = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.price_max);
		Intent in = new Intent().putExtra("data", new DataList(Arrays.asList(min), Arrays.asList(max)));
		WheelStringActivity wheel = open(WheelStringActivity.class, in);
		// 第二列向上拨两行
		WheelView column = (WheelView) ((ViewGroup) wheel.findViewById(R.id.wheel_string)).getChildAt(1);
		// The same height as WheelView's itemHeight. The drag goes down at 3h and moves to 2h,
		// then to h. Each move is one full row up, so offset -h rounds to one step: row 0 to 1 to
		// 2. The up event at h leaves the column on row 2, so max[2] is expected.
		int h = column.TEXT_SIZE * 2;
		gesture(column, 10, 3 * h, 10, 2 * h, 10, h);
		click(wheel, R.id.yes);
		assertEquals(Activity.RESULT_OK, shadowOf(wheel).getResultCode());
		// The untouched first column stays on its first value.
		assertEquals(Arrays.asList(min[0], max[2]), shadowOf(wheel).getResultIntent().getStringArrayListExtra("list"));
		// The same intent opens a second screen to check cancelling.
		wheel = open(WheelStringActivity.class, in);
		click(wheel, R.id.no);
		assertTrue(wheel.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(wheel).getResultCode());
	}

	@Test
	public void shareOpensDialogCopiesLinkAndCloses() {
		ShareActivity share = open(ShareActivity.class, null);
		click(share, R.id.share0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		String shown = shadowOf(dialog).getMessage().toString();
		assertTrue(shown, shown.contains(share.getString(R.string.share0)));
		assertTrue(shown, shown.contains(share.getString(R.string.share2)));
		// Copies the share0 text to the clipboard and toasts share4.
		click(share, R.id.share5);
		ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(share.getString(R.string.share0), clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(share.getString(R.string.share4), toast());
		click(share, R.id.parent);
		// Moves the main looper clock 1 s forward so anything the tap scheduled within that second
		// runs before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(share.isFinishing());
	}

	@Test
	public void scannerHandsOnToWebAndCulture() {
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.main5);
		Activity scanner = follow(main);
		// A web address opens the web screen with it as the path extra.
		scan(scanner, "http://127.0.0.1/page.html");
		Intent web = shadowOf(scanner).getNextStartedActivity();
		assertEquals("http://127.0.0.1/page.html", web.getStringExtra("path"));
		WebActivity page = open(WebActivity.class, web);
		assertEquals("http://127.0.0.1/page.html",
				shadowOf((WebView) page.findViewById(R.id.web2)).getLastLoadedUrl());
		click(page, R.id.web0);
		assertTrue(page.isFinishing());

		scanner = open(QrcodeActivity.class, null);
		// The plain code 1 opens the culture screen with lightId 1.
		scan(scanner, "1");
		Intent culture = shadowOf(scanner).getNextStartedActivity();
		assertEquals(CultureActivity.class.getName(), culture.getComponent().getClassName());
		assertEquals(1, culture.getIntExtra("lightId", 0));
	}

	/** 一次手势：在 (x,y) 各点依次按下、移动、抬起，间隔 20 ms */
	private void gesture(View v, int... xy) {
		long t = android.os.SystemClock.uptimeMillis();
		// n points give n + 1 events: down at the first point, a move at each later point, then up
		// repeated at the last point. Four points give down, three moves and up at the fourth; one
		// point gives a tap.
		int n = xy.length / 2;
		for (int i = 0; i <= n; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			int p = Math.min(i, n - 1) * 2;
			// Every event shares the down time t, and event times step by 20 ms.
			MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, xy[p], xy[p + 1], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		// Runs whatever the gesture posted for the next second before the caller checks the
		// result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void scan(Activity scanner, String text) {
		// Expects the text field as the first child of the scanner's content root and the submit
		// view as the second.
		ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) root.getChildAt(0)).setText(text);
		click(root.getChildAt(1));
	}

	private Intent waitStarted(Activity a) {
		// Settles between checks for up to 10 s. peek avoids consuming anything until an intent is
		// there, and then get takes it.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			if (shadowOf(a).peekNextStartedActivity() != null) {
				return shadowOf(a).getNextStartedActivity();
			}
			settle();
		}
		throw new AssertionError("no activity started");
	}
}
