/*
 * Checks the start path under Robolectric. It covers when InternetCheckActivity opens
 * MainActivity, what MainActivity shows when offline or without com.whatsapp, and whether its
 * start button opens the tabs or EkGhantaOver based on the install date and the coin sum. It also
 * covers a data file without an install date, the back key and the banner request counter. start
 * writes a data file and clicks Start, returning the class name of the screen opened, or null if
 * none.
 */
package com.dev.online.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.veltario.gamelibrary.main.GameActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * One hour in milliseconds: 3,600,000.
	 */
	static final long HOUR = 3600 * 1000L;

	@Before
	public void setUp() {
		// AdView.requests is static, so it is reset before each test.
		AdView.requests = 0;
	}

	private static Activity launcher() {
		return Robolectric.buildActivity(InternetCheckActivity.class).setup().get();
	}

	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Null when the activity started nothing.
		return i == null ? null : i.getComponent().getClassName();
	}

	/** MainActivity started as the launcher starts it. */
	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class, new Intent(Phone.context(), MainActivity.class)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Writes a data file installed hoursAgo with that coin balance, then clicks Start; gives the screen opened. */
	private static String start(double hoursAgo, int coinBalance) {
		DetailList list = new DetailList();
		// hoursAgo may be fractional: 0.5 sets the date 1,800,000 ms back.
		list.setInstallDate(System.currentTimeMillis() - (long) (hoursAgo * HOUR));
		list.setCoinBalance(coinBalance);
		Phone.writeData(list);
		return clickStart();
	}

	private static String clickStart() {
		MainActivity main = main();
		main.findViewById(R.id.button_start).performClick();
		// Idling runs work posted by the click before the started screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		return next(main);
	}

	@Test
	public void launcherOpensMainWhenOnlineWithWhatsApp() {
		Phone.ready();
		Activity launcher = launcher();
		assertEquals(MainActivity.class.getName(), next(launcher));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void launcherOfflineOffersRefreshThatOpensMainOnceConnected() {
		// Offline at start, the refresh view shows and a toast says so. Refresh opens MainActivity
		// only after the network is back.
		Phone.network(false);
		Phone.installWhatsApp();
		Activity launcher = launcher();
		View refresh = launcher.findViewById(R.id.refresh);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		assertEquals("Network is NOT available", ShadowToast.getTextOfLatestToast());
		assertNull(next(launcher));
		refresh.performClick();
		assertNull(next(launcher));
		Phone.network(true);
		refresh.performClick();
		assertEquals(MainActivity.class.getName(), next(launcher));
	}

	@Test
	public void launcherWithoutWhatsAppRechecksItOnRefresh() {
		Phone.network(true);
		Activity launcher = launcher();
		// Without the launcher activity, a toast says so and nothing starts until refresh finds
		// it.
		assertEquals("No Whatsapp found", ShadowToast.getTextOfLatestToast());
		assertNull(next(launcher));
		Phone.installWhatsApp();
		launcher.findViewById(R.id.refresh).performClick();
		assertEquals(MainActivity.class.getName(), next(launcher));
	}

	@Test
	public void mainShowsReadyNoWhatsAppAndNoInternetStates() {
		Phone.network(true);
		// A new MainActivity is built after each phone change, and its title and button are read
		// from it.
		MainActivity main = main();
		assertEquals(main.getString(R.string.noWhatsapp), text(main, R.id.text_title_main));
		assertEquals(main.getString(R.string.noWhatsappButton), text(main, R.id.button_start));
		// Start without WhatsApp only says so
		main.findViewById(R.id.button_start).performClick();
		assertEquals(main.getString(R.string.noWhatsapp), ShadowToast.getTextOfLatestToast());
		assertNull(next(main));

		Phone.network(false);
		Phone.installWhatsApp();
		main = main();
		assertEquals(main.getString(R.string.noInternet), text(main, R.id.text_title_main));
		assertEquals(main.getString(R.string.reloadAppButton), text(main, R.id.button_start));
		main.findViewById(R.id.button_start).performClick();
		assertEquals(main.getString(R.string.shortInternetMsg), ShadowToast.getTextOfLatestToast());
		assertNull(next(main));

		Phone.network(true);
		main = main();
		assertEquals(main.getString(R.string.startApp), text(main, R.id.text_title_main));
		assertEquals(main.getString(R.string.startAppButton), text(main, R.id.button_start));
	}

	@Test
	public void mainCoverIconRefreshesToReadyOnceConnected() {
		Phone.network(false);
		Phone.installWhatsApp();
		MainActivity main = main();
		assertEquals(main.getString(R.string.noInternet), text(main, R.id.text_title_main));
		Phone.network(true);
		// The cover icon re-checks the network on the same screen, after which Start opens the
		// tabs.
		main.coverIcon.performClick();
		assertEquals(main.getString(R.string.startApp), text(main, R.id.text_title_main));
		assertEquals(main.getString(R.string.startAppButton), text(main, R.id.button_start));
		main.findViewById(R.id.button_start).performClick();
		assertEquals(TabListActivity.class.getName(), next(main));
	}

	@Test
	public void startOpensTabsOnFirstRun() {
		Phone.ready();
		assertEquals(TabListActivity.class.getName(), clickStart());
	}

	@Test
	public void startEndsTrialAfterAnHourUnder200Coins() {
		Phone.ready();
		// 190 coins from levels + 9 in the file = 199
		Phone.prefs().edit().putInt("LEVEL_SHARED_PREFFERENCE", 20).commit();
		// Two hours after install with 199 coins, the trial is over and EkGhantaOver opens.
		assertEquals(EkGhantaOver.class.getName(), start(2, 9));
		// still inside the first hour
		assertEquals(TabListActivity.class.getName(), start(0.5, 9));
	}

	@Test
	public void startOpensTabsAfterTrialWith200Coins() {
		Phone.ready();
		// Each case reaches exactly 200: level 21 gives 200, then a file balance of 200, then a
		// best score of 25, then rated 50 plus 150 in the file.
		Phone.prefs().edit().putInt("LEVEL_SHARED_PREFFERENCE", 21).commit();
		assertEquals(TabListActivity.class.getName(), start(2, 0));
		Phone.prefs().edit().clear().commit();
		assertEquals(TabListActivity.class.getName(), start(2, 200));
		Phone.prefs().edit().putInt("HIGHEST_SCORE", 25).commit();
		assertEquals(TabListActivity.class.getName(), start(2, 0));
		Phone.prefs().edit().clear().putBoolean("RATED_US_PREFERENCE", true).commit();
		assertEquals(TabListActivity.class.getName(), start(2, 150));
	}

	@Test
	public void dataFileWithoutInstallDateIsDeletedAndGrants200Coins() {
		Phone.ready();
		// The data file is written with no install date set. Opening MainActivity deletes it and
		// sets the Grant_200_coins flag that TabListActivity.newDetailList spends.
		Phone.writeData(new DetailList());
		main();
		assertFalse(new File(Phone.dataFile()).exists());
		assertTrue(Phone.context().getSharedPreferences(TabListActivity.sharedPrefFileName, Context.MODE_PRIVATE)
				.getBoolean(TabListActivity.Grant_200_coins, false));
	}

	@Test
	public void backOnMainOpensLevelGame() {
		Phone.ready();
		MainActivity main = main();
		// Back on the main screen starts the game in levels mode.
		main.onBackPressed();
		Intent game = shadowOf(main).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("levels", game.getStringExtra("modeType"));
	}

	@Test
	public void mainAsksForBannerAdOnlyWhenAdsNotRemoved() {
		Phone.ready();
		// With adRemoved true no banner is requested, and the same file with it false gives one
		// request.
		DetailList list = new DetailList();
		list.setInstallDate(System.currentTimeMillis());
		list.setAdRemoved(true);
		Phone.writeData(list);
		main();
		assertEquals(0, AdView.requests);
		list.setAdRemoved(false);
		Phone.writeData(list);
		main();
		assertEquals(1, AdView.requests);
	}
}
