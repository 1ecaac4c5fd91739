/*
 * Exercises the music feature under Robolectric. Three tracks are put in a media library in setUp
 * and feed the list screen. A picked row returns to MusicActivity as an activity result and plays
 * on Robolectric's MediaPlayer for the track's duration, while a connected robot receives dance
 * frames. Track ends, dance timers and seek-bar updates are reached by advancing the clock with
 * Apps.idle. MusicActivity's static player, buttons and ball view are read directly. Other tests
 * cover the OpenGL ball's framing, the screen-off and media-button broadcasts, and the bound
 * MusicService.
 */
package com.brivolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivolio.app.Apps;
import com.brivolio.app.sdk.InstructClass;
import com.brivolio.app.service.MusicService;
import com.brivolio.app.view.BallRenderer;
import com.brivolio.stubs.MediaLibraryStandIn;
import com.brivolio.stubs.RobotStandIn;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.microedition.khronos.opengles.GL10;

/** Music: the list, playing, dancing, the screen going off, the media key and the service. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	private Context app;

	@Before
	public void setUp() {
		Apps.reset();
		app = RuntimeEnvironment.getApplication();
		// install must run before addTrack so the inserts reach the library provider.
		MediaLibraryStandIn.install();
		// Tracks are added out of title order and last 3 s, 65 s and 4 s. Sorted by title they
		// become Alpha (row 0), Beta (row 1) and Gamma (row 2).
		MediaLibraryStandIn.addTrack(app.getContentResolver(), "Beta", "Bea", 3000, "/sdcard/Music/beta.mp3");
		MediaLibraryStandIn.addTrack(app.getContentResolver(), "Alpha", "Al", 65000, "/sdcard/Music/alpha.mp3");
		MediaLibraryStandIn.addTrack(app.getContentResolver(), "Gamma", "Gam", 4000, "/sdcard/Music/gamma.mp3");
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Picks a row of the track list, as the list screen hands it back. */
	private static void pick(MusicActivity music, int row) {
		Apps.tap(music.findViewById(R.id.bt_music_list));
		// The request intent is captured before the list opens, because receiveResult below
		// delivers the list's result against it.
		Intent open = shadowOf(music).peekNextStartedActivityForResult().intent;
		MusicListActivity list = Apps.next(music, MusicListActivity.class);
		ListView rows = list.findViewById(R.id.lv_music_list);
		Apps.tap(rows.getChildAt(row));
		// Tapping a row must finish the list screen; its result code and intent are then passed to
		// MusicActivity by hand.
		assertTrue(list.isFinishing());
		shadowOf(music).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// A short idle lets the work posted by the result run.
		Apps.idle(10);
	}

	@Test
	public void listShowsTheLibraryByTitle() {
		MusicActivity music = Apps.start(MusicActivity.class);
		Apps.tap(music.findViewById(R.id.bt_music_list));
		MusicListActivity list = Apps.next(music, MusicListActivity.class);
		ListView rows = list.findViewById(R.id.lv_music_list);
		// Alpha is listed first although it was added second.
		assertEquals(3, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("Alpha", text(first, R.id.tv_music_list_listview_title));
		assertEquals("Al", text(first, R.id.tv_music_list_listview_artist));
		// 65000 ms is shown as minutes and seconds, two digits each.
		assertEquals("01:05", text(first, R.id.tv_music_list_listview_duration));
	}

	@Test
	public void emptyLibrarySaysSo() {
		// The library's delete removes nothing, so install() is called again to register a new,
		// empty library.
		app.getContentResolver().delete(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
		MediaLibraryStandIn.install();
		MusicListActivity list = Apps.start(MusicListActivity.class);
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_music_no_data).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.lv_music_list).getVisibility());
	}

	@Test
	public void pickedTrackPlaysAndTheRobotDances() {
		RobotStandIn robot = Apps.connected();
		MusicActivity music = Apps.start(MusicActivity.class);
		// Row 1 is Beta, the 3-second track.
		pick(music, 1);
		assertTrue(MusicActivity.player.isPlaying());
		assertEquals("Beta", text(music.getWindow().getDecorView(), R.id.tv_music_song_title));
		assertEquals("00:03", text(music.getWindow().getDecorView(), R.id.tv_music_total_time));
		assertEquals(View.VISIBLE, MusicActivity.bt_music_pause.getVisibility());
		// The ball's Y angle is kept so the test can check that dancing also turns the ball on
		// screen.
		float swing = MusicActivity.ballView.renderer.ballClass.mAngleY;
		// One music frame goes out as soon as playback starts, and a second one within the next
		// 500 ms of idle time.
		assertEquals(1, Apps.sent(robot, InstructClass.CODE_MUSIC).size());
		Apps.idle(500);
		assertEquals(2, Apps.sent(robot, InstructClass.CODE_MUSIC).size());
		assertTrue(swing != MusicActivity.ballView.renderer.ballClass.mAngleY);
	}

	@Test
	public void ballFitsItsViewWithItsOutline() {
		float[] frustum = new float[6];
		float[] at = new float[3];
		// A GL10 proxy records only the arguments of glFrustumf (left, right, bottom, top, near,
		// far) and glTranslatef (x, y, z); every other call returns null.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			if (method.getName().equals("glFrustumf") || method.getName().equals("glTranslatef")) {
				float[] into = method.getName().equals("glFrustumf") ? frustum : at;
				for (int i = 0; i < args.length; i++) {
					into[i] = (Float) args[i];
				}
			}
			return null;
		});
		BallRenderer renderer = new BallRenderer(app);
		// A portrait 1080 × 1920 surface.
		renderer.onSurfaceChanged(gl, 1080, 1920);
		renderer.onDrawFrame(gl);
		// the unit ball's outline, at its depth d, lies d / sqrt(d * d - 1) from its centre
		float d = -at[2];
		float outline = (float) (d / Math.sqrt(d * d - 1));
		float scale = d / frustum[4];
		assertTrue(frustum[1] * scale > outline && frustum[3] * scale > outline);
	}

	@Test
	public void everyDanceMoveComesUpInALongTrack() {
		// Delta lasts 1,200,000 ms, 20 minutes, and sorts in as row 2, after Alpha and Beta.
		MediaLibraryStandIn.addTrack(app.getContentResolver(), "Delta", "Del", 1200000, "/sdcard/Music/delta.mp3");
		RobotStandIn robot = Apps.connected();
		MusicActivity music = Apps.start(MusicActivity.class);
		pick(music, 2);
		Apps.idle(1200000);
		Set<Byte> moves = new HashSet<Byte>();
		for (byte[] frame : Apps.sent(robot, InstructClass.CODE_MUSIC)) {
			// Byte 3 of a music frame is the move number.
			moves.add(frame[3]);
		}
		// 2400 picks of 27 moves
		assertEquals(27, moves.size());
	}

	@Test
	public void nextPreviousPauseAndSeek() {
		MusicActivity music = Apps.start(MusicActivity.class);
		pick(music, 0);
		View screen = music.getWindow().getDecorView();
		// Next from Alpha goes to Beta; previous goes back to Alpha and shows its 01:05 total
		// again.
		Apps.tap(music.findViewById(R.id.bt_music_next));
		assertEquals("Beta", text(screen, R.id.tv_music_song_title));
		Apps.tap(music.findViewById(R.id.bt_music_previous));
		assertEquals("Alpha", text(screen, R.id.tv_music_song_title));
		assertEquals("01:05", text(screen, R.id.tv_music_total_time));

		Apps.tap(music.findViewById(R.id.bt_music_pause));
		assertFalse(MusicActivity.player.isPlaying());
		assertEquals(View.VISIBLE, MusicActivity.bt_music_play.getVisibility());
		Apps.tap(music.findViewById(R.id.bt_music_play));
		assertTrue(MusicActivity.player.isPlaying());

		SeekBar seek = music.findViewById(R.id.sb_music);
		// the middle of second 30, whatever the slider's pixel steps
		Apps.drag(seek, 30500);
		assertEquals("00:30", text(screen, R.id.tv_music_current_time));
		// A second of idle playback after the seek must move the bar past the position read here,
		// so the bar keeps updating after a seek.
		int at = MusicActivity.player.getCurrentPosition();
		assertEquals(30, at / 1000);
		Apps.idle(1000);
		assertTrue(seek.getProgress() > at);
	}

	@Test
	public void lastTrackEndingResetsTheScreen() {
		MusicActivity music = Apps.start(MusicActivity.class);
		pick(music, 1);
		// Beta ends at 3 s, so by 3.5 s the next row, Gamma, is playing.
		Apps.idle(3500);
		assertEquals("Gamma", text(music.getWindow().getDecorView(), R.id.tv_music_song_title));
		// Gamma's 4 s have run out by 8 s in all. No row follows it, so the title and the total
		// time are cleared.
		Apps.idle(4500);
		View screen = music.getWindow().getDecorView();
		assertEquals("", text(screen, R.id.tv_music_song_title));
		assertEquals("00:00", text(screen, R.id.tv_music_total_time));
		assertEquals(View.VISIBLE, MusicActivity.bt_music_play.getVisibility());
		// Play after the list has ended starts nothing.
		Apps.tap(music.findViewById(R.id.bt_music_play));
		assertFalse(MusicActivity.player.isPlaying());
	}

	@Test
	public void screenOffStopsTheRobotAndTheMusic() {
		RobotStandIn robot = Apps.connected();
		MusicActivity music = Apps.start(MusicActivity.class);
		pick(music, 1);
		// The broadcast goes to the application, so it reaches whatever receiver the music screen
		// registered.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Apps.idle(10);
		// The last frame written must carry the stop code.
		assertEquals(InstructClass.CODE_STOP, Apps.last(robot)[2]);
		assertFalse(MusicActivity.player.isPlaying());
		assertEquals(View.VISIBLE, MusicActivity.bt_music_play.getVisibility());
		// No further dance frames may appear during 2 s of idle time.
		int moves = Apps.sent(robot, InstructClass.CODE_MUSIC).size();
		Apps.idle(2000);
		assertEquals(moves, Apps.sent(robot, InstructClass.CODE_MUSIC).size());
	}

	@Test
	public void mediaPlayKeyNudgesTheVolume() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Starting at maximum volume means a raise has no visible effect, and only the lowering
		// after it can be seen.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
		Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON);
		key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
		app.sendBroadcast(key);
		Apps.idle(10);
		// A media-next key leaves the volume as it was.
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// raised first (already at the top), then lowered
		key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
		app.sendBroadcast(key);
		Apps.idle(10);
		assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void boundServicePlaysAFile() {
		// The service is created and bound directly, with no screen, and plays a path that setUp
		// registered with the media player.
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		MusicService.MusicBinder binder = (MusicService.MusicBinder) service.onBind(new Intent(app, MusicService.class));
		binder.getService().onPlayMusic("/sdcard/Music/gamma.mp3");
		Apps.idle(10);
		assertTrue(service.getPlayer().isPlaying());
		binder.getService().onPauseMusic();
		assertFalse(service.getPlayer().isPlaying());
	}
}
