package com.zalrera.lovephotoart.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class CustomImageView {

	/**
	 * A copy scaled so that its longer side is size dp, keeping its proportions.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int size, Context context) {
		float scale = size * context.getResources().getDisplayMetrics().density
				/ Math.max(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}
}
