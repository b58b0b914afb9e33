/*
 * Fetches a configuration body over HTTP on a new thread, reads its "url" field as JSON, and
 * reports to MainActivity's handler. On success it sends a GETCONF_SUCCESS message with the URL in
 * obj; on any failure it sends an empty GETCONF_FAILED message. getConfReq stores the address in
 * mUrlConf for executeHttpGet to read, and parseConf writes mWebUrl, which getConfSuccess then
 * sends.
 */
package com.torvato.custombrowser;

import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppConfRequest {
	
	private String mUrlConf = null;
	private String mWebUrl = null;
	
	public void getConfReq(String urlConf) {
		mUrlConf = urlConf;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String confStr = executeHttpGet();
				if (confStr == null) {
					getConfFailed();
				} else {
					boolean parseResult = parseConf(confStr);
					// Parsing can succeed yet yield an empty string; that case is also reported as
					// failure.
					if (parseResult && mWebUrl != null && !mWebUrl.equals("")) {
						getConfSuccess();
					} else {
						getConfFailed();
					}
				}
			}
		}).start();
	}
	
	private void getConfFailed() {
		// Failure carries only the what code, no payload.
		MainActivity.getInstance().mHandler.sendEmptyMessage(AppInfo.GETCONF_FAILED);
	}
	
	private void getConfSuccess() {
		Message msgSucessed = new Message();
		msgSucessed.what = AppInfo.GETCONF_SUCCESS;
		msgSucessed.obj = mWebUrl;
		
		MainActivity.getInstance().mHandler.sendMessage(msgSucessed);
	}
	
	/**
	 * 
	 * @return the response body of the configuration URL, or null if the request failed
	 */
	public String executeHttpGet() {
		String result = null;
		URL url = null;
		HttpURLConnection connection = null;
		InputStreamReader in = null;
		try {
			url = new URL(mUrlConf);
			connection = (HttpURLConnection) url.openConnection();
			in = new InputStreamReader(connection.getInputStream());
			BufferedReader buffer = new BufferedReader(in);
			String inputLine = null;
			StringBuffer strBuf = new StringBuffer();
			while ((inputLine = buffer.readLine()) != null) {
				// readLine drops line terminators, so lines are joined with no separator; JSON
				// still parses because its line breaks are only whitespace.
				strBuf.append(inputLine);
			}
			result = strBuf.toString();
		} catch (Exception e) {
			// Any failure leaves result null, which run treats as a failed fetch. Failures include
			// a malformed URL, a connection error, or an error status that makes getInputStream
			// throw.
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	// Reads the "url" field of the JSON configuration; returns false if it cannot be parsed.
	private boolean parseConf(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			// A body whose top-level value is not an object throws ClassCastException here: a failure too.
			JSONObject someInfo = (JSONObject)jsonParser.nextValue();
			mWebUrl = someInfo.getString("url");
		} catch (JSONException | ClassCastException e) {
			return false;
		}
		return true;
	}
	
	
}
