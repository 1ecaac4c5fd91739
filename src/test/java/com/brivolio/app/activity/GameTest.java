/*
 * Robolectric tests of the golf game, its club variant CopyOfGameGolfActivity and the free ball
 * game. Swings are simulated by sending accelerometer readings to the listeners the activity
 * registered, and energy by strokes on its button. Results are read from the frames the
 * RobotStandIn received, from fields of the activity and from the resource ids of backgrounds.
 * Free ball is checked for timed moves, music, tail light and the variety of moves.
 */
package com.brivolio.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.brivolio.app.Apps;
import com.brivolio.app.sdk.InstructClass;
import com.brivolio.stubs.RobotStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Golf, golf with clubs, and free ball. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private SensorManager sensors;
	private Sensor accelerometer;

	@Before
	public void setUp() {
		Apps.reset();
		// A fresh accelerometer is added for each test, so the activity finds one and tilt reaches
		// its listeners.
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
	}

	private void tilt(float x, float y, float z) {
		// The three values are the x, y and z of one accelerometer reading.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, z }).build());
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * The bytes from index 3 through 8, the arguments compared in the turn test.
	 */
	private static byte[] args(byte[] frame) {
		return Arrays.copyOfRange(frame, 3, 9);
	}

	/** A finger put on the energy button, moved to this height of the button (in its own coordinates) and lifted. */
	private static void energy(GameGolfActivity golf, float height) {
		// The stroke starts at the button's middle. top is its upper edge in the same coordinates,
		// so height is measured down from there, and values off the button test the limits.
		View power = golf.findViewById(R.id.bt_game_golf_image);
		float[] at = Apps.middle(power);
		float top = at[1] - power.getHeight() / 2f;
		Apps.stroke(power, at, new float[] { at[0], top + height });
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
	public void energyMeterFollowsTheDrag() {
		GameGolfActivity golf = Apps.start(GameGolfActivity.class);
		int height = golf.getResources().getDisplayMetrics().heightPixels;
		assertEquals(1, golf.bt_game_golf_image.getLineCount());
		// A drag to five twentieths of the screen height gives 15 of 20, shown in segment 6 while
		// segment 5 stays at energy0. Dragging a full height above the top gives the maximum, 20.
		energy(golf, height / 20 * 5);
		assertEquals(15, golf.number);
		assertEquals(R.drawable.game_golf_energy15, background(golf.findViewById(R.id.iv_game_golf6)));
		assertEquals(R.drawable.game_golf_energy0, background(golf.findViewById(R.id.iv_game_golf5)));
		energy(golf, -height);
		assertEquals(20, golf.number);
	}

	@Test
	public void swingPeakStartsATimedMove() {
		RobotStandIn robot = Apps.connected();
		GameGolfActivity golf = Apps.start(GameGolfActivity.class);
		energy(golf, 100000);
		// Tapping batted switches its background to batted2 and starts sampling. A reading of 18
		// on z sends nothing; the move starts only once a lower reading, 9, follows that peak.
		Apps.tap(golf.bt_game_golf_batted);
		assertEquals(R.drawable.game_golf_batted2, background(golf.bt_game_golf_batted));
		tilt(0, 0, 18);
		Apps.idle(100);
		assertTrue(Apps.sent(robot, InstructClass.CODE_LEFT).isEmpty());
		tilt(0, 0, 9);
		// The button stays disabled while the move runs.
		assertFalse(golf.bt_game_golf_batted.isEnabled());
		// the host plays the 2 s ball animation through, and the stop follows on the main thread
		Apps.idle(50);
		List<byte[]> frames = Apps.sent(robot, InstructClass.CODE_LEFT);
		// Three CODE_LEFT frames with 0, 1 and 2 at index 3: start, move and stop. Afterwards the
		// button shows batted1 and is enabled again.
		assertEquals(3, frames.size());
		assertEquals(0, frames.get(0)[3]);
		assertEquals(1, frames.get(1)[3]);
		assertEquals(2, frames.get(2)[3]);
		assertEquals(R.drawable.game_golf_batted1, background(golf.bt_game_golf_batted));
		assertTrue(golf.bt_game_golf_batted.isEnabled());
	}

	@Test
	public void leavingGolfStopsThePeakSampling() {
		// Tapping batted begins sampling through run_max on the activity's handler. After destroy,
		// neither activity may still have run_max queued.
		ActivityController<GameGolfActivity> controller = Robolectric.buildActivity(GameGolfActivity.class).setup();
		GameGolfActivity golf = controller.get();
		Apps.tap(golf.bt_game_golf_batted);
		controller.pause().stop().destroy();
		assertFalse(golf.handler.hasCallbacks(golf.run_max));
		ActivityController<CopyOfGameGolfActivity> clubs = Robolectric.buildActivity(CopyOfGameGolfActivity.class).setup();
		Apps.tap(clubs.get().bt_game_golf_batted);
		clubs.pause().stop().destroy();
		assertFalse(clubs.get().handler.hasCallbacks(clubs.get().run_max));
	}

	@Test
	public void rotateButtonTurnsTheRobot() {
		RobotStandIn robot = Apps.connected();
		GameGolfActivity golf = Apps.start(GameGolfActivity.class);
		View rotate = golf.findViewById(R.id.bt_game_golf_rotate);
		float[] at = Apps.middle(rotate);
		// A 1 px stroke right is enough. The first frame is all zero apart from speed 100 at index
		// 7, the move carries 1, 0, 0, 90, and the end repeats the first frame.
		Apps.stroke(rotate, at, new float[] { at[0] + 1, at[1] });
		List<byte[]> frames = Apps.sent(robot, InstructClass.CODE_RIGHT);
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 100, 0 }, args(frames.get(0)));
		assertArrayEquals(new byte[] { 1, 0, 0, 90, 100, 0 }, args(frames.get(1)));
		assertArrayEquals(args(frames.get(0)), args(frames.get(2)));
		// a touch that the system cancels ends the turn too
		Apps.touch(rotate, MotionEvent.ACTION_DOWN, at[0], at[1]);
		Apps.touch(rotate, MotionEvent.ACTION_CANCEL, at[0], at[1]);
		// A touch down followed by a cancel adds a start and an end, five frames in all.
		assertEquals(5, Apps.sent(robot, InstructClass.CODE_RIGHT).size());
	}

	@Test
	public void clubSetsSpeedAndTime() {
		RobotStandIn robot = Apps.connected();
		CopyOfGameGolfActivity golf = Apps.start(CopyOfGameGolfActivity.class);
		// The club panel opens from the brassie button and closes once a club is picked; the pick
		// also gives the brassie button the putter image.
		View clubs = golf.findViewById(R.id.linear_game_golf_brassie);
		assertEquals(View.GONE, clubs.getVisibility());
		Apps.tap(golf.findViewById(R.id.bt_game_golf_brassie));
		assertEquals(View.VISIBLE, clubs.getVisibility());
		Apps.tap(golf.findViewById(R.id.bt_game_golf_brassie_putter));
		assertEquals(View.GONE, clubs.getVisibility());
		assertEquals(R.drawable.image_game_golf_brassie_putter1, background(golf.bt_game_golf_brassie));

		// sampling starts with the lifted finger and goes on through ordinary readings to the swing
		Apps.tap(golf.bt_game_golf_batted);
		// The readings rise from 9 to 17 on z, then 20 on x completes the swing. Only two frames
		// are sent before the timed stop.
		tilt(0, 0, 9);
		Apps.idle(100);
		tilt(0, 0, 17);
		Apps.idle(100);
		tilt(20, 0, 0);
		Apps.idle(10);
		// putter with 10 of 20 energy: speed 70 + 5; time 17 / 10 s, with the main thread free till the stop
		assertEquals(2, Apps.sent(robot, InstructClass.CODE_LEFT).size());
		Apps.idle(1700);
		List<byte[]> frames = Apps.sent(robot, InstructClass.CODE_LEFT);
		assertEquals(3, frames.size());
		// Every frame, from start to stop, carries the speed 75 at index 7.
		for (byte[] frame : frames) {
			assertEquals(75, frame[7]);
		}
		assertEquals(2, frames.get(2)[3]);
	}

	@Test
	public void freeBallMovesEverySecondWithMusic() throws Exception {
		DataSource music = Apps.sound(R.raw.free_ball);
		RobotStandIn robot = Apps.connected();
		ActivityController<GameFreeBallActivity> controller = Robolectric.buildActivity(GameFreeBallActivity.class).setup();
		GameFreeBallActivity ball = controller.get();
		// Creating the free ball screen sends the tail light on.
		assertEquals(1, Apps.sent(robot, InstructClass.CODE_TAILLIGHT).get(0)[3]);
		Apps.tap(ball.bt_game_free_ball_on);
		assertEquals(View.VISIBLE, ball.bt_game_free_ball_off.getVisibility());
		assertTrue(ball.player.isPlaying());
		assertEquals(music, shadowOf(ball.player).getDataSource());
		Apps.idle(2000);
		// The count adds CODE_MOVE and CODE_SPIN frames, since each move is one or the other.
		int moves = Apps.sent(robot, InstructClass.CODE_MOVE).size() + Apps.sent(robot, InstructClass.CODE_SPIN).size();
		assertEquals(3, moves);
		// the 300 ms tune repeats
		assertTrue(ball.player.isPlaying());

		// Off sends a stop and silences the tune, and no further moves follow in the next 2 s.
		Apps.tap(ball.bt_game_free_ball_off);
		assertEquals(InstructClass.CODE_STOP, Apps.last(robot)[2]);
		assertFalse(ball.player.isPlaying());
		Apps.idle(2000);
		assertEquals(moves, Apps.sent(robot, InstructClass.CODE_MOVE).size() + Apps.sent(robot, InstructClass.CODE_SPIN).size());
		// Destroying the screen switches the tail light off.
		controller.pause().stop().destroy();
		assertArrayEquals(new byte[] { InstructClass.CODE_TAILLIGHT, 0 }, Arrays.copyOfRange(Apps.last(robot), 2, 4));
	}

	@Test
	public void freeBallComesToEveryMove() {
		// no tune: Robolectric's player piles up its events at each repeat of a looping sound, too many for 100 s
		RobotStandIn robot = Apps.connected();
		// 100000 ms of play gives about 100 moves. Each kind is keyed by its code and the byte at
		// index 3, so four keys mean both values occur for each code.
		GameFreeBallActivity ball = Apps.start(GameFreeBallActivity.class);
		Apps.tap(ball.bt_game_free_ball_on);
		Apps.idle(100000);
		// in 100 moves each of the four comes up: forward, back, spin left, spin right
		Set<String> kinds = new HashSet<String>();
		for (int code : new int[] { InstructClass.CODE_MOVE, InstructClass.CODE_SPIN }) {
			for (byte[] frame : Apps.sent(robot, code)) {
				kinds.add(code + "/" + frame[3]);
			}
		}
		assertEquals(4, kinds.size());
	}
}
