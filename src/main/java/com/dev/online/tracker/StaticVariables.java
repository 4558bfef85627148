package com.dev.online.tracker;

/**
 * Values shared by every screen: the screen size that the screens set and read, the name of the
 * data file, the ad and billing identifiers and the game's ad settings.
 */
public class StaticVariables {

	public static int screenWidth, screenHeight;

	// Ad unit and app ids; the ad services are stand-ins here (see README).
	public static final String startAppAppId = "startapp-app-id";
	public static final String admob_interstetial_MainAcitivity = "admob-interstitial-main";
	public static final String admob_banner_game = "admob-banner-game";
	public static final String admob_interstetial_GameActivity = "admob-interstitial-game";

	// Store products: 200 coins, and the ad removal.
	public static final String SKU1 = "coins_200";
	public static final String SKU2 = "remove_ads";
	// The store's public key for this app; none is held here.
	public static final String IAP_key = "";
	public static final String developerEmail = "developer@example.com";

	public static final String game_pref = "GamePrefFile";
	public static final String game_last_ad_show_time = "game_last_ad_show_time";
	// Seconds between two game ads.
	public static final int game_ad_interval = 60;

	/** Name of the data file under external storage/.important/ for this package. */
	public static String getFileName(String packageName) {
		return packageName + ".json";
	}
}
