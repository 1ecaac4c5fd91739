/*
 * Shows the connected lamp's preset light style as radio buttons and its brightness on a seek bar,
 * and pushes user changes to both the device and the stored record. Initdata reads the record for
 * the connected device's address, checks the radio for its style, 0 to 3, and sets the bar to its
 * brightness. When nothing is connected it sets the bar to 0. Style clicks and user drags of the
 * bar, handled only while connected, update the record, send a lamp command through InstructClass
 * and save the record under the same address. InitUI must run before Initdata because Initdata
 * writes to the views that InitUI looks up.
 */
package com.brivolio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.brivolio.app.entity.Instruct;
import com.brivolio.app.method.InstructSQLiteClass;
import com.brivolio.app.sdk.BluetoothClass;
import com.brivolio.app.sdk.InstructClass;
import com.brivolio.app.sdk.Lamp;

public class SettingPredefineActivity extends Activity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	InstructSQLiteClass instructSQLiteClass;
	BluetoothClass bluetoothClass;
	InstructClass instructClass;
	Instruct instruct;
	String address;
	/**
	 * Brightness shown on the seek bar; it is 0 whenever Initdata runs without a connection.
	 */
	int light;

	RadioButton rb_setting_predefine_null, rb_setting_predefine_monochrome,
			rb_setting_predefine_breath, rb_setting_predefine_rainbow,
			rb_setting_predefine_shining;
	RadioGroup rg_setting_predefine;
	SeekBar sb_setting_light;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("SettingPredefineActivity---onCreate");
		setContentView(R.layout.setting_predefine);
		InitUI();
		Initdata();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("SettingPredefineActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("SettingPredefineActivity---onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("SettingPredefineActivity---onResume");
		Initdata();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("SettingPredefineActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("SettingPredefineActivity---onStop");
	}

	public void InitUI() {

		rg_setting_predefine = (RadioGroup) findViewById(R.id.rg_setting_predefine);
		rb_setting_predefine_null = (RadioButton) findViewById(R.id.rb_setting_predefine_null);
		rb_setting_predefine_monochrome = (RadioButton) findViewById(R.id.rb_setting_predefine_monochrome);
		rb_setting_predefine_breath = (RadioButton) findViewById(R.id.rb_setting_predefine_breath);
		rb_setting_predefine_rainbow = (RadioButton) findViewById(R.id.rb_setting_predefine_rainbow);
		rb_setting_predefine_shining = (RadioButton) findViewById(R.id.rb_setting_predefine_shining);
		sb_setting_light = (SeekBar) findViewById(R.id.sb_setting_light);

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		m.getDefaultDisplay();

		// Only these four radios reach onClick, and each one maps to one style case there.
		rb_setting_predefine_monochrome.setOnClickListener(this);
		rb_setting_predefine_rainbow.setOnClickListener(this);
		rb_setting_predefine_breath.setOnClickListener(this);
		rb_setting_predefine_shining.setOnClickListener(this);
		// The listener is attached before Initdata runs, so the setProgress call there also
		// reaches onProgressChanged. It arrives with fromUser false, so nothing is sent or stored.
		sb_setting_light.setOnSeekBarChangeListener(this);
	}

	public void Initdata() {
		bluetoothClass = BluetoothClass.getBluetoothClass();
		instructClass = InstructClass.Initialize();
		instructSQLiteClass = new InstructSQLiteClass(this);
		if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED) {
			address = bluetoothClass.getBluetoothDevice().getAddress();
			instruct = instructSQLiteClass.SelectInstruct(address);
			// A style outside 0 to 3 checks nothing new here, which leaves the earlier checked
			// radio in place.
			switch (instruct.getStyle()) {
			case 0:
				rb_setting_predefine_monochrome.setChecked(true);
				break;
			case 1:
				rb_setting_predefine_rainbow.setChecked(true);
				break;
			case 2:
				rb_setting_predefine_breath.setChecked(true);
				break;
			case 3:
				rb_setting_predefine_shining.setChecked(true);
				break;
			}
			// Brightness is used on the bar as stored, with no scaling.
			light = instruct.getBrightness();
		} else {
			light = 0;
		}
		sb_setting_light.setProgress(light);
	}

	@Override
	public void onClick(View v) {
		if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED) {
			// a screen resumed before the connection loads the record now
			if (instruct == null) Initdata();
			// stored style numbers and lamp mode numbers differ for breath and rainbow
			switch (v.getId()) {
			case R.id.rb_setting_predefine_monochrome:
				instruct.setStyle(0);
				instructClass.processLampMode(Lamp.LAMP_MODE_MONOCHROMATIC);
				System.out.println("单色");
				break;
			case R.id.rb_setting_predefine_breath:
				instruct.setStyle(2);
				instructClass.processLampMode(Lamp.LAMP_MODE_BREATHE);
				System.out.println("呼吸");
				break;

			case R.id.rb_setting_predefine_rainbow:
				instruct.setStyle(1);
				instructClass.processLampMode(Lamp.LAMP_MODE_RAINBOW);
				System.out.println("彩虹");
				break;

			case R.id.rb_setting_predefine_shining:
				instruct.setStyle(3);
				instructClass.processLampMode(Lamp.LAMP_MODE_DAZZLES);
				System.out.println("炫彩");
				break;
			}
			// Choosing any preset clears the stored colour, so a later read of this record gives 0
			// for each of red, green and blue.
			instruct.setRed(0);
			instruct.setGreen(0);
			instruct.setBlue(0);

			// Saved even when the view id matched no case; in that case only the colour reset is
			// stored.
			instructSQLiteClass.UpdateInstruct(instruct, address);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags act here; the setProgress call from Initdata arrives with fromUser false
		// and is ignored.
		if (fromUser) {
			if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED) {
				if (instruct == null) Initdata();
				light = progress;
				instruct.setBrightness(light);
				// Each reported step of a drag sends a command and writes storage, so a drag from
				// 10 to 40 can produce many updates, one per progress value reported.
				instructClass.processLampIntensity(progress);
				instructSQLiteClass.UpdateInstruct(instruct, address);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("SettingPredefineActivity---onDestroy");
	}

}
