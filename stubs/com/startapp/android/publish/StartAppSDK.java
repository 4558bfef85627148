// Stand-in for the StartApp SDK's StartAppSDK: init only records that it was called.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	/** Set once init has been called. */
	public static boolean initialized;

	public static void init(Context context, String appId, boolean returnAds) {
		// Ignores appId, unlike the SDK.
		initialized = true;
	}
}
