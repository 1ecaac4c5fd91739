/*
 * Shows a small floating overlay that plays a low-power animation when FeedbackClass reports low
 * battery. onCreate inflates the power layout, registers this service as FeedbackClass's
 * Powerible, and adds the view to the WindowManager near the top of the screen. Each LowBattery
 * call posts run at once to show the view and start the animation, and posts runTime 3.9 seconds
 * later to stop it and hide the view. onDestroy cancels pending runnables, removes the overlay and
 * clears the registration.
 */
package com.brivolio.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.brivolio.app.activity.MyApplication;
import com.brivolio.app.activity.R;
import com.brivolio.app.sdk.FeedbackClass;

public class PowerService extends Service implements FeedbackClass.Powerible {
	View view;
	WindowManager wm;
	static ImageView iv_window_power;
	MyApplication application = MyApplication.getInstance();
	PowerBind powerBind = new PowerBind();
	int x;
	int y;
	boolean isLow;
	int startX;
	int startY;
	/**
	 * Created on the thread that constructs the service, so run and runTime execute there and can
	 * touch the view.
	 */
	Handler handler = new Handler();
	WindowManager.LayoutParams wmParams;
	public static int rawX;
	public static int rawY;
	static AnimationDrawable animationDrawable;
	Runnable run = new Runnable() {

		@Override
		public void run() {
			view.setVisibility(View.VISIBLE);
			iv_window_power.setBackgroundResource(R.anim.power_low);
			animationDrawable = (AnimationDrawable) iv_window_power.getBackground();
			animationDrawable.start();
		}
	};
	/**
	 * Reads animationDrawable as set by run, which LowBattery posts ahead of this one.
	 */
	Runnable runTime = new Runnable() {

		@Override
		public void run() {
			animationDrawable.stop();
			view.setVisibility(View.GONE);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {

		return powerBind;
	}

	public class PowerBind extends Binder {

		public PowerService getService() {

			return PowerService.this;
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("PowerService---onCreate");
		view = LayoutInflater.from(getApplication()).inflate(R.layout.power, null);
		iv_window_power = (ImageView) view.findViewById(R.id.iv_window_power);
		FeedbackClass feedbackClass = FeedbackClass.getFeedbackClass();
		feedbackClass.setPowerible(this);
		createView();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("PowerService---onStart");
	}

	private void createView() {
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = m.getDefaultDisplay(); // 为获取屏幕宽、高
		wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wmParams = ((MyApplication) getApplication()).getWmParams();
		// TYPE_PHONE lets the view float over other apps, and FLAG_NOT_FOCUSABLE keeps key input
		// going to the windows behind it.
		wmParams.type = LayoutParams.TYPE_PHONE;
		wmParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
		System.out.println(display.getWidth() * 0.3);
		// For a 1080x1920 display this gives x = 540, y = 10, width 192 and height 76, with both
		// sizes taken from the screen height.
		wmParams.x = (int) (display.getWidth() * 0.5);
		wmParams.y = 10;
		wmParams.width = (int) (display.getHeight() * 0.1);
		wmParams.height = (int) (display.getHeight() * 0.04);
		wmParams.format = PixelFormat.RGBA_8888;
		wm.addView(view, wmParams);
	}

	@Override
	public void LowBattery() {
		// Earlier pending pairs are not removed, so repeated calls each add their own show and
		// hide.
		handler.postDelayed(runTime, 3900);
		handler.post(run);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("NetMonitorService---onDestroy");
		// animationDrawable is only set once run has executed.
		if (animationDrawable != null)
			animationDrawable.stop();
		handler.removeCallbacks(run);
		handler.removeCallbacks(runTime);
		wm.removeView(view);
		FeedbackClass.getFeedbackClass().setPowerible(null);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("NetMonitorService---onUnbind");
		return super.onUnbind(intent);
	}

}
