/*
 * Runs a free-ball game in which the robot moves in a random direction each second while
 * background music plays. The on button sets isStart, posts run and starts the track; the off
 * button clears isStart, removes run, and stops the robot and the music. isStart lets onResume
 * restart the loop and the music after onStop paused them. The taillight is switched on in
 * InitData and off in onDestroy.
 */
package com.brivolio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.brivolio.app.method.BGMClass;
import com.brivolio.app.sdk.InstructClass;

public class GameFreeBallActivity extends Activity implements
	View.OnClickListener {

    InstructClass instructClass;

    MediaPlayer player;
    BGMClass bgmClass;

    Button bt_game_free_ball_on;
    Button bt_game_free_ball_off;

    MyApplication application = MyApplication.getInstance();

    boolean isStart = false;

    /** 主线程消息处理器 */
    Handler handler = new Handler();
    /** 线程 */
    Runnable run = new Runnable() {
	public void run() {

	    // Math.random() is in [0, 1), so the cast gives 0, 1, 2 or 3.
	    int direction = (int) (Math.random() * 4);

	    switch (direction) {
	    case 0: {
		instructClass.processStartMovingBefore();
	    }
		break;

	    case 1: {
		instructClass.processStartMovingAfter();
	    }
		break;

	    case 2: {
		instructClass.processStartSpinLeft();
	    }
		break;

	    case 3: {
		instructClass.processStartSpinRight();
	    }
		break;

	    default:
		break;
	    }

	    // Reposting sends one command per second until a removeCallbacks call ends the chain.
	    handler.postDelayed(run, 1000);

	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	System.out.println("GameFreeBallActivity---onCreate");

	setContentView(R.layout.game_free_ball);

	// BGMClass plays through this player, which onDestroy releases; the volume keys adjust the
	// music stream.
	player = new MediaPlayer();
	bgmClass = new BGMClass(this, player);
	setVolumeControlStream(AudioManager.STREAM_MUSIC);

	InitUI();

	InitData();
    }

    @Override
    protected void onStart() {
	super.onStart();

	System.out.println("GameFreeBallActivity---onStart");

    }

    @Override
    protected void onRestart() {
	super.onRestart();

	System.out.println("GameFreeBallActivity---onRestart");

    }

    @Override
    protected void onResume() {
	super.onResume();

	System.out.println("GameFreeBallActivity---onResume");

	if (isStart) {
	    // Removing any queued run before posting keeps at most one chain running after a resume.
	    handler.removeCallbacks(run);
	    handler.post(run);

	    bgmClass.onContinueMusic();
	}

    }

    @Override
    protected void onPause() {
	super.onPause();

	System.out.println("GameFreeBallActivity---onPause");

    }

    @Override
    protected void onStop() {
	super.onStop();

	System.out.println("GameFreeBallActivity---onStop");

	// The loop stops on every onStop, but the robot and the music are stopped only if a game is
	// running.
	handler.removeCallbacks(run);

	if (isStart) {

	    instructClass.processStopMoving();
	    bgmClass.onPauseMusic();
	}

    }

    public void InitUI() {

	bt_game_free_ball_on = (Button) findViewById(R.id.bt_game_free_ball_on);
	bt_game_free_ball_off = (Button) findViewById(R.id.bt_game_free_ball_off);

	WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	Display display = windowManager.getDefaultDisplay();

	bt_game_free_ball_on.setWidth((int) (display.getWidth() * 0.1));
	bt_game_free_ball_on.setHeight((int) (display.getWidth() * 0.1));

	bt_game_free_ball_off.setWidth((int) (display.getWidth() * 0.1));
	bt_game_free_ball_off.setHeight((int) (display.getWidth() * 0.1));

	bt_game_free_ball_on.setVisibility(View.VISIBLE);
	bt_game_free_ball_off.setVisibility(View.GONE);

	bt_game_free_ball_on.setOnClickListener(this);
	bt_game_free_ball_off.setOnClickListener(this);

    }

    public void InitData() {

	instructClass = InstructClass.Initialize();

	// Registers this activity with the application; onDestroy sets the activity back to
	// NOACTIVITY.
	application.setActivity(MyApplication.GAMEFREEBALLACTIVITY);
	application.setBaseActivity(this);

	instructClass.processONTaillight();

    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.bt_game_free_ball_on: {
	    bt_game_free_ball_on.setVisibility(View.GONE);
	    bt_game_free_ball_off.setVisibility(View.VISIBLE);

	    isStart = true;

	    handler.post(run);

	    bgmClass.onPlayMusic(R.raw.free_ball);

	}
	    break;

	case R.id.bt_game_free_ball_off: {
	    bt_game_free_ball_on.setVisibility(View.VISIBLE);
	    bt_game_free_ball_off.setVisibility(View.GONE);

	    isStart = false;

	    handler.removeCallbacks(run);

	    instructClass.processStopMoving();

	    bgmClass.onStopMusic();

	}
	    break;

	default:
	    break;
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();

	System.out.println("GameFreeBallActivity---onDestroy");

	instructClass.processOFFTaillight();

	if (isStart) {

	    bgmClass.onStopMusic();
	}
	// The player is released on every destroy, after the music is stopped if a game was running.
	player.release();

	application.setActivity(MyApplication.NOACTIVITY);
    }

}
