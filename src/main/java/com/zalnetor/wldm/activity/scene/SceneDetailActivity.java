/*
 * Shows one scenic-spot guide with its name, comment count, praise and tread counts, remark and
 * cover image, plus an optional landscape web page for the full guide. onCreate keeps the saved
 * Bundle, binds the views, reads the Intent and requests the details. callBack passes a successful
 * reply to setData, which also loads the praise and tread counters and the page URL. The praise
 * and tread buttons raise their counter, post the new total and update the text on success.
 * Opening the web page sets isFullScreen, which onKeyDown uses to walk back through web history
 * and then rebuild the portrait screen.
 */
package com.zalnetor.wldm.activity.scene;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.activity.ShareActivity;
import com.zalnetor.wldm.activity.book.BookActivity;
import com.zalnetor.wldm.activity.comment.CommentActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.ViewUtils;

public class SceneDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton sceneDetail11;

	/**
	 * This order fixes the indexes used elsewhere: 0 name, 1 comment count, 2 praise, 3 tread, 4
	 * remark.
	 */
	private final int[] tvID = { R.id.sceneDetail1, R.id.sceneDetail5,
			R.id.sceneDetail7, R.id.sceneDetail9, R.id.sceneDetail10 };

	private TextView[] tvSceneDetail = new TextView[tvID.length];

	private ImageView scenedetail15;
	private ScrollView scenedetail16;
	private RelativeLayout sceneDetail14;

	private WebView webView;
	private int width;

	/**
	 * True while the web page is shown in landscape; it changes how onKeyDown treats the back key.
	 */
	private boolean isFullScreen = false;

	/**
	 * Kept so onKeyDown can run onCreate again when leaving full screen.
	 */
	private Bundle savedInstanceState;

	private static final int getAppSceneById = 1; // 查询景点攻略详细信息
	private static final int updateAppScenePraise = 2; // 更新点赞数量
	private static final int updateAppSceneTread = 3; // 更新踩一下数量

	/**
	 * praise and tread hold the server counts loaded in setData and are raised locally before each
	 * update request.
	 */
	private int sceneId, commentNum, praise, tread;// 景点攻略Id、评论数、点赞数、踩一下数
	private String abbreve;
	private int zoneId;
	private String scene;
	private String zoneName;

	private RequestResopnse<ResultItem> resopnse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		setContentView(R.layout.activity_scene_detail);
		ActivityManagers.getInstance().addActivity(this);
		width = getWindowManager().getDefaultDisplay().getWidth();
		initView();
		initData();
		getAppSceneById();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		sceneDetail11 = (ImageButton) findViewById(R.id.sceneDetail11);
		for (int i = 0; i < tvID.length; i++) {
			tvSceneDetail[i] = (TextView) findViewById(tvID[i]);
		}
		scenedetail15 = (ImageView) findViewById(R.id.scenedetail15);
		scenedetail16 = (ScrollView) findViewById(R.id.scenedetail16);
		sceneDetail14 = (RelativeLayout) findViewById(R.id.sceneDetail14);
		// The cover area is full width at a 4:3 ratio, e.g. 1080 px wide gives 810 px high.
		LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(width, width * 3 / 4);
		sceneDetail14.setLayoutParams(rl);
		webView = (WebView) findViewById(R.id.sceneDetail2);
		// JavaScript, zoom, and wide viewport with overview mode let the guide page render scaled
		// to fit the screen.
		webView.getSettings().setJavaScriptEnabled(true);  
		webView.getSettings().setSupportZoom(true); 
		webView.getSettings().setBuiltInZoomControls(true); 
		webView.getSettings().setUseWideViewPort(true); 
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);  
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		Intent intent = getIntent();
		sceneId = intent.getIntExtra("sceneId", 0);
		// The fallback is the field's current value, which is 0 on a fresh instance.
		zoneId=intent.getIntExtra("zoneId", zoneId);
		zoneName=intent.getStringExtra("zoneName");
		// The comment count comes from the list screen, not from the detail reply.
		commentNum = intent.getIntExtra("commentNum", 0);
	}

	/**
	 * 查询景点攻略详细信息
	 */
	private void getAppSceneById() {
		showDialog();
		// Only this request shows the progress dialog; onComplete hides it after every reply.
		HttpRequestHelper.getDatas(getAppSceneById,HttpRequestParamHelper.getAppSceneById(sceneId), callBack);
	}

	/**
	 * 点赞
	 */
	private void updateAppScenePraise() {
		// The new total is computed here and sent as is, e.g. a count of 10 sends 11; the text
		// changes only when the reply has flag "1".
		praise=praise+1;
		HttpRequestHelper.getDatas(
				updateAppScenePraise,
				HttpRequestParamHelper.updateAppScenePraise(UserInfoHelper
						.getUserInfo().getUserId(), UserInfoHelper.getUserInfo()
						.getToken(), sceneId, praise), callBack);
	}

	/**
	 * 踩一下
	 */
	private void updateAppSceneTread() {
		// Same scheme as praise, for the tread counter shown at index 3.
		tread=tread+1;
		HttpRequestHelper.getDatas(
				updateAppSceneTread,
				HttpRequestParamHelper.updateAppSceneTread(UserInfoHelper
						.getUserInfo().getUserId(), UserInfoHelper.getUserInfo()
						.getToken(), sceneId, tread), callBack);
	}

	RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {

		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {
			hideDialog();
		}

		@Override
		public void onError(RequestResopnse<ResultItem> response) {
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			switch (response.getWhat()) {
			case getAppSceneById:
				if (response.getResults().getString("flag").equals("1")) {
					resopnse = response;
					setData(response);
				}
				break;
			case updateAppScenePraise:
				if (response.getResults().getString("flag").equals("1")) {
					showToast(response.getResults().getString("msg"));
					tvSceneDetail[2].setText(String.valueOf(praise));
				} else {
					showToast(response.getResults().getString("msg"));
				}
				break;
			case updateAppSceneTread:
				if (response.getResults().getString("flag").equals("1")) {
					showToast(response.getResults().getString("msg"));
					tvSceneDetail[3].setText(String.valueOf(tread));
				} else {
					showToast(response.getResults().getString("msg"));
				}
				break;
			default:
				break;
			}
		}
	};

	protected void setData(RequestResopnse<ResultItem> response) {
		ResultItem data = response.getResults().getItem("data");
		tvSceneDetail[0].setText(data.getString("name"));
		// Prefixes the count passed in the Intent with the common0 string.
		tvSceneDetail[1].setText(getResources().getString(R.string.common0) + commentNum);
		tvSceneDetail[2].setText(data.getString("praise"));
		// Counters are read as ints, while the texts show the raw strings from the reply.
		praise=data.getIntValue("praise");
		tvSceneDetail[3].setText(data.getString("tread"));
		tread=data.getIntValue("tread");
		tvSceneDetail[4].setText(data.getString("remark"));

		// sceneDetail11 is hidden when the scroll view has no vertical fading edge enabled.
		if (!scenedetail16.isVerticalFadingEdgeEnabled()) {
			sceneDetail11.setVisibility(View.GONE);
		}
		abbreve = data.getString("abbreve");
		ViewUtils.showImage(scenedetail15, abbreve);
		// URL that loadWebView opens; it is only set once the detail reply has arrived.
		scene = data.getString("scene");
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sceneDetail0:// 返回
			finish();

			break;
		case R.id.sceneDetail9:// 踩一下
			// Both vote actions need a logged-in user; otherwise the scene1 message is shown and
			// nothing is sent.
			if (UserInfoHelper.getUserInfo().isLogin()) {
				updateAppSceneTread();
			} else {
				showToast(getResources().getString(R.string.scene1));
			}
			break;
		case R.id.sceneDetail7:// 点赞
			if (UserInfoHelper.getUserInfo().isLogin()) {
				updateAppScenePraise();
			} else {
				showToast(getResources().getString(R.string.scene1));
			}
			break;
		case R.id.sceneDetail5:// 查看评论
			Intent commentIntent = new Intent();
			String[] messageSceneArray = getResources().getStringArray(
					R.array.messageScene);
			// The first entry of the messageScene array is parsed as the message type id; a
			// non-numeric entry would throw.
			int messageTypeId = Integer.valueOf(messageSceneArray[0]);
			commentIntent.putExtra("messageTypeId", messageTypeId);
			commentIntent.putExtra("id", sceneId);
			commentIntent.setClass(this, CommentActivity.class);
			startActivity(commentIntent);
			break;
		case R.id.sceneDetail13:// 分享
			Intent intent = new Intent();
			intent.setClass(this, ShareActivity.class);
			startActivity(intent);
			break;
		case R.id.sceneDetail3:// 全屏横向打开网页
			// Loads the page, shows it and forces landscape; isFullScreen lets onKeyDown undo
			// this.
			isFullScreen = true;
			loadWebView();
			webView.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case R.id.sceneDetail12:// 去这里
			Intent bookIntent=new Intent(this, BookActivity.class);
			bookIntent.putExtra("zoneId", zoneId);
			bookIntent.putExtra("zoneName", zoneName);
			startActivity(bookIntent);
			break;

		default:
			break;
		}
	}

	private void loadWebView() {
		webView.refreshDrawableState();
		webView.loadUrl(scene);
		// The client keeps followed links inside this WebView by loading them itself and returning
		// true.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isFullScreen) {
			// In full screen the back key first steps back through the page's history.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& webView.canGoBack()) {
				webView.goBack();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				// With no history left, the screen returns to portrait and the lifecycle methods
				// and onCreate are called directly. This re-inflates the layout, rebinds the views
				// and fetches the details again, and isFullScreen is reset afterwards.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				webView.setVisibility(View.GONE);
				this.onPause();
				this.onStop();
				this.onDestroy();
				onCreate(savedInstanceState);
				isFullScreen = false;
				return true;
			}
		}
		// Outside full screen, and for other keys, the default handling applies.
		return super.onKeyDown(keyCode, event);
	}
}
