/*
 * Robolectric tests of four behaviours. The Home-key broadcast must send exactly one stop frame to
 * a connected robot. The crash handler must write its record and pass the exception on. The
 * floating window must follow a drag and snap to the nearer screen edge when released. The
 * shortcut helpers must close only game screens and name LED colours. setUp clears the app's
 * static singletons before each test, so no state carries from one test into the next.
 */
package com.brivolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.brivolio.app.activity.MyApplication;
import com.brivolio.app.cash.AppCR;
import com.brivolio.app.entity.Instruct;
import com.brivolio.app.method.NetMonitorClass;
import com.brivolio.app.method.ShortcutClass;
import com.brivolio.app.sdk.InstructClass;
import com.brivolio.stubs.RobotStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The Home key, the crash record, the floating window and the shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private Context app;

	@Before
	public void setUp() {
		// Without this, singletons from an earlier test, such as InstructClass's Lamp, would carry
		// into this one.
		Apps.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void homeKeyStopsTheRobot() {
		RobotStandIn robot = Apps.connected();
		// The same broadcast with another reason must send nothing. Idling the main looper
		// delivers the broadcast before the check.
		Intent other = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps");
		app.sendBroadcast(other);
		Apps.idle(10);
		assertTrue(Apps.sent(robot, InstructClass.CODE_STOP).isEmpty());
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		Apps.idle(10);
		assertEquals(1, Apps.sent(robot, InstructClass.CODE_STOP).size());
	}

	@Test
	public void crashIsRecordedAndHandedOn() throws Exception {
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		// The app's start-up has already made AppCR the default handler.
		assertTrue(installed instanceof AppCR);
		List<Throwable> handedOn = new ArrayList<Throwable>();
		try {
			// The lambda becomes the earlier handler, so the new AppCR keeps it as previous and
			// hands the crash to it. The finally block puts the app's own handler back for later
			// tests.
			Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
			AppCR.init(app, true);
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("robot lost");
			}, "worker");
			worker.start();
			// join waits until the worker has died, by which time its exception has been handled
			// and the file written.
			worker.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(installed);
		}
		String log = new String(Files.readAllBytes(new File(app.getFilesDir(), AppCR.FILE_NAME).toPath()));
		// The thread name ends the record's first line, after the date and a space, so " worker"
		// followed by a newline matches it.
		assertTrue(log.contains(" worker\n"));
		assertTrue(log.contains("java.lang.IllegalStateException: robot lost"));
		// The trace includes a frame from the lambda inside this test class.
		assertTrue(log.contains("at com.brivolio.app.AppTest"));
		assertEquals(1, handedOn.size());
	}

	@Test
	public void floatingWindowFollowsTheFingerAndSnapsToTheNearerEdge() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		View view = new View(app);
		wm.addView(view, params);
		NetMonitorClass monitor = new NetMonitorClass(view, wm, params, wm.getDefaultDisplay());
		int w = wm.getDefaultDisplay().getWidth();
		int h = wm.getDefaultDisplay().getHeight();
		// With the finger at raw (100, 200) and touch offset (10, 20), the window goes to raw
		// minus offset, which is (90, 180).
		monitor.move_updateViewPosition(100, 200, 10, 20);
		assertEquals(90, params.x);
		assertEquals(180, params.y);
		// { rawX, rawY, expected x, expected y }, one release per quadrant
		int[][] cases = { { w - 50, h - 10, w - 55, h }, { w - 10, 40, w, 35 }, { 10, h - 60, 0, h - 65 }, { 60, 10, 55, 0 } };
		for (int[] c : cases) {
			// On release, the axis whose screen edge is nearer snaps to that edge, and the other
			// axis becomes raw minus 5. For example, (w−50, h−10) is 10 from the bottom but 50
			// from the right, so y becomes h and x becomes w−55.
			monitor.up_updateViewPosition(c[0], c[1], 5, 5);
			assertEquals(c[2], params.x);
			assertEquals(c[3], params.y);
		}
	}

	@Test
	public void shortcutClosesGameScreensOnly() {
		MyApplication application = MyApplication.getInstance();
		Activity game = Robolectric.setupActivity(Activity.class);
		application.setBaseActivity(game);
		application.setActivity(MyApplication.MUSICACTIVITY);
		new ShortcutClass().isBall_Mode();
		// The music screen is not a game screen, so isBall_Mode leaves it running.
		assertFalse(game.isFinishing());
		application.setActivity(MyApplication.GAMEFREEBALLACTIVITY);
		new ShortcutClass().isBall_Mode();
		assertTrue(game.isFinishing());
	}

	@Test
	public void shortcutNamesLedColours() {
		int[][] colours = { { 255, 0, 0 }, { 255, 255, 0 }, { 0, 255, 0 }, { 0, 0, 255 }, { 255, 0, 255 }, { 0, 255, 255 } };
		// (0, 255, 255) is the one colour here that gets no name.
		String[] names = { "red", "yellow", "green", "blue", "purple", "" };
		for (int i = 0; i < colours.length; i++) {
			Instruct instruct = new Instruct();
			instruct.setRed(colours[i][0]);
			instruct.setGreen(colours[i][1]);
			instruct.setBlue(colours[i][2]);
			assertEquals(names[i], new ShortcutClass().isLed(instruct));
		}
	}
}
