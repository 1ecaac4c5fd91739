/*
 * Follows the low-battery overlay through MainActivity's lifecycle. Setting up the main screen
 * starts PowerService, and a low-battery notification from the connected robot makes the service's
 * view visible with its animation running. The view is hidden again after a few seconds, and
 * destroying the main screen stops the service.
 */
package com.brivolio.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.brivolio.app.Apps;
import com.brivolio.app.activity.MainActivity;
import com.brivolio.stubs.RobotStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The low-battery overlay that the main screen starts. */
@RunWith(RobolectricTestRunner.class)
public class PowerServiceTest {

	@Before
	public void setUp() {
		Apps.reset();
	}

	@Test
	public void lowBatteryShowsTheOverlayForAWhile() {
		RobotStandIn robot = Apps.robot();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PowerService.class.getName(), started.getComponent().getClassName());
		// The service is built from the exact intent MainActivity started, so it sees the same
		// extras.
		PowerService service = Robolectric.buildService(PowerService.class, started).create().get();
		Apps.connect(robot, main);
		// Connecting alone leaves the overlay hidden.
		assertEquals(View.GONE, service.view.getVisibility());
		robot.sendLowBattery();
		Apps.idle(10);
		assertEquals(View.VISIBLE, service.view.getVisibility());
		assertTrue(((AnimationDrawable) PowerService.iv_window_power.getBackground()).isRunning());
		// By 3910 ms after the notification the overlay must be hidden again.
		Apps.idle(3900);
		assertEquals(View.GONE, service.view.getVisibility());
		main.pause().stop().destroy();
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(PowerService.class.getName(), stopped.getComponent().getClassName());
	}
}
