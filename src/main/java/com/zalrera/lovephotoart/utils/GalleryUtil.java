/*
 * Builds the gallery's folder list from one MediaStore query of external images.
 */
package com.zalrera.lovephotoart.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zalrera.lovephotoart.model.FolderGalleryModel;

import java.util.ArrayList;
import java.util.HashSet;

public class GalleryUtil {

	/**
	 * One folder per bucket display name, with the path of its first image as the thumbnail.
	 */
	public static ArrayList<FolderGalleryModel> GetListGalleryFolder(Context context) {
		ArrayList<FolderGalleryModel> folders = new ArrayList<FolderGalleryModel>();
		HashSet<String> names = new HashSet<String>();
		// Column 0 is the bucket name and 1 the file path, sorted by bucket name.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		while (cursor.moveToNext()) {
			// add is false for a name already seen, so rows (Camera, a.jpg), (Camera, b.jpg) give
			// one Camera folder with a.jpg.
			if (names.add(cursor.getString(0))) {
				folders.add(new FolderGalleryModel(cursor.getString(0), cursor.getString(1)));
			}
		}
		cursor.close();
		return folders;
	}
}
