/*
 * A JUnit base for Robolectric screen tests. Before each test it starts a StubServer and publishes
 * its two base addresses as system properties. After each test it drains pending work, closes what
 * the test opened and stops the server. open, follow and click all end in settle, so assertions
 * run only after AsyncTask work and main-looper messages have drained. Screens opened with open
 * are tracked for closing. Every MainActivity still in ActivityManagers.activityList also has its
 * executor shut down at teardown.
 */
package com.zalnetor.wldm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalnetor.wldm.activity.MainActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.entity.UserInfo;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.stub.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 界面测试的底座：每个测试起一个替身服务器，应用指向它；打开界面、点击、等请求回来 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

	protected StubServer server;

	/** 测试打开过的界面，测试结束时关掉 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() {
		// The properties can only be set once the server exists; stopServer clears them again.
		server = StubServer.start();
		System.setProperty("wldm.api", server.apiBase());
		System.setProperty("wldm.upload", server.uploadBase());
		UserInfoHelper.initHelper(RuntimeEnvironment.getApplication());
		// Each test starts with cleared user info; login fills it when a test needs it.
		UserInfoHelper.clearUserInfo();
	}

	@After
	public void stopServer() throws Exception {
		// 等在途的请求回来，再关掉打开过的界面：它们的 onDestroy 停掉验证码倒计时、首页轮播这些定时线程，
		// 窗口也随之移除，免得线程在下一个测试启动时往主线程投消息、重排旧界面
		settle();
		// Takes each tracked screen through to destroy, in the order it was opened.
		for (ActivityController<?> screen : screens) {
			screen.close();
		}
		// Drains messages posted while the screens were shutting down.
		settle();
		// 没经 open 打开的首页，停掉它的轮播定时线程
		for (Activity activity : ActivityManagers.activityList) {
			if (activity instanceof MainActivity) {
				// Reads the private executor by reflection, so a renamed field makes teardown
				// throw.
				Field timer = MainActivity.class.getDeclaredField("scheduledExecutorService");
				timer.setAccessible(true);
				((ExecutorService) timer.get(activity)).shutdownNow();
			}
		}
		// activityList is a static field, so it is emptied here or the next test would still see
		// these activities.
		ActivityManagers.activityList.clear();
		server.stop();
		System.clearProperty("wldm.api");
		System.clearProperty("wldm.upload");
	}

	/** 以种子用户 1（zhangsan）登录：存下服务器里当前的 token */
	protected UserInfo login() {
		// Needs at least one row in the user table. Missing fields become 0 or the empty string
		// through optInt and optString.
		JSONObject row = server.store().rows("user").get(0);
		UserInfo user = new UserInfo();
		user.setUserId(row.optInt("userId"));
		user.setToken(row.optString("token"));
		user.setRealName(row.optString("realName"));
		user.setPhone(row.optString("phone"));
		user.setPhead(row.optString("phead"));
		user.setSex(row.optInt("sex"));
		user.setRank(row.optInt("rank"));
		UserInfoHelper.updateUserInfo(user);
		return user;
	}

	/** 像应用那样带着 Intent 打开界面，并等它的请求回来 */
	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		// setClass replaces any component already in a caller's intent.
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		// setup takes the activity through create, start and resume before it is tracked.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		settle();
		return screen.get();
	}

	/** 打开某界面刚启动的界面 */
	protected Activity follow(Activity from) {
		// Consumes the queued intent. That intent must name an explicit component for the class
		// lookup below.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("没有启动新界面");
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return open(type, next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** 点击界面上的控件（布局里的 onClick 或代码设的监听），再等请求回来 */
	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (view == null) {
			throw new AssertionError("找不到控件 " + activity.getResources().getResourceEntryName(id));
		}
		click(view);
	}

	protected void click(View view) {
		view.performClick();
		settle();
	}

	/** 等后台请求做完、主线程消息处理完 */
	protected void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		// Returns after three quiet passes in a row, about 15 ms apart, or after 15 s without
		// failing. Any busy pass resets the count, so work that starts between two checks delays
		// the return.
		for (long end = System.currentTimeMillis() + 15000; quiet < 3 && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			// Quiet means no running pool thread, an empty queue and no task held by the serial
			// executor.
			if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && !serialPending()) {
				quiet++;
			} else {
				quiet = 0;
			}
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more idle runs messages posted by the last background work, including after a
		// timeout.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** AsyncTask 的串行队列还有任务（刚交给新线程时线程池看起来是空闲的） */
	private static boolean serialPending() {
		try {
			Field active = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
			active.setAccessible(true);
			return active.get(AsyncTask.SERIAL_EXECUTOR) != null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** 点一下，返回它启动的界面的 Intent */
	protected Intent started(Activity activity, int id) {
		click(activity, id);
		// Null when the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View parent, int id) {
		// Fails if the id is missing or the view is not a TextView.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** 让应用的请求打到服务器上没有的路径（请求失败，如同断网），或再指回服务器 */
	protected void requestsFail(boolean fail) {
		// Teardown clears this property, so a test that leaves requests failing doesn't affect the
		// next one.
		System.setProperty("wldm.api", fail ? server.apiBase() + "/none" : server.apiBase());
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
