/*
 * A media library provider for tests: it keeps inserted tracks in memory and registers each path
 * with Robolectric's MediaPlayer.
 */
package com.brivolio.stubs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's media library: Android's media provider isn't in Robolectric. It
 * stores the tracks inserted into MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, answers queries
 * from them ordered by title, and lets each track's file play under Robolectric's MediaPlayer
 * for the track's own duration.
 */
public class MediaLibraryStandIn extends ContentProvider {

	private static final String[] COLUMNS = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA };

	private final List<Object[]> tracks = new ArrayList<Object[]>();

	/** Puts the library on this phone, under the media authority. */
	public static void install() {
		Robolectric.setupContentProvider(MediaLibraryStandIn.class, MediaStore.AUTHORITY);
	}

	public static void addTrack(ContentResolver cr, String title, String artist, int durationMs, String path) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		values.put(MediaStore.Audio.Media.DURATION, durationMs);
		values.put(MediaStore.Audio.Media.DATA, path);
		cr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int id = tracks.size() + 1;
		String path = values.getAsString(MediaStore.Audio.Media.DATA);
		int duration = values.getAsInteger(MediaStore.Audio.Media.DURATION);
		tracks.add(new Object[] { id, values.getAsString(MediaStore.Audio.Media.TITLE),
				values.getAsString(MediaStore.Audio.Media.ARTIST), duration, path });
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<Object[]> rows = new ArrayList<Object[]>(tracks);
		rows.sort((a, b) -> ((String) a[1]).compareToIgnoreCase((String) b[1]));
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		for (Object[] row : rows) {
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing, unlike Android's media provider.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
