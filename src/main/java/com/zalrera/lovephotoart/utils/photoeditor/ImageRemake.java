/*
 * Decodes the byteArray extra into original, which is also the first working bitmap; each tool
 * button transforms the working bitmap and shows the result, so taps stack on one another, and
 * RESET brings back original. Done encodes whatever is shown.
 */
package com.zalrera.lovephotoart.utils.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrera.lovephotoart.R;
import com.zalrera.lovephotoart.utils.ImageProcessing;

import java.io.ByteArrayOutputStream;

/**
 * The photo editor. It shows the picture from "byteArray" with one control per "tool_title",
 * and done returns the edited picture as the "Image" PNG with RESULT_OK.
 */
public class ImageRemake extends Activity {
	private Bitmap original, bitmap;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_remake);
		byte[] byteArray = getIntent().getByteArrayExtra("byteArray");
		original = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		imageView = (ImageView) findViewById(R.id.imv_remake);
		// Without picresolution the cap is the picture's own width.
		imageView.setMaxWidth(getIntent().getIntExtra("picresolution", original.getWidth()));
		show(original);

		LinearLayout tools = (LinearLayout) findViewById(R.id.lo_tools);
		// A title other than the five apply knows yields a button that does nothing.
		for (final String title : getIntent().getStringArrayExtra("tool_title")) {
			Button tool = new Button(this);
			tool.setText(title);
			tool.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					apply(title);
				}
			});
			tools.addView(tool);
		}

		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				setResult(RESULT_OK, new Intent().putExtra("Image", stream.toByteArray()));
				finish();
			}
		});
	}

	private void apply(String title) {
		if (title.equals("ORIENTATION")) {
			// Four taps bring the picture back; each swaps width and height, 800 x 600 becoming
			// 600 x 800.
			show(ImageProcessing.rotate(bitmap, 90));
		} else if (title.equals("EFFECTS")) {
			// Tapping again changes nothing, as a grey pixel stays grey under a matrix whose rows
			// sum to 1.
			show(ImageProcessing.applyColorMatrix(bitmap, ImageProcessing.GREY));
		} else if (title.equals("VINTAGE")) {
			show(ImageProcessing.applyColorMatrix(bitmap, ImageProcessing.SEPIA));
		} else if (title.equals("OVERLAY")) {
			// Drawing needs a mutable bitmap, and a copy keeps original untouched when nothing has
			// been applied yet and bitmap is original itself.
			Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			Drawable overlay = getResources().getDrawable(R.drawable.overlay);
			overlay.setBounds(0, 0, result.getWidth(), result.getHeight());
			overlay.draw(new Canvas(result));
			show(result);
		} else if (title.equals("RESET")) {
			show(original);
		}
	}

	private void show(Bitmap picture) {
		bitmap = picture;
		imageView.setImageBitmap(picture);
	}
}
