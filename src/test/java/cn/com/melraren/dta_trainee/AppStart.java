/*
 * Starts the app's launcher activity under Robolectric and runs the main looper for about four
 * seconds. It then draws the window into a 720 by 1280 bitmap, saves it as target/start.png, and
 * prints the screen's class and, when a tab host exists, its current tab.
 */
package cn.com.melraren.dta_trainee;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the host's part only. Launches the manifest's launcher activity
 * against the backend stand-in, lets the start-up requests answer, writes target/start.png and
 * prints what shows. Kept out of the default test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {
	@Test
	public void start() throws Exception {
		String app = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// The condition becomes true once four seconds have passed, so waitFor keeps running the
		// looper until then, well within its own ten-second limit.
		long until = System.currentTimeMillis() + 4000;
		waitFor(() -> System.currentTimeMillis() > until);

		View root = screen.getWindow().getDecorView();
		// 720 by 1280 pixels is the configured 360 by 640 dp at xhdpi, which is 2 pixels per dp.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		FragmentTabHost tabs = screen.findViewById(android.R.id.tabhost);
		System.out.println("Screen: " + screen.getClass().getSimpleName()
				+ (tabs != null ? ", tab: " + tabs.getCurrentTabTag() : "")
				+ "; backend stand-in at " + API + "; screenshot target/start.png");
	}
}
