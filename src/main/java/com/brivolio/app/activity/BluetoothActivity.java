/*
 * Dialog-style screen that scans for Bluetooth devices, lists those whose names start with "SW23",
 * and connects to the one the user taps. Three panels share the screen: panel one while searching,
 * panel two with the device list, and panel three when a first search ends with nothing to show.
 * BluetoothClass reports each found device to BluetoothDevices and each change of search state to
 * SearchState. Strong signals are added to the list at once, while weaker ones wait in otherDevice
 * until the search is over. A tap stops any running search, asks BluetoothClass to connect, and
 * closes the screen.
 */
package com.brivolio.app.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivolio.app.adapter.BluetoothDevicesAdapter;
import com.brivolio.app.sdk.BluetoothClass;

import java.util.ArrayList;
import java.util.List;

public class BluetoothActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BluetoothClass.BluetoothSearchible {
	public Button bt_bluetooth_search_again_one;
	public Button bt_bluetooth_search_again_two;
	public ListView lv_bluetooth_search;
	public LinearLayout linear_bluetooth_search_one,
			linear_bluetooth_search_two, linear_bluetooth_search_three;
	List<BluetoothDevice> listDevice, otherDevice;
	BluetoothDevicesAdapter adapter;
	BluetoothClass bluetoothClass;
	/**
	 * Last state reported by SearchState. onItemClick and onDestroy use it to decide whether a
	 * search still has to be stopped.
	 */
	int state;
	/**
	 * Set by the retry buttons so that a retried search ending with no strong devices does not
	 * switch to panel three. It is reset when each search is over.
	 */
	boolean isSearchAgain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.err.println("BluetoothActivity---onCreate");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.bluetooth);
		setFinishOnTouchOutside(true);
		InitUI();
		InitData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.err.println("BluetoothActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.err.println("BluetoothActivity---onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.err.println("BluetoothActivity---onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.err.println("BluetoothActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.err.println("BluetoothActivity---onStop");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	private void InitUI() {
		bt_bluetooth_search_again_one = (Button) this
				.findViewById(R.id.bt_bluetooth_search_again_one);
		bt_bluetooth_search_again_two = (Button) this
				.findViewById(R.id.bt_bluetooth_search_again_two);
		lv_bluetooth_search = (ListView) this
				.findViewById(R.id.lv_bluetooth_search);
		linear_bluetooth_search_one = (LinearLayout) this
				.findViewById(R.id.linear_bluetooth_search_one);
		linear_bluetooth_search_two = (LinearLayout) this
				.findViewById(R.id.linear_bluetooth_search_two);
		linear_bluetooth_search_three = (LinearLayout) this
				.findViewById(R.id.linear_bluetooth_search_three);

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

		// The window attributes are changed in place, and the width is also taken from the screen
		// height. For example, a height of 1080 gives an 864 by 864 area.
		ViewGroup.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕高度的0.8
		p.width = (int) (d.getHeight() * 0.8); // 宽度设置为屏幕高度的0.8

		linear_bluetooth_search_two.setMinimumWidth((int) (d.getHeight() * 0.8));
		linear_bluetooth_search_two
				.setMinimumHeight((int) (d.getHeight() * 0.8));

		bt_bluetooth_search_again_one.setOnClickListener(this);
		bt_bluetooth_search_again_two.setOnClickListener(this);
		lv_bluetooth_search.setOnItemClickListener(this);
	}

	private void InitData() {
		listDevice = new ArrayList<BluetoothDevice>();
		otherDevice = new ArrayList<BluetoothDevice>();
		// onItemClick reads listDevice by row position, so every add below goes to both the
		// adapter and listDevice, in the same order.
		adapter = new BluetoothDevicesAdapter(this, listDevice);
		lv_bluetooth_search.setAdapter(adapter);
		bluetoothClass = BluetoothClass.Initialize(this);
		bluetoothClass.setSearchible(this);
		bluetoothClass.searchBluetooth();
	}

	@Override
	public void BluetoothDevices(BluetoothDevice device, int rssi) {
		// Devices that report no name are skipped before the prefix check.
		if (device.getName() != null) {
			if (device.getName().startsWith("SW23")) {
				// 信号强的设备直接显示，弱的等搜索结束后再补充
				if (rssi >= -60) {
					adapter.add(device);
					listDevice.add(device);
				} else {
					otherDevice.add(device);
				}
			}
		}
		// The list panel only appears once a strong device exists. If only weak devices are found,
		// the searching panel stays up until the search ends.
		if (listDevice.size() > 0) {
			linear_bluetooth_search_one.setVisibility(View.GONE);
			linear_bluetooth_search_two.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void SearchState(int state) {
		this.state = state;
		Log.e("SearchState", state + "");
		switch (state) {
		case BluetoothClass.STATE_SEARCH_OVER:
			// Panel three is shown only for a first search with no strong devices. The weak-device
			// loop below can still replace it with the list.
			if (!isSearchAgain && listDevice.size() <= 0) {
				linear_bluetooth_search_one.setVisibility(View.GONE);
				linear_bluetooth_search_three.setVisibility(View.VISIBLE);
			}
			// Weak devices are appended after the strong ones, and any already in listDevice is
			// skipped. The panel switch inside the loop runs once for each held device, including
			// duplicates.
			if (otherDevice != null && otherDevice.size() > 0) {
				for (int i = 0; i < otherDevice.size(); i++) {
					if (!listDevice.contains(otherDevice.get(i))) {
						listDevice.add(otherDevice.get(i));
						adapter.add(otherDevice.get(i));
					}

					linear_bluetooth_search_one.setVisibility(View.GONE);
					linear_bluetooth_search_two.setVisibility(View.VISIBLE);
					linear_bluetooth_search_three.setVisibility(View.GONE);
				}
			}
			isSearchAgain = false;
			break;
		// Starting a search replaces both lists with empty ones, so devices from an earlier scan
		// are not counted again.
		case BluetoothClass.STATE_SEARCH_IN:
			linear_bluetooth_search_one.setVisibility(View.VISIBLE);
			linear_bluetooth_search_three.setVisibility(View.GONE);
			listDevice = new ArrayList<BluetoothDevice>();
			otherDevice = new ArrayList<BluetoothDevice>();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Both retry buttons share this handler. It clears the adapter and both lists before
		// starting over, which keeps the row positions in line with listDevice.
		adapter.init();
		listDevice = new ArrayList<BluetoothDevice>();
		otherDevice = new ArrayList<BluetoothDevice>();
		isSearchAgain = true;
		bluetoothClass.searchAgainBluetooth();
		linear_bluetooth_search_three.setVisibility(View.GONE);
		linear_bluetooth_search_one.setVisibility(View.VISIBLE);
		linear_bluetooth_search_two.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BluetoothDevice device = listDevice.get(position);
		// The search is stopped only if the last reported state is still searching, and this
		// happens before the connect request.
		if (state == BluetoothClass.STATE_SEARCH_IN) {
			bluetoothClass.stopSearchBluetooth();
		}
		bluetoothClass.connectBluetooth(device);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A search still running when the screen closes is stopped here, using the same state
		// check as onItemClick.
		if (state == BluetoothClass.STATE_SEARCH_IN) {
			bluetoothClass.stopSearchBluetooth();
		}
		System.err.println("BluetoothActivity---onDestroy");
	}

}
