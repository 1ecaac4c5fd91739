/*
 * Feeds a ListView one row per Music entry. Title and artist come straight from the entry, and
 * MusicClass.setTime writes the duration text. Unlike the Bluetooth adapter, it holds the caller's
 * list itself. Changes the caller makes to that list therefore show here, though this class never
 * calls notifyDataSetChanged for them.
 */
package com.brivolio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivolio.app.activity.R;
import com.brivolio.app.entity.Music;
import com.brivolio.app.method.MusicClass;

import java.util.List;

/**
 * Rows of tracks: title, artist and duration as mm:ss.
 */
public class MusicAdapter extends BaseAdapter {

	Context context;
	List<Music> list;

	public MusicAdapter(Context context, List<Music> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.music_list_listview, parent, false);
		}
		Music music = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_music_list_listview_title)).setText(music.getTitle());
		((TextView) convertView.findViewById(R.id.tv_music_list_listview_artist)).setText(music.getArtist());
		// The duration is a long of milliseconds narrowed to int. An int holds about 24.8 days of
		// milliseconds (2^31 ms), so any real track length survives the cast.
		MusicClass.Initialize().setTime((int) music.getDuration(),
				(TextView) convertView.findViewById(R.id.tv_music_list_listview_duration));
		return convertView;
	}
}
