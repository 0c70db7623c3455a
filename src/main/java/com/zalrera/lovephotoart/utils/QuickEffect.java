package com.zalrera.lovephotoart.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import java.util.ArrayList;

/**
 * Quick colour effects for the editor's photo. Each filter gets a small preview; a tap sets the
 * photo, filtered from the source bitmap, into the CollageView, and the SeekBar sets how strongly
 * the chosen filter is applied.
 */
public class QuickEffect {
	private Context context;
	private CollageView collageView;
	private Bitmap bitmap;
	private ArrayList<float[]> filters = new ArrayList<float[]>();
	private ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
	private int current = -1;

	public QuickEffect(Context context, CollageView collageView, Bitmap bitmap) {
		this.context = context;
		this.collageView = collageView;
		this.bitmap = bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Grey, sepia, negative, warm and cool.
	 */
	public void initFilter() {
		filters.add(ImageProcessing.GREY);
		filters.add(ImageProcessing.SEPIA);
		filters.add(new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });
		filters.add(new float[] { 1.2f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0 });
		filters.add(new float[] { 0.8f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.2f, 0, 0, 0, 0, 0, 1, 0 });
	}

	public void StartEffect() {
		Bitmap small = CustomImageView.scaleBitmap(bitmap, 60, context);
		for (float[] filter : filters) {
			icons.add(ImageProcessing.applyColorMatrix(small, filter));
		}
	}

	public void setIcon_Effects(ViewFlipper flipper, LinearLayout layout, final SeekBar seekBar) {
		for (int i = 0; i < icons.size(); i++) {
			final int index = i;
			ImageView icon = new ImageView(context);
			icon.setImageBitmap(icons.get(i));
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					current = index;
					apply(seekBar);
				}
			});
			layout.addView(icon);
		}
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (current >= 0)
					apply(seekBar);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * The chosen filter, blended with no change by the SeekBar's share of its maximum.
	 */
	private void apply(SeekBar seekBar) {
		float strength = (float) seekBar.getProgress() / seekBar.getMax();
		float[] filter = new float[20];
		for (int i = 0; i < filter.length; i++) {
			// The identity matrix has 1 at 0, 6, 12 and 18.
			float identity = i % 6 == 0 ? 1 : 0;
			filter[i] = identity + (filters.get(current)[i] - identity) * strength;
		}
		collageView.setImageBitmap(ImageProcessing.applyColorMatrix(bitmap, filter));
	}
}
