package com.torvato.custombrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
		server.createContext("/conf.json", exchange -> {
			byte[] body = mBody.getBytes("UTF-8");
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
			WebView webView = (WebView) Launcher.start().findViewById(R.id.webview);
			assertEquals("http://localhost:8080/a.html", shadowOf(webView).getLastLoadedUrl());
			assertNull(ShadowToast.getLatestToast());
		} finally {
			server.stop(0);
		}
	}
	
	@Test
	public void toastsWhenTheConfigurationCannotBeRead() throws Exception {
		assertFails(); // nothing listening
		HttpServer server = serve();
		try {
			for (String body : new String[] {"[{\"url\": \"http://localhost:8080/a.html\"}]", "{\"name\": \"a\"}", "{\"url\": \"\"}"}) {
				mBody = body;
				assertFails();
			}
		} finally {
			server.stop(0);
		}
	}
	
	private void assertFails() throws Exception {
		ShadowToast.reset();
		MainActivity activity = Launcher.start();
		assertEquals(activity.getString(R.string.conf_failed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
