/*
 * Plays tracks from the device's media store on the player owned by MusicClass, and while a track
 * plays it sends random InstructClass movement commands and rocks a rendered ball. The periodic
 * work is done by two static runnables on one static Handler, each rescheduling itself every 500
 * ms. The first, run, updates the seek bar and time labels and moves to the next track when one
 * ends. The second, run_twirl, picks a movement and swings the ball. Each track change follows the
 * same order: set position, call onPlayMusic, cancel and repost both runnables, then read the new
 * duration for the seek bar maximum, title and total time. Pause, back and a finished last track
 * remove both callbacks and call MovingRightStartAndStop.
 */
package com.brivolio.app.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivolio.app.entity.Music;
import com.brivolio.app.method.MusicClass;
import com.brivolio.app.receiver.PowerReceiver;
import com.brivolio.app.sdk.InstructClass;
import com.brivolio.app.view.BallRenderer;
import com.brivolio.app.view.BallView;

import java.util.List;

public class MusicActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private Visualizer mVisualizer;

	private int mCaptureRate;

	private Button bt_help;

	private RelativeLayout rl_help;

	Intent intent_service;

	/**
	 * Public and static so the static runnables can reach it; the code always shows and hides it
	 * as a pair with bt_music_pause, so only one of the two is visible after each change.
	 */
	public static Button bt_music_play;

	Button bt_music_list, bt_music_previous;

	FrameLayout fl_music_qiu;

	/**
	 * Static so the static runnables and helpers can update the labels without an activity
	 * reference.
	 */
	static TextView tv_music_current_time, tv_music_total_time,
			tv_music_song_title;

	static SeekBar sb_music;

	/**
	 * Index into listMusic of the current track, or -1 when none is selected; -1 disables
	 * previous, next and play, and it is reset to -1 after the last track finishes.
	 */
	static int position = -1;

	static Music music;

	/**
	 * Replaced in InitData by musicClass.getPlayer(), so every duration and position read here
	 * comes from the player MusicClass plays on.
	 */
	public static MediaPlayer player;

	/**
	 * Result of SelectMusic in InitData; position and the index returned by the list screen are
	 * both used as indexes into it.
	 */
	public static List<Music> listMusic;

	public static MusicClass musicClass;

	public static InstructClass instructClass;

	/**
	 * Last value the user dragged the seek bar to, in milliseconds, which onStopTrackingTouch
	 * passes to seekTo.
	 */
	int progress = 0;

	public static Button bt_music_pause;

	Button bt_music_next;

	/**
	 * Set true by run itself; the previous, next and result paths check it before removing run's
	 * callback and reposting.
	 */
	public static boolean ishandler_run = false;

	public static boolean ishandler_run_twirl = false;

	int quadrant = 1;
	int mAngle = 0;

	static BallRenderer renderer = new BallRenderer();

	/**
	 * Static so run_twirl can rotate and redraw it; created and added to fl_music_qiu in InitUI.
	 */
	static BallView ballView;

	/**
	 * Read while the activity is constructed, so MyApplication.onCreate must already have set its
	 * static instance.
	 */
	MyApplication application = MyApplication.getInstance();

	int i = 0;

	// 灭屏时停止机器人和音乐
	PowerReceiver powerReceiver = new PowerReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music);
		System.out.println("MusicActivity---onCreate");
		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// InitUI must run first, because the views it finds are what the rest of the code updates
		// once InitData has loaded the player and list.
		InitUI();
		InitData();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("MusicActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("MusicActivity---onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("MusicActivity---onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("MusicActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("MusicActivity---onStop");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (player != null)
				if (player.isPlaying()) {
					player.stop();
				}
			instructClass.MovingRightStartAndStop();
			ishandler_run = false;
			ishandler_run_twirl = false;
			if (run != null)
				handler.removeCallbacks(run);
			if (run_twirl != null)
				handler.removeCallbacks(run_twirl);
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each transport button is sized to 9% of the display height and the list button to 10%. For
	 * example, a 1280 px tall display gives 115 px and 128 px.
	 */
	public void InitUI() {
		fl_music_qiu = (FrameLayout) findViewById(R.id.fl_music_qiu);
		tv_music_current_time = (TextView) findViewById(R.id.tv_music_current_time);
		tv_music_total_time = (TextView) findViewById(R.id.tv_music_total_time);
		tv_music_song_title = (TextView) findViewById(R.id.tv_music_song_title);
		bt_music_previous = (Button) findViewById(R.id.bt_music_previous);
		bt_music_next = (Button) findViewById(R.id.bt_music_next);
		bt_music_pause = (Button) findViewById(R.id.bt_music_pause);
		bt_music_play = (Button) findViewById(R.id.bt_music_play);
		bt_music_list = (Button) findViewById(R.id.bt_music_list);
		sb_music = (SeekBar) findViewById(R.id.sb_music);
		bt_help = (Button) findViewById(R.id.bt_help);
		bt_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_help.setVisibility(View.VISIBLE);
			}
		});
		// rl_help is found after the help listener is registered; that listener only reads it when
		// clicked, so the field is set by then.
		rl_help = (RelativeLayout) findViewById(R.id.rl_help);
		rl_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_help.setVisibility(View.GONE);
			}
		});
		ballView = new BallView(this);
		fl_music_qiu.addView(ballView);
		WindowManager m = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		bt_music_previous.setWidth((int) (d.getHeight() * 0.09));
		bt_music_previous.setHeight((int) (d.getHeight() * 0.09));
		bt_music_play.setWidth((int) (d.getHeight() * 0.09));
		bt_music_play.setHeight((int) (d.getHeight() * 0.09));
		bt_music_pause.setWidth((int) (d.getHeight() * 0.09));
		bt_music_pause.setHeight((int) (d.getHeight() * 0.09));
		bt_music_next.setWidth((int) (d.getHeight() * 0.09));
		bt_music_next.setHeight((int) (d.getHeight() * 0.09));
		bt_music_list.setWidth((int) (d.getHeight() * 0.1));
		bt_music_list.setHeight((int) (d.getHeight() * 0.1));
		bt_music_previous.setOnClickListener(this);
		bt_music_next.setOnClickListener(this);
		bt_music_pause.setOnClickListener(this);
		bt_music_play.setOnClickListener(this);
		bt_music_list.setOnClickListener(this);
		sb_music.setOnSeekBarChangeListener(this);
	}

	/**
	 * Registers this screen with the application as MUSICACTIVITY. It then gets the MusicClass and
	 * InstructClass instances, takes MusicClass's player, and loads the track list.
	 */
	public void InitData() {
		application.setActivity(MyApplication.MUSICACTIVITY);
		application.setBaseActivity(this);
		player = new MediaPlayer();
		musicClass = MusicClass.Initialize();
		instructClass = InstructClass.Initialize();
		player.release();
		player = musicClass.getPlayer();
		ContentResolver cr = getContentResolver();
		listMusic = musicClass.SelectMusic(cr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_music_previous:// 上一首
			if (position != -1) {
				if (position > 0) {
					position--;
					music = listMusic.get(position);
					musicClass.onPlayMusic(music.getUrl());
					if (ishandler_run) {
						ishandler_run = false;
						handler.removeCallbacks(run);
					}
					if (ishandler_run_twirl) {
						ishandler_run_twirl = false;
						handler.removeCallbacks(run_twirl);
					}
					// Reposting after the removals leaves one queued instance of each loop rather
					// than two polling in parallel.
					handler.post(run);
					handler.post(run_twirl);
					// Read after onPlayMusic so the seek bar maximum and total time describe the
					// new track.
					int time = player.getDuration();
					setMax();
					setTitle(music);
					musicClass.setTime(time, tv_music_total_time);
					bt_music_play.setVisibility(View.GONE);
					bt_music_pause.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.bt_music_play:// 播放
			if (position != -1) {
				musicClass.onContinueMusic();
				setVisibility();
				handler.post(run);
				handler.post(run_twirl);
			}
			break;
		case R.id.bt_music_pause:// 暂停
			// Pause has no position guard: it always sends the stop command, pauses and cancels
			// both loops.
			instructClass.MovingRightStartAndStop();
			musicClass.onPauseMusic();
			setVisibility();
			ishandler_run = false;
			ishandler_run_twirl = false;
			handler.removeCallbacks(run);
			handler.removeCallbacks(run_twirl);
			break;
		case R.id.bt_music_next:// 下一首
			if (position != -1) {
				if (position < listMusic.size() - 1) {
					position++;
					music = listMusic.get(position);
					musicClass.onPlayMusic(music.getUrl());
					if (ishandler_run) {
						ishandler_run = false;
						handler.removeCallbacks(run);
					}
					if (ishandler_run_twirl) {
						ishandler_run_twirl = false;
						handler.removeCallbacks(run_twirl);
					}
					handler.post(run);
					handler.post(run_twirl);
					int time = player.getDuration();
					setMax();
					setTitle(music);
					musicClass.setTime(time, tv_music_total_time);
					bt_music_play.setVisibility(View.GONE);
					bt_music_pause.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.bt_music_list:// 列表
			Intent intent = new Intent(this, MusicListActivity.class);
			// Request code 0; the chosen index comes back through onActivityResult.
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

	private static void front() {
		instructClass.MovingByMusic26();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				instructClass.MovingByMusic27();
			}
		}, 2000);
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created at class initialisation, so it is bound to the looper of the thread that first loads
	 * this class; all three runnables post to it.
	 */
	public static Handler handler = new Handler();

	public static Runnable run = new Runnable() {

		@Override
		public void run() {
			ishandler_run = true;
			// Compares whole seconds. A maximum of 215432 ms gives 215, and a position of 215010
			// ms also gives 215, so the track counts as finished. l != 0 skips the check while no
			// duration has been set.
			int l = sb_music.getMax() / 1000;
			int c = player.getCurrentPosition() / 1000;
			// Current track has finished: stop, or move on to the next one
			if (l == c && l != 0) {
				System.out.println("我来了");
				handler.removeCallbacks(run);
				handler.removeCallbacks(run_twirl);
				instructClass.MovingRightStartAndStop();
				// After the last track the screen returns to the idle state with position -1;
				// otherwise the next track is started and both loops are reposted.
				if (position == listMusic.size() - 1) {
					bt_music_play.setVisibility(View.VISIBLE);
					bt_music_pause.setVisibility(View.GONE);
					position = -1;
					sb_music.setProgress(0);
					tv_music_current_time.setText("00:00");
					tv_music_total_time.setText("00:00");
					tv_music_song_title.setText(null);
				} else {
					position++;
					music = listMusic.get(position);
					musicClass.onPlayMusic(music.getUrl());
					handler.post(run);
					handler.post(run_twirl);
					int time = player.getDuration();
					setMax();
					setTitle(music);
					musicClass.setTime(time, tv_music_total_time);
					bt_music_play.setVisibility(View.GONE);
					bt_music_pause.setVisibility(View.VISIBLE);
				}
			} else {
				// isProgress is false while the user drags, so the poll does not overwrite the
				// thumb being moved.
				if (isProgress) {
					sb_music.setProgress(player.getCurrentPosition());
					musicClass.setTime(player.getCurrentPosition(),
							tv_music_current_time);
				}
				// Only the unfinished branch reschedules itself; in the finished branch polling
				// continues only through the repost after starting the next track.
				handler.postDelayed(run, 500);
			}
		}
	};

	public static Runnable run_twirl = new Runnable() {

		@Override
		public void run() {
			ishandler_run_twirl = true;
			// Yields 0 to 26 inclusive, each mapped to one MovingByMusic call.
			int d = (int) (Math.random() * 27);
			switch (d) {
			case 0:
				instructClass.MovingByMusic1();
				break;
			case 1:
				instructClass.MovingByMusic2();
				break;
			case 2:
				instructClass.MovingByMusic3();
				break;
			case 3:
				instructClass.MovingByMusic4();
				break;
			case 4:
				instructClass.MovingByMusic5();
				break;
			case 5:
				instructClass.MovingByMusic6();
				break;
			case 6:
				instructClass.MovingByMusic7();
				break;
			case 7:
				instructClass.MovingByMusic8();
				break;
			case 8:
				instructClass.MovingByMusic9();
				break;
			case 9:
				instructClass.MovingByMusic10();
				break;
			case 10:
				instructClass.MovingByMusic11();
				break;
			case 11:
				instructClass.MovingByMusic12();
				break;
			case 12:
				instructClass.MovingByMusic13();
				break;
			case 13:
				instructClass.MovingByMusic14();
				break;
			case 14:
				instructClass.MovingByMusic15();
				break;
			case 15:
				instructClass.MovingByMusic16();
				break;
			case 16:
				instructClass.MovingByMusic17();
				break;
			case 17:
				instructClass.MovingByMusic18();
				break;
			case 18:
				instructClass.MovingByMusic19();
				break;
			case 19:
				instructClass.MovingByMusic20();
				break;
			case 20:
				instructClass.MovingByMusic21();
				break;
			case 21:
				instructClass.MovingByMusic22();
				break;
			case 22:
				instructClass.MovingByMusic23();
				break;
			case 23:
				instructClass.MovingByMusic24();
				break;
			case 24:
				instructClass.MovingByMusic25();
				break;
			case 25:
				instructClass.MovingByMusic26();
				break;
			case 26:
				instructClass.MovingByMusic27();
				break;
			}
			// The angle moves in steps of 10 between -50 and 50 and reverses at each bound. From 0
			// it goes 10, 20 … 50, then 40 … -50, then back up, so one full swing takes 20 calls,
			// or 10 s at 500 ms.
			System.out.println(swingAngle);
			if (swingAngle >= 50) {
				isSwingRising = false;
			} else if (swingAngle <= -50) {
				isSwingRising = true;
			}
			if (isSwingRising) {
				swingAngle += 10;
			} else {
				swingAngle -= 10;
			}
			ballView.renderer.ballClass.mAngleY = swingAngle;
			ballView.requestRender();
			// Reschedules itself unconditionally; only removeCallbacks on run_twirl stops the
			// movement and swing.
			handler.postDelayed(run_twirl, 500);
		}
	};

	static int swingAngle = 0;
	static boolean isSwingRising = true;

	/**
	 * The maximum is the duration in milliseconds, so seek bar progress, getCurrentPosition and
	 * seekTo all use the same unit.
	 */
	public static void setMax() {
		sb_music.setMax(player.getDuration());
	}

	public static void setTitle(Music music) {
		tv_music_song_title.setText(music.getTitle());
	}

	/**
	 * Derives which button is shown from the player's actual state rather than from the button
	 * that was pressed.
	 */
	public static void setVisibility() {
		if (player.isPlaying()) {
			bt_music_play.setVisibility(View.GONE);
			bt_music_pause.setVisibility(View.VISIBLE);
		} else {
			bt_music_play.setVisibility(View.VISIBLE);
			bt_music_pause.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is null when the list screen closes without a choice, for example on back.
		// resultCode is not checked, so any returned Intent starts playback of the chosen index.
		if (data != null) {
			position = data.getExtras().getInt("position");
			music = listMusic.get(position);
			musicClass.onPlayMusic(music.getUrl());
			if (ishandler_run)
				handler.removeCallbacks(run);
			if (ishandler_run_twirl)
				handler.removeCallbacks(run_twirl);
			handler.post(run);
			handler.post(run_twirl);
			int time = player.getDuration();
			setMax();
			setTitle(music);
			musicClass.setTime(time, tv_music_total_time);
			bt_music_play.setVisibility(View.GONE);
			bt_music_pause.setVisibility(View.VISIBLE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Cleared while the seek bar is being dragged and set again on release; run reads it to decide
	 * whether to update progress.
	 */
	static boolean isProgress = true;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags are handled, so the progress run sets does not feed back into the stored
		// value; the current-time label follows the thumb live.
		if (fromUser) {
			this.progress = progress;
			musicClass.setTime(progress, tv_music_current_time);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isProgress = false;
		sb_music.setProgress(progress);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isProgress = true;
		// Applies the dragged value only on release, so the player seeks once per drag instead of
		// on every move.
		player.seekTo(progress);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.err.println("MusicActivity---onDestroy");
		// Balances the registerReceiver in onCreate; unlike back and pause, destroying the screen
		// does not remove the handler callbacks.
		unregisterReceiver(powerReceiver);
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
				// The player is MusicClass's shared one, which the next music screen plays on again.
				player.reset();
			}
		}
		instructClass.MovingRightStartAndStop();
	}

}
