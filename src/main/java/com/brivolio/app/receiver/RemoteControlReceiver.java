/*
 * Handles media button broadcasts. A play key raises the music stream volume one step and then
 * lowers it one step, with the system volume panel shown. The level usually ends where it started,
 * but at maximum volume the raise has no effect, so the net change is one step down. Other keys
 * and actions are ignored.
 */
package com.brivolio.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

public class RemoteControlReceiver extends BroadcastReceiver {

	private AudioManager mgr;
	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();

		// 媒体按键广播
		if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
			// The key action is not checked, so both the press and the release of the play key
			// trigger the volume steps.
			KeyEvent event = intent
					.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			int keyCode = event.getKeyCode();
			// 播放键：先调高再调低音量
			if (KeyEvent.KEYCODE_MEDIA_PLAY == keyCode) {
				mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);  
				mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);  
			}
		}
	}
}
