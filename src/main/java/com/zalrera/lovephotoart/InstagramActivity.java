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

import com.zalrera.lovephotoart.adapter.ImageAdapter;
import com.zalrera.lovephotoart.utils.AdUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import net.londatiga.android.instagram.Instagram;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's recent Instagram photos in a grid. Tapping one delivers its URL the same way
 * the gallery, camera and Facebook screens deliver theirs. The API is at the "instagram.api.url"
 * system property, by default Instagram's own.
 */
public class InstagramActivity extends Activity {
	private GridView gridviewInsta;
	private ImageAdapter imageInstaAdapter;
	private Animation ani_rotate_scale;
	private ImageView currentImageview;

	private Instagram mInstagram;

	private ArrayList<String> imageUrlInsta;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_zero, R.anim.zero_to_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instagram);

		imageUrlInsta = new ArrayList<String>();
		gridviewInsta = (GridView) findViewById(R.id.gridViewInsta);
		imageInstaAdapter = new ImageAdapter(imageUrlInsta, this);
		gridviewInsta.setAdapter(imageInstaAdapter);

		gridviewInsta.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				final ImageView imageView = (ImageView) view.findViewById(R.id.imgThumbnail);
				imageView.startAnimation(ani_rotate_scale);
				currentImageview = imageView;

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// "instagram" as the launch extra opens MainActivity. Otherwise the URL is
						// returned to the caller with result code 100.
						Intent intent = new Intent();
						intent.putExtra("file_gallery", imageUrlInsta.get(position));
						if (getIntent().getStringExtra("activity").equals("instagram")) {
							startActivity(intent.setClass(InstagramActivity.this, MainActivity.class));
						} else {
							setResult(100, intent);
						}
						finish();
						overridePendingTransition(R.anim.right_to_zero, R.anim.zero_to_left);
					}
				}, 280);
			}
		});

		mInstagram = new Instagram(this);
		findViewById(R.id.btn_login_insta).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInstagram.authorize(InstagramActivity.this, new Instagram.InstagramAuthListener() {
					@Override
					public void onSuccess() {
						fetchPhotos();
					}

					@Override
					public void onError(String error) {
						Log.d("Instagram", error);
					}

					@Override
					public void onCancel() {
						Log.d("Instagram", "cancel");
					}
				});
			}
		});

		// With an existing session the photos load right away, without going through login.
		if (mInstagram.getSession().isActive()) {
			fetchPhotos();
		}

		ani_rotate_scale = AnimationUtils.loadAnimation(this, R.anim.rotate_scale_image_gallery);

		AdUtil.showAdmob(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (currentImageview != null) {
			currentImageview.clearAnimation();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the login activity's result to the library so that the listener fires.
		mInstagram.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each recent photo's standard resolution URL, fetched off the main thread and added on it.
	 */
	private void fetchPhotos() {
		imageUrlInsta.clear();
		final String url = System.getProperty("instagram.api.url", "https://api.instagram.com/v1")
				+ "/users/self/media/recent/?access_token=" + mInstagram.getSession().getAccessToken();
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					JSONArray data = new JSONObject(new Scanner(in).useDelimiter("\\A").next()).getJSONArray("data");
					in.close();
					final ArrayList<String> urls = new ArrayList<String>();
					for (int i = 0; i < data.length(); i++) {
						urls.add(data.getJSONObject(i).getJSONObject("images").getJSONObject("standard_resolution")
								.getString("url"));
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageUrlInsta.addAll(urls);
							imageInstaAdapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
