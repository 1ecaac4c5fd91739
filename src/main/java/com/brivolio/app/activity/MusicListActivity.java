/*
 * Lists the tracks returned by MusicClass.SelectMusic and hands the tapped row index back to the
 * screen that started it, as an Intent extra named "position". MusicActivity indexes its own
 * SelectMusic result with that number. When the query returns no rows, the list is hidden and an
 * empty-state text is shown instead.
 */
package com.brivolio.app.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolio.app.adapter.MusicAdapter;
import com.brivolio.app.entity.Music;
import com.brivolio.app.method.MusicClass;

import java.util.ArrayList;
import java.util.List;

public class MusicListActivity extends Activity implements AdapterView.OnItemClickListener {

	ListView lv_music_list;

	List<Music> list;

	/**
	 * The MusicClass instance is obtained while the activity is constructed, before onCreate.
	 */
	MusicClass musicClass = MusicClass.Initialize();

	MusicAdapter adapter;

	ContentResolver cr;

	Music music;

	MyApplication application = MyApplication.getInstance();

	TextView tv_music_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_list);
		System.out.println("MusicListActivity---onCreate");
		InitUI();
		InitData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("MusicListActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("MusicListActivity---onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("MusicListActivity---onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("MusicListActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("MusicListActivity---onStop");
	}

	public void InitUI() {
		lv_music_list = (ListView) findViewById(R.id.lv_music_list);
		tv_music_no_data = (TextView) findViewById(R.id.tv_music_no_data);
		lv_music_list.setOnItemClickListener(this);
	}

	/**
	 * Registers this screen with the application as MUSICLISTACTIVITY, queries the tracks, and
	 * fills the list or shows the empty state.
	 */
	public void InitData() {
		application.setActivity(MyApplication.MUSICLISTACTIVITY);
		application.setBaseActivity(this);
		List<Music> musics = new ArrayList<Music>();
		cr = getContentResolver();
		list = musicClass.SelectMusic(cr);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getDuration() >= 120000) {
				musics.add(list.get(i));
			}
		}
		// The adapter receives the full query result, so each row index equals that track's index
		// in the list.
		if (list.size() > 0) {
			adapter = new MusicAdapter(this, list);
			lv_music_list.setAdapter(adapter);
		} else {
			lv_music_list.setVisibility(View.GONE);
			tv_music_no_data.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		setResult(0, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("MusicListActivity---onDestroy");
	}

}
