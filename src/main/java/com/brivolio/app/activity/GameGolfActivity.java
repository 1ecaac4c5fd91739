/*
 * Runs a golf swing screen that sends movement instructions through instructClass while reading
 * the phone's accelerometer. A vertical bar of twenty image views, set by dragging on one button,
 * decides how long a shot lasts. Releasing the batted button starts a 100 ms poll, run_max, that
 * keeps the largest z reading above 10 in max. onSensorChanged receives readings from the
 * accelerometer registered in onResume, and once max passes 15 it posts run_giddap. run_giddap
 * sends the left-movement instructions, animates the ball toward the end image using positions
 * captured in onWindowFocusChanged, and schedules the stop; holding the rotate button sends
 * right-movement instructions.
 */
package com.brivolio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.brivolio.app.dialog.BluetoothDialog;
import com.brivolio.app.dialog.MainDialog;
import com.brivolio.app.sdk.BluetoothClass;
import com.brivolio.app.sdk.InstructClass;

import java.util.Timer;

/**
 * Handles its own sensor, touch and click callbacks, which Android delivers on the main thread
 * here, so the fields shared between the energy bar, sensor readings and the two runnables are
 * read and written without locking.
 */
public class GameGolfActivity extends Activity implements SensorEventListener, View.OnTouchListener, View.OnClickListener
{
	InstructClass instructClass;
	BluetoothClass bluetoothClass;
	MainDialog mainDialog;
	BluetoothDialog bluetoothDialog;


	Intent intent;

	boolean isPress = false;
	int i = 0;
	Button bt_game_golf_batted,bt_game_golf_rotate,bt_game_golf_image;
	ImageView iv_game_golf1,iv_game_golf2,iv_game_golf3,
			iv_game_golf4,iv_game_golf5,iv_game_golf6,
			iv_game_golf7,iv_game_golf8,iv_game_golf9,
			iv_game_golf10,iv_game_golf11,iv_game_golf12,
			iv_game_golf13,iv_game_golf14,iv_game_golf15,
			iv_game_golf16,iv_game_golf17,iv_game_golf18,
			iv_game_golf19,iv_game_golf20;
	/**
	 * Holds twenty nulls at construction because the fields it copies are still unset; InitUI
	 * fills each slot from imageView_id.
	 */
	ImageView []imageView = {iv_game_golf1,iv_game_golf2,iv_game_golf3,
			iv_game_golf4,iv_game_golf5,iv_game_golf6,
			iv_game_golf7,iv_game_golf8,iv_game_golf9,
			iv_game_golf10,iv_game_golf11,iv_game_golf12,
			iv_game_golf13,iv_game_golf14,iv_game_golf15,
			iv_game_golf16,iv_game_golf17,iv_game_golf18,
			iv_game_golf19,iv_game_golf20,};
	
	/**
	 * Runs from iv_game_golf20 down to iv_game_golf1, so imageView[0] is the view with id
	 * iv_game_golf20 and lit slots fill in that order.
	 */
	int []imageView_id = {R.id.iv_game_golf20,R.id.iv_game_golf19,R.id.iv_game_golf18,
			R.id.iv_game_golf17,R.id.iv_game_golf16,R.id.iv_game_golf15,
			R.id.iv_game_golf14,R.id.iv_game_golf13,R.id.iv_game_golf12,
			R.id.iv_game_golf11,R.id.iv_game_golf10,R.id.iv_game_golf9,
			R.id.iv_game_golf8,R.id.iv_game_golf7,R.id.iv_game_golf6,
			R.id.iv_game_golf5,R.id.iv_game_golf4,R.id.iv_game_golf3,
			R.id.iv_game_golf2,R.id.iv_game_golf1};
	/**
	 * Entry i is the lit picture for slot i; an unlit slot uses game_golf_energy0 instead.
	 */
	int []imageView_background = {R.drawable.game_golf_energy1,R.drawable.game_golf_energy2,R.drawable.game_golf_energy3,R.drawable.game_golf_energy4,
			R.drawable.game_golf_energy5,R.drawable.game_golf_energy6,R.drawable.game_golf_energy7,R.drawable.game_golf_energy8,
			R.drawable.game_golf_energy9,R.drawable.game_golf_energy10,R.drawable.game_golf_energy11,R.drawable.game_golf_energy12,
			R.drawable.game_golf_energy13,R.drawable.game_golf_energy14,R.drawable.game_golf_energy15,R.drawable.game_golf_energy16,
			R.drawable.game_golf_energy17,R.drawable.game_golf_energy18,R.drawable.game_golf_energy19,R.drawable.game_golf_energy20,};

	String brassie;
	Button bt_game_golf_brassie;
	/**
	 * Peak z reading stored by run_max, cut to a whole number; it is set back to 0 when a swing
	 * starts and again when it ends.
	 */
	double max = 0;//最大速度
	Sensor sensor; // 传感器
	Sensor sensor2;
	SensorManager sensorManager; // 传感器管理
	float x;//x轴的值
	float y;//y轴的值
	float z;//z轴的值
	int time;//动画执行时间
	int speed;//运行速度
	String position = "";//判定的位置信息
	boolean isConnect = false;
	boolean isStart = false;

	ImageView iv_qiu;
	private ImageView iv_end;
	/**
	 * Screen position of the ball and window position of the end image, read by run_giddap to get
	 * the ball's travel distance.
	 */
	int[] location = new int[2];
    int [] location1 = new int[2];
	Timer timer = new Timer(); 
	MyApplication application = MyApplication.getInstance();
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		System.out.println("GameGolfActivity---onCreate");
		setContentView(R.layout.game_golf);

		InitUI();
		InitData();
	}

    /**
     * Views have no position until layout has run, so the positions are read when focus changes
     * rather than in onCreate; both arrays are replaced on every call.
     */
    @Override
	public void onWindowFocusChanged(boolean hasFocus){
		location = new int[2] ;
        location1 = new int[2] ;
		iv_qiu.getLocationOnScreen(location);
		iv_end.getLocationInWindow(location1);
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		System.out.println("GameGolfActivity---onStart");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		System.out.println("GameGolfActivity---onRestart");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		System.out.println("GameGolfActivity---onResume");
		
		// 初始化传感器服务
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// 获取系统加速传感器值
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 注册传感器监听器
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		System.out.println("GameGolfActivity---onPause");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		System.out.println("GameGolfActivity---onStop");
		// Undoes the registration made in onResume, so x, y and z stop updating while the screen
		// is hidden.
		sensorManager.unregisterListener(this);
	}

	/**
	 * 初始化UI界面
	 */
	public void InitUI()
	{
		iv_qiu = (ImageView)findViewById(R.id.iv_qiu);
        iv_end = (ImageView)findViewById(R.id.iv_end);
		bt_game_golf_batted = (Button)findViewById(R.id.bt_game_golf_batted);
		bt_game_golf_rotate = (Button)findViewById(R.id.bt_game_golf_rotate);
		bt_game_golf_image = (Button)findViewById(R.id.bt_game_golf_image);
		brassie = "driver";
		// Fills imageView before InitData sets backgrounds on it, which is why onCreate calls
		// InitUI first.
		for (int i = 0; i < 20; i++) {
			imageView[i] = (ImageView)findViewById(imageView_id[i]);
		}
		
		//设置按钮的高度和宽度
		WindowManager m = (WindowManager) getSystemService (WINDOW_SERVICE);
		Display display = m.getDefaultDisplay();
		// Makes both control buttons square, each side a fifth of the display height; a 1080-pixel
		// height gives 216 pixels.
		bt_game_golf_batted.setWidth((int)(display.getHeight() * 0.2));
		bt_game_golf_batted.setHeight((int)(display.getHeight() * 0.2));
		bt_game_golf_rotate.setWidth((int)(display.getHeight() * 0.2));
		bt_game_golf_rotate.setHeight((int)(display.getHeight() * 0.2));

		bt_game_golf_batted.setOnTouchListener(this);
		bt_game_golf_rotate.setOnTouchListener(this);
		bt_game_golf_image.setOnTouchListener(this);
	}

	/**
	 * 初始化数据
	 */
	public void InitData()
	{
		
		bluetoothClass = BluetoothClass.Initialize(this);//蓝牙通讯类
		instructClass = InstructClass.Initialize();//指令类
		mainDialog = new MainDialog(this);
		bluetoothDialog = new BluetoothDialog(this);
		// Starts the bar half full, with slots 0 to 9 lit and 10 to 19 dark, so the first shot
		// lasts 2000 + 10 * 200 = 4000 ms.
		number = 10;
		for (int i = 0; i < 10; i++) {
			imageView[i].setBackgroundResource(imageView_background[i]);
		}
		for (int i = 10; i < 20; i++) {
			imageView[i].setBackgroundResource(R.drawable.game_golf_energy0);
		}

		//获取屏幕的高度
		DisplayMetrics dm = new DisplayMetrics();
		super.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Full screen height in pixels, split into twenty bands for the touch-to-energy mapping in
		// onTouch.
		fl_game_golf_height = dm.heightPixels;
	}


	@Override
	public void onClick(View v)
	{
		// Stores the chosen club as one of the strings driver, longirons or putter; the brassie
		// case only prints which one is stored.
		switch (v.getId())
		{
			case R.id.bt_game_golf_brassie_driver:
				brassie = "driver";
				bt_game_golf_brassie.setBackgroundResource(R.drawable.image_game_golf_brassie_driver1);
				break;
			case R.id.bt_game_golf_brassie_longirons:
				brassie = "longirons";
				bt_game_golf_brassie.setBackgroundResource(R.drawable.image_game_golf_brassie_longirons1);
				break;
			case R.id.bt_game_golf_brassie_putter:
				brassie = "putter";
				bt_game_golf_brassie.setBackgroundResource(R.drawable.image_game_golf_brassie_putter1);
				break;
			case R.id.bt_game_golf_brassie:
				if (brassie.equals("driver"))
				{
					System.out.println("driver");
				}
				else if (brassie.equals("longirons"))
				{
					System.out.println("longirons");
				}
				else if (brassie.equals("putter"))
				{
					System.out.println("putter");
				}
				break;
			default:
				break;
		}

	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Touch position relative to the touched view, in whole pixels; this local hides the y
		// acceleration field inside onTouch.
		int y = (int) event.getY();

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN :

				switch (v.getId())
				{
					// A press and a release on rotate each send MovingRightStartAndStop, and every
					// move event in between sends MovingRight.
					case R.id.bt_game_golf_rotate:
						Log.e("onTouch",bluetoothClass.getConnectedState()+":");
						instructClass.MovingRightStartAndStop();
						break;
				}
				break;
			case MotionEvent.ACTION_MOVE :

				switch (v.getId())
				{

					case R.id.bt_game_golf_rotate:
						instructClass.MovingRight();
						break;
					case R.id.bt_game_golf_image:

						// 根据触摸位置计算能量格数
						number = 20 - y/(fl_game_golf_height/20);
						if (number < 0) {
							number = 0;
						} else if (number > 20) {
							number = 20;
						}
						Log.e("number",number+"");
						// Repaints all twenty slots each move, so a lower level also darkens slots
						// lit earlier.
						for (int i = 0; i < number; i++) {
							imageView[i].setBackgroundResource(imageView_background[i]);
						}
						for (int i = number; i < 20; i++) {
							imageView[i].setBackgroundResource(R.drawable.game_golf_energy0);
						}
						break;
				}
				break;
			case MotionEvent.ACTION_UP :

				switch (v.getId())
				{
					case R.id.bt_game_golf_batted:
						// Releasing batted starts polling the accelerometer peak; the swing itself
						// only starts from onSensorChanged.
						handler.post(run_max);
						isPress = true;
						bt_game_golf_batted.setBackgroundResource(R.drawable.game_golf_batted2);
						break;

					case R.id.bt_game_golf_rotate:
						instructClass.MovingRightStartAndStop();
						break;
				}

				break;
			// A cancelled touch ends the turn as a release does.
			case MotionEvent.ACTION_CANCEL :
				if (v.getId() == R.id.bt_game_golf_rotate)
					instructClass.MovingRightStartAndStop();
				break;
		}
		// Returning false leaves the event unconsumed, so each view's own touch handling still
		// runs.
		return false;
	}

	int fl_game_golf_height;
	int number;

	Handler handler = new Handler();
	Runnable run_max = new Runnable() {
		
		@Override
		public void run() {
			Log.e("run_max",max+"");
			// Readings of 10 or less are ignored. The cast truncates, so z = 16.7 stores 16 and
			// starts a swing at the next sensor event, while z = 15.9 stores 15, which does not
			// pass the check.
			if (z>10) {
				if (z > max ) {
					max = (int) z;
				}
				System.err.println("max:"+max);
			}
			// Reposts itself every 100 ms until onSensorChanged, the end of a swing or onDestroy
			// removes it.
			handler.postDelayed(run_max, 100);
			
		}
	};
	
	/**
	 * Minimum size an x or y reading must exceed before a tilt direction is logged.
	 */
	float tMax = 1;
    // 获取加速度信息
	@Override
	public void onSensorChanged(SensorEvent event) {
		x = event.values[0];
		y = event.values[1];
		z = event.values[2];
		Log.e("z",x+"--"+y+"--"+z);
		Log.e("onSensorChanged", "onSensorChanged"+max + "----" + x + "--" + y + "--"
				+ z);

			float absx = Math.abs(x);
			float absy = Math.abs(y);
			float absz = Math.abs(z);
			// Logs only the axis whose magnitude is strictly largest; if two axes tie, nothing is
			// logged. For x = 3, y = 1, z = 2, x leads and 3 > tMax logs turn left, while x = 0.5
			// leads nothing past tMax and logs nothing.
			if ((absx > absy) && (absx > absz)) {
				if (x > tMax) {
					Log.e("origen", "turn left");
				} else if (x < -tMax) {
					Log.e("origen", "turn right");
				}
			} else if ((absy > absx) && (absy > absz)) {
				if (y > tMax) {
					Log.e("origen", "turn up");
				} else if (y < -tMax) {
					Log.e("origen", "turn down");
				}
			} else if ((absz > absx) && (absz > absy)) {
				if (z > 0) {
					Log.e("origen", "screen up");
				} else {
					Log.e("origen", "screen down");
				}
			}
			Log.e("onSensorChanged", max+"---"+z);
			// A peak over 15 starts one swing. max is reset and polling stopped so the same motion
			// cannot trigger it twice, and the batted button is disabled until the end of the swing
			// re-enables it.
			if (max > 15) {
				handler.post(run_giddap);
				max = 0;
				bt_game_golf_batted.setEnabled(false);
				handler.removeCallbacks(run_max);
			}
	}


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		Log.e("onAccuracyChanged", "onAccuracyChanged"+max);
	}
	
	
	Runnable run_giddap = new Runnable() {
		
		@Override
		public void run() {
			try {

			// Shot length grows with the energy level: 2000 ms plus 200 ms per lit slot, from 2000
			// ms at 0 slots to 6000 ms at 20.
			time = 2000 ;
			Log.e("time",time+"--"+max);
			Log.e("time",time+"--"+speed);
			time += (number * 200);
			// Sends the start instruction, waits 20 ms and then sends the move instruction; the
			// wait happens on the main thread, and an interruption there is caught below, skipping
			// the animation.
			instructClass.MovingLeftStart();
				Thread.sleep(20);
			instructClass.MovingLeft();
			// Fires after the same time the ball animation lasts, then stops the motion and allows
			// the next hit. It runs on the main thread, through the handler.
			handler.postDelayed(new Runnable() {  
				
				@Override
				public void run() {
					instructClass.MovingLeftStop();
					bt_game_golf_batted.setEnabled(true);
					handler.removeCallbacks(run_giddap);
					handler.removeCallbacks(run_max);
					max = 0;
				}
			}, time);
			
			AnimationSet set = new AnimationSet(true);
			ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.6f, 1.0f,0.6f);
                Log.e("location", location[0] + "--" + location[1] + "###" + location1[0] + "--" + location1[1]);
			// Moves the ball only horizontally. The multiply and divide bind before the
			// subtraction and use integer division, so a ball at x = 100 and an end image at x =
			// 900 give 900 - 80 = 820 pixels.
			TranslateAnimation translateAnim = new TranslateAnimation(0.0f,location1[0] - location[0] * 4 / 5,0.0f,0.0f);

			set.addAnimation(scaleAnim);
			set.addAnimation(translateAnim);
			set.setDuration(time);
			iv_qiu.setAnimation(set);
			//动画启动
			iv_qiu.startAnimation(set);
			// Restores the batted button's first picture right after the animation starts; the
			// button stays disabled until the delayed stop runs.
			isPress = false;
			bt_game_golf_batted.setBackgroundResource(R.drawable.game_golf_batted1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		System.out.println("GameGolfActivity---onDestroy");
		// Stops the peak poll and marks the application as having no current activity.
		handler.removeCallbacks(run_max);
		timer.cancel();
		application.setActivity(MyApplication.NOACTIVITY);
	}

}
