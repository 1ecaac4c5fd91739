/*
 * Lets the user pick one of two directions for the connected Bluetooth lamp device, shown as two
 * radio buttons. Initdata fetches the shared Bluetooth and instruction helpers and reads the
 * stored record for the connected device's address. It then checks the radio that matches the
 * record's direction, 0 or 1, or checks the first radio when nothing is connected. A click, acted
 * on only while connected, writes the new direction into that record, sends the matching command
 * through InstructClass, and saves the record under the same address.
 */
package com.brivolio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brivolio.app.entity.Instruct;
import com.brivolio.app.method.InstructSQLiteClass;
import com.brivolio.app.sdk.BluetoothClass;
import com.brivolio.app.sdk.InstructClass;

public class SettingDirectionActivity extends Activity implements View.OnClickListener {

	RadioGroup rg_setting_direction;
	RadioButton rb_setting_direction_positive, rb_setting_direction_reverse;
	InstructSQLiteClass instructSQLiteClass;
	BluetoothClass bluetoothClass;
	InstructClass instructClass;
	/**
	 * Record loaded in Initdata for the connected address; onClick edits it and writes it back
	 * under that same address.
	 */
	Instruct instruct;
	String address;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("SettingDirectionActivity---onCreate");
		setContentView(R.layout.setting_direction);
		rg_setting_direction = (RadioGroup) findViewById(R.id.rg_setting_direction);
		rb_setting_direction_positive = (RadioButton) findViewById(R.id.rb_setting_direction_positive);
		rb_setting_direction_reverse = (RadioButton) findViewById(R.id.rb_setting_direction_reverse);
		
		// Runs before the listeners below are attached, so bluetoothClass is already set when the
		// first click reaches onClick.
		Initdata();

		rb_setting_direction_positive.setOnClickListener(this);
		rb_setting_direction_reverse.setOnClickListener(this);
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("SettingDirectionActivity---onStart");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("SettingDirectionActivity---onRestart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("SettingDirectionActivity---onResume");
		Initdata();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("SettingDirectionActivity---onPause");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("SettingDirectionActivity---onStop");
	}


	/**
	 * Runs from onCreate and again from each onResume, so after returning to this screen the
	 * radios match the stored record.
	 */
	public void Initdata(){
		bluetoothClass = BluetoothClass.getBluetoothClass();
		instructClass = InstructClass.Initialize();
		instructSQLiteClass = new InstructSQLiteClass(this);
		// Only a connected device gives an address to key the stored record; otherwise the radios
		// fall back to the first direction and storage is not read.
		if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED) {
			address = bluetoothClass.getBluetoothDevice().getAddress();
			instruct = instructSQLiteClass.SelectInstruct(address);
			// A value other than 0 or 1 leaves both radios as they were; for example, direction 2
			// changes nothing on screen.
			switch (instruct.getDirection()) {
			case 0:
				rb_setting_direction_positive.setChecked(true);
				rb_setting_direction_reverse.setChecked(false);
				break;

			case 1:
				rb_setting_direction_positive.setChecked(false);
				rb_setting_direction_reverse.setChecked(true);
				break;

			default:
				break;
			}
		}else{
			rb_setting_direction_positive.setChecked(true);
			rb_setting_direction_reverse.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		// While disconnected a click sends nothing and stores nothing.
		if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED) {
			// a screen resumed before the connection loads the record now
			if (instruct == null) Initdata();
			switch (v.getId()) {
			case R.id.rb_setting_direction_positive:
				instruct.setDirection(0);
				instructClass.processDirectionOne();
				// Both radios are set explicitly so the screen matches the value just stored.
				rb_setting_direction_positive.setChecked(true);
				rb_setting_direction_reverse.setChecked(false);
				break;
			case R.id.rb_setting_direction_reverse:
				instruct.setDirection(1);
				instructClass.processDirectionTwo();
				rb_setting_direction_positive.setChecked(false);
				rb_setting_direction_reverse.setChecked(true);
				break;
			}
			// Runs after the switch for either button, saving under the address that Initdata
			// read.
			instructSQLiteClass.UpdateInstruct(instruct, address);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("SettingDirectionActivity---onDestroy");
	}

}
