/*
 * Stand-in for the Instagram sign-in library's session: the access token, kept in shared
 * preferences.
 */
package net.londatiga.android.instagram;

import android.content.Context;
import android.content.SharedPreferences;

public class InstagramSession {
	private SharedPreferences prefs;

	InstagramSession(Context context) {
		prefs = context.getSharedPreferences("Instagram", Context.MODE_PRIVATE);
	}

	void store(String accessToken) {
		prefs.edit().putString("access_token", accessToken).commit();
	}

	public boolean isActive() {
		return getAccessToken() != null;
	}

	public String getAccessToken() {
		return prefs.getString("access_token", null);
	}
}
