package com.veltario.gamelibrary.main;

import android.app.Activity;
import android.os.Bundle;

import com.dev.online.tracker.R;

/** Tells how to play the game; back closes it. */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_activity);
	}
}
