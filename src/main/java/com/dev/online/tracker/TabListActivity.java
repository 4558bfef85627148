/*
 * Runs the main tabbed screen. On creation it stores the screen size for other classes, reads the
 * phone's contacts and loads the JSON data file, building and writing a randomised one when none
 * is read. The list then goes to TabsPagerAdapter, whose fragments call back into addTabIcons to
 * draw a shared icon bar; an icon tap either moves the pager or starts the level game. The options
 * menu opens ad removal, contact deletion or a rate dialog, and confirming that dialog records the
 * rating in the main preferences before opening the store page.
 */
package com.dev.online.tracker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.veltario.gamelibrary.main.GameActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The tabs: reads the phone's contacts, makes the data file on the first start, and shows the six
 * tab fragments in a pager.
 */
public class TabListActivity extends FragmentActivity implements TimeFragment.TabElementClickedListener, AlertDialogCustomView.AlertInterface {

	static String sharedPrefFileName = "TabListActivityPrefFile";
	/**
	 * This is the key of a one-shot flag in this activity's preferences: newDetailList grants 200
	 * coins when it is set and then clears it. StartTest shows the flag being set when a data file
	 * without an install date is found.
	 */
	static String Grant_200_coins = "Grant_200_coins";
	// The pages of TabsPagerAdapter, by the tags of the icon bars.
	static final List<String> PAGE_TAGS = Arrays.asList("ProfileStalker", "Admirer", "ProfileVisited", "BlockedMe", "Shop", "ProbabilitY");

	SharedPreferences mainSharedPref;
	ArrayList<Long> myContactIds = new ArrayList<Long>();
	ViewPager pager;
	TabsPagerAdapter adapter;
	/**
	 * This must match the folder that SecretAdmirer and Phone.dataFile use, or they read a
	 * different file.
	 */
	final String hiddenFolder = ".important";
	String fileAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// Stored before setContentView, because addTabIcons and showRateDialog size their views
		// from these static fields.
		StaticVariables.screenWidth = metrics.widthPixels;
		StaticVariables.screenHeight = metrics.heightPixels;

		mainSharedPref = getSharedPreferences(sharedPrefFileName, Context.MODE_PRIVATE);
		ArrayList<String> names = readContacts();
		String folder = Environment.getExternalStorageDirectory().getPath() + "/" + hiddenFolder;
		fileAddress = folder + "/" + StaticVariables.getFileName(getPackageName());
		DetailList detailList = new JsonParser<DetailList>().DeSerialize(fileAddress, DetailList.class);
		// A null list is treated as a first start. The folder is made before Serialize writes into
		// it, and the new list is built from the contacts just read.
		if (detailList == null) {
			new File(folder).mkdirs();
			detailList = newDetailList(names);
			new JsonParser<DetailList>().Serialize(detailList, fileAddress);
		}

		setContentView(R.layout.tab_list_activity);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new TabsPagerAdapter(getSupportFragmentManager(), detailList, this);
		pager.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tabs read the data file and the coins again: a game, a purchase or a rating may have changed them.
		adapter.notifyDataSetChanged();
	}

	/** Fills myContactIds and returns the display names of the phone's contacts. */
	ArrayList<String> readContacts() {
		ArrayList<String> names = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		// Column 0 is _ID and column 1 is DISPLAY_NAME because of the projection order. A null
		// cursor leaves both lists empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				myContactIds.add(cursor.getLong(0));
				names.add(cursor.getString(1));
			}
			cursor.close();
		}
		return names;
	}

	/** A new data file's list: the contacts in random order, with random times (the first three within a day, the rest within a week) and chances. */
	DetailList newDetailList(ArrayList<String> names) {
		Random random = new Random();
		ArrayList<String> shuffled = new ArrayList<String>(names);
		Collections.shuffle(shuffled, random);
		ArrayList<Detail> details = new ArrayList<Detail>();
		// details.size() counts the names already added, so the first three draw nextInt(24),
		// giving 0–23 hours, and the rest draw nextInt(168), giving 0–167; each chance is 0–100.
		for (String name : shuffled)
			details.add(new Detail(name, random.nextInt(details.size() < 3 ? 24 : 24 * 7), random.nextInt(101)));

		long now = System.currentTimeMillis();
		DetailList detailList = new DetailList(details, now);
		detailList.setInstallDate(now);
		// Shuffling 0–4 and keeping the first two gives two distinct positions, for example [3,
		// 0].
		List<Integer> firstFive = new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3, 4));
		Collections.shuffle(firstFive, random);
		detailList.setPositionsToShow(new ArrayList<Integer>(firstFive.subList(0, 2)));
		// The names are shuffled again so the admirers differ from the list order. With fewer than
		// five contacts, i % size repeats them: two names A and B give A, B, A, B, A, and no
		// contacts give an empty list.
		Collections.shuffle(shuffled, random);
		ArrayList<String> admirers = new ArrayList<String>();
		for (int i = 0; i < 5 && !shuffled.isEmpty(); i++)
			admirers.add(shuffled.get(i % shuffled.size()));
		detailList.setAdmirerList(admirers);

		// The flag is cleared after granting, so only one new list gets the 200 coins each time
		// the flag is set.
		if (mainSharedPref.getBoolean(Grant_200_coins, false)) {
			detailList.setCoinBalance(200);
			mainSharedPref.edit().putBoolean(Grant_200_coins, false).apply();
		}
		return detailList;
	}

	@Override
	public void onTabElementClicked(String tag, int clickedPosition) {
		// Only the Game icon has no page. Pages follow PAGE_TAGS, not the bar's order, so the Shop
		// icon at bar index 5 maps to page 4 and ProbabilitY at 6 maps to page 5; clickedPosition
		// is not used.
		if (tag.equals("Game"))
			callGameNormally();
		else
			pager.setCurrentItem(PAGE_TAGS.indexOf(tag));
	}

	/** The icon bar of the tabs, as the other tabs build it, with the icon of index selected tinted. */
	void addTabIcons(LinearLayout scrollerParent, int selected) {
		String[] tags = { "ProfileStalker", "Admirer", "ProfileVisited", "BlockedMe", "Game", "Shop", "ProbabilitY" };
		int[] icons = { R.drawable.profile_whatsapp, R.drawable.admirer_whatsapp, R.drawable.profile_by_me, R.drawable.block_whatsapp,
				R.drawable.game_whatsapp, R.drawable.shop_whatsapp, R.drawable.probability };
		// Sizes scale with screen width. At 1080 px an icon is 240 px square, with side padding
		// 53, top and bottom padding 64, and top and bottom margins of -33.
		int iconSize = (int) (StaticVariables.screenWidth / 4.5);
		int LRMargin = (int) (StaticVariables.screenWidth * 0.0497);
		int TBMargin = (int) (StaticVariables.screenWidth / 32.0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
		params.topMargin = -TBMargin;
		params.bottomMargin = -TBMargin;
		for (int i = 0; i < 7; i++) {
			ImageView image = new ImageView(this);
			// The view id is the bar index and the tag is the target name; the click listener
			// passes both to onTabElementClicked.
			image.setId(i);
			image.setTag(tags[i]);
			image.setImageResource(icons[i]);
			if (i == selected)
				image.setColorFilter(Color.argb(150, 255, 255, 255));
			image.setPadding(LRMargin, (int) (StaticVariables.screenWidth * 0.06f), LRMargin, (int) (StaticVariables.screenWidth * 0.06f));
			image.setLayoutParams(params);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabElementClicked(v.getTag().toString(), v.getId());
				}
			});
			scrollerParent.addView(image);
		}
	}

	public void moreTimeClicked() {
		adapter.getTimeFragment().updateItemCount();
	}

	public void moreProbabilityClicked() {
		adapter.getProbabilityFragment().updateItemCount();
	}

	public void callGameNormally() {
		Intent i = new Intent(this, GameActivity.class);
		i.putExtra("modeType", "levels");
		startActivity(i);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tab_list_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true, and any other item goes to the superclass.
		if (item.getItemId() == R.id.removeAds)
			startActivity(new Intent(this, ItemPurchaseActivityAdRemover.class));
		else if (item.getItemId() == R.id.deleteContacts)
			startActivity(new Intent(this, DeleteContactsActivity.class));
		else if (item.getItemId() == R.id.rateUs)
			showRateDialog();
		else
			return super.onOptionsItemSelected(item);
		return true;
	}

	void showRateDialog() {
		AlertDialogCustomView alertDialog = new AlertDialogCustomView(this, R.style.Theme_Custom_Dialog);
		alertDialog.setRateUsTrue(true);
		alertDialog.setCancelButtonVisibility(true);
		alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
		alertDialog.setScreenWidth(StaticVariables.screenWidth);
		alertDialog.setScreenHeight(StaticVariables.screenHeight);
		alertDialog.setHeaderColor(Color.argb(255, 0, 182, 153));
		alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
		alertDialog.setAlertTitle(getString(R.string.rateUsTitle));
		alertDialog.setMessage(getString(R.string.rateUsMessage));
		alertDialog.show();
	}

	@Override
	public void onOKPressed() {
		// The rating is saved before the store is opened, so it adds 50 to the coin sum even when
		// no store app can open the link and the toast shows.
		getSharedPreferences("MainActivityPrefFile", Context.MODE_PRIVATE).edit().putBoolean("RATED_US_PREFERENCE", true).apply();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "There is no store app installed.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancelPressed() {
	}
}
