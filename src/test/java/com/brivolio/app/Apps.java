package com.brivolio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.brivolio.app.activity.BluetoothActivity;
import com.brivolio.app.activity.MainActivity;
import com.brivolio.app.method.MusicClass;
import com.brivolio.app.sdk.BluetoothClass;
import com.brivolio.app.sdk.FeedbackClass;
import com.brivolio.app.sdk.InstructClass;
import com.brivolio.stubs.RobotStandIn;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

/** Test helpers: a fresh app per test, screens opened as the app opens them, a connected robot. */
final class Apps {

	static final String ROBOT = "SW23-R01";
	static final String ADDRESS = "A4:C1:38:00:00:01";

	private Apps() {
	}

	/** The app keeps its singletons in statics, which outlive a test: clear them. */
	static void reset() {
		clear(BluetoothClass.class, "bluetoothClass");
		clear(InstructClass.class, "instructClass");
		clear(MusicClass.class, "musicClass");
		clear(FeedbackClass.class, "feedbackClass");
	}

	private static void clear(Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Opens the screen that the activity started last, with its intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null;) {
			if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
				return Robolectric.buildActivity(type, intent).setup().get();
			}
		}
		throw new AssertionError(from.getClass().getSimpleName() + " opened no " + type.getSimpleName());
	}

	static RobotStandIn robot() {
		return new RobotStandIn(RuntimeEnvironment.getApplication(), ROBOT, ADDRESS);
	}

	/** The main screen with the robot found by its search screen and connected by a tap. */
	static MainActivity connect(RobotStandIn robot) {
		robot.switchOn();
		MainActivity main = start(MainActivity.class);
		BluetoothActivity search = next(main, BluetoothActivity.class);
		idle(1000);
		ListView list = search.findViewById(com.brivolio.app.activity.R.id.lv_bluetooth_search);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle(100);
		return main;
	}
}
