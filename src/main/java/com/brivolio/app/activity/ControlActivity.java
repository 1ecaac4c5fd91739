/*
 * Remote-drive screen with four hold-to-move buttons that send movement commands through
 * InstructClass while a sound plays. Pressing a button disables the opposite one and starts a
 * movement. Releasing or cancelling the touch re-enables that button, sends the stop command and
 * stops the sound. InitData turns the tail light on when the screen is created, and onDestroy
 * turns it off and releases the media player. Each onResume reloads the stored direction for the
 * connected device's address from the SQLite store, and the two spin commands use that value.
 */
package com.brivolio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.brivolio.app.entity.Instruct;
import com.brivolio.app.method.BGMClass;
import com.brivolio.app.method.InstructSQLiteClass;
import com.brivolio.app.sdk.BluetoothClass;
import com.brivolio.app.sdk.InstructClass;

public class ControlActivity extends Activity implements View.OnTouchListener {
	public Button bt_control_left, bt_control_right, bt_control_ud,
			bt_control_down;
	InstructClass instructClass;
	BluetoothClass bluetoothClass;
	BGMClass bgmClass;
	MediaPlayer player;
	InstructSQLiteClass instructSQLiteClass;
	/**
	 * Direction value stored for the connected device and passed to both spin commands. It is 0
	 * until onResume loads it.
	 */
	private int direction = 0;
	String address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.control);
		// Makes the hardware volume keys adjust the media stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		InitUI();
		InitData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("ControlActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("ControlActivity---onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		bluetoothClass = BluetoothClass.getBluetoothClass();
		instructSQLiteClass = new InstructSQLiteClass(this);
		// This assumes a device is already connected, because its address is read at once to look
		// up the stored settings.
		address = bluetoothClass.getBluetoothDevice().getAddress();
		Instruct instruct = instructSQLiteClass.SelectInstruct(address);
		// The value is read again on every resume, so a change saved while another screen was open
		// is picked up when this screen returns.
		direction = instruct.getDirection();
		Log.e("direction", direction + "");
		System.out.println("ControlActivity---onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("ControlActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("ControlActivity---onStop");
	}

	public void InitUI() {
		bt_control_ud = (Button) findViewById(R.id.bt_control_ud);
		bt_control_down = (Button) findViewById(R.id.bt_control_down);
		bt_control_left = (Button) findViewById(R.id.bt_control_left);
		bt_control_right = (Button) findViewById(R.id.bt_control_right);

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		// Each button is a square whose side is 30% of the display height. For example, a height
		// of 1080 gives 324 by 324.
		bt_control_ud.setWidth((int) (d.getHeight() * 0.3));
		bt_control_ud.setHeight((int) (d.getHeight() * 0.3));
		bt_control_down.setWidth((int) (d.getHeight() * 0.3));
		bt_control_down.setHeight((int) (d.getHeight() * 0.3));
		bt_control_left.setWidth((int) (d.getHeight() * 0.3));
		bt_control_left.setHeight((int) (d.getHeight() * 0.3));
		bt_control_right.setWidth((int) (d.getHeight() * 0.3));
		bt_control_right.setHeight((int) (d.getHeight() * 0.3));
		bt_control_ud.setOnTouchListener(this);
		bt_control_down.setOnTouchListener(this);
		bt_control_left.setOnTouchListener(this);
		bt_control_right.setOnTouchListener(this);

	}

	public void InitData() {
		player = new MediaPlayer();
		// The player is shared with BGMClass and released in onDestroy once the music has been
		// stopped.
		bgmClass = new BGMClass(this, player);
		instructClass = InstructClass.Initialize();
		// The tail light is switched on once per creation, and the command in onDestroy switches
		// it off again.
		instructClass.processONTaillight();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下时禁用相反方向的按钮
			switch (v.getId()) {
			case R.id.bt_control_ud:
				bt_control_down.setEnabled(false);
				instructClass.processStartMovingBefore();
				break;
			case R.id.bt_control_down:
				bt_control_ud.setEnabled(false);
				instructClass.processStartMovingAfter();
				break;
			case R.id.bt_control_left:
				bt_control_right.setEnabled(false);
				// Both spin directions pass the direction loaded in onResume, while the straight
				// moves take no argument.
				instructClass.processStartSpinLeft1(direction);
				break;
			case R.id.bt_control_right:
				bt_control_left.setEnabled(false);
				instructClass.processStartSpinRight1(direction);
				break;

			default:
				break;
			}
			// The drive sound starts on every press handled here, whichever of the four buttons it
			// was.
			bgmClass.onPlayMusic(R.raw.driveok);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			switch (v.getId()) {
			case R.id.bt_control_ud:
				// A release or a cancelled touch re-enables the button that was disabled on press,
				// then stops the robot. Every direction stops with the same command.
				bt_control_down.setEnabled(true);
				instructClass.processStopMoving();
				break;
			case R.id.bt_control_down:
				bt_control_ud.setEnabled(true);
				instructClass.processStopMoving();
				break;
			case R.id.bt_control_left:
				bt_control_right.setEnabled(true);
				instructClass.processStopMoving();
				break;
			case R.id.bt_control_right:
				bt_control_left.setEnabled(true);
				instructClass.processStopMoving();
				break;

			default:
				break;
			}
			bgmClass.onStopMusic();
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("ControlActivity---onDestroy");
		// The music is stopped before the player is released, and the tail light is turned off
		// last.
		bgmClass.onStopMusic();
		player.release();
		instructClass.processOFFTaillight();
	}

}
