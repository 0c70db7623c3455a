/*
 * Aims SharingEmail's send intent at the Twitter app by package, so no chooser appears.
 */
package com.zalrera.lovephotoart.utils.social.twitter;

import android.app.Activity;

import com.zalrera.lovephotoart.utils.social.SharingEmail;

import java.io.File;

public class MyTwitter {

	public static void onClickTwitt(Activity activity, File file) {
		activity.startActivity(SharingEmail.intent(file).setPackage("com.twitter.android"));
	}
}
