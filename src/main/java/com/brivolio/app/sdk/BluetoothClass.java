/*
 * Singleton front for BLE search and connection. It owns a search service and a connection service
 * and turns state changes into Handler messages. handleMessage updates searchState and
 * connectedState, copies most connection states into the application, and calls the registered
 * search or connect listener. A search is time-bounded: searchBluetooth schedules run to call
 * stopSearchBluetooth after 10 seconds. The listeners must be set before matching messages arrive,
 * because handleMessage calls them directly.
 */
package com.brivolio.app.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivolio.app.activity.MyApplication;

/**
 * BLE主类
 *
 */
public class BluetoothClass {

	/**
	 * Search states are negative and connection states run 0 to 4, so both share one message
	 * switch without clashing.
	 */
	public static final int STATE_SEARCH_IN=-2;
	public static final int STATE_SEARCH_OVER=-1;
	public static final int STATE_DISCONNECT=0;
	public static final int STATE_CONNECTED=1;
	public static final int STATE_CONNECTION=2;
	public static final int STATE_LOSE_CONNECTION=3;
	public static final int STATE_CONNECTION_FAILED=4;

	private final static String TAG="BluetoothClass";

	private static BluetoothClass bluetoothClass;

	private MyApplication application = MyApplication.getInstance();
	Context context;
	private BluetoothManager bluetoothManager;
	private BluetoothDevice bluetoothDevice;
	public BluetoothAdapter bluetoothAdapter;
	private BluetoothSearchService searchService;
	private BluetoothConnectionService connectionService;

	private int connectedState;
	private int searchState;
	//蓝牙搜索接口
	private BluetoothSearchible searchible;
	//蓝牙连接接口
	private BluetoothConnectible connectible;

	/**
	 * Without BLE support the adapter stays null, and the search service is built with that null.
	 */
	private BluetoothClass(Context context){
		this.context = context;
		if(isSupportBluetoothBle()){
			bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
		}

		searchService = new BluetoothSearchService(bluetoothAdapter);
		connectionService = new BluetoothConnectionService(context,this);

	}

	public int getConnectedState() {
		return connectedState;
	}

	public BluetoothDevice getBluetoothDevice() {
		return bluetoothDevice;
	}

	public void setSearchible(BluetoothSearchible searchible){
		this.searchible = searchible;
	}
	public void setConnectible(BluetoothConnectible connectible){
		this.connectible = connectible;
	}

	/**
	 * Only the Context from the first call is kept; contexts passed in later calls are ignored.
	 */
	public static BluetoothClass Initialize(Context context){
		if(bluetoothClass==null){
			bluetoothClass=new BluetoothClass(context);
		}
		return bluetoothClass;
	}
	/**
	 * Returns null until Initialize has run.
	 */
	public static BluetoothClass getBluetoothClass(){
		return bluetoothClass;
	}
	//判断是否支持ble蓝牙
	public boolean isSupportBluetoothBle(){
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}
	//蓝牙是否开启
	public boolean isBluetoothOpen(){
		boolean result=false;
		// Reports false when there is no adapter.
		if(bluetoothAdapter != null){
			result=bluetoothAdapter.isEnabled();
		}
		return result;
	}
	//搜索蓝牙
	public void searchBluetooth(){
		// Logs and returns when no search listener is set. A call made while searchState is
		// STATE_SEARCH_IN is ignored.
		if(searchible == null){
			Log.e(TAG,"bluetoothible is null");
		}else if(searchState != STATE_SEARCH_IN){
			msg = new Message();
			msg.what = STATE_SEARCH_IN;
			handler.sendMessage(msg);//信息通知
			searchService.searchBluetooth(searchible);
			// After 10000 ms, run calls stopSearchBluetooth, which ends the search even if no
			// caller stops it.
			handler.postDelayed(run, 10000);//10秒后结束搜索线程模块
		}
	}
	//停止搜索蓝牙
	public void stopSearchBluetooth(){
		if(searchState == STATE_SEARCH_IN){
			System.out.println(bluetoothAdapter.isDiscovering());
			// Cancels the pending timeout so it cannot fire during a later search.
			handler.removeCallbacks(run);
			searchService.stopSearchBluetooth(isSupportBluetoothBle());
			
			msg = new Message();
			msg.what = STATE_SEARCH_OVER;
			handler.sendMessage(msg);
		}
	}
	//再次搜索蓝牙，先暂停搜索，在延迟开启搜索
	public void searchAgainBluetooth(){
		stopSearchBluetooth();
		// The 500 ms gap lets the handler process the stop message and reset searchState. Without
		// it, the state would still be STATE_SEARCH_IN and searchBluetooth would do nothing.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				searchBluetooth();
			}
		}, 500);
	}
	//连接蓝牙
	public void connectBluetooth(BluetoothDevice device){
		// The connecting state is posted before the service starts. The device is stored so
		// getBluetoothDevice can return it.
		msg = new Message();
		msg.what = STATE_CONNECTION;
		handler.sendMessage(msg);
		bluetoothDevice = device;
		connectionService.connection(device.getAddress());
	}
	//断开蓝牙
	public void disconnectBluetooth() {
		if(connectionService != null){
			connectionService.disconnect();
		}
	}

	//接受数据
	public byte[] data;
	public void sendData(byte[] data){
		if(connectionService != null){
			connectionService.write(data);
		}
	}
	Message msg;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates it, so
	 * every listener callback runs on that thread.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BluetoothClass.STATE_SEARCH_IN:
				searchState = BluetoothClass.STATE_SEARCH_IN;
				searchible.SearchState(STATE_SEARCH_IN);
				break;
			case BluetoothClass.STATE_SEARCH_OVER:
				searchState = BluetoothClass.STATE_SEARCH_OVER;
				searchible.SearchState(STATE_SEARCH_OVER);
				break;
			case BluetoothClass.STATE_DISCONNECT:
				connectedState=BluetoothClass.STATE_DISCONNECT;
				connectible.ConnectState(STATE_DISCONNECT);
				// application.state follows every connection state except STATE_LOSE_CONNECTION,
				// which changes only connectedState.
				application.state = STATE_DISCONNECT;
				break;
			case BluetoothClass.STATE_CONNECTED:
				connectedState=BluetoothClass.STATE_CONNECTED;
				connectible.ConnectState(STATE_CONNECTED);
				application.state = STATE_CONNECTED;
				break;
			case BluetoothClass.STATE_CONNECTION:
				connectedState=BluetoothClass.STATE_CONNECTION;
				connectible.ConnectState(STATE_CONNECTION);
				application.state = STATE_CONNECTION;
				break;
			case BluetoothClass.STATE_LOSE_CONNECTION:
				connectedState=BluetoothClass.STATE_LOSE_CONNECTION;
				connectible.ConnectState(STATE_LOSE_CONNECTION);
				break;
			case BluetoothClass.STATE_CONNECTION_FAILED:
				connectedState=BluetoothClass.STATE_CONNECTION_FAILED;
				connectible.ConnectState(STATE_CONNECTION_FAILED);
				application.state = STATE_CONNECTION_FAILED;
				break;
			case 1001:
				// The byte array is kept in the public data field and logged comma-separated, for
				// example {1,-2,3} logs "1,-2,3". It is then passed to the connect listener.
				data = (byte[]) msg.obj;
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < data.length; i++) {
					sb.append(data[i]);
					if(i!=data.length-1){
						sb.append(",");
					}
				}
				Log.e("handler", sb+"");
				connectible.sendData(data);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Timeout task that searchBluetooth posts and stopSearchBluetooth cancels.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			stopSearchBluetooth();
		}
	};


	/**
	 * SearchState receives STATE_SEARCH_IN or STATE_SEARCH_OVER from the handler; BluetoothDevices
	 * takes a found device and its signal strength.
	 */
	public interface BluetoothSearchible{
		void BluetoothDevices(BluetoothDevice device,int rssi);
		void SearchState(int state);

	}
	/**
	 * ConnectState receives the connection constants from the handler, and sendData receives the
	 * bytes carried by message 1001.
	 */
	public interface BluetoothConnectible{
		void ConnectState(int state);
		void sendData(byte[] data);

	}

}
