/*
 * Adds the banner as the last child of the content frame, so it is drawn over the layout set by
 * setContentView, as InstagramActivity calls it.
 */
package com.zalrera.lovephotoart.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalrera.lovephotoart.R;

public class AdUtil {

	/**
	 * Lays an AdMob banner along the bottom of the activity's content and loads it.
	 */
	public static void showAdmob(Activity activity) {
		AdView adView = new AdView(activity);
		// The unit id has to be set before loadAd.
		adView.setAdUnitId(activity.getString(R.string.banner));
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM));
		adView.loadAd(new AdRequest.Builder().build());
	}
}
