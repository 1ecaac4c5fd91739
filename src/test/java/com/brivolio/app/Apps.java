package com.brivolio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.brivolio.app.activity.BluetoothActivity;
import com.brivolio.app.activity.MainActivity;
import com.brivolio.app.activity.MusicActivity;
import com.brivolio.app.method.MusicClass;
import com.brivolio.app.sdk.BluetoothClass;
import com.brivolio.app.sdk.FeedbackClass;
import com.brivolio.app.sdk.InstructClass;
import com.brivolio.stubs.RobotStandIn;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helpers: a fresh app per test, screens opened as the app opens them, a connected robot. */
public final class Apps {

	public static final String ROBOT = "SW23-R01";
	public static final String ADDRESS = "A4:C1:38:00:00:01";

	private Apps() {
	}

	/** The app keeps its singletons in statics, which outlive a test: clear them. */
	public static void reset() {
		clear(BluetoothClass.class, "bluetoothClass");
		clear(InstructClass.class, "instructClass");
		clear(MusicClass.class, "musicClass");
		clear(FeedbackClass.class, "feedbackClass");
		set(MusicActivity.class, "position", -1);
		set(MusicActivity.class, "ishandler_run", false);
		set(MusicActivity.class, "ishandler_run_twirl", false);
	}

	private static void clear(Class<?> type, String name) {
		set(type, name, null);
	}

	private static void set(Class<?> type, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The middle of the view, in its window's coordinates, once a window just shown is laid out. */
	public static float[] middle(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new float[] { at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f };
	}

	/** A finger at (x, y) of the view's window: the window's decor view hands it on, as on a phone. */
	public static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		view.getRootView().dispatchTouchEvent(event);
	}

	/** A finger put on the view's window at the first point (x, y), moved through the others, and lifted at the last. */
	public static void stroke(View view, float[]... points) {
		for (int i = 0; i < points.length; i++) {
			touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, points[i][0], points[i][1]);
		}
		float[] last = points[points.length - 1];
		touch(view, MotionEvent.ACTION_UP, last[0], last[1]);
	}

	/** A finger down and up on the middle of the view, and time for a list row's press to end in its click. */
	public static void tap(View view) {
		stroke(view, middle(view));
		idle(ViewConfiguration.getPressedStateDuration() + 10);
	}

	/** A finger put on the seek bar at the place of the first progress, moved to the others, and lifted. */
	public static void drag(SeekBar bar, int... progress) {
		float[] at = middle(bar);
		float left = at[0] - bar.getWidth() / 2f + bar.getPaddingLeft();
		float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		float[][] points = new float[progress.length][];
		for (int i = 0; i < progress.length; i++) {
			points[i] = new float[] { left + width * progress[i] / bar.getMax(), at[1] };
		}
		stroke(bar, points);
		idle(10);
	}

	public static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Opens the screen that the activity started last, with its intent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null;) {
			if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
				return Robolectric.buildActivity(type, intent).setup().get();
			}
		}
		throw new AssertionError(from.getClass().getSimpleName() + " opened no " + type.getSimpleName());
	}

	/** The frames with this command code that the robot received. */
	public static List<byte[]> sent(RobotStandIn robot, int code) {
		List<byte[]> frames = new ArrayList<byte[]>();
		for (byte[] frame : robot.frames) {
			if (frame[2] == code) {
				frames.add(frame);
			}
		}
		return frames;
	}

	/** The last frame the robot received. */
	public static byte[] last(RobotStandIn robot) {
		return robot.frames.get(robot.frames.size() - 1);
	}

	/** A connected robot that has received nothing yet. */
	public static RobotStandIn connected() {
		RobotStandIn robot = robot();
		connect(robot);
		robot.frames.clear();
		return robot;
	}

	/** Registers the raw sound with the MediaPlayer shadow, and returns its source. */
	public static DataSource sound(int rawId) throws IOException {
		DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
		try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getResources().openRawResourceFd(rawId)) {
			DataSource source = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(300, 0));
			return source;
		}
	}

	public static RobotStandIn robot() {
		return new RobotStandIn(RuntimeEnvironment.getApplication(), ROBOT, ADDRESS);
	}

	/** The main screen with the robot found by its search screen and connected by a tap. */
	public static MainActivity connect(RobotStandIn robot) {
		return connect(robot, Robolectric.buildActivity(MainActivity.class).setup()).get();
	}

	public static ActivityController<MainActivity> connect(RobotStandIn robot, ActivityController<MainActivity> main) {
		robot.switchOn();
		BluetoothActivity search = next(main.get(), BluetoothActivity.class);
		idle(1000);
		ListView list = search.findViewById(com.brivolio.app.activity.R.id.lv_bluetooth_search);
		tap(list.getChildAt(0));
		return main;
	}
}
