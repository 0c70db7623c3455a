/*
 * Holds opacity (starting at 100), contrast and brightness (both starting at 50) as process-wide
 * float settings, with plain getters and setters and no range checks.
 */
package com.zalrera.lovephotoart;

import android.app.Application;

public class CutPastePhotoApplication extends Application {
	private float opacity = 100;
	private float contrast = 50;
	private float brightness = 50;

	public float getBrightness() {
		return brightness;
	}

	public void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public float getcontrast() {
		return contrast;
	}

	public void setcontrast(float contrast) {
		this.contrast = contrast;
	}

}
