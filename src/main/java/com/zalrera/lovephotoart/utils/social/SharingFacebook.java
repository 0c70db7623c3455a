/*
 * share turns the picture into PNG bytes kept in picture, then uploads them at once when there is
 * an access token, or starts a login asking for publish_actions; the login callback registered in
 * the constructor uploads the same bytes on success. The host activity has to pass its
 * onActivityResult to this object, or that callback never fires.
 */
package com.zalrera.lovephotoart.utils.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalrera.lovephotoart.R;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Uploads the picture as a photo of the signed-in user, signing in first when there is no
 * session.
 */
public class SharingFacebook {
	private Activity activity;
	/**
	 * Created by the field initializer, so it exists before the constructor registers it.
	 */
	private CallbackManager callbackManager = CallbackManager.Factory.create();
	private byte[] picture;

	public SharingFacebook(Activity activity) {
		this.activity = activity;
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				upload();
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException exception) {
				Toast.makeText(SharingFacebook.this.activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The activity passed here only starts the login; toasts use the constructor's.
	 */
	public void share(Bitmap bitmap, Activity activity) {
		// The drawing cache is destroyed by the next export, so the bytes are kept now.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		picture = stream.toByteArray();
		if (AccessToken.getCurrentAccessToken() != null) {
			upload();
		} else {
			// Nothing is uploaded here; upload runs from the callback's onSuccess.
			LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void upload() {
		Bundle parameters = new Bundle();
		parameters.putByteArray("source", picture);
		new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/photos", parameters, HttpMethod.POST,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						// Success means a JSON reply carrying an id; no JSON or no id shows
						// share_failed.
						Toast.makeText(activity, response.getJSONObject() != null && response.getJSONObject().has("id")
								? R.string.shared : R.string.share_failed, Toast.LENGTH_SHORT).show();
					}
				}).executeAsync();
	}
}
