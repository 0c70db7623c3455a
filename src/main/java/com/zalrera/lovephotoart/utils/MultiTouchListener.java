package com.zalrera.lovephotoart.utils;

import android.view.MotionEvent;
import android.view.View;

import com.zalrera.lovephotoart.MainActivity;

/**
 * One finger drags the view, two fingers scale it and, when rotate is set, also twist it. A
 * touch selects the view by its tag, and the release hands editOrdel to handleAfterTouch.
 */
public class MultiTouchListener implements View.OnTouchListener {
	private MainActivity activity;
	private int editOrdel;
	private boolean rotate;
	private int pointers;
	private float x0, y0, spacing0, angle0, translationX, translationY, scale, rotation;

	public MultiTouchListener(MainActivity activity, int editOrdel, boolean rotate) {
		this.activity = activity;
		this.editOrdel = editOrdel;
		this.rotate = rotate;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// In the parent's coordinates, so that the view's own movement does not feed back.
		MotionEvent e = MotionEvent.obtain(event);
		e.transform(view.getMatrix());
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN)
			activity.setCurrentTag((Integer) view.getTag());
		if (action == MotionEvent.ACTION_UP) {
			activity.handleAfterTouch(editOrdel);
		} else if (action != MotionEvent.ACTION_MOVE || e.getPointerCount() != pointers) {
			// A finger went down or up: the gesture starts again from here.
			pointers = e.getPointerCount();
			x0 = e.getX();
			y0 = e.getY();
			spacing0 = spacing(e);
			angle0 = angle(e);
			translationX = view.getTranslationX();
			translationY = view.getTranslationY();
			scale = view.getScaleX();
			rotation = view.getRotation();
		} else if (pointers == 1) {
			view.setTranslationX(translationX + e.getX() - x0);
			view.setTranslationY(translationY + e.getY() - y0);
		} else if (spacing0 > 0) {
			view.setScaleX(scale * spacing(e) / spacing0);
			view.setScaleY(scale * spacing(e) / spacing0);
			if (rotate)
				view.setRotation(rotation + angle(e) - angle0);
		}
		e.recycle();
		return true;
	}

	private static float spacing(MotionEvent e) {
		return e.getPointerCount() < 2 ? 0 : (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
	}

	private static float angle(MotionEvent e) {
		return e.getPointerCount() < 2 ? 0
				: (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
	}
}
