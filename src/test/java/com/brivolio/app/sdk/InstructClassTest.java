/*
 * Checks the byte frames InstructClass writes to a connected robot. Each frame is ten bytes: 'A',
 * 'B', a code, six argument bytes, and a check byte equal to the low eight bits of the sum of
 * bytes 2 to 8. setUp gives the singleton a Lamp with moving speed 55, turn speed 33 and intensity
 * 70. Those values show where each command places the Lamp's settings.
 */
package com.brivolio.app.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brivolio.app.Apps;
import com.brivolio.stubs.RobotStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The frames InstructClass builds: header, code, arguments, speeds from the Lamp, check byte. */
@RunWith(RobolectricTestRunner.class)
public class InstructClassTest {

	private RobotStandIn robot;
	private InstructClass instruct;

	@Before
	public void setUp() {
		Apps.reset();
		robot = Apps.connected();
		instruct = InstructClass.Initialize();
		Lamp lamp = new Lamp();
		lamp.setMobileSpeed(55);
		lamp.setTurnSpeed(33);
		lamp.setIntensity(70);
		instruct.setLamp(lamp);
	}

	/** Code and arguments: bytes 2-8. */
	private byte[] sent() {
		return Arrays.copyOfRange(Apps.last(robot), 2, 9);
	}

	@Test
	public void everyFrameHasHeaderAndCheckByte() {
		instruct.MovingLeft(1, 300);
		byte[] frame = Apps.last(robot);
		assertEquals(10, frame.length);
		assertEquals('A', frame[0]);
		assertEquals('B', frame[1]);
		int sum = 0;
		for (int i = 2; i < 9; i++) {
			sum += frame[i] & 0xFF;
		}
		// For MovingLeft(1, 300) the summed bytes are 7, 1, 1, 1, 44, 55 and 0, so the check byte
		// is 109.
		assertEquals((byte) sum, frame[9]);
	}

	@Test
	public void queriesCarryTheirCodesOnly() {
		instruct.getElectricity();
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 0, 0, 0 }, sent());
		instruct.getversion();
		assertArrayEquals(new byte[] { 2, 0, 0, 0, 0, 0, 0 }, sent());
	}

	@Test
	public void movesCarryTheMovingSpeedAndTurnsTheTurnSpeed() {
		instruct.processStartMovingBefore();
		assertArrayEquals(new byte[] { 3, Motor.DIRECTIONBEFORE, 55, 0, 0, 0, 0 }, sent());
		instruct.processStartMovingAfter();
		assertArrayEquals(new byte[] { 3, Motor.DIRECTIONAFTER, 55, 0, 0, 0, 0 }, sent());
		instruct.processStartSpinLeft();
		assertArrayEquals(new byte[] { 4, 0, 33, 0, 0, 0, 0 }, sent());
		instruct.processStartSpinRight1(1);
		// The argument of processStartSpinRight1 lands after the turn speed.
		assertArrayEquals(new byte[] { 4, 1, 33, 1, 0, 0, 0 }, sent());
		instruct.processStopMoving();
		assertArrayEquals(new byte[] { 5, 0, 0, 0, 0, 0, 0 }, sent());
	}

	@Test
	public void knobsCarryActionQuadrantAndTwoByteAngle() {
		instruct.MovingLeftStart();
		assertArrayEquals(new byte[] { 7, 0, 0, 0, 0, 55, 0 }, sent());
		instruct.MovingLeft(1, 300);
		// The angle 300 is split into a high byte 1 and a low byte 44 (256 + 44). Before it come
		// the action 1 and the quadrant 1, and after it the moving speed 55.
		assertArrayEquals(new byte[] { 7, 1, 1, 1, 44, 55, 0 }, sent());
		instruct.MovingLeft();
		assertArrayEquals(new byte[] { 7, 1, 0, 0, 0, 55, 0 }, sent());
		instruct.MovingLeftStop();
		assertArrayEquals(new byte[] { 7, 2, 0, 0, 0, 55, 0 }, sent());
		instruct.MovingRight(1, 170);
		assertArrayEquals(new byte[] { 8, 1, 1, 0, (byte) 170, 33, 0 }, sent());
		instruct.MovingRight();
		// Without arguments, MovingRight sends the angle 90.
		assertArrayEquals(new byte[] { 8, 1, 0, 0, 90, 33, 0 }, sent());
		instruct.MovingRightStartAndStop();
		assertArrayEquals(new byte[] { 8, 0, 0, 0, 0, 33, 0 }, sent());
	}

	@Test
	public void eachMusicMoveSendsItsNumber() throws Exception {
		for (int n = 1; n <= 27; n++) {
			// Each of the 27 methods is looked up by name, so a missing one fails with
			// NoSuchMethodException.
			InstructClass.class.getMethod("MovingByMusic" + n).invoke(instruct);
			assertArrayEquals(new byte[] { 9, (byte) n, 55, 33, 0, 0, 0 }, sent());
		}
	}

	@Test
	public void lampCommandsCarryTheIntensity() {
		instruct.processLampMode(Lamp.LAMP_MODE_RAINBOW);
		// processLampMode sends the rainbow mode but leaves the Lamp's mode at monochromatic,
		// while processLampMode1 below stores its mode.
		assertArrayEquals(new byte[] { 10, 2, 70, 55, 33, 0, 0 }, sent());
		assertEquals(Lamp.LAMP_MODE_MONOCHROMATIC, instruct.getLamp().getMode());
		instruct.processLampMode1(Lamp.LAMP_MODE_DAZZLES);
		assertEquals(Lamp.LAMP_MODE_DAZZLES, instruct.getLamp().getMode());
		RGB rgb = new RGB();
		rgb.setRed(200);
		rgb.setGreen(10);
		rgb.setBlue(128);
		instruct.processLampRGB(rgb);
		assertArrayEquals(new byte[] { 11, (byte) 200, 10, (byte) 128, 70, 0, 0 }, sent());
		instruct.processLampIntensity(40);
		assertArrayEquals(new byte[] { 12, 40, 0, 0, 0, 0, 0 }, sent());
		assertEquals(40, instruct.getLamp().getIntensity());
		instruct.processLampRGB(rgb);
		// After processLampIntensity(40), RGB frames carry 40 instead of 70 in frame byte 6.
		assertEquals(40, sent()[4]);
	}

	@Test
	public void switchesAndSettings() {
		instruct.processONTaillight();
		assertArrayEquals(new byte[] { 6, 1, 0, 0, 0, 0, 0 }, sent());
		instruct.processOFFTaillight();
		assertArrayEquals(new byte[] { 6, 0, 0, 0, 0, 0, 0 }, sent());
		instruct.processDirectionOne();
		assertArrayEquals(new byte[] { 13, 0, 0, 0, 0, 0, 0 }, sent());
		instruct.processDirectionTwo();
		assertArrayEquals(new byte[] { 13, 1, 0, 0, 0, 0, 0 }, sent());
		instruct.sendDormancy();
		assertArrayEquals(new byte[] { 14, 0, 0, 0, 0, 0, 0 }, sent());
	}

	@Test
	public void nothingIsWrittenBeforeBluetoothStarts() {
		// Apps.reset() is called again here, and the robot connected in setUp must then see no
		// frame.
		Apps.reset();
		InstructClass.Initialize().processStopMoving();
		assertEquals(0, robot.frames.size());
	}
}
