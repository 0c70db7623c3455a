/*
 * Aims SharingEmail's send intent at the Instagram app, skipping the chooser.
 */
package com.zalrera.lovephotoart.utils.social;

import android.app.Activity;

import java.io.File;

public class SharingInstagram {

	public static void share(Activity activity, File file) {
		activity.startActivity(SharingEmail.intent(file).setPackage("com.instagram.android"));
	}
}
