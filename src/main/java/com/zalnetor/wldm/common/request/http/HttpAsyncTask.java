/*
 * Runs one HTTP request off the UI thread and delivers the outcome to a RequestCallBack on the UI
 * thread. doInBackground builds a RequestResopnse tagged with the caller's what value. It then
 * fills that response either from the subclass's mockDatas or from a GET or POST built from the
 * params. A 200 body is converted through convert2Object; other statuses and exceptions record an
 * error code name instead. onPostExecute calls onError or onScuess, then onComplete, so subclasses
 * only supply the two conversion hooks.
 */
package com.zalnetor.wldm.common.request.http;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.app.MSysApplication;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.type.CommonError;
import com.zalnetor.wldm.common.type.HttpMethod;
import com.zalnetor.wldm.common.util.UserInfoHelper;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求异步工具类
 * 
 * 
 * @param <T>
 */
public abstract class HttpAsyncTask<T> extends
		AsyncTask<Void, Void, RequestResopnse<T>> {
	/**
	 * Static and shared by all tasks; each non-mock run replaces it with a new client.
	 */
	private static HttpClient client;
	/**
	 * Copied into every response through setWhat, whether mocked, successful or failed.
	 */
	private int what = 0;
	private HttpRequestParams param;
	private RequestCallBack<T> callBack;

	public HttpAsyncTask(int what, HttpRequestParams param,
			RequestCallBack<T> callBack) {
		this.param = param;
		this.callBack = callBack;
		this.what = what;
	}

	@Override
	protected RequestResopnse<T> doInBackground(Void... params) {
		String reslutStr;
		RequestResopnse<T> resopnse = new RequestResopnse<T>();
		resopnse.setWhat(what);
		// The mock path makes no network call and sets no error code.
		if (param.isMockDatas()) {
			resopnse.setResults(mockDatas(what, param));
		} else {
			try {
				client = new DefaultHttpClient();
				// Both the connect timeout and the read timeout are 60000 ms, which is 60 seconds.
				client.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
				client.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 60000);

				HttpUriRequest request = null;
				// Only GET uses the GET builder; every other method value goes to the POST
				// builder.
				if (param.getMethod() == HttpMethod.GET) {
					request = HttpRequestHelper.buildHttGet(param);
				} else {
					request = HttpRequestHelper.buildHttPost(param);
				}

				HttpResponse httpResponse = client.execute(request);

				// The body is decoded as UTF-8. The raw text is stored before conversion, so if
				// convert2Object throws, source stays set while the catch records REQUEST_ERROR.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					reslutStr = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
					Log.i("reslut", reslutStr);
					resopnse.setSource(reslutStr);
					resopnse.setResults(convert2Object(reslutStr));
					return resopnse;
				} else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
					Log.i("authority", "401 权限错误");
					resopnse.setErrorCode(CommonError.AUTH_ERROR.name());
					UserInfoHelper.clearUserInfo();
				} else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
					Log.i("authority", "500,服务器不知道到哪儿去了！");
					resopnse.setErrorCode(CommonError.AUTH_ERROR.name());
				} else {
					Log.i("net error", "StatusCode:"
							+ httpResponse.getStatusLine().getStatusCode());
					resopnse.setErrorCode(CommonError.NETWORK_ERROR.name());
				}
			} catch (Exception e) {
				resopnse.setErrorCode(CommonError.REQUEST_ERROR.name());
				e.printStackTrace();
			}
		}
		return resopnse;
	}

	@Override
	protected void onPostExecute(RequestResopnse<T> result) {
		super.onPostExecute(result);

		// With no callback, the result is dropped and no toast is shown.
		if (callBack != null && result != null) {
			if (result.isError()) {
				// 如果是未联网或是请求异常的，要进行提醒弹窗
				if (CommonError.NETWORK_ERROR.name()
						.equals(result.getErrorCode())
						|| CommonError.REQUEST_ERROR.name().equals(
								result.getErrorCode())) {
					Toast t = Toast
							.makeText(
									MSysApplication.getmContext(),
									MSysApplication.getmContext().getString(
											R.string.common3),
									Toast.LENGTH_LONG);
					t.show();
				}

				callBack.onError(result);
			} else {
				callBack.onScuess(result);
			}
			// Runs after either onError or onScuess.
			callBack.onComplete(result);
		}
	}

	/**
	 * 转换成对象
	 * 
	 * @param reslutStr
	 * @return
	 */
	protected abstract T convert2Object(String reslutStr);

	/**
	 * 模拟数据获取
	 * 
	 * @param what
	 * @param param
	 * @return
	 */
	protected abstract T mockDatas(int what, HttpRequestParams param);
}
