/*
 * Robolectric tests of the two drive screens: ControlActivity1, with a left knob that moves the
 * robot and a right one that turns it, and the ControlActivity button pad. Each test connects a
 * RobotStandIn, drives touches through Apps.touch or Apps.stroke, and reads back the sent frames
 * filtered by instruct code. Both lifted and system-cancelled touches are expected to end the
 * motion. The pad also plays a sound while a button is held, switches the tail light on when
 * created and off when destroyed.
 */
package com.brivolio.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivolio.app.Apps;
import com.brivolio.app.entity.Instruct;
import com.brivolio.app.method.InstructSQLiteClass;
import com.brivolio.app.sdk.InstructClass;
import com.brivolio.stubs.RobotStandIn;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

/** The drive remote and the button pad. */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {

	@Before
	public void setUp() {
		Apps.reset();
	}

	@Test
	public void leftKnobDrivesAndStops() {
		RobotStandIn robot = Apps.connected();
		// The controller is kept so window focus can be given after setup; the knob's middle is
		// taken before any stroke.
		ActivityController<ControlActivity1> controller = Robolectric.buildActivity(ControlActivity1.class).setup();
		View knob = controller.get().findViewById(R.id.iv_move_left);
		float[] at = Apps.middle(knob);
		// as on a phone, the window gets its focus once it is laid out, and the knob's rest place is known
		controller.windowFocusChanged(true);
		// The stroke goes 10 px, then 20 px, straight left of the knob's middle.
		Apps.stroke(knob, at, new float[] { at[0] - 10, at[1] }, new float[] { at[0] - 20, at[1] });
		// start; only the second move is sent (every other one): left is quadrant 1 at 180 degrees; stop twice
		assertEquals(4, Apps.sent(robot, InstructClass.CODE_LEFT).size());
		// At index 3, frame 0 is the start with 0, and the last frame is a stop with 2. Only the
		// 20 px move is sent, as frame 1.
		assertEquals(0, Apps.sent(robot, InstructClass.CODE_LEFT).get(0)[3]);
		byte[] move = Apps.sent(robot, InstructClass.CODE_LEFT).get(1);
		assertArrayEquals(new byte[] { 1, 1, 0, (byte) 180 }, Arrays.copyOfRange(move, 3, 7));
		assertEquals(2, Apps.last(robot)[3]);
		// a drag that the system cancels stops as a lifted finger does
		robot.frames.clear();
		Apps.touch(knob, MotionEvent.ACTION_DOWN, at[0], at[1]);
		Apps.touch(knob, MotionEvent.ACTION_MOVE, at[0] - 10, at[1]);
		Apps.touch(knob, MotionEvent.ACTION_CANCEL, at[0] - 10, at[1]);
		assertEquals(2, Apps.last(robot)[3]);
	}

	@Test
	public void rightKnobTurns() {
		RobotStandIn robot = Apps.connected();
		ControlActivity1 remote = Apps.start(ControlActivity1.class);
		// The turning knob is the first child of ll_right. Its centre is a quarter of the screen
		// width across and three eighths of the height down from the view's window position.
		View rotate = ((ViewGroup) remote.findViewById(R.id.ll_right)).getChildAt(0);
		int[] centre = new int[2];
		rotate.getLocationInWindow(centre);
		centre[0] += remote.getResources().getDisplayMetrics().widthPixels / 4;
		centre[1] += remote.getResources().getDisplayMetrics().heightPixels * 3 / 8;
		// The stroke starts 20 px above the centre and ends 20 px right of it, on the centre's
		// horizontal.
		Apps.stroke(rotate, new float[] { centre[0], centre[1] - 20 }, new float[] { centre[0] + 20, centre[1] });
		Apps.idle(10);
		List<byte[]> frames = Apps.sent(robot, InstructClass.CODE_RIGHT);
		// Three frames: start, one move and the end, which carries 0 at index 3.
		assertEquals(3, frames.size());
		// right of centre: quadrant 0, at the knob's horizontal: 90
		assertArrayEquals(new byte[] { 1, 0, 0, 90 }, Arrays.copyOfRange(frames.get(1), 3, 7));
		assertEquals(0, frames.get(2)[3]);
		// a turn that the system cancels ends as a lifted finger does
		Apps.touch(rotate, MotionEvent.ACTION_DOWN, centre[0], centre[1] - 20);
		Apps.touch(rotate, MotionEvent.ACTION_MOVE, centre[0] + 20, centre[1]);
		Apps.touch(rotate, MotionEvent.ACTION_CANCEL, centre[0] + 20, centre[1]);
		Apps.idle(10);
		// The cancelled turn adds the same three frames, six in all.
		assertEquals(6, Apps.sent(robot, InstructClass.CODE_RIGHT).size());
	}

	@Test
	public void remoteOpensLampScreenAndHelp() {
		Apps.start(MainActivity.class);
		ControlActivity1 remote = Apps.start(ControlActivity1.class);
		View help = remote.findViewById(R.id.rl_help);
		Apps.tap(remote.findViewById(R.id.bt_help));
		assertEquals(View.VISIBLE, help.getVisibility());
		Apps.tap(help);
		assertEquals(View.GONE, help.getVisibility());
		Apps.tap(remote.findViewById(R.id.bt_setting));
		Apps.next(remote, LightActivity.class);
		Apps.tap(remote.findViewById(R.id.bt_back));
		assertTrue(remote.isFinishing());
	}

	@Test
	public void padDrivesWhileHeldWithSoundAndTailLight() throws Exception {
		// Keeps the drive sound's data source so the player's source can be compared with it.
		DataSource driveok = Apps.sound(R.raw.driveok);
		RobotStandIn robot = Apps.connected();
		ActivityController<ControlActivity> controller = Robolectric.buildActivity(ControlActivity.class).setup();
		ControlActivity pad = controller.get();
		// Creating the pad sends the tail light on, with argument 1.
		assertArrayEquals(new byte[] { 1 }, Arrays.copyOfRange(Apps.sent(robot, InstructClass.CODE_TAILLIGHT).get(0), 3, 4));

		View forward = pad.findViewById(R.id.bt_control_ud);
		float[] at = Apps.middle(forward);
		Apps.touch(forward, MotionEvent.ACTION_DOWN, at[0], at[1]);
		// Pressing forward sends 1 and 100 at indexes 3 and 4. The down button is disabled while
		// forward is held.
		assertArrayEquals(new byte[] { 1, 100 }, Arrays.copyOfRange(Apps.last(robot), 3, 5));
		assertFalse(pad.findViewById(R.id.bt_control_down).isEnabled());
		assertTrue(pad.player.isPlaying());
		assertEquals(driveok, shadowOf(pad.player).getDataSource());
		// the 300 ms sound repeats while the button is held
		Apps.idle(1000);
		assertTrue(pad.player.isPlaying());
		// Release sends CODE_STOP, stops the sound and enables the down button again.
		Apps.touch(forward, MotionEvent.ACTION_UP, at[0], at[1]);
		assertEquals(InstructClass.CODE_STOP, Apps.last(robot)[2]);
		assertFalse(pad.player.isPlaying());
		assertTrue(pad.findViewById(R.id.bt_control_down).isEnabled());
		// a held button whose touch the system cancels stops the robot as a release does
		Apps.touch(forward, MotionEvent.ACTION_DOWN, at[0], at[1]);
		Apps.touch(forward, MotionEvent.ACTION_CANCEL, at[0], at[1]);
		assertEquals(InstructClass.CODE_STOP, Apps.last(robot)[2]);
		assertTrue(pad.findViewById(R.id.bt_control_down).isEnabled());

		// Destroying the pad switches the tail light off.
		controller.pause().stop().destroy();
		assertArrayEquals(new byte[] { InstructClass.CODE_TAILLIGHT, 0 }, Arrays.copyOfRange(Apps.last(robot), 2, 4));
	}

	@Test
	public void padSpinsInTheStoredDirection() throws Exception {
		Apps.sound(R.raw.driveok);
		RobotStandIn robot = Apps.connected();
		// Direction 1 is stored before the pad starts, and the spin frame below carries it.
		InstructSQLiteClass records = new InstructSQLiteClass(RuntimeEnvironment.getApplication());
		Instruct stored = records.SelectInstruct(Apps.ADDRESS);
		stored.setDirection(1);
		records.UpdateInstruct(stored, Apps.ADDRESS);
		ControlActivity pad = Apps.start(ControlActivity.class);
		View right = pad.findViewById(R.id.bt_control_right);
		float[] at = Apps.middle(right);
		Apps.touch(right, MotionEvent.ACTION_DOWN, at[0], at[1]);
		// right side, turn speed 100, direction 1
		assertArrayEquals(new byte[] { InstructClass.CODE_SPIN, 1, 100, 1 }, Arrays.copyOfRange(Apps.last(robot), 2, 6));
	}
}
