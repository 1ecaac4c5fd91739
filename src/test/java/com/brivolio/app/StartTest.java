package com.brivolio.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.brivolio.app.activity.LoadingActivity;
import com.brivolio.app.activity.MainActivity;
import com.brivolio.app.activity.R;
import com.brivolio.stubs.RobotStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		Apps.reset();
	}

	@Test
	public void splashOpensMainAfterFourSeconds() {
		LoadingActivity loading = Apps.start(LoadingActivity.class);
		Apps.idle(3000);
		assertEquals(null, shadowOf(loading).peekNextStartedActivity());
		Apps.idle(1000);
		Apps.next(loading, MainActivity.class);
	}

	@Test
	public void connectShowsBattery() {
		RobotStandIn robot = Apps.robot();
		System.out.println("default enabled " + android.bluetooth.BluetoothAdapter.getDefaultAdapter().isEnabled());
		MainActivity main = Apps.connect(robot);
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_bluetooth_connect).getVisibility());
		Apps.idle(3100);
		assertEquals("80", ((android.widget.TextView) main.findViewById(R.id.tv_ele)).getText().toString());
	}
}
