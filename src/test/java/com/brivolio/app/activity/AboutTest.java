/*
 * Checks that the About screen shows the app version and the hardware and software versions
 * reported by a connected robot. Of the six numbers given to setVersions, the expected text shows
 * the first three as hardware 2.0.1 and the last three as software 5.3.12. The 10 ms idle lets the
 * robot's reply reach the screen before the text is read.
 */
package com.brivolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.brivolio.app.Apps;
import com.brivolio.stubs.RobotStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The robot's versions on the About screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Before
	public void setUp() {
		Apps.reset();
	}

	@Test
	public void aboutShowsAppAndRobotVersions() {
		RobotStandIn robot = Apps.robot();
		robot.setVersions(2, 0, 1, 5, 3, 12);
		Apps.connect(robot);
		AboutActivity about = Apps.start(AboutActivity.class);
		Apps.idle(10);
		assertEquals("APP Version: 1.0", about.tv_app_version.getText().toString());
		assertEquals("hardware Version: 2.0.1", about.tv_hardware_version.getText().toString());
		assertEquals("Software Version: 5.3.12", about.tv_software_version.getText().toString());
		Apps.tap(about.findViewById(R.id.bt_about_ok));
		assertTrue(about.isFinishing());
	}
}
