package com.zalrera.lovephotoart.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Bitmap transforms used by the editors; none draws into its source.
 */
public class ImageProcessing {
	/**
	 * Each colour row takes 0.213, 0.715 and 0.072 of red, green and blue, summing to 1, so white
	 * stays white and pure red (255, 0, 0) becomes about 54 in every channel.
	 */
	public static final float[] GREY = { 0.213f, 0.715f, 0.072f, 0, 0, 0.213f, 0.715f, 0.072f, 0, 0, 0.213f, 0.715f,
			0.072f, 0, 0, 0, 0, 0, 1, 0 };
	/**
	 * Its red row sums to 1.351, so bright pixels clip at 255.
	 */
	public static final float[] SEPIA = { 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f,
			0.131f, 0, 0, 0, 0, 0, 1, 0 };

	/**
	 * Type 2 mirrors left to right; any other type mirrors top to bottom.
	 */
	public static Bitmap flipImage(Bitmap src, int type) {
		Matrix matrix = new Matrix();
		matrix.preScale(type == 2 ? -1 : 1, type == 2 ? 1 : -1);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	/**
	 * A copy turned by the given degrees.
	 */
	public static Bitmap rotate(Bitmap src, float degrees) {
		Matrix matrix = new Matrix();
		// For 90 degrees the result's width and height swap, as createBitmap sizes it to the
		// turned bounds.
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	/**
	 * A copy drawn through the 4x5 colour matrix.
	 */
	public static Bitmap applyColorMatrix(Bitmap src, float[] colorMatrix) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		new Canvas(result).drawBitmap(src, 0, 0, paint);
		return result;
	}
}
