package com.brivolio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the robot ball, which can't be had here: it plays the robot on Robolectric's
 * Bluetooth shadows. It switches the phone's Bluetooth LE on, advertises once a second under its
 * SW23… name to every running LE scan while it is not connected, accepts the GATT connection
 * with the fff0 service and its fff6 characteristic, notifies only once the app has switched on
 * that characteristic's notifications through its 2902 descriptor, keeps every frame the app
 * writes, answers the battery query (code 1: level in byte 4) and the version query (code 2:
 * hardware in bytes 3-5, software in 6-8), sends the low-battery text when told to, and can drop
 * the link as a robot out of range does.
 */
public class RobotStandIn {

	public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARACTERISTIC = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
	public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public static final String LOW_BATTERY = "ABa1a0p6t0d0d30BA";

	public final BluetoothDevice device;
	/** Every frame the app wrote, oldest first. */
	public final List<byte[]> frames = new ArrayList<byte[]>();

	private final BluetoothAdapter adapter;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int level = 80;
	private int rssi = -50;
	private int[] versions = { 1, 0, 2, 3, 1, 4 };
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic characteristic;
	private boolean notifying;

	public RobotStandIn(Context context, String name, String address) {
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** Signal strength in the scan results; -60 and above count as strong. */
	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	/** Hardware version a.b.c and software version x.y.z. */
	public void setVersions(int... versions) {
		this.versions = versions;
	}

	/** Starts advertising. */
	public void switchOn() {
		handler.post(advertise);
	}

	private final Runnable advertise = new Runnable() {
		@Override
		public void run() {
			if (gatt == null || !shadowOf(gatt).isConnected()) {
				for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
					scan.onLeScan(device, rssi, new byte[0]);
				}
			}
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Runs inside connectGatt, before the app holds the new Gatt, so the connection is reported
	 * on the next turn of the main loop.
	 */
	private void accept(BluetoothGatt newGatt) {
		gatt = newGatt;
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		notifying = false;
		service.addCharacteristic(characteristic);
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(characteristic);
		app = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
				app.onCharacteristicChanged(g, c);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				notifying = Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, d.getValue());
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				receive(c.getValue().clone());
			}
		});
		final String address = device.getAddress();
		handler.post(() -> shadowOf(gatt).notifyConnection(address));
	}

	private void receive(byte[] frame) {
		frames.add(frame);
		if (frame.length == 10 && frame[2] == 1) {
			reply(new byte[] { 'A', 'B', 1, 0, (byte) level, 0, 0, 0, 0, 0 });
		} else if (frame.length == 10 && frame[2] == 2) {
			byte[] answer = { 'A', 'B', 2, 0, 0, 0, 0, 0, 0, 0 };
			for (int i = 0; i < 6; i++) {
				answer[3 + i] = (byte) versions[i];
			}
			reply(answer);
		}
	}

	private void reply(final byte[] answer) {
		handler.post(() -> notifyApp(answer));
	}

	/** The robot goes out of range: the link drops with status 8, the link supervision timeout. */
	public void goOutOfRange() {
		app.onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
	}

	/** The robot tells the app its battery is low. */
	public void sendLowBattery() {
		notifyApp(LOW_BATTERY.getBytes());
	}

	private void notifyApp(byte[] value) {
		if (!notifying) {
			return;
		}
		characteristic.setValue(value);
		app.onCharacteristicChanged(gatt, characteristic);
	}
}
