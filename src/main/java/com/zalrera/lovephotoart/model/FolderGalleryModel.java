package com.zalrera.lovephotoart.model;

/**
 * One gallery folder: its bucket display name and the path of one of its images.
 */
public class FolderGalleryModel {
	private String nameFolder;
	private String pathImage;

	public FolderGalleryModel(String nameFolder, String pathImage) {
		this.nameFolder = nameFolder;
		this.pathImage = pathImage;
	}

	public String getNameFolder() {
		return nameFolder;
	}

	public String getPathImage() {
		return pathImage;
	}
}
