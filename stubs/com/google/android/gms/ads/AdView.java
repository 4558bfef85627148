// Stand-in for the Google Mobile Ads SDK's AdView: nothing is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	/** Number of loadAd calls across all AdView instances. */
	public static int requests;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
		requests++;
	}

	public void pause() {
	}

	public void resume() {
	}
}
