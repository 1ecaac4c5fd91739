/*
 * When the screen turns off, it stops motion and music through static members of MusicActivity. It
 * calls processStopMoving, pauses the player, updates visibility, clears both run flags and
 * removes both runnables from the shared handler. Other broadcasts are ignored.
 */
package com.brivolio.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivolio.app.activity.MusicActivity;

public class PowerReceiver extends BroadcastReceiver {
	final String SYSTEM_DIALOG_REASON_KEY = "reason";
	final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	public PowerReceiver(){
		
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
				if(Intent.ACTION_SCREEN_OFF.equals(action)){
					//屏幕灭了停止一切
			MusicActivity.instructClass.processStopMoving();
			MusicActivity.musicClass.onPauseMusic(); 
			MusicActivity.setVisibility();
			MusicActivity.ishandler_run = false;
			MusicActivity.ishandler_run_twirl = false;
			// Removing both runnables keeps queued repeats from running after the screen goes off.
			MusicActivity.handler.removeCallbacks(MusicActivity.run);
			MusicActivity.handler.removeCallbacks(MusicActivity.run_twirl);
			
		}
	}

}
