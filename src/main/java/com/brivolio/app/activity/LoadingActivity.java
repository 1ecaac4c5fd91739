/*
 * Shows a splash screen that swaps its image at 1.5 s and 3 s, then at 4 s opens MainActivity and
 * finishes itself. Each timed Runnable only posts a numbered message back to the same handler,
 * which does the view and navigation work on the main thread. onDestroy clears whatever is still
 * queued.
 */
package com.brivolio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class LoadingActivity extends Activity {
	private ImageView ic_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		ic_loading = (ImageView) findViewById(R.id.iv_loading);
		// All three delays are measured from onCreate, not chained, so each step's time is
		// absolute.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 1500);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(2);
			}
		}, 3000);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(3);
			}
		}, 4000);

	}

	/**
	 * Message 1 and 2 set the splash images, and 3 navigates and finishes; other numbers are
	 * ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ic_loading.setImageResource(R.drawable.splash_one);
				break;

			case 2:
				ic_loading.setImageResource(R.drawable.splash);
				break;

			case 3:
				startActivity(new Intent(LoadingActivity.this, MainActivity.class));
				finish();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left early opens nothing after it is gone.
		handler.removeCallbacksAndMessages(null);
	}

}
