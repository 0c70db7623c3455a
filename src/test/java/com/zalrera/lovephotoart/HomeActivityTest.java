/*
 * Clicks each start control in turn and checks that the next started intent names the matching
 * picker and carries the matching word in its "activity" extra.
 */
package com.zalrera.lovephotoart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void eachControlOpensItsPickerWithItsWord() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// The three arrays line up by index.
		int[] controls = { R.id.btn_gallery, R.id.btn_camera, R.id.btn_fb, R.id.btn_insta };
		Class<?>[] pickers = { GalleryActivity.class, CameraActivity.class, FacebookActivity.class, InstagramActivity.class };
		String[] words = { "gallery", "camera", "facebook", "instagram" };
		for (int i = 0; i < controls.length; i++) {
			home.findViewById(controls[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each pass sees only its
			// own click.
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(pickers[i].getName(), started.getComponent().getClassName());
			assertEquals(words[i], started.getStringExtra("activity"));
		}
	}
}
