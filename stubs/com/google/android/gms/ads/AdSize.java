// Stand-in for the Google Mobile Ads SDK's AdSize: only the size the app uses.
package com.google.android.gms.ads;

public class AdSize {

	/**
	 * Holds no width or height, unlike the SDK's sizes.
	 */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
