// Stand-in for the Google Mobile Ads SDK's InterstitialAd: nothing is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	/** Number of loadAd calls across all InterstitialAd instances. */
	public static int requests;
	/** Number of show calls across all InterstitialAd instances. */
	public static int shows;

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		requests++;
		if (listener != null) {
			// Calls back at once inside loadAd; the SDK calls back after a fetch.
			listener.onAdLoaded();
		}
	}

	public void show() {
		shows++;
	}
}
