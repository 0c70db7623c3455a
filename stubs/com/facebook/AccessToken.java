/*
 * Stand-in for the Facebook SDK's access token, called members only: the token string and the
 * current one, which a completed sign-in sets.
 */
package com.facebook;

public class AccessToken {
	private static AccessToken current;
	private String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}

	public String getToken() {
		return token;
	}
}
