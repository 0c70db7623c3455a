/*
 * Stand-in for the Instagram sign-in library, called members only. authorize starts the sign-in
 * for an activity result and onActivityResult completes it: RESULT_OK with an "access_token"
 * extra stores the session and calls onSuccess, RESULT_CANCELED calls onCancel, anything else
 * onError.
 */
package net.londatiga.android.instagram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Instagram {
	public static final int REQUEST_CODE = 3500;
	private InstagramSession session;
	private InstagramAuthListener listener;

	public Instagram(Context context) {
		session = new InstagramSession(context);
	}

	public InstagramSession getSession() {
		return session;
	}

	public void authorize(Activity activity, InstagramAuthListener listener) {
		this.listener = listener;
		activity.startActivityForResult(new Intent("net.londatiga.android.instagram.AUTHORIZE"), REQUEST_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || listener == null)
			return;
		if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
			session.store(data.getStringExtra("access_token"));
			listener.onSuccess();
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else {
			listener.onError("sign-in failed");
		}
	}

	public interface InstagramAuthListener {
		void onSuccess();

		void onError(String error);

		void onCancel();
	}
}
