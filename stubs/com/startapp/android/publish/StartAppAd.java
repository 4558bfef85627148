// Stand-in for the StartApp SDK's StartAppAd: nothing is fetched or shown.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StartAppAd {

	/** Number of loadAd and showSplash calls across all instances. */
	public static int requests;

	public StartAppAd(Context context) {
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState) {
		requests++;
	}

	public void loadAd() {
		requests++;
	}

	public void loadAd(AdEventListener listener) {
		requests++;
		if (listener != null) {
			// Succeeds at once; the SDK loads asynchronously.
			listener.onReceiveAd(new Ad());
		}
	}

	public void showAd() {
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
