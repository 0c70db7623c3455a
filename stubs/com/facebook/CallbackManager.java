/*
 * Stand-in for the Facebook SDK's callback manager, called members only. onActivityResult
 * completes the sign-in that LoginManager started: RESULT_OK with an "access_token" extra sets
 * the current AccessToken and calls onSuccess, RESULT_CANCELED calls onCancel, anything else
 * onError.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
	private FacebookCallback<LoginResult> callback;

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public void registerCallback(FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != LoginManager.REQUEST_CODE || callback == null)
			return false;
		if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
			AccessToken.setCurrentAccessToken(new AccessToken(data.getStringExtra("access_token")));
			callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
		} else if (resultCode == Activity.RESULT_CANCELED) {
			callback.onCancel();
		} else {
			callback.onError(new FacebookException("sign-in failed"));
		}
		return true;
	}
}
