/*
 * Drives the lamp screen and the four settings screens under Robolectric against a RobotStandIn
 * robot. After each tap or drag it checks three things: the frame bytes the robot received, the
 * record InstructSQLiteClass holds for Apps.ADDRESS, and what a newly started screen shows. Each
 * test begins with Apps.reset(). It then either connects a robot first, connects one through
 * MainActivity after the screens are open, or has no robot at all.
 */
package com.brivolio.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TabHost;

import com.brivolio.app.Apps;
import com.brivolio.app.entity.Instruct;
import com.brivolio.app.method.InstructSQLiteClass;
import com.brivolio.app.sdk.InstructClass;
import com.brivolio.stubs.RobotStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The lamp screen and the tabbed settings. */
@RunWith(RobolectricTestRunner.class)
public class LampTest {

	@Before
	public void setUp() {
		Apps.reset();
	}

	/**
	 * Reads back the persisted record for Apps.ADDRESS, so assertions on it check what the screens
	 * saved rather than what they sent.
	 */
	private static Instruct stored() {
		return new InstructSQLiteClass(RuntimeEnvironment.getApplication()).SelectInstruct(Apps.ADDRESS);
	}

	/**
	 * Bytes 2 to 7 of the last frame: the code byte and the first five argument bytes, skipping
	 * the 'A' and 'B' header that InstructClassTest checks.
	 */
	private static byte[] sent(RobotStandIn robot) {
		return Arrays.copyOfRange(Apps.last(robot), 2, 8);
	}

	private static boolean checked(android.app.Activity screen, int id) {
		return ((RadioButton) screen.findViewById(id)).isChecked();
	}

	@Test
	public void lampModesAndColourAreSentAndStoredPerRobot() {
		RobotStandIn robot = Apps.connected();
		LightActivity lamp = Apps.start(LightActivity.class);
		// A fresh record has style 2, and the breath preset is the one checked.
		assertTrue(checked(lamp, R.id.rb_setting_predefine_breath));
		Apps.tap(lamp.findViewById(R.id.rb_setting_predefine_rainbow));
		// Rainbow goes out as mode 2; the three 100s sit where InstructClassTest finds the
		// intensity, the moving speed and the turn speed.
		assertArrayEquals(new byte[] { InstructClass.CODE_LAMP_MODE, 2, 100, 100, 100, 0 }, sent(robot));
		// The stored style is 1, not the 2 that was sent, so the sent mode number and the stored
		// style number differ for the same preset.
		assertEquals(1, stored().getStyle());

		Apps.tap(lamp.findViewById(R.id.rb_setting_predefine_monochrome));
		assertEquals(0, InstructClass.Initialize().getLamp().getMode());
		// Colour drags only take effect in mode 0 (see colourNeedsMonochrome). 50 of 100 goes out
		// as red 127, that is 50 × 255 / 100 = 127.5 truncated, and byte 4 is the intensity 100.
		Apps.drag(lamp.sb_setting_single_red, 50);
		assertArrayEquals(new byte[] { InstructClass.CODE_LAMP_RGB, 127, 0, 0, 100, 0 }, sent(robot));
		assertEquals(127, stored().getRed());
		// the labels keep their width, and the sliders their length, whatever number they show
		assertEquals(lamp.sb_setting_single_green.getWidth(), lamp.sb_setting_single_red.getWidth());

		// The second screen must restore both the slider and the checked preset on its own.
		LightActivity again = Apps.start(LightActivity.class);
		// The stored 127 comes back as 127 × 100 / 255 = 49.8, shown as 49, so one step is lost on
		// the round trip.
		assertEquals(49, again.sb_setting_single_red.getProgress());
		assertTrue(checked(again, R.id.rb_setting_predefine_monochrome));
	}

	@Test
	public void colourNeedsMonochrome() {
		RobotStandIn robot = Apps.connected();
		LightActivity lamp = Apps.start(LightActivity.class);
		// With breath still selected, the drag is refused: the slider snaps back to 0 and no RGB
		// frame is written.
		Apps.drag(lamp.sb_setting_single_green, 60);
		assertEquals(0, lamp.sb_setting_single_green.getProgress());
		assertTrue(Apps.sent(robot, InstructClass.CODE_LAMP_RGB).isEmpty());
		// the preset stays stored
		assertEquals(2, stored().getStyle());
	}

	@Test
	public void lampScreenOpenedBeforeTheConnectionWorksOnceConnected() {
		// The robot exists but is not connected while the lamp screen opens; connecting through
		// MainActivity afterwards must still let the already-open screen send and store.
		RobotStandIn robot = Apps.robot();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		LightActivity lamp = Apps.start(LightActivity.class);
		Apps.connect(robot, main);
		Apps.tap(lamp.findViewById(R.id.rb_setting_predefine_rainbow));
		// Only the code and the mode byte are compared here.
		assertArrayEquals(new byte[] { InstructClass.CODE_LAMP_MODE, 2 }, Arrays.copyOfRange(Apps.last(robot), 2, 4));
		assertEquals(1, stored().getStyle());
	}

	@Test
	public void dragWithoutRobotSnapsBackAndRemindsOnce() {
		Apps.start(MainActivity.class);
		LightActivity lamp = Apps.start(LightActivity.class);
		// A drag in two steps (30, then 40) without a robot must still open the reminder dialog
		// only once.
		Apps.drag(lamp.sb_setting_single_blue, 30, 40);
		assertEquals(0, lamp.sb_setting_single_blue.getProgress());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(lamp.mainDialog.isShow());
		// The dialog's reminder button closes it, and the screen's mainDialog must report that.
		Apps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_main_reminder));
		assertTrue(!lamp.mainDialog.isShow());
	}

	@Test
	public void settingsScreensOpenedBeforeTheConnectionWorkOnceConnected() {
		RobotStandIn robot = Apps.robot();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		SettingDirectionActivity direction = Apps.start(SettingDirectionActivity.class);
		SettingPredefineActivity predefine = Apps.start(SettingPredefineActivity.class);
		SettingSingleActivity single = Apps.start(SettingSingleActivity.class);
		SettingSpeedActivity speed = Apps.start(SettingSpeedActivity.class);
		Apps.connect(robot, main);
		Apps.tap(direction.findViewById(R.id.rb_setting_direction_reverse));
		// One change on each of four screens opened before the connection must all land in the
		// same stored record.
		Apps.drag(predefine.sb_setting_light, 40);
		Apps.drag(single.sb_setting_single_red, 100);
		Apps.drag(speed.sb_setting_turn, 30);
		Instruct stored = stored();
		assertEquals(1, stored.getDirection());
		assertEquals(40, stored.getBrightness());
		// Red dragged to 100 stores 255, the top of the byte range.
		assertEquals(255, stored.getRed());
		assertEquals(30, stored.getRotatingSpeed());
	}

	@Test
	public void settingsOpenTheirTabHosts() {
		// Robolectric gives intent tabs no window: the four child screens are tried on their own below.
		SettingActivity settings = Apps.start(SettingActivity.class);
		// Both tab hosts start on their first tab.
		assertEquals(0, ((TabHost) settings.findViewById(R.id.tabhost_one)).getCurrentTab());
		assertEquals(0, ((TabHost) settings.findViewById(R.id.tabhost_two)).getCurrentTab());
	}

	@Test
	public void singleColourAndSpeed() {
		RobotStandIn robot = Apps.connected();
		SettingSingleActivity single = Apps.start(SettingSingleActivity.class);
		// The speed drag changes the Lamp's mobile speed but leaves the stored style at 2; only
		// the blue drag below switches the record to style 0.
		Apps.drag(single.sb_setting_speed, 40);
		assertEquals(40, InstructClass.Initialize().getLamp().getMobileSpeed());
		// the speed leaves the stored preset; a colour makes it single colour
		assertEquals(2, stored().getStyle());
		Apps.drag(single.sb_setting_single_blue, 100);
		// Blue 100 becomes 255, which is the byte -1 in Java, hence the cast.
		assertArrayEquals(new byte[] { InstructClass.CODE_LAMP_RGB, 0, 0, (byte) 255, 100, 0 }, sent(robot));
		assertEquals(0, stored().getStyle());
		assertEquals(255, stored().getBlue());
		// A new single-colour screen shows the speed 40 again.
		assertEquals(40, Apps.start(SettingSingleActivity.class).sb_setting_speed.getProgress());
	}

	@Test
	public void predefinedModes() {
		RobotStandIn robot = Apps.connected();
		SettingPredefineActivity predefine = Apps.start(SettingPredefineActivity.class);
		assertTrue(checked(predefine, R.id.rb_setting_predefine_breath));
		Apps.tap(predefine.findViewById(R.id.rb_setting_predefine_shining));
		// Shining goes out as mode 3 and is stored as style 3, unlike rainbow (sent as 2, stored
		// as 1).
		assertArrayEquals(new byte[] { InstructClass.CODE_LAMP_MODE, 3, 100, 100, 100, 0 }, sent(robot));
		assertEquals(3, stored().getStyle());
		assertTrue(checked(Apps.start(SettingPredefineActivity.class), R.id.rb_setting_predefine_shining));
		assertEquals(100, predefine.sb_setting_light.getProgress());
		Apps.drag(predefine.sb_setting_light, 40);
		// Brightness has its own code, with the value as a single byte.
		assertArrayEquals(new byte[] { InstructClass.CODE_LAMP_INTENSITY, 40 }, Arrays.copyOfRange(Apps.last(robot), 2, 4));
		assertEquals(40, stored().getBrightness());
	}

	@Test
	public void directionIsSentStoredAndShown() {
		RobotStandIn robot = Apps.connected();
		SettingDirectionActivity direction = Apps.start(SettingDirectionActivity.class);
		// Positive is shown for the default direction 0; reverse sends 1, stores 1, and a new
		// screen shows it checked.
		assertTrue(checked(direction, R.id.rb_setting_direction_positive));
		Apps.tap(direction.findViewById(R.id.rb_setting_direction_reverse));
		assertArrayEquals(new byte[] { InstructClass.CODE_DIRECTION, 1 }, Arrays.copyOfRange(Apps.last(robot), 2, 4));
		assertEquals(1, stored().getDirection());
		assertTrue(checked(Apps.start(SettingDirectionActivity.class), R.id.rb_setting_direction_reverse));
	}

	@Test
	public void directionWithoutRobotShowsPositive() {
		Apps.start(MainActivity.class);
		SettingDirectionActivity direction = Apps.start(SettingDirectionActivity.class);
		// The screen still opens with positive checked when no robot is connected.
		assertTrue(checked(direction, R.id.rb_setting_direction_positive));
	}

	@Test
	public void speedsShowInTheNextMoves() {
		RobotStandIn robot = Apps.connected();
		SettingSpeedActivity speed = Apps.start(SettingSpeedActivity.class);
		// 90 is the moving speed of a fresh record.
		assertEquals(90, speed.sb_setting_speed.getProgress());
		Apps.drag(speed.sb_setting_speed, 30);
		Apps.drag(speed.sb_setting_turn, 20);
		// a touch that leaves the speed bar where it is keeps its own value
		Apps.drag(speed.sb_setting_speed, 30);
		assertEquals(30, stored().getMovingSpeed());
		assertEquals(20, stored().getRotatingSpeed());
		// The stored speeds must reach the next move frames. Moving-after carries 30 and spin-left
		// carries the turn speed 20.
		InstructClass.Initialize().processStartMovingAfter();
		assertArrayEquals(new byte[] { InstructClass.CODE_MOVE, 2, 30 }, Arrays.copyOfRange(Apps.last(robot), 2, 5));
		InstructClass.Initialize().processStartSpinLeft();
		assertArrayEquals(new byte[] { InstructClass.CODE_SPIN, 0, 20 }, Arrays.copyOfRange(Apps.last(robot), 2, 5));
	}
}
