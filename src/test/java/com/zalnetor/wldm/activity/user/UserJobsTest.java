/*
 * Robolectric tests for the user screens: login, SMS-code registration, password reset, and the
 * personal center with avatar, sex, remark, profile save and logout. Screens are chained by
 * clicking a button, opening the screen that was started for result with that very intent, and
 * later passing its result code and result intent back to the caller, so each screen sees the
 * order of steps a device would give it. Accounts are rows in the test server's user table, which
 * user(id) reads to check what a screen wrote. The avatar tests write real JPEGs to the output
 * path the screen supplies, stand in for the media store with Media, and poll with await until the
 * new URL is both stored and shown.
 */
package com.zalnetor.wldm.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.Screens;
import com.zalnetor.wldm.activity.MainActivity;
import com.zalnetor.wldm.common.util.UserInfoHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** 用户：登录、注册、找回密码、个人中心 */
public class UserJobsTest extends Screens {

	@Test
	public void logsInFromMainAvatarAndMainShowsTheUser() {
		MainActivity main = open(MainActivity.class, null);
		// Without a login, the avatar on main leads to LoginActivity.
		LoginActivity login = start(main, R.id.leftMenuMain1, LoginActivity.class);
		type(login, R.id.userLogin1, "zhangsan");
		type(login, R.id.userLogin2, "123456");
		click(login, R.id.userLogin3);

		assertTrue(login.isFinishing());
		// The token now held by UserInfoHelper is the one stored for user 1.
		assertEquals(user(1).optString("token"), UserInfoHelper.getUserInfo().getToken());
		back(main, login);
		// Once the login result is handed back, main shows user 1's real name and the main17 icon.
		assertEquals("张三", text(main, R.id.leftMenuMain2));
		assertEquals(R.drawable.main17, shadowOf(main.findViewById(R.id.leftMenuMain3).getBackground()).getCreatedFromResId());
	}

	@Test
	public void loginChecksInputAndShowsServerMsg() {
		LoginActivity login = open(LoginActivity.class, null);
		// Each step fills in the previous field, so the next rule shows its error: first an empty
		// name, then a short name, then an empty password, then the password rule that "12-34"
		// fails.
		assertError(login, R.id.userLogin3, R.id.userLogin1, R.string.user12);
		type(login, R.id.userLogin1, "zs");
		assertError(login, R.id.userLogin3, R.id.userLogin1, R.string.user13);
		type(login, R.id.userLogin1, "zhangsan");
		assertError(login, R.id.userLogin3, R.id.userLogin2, R.string.user14);
		type(login, R.id.userLogin2, "12-34");
		assertError(login, R.id.userLogin3, R.id.userLogin2, R.string.user15);
		type(login, R.id.userLogin2, "1234567");
		// The input is well formed but the password is wrong, so only the server's message reaches
		// the user, as a toast.
		click(login, R.id.userLogin3);
		assertEquals("用户名或密码错误", toast());
		assertTrue(!login.isFinishing() && !UserInfoHelper.getUserInfo().isLogin());
	}

	@Test
	public void registersWithSmsCodeFromLogin() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.userLogin4);
		Activity veri = follow(login);
		type(veri, R.id.userVerificate1, "13700137000");
		click(veri, R.id.userVerificate3);
		// The code is read from the server's store for this phone so that the test can match it.
		String code = server.store().smsCode("13700137000");
		assertTrue(toast().contains(code));
		// The request button turns into a 60-second countdown.
		assertEquals("60秒后重新获取", text(veri, R.id.userVerificate3));

		RuntimeEnvironment.getApplication().sendBroadcast(sms("您的验证码是" + code + "，10分钟内有效。"));
		settle();
		// The code in the received SMS body is filled into the code field.
		assertEquals(code, text(veri, R.id.userVerificate2));
		click(veri, R.id.userVerificate4);
		Activity regist = follow(veri);
		assertEquals("13700137000", regist.getIntent().getStringExtra("phone"));
		type(regist, R.id.userRegist1, "wangwu");
		type(regist, R.id.userRegist2, "abc123");
		type(regist, R.id.userRegist3, "abc123");
		click(regist, R.id.userRegist4);

		assertEquals("注册成功，请登录", toast());
		assertTrue(regist.isFinishing());
		// The store starts with two users (see registerChecksInputAndRefusesABadCode), so the new
		// account gets userId 3.
		JSONObject row = user(3);
		assertEquals("wangwu 13700137000 abc123", row.optString("name") + " " + row.optString("phone") + " " + row.optString("psw"));
	}

	@Test
	public void registerChecksInputAndRefusesABadCode() {
		VerificateActivity veri = open(VerificateActivity.class, null);
		// The phone rules come first: empty gives user10, and a five-digit "12345" gives user11.
		assertError(veri, R.id.userVerificate3, R.id.userVerificate1, R.string.user10);
		type(veri, R.id.userVerificate1, "12345");
		assertError(veri, R.id.userVerificate3, R.id.userVerificate1, R.string.user11);
		type(veri, R.id.userVerificate1, "13700137000");
		// Pressing next with a valid phone but no code gives user16.
		assertError(veri, R.id.userVerificate4, R.id.userVerificate2, R.string.user16);
		click(veri, R.id.userVerificate3);
		// Prefixing a 1 makes the entry one digit longer than the real code, so it cannot match.
		type(veri, R.id.userVerificate2, "1" + server.store().smsCode("13700137000"));
		assertError(veri, R.id.userVerificate4, R.id.userVerificate2, R.string.user17);
		assertEquals("验证码错误或已过期", toast());
		// A rejected code must not open the next screen.
		assertNull(shadowOf(veri).getNextStartedActivity());

		Intent intent = new Intent().putExtra("phone", "13700137000");
		RegistActivity regist = open(RegistActivity.class, intent);
		assertError(regist, R.id.userRegist4, R.id.userRegist1, R.string.user18);
		type(regist, R.id.userRegist1, "wangwu");
		assertError(regist, R.id.userRegist4, R.id.userRegist2, R.string.user20);
		type(regist, R.id.userRegist2, "abc");
		assertError(regist, R.id.userRegist4, R.id.userRegist2, R.string.user21);
		type(regist, R.id.userRegist2, "abc123");
		type(regist, R.id.userRegist3, "abc124");
		assertError(regist, R.id.userRegist4, R.id.userRegist3, R.string.user22);
		// Failed validation adds no account, so the two seeded users remain.
		assertEquals(2, server.store().rows("user").size());
	}

	@Test
	public void resetsForgottenPasswordFromLogin() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.userLogin5);
		Activity veri = follow(login);
		type(veri, R.id.userVerificate1, "13800138000");
		click(veri, R.id.userVerificate3);
		type(veri, R.id.userVerificate2, server.store().smsCode("13800138000"));
		click(veri, R.id.userVerificate4);
		Activity find = follow(veri);
		assertEquals("13800138000", find.getIntent().getStringExtra("phone"));
		type(find, R.id.userFindPsw1, "newpsw1");
		type(find, R.id.userFindPsw2, "newpsw2");
		// A mismatched repeat gives the same user22 error as on the registration screen.
		assertError(find, R.id.userFindPsw3, R.id.userFindPsw2, R.string.user22);
		type(find, R.id.userFindPsw2, "newpsw1");
		click(find, R.id.userFindPsw3);

		assertEquals("密码已重置，请登录", toast());
		assertTrue(find.isFinishing());
		// The reset writes the new password into user 1's row.
		assertEquals("newpsw1", user(1).optString("psw"));
	}

	@Test
	public void showsProfileFromMainAvatar() {
		login();
		CenterActivity center = start(open(MainActivity.class, null), R.id.leftMenuMain1, CenterActivity.class);

		// texts joins the ten fields with single spaces, so one assert checks them all in order.
		assertEquals("zhangsan 张三 男 喜欢四处走走 13800138000 zhangsan@example.com 0471-6612345 10001 1990-05-01 呼和浩特市新城区湖畔路1号",
				texts(center, R.id.center3, R.id.center4, R.id.center6, R.id.center8, R.id.center10, R.id.center12,
						R.id.center13, R.id.center14, R.id.center16, R.id.center18));
		LinearLayout stars = (LinearLayout) center.findViewById(R.id.center9);
		String shown = "";
		for (int i = 0; i < stars.getChildCount(); i++) {
			// Each star shows * if it uses level0 and - otherwise. "***--" means three of the five
			// stars are level0.
			shown += shadowOf(stars.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.level0 ? "*" : "-";
		}
		assertEquals("***--", shown);
	}

	@Test
	public void changesAvatarByCameraAndCrop() throws Exception {
		login();
		// The avatar flow needs mounted external storage, and both choices depend on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Media is registered under the media store authority so the camera step can resolve its
		// output address.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		CenterActivity center = open(CenterActivity.class, null);
		String oldPhead = user(1).optString("phead");
		choose(center, R.id.popupPhoto0);
		IntentForResult camera = shadowOf(center).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera's 800x600 photo is written to the output path the screen gave. The result
		// carries no data, as with a camera given EXTRA_OUTPUT.
		jpeg(camera.intent, 800, 600);
		shadowOf(center).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(center).getNextStartedActivityForResult();
		// The crop is requested as a 500 px output.
		assertEquals("com.android.camera.action.CROP 500", crop.intent.getAction() + " " + crop.intent.getIntExtra("outputX", 0));
		byte[] cropped = jpeg(crop.intent, 500, 500);
		// The crop result also carries a bitmap from cropped(). Comparing the stored bytes with
		// the written file at the end shows the uploaded image is the file, not that bitmap.
		shadowOf(center).receiveResult(crop.intent, Activity.RESULT_OK, cropped());
		assertTrue(await(() -> !user(1).optString("phead").equals(oldPhead) && shows(center, user(1).optString("phead"))));

		String phead = user(1).optString("phead");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog is the upload's loading dialog, showing common38, and it must already
		// be dismissed.
		assertEquals(center.getString(R.string.common38), ((TextView) dialog.findViewById(R.id.dialogLoadingText)).getText().toString());
		assertTrue(!dialog.isShowing());
		// The new phead is fetched over HTTP so its bytes can be compared exactly with the file.
		HttpURLConnection stored = (HttpURLConnection) new URL(phead).openConnection();
		assertTrue(Arrays.equals(cropped, stored.getInputStream().readAllBytes()));
	}

	/** 相册按要求把图写到给它的地址、不带回数据：照样上传并显示 */
	@Test
	public void changesAvatarFromGalleryThatReturnsNoData() throws Exception {
		login();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CenterActivity center = open(CenterActivity.class, null);
		String oldPhead = user(1).optString("phead");
		choose(center, R.id.popupPhoto1);
		IntentForResult gallery = shadowOf(center).getNextStartedActivityForResult();
		// The gallery intent's output path receives the picked image, and the result intent is
		// null.
		byte[] picked = jpeg(gallery.intent, 500, 500);
		shadowOf(center).receiveResult(gallery.intent, Activity.RESULT_OK, null);
		assertTrue(await(() -> !user(1).optString("phead").equals(oldPhead) && shows(center, user(1).optString("phead"))));
		HttpURLConnection stored = (HttpURLConnection) new URL(user(1).optString("phead")).openConnection();
		assertTrue(Arrays.equals(picked, stored.getInputStream().readAllBytes()));
	}

	@Test
	public void avatarNeedsSdCardAndToastsAFailedUpload() {
		login();
		CenterActivity center = open(CenterActivity.class, null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, the camera choice only toasts common40 and starts nothing.
		choose(center, R.id.popupPhoto0);
		assertEquals(center.getString(R.string.common40), toast());
		assertNull(shadowOf(center).getNextStartedActivityForResult());
		choose(center, R.id.popupPhoto1);
		assertEquals(center.getString(R.string.common39), toast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This drains one queued intent before the mounted attempt, so the next read belongs to
		// that attempt.
		shadowOf(center).getNextStartedActivityForResult();
		choose(center, R.id.popupPhoto1);
		IntentForResult gallery = shadowOf(center).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", gallery.intent.getAction() + " " + gallery.intent.getType());
		String phead = user(1).optString("phead");
		// No file is written to the gallery's output this time. The upload ends in the common37
		// toast, and phead keeps its old value.
		shadowOf(center).receiveResult(gallery.intent, Activity.RESULT_OK, cropped());
		assertTrue(await(() -> center.getString(R.string.common37).equals(toast())));
		assertEquals(phead, user(1).optString("phead"));
	}

	@Test
	public void changesSex() {
		login();
		CenterActivity center = open(CenterActivity.class, null);
		SexDialogActivity dialog = start(center, R.id.center5, SexDialogActivity.class);
		TextView male = (TextView) dialog.findViewById(R.id.popupSex0);
		// The male option starts checked, shown by pay1 as its left compound drawable.
		assertEquals(R.drawable.pay1, shadowOf(male.getCompoundDrawables()[0]).getCreatedFromResId());
		click(dialog, R.id.popupSex1);
		back(center, dialog);
		assertEquals("女", text(center, R.id.center6));
	}

	@Test
	public void editsRemarkWithin200Characters() {
		login();
		CenterActivity center = open(CenterActivity.class, null);
		RemarkActivity remark = start(center, R.id.center7, RemarkActivity.class);
		// The stored remark 喜欢四处走走 is 6 characters, so 200 - 6 = 194 remain.
		assertEquals("194/200", text(remark, R.id.remark3));
		// This builds 201 characters by replacing the NULs of a new char array.
		type(remark, R.id.remark2, new String(new char[201]).replace('\0', '字'));
		// The counter goes negative: 200 - 201 = -1.
		assertEquals("-1/200", text(remark, R.id.remark3));
		click(remark, R.id.remark1);
		// An over-long remark is refused with the common35 toast, and the screen stays open.
		assertEquals(remark.getString(R.string.common35), toast());
		assertTrue(!remark.isFinishing());
		type(remark, R.id.remark2, "周末去草原");
		click(remark, R.id.remark1);
		back(center, remark);
		assertEquals("周末去草原", text(center, R.id.center8));
	}

	@Test
	public void savesProfileAndMainShowsTheNewName() {
		login();
		MainActivity main = open(MainActivity.class, null);
		CenterActivity center = start(main, R.id.leftMenuMain1, CenterActivity.class);
		type(center, R.id.center4, "张小三");
		type(center, R.id.center14, "20002");
		click(center, R.id.center1);

		assertTrue(center.isFinishing());
		JSONObject row = user(1);
		// Saving writes the edited realName and qq and keeps the remark unchanged.
		assertEquals("张小三 20002 喜欢四处走走", row.optString("realName") + " " + row.optString("qq") + " " + row.optString("remark"));
		back(main, center);
		assertEquals("张小三", text(main, R.id.leftMenuMain2));
	}

	@Test
	public void logsOutFromCenter() {
		login();
		MainActivity main = open(MainActivity.class, null);
		CenterActivity center = start(main, R.id.leftMenuMain1, CenterActivity.class);
		click(center, R.id.center17);

		assertTrue(center.isFinishing() && !UserInfoHelper.getUserInfo().isLogin());
		back(main, center);
		assertEquals(main.getString(R.string.common8), text(main, R.id.leftMenuMain2));
		// After logout, main shows the common8 text and hides the leftMenuMain3 icon.
		assertEquals(View.GONE, main.findViewById(R.id.leftMenuMain3).getVisibility());
	}

	/** 点 id，打开它带请求码启动的 type 界面 */
	private <T extends Activity> T start(Activity from, int id, Class<T> type) {
		click(from, id);
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The screen is opened with the exact intent that was started, so back can later match it.
		return open(type, intent);
	}

	/** 把 to 设的结果交回启动它的 from */
	private void back(Activity from, Activity to) {
		// receiveResult finds the request code by matching this intent against the intents started
		// for result. That works only because start opened `to` with that same intent.
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		settle();
	}

	/** center2 → 头像来源选择框点 choice → 结果交回个人中心 */
	private void choose(CenterActivity center, int choice) {
		PhotoDialogActivity dialog = start(center, R.id.center2, PhotoDialogActivity.class);
		click(dialog, choice);
		back(center, dialog);
	}

	/** 裁剪界面交回的结果（带裁好的图） */
	private static Intent cropped() {
		// This stands for a crop result that returns a 500x500 bitmap in "data".
		return new Intent().putExtra("data", Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888));
	}

	/** 像相机或裁剪那样把一张真的JPEG写到界面给的输出地址 */
	private static byte[] jpeg(Intent intent, int width, int height) throws Exception {
		// The screen's output address is a file URI, so its path is where the image goes.
		File file = new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xFF8800);
		ImageIO.write(image, "jpg", file);
		// The exact bytes written are returned so they can be compared with what the server
		// stored.
		return Files.readAllBytes(file.toPath());
	}

	/** 等上传线程做完：每轮推进一帧（界面刷新的同步屏障要靠帧回调撤掉），再 settle */
	private boolean await(BooleanSupplier done) {
		// This runs at most 300 rounds of 20 ms, about 6 seconds of main-looper time.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			settle();
		}
		// The condition is checked once more, so success in the final round still counts.
		return done.getAsBoolean();
	}

	/** 头像控件显示的正是从 url 加载的图片 */
	private static boolean shows(CenterActivity center, String url) {
		Drawable drawable = ((ImageView) center.findViewById(R.id.center2)).getDrawable();
		// The shown bitmap must be the same object cached for that URL, not just an equal image.
		return drawable instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(url,
				ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) drawable).getBitmap());
	}

	/**
	 * 代替系统媒体库：targetSdk 19 时系统把拍照 Intent 的 file:// 输出地址交给 MediaStore.scanFile 换成媒体库地址，
	 * Robolectric 没有媒体库；这里扫描文件（arg 为路径）后原样交回它的地址
	 */
	public static class Media extends ContentProvider {
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The returned Bundle holds the file URI built from arg under EXTRA_STREAM, which is
			// the address that the scan hands back.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		@Override public boolean onCreate() {
			return true;
		}
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}
		@Override public String getType(Uri uri) {
			return null;
		}
		@Override public Uri insert(Uri uri, ContentValues values) {
			return null;
		}
		@Override public int delete(Uri uri, String s, String[] a) {
			return 0;
		}
		@Override public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	private static String texts(Activity activity, int... ids) {
		String all = "";
		for (int id : ids) {
			all += (all.isEmpty() ? "" : " ") + text(activity, id);
		}
		return all;
	}

	private JSONObject user(int id) {
		for (JSONObject row : server.store().rows("user")) {
			if (row.optInt("userId") == id) {
				return row;
			}
		}
		// Asking for a user id that is not in the table fails the test straight away.
		throw new AssertionError("no user " + id);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** 点 button 后 field 显示 error 这条提示 */
	private void assertError(Activity activity, int button, int field, int error) {
		click(activity, button);
		CharSequence shown = ((EditText) activity.findViewById(field)).getError();
		// A missing error is compared as null, so the assert fails with the expected message, not
		// with a NullPointerException.
		assertEquals(activity.getString(error), shown == null ? null : shown.toString());
	}

	/** 一条真的短信广播：GSM SMS-DELIVER，发送方10690001，UCS2正文 */
	private static Intent sms(String body) {
		// The body is encoded as UTF-16BE, 2 bytes per character here.
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// Header bytes go first. The last of them is the body's length in bytes, taken from ud.
		int[] head = { 0x00, 0x04, 0x08, 0x81, 0x01, 0x96, 0x00, 0x10, 0x00, 0x08,
				0x42, 0x50, 0x11, 0x21, 0x43, 0x65, 0x23, ud.length };
		for (int b : head) {
			pdu.write(b);
		}
		pdu.write(ud, 0, ud.length);
		// The PDU travels as the single element of "pdus", with format "3gpp".
		return new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp");
	}
}
