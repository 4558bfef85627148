/*
 * Sets up the Robolectric phone as the tests need it: network state, the com.whatsapp launcher
 * activity, a contacts provider, media durations, and the app's JSON data file and main
 * preferences. ready calls the four device setters in one step. The data helpers build the same
 * external-storage path that TabListActivity builds, so a test can write a file before a screen
 * starts and read it afterwards.
 */
package com.dev.online.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What a user's phone has, set on the emulated phone: network, WhatsApp, contacts, sounds, and the app's data. */
public class Phone {

	/**
	 * Static, so the provider returns the names from the last contacts call on each query.
	 */
	static String[] contactNames = {};

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	public static void installWhatsApp() {
		ComponentName main = new ComponentName("com.whatsapp", "com.whatsapp.Main");
		shadowOf(context().getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// A launcher filter is added so the package can be found by a main/launcher lookup, and
		// the checked exception is rethrown unchecked.
		try {
			shadowOf(context().getPackageManager()).addIntentFilterForActivity(main, filter);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void contacts(String... names) {
		contactNames = names;
		// Registers the provider under the contacts authority, so ContactsContract queries reach
		// Contacts below.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	public static void sounds() {
		// Every data source reports a 100 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** A phone ready for the app: online, with WhatsApp, contacts and sounds. */
	public static void ready(String... names) {
		network(true);
		installWhatsApp();
		contacts(names);
		sounds();
	}

	public static String dataFile() {
		return Environment.getExternalStorageDirectory().getPath() + "/.important/" + StaticVariables.getFileName(context().getPackageName());
	}

	public static DetailList readData() {
		return new JsonParser<DetailList>().DeSerialize(dataFile(), DetailList.class);
	}

	public static void writeData(DetailList list) {
		// Parent folders are made first, because the .important folder may not exist yet.
		new java.io.File(dataFile()).getParentFile().mkdirs();
		new JsonParser<DetailList>().Serialize(list, dataFile());
	}

	public static SharedPreferences prefs() {
		return context().getSharedPreferences("MainActivityPrefFile", Context.MODE_PRIVATE);
	}

	/** The coin sum as every screen counts it. */
	public static int coinSum() {
		SharedPreferences p = prefs();
		DetailList list = readData();
		// This is the same sum SecretAdmirer computes, with a missing file counting 0. For
		// example, level 21 and nothing else gives 200.
		return (p.getInt("LEVEL_SHARED_PREFFERENCE", 1) - 1) * 10 + (p.getInt("HIGHEST_SCORE", 0) >= 25 ? 200 : 0)
				+ (list == null ? 0 : list.getCoinBalance()) + (p.getBoolean("RATED_US_PREFERENCE", false) ? 50 : 0);
	}

	/** The contacts provider: the contact list answers with the names given; a phone number lookup finds none. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Lookups by phone number get an empty cursor with only the name column.
			if (uri.getPath().startsWith("/phone_lookup"))
				return new MatrixCursor(new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME });
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
			for (int i = 0; i < contactNames.length; i++)
				cursor.addRow(new Object[] { (long) i + 1, contactNames[i] });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
