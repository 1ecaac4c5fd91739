/*
 * Shows the app's version name and, once the connected device answers, the device's hardware and
 * software versions. onCreate runs initData, which registers this activity as the version callback
 * on the FeedbackClass singleton and fills the app version from the package info. onResume then
 * asks the device for its version, but only while the Bluetooth link is connected. The reply comes
 * back through Version, which passes both strings to a Handler so the text views are written on
 * the thread that created the handler. onDestroy removes the callback.
 */
package com.brivolio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.app.sdk.BluetoothClass;
import com.brivolio.app.sdk.FeedbackClass;
import com.brivolio.app.sdk.InstructClass;

public class AboutActivity extends Activity implements View.OnClickListener,
		FeedbackClass.Versionible {

	Button bt_about_ok;
	TextView tv_app_version, tv_software_version, tv_hardware_version;
	LinearLayout linear_about;

	BluetoothClass bluetoothClass;
	InstructClass instructClass;
	byte[] data;

	MyApplication application = MyApplication.getInstance();

	private String hardware = "";
	private String software = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about1);
		setFinishOnTouchOutside(false);
		bt_about_ok = (Button) findViewById(R.id.bt_about_ok);
		tv_app_version = (TextView) findViewById(R.id.tv_app_version);
		tv_software_version = (TextView) findViewById(R.id.tv_software_version);
		tv_hardware_version = (TextView) findViewById(R.id.tv_hardware_version);
		linear_about = (LinearLayout) findViewById(R.id.ll_about);

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = m.getDefaultDisplay(); // 为获取屏幕宽、高

		// Both minimums are taken from the display height, so the panel is a square at least as
		// tall as the screen.
		linear_about.setMinimumWidth(display.getHeight());
		linear_about.setMinimumHeight(display.getHeight());

		initData();
	}

	/**
	 * This relies on onCreate having run initData first, because bluetoothClass and instructClass
	 * are only assigned there. If the link is not connected, nothing is requested and the hardware
	 * and software labels keep their layout text.
	 */
	@Override
	protected void onResume() {
		// 已连接时请求设备版本
		if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED) {
			instructClass.getversion();
		}
		super.onResume();
	}

	private void initData() {
		bluetoothClass = BluetoothClass.Initialize(this);
		application.setActivity(MyApplication.ABOUTACTIVITY);
		application.setBaseActivity(this);
		instructClass = InstructClass.Initialize();
		FeedbackClass feedbackClass = FeedbackClass.getFeedbackClass();
		feedbackClass.setVersionible(this);
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			// versionName is the version string declared for this package, not the numeric version
			// code.
			String version = packInfo.versionName;
			tv_app_version.setText("APP Version: " + version);
		} catch (Exception e) {
			// If the package lookup fails, the app version label keeps whatever text the layout
			// gave it.
			e.printStackTrace();
		}
	}

	@Override
	public void Version(String hardware, String software) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("hardware", hardware);
		bundle.putString("software", software);
		msg.setData(bundle);
		// what = 1 is the only case handleMessage acts on, so any other code would be ignored.
		msg.what = 1;
		handler.sendMessage(msg);
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				hardware = bundle.getString("hardware");
				software = bundle.getString("software");
				Log.e("version", hardware + "--" + software);
				tv_hardware_version.setText("hardware Version: " + hardware);
				tv_software_version.setText("Software Version: " + software);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the setVersionible(this) from initData, so later version replies are no longer
		// sent to this activity.
		FeedbackClass.getFeedbackClass().setVersionible(null);
	}

}
