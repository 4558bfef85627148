/*
 * Launch gate that moves on to MainActivity only when a network connection is active and a
 * specific messaging app is installed with a launchable activity. onCreate runs the check once.
 * onRefreshClick repeats it whenever the refresh button is used. On failure the button stays
 * visible and a toast names the first unmet condition.
 */
package com.dev.online.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.List;

public class InternetCheckActivity extends Activity{

	boolean whatsappStatus;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.internet_check_activity);
		
		Button refresh = (Button) findViewById(R.id.refresh);
		
		whatsappStatus = isPackageInstalled(getApplicationContext());
		if (isNetworkAvailable() && whatsappStatus) {
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			finish();
			
		} else {

			refresh.setVisibility(Button.VISIBLE);
			// When both checks fail, only the missing-app message appears, because that case is
			// tested first.
			if(!whatsappStatus)
				Toast.makeText(getApplicationContext(), "No Whatsapp found", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(), "Network is NOT available", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same check as onCreate, but it also hides the refresh button on success before leaving for
	 * MainActivity.
	 */
	public void onRefreshClick(View v) {
		Button refresh = (Button) findViewById(R.id.refresh);
		whatsappStatus = isPackageInstalled(getApplicationContext());
		if (isNetworkAvailable() && whatsappStatus) {
			refresh.setVisibility(Button.INVISIBLE);
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			finish();
			
		} else {

			refresh.setVisibility(Button.VISIBLE);
			if(!whatsappStatus)
				Toast.makeText(getApplicationContext(), "No Whatsapp found", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(), "Network is NOT available", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * No active network (null) counts as unavailable, as does one that exists but is not
	 * connected.
	 */
	private boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Returns false when the package manager gives no launch intent for the package. Otherwise it
	 * returns true only if at least one activity resolves that intent with MATCH_DEFAULT_ONLY.
	 */
	public boolean isPackageInstalled(Context ctx) {

		boolean found = false;

		PackageManager packman = ctx.getPackageManager();
		Intent tmpIntent = packman.getLaunchIntentForPackage("com.whatsapp");

		if (tmpIntent != null) {
			List<ResolveInfo> list = packman.queryIntentActivities(tmpIntent,PackageManager.MATCH_DEFAULT_ONLY);
			found = list.size() > 0;
		}
		return found;
	}

}
