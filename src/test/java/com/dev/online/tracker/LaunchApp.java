package com.dev.online.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user's phone would (README: the start command; not part of the test run):
 * the launcher screen, then the screen it opens, printing that screen's title and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		Phone.ready("Asha", "Ben", "Chen", "Dara", "Eli", "Farah");
		Activity launcher = Robolectric.buildActivity(InternetCheckActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		System.out.println("Started " + launcher.getClass().getSimpleName() + ", which opened " + next.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		System.out.println("Title:  " + ((TextView) screen.findViewById(R.id.text_title_main)).getText());
		System.out.println("Button: " + ((Button) screen.findViewById(R.id.button_start)).getText());
	}
}
