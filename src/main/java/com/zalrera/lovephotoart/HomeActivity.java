/*
 * Wires the four start controls to their pickers; each click starts the picker with a word in the
 * "activity" extra naming the control, which the picker reads to decide how to deliver the chosen
 * photo.
 */
package com.zalrera.lovephotoart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The start: each control opens its picker, which hands the chosen photo to MainActivity.
 */
public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		open(R.id.btn_gallery, GalleryActivity.class, "gallery");
		open(R.id.btn_camera, CameraActivity.class, "camera");
		open(R.id.btn_fb, FacebookActivity.class, "facebook");
		open(R.id.btn_insta, InstagramActivity.class, "instagram");
	}

	private void open(int id, final Class<?> picker, final String activity) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent t = new Intent(HomeActivity.this, picker);
				t.putExtra("activity", activity);
				startActivity(t);
				// Runs right after startActivity so the slide animations replace the default
				// transition.
				overridePendingTransition(R.anim.right_to_zero, R.anim.zero_to_left);
			}
		});
	}
}
