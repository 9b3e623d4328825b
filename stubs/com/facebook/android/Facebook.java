/*
 * Stand-in for the Facebook SDK's Facebook class: Facebook sign-in is a service that can't be had
 * here, so this only lets the app's code run. No Facebook account can sign in on this machine:
 * authorize answers onCancel unless a test's own call to signIn(email, name) has put an account on
 * the stand-in; then it opens a session (a token and an expiry) and answers onComplete. A request
 * stands for the SDK's HTTP call, so on the main thread it fails as the platform makes that fail.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static final long SESSION_LENGTH = 60 * 60 * 1000L;
	private static String accountEmail;
	private static String accountName;

	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
	}

	/** A test's own call: the account that can sign in from now on (null: none). */
	public static void signIn(String email, String name) {
		accountEmail = email;
		accountName = name;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < accessExpires;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		if (accountEmail == null) {
			listener.onCancel();
			return;
		}
		accessToken = UUID.randomUUID().toString();
		accessExpires = System.currentTimeMillis() + SESSION_LENGTH;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SESSION_LENGTH / 1000));
		listener.onComplete(values);
	}

	/** The graph path "me": the signed-in account as JSON (id, name, email). */
	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle parameters, String httpMethod)
			throws MalformedURLException, IOException {
		checkSession();
		if (!"me".equals(graphPath)) {
			throw new MalformedURLException("Unknown graph path: " + graphPath);
		}
		try {
			return new JSONObject().put("id", String.valueOf(Math.abs(accountEmail.hashCode())))
					.put("name", accountName).put("email", accountEmail).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** A query such as the friends list: the account has no friends here, so an empty array. */
	public String request(Bundle parameters) throws MalformedURLException, IOException {
		checkSession();
		return "[]";
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	private void checkSession() throws IOException {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new NetworkOnMainThreadException();
		}
		if (!isSessionValid() || accountEmail == null) {
			throw new IOException("No valid Facebook session");
		}
	}
}
