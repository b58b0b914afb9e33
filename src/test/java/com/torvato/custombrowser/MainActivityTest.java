/*
 * Robolectric tests that start MainActivity through Launcher.start and check what it loaded,
 * toasted or animated. serve runs a local HTTP server whose /conf.json returns whatever mBody
 * holds, so each test sets mBody before starting the activity. Tests that start the server stop it
 * in finally, which frees port 8080 for the next one.
 */
package com.torvato.custombrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	
	private String mBody = null;
	
	// The configuration server on localhost:8080, answering /conf.json with mBody.
	private HttpServer serve() throws Exception {
		// The port is fixed, so a server still bound from an earlier run makes create fail;
		// backlog 0 means the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
		server.createContext("/conf.json", exchange -> {
			byte[] body = mBody.getBytes("UTF-8");
			// The length is the byte count of the UTF-8 body, not the string's character count.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
	
	@Test
	public void loadsTheConfiguredUrl() throws Exception {
		mBody = "{\n\t\"name\": \"a\",\n\t\"url\": \"http://localhost:8080/a.html\"\n}\n";
		HttpServer server = serve();
		try {
			WebView webView = Launcher.start().findViewById(R.id.webview);
			assertEquals("http://localhost:8080/a.html", shadowOf(webView).getLastLoadedUrl());
			assertNull(ShadowToast.getLatestToast());
		} finally {
			server.stop(0);
		}
	}
	
	@Test
	public void toastsWhenTheConfigurationCannotBeRead() throws Exception {
		// Nothing is listening on the port yet, so the request fails to connect.
		assertFails(); // nothing listening
		HttpServer server = serve();
		try {
			// In order: a JSON array rather than an object, an object with no url, and an empty
			// url; each must toast and load nothing.
			for (String body : new String[] {"[{\"url\": \"http://localhost:8080/a.html\"}]", "{\"name\": \"a\"}", "{\"url\": \"\"}"}) {
				mBody = body;
				assertFails();
			}
		} finally {
			server.stop(0);
		}
	}
	
	private void assertFails() throws Exception {
		// Launcher.start stops waiting as soon as any toast exists, so a toast left from the
		// previous case would end the wait early.
		ShadowToast.reset();
		MainActivity activity = Launcher.start();
		assertEquals(activity.getString(R.string.conf_failed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
	}
	
	@Test
	public void bottomBarSlidesAwayWhileTheKeyboardIsUp() throws Exception {
		MainActivity activity = Launcher.start();
		View mainLayout = activity.findViewById(R.id.main_layout);
		View bar = activity.findViewById(R.id.bottom_bar);
		int width = mainLayout.getWidth();
		int height = mainLayout.getHeight();
		// Halving the layout's height stands in for the keyboard opening; the bar should then
		// slide from offset 0 down to 100.
		mainLayout.layout(0, 0, width, height / 2);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("0.0 100.0", slide(bar));
		Animation shown = bar.getAnimation();
		// A further one-pixel change while still shrunk must not start a new animation, so the
		// same Animation object stays on the bar.
		mainLayout.layout(0, 0, width, height / 2 + 1);
		assertSame(shown, bar.getAnimation());
		// Back to full height counts as the keyboard closing, and the bar slides from 100 back to
		// 0.
		mainLayout.layout(0, 0, width, height);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("100.0 0.0", slide(bar));
	}
	
	// The bar's vertical offset at the start and the end of its animation, for a bar 100 px high.
	private static String slide(View bar) {
		Animation animation = bar.getAnimation();
		// A 0 by 100 object size makes any self-relative translation work out in pixels of a 100
		// px bar.
		animation.initialize(0, 100, 0, 0);
		Transformation transformation = new Transformation();
		float[] values = new float[9];
		String offsets = "";
		// Samples at 0 ms and 300 ms, the second taken as the animation's end; for example "0.0
		// 100.0" is a slide 100 px downward.
		for (long time : new long[] {0, 300}) {
			animation.getTransformation(time, transformation);
			transformation.getMatrix().getValues(values);
			offsets += " " + values[Matrix.MTRANS_Y];
		}
		return offsets.trim();
	}
	
	@Test
	public void backAndRefreshActOnTheWebView() throws Exception {
		MainActivity activity = Launcher.start();
		WebView webView = activity.findViewById(R.id.webview);
		// Two history entries make goBack land on the first one.
		shadowOf(webView).pushEntryToHistory("http://localhost:8080/a.html");
		shadowOf(webView).pushEntryToHistory("http://localhost:8080/b.html");
		activity.findViewById(R.id.back).performClick();
		assertEquals("http://localhost:8080/a.html", webView.getUrl());
		activity.findViewById(R.id.refresh).performClick();
		assertEquals(1, shadowOf(webView).getReloadInvocations());
	}
}
