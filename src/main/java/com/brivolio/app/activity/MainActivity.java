/*
 * Main screen of the app for a Bluetooth-controlled lamp device. onCreate builds the views, gets
 * the shared Bluetooth and instruction helpers, and registers this activity as their connection
 * listener. onResume requests missing permissions and asks the user to turn Bluetooth on.
 * ConnectState swaps the connect and disconnect buttons and restores the lamp settings saved in
 * SQLite for the device address. Incoming packets pass from sendData through the handler, which
 * updates the battery icon and text. In onTouch, ACTION_DOWN sets a flag for the pressed button
 * and ACTION_UP acts only when that flag is set.
 */
package com.brivolio.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivolio.app.adapter.BluetoothDevicesAdapter;
import com.brivolio.app.dialog.BluetoothDialog;
import com.brivolio.app.dialog.MainDialog;
import com.brivolio.app.entity.Instruct;
import com.brivolio.app.method.InstructSQLiteClass;
import com.brivolio.app.sdk.BluetoothClass;
import com.brivolio.app.sdk.InstructClass;
import com.brivolio.app.sdk.Lamp;
import com.brivolio.app.sdk.RGB;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements OnTouchListener,
		BluetoothClass.BluetoothConnectible {

	/**
	 * Runtime permissions checked on each onResume while isNeedCheck is still true.
	 */
	protected String[] needPermissions = { Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.RECORD_AUDIO
	};
	/**
	 * Set to false once a permission result contains any denial, after which onResume stops
	 * asking; nothing in this class sets it back to true.
	 */
	private boolean isNeedCheck = true;

	/**
	 * Requests only the permissions that findDeniedPermissions returns, with request code 1, which
	 * onRequestPermissionsResult matches. When the list is empty, no dialog is shown.
	 */
	private void checkPermissions(String... permissions) {
		List<String> needRequestPermissionList = findDeniedPermissions(permissions);
		// findDeniedPermissions never returns null, so the size test alone decides whether to
		// request.
		if (null != needRequestPermissionList
				&& needRequestPermissionList.size() > 0) {
			ActivityCompat.requestPermissions(this,
					needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]),
					1);
		}
	}


	/**
	 * A permission is added when it is not granted, or when the system reports that a rationale
	 * should be shown. A granted permission with no rationale is left out.
	 */
	private List<String> findDeniedPermissions(String[] permissions) {
		List<String> needRequestPermissionList = new ArrayList<String>();
		for (String perm : permissions) {
			if (ContextCompat.checkSelfPermission(this,
					perm) != PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.shouldShowRequestPermissionRationale(
					this, perm)) {
				needRequestPermissionList.add(perm);
			}
		}
		return needRequestPermissionList;
	}

	/**
	 * 检测是否说有的权限都已经授权
	 * 
	 * @param grantResults
	 * @return
	 */
	private boolean verifyPermissions(int[] grantResults) {
		// Returns false at the first result that is not granted; an empty array counts as all
		// granted.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only request code 1 is handled. Any denial turns off later checks, while a full grant leaves
	 * isNeedCheck true so the next resume checks again.
	 */
	@Override
	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		if (requestCode == 1) {
			if (!verifyPermissions(grantResults)) {
				isNeedCheck = false;
			}
		}
	}

	/**
	 * False both when the device has no adapter (getDefaultAdapter returns null) and when the
	 * adapter is turned off.
	 */
	public boolean isOpenBluetooth() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter !=null && mBluetoothAdapter.isEnabled()){
			return true;
		}else{
			return false;
		}
	}

	private RelativeLayout rl_help;

	private ImageView iv_end;

	private ImageView iv_electricity;

	/**
	 * The "set" preferences, read in onTouch with the device address as key to get the name shown
	 * in the bluetooth dialog.
	 */
	private SharedPreferences sp;
	private FrameLayout fl_main;

	private View view;
	Button bt_drive;
	Button bt_game;
	Button bt_music;
	Button bt_setting;
	public Button bt_bluetooth_connect;
	public Button bt_bluetooth_disconnect;
	private Button bt_help;
	private TextView tv_ele;
	Intent intent;
	/**
	 * Touch flags: every ACTION_DOWN clears them all and sets the one for the pressed button, and
	 * ACTION_UP acts only when the matching flag is set.
	 */
	boolean isDrive;
	boolean isGame;
	boolean isMusic;
	boolean isAbout;
	boolean isLight;
	boolean isConnect;
	boolean isDisconnect;
	boolean isHelp;
	BluetoothDevicesAdapter adapter;
	List<BluetoothDevice> listDevice;

	/**
	 * Application singleton; the power window it opens in onCreate is closed in onDestroy.
	 */
	MyApplication application = MyApplication.getInstance();
	BluetoothClass bluetoothClass;
	MainDialog mainDialog;
	Dialog dialog;
	BluetoothDialog bluetoothDialog;
	InstructClass instructClass;
	InstructSQLiteClass instructSQLiteClass;
	/**
	 * Last battery packet taken from a handler message.
	 */
	byte[] data;
	Instruct instruct;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		System.err.println("MainActivity---onCreate");
		// Keeps the screen on while this window is visible.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Volume keys adjust the music stream on this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// InitData must run before onResume, which reads bluetoothClass and instructClass; the
		// lifecycle always calls onCreate first.
		InitUI();
		InitData();
		application.openPowerWindow();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.err.println("MainActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.err.println("MainActivity---onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isNeedCheck) {
			checkPermissions(needPermissions);
		}


		// Request code 1 here is only logged by onActivityResult; the result changes nothing else.
		if(!isOpenBluetooth()){
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 1);
		}

		// When already connected, the battery level is requested 3 seconds after each resume, and
		// the reply comes back through sendData.
		if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					instructClass.getElectricity();
				}
			}, 3000);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		System.err.println("MainActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.err.println("MainActivity---onStop");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("MainActivity---onKeyDown");
		// Every key, including back, returns false without calling super.onKeyDown; back only
		// opens the quit dialog from MainDialog.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mainDialog.QuitDialog();
			break;

		default:
			break;
		}
		return false;
	};

	private void InitUI() {
		sp = getSharedPreferences("set", Context.MODE_PRIVATE);
		tv_ele = (TextView) findViewById(R.id.tv_ele);
		iv_electricity = (ImageView) findViewById(R.id.iv_electricity);
		bt_drive = (Button) findViewById(R.id.bt_drive);
		bt_game = (Button) findViewById(R.id.bt_game);
		bt_music = (Button) findViewById(R.id.bt_music);
		bt_setting = (Button) findViewById(R.id.bt_setting);
		bt_bluetooth_connect = (Button) findViewById(R.id.bt_bluetooth_connect);
		bt_bluetooth_disconnect = (Button) findViewById(R.id.bt_bluetooth_disconnect);
		bt_help = (Button) findViewById(R.id.bt_help);
		fl_main = (FrameLayout) findViewById(R.id.fl_main);
		rl_help = (RelativeLayout) findViewById(R.id.ll_help);
		iv_end = (ImageView) findViewById(R.id.iv_end);
		// Tapping the help overlay hides it; bt_help shows it again on ACTION_UP.
		rl_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_help.setVisibility(View.GONE);
			}
		});

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Both Bluetooth buttons are square, with sides 12% of the display height. For a height of
		// 1080, 1080 * 0.12 = 129.6 is cast down to 129.
		bt_bluetooth_connect.setWidth((int) (display.getHeight() * 0.12));
		bt_bluetooth_connect.setHeight((int) (display.getHeight() * 0.12));
		bt_bluetooth_disconnect.setWidth((int) (display.getHeight() * 0.12));
		bt_bluetooth_disconnect.setHeight((int) (display.getHeight() * 0.12));

		// Drive, music, connect, disconnect and help go through onTouch; game and settings use
		// click listeners.
		bt_drive.setOnTouchListener(this);
		bt_game.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(MainActivity.this, GameGolfActivity.class);
				startActivity(intent);
			}
		});
		bt_music.setOnTouchListener(this);
		bt_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						LightActivity.class);
				// The address is passed only while connected, so the settings screen may get
				// no address.
				if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED) {
					intent.putExtra("address", bluetoothClass
							.getBluetoothDevice().getAddress());
				}
				startActivity(intent);
			}
		});
		bt_bluetooth_connect.setOnTouchListener(this);
		bt_bluetooth_disconnect.setOnTouchListener(this);
		bt_help.setOnTouchListener(this);
	}

	private void InitData() {
		bluetoothClass = BluetoothClass.Initialize(this);
		instructClass = InstructClass.Initialize();
		mainDialog = new MainDialog(this);
		bluetoothDialog = new BluetoothDialog(this);
		instructSQLiteClass = new InstructSQLiteClass(this);
		// Registers this activity so that ConnectState and sendData receive the Bluetooth
		// callbacks.
		bluetoothClass.setConnectible(this);

		// When Bluetooth is already on at launch, the device list opens without a result request,
		// unlike the disconnect button, which uses request code 0.
		if (bluetoothClass.isBluetoothOpen()) {
			intent = new Intent(this, BluetoothActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void ConnectState(int state) {
		Log.e("state", state + "");
		// Connected shows the connect button and battery icon. Disconnected, lost and failed show the
		// disconnect button instead.
		switch (state) {
		case BluetoothClass.STATE_CONNECTED:

			iv_electricity.setVisibility(View.VISIBLE);
			bt_bluetooth_disconnect.setVisibility(View.GONE);
			bt_bluetooth_connect.setVisibility(View.VISIBLE);
			// new Handler() binds to the looper of the calling thread. It sends the battery
			// request 3 seconds after the connection.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					instructClass.getElectricity();
				}
			}, 3000);


			// Per-address settings: on the first connection a default row is inserted and nothing
			// is sent. Otherwise the saved style, speeds and brightness go out as a Lamp.
			instruct = instructSQLiteClass.SelectInstruct(bluetoothClass.getBluetoothDevice().getAddress());
			if (instruct == null) {
				instructSQLiteClass.InsertInstruct(bluetoothClass.getBluetoothDevice().getAddress());

			} else {
				Lamp lamp = new Lamp();
				lamp.setMode(instruct.getStyle());
				lamp.setMobileSpeed(instruct.getMovingSpeed());
				lamp.setTurnSpeed(instruct.getRotatingSpeed());
				lamp.setIntensity(instruct.getBrightness());
				instructClass.setLamp(lamp);

				// Style 0 also sends the saved red, green and blue values.
				if (instruct.getStyle() == 0) {
					RGB rgb = new RGB();
					rgb.setRed(instruct.getRed());
					rgb.setGreen(instruct.getGreen());
					rgb.setBlue(instruct.getBlue());
					instructClass.processLampRGB(rgb);
				}


			}
			break;
		case BluetoothClass.STATE_DISCONNECT:
			iv_electricity.setVisibility(View.GONE);
			bt_bluetooth_disconnect.setVisibility(View.VISIBLE);
			bt_bluetooth_connect.setVisibility(View.GONE);
			break;
		case BluetoothClass.STATE_LOSE_CONNECTION:
			iv_electricity.setVisibility(View.GONE);
			bt_bluetooth_disconnect.setVisibility(View.VISIBLE);
			bt_bluetooth_connect.setVisibility(View.GONE);
			break;
		case BluetoothClass.STATE_CONNECTION_FAILED:
			iv_electricity.setVisibility(View.GONE);
			bt_bluetooth_disconnect.setVisibility(View.VISIBLE);
			bt_bluetooth_connect.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Returning false leaves the touch unconsumed, so the button still runs its own touch
	 * handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			isDrive = false;
			isGame = false;
			isMusic = false;
			isLight = false;
			isAbout = false;
			isConnect = false;
			isDisconnect = false;
			isHelp = false;

			switch (v.getId()) {
			case R.id.bt_drive:
				isDrive = true;
				break;
			case R.id.bt_music:
				isMusic = true;
				break;
			case R.id.bt_bluetooth_connect:
				isConnect = true;
				break;
			case R.id.bt_bluetooth_disconnect:
				isDisconnect = true;
				break;
			case R.id.bt_help:
				isHelp = true;
				break;

			}
			break;

		case MotionEvent.ACTION_UP:
			// The connect button is made visible only in the STATE_CONNECTED case of ConnectState,
			// which is when this path reads the current device.
			if (v.getId() == R.id.bt_bluetooth_connect) {
				if (isConnect) {
					// The saved name is looked up by device address. The fallback name is built
					// from the device name from index 6 on; a shorter name or none adds nothing.
					String name = bluetoothClass.getBluetoothDevice().getName();
					bluetoothDialog.searchAgain(sp.getString(bluetoothClass
							.getBluetoothDevice().getAddress(), "Eyeblo"
							+ (name != null && name.length() >= 6 ? name.substring(6) : "")));
				}
			} else if (v.getId() == R.id.bt_bluetooth_disconnect) {
				if (isDisconnect) {
					// The device list opens in every connection state except while connecting.
					if (bluetoothClass.getConnectedState() != BluetoothClass.STATE_CONNECTION) {
						intent = new Intent(this, BluetoothActivity.class);
						// Request code 0; onActivityResult only logs it.
						startActivityForResult(intent, 0);
					}
				}
			} else if (v.getId() == R.id.bt_help) {
				rl_help.setVisibility(View.VISIBLE);
			}

			// Drive and music open their screens only if the press also started on the same
			// button.
			switch (v.getId()) {
			case R.id.bt_drive:
				if (isDrive) {
					intent = new Intent(MainActivity.this,
							ControlActivity1.class);
					startActivity(intent);
				}
				break;
			case R.id.bt_music:
				if (isMusic) {
					intent = new Intent(MainActivity.this, MusicActivity.class);
					startActivity(intent);
				}
				break;
			}
			break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the request and result codes; neither code leads to further action.
		System.out.println(requestCode + "---" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The link is closed only when connected.
		if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED) {
			bluetoothClass.disconnectBluetooth();
		}
		// Pairs with openPowerWindow in onCreate.
		application.closePowerWindow();
		System.err.println("MainActivity---onDestroy");
	}

	/**
	 * Receives packets from BluetoothClass and logs each byte. Only 10-byte packets are forwarded,
	 * and byte 2 is the command code. A battery code gives what 1 and a version code gives what 2.
	 * Any other code is still sent with what 0, which the handler ignores. Null or other lengths
	 * are dropped.
	 */
	@Override
	public void sendData(byte[] data) {
		if (data != null)
			for (int i = 0; i < data.length; i++) {
				Log.e("sendData", data[i] + "");
			}
		Message message = Message.obtain();
		if (data != null && data.length == 10) {
			if (data[2] == InstructClass.CODE_ELECTRICITY) {
				message.what = 1;
				message.obj = data;
			} else if (data[2] == InstructClass.CODE_VERSION) {
				message.what = 2;
				message.obj = data;
			}
			handler.sendMessage(message);
		}

	}

	/**
	 * Only what 1 is handled; byte 4 holds the battery level.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("MainActivity", msg.what + "");
			switch (msg.what) {
			case 1:
				data = (byte[]) msg.obj;
				if (data[2] == InstructClass.CODE_ELECTRICITY) {
					// A level of 67 or more shows the high icon, 39 or less the low icon, and 40
					// to 66 the middle one; for example, 50 gives the middle icon and the text
					// "50". Java bytes are signed, so a raw value above 127 reads as negative and
					// shows the low icon.
					if (data[4] >= 67) {
						iv_electricity.setImageResource(R.drawable.power_high);
					} else if (data[4] <= 39) {
						iv_electricity.setImageResource(R.drawable.power_low);
					} else if (data[4] > 39 && data[4] < 67) {
						iv_electricity.setImageResource(R.drawable.power_middle);
					}
				}

				// Shows the same signed byte value as text.
				tv_ele.setText(data[4] + "");
				break;
			}
		};
	};



}
