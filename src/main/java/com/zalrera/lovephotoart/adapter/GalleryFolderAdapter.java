/*
 * Each row shows a FolderGalleryModel's name and a thumbnail loaded from its image path through
 * ImageAdapter.displayImage, which sets up ImageLoader on first use and adds the file scheme to
 * local paths.
 */
package com.zalrera.lovephotoart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrera.lovephotoart.R;
import com.zalrera.lovephotoart.model.FolderGalleryModel;

import java.util.ArrayList;

/**
 * Grid of gallery folders: a thumbnail and the folder name.
 */
public class GalleryFolderAdapter extends ArrayAdapter<FolderGalleryModel> {

	public GalleryFolderAdapter(Context context, ArrayList<FolderGalleryModel> folders) {
		// Resource 0 is never inflated, because getView builds its own rows.
		super(context, 0, folders);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows already hold item_folder, so only a new row is inflated.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_folder, parent, false);
		FolderGalleryModel folder = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_folder_name)).setText(folder.getNameFolder());
		ImageAdapter.displayImage(folder.getPathImage(), (ImageView) convertView.findViewById(R.id.imgThumbnail));
		return convertView;
	}
}
