/*
 * Drives EkGhantaOver, ItemPurchaseActivity and ItemPurchaseActivityAdRemover under Robolectric.
 * It checks the coin sum shown, where each earn-coins row leads, when the trial screen gives way
 * to the tabs, and how paid or unpaid purchases change the data file. Each test writes its own
 * data file and preferences through Phone and reads dialogs through the latest dialog's title,
 * message and OK views. Each click is followed by idling the main looper before checking.
 */
package com.dev.online.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.photosoft.billing.IabHelper;
import com.veltario.gamelibrary.main.GameActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The trial screen (EkGhantaOver) and the purchases of coins and of the ad removal. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

	@Before
	public void reset() {
		// Clears the banner request counter and the next purchase outcome. With null, pressing OK
		// ends in a cancelled purchase, as the unpaid tests show.
		AdView.requests = 0;
		IabHelper.setNextPurchasePaid(null);
	}

	@Test
	public void trialScreenShowsCoinSumAndThreeWaysToEarn() {
		prefs(3, 24, true);
		data(7, false);
		EkGhantaOver screen = trial().get();
		// (3 - 1) * 10 + 0 (score under 25) + 7 + 50 (rated)
		assertEquals(screen.getString(R.string.coin_bal) + "  77", text(screen.findViewById(R.id.coinBalFloating)));
		ListView list = screen.findViewById(R.id.earnCoinsList);
		int[] rows = { R.string.shopBuyCoins, R.string.shopPlayLevels, R.string.shopEndlessScore };
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++)
			assertEquals(screen.getString(rows[i]), text(list.getAdapter().getView(i, null, list).findViewById(R.id.shopText)));
	}

	@Test
	public void trialScreenRowsOpenPurchaseAndGameModes() {
		prefs(1, 0, false);
		data(0, false);
		EkGhantaOver screen = trial().get();
		ListView list = screen.findViewById(R.id.earnCoinsList);
		// Each row click is followed by reading the next started intent, in order: purchase,
		// levels game, endless game.
		list.performItemClick(null, 0, 0);
		assertEquals(ItemPurchaseActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 1, 0);
		assertGame(shadowOf(screen).getNextStartedActivity(), "levels");
		list.performItemClick(null, 2, 0);
		assertGame(shadowOf(screen).getNextStartedActivity(), "endless");
	}

	@Test
	public void skipWarnsThenOpensTabs() {
		prefs(1, 0, false);
		data(0, false);
		EkGhantaOver screen = trial().get();
		// Skip first shows a warning dialog, and only OK on it opens the tabs and finishes the
		// screen.
		screen.findViewById(R.id.skipFloating).performClick();
		idle();
		assertEquals(screen.getString(R.string.ekdhantaoverwarning), title());
		ok();
		assertTabs(screen);
	}

	@Test
	public void resumeWithTwoHundredCoinsOpensTabs() {
		prefs(20, 0, false);
		data(9, false);
		ActivityController<EkGhantaOver> trial = trial();
		// 199 coins: the trial screen stays
		assertNull(shadowOf(trial.get()).getNextStartedActivity());
		assertFalse(trial.get().isFinishing());
		// Rewriting the file to 10 makes 190 + 10 = 200, and after the pause and resume the screen
		// opens the tabs.
		data(10, false);
		trial.pause().resume();
		assertTabs(trial.get());
		// a score of 25 alone is worth 200
		prefs(1, 25, false);
		data(0, false);
		assertTabs(Robolectric.buildActivity(EkGhantaOver.class).setup().get());
	}

	@Test
	public void unpaidCoinPurchaseFailsAndGrantsNothing() {
		// A balance of 10 still shows the purchase dialog, while 11 in coinsOverTenNeedNoPurchase
		// does not.
		data(10, false);
		Activity screen = open(ItemPurchaseActivity.class);
		assertEquals(screen.getString(R.string.unlockPremium), title());
		assertTrue(message().contains("$1.99"));
		ok();
		assertEquals("User cancelled the purchase", message());
		assertEquals(10, Phone.readData().getCoinBalance());
	}

	@Test
	public void paidCoinPurchaseGrantsTwoHundred() {
		data(0, false);
		Activity screen = open(ItemPurchaseActivity.class);
		// The paid outcome is set after the screen opens and before OK is pressed.
		IabHelper.setNextPurchasePaid("GPA.1234-5678");
		ok();
		assertEquals(200, Phone.readData().getCoinBalance());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void paidPurchaseNeedsAStoreOrderId() {
		// Both of these order ids lead to 200 coins, while ABC.1234 grants nothing and leaves the
		// screen open.
		String[] granted = { "129.1", "gpa.1" };
		for (String orderId : granted) {
			data(0, false);
			open(ItemPurchaseActivity.class);
			IabHelper.setNextPurchasePaid(orderId);
			ok();
			assertEquals(orderId, 200, Phone.readData().getCoinBalance());
		}
		data(0, false);
		Activity screen = open(ItemPurchaseActivity.class);
		IabHelper.setNextPurchasePaid("ABC.1234");
		ok();
		assertEquals(0, Phone.readData().getCoinBalance());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void coinsOverTenNeedNoPurchase() {
		data(11, false);
		Activity screen = open(ItemPurchaseActivity.class);
		assertEquals("No Action Required", title());
		// Exactly one dialog is shown, so no purchase dialog follows the notice.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		ok();
		assertTrue(screen.isFinishing());
		assertEquals(11, Phone.readData().getCoinBalance());
	}

	@Test
	public void paidAdRemovalStopsAdsOnMainAndGame() {
		data(0, false);
		Activity screen = open(ItemPurchaseActivityAdRemover.class);
		assertEquals(screen.getString(R.string.adRemovedIPA), title());
		assertTrue(message().contains("$1.99"));
		IabHelper.setNextPurchasePaid("GPA.1234-5678");
		ok();
		assertTrue(Phone.readData().isAdRemoved());
		assertTrue(screen.isFinishing());
		// After removal, setting up MainActivity and the level game adds no banner requests to
		// AdView's counter.
		Phone.ready("Asha");
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(0, AdView.requests);
		Robolectric.buildActivity(GameActivity.class, new Intent(Phone.context(), GameActivity.class).putExtra("modeType", "levels")).setup();
		assertEquals(0, AdView.requests);
	}

	@Test
	public void unpaidAdRemovalKeepsAds() {
		data(0, false);
		open(ItemPurchaseActivityAdRemover.class);
		ok();
		assertEquals("User cancelled the purchase", message());
		assertFalse(Phone.readData().isAdRemoved());
	}

	@Test
	public void adsAlreadyRemovedNeedNoPurchase() {
		// With adRemoved already true, the notice is the only dialog shown.
		data(0, true);
		open(ItemPurchaseActivityAdRemover.class);
		assertEquals("No Action Required", title());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	/** The trial screen as the app opens it: MainActivity's start button on a phone ready for the app. */
	private static ActivityController<EkGhantaOver> trial() {
		// The intent is taken from MainActivity's start button, so EkGhantaOver is built from the
		// intent MainActivity sends; data and preferences are written before this is called.
		Phone.ready("Asha");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_start).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(EkGhantaOver.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(EkGhantaOver.class, next).setup();
	}

	private static <T extends Activity> T open(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen, new Intent(Phone.context(), screen)).setup().get();
		// Idling lets any dialog the screen posts on start appear before it is read.
		idle();
		return activity;
	}

	/** A data file installed two hours ago (the trial hour is over). */
	private static void data(int coins, boolean adRemoved) {
		// Writes an empty contact list and an install date 7,200,000 ms before now; only the coin
		// balance and the ad flag vary.
		long now = System.currentTimeMillis();
		DetailList list = new DetailList(new ArrayList<Detail>(), now);
		list.setInstallDate(now - 2 * 3600 * 1000L);
		list.setCoinBalance(coins);
		list.setAdRemoved(adRemoved);
		Phone.writeData(list);
	}

	private static void prefs(int level, int highScore, boolean rated) {
		// commit writes at once, so the next screen built reads these values.
		Phone.prefs().edit().putInt("LEVEL_SHARED_PREFFERENCE", level).putInt("HIGHEST_SCORE", highScore)
				.putBoolean("RATED_US_PREFERENCE", rated).commit();
	}

	private static void assertGame(Intent intent, String modeType) {
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(modeType, intent.getStringExtra("modeType"));
	}

	private static void assertTabs(Activity screen) {
		// Passes only when the tabs were the next screen started and the screen is finishing.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertNotNull("no screen started", next);
		assertEquals(TabListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static String title() {
		return text(dialog().findViewById(R.id.alertTitle));
	}

	private static String message() {
		return text(dialog().findViewById(R.id.alertMessage));
	}

	private static String text(android.view.View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * OK is clicked and then the looper is idled, so the result dialog or file write is done
	 * before the asserts.
	 */
	private static void ok() {
		dialog().findViewById(R.id.alertOK).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
