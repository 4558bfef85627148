// Stand-in for the StartApp SDK's Ad: an empty ad.
package com.startapp.android.publish;

public class Ad {
}
