/*
 * Edits the connected lamp's single colour with red, green and blue seek bars and its moving speed
 * with a fourth bar. Initdata loads the record for the connected device's address and copies its
 * 0-255 channels into an RGB object that is sent on each colour change. It scales those channels
 * down for the 0-100 bars, and shows 0 on every bar and label when nothing is connected. User
 * drags while connected scale the bar back to 0-255, update the record, the RGB object and the
 * device, then save the record. While disconnected, drags only update the number beside the bar.
 * Initdata runs at creation and again on every resume, replacing the RGB object and the record
 * each time.
 */
package com.brivolio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivolio.app.entity.Instruct;
import com.brivolio.app.method.InstructSQLiteClass;
import com.brivolio.app.sdk.BluetoothClass;
import com.brivolio.app.sdk.InstructClass;
import com.brivolio.app.sdk.RGB;

public class SettingSingleActivity extends Activity implements
		SeekBar.OnSeekBarChangeListener {

	SeekBar sb_setting_single_red, sb_setting_single_green,
			sb_setting_single_blue, sb_setting_speed;
	TextView tv_setting_speed_s, tv_setting_speed, tv_r, tv_g, tv_b,
			tv_setting_single_red, tv_setting_single_green,
			tv_setting_single_blue, tv_setting_single_light;
	InstructSQLiteClass instructSQLiteClass;
	BluetoothClass bluetoothClass;
	/**
	 * red, green and blue hold 0-100 after Initdata but 0-255 after a drag; mobile holds the
	 * moving speed as stored.
	 */
	int progress, red, green, blue, light, mobile;
	LinearLayout linear_setting_single;
	InstructClass instructClass;
	Instruct instruct;
	String address;
	RGB rgb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("SettingSingleActivity---onCreate");
		setContentView(R.layout.setting_single);
		sb_setting_single_red = (SeekBar) findViewById(R.id.sb_setting_single_red);
		sb_setting_single_green = (SeekBar) findViewById(R.id.sb_setting_single_green);
		sb_setting_single_blue = (SeekBar) findViewById(R.id.sb_setting_single_blue);
		sb_setting_speed = (SeekBar) findViewById(R.id.sb_setting_speed);
		tv_setting_speed_s = (TextView) findViewById(R.id.tv_setting_speed_s);
		tv_setting_speed = (TextView) findViewById(R.id.tv_setting_speed);
		tv_r = (TextView) findViewById(R.id.tv_r);
		tv_g = (TextView) findViewById(R.id.tv_g);
		tv_b = (TextView) findViewById(R.id.tv_b);
		tv_setting_single_red = (TextView) findViewById(R.id.tv_setting_single_red);
		tv_setting_single_green = (TextView) findViewById(R.id.tv_setting_single_green);
		tv_setting_single_blue = (TextView) findViewById(R.id.tv_setting_single_blue);
		linear_setting_single = (LinearLayout) findViewById(R.id.linear_setting_single);

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();

		// Number labels get 5% of the display width and caption labels 8%, for example 54 and 86
		// pixels on a display 1080 pixels wide.
		tv_setting_single_red.setWidth((int) (d.getWidth() * 0.05));
		tv_setting_single_green.setWidth((int) (d.getWidth() * 0.05));
		tv_setting_single_blue.setWidth((int) (d.getWidth() * 0.05));
		tv_setting_speed.setWidth((int) (d.getWidth() * 0.05));

		tv_setting_speed_s.setWidth((int) (d.getWidth() * 0.08));
		tv_r.setWidth((int) (d.getWidth() * 0.08));
		tv_g.setWidth((int) (d.getWidth() * 0.08));
		tv_b.setWidth((int) (d.getWidth() * 0.08));

		// Runs before the listeners attach. On later resumes its setProgress calls reach
		// onProgressChanged with fromUser false and are ignored there.
		Initdata();

		sb_setting_single_red.setOnSeekBarChangeListener(this);
		sb_setting_single_green.setOnSeekBarChangeListener(this);
		sb_setting_single_blue.setOnSeekBarChangeListener(this);
		sb_setting_speed.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("SettingSingleActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("SettingSingleActivity---onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("SettingSingleActivity---onResume");
		Initdata();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("SettingSingleActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("SettingSingleActivity---onStop");
	}

	public void Initdata() {
		// A fresh RGB on each call drops any colour left from an earlier visit before the record
		// is read into it.
		rgb = new RGB();
		bluetoothClass = BluetoothClass.getBluetoothClass();
		instructClass = InstructClass.Initialize();
		instructSQLiteClass = new InstructSQLiteClass(this);

		if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED) {
			address = bluetoothClass.getBluetoothDevice().getAddress();
			instruct = instructSQLiteClass.SelectInstruct(address);
			mobile = instruct.getMovingSpeed();
			Log.e("mobile", mobile + "--" + instruct.getBlue());
			rgb.setRed(instruct.getRed());
			rgb.setGreen(instruct.getGreen());
			rgb.setBlue(instruct.getBlue());

			// stored colours are 0-255, the seek bars show 0-100
			red = (int) (instruct.getRed() / 2.55);
			green = (int) (instruct.getGreen() / 2.55);
			blue = (int) (instruct.getBlue() / 2.55);
			light = instruct.getBrightness();
		} else {
			red = 0;
			green = 0;
			blue = 0;
			light = 0;
			mobile = 0;
		}

		sb_setting_single_red.setProgress(red);
		sb_setting_single_green.setProgress(green);
		sb_setting_single_blue.setProgress(blue);
		tv_setting_single_red.setText(String.valueOf(red));
		tv_setting_single_green.setText(String.valueOf(green));
		tv_setting_single_blue.setText(String.valueOf(blue));

		// Speed is shown unscaled, with the same number on the bar and the label.
		sb_setting_speed.setProgress(mobile);
		tv_setting_speed.setText(String.valueOf(mobile));

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED) {
				// a screen resumed before the connection loads the record now
				if (instruct == null) Initdata();
				// Any colour change while connected marks the record as style 0 (single colour);
				// the speed bar leaves the style as it is.
				if (seekBar.getId() != R.id.sb_setting_speed) instruct.setStyle(0);

				switch (seekBar.getId()) {
				case R.id.sb_setting_single_red:
					// Integer maths maps 0-100 back to 0-255; for example, progress 50 gives
					// 12750/100 = 127. A stored 128 shows as 50 after Initdata (128/2.55 = 50.19,
					// truncated), so loading and then dragging back can move a channel by one.
					red = progress * 255 / 100;
					tv_setting_single_red.setText(String.valueOf(progress));
					instruct.setRed(red);

					rgb.setRed(red);
					// Sends the whole RGB object, so the other two channels keep the values loaded
					// in Initdata or set by earlier drags.
					instructClass.processLampRGB(rgb);
					break;
				case R.id.sb_setting_single_green:
					green = progress * 255 / 100;
					tv_setting_single_green.setText(String.valueOf(progress));
					instruct.setGreen(green);

					rgb.setGreen(green);
					instructClass.processLampRGB(rgb);
					break;
				case R.id.sb_setting_single_blue:
					blue = progress * 255 / 100;
					tv_setting_single_blue.setText(String.valueOf(progress));
					instruct.setBlue(blue);

					rgb.setBlue(blue);
					instructClass.processLampRGB(rgb);
					break;

				case R.id.sb_setting_speed:
					tv_setting_speed.setText(String.valueOf(progress));
					instruct.setMovingSpeed(progress);
					mobile = progress;
					// A speed change leaves the style and the RGB object untouched and goes to the
					// lamp object that InstructClass holds.
					instructClass.getLamp().setMobileSpeed(mobile);
					break;
				}
				// Saved after every reported step of a drag, whichever bar moved.
				instructSQLiteClass.UpdateInstruct(instruct, address);
			} else {
				// While disconnected the labels still follow the bar, but nothing is stored or
				// sent and the cached channel fields keep their old values.
				switch (seekBar.getId()) {
				case R.id.sb_setting_single_red:
					tv_setting_single_red.setText(String.valueOf(progress));
					break;
				case R.id.sb_setting_single_green:
					tv_setting_single_green.setText(String.valueOf(progress));
					break;
				case R.id.sb_setting_single_blue:
					tv_setting_single_blue.setText(String.valueOf(progress));
					break;
				case R.id.sb_setting_speed:
					tv_setting_speed.setText(String.valueOf(progress));
					break;
				}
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
		System.out.println("SettingSingleActivity---onDestroy");
	}

}
