package com.zalrera.lovephotoart.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where pictures are written under external storage.
 */
public class PhotoCollageConstan {
	public static final String Folder_Save_File = "LovePhotoArt";
	public static final String Folder_Save_File_From_Camera = Folder_Save_File + "/Camera";

	/**
	 * Writes the picture as a PNG with a new name in the app's folder.
	 */
	public static File save(Context context, Bitmap bitmap) {
		return write(bitmap, "IMG_");
	}

	/**
	 * Writes the picture to the one temporary file that sharing hands on.
	 */
	public static File saveTemp(Context context, Bitmap bitmap) {
		return write(bitmap, null);
	}

	private static File write(Bitmap bitmap, String prefix) {
		File folder = new File(Environment.getExternalStorageDirectory(), Folder_Save_File);
		try {
			folder.mkdirs();
			File file = prefix == null ? new File(folder, "temp.png") : File.createTempFile(prefix, ".png", folder);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
