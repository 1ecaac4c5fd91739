/*
 * Runs a Bluetooth LE scan on the adapter passed to the constructor and reports each newly seen
 * device once, with its signal strength, to the listener given to searchBluetooth. Each
 * searchBluetooth call starts a fresh device list and a new scan callback. stopSearchBluetooth
 * stops the scan that the latest callback belongs to. The callback hands each scan result to
 * runOnUiThread before touching the list and the listener.
 */
package com.brivolio.app.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.ArrayList;

public class BluetoothSearchService {
	
	/**
	 * 本地适配器
	 */
	private BluetoothAdapter bluetoothAdapter;
	
	/**
	 * 回调类
	 */
	ScanCallback scanCallback;
	
	/**
	 * Devices already reported in the current search; replaced by an empty list on every
	 * searchBluetooth call.
	 */
	private ArrayList<BluetoothDevice> list;
	
	private BluetoothClass.BluetoothSearchible searchible;
	
	public BluetoothSearchService(BluetoothAdapter adapter) {
		this.bluetoothAdapter=adapter;
	}

	/**
	 * 蓝牙搜索
	 */
	public void searchBluetooth(BluetoothClass.BluetoothSearchible searchible){
		this.searchible=searchible;
		list=new ArrayList<BluetoothDevice>();
		// A scan still running from an earlier call is stopped before its callback is replaced.
		bluetoothAdapter.stopLeScan(scanCallback);
		 scanCallback=new ScanCallback();
		bluetoothAdapter.startLeScan(scanCallback);
	}
	 
	/**
	 * 停止蓝牙搜索
	 */
	public void stopSearchBluetooth(boolean b){
			// Stops only the scan started with the callback from the latest searchBluetooth call.
			bluetoothAdapter.stopLeScan(scanCallback);
	}

	public class ScanCallback extends Activity implements BluetoothAdapter.LeScanCallback {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					System.out.println("Le蓝牙设备名称："+device.getName());
					System.out.println("Le蓝牙设备IP："+device.getAddress());
					// Both branches do the same thing: a device already in the list is skipped, so
					// each search reports a device at most once.
					if(list.size()>0){
						if(!list.contains(device)){
							list.add(device);
							searchible.BluetoothDevices(device, rssi);
						}
					}else{
						if(!list.contains(device)){
							list.add(device);
							searchible.BluetoothDevices(device, rssi);
						}
					
					}
					System.err.println("第"+list.size()+"个");
					Log.e("shebei", "第"+list.size()+"个");
				}
			});
		}
	}
}
