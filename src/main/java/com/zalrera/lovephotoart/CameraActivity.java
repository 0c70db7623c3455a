/*
 * Lets the user take a photo with the device camera, squares and rotates it, and saves it as a PNG
 * on external storage. The camera is opened in onResume and released in onPause, and mPicture
 * receives the JPEG bytes when the capture button is pressed. After saving, the screen either
 * starts MainActivity with the file path or returns the path to its caller as result code 100,
 * depending on the "activity" extra. Any failure to decode, create the folder or write the file
 * finishes the activity without a result.
 */
package com.zalrera.lovephotoart;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrera.lovephotoart.config.PhotoCollageConstan;
import com.zalrera.lovephotoart.utils.CameraPreview;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraActivity extends Activity {

	/**
	 * Valid only between onResume and onPause; onPause releases it and sets it to null.
	 */
	private Camera mCamera;
	private CameraPreview mCameraPreview;
	private FrameLayout preview;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_zero, R.anim.zero_to_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		preview = (FrameLayout) findViewById(R.id.camera_preview);
		ImageView captureButton = (ImageView) findViewById(R.id.button_capture);

		captureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the third argument, the JPEG callback, is given, so mPicture receives
				// compressed bytes and no shutter sound hook or raw data is requested.
				mCamera.takePicture(null, null, mPicture);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			// The camera is opened on every resume and released on every pause, so the frame's
			// old preview view is replaced by a new one each time the screen returns.
			mCamera = getCameraInstance();
			mCameraPreview = new CameraPreview(this, mCamera);
			preview.removeAllViews();
			preview.addView(mCameraPreview);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		try {
			// Stopping the preview, clearing its callback and detaching the surface callback come
			// before release so that nothing touches the camera after it is freed; releasing it
			// here lets other apps open it while this screen is hidden.
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCameraPreview.getHolder().removeCallback(mCameraPreview);
			mCamera.release();
			mCamera = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the default camera and turns its preview 90 degrees; if opening fails the activity is
	 * finished and null is returned.
	 */
	private Camera getCameraInstance() {
		Camera camera = null;
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
		} catch (Exception e) {
			finish();
		}
		return camera;
	}

	Camera.PictureCallback mPicture = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			Bitmap bm = null;
			
			if (data != null) {
				// Both sides are set to the smaller of the screen width and the measured preview
				// height, so the saved image is square; for example 1080 wide and 1500 high gives
				// 1080 by 1080.
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				int screenHeight = preview.getMeasuredHeight();
			
				
				if(screenHeight > screenWidth){
					screenHeight = screenWidth;
				}else{
					screenWidth = screenHeight;
				}
				
				bm = BitmapFactory.decodeByteArray(data, 0, data.length);

				// In portrait the scaled square is rotated 90 degrees to match the rotated
				// preview; in landscape it is only scaled.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					Bitmap scaled = Bitmap.createScaledBitmap(bm, screenHeight, screenWidth, true);
					int w = scaled.getWidth();
					int h = scaled.getHeight();
					Matrix mtx = new Matrix();
					mtx.postRotate(90);

					bm = Bitmap.createBitmap(scaled, 0, 0, w, h, mtx, true);

				} else {
					bm = Bitmap.createScaledBitmap(bm, screenWidth, screenHeight, true);
				}
			}
			
			File pictureFile = getOutputMediaFile();
			if (pictureFile == null) {
				finish();
				return;
			}
				
			if(bm != null){
				try {
					FileOutputStream fos = new FileOutputStream(pictureFile);
					// PNG is lossless, so the quality value 100 has no effect on the output.
					bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
				} catch (FileNotFoundException e) {
					finish();
					return;
				} catch (IOException e) {
					finish();
					return;
				}
			}else{
				finish();
				return;
			}

			// The "activity" extra selects the flow: "camera" means this screen was the entry
			// point and opens the editor, anything else hands the path back to the screen that
			// started it.
			if (getIntent().getStringExtra("activity").equals("camera")) {

				Intent t = new Intent(CameraActivity.this, MainActivity.class);
				t.putExtra("file_gallery", pictureFile.getPath());
				startActivity(t);
				finish();
			} else {
				Bundle conData = new Bundle();
				conData.putString("file_gallery", pictureFile.getPath());
				Intent intent = new Intent();
				intent.putExtras(conData);
				setResult(100, intent);
				finish();
				

			}
			
			overridePendingTransition(R.anim.right_to_zero, R.anim.zero_to_left);
		}
	};

	/**
	 * Returns null only when the save folder is missing and cannot be created.
	 */
	private static File getOutputMediaFile() {

		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), PhotoCollageConstan.Folder_Save_File_From_Camera);
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// The name has second resolution, so two captures in the same second map to the same path
		// and the later one replaces the earlier.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".nomedia.png");

		return mediaFile;
	}
}
