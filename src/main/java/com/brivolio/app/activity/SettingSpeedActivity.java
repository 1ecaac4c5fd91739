/*
 * Edits the connected lamp's moving speed and rotating speed with two seek bars. Initdata loads
 * both values from the stored record for the connected device's address, or uses 0 when nothing is
 * connected, and sets the bars and labels to them. While a bar is dragged only its label follows.
 * When the user lets go, and only while connected, the bar's final value goes into the record and
 * to the lamp that InstructClass holds, and the record is saved. onStartTrackingTouch loads the
 * record if it is still missing, so onStopTrackingTouch has one to write.
 */
package com.brivolio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivolio.app.entity.Instruct;
import com.brivolio.app.method.InstructSQLiteClass;
import com.brivolio.app.sdk.BluetoothClass;
import com.brivolio.app.sdk.InstructClass;

public class SettingSpeedActivity extends Activity implements
		SeekBar.OnSeekBarChangeListener {
	SeekBar sb_setting_speed, sb_setting_turn;
	TextView tv_setting_speed_s, tv_setting_speed_t, tv_setting_speed,
			tv_setting_turn;
	LinearLayout linear_setting_speed;
	InstructSQLiteClass instructSQLiteClass;
	BluetoothClass bluetoothClass;
	InstructClass instructClass;
	Instruct instruct;
	String address;
	/**
	 * progress keeps the last value any bar reported; mobile and turn keep the last value loaded
	 * or released for each bar.
	 */
	int progress, turn, mobile;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("SettingSpeedActivity---onCreate");
		setContentView(R.layout.setting_speed);
		sb_setting_speed = (SeekBar) findViewById(R.id.sb_setting_speed);
		sb_setting_turn = (SeekBar) findViewById(R.id.sb_setting_turn);
		
		tv_setting_speed_s = (TextView) findViewById(R.id.tv_setting_speed_s);
		tv_setting_speed_t = (TextView) findViewById(R.id.tv_setting_speed_t);
		tv_setting_speed = (TextView) findViewById(R.id.tv_setting_speed);
		tv_setting_turn = (TextView) findViewById(R.id.tv_setting_turn);
		linear_setting_speed = (LinearLayout) findViewById(R.id.linear_setting_speed);
		
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		
		// Number labels take 5% of the display width and captions 8%, for example 54 and 86 pixels
		// on a display 1080 pixels wide.
		tv_setting_speed.setWidth((int) (d.getWidth() * 0.05));
		tv_setting_turn.setWidth((int) (d.getWidth() * 0.05));
		
		tv_setting_speed_s.setWidth((int) (d.getWidth() * 0.08));
		tv_setting_speed_t.setWidth((int) (d.getWidth() * 0.08));
		
		// Views are found and sized first because Initdata writes to them; the listeners attach
		// afterwards, so its setProgress calls are not seen here.
		Initdata();

		sb_setting_speed.setOnSeekBarChangeListener(this);
		sb_setting_turn.setOnSeekBarChangeListener(this);
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("SettingSpeedActivity---onStart");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("SettingSpeedActivity---onRestart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("SettingSpeedActivity---onResume");
		Initdata();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("SettingSpeedActivity---onPause");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("SettingSpeedActivity---onStop");
	}

	
	public void Initdata() {
		bluetoothClass = BluetoothClass.getBluetoothClass();
		instructClass = InstructClass.Initialize();
		instructSQLiteClass = new InstructSQLiteClass(this);

		if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED){
			address = bluetoothClass.getBluetoothDevice().getAddress();
			instruct = instructSQLiteClass.SelectInstruct(address);
			mobile = instruct.getMovingSpeed();
			turn = instruct.getRotatingSpeed();
		}
		else{
			mobile = 0;
			turn = 0;
		}
		
		// Speeds are shown as stored, with no scaling between the record and the bar.
		sb_setting_speed.setProgress(mobile);
		sb_setting_turn.setProgress(turn);
		tv_setting_speed.setText(String.valueOf(mobile));
		tv_setting_turn.setText(String.valueOf(turn));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
			
			// remembered here; each bar's own value is sent when the user lets go of it
			this.progress = progress;
			// There is no fromUser check, so the labels also follow programmatic setProgress
			// calls; nothing is sent or stored from this method.
			switch (seekBar.getId()){
			case R.id.sb_setting_speed:
				tv_setting_speed.setText(String.valueOf(progress));
				break;
			case R.id.sb_setting_turn:
				tv_setting_turn.setText(String.valueOf(progress));
				break;
			}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// a screen resumed before the connection loads the record before the bar moves
		if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED && instruct == null) Initdata();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED){
	    switch (seekBar.getId()) {
		case R.id.sb_setting_speed:
			// Reads the released bar itself rather than the shared progress field, so the stored
			// value belongs to the bar the user let go of.
			mobile = seekBar.getProgress();
			instruct.setMovingSpeed(mobile);
			instructClass.getLamp().setMobileSpeed(mobile);
			break;
		case R.id.sb_setting_turn:
			turn = seekBar.getProgress();
			instruct.setRotatingSpeed(turn);
			instructClass.getLamp().setTurnSpeed(turn);
			break;
		}
		// One store write per release; for example, dragging speed from 10 to 60 saves once with
		// 60, not once for each step.
		instructSQLiteClass.UpdateInstruct(instruct, address);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("SettingSpeedActivity---onDestroy");
	}
}
