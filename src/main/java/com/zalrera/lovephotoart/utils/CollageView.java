/*
 * A plain ImageView with the constructors for code and for layout inflation, which passes the XML
 * attributes.
 */
package com.zalrera.lovephotoart.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The editor's photo and its sticker overlays.
 */
public class CollageView extends ImageView {

	public CollageView(Context context) {
		super(context);
	}

	public CollageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
