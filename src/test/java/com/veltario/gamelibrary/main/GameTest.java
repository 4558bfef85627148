/*
 * Robolectric tests play the game screen in levels and endless mode by setting the stick and ball
 * angles on its upper view directly. controller() starts GameActivity with a modeType extra.
 * begin() taps once and then idles the looper for 500 ms with the ball kept clear of the stick.
 * tap() sets the stick on the ball or opposite it, draws one frame and then taps, and restart()
 * follows a game over. Assertions read the activity's labels and the shared preferences for level,
 * high score and coins. Other tests cover the how-to-play page, leaving with back, the hard
 * setting and a game over without network.
 */
package com.veltario.gamelibrary.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dev.online.tracker.MainActivity;
import com.dev.online.tracker.Phone;
import com.dev.online.tracker.R;
import com.dev.online.tracker.StaticVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Before
	public void setUp() {
		Phone.ready();
		// a returning player: the how-to-play page was shown before
		Phone.prefs().edit().putBoolean("firstTime", false).commit();
	}

	private ActivityController<GameActivity> controller(String modeType) {
		Intent i = new Intent(Phone.context(), GameActivity.class).putExtra("modeType", modeType);
		// setup() runs the activity through resume, so the views are ready to tap.
		return Robolectric.buildActivity(GameActivity.class, i).setup();
	}

	private GameActivity start(String modeType) {
		return controller(modeType).get();
	}

	private void touch(GameActivity a) {
		// A single ACTION_DOWN at the top-left corner acts as the tap; no up event follows.
		a.upperView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Lets the ring animation end; the ball is put opposite the moving stick so it is not passed meanwhile. */
	private void settle(GameActivity a) {
		// For example, a stick at 300 puts the ball at 120; % 360 keeps the angle in 0 to 359.
		a.upperView.ball_angle = (a.upperView.stick_angle + 180) % 360;
		// Advances the looper clock by 500 ms, running whatever was posted for that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The first tap starts the game. */
	private void begin(GameActivity a) {
		touch(a);
		settle(a);
		assertFalse(a.inAnimation);
	}

	/** After a game over: the ring fades out, then a tap restarts. */
	private void restart(GameActivity a) {
		settle(a);
		begin(a);
	}

	/** A tap with the stick on the ball (hit) or opposite it (miss). */
	private void tap(GameActivity a, boolean hit) {
		CustomUpperImageView v = a.upperView;
		// A miss puts the stick half a turn away: a ball at 10 gives a stick at 190.
		v.stick_angle = hit ? v.ball_angle : (v.ball_angle + 180) % 360;
		v.draw(new Canvas(Bitmap.createBitmap(a.screenWidth, a.screenHeight, Bitmap.Config.ARGB_8888)));
		touch(a);
	}

	private String ballsLeft(GameActivity a) {
		return a.balls_left.getText().toString();
	}

	@Test
	public void hitsCountDownAndTheLastOneLevelsUpForTenCoins() {
		// Level 2 starts with 2 balls; each hit counts down by one, and the last hit moves to
		// level 3 with 3 balls.
		Phone.prefs().edit().putInt("LEVEL_SHARED_PREFFERENCE", 2).commit();
		int coins = Phone.coinSum();
		ActivityController<GameActivity> c = controller("levels");
		GameActivity a = c.get();
		assertEquals("LEVEL : 2", a.text.getText().toString());
		assertEquals("2", ballsLeft(a));
		begin(a);
		tap(a, true);
		assertEquals("1", ballsLeft(a));
		tap(a, true);
		assertEquals("LEVEL : 3", a.text.getText().toString());
		assertEquals("3", ballsLeft(a));
		// The level and coins are checked only after pause, where they are expected to have been
		// saved: level 3 and 10 more coins.
		c.pause();
		assertEquals(3, Phone.prefs().getInt("LEVEL_SHARED_PREFFERENCE", 0));
		assertEquals(coins + 10, Phone.coinSum());
	}

	@Test
	public void aMissIsGameOverAndTheNextTapRestartsTheLevel() {
		Phone.prefs().edit().putInt("LEVEL_SHARED_PREFFERENCE", 3).commit();
		GameActivity a = start("levels");
		begin(a);
		tap(a, true);
		assertEquals("2", ballsLeft(a));
		// One miss after a hit ends the game, freezing the view, and the restart goes back to the
		// level's full 3 balls.
		tap(a, false);
		assertEquals("Try Again", a.tap.getText().toString());
		assertTrue(a.upperView.freezed);
		restart(a);
		assertFalse(a.upperView.freezed);
		assertEquals("3", ballsLeft(a));
	}

	@Test
	public void endlessGameOverSavesOnlyANewRecord() {
		Phone.prefs().edit().putInt("HIGHEST_SCORE", 3).commit();
		GameActivity a = start("endless");
		begin(a);
		tap(a, true);
		tap(a, true);
		// In endless mode the same label counts hits upward: two hits show 2.
		assertEquals("2", ballsLeft(a));
		tap(a, false);
		// A score of 2 does not beat the stored 3, so the record stays unchanged.
		assertEquals(3, Phone.prefs().getInt("HIGHEST_SCORE", 0));
		// Coins are read after the first game over, so the expected +200 comes from the 25-hit
		// game alone.
		int coins = Phone.coinSum();
		restart(a);
		for (int i = 0; i < 25; i++)
			tap(a, true);
		tap(a, false);
		assertEquals(25, Phone.prefs().getInt("HIGHEST_SCORE", 0));
		assertEquals("Highest : 25", a.text.getText().toString());
		assertEquals(coins + 200, Phone.coinSum());
	}

	@Test
	public void switchingTheSwitchOffPlaysEndless() {
		GameActivity a = start("levels");
		// Turning the switch off changes the view's mode to endless before the game starts, so a
		// hit counts up to 1 and the best score shows.
		a.modeTypeSwitch.performClick();
		assertEquals("endless", a.upperView.modeType);
		begin(a);
		tap(a, true);
		assertEquals("1", ballsLeft(a));
		assertEquals("Highest : 0", a.text.getText().toString());
	}

	@Test
	public void firstRunShowsHowToPlayOnceAndTheInfoIconAgain() {
		// Removing the key marks a first run: the first start opens InfoActivity, and a second
		// start is expected to open nothing.
		Phone.prefs().edit().remove("firstTime").commit();
		GameActivity a = start("levels");
		assertEquals(InfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(start("levels")).getNextStartedActivity());
		a.info.performClick();
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		InfoActivity page = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
		assertEquals(page.getString(R.string.howToPlay), ((TextView) page.findViewById(R.id.howToPlayText)).getText().toString());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void backFromMainOpensGameWhoseBackAsksBeforeLeaving() {
		// screenWidth is static and lasts across tests, so it is reset before MainActivity starts.
		StaticVariables.screenWidth = 0;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		Intent game = shadowOf(main).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		GameActivity a = Robolectric.buildActivity(GameActivity.class, game).setup().get();
		a.onBackPressed();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The dialog's window is expected to have been given an explicit positive width.
		assertTrue(d.getWindow().getAttributes().width > 0);
		d.findViewById(R.id.alertCancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.alertOK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void choosingHardInTheDropdownSpeedsTheStickUpAndLastsAfterARestart() {
		GameActivity a = start("levels");
		assertNotNull(a.mode.getParent());
		// The first click opens the dropdown with the hard switch visible, and the second click
		// closes it after hard is chosen.
		a.mode.performClick();
		assertTrue(a.hardSwitch.isShown());
		a.hardSwitch.performClick();
		a.mode.performClick();
		assertEquals("hard", a.upperView.mode);
		assertEquals(1.4f, a.upperView.level_speed_multiplier, 0f);
		// A new start is expected to keep hard with the 1.4 speed multiplier, and opening and
		// closing the dropdown again keeps it too.
		GameActivity again = start("levels");
		assertEquals("hard", again.upperView.mode);
		assertEquals(1.4f, again.upperView.level_speed_multiplier, 0f);
		again.mode.performClick();
		again.mode.performClick();
		assertEquals("hard", again.upperView.mode);
	}

	@Test
	public void gameOverWithoutNetworkGoesBackToMain() {
		GameActivity a = start("levels");
		// The network is turned off only after start, so it affects the game over and not the
		// startup.
		Phone.network(false);
		begin(a);
		tap(a, false);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
