package com.zalrera.lovephotoart.utils.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalrera.lovephotoart.R;

import java.io.File;

public class SharingEmail {

	/**
	 * Offers the image file to e-mail and the other apps that take one.
	 */
	public static void share(Activity activity, String path) {
		activity.startActivity(Intent.createChooser(intent(new File(path)), activity.getString(R.string.share)));
	}

	/**
	 * ACTION_SEND of the image file, for SharingInstagram and MyTwitter to aim at their app.
	 */
	public static Intent intent(File file) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		return share;
	}
}
