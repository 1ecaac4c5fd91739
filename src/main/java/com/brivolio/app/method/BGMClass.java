package com.brivolio.app.method;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 背景音乐类: plays the app's raw sounds on the player it is given.
 */
public class BGMClass {

	Context context;
	MediaPlayer player;

	public BGMClass(Context context, MediaPlayer player) {
		this.context = context;
		this.player = player;
	}

	//从头播放raw中的声音, repeating until it is paused or stopped
	public void onPlayMusic(int rawId) {
		player.reset();
		try {
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.prepare();
			player.setLooping(true);
			player.start();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void onPauseMusic() {
		player.pause();
	}

	public void onContinueMusic() {
		player.start();
	}

	public void onStopMusic() {
		player.stop();
	}
}
