/*
 * Builds the app's home screen: a swipeable left drawer showing the signed-in user, a timed image
 * banner, and three rows of up to three featured stay, repast and goods businesses. onCreate sizes
 * the views from the screen width, fires four HTTP requests whose shared callBack fills the banner
 * and tiles by request code, starts a ten-second banner timer, and checks for an app update. Taps
 * in onClick open feature screens with the zone extras, or a business screen once a tile holds a
 * non-zero id and the user is logged in. Results from the login, user-center and update screens
 * come back through onActivityResult, which redraws the drawer header or opens the download URL.
 */
package com.zalnetor.wldm.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zbar.lib.QrcodeActivity;
import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.book.BookActivity;
import com.zalnetor.wldm.activity.collect.CollectActivity;
import com.zalnetor.wldm.activity.goods.GoodsActivity;
import com.zalnetor.wldm.activity.goods.GoodsBusinessActivity;
import com.zalnetor.wldm.activity.goods.GoodsReceiveActivity;
import com.zalnetor.wldm.activity.message.MessageActivity;
import com.zalnetor.wldm.activity.order.OrderActivity;
import com.zalnetor.wldm.activity.park.ParkActivity;
import com.zalnetor.wldm.activity.repast.RepastActivity;
import com.zalnetor.wldm.activity.repast.RepastBusinessActivity;
import com.zalnetor.wldm.activity.scene.SceneActivity;
import com.zalnetor.wldm.activity.shopcart.ShopcartActivity;
import com.zalnetor.wldm.activity.stay.StayActivity;
import com.zalnetor.wldm.activity.stay.StayBusinessActivity;
import com.zalnetor.wldm.activity.user.CenterActivity;
import com.zalnetor.wldm.activity.user.LoginActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.entity.UserInfo;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.request.http.NetworkProber;
import com.zalnetor.wldm.common.util.RoundImageView;
import com.zalnetor.wldm.common.util.SystemInfoHelper;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.util.UserInfoWithoutLogin;
import com.zalnetor.wldm.common.view.ButtonDialogView;
import com.zalnetor.wldm.common.view.MViewPagerView;
import com.zalnetor.wldm.common.view.ViewUtils;
import com.zalnetor.wldm.layout.MDragLayout;
import com.zalnetor.wldm.layout.MLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	public static final int WHAT_GETAPPVERSION = 1;
	/**
	 * Request codes passed to HttpRequestHelper.getDatas and matched again in callBack.onScuess to
	 * tell the banner response from the stay, repast and goods tile responses.
	 */
	private final int getAppAdvert = 2;
	private final int getAppAdvertStay = 3;
	private final int getAppAdvertRepast = 4;
	private final int getAppAdvertGoods = 5;
	/**
	 * The request codes used with startActivityForResult and in onActivityResult.
	 */
	private final int version = 6;
	private final int login = 7;
	private final int center = 8;

	/**
	 * Screen width in pixels, read once in onCreate; every banner, drawer and tile size below is
	 * computed from it.
	 */
	private int width;
	private Context context;
	private UserInfo userInfo;
	private UserInfoWithoutLogin uiwl;// userinfo 保存在本地
	/**
	 * The zone fields always hold the first entries of the zoneId, zoneName and placeId resource
	 * arrays, set in initView, and are sent as extras from onClick and as the zone filter of the
	 * tile requests.
	 */
	private int zoneId;
	private String zoneName;
	private int placeId;

	// -----------左侧menu
	private FrameLayout leftMenuMain0;
	/**
	 * Drawer header views: setLoginStatus fills the avatar, the name text and the sex icon, and
	 * the center result can reset them to the signed-out look.
	 */
	private RoundImageView leftMenuMain1;
	private TextView leftMenuMain2;
	private ImageView leftMenuMain3;
	// -----------

	// ---------轮播广告
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * imageUrls gains one entry per banner record; the two view lists stay null until a successful
	 * banner response arrives, and SlideShowTask uses that null to skip its ticks.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	private List<ImageView> imageViewsList;
	private List<View> dotViewsList;
	// -------------------

	private WindowManager wm;
	private MDragLayout mDragLayout;// 拖动
	private MLinearLayout mLinearLayout;
	private MViewPagerView main6;// viewPager 用于轮播
	private RelativeLayout main47;// 轮播显示图片，防止为空 父区域
	private ImageView main14;
	private ImageView main17;
	private ImageView main20;
	private ImageView main24;
	private ImageView main30;
	private ImageView main34;
	private ImageView main35;
	private ImageView main39;
	private ImageView main44;
	private TextView main15;
	private TextView main16;
	private TextView main18;
	private TextView main19;
	private TextView main21;
	private TextView main22;
	private TextView main23;
	private TextView main25;
	private TextView main26;
	private TextView main27;
	private TextView main28;
	private TextView main29;
	private TextView main31;
	private TextView main32;
	private TextView main33;
	private TextView main36;
	private TextView main37;
	private TextView main38;
	private TextView main40;
	private TextView main41;
	private TextView main42;
	private TextView main43;
	private TextView main45;
	private TextView main46;

	/**
	 * Business ids behind the nine tiles, filled from the tile responses; 0 means no record
	 * reached that slot, and onClick then ignores a tap on it.
	 */
	private int repastBusinessId0 = 0;
	private int repastBusinessId1 = 0;
	private int repastBusinessId2 = 0;
	private int stayBusinessId0 = 0;
	private int stayBusinessId1 = 0;
	private int stayBusinessId2 = 0;
	private int goodsBusinessId0 = 0;
	private int goodsBusinessId1 = 0;
	private int goodsBusinessId2 = 0;

	/**
	 * A single background thread runs SlideShowTask first after 1 second and then every 10
	 * seconds; onDestroy shuts this executor down.
	 */
	private void startPlay() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 10, TimeUnit.SECONDS);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.activity_main);
		ActivityManagers.getInstance().addActivity(this);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The default display's width in pixels, e.g. 1080 on a 1080-pixel-wide phone.
		width = wm.getDefaultDisplay().getWidth();
		// context is used by the image-loader setup, by the callback when it creates banner views,
		// and by setLoginStatus, so it is set before any of them run.
		context = this;
		initImageLoader(context);
		// initView must run before initData because a login check and the network callbacks write
		// into the views it looks up; startPlay may start before the banner exists, since
		// SlideShowTask waits for main6.
		initView();
		initData();
		startPlay();
		checkUpdate();
	};

	private void initView() {
		String[] zoneIds = getResources().getStringArray(R.array.zoneId);
		// Integer.valueOf throws NumberFormatException if the first array entry is not a decimal
		// integer.
		zoneId = Integer.valueOf(zoneIds[0]);
		zoneName = getResources().getStringArray(R.array.zoneName)[0];
		placeId = Integer.valueOf(getResources().getStringArray(R.array.placeId)[0]);

		uiwl = UserInfoWithoutLogin.getIntance(this);
		// The resource defaults are written to local storage only when no zoneName has been stored
		// yet, so a location saved earlier is not overwritten on launch.
		if ("".equals(uiwl.getString("zoneName"))) {
			setLocation(zoneName, zoneId, placeId);
		}
		leftMenuMain0 = (FrameLayout) findViewById(R.id.leftMenuMain0);
		// The drawer takes 80% of the screen width, e.g. 864 pixels on a 1080-pixel screen.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(((int) (0.8F * width)),
				ViewGroup.LayoutParams.MATCH_PARENT);
		leftMenuMain0.setLayoutParams(lp);

		// The banner container is kept at a 2:1 ratio, e.g. 1080 by 540 pixels, so its height is
		// set even before any image loads.
		LinearLayout.LayoutParams advert = new LinearLayout.LayoutParams(width, width / 2);
		main47 = (RelativeLayout) findViewById(R.id.main47);
		main47.setLayoutParams(advert);

		mDragLayout = (MDragLayout) findViewById(R.id.main0);
		// The drag callbacks are registered with empty bodies, so opening, dragging and closing
		// the drawer trigger nothing here.
		mDragLayout.setOnLayoutDragingListener(new MDragLayout.OnLayoutDragingListener() {

			@Override
			public void onOpen() {
			}

			@Override
			public void onDraging(float percent) {
			}

			@Override
			public void onClose() {
			}
		});

		mLinearLayout = (MLinearLayout) findViewById(R.id.main1);
		// The main content is given the drag layout so the two can coordinate the drawer drag.
		mLinearLayout.setDragLayout(mDragLayout);

		leftMenuMain1 = (RoundImageView) findViewById(R.id.leftMenuMain1);
		leftMenuMain2 = (TextView) findViewById(R.id.leftMenuMain2);
		leftMenuMain3 = (ImageView) findViewById(R.id.leftMenuMain3);

		main14 = (ImageView) findViewById(R.id.main14);
		main17 = (ImageView) findViewById(R.id.main17);
		main20 = (ImageView) findViewById(R.id.main20);
		main24 = (ImageView) findViewById(R.id.main24);
		main30 = (ImageView) findViewById(R.id.main30);
		main34 = (ImageView) findViewById(R.id.main34);
		main35 = (ImageView) findViewById(R.id.main35);
		main39 = (ImageView) findViewById(R.id.main39);
		main44 = (ImageView) findViewById(R.id.main44);
		main15 = (TextView) findViewById(R.id.main15);
		main16 = (TextView) findViewById(R.id.main16);
		main18 = (TextView) findViewById(R.id.main18);
		main19 = (TextView) findViewById(R.id.main19);
		main21 = (TextView) findViewById(R.id.main21);
		main22 = (TextView) findViewById(R.id.main22);
		main23 = (TextView) findViewById(R.id.main23);
		main25 = (TextView) findViewById(R.id.main25);
		main26 = (TextView) findViewById(R.id.main26);
		main27 = (TextView) findViewById(R.id.main27);
		main28 = (TextView) findViewById(R.id.main28);
		main29 = (TextView) findViewById(R.id.main29);
		main31 = (TextView) findViewById(R.id.main31);
		main32 = (TextView) findViewById(R.id.main32);
		main33 = (TextView) findViewById(R.id.main33);
		main36 = (TextView) findViewById(R.id.main36);
		main37 = (TextView) findViewById(R.id.main37);
		main38 = (TextView) findViewById(R.id.main38);
		main40 = (TextView) findViewById(R.id.main40);
		main41 = (TextView) findViewById(R.id.main41);
		main42 = (TextView) findViewById(R.id.main42);
		main43 = (TextView) findViewById(R.id.main43);
		main45 = (TextView) findViewById(R.id.main45);
		main46 = (TextView) findViewById(R.id.main46);

	}

	private void initData() {
		String[] advertTypeIds = getResources().getStringArray(R.array.advertTypeId);
		// The four requests are sent back to back and may answer in any order; each response is
		// routed by its request code in callBack, so none depends on another.
		HttpRequestHelper.getDatas(getAppAdvert, HttpRequestParamHelper.getAppAdvert(Integer.valueOf(advertTypeIds[0])),
				callBack);

		// The stay, repast and goods requests reuse the two locals, each taking the first entry of
		// its own type and status arrays together with the current zoneId.
		int businessTypeId = Integer.valueOf(getResources().getStringArray(R.array.stayBusinessTypeId)[0]);

		int businessStatus = Integer.valueOf(getResources().getStringArray(R.array.stayBusinessStatus)[0]);
		HttpRequestHelper.getDatas(getAppAdvertStay,
				HttpRequestParamHelper.getAppAdvertStay(zoneId, businessTypeId, businessStatus), callBack);

		businessTypeId = Integer.valueOf(getResources().getStringArray(R.array.repastBusinessTypeId)[0]);
		businessStatus = Integer.valueOf(getResources().getStringArray(R.array.repastBusinessStatus)[0]);
		HttpRequestHelper.getDatas(getAppAdvertRepast,
				HttpRequestParamHelper.getAppAdvertRepast(zoneId, businessTypeId, businessStatus), callBack);

		businessTypeId = Integer.valueOf(getResources().getStringArray(R.array.goodsBusinessTypeId)[0]);
		businessStatus = Integer.valueOf(getResources().getStringArray(R.array.goodsBusinessStatus)[0]);
		HttpRequestHelper.getDatas(getAppAdvertGoods,
				HttpRequestParamHelper.getAppAdvertGoods(zoneId, businessTypeId, businessStatus), callBack);

		// When the user is already logged in, the drawer header is filled right away; otherwise it
		// keeps its layout defaults until a login result arrives.
		userInfo = UserInfoHelper.getUserInfo();
		if (userInfo.isLogin()) {
			setLoginStatus(userInfo.getRealName(), userInfo.getPhone(), userInfo.getPhead(), userInfo.getSex());
		}

	}

	@Override
	public void onClick(View v) {
		// One Intent is created per tap and filled only by the branch that matches; branches that
		// launch a fresh Intent leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.main5:
			startActivity(new Intent(this, QrcodeActivity.class));
			break;
		case R.id.main8:
			intent.putExtra("zoneName", zoneName);
			intent.putExtra("zoneId", zoneId);
			intent.putExtra("placeId", placeId);
			intent.setClass(this, StayActivity.class);
			startActivity(intent);
			break;
		case R.id.main9:
			intent.putExtra("zoneId", zoneId);
			intent.putExtra("zoneName", zoneName);
			intent.setClass(this, BookActivity.class);
			startActivity(intent);
			break;
		case R.id.main10:
			intent.putExtra("zoneId", zoneId);
			intent.putExtra("zoneName", zoneName);
			intent.putExtra("placeId", placeId);
			intent.setClass(this, RepastActivity.class);
			startActivity(intent);
			break;
		case R.id.main11:
			intent.putExtra("zoneId", zoneId);
			intent.putExtra("zoneName", zoneName);
			intent.putExtra("placeId", placeId);
			intent.setClass(this, GoodsActivity.class);
			startActivity(intent);
			break;
		case R.id.main12:
			startActivityForResult(new Intent(this, ParkActivity.class), 7);
			break;
		case R.id.main13:
			intent.putExtra("zoneId", zoneId);
			intent.putExtra("zoneName", zoneName);
			intent.setClass(this, SceneActivity.class);
			startActivity(intent);
			break;
		case R.id.main56:
			// Business tiles open only for a logged-in user and only once their id is non-zero; a
			// tap before the tile response loads does nothing, and a logged-out user is sent to
			// login with plain startActivity, so no result comes back to refresh the header.
			if (UserInfoHelper.getUserInfo().isLogin()) {
				if (goodsBusinessId1 != 0) {
					intent.putExtra("businessId", goodsBusinessId1);
					intent.setClass(this, GoodsBusinessActivity.class);
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}

			break;
		case R.id.main57:
			if (UserInfoHelper.getUserInfo().isLogin()) {
				if (goodsBusinessId2 != 0) {
					intent.putExtra("businessId", goodsBusinessId2);
					intent.setClass(this, GoodsBusinessActivity.class);
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.main58:
			if (UserInfoHelper.getUserInfo().isLogin()) {
				if (goodsBusinessId0 != 0) {
					intent.putExtra("businessId", goodsBusinessId0);
					intent.setClass(this, GoodsBusinessActivity.class);
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		// Drawer entries send a logged-out user to login with the login request code, so a
		// successful login refreshes the header in onActivityResult; the avatar entry opens the
		// user center under the center code instead.
		case R.id.leftMenuMain1:
			if (!UserInfoHelper.getUserInfo().isLogin()) {
				startActivityForResult(new Intent(this, LoginActivity.class), login);
			} else {
				startActivityForResult(new Intent(this, CenterActivity.class), center);
			}
			break;
		case R.id.leftMenuMain4:
			if (!UserInfoHelper.getUserInfo().isLogin()) {
				startActivityForResult(new Intent(this, LoginActivity.class), login);
			} else {
				startActivity(new Intent(this, CollectActivity.class));
			}
			break;
		case R.id.leftMenuMain6:
			if (!UserInfoHelper.getUserInfo().isLogin()) {
				startActivityForResult(new Intent(this, LoginActivity.class), login);
			} else {
				startActivity(new Intent(this, GoodsReceiveActivity.class));
			}
			break;
		case R.id.leftMenuMain5:
			if (!UserInfoHelper.getUserInfo().isLogin()) {
				startActivityForResult(new Intent(this, LoginActivity.class), login);
			} else {
				startActivity(new Intent(this, OrderActivity.class));
			}
			break;
		case R.id.leftMenuMain7:
			if (!UserInfoHelper.getUserInfo().isLogin()) {
				startActivityForResult(new Intent(this, LoginActivity.class), login);
			} else {
				startActivity(new Intent(this, ShopcartActivity.class));
			}
			break;
		case R.id.leftMenuMain8:
			if (!UserInfoHelper.getUserInfo().isLogin()) {
				startActivityForResult(new Intent(this, LoginActivity.class), login);
			} else {
				startActivity(new Intent(this, MessageActivity.class));
			}
			break;
		case R.id.main50:
			if (UserInfoHelper.getUserInfo().isLogin()) {
				if (repastBusinessId0 != 0) {
					intent.putExtra("businessId", repastBusinessId0);
					intent.setClass(this, RepastBusinessActivity.class);
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.main51:
			if (UserInfoHelper.getUserInfo().isLogin()) {
				if (repastBusinessId1 != 0) {
					intent.putExtra("businessId", repastBusinessId1);
					intent.setClass(this, RepastBusinessActivity.class);
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.main52:
			if (UserInfoHelper.getUserInfo().isLogin()) {
				if (repastBusinessId2 != 0) {
					intent.putExtra("businessId", repastBusinessId2);
					intent.setClass(this, RepastBusinessActivity.class);
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.main53:
			if (UserInfoHelper.getUserInfo().isLogin()) {
				if (stayBusinessId0 != 0) {
					intent.putExtra("businessId", stayBusinessId0);
					intent.setClass(this, StayBusinessActivity.class);
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.main54:
			if (UserInfoHelper.getUserInfo().isLogin()) {
				if (stayBusinessId1 != 0) {
					intent.putExtra("businessId", stayBusinessId1);
					intent.setClass(this, StayBusinessActivity.class);
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.main55:
			if (UserInfoHelper.getUserInfo().isLogin()) {
				if (stayBusinessId2 != 0) {
					intent.putExtra("businessId", stayBusinessId2);
					intent.setClass(this, StayBusinessActivity.class);
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		}

	}

	/**
	 * ImageLoader配置
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs() // Remove
																																		// for
																																		// release
																																		// app
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Stops the banner timer and finishes every activity held in ActivityManagers.activityList,
	 * skipping null entries.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shutting the executor stops further SlideShowTask runs, so no more messages are posted
		// to the handler after the screen is gone.
		scheduledExecutorService.shutdown();
		for (int i = 0; i < ActivityManagers.activityList.size(); i++) {
			if (null != ActivityManagers.activityList.get(i)) {
				ActivityManagers.activityList.get(i).finish();
			}
		}

		this.finish();
		System.gc();
	}

	/**
	 * Time of the last Back press that showed the exit toast; 0 makes the first press always show
	 * the toast.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// A second Back within two seconds exits the process: a press at time t shows the
			// toast and records t, a press at t+1500 ms finishes and calls System.exit(0), and a
			// press at t+2500 ms only shows the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast(R.string.common48);
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
				System.exit(0);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// -----定时器实现下一页面--------

	private ScheduledExecutorService scheduledExecutorService;

	// 轮播banner的数字标志
	private int currentItem = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a dismissed dialog or a cancelled login, are
		// ignored, which leaves the header and pending update unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case version:// 升级操作
				// key 1 is treated as approval of the update; url was stored by checkUpdate, and
				// the user info is cleared and the update cancelled only after the viewer launch
				// did not throw.
				if (data.getIntExtra("key", 0) == 1 && url != null) {
					try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						UserInfoHelper.clearUserInfo();
						SystemInfoHelper.cancelUpdate();
					} catch (ActivityNotFoundException e) {
						showToast(R.string.common50);
					}
				}
				break;
			case center:// 个人中心操作
				// isOut 0 means the user stayed signed in, so the header is redrawn from the
				// returned extras; any other value puts back the default avatar and text and hides
				// the sex icon.
				int isOut = data.getIntExtra("isOut", 0);
				if (isOut == 0) {
					String realName = data.getStringExtra("realName"), phone = data.getStringExtra("phone"), phead = data
							.getStringExtra("phead");
					int sex = data.getIntExtra("sex", 0);
					setLoginStatus(realName, phone, phead, sex);
				} else {
					leftMenuMain1.setImageResource(R.drawable.common0);
					leftMenuMain2.setText(getResources().getString(R.string.common8));
					leftMenuMain3.setVisibility(View.GONE);
				}
				break;

			case login:// 登录操作
				String realName = data.getStringExtra("realName"), phone = data.getStringExtra("phone"), phead = data
						.getStringExtra("phead");
				int sex = data.getIntExtra("sex", 0);
				setLoginStatus(realName, phone, phead, sex);
				break;
			}
		}
	}

	private void setLoginStatus(String realName, String phone, String phead, int sex) {
		// The avatar is replaced only for a non-blank image address, so a missing one keeps the
		// current image.
		if (phead != null && !(phead.trim().equals(""))) {
			ViewUtils.showImage(leftMenuMain1, phead);
		}

		if (realName != null && !(realName.trim().equals(""))) {
			leftMenuMain2.setText(realName);
		} else {
			// Without a real name, the header shows the main15 prefix plus the phone string from
			// index 7 on, so an 11-character phone number contributes its last four characters.
			leftMenuMain2.setText(context.getResources().getString(R.string.main15) + phone.substring(7));
		}
		leftMenuMain3.setVisibility(View.VISIBLE);

		// sex 0, also the default when the extra is missing in onActivityResult, selects main17;
		// any other value selects main18.
		if (sex == 0) {
			leftMenuMain3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.main17));
		} else {
			leftMenuMain3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.main18));
		}

	}

	private void setLocation(String zoneName, int zoneId, int placeId) {
		// The three values are staged on uiwl and only written out by save(), so save must come
		// last.
		uiwl.setString("zoneName", zoneName);
		uiwl.setInt("zoneId", zoneId);
		uiwl.setInt("placeId", placeId);
		uiwl.save();
	}

	/**
	 * Update address stored by checkUpdate and read in the version branch of onActivityResult; it
	 * stays null until an update prompt has been shown.
	 */
	private String url;

	private void checkUpdate() {
		// With no network there is no update prompt, only the common3 toast.
		boolean status = NetworkProber.isNetworkAvailable(context);
		if (status) {
			if (SystemInfoHelper.tipUpdate()) {
				// The URL is kept in a field because the download starts only later, when the
				// dialog returns its result under the version request code.
				url = SystemInfoHelper.getUpdateURL();
				Intent intent = new Intent(this, ButtonDialogView.class);
				intent.putExtra("msg", getResources().getString(R.string.common49));
				intent.putExtra("button1", getResources().getString(R.string.common29));
				intent.putExtra("button2", getResources().getString(R.string.common7));
				startActivityForResult(intent, version);
			}
		} else {
			showToast(R.string.common3);
		}
	}

	/**
	 * Runs on the executor's background thread, so it never touches views itself: it advances
	 * currentItem and posts a message for the handler to apply on the UI thread.
	 */
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			// 广告尚未加载完成时跳过本次轮播
			if (main6 == null || imageViewsList == null) {
				return;
			}
			// currentItem is also written by onPageSelected on the UI thread; both sides lock
			// main6, so a tick and a user swipe do not interleave their updates.
			synchronized (main6) {
				// The index wraps around: with 3 images, item 2 advances to (2 + 1) % 3 = 0.
				currentItem = (currentItem + 1) % imageViewsList.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reads currentItem as left by the latest tick or page selection; the message carries
			// no data of its own.
			main6.setCurrentItem(currentItem);
		}
	};

	// --------------viewpager 页面切换监听
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * True while a page change is settling, false once the user starts a drag; at idle it
		 * tells whether the pager actually moved or the user dragged against an edge.
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换
				isAutoPlay = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束
				// A drag past an edge produces no settling, so isAutoPlay stays false at idle:
				// with 3 pages, dragging forward on page 2 jumps to page 0, and dragging back on
				// page 0 jumps to page 2, giving a wrap-around banner.
				if (main6.getCurrentItem() == main6.getAdapter().getCount() - 1 && !isAutoPlay) {
					main6.setCurrentItem(0);
				} else if (main6.getCurrentItem() == 0 && !isAutoPlay) {
					main6.setCurrentItem(main6.getAdapter().getCount() - 1);
				}
				break;
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Keeping currentItem in step with swipes makes the next timer tick continue from the
			// page the user chose rather than jumping back.
			synchronized (main6) {
				currentItem = pos;
			}
			// Exactly one indicator uses the main16 drawable, the one at the selected position;
			// all others use main15. Dots keep no drawable until the first page selection.
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos).setBackgroundResource(R.drawable.main16);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.main15);
				}
			}
		}

	}

	/**
	 * Adapter over imageViewsList in which each page object is the ImageView itself; it relies on
	 * imageViewsList having been built before setAdapter is called in callBack.
	 */
	private class MPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(imageViewsList.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			ImageView imageView = imageViewsList.get(arg1);
			// The image address was stored as the view's tag when the banner was built;
			// concatenating with "" turns it into a String, and the image loads each time the page
			// is instantiated.
			imageLoader.displayImage("" + imageView.getTag(), imageView);
			((ViewPager) arg0).addView(imageViewsList.get(arg1));

			return imageViewsList.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the same ImageView it adds
			// to the pager.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no page state across configuration changes.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	/**
	 * Shared by all four requests: onScuess dispatches on the request code, and each branch acts
	 * only when the response flag is "1", otherwise showing the server's msg as a toast.
	 */
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {

		@Override
		public void onScuess(RequestResopnse<ResultItem> arg0) {
			switch (arg0.getWhat()) {
			case getAppAdvert:
				if (arg0.getResults().getString("flag").equals("1")) {
					List<ResultItem> list = arg0.getResults().getItems("data");
					for (int i = 0; i < list.size(); i++) {
						// Each record's abbreve value is appended as one banner image address; a
						// response with no records leaves imageUrls as it was.
						imageUrls.add(list.get(i).getString("abbreve"));
					}
					LinearLayout main7 = (LinearLayout) findViewById(R.id.main7);
					main7.removeAllViews();
					if (imageUrls != null && imageUrls.size() > 0) {
						imageViewsList = new ArrayList<ImageView>();
						dotViewsList = new ArrayList<View>();

						// Each address yields one CENTER_CROP ImageView tagged with that address
						// and one indicator view with 4-pixel side margins added to main7, so
						// pages and dots share indexes.
						for (int i = 0; i < imageUrls.size(); i++) {
							ImageView iv = new ImageView(context);
							iv.setTag(imageUrls.get(i));
							iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
							imageViewsList.add(iv);

							View view = new ImageView(context);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							params.leftMargin = 4;
							params.rightMargin = 4;
							main7.addView(view, params);
							dotViewsList.add(view);
						}

						// Assigning main6 is what makes SlideShowTask start advancing the banner,
						// since it returns early while main6 is null.
						main6 = (MViewPagerView) findViewById(R.id.main6);
						main6.setFocusable(true);

						main6.setAdapter(new MPagerAdapter());
						main6.setOnPageChangeListener(new MyPageChangeListener());
					} else {
						// With no addresses, a single placeholder image is added to the banner
						// container instead, and the timer keeps skipping its ticks.
						ImageView iv = new ImageView(context);
						iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.common37));
						iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						main47.addView(iv);
					}

				} else {
					showToast(arg0.getResults().getString("msg"));
				}
				break;
			case getAppAdvertStay:
				if (arg0.getResults().getString("flag").equals("1")) {
					if (arg0.getResults().getItems("data") != null) {
						List<ResultItem> list = arg0.getResults().getItems("data");
						// The first stay tile is half the width minus both margins, at 4:3: with
						// width 1080 and margin 10 that is 520 by 390; the other two are a third:
						// 340 by 255.
						int margin = (int) getResources().getDimension(R.dimen.common_margin);
						int widths = (width / 2 - margin * 2), heights = widths * 3 / 4;
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widths, heights);
						lp.setMargins(margin, margin, margin, margin);
						main24.setLayoutParams(lp);
						widths = (width / 3 - margin * 2);
						heights = widths * 3 / 4;
						LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(widths, heights);
						lp1.setMargins(margin, margin, margin, margin);
						main30.setLayoutParams(lp1);
						main34.setLayoutParams(lp1);
						// Only the first three records are used, one per tile in order; further
						// records are ignored, and fewer leave the remaining tiles and ids
						// unchanged.
						for (int i = 0; i < list.size(); i++) {
							ResultItem r = list.get(i);
							if (i == 0) {
								if (r.getString("photo") != null && !(r.getString("photo").equals(""))) {
									ViewUtils.showImage(main24, r.getString("photo"));
								}
								stayBusinessId0 = r.getIntValue("businessId");
								main23.setText(r.getString("name"));
								main25.setText(getResources().getString(R.string.common16) + r.getDoubleValue("price") + getResources().getString(R.string.stay22));
								main26.setText(getResources().getString(R.string.stay23) + r.getIntValue("saleNum"));

							} else if (i == 1) {
								if (r.getString("photo") != null && !(r.getString("photo").equals(""))) {
									ViewUtils.showImage(main30, r.getString("photo"));
								}
								stayBusinessId1 = r.getIntValue("businessId");
								// In the two small tiles, names longer than four characters are
								// cut to their first four characters plus the common43 string; a
								// four-character name is shown whole.
								if (r.getString("name").length() > 4) {
									main27.setText(r.getString("name").substring(0, 4) + getResources().getString(R.string.common43));
								} else {
									main27.setText(r.getString("name"));
								}
								main28.setText(getResources().getString(R.string.common16) + r.getDoubleValue("price") + getResources().getString(R.string.stay22));
								main29.setText(getResources().getString(R.string.stay23) + r.getIntValue("saleNum"));
							} else if (i == 2) {
								if (r.getString("photo") != null && !(r.getString("photo").equals(""))) {
									ViewUtils.showImage(main34, r.getString("photo"));
								}
								stayBusinessId2 = r.getIntValue("businessId");
								if (r.getString("name").length() > 4) {
									main31.setText(r.getString("name").substring(0, 4) + getResources().getString(R.string.common43));
								} else {
									main31.setText(r.getString("name"));
								}
								main32.setText(getResources().getString(R.string.common16) + r.getDoubleValue("price") + getResources().getString(R.string.stay22));
								main33.setText(getResources().getString(R.string.stay23) + r.getIntValue("saleNum"));

							}
						}
					}
				} else {
					showToast(arg0.getResults().getString("msg"));
				}
				break;
			case getAppAdvertRepast:
				if (arg0.getResults().getString("flag").equals("1")) {
					if (arg0.getResults().getItems("data") != null) {
						List<ResultItem> list = arg0.getResults().getItems("data");
						int margin = (int) getResources().getDimension(R.dimen.common_margin);
						// All three repast tiles share one third-width 4:3 size, e.g. 340 by 255
						// for width 1080 and margin 10.
						int widths = (width / 3 - margin * 2), heights = widths * 3 / 4;
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widths, heights);
						lp.setMargins(margin, margin, margin, margin);
						main14.setLayoutParams(lp);
						main17.setLayoutParams(lp);
						main20.setLayoutParams(lp);
						for (int i = 0; i < list.size(); i++) {
							ResultItem r = list.get(i);
							if (i == 0) {
								if (r.getString("photo") != null && !(r.getString("photo").equals(""))) {
									ViewUtils.showImage(main14, r.getString("photo"));
								}
								repastBusinessId0 = r.getIntValue("businessId");
								// The cut applies only above six characters and then keeps four: a
								// seven-character name shows four characters plus common43, while
								// a six-character name is shown whole.
								if (r.getString("name").length() > 6) {
									main15.setText(r.getString("name").substring(0, 4) + getResources().getString(R.string.common43));
								} else {
									main15.setText(r.getString("name"));
								}
								main16.setText(getResources().getString(R.string.common16) + r.getDoubleValue("price") + getResources().getString(R.string.stay22));

							} else if (i == 1) {
								if (r.getString("photo") != null && !(r.getString("photo").equals(""))) {
									ViewUtils.showImage(main17, r.getString("photo"));
								}
								repastBusinessId1 = r.getIntValue("businessId");
								if (r.getString("name").length() > 6) {
									main18.setText(r.getString("name").substring(0, 4) + getResources().getString(R.string.common43));
								} else {
									main18.setText(r.getString("name"));
								}
								main19.setText(getResources().getString(R.string.common16) + r.getDoubleValue("price") + getResources().getString(R.string.stay22));
							} else if (i == 2) {
								if (r.getString("photo") != null && !(r.getString("photo").equals(""))) {
									ViewUtils.showImage(main20, r.getString("photo"));
								}
								repastBusinessId2 = r.getIntValue("businessId");
								if (r.getString("name").length() > 6) {
									main21.setText(r.getString("name").substring(0, 4) + getResources().getString(R.string.common43));
								} else {
									main21.setText(r.getString("name"));
								}
								main22.setText(getResources().getString(R.string.common16) + r.getDoubleValue("price") + getResources().getString(R.string.stay22));
							}
						}
					}
				} else {
					showToast(arg0.getResults().getString("msg"));
				}
				break;
			case getAppAdvertGoods:
				if (arg0.getResults().getString("flag").equals("1")) {
					if (arg0.getResults().getItems("data") != null) {
						List<ResultItem> list = arg0.getResults().getItems("data");
						int margin = (int) getResources().getDimension(R.dimen.common_margin);
						// Same layout as the stay row: one half-width 4:3 tile for the first
						// record and two third-width tiles for the next two.
						int widths = (width / 2 - margin * 2), heights = widths * 3 / 4;

						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widths, heights);
						lp.setMargins(margin, margin, margin, margin);
						main44.setLayoutParams(lp);
						widths = (width / 3 - margin * 2);
						heights = widths * 3 / 4;
						LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(widths, heights);
						lp1.setMargins(margin, margin, margin, margin);
						main35.setLayoutParams(lp1);
						main39.setLayoutParams(lp1);
						for (int i = 0; i < list.size(); i++) {
							ResultItem r = list.get(i);
							if (i == 0) {
								if (r.getString("photo") != null && !(r.getString("photo").equals(""))) {
									ViewUtils.showImage(main44, r.getString("photo"));
								}
								// Storing the id is what enables the tile tap in onClick; until
								// then the goods tiles ignore taps.
								goodsBusinessId0 = r.getIntValue("businessId");
								main43.setText(r.getString("name"));
								main45.setText(getResources().getString(R.string.common16) + r.getDoubleValue("price") + getResources().getString(R.string.stay22));
								main46.setText(getResources().getString(R.string.stay23) + r.getIntValue("saleNum"));

							} else if (i == 1) {
								if (r.getString("photo") != null && !(r.getString("photo").equals(""))) {
									ViewUtils.showImage(main35, r.getString("photo"));
								}
								goodsBusinessId1 = r.getIntValue("businessId");
								if (r.getString("name").length() > 4) {
									main36.setText(r.getString("name").substring(0, 4) + getResources().getString(R.string.common43));
								} else {
									main36.setText(r.getString("name"));
								}
								main37.setText(getResources().getString(R.string.common16) + r.getDoubleValue("price") + getResources().getString(R.string.stay22));
								main38.setText(getResources().getString(R.string.stay23) + r.getIntValue("saleNum"));
							} else if (i == 2) {
								if (r.getString("photo") != null && !(r.getString("photo").equals(""))) {
									ViewUtils.showImage(main39, r.getString("photo"));
								}
								goodsBusinessId2 = r.getIntValue("businessId");
								if (r.getString("name").length() > 4) {
									main40.setText(r.getString("name").substring(0, 4) + getResources().getString(R.string.common43));
								} else {
									main40.setText(r.getString("name"));
								}
								main41.setText(getResources().getString(R.string.common16) + r.getDoubleValue("price") + getResources().getString(R.string.stay22));
								main42.setText(getResources().getString(R.string.stay23) + r.getIntValue("saleNum"));

							}
						}
					}
				} else {
					showToast(arg0.getResults().getString("msg"));
				}
				break;
			}
		}

		// Failed requests are not handled, so the banner and tiles keep their layout defaults and
		// the business ids stay 0.
		@Override
		public void onError(RequestResopnse<ResultItem> arg0) {
		}

		@Override
		public void onComplete(RequestResopnse<ResultItem> arg0) {

		}
	};

}
