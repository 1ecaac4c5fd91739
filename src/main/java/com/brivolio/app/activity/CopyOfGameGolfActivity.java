/*
 * Drives a robot in a golf-swing game from phone motion and on-screen controls. Dragging on the
 * image button sets an energy level from 0 to 20, shown on twenty bar images. Releasing the hit
 * button starts run_max, which checks the accelerometer's z reading every 100 ms and keeps its
 * peak. onSensorChanged receives readings through the listener registered in onResume and removed
 * in onStop, and posts run_giddap once the peak passes 16 and the phone tilts along positive x.
 * run_giddap turns the peak, the club and the energy into a run time and a speed, moves the robot
 * left, schedules the stop and resets the peak, while holding the rotate button turns the robot
 * right.
 */
package com.brivolio.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivolio.app.dialog.BluetoothDialog;
import com.brivolio.app.dialog.MainDialog;
import com.brivolio.app.sdk.BluetoothClass;
import com.brivolio.app.sdk.InstructClass;

public class CopyOfGameGolfActivity extends Activity implements
	SensorEventListener, View.OnTouchListener, View.OnClickListener {

    BluetoothClass bluetoothClass;
    InstructClass instructClass;
    MainDialog mainDialog;
    BluetoothDialog bluetoothDialog;
    Intent intent;

    LinearLayout linear_game_golf_brassie;

    ImageView iv_game_golf1;
    ImageView iv_game_golf2;
    ImageView iv_game_golf3;
    ImageView iv_game_golf4;
    ImageView iv_game_golf5;
    ImageView iv_game_golf6;
    ImageView iv_game_golf7;
    ImageView iv_game_golf8;
    ImageView iv_game_golf9;
    ImageView iv_game_golf10;
    ImageView iv_game_golf11;
    ImageView iv_game_golf12;
    ImageView iv_game_golf13;
    ImageView iv_game_golf14;
    ImageView iv_game_golf15;
    ImageView iv_game_golf16;
    ImageView iv_game_golf17;
    ImageView iv_game_golf18;
    ImageView iv_game_golf19;
    ImageView iv_game_golf20;

    Button bt_game_golf_brassie;
    Button bt_game_golf_brassie_driver;
    Button bt_game_golf_brassie_longirons;
    Button bt_game_golf_brassie_putter;
    Button bt_game_golf_batted;
    Button bt_game_golf_rotate;
    Button bt_game_golf_image;

    int fl_game_golf_height;

    /** 遥控器上能量按钮的数组下标 */
    int i = 0;
    /** 遥控器上能量按钮数组 */
    ImageView imageView[] = { iv_game_golf1, iv_game_golf2, iv_game_golf3,
	    iv_game_golf4, iv_game_golf5, iv_game_golf6, iv_game_golf7,
	    iv_game_golf8, iv_game_golf9, iv_game_golf10, iv_game_golf11,
	    iv_game_golf12, iv_game_golf13, iv_game_golf14, iv_game_golf15,
	    iv_game_golf16, iv_game_golf17, iv_game_golf18, iv_game_golf19,
	    iv_game_golf20 };
    /**
     * Resource ids in reverse order, so InitUI puts iv_game_golf20 at imageView[0] and
     * iv_game_golf1 at imageView[19]; the lit energy slots fill from index 0 upward.
     */
    int[] imageView_id = { R.id.iv_game_golf20, R.id.iv_game_golf19,
	    R.id.iv_game_golf18, R.id.iv_game_golf17, R.id.iv_game_golf16,
	    R.id.iv_game_golf15, R.id.iv_game_golf14, R.id.iv_game_golf13,
	    R.id.iv_game_golf12, R.id.iv_game_golf11, R.id.iv_game_golf10,
	    R.id.iv_game_golf9, R.id.iv_game_golf8, R.id.iv_game_golf7,
	    R.id.iv_game_golf6, R.id.iv_game_golf5, R.id.iv_game_golf4,
	    R.id.iv_game_golf3, R.id.iv_game_golf2, R.id.iv_game_golf1 };
    /**
     * Lit image for each energy slot, indexed like imageView; an unlit slot uses game_golf_energy0
     * instead.
     */
    int[] imageView_background = { R.drawable.game_golf_energy1,
	    R.drawable.game_golf_energy2, R.drawable.game_golf_energy3,
	    R.drawable.game_golf_energy4, R.drawable.game_golf_energy5,
	    R.drawable.game_golf_energy6, R.drawable.game_golf_energy7,
	    R.drawable.game_golf_energy8, R.drawable.game_golf_energy9,
	    R.drawable.game_golf_energy10, R.drawable.game_golf_energy11,
	    R.drawable.game_golf_energy12, R.drawable.game_golf_energy13,
	    R.drawable.game_golf_energy14, R.drawable.game_golf_energy15,
	    R.drawable.game_golf_energy16, R.drawable.game_golf_energy17,
	    R.drawable.game_golf_energy18, R.drawable.game_golf_energy19,
	    R.drawable.game_golf_energy20 };

    /** 传感器管理器 */
    SensorManager sensorManager;
    /** 传感器 */
    Sensor sensor;
    Sensor sensor2;
    
    /**
     * Peak z reading since the last hit. run_max writes it as a whole number and run_giddap resets
     * it to 0. onSensorChanged compares it with 16 and onAccuracyChanged with 14 to decide when to
     * launch.
     */
    double max = 0;
    
	/** 传感器x轴上数据 */
	float x;
	/** 传感器y轴上数据 */
	float y;
	/** 传感器z轴上数据 */
	float z;

    /** 速度 */
    int speed;
    /** 时间 */
    int time;
    /** 能量 */
    int number;

    /**
     * Selected club: "driver", "longirons" or "putter". InitUI and onClick set it, and run_giddap
     * reads it to pick the time and speed.
     */
    String brassie;

    String position = "";

    /** 连接状态(true=已连接,false=未连接) */
    boolean isConnect = false;
    boolean isStart = false;

    MyApplication application = MyApplication.getInstance();

    /** 主线程消息处理器 */
    Handler handler = new Handler();

    /** 线程 获取最大值 */
    Runnable run_max = new Runnable() {
	public void run() {
		
	    // Readings of 10 or below are ignored, so the peak stays 0 until a z reading above 10
	    // arrives.
	    if (z >10) {

	    	// The cast drops the fraction, so z = 17.8 stores 17, which is then compared with 16.
	    	if(z > max)
	    		max = (int) z;

	    	System.out.println("max:" + max);
	    }

	    // Reposts itself, so sampling goes on every 100 ms until run_giddap, onSensorChanged or
	    // onDestroy removes it.
	    handler.postDelayed(run_max, 100);

	}
    };
    
    /** 线程 速度、时间 */
    Runnable run_giddap = new Runnable() {
	public void run() {
	    // Run time in ms grows with the swing peak: a max of 20 gives 20 / 10 * 1000 = 2000 ms
	    // before the club bonus.
	    try {
		// max=10 time=1

	    	time = (int) (max / 10 * 1000);
		// Each club adds its own time bonus and maps energy (0 to 20) onto a speed range; a club
		// value that matches none of them keeps the previous speed.
		if (brassie.equals("driver")) {

			time += 2000;
			// Driver: energy 10 gives 85 + 15 * 0.5 = 92.5, cast to 92, and full energy gives 100;
			// with a max of 20 the run lasts 4000 ms.
			speed = (int) (85 + 15 * (number * 0.05));

		} else if (brassie.equals("longirons")) {

			time += 1000;
			// Long irons: energy 10 gives 80 + 0.5 * 10 = 85, so the range is 80 to 90.
			speed = (int) (80 + ((number * 0.05) * 10));

		} else if (brassie.equals("putter")) {

			// Putter adds no time, and its speed runs from 70 at energy 0 to 80 at energy 20.
			speed = (int) (70 + ((number * 0.05) * 10));

		}

		System.out.println("time" + time + ",speed:" + speed);

		// The speed is set on the lamp object before the start and move commands are sent.
		instructClass.getLamp().setMobileSpeed(speed);
		instructClass.MovingLeftStart();
		instructClass.MovingLeft();
		// The stop command is posted to follow after the full run time, so the main thread is
		// never held while the robot runs.
		handler.postDelayed(new Runnable() {
		    public void run() {
			instructClass.MovingLeftStop();
		    }
		}, time);
		
    	// Removing both runnables and zeroing max ends this swing. Nothing raises max again until
    	// a new hit restarts sampling, so later readings cannot launch again before then.
    	handler.removeCallbacks(run_giddap);
    	handler.removeCallbacks(run_max);
    	
    	max = 0;

	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    };

    /** 方向判定阈值 */
    float tMax = 1;

    /**
     * The layout must be set before InitUI looks up views, and InitUI must run before InitData,
     * which writes to the imageView slots that InitUI fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	System.out.println("GameGolfActivity---onCreate");

	setContentView(R.layout.game_golf);

	InitUI();

	InitData();
    }

    @Override
    protected void onStart() {
	super.onStart();

	System.out.println("GameGolfActivity---onStart");

    }

    @Override
    protected void onRestart() {
	super.onRestart();

	System.out.println("GameGolfActivity---onRestart");

    }

    /**
     * The accelerometer listener is registered here and removed in onStop, so readings keep
     * arriving between onPause and onStop.
     */
    @Override
    protected void onResume() {
	super.onResume();

	System.out.println("GameGolfActivity---onResume");

	// 获取传感器管理器的实例
	sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	// 获取默认的加速度传感器
	sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

	// 注册listener，第三个参数是检测的精确度
	// SENSOR_DELAY_FASTEST 最灵敏 因为太快了没必要使用
	// SENSOR_DELAY_GAME 游戏开发中使用
	// SENSOR_DELAY_NORMAL 正常使用
	sensorManager.registerListener(this, sensor,
		SensorManager.SENSOR_DELAY_NORMAL);

    }

    @Override
    protected void onPause() {
	super.onPause();

	System.out.println("GameGolfActivity---onPause");

    }

    @Override
    protected void onStop() {
	super.onStop();

	System.out.println("GameGolfActivity---onStop");

	// 取消监听器
	sensorManager.unregisterListener(this);
    }

    /**
     * Looks up the views, selects driver with the club panel hidden, fills imageView and sizes the
     * buttons from the display. Club buttons get click listeners; the hit, rotate and image
     * buttons get touch listeners.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void InitUI() {

	bt_game_golf_brassie = (Button) findViewById(R.id.bt_game_golf_brassie);
	linear_game_golf_brassie = (LinearLayout) findViewById(R.id.linear_game_golf_brassie);
	bt_game_golf_brassie_driver = (Button) findViewById(R.id.bt_game_golf_brassie_driver);
	bt_game_golf_brassie_longirons = (Button) findViewById(R.id.bt_game_golf_brassie_longirons);
	bt_game_golf_brassie_putter = (Button) findViewById(R.id.bt_game_golf_brassie_putter);
	bt_game_golf_batted = (Button) findViewById(R.id.bt_game_golf_batted);
	bt_game_golf_rotate = (Button) findViewById(R.id.bt_game_golf_rotate);
	bt_game_golf_image = (Button) findViewById(R.id.bt_game_golf_image);

	// 默认挥杆为 driver
	bt_game_golf_brassie
		.setBackgroundResource(R.drawable.image_game_golf_brassie_driver1);
	linear_game_golf_brassie.setVisibility(View.GONE);
	brassie = "driver";

	for (int i = 0; i < 20; i++) {
	    imageView[i] = (ImageView) findViewById(imageView_id[i]);
	}

	WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	Display display = windowManager.getDefaultDisplay();

	// Club buttons are 8% of the screen width by 40% of its height; the hit and rotate buttons are
	// squares with sides 20% of the screen height.
	bt_game_golf_brassie.setWidth((int) (display.getWidth() * 0.08));
	bt_game_golf_brassie.setHeight((int) (display.getHeight() * 0.4));

	bt_game_golf_brassie_driver.setWidth((int) (display.getWidth() * 0.08));
	bt_game_golf_brassie_driver.setHeight((int) (display.getHeight() * 0.4));

	bt_game_golf_brassie_longirons.setWidth((int) (display.getWidth() * 0.08));
	bt_game_golf_brassie_longirons.setHeight((int) (display.getHeight() * 0.4));

	bt_game_golf_brassie_putter.setWidth((int) (display.getWidth() * 0.08));
	bt_game_golf_brassie_putter.setHeight((int) (display.getHeight() * 0.4));

	bt_game_golf_batted.setWidth((int) (display.getHeight() * 0.2));
	bt_game_golf_batted.setHeight((int) (display.getHeight() * 0.2));

	bt_game_golf_rotate.setWidth((int) (display.getHeight() * 0.2));
	bt_game_golf_rotate.setHeight((int) (display.getHeight() * 0.2));

	bt_game_golf_brassie.setOnClickListener(this);

	bt_game_golf_brassie_driver.setOnClickListener(this);
	bt_game_golf_brassie_longirons.setOnClickListener(this);
	bt_game_golf_brassie_putter.setOnClickListener(this);

	bt_game_golf_batted.setOnTouchListener(this);
	bt_game_golf_rotate.setOnTouchListener(this);
	bt_game_golf_image.setOnTouchListener(this);

    }

    /**
     * Starts at energy 10, lighting slots 0 to 9 and blanking slots 10 to 19, and records the full
     * screen height as the scale for the energy drag.
     */
    @SuppressWarnings("deprecation")
    public void InitData() {

	bluetoothClass = BluetoothClass.Initialize(this);
	instructClass = InstructClass.Initialize();
	mainDialog = new MainDialog(this);
	bluetoothDialog = new BluetoothDialog(this);

	number = 10;

	int i;
	for (i = 0; i < 10; i++) {
	    imageView[i].setBackgroundResource(imageView_background[i]);
	}
	for (i = 10; i < 20; i++) {
	    imageView[i].setBackgroundResource(R.drawable.game_golf_energy0);
	}

	DisplayMetrics dm = new DisplayMetrics();
	super.getWindowManager().getDefaultDisplay().getMetrics(dm);
	// This is the screen height, not the image button's, so the drag measures the touch y against
	// the whole screen.
	fl_game_golf_height = dm.heightPixels;
    }

    /**
     * The club button toggles the choice panel. Each choice sets brassie, shows its image on the
     * club button and hides the panel.
     */
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.bt_game_golf_brassie: {

	    if (linear_game_golf_brassie.getVisibility() == View.GONE) {
		linear_game_golf_brassie.setVisibility(View.VISIBLE);
	    } else if (linear_game_golf_brassie.getVisibility() == View.VISIBLE) {
		linear_game_golf_brassie.setVisibility(View.GONE);
	    }

	    if (brassie.equals("driver")) {
		System.out.println("driver");
	    } else if (brassie.equals("longirons")) {
		System.out.println("longirons");
	    } else if (brassie.equals("putter")) {
		System.out.println("putter");
	    }

	}
	    break;

	case R.id.bt_game_golf_brassie_driver: {
	    brassie = "driver";

	    bt_game_golf_brassie
		    .setBackgroundResource(R.drawable.image_game_golf_brassie_driver1);

	    linear_game_golf_brassie.setVisibility(View.GONE);

	}
	    break;

	case R.id.bt_game_golf_brassie_longirons: {
	    brassie = "longirons";

	    bt_game_golf_brassie
		    .setBackgroundResource(R.drawable.image_game_golf_brassie_longirons1);

	    linear_game_golf_brassie.setVisibility(View.GONE);

	}
	    break;

	case R.id.bt_game_golf_brassie_putter: {
	    brassie = "putter";

	    bt_game_golf_brassie
		    .setBackgroundResource(R.drawable.image_game_golf_brassie_putter1);

	    linear_game_golf_brassie.setVisibility(View.GONE);

	}
	    break;

	default:
	    break;
	}
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
	// This local y is the touch position within the touched view, and it shadows the sensor field
	// y.
	int y = (int) event.getY();

	switch (event.getAction()) {

	case MotionEvent.ACTION_DOWN: {
	    switch (v.getId()) {
	    case R.id.bt_game_golf_rotate:{
	    	
	    	Log.e("onTouch", bluetoothClass.getConnectedState() +":");
	    	
	    	// Pressing rotate sends the start-and-stop command. Moving on it then sends
	    	// MovingRight, and release or cancel sends start-and-stop again.
	    	instructClass.MovingRightStartAndStop();
	    	}
	    	break;
	    default:
		break;
	    }
	}
	    break;

	case MotionEvent.ACTION_MOVE: {
	    switch (v.getId()) {

	    case R.id.bt_game_golf_rotate:
		instructClass.MovingRight();
		break;

	    case R.id.bt_game_golf_image:
		// Integer division splits the height into 20 bands. On a 1920-pixel screen each band is
		// 96, so y = 480 gives 20 - 5 = 15.
		number = 20 - y / (fl_game_golf_height / 20);
		// 手指移出控件时，能量格数限制在 0~20 之间
		if (number < 0) {
		    number = 0;
		} else if (number > 20) {
		    number = 20;
		}

		// Slots below number get their lit image and the rest get the blank one, so exactly number
		// slots show as lit.
		for (int i = 0; i < number; i++) {

		    imageView[i].setBackgroundResource(imageView_background[i]);

		}

		for (int i = number; i < 20; i++) {

		    imageView[i]
			    .setBackgroundResource(R.drawable.game_golf_energy0);

		}

		break;

	    default:
		break;

	    }
	}
	    break;

	case MotionEvent.ACTION_UP: {
	    switch (v.getId()) {
	    case R.id.bt_game_golf_rotate:
	    	instructClass.MovingRightStartAndStop();
	    	break;

	    case R.id.bt_game_golf_batted:{           //如果收到击打按钮被点击，就开启线程，并加入计时器
	    	// Releasing the hit button only begins peak sampling; the launch itself waits for
	    	// onSensorChanged.
	    	handler.post(run_max);
	    	}
	    	break;

	    default:
	    	break;
	    }

	}
	    break;

	// A cancelled touch ends the turn as a release does.
	case MotionEvent.ACTION_CANCEL:
	    if (v.getId() == R.id.bt_game_golf_rotate)
	    	instructClass.MovingRightStartAndStop();
	    break;

	default:
	    break;
	}

	// Returning false leaves the event unconsumed, so the button's own touch handling also runs.
	return false;

    }

    /**
     * 当传感器发生变化执行
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

    x = event.values[0];//外力作用在X轴上的加速度
	y = event.values[1];// Y轴上的加速度
    z = event.values[2];// Z轴上的加速度
    /**
     * 
     * 
     * X轴上的 最大正向加速度 大约为9.81m/s^2
     * 
     * X轴上的 最大负向加速度 大约为-9.81m/s^2
     * 
     */

    Log.e("z", x + "--" + y + "--" + z);

    Log.e("onSensorChanged", "onSensorChanged" + max);
	// 三个方向同时判定
	float absx = Math.abs(x);
	// Only the axis with the largest absolute reading is logged. Ties log nothing, and so does an
	// x or y reading within tMax of zero.
	float absy = Math.abs(y);
	float absz = Math.abs(z);
	if (absx > absy && absx > absz) {
	    if (x > tMax) {
		Log.e("origen", "turn left");
	    } else if (x < -tMax) {
		Log.e("origen", "turn right");
	    }
	} else if (absy > absx && absy > absz) {
	    if (y > tMax) {
		Log.e("origen", "turn up");
	    } else if (y < -tMax) {
		Log.e("origen", "turn down");
	    }
	} else if (absz > absx && absz > absy) {
	    if (z > 0) {
		Log.e("origen", "screen up");
	    } else {
		Log.e("origen", "screen down");
	    }
	}
	
    // A move starts only when the peak is above 16 and this reading tilts mainly along positive x
    // past tMax. Once the peak is above 16, any other reading stops the peak sampling, and the
    // peak waits for the tilt.
    if (max > 16 && absx > absy && absx > absz && x > tMax) {
        // 启动线程
        handler.post(run_giddap);
        
    } else if (max > 16) {
        handler.removeCallbacks(run_max);
    }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
	// 设备精度发生变化时
    Log.e("onAccuracyChanged", "onAccuracyChanged" + max);
    // This path uses a lower peak bar of 14 and needs no tilt.
    if (max > 14) {
        // 启动线程
        handler.post(run_giddap);
    }
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();

	System.out.println("GameGolfActivity---onDestroy");
	// Stops peak sampling and tells the application that no activity is showing.
	handler.removeCallbacks(run_max);

	application.setActivity(MyApplication.NOACTIVITY);
    }

}
