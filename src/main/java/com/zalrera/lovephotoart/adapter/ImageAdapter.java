package com.zalrera.lovephotoart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalrera.lovephotoart.R;

import java.util.ArrayList;

/**
 * Grid of image paths or URLs, each shown in R.id.imgThumbnail.
 */
public class ImageAdapter extends ArrayAdapter<String> {

	public ImageAdapter(ArrayList<String> imageUrls, Context context) {
		super(context, 0, imageUrls);
	}

	/**
	 * The pickers open before MainActivity initialises ImageLoader, so it is initialised here
	 * when nothing has yet. A path without "http" gets a file scheme, as MainActivity does.
	 */
	public static void displayImage(String path, ImageView imageView) {
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(imageView.getContext()));
		if (!path.contains("http"))
			path = "file://" + path;
		ImageLoader.getInstance().displayImage(path, imageView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_image, parent, false);
		displayImage(getItem(position), (ImageView) convertView.findViewById(R.id.imgThumbnail));
		return convertView;
	}
}
