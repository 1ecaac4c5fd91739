/*
 * Robolectric tests of the splash screen's timing and of the main screen's buttons, help panel and
 * quit dialog. Each test starts from Apps.reset and checks either which drawable a view shows,
 * read from the shadow's resource id, or which activity a tap started.
 */
package com.brivolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivolio.app.activity.ControlActivity1;
import com.brivolio.app.activity.GameGolfActivity;
import com.brivolio.app.activity.LightActivity;
import com.brivolio.app.activity.LoadingActivity;
import com.brivolio.app.activity.MainActivity;
import com.brivolio.app.activity.MusicActivity;
import com.brivolio.app.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The splash and the main screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		Apps.reset();
	}

	/**
	 * The resource id the drawable was created from, so a shown image can be compared with
	 * R.drawable constants.
	 */
	private static int shown(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void splashShowsTwoImagesThenOpensMain() {
		LoadingActivity loading = Apps.start(LoadingActivity.class);
		ImageView image = loading.findViewById(R.id.iv_loading);
		// At 1.5 s the first splash image is up and at 3 s the second, with no activity started
		// yet. Main follows within another second, and the splash then finishes.
		Apps.idle(1500);
		assertEquals(R.drawable.splash_one, shown(image));
		Apps.idle(1500);
		assertEquals(R.drawable.splash, shown(image));
		assertNull(shadowOf(loading).peekNextStartedActivity());
		Apps.idle(1000);
		Apps.next(loading, MainActivity.class);
		assertTrue(loading.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
	public void mainButtonsOpenTheirScreens() {
		MainActivity main = Apps.start(MainActivity.class);
		// With native text measuring, a line count of one shows that the disconnect label fits its
		// button.
		assertEquals(1, ((TextView) main.findViewById(R.id.bt_bluetooth_disconnect)).getLineCount());
		// Main stays the current screen throughout, so all four buttons are tapped on the same
		// instance.
		Apps.tap(main.findViewById(R.id.bt_drive));
		Apps.next(main, ControlActivity1.class);
		Apps.tap(main.findViewById(R.id.bt_game));
		Apps.next(main, GameGolfActivity.class);
		Apps.tap(main.findViewById(R.id.bt_music));
		Apps.next(main, MusicActivity.class);
		Apps.tap(main.findViewById(R.id.bt_setting));
		Apps.next(main, LightActivity.class);
	}

	@Test
	public void helpShowsUntilTapped() {
		MainActivity main = Apps.start(MainActivity.class);
		View help = main.findViewById(R.id.ll_help);
		// The help panel opens from bt_help and closes on a tap on the panel itself.
		Apps.tap(main.findViewById(R.id.bt_help));
		assertEquals(View.VISIBLE, help.getVisibility());
		Apps.tap(help);
		assertEquals(View.GONE, help.getVisibility());
	}

	@Test
	public void backAsksBeforeQuitting() {
		MainActivity main = Apps.start(MainActivity.class);
		// onKeyDown is called directly with a back event, so the dialog that appears is the main
		// screen's own.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog quit = ShadowDialog.getLatestDialog();
		// The centre button dismisses the dialog without finishing main. A second back opens a
		// fresh dialog whose ok button does finish it.
		Apps.tap(quit.findViewById(R.id.bt_main_quit_center));
		assertTrue(!quit.isShowing() && !main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Apps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_main_quit_ok));
		assertTrue(main.isFinishing());
	}
}
