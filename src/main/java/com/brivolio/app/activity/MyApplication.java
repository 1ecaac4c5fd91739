/*
 * Holds process-wide state for the app's screens. It keeps a static self-reference set in onCreate
 * and returned by getInstance, an int marking which screen last registered (from the constants
 * below), and that screen's Activity. It also holds a byte buffer and one shared set of window
 * layout params. onCreate initialises AppCR and registers a HomeReceiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS, and openPowerWindow and closePowerWindow start and stop
 * PowerService.
 */
package com.brivolio.app.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.brivolio.app.cash.AppCR;
import com.brivolio.app.receiver.HomeReceiver;
import com.brivolio.app.receiver.RemoteControlReceiver;
import com.brivolio.app.service.PowerService;

import java.util.ArrayList;

public class MyApplication extends Application {

	private byte[] data;

	HomeReceiver homeReceiver;// Home键监听

	RemoteControlReceiver remoteControlReceiver;

	public static MyApplication application;

	public static final int NOACTIVITY = -1;

	public static final int ABOUTACTIVITY = 0;// 关于

	public static final int CONTROLACTIVITY = 1;// 遥控

	public static final int GAMEFREEBALLACTIVITY = 2;// 自由球

	public static final int GAMEPIANOACTIVITY = 3;// 响彻云霄

	public static final int GAMEGOLFACTIVITY = 4;// 高尔夫

	public static final int MUSICACTIVITY = 5;// 音乐

	public static final int MUSICLISTACTIVITY = 6;// 音乐列表

	public static final int SETTINGACTIVITY = 7;// 设置

	/**
	 * One shared instance; every caller of getWmParams gets the same object, so changes made by
	 * one are seen by all.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	DisplayMetrics displayMetrics;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int state;

	/**
	 * One of the screen constants above, written by each screen's InitData.
	 */
	private int activity;

	public int getActivity() {
		return activity;
	}

	public void setActivity(int activity) {
		this.activity = activity;
	}

	/**
	 * Keeps a reference to whichever screen last called setBaseActivity; nothing here clears it
	 * when that screen is destroyed.
	 */
	private Activity baseActivity;

	public Activity getBaseActivity() {
		return baseActivity;
	}

	public void setBaseActivity(Activity baseActivity) {
		this.baseActivity = baseActivity;
	}

	/**
	 * Returns null until onCreate has run; activities read it in field initialisers, which works
	 * because Android creates the Application before any activity.
	 */
	public static MyApplication getInstance() {
		return application;
	}

	public ArrayList<Activity> list = new ArrayList<Activity>();

	public WindowManager.LayoutParams getWmParams() {
		return wmParams;
	}

	@Override
	public void onCreate() {
		// Assigned before AppCR.init and super.onCreate, so getInstance already returns this
		// object while they run.
		application = this;
		AppCR.init(this, true);
		super.onCreate();
		homeReceiver = new HomeReceiver();
		// Registered on the application context and never unregistered here, so it receives
		// broadcasts for the life of the process.
		registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void openNetMonitorWindow() {

	}

	public void closeNetMonitorWindow() {

	}

	public void openPowerWindow() {
		startService(new Intent(this, PowerService.class));
	}

	public void closePowerWindow() {
		stopService(new Intent(this, PowerService.class));
	}

}
