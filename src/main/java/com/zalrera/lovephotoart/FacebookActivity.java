/*
 * Shows a grid of photos from the signed-in user's albums through the Graph API and hands the
 * chosen photo's URL on. Login uses the SDK's LoginButton with the user_photos and public_profile
 * permissions; when login succeeds, or a token already exists at creation, fetchAlbum lists the
 * albums and calls fetchPhoto once per album. Each fetchPhoto response appends image URLs to
 * imageUrlFB, the list the grid adapter shows, and refreshes the adapter. onActivityResult must
 * forward to callbackManager, or the login callback never fires. Tapping a thumbnail animates it
 * and, after a short delay, opens MainActivity or returns the URL as result code 100.
 */
package com.zalrera.lovephotoart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.zalrera.lovephotoart.adapter.ImageAdapter;
import com.zalrera.lovephotoart.utils.AdUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookActivity extends Activity {
	private GridView gridviewFB;
	private ImageAdapter imageFBAdapter;
	private Animation ani_rotate_scale;
	private ImageView currentImageview;

	private CallbackManager callbackManager;
	private LoginButton loginButton;

	/**
	 * Shared by the adapter and every fetchPhoto callback; it is cleared only at the start of
	 * fetchAlbum.
	 */
	private ArrayList<String> imageUrlFB;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_zero, R.anim.zero_to_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook);

		imageUrlFB = new ArrayList<String>();
		gridviewFB = (GridView) findViewById(R.id.gridViewFB);
		imageFBAdapter = new ImageAdapter(imageUrlFB, this);
		gridviewFB.setAdapter(imageFBAdapter);

		gridviewFB.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				final ImageView imageView = (ImageView) view.findViewById(R.id.imgThumbnail);
				imageView.startAnimation(ani_rotate_scale);

				currentImageview = imageView;

				// The 280 ms delay lets the thumbnail animation play before the screen changes.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						// The "activity" extra chooses between starting the editor directly
						// ("facebook") and returning the URL to the calling activity.
						if (getIntent().getStringExtra("activity").equals("facebook")) {
							Intent t = new Intent(FacebookActivity.this, MainActivity.class);
							t.putExtra("file_gallery", imageUrlFB.get(position));
							startActivity(t);
							finish();
						} else {
							Bundle conData = new Bundle();
							conData.putString("file_gallery", imageUrlFB.get(position));
							Intent intent = new Intent();
							intent.putExtras(conData);
							setResult(100, intent);
							finish();

						}
						overridePendingTransition(R.anim.right_to_zero, R.anim.zero_to_left);

					}
				}, 280);

			}
		});

		// The manager routes login results delivered through onActivityResult to the callback
		// registered below.
		callbackManager = CallbackManager.Factory.create();

		loginButton = (LoginButton) findViewById(R.id.login_button);
		loginButton.setReadPermissions(Arrays.asList(
				"user_photos", "public_profile"));

		// Replaces the SDK's default styling with a plain platform button labelled "Login" and no
		// icons.
		loginButton.setBackgroundResource(android.R.drawable.btn_default);
		loginButton.setText("Login");
		loginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);

		// Callback registration
		loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				Log.d("Facebook:", loginResult.toString());

				fetchAlbum();
			}

			@Override
			public void onCancel() {
				Log.d("Facebook:", "cancel");
			}

			@Override
			public void onError(FacebookException exception) {
				Log.d("Facebook", exception.getMessage());
			}
		});

		// An existing session skips the login step and loads albums at once.
		if (AccessToken.getCurrentAccessToken() != null) {
			Log.d("Facebook", AccessToken.getCurrentAccessToken().toString());
			fetchAlbum();
		} else {
			Log.d("Facebook", "Access token null");
		}

		// Loaded after the click listener is set; that is enough because the animation is only
		// used when an item is tapped.
		ani_rotate_scale = AnimationUtils.loadAnimation(this, R.anim.rotate_scale_image_gallery);
		
		AdUtil.showAdmob(this);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Resets the tapped thumbnail so it does not stay in its animated state when this screen
		// is shown again.
		if(currentImageview != null){
			currentImageview.clearAnimation();	
		}   
	    
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (AccessToken.getCurrentAccessToken() != null) {
			Log.d("Facebook", AccessToken.getCurrentAccessToken().toString());
		} else {
			Log.d("Facebook", "Access token null");
		}
		// Without this call the SDK never completes the login flow started by the button.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requests the user's album list asynchronously and starts one photo request per album id
	 * found in the "data" array.
	 */
	private void fetchAlbum() {

		// Clears the grid's list before any photo requests start, so a repeated login does not
		// duplicate URLs.
		imageUrlFB.clear();

		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/albums", null, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse graphresponse) {

				try {

					JSONObject responseObject = graphresponse.getJSONObject();
					if (responseObject == null) {
						return;
					}

					JSONArray jArray = responseObject.getJSONArray("data");

					if (jArray != null) {

						for (int i = 0; i < jArray.length(); i++) {
							JSONObject dataObj = jArray.getJSONObject(i);
							Log.d("album id:" + i, dataObj.getString("id"));
							fetchPhoto(dataObj.getString("id"));
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		request.executeAsync();

	}

	/**
	 * Asks for the album's photos with only their images field, so each photo entry carries a list
	 * of image renditions.
	 */
	private void fetchPhoto(final String id) {
		Bundle parameters = new Bundle();
		parameters.putString("fields", "photos{images}");

		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + id, parameters, HttpMethod.GET, new GraphRequest.Callback() {
			public void onCompleted(GraphResponse response) {
				Log.d("", "album id to fetch:" + id);

				if (response != null) {
					try {
						JSONObject responseObject = response.getJSONObject();
						if (responseObject != null) {

							JSONObject jObject = null;
							if (responseObject.has("photos")) {
								jObject = responseObject.getJSONObject("photos");
							}

							if (jObject != null) {

								JSONArray jArray = null;
								if (jObject.has("data")) {
									jArray = jObject.getJSONArray("data");
								}

								if (jArray != null) {
									// Each callback appends in the order it runs, so albums appear
									// in the grid in completion order, not in album order.
									for (int i = 0; i < jArray.length(); i++) {
										JSONObject dataObj = jArray.getJSONObject(i);

										if (dataObj.has("images")) {

											JSONArray listImages = dataObj.getJSONArray("images");
											// Takes only the first rendition's "source" URL; an
											// empty images array throws JSONException, which skips
											// the rest of that album and the adapter refresh.
											JSONObject result = listImages.getJSONObject(0);
											imageUrlFB.add(result.getString("source"));
										}
									}

									imageFBAdapter.notifyDataSetChanged();
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
		request.executeAsync();
	}

}
