/*
 * Robolectric tests of finding, connecting to and watching a robot over Bluetooth. Each test
 * resets shared state, sets up one or more RobotStandIn devices, then drives BluetoothActivity or
 * MainActivity and checks view visibility, list counts and the frames the robot received.
 * Connection state is read from the BluetoothClass singleton and lamp settings from the
 * InstructClass singleton. Frames come back as byte arrays with the instruct code at index 2 and
 * its arguments from index 3.
 */
package com.brivolio.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolio.app.activity.BluetoothActivity;
import com.brivolio.app.activity.MainActivity;
import com.brivolio.app.activity.R;
import com.brivolio.app.entity.Instruct;
import com.brivolio.app.method.InstructSQLiteClass;
import com.brivolio.app.sdk.BluetoothClass;
import com.brivolio.app.sdk.InstructClass;
import com.brivolio.app.sdk.Lamp;
import com.brivolio.stubs.RobotStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.UUID;

/** Search, connection, battery and the reconnect dialog. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

	@Before
	public void setUp() {
		// Runs before every test because BluetoothClass and InstructClass are reached through
		// static getters, so their state outlives a single test.
		Apps.reset();
	}

	/**
	 * One lookup for the results list, used both for adapter counts and for tapping a row.
	 */
	private static ListView list(BluetoothActivity search) {
		return search.findViewById(R.id.lv_bluetooth_search);
	}

	@Test
	public void searchListsStrongRobotsAtOnceAndWeakOnesWhenItEnds() {
		Apps.robot().switchOn();
		// The weak robot has RSSI -80. The Headset is switched on too, but the final count of two,
		// with SW23-R02 at index 1, shows it never makes the list.
		RobotStandIn weak = new RobotStandIn(RuntimeEnvironment.getApplication(), "SW23-R02", "A4:C1:38:00:00:02");
		weak.setRssi(-80);
		weak.switchOn();
		new RobotStandIn(RuntimeEnvironment.getApplication(), "Headset", "A4:C1:38:00:00:03").switchOn();
		BluetoothActivity search = Apps.start(BluetoothActivity.class);
		// After one second only the default robot is listed and the searching panel is still
		// visible; the weak robot is held back.
		Apps.idle(1000);
		assertEquals(1, list(search).getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.linear_bluetooth_search_two).getVisibility());
		// Ten seconds later the search has ended and the weak robot has been appended as the
		// second row.
		Apps.idle(10000);
		assertEquals(2, list(search).getAdapter().getCount());
		View row = list(search).getAdapter().getView(1, null, list(search));
		assertEquals("SW23-R02", ((TextView) row.findViewById(R.id.tv_bluetooth_listview_name)).getText().toString());
	}

	@Test
	public void noneFoundOffersSearchAgain() {
		// The robot starts switched off, so the first ten-second search ends on the nothing-found
		// panel.
		RobotStandIn robot = Apps.robot();
		BluetoothActivity search = Apps.start(BluetoothActivity.class);
		Apps.idle(10000);
		assertEquals(View.VISIBLE, search.findViewById(R.id.linear_bluetooth_search_three).getVisibility());
		// Switching the robot on before tapping search again lets the second search find it within
		// 1.5 s and hide that panel.
		robot.switchOn();
		Apps.tap(search.findViewById(R.id.bt_bluetooth_search_again_two));
		Apps.idle(1500);
		assertEquals(View.GONE, search.findViewById(R.id.linear_bluetooth_search_three).getVisibility());
		assertEquals(1, list(search).getAdapter().getCount());
	}

	@Test
	public void tapConnectsAndMainShowsTheRobot() {
		// Connected is shown as bt_bluetooth_connect visible and bt_bluetooth_disconnect gone, so
		// the two buttons work as a status pair.
		MainActivity main = Apps.connect(Apps.robot());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_bluetooth_connect).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.bt_bluetooth_disconnect).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_electricity).getVisibility());
	}

	@Test
	public void batteryLevelSetsIconAndNumber() {
		RobotStandIn robot = Apps.robot();
		MainActivity main = Apps.connect(robot);
		ImageView icon = main.findViewById(R.id.iv_electricity);
		TextView level = main.findViewById(R.id.tv_ele);
		// After 3.1 s the first battery reading, 80, has arrived and selects the high icon.
		Apps.idle(3100);
		assertEquals(R.drawable.power_high, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("80", level.getText().toString());
		// Each case pairs a level with its icon. The text check derives the expected number from
		// the icon: 20 for power_low and 50 otherwise.
		int[][] cases = { { 50, R.drawable.power_middle }, { 20, R.drawable.power_low } };
		for (int[] c : cases) {
			robot.setLevel(c[0]);
			// Asks the robot for its level again; the 10 ms idle lets the reply reach the main
			// screen.
			InstructClass.Initialize().getElectricity();
			Apps.idle(10);
			assertEquals(R.drawable.power_low == c[1] ? "20" : "50", level.getText().toString());
			assertEquals(c[1], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void firstConnectionStoresDefaultsAndReconnectRestoresThem() {
		RobotStandIn robot = Apps.robot();
		MainActivity main = Apps.connect(robot);
		// The first connection created a record for the address with style 2 and moving speed 90.
		// The test overwrites it with distinct values so the reconnect can be shown to read them
		// back.
		InstructSQLiteClass records = new InstructSQLiteClass(main);
		Instruct stored = records.SelectInstruct(Apps.ADDRESS);
		assertEquals(2, stored.getStyle());
		assertEquals(90, stored.getMovingSpeed());
		stored.setMovingSpeed(40);
		stored.setRotatingSpeed(30);
		stored.setBrightness(70);
		stored.setStyle(0);
		stored.setRed(200);
		stored.setGreen(100);
		stored.setBlue(50);
		records.UpdateInstruct(stored, Apps.ADDRESS);

		// The connected button opens the reconnect dialog naming the robot Eyeblo01. Confirming it
		// marks the robot disconnected and starts the search screen.
		Apps.tap(main.findViewById(R.id.bt_bluetooth_connect));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Eyeblo01", ((TextView) dialog.findViewById(R.id.tv_main_bluetooth_name)).getText().toString());
		Apps.tap(dialog.findViewById(R.id.bt_bluetooth_search_again_ok));
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_bluetooth_disconnect).getVisibility());
		BluetoothActivity search = Apps.next(main, BluetoothActivity.class);
		Apps.idle(1000);
		// Picking the robot again loads the stored record into the Lamp and closes the search
		// screen.
		Apps.tap(list(search).getChildAt(0));
		Lamp lamp = InstructClass.Initialize().getLamp();
		assertEquals(40, lamp.getMobileSpeed());
		assertEquals(30, lamp.getTurnSpeed());
		assertEquals(70, lamp.getIntensity());
		assertTrue(search.isFinishing());
		// a monochrome robot gets its stored colour back
		assertArrayEquals(new byte[] { InstructClass.CODE_LAMP_RGB, (byte) 200, 100, 50, 70 }, Arrays.copyOfRange(Apps.last(robot), 2, 7));
	}

	@Test
	public void reconnectDialogNamesARobotWithAShortName() {
		// A robot named just SW23 gets Eyeblo in the dialog, without the suffix that the longer
		// name produced above.
		MainActivity main = Apps.connect(new RobotStandIn(RuntimeEnvironment.getApplication(), "SW23", Apps.ADDRESS));
		Apps.tap(main.findViewById(R.id.bt_bluetooth_connect));
		assertEquals("Eyeblo", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_main_bluetooth_name)).getText().toString());
	}

	@Test
	public void droppedLinkShowsTheRobotDisconnected() {
		RobotStandIn robot = Apps.robot();
		MainActivity main = Apps.connect(robot);
		// After the link drops and 10 ms pass, the main screen shows disconnected. BluetoothClass
		// reports STATE_LOSE_CONNECTION rather than a failed connection.
		robot.goOutOfRange();
		Apps.idle(10);
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_bluetooth_disconnect).getVisibility());
		assertEquals(BluetoothClass.STATE_LOSE_CONNECTION, BluetoothClass.getBluetoothClass().getConnectedState());
	}

	@Test
	public void deviceWithoutTheRobotServiceConnectsAndGetsNoFrames() {
		RobotStandIn robot = Apps.robot();
		MainActivity main = Apps.start(MainActivity.class);
		// The other device is obtained from the adapter by its own address, so it is a separate
		// device from the RobotStandIn; it is only given a name here.
		BluetoothDevice other = BluetoothClass.getBluetoothClass().bluetoothAdapter.getRemoteDevice("A4:C1:38:00:00:09");
		shadowOf(other).setName("SW23-X");
		// it offers the battery service only
		shadowOf(other).setGattConnectionInterceptor(gatt -> {
			shadowOf(gatt).addDiscoverableService(new BluetoothGattService(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"),
					BluetoothGattService.SERVICE_TYPE_PRIMARY));
			// The connection callback is posted to the main looper rather than run inside the
			// interceptor. It therefore fires only when the looper is idled, after
			// connectBluetooth has returned.
			new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(other.getAddress()));
		});
		BluetoothClass.getBluetoothClass().connectBluetooth(other);
		Apps.idle(10);
		// The main screen still shows connected, yet a battery request sent afterwards reaches no
		// robot: the RobotStandIn's frame list stays empty.
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_bluetooth_connect).getVisibility());
		InstructClass.Initialize().getElectricity();
		assertTrue(robot.frames.isEmpty());
	}

	@Test
	public void framesAfterAReconnectThatTimedOutAreDropped() {
		// Starts from a live link. No interceptor answers for the new address, so within 5 s the
		// attempt ends in STATE_CONNECTION_FAILED.
		RobotStandIn robot = Apps.connected();
		BluetoothClass bluetooth = BluetoothClass.getBluetoothClass();
		bluetooth.connectBluetooth(bluetooth.bluetoothAdapter.getRemoteDevice("A4:C1:38:00:00:09"));
		Apps.idle(5000);
		assertEquals(BluetoothClass.STATE_CONNECTION_FAILED, bluetooth.getConnectedState());
		// After the failure, requests no longer go to the previously connected robot, so its
		// frames stay empty.
		InstructClass.Initialize().getElectricity();
		assertTrue(robot.frames.isEmpty());
	}

	@Test
	public void reconnectDialogCancelKeepsTheRobot() {
		MainActivity main = Apps.connect(Apps.robot());
		Apps.tap(main.findViewById(R.id.bt_bluetooth_connect));
		// Cancel leaves the link alone: connected stays visible and no search activity is started.
		Apps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_bluetooth_search_again_cancel));
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_bluetooth_connect).getVisibility());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
