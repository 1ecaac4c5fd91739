/*
 * Runs a MediaPlayer inside a bound service: onBind hands out a MusicBinder, whose getService
 * returns this instance so a client can call the playback methods directly. One player is created
 * with the service, reused for every track, and released in onDestroy. onPlayMusic resets it, sets
 * the URL and prepares asynchronously, and the prepared listener starts playback.
 */
package com.brivolio.app.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

public class MusicService extends Service {
	MediaPlayer player = new MediaPlayer();
	MusicBinder musicBinder = new MusicBinder();

	public MediaPlayer getPlayer() {
		return player;
	}

	public void setPlayer(MediaPlayer player) {
		this.player = player;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("MusicService---onCreate");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("MusicService---onStart");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("MusicService---onDestroy");
		player.release();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("MusicService---onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		System.out.println("MusicService---onBind");
		return musicBinder;
	}

	public class MusicBinder extends Binder {

		public MusicService getService() {

			return MusicService.this;
		}

	}

	public void onPlayMusic(String url) {
		// reset returns the player to its idle state, which setDataSource requires, whatever track
		// was loaded or playing before.
		player.reset();
		try {
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					player.start();
				}
			});
			// prepareAsync() returns at once and playback starts when the source is ready;
			// exceptions are only printed, so a bad URL leaves the player silent.
			player.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onPauseMusic() {
		player.pause();
	}

	/**
	 * start resumes from pause; after onStopMusic the player needs preparing again, which only
	 * onPlayMusic does.
	 */
	public void onContinueMusic() {
		player.start();
	}
	public void onStopMusic() {
		player.stop();
	}
}
