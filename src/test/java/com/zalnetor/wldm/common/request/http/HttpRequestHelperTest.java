/*
 * Drives HttpRequestHelper.getDatas against local HTTP servers and records which callbacks fire,
 * and in what order. The "wldm.api" system property points the helper at either StubServer or a
 * bare HttpServer. tearDown clears the property and stops both servers, so no test sees another
 * test's server. request waits until onComplete has run, idling the Robolectric main looper so
 * that posted callbacks are delivered. The tests cover the success path and show how the HTTP
 * status and an unparsable body map to CommonError codes and to the stored login.
 */
package com.zalnetor.wldm.common.request.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.entity.UserInfo;
import com.zalnetor.wldm.common.type.CommonError;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.stub.StubServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** getDatas -> 服务器 -> 回调 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestHelperTest {

	/**
	 * Each callback appends its name, so the order of the result and "complete" can be compared as
	 * a single string.
	 */
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Holds the response from the last onError or onScuess call; onComplete leaves it unchanged.
	 */
	private RequestResopnse<ResultItem> last;
	private StubServer stub;
	private HttpServer bad;

	private final RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
		public void onError(RequestResopnse<ResultItem> r) {
			calls.add("error");
			last = r;
		}

		public void onScuess(RequestResopnse<ResultItem> r) {
			calls.add("ok");
			last = r;
		}

		public void onComplete(RequestResopnse<ResultItem> r) {
			calls.add("complete");
		}
	};

	@After
	public void tearDown() {
		System.clearProperty("wldm.api");
		if (stub != null) {
			stub.stop();
		}
		if (bad != null) {
			bad.stop(0);
		}
	}

	/**
	 * Polls every 10 ms for at most 10 s: sleeping gives the request thread time to finish, and
	 * idling the main looper runs the callbacks posted to it. If "complete" never arrives, the
	 * loop just ends and the assertions that follow fail.
	 */
	private void request(int what, HttpRequestParams params) throws Exception {
		calls.clear();
		HttpRequestHelper.getDatas(what, params, callBack);
		for (long end = System.currentTimeMillis() + 10000; !calls.contains("complete")
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void zonesFromStubServer() throws Exception {
		stub = StubServer.start();
		System.setProperty("wldm.api", stub.apiBase());
		request(5, HttpRequestParamHelper.getAppZone());
		assertEquals("[ok, complete]", calls.toString());
		// getWhat echoes the request code passed to getDatas, here 5.
		assertEquals(5, last.getWhat());
		assertEquals("1", last.getResults().getString("flag"));
		List<ResultItem> zones = last.getResults().getItems("data");
		assertEquals(3, zones.size());
		assertEquals("湖畔景区", zones.get(0).getString("name"));
		assertEquals(10, zones.get(0).getIntValue("placeId"));
	}

	@Test
	public void non200AndBadBodyReachOnError() throws Exception {
		final String[] form = new String[1];
		// Port 0 lets the system pick a free port, which is read back below to build the base URL.
		bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bad.createContext("/", ex -> {
			// Keeps the raw POST body so the test can check how the form was encoded.
			form[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String path = ex.getRequestURI().getPath();
			// The endpoint decides the status: register gets 404, getAppUserById 500,
			// updateAppUser 401 and any other path 200. Every path gets the same non-JSON body.
			int status = path.endsWith("/appUserRegist") ? 404 : path.endsWith("/getAppUserById") ? 500
					: path.endsWith("/updateAppUser") ? 401 : 200;
			byte[] body = "<html>oops</html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		bad.start();
		System.setProperty("wldm.api", "http://127.0.0.1:" + bad.getAddress().getPort() + "/app");

		// POST表单按UTF-8编码，值为null的字段不发送
		request(1, HttpRequestParamHelper.appUserRegist("张三", null, "13800000000"));
		assertEquals("[error, complete]", calls.toString());
		// A 404 reaches onError as NETWORK_ERROR.
		assertEquals(CommonError.NETWORK_ERROR.name(), last.getErrorCode());
		assertTrue(form[0], form[0].contains("name=%E5%BC%A0%E4%B8%89"));
		assertTrue(form[0].contains("phone=13800000000"));
		assertFalse(form[0].contains("psw"));

		// A 200 reply with an HTML body ends in REQUEST_ERROR with no results; the parse failure
		// is reported through onError.
		request(2, HttpRequestParamHelper.getAppZone());
		assertEquals("[error, complete]", calls.toString());
		assertEquals(CommonError.REQUEST_ERROR.name(), last.getErrorCode());
		assertNull(last.getResults());

		// 500 与 401 都是 AUTH_ERROR；只有 401 清掉本地登录
		UserInfo user = new UserInfo();
		// A logged-in user is stored first, so the two auth failures below can show whether the
		// local login survives.
		user.setUserId(1);
		user.setToken("t");
		UserInfoHelper.updateUserInfo(user);
		request(3, HttpRequestParamHelper.getAppUserById(1, "t"));
		assertEquals(CommonError.AUTH_ERROR.name(), last.getErrorCode());
		assertTrue(UserInfoHelper.getUserInfo().isLogin());
		request(4, HttpRequestParamHelper.updateAppUser(1, "t", "", 0, "", "", "", "", "", ""));
		assertEquals(CommonError.AUTH_ERROR.name(), last.getErrorCode());
		assertFalse(UserInfoHelper.getUserInfo().isLogin());
	}
}
