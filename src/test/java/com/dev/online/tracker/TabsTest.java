/*
 * Robolectric tests start the tracker's tab screen against a data file written beforehand and
 * check what each of its six pages shows. Most tests build a DetailList with data(), start
 * TabListActivity with start(), and reach a page's ListView through page() and list(), which
 * select the page and drain the main looper so the fragment's views exist before they are read.
 * Rows are read through row(), which lays the list out tall enough that every row is a child view.
 * The coin balance is the main switch: with 0 coins rows show LOCKED in place of names or times,
 * and with 200 coins the real values appear. Further tests cover the delete contacts screen, the
 * menu items and the rate-us dialog.
 */
package com.dev.online.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.veltario.gamelibrary.main.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The tabs screen, its six tabs, the delete contacts screen and the rate-us dialog. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/**
	 * Six names let data() fill all five admirer slots without repeating a name, and give a row 4
	 * for the day-count checks.
	 */
	static final String[] NAMES = { "Asha", "Ben", "Chen", "Dara", "Eli", "Farah" };
	/**
	 * Text a row is expected to show in place of a hidden name, time or chance.
	 */
	static final String LOCKED = "** 200 coins **";

	@Before
	public void setUp() {
		// Runs before each test with the six names, which the first-start test expects back as the
		// contacts in the new data file.
		Phone.ready(NAMES);
	}

	@Test
	public void firstStartWritesTheDataFileAndLaterStartsKeepIt() throws Exception {
		TabListActivity tabs = start();
		DetailList data = Phone.readData();
		// A first start with no data file is expected to write one holding all six contacts, five
		// admirers drawn from them, an install date and zero coins.
		assertEquals(6, data.getDetailList().size());
		HashSet<String> names = new HashSet<String>();
		for (Detail d : data.getDetailList())
			names.add(d.getName());
		assertEquals(new HashSet<String>(Arrays.asList(NAMES)), names);
		assertEquals(5, data.getAdmirerList().size());
		assertTrue(names.containsAll(data.getAdmirerList()));
		assertTrue(data.getInstallDate() > 0);
		assertEquals(0, data.getCoinBalance());
		assertEquals(6, pager(tabs).getAdapter().getCount());

		// The file's text is captured so that a second start can be shown to leave it unchanged.
		String file = new String(Files.readAllBytes(new File(Phone.dataFile()).toPath()));
		start();
		assertEquals(file, new String(Files.readAllBytes(new File(Phone.dataFile()).toPath())));
	}

	@Test
	public void grantFlagGivesTheNewFile200CoinsOnce() {
		prefs().edit().putBoolean(TabListActivity.Grant_200_coins, true).commit();
		start();
		assertEquals(200, Phone.readData().getCoinBalance());
		assertFalse(prefs().getBoolean(TabListActivity.Grant_200_coins, true));
	}

	@Test
	public void iconBarsSwitchTabsAndStartTheGame() {
		TabListActivity tabs = start();
		// Each page has its own icon bar, found by tag: page 0's Shop icon moves the pager to the
		// earn coins page 4, and page 4's ProbabilitY icon moves it to page 5.
		icon(tabs, 0, "Shop").performClick();
		idle();
		assertEquals(4, pager(tabs).getCurrentItem());
		icon(tabs, 4, "ProbabilitY").performClick();
		idle();
		assertEquals(5, pager(tabs).getCurrentItem());
		// The Game icon starts GameActivity in levels mode instead of changing page.
		icon(tabs, 5, "Game").performClick();
		Intent game = shadowOf(tabs).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("levels", game.getStringExtra("modeType"));
	}

	@Test
	public void profileStalkersHideNamesOrTimesUnder200Coins() {
		DetailList locked = data(0, NAMES);
		// Time 30 is expected as "1 days ago", 30 / 24 rounded down to 1; in the 200-coin case
		// time 50 gives 2.
		locked.getDetailList().set(4, new Detail("Eli", 30, 45));
		Phone.writeData(locked);
		TabListActivity tabs = start();
		ListView list = list(tabs, 0);
		// row 0 is not in positionsToShow (1 and 3): its name is hidden
		assertRow(list, 0, LOCKED, "1 hours ago");
		// Row 1 is in positionsToShow, so its name shows and its time is hidden instead.
		assertRow(list, 1, "Ben", LOCKED);
		// from the fourth row on, hours are told as whole days
		assertRow(list, 4, LOCKED, "1 days ago");
		// without coins a row leads to the earn coins tab
		list.performItemClick(row(list, 0), 0, 0);
		idle();
		assertEquals(4, pager(tabs).getCurrentItem());

		// With 200 coins every name and time shows, whatever positionsToShow holds.
		DetailList unlocked = data(200, NAMES);
		unlocked.getDetailList().set(4, new Detail("Eli", 50, 45));
		Phone.writeData(unlocked);
		list = list(start(), 0);
		assertRow(list, 0, "Asha", "1 hours ago");
		// Row 3 carries time 4, yet "Today" is expected rather than an hours count.
		assertRow(list, 3, "Dara", "Today");
		assertRow(list, 4, "Eli", "2 days ago");
	}

	@Test
	public void listsOfFewerThanFiveContactsShowEachOnce() {
		// data() repeats the three names to fill five admirer slots, but pages 0 and 5 must still
		// show three rows, not pad to five.
		Phone.writeData(data(200, "Asha", "Ben", "Chen"));
		TabListActivity tabs = start();
		for (int page : new int[] { 0, 5 }) {
			ListView list = list(tabs, page);
			assertEquals(3, rowCount(list));
			assertEquals("Chen", text(row(list, 2), R.id.textView1));
		}
	}

	@Test
	public void tabsShowNamesOnReturnOnceCoinsReach200() {
		Phone.writeData(data(0, NAMES));
		// A controller is kept so the same activity instance can be paused and resumed.
		ActivityController<TabListActivity> controller = Robolectric.buildActivity(TabListActivity.class).setup();
		assertRow(list(controller.get(), 0), 0, LOCKED, "1 hours ago");
		Phone.writeData(data(200, NAMES));
		// Only a pause and resume happen after the file gains 200 coins, so the name can appear
		// only if the list is rebuilt on resume.
		controller.pause().resume();
		assertRow(list(controller.get(), 0), 0, "Asha", "1 hours ago");
	}

	@Test
	public void loadMoreShowsFiveMoreRowsUntilAllShow() {
		String[] twelve = new String[12];
		for (int i = 0; i < 12; i++)
			twelve[i] = "Contact " + i;
		Phone.writeData(data(0, twelve));
		ListView list = list(start(), 0);
		// Load more is a footer, so it is left out of the count; the first view shows five rows.
		assertEquals(5, list.getAdapter().getCount() - list.getFooterViewsCount());
		// Each click adds up to five rows: 5, then 10, then 12, the number of contacts.
		loadMore(list).performClick();
		assertEquals(10, rowCount(list));
		loadMore(list).performClick();
		assertEquals(12, rowCount(list));
		// Once all twelve rows show, no Load more row is left, so loadMore returns null.
		assertNull(loadMore(list));
	}

	@Test
	public void secretAdmirersShowOnlyTheFifthNameUnder200Coins() {
		Phone.writeData(data(0, NAMES));
		ListView list = list(start(), 1);
		// Under 200 coins only the admirer at index 4, Eli, is shown.
		for (int i = 0; i < 4; i++)
			assertEquals(LOCKED, text(row(list, i), R.id.textView1Admirer));
		assertEquals("Eli", text(row(list, 4), R.id.textView1Admirer));

		Phone.writeData(data(200, NAMES));
		list = list(start(), 1);
		// With 200 coins the five admirers show in order, NAMES[0] to NAMES[4].
		for (int i = 0; i < 5; i++)
			assertEquals(NAMES[i], text(row(list, i), R.id.textView1Admirer));
	}

	@Test
	public void profilesVisitedListsWhatsAppPicturesNewestFirst() throws Exception {
		Phone.writeData(data(0, NAMES));
		File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Profile Pictures");
		folder.mkdirs();
		// Modified times in milliseconds fix the newest-first order: 444 at 4000, 333 at 3000,
		// 222-99 at 2000, 111 at 1000.
		jpeg(new File(folder, "111.jpg"), 1000);
		jpeg(new File(folder, "333.jpg"), 3000);
		jpeg(new File(folder, "222-99.jpg"), 2000);
		// The text file is expected to be left out: the list counts four rows, the three pictures
		// plus the partial one.
		new File(folder, "notes.txt").createNewFile();
		// a picture that was cut off while being written still gets its row; it decodes to null, as on a phone
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File partial = new File(folder, "444.jpg");
		Files.write(partial.toPath(), "not a picture".getBytes());
		assertTrue(partial.setLastModified(4000));
		ListView list = list(start(), 2);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("444", text(row(list, 0), R.id.textView1));
		assertEquals("333", text(row(list, 1), R.id.textView1));
		// a group picture (number with "-") is named by its group
		assertEquals("Group 1", text(row(list, 2), R.id.textView1));
		assertEquals("111", text(row(list, 3), R.id.textView1));

		// pictures saved at the same moment are equal in the newest-first order
		File same = new File(folder, "555.jpg");
		jpeg(same, 1000);
		// Compare is an inner class of ProfileVisitedFragment, so it needs an enclosing instance;
		// both files have time 1000, so the result is 0.
		assertEquals(0, new ProfileVisitedFragment().new Compare().compare(same, new File(folder, "111.jpg")));
	}

	@Test
	public void blockedMeShowsAMessageOnlyWith200Coins() {
		Phone.writeData(data(0, NAMES));
		// blockMessage() starts a new activity each time, so each call reads the data file as it
		// was written just before.
		assertEquals(string(R.string.blockerDefaultMessage), blockMessage());

		Phone.writeData(data(200, NAMES));
		String shown = blockMessage();
		DetailList saved = Phone.readData();
		// With 200 coins the shown message and a nonzero block date are expected to be saved to
		// the file.
		assertEquals(shown, saved.getBlockMsg());
		assertNotEquals(0, saved.getBlockDate());
		assertNotEquals(string(R.string.blockerDefaultMessage), shown);

		// Moves the block date back eight days, 8 × 24 × 3600 × 1000 = 691,200,000 ms, which is
		// past a week, so the no-blockers text is expected.
		saved.setBlockDate(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
		Phone.writeData(saved);
		assertEquals(string(R.string.noBlockersafterweek), blockMessage());
	}

	@Test
	public void earnCoinsRowsOpenThePurchaseAndTheEndlessGame() {
		TabListActivity tabs = start();
		ListView list = list(tabs, 4);
		// Row 0 opens the purchase screen, and row 2 starts the game in endless mode.
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(ItemPurchaseActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(row(list, 2), 2, 0);
		Intent game = shadowOf(tabs).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("endless", game.getStringExtra("modeType"));
	}

	@Test
	public void stalkingChanceHidesNamesUnder200Coins() {
		Phone.writeData(data(0, NAMES));
		ListView list = list(start(), 5);
		// Row 0's chance is 10 × 0 + 5, shown as "5 % chances" with the name hidden; row 2's is
		// 25.
		assertRow(list, 0, LOCKED, "5 % chances");
		assertRow(list, 1, "Ben", LOCKED);

		Phone.writeData(data(200, NAMES));
		list = list(start(), 5);
		assertRow(list, 2, "Chen", "25 % chances");
	}

	@Test
	public void deleteContactsRemovesTheTickedRows() {
		Phone.writeData(data(0, NAMES));
		TabListActivity tabs = start();
		shadowOf(tabs).clickMenuItem(R.id.deleteContacts);
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		assertEquals(DeleteContactsActivity.class.getName(), intent.getComponent().getClassName());
		// The screen is built from the intent the menu started, so it runs as it would after the
		// menu click.
		DeleteContactsActivity delete = Robolectric.buildActivity(DeleteContactsActivity.class, intent).setup().get();
		ListView list = (ListView) delete.findViewById(R.id.deleteList);
		// Ticking rows 1 and 3 (Ben and Dara) and pressing OK should leave the other four, in
		// order, in the file.
		row(list, 1).findViewById(R.id.okCheckbox).performClick();
		row(list, 3).findViewById(R.id.okCheckbox).performClick();
		delete.findViewById(R.id.okContainer).performClick();
		assertEquals(Arrays.asList("Asha", "Chen", "Eli", "Farah"), names(Phone.readData()));
		assertTrue(delete.isFinishing());

		// A second instance is opened so that back can be tried without OK having been pressed.
		DeleteContactsActivity again = Robolectric.buildActivity(DeleteContactsActivity.class, intent).setup().get();
		again.onBackPressed();
		assertEquals("Please click on \" OK \" to close!", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());

		// with the data file gone the screen opens with no rows
		assertTrue(new File(Phone.dataFile()).delete());
		DeleteContactsActivity empty = Robolectric.buildActivity(DeleteContactsActivity.class, intent).setup().get();
		assertEquals(0, ((ListView) empty.findViewById(R.id.deleteList)).getAdapter().getCount());
	}

	@Test
	public void removeAdsMenuOpensTheAdRemoval() {
		TabListActivity tabs = start();
		shadowOf(tabs).clickMenuItem(R.id.removeAds);
		assertEquals(ItemPurchaseActivityAdRemover.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rateUsOkGives50CoinsAndOpensTheStore() {
		Phone.writeData(data(0, NAMES));
		TabListActivity tabs = start();
		shadowOf(tabs).clickMenuItem(R.id.rateUs);
		idle();
		// Cancel must add no coins and start nothing.
		ShadowDialog.getLatestDialog().findViewById(R.id.alertCancel).performClick();
		idle();
		assertEquals(0, Phone.coinSum());
		assertNull(shadowOf(tabs).getNextStartedActivity());

		shadowOf(tabs).clickMenuItem(R.id.rateUs);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.alertOK).performClick();
		idle();
		// OK is expected to add 50 coins, open the store through a market: URI and dismiss the
		// dialog.
		assertEquals(50, Phone.coinSum());
		Intent store = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market", store.getData().getScheme());
		assertFalse(dialog.isShowing());
	}

	// A data file with the given contacts in order (time i + 1, chance 10 i + 5), rows 1 and 3 shown
	// under 200 coins, the first five as admirers (as the app does, repeated when fewer) and the given coin balance.
	static DetailList data(int coins, String... names) {
		ArrayList<Detail> details = new ArrayList<Detail>();
		// Contact i gets time i + 1 and chance 10 i + 5: for example, Asha gets 1 and 5, and Chen
		// gets 3 and 25.
		for (int i = 0; i < names.length; i++)
			details.add(new Detail(names[i], i + 1, 10 * i + 5));
		DetailList list = new DetailList(details, System.currentTimeMillis());
		list.setInstallDate(System.currentTimeMillis());
		list.setPositionsToShow(new ArrayList<Integer>(Arrays.asList(1, 3)));
		ArrayList<String> admirers = new ArrayList<String>();
		// With three names, i % 3 gives Asha, Ben, Chen, Asha, Ben.
		for (int i = 0; i < 5; i++)
			admirers.add(names[i % names.length]);
		list.setAdmirerList(admirers);
		list.setCoinBalance(coins);
		return list;
	}

	static TabListActivity start() {
		// setup() carries the activity through create, start and resume before it is returned.
		TabListActivity tabs = Robolectric.buildActivity(TabListActivity.class).setup().get();
		// Drains work posted during startup so the pages exist before a test reads them.
		idle();
		return tabs;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static android.content.SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE, the same file the activity's prefs key names.
		return Phone.context().getSharedPreferences(TabListActivity.sharedPrefFileName, 0);
	}

	static String string(int id) {
		return Phone.context().getString(id);
	}

	static ViewPager pager(TabListActivity tabs) {
		return (ViewPager) tabs.findViewById(R.id.pager);
	}

	static Fragment page(TabListActivity tabs, int n) {
		pager(tabs).setCurrentItem(n);
		// Idling after the page change lets the pager create the fragment's view before callers
		// read it.
		idle();
		return ((TabsPagerAdapter) pager(tabs).getAdapter()).getItem(n);
	}

	static ListView list(TabListActivity tabs, int n) {
		return ((ListFragment) page(tabs, n)).getListView();
	}

	static View icon(TabListActivity tabs, int n, String tag) {
		return page(tabs, n).getView().findViewById(R.id.tabElementsContainer).findViewWithTag(tag);
	}

	static String blockMessage() {
		// Starts a new activity on every call, so the page reflects the data file as it stands.
		return text(page(start(), 3).getView(), R.id.defaultBlockMsg);
	}

	// Lays the list out tall enough for every row, then returns the row at pos.
	static View row(ListView list, int pos) {
		list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 1000, 20000);
		// Children are numbered from the first visible row, so pos is shifted by
		// getFirstVisiblePosition.
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	static int rowCount(ListView list) {
		// Subtracts the Load more footer so only contact rows are counted.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	static View loadMore(ListView list) {
		// Lays the list out first; without this the children are not there to scan.
		row(list, 0);
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// The footer is recognised only by its text matching the loadmore string.
			if (child instanceof TextView && ((TextView) child).getText().toString().equals(string(R.string.loadmore)))
				return child;
		}
		return null;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void assertRow(ListView list, int pos, String name, String time) {
		View row = row(list, pos);
		assertEquals(name, text(row, R.id.textView1));
		assertEquals(time, text(row, R.id.textView2));
	}

	static List<String> names(DetailList data) {
		List<String> names = new ArrayList<String>();
		for (Detail d : data.getDetailList())
			names.add(d.getName());
		return names;
	}

	static void jpeg(File file, long modified) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 8 by 8 bitmap compressed to JPEG gives the file real picture bytes.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// setLastModified returns false when it fails, and the newest-first order in the test
		// depends on these times.
		assertTrue(file.setLastModified(modified));
	}
}
