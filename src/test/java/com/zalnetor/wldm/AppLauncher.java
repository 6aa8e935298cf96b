/*
 * Runs the app from its launcher entry and saves screenshots. It builds the package's launch
 * activity from the package manager's launch intent, shoots it, and waits for it to start another
 * activity. It then opens that one through the inherited follow and shoots it too. Server and
 * properties come from the inherited @Before setup.
 */
package com.zalnetor.wldm;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动示例：Robolectric 充当安卓宿主。起替身服务器、设好地址，像桌面那样从启动图标打开应用，
 * 等闪屏的请求和计时走完，打开它要的首页，把每个界面画成 target/screens/ 下的 PNG。
 * 运行：mvn -q test -Dtest=AppLauncher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends Screens {

	@Test
	public void launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity load = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher).setup().get();
		settle();
		shoot(load, "1-load");
		// 闪屏 2 秒后由计时线程打开首页
		for (long end = System.currentTimeMillis() + 10000; shadowOf(load).peekNextStartedActivity() == null
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		Activity main = follow(load);
		assertNotNull(main);
		shoot(main, "2-main");
	}

	private void shoot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out with a non-zero size, since createBitmap rejects
		// a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Resolved against the working directory, so the files go under target/screens when the
		// tests run from the project root.
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + new File(dir, name + ".png").getAbsolutePath());
	}
}
