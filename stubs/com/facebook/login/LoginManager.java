/*
 * Stand-in for the Facebook SDK's sign-in, called members only. A sign-in starts the
 * "com.facebook.LOGIN" activity for result REQUEST_CODE with the permissions asked for; the
 * CallbackManager that the activity hands the result to completes it.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	public static final int REQUEST_CODE = 64206;
	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(callback);
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		activity.startActivityForResult(new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions",
				new ArrayList<String>(permissions)), REQUEST_CODE);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logInWithReadPermissions(activity, permissions);
	}
}
