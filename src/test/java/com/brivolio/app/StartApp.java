/*
 * Walks the app from its launch intent through the splash, main and search screens, connects to
 * the first robot found, then opens each screen behind the main buttons. It writes a PNG of every
 * screen it reaches under target/screens. Native graphics mode makes drawing the decor view
 * produce real pixels. Each step builds the activity that the previous one started, and the idles
 * give the timed screens their time.
 */
package com.brivolio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.brivolio.app.activity.R;
import com.brivolio.stubs.MediaLibraryStandIn;
import com.brivolio.stubs.RobotStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: runs the app as a phone would, from the launcher screen, with the robot stand-in
 * switched on, and saves a picture of each screen it reaches under target/screens. Not part of
 * the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Relative to the working directory of the run; created on the first save.
	 */
	private final File dir = new File("target/screens");

	@Test
	public void run() throws IOException {
		Apps.reset();
		MediaLibraryStandIn.install();
		RobotStandIn robot = Apps.robot();
		robot.switchOn();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The first activity's class comes from the package manager's launch intent rather than
		// being named here.
		Activity loading = Robolectric.buildActivity(classOf(launch), launch).setup().get();
		save(loading, "");
		// Four seconds covers the splash, which starts the main screen when it ends.
		Apps.idle(4000);
		Activity main = open(loading, "");
		Activity search = open(main, "");
		// Ten seconds covers the whole search before the found list is saved.
		Apps.idle(10000);
		save(search, "-found");
		ListView list = search.findViewById(R.id.lv_bluetooth_search);
		Apps.tap(list.getChildAt(0));
		// 3.5 s passes the 3.1 s after which BluetoothTest sees the first battery reading, so the
		// connected picture includes it.
		Apps.idle(3500);
		save(main, "-connected");
		// Each button starts an activity from main; open builds and saves it, while main stays the
		// screen the next button is tapped on.
		for (int button : new int[] { R.id.bt_drive, R.id.bt_game, R.id.bt_music, R.id.bt_setting }) {
			Apps.tap(main.findViewById(button));
			open(main, "");
		}
	}

	/** Opens the screen the activity started, as the phone would, and saves its picture. */
	private Activity open(Activity from, String suffix) throws IOException {
		Intent intent;
		// The loop has no body: its condition consumes started intents that carry no component
		// until one names an activity class.
		while ((intent = shadowOf(from).getNextStartedActivity()) != null && intent.getComponent() == null) {
		}
		Activity next = Robolectric.buildActivity(classOf(intent), intent).setup().get();
		save(next, suffix);
		return next;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// The cast is unchecked because Class.forName returns Class<?>.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A class that cannot be found fails the run as an assertion.
			throw new AssertionError(e);
		}
	}

	private void save(Activity activity, String suffix) throws IOException {
		// A short idle lets pending layout and drawing finish before the capture.
		Apps.idle(100);
		View view = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		dir.mkdirs();
		File file = new File(dir, activity.getClass().getSimpleName() + suffix + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The printed path shows in the run's output where each picture went.
		System.out.println(activity.getClass().getSimpleName() + " " + file.getAbsolutePath());
	}
}
