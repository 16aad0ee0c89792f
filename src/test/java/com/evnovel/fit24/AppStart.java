package com.evnovel.fit24;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Not a test: the README's start command. Starts the stand-in server, launches MainActivity under
 * Robolectric and prints the texts on its first screen. Run with
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; url() reports the one in use.
		StubServer server = StubServer.start(0);
		// Set before the activity is built, so it is already in place when MainActivity starts.
		System.setProperty("fit24.server", server.url());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the tasks posted to the main looper so the first screen has settled before
		// printing.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== First screen of " + activity.getTitle() + " (stand-in server " + server.url() + ") ==");
		print(activity.getWindow().getDecorView());
		server.stop();
	}

	private static void print(View v) {
		// An invisible view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text != null && text.length() > 0) {
				System.out.println(text);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i));
			}
		}
	}
}
