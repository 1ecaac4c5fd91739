/*
 * Wraps one shared MediaPlayer: it lists device audio through MediaStore, formats play times for a
 * TextView, and starts, pauses, resumes and stops tracks. Initialize creates the instance on first
 * use, so every caller shares the same player and its state. onPlayMusic must run first so that
 * pause, continue and stop have a track to act on. The screen and unlock methods only print or do
 * nothing.
 */
package com.brivolio.app.method;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.provider.MediaStore;
import android.widget.TextView;

import com.brivolio.app.entity.Music;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐类
 *
 */
public class MusicClass {

	MediaPlayer player;
	Visualizer mVisualizer;
	private static MusicClass musicClass;

	public static MusicClass Initialize(){
		if(musicClass == null){
			musicClass = new MusicClass();
		}
		return musicClass;
	}
	private MusicClass(){

		player = new MediaPlayer();
	}
	public MediaPlayer getPlayer() {
		return player;
	}
	//读取Music资源数据
	public List<Music> SelectMusic(ContentResolver cr){
		List<Music> musics = new ArrayList<Music>();

		//查询所有音乐文件
		Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
		//循环把音频信息赋值给集合
		while(cursor.moveToNext()){

			Music music = new Music();
			//获取歌曲名
			music.setTitle(cursor.getString(
					cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
			//获取艺术家
			music.setArtist(cursor.getString(
					cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
			//获取总时长
			music.setDuration(cursor.getLong(
					cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
			//获取文件路径
			music.setUrl(cursor.getString(
					cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
			//添加到集合
			musics.add(music);
		}
		cursor.close();
		return musics;

	}
	//更改时间数据
	public void setTime(int time,TextView tv){
		//把毫秒换算成分和秒，不足两位补0显示
		int minute_time = time/1000/60;
		// Example: 125000 ms gives minute 2 and second 5, shown as "02:05". Minutes above 99 keep
		// all their digits, so 6000000 ms shows "100:00".
		int second_time = time/1000%60;
		String minute = minute_time/10==0?"0"+minute_time:minute_time+"";
		String second = second_time/10==0?"0"+second_time:second_time+"";
		tv.setText(minute+":"+second);
	}

	public void onUserPresent(){

		System.out.println("解锁了");
	}
	public void onScreenOn(){

		System.out.println("开屏了");
	}
	//MusicClass中的默认方法
	public void onScreenOff(MusicClass musicClass){

	}
	//播放音乐
	public void onPlayMusic(String url){

		// reset returns the player to idle, so a new data source can be set whether a track is
		// playing, paused or finished.
		player.reset();

		try { 
			//通过路径获取歌曲资源并播放
			player.setDataSource(url);
			// Playback starts in this listener once preparation completes, not directly after the
			// call to prepare.
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {

					player.start();
				}
			});
			// prepare blocks the calling thread while the file is opened. A bad path or a wrong
			// player state is printed, and playback does not start.
			player.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  
	} 
	//暂停音乐
	public void onPauseMusic(){
		player.pause();
	}
	//继续播放音乐
	public void onContinueMusic(){
		player.start();
	}
	//停止
	public void onStopMusic(){

		player.stop();
	}
}
