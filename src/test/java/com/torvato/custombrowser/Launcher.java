package com.torvato.custombrowser;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric hosts MainActivity as a device would. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	
	// Starts MainActivity and runs its main looper until the configuration's answer has come (10 s at most).
	static MainActivity start() throws InterruptedException {
		// setup() runs onCreate through onResume, which starts the configuration request.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webView = activity.findViewById(R.id.webview);
		// The answer arrives from another thread. Each round waits 100 ms and then drains the main
		// looper so the posted result gets handled: 100 rounds × 100 ms = 10 s.
		for (int i = 0; i < 100 && shadowOf(webView).getLastLoadedUrl() == null && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}
	
	@Test
	public void run() throws InterruptedException {
		WebView webView = start().findViewById(R.id.webview);
		System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
	}
}
