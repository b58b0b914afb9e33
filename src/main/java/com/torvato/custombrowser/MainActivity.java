/*
 * Shows a WebView whose start page comes from a configuration request sent at the end of onCreate;
 * the answer arrives through mHandler on the main thread and either loads the URL or shows the
 * conf_failed toast. A listener on the root layout hides the bottom bar with a slide while the
 * keyboard is up and slides it back when it closes. getInstance returns the activity most recently
 * created, or null before any onCreate.
 */
package com.torvato.custombrowser;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class MainActivity extends Activity {
	
	/**
	 * Static, so it outlives the activity it points to until the next onCreate replaces it.
	 */
	private static MainActivity sInstance = null;
	private WebView mWebView = null;
	private View mBottomBar = null;
	
	// Receives AppConfRequest's result on the main thread.
	public final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == AppInfo.GETCONF_SUCCESS) {
				// On success the message's obj carries the URL string to open.
				mWebView.loadUrl((String) msg.obj);
			} else if (msg.what == AppInfo.GETCONF_FAILED) {
				Toast.makeText(MainActivity.this, R.string.conf_failed, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	public static MainActivity getInstance() {
		return sInstance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		setContentView(R.layout.activity_main);
		KeyboardListenRelativeLayout mainLayout = findViewById(R.id.main_layout);
		mainLayout.setAc(this);
		mBottomBar = findViewById(R.id.bottom_bar);
		// The bottom bar slides away while the soft keyboard is up.
		mainLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				if (state == KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW) {
					mBottomBar.startAnimation(AnimationUtil.moveToViewBottom());
					// Visibility changes as soon as the animation starts, so a test sees GONE and
					// the running animation together.
					mBottomBar.setVisibility(View.GONE);
				} else if (state == KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE) {
					mBottomBar.startAnimation(AnimationUtil.moveToViewLocation());
					mBottomBar.setVisibility(View.VISIBLE);
				}
			}
		});
		mWebView = findViewById(R.id.webview);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Sent last, once mWebView is set, because handleMessage dereferences it.
		new AppConfRequest().getConfReq(getString(R.string.conf_url));
	}
	
	// android:onClick of the bottom bar's buttons
	public void onBack(View view) {
		mWebView.goBack();
	}
	
	public void onRefresh(View view) {
		mWebView.reload();
	}
}
