/*
 * Lets the user pick a photo from the device gallery in two steps inside one ViewFlipper: child 0
 * lists gallery folders and child 1 lists the images of the tapped folder. The folder list is
 * built once at creation by GalleryUtil, while the image list is queried from MediaStore each time
 * a folder is tapped and shared with the image grid's adapter. Choosing an image animates its
 * thumbnail and, after a short delay, either starts MainActivity or returns the path as result
 * code 100. Back on the image grid returns to the folder grid rather than leaving.
 */
package com.zalrera.lovephotoart;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.zalrera.lovephotoart.adapter.GalleryFolderAdapter;
import com.zalrera.lovephotoart.adapter.ImageAdapter;
import com.zalrera.lovephotoart.model.FolderGalleryModel;
import com.zalrera.lovephotoart.utils.AdUtil;
import com.zalrera.lovephotoart.utils.GalleryUtil;

import java.util.ArrayList;

public class GalleryActivity extends Activity {
	private ViewFlipper vlpCenter;

	private GridView gridViewFolder;
	private GalleryFolderAdapter folderAdapter;

	private GridView gridViewImage;

	private ArrayList<FolderGalleryModel> folderUrls;
	/**
	 * Backs the image grid adapter; it is refilled in place so the adapter sees the new contents
	 * after notifyDataSetChanged.
	 */
	private ArrayList<String> imageUrls;

	private ImageAdapter imageAdapter;
	private Animation ani_rotate_scale;
	private ImageView currentImageview;

	@Override
	public void onBackPressed() {

		// Child 1 is the image grid; back there only flips to the folder list.
		if (vlpCenter.getDisplayedChild() == 1) {
			vlpCenter.setDisplayedChild(0);
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.left_to_zero, R.anim.zero_to_right);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		vlpCenter = (ViewFlipper) findViewById(R.id.vlp_center);
		folderUrls = GalleryUtil.GetListGalleryFolder(GalleryActivity.this);

		folderAdapter = new GalleryFolderAdapter(GalleryActivity.this, folderUrls);
		gridViewFolder = (GridView) findViewById(R.id.gridview);
		gridViewFolder.setAdapter(folderAdapter);
		folderAdapter.notifyDataSetChanged();

		gridViewFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				vlpCenter.setDisplayedChild(1);
				// The flip happens before the query, so the image grid shows whatever the list
				// holds until the query finishes.
				initPhotoImages(folderUrls.get(position).getNameFolder());
			}
		});

		imageUrls = new ArrayList<String>();
		gridViewImage = (GridView) findViewById(R.id.gridviewDetail);
		imageAdapter = new ImageAdapter(imageUrls, this);
		gridViewImage.setAdapter(imageAdapter);

		gridViewImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				final ImageView imageView = (ImageView) view.findViewById(R.id.imgThumbnail);
				imageView.startAnimation(ani_rotate_scale);

				currentImageview = imageView;

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// With "gallery" as the entry extra the editor is started and the screen
						// slides forward; otherwise the path is returned and the screen slides
						// back.
						if (getIntent().getStringExtra("activity").equals("gallery")) {

							Intent t = new Intent(GalleryActivity.this, MainActivity.class);
							t.putExtra("file_gallery", imageUrls.get(position));
							startActivity(t);
							finish();
							overridePendingTransition(R.anim.right_to_zero, R.anim.zero_to_left);
						} else {

							Bundle conData = new Bundle();
							conData.putString("file_gallery", imageUrls.get(position));
							Intent intent = new Intent();
							intent.putExtras(conData);
							setResult(100, intent);
							finish();
							overridePendingTransition(R.anim.left_to_zero, R.anim.zero_to_right);

						}

					}
				}, 250);

			}
		});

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

	/**
	 * Replaces imageUrls with the images whose bucket display name equals bucketName, newest first
	 * by date taken.
	 */
	private void initPhotoImages(String bucketName) {

		try {

			imageUrls.clear();

			final String searchParams = "bucket_display_name = ?";

			// A null projection returns every column; the loop below reads column index 1 of that
			// full row as the file path.
			Cursor mPhotoCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, searchParams, new String[] { bucketName }, MediaStore.Images.Media.DATE_TAKEN + " DESC");

			// The do-while needs at least one row, so an empty result skips both the loop and the
			// adapter refresh.
			if (mPhotoCursor.getCount() > 0) {

				mPhotoCursor.moveToFirst();
				do {
					String filePath = mPhotoCursor.getString(1);
					imageUrls.add(filePath);
				} while (mPhotoCursor.moveToNext());

				imageAdapter.notifyDataSetChanged();
			}
			mPhotoCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
